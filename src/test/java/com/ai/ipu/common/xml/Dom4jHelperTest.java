/*
 * Checks Dom4jHelper on one small XML document read from a file and from a stream: XPath lookups
 * of elements and attributes, per-element attribute maps, the nested map of the whole document,
 * and refusal of an empty file.
 */
package com.ai.ipu.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.ipu.basic.util.IpuException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Dom4jHelperTest {
    private static final String XML = "<config><item id=\"a\" type=\"x\">first</item><item id=\"b\"/></config>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void queriesFileByXPath() throws Exception {
        File file = tmp.newFile("config.xml");
        Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
        Dom4jHelper helper = new Dom4jHelper(file.getPath());

        Element item = helper.getElement("/config/item[@id='a']");
        assertEquals("first", item.getText());
        // An XPath that matches nothing gives null, not an exception.
        assertNull(helper.getElement("/config/missing"));
        assertEquals("b", helper.getAttribute("/config/item[2]/@id"));
        // With an element given, the XPath is read relative to it, so @type is that item's
        // attribute.
        assertEquals("x", helper.getAttribute(item, "@type"));

        // Each matched element yields a map of its attributes plus its text under the element name
        // followed by _text; the second item has no text, so that entry is null.
        List<Map<String, String>> attrs = helper.getAttributes("/config/item");
        assertEquals(2, attrs.size());
        assertEquals("x", attrs.get(0).get("type"));
        assertEquals("first", attrs.get(0).get("item_text"));
        assertNull(attrs.get(1).get("item_text"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsWholeStreamAsNestedMap() throws Exception {
        Dom4jHelper helper = new Dom4jHelper(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> all = helper.getAll();

        List<Map<String, Object>> items = (List<Map<String, Object>>) all.get("config");
        assertEquals(2, items.size());
        assertEquals("a", ((Map<String, String>) items.get(0).get("item_attr")).get("id"));
        assertEquals("first", items.get(0).get("item_text"));
        // The root holds only child elements, so its text entry is the empty string, whereas
        // getAttributes gave null for an element without text.
        assertEquals("", all.get("config_text"));
    }

    @Test(expected = IpuException.class)
    public void refusesEmptyFile() throws Exception {
        new Dom4jHelper(tmp.newFile("empty.xml").getPath());
    }
}
