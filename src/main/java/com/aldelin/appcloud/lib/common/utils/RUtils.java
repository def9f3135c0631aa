/*
 * Looks up Android resource ids, and some resource values, from a resource name given as a string.
 * One family of methods reads the static int fields of generated R inner classes by reflection. It
 * builds the nested class name from a caller-supplied R class name plus a type suffix, caches
 * loaded classes in a static map, and returns the caller's default when a name is empty or the
 * lookup fails. A second family calls Resources.getIdentifier with a type string and the package
 * chosen by getPackageName, where 0 means not found. Value getters such as getString, getColor and
 * getLayout resolve an id that way first and load the resource only for a positive id, printing
 * any error and returning null, or -1 for colors.
 */
package com.aldelin.appcloud.lib.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 可根据包名和 资源文件 调取的字符串 来获取 id
 */
public class RUtils {
    /**
     * Cache of loaded classes keyed by full binary name, such as "com.example.R$drawable", and
     * filled only by getClass. A name whose load fails is never stored, so each later call for it
     * tries Class.forName again.
     */
    static HashMap<String, Class<?>> classMAP = new HashMap<String, Class<?>>();

    /**
     * packMame must be the fully qualified name of the R class, not just the package:
     * "com.example.R" with the suffix "$drawable" gives "com.example.R$drawable", and keyName
     * "icon" then reads that class's static field icon. A null or empty name, a class that cannot
     * load, or a missing or non-int field all yield defVal, with the stack trace printed in the
     * failure cases.
     */
    public static int getDrawableRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            // getClass returns null when the class cannot be loaded, and control then falls
            // through to defVal.
            if ((localClass = getClass(packMame + "$drawable")) != null) {
                // getField sees public fields only, including inherited ones, so a non-public
                // field counts as missing and throws NoSuchFieldException.
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                // The null receiver reads a static field. getInt also widens narrower primitive
                // types, but throws IllegalArgumentException for anything else, such as an array.
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Same reflective lookup as getDrawableRsId, against the "$id" nested class. Every get...RsId
     * method below differs from it only in that suffix.
     */
    public static int getIdRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$id")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getStringRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$string")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getAnimRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$anim")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Returns the id of an array resource, not its items. getIntArray, getStringArray and
     * getTextArray read the items, resolving the name by package instead.
     */
    public static int getArrayRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$array")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getAttrRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$attr")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getBoolRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$bool")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getDimenRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$dimen")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Returns the id of an integer resource, not the integer value it holds.
     */
    public static int getIntegerRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$integer")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getLayoutRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$layout")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getMenuRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$menu")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getRawRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$raw")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getStyleRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$style")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * For names whose styleable field is an int[] array, getInt throws IllegalArgumentException
     * and defVal comes back, so only int entries resolve here.
     */
    public static int getStyleableRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$styleable")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static int getXmlRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$xml")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Returns the color resource id. getColor below resolves the name by package and returns the
     * color value itself.
     */
    public static int getColorRsId(String packMame, String keyName, int defVal) {
        if (isEmpty(packMame) || isEmpty(keyName))
            return defVal;
        try {
            Class<?> localClass;
            if ((localClass = getClass(packMame + "$color")) != null) {
                Field field = localClass.getField(keyName);
                field.setAccessible(true);
                return field.getInt(null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * 获得 当前的包名
     */
    public static final String getPackageName(Context context) {
        // This is the fallback when there is no ApplicationInfo or its packageName is empty.
        String strPackName = context.getPackageName();
        // The context itself must be non-null, because context.getPackageName() above runs before
        // this check. Only the ApplicationInfo is null-checked.
        if (context.getApplicationInfo() != null) {
            String procName = context.getApplicationInfo().packageName;
            if (!isEmpty(procName)) {
                // A name of the form "package:suffix" is cut to its package part, so every
                // process resolves resources against the same package.
                if (procName.contains(":")) {
                    // Example: "com.example:remote" splits into "com.example" and "remote", and
                    // index 0 keeps "com.example".
                    procName = procName.split(":")[0];
                }
                // The application's package name replaces the context's package name whenever it
                // is non-empty. It does not depend on the process name.
                strPackName = procName;
            }
        }
        return strPackName;
    }

    /**
     * 获得 自定义View资源
     */
    public static final int getStyleableIntArrayIndex(Context context,
                                                      String strName) {
        // A null context returns 0 here, while the other Context-based getters call methods on ctx
        // directly and have no such check.
        if (context == null) return 0;
        int intRtn = 0;
        try {
            // The R class must sit directly in the package returned by getPackageName, so
            // "com.example" gives "com.example.R$styleable". This lookup does not go through the
            // classMAP cache.
            Class<?> dcls = Class.forName(getPackageName(context) + ".R$styleable");
            // getDeclaredField finds fields of any access, but only those declared in that class
            // itself, unlike the getField used by the get...RsId methods.
            Field field = dcls.getDeclaredField(strName);
            // Only an Integer value passes the cast. An int[] entry fails it, and that or any
            // other Throwable, including a missing class or field, is dropped without a trace,
            // leaving 0.
            intRtn = (Integer) field.get(null);
        } catch (Throwable e) {
        }
        return intRtn;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package, so
     * callers must test for 0. The other Context-based get...Id methods differ only in the type
     * string, except getStyleableId.
     */
    public static int getAnimId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "anim",
                getPackageName(ctx));
    }

    public static int getDimenId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "dimen",
                getPackageName(ctx));
    }

    public static int getLayoutId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "layout",
                getPackageName(ctx));
    }

    public static int getStringId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "string",
                getPackageName(ctx));
    }

    public static int getDrawableId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "drawable",
                getPackageName(ctx));
    }

    public static int getRawId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "raw",
                getPackageName(ctx));
    }

    public static int getStyleId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "style",
                getPackageName(ctx));
    }

    /**
     * Goes through reflection on R$styleable rather than getIdentifier. It returns 0 for a null
     * context or a name that does not resolve, and catches every Throwable, so it does not throw.
     */
    public static int getStyleableId(Context ctx, String paramString) {
        return getStyleableIntArrayIndex(ctx, paramString);
    }

    public static int getId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "id",
                getPackageName(ctx));
    }

    public static int getColorId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "color",
                getPackageName(ctx));
    }

    /**
     * Returns the resolved color value, not its id. Any Throwable from the lookup or from
     * Resources.getColor is printed, and then -1 is returned.
     */
    public static int getColor(Context ctx, String paramString) {
        try {
            int paramStringId = getColorId(ctx, paramString);
            if (paramStringId > 0) {
                Resources res = ctx.getResources();
                return res.getColor(paramStringId);
            }
            // For an unknown name the id is 0, and unboxing this null throws NullPointerException.
            // The catch below prints it, so the caller gets -1.
            return (Integer) null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getArrayId(Context ctx, String paramString) {
        return ctx.getResources().getIdentifier(paramString, "array",
                getPackageName(ctx));
    }

    /**
     * Returns null for an unknown name or for any error while reading, with the error printed.
     */
    public static String getString(Context ctx, String paramString) {
        try {
            int id = getStringId(ctx, paramString);
            if (id > 0) {
                Resources res = ctx.getResources();
                return res.getString(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three array getters look up the name under the "array" type. They differ only in the
     * Resources call that reads the items, and each returns null when the name is unknown or the
     * read fails.
     */
    public static int[] getIntArray(Context ctx, String paramString) {
        try {
            int paramStringId = getArrayId(ctx, paramString);
            if (paramStringId > 0) {
                Resources res = ctx.getResources();
                return res.getIntArray(paramStringId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] getStringArray(Context ctx, String paramString) {
        try {
            int paramStringId = getArrayId(ctx, paramString);
            if (paramStringId > 0) {
                Resources res = ctx.getResources();
                return res.getStringArray(paramStringId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CharSequence[] getTextArray(Context ctx, String paramString) {
        try {
            int paramStringId = getArrayId(ctx, paramString);
            if (paramStringId > 0) {
                Resources res = ctx.getResources();
                return res.getTextArray(paramStringId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inflates with a null parent, so the returned root is unattached and its layout_ attributes
     * are not turned into LayoutParams. An unknown name or an inflation error returns null.
     */
    public static View getLayout(Context ctx, String paramString) {
        try {
            int paramStringId = getLayoutId(ctx, paramString);
            if (paramStringId > 0) {
                return LayoutInflater.from(ctx).inflate(paramStringId, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an unknown name or a load failure, with the error printed.
     */
    public static Drawable getDrawable(Context ctx, String paramString) {
        try {
            int paramStringId = getDrawableId(ctx, paramString);
            if (paramStringId > 0) {
                Resources res = ctx.getResources();
                return res.getDrawable(paramStringId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads a class by binary name through classMAP, so each name costs one Class.forName after
     * its first successful load. Returns null for a null or empty name or a failed load. Errors
     * other than the three caught types, such as ExceptionInInitializerError from class
     * initialization, propagate to the caller.
     */
    public static Class<?> getClass(String className) {
        if (isEmpty(className)) return null;
        Class<?> localClass = null;
        try {
            if ((localClass = classMAP.get(className)) == null) {
                // The assignment inside put sets the same class object that is cached and then
                // returned. Class.forName either returns a class or throws, so null is never
                // stored.
                classMAP.put(className, localClass = Class.forName(className));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return localClass;
    }

    // 判断字符串为空
    private static boolean isEmpty(CharSequence s) {
        // Both null and zero length count as empty, but a string of only whitespace does not.
        return s == null || s.length() == 0;
    }

}
