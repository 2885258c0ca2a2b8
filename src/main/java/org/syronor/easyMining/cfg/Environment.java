/*
 * Loads the program's settings once, from an easyMining.xml file at the classpath root, and keeps
 * them in one shared instance that getInstance returns. The private constructor first reads the
 * cube, column and report sheet table names, matching each by its category attribute. It then
 * reads the JDBC connection values (dbms, driver, url, user, password) from fixed XPath locations.
 * A setting that is absent stays null, and a missing file or a parse error is only logged, so
 * callers of the string getters must expect null.
 */
package org.syronor.easyMining.cfg;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class Environment {
	
	private static Log logger = LogFactory.getLog(Environment.class);
	
	/**
	 * Created eagerly during class initialisation, so the XML is read once, before the first
	 * getInstance call returns.
	 */
	private static Environment instance = new Environment();
	
	public final String VERSION = "2.0";
	
	private String cubeTableName;
	
	private String columnTableName;
	
	private String reportSheetTableName;	
	
	private String dbms;
	
	private String driver;
	
	private String url;
	
	private String user;
	
	private String password;
	
	public static Environment getInstance(){
		return instance;
	}
	
	/**
	 * Always true; the XML file does not affect it.
	 */
	public boolean showSql(){
		return true;
	}
	
	public String getCubeTableName()
	{
		return cubeTableName;
	}

	public String getColumnTableName(){
		return columnTableName;
	}

	public String getReportSheetTableName()
	{
		return reportSheetTableName;
	}
	
	public String getConnectionDbms()
	{
		return dbms;
	}
	
	public String getConnectionDriver()
	{
		return driver;
	}
	
	public String getConnectionUrl()
	{
		return url;
	}
	
	public String getConnectionUser()
	{
		return user;
	}

	public String getConnectionPassword()
	{
		return password;
	}
	
	private Environment(){
		logger.info("EasyMining Version:"+VERSION);
		// The leading slash makes the lookup absolute from the classpath root instead of relative
		// to this class's package.
		InputStream is = Environment.class.getResourceAsStream("/"+"easyMining.xml");
		if(is==null){
			logger.info("easyMining.xml not fond");
			return;
		}

		SAXReader reader = new SAXReader();
		try{
			Document doc = reader.read(is);
			// Categories other than Cube, Column and ReportSheet are ignored, and a later table
			// element with the same category overwrites an earlier one.
			List nodeList = doc.selectNodes("//easyMining/tables/table");
			if(nodeList!=null){
				for (Iterator itr = nodeList.iterator(); itr.hasNext(); )
				{
					Node node = (Node) itr.next();
					String category = node.valueOf("@category");
					if(category.equals("Cube")){
						this.cubeTableName = node.getText().trim();
					}else if(category.equals("Column")){
						this.columnTableName = node.getText().trim();						
					}else if(category.equals("ReportSheet")){
						this.reportSheetTableName = node.getText().trim();
					}
				}			
			}
			// Each connection value is optional; a missing element leaves its field null instead
			// of failing.
			Node node = doc.selectSingleNode("//easyMining/connection/dbms");
			if(node!=null){
				this.dbms = node.getText().trim();
			}
			node = doc.selectSingleNode("//easyMining/connection/driver");
			if(node!=null){
				this.driver = node.getText().trim();
			}
			node = doc.selectSingleNode("//easyMining/connection/url");
			if(node!=null){
				this.url = node.getText().trim();
			}			
			node = doc.selectSingleNode("//easyMining/connection/user");
			if(node!=null){
				this.user = node.getText().trim();
			}			
			node = doc.selectSingleNode("//easyMining/connection/password");
			if(node!=null){
				this.password = node.getText().trim();
			}
			
		}catch(DocumentException e){
			// A malformed file keeps any fields assigned before the error and leaves the rest
			// null; the instance is still created and returned.
			logger.info("read conf error",e);
		}
	}
}
