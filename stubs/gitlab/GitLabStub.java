/*
 * Stand-in for a GitLab server, for trying RemoteHtml. It is not GitLab: it only signs in any user
 * who posts a non-empty user name and password, and answers every other page with a small HTML page that
 * names the signed-in user, the method, the path and the form fields it received.
 * Run it as: java stubs/gitlab/GitLabStub.java PORT
 */
package gitlab;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GitLabStub {
    static final String SESSION_KEY = "_gitlab_session";
    static final String LOGIN_PATH = "/users/auth/ldapmain/callback";

    /** Starts the stand-in on 127.0.0.1 at the port given, 0 for any free one. */
    public static HttpServer start(int port) throws IOException {
        final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                Map<String, String> fields = fields(exchange);
                if (LOGIN_PATH.equals(exchange.getRequestURI().getPath())) {
                    login(exchange, fields, sessions);
                } else {
                    page(exchange, fields, sessions.get(cookie(exchange)));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void login(HttpExchange exchange, Map<String, String> fields, Map<String, String> sessions)
            throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        String user = fields.get("username");
        String password = fields.get("password");
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            // A refused sign-in gets a bare 401 here; GitLab instead redirects the browser back to
            // its sign-in page with an error message.
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_KEY + "=" + id + "; Path=/");
        exchange.getResponseHeaders().add("Location", "/");
        exchange.sendResponseHeaders(302, -1);
    }

    private static void page(HttpExchange exchange, Map<String, String> fields, String user) throws IOException {
        // A request without a known session gets a bare 401 here, while GitLab sends a browser
        // that is not signed in to its sign-in page with a redirect.
        if (user == null) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><p>Signed in as ").append(user)
                .append("</p><p>").append(exchange.getRequestMethod()).append(' ')
                .append(exchange.getRequestURI().getPath()).append("</p><ul>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            html.append("<li>").append(field.getKey()).append(" = ").append(field.getValue()).append("</li>");
        }
        byte[] body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The session id of the request's _gitlab_session cookie, or "" when it has none. */
    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && SESSION_KEY.equals(kv[0])) {
                    return kv[1];
                }
            }
        }
        return "";
    }

    /** The form fields of the query string and of a urlencoded POST body. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new TreeMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), fields);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            decode(new String(body.toByteArray(), StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    private static void decode(String form, Map<String, String> fields) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("GitLab stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
