package com.pelsalio.oms.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Readable dumps of values for logs: arrays element by element, and objects whose class has
 * public fields (value structures) as ClassName{field=value, ...}; anything else by toString().
 */
public class CorbaDebug
{
    public static String toString(Object obj)
    {
        if (obj == null)
            return "null";
        StringBuilder sb = new StringBuilder();
        if (obj.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(obj); i++)
                sb.append(i == 0 ? "" : ", ").append(toString(Array.get(obj, i)));
            return "[" + sb + "]";
        }
        for (Field f : obj.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            sb.append(sb.length() == 0 ? "" : ", ").append(f.getName()).append('=');
            try {
                sb.append(toString(f.get(obj)));
            } catch (IllegalAccessException e) {
                sb.append('?');
            }
        }
        if (sb.length() == 0)
            return String.valueOf(obj);
        return obj.getClass().getSimpleName() + "{" + sb + "}";
    }

    public static String printObject(String prefix, Object obj)
    {
        return prefix + toString(obj);
    }
}
