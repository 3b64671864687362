/*
 * Command-line demo: prints a YAML file as JSON, an XML file as a nested map, and the YAML map
 * rewritten as XML under an element named root, then signs in to a site with the given user and
 * password and posts a new-project form, printing the text of the page that comes back.
 */
import com.ai.ipu.common.html.jsoup.RemoteHtml;
import com.ai.ipu.common.xml.Dom4jExtendHelper;
import com.ai.ipu.common.xml.Dom4jHelper;
import com.ai.ipu.common.yml.YamlUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;

/**
 * Shows the library: java -cp "target/classes:target/dependency/*" example/Example.java FILE.yml FILE.xml BASE_URL USER PASSWORD
 */
public class Example {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        String yml = args[0], xml = args[1], base = args[2];
        System.out.println(YamlUtil.parseJson(yml));
        System.out.println(new Dom4jHelper(xml).getAll());
        System.out.println(new Dom4jExtendHelper("root").transMapToXml((Map<String, Object>) YamlUtil.parseMap(yml)));

        RemoteHtml html = new RemoteHtml();
        Map<String, String> form = new HashMap<String, String>();
        form.put("username", args[3]);
        form.put("password", args[4]);
        // Signing in first leaves the session cookie in html, which the visit below needs.
        html.login(base + html.URL_LOGIN, form);
        System.out.println(html.visit(base + html.URL_NEW_PROJECT, Collections.singletonMap("project[name]", "demo"),
                Connection.Method.POST).text());
    }
}
