/*
 * Answers column lookups from one static map, shared by all instances and subclasses, that maps a
 * cube code to the list of its columns. Subclasses fill the map through addColumn. The find
 * methods then scan the list for a cube code in insertion order. Nothing is loaded here, so
 * lookups only see what a subclass has added.
 */
package org.syronor.easyMining.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.syronor.easyMining.domain.Column;

public abstract class AbstractColumnReader implements ColumnReader
{
	public Collection findAllByCubeCode(String cubeCode)
	{
		// Returns the stored list itself, or null for a cube code with no columns.
		return (Collection)columnMap.get(cubeCode);
	}
	
	public Collection findAllVisibleByCubeCode(String cubeCode)
	{
    	Collection list = new ArrayList();
    	// The cube code must already have columns; otherwise get returns null and the iterator
    	// call throws NullPointerException.
    	Iterator itr = ((Collection)columnMap.get(cubeCode)).iterator();
        while(itr.hasNext())
        {
        	Column col = (Column)itr.next();
        	if(col.isVisible())
        	    list.add(col);
        }
        return list;
	}
	
	public Column findByCode(String cubeCode,String colCode)
	{
		Collection list = (Collection)columnMap.get(cubeCode);
		Iterator itr = list.iterator();
        while(itr.hasNext())
        {
        	Column col = (Column)itr.next();
        	// The first match in list order is returned; null when no column matches.
        	if(col.getColCode().equals(colCode))
        		return col;
        }
        return null;
	}
	
    public Column findByFriendlyName(String cubeCode,String friendlyName)
    {
		Collection list = (Collection)columnMap.get(cubeCode);
		Iterator itr = list.iterator();
        while(itr.hasNext())
        {
        	Column col = (Column)itr.next();
        	if(col.getFriendlyName().equals(friendlyName))
        		return col;
        }
        return null;
    }
	

	/**
	 * Columns are grouped by their own cube code; adding the same column twice appends it twice.
	 */
	protected static void addColumn(Column col)
	{
		String cubeCode = col.getCubeCode();
		if(columnMap.containsKey(cubeCode))
		{
            Collection list = (Collection)columnMap.get(cubeCode);
            list.add(col);
		}
		else
		{
			Collection list = new ArrayList();
			list.add(col);
			columnMap.put(cubeCode,list);
		}	
	}
	
	private static Map columnMap = new HashMap();
}
