/*
 * Binds configurable form layouts to request data and to domain objects inside a Struts action
 * base class. A layout is a FormData whose FormActive entries each describe one field, and each
 * entry's init value is the single slot through which data moves. getFormData and
 * getFormDataAndValue load a layout from FormService, and getFormValue fills those slots from
 * request parameters. The validate methods then check types and formula conditions, setObjValue
 * copies the slots into a bean by reflection with type conversion and scaling, and getObjValue
 * runs the reverse. Multi-row forms tell rows apart by a "#n" suffix on field names, added before
 * request values are read and removed afterwards.
 */
package com.core.struts;

import app.base.BaseAction;
import app.util.User;

import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.FormDataList;
import com.core.domain.screen.OptionsList;
import com.core.service.screen.FormService;
import com.core.struts.httpmap.ParameterMap;
import com.core.util.Tools;
import com.ibatis.common.beans.ProbeFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

public class BaseFormBean extends BaseAction{

	private Tools tools = Tools.getInstance();
	
	private FormService formService = new FormService(); 
	
	/**
	 * Read once when the bean is created; the date branches of setObjValue and getObjValue keep
	 * the raw string, without date conversion, only when this equals "true" and the form id starts
	 * with "acc".
	 */
	private String hesuanFlag = SystemData.getHesuanFlag();
	
	/**
	 * 得到一个定长的布局对象表单的录入数据
	 * @param formData
	 * @return
	 */
	protected FormData getFormValue(FormData formData){
		
		if(formData == null){
			return formData;
		}
		
		FormActive[] fas = formData.getFormActives();
		
		// A layout with no fields comes back unchanged, so callers can pass the result on without
		// a null check.
		if(fas == null || fas.length <= 0){
			return formData;
		}
		
		//得到ActionContext
		ActionContext ctx = ActionContext.getActionContext();
		
		//把录入的值存入FormActive的value属性中
		for(int i = 0 ;i < fas.length;i++){
			
			String value = "";//value值
			
			String fieldName = fas[i].getFieldName();// 字段名
			
			// Nameless entries are not looked up in the request, and their init value is
			// overwritten with "" below.
			if(fieldName != null && !fieldName.equalsIgnoreCase("")){
				fieldName =fieldName.trim();// 去掉字段名两端空白字符
				
				// 调用不同的方法获得录入的值
				switch(fas[i].getFieldType()){
					//对于checkbox,listbox,multibox三种类型的录入域，要特殊处理
					case 3 :
					case 31 :
					case 32 :
						// Multi-valued inputs are joined with a trailing "|", so selections
						// ["A","B"] become "A|B|", and an input with no selection becomes "".
						ParameterMap pm = ctx.getParameterMap();
						String[] values = pm.getValues(fieldName);
						
						 //取出所有选择的项目
						if(values != null){
							for(int k=0;k<values.length;k++){
								value += values[k] + "|";
							}
						}	
						
						break;
					//对于checkbox,listbox,multibox三种类型以外的录入域的类型都一样
					default :
						// If reading the parameter throws (for instance when it is absent), the
						// layout's own init value is kept instead. Formula fields always keep the
						// condition text defined in the layout, so a user cannot replace it
						// through the request.
						try{
							if(isFormulaField(fieldName)){
								value=fas[i].getInitValue();
							}else{
								value = ctx.getParameterMap().get(fieldName).toString();
							}
						}catch(Exception ex){
							value=fas[i].getInitValue();
						}
						
						int dataType = formData.getFormActives()[i].getDataType();
						switch(dataType){
							case 12 :
								// 金额数字去掉千分位逗号
								value = value.replaceAll(",","");
								break;
							default:
								break;
						}				
						break;
				}
			}
			formData.getFormActives()[i].setInitValue(value);
		}
		return formData;
	}
	
