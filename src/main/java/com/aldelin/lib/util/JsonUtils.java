/*
 * Converts between JSON and objects through one shared Gson instance, which is thread-safe. Syntax
 * errors are logged and turned into null.
 */
package com.aldelin.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转工具类（Gson）
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * JSON对象转为实体，内容为空或格式错误时返回null
     */
    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON数组转为实体列表，内容为空或格式错误时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToObjList(String json, Class<T> clazz) {
        try {
            // getParameterized builds List<clazz> at runtime, so elements become clazz instances
            // rather than maps. The cast is unchecked because fromJson returns Object for a Type.
            return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
