package org.syronor.easyMining.engine;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.syronor.easyMining.domain.ReportElement;

/**
 * 对单元格进行格式化处理(如数值格式化等)
 */
public class CellFormatter {
	/**
	 * A single shared SimpleDateFormat whose pattern is changed on each call; calls hold its lock
	 * from applyPattern to format, so concurrent calls do not interfere.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat();
	
    /**
     * 获得日期-Format
     * @param element
     * @param  value
     * @return
     */
    public static String format(ReportElement element,java.util.Date  value){
        String format = element.getFormat();
        return format(format,value);
    }

    /*
	 * 获得    格式化日期
	 * */
    public static String format(String format,java.util.Date value){
   	 // An empty or null pattern falls back to yyyy-MM-dd.
   	 if(format == null || format.equals("")) format = "yyyy-MM-dd";
        synchronized(dateFormatter){
            dateFormatter.applyPattern(format);
            return dateFormatter.format(value);
        }
   }

    /*
	 * 获得    格式化数字 
	 * */
    public static String format(ReportElement element,double value){
        String format = element.getFormat();
        return format(format,value);
    }
    /*
	 * 主要获得   数据单元格的格式(内容数字)
	 * @param  format每个数据的格式严格不同
	 * @param  value
	 * */
    public static String format(String format,double value){
        String result;
        // An empty pattern gives Double.toString, e.g. 3.0. A null pattern throws here.
        if(format.equals(""))
            return Double.toString(value);
        DecimalFormat formatter = new DecimalFormat(format);
        result = formatter.format(value);
        return result;
    }
}
