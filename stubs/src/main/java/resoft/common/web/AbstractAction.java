package resoft.common.web;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身(stand-in)：另一个Web框架的Action基类，无处可得。
 * 只有www/action下的旧Action所调用的成员；Web应用映射的是www/struts/action下的Action。
 */
public abstract class AbstractAction {

	private Map session = new HashMap();

	private Map parameters = new HashMap();

	private String message;

	public abstract String execute() throws Exception;

	public Map getSession() {
		return session;
	}

	/**
	 * 请求参数，值为String
	 */
	public Map getParameters() {
		return parameters;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
