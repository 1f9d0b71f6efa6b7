/*
 * Reads header maps of names to value lists, keeping only the first value of each header. A null
 * map gives null, an empty string or an empty map rather than an exception.
 */
package com.sina.weibo.im;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpHeaderUtils {
	public static final String STATUS_LINE_HEADER = "statusline";

	/**
	 * Looks the name up with exact case, unlike the map from toSingleValueMap; returns null when
	 * the header is absent or has no values.
	 */
	public static String getFirstHeader(String name, Map<String, List<String>> headerFields) {
		String value = null;
		if (null != headerFields) {
			List<String> list = headerFields.get(name);
			if (list != null && list.size() > 0) {
				value = list.get(0);
			}
		}
		return value;
	}

	/**
	 * http 状态行
	 */
	public static String getStatusLine(Map<String, List<String>> headerFields) {
		if (headerFields == null) {
			return "";
		}
		List<String> list = headerFields.get(STATUS_LINE_HEADER);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return "";
	}

	/**
	 * 将http header map<字段名, List<字段值>>，中的List<字段值>中的值只取第一个。
	 * 
	 * @return Map<字段名,字段值> 有可能是空map,isEmpty=true
	 */
	public static Map<String, String> toSingleValueMap(Map<String, List<String>> headerFields) {
		// A CaseInsensitiveMap2, so get on the result ignores case; headers with null or empty
		// value lists are left out.
		Map<String, String> map = new CaseInsensitiveMap2();
		if (headerFields != null) {
			Set<Map.Entry<String, List<String>>> entrySet = headerFields.entrySet();
			if (entrySet != null) {
				// 遍历中的异常被忽略
				try {
					for (Map.Entry<String, List<String>> e : entrySet) {
						String key = e.getKey();
						List<String> list = e.getValue();
						if (list != null && list.size() > 0) {
							map.put(key, list.get(0));
						}
					}
				} catch (Exception e1) {
				}
			}
		}
		return map;
	}

}
