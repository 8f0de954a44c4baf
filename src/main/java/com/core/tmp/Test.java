/*
 * Passes a fixed local form folder, field name calTxDate and length 12 to
 * FormChangeMaxlenthUtil.dochange.
 */
package com.core.tmp;

public class Test {

	public static void main(String[] args) throws Exception {
		//表单文件路径
		String formFilepath="D:/test/data/form/";
		
		String fieldName="calTxDate";
		int maxLength=12;
		
		FormChangeMaxlenthUtil fc=new FormChangeMaxlenthUtil();
		fc.dochange(formFilepath,fieldName,maxLength);
	}

}
