/*
 * Collects, once at construction, every field declared by a class and by each superclass up to but
 * excluding Object. It also keeps a concurrent per-name map of FieldInfo entries that callers
 * store and read back. The field list does not change after construction, and the map lets several
 * threads put and get entries.
 */
package com.mobile.auth.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个类的field信息:该类及其父类(不含Object)声明的所有field
 */
public class ClassFieldInfo {

    private final List<Field> mFields = new ArrayList<Field>();

    private final Map<String, FieldInfo> mFieldInfos = new ConcurrentHashMap<String, FieldInfo>();

    /**
     * @param cls 类
     */
    public ClassFieldInfo(Class cls) {
        // Subclass fields come first, then each superclass in turn, so a name declared in two
        // classes appears once for each of them.
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            mFields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
    }

    /**
     * @return 该类及其父类声明的field
     */
    public List<Field> getFields() {
        return mFields;
    }

    /**
     * @param name field名
     * @return 缓存的field信息,未缓存时为null
     */
    public FieldInfo getFieldInfo(String name) {
        return mFieldInfos.get(name);
    }

    /**
     * @param name      field名
     * @param fieldInfo field信息
     */
    public void putFieldInfo(String name, FieldInfo fieldInfo) {
        mFieldInfos.put(name, fieldInfo);
    }
}
