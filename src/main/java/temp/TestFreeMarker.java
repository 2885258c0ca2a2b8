/*
 * Renders the classpath template test.ftl with FreeMarker into an HTML file. The configuration
 * loads templates relative to the classpath root through this class. The data model is a map
 * holding a user name string and a collection of Book beans, which DefaultObjectWrapper exposes to
 * the template through their getName getters.
 */
package temp;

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

/**
 * Freemarker测试
 *
 */
public class TestFreeMarker {
	public static void main(String[] args) throws IOException, TemplateException {
		// The leading slash makes the lookup relative to the classpath root, the same base used
		// for template loading below.
		URL url = TestFreeMarker.class.getResource("/test.ftl");
		System.out.println(url.getPath());

		Configuration cfg = new Configuration();

		cfg.setObjectWrapper(new DefaultObjectWrapper());
		cfg.setClassForTemplateLoading(TestFreeMarker.class, "/");

		// Get or create a template  
		Template tpl = cfg.getTemplate("test.ftl");

		// Create a data-model  
		Map root = new HashMap();
		root.put("user", "张三");
		Collection books = new ArrayList();
		books.add(new Book("SICP"));
		books.add(new Book("Grails"));
		root.put("books", books);

		Writer out = new FileWriter("c:\\test.htm");
		tpl.getRootTreeNode();
		// Merges the data model into the template and writes the output to out.
		tpl.process(root, out);

		out.close();
	}

	//简单的POJO类  
	static class Book {
		/**
		 * Sets the name through the setter so that the template reads it back through getName.
		 */
		public Book(String name) {
			setName(name);
		}

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
