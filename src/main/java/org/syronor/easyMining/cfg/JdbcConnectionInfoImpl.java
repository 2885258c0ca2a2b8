/*
 * Adapts the shared Environment settings to the ConnectionConfig interface. Each value is read
 * from Environment.getInstance() at call time, so a value missing from easyMining.xml comes back
 * as null.
 */
package org.syronor.easyMining.cfg;

import org.syronor.jdbc.ConnectionConfig;

public class JdbcConnectionInfoImpl implements ConnectionConfig{
	/**
	 * 得到jdbc驱动
	 * 
	 * @return String
	 */
	public String getDriver(){
		return Environment.getInstance().getConnectionDriver();
	}

	/**
	 * 得到连接字符串
	 * 
	 * @return String
	 */
	public String getUrl(){
		return Environment.getInstance().getConnectionUrl();
	}

	/**
	 * 得到用户名
	 * 
	 * @return String
	 */
	public String getUser(){
		return Environment.getInstance().getConnectionUser();
	}

	/**
	 * 得到密码
	 * 
	 * @return String
	 */
	public String getPassword(){
		return Environment.getInstance().getConnectionPassword();
	}
}
