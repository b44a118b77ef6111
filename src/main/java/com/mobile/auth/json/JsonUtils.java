/*
 * Converts between org.json values and Java objects. Objects implementing JsonSerializable convert
 * themselves through fromJson and toJson. Other objects are filled or read by reflection over the
 * fields of a ClassFieldInfo, whose per-field FieldInfo decides whether a field is ignored or
 * mappable and gives its JSON name. ClassFieldInfo entries are built on first use and kept in the
 * static classInfoCache, which fillObject and toJsonObjectFiltered share. Failures never
 * propagate: a JSONException is printed, other throwables go to ErrorReporter.report, and the
 * method returns null or false.
 */
package com.mobile.auth.json;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ErrorReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json对象转换具体实现类
 */
public class JsonUtils {

    /**
     * 对象所含field信息cache
     */
    private static ClassInfoCache classInfoCache = new ClassInfoCache();

    /**
     * 对象转换,使用java反射机制,需要确保运行时对该类的反射权限
     *
     * @param jObj        json对象
     * @param aFactory    能够创建需要泛型对象的对象工厂
     * @param aJsonFields 收集未被处理的字段,可为null
     * @return 泛型对象
     */
    public static <T> T parseObject(JSONObject jObj, JsonTypeFactory<T> aFactory,
                                    List<Field> aJsonFields) {
        // A null factory or a failing fromJson ends here with null. If newInstance returns null,
        // fillObject receives null and returns null too.
        T result = null;
        try {
            T newObj = aFactory.newInstance();

            // Self-converting objects bypass reflection, so aJsonFields is left untouched on this
            // path.
            if (newObj instanceof JsonSerializable) {
                ((JsonSerializable) newObj).fromJson(jObj);
                result = newObj;
            } else {
                result = fillObject(jObj, newObj, aJsonFields);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }


    /**
     * 使用JSONObject对象中的对象赋值给任意类中
     *
     * @param jObj        json对象
     * @param aObj        任意类的对象
     * @param aJsonFields 收集未被处理的字段,可为null
     */
    public static <T> T fillObject(JSONObject jObj, T aObj, List<Field> aJsonFields) {
        try {
            // Null input is not an error: fillObject(null, obj, list) returns obj with list
            // unchanged.
            if (jObj == null || aObj == null) {
                return aObj;
            }
            Class objClass = aObj.getClass();

            //应用Class类的ClassInfoCache
            ClassFieldInfo classInfo = classInfoCache.get(objClass);

            // Class metadata is computed once per class and reused by later fill and toJson calls
            // through the shared cache.
            if (classInfo == null) {
                classInfo = new ClassFieldInfo(objClass);
                classInfoCache.put(objClass, classInfo);
            }

            final List<Field> fields = classInfo.getFields();
            //判断字段域不为空
            if (fields != null && fields.size() > 0) {
                //存在域字段
                for (Field field : fields) {
                    FieldInfo fieldInfo = classInfo.getFieldInfo(field.getName());
                    // FieldInfo is also built lazily and stored by field name, so only the first
                    // call for a class pays this reflection cost.
                    if (fieldInfo == null) {
                        fieldInfo = new FieldInfo(field);
                        classInfo.putFieldInfo(field.getName(), fieldInfo);
                    }

                    Field notSetField = field;
                    // Ignored fields are skipped before the collection step, so they never appear
                    // in aJsonFields.
                    if (fieldInfo.isIgnored()) {
                        continue;
                    } else if (fieldInfo.isMappable()) {
                        try {
                            field.setAccessible(true);
                            if (jObj.has(fieldInfo.getJsonName())) {
                                // The raw value from opt is assigned with no conversion, so it
                                // must already fit the field. A JSON number 5 arrives as an
                                // Integer and fits an int field, but a nested JSONObject does not
                                // fit a custom-typed field, and field.set throws.
                                field.set(aObj, jObj.opt(fieldInfo.getJsonName()));
                            }
                            // A mappable field counts as handled even when its key is absent; it
                            // keeps its existing value and is not collected.
                            notSetField = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Collects non-mappable fields and fields whose assignment failed, for the
                    // caller to handle separately.
                    if (notSetField != null && aJsonFields != null) {
                        aJsonFields.add(notSetField);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
            aObj = null;
        }
        return aObj;
    }

    /**
     * 将json字符串转换为泛型对象链表
     *
     * @param jAobj    被转换对象
     * @param aFactory 能够创建需要泛型对象的对象工厂
     * @return 泛型对象链表
     */
    public static <T extends JsonSerializable> List<T> parseList(String jAobj, JsonTypeFactory<T> aFactory) {
        List<T> result = null;
        try {
            // The whole string must be a JSON array; malformed text is printed and null is
            // returned.
            JSONArray jAryObj = new JSONArray(jAobj);
            result = parseArray(jAryObj, aFactory);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * 将Json数组转换为泛型对象链表
     *
     * @param jAobj    被转换对象
     * @param aFactory 能够创建需要泛型对象的对象工厂
     * @return 泛型对象链表
     */
    public static <T extends JsonSerializable> List<T> parseArray(JSONArray jAobj, JsonTypeFactory<T> aFactory) {

        List<T> result = null;

        try {
            if (jAobj != null) {
                int count = jAobj.length();
                // A null or empty array yields null, not an empty list.
                if (count > 0) {
                    result = new ArrayList<T>(count);
                    for (int i = 0; i < count; i++) {
                        // getString returns the element's text, so an object element becomes a
                        // string here and is parsed again below.
                        String jRawObj = jAobj.getString(i);
                        // Empty-string elements are skipped, so the list can be shorter than the
                        // array.
                        if (TextUtils.isEmpty(jRawObj)) {
                            continue;
                        }
                        // An element that is not a JSON object, such as the number 5, makes this
                        // constructor throw. The catch below then discards every element parsed so
                        // far.
                        JSONObject vJObj = new JSONObject(jRawObj);
                        T obj = aFactory.newInstance();
                        // A null from the factory also fails here and ends in a null result.
                        obj.fromJson(vJObj);
                        result.add(obj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        } catch (Throwable e) {
            ErrorReporter.report(e);
            result = null;
        }
        return result;
    }

    /**
     * 将json字符串转为HashMap<Stirng, Integer>
     *
     * @param jSobj 被转换对象json字符串
     * @return HashMap<Stirng, Integer>对象
     */
    public static Map<String, Integer> parseIntMap(String jSobj) {
        Map<String, Integer> result = null;
        try {
            // Null or empty text and an empty object such as {} both yield null.
            if (!TextUtils.isEmpty(jSobj)) {
                JSONObject jObj = new JSONObject(jSobj);
                if (jObj.length() > 0) {
                    result = new HashMap<String, Integer>(jObj.length());
                    Iterator<String> keyItr = jObj.keys();
                    while (keyItr.hasNext()) {
                        String aKey = keyItr.next();
                        // getInt accepts numbers and numeric strings, so {"a":"3"} maps a to 3. A
                        // single non-numeric value such as "x" throws, and the whole map becomes
                        // null.
                        result.put(aKey, jObj.getInt(aKey));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        } catch (Throwable e) {
            ErrorReporter.report(e);
            result = null;
        }
        return result;
    }

    /**
     * 将JSONObject转换为HashMap<String, String>
     *
     * @param jObj JSONObject对象
     * @return HashMap<String, String>对象
     */
    public static Map<String, String> toStringMap(JSONObject jObj) {
        Map<String, String> result = null;
        try {
            if (jObj != null && jObj.length() > 0) {
                result = new HashMap<String, String>(jObj.length());
                Iterator<String> keyItr = jObj.keys();
                while (keyItr.hasNext()) {
                    String aKey = keyItr.next();
                    // getString stores non-string values as their text, so {"n":5} maps n to "5".
                    result.put(aKey, jObj.getString(aKey));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        } catch (Throwable e) {
            ErrorReporter.report(e);
            result = null;
        }
        return result;
    }

    /**
     * 将泛型对象链表转换为JSONArray
     *
     * @param list 泛型对象链表
     * @return JSONArray对象
     */
    public static <T extends JsonSerializable> JSONArray toJsonArray(List<T> list) {
        JSONArray result = null;

        try {
            // Unlike parseArray, a null or empty list gives an empty array, not null.
            result = new JSONArray();
            if (list != null && list.size() > 0) {
                for (T obj : list) {
                    // A null list element throws here and the whole result becomes null.
                    result.put(obj.toJson());
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
            result = null;
        }
        return result;
    }

    /**
     * 将泛型对象转换定json格式
     *
     * @param aObj        对象
     * @param aJsonFields 收集未被处理的字段,可为null
     * @return json对象
     */
    public static JSONObject toJsonObject(Object aObj, List<Field> aJsonFields) {
        JSONObject result = null;

        try {
            // Passes skipNull as false, so null field values are still handed to put.
            result = toJsonObjectFiltered(aObj, aJsonFields, false);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * 将泛型对象转换定json格式
     *
     * @param aObj        对象
     * @param aJsonFields 收集未被处理的字段,可为null
     * @param skipNull    是否跳过空值
     * @return json对象
     */
    public static JSONObject toJsonObjectFiltered(Object aObj, List<Field> aJsonFields, boolean skipNull) {
        JSONObject result = null;

        try {
            result = new JSONObject();
            // A null aObj throws here and the method returns null.
            Class objClass = aObj.getClass();

            //应用Class类的ClassInfoCache
            ClassFieldInfo classInfo = classInfoCache.get(objClass);

            if (classInfo == null) {
                classInfo = new ClassFieldInfo(objClass);
                classInfoCache.put(objClass, classInfo);
            }

            final List<Field> fields = classInfo.getFields();
            //判断字段域不为空
            if (fields != null && fields.size() > 0) {
                //存在域字段
                for (Field field : fields) {
                    FieldInfo fieldInfo = classInfo.getFieldInfo(field.getName());
                    if (fieldInfo == null) {
                        fieldInfo = new FieldInfo(field);
                        classInfo.putFieldInfo(field.getName(), fieldInfo);
                    }

                    Field notSetField = field;
                    if (fieldInfo.isIgnored()) {
                        continue;
                    } else if (fieldInfo.isMappable()) {
                        try {
                            field.setAccessible(true);
                            Object fObj = field.get(aObj);
                            // With skipNull true, null values never reach put; with false, every
                            // mappable value does, null included.
                            if (!skipNull || fObj != null) {
                                // The value is stored as is, so a nested object is not converted
                                // to a JSONObject here. A later field with the same JSON name
                                // replaces an earlier one.
                                result.put(fieldInfo.getJsonName(), fObj);
                            }
                            notSetField = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (notSetField != null && aJsonFields != null) {
                        aJsonFields.add(notSetField);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
            result = null;
        }
        return result;
    }

    /**
     * 判断是否为数值型字段
     *
     * @param cls 字段的Class
     * @return 是否为数值型
     */
    public static boolean isNumericType(Class cls) {
        boolean result = false;

        try {
            // Matching is by exact class equality, so Byte, BigDecimal and other Number types give
            // false. Primitive, boxed and one-dimensional array forms of int, short, long, float
            // and double give true, and a null cls gives false.
            result = int.class.equals(cls)
                    || Integer.class.equals(cls)
                    || int[].class.equals(cls)
                    || Integer[].class.equals(cls)
                    || short.class.equals(cls)
                    || Short.class.equals(cls)
                    || short[].class.equals(cls)
                    || Short[].class.equals(cls)
                    || long.class.equals(cls)
                    || Long.class.equals(cls)
                    || long[].class.equals(cls)
                    || Long[].class.equals(cls)
                    || float.class.equals(cls)
                    || Float.class.equals(cls)
                    || float[].class.equals(cls)
                    || Float[].class.equals(cls)
                    || double.class.equals(cls)
                    || Double.class.equals(cls)
                    || double[].class.equals(cls)
                    || Double[].class.equals(cls);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * 判断是否为字符串型字段
     *
     * @param cls 字段的Class
     * @return 是否为字符串型
     */
    public static boolean isStringType(Class cls) {
        boolean result = false;

        try {
            // Only these exact classes count, so a CharSequence implementation other than String,
            // StringBuilder and StringBuffer gives false, as does a two-dimensional String array.
            result = String.class.equals(cls)
                    || StringBuilder.class.equals(cls)
                    || String[].class.equals(cls)
                    || StringBuilder[].class.equals(cls)
                    || StringBuffer.class.equals(cls)
                    || CharSequence.class.equals(cls)
                    || StringBuffer[].class.equals(cls)
                    || CharSequence[].class.equals(cls);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * 判断字段是否为byte或char类型
     *
     * @param cls 字段的Class
     * @return 是否为byte或char类型
     */
    public static boolean isByteOrCharType(Class cls) {
        boolean result = false;

        try {
            // byte and char are classed apart from the numeric types, in primitive, boxed and
            // array forms.
            result = byte.class.equals(cls)
                    || Byte.class.equals(cls)
                    || byte[].class.equals(cls)
                    || Byte[].class.equals(cls)
                    || char.class.equals(cls)
                    || Character.class.equals(cls)
                    || char[].class.equals(cls)
                    || Character[].class.equals(cls);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /**
     * 判断字段是否为布尔类型
     *
     * @param cls 字段的Class
     * @return 是否为布尔类型
     */
    public static boolean isBooleanType(Class cls) {
        boolean result = false;

        try {
            result = boolean.class.equals(cls)
                    || Boolean.class.equals(cls)
                    || boolean[].class.equals(cls)
                    || Boolean[].class.equals(cls);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return result;
    }
}
