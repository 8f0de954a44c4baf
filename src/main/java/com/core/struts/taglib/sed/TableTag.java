/*
 * A JSP tag that renders a configured table as HTML, with one row per element of a list attribute,
 * after a license check passes. doStartTag takes the table id from the property value and loads
 * its column and button definitions through TableService. If asked, it writes a header with
 * unauthorised button columns removed, then the rows through the inherited getRowHtml. After the
 * table it adds an empty-list message, then paging links or an export block depending on the table
 * type, and a hidden toolbar when there are more than two buttons.
 */
package com.core.struts.taglib.sed;

import app.oscache.DataButton;
import app.util.toolkit.Ipage;

import com.core.domain.screen.Table;
import com.core.domain.screen.TableList;
import com.core.service.screen.TableService;
import com.core.struts.SystemData;
import com.core.util.ScreencoreLicenseCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public class TableTag extends TableDetailTag {
    
    private String name;
    private String paginate;
    private String property;
    private String head;
    private String scope = null;
    /**
     * Read once when the tag instance is created. The string "false" drops the title attribute
     * that carries the table id from the opening table element.
     */
    private String xmlNumberShowFlag = SystemData.getXmlNumberShowFlag();
    
    /**
     * @return get scope
     */
    public String getScope() {
       return scope;
    }
    
    /**
     * @param scope set scope 
     */
    public void setScope(String scope) {
       this.scope = scope;
    }
	
	/**
	 * One TableService per tag instance, used here to look up the table definition by its id.
	 */
	private TableService tableService = new TableService();
	
   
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

	public void setPaginate(String paginate) {
		this.paginate = paginate;
	}
   
	public String getPaginate() {
		return paginate;
	}

	
	public void setHead(String head) {
		this.head=head;
	}

	public String getHead() {
		return head;
	}
	
	public int doStartTag() throws JspException {
		
		
		// license校验
		try {
			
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
		Table table;
		StringBuffer results;

		Ipage ipage;

		int scope_type = parseScope(scope);

	    // 首先找paginate属性名 list
		value = pageContext.getAttribute(paginate, scope_type);
		
        // A missing paginate attribute is treated as an empty list, so the table still renders
        // with no rows and can show the empty-list message.
        if (value==null)
        {
        	value=new ArrayList();
        }
		//首先找paginate属性名 list集合
		List  pageListValues=(List)value;
		
		//获取tableId
		String tableId=null;
		
		
		try
		{
			// The table id is the property value after its first five characters; for example,
			// "table12" gives "12". A shorter or null property throws, which ends the tag with no
			// output.
			tableId=this.property.substring(5);
		}catch (Exception ex)
		{
			
			return (SKIP_BODY);
		}
		table = tableService.getTables(tableId);
		
		if (table==null || table.getTableList()==null || table.getTableList().length<=0)
			return SKIP_BODY;

		//取Ipage 获取翻页对象 ipage
		value = pageContext.getAttribute("ipage", scope_type);
		// This may be null when no "ipage" attribute exists in the scope; it is passed unchanged
		// to getMorePageHtml.
		ipage = (Ipage) value;

		
		boolean isHaveHead=false;
		if (head!=null && head.equalsIgnoreCase("true"))
			isHaveHead=true;
		
		Iterator it=pageListValues.iterator();		
		Object objValue;
		
		results=new StringBuffer("");
		
		
		if(xmlNumberShowFlag != null && xmlNumberShowFlag.equals("false"))
			results.append("<table id=\"tablist\" width=\"100%\" border=\"0\"   align=\"center\" cellspacing=\"1\" class=\"ls_list\">\n");
		else
			results.append("<table id=\"tablist\" width=\"100%\" border=\"0\"   align=\"center\" cellspacing=\"1\" class=\"ls_list\" title=\"table" + tableId + "\">\n");
		
		
		if (isHaveHead)
		{
			TableList[] tmpTableList = table.getTableList();
			for(int i=0;i<table.getTableList().length;i++)
			{
				TableList tl = tmpTableList[i];
				try
				{
					// 5 = 按钮类型
					if (tl.getType()==5)
					{
						
						try
						{
							if(!this.hasAuthority(tl.getButtonMark()) && !tableId.equals("109")){
								tmpTableList[i] = null;
							}
						}catch (Exception e)
						{
							tmpTableList[i] = null;
							System.out.println("table第:" + (i+1) + "个元素[按钮权限标志]未配置，请配置！");
							e.printStackTrace();
						}
						
					}
				}catch(Exception e)
				{
					System.out.println("table第:" + (i+1) + "个元素配置有问题，请检查！");
				}
			}
			
			results.append(getHeadHtml(tmpTableList));			
		}
		results.append(" <tbody id=\"tab\"> \n");

		// Buttons and data columns are split out of the full definition list, and getRowHtml
		// receives both for every list element.
		TableList[] tableButtons = super.getTableButtons(table.getTableList());
		TableList[] tableListProperty = super.getTableColProperty(table.getTableList());

		while(it.hasNext())
		{
			objValue=it.next();	
			results.append(getRowHtml(tableListProperty,tableButtons,objValue));		
		}
		results.append(" </tbody> \n");
		results.append("</table>\n");
		
		// The message is added only when the list is empty and a non-empty message is configured.
		if(pageListValues.size()<1  && !SystemData.getTableMessage().equals(""))
		{
			//没有记录设置
			results.append("<span class=\"tableMessage\">");
			results.append(SystemData.getTableMessage());
			results.append("</span>");
		}
		
		// 2 = 导出Excel类型
		if(table.getType()!= 2)
		{
			//取分页标签
			results.append(getMorePageHtml(pageListValues, table,name, ipage));
		}else
		{
			results.append(exportExcel(table,pageListValues));
		}
		
		// The hidden toolbar lists trimmed button names and is built only when there are more than
		// two buttons.
		if(tableButtons!=null && tableButtons.length>2){
			results.append("<div class=\"tool-container gradient tool-top tool-rounded\" style=\"display: block; position: absolute; opacity:0\">");
			results.append("<div class=\"tool-items\">");
			for (int tb=0; tb < tableButtons.length ; tb++){
				results.append("<a class=\"tool-item gradient\"> ");
				results.append(tableButtons[tb].getFieldName().trim());
				results.append("<span class=\"toolbar-dev\"></span></a>");
			}
			results.append("</div>");
			results.append("<div class=\"arrow\"></div>");
			results.append("</div>");
		}
		
		System.out.println("table:"+results.toString());
		this.printStr(results.toString() );

		return (SKIP_BODY);
	}
	
	
	
	private int parseScope(String scope) {

		if (scope == null)
		    scope = "request";
     
		if (scope.equalsIgnoreCase("request"))
		    return PageContext.REQUEST_SCOPE;
     
		else if (scope.equalsIgnoreCase("page"))
		    return PageContext.PAGE_SCOPE;
     
		else if (scope.equalsIgnoreCase("session"))
		    return PageContext.SESSION_SCOPE;
     
		else if (scope.equalsIgnoreCase("application"))
		    return PageContext.APPLICATION_SCOPE;
		
   
		return PageContext.REQUEST_SCOPE;
	}	
	
	
	public void printStr(String label) throws JspException {
		StringBuffer buf = new StringBuffer();
		buf.append(label);
		try {
			pageContext.getOut().write(buf.toString());
		} catch (IOException ioe) {
			throw new JspTagException(ioe.getMessage());
		}
	}

	public int doEndTag() throws JspException {
		return SKIP_BODY;
	}
	
	private boolean hasAuthority(String buttonMark)throws Exception{
		
		boolean flag=false;
		try {
			// Any exception while building the DataButton or reading its flag is swallowed and
			// counts as no authority.
			DataButton dataButton = new DataButton(buttonMark);
			flag =dataButton.isFlag();
			
		
		}catch (Exception e) {
		}
		return flag;
	}

}
