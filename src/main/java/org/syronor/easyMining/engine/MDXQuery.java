package org.syronor.easyMining.engine;

/**
 * 多维查询分析
 */
public class MDXQuery {
}
