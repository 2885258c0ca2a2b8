/*
 * Evaluates an inline Velocity template string against a context holding two strings and a map,
 * then prints the result. The template calls the map's get method with string keys.
 */
package temp;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * velocity测试
 *
 */
public class TestVelocity {
	public static void main(String[] args) throws Exception {
		Velocity.init();
		VelocityContext context = new VelocityContext();
		context.put("name", "Velocity");
		context.put("project", "Jakarta");

		Map map = new HashMap();
		map.put("国家", "中国");
		map.put("test", "test1");
		context.put("data", map);

		StringWriter w = new StringWriter();
		String s = "We are using $project $name to render\r\n this.$data.get(\"国家\") $data.get(\"test\")";

		Velocity.setProperty("input.encoding", "ISO8859");
		Velocity.setProperty("output.encoding", "GB2312");

		// "default" is the log tag naming this evaluation in Velocity's messages; the rendered
		// text accumulates in w.
		Velocity.evaluate( context, w, "default", s);
		System.out.println(" string : " + w);

	}

}
