/*
 * Loads bean definitions once from /beans.xml when the class is first used, and hands out
 * instances by id through getBean. Definitions are keyed by their id attribute. Instances are
 * built with the class's no-argument constructor and, unless singleton is "false", cached for
 * later calls.
 */
package org.syronor.common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 按名称取得对象的注册表。
 * 
 * <p>
 * 定义读自classpath下的beans.xml，形如
 * &lt;bean id="dialect" class="org.syronor.easyMining.dialect.ORADialect"/&gt;；
 * singleton="false"的bean每次新建，其余的只建一次。
 * </p>
 */
public class BeanFactory {

	private static Log logger = LogFactory.getLog(BeanFactory.class);

	private static final String CONFIG_FILE = "/beans.xml";

	/**
	 * id到定义节点的对应
	 */
	private static Map definitions = new HashMap();

	private static Map singletons = new HashMap();

	static {
		InputStream is = BeanFactory.class.getResourceAsStream(CONFIG_FILE);
		// A missing file or an unreadable document is only logged; definitions stay empty, and
		// every later getBean throws ObjectNotFoundException.
		if (is == null) {
			logger.error(CONFIG_FILE + " not found");
		} else {
			try {
				Document doc = new SAXReader().read(is);
				List nodeList = doc.selectNodes("//beans/bean");
				for (Iterator itr = nodeList.iterator(); itr.hasNext();) {
					Node node = (Node) itr.next();
					// A repeated id replaces the earlier node.
					definitions.put(node.valueOf("@id"), node);
				}
			} catch (DocumentException e) {
				logger.error("read " + CONFIG_FILE + " error", e);
			}
		}
	}

	public static synchronized Object getBean(String name) {
		Object bean = singletons.get(name);
		if (bean != null) {
			return bean;
		}
		Node node = (Node) definitions.get(name);
		if (node == null) {
			throw new ObjectNotFoundException("bean not defined:" + name);
		}
		String className = node.valueOf("@class");
		try {
			bean = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("create bean error:" + name + "(" + className + ")", e);
		}
		// An absent singleton attribute reads as an empty string, so the bean is cached; only the
		// exact value "false" gives a new instance on each call.
		if (!"false".equals(node.valueOf("@singleton"))) {
			singletons.put(name, bean);
		}
		return bean;
	}
}
