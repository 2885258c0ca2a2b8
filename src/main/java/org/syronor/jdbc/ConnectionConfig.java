/*
 * Supplies the driver class, URL, user and password that DatabaseHelper connects with.
 */
package org.syronor.jdbc;

/**
 * 数据库连接参数
 */
public interface ConnectionConfig {
	public String getDriver();

	public String getUrl();

	public String getUser();

	public String getPassword();
}
