/*
 * Lookup contract for columns of a cube: all of them, only the visible ones, or one by column code
 * or friendly name.
 */
package org.syronor.easyMining.metadata;

import java.util.Collection;

import org.syronor.easyMining.domain.Column;

public interface ColumnReader
{
	Collection findAllByCubeCode(String cubeCode);
	
	Collection findAllVisibleByCubeCode(String cubeCode);
	
	Column findByCode(String cubeCode,String colCode);
	
    Column findByFriendlyName(String cubeCode,String friendlyName);

}
