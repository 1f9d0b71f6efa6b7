/*
 * Reports whether a list is null or has no elements.
 */
package com.zalsabex;

import java.util.List;

public class ListUtils {
	public static <V> boolean isEmpty(List<V> source) {
		return source == null || source.size() == 0;
	}

}
