package com.core.struts;

import com.core.struts.httpmap.ParameterMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * The request being served by this thread, for the form beans.
 */
public class ActionContext {

    private static ThreadLocal current = new ThreadLocal();

    private HttpServletRequest request;
    private HttpServletResponse response;

    private ActionContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public static void initialize(HttpServletRequest request, HttpServletResponse response) {
        current.set(new ActionContext(request, response));
    }

    /**
     * The context of this thread; it is built anew from Struts' request when that has changed,
     * so an action that did not call initialize still reads its own request.
     */
    public static ActionContext getActionContext() {
        ActionContext ctx = (ActionContext) current.get();
        HttpServletRequest request = com.opensymphony.xwork2.ActionContext.getContext() == null ? null
                : ServletActionContext.getRequest();
        if (ctx == null || (request != null && ctx.request != request)) {
            initialize(request, ServletActionContext.getResponse());
            ctx = (ActionContext) current.get();
        }
        return ctx;
    }

    public ParameterMap getParameterMap() {
        return new ParameterMap(request.getParameterMap());
    }
}
