/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as text. methodRequest
 * sends one encoded param string by GET or POST, sendRequestPostFromHttpClient posts form fields,
 * and sendRequestGetFromHttpClient posts fields carried in the query string. getJSONObject turns a
 * bean into a map from field name to string by calling its getters through reflection, and
 * getMethodName builds each getter name. Every request method creates its own client, and an empty
 * URL returns "" before any network work.
 */
package com.jaltafen.yzdj.passenger.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 功能：请求方式
 */
public class HttpBaseRequest {

	/**
	 * Compared with the Method argument of methodRequest; any value other than POST takes the GET
	 * branch.
	 */
	public static final String POST = "POST";
	public static final String GET = "GET";
	
	/**
	 * An empty query returns "" without sending a request. The status code is not checked, so the
	 * body of an error reply is returned like any other.
	 */
	public static String methodRequest(String query, String param, String Method, String enc) throws ClientProtocolException, IOException, UnsupportedEncodingException {
		if (query.equals("")) {
			return "";
		}
		else {
			BasicHttpParams httpParameters = new BasicHttpParams();

			// Only the connect timeout is set, at 10000 ms; no read timeout is set here.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpUriRequest request = null;
			// Encoding runs before the method is chosen, so an unsupported enc throws
			// UnsupportedEncodingException even for a GET. For POST, the encoded text is the whole
			// raw body, not a name=value pair.
			StringEntity body = new StringEntity(URLEncoder.encode(param, enc));
			
			if (Method.equals(POST)) {
				request = new HttpPost(query);			
				((HttpPost) request).setEntity(body);
			}
			else {
				// The GET path uses the one-argument encode, which uses the platform default
				// charset, and sends the value as the single query parameter param. For example,
				// "a b&c" becomes "?param=a+b%26c".
				String temp=URLEncoder.encode(param);
				Log.e("httpbase",temp);
				query = query + "?param=" + temp;
				request = new HttpGet(query);			
				
			}
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			// The body is decoded as UTF-8 whatever charset the response declares, and readLine
			// drops line breaks, so "a\nb" comes back as "ab".
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
			    "UTF-8"));
			StringBuilder stringBuilder = new StringBuilder();
			// 读取出错后关闭流失败时改用 Log 记录
			boolean readFailed = false;
			try {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
			}
			catch (IOException e) {
				// A read failure is only printed, and the text read so far is still returned.
				System.out.println("HttpBase.class.getName()--->" + HttpBaseRequest.class.getName() + "e--->" + e);
				readFailed = true;
			}
			finally {
				try {
					inputStream.close();
				}
				catch (IOException e) {
					// If closing fails after a read failure, the error goes to Log.e with its
					// stack trace; otherwise it is printed to standard output.
					if (readFailed) {
						Log.e(HttpBaseRequest.class.getName(), "", e);
					}
					else {
						System.out.println("HttpBase.class.getName()--->" + HttpBaseRequest.class.getName() + "e--->" + e);
					}
				}
			}
			return stringBuilder.toString();
		}
	}

	/**
	 * HttpClient Post getJsonStr
	 */
	public static String sendRequestPostFromHttpClient(
		String url,
		Map<String, String> params,
		String encode) throws Exception {
		// An empty url returns "" at once. Otherwise every map entry becomes a form field encoded
		// in encode, and a null or empty map posts an empty form.
		if (url.equals("")) {
			return "";
		}
		else {
			String str = "";
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			HttpPost httpPost = new HttpPost(url);
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			// 把请求数据封装成httpentity对象，表单数据被封装到entity对象中
			// entity需要封装到一个httpost对象中
			// httpclient表示模拟请求浏览器

			// 表单数据一旦进入到了entity对象，数据就只有一个流的形式了，没有表单的概念了
			UrlEncodedFormEntity entitydata = new UrlEncodedFormEntity(formparams, encode);
			httpPost.setEntity(entitydata);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			// Only status 200 yields the body, so "" means an empty url and null means a non-200
			// reply. EntityUtils.toString decodes with the charset the response declares, falling
			// back to ISO-8859-1.
			if (response.getStatusLine().getStatusCode() == 200) {
				str = EntityUtils.toString(response.getEntity());
				System.out.println("str=" + str);
			}
			else {
				return null;
			}
			return str;
		}

	}

	/**
	 * HttpClient Post getJsonStr
	 */
	public static String sendRequestGetFromHttpClient(
		String url,
		Map<String, String> params,
		String encode,
		Object message) throws Exception {

		if (url.equals("")) {
			return "";
		}
		else {
			StringBuffer sb = new StringBuffer();

			// 创建客户端
			HttpClient client = new DefaultHttpClient();
			sb.append(url + "?");
			if (params != null && !params.isEmpty()) {
				int i = 0;
				for (Map.Entry<String, String> entry : params.entrySet()) {

					// Keys and values are URL-encoded in encode; a null value goes as "null".
					sb.append(URLEncoder.encode(entry.getKey(), encode) + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), encode));
					// Entries are joined by one '&', with none after the last.
					if (++i < params.size()) {
						sb.append("&");
					}
				}
			}

			System.out.println("path=" + sb.toString());
			HttpPost httpPost = new HttpPost(sb.toString());

			// 获取请求返回的数据
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			// 创建 Reader
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// 从流中读取数据并且拼接数据
			StringBuffer stringBuffer = new StringBuffer();
			String line;
			// Lines are joined without separators, decoded as UTF-8, and the status code is not
			// checked. An IOException while reading passes to the caller.
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}
			System.out.println("json:=" + stringBuffer.toString());
			inputStream.close();
			reader.close();// 关闭读取流
			return stringBuffer.toString();
		}
	}

	/**
	 * Maps each field declared by message's own class (inherited fields excluded) to its value as
	 * text, read through the public no-argument getter "get" plus the capitalized field name. For
	 * a Resbo with bdid 5 and tel never set, the map holds "bdid" -> "5" and "tel" -> null, and
	 * the key "Content" keeps its capital.
	 */
	public static HashMap<String, String> getJSONObject(Object message) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		Field[] fields = message.getClass().getDeclaredFields();

		for (Field field : fields) {

			// The getter is looked up for every declared field before any type test, including
			// static fields and fields of unhandled types. A field without one throws
			// NoSuchMethodException, even if its value would never be stored.
			Method m = message.getClass().getMethod("get" + HttpBaseRequest.getMethodName(field.getName()));

			// For a class-typed field, the type text reads "class java.lang.String", while for a
			// primitive it reads just "int", so a wrapper test and a primitive test never both
			// match one field.
			if (field.getGenericType().toString().equals("class java.lang.String")) {
				String value = (String) m.invoke(message);
				hashMap.put(field.getName(), value);
			}

			// Wrapper values go through String.valueOf, so a null Integer, Double or similar is
			// stored as the text "null", whereas a null String is stored as null.
			if (field.getGenericType().toString().equals("class java.lang.Integer")) {
				Integer value = (Integer) m.invoke(message);
				hashMap.put(field.getName(), String.valueOf(value));
			}

			if (field.getGenericType().toString().equals("class java.lang.Double")) {
				Double value = (Double) m.invoke(message);
				hashMap.put(field.getName(), String.valueOf(value));
			}

			if (field.getGenericType().toString().equals("class java.lang.Boolean")) {
				Boolean value = (Boolean) m.invoke(message);
				hashMap.put(field.getName(), String.valueOf(value));
			}

			if (field.getGenericType().toString().equals("class java.util.Date")) {
				Date value = (Date) m.invoke(message);
				hashMap.put(field.getName(), String.valueOf(value));
			}
			if (field.getGenericType().toString().equals("class java.lang.Short")) {
				Short value = (Short) m.invoke(message);
				hashMap.put(field.getName(), String.valueOf(value));
			}

			if (field.getGenericType().toString().equals("class java.lang.Long")) {
				Long value = (Long) m.invoke(message);
				hashMap.put(field.getName(), String.valueOf(value));
			}
			else {

				if (field.getType().toString().equals("int")) {
					Integer value = (Integer) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("double")) {
					Double value = (Double) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("short")) {
					Short value = (Short) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("boolean")) {
					Boolean value = (Boolean) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("long")) {
					Long value = (Long) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("int")) {
					Integer value = (Integer) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("float")) {
					Float value = (Float) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("double")) {
					Double value = (Double) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("short")) {
					Short value = (Short) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("boolean")) {
					Boolean value = (Boolean) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

				if (field.getType().toString().equals("long")) {
					Long value = (Long) m.invoke(message);
					hashMap.put(field.getName(), String.valueOf(value));
				}

			}
		}

		return hashMap;

	}

	/**
	 * Upper-cases the first byte, e.g. "bdid" becomes "Bdid" and "RID" stays "RID". The first
	 * character must be ASCII, and an empty name throws ArrayIndexOutOfBoundsException.
	 */
	private static String getMethodName(String fildeName) throws Exception {
		byte[] items = fildeName.getBytes();
		items[0] = (byte) Character.toUpperCase((char) items[0]);
		return new String(items);

	}
}
