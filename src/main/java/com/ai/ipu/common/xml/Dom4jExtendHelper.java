/*
 * Builds pretty-printed XML strings from a list of maps, a list of plain values or a single map,
 * always under a root element named by the rootPath given at construction. Each method creates a
 * fresh dom4j document, adds child elements whose text is String.valueOf of each value, and then
 * serializes it through an XMLWriter into a StringWriter using the shared encoding. Write errors
 * are logged, not thrown, and the method still returns whatever the buffer holds. A null or empty
 * input gives a document holding only the empty root element.
 */
package com.ai.ipu.common.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Title: Dom4jExtendHelper
 *
 * Description: dom4J扩展工具类
 */
public class Dom4jExtendHelper {
    /**
     * Static and not final, so changing it affects every instance; because output goes to a
     * String, it only sets the encoding declared in the XML header.
     */
    static String encode = "UTF-8";

    /**
     * Used as the document element name by all three conversion methods.
     */
    private String rootPath;// 根元素对应的字符串

    /**
     * 根元素
     *
     * @param rootPath
     */
    public Dom4jExtendHelper(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * 把多个map形式的数据封装成xml 根元素rootPath listPath:列表元素名 mapPath:每个map对应的元素名
     *
     * @param list
     *            保存所有数据
     * @param listPath
     * @param mapPath
     * @return
     */
    public String transListMapToXml(List<Map<String, Object>> list, String listPath, String mapPath) {
        Document doc = DocumentHelper.createDocument();
        Element rootEle = doc.addElement(rootPath);
        // The listPath wrapper is added only when the list has entries; for a null or empty list
        // the output is just the empty root element.
        if (list != null && !list.isEmpty()) {
            Element listRootEle = rootEle.addElement(listPath);
            // Example: [{a=1},{b=null}] with listPath "l" and mapPath "m" gives root/l/m/a with
            // text "1" and a second root/l/m/b with text "null", since String.valueOf turns a null
            // value into the word null.
            for (Map<String, Object> map : list) {
                Element mapRootELe = listRootEle.addElement(mapPath);
                Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    // Map keys become element names as they are, and child order follows the map's
                    // own iteration order.
                    Element ele = mapRootELe.addElement(entry.getKey());
                    ele.setText(String.valueOf(entry.getValue()));
                }
            }
        }

        StringWriter sw = new StringWriter();
        // Pretty printing adds indentation and line breaks between elements.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding(encode);
        try {
            XMLWriter xmlWriter = new XMLWriter(sw, format);
            xmlWriter.write(doc);
        } catch (IOException ex) {
            Logger.getLogger(Dom4jExtendHelper.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                // Closing a StringWriter has no effect, so toString still returns the written text
                // afterwards.
                sw.close();
            } catch (IOException ex) {
                Logger.getLogger(Dom4jExtendHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return sw.toString();
    }

    /**
     * 把list数据封装为xml形式的数据 <rootPath> <itemPath>值</itemPath> <itemPath>值</itemPath> </rootPath>
     *
     * @param list
     * @param itemPath
     * @return
     */

    public String transListToXml(List<Object> list, String itemPath) {
        Document doc = DocumentHelper.createDocument();
        // 根据传过来的rootPath参数获取根节点
        Element rootEle = doc.addElement(rootPath);
        if (list != null && !list.isEmpty()) {
            // Unlike transListMapToXml there is no wrapper element: with itemPath "v", the list
            // [1,"x"] gives root/v "1" followed by root/v "x".
            for (Object obj : list) {
                Element ele = rootEle.addElement(itemPath);
                ele.setText(String.valueOf(obj));
            }
        }

        StringWriter sw = new StringWriter();
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding(encode);
        try {
            XMLWriter xmlWriter = new XMLWriter(sw, format);
            xmlWriter.write(doc);
        } catch (IOException ex) {
            Logger.getLogger(Dom4jExtendHelper.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                sw.close();
            } catch (IOException ex) {
                Logger.getLogger(Dom4jExtendHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return sw.toString();
    }

    /**
     * 把map数据封装为xml形式的数据(格式如下) <rootPath> <key1>value1</key1> <key2>value2</key2> <key3>value3</key3>
     * </rootPath>
     *
     * @param map
     *            要转换的map
     *
     */

    public String transMapToXml(Map<String, Object> map) {
        Document doc = DocumentHelper.createDocument();
        // 根据传过来的rootPath参数获取根节点
        Element rootEle = doc.addElement(rootPath);
        // 获取map集合中的元素,转换xml并写
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                // Each entry becomes a direct child of the root, in the map's iteration order,
                // with the value's String.valueOf as its text.
                Element ele = rootEle.addElement(entry.getKey());
                ele.setText(String.valueOf(entry.getValue()));// 设置元素文本
            }
        }

        StringWriter sw = new StringWriter();
        OutputFormat format = OutputFormat.createPrettyPrint(); // 格式化输出格式
        format.setEncoding(encode);
        try {
            XMLWriter xmlWriter = new XMLWriter(sw, format);
            xmlWriter.write(doc);
        } catch (IOException ex) {
            Logger.getLogger(Dom4jExtendHelper.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                sw.close();
            } catch (IOException ex) {
                Logger.getLogger(Dom4jExtendHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return sw.toString();
    }

}
