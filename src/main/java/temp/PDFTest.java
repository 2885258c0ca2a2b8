/*
 * Writes a small PDF with iText. A writer bound to a file stream is attached to the document,
 * which must be opened before content is added and closed to finish the file. The content is one
 * paragraph and a three-column table.
 */
package temp;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;

public class PDFTest {
    public static void main(String[] args) throws Exception {
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream("c:\\test.pdf"));
        document.open();
        document.add(new Paragraph("Hello,pdf"));
        // Three columns, so the six cells fill two rows: test1 to test3, then test4 to test6.
        Table t = new Table(3);
        t.addCell(new Cell("test1"));
        t.addCell(new Cell("test2"));
        t.addCell(new Cell("test3"));
        t.addCell(new Cell("test4"));
        t.addCell(new Cell("test5"));
        t.addCell(new Cell("test6"));
        document.add(t);
        document.close();
    }
}
