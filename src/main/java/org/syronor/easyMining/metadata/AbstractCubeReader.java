/*
 * Keeps cubes in one static map keyed by cube code, filled by subclasses through addCube and read
 * by findAll and findByCode.
 */
package org.syronor.easyMining.metadata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.syronor.easyMining.domain.Cube;

public abstract class AbstractCubeReader implements CubeReader
{
	public Collection findAll()
	{
		return cubes.values();
	}
	
    public Cube findByCode(String code)
    {
    	return (Cube)cubes.get(code);
    }
	
	protected static void addCube(Cube cube)
	{
		// A cube with an existing code replaces the earlier one.
		cubes.put(cube.getCode(),cube);
	}
	
	private static Map cubes = new HashMap();
}