	/**
	 * 封装一个对象,把一个布局对象中录入的数据通过反射放进object对象中去
	 * @param formData
	 * @param object
	 */
	protected void setObjValue(FormData formData,Object object){
		
		if(formData == null || object == null){
			return;
		}
		
		// Each entry is converted by its data type and written to the property of the same name. A
		// property that is missing or fails to convert is skipped without stopping the other
		// fields.
		for(int i = 0; i < formData.getFormActives().length; i++){

			String fieldName = formData.getFormActives()[i].getFieldName();	// 字段名
			
			String value = formData.getFormActives()[i].getInitValue();	// 字段值
			
			if(value!=null){
				value = value.trim();
			}else{
				value="";
			}
			
			// The formula entry holds validation conditions, not a bean property.
			if(fieldName == null || fieldName.equalsIgnoreCase("") || fieldName.equals("formulavalidate")){
				continue;
			}
			fieldName =fieldName.trim();// 去掉字段名两端空白字符
			try{	
				Object obj = null;
				
				//对于类型的转化进行了统一的处理
				switch(formData.getFormActives()[i].getDataType()){
					
						case 1 :	// 整型
							// In every numeric case an empty value is stored as zero, so a blank
							// input sets the property to 0 and not to null.
							if(value.equalsIgnoreCase("")){
								value = "0";
							}							
							obj = new Integer(value);							
							break;							
						case 2 : // 长整型								
							if(value.equalsIgnoreCase("")){
								value = "0";
							}							
							obj = new Long(value);							
							break;	
						case 3 : // 双精度型	
							if(value.equalsIgnoreCase("")){
								value = "0";
							}							
							obj = new Double(value);								
							break;						
						case 4 : // 浮点型
							if(value.equalsIgnoreCase("")){
								value = "0";
							}							
							obj = new Float(value);							
							break;
						case 5 : // 布尔型						
							if(value.equalsIgnoreCase("")){
								value = "false";
							}								
							obj = new Boolean(value);
							break;
						case 6 : // 日期型								
							try{
								// Any failure while converting the date, such as an unparsable
								// value, leaves obj null, and null is then written to the
								// property.
								if(formData.getFormId().startsWith("acc") && hesuanFlag .equals("true")){
									obj =value;
								}else{
									obj =tools.getYYYYMMDD(value);
								}
								
								// 目标属性为整型时转成整数
								if(ProbeFactory.getProbe().getPropertyTypeForGetter(object,fieldName).toString().contains("int")
										|| ProbeFactory.getProbe().getPropertyTypeForGetter(object,fieldName).toString().contains("Integer")){
									obj = Integer.parseInt(obj.toString());
								}
							}catch(Exception e){
								obj = null;
							}
							
							break;
						case 8 : // 金额
							if(value.equalsIgnoreCase("")){
								value = "0";
							}							
							obj = new Double(value);								
							break;
						case 9 : // 金额
							if(value.equalsIgnoreCase("")){
								value = "0";
							}								
							obj = new Double(value);								
							break;
						case 12 : // 金额
							if(value.equalsIgnoreCase("")){
								value = "0";
							}							
							obj = new Double(value);								
							break;
						case 13 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}								
							// Types 13 to 19 scale the input before storing it, and getObjValue
							// applies the inverse factor. For type 13, input 25 is stored as 0.25;
							// for type 15, input 3 is stored as 30000.
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.01));								
							break;
						case 14 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}
							
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.1));							
							break;
						case 15 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}								
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),10000));								
							break;
						case 16 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}								
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),100000000));								
							break;
						case 17 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}
							
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.01));							
							break;
						case 18 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}
							
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.001));							
							break;	
						case 19 : // 按比例换算
							if(value.equalsIgnoreCase("")){
								value = "0";
							}
							
							obj = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.0001));							
							break;	
						default:
							// Unrecognized types, and type 7, are stored as the trimmed string.
							obj = value;
							break;
				}
				
				ProbeFactory.getProbe().setObject(object,fieldName,obj);
				
			}catch(Exception e){
				// Errors are printed only when the form element display switch is "true", and
				// otherwise pass silently.
				if(SystemData.getFormEleShow()!=null && SystemData.getFormEleShow().equals("true")){
					System.out.println("set对象没有 "+fieldName+" 属性"+e.getMessage());
				}
			}	
						
		}
		return;		
	}
	
	/**
	 * 取出一个对象set进布局对象中去，相当于set的一个翻转过程
	 * @param formData
	 * @param object
	 */
	protected void getObjValue(FormData formData,Object object){
		if(formData == null || object == null){
			return;
		}
		
		// Mirrors setObjValue: each property is read and turned back into display text in the
		// entry's init value. Scaled types are multiplied by the inverse factor, and a null
		// property becomes "".
		for(int i = 0; i < formData.getFormActives().length; i++){
			String fieldName = formData.getFormActives()[i].getFieldName();	// 字段名
			
			int dataType = formData.getFormActives()[i].getDataType();
			
			String value = "";
			
			if(fieldName == null || fieldName.equalsIgnoreCase("")||fieldName.equals("formulavalidate")){
				continue;
			}
			fieldName =fieldName.trim();// 去掉字段名两端空白字符
			try{
				Object o = ProbeFactory.getProbe().getObject(object,fieldName);
				
				switch(dataType){
						
			//	对于日期类型的要特殊的处理	
						
						case 6 : // 日期型
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();
								
								// In this case the stored string is shown unchanged; in every
								// other case it is reformatted by tools.getStr.
								if(formData.getFormId().startsWith("acc") && hesuanFlag.equals("true")){
								
								}else{
									value = tools.getStr(value);
								}
								
							}	
							break;
						case 13 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								// For example a stored 0.25 becomes 25.0. The result is built with
								// Double concatenation, so whole numbers carry a ".0".
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),100)) + "";
							}
							break;
						case 14 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),10)) + "";
							}
							break;
						case 15 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.0001)) + "";
							}
							break;
						case 16 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								// Inverse of the factor 100000000 used in setObjValue, so a stored
								// 300000000 is displayed as 3.0.
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),0.00000001)) + "";
							}
							break;
						case 17 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),100)) + "";
							}
							break;
						case 18 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),1000)) + "";
							}
							break;
						case 19 : // 按比例换算
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();					
								value = new Double(DoubleUtil.amtMult(new Double(value).doubleValue(),10000)) + "";
							}
							break;
						default:
							if(o != null){
								value = ProbeFactory.getProbe().getObject(object,fieldName).toString();
							}else{
								value="";
							}
							break;
				}
				// When reading the property throws, this line is skipped and the entry keeps its
				// earlier init value.
				formData.getFormActives()[i].setInitValue(value);
			}catch(Exception e){
				if(SystemData.getFormEleShow()!=null && SystemData.getFormEleShow().equals("true")){
					System.out.println("get对象没有 "+fieldName+" 属性"+e.getMessage());
				}
			}	
		}
		return;
	}
	
	/**
	 * 检查数据类型，主要是针对那些布局组件中的字符串需要转化的属性
	 * @param dataType
	 * @param value
	 * @return
	 */
	private String checkDataType(int dataType,String value){
		String reStr = "";
		// Returns "" when the value fits the type, or for any type outside 1 to 6; otherwise it
		// returns the message used as the field error.
		switch(dataType){
			case 1 : //整数
				if(!tools.isInteger(value)){
					reStr = "字段不是整数！";
				}
				break;
			case 2 :
				if(!tools.isLong(value)){
					reStr = "字段不是整数！";
				}	
				break;
			case 3 : //double
				if(!tools.isDouble(value)){
					reStr = "字段不是数字！";
				}
				break;
			case 4 : //float
				if(!tools.isFloat(value)){
					reStr = "字段不是数字！";
				}	
				break;
			case 5 : //boolean
				if(!tools.isBoolean(value)){
					reStr = "字段不是布尔值！";
				}	
				break;
			case 6 : // 日期
				if(!tools.isDate(value)){
					reStr = "字段日期不合法！";
				}
				break;
				
			default:
				break;			
		}
		
		return reStr;
	}
	
	
	/**
	 * 验证FormData
	 * @param formData
	 * @return
	 */
	protected boolean validateFormData(FormData formData){
		ActionContext.getActionContext();
		// Field errors are added per entry and formula failures as action errors. The result is
		// computed from the action's error collections as a whole, not only from what this call
		// added.
		boolean validateFlag = false;
		
		Map nameMap = new HashMap();
		Map valueMap = new HashMap();
		FormActive formula = null;
		
		if(formData != null){
			FormActive[] actives = formData.getFormActives();
			if(actives != null && actives.length > 0){
				for(int i = 0; i < actives.length; i++){
					int dataType = actives[i].getDataType();
					String value = actives[i].getInitValue();
					String fieldname = actives[i].getFieldName();
					String labelname = actives[i].getLabelName();
					// valueMap feeds the formula conditions: dates are normalized by getYYYYMMDD,
					// and type 3 values are formatted to two to seven decimals, e.g. "3.5" becomes
					// "3.50" and "1.123456789" becomes "1.1234568".
					if(actives[i].getDataType()==6)
						valueMap.put(fieldname, tools.getYYYYMMDD(value));
					else if(actives[i].getDataType()==3){
						// An unparsable double is left as entered here; checkDataType reports it
						// further down.
						try{
							if(!value.trim().equals("")){
								DecimalFormat df = new DecimalFormat("##0.00#####");    
								value = df.format(Double.parseDouble(value));	
							}
						}catch(Exception ex){
							
						}
						valueMap.put(fieldname, value);
					}else
					valueMap.put(fieldname, value);
					// nameMap maps field names to labels, so a failed condition can be reported
					// with labels instead of values.
					nameMap.put(fieldname, labelname);
					if(fieldname.equals("formulavalidate")){
						formula = actives[i];
					}
					// A mandatory field that is blank after trimming gets only the "cannot be
					// empty" error. Optional fields are type-checked only when they are non-blank.
					if(actives[i].getMustInput().trim().equalsIgnoreCase("1")){
						if(value.trim().equalsIgnoreCase("")){
							
							this.addFieldError(actives[i].getLabelName(),"不能为空！");
						}else{
							String tmpStr = checkDataType(dataType, value);
							if(!tmpStr.equalsIgnoreCase("")){
								this.addFieldError(actives[i].getLabelName(),tmpStr);
							}
						}
					}else{
						if(!value.trim().equalsIgnoreCase("")){
							String tmpStr = checkDataType(dataType, value);
							if(!tmpStr.equalsIgnoreCase("")){
								this.addFieldError(actives[i].getLabelName(),tmpStr);
							}
						}
					}			
				}
				//添加营业日期域到Map
				if(formula != null){
					// Formulas may refer to the business date as $txDt, which is taken from the
					// current request's user session data.
					nameMap.put("$txDt", "营业日期");
					valueMap.put("$txDt", User.getSys_date(ServletActionContext.getRequest()));
					formulavalidate(nameMap,valueMap,formula);
				}
			}
		}
		Collection actionErrors =this.getActionErrors();
		
		Map fieldErrors =this.getFieldErrors();
		
		if(actionErrors.size() == 0 && fieldErrors.size() == 0){
			validateFlag = true;
		}
		return validateFlag;
	}
	
	/**
	 * 验证FormData，不添加错误信息
	 * @param formData
	 * @return
	 */
	protected boolean validateFormDataNoMessage(FormData formData){
		ActionContext.getActionContext();
		// Same checks as validateFormData, but it returns false at the first failure and records
		// no errors. Unlike validateFormData, the emptiness tests here do not trim, so a value
		// made only of spaces counts as entered and is type-checked.
		boolean validateFlag = true;
		
		Map nameMap = new HashMap();
		Map valueMap = new HashMap();
		FormActive formula = null;
		
		if(formData == null){			
			return validateFlag;
		}
		FormActive[] actives = formData.getFormActives();
		if(actives == null || actives.length <= 0){			
			return validateFlag;
		}
		for(int i = 0; i < actives.length; i++){
			int dataType = actives[i].getDataType();
			String value = actives[i].getInitValue();
			String fieldname = actives[i].getFieldName();
			String labelname = actives[i].getLabelName();
			if(actives[i].getDataType()==6)
				valueMap.put(fieldname, tools.getYYYYMMDD(value));
			else if(actives[i].getDataType()==3){
				try{
					if(!value.trim().equals("")){
						DecimalFormat df = new DecimalFormat("##0.00#####");    
						value = df.format(Double.parseDouble(value));	
					}
				}catch(Exception ex){
					
				}
				valueMap.put(fieldname, value);
			}else
			valueMap.put(fieldname, value);
			nameMap.put(fieldname, labelname);
			if(fieldname.equals("formulavalidate")){
				formula = actives[i];
			}
			if(actives[i].getMustInput().trim().equalsIgnoreCase("1")){
				if(value.equalsIgnoreCase("")){
					
					return false;
				}else{
					String tmpStr = checkDataType(dataType, value);
					if(!tmpStr.equalsIgnoreCase("")){
						
						return false;
					}
				}
			}else{
				if(!value.equalsIgnoreCase("")){
					String tmpStr = checkDataType(dataType, value);
					if(!tmpStr.equalsIgnoreCase("")){
						
						return false;
					}
				}
			}			
		}
		//添加营业日期域到Map
		if(formula != null){
			nameMap.put("$txDt", "营业日期");
			valueMap.put("$txDt", User.getSys_date(ServletActionContext.getRequest()));
			validateFlag = this.formulavalidateNoMessage(nameMap,valueMap,formula);
		}
		return validateFlag;
	}
	
	/**
	 * 不检查必输项验证FormData 
	 * @param formData
	 */
	protected void validateFormDataNoMustInput(FormData formData){
		// Skips the mandatory check: every non-empty value is type-checked and formula conditions
		// are evaluated. Errors are added to the action and nothing is returned, so callers
		// inspect the action's errors themselves.
		ActionContext.getActionContext();
		
		Map nameMap = new HashMap();
		Map valueMap = new HashMap();
		FormActive formula = null;
		
		if(formData == null){			
			return;
		}
		FormActive[] actives = formData.getFormActives();
		if(actives == null || actives.length <= 0){			
			return;
		}
		for(int i = 0; i < actives.length; i++){
			int dataType = actives[i].getDataType();
			String value = actives[i].getInitValue();
			String fieldname = actives[i].getFieldName();
			String labelname = actives[i].getLabelName();
			if(actives[i].getDataType()==6)
				valueMap.put(fieldname, tools.getYYYYMMDD(value));
			else
			valueMap.put(fieldname, value);
			nameMap.put(fieldname, labelname);
			if(fieldname.equals("formulavalidate")){
				formula = actives[i];
			}
			{
				if(!value.equalsIgnoreCase("")){
					String tmpStr = checkDataType(dataType, value);
					if(!tmpStr.equalsIgnoreCase("")){
						this.addFieldError(actives[i].getLabelName(),tmpStr);
					}
				}
			}			
		}
		//添加营业日期域到Map
		if(formula != null){
			nameMap.put("$txDt", "营业日期");
			valueMap.put("$txDt", User.getSys_date(ServletActionContext.getRequest()));
			formulavalidate(nameMap,valueMap,formula);
		}
		return;
	}
	
	/**
	 * 清空布局对象中的所有值
	 * @param formData
	 */
	protected void clearFormDataValue(FormData formData){
		if(formData == null){			
			return;
		}
		FormActive[] actives = formData.getFormActives();
		if(actives == null || actives.length <= 0){			
			return;
		}
		for(int i = 0; i < actives.length; i++){			
			actives[i].setInitValue("");
		}
		return;
	}
	
	/**
	 * 判断是否是数字
	 * @param num
	 * @return
	 */
	protected boolean isNum(String num) {
		boolean bl = true;
		try {
			// Succeeds only for text that Integer.parseInt accepts: "12" is true, while "1.5", ""
			// and null are false.
			Integer.parseInt(num);
		}catch(Exception ex) {
			bl =false;
		}
		return bl;
	}
	
	/**
	 * 判断是否是校验公式字段（公式取自布局定义，不取录入值）
	 * @param fieldName 字段名
	 * @return
	 */
	private boolean isFormulaField(String fieldName){
		// The "#n" row suffix is cut off first, so "formulavalidate#2" from a multi-row form is
		// still recognized.
		int idx = fieldName.indexOf('#');
		String base = idx >= 0 ? fieldName.substring(0, idx) : fieldName;
		return base.trim().equals("formulavalidate");
	}
	
	/**
	 * 设置options
	 * @param formData 布局对象
	 * @param fieldName 字段对象名
	 * @param optionsList list对象
	 */
	protected void setOptions(FormData formData,String fieldName, List optionsList){
		// Matching is case-insensitive, and every entry with that name receives the same options
		// list.
		for(int i = 0; i < formData.getFormActives().length; i++){			
			if(formData.getFormActives()[i].getFieldName().equalsIgnoreCase(fieldName)){
				formData.getFormActives()[i].setOptionArray(optionsList);
			}
		}
	}
	
	/**
	 * 修改布局对象的属性
	 * @param formData 布局对象
	 * @param fieldName 字段名
	 * @param propertyName 属性名称
	 * @param value 属性值
	 */
	protected void changeFormProperty(FormData formData,String fieldName, String propertyName, Object value){
		for(int i = 0; i < formData.getFormActives().length; i++){			
			if(formData.getFormActives()[i].getFieldName().equalsIgnoreCase(fieldName)){
				try{
					// propertyName is set by reflection on the FormActive itself, so it must name
					// one of its writable properties. Failures are always printed and are never
					// thrown.
					ProbeFactory.getProbe().setObject(formData.getFormActives()[i],propertyName, value);
				}catch(Exception e){
					System.out.println("changeFormProperty对象没有 "+propertyName+" 属性"+e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 生成年份的列表对象
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	protected List getYearOptions(String startDate, String endDate){
		// Only the part before the first "-" of each date is read as the year. From "2010-05-01"
		// to "2013-12-31" this yields 2013, 2012, 2011, 2010, because each year is inserted at the
		// front; if the start year is after the end year, the list is empty.
		String[] start = startDate.split("-");
		String[] end = endDate.split("-");
		int startYear = Integer.parseInt(start[0],10);
		int endYear = Integer.parseInt(end[0],10);
		ArrayList al = new ArrayList();
		for(int i =startYear; i <= endYear; i++){
			OptionsList ol = new OptionsList();
			ol.setOptionLabel(String.valueOf(i));
			ol.setOptionValue(String.valueOf(i));
			al.add(0,ol);
		}
		return al;
	}
	
	/**
	 * Same as getYearOptions, but one year past endYear, so 2010 to 2013 gives 2014 down to 2010.
	 */
	protected List getYearAdd1Options(String startDate, String endDate){
		String[] start = startDate.split("-");
		String[] end = endDate.split("-");
		int startYear = Integer.parseInt(start[0],10);
		int endYear = Integer.parseInt(end[0],10)+1;
		ArrayList al = new ArrayList();
		for(int i =startYear; i <= endYear; i++){
			OptionsList ol = new OptionsList();
			ol.setOptionLabel(String.valueOf(i));
			ol.setOptionValue(String.valueOf(i));
			al.add(0,ol);
		}
		return al;
	}
	/**
	 * 把操作的英文关键字转成中文
	 * @param kind 验证分类
	 * @return str String
	 */
	protected String operateToCn(String kind){
		String str = "";
		// kind must not be null. Any keyword other than insert, update or search, including an
		// unknown one, maps to the delete label.
		if(kind.equalsIgnoreCase("insert")){
			str = "增加";
		}else if(kind.equalsIgnoreCase("update")){
			str = "更新";
		}else if(kind.equalsIgnoreCase("search")){
			str = "查询";
		}else{
			str = "删除";
		}		
		return str;
	}
	
	
	/**
	 * 清除调用者定义的表单
	 */
	public void clear(){
		
	} 
	
	/**
	 * The formula entry's init value holds conditions separated by ";", and blank parts are
	 * skipped. Each condition is evaluated with field values substituted; when it is false, the
	 * same condition is rendered with labels for the error message. An evaluation exception adds
	 * its message as the action error.
	 */
	protected void formulavalidate(Map nameMap, Map valueMap,FormActive formula){
		String formulavalid = formula.getInitValue();
		String[] fmvldList = formulavalid.split(";");
		for(int i=0;i<fmvldList.length;i++){
			if(!fmvldList[i].trim().equals("")){
				try{
					valueMap = CalcUtil.valueMapFilter(valueMap);
					String formulaValue = CalcUtil.formulaAnalyse(fmvldList[i],valueMap);
					if(!CalcUtil.calculate(formulaValue)){
						String msg = CalcUtil.formulaAnalyse(fmvldList[i],nameMap);
						this.addActionError("校验条件:["+msg+"]不满足!");
					}
				}
				catch(Exception e){
					e.printStackTrace();
					this.addActionError(e.getMessage());
				} 
			}
		}
		return ;
	}
	private boolean formulavalidateNoMessage(Map nameMap, Map valueMap,FormActive formula){
		// Stops at the first failing condition; returns true only when every non-blank condition
		// evaluates to true.
		boolean flag = true;
		String formulavalid = formula.getInitValue();
		String[] fmvldList = formulavalid.split(";");
		for(int i=0;i<fmvldList.length;i++){
			if(!fmvldList[i].trim().equals("")){
				try{
					valueMap = CalcUtil.valueMapFilter(valueMap);
					String formulaValue = CalcUtil.formulaAnalyse(fmvldList[i],valueMap);
					if(!CalcUtil.calculate(formulaValue)){
						CalcUtil.formulaAnalyse(fmvldList[i],nameMap);
						return false;
					}
				}
				catch(Exception e){
					// A condition that cannot be evaluated fails, as in formulavalidate.
					e.printStackTrace();
					return false;
				} 
			}
		}
		return flag;
	}
	
	/**
	 * 客户查询条件输入处理函数
	 * @param formId
	 * @return
	 */
	protected FormData getFormDataAndValue(String formId){
		//11.创建页面显示对象布局对象，中包含的是UI组件对应数据库表中的值
		FormData formData = formService.getFormData(formId); 	
		//22.给页面显示对象布局对象赋值：值来自于传过来的数据
		formData = this.getFormValue(formData);	
		return formData;
	}
	/**
	 * 信息录入页面处理函数
	 * @param formId
	 * @return
	 */
	protected FormData getFormData(String formId){
		//11.创建页面显示对象布局对象，中包含的是UI组件对应数据库表中的值
		FormData formData = formService.getFormData(formId); 			
		return formData;
	}
	
	/**
	 * Renames the given form's fields in place with the next row number: with two rows already in
	 * the list, "amt" becomes "amt#3" before the form is appended. A null list is replaced by a
	 * new one.
	 */
	protected FormDataList addFormDataList(FormData form,FormDataList formDataList){	// 添加一行
		if(formDataList == null){
			formDataList = new FormDataList();
		}
		// 添加行数
		int num = formDataList.size();	
		
		// 给使用的字段名增加扩展
		FormActive[] tmps = form.getFormActives();
		
		// 把布局对象字段名字修改
		List formActiveList = new ArrayList();
		for(int i=0;i<tmps.length;i++){
			tmps[i].setFieldName(tmps[i].getFieldName()+"#"+(num+1));
			formActiveList.add(tmps[i]);
		}
		form.setFormActives((FormActive[])formActiveList.toArray(new FormActive[formActiveList.size()]));
		formDataList.add(form);	
		return formDataList;
	}
	
	protected FormDataList getFormDataListValue(String formId){	// 生成表单
		FormDataList formDataList = new FormDataList();
		// max grows by one for each row found, so rows 1, 2, 3... are read until the first row
		// that returns null. With parameters "amt#1" and "amt#2", rows 1 and 2 are collected and
		// row 3 ends the loop.
		for(int cur = 0,max = 1; cur < max; cur++){
			// The layout is fetched again for each row because its entries are renamed and filled
			// in place.
			FormData form = formService.getFormData(formId); // 创建页面显示对象布局对象，中包含的是UI组件对应数据库表中的值
			FormActive[] tmps = form.getFormActives();	// 把布局对象字段名字修改	
			List formActiveList = new ArrayList();
			for(int i=0;i<tmps.length;i++){
				tmps[i].setFieldName(tmps[i].getFieldName()+"#"+(cur+1));
				formActiveList.add(tmps[i]);
			}
			form.setFormActives((FormActive[])formActiveList.toArray(new FormActive[formActiveList.size()]));	
			// Null here is the end-of-rows signal. It comes from the first non-list field whose
			// "name#n" parameter is missing, or from a row with no request value at all.
			form = this.getRowFormValue(form); // 取出该行的录入值，没有数据时返回null
			
			if(form != null){	// 含有数据
				max++;
				
				FormActive[] retmps = form.getFormActives();	 // 把布局对象字段名字修改	
				List reformActiveList = new ArrayList();
				for(int i=0;i<retmps.length;i++){
					// The "#n" suffix is cut off again, so the collected rows carry the plain
					// field names that setObjValue and getObjValue expect.
					retmps[i].setFieldName(retmps[i].getFieldName().substring(0, retmps[i].getFieldName().indexOf("#")));
					reformActiveList.add(retmps[i]);
				}
				form.setFormActives((FormActive[])reformActiveList.toArray(new FormActive[reformActiveList.size()]));	
				formDataList.add(form);		
			}
		}
		return formDataList;
	}
	
	/**
	 * 多行表单中一行的录入值，该行没有录入值时返回null
	 * @param formData
	 * @return
	 */
	private FormData getRowFormValue(FormData formData){
		
		// Same reading as getFormValue, but on a row whose field names carry "#n". A missing
		// parameter means there is no such row, not a fallback to the layout value.
		FormActive[] fas = formData.getFormActives();
		
		if(fas == null || fas.length <= 0){
			return null;
		}
		
		//得到ActionContext
		ActionContext ctx = ActionContext.getActionContext();
		boolean hasValue = false; // 该行是否有录入值
		
		//把录入的值存入FormActive的value属性中
		for(int i = 0 ;i < fas.length;i++){
			
			String value = "";//value值
			
			String fieldName = fas[i].getFieldName();// 字段名
			
			if(fieldName != null && !fieldName.equalsIgnoreCase("")){
				fieldName =fieldName.trim();// 去掉字段名两端空白字符
				
				// 调用不同的方法获得录入的值
				switch(fas[i].getFieldType()){
					//对于checkbox,listbox,multibox三种类型的录入域，要特殊处理
					case 3 :
					case 31 :
					case 32 :
						ParameterMap pm = ctx.getParameterMap();
						String[] values = pm.getValues(fieldName);
						
						 //取出所有选择的项目
						if(values != null){
							// A list field counts as having a value as soon as its parameter is
							// present, even when it is the only field of the row that was sent.
							hasValue = true;
							for(int k=0;k<values.length;k++){
								value += values[k] + "|";
							}
						}			
						break;
					//对于checkbox,listbox,multibox三种类型以外的录入域的类型都一样
					default :
						try{
							if(isFormulaField(fieldName)){
								value=fas[i].getInitValue();
							}else{
								value = ctx.getParameterMap().get(fieldName).toString();
								hasValue = true;
							}
						}catch(Exception ex){
							return null;
						}
						
						int dataType = formData.getFormActives()[i].getDataType();
						switch(dataType){
							case 12 :
								// 金额数字去掉千分位逗号
								value = value.replaceAll(",","");
								break;
							default:
								break;
						}				
						break;
				}
			}
			formData.getFormActives()[i].setInitValue(value);
		}
		// A row without any request value (only multi-valued or formula fields, none sent) is
		// absent too.
		return hasValue ? formData : null;
	}
	
	/**
	 *  把行号大于lineNum的布局组件行号减一
	 * @param form
	 * @param lineNum 行号
	 * @return
	 */
	protected FormData deleteRowByLineNum(FormData form,int lineNum){	
		// Entries whose row is greater than lineNum move up by one: with lineNum 2, rows 1, 2, 3,
		// 4 become 1, 2, 2, 3. The entries on lineNum itself stay in the array.
		List formActiveList = new ArrayList();
		
		FormActive[] tmps = form.getFormActives();
		for(int i=0;i<tmps.length;i++){
			formActiveList.add(tmps[i]);
		}
		
		FormActive temp = null;
		for(int i=0;i<formActiveList.size();i++){
			temp = (FormActive)formActiveList.get(i);
			if(temp.getRow() > lineNum){
				temp.setRow(temp.getRow()-1);
			}
		}
		form.setFormActives((FormActive[])formActiveList.toArray(new FormActive[formActiveList.size()]));
		
		return form;
	}
	
}
