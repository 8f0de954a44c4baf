/*
 * A JSP tag that writes generated HTML for one form or a list of forms held in a page-context
 * attribute, but only after a license check passes. doStartTag reads the attribute named by
 * property from the scope given by parseScope. It resolves mode through a second attribute and
 * hands each FormData to the inherited getFormHtml, and printStr writes the result. doStartTag1
 * instead reaches the form through a getter on the bean named by name, and renders its field grid
 * from computed row and column bounds.
 */
package com.core.struts.taglib.sed;

import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.FormDataList;
import com.core.util.ScreencoreLicenseCheck;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public class SearchFormTag extends SearchFormDetailTag {

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public int doStartTag() throws JspException {

		try {

			// The check result must hold a Boolean under "flag". A missing flag throws while
			// unboxing and lands in the catch, which prints the exception message instead of the
			// form.
			Map map = ScreencoreLicenseCheck.doCheck();
			boolean flag = (Boolean) map.get("flag");
			if(!flag){
				
				this.printStr((String) map.get("message"));
				return SKIP_BODY;
			}
			
		} catch (Exception e) {
			this.printStr(e.getMessage());
			return SKIP_BODY;
		}		
		
		Object value;
		FormData fd;
		FormDataList formDataList;

		StringBuffer results;

		int scope_type = parseScope(scope);
		value = pageContext.getAttribute(property, scope_type);

		if (value == null)
			return (SKIP_BODY);

		// Only a FormData or a FormDataList attribute produces output; any other type ends the tag
		// and writes nothing.
		if (!(value instanceof FormData)) {

			if (value instanceof FormDataList) {

				formDataList = (FormDataList) value;
				
				value = pageContext.getAttribute(mode, scope_type);
				if (value == null)
					return (SKIP_BODY);

				// This overwrites the mode field with the resolved value, so the attribute name
				// set on the tag is replaced for any later read of mode.
				mode = String.valueOf(value);

				for (int i = 0; i < formDataList.size(); i++) {

					fd = (FormData) formDataList.get(i);

					results = super.getFormHtml(fd,mode);

					// An empty result for one form stops the loop, so the forms after it in the
					// list are not written.
					if (results.length() == 0)
						return (SKIP_BODY);

					this.printStr(results.toString());
				}

				return (SKIP_BODY);

			} 

			return (SKIP_BODY);
		}

		fd = (FormData) value;

		// mode 属性给出的是保存实际 mode 值的属性名
		value = pageContext.getAttribute(mode, scope_type);

		if (value == null)
			return (SKIP_BODY);

		mode = String.valueOf(value);

		results = super.getFormHtml(fd,this.mode);

		if (results.length() == 0)
			return (SKIP_BODY);
		
		this.printStr(results.toString());
		return (SKIP_BODY);
	}

	public int doStartTag1() throws JspException {

		Object obj, value;
		FormData fd;
		StringBuffer results;

		int scope_type = parseScope(scope);
		obj = pageContext.getAttribute(name, scope_type);
		value = getPropertyValue(obj, property);
		fd = (FormData) value;
		
		// 获得表单的域对象
		FormActive[] fas = fd.getFormActives();
		int rows = 0;
		int cols = 0;

		// 取由哪列
		for (int i = 0; i < fas.length; i++) {

			int tmpRow = fas[i].getRow();
			// Tracks the largest row and the largest of the label and field columns. For example,
			// actives at (row 2, label 1, field 3) and (row 4, label 2, field 0) give rows 4 and
			// cols 3, which is passed on as 4 columns.
			int tmpCol = fas[i].getLabelCol() > fas[i].getFieldCol() ? fas[i]
					.getLabelCol() : fas[i].getFieldCol();
			rows = tmpRow > rows ? tmpRow : rows;
			cols = tmpCol > cols ? tmpCol : cols;
		}

		// With no actives, both bounds stay 0 and nothing is written.
		if (rows > 0 && cols > 0) {
			cols = cols + 1;

			// 取Html
			results = super.getFormHtml(fas, cols, mode, fd.getFormId());
			this.printStr(results.toString());

			return (SKIP_BODY);
		}
		
		return (SKIP_BODY);
	}

	public int doEndTag() throws JspException {

		return SKIP_BODY;
	}

	private String scope = null;

	public String getScope() {
		return (this.scope);
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	private int parseScope(String scope) {

		// Matching is case-insensitive, and null or any unrecognised name falls back to request
		// scope.
		if (scope == null)
			scope = "request";

		if (scope.equalsIgnoreCase("request")) {
			return PageContext.REQUEST_SCOPE;

		} else if (scope.equalsIgnoreCase("page")) {
			return PageContext.PAGE_SCOPE;

		} else if (scope.equalsIgnoreCase("session")) {
			return PageContext.SESSION_SCOPE;

		} else if (scope.equalsIgnoreCase("application")) {
			return PageContext.APPLICATION_SCOPE;
		}

		return PageContext.REQUEST_SCOPE;
	}

	private Object getPropertyValue(Object obj, String property) {
		if (obj == null)
			return "";
		Class type = obj.getClass();
		Object result = null;
		// Builds a JavaBean getter name; for example, property "formData" becomes "getFormData".
		// An empty property throws here, outside the try.
		String methodName = "get"
			+ String.valueOf(Character.toUpperCase(property.charAt(0)))
			+ property.substring(1);
		try {
			Method method = type.getMethod(methodName);
			result = method.invoke(obj);
		} catch (Exception e) {
			// Any failure to find or call the getter falls back to a key lookup for a Map;
			// other objects give null.
			if (obj instanceof Map) {
				return ((Map) obj).get(property);
			}
		}

		return result;
	}

	private String name;
	private String property;
	private String mode;

	public void printStr(String label) throws JspException {
		StringBuffer buf = new StringBuffer();

		buf.append(label);

		try {
			pageContext.getOut().write(buf.toString());
		} catch (IOException ioe) {
			// Only the message of the IOException is carried into the JspTagException.
			throw new JspTagException(ioe.getMessage());
		}
	}

}
