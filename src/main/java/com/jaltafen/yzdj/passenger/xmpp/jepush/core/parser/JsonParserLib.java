/*
 * Converts beans to and from JSON text by reflection over each class's own declared fields, with
 * accessor names built by methodName. beanToJson and listToJson read values through public getters
 * and build the text by hand, quoting every value as a JSON string and leaving out null and some
 * zero values. fromJson and jsonToList parse with org.json, read each field's key as a string and
 * convert it before calling the setter on the object passed in. Fields of unhandled types are left
 * out, but every declared field still needs its accessor.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserLib {
	/**
	 * Wraps one bean as a one-element array, e.g. name "a\"b" and int age 0 give
	 * [{"name":"a\"b"}]; a bean with no written fields gives "[]".
	 */
	public static String beanToJson(Object obj) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, SecurityException,
			NoSuchMethodException {
			StringBuffer sb = new StringBuffer();
			// Holds finished "name":"value" fragments so that commas can be placed only between
			// them when joining.
			List<Object> beanList = new ArrayList<Object>();
			//判断bean的属性是否有值，如果有包含值的属性，在json中显示，否则不在json中显示
			sb.append("[");
			sb.append("{");
			// getDeclaredFields covers this class's own fields only, static ones included; each
			// needs a public no-argument getter, or getMethod throws NoSuchMethodException out of
			// this method.
			Field[] fids = obj.getClass().getDeclaredFields();
			for (int i = 0; i < fids.length; i++) {
				Method m = obj.getClass().getMethod(methodName("get", fids[i].getName()));
				// Types are matched by their string form: classes print as "class
				// java.lang.String", primitives as bare names such as "int". A non-generic field
				// therefore matches at most one branch, and types such as char, byte or
				// collections match none and are left out.
				if(fids[i].getGenericType().toString().equals("class java.lang.String") && m.invoke(obj) !=null){
					// Only String values go through escape; field names and all other values are
					// written unchanged, and even numbers and booleans end up inside quotes.
					String beanString = "\""+fids[i].getName()+"\":\""+escape(m.invoke(obj))+"\"";
					beanList.add(beanString);
				}
				if(fids[i].getGenericType().toString().equals("class java.lang.Integer") && m.invoke(obj) !=null){
					int beanInt = (Integer)m.invoke(obj);
					// A zero Integer, int, Double, double, Float or float is left out as if null;
					// Short, Long, Byte, short, long and boolean values are written even when they
					// are zero or false.
					if(beanInt != 0){
						String beanString ="\""+fids[i].getName()+"\":\""+beanInt+"\"";
						beanList.add(beanString);
					}
				}
				if(fids[i].getGenericType().toString().equals("class java.lang.Double")){
					Double beanDouble = 0D;
					if(m.invoke(obj) !=null){
						beanDouble = (Double)m.invoke(obj);
						if(beanDouble != 0){
							beanDouble = (Double)m.invoke(obj);
							String beanString ="\""+fids[i].getName()+"\":\""+beanDouble+"\"";
							beanList.add(beanString);
						}
					}
				}
				if(fids[i].getGenericType().toString().equals("class java.lang.Float")){
					Float beanFloat = 0F;
					if(m.invoke(obj) !=null){
						beanFloat = (Float)m.invoke(obj);
						if(beanFloat != 0){
							beanFloat = (Float)m.invoke(obj);
							String beanString ="\""+fids[i].getName()+"\":\""+beanFloat+"\"";
							beanList.add(beanString);
						}
					}
				}
				if(fids[i].getGenericType().toString().equals("class java.lang.Boolean") && m.invoke(obj) !=null){
					boolean beanBoolean = (Boolean)m.invoke(obj);
					String beanString ="\""+fids[i].getName()+"\":\""+beanBoolean+"\"";
					beanList.add(beanString);
				}
				// The Date is written with Date.toString, not as a number of milliseconds.
				if(fids[i].getGenericType().toString().equals("class java.util.Date") && m.invoke(obj) !=null){
					Date beanDate=(Date)m.invoke(obj);
					String beanString = "\""+fids[i].getName()+"\":\""+beanDate+"\"";
					beanList.add(beanString);
				}
				
				if(fids[i].getGenericType().toString().equals("class java.lang.Short") && m.invoke(obj) !=null){
					short beanshort=(Short)m.invoke(obj);
					String beanString = "\""+fids[i].getName()+"\":\""+beanshort+"\"";
					beanList.add(beanString);
				}
				if(fids[i].getGenericType().toString().equals("class java.lang.Long") && m.invoke(obj) !=null){
					long beanlong=(Long)m.invoke(obj);
					String beanString = "\""+fids[i].getName()+"\":\""+beanlong+"\"";
					beanList.add(beanString);
				}
				if(fids[i].getGenericType().toString().equals("class java.lang.Byte") && m.invoke(obj) !=null){
					byte beanbyte=(Byte)m.invoke(obj);
					String beanString = "\""+fids[i].getName()+"\":\""+beanbyte+"\"";
					beanList.add(beanString);
				}
				
				// A primitive getter's result comes back boxed from invoke, so this null test
				// always passes and the cast unboxes it.
				if(fids[i].getType().toString().equals("int") && m.invoke(obj)!=null){
					int beanInt = (Integer)m.invoke(obj);
					if(beanInt != 0){
						String beanString ="\""+fids[i].getName()+"\":\""+beanInt+"\"";
						beanList.add(beanString);
					}
				}
				if(fids[i].getType().toString().equals("double")){
					Double beanDouble = 0D;
					if(m.invoke(obj) !=null){
						beanDouble = (Double)m.invoke(obj);
						if(beanDouble != 0){
							beanDouble = (Double)m.invoke(obj);
							String beanString ="\""+fids[i].getName()+"\":\""+beanDouble+"\"";
							beanList.add(beanString);
						}
					}
				}
				
				if(fids[i].getType().toString().equals("short") && m.invoke(obj) !=null){
					short beanshort=(Short)m.invoke(obj);
					String beanString = "\""+fids[i].getName()+"\":\""+beanshort+"\"";
					beanList.add(beanString);
				}
				if(fids[i].getType().toString().equals("boolean") && m.invoke(obj) !=null){
					boolean beanBoolean = (Boolean)m.invoke(obj);
					String beanString ="\""+fids[i].getName()+"\":\""+beanBoolean+"\"";
					beanList.add(beanString);
				}
				if(fids[i].getType().toString().equals("long") && m.invoke(obj) !=null){
					long beanLong = (Long)m.invoke(obj);
					String beanString = "\""+fids[i].getName()+"\":\""+beanLong+"\"";
					beanList.add(beanString);
				}
				
				// For a primitive field, getGenericType prints the same bare name as getType, so
				// this matches float fields.
				if(fids[i].getGenericType().toString().equals("float")){
					Float beanFloat = 0F;
					if(m.invoke(obj) !=null){
						beanFloat = (Float)m.invoke(obj);
						if(beanFloat != 0){
							beanFloat = (Float)m.invoke(obj);
							String beanString ="\""+fids[i].getName()+"\":\""+beanFloat+"\"";
							beanList.add(beanString);
						}
					}
				}
			}
			// Prints the entry count to standard output on every call.
			System.out.println("list.size()="+beanList.size());
			for (int i = 0; i < beanList.size(); i++) {
				sb.append(beanList.get(i));
				if(i<beanList.size()-1){
					sb.append(",");
				}
			}
			sb.append("}");
			sb.append("]");
			// With no entries the text is "[{}]", and removing "{}" leaves "[]"; when entries
			// exist, a "{}" inside a string value is kept.
			return beanList.size()>0?sb.toString():sb.toString().replace("{}", "");
	}
	

	/**
	 * A String value as it goes between the quotes of a JSON string: quote, backslash and control
	 * characters escaped.
	 */
	private static String escape(Object value) {
		StringBuffer sb = new StringBuffer();
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取set或者get方法名
	 */
	public static String methodName(String method, String fildeName) {
		// "get" with "userName" gives "getUserName"; any other first argument gives a setter name.
		// An empty field name makes substring(0, 1) throw StringIndexOutOfBoundsException.
		StringBuffer sb = new StringBuffer();
		if (method.equals("get")) {
			sb.append("get");
			sb.append(fildeName.substring(0, 1).toUpperCase());
			sb.append(fildeName.substring(1));
		} else {
			sb.append("set");
			sb.append(fildeName.substring(0, 1).toUpperCase());
			sb.append(fildeName.substring(1));
		}

		return sb.toString();
	}
	

	/**
	 * Writes each bean as one object in a single array with the same field rules as beanToJson,
	 * except that there are no Float or float branches, so those fields are left out. Example:
	 * beans with x=1, with nothing, and with y=2 give [{"x":"1"},{"y":"2"}].
	 */
	public static String listToJson(List<Object> beans)throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, SecurityException,
			NoSuchMethodException {

			StringBuffer sb = new StringBuffer();
			List<Object> beanList = new ArrayList<Object>();
			//判断bean的属性是否有值，如果有包含值的属性，在json中显示，否则不在json中显示
			sb.append("[");// [{a:'',b:'',c:'',d:''},{}]
			for (int j = 0; j < beans.size(); j++) {
				// Cleared per bean so that one bean's entries never carry into the next object.
				beanList.clear();
				Object obj = beans.get(j);
				// The opening brace is written first and taken back below if the bean turns out to
				// have no entries.
				sb.append("{");
				Field[] fids = obj.getClass().getDeclaredFields();
				for (int i = 0; i < fids.length; i++) {
					// Missing public getters throw NoSuchMethodException out of the method, and
					// the partly built text is lost.
					Method m = obj.getClass().getMethod(methodName("get", fids[i].getName()));
					if(fids[i].getGenericType().toString().equals("class java.lang.String") && m.invoke(obj) !=null){
						String beanString = "\""+fids[i].getName()+"\":\""+escape(m.invoke(obj))+"\"";
						beanList.add(beanString);
					}
					if(fids[i].getGenericType().toString().equals("class java.lang.Integer") && m.invoke(obj) !=null){
						int beanInt = (Integer)m.invoke(obj);
						if(beanInt != 0){
							String beanString ="\""+fids[i].getName()+"\":\""+beanInt+"\"";
							beanList.add(beanString);
						}
					}
					if(fids[i].getGenericType().toString().equals("class java.lang.Double")){
						Double beanDouble = 0D;
						if(m.invoke(obj) !=null){
							beanDouble = (Double)m.invoke(obj);
							if(beanDouble != 0){
								beanDouble = (Double)m.invoke(obj);
								String beanString ="\""+fids[i].getName()+"\":\""+beanDouble+"\"";
								beanList.add(beanString);
							}
						}
						
					}
					if(fids[i].getGenericType().toString().equals("class java.lang.Boolean") && m.invoke(obj) !=null){
						boolean beanBoolean = (Boolean)m.invoke(obj);
						String beanString ="\""+fids[i].getName()+"\":\""+beanBoolean+"\"";
						beanList.add(beanString);
					}
					if(fids[i].getGenericType().toString().equals("class java.util.Date") && m.invoke(obj) !=null){
						Date beanDate=(Date)m.invoke(obj);
						String beanString = "\""+fids[i].getName()+"\":\""+beanDate+"\"";
						beanList.add(beanString);
					}
					
					if(fids[i].getGenericType().toString().equals("class java.lang.Short") && m.invoke(obj) !=null){
						short beanshort=(Short)m.invoke(obj);
						String beanString = "\""+fids[i].getName()+"\":\""+beanshort+"\"";
						beanList.add(beanString);
					}
					if(fids[i].getGenericType().toString().equals("class java.lang.Long") && m.invoke(obj) !=null){
						long beanlong=(Long)m.invoke(obj);
						String beanString = "\""+fids[i].getName()+"\":\""+beanlong+"\"";
						beanList.add(beanString);
					}
					if(fids[i].getGenericType().toString().equals("class java.lang.Byte") && m.invoke(obj) !=null){
						byte beanbyte=(Byte)m.invoke(obj);
						String beanString = "\""+fids[i].getName()+"\":\""+beanbyte+"\"";
						beanList.add(beanString);
					}
					
					
					if(fids[i].getType().toString().equals("int") && m.invoke(obj)!=null){
						int beanInt = (Integer)m.invoke(obj);
						if(beanInt != 0){
							String beanString ="\""+fids[i].getName()+"\":\""+beanInt+"\"";
							beanList.add(beanString);
						}
					}
					if(fids[i].getType().toString().equals("double")){
						Double beanDouble = 0D;
						if(m.invoke(obj) !=null){
							beanDouble = (Double)m.invoke(obj);
							if(beanDouble != 0){
								beanDouble = (Double)m.invoke(obj);
								String beanString ="\""+fids[i].getName()+"\":\""+beanDouble+"\"";
								beanList.add(beanString);
							}
						}
					}
					
					if(fids[i].getType().toString().equals("short") && m.invoke(obj) !=null){
						short beanshort=(Short)m.invoke(obj);
						String beanString = "\""+fids[i].getName()+"\":\""+beanshort+"\"";
						beanList.add(beanString);
					}
					if(fids[i].getType().toString().equals("boolean") && m.invoke(obj) !=null){
						boolean beanBoolean = (Boolean)m.invoke(obj);
						String beanString ="\""+fids[i].getName()+"\":\""+beanBoolean+"\"";
						beanList.add(beanString);
					}
					if(fids[i].getType().toString().equals("long") && m.invoke(obj) !=null){
						long beanLong = (Long)m.invoke(obj);
						String beanString = "\""+fids[i].getName()+"\":\""+beanLong+"\"";
						beanList.add(beanString);
					}
				}
				if(beanList.size()>=1){
					for (int i = 0; i < beanList.size(); i++) {
						sb.append(beanList.get(i));
						if(i<beanList.size()-1){
							sb.append(",");
						}
					}
					sb.append("}").toString();
				} else if(beanList.size()<=2){
					// A bean with no entries is dropped with the comma before it; the first one has none
					sb.delete(sb.charAt(sb.length()-2)==','?sb.length()-2:sb.length()-1, sb.length());
				}
				// No comma after the last bean, nor after "[" when the beans so far had no entries.
				if(j==beans.size()-1 || sb.charAt(sb.length()-1)=='['){
					continue;
				}
				sb.append(",");
			}
			if(beans.size()>0){
				sb.append("]");
			} else {
				// An empty list gives "[]", as beanToJson does for a bean with no entries.
				sb.append("]");
			}
			

			return sb.toString();
	}
	
	/**
	 * Fills o in place from the first object of a JSON array and returns it. Any exception is
	 * printed and ends the field loop, so fields already set keep their new values and the object
	 * is returned partly filled.
	 */
	public static Object fromJson(Object o,String jsonStr){
		Object obj=o;
		try{
		Field[] fids = obj.getClass().getDeclaredFields();
		// Text beginning "[[]" or ending "[]]" returns the object untouched before any parsing.
		if(jsonStr.startsWith("[[]") || jsonStr.endsWith("[]]")){
			return obj;
		}
		JSONArray je=new JSONArray(jsonStr);
		JSONObject jo = null;
		// Only element 0 is read; an empty array makes getJSONObject throw, which the outer catch
		// turns into returning o unchanged.
		jo = je.getJSONObject(0);
		Method method = null;
		String methodName = "";
		for (Field field : fids) {
				methodName = methodName("set", field.getName());
				// The setter must be declared in the object's own class with exactly the field's
				// type; without one, NoSuchMethodException ends the loop through the outer catch.
				method = obj.getClass().getDeclaredMethod(methodName,
						field.getType());
				String strtempo=null;
				if(field.getGenericType().toString().equals("class java.lang.String")){
					try {
						// beanToJson writes every value as a JSON string, which is the form these
						// getString calls read back.
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						// A missing key does not skip the field: strtempo is left non-null, so a
						// String field is still set, while a numeric parse of it fails and ends
						// the loop through the outer catch.
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, strtempo);
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Integer")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Integer.parseInt(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Double")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Double.parseDouble(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Boolean")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						// parseBoolean gives true only for "true" in any letter case, so a missing
						// key or any other text sets false.
						method.invoke(obj, Boolean.parseBoolean(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.util.Date")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						// Date.parse throws IllegalArgumentException on text it cannot read; the
						// outer catch handles it and stops the loop.
						method.invoke(obj, new Date(Date.parse(strtempo)));
					}
				}
				
				if(field.getGenericType().toString().equals("class java.lang.Short")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Short.parseShort(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Long")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Long.parseLong(strtempo));
					}
				}
				if(field.getType().toString().equals("int")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						// Only int fields have their own catch, so a bad int value prints a trace
						// and the loop goes on to the next field.
						try {
							method.invoke(obj, Integer.parseInt(strtempo));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(field.getType().toString().equals("float")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Float.parseFloat(strtempo));
					}
				}
				if(field.getType().toString().equals("double")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Double.parseDouble(strtempo));
					}
				}
				if(field.getType().toString().equals("short")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Short.parseShort(strtempo));
					}
				}
				if(field.getType().toString().equals("boolean")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Boolean.parseBoolean(strtempo));
					}
				}
				if(field.getType().toString().equals("long")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo="";
					}
					if (strtempo != null) {
						method.invoke(obj, Long.parseLong(strtempo));
					}
				}
			}
		}catch(Exception e){
			// No exception leaves fromJson; a null o or jsonStr also lands here, and a null o is
			// returned as null.
			e.printStackTrace();
		}
		
		return obj;
	}

	/**
	 * Reads every object of a JSON array into the single object o and returns a list holding it.
	 * Unlike fromJson it does not catch parse or reflection failures, so they reach the caller.
	 */
	public static List jsonToList(Object o,String jsonStr)throws Exception{
		Field[] fids = o.getClass().getDeclaredFields();
		List objList=new ArrayList();
		// Text beginning "[[]" or ending "[]]" gives an empty list, while "[]" itself gives a list
		// holding o unchanged, because the loop below never runs.
		if(jsonStr.startsWith("[[]") || jsonStr.endsWith("[]]")){
			return objList;
		}
		// Text that is not an array, or an element that is not an object, throws JSONException out
		// of the method.
		JSONArray je=new JSONArray(jsonStr);
		JSONObject jo = null;
		// Later elements overwrite earlier ones: [{"a":"1"},{"a":"2","b":"x"}] leaves a as 2 and b
		// as x.
		for (int i = 0; i < je.length(); i++) {
			jo = je.getJSONObject(i);
			Method method = null;
			String methodName = "";
			
			for (Field field : fids) {
				methodName = methodName("set", field.getName());
				// A field without a setter of its exact type throws NoSuchMethodException straight
				// to the caller.
				method = o.getClass().getDeclaredMethod(methodName,
						field.getType());
				String strtempo=null;
				if(field.getGenericType().toString().equals("class java.lang.String")){
					try {
						// The setter call sits inside the try, so a missing key skips the field
						// and keeps its current value rather than setting it as fromJson does.
						strtempo=jo.getString(field.getName());
						if (strtempo != null) {
							method.invoke(o, strtempo);
						}
					} catch (JSONException e) {
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Integer")){
					try {
						strtempo=jo.getString(field.getName());
						if (strtempo != null) {
							// A value that is not an integer throws NumberFormatException, which
							// the catch for JSONException does not handle, so it reaches the
							// caller.
							method.invoke(o, Integer.parseInt(strtempo));
						}
					} catch (JSONException e) {
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Double")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						// Null marks a missing key, so the check below skips the setter and the
						// field keeps its value.
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Double.parseDouble(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Boolean")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Boolean.parseBoolean(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.util.Date")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						// An unreadable date makes Date.parse throw IllegalArgumentException out
						// of the method.
						method.invoke(o, new Date(Date.parse(strtempo)));
					}
				}
				
				if(field.getGenericType().toString().equals("class java.lang.Short")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Short.parseShort(strtempo));
					}
				}
				if(field.getGenericType().toString().equals("class java.lang.Long")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Long.parseLong(strtempo));
					}
				}
				if(field.getType().toString().equals("int")){
					try {
						strtempo=jo.getString(field.getName());
						if (strtempo != null) {
							method.invoke(o, Integer.parseInt(strtempo));
						}
					} catch (JSONException e) {
					}
				}
				if(field.getType().toString().equals("float")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Float.parseFloat(strtempo));
					}
				}
				if(field.getType().toString().equals("double")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Double.parseDouble(strtempo));
					}
				}
				if(field.getType().toString().equals("short")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Short.parseShort(strtempo));
					}
				}
				if(field.getType().toString().equals("boolean")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						// Any text other than "true", in any letter case, sets false.
						method.invoke(o, Boolean.parseBoolean(strtempo));
					}
				}
				if(field.getType().toString().equals("long")){
					try {
						strtempo=jo.getString(field.getName());
					} catch (JSONException e) {
						strtempo=null;
					}
					if (strtempo != null) {
						method.invoke(o, Long.parseLong(strtempo));
					}
				}
			}
		}
		// the same object is filled by every array element and added once
		objList.add(o);
		return objList;
	}
}
