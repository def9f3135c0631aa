/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.common.EnumHelperUtil (SDK not served by
 * any registry).
 */
package com.garsadex.ssl.common;

import java.lang.reflect.Field;

public class EnumHelperUtil {
  /** The constant of enumClass whose int field fieldName equals code, or null. */
  public static <E> E getByIntegerCode(Class<E> enumClass, String fieldName, int code) {
    try {
      Field field = enumClass.getField(fieldName);
      for (E constant : enumClass.getEnumConstants()) {
        if (field.getInt(constant) == code) {
          return constant;
        }
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      throw new IllegalArgumentException(enumClass.getName() + " has no int field " + fieldName, e);
    }
    return null;
  }
}
