/*
 * Turns a report definition into a ReportSheet; the definition comes as an XML string or is read
 * from a classpath resource. readReportFile loads the resource text and hands it to
 * parseXmlDefination. That method parses the text through parseText, then walks fixed XPath
 * sections in order: cube, head paragraphs, fields, variables, footer cells and rows, conditions,
 * groups, orders and properties. Cube and column metadata come from the CubeReader and
 * ColumnReader beans, looked up by the names in Constants. Every column lookup is keyed by the
 * cube code read at the start.
 */
package org.syronor.easyMining.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.FooterRow;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.domain.util.OrderSequence;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

public class ReportSheetUtil {

    private static Log logger = LogFactory.getLog(ReportSheetUtil.class);

    /**
     * 简单解析xml文档
     *
     * @param id
     * @param title
     * @param definition
     */
    public static ReportSheet parseXmlDefination(String id, String title, String definition) {
        // The sheet is filled in place and returned even when parsing stops partway. A
        // DocumentException is logged, and whatever was set by then is returned, so a text that
        // does not parse gives a sheet with only id and title. A NumberFormatException from
        // parseInt on font-size, width, colSpan or border is not caught here and passes to the
        // caller, as does any exception from the lookups.
        ReportSheet sheet = new ReportSheet();
        sheet.setId(id);
        sheet.setTitle(title);
        try {
            Document doc = parseText(definition); // 将字符串转换为XML
            /**
             * 获取cube
             */
            Node cubeNode = doc.selectSingleNode("//reportSheet/cube");
            String cubeCode = cubeNode.valueOf("@code");
            if (cubeCode == null)
                throw new NullPointerException("cubeCode is null");
            // The bean is fetched from BeanFactory on each call rather than held in a field.
            CubeReader cubeReader = (CubeReader) BeanFactory.getBean(Constants.CubeReaderBeanName);
            Cube cube = cubeReader.findByCode(cubeCode);
            sheet.setCube(cube);
            /**
             * 解析段落
             */
            List pList = doc.selectNodes("//reportSheet/head/paragraph");
            if (pList != null) {
                Iterator itr = pList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    Paragraph p = new Paragraph();
                    // font-size is optional: an empty or absent value skips parseInt and leaves
                    // the paragraph's default style size.
                    String fontSize = node.valueOf("@font-size");
                    if (fontSize != null && !fontSize.equals(""))
                        p.getStyle().setFontSize(Integer.parseInt(fontSize));
                    String align = node.valueOf("@align");
                    // Unlike font-size, align is passed to Align.valueOf without an emptiness
                    // check.
                    p.getStyle().setAlign(Align.valueOf(align));
                    String text = node.getText().trim();
                    p.setText(text);
                    sheet.addParagraph(p);
                }
            }
            /**
             * 解析字段
             */
            ColumnReader columnReader = (ColumnReader) BeanFactory
                    .getBean(Constants.ColumnReaderBeanName);
            List elementList = doc.selectNodes("//reportSheet/fields/field");
            Iterator itr = elementList.iterator();
            while (itr.hasNext()) {
                Node node = (Node) itr.next();
                String code = node.valueOf("@code");
                String friendlyName = node.valueOf("@friendlyName");
                ReportElement element = new ReportElement();
                Column col;
                // A non-empty code wins, and friendlyName is used for the lookup only when code is
                // empty; for example code="amt" with friendlyName="Amount" is looked up by code
                // alone.
                if (code != null && !code.equals(""))
                    col = columnReader.findByCode(cubeCode, code);
                else
                    col = columnReader.findByFriendlyName(cubeCode, friendlyName);
                /**
                 * 字段不存在的情况
                 */
                if (col == null) {
                    // When the lookup finds nothing, a placeholder column is built from the cube
                    // code, the raw code and the field's dataType so the field still appears in
                    // the sheet. A field named only by friendlyName gets an empty code here.
                    logger.fatal("column not found.code=(" + code + ");friendlyName=("
                            + friendlyName + ")");
                    String dataType = node.valueOf("@dataType");
                    col = new Column();
                    col.setCubeCode(cubeCode);
                    col.setColCode(code);
                    col.setDataType(dataType);
                }
                element.setColumn(col);
                /**
                 * 是否在表格中显示
                 */
                String visibleInTable = node.valueOf("@visibleInTable");
                // Only the exact string false hides the field; an absent attribute or FALSE leaves
                // the ReportElement default.
                if (visibleInTable.equals("false"))
                    element.setVisibleInTable(false);
                /**
                 * 对齐
                 */
                String align = node.valueOf("@align");
                element.getStyle().setAlign(Align.valueOf(align));
                /**
                 * 是否转90度
                 */
                String rotate = node.valueOf("@rotate");
                // As with visibleInTable, only the exact lowercase true turns rotation on.
                if (rotate.equals("true"))
                    element.setRotate(true);
                /**
                 * 格式
                 */
                String format = node.valueOf("@format");
                element.setFormat(format);
                // display, when non-empty, sets the element's friendly name; otherwise no friendly
                // name is set here.
                String display = node.valueOf("@display");
                if (display != null && !display.equals(""))
                    element.setFriendlyName(display);
                String width = node.valueOf("@width");
                if (width != null && !width.equals("")) {
                    // A non-numeric width such as 10px throws NumberFormatException, which escapes
                    // the method.
                    element.setWidth(Integer.parseInt(width));
                }
                String fontSize = node.valueOf("@font-size");
                if (fontSize != null && !fontSize.equals("")) {
                    element.getStyle().setFontSize(Integer.parseInt(fontSize));
                }
                String decoration = node.valueOf("@decoration");
                if (decoration != null && !decoration.equals("")) {
                    element.setDecoration(decoration);
                }
                sheet.addElement(element);
            }
            /**
             * 解析变量
             */
            elementList = doc.selectNodes("//reportSheet/variables/variable");
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    String varName = node.valueOf("@name");
                    String colCode = node.valueOf("@colCode");
                    // A variable whose column is unknown falls back to a placeholder holding only
                    // cube and column code, logged at error level rather than fatal.
                    Column col = columnReader.findByCode(cubeCode, colCode);
                    if (col == null) {
                        logger.error("column is null:" + varName);
                    	col=new Column();
                        col.setCubeCode(cubeCode);
                        col.setColCode(colCode);                    	
                    }
                    // The aggregate function is read from function first, with aggregator used
                    // when function is empty; for example aggregator="sum" alone yields sum.
                    String aggregator = node.valueOf("@function");
                    if (aggregator == null || aggregator.equals(""))
                        aggregator = node.valueOf("@aggregator");
                    String scope = node.valueOf("@scope");
                    if (scope == null)
                        scope = "";
                    // Each variable is registered under its name with its column, aggregate and
                    // scope, so later duplicates of a name are passed on too.
                    sheet.registerComputeField(varName, col, aggregator, scope);
                }
            }
            // col elements directly under footer become standalone footer cells, kept apart from
            // the positioned rows read next; colSpan and align are applied only when non-empty.
            elementList = doc.selectNodes("//reportSheet/footer/col");
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    String text = node.getText().trim();
                    TableCell tableCell = new TableCell(text);
                    String temp = node.valueOf("@colSpan");
                    if (temp != null && !temp.equals("")) {
                        int colSpan = Integer.parseInt(temp);
                        tableCell.setColSpan(colSpan);
                    }
                    String align = node.valueOf("@align");
                    if (align != null && !align.equals(""))
                        tableCell.getStyle().setAlign(Align.valueOf(align));
                    sheet.addFooterCell(tableCell);
                }
            }
            // Each footer row carries its position attribute and reads its own col children
            // relative to the row node, not the whole document.
            elementList = doc.selectNodes("//reportSheet/footer/row");
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    String position = node.valueOf("@position");
                    FooterRow row = new FooterRow();
                    row.setPosition(position);
                    List cells = node.selectNodes("col");
                    Iterator itrCells = cells.iterator();
                    while (itrCells.hasNext()) {
                        Node nodeCell = (Node) itrCells.next();
                        String text = nodeCell.getText().trim();
                        TableCell tableCell = new TableCell(text);
                        String temp = nodeCell.valueOf("@colSpan");
                        if (temp != null && !temp.equals("")) {
                            int colSpan = Integer.parseInt(temp);
                            tableCell.setColSpan(colSpan);
                        }
                        String align = nodeCell.valueOf("@align");
                        if (align != null && !align.equals(""))
                            tableCell.getStyle().setAlign(Align.valueOf(align));
                        row.addTableCell(tableCell);
                        String border = nodeCell.valueOf("@border");
                        // border, when non-empty, must be an integer or parseInt throws.
                        if (border != null && !border.equals(""))
                            tableCell.getStyle().setBorder(Integer.parseInt(border));
                    }
                    sheet.addFooterRow(row);
                }
            }
            elementList = doc.selectNodes("//reportSheet/conditions/condition");
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    String colCode = node.valueOf("@colCode");
                    // Unlike fields and variables, conditions build no placeholder column, so the
                    // condition takes whatever findByCode returns.
                    Column col = columnReader.findByCode(cubeCode, colCode);
                    String operator = node.valueOf("@operator");
                    ComparisonOperator op = ComparisonOperator.findByEnName(operator);
                    String value = node.getText().trim();
                    Condition condition = new Condition();
                    condition.setColumn(col);
                    condition.setOperator(op);
                    condition.setValue(value);
                    condition.setVisible(false);
                    // A type of user makes a user condition; any other value, including an absent
                    // type, makes a pre-condition. Every condition from the definition is marked
                    // not visible.
                    String conditionType = node.valueOf("@type");
                    //前置还是后置
                    if ("user".equals(conditionType))
                        sheet.addUserCondition(condition);
                    else
                        sheet.addPreCondition(condition);
                }
            }
            //解析groups
            elementList = doc.selectNodes("/reportSheet/groups/group");
            // The group query above starts with a single slash, so groups are found only when
            // reportSheet is the document root, while the other sections match reportSheet at any
            // depth.
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    // Groups are keyed by the by attribute, resolved like the other columns
                    // against the same cube.
                    String colCode = node.valueOf("@by");
                    Column col = columnReader.findByCode(cubeCode, colCode);
                    Group group = new Group(col);
                    String position = node.valueOf("@position");
                    if (position != null && !position.equals("")) {
                        group.setPosition(position);
                    }
                    List cells = node.selectNodes("col");
                    Iterator cellsItr = cells.iterator();
                    while (cellsItr.hasNext()) {
                        Node cellNode = (Node) cellsItr.next();
                        // Group cell text is taken untrimmed, unlike footer and paragraph text,
                        // which are trimmed.
                        TableCell tableCell = new TableCell(cellNode.getText());
                        group.addTableCell(tableCell);
                    }
                    sheet.addGroup(group);
                }
            }
            //解析orders
            elementList = doc.selectNodes("//reportSheet/orders/order");
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    String colCode = node.valueOf("@colCode");
                    Column col = columnReader.findByCode(cubeCode, colCode);
                    String value = node.valueOf("@sequence");
                    // Sort direction defaults to ascending; only desc in any letter case, such as
                    // DESC or Desc, switches to descending, and any other value, including an
                    // empty one, stays ascending.
                    OrderSequence sequence = OrderSequence.ASC;
                    if (value != null && value.equalsIgnoreCase("desc")) {
                        sequence = OrderSequence.DESC;
                    }
                    Order order = new Order(col, sequence);
                    sheet.addOrder(order);
                }
            }
            /**
             * 处理properties
             */
            elementList = doc.selectNodes("//reportSheet/properties/property");
            if (elementList != null) {
                itr = elementList.iterator();
                while (itr.hasNext()) {
                    Node node = (Node) itr.next();
                    String name = node.valueOf("@name");
                    String value = node.valueOf("@value");
                    // Every property is stored by name. sortable also sets the sheet flag, which
                    // is true only for the value true ignoring case, so yes or 1 give false.
                    if (name.equals("sortable"))
                        sheet.setSortable(Boolean.valueOf(value).booleanValue());
                    sheet.setProperty(name, value);
                }
            }
        } catch (DocumentException e) {
            logger.error("解析报表定义出错.reportSheet Id:" + sheet.getId(), e);
        }
        return sheet;
    }

    /**
     * 解析xml字符串,不加载外部实体
     */
    private static Document parseText(String text) throws DocumentException {
        // Turning off external general and parameter entities and external DTD loading keeps the
        // parse from fetching content that the definition points to outside itself.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // If the parser rejects a feature, only a warning is logged; any features after it in
            // the try block are not set, and the text is still parsed.
            logger.warn("xml parser feature not supported", e);
        }
        return reader.read(new StringReader(text));
    }

    public static ReportSheet readReportFile(String fileName) throws IOException {
        // A missing resource gives null, which callers report as an unknown report file.
        InputStream in = ReportSheetUtil.class.getClassLoader().getResourceAsStream(fileName);
        if (in == null) return null;
        // Bytes are decoded with the platform default charset.
        LineNumberReader fileReader = new LineNumberReader(new InputStreamReader(in));
        StringBuffer xml = new StringBuffer();
        String s = fileReader.readLine();
        // Lines are joined with no separator, so line breaks vanish: lines a and b inside one
        // element become the text ab.
        while (s != null) {
            xml.append(s);
            s = fileReader.readLine();
        }
        fileReader.close();
        // Sheets read from a file always get id 0 and an empty title.
        return parseXmlDefination("0","",xml.toString());
    }
}
