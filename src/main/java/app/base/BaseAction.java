package app.base;

import com.opensymphony.xwork2.ActionSupport;

/**
 * 所有 Action 的基类: Struts 的 ActionSupport, with its field and action errors.
 */
public class BaseAction extends ActionSupport {
}
