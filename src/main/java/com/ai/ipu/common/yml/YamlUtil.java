/*
 * Reads YAML from a stream or file into a map, optionally rendering it as a JSON string, and
 * writes maps back out as YAML text or files. Both file and stream reads funnel through parse,
 * which loads with a safe constructor and closes the stream itself. Writing builds a fresh Yaml
 * instance for each call.
 */
package com.ai.ipu.common.yml;

import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.basic.util.IpuUtility;
import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Yaml文件解析转换
 */
public class YamlUtil {

	private static Map<String, ?> parse(InputStream in) {
		// SafeConstructor limits loading to standard YAML types, so tags cannot instantiate
		// arbitrary Java classes.
		Yaml yaml = new Yaml(new SafeConstructor());
		Map<String, ?> config = null;
		try {
			config = yaml.load(in);
		} finally {
			// The stream is closed even when loading fails, and a close failure is only logged, so
			// it never replaces the load result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					IpuUtility.error(e);
				}
			}
		}
		return config;
	}

	/**
	 * 输入流对象转换成Map
	 */
	public static Map<String, ?> parseMap(InputStream in) throws Exception {
		return parse(in);
	}

	/**
	 * yaml文件转换成Map
	 */
	public static Map<String, ?> parseMap(String filePath) throws Exception {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			// A zero available count is treated as an empty file and rejected before parsing.
			if (in.available() <= 0) {
				in.close();
				throw new IpuException(filePath + "是空文件");
			}
			return parseMap(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					IpuUtility.error(e);
				}
			}
		}
	}

	/**
	 * 输入流转json字符串
	 */
	public static String parseJson(InputStream in) throws Exception {
		Map<String, ?> map = parseMap(in);
		return JSON.toJSONString(map);
	}

	/**
	 * yaml文件转json字符串
	 */
	public static String parseJson(String filePath) throws Exception {
		Map<String, ?> map = parseMap(filePath);
		return JSON.toJSONString(map);
	}

	/**
	 * Map转换成String
	 */
	public static String convertString(Map<String, ?> config) throws Exception {
		Yaml yaml = new Yaml();
		return yaml.dump(config);
	}

	/**
	 * Map转换成yaml文件
	 */
	public static void convertFile(Map<String, ?> config, String filePath) throws Exception {
		Yaml yaml = new Yaml();
		try (FileWriter writer = new FileWriter(filePath)) {
			yaml.dump(config, writer);
		}
	}

	/**
	 * yaml转换List
	 */
	public static List<String> convertList(String yamlString) {
		Yaml yaml = new Yaml(new SafeConstructor());
		// A root that is not a sequence fails the cast to List, and element types are not checked.
		return yaml.load(yamlString);
	}

}
