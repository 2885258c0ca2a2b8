/*
 * Names the beans that BeanFactory lookups use for the cube reader, column reader, report sheet
 * manager and dialect.
 */
package org.syronor.easyMining.util;

public class Constants {
    public static final String CubeReaderBeanName="cubeReader";
    public static final String ColumnReaderBeanName="columnReader";
    public static final String ReportSheetReaderBeanName="reportSheetManager";
    public static final String DialectBeanName="dialect";
}
