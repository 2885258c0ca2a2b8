/*
 * Process-wide store of report sheets under random UUID keys, so a later request can fetch a sheet
 * by key without a session; once more than MAX_SIZE sheets are held, the least recently used one
 * is dropped.
 */
package org.syronor.easyMining.www;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.syronor.easyMining.domain.ReportSheet;


public class ReportSheetPool {
  private static final ReportSheetPool instance = new ReportSheetPool();
  /**
   * 池中最多保留的报表数，超出时移出最久未用的报表
   */
  private static final int MAX_SIZE = 1000;
  private ReportSheetPool() {
    // 各Servlet线程共用，以同步的Map保存
    reportSheetMap = Collections.synchronizedMap(new LinkedHashMap(16, 0.75f, true) {
      protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > MAX_SIZE;
      }
    });
  }
  public static ReportSheetPool getInstance() {
    return instance;
  }
  public String put(ReportSheet reportSheet) {
    // 随机的键，不能由其他报表的键推得
    String key = UUID.randomUUID().toString();
    reportSheetMap.put(key, reportSheet);
    return key;
  }
  public ReportSheet get(String key) {
    return (ReportSheet) reportSheetMap.get(key);
  }
  private Map reportSheetMap = null;
}
