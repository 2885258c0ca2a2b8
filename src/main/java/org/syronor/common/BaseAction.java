/*
 * Adapts the Struts execute call to a no-argument execute(): the request and its session are
 * stored in fields first, then the subclass returns a forward name that is looked up in the
 * mapping.
 */
package org.syronor.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action的基类：子类在execute()中使用request和session，返回forward的名称。
 */
public abstract class BaseAction extends Action {

	protected HttpServletRequest request;

	protected HttpSession session;

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		this.request = request;
		// getSession() with no argument creates a session when none exists, so this field is set
		// on every request.
		this.session = request.getSession();
		return mapping.findForward(execute());
	}

	protected abstract String execute() throws Exception;
}
