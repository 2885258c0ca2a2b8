/*
 * Lookup contract for cubes: all of them, or one by code.
 */
package org.syronor.easyMining.metadata;

import java.util.Collection;

import org.syronor.easyMining.domain.Cube;

public interface CubeReader
{
	Collection findAll();
	
    Cube findByCode(String code);
}
