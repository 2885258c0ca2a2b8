package org.syronor.easyMining.www;

import java.util.HashMap;
import java.util.Map;

import org.syronor.easyMining.domain.ReportSheet;


public class ReportSheetPool {
  private static final ReportSheetPool instance = new ReportSheetPool();
  private ReportSheetPool() {
    reportSheetMap = new HashMap();
  }
  public static ReportSheetPool getInstance() {
    return instance;
  }
  public String put(ReportSheet reportSheet) {
    String key = String.valueOf(reportSheet.hashCode());
    reportSheetMap.put(key, reportSheet);
    return key;
  }
  public ReportSheet get(String key) {
    return (ReportSheet) reportSheetMap.get(key);
  }
  private Map reportSheetMap = null;
}
