/*
 * Loads report sheets by a string id, deletes them by an int id, and saves a sheet under a user
 * code and a template name.
 */
package org.syronor.easyMining.metadata;

import org.syronor.easyMining.domain.ReportSheet;

public interface ReportSheetManager
{
   public ReportSheet findById(String id);
   
   public void removeById(int id);
   
   public void SaveReportSheet(String userCode,String templateName,ReportSheet reportSheet);
}
