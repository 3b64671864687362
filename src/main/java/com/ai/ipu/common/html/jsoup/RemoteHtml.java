package com.ai.ipu.common.html.jsoup;

import com.ai.ipu.basic.util.IpuUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Holds the timeout and the cookies captured by login; every visit overload replays those cookies,
 * so login must succeed before visits run as the logged-in user.
 */
public class RemoteHtml {
	private int timeout = 60* 1000;//默认超时时长
    private Map<String, String> cookies;//jsoup会话,通过登录获取
    private String authenticityTokenValue; 

    public final static  String SESSION_KEY = "_gitlab_session";
    public final static String AUTHENTICITY_TOKEN_KEY = "authenticity_token";
    
    
    public final String URL_LOGIN = "users/auth/ldapmain/callback";
    public final String URL_NEW_PROJECT = "projects";
    
    /**
     * 
     * @param url 登录请求路径
     * @param param 包含账号 口令 表单
     * @return 登录页面
     * @throws IOException
     */
    public Document login(String url, Map<String, String> param) throws IOException {

    	// Posts the form fields and follows redirects, so the cookies read
    	// below come from the final response only.
    	Connection conn = Jsoup.connect(url).data(param).followRedirects(true).timeout(timeout );
        Document doc = conn.post();
    	
        Connection.Response response = conn.response();
        
        // Only a 200 response replaces the stored cookies; any other status logs an error and
        // keeps the earlier cookies, still returning the page.
        if (response.statusCode() == 200) {
            // 保存cookies
            Map<String, String> cookies = new HashMap<String, String>();

            // Copies into a new map so later changes to the response do not alter the saved
            // session.
            for (Map.Entry<String, String> cookie : response.cookies().entrySet()) {
                cookies.put(cookie.getKey(), cookie.getValue());
            }
            this.cookies = cookies; //保存会话信息，后续通过该会话访问其他页面
            
        } else {
        	IpuUtility.error("Status Code："+response.statusCode()+ ";Status Message:"+response.statusMessage());
        }

        return doc;
    }
    
	public int getTimeout() {
		return timeout;
	}
	
	public String getAuthenticityTokenValue() {
		return authenticityTokenValue;
	}
	public void setAuthenticityTokenValue(String authenticityTokenValue) {
		this.authenticityTokenValue = authenticityTokenValue;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
    
	public Map<String, String> getCookies() {
		return cookies;
	}
	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}
	/**
	 * 访问页面(带参数)
	 * @param url
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public Document visit(String url, Map<String, String> param) throws Exception {
        // A null request method is passed through, leaving the choice of method to JsoupUtil.
        return JsoupUtil.visit(url,timeout, param, cookies, null);
	}
	/**
	 * 按指定请求方法访问页面（带参数）
	 * @param url
	 * @param param
	 * @param reqMethod
	 * @return
	 * @throws Exception
	 */
	public Document visit(String url, Map<String, String> param, Connection.Method reqMethod) throws Exception {
        return JsoupUtil.visit(url,timeout, param, cookies, reqMethod);
	}
	
	/**
	 * 访问页面(无参数)
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public Document visit(String url) throws Exception {
        return JsoupUtil.visit(url,timeout, null, cookies, null);
	}
	
	
}
