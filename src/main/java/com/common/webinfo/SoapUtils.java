/*
 * Turns the getter values of an object into the parameters of one SOAP request, sends it with
 * ksoap2 and returns a string taken from the response. getInstance must run first: it overwrites
 * the static endpoint, namespace, envelope version, .NET flag and method, then builds an instance
 * whose METHOD captures that method. getSoapXML reads the other statics at call time, so a later
 * getInstance changes them for every instance, while each instance keeps its own METHOD.
 */
package com.common.webinfo;

import com.common.webinfo.decode.CharsetEncode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @description 按对象字段组装SOAP请求，调用服务并返回结果
 */
public class SoapUtils extends IAppService{
	private static SoapUtils soap;
	
	SoapObject request = null;
	/**
	 * Copied from the static method at construction, after getInstance has assigned it.
	 */
	private String METHOD = method;
	private String WEBMETHOD = "";//.net服务器
	/**
	 * Result kept on the instance; it is replaced only when a response arrives.
	 */
	private String values="";
	private SoapUtils() { }
	/**
	 * The statics are assigned before construction so that the METHOD initializer sees the new
	 * method name; synchronized keeps two callers' settings from interleaving.
	 */
	public static synchronized SoapUtils getInstance(String path,String namespace,String method, int version,boolean isNet){
		AppNamSpace = namespace;
		AppServiceURL = path;//服务器地址不能错
		IAppService.version= version;
		IAppService.isNet = isNet;
		IAppService.method = method;//网络请求方法
		return soap = new SoapUtils();
	}
	@Override
	public String getSoapXML(Object obj) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(version);
		HttpTransportSE ht = new HttpTransportSE(AppServiceURL);
		
