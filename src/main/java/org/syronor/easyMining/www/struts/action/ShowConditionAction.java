/*
 * Prepares the condition-definition page for the cube held in the request attribute "cube". It
 * publishes that cube's visible columns and every comparison operator as request attributes, then
 * lets an optional "postShowCondition" bean add more request state. Only after that hook runs is
 * the view chosen. Unless the request now carries "forceSystemConditionPage", a non-empty
 * "customConditionPage" property on the session's report sheet sends the browser there by
 * redirect; otherwise the "SUCCESS" forward is used.
 */
package org.syronor.easyMining.www.struts.action;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.common.ObjectNotFoundException;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ColumnReader;

/**
 * 显示用户条件定义页面
 * 可以由其他系统定义一个postShowCondition的bean
 * <bean id="postShowCondition" class="PostShowCondition" singleton="false"/>
 * 
 * 如果自定义的条件页面是上下文敏感的, 
 * 需要另一个类实现postShowCondition bean, 
 * 在实现中向request中加入一个forceSystemConditionPage属性
 * 
 * 如果reportSheet中定义了customConditionPage属性, 
 * 将redirect到此属性值定义的页面.
 * 若request中设置了forceSystemConditionPage属性, 
 * 则跳过reportSheet中customConditionPage属性的定义,
 * 继续进行ShowCondition的流程.
 * 
 * 在ShowCondition的条件页面选择之前, 提供一个扩展点
 * 可以为ShowCondition准备上下文信息
 * 
 */
public class ShowConditionAction extends Action {

	/**
	 * 从request属性中取cube
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		//先取得试图建立查询条件的cube
		Cube cube = (Cube) request.getAttribute("cube");
		// With no cube, only the "message" attribute is set before the "FAIL" forward, so the
		// failure page sees nothing else.
		if (cube == null) {
			request.setAttribute("message", "未选定Cube");
			return mapping.findForward("FAIL");
		}
		//可定义条件的字段. 即Visible的字段
		ColumnReader columnReader = (ColumnReader) BeanFactory.getBean("columnReader");
		Collection colList = columnReader.findAllVisibleByCubeCode(cube.getCode());
		request.setAttribute("availableColList", colList);
		//可定义的条件运算符
		Collection operatorList = ComparisonOperator.findAll();
		request.setAttribute("operatorList", operatorList);
		
		//设置附加属性
		PostShowCondition post = null;
		try {
			// A missing bean definition surfaces as ObjectNotFoundException, which the catch
			// swallows, leaving post null so the hook is skipped.
			post = (PostShowCondition)BeanFactory.getBean("postShowCondition");
		} catch(ObjectNotFoundException e) {
			//未定义postShowCondition时忽略
		}
		if (post != null) {
			// Runs before the page choice below, so an implementation can set
			// forceSystemConditionPage and keep the system page even when the sheet names a custom
			// one.
			post.execute(request);
		}
		
		//判断reportSheet中是否定义了非系统条件页面
		String forceSystemConditionPage = (String)request.getAttribute("forceSystemConditionPage");
		boolean forceSystemConditionPageBoolean = true;
		// Only the attribute's presence counts: any value, even an empty string, forces the system
		// page.
		if (forceSystemConditionPage == null) {
			forceSystemConditionPageBoolean = false;
		}
		if (forceSystemConditionPageBoolean == false) {
			HttpSession session = request.getSession();
			ReportSheet reportSheet = (ReportSheet) session.getAttribute("reportSheet");
			if (reportSheet != null) {
				String customConditionPage = (String)reportSheet.getProperty("customConditionPage");
				// An empty property counts as absent and falls through to the "SUCCESS" forward.
				if (customConditionPage != null && !customConditionPage.equals("")) {
					ActionForward forward = new ActionForward();
					forward.setPath(customConditionPage);
					forward.setContextRelative(false);
					// A redirect makes the browser send a new request, so the attributes set above
					// do not reach the custom page.
					forward.setRedirect(true);
					return forward;
				}
			}
		}
		return mapping.findForward("SUCCESS");
	}

}
