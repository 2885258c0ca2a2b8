/*
 * Hook that ShowAllColumnsAction calls with the request after setting its attributes.
 */
package org.syronor.easyMining.www.struts.action;

import javax.servlet.http.HttpServletRequest;

public interface PostShowAllColumns {
    public void execute(HttpServletRequest request);
}
