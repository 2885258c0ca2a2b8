/*
 * Sets or toggles the sort order of the session's report sheet from the "order" request parameter.
 * Only the sheet's first existing order is read. Its direction is flipped if it is on the
 * requested column; otherwise a new descending order is built on the looked-up column. The sheet's
 * orders are then replaced by that single order, and "rowCount" is passed on as a request
 * attribute.
 */
package org.syronor.easyMining.www.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.util.OrderSequence;
import org.syronor.easyMining.metadata.ColumnReader;

/**
 * 排序功能
 * 从session中取出reportSheet
 * 从request参数中取出字段代码
 * 若在reportSheet中已按此字段排序，将方向改变，否则按降序排列
 *
 */
public class SortAction extends Action {

	/**
	 * Fetched from BeanFactory once, when the class loads, and shared by every request.
	 */
	private static ColumnReader columnReader = (ColumnReader) 
		BeanFactory.getBean("columnReader");
	
	
	/**
	 * Method execute
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {

		//取出reportSheet
		HttpSession session = request.getSession();
		ReportSheet sheet = (ReportSheet)session.getAttribute("reportSheet");
		if (sheet == null) {
			return mapping.findForward("FAIL");
		}
		//取request中的列参数
		String colCodeInOrder = request.getParameter("order");
		
		//取reportSheet中的orders, 获取排序对象
		//如果现有orders中已排了此字段, 将方向改变,
		//否则直接设置为降序
		
		Order order = null;
		
		//按现在的设计, order只能有一个
		//先取一个好了
		if (sheet.listAllOrders().size() > 0) {
			// Only the first order is inspected; any others are discarded by removeAllOrders
			// below.
			order = (Order)sheet.listAllOrders().iterator().next();
		}
		
		if (order == null) {
			// With no existing order, for example order=X on an unsorted sheet, the result is X
			// descending.
			Column col = columnReader.findByCode(sheet.getCube().getCode(), colCodeInOrder);
			order = new Order(col, OrderSequence.DESC);
		} else {
			if (order.getColumn().getColCode().equals(colCodeInOrder)) {
				// Repeating the same column alternates the direction: DESC becomes ASC, and ASC or
				// any other sequence becomes DESC.
				if (order.getSequence().equals(OrderSequence.DESC)) {
					order.setSequence(OrderSequence.ASC);	
				} else {
					order.setSequence(OrderSequence.DESC);
				}
			} else {
				Column col = columnReader.findByCode(sheet.getCube().getCode(), colCodeInOrder);
				order = new Order(col, OrderSequence.DESC);
			}
		}
		
		//复制rowCount参数
		String rowCount = request.getParameter("rowCount");
		if (rowCount != null) {
			request.setAttribute("rowCount", rowCount);
		}
		
		//以新的排序替换reportSheet中原有的排序
		sheet.removeAllOrders();
		sheet.addOrder(order);

		return mapping.findForward("SUCCESS");
	}
}
