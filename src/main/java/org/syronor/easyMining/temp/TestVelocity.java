/*
 * Evaluates an inline Velocity template string against a context holding two plain strings and a
 * map, then prints the rendered text. References such as $data.get(...) call the map's get method,
 * so map keys are looked up at render time.
 */
package org.syronor.easyMining.temp;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class TestVelocity {

	public static void main(String[] args) throws Exception{
		Velocity.init();  //velocity引擎初始化
		VelocityContext context = new VelocityContext();   //velocity容器
		context.put("name", "Velocity");
		context.put("project", "Jakarta");
		
		Map map = new HashMap();
		map.put("国家", "中国");
		map.put("test", "test1");
		
		context.put("data", map);
		StringWriter w = new StringWriter();  //用来输出的writer

		String s = "We are using $project $name to render\r\n this.$data.get(\"国家\") $data.get(\"test\")";  //原始输入的字符串
		
		Velocity.setProperty("input.encoding", "ISO8859");
		Velocity.setProperty("output.encoding", "GB2312");
		// "default" is the log tag naming this template in messages; evaluate resolves $project,
		// $name and both map lookups from the context.
		Velocity.evaluate(context, w, "default", s);
		
		System.out.println(" string : " + w);
		
		
	}
}
