/*
 * Checks the XML that Dom4jExtendHelper writes by parsing each string back with SAXReader and
 * reading it by XPath: map keys become child elements of root, list items repeat one element name,
 * and a list of maps nests one element per map inside a wrapper element.
 */
package com.ai.ipu.common.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Test;

public class Dom4jExtendHelperTest {
    private final Dom4jExtendHelper helper = new Dom4jExtendHelper("root");

    private static Document read(String xml) throws Exception {
        return new SAXReader().read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void writesMapListAndListOfMaps() throws Exception {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("name", "demo");
        map.put("size", 3);
        Document doc = read(helper.transMapToXml(map));
        assertEquals("demo", doc.valueOf("/root/name"));
        assertEquals("3", doc.valueOf("/root/size"));

        // A null list item is written as the text null; XPath positions count from 1.
        doc = read(helper.transListToXml(Arrays.<Object>asList(1, null), "item"));
        assertEquals(Arrays.asList("1", "null"), Arrays.asList(doc.valueOf("/root/item[1]"), doc.valueOf("/root/item[2]")));

        List<Map<String, Object>> rows = Arrays.asList(map, Collections.<String, Object>singletonMap("name", "other"));
        doc = read(helper.transListMapToXml(rows, "rows", "row"));
        assertEquals("demo", doc.valueOf("/root/rows/row[1]/name"));
        assertEquals("other", doc.valueOf("/root/rows/row[2]/name"));
    }

    @Test
    public void nullOrEmptyListGivesRootAlone() throws Exception {
        // A nodeCount of 0 means root has no children at all, not even whitespace text.
        assertEquals(0, read(helper.transListMapToXml(null, "rows", "row")).getRootElement().nodeCount());
        assertEquals(0, read(helper.transListToXml(Collections.emptyList(), "item")).getRootElement().nodeCount());
    }
}
