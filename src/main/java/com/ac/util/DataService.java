/*
 * Posts form data to paths under Constfinal.WEISPORT_SERVICE_URL and pulls the text of the first
 * string element out of the XML reply. All three methods follow the same steps: build a client
 * with a 5 s connect and 2 s read timeout, turn the map into UTF-8 form fields, execute, reject a
 * non-200 status, parse the body with DOCTYPE declarations disabled, then read the element. They
 * differ only in the path and the error text: sendDataByPosts appends servletURL directly,
 * sendDataByPost inserts _USERPATH first, and sendImageByPost always targets _IMAGEPATH. Every
 * Exception is swallowed, so the result is the element text, an error string, or null.
 */
package com.ac.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Suppresses the deprecation warnings raised by the Apache HTTP client classes used below.
 */
@SuppressWarnings("deprecation")
public class DataService {
	// 请求超时时间
	private static final int REQUEST_TIMEOUT = 1000 * 5;
	// 等待数据超时时间
	private static final int SO_TIMEOUT = 1000 * 2;

	/**
	 * Returns null when connecting, parsing or the element lookup fails, so callers must check for
	 * null before use.
	 */
	public static String sendDataByPosts(Context context, String servletURL,
			Map<String, String> maps) throws Exception {
		String res = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);

			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

			HttpClient client = new DefaultHttpClient(params);
			if (client != null) {

				HttpPost httppost = new HttpPost(Constfinal.WEISPORT_SERVICE_URL
						+ servletURL);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// A null map sends an empty form body; otherwise fields follow the map's key
				// iteration order.
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps.get(key)));
					}
				}
				UrlEncodedFormEntity entity;

				entity = new UrlEncodedFormEntity(parameters, "utf-8");

				httppost.setEntity(entity);

				HttpResponse ressponse = client.execute(httppost);

				int code = ressponse.getStatusLine().getStatusCode();

				// For a non-200 code res gets an error string, e.g. 503 gives
				// {"state":false,"网络异常，错误代码：503"}; the throw then lands in the outer catch, so
				// that string is what the method returns.
				if (code != 200) {
					res = "{\"state\":false,\"网络异常，错误代码："
							+ String.valueOf(code) + "\"}";
					throw new IllegalStateException("服务器状态异常");
				}
				InputStream is = ressponse.getEntity().getContent();
				// 下面是解析XML文件
				// 得到Dom解析器工厂的实例
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// 不允许DOCTYPE，防止外部实体注入
				try {
					// If the parser rejects this feature the exception is only printed and parsing
					// goes on without it.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// 从DOM工厂中获得DOM解析器
				DocumentBuilder builder = null;
				try {
					builder = factory.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// 解析文档返回Document的实例
				Document doc = null;
				try {
					// A failed builder or parse leaves builder or doc null; the next dereference
					// throws, the outer catch absorbs it, and null is returned.
					doc = builder.parse(is);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 得到string的元素
				NodeList nl = doc.getElementsByTagName("string");
				// Takes the text node of the first string element; a missing or empty element
				// yields null through the same catch.
				res = nl.item(0).getFirstChild().getNodeValue().toString();
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Same flow as sendDataByPosts, but the URL is base + _USERPATH + servletURL and a non-200
	 * code, e.g. 404, returns {"Result":0,"Msg":"网络异常，错误代码：404"}.
	 */
	public static String sendDataByPost(Context context, String servletURL,
			Map<String, String> maps) throws Exception {
		String res = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);

			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

			HttpClient client = new DefaultHttpClient(params);
			if (client != null) {

				HttpPost httppost = new HttpPost(Constfinal.WEISPORT_SERVICE_URL
						+ Constfinal._USERPATH + servletURL);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps.get(key)));
					}
				}
				UrlEncodedFormEntity entity;

				entity = new UrlEncodedFormEntity(parameters, "utf-8");

				httppost.setEntity(entity);

				HttpResponse ressponse = client.execute(httppost);

				int code = ressponse.getStatusLine().getStatusCode();

				if (code != 200) {
					res = "{\"Result\":0,\"Msg\":\"网络异常，错误代码："
							+ String.valueOf(code) + "\"}";
					throw new IllegalStateException("服务器状态异常");
				}
				InputStream is = ressponse.getEntity().getContent();
				// 下面是解析XML文件
				// 得到Dom解析器工厂的实例
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// 不允许DOCTYPE，防止外部实体注入
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// 从DOM工厂中获得DOM解析器
				DocumentBuilder builder = null;
				try {
					builder = factory.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// 解析文档返回Document的实例
				Document doc = null;
				try {
					doc = builder.parse(is);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 得到string的元素
				NodeList nl = doc.getElementsByTagName("string");
				res = nl.item(0).getFirstChild().getNodeValue().toString();
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Like sendDataByPost, but always posts to base + _IMAGEPATH, so the map alone decides the
	 * request.
	 */
	public static String sendImageByPost(Context context,
			Map<String, String> maps) throws Exception {
		String res = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);

			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

			HttpClient client = new DefaultHttpClient(params);
			if (client != null) {

				HttpPost httppost = new HttpPost(Constfinal.WEISPORT_SERVICE_URL
						+ Constfinal._IMAGEPATH);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps.get(key)));
					}
				}
				UrlEncodedFormEntity entity;

				entity = new UrlEncodedFormEntity(parameters, "utf-8");

				httppost.setEntity(entity);

				HttpResponse ressponse = client.execute(httppost);

				int code = ressponse.getStatusLine().getStatusCode();

				if (code != 200) {
					// The throw after this assignment is caught by the outer catch, so this error
					// string is the value the method returns.
					res = "{\"Result\":0,\"Msg\":\"网络异常，错误代码："
							+ String.valueOf(code) + "\"}";
					throw new IllegalStateException("服务器状态异常");
				}
				InputStream is = ressponse.getEntity().getContent();
				// 下面是解析XML文件
				// 得到Dom解析器工厂的实例
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// 不允许DOCTYPE，防止外部实体注入
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// 从DOM工厂中获得DOM解析器
				DocumentBuilder builder = null;
				try {
					builder = factory.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// 解析文档返回Document的实例
				Document doc = null;
				try {
					doc = builder.parse(is);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 得到string的元素
				NodeList nl = doc.getElementsByTagName("string");
				res = nl.item(0).getFirstChild().getNodeValue().toString();
			}
		} catch (Exception e) {
		}
		return res;
	}
}
