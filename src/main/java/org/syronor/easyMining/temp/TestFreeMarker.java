/*
 * Renders the classpath template test.ftl with FreeMarker into an HTML file. main first resolves
 * and prints the template's location, then sets template loading from the classpath root. It
 * builds a data model holding a user name and a list of Book beans, and merges model and template
 * into a file writer.
 */
package org.syronor.easyMining.temp;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TestFreeMarker {
    public static void main(String[] args) throws IOException, TemplateException {
    	// getResource returns null when test.ftl is not on the classpath.
    	URL url = TestFreeMarker.class.getResource("/test.ftl");
    	System.out.println(url.getPath());

        Configuration cfg = new Configuration();
        // Templates are loaded from the classpath root
        cfg.setObjectWrapper(new DefaultObjectWrapper());
        cfg.setClassForTemplateLoading(TestFreeMarker.class,"/");

        // Specify dynamic input for the template:
        Template tpl = cfg.getTemplate("test.ftl");
        // Keys of this map become top-level template variables: user is a plain string, and books
        // is a collection of Book beans.
        Map root = new HashMap();
        root.put("user", "张三");
        Collection books = new ArrayList();
        books.add(new Book("SICP"));
        books.add(new Book("Grails"));
        root.put("books", books);

        // Merge data-model with the template:
        Writer writer = new FileWriter("c:\\test.htm");
        tpl.getRootTreeNode();
        tpl.process(root, writer);
        // Closing the writer flushes the rendered output to the file.
        writer.close();
    }
    
    /**
     * The default object wrapper exposes this bean's getter, so templates can read each book's
     * name property.
     */
    static class Book {
    	private String name;
    	
    	public Book(String name) {
    		setName(name);
    	}
    	public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
    }
}
