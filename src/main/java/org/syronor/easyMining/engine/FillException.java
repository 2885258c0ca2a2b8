package org.syronor.easyMining.engine;

/**
 * 报表填充异常
 */
public class FillException extends Exception {
	
}
