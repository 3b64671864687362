/*
 * Parses an XML stream or file once with a SAXReader and keeps the dom4j document and its root
 * element for later queries. The lookup methods select nodes by XPath and either return their text
 * or turn elements into string maps of attributes plus trimmed text stored under the element name
 * with the _text suffix. getAll walks the whole tree recursively into nested maps keyed by element
 * name. Every query reads the stored document or root, so a constructor must have completed first.
 */
package com.ai.ipu.common.xml;

import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.basic.util.IpuUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * dom4j解析xml工具类
 */
public class Dom4jHelper {
    /**
     * Key suffixes appended to an element name: _attr holds the attribute map in getAll output,
     * and _text holds the trimmed text in both getAttributes and getAll.
     */
    public static final String SUFFIX_ATTR = "_attr";
    public static final String SUFFIX_TEXT = "_text";
    private Document doc;
    private Element root;
    
    /**
     * 输入流
     * @param in
     * @throws Exception
     */
    public Dom4jHelper(InputStream in) throws Exception {
    	// init closes the stream in its finally block, so the caller's stream cannot be read again
    	// afterwards.
    	init(in);
    }
    /**
     * 输入文件
     * @param filePath
     * @throws Exception
     */
    public Dom4jHelper(String filePath) throws Exception {
        InputStream in = null;
        try {
        	in = new FileInputStream(filePath);
        	// available() is used as the emptiness test: a zero-byte file throws IpuException
        	// instead of reaching the parser.
        	if(in.available()>0){
        		init(in);
        	}else{
        		in.close();
        		//空文件不应该使用DOM4J处理
        		throw new IpuException(filePath+"是空文件");	
        	}        	
        } finally {
        	// Also covers a failure in available() before init runs.
        	if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					IpuUtility.error(e);
				}
			}
        }
    }
    
    private void init(InputStream in) throws Exception {
        SAXReader reader;
    	try {
            reader = new SAXReader();
            // 禁止加载外部实体和外部DTD
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = reader.read(in);
            root = doc.getRootElement();
        } finally {
        	if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					IpuUtility.error(e);
				}
			}
        }
    }
    /**
     * 获取文档对象
     * @return
     */
    public Document getDoc() {
        return doc;
    }

    /**
     * 获取根节点
     * @return
     */
    public Element getRoot() {
        return root;
    }

    /**
     * 指定节点
     * @param xPath
     * @return
     */
    public Element getElement(String xPath) {
        // Returns null when nothing matches; a path that selects an attribute or text node fails
        // on the cast to Element.
        return (Element)doc.selectSingleNode(xPath);
        
    }

    /**
     * 配置文件中指定节点下的属性或者配置文本
     * @param element 指定的节点
     * @param xpath 指定指定节点的属性或者配置文本
     * @return
     * @throws Exception
     */
    public String getAttribute(Element element, String xpath)
            throws Exception {
        // The path is relative to element, so "@name" yields an attribute value and "child" a
        // child's text; a path matching nothing leaves node null and getText then throws a
        // NullPointerException.
        Node node = element.selectSingleNode(xpath);
        return node.getText();
    }

    
    /**
     * 获取元素属性值
     * @param xpath
     * @return
     * @throws Exception
     */
    public String getAttribute(String xpath)
            throws Exception {
        Node n = doc.selectSingleNode(xpath);
        return n.getText();
    }
    
    /**
     * 指定元素的所有属性
     * @param element
     * @return
     * @throws Exception
     */
    public static Map<String, String> getAttributes(Element element) throws Exception {
        Map<String,String> attrs = new HashMap<String,String>();
        // Example: <item id="3"> abc </item> gives {id=3, item_text=abc}. Whitespace-only text
        // adds no _text key, and an attribute already named item_text would be overwritten by the
        // text.
        for (Iterator<?> iter = element.attributeIterator(); iter.hasNext();) {
            Attribute attr=(Attribute)iter.next();
            attrs.put(attr.getName(), attr.getValue());
        }
        if(!"".equals(element.getTextTrim())){//不为空
        	attrs.put(element.getName()+SUFFIX_TEXT, element.getTextTrim());
        }
        return attrs;
    }
    
    /**
     * 获取属性值,不支持根节点
     *
     * @param node
     * @param xpath
     * @return
     * @throws Exception
     */
    public List<Map<String,String>> getAttributes(Node node, String xpath)
            throws Exception {
        List<Map<String,String>>  attrList = new ArrayList<Map<String,String>>();
        // Each match is cast to Element, so the path must select elements only.
        List<?> nodes = node.selectNodes(xpath);
        for (Object obj : nodes) {
            Map<String,String> attrs = getAttributes((Element)obj);
            attrList.add(attrs);
        }
        return attrList;
    }

    /**
     * 支持根节点
     * @param xpath
     * @return
     * @throws Exception
     */
    public List<Map<String,String>> getAttributes(String xpath) throws Exception {
        // Uses the document as the context node, so an absolute path that starts at the root
        // element can match.
        return getAttributes(doc, xpath);
    }
    /**
     * 从根节点开始递归读取整个文档
     * @return
     */
    public Map<String,Object> getAll() {
    	return getElementAll(getRoot());
    }
    
    /**
     * 递归读取节点元素
     * 
     * @param element
     * @return
     */
    @SuppressWarnings("unchecked")
    private Map<String,Object> getElementAll(Element element){
    	// Each map has three keys: name (list of child maps, empty for a leaf), name_attr and
    	// name_text. Example: <a x="1"><b/></a> gives {a=[{b=[], b_attr={}, b_text=""}],
    	// a_attr={x=1}, a_text=""}.
    	Map<String,Object> eleMap = new HashMap<String,Object>();
    	
    	Iterator<Element> eit = element.elementIterator();
    	List<Object> childElements = new ArrayList<Object>();
    	while (eit.hasNext()) {
    		Element ele = eit.next();
    		childElements.add(getElementAll(ele));
        }
		eleMap.put(element.getName(), childElements);
    	
    	Iterator<Attribute> ait = element.attributeIterator();
    	Map<String,String> attrMap = new HashMap<String,String>();
        while (ait.hasNext()) {
        	Attribute attr = ait.next();
        	attrMap.put(attr.getName(), attr.getValue());
        }
        eleMap.put(element.getName()+SUFFIX_ATTR, attrMap);
        eleMap.put(element.getName()+SUFFIX_TEXT, element.getTextTrim());
		return eleMap;
    }
}
