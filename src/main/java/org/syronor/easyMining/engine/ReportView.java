package org.syronor.easyMining.engine;

import java.io.OutputStream;
import java.util.Collection;

import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;

/**
 * 报表视图接口。
 * 
 * 报表视图负责将查询的数据继续进行处理，并完成报表输出的任务。
 * 
 * @see QueryProcessor
 * 
 */
public interface ReportView{
	/**
	 * 设置输出流
	 * 
	 * @param stream
	 *            输出流
	 */
	public void setOutputStream(OutputStream stream);

	/**
	 * 设置报表
	 * 
	 * @param sheet
	 */
	public void setSheet(ReportSheet sheet);

	/**
	 * 开始报表
	 * 
	 */
	public void beginReport();

	/**
	 * 处理报表头.
	 * 
	 * <p>
	 * 主要包括标题、参数称之类的。
	 * </p>
	 * 
	 * @param paragraphs
	 *            段落内容,Paragraph类型
	 */
	public void processHeadParagraphs(Collection paragraphs);

	/**
	 * 打开行
	 * 
	 * @param currentRow
	 *            当前行号
	 */
	public void beforeRow(long currentRow);

	/**
	 * 处理单元格输出
	 * 
	 * @param currentRow
	 *            当前行号
	 * @param element
	 *            数据列
	 * @param cellData
	 *            单元格内容
	 */
	public void processCell(long currentRow, ReportElement element,
			String cellData) throws FillException;

	/**
	 * 关闭行
	 * 
	 * @param currentRow
	 *            当前行
	 * 
	 */
	public void afterRow(long currentRow);

	/**
	 * 关闭报表
	 * 
	 * @param footerRows 计算后的汇总行,每行为TableCell的列表
	 * 
	 */
	public void endReport(Collection footerRows);
}
