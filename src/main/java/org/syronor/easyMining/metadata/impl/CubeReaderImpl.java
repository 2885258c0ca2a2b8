/*
 * Loads all rows of the configured cube table once, in the static initializer. A row handler turns
 * each row into a Cube and collects it in a temporary list, which is then copied into the shared
 * map of AbstractCubeReader. Because addCube keys by code, a later row whose code repeats an
 * earlier one replaces it.
 */
package org.syronor.easyMining.metadata.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.syronor.easyMining.cfg.Environment;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.metadata.AbstractCubeReader;
import org.syronor.jdbc.JDBCTemplate;
import org.syronor.jdbc.RowCallbackHandler;

public class CubeReaderImpl extends AbstractCubeReader
{
	static
	{
		String cubeTableName = Environment.getInstance().getCubeTableName();
		List cubes = new ArrayList();
		String sql = new StringBuffer()
		      .append("select * from ").append(cubeTableName).toString();
		JDBCTemplate template = new JDBCTemplate();
		RowCallbackHandler handler = new CubesRowCallbackHandler(cubes);
		template.query(sql,handler);
		Iterator itr = cubes.iterator();
		while(itr.hasNext())
		{
			addCube((Cube)itr.next());
		}
	}
	
	private static class CubesRowCallbackHandler implements RowCallbackHandler
	{
		private List cubes;
		
		public CubesRowCallbackHandler(List cubes)
		{
			this.cubes = cubes;
		}

		/**
		 * The cube's code comes from the code column. Name, whereClause and tableName are copied
		 * as read, so nulls pass through unchanged.
		 */
		public void process(ResultSet rs) throws SQLException
		{
			String reportCode = rs.getString("code");
			String reportName = rs.getString("name");
			String whereClause = rs.getString("whereClause");
	        String tableName = rs.getString("tableName");
	        
	        Cube cube = new Cube();
	        cube.setCode(reportCode);
	        cube.setName(reportName);
	        cube.setWhereClause(whereClause);
	        cube.setTableName(tableName);
	        cubes.add(cube);	
		}
		
	}
}
