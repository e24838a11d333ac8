/*
 * Static HTTP helpers: sendGet fetches a URL and hands the body to JsonTool.getListByJson to get a
 * list of string maps, while sendPost and sendPosting send form posts through the Apache client
 * and return the raw UTF-8 body. Network and parsing errors are caught inside each method and
 * become an empty list or empty string, so callers cannot tell a failure from an empty reply.
 */
package com.ac.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectWeb {
	public static List<Map<String, String>> sendGet(String url, String param,int style) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String result = "";
		BufferedReader in = null;
		try {
			// param is appended as is, so it must carry its own separator, e.g. a url ending in
			// ".../list?" plus "id=3".
			String urlNameString = url + param;
			URL realUrl = new URL(urlNameString);
			// 打开和URL之间的连接
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 建立实际的连接
			connection.connect();

			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined without newlines, so a multi-line body arrives as one string.
				result += line;
			}
			// A body that is exactly the text null skips parsing and the empty list is returned; a
			// parse failure also leaves the empty list.
			if (!"null".equals(result) ) {
				list = JsonTool.getListByJson(result,style);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return list;
	}

	public static String sendPost(String url, String[] key, String[] value) {
		// 默认
		String result = "";
		// POST只实例化HttpPost即可
		HttpPost httpPost = new HttpPost(url);

		// 自己添加的post参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// key and value pair up by index; a shorter value array throws here, outside the try, so
		// that exception reaches the caller.
		for (int i = 0; i < key.length; i++) {
			if ("u_name".equals(key[i])) {

			}
			params.add(new BasicNameValuePair(key[i], value[i]));
		}

		try {
			// 获取HttpEntity对象，该对象包装了我们所要发送的数据
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			// 将httpEntity传递到httpPost对象里
			httpPost.setEntity(httpEntity);

			// 通过HttpClient类里的execute()方法去提交我们的请求
			HttpClient httpClient = new DefaultHttpClient();

			HttpParams httpParams = httpClient.getParams();
			// Both the connect wait and the read wait are capped at 8000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);

			// 返回响应
			HttpResponse httpResp = httpClient.execute(httpPost);

			// 响应码等于200说明数据传递完成
			if (httpResp.getStatusLine().getStatusCode() == 200) {

				// 获取响应信息
				InputStream inStream = httpResp.getEntity().getContent();
				// Only a 200 response is read; any other status leaves the empty result.
				byte[] data = StreamTool.getBytes(inStream);
				result = new String(data, "UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts to url with no form body; unlike sendPost it swallows exceptions without printing
	 * them.
	 */
	public static String sendPosting(String url) {
		// 默认
		String result = "";
		// POST只实例化HttpPost即可
		HttpPost httpPost = new HttpPost(url);
		try {

			// 通过HttpClient类里的execute()方法去提交我们的请求
			HttpClient httpClient = new DefaultHttpClient();

			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);

			// 返回响应
			HttpResponse httpResp = httpClient.execute(httpPost);

			// 响应码等于200说明数据传递完成
			if (httpResp.getStatusLine().getStatusCode() == 200) {

				// 获取响应信息
				InputStream inStream = httpResp.getEntity().getContent();
				byte[] data = StreamTool.getBytes(inStream);
				result = new String(data, "UTF-8");

			}
		} catch (Exception e) {

		}
		return result;
	}

}
