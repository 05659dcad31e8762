/*
 * Builds a map of an object's field values by reflection, calling the matching get method for each
 * field declared on the runtime class; inherited fields are left out.
 */
package com.belvefen.bjce.phone.po.abs;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Entry {
	public Map<String,Object> toMap() {
		Map<String,Object> map=new HashMap<String, Object>();
		Field[] fields=this.getClass().getDeclaredFields();
		for(Field field:fields){
			String key=getValueMethod(field.getName());
			Object o=null;
			try {
				o=this.getClass().getDeclaredMethod("get"+key, null).invoke(this, null);
			} catch (Exception e) {
				// A missing or throwing getter is only logged, so its key still appears with a
				// null value.
				e.printStackTrace();
			} 
			
			map.put(key, o);
		}
		return map;
	}
	
	/**
	 * Upper-cases just the first letter, e.g. "courseId" gives "CourseId", used as both map key
	 * and getter suffix; null or empty yields an empty string.
	 */
	private static String getValueMethod(String fieldName) {
        String methodName = "";
        if(null!=fieldName&&fieldName.length()>0)
        {
                StringBuffer str = new StringBuffer(fieldName);
                methodName = "" + Character.toUpperCase(str.charAt(0));
                str.replace(0, 1, methodName);
                methodName = str.toString();
        }
        return methodName;
	}
}
