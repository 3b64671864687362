package com.ai.ipu.common.html.jsoup;

import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * jsoup访问页面工具类
 */
public class JsoupUtil {

    /**
     * 访问页面
     * @param url 页面路径
     * @param timeout 超时时长
     * @param param 表单参数，可为null
     * @param cookies 会话cookies，可为null
     * @param reqMethod 请求方法，为null时用jsoup默认的GET
     * @return 解析后的页面
     * @throws Exception
     */
    public static Document visit(String url, int timeout, Map<String, String> param, Map<String, String> cookies,
            Connection.Method reqMethod) throws Exception {
        Connection conn = Jsoup.connect(url).timeout(timeout);
        if (param != null) {
            // With GET jsoup puts these fields in the query string; with POST it puts them in the
            // body.
            conn.data(param);
        }
        if (cookies != null) {
            conn.cookies(cookies);
        }
        if (reqMethod != null) {
            conn.method(reqMethod);
        }
        // By default execute() throws HttpStatusException on an error status such as 401, so an
        // error page is never parsed.
        return conn.execute().parse();
    }
}
