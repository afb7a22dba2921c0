/*
 * Static helpers that read JVM system properties, either as a delimited list or as a typed value
 * with a default.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import java.util.ArrayList;

public class ProcessParameters
{
  public ProcessParameters()
  {
  }

  /**
   * Splits on delim, keeping empty pieces between delimiters but not after a trailing one: "a::b:"
   * gives "a", "", "b", and an unset property gives an empty list.
   */
  public static ArrayList getPropertyList(String name, int delim)
  {
    String props = System.getProperty(name, "");
    ArrayList list = new ArrayList();
    int next = 0;
    int len = props.length();
    for (int start = 0; next >= 0
      && start < len; start = next + 1)
    {
      next = props.indexOf(delim, start);
      if (next < 0)
      {
        next = len;
      }

      String prop = props.substring(start, next);
      list.add(prop);
    }

    return list;
  }

  public static ArrayList getPropertyList(String name)
  {
    return getPropertyList(name, ':');
  }

  public static String get(String key, String def)
  {
    return System.getProperty(key, def);
  }

  /**
   * Integer.getInteger falls back to def when the property is unset or not a valid integer.
   */
  public static int get(String key, int def)
  {
    return Integer.getInteger(key, def).intValue();
  }

  public static long get(String key, long def)
  {
    return Long.getLong(key, def).longValue();
  }

  /**
   * The value is read as a long and then narrowed, so values outside the short range wrap.
   */
  public static short get(String key, short def)
  {
    return (short) get(key, (long) def);
  }

  /**
   * True only when the property equals "true", ignoring case.
   */
  public static boolean get(String key)
  {
    return Boolean.getBoolean(key);
  }

}
