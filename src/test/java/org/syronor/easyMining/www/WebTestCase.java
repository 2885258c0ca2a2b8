/*
 * Starts one embedded Jetty server per JVM, shared by all subclasses, that serves src/main/webapp
 * under /easyMining on a free loopback port. Requests go out through HttpURLConnection. A static
 * default CookieManager carries the session cookie from request to request, and newSession()
 * clears it. Each request records Content-Type and Content-disposition in fields for the test to
 * check. setUp must run first, since it sets base. Form data and page text are both treated as
 * GBK.
 */
package org.syronor.easyMining.www;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * 在本机的空闲端口上以src/main/webapp启动Web应用(web.xml和struts-config.xml)，
 * 经HTTP调用，会话由cookie保持。
 */
public abstract class WebTestCase extends TestCase {

	/**
	 * Static, so the server started by the first test serves every later test in the JVM.
	 */
	private static Server server;

	private static String base;

	private static CookieManager cookies = new CookieManager();

	protected String contentType;

	protected String disposition;

	protected void setUp() throws Exception {
		if (server == null) {
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			// Port 0 lets the system choose a free port; the real port is read after start().
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext context = new WebAppContext("src/main/webapp", "/easyMining");
			context.setParentLoaderPriority(true);
			// Registers Jasper's initializer and an instance manager so that the JSP pages can be
			// compiled and served.
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer[] { new ContainerInitializer(new JettyJasperInitializer(), null) }));
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContainerInitializersStarter(context), true);
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/easyMining/";
			// HttpURLConnection stores and sends cookies through the default CookieHandler, which
			// is how the server session persists between calls.
			CookieHandler.setDefault(cookies);
		}
		// Every test starts without a session cookie.
		newSession();
	}

	/**
	 * 丢弃会话cookie，此后的请求开始新的会话
	 */
	protected void newSession() {
		cookies.getCookieStore().removeAll();
	}

	/**
	 * 请求path(相对于应用)，返回响应体；POST时data为表单内容
	 */
	protected byte[] bytes(String path, String data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		if (data != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The data is written as GBK bytes without URL-encoding, so callers must pass values
			// already encoded, as with MALE.
			conn.getOutputStream().write(data.getBytes("GBK"));
		}
		// Any status other than 200 fails the test, with the path as the message.
		assertEquals(path, 200, conn.getResponseCode());
		contentType = conn.getContentType();
		disposition = conn.getHeaderField("Content-disposition");
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	protected String get(String path) throws Exception {
		return new String(bytes(path, null), "GBK");
	}

	protected String post(String path, String data) throws Exception {
		return new String(bytes(path, data), "GBK");
	}

	/**
	 * 报表页上下载链接中的reportSheetKey
	 */
	protected String reportSheetKey(String page) {
		int begin = page.indexOf("reportSheetKey=") + "reportSheetKey=".length();
		// The key must be followed by '&'. For example, "x?reportSheetKey=k7&reportType=xls" gives
		// "k7".
		return page.substring(begin, page.indexOf('&', begin));
	}

	/**
	 * 报表页表格中的文字，每行一个分号
	 */
	protected String rows(String page) {
		String table = page.substring(page.indexOf("<table"));
		// Example: "<tr><th>A</th> <th>B</th></tr>" first becomes "<tr><th>A</th> <th>B</th>;",
		// then "<tr><th>A,B</th>;", then "A,B;". Spaces inside cell text are removed as well, and
		// text before the first <table is dropped.
		return table.replaceAll("\\s*</tr>\\s*", ";").replaceAll("</t[dh]>\\s*<t[dh][^>]*>", ",").replaceAll("<[^>]*>|\\s", "");
	}
}
