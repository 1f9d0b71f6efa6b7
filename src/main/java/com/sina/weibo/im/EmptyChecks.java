/*
 * Null-and-emptiness tests for strings, maps, collections and JSON values. The generic isEmpty
 * checks the runtime type and forwards to the typed overloads, and each isNotEmpty just negates
 * its matching isEmpty.
 */
package com.sina.weibo.im;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyChecks
{
  /**
   * Types are tested in order. Anything not listed, such as an Integer or an array, counts as
   * non-empty unless it is null.
   */
  public static <T> boolean isEmpty(T item)
  {
    if (item == null) {
      return true;
    }
    if ((item instanceof String)) {
      return TextUtils.isEmpty((String)item);
    }
    if ((item instanceof Map)) {
      return isEmpty((Map)item);
    }
    if ((item instanceof Collection)) {
      return ((Collection)item).isEmpty();
    }
    if ((item instanceof JSONObject)) {
      return isEmpty((JSONObject)item);
    }
    if ((item instanceof JSONArray)) {
      return isEmpty((JSONArray)item);
    }
    return false;
  }
  
  public static <T> boolean isNotEmpty(T item)
  {
    return !isEmpty(item);
  }
  
  public static boolean isEmpty(List<?> list)
  {
    return (list == null) || (list.isEmpty());
  }
  
  public static boolean isNotEmpty(List<?> map)
  {
    return !isEmpty(map);
  }
  
  public static boolean isEmpty(Map<?, ?> map)
  {
    return (map == null) || (map.isEmpty());
  }
  
  /**
   * A JSONObject counts as empty only when it is null or equals JSONObject.NULL. An object with no
   * keys is still non-empty.
   */
  public static boolean isEmpty(JSONObject map)
  {
    return (map == null) || (JSONObject.NULL.equals(map));
  }
  
  public static boolean isNotEmpty(JSONObject map)
  {
    return !isEmpty(map);
  }
  
  /**
   * As with JSONObject, an empty JSONArray with zero elements is reported as non-empty; only null
   * or JSONObject.NULL count as empty.
   */
  public static boolean isEmpty(JSONArray array)
  {
    return (array == null) || (JSONObject.NULL.equals(array));
  }
  
  public static boolean isNotEmpty(JSONArray array)
  {
    return !isEmpty(array);
  }
}
