/*
 * Runs RemoteHtml against a local GitLabStub server, which echoes the signed-in user, method, path
 * and form fields into each page, so the assertions search the page text; a sign-in must store a
 * session cookie that later visits reuse, and a refused sign-in must leave the earlier session in
 * place.
 */
package com.ai.ipu.common.html.jsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import gitlab.GitLabStub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemoteHtmlTest {
    private HttpServer server;
    private String base;
    private final RemoteHtml html = new RemoteHtml();

    @Before
    public void startStub() throws Exception {
        // Port 0 binds any free port; base keeps a trailing slash so that base + "dashboard" gives
        // the path /dashboard.
        server = GitLabStub.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopStub() {
        server.stop(0);
    }

    private String login(String user, String password) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("username", user);
        form.put("password", password);
        return html.login(base + html.URL_LOGIN, form).text();
    }

    @Test
    public void loginKeepsSessionForVisits() throws Exception {
        // GitLabStub answers a sign-in with a 302 to / and names the user only on pages requested
        // with the session cookie, so this text implies the redirect was followed with that
        // cookie.
        assertTrue(login("alice", "secret").contains("Signed in as alice"));
        assertNotNull(html.getCookies().get(RemoteHtml.SESSION_KEY));

        assertTrue(html.visit(base + "dashboard").text().contains("alice GET /dashboard"));
        Map<String, String> fields = Collections.singletonMap("project[name]", "demo");
        // The expected text shows that, with no method given, these fields arrive on a GET.
        assertTrue(html.visit(base + html.URL_NEW_PROJECT, fields).text().contains("GET /projects project[name] = demo"));
        assertTrue(html.visit(base + html.URL_NEW_PROJECT, fields, Connection.Method.POST).text()
                .contains("POST /projects project[name] = demo"));
    }

    @Test
    public void failedLoginKeepsEarlierCookies() throws Exception {
        login("alice", "secret");
        Map<String, String> before = html.getCookies();
        try {
            // An empty password gets a 401 from GitLabStub, which jsoup raises as
            // HttpStatusException.
            login("bob", "");
            fail("login with an empty password should fail");
        } catch (HttpStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
        assertEquals(before, html.getCookies());
        assertTrue(html.visit(base).text().contains("alice"));
    }
}
