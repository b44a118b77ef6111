/*
 * Wraps one reflected field and answers what a field-by-field JSON conversion needs. It says
 * whether to skip the field (static, transient or compiler-generated) and whether its type passes
 * one of JsonUtils' numeric, string, byte/char or boolean checks. The JSON key is always the plain
 * field name.
 */
package com.mobile.auth.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 一个field的转换信息
 */
public class FieldInfo {

    private final Field mField;

    /**
     * @param field 字段
     */
    public FieldInfo(Field field) {
        mField = field;
    }

    /**
     * @return static、transient及编译器生成的字段不参与转换
     */
    public boolean isIgnored() {
        int modifiers = mField.getModifiers();
        return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || mField.isSynthetic();
    }

    /**
     * @return 字段类型能否直接与json值互相转换
     */
    public boolean isMappable() {
        Class type = mField.getType();
        return JsonUtils.isNumericType(type) || JsonUtils.isStringType(type)
                || JsonUtils.isByteOrCharType(type) || JsonUtils.isBooleanType(type);
    }

    /**
     * @return json中的字段名
     */
    public String getJsonName() {
        return mField.getName();
    }
}