		request = new SoapObject(AppNamSpace,METHOD);
		//通过getter读取每个字段，按字段类型加入请求参数
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			// Each field needs a public no-argument getter named by CharsetEncode.methodName from
			// "get" and the field name, or getMethod throws NoSuchMethodException.
			Method m = obj.getClass().getMethod(CharsetEncode.methodName("get",field.getName()));
			// Wrapper and Date fields are recognised by the string form of their generic type and
			// are skipped when the getter returns null.
			if(field.getGenericType().toString().equals("class java.lang.String")){
				if (m.invoke(obj)!=null){
					String value = (String) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else if(field.getGenericType().toString().equals("class java.lang.Integer")){
				if (m.invoke(obj)!=null){
					Integer value = (Integer) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else if(field.getGenericType().toString().equals("class java.lang.Double")){
				if (m.invoke(obj)!=null){
					Double value = (Double) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else if(field.getGenericType().toString().equals("class java.lang.Boolean")){
				if (m.invoke(obj)!=null){
					Boolean value = (Boolean) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else if(field.getGenericType().toString().equals("class java.util.Date")){
				if (m.invoke(obj)!=null){
					Date value = (Date) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else if(field.getGenericType().toString().equals("class java.lang.Short")){
				if (m.invoke(obj)!=null){
					Short value = (Short) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else if(field.getGenericType().toString().equals("class java.lang.Long")){
				if (m.invoke(obj)!=null){
					Long value = (Long) m.invoke(obj);
					request.addProperty(field.getName(), value);
				}
			}else{
				// Primitive fields are matched by type name; invoke boxes their values, so the
				// null test always passes and zero or false are still sent.
				if (field.getType().toString().equals("int")){
					if (m.invoke(obj)!=null){
						Integer value = (Integer) m.invoke(obj);
						request.addProperty(field.getName(), value);
					}
				}
				else if (field.getType().toString().equals("double")){
					if (m.invoke(obj)!=null){
						Double value = (Double) m.invoke(obj);
						request.addProperty(field.getName(), value);
					}
				}
				else if (field.getType().toString().equals("short")){
					if (m.invoke(obj)!=null){
						Short value = (Short) m.invoke(obj);
						request.addProperty(field.getName(), value);
					}
				}
				else if (field.getType().toString().equals("boolean")){
					if (m.invoke(obj)!=null){
						Boolean value = (Boolean) m.invoke(obj);
						request.addProperty(field.getName(), value);
					}
				}
				else if (field.getType().toString().equals("long")){
					if (m.invoke(obj)!=null){
						Long value = (Long) m.invoke(obj);
						request.addProperty(field.getName(), value);
					}
				}else{
					if(field.getType().toString().equals("int")){
						if (m.invoke(obj)!=null){
							Integer value = (Integer) m.invoke(obj);
							request.addProperty(field.getName(), value);
						}						
					}
					if(field.getType().toString().equals("float")){
						if (m.invoke(obj)!=null){
							Float value = (Float) m.invoke(obj);
							request.addProperty(field.getName(), value);
						}						
					}
					if(field.getType().toString().equals("double")){
						if (m.invoke(obj)!=null){
							Double value = (Double) m.invoke(obj);
							request.addProperty(field.getName(), value);
						}						
					}if(field.getType().toString().equals("short")){
						if (m.invoke(obj)!=null){
							Short value = (Short) m.invoke(obj);
							request.addProperty(field.getName(), value);
						}						
					}if(field.getType().toString().equals("boolean")){
						if (m.invoke(obj)!=null){
							Boolean value = (Boolean) m.invoke(obj);
							request.addProperty(field.getName(), value);
						}						
					}
					// Arrays are matched by simple name; only int[] adds properties, and fields of
					// any type not matched in these branches add none.
					if(field.getType().getSimpleName().equals("int[]")){
						if (m.invoke(obj)!=null){
							int[] value = (int[])m.invoke(obj);
							addArrayItems(value, request, field.getName());
						}						
					}	
					if(field.getType().getSimpleName().equals("double[]")){
						
					}
					if(field.getType().getSimpleName().equals("String[]")){
						
					}
					if(field.getType().getSimpleName().equals("long[]")){
						
					}
					if(field.getType().getSimpleName().equals("float[]")){
						
					}
				}
			}
		}
		envelope.bodyOut = request;
		// Plain SOAP server: dotNet is off and no SOAPAction is sent.
		if(!isNet){
			envelope.dotNet = false;
			WEBMETHOD =METHOD;//不是.Net服务器
			envelope.encodingStyle="UTF-8";
			ht.call(null, envelope);
			ht.debug = true;
			if(envelope.getResponse()!=null){
		    	SoapObject result = (SoapObject)envelope.bodyIn;
		    	int count = result.getPropertyCount();
		    	// Each property overwrites values, so for a response with properties a and b the
		    	// method returns b's string form.
		    	for(int i = 0;i < count;i++){
		    		   PropertyInfo propertyInfo = new PropertyInfo();
		    		   result.getPropertyInfo(i, propertyInfo);
		    		   values= result.getProperty(i).toString();//重新赋值
		    	}	
			}
		}else{
			// For a .NET server the SOAPAction is namespace plus method, e.g. N/ and UserLogin
			// give N/UserLogin.
			envelope.dotNet = true;
			WEBMETHOD = AppNamSpace+METHOD;//是.Net服务器
			envelope.encodingStyle="UTF-8";
			ht.call(WEBMETHOD,envelope);
			ht.debug = true;
			if(envelope.getResponse()!=null){
		    	SoapObject result = (SoapObject)envelope.bodyIn;
		    	int count = result.getPropertyCount();
		    	for(int i = 0;i < count;i++){
		    		   PropertyInfo propertyInfo = new PropertyInfo();
		    		   result.getPropertyInfo(i, propertyInfo);
		    		   values= result.getProperty(i).toString();//重新赋值
		    	}
			}			
		}
		// When getResponse() was null, this is whatever an earlier call on this instance left.
		return values;		
	}
	 /**
	  * Adds one property per element under the same name; for ids = {3, 5} the request gets ids=3
	  * and ids=5. Non-array input adds nothing.
	  */
	 private static void addArrayItems(Object obj,SoapObject request,String filedsName)
	 throws Exception{
		 Class<?> type = obj.getClass();
		 if(type.isArray()) {
		 	int len = Array.getLength(obj);
		 	for(int i=0; i<len; i++) {
		 		request.addProperty(filedsName, Array.get(obj, i));
		 	}
		 	return;
		 }
	}
}
