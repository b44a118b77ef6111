package com.mobile.auth.json;

import org.json.JSONObject;

/**
 * 能够自行与json对象互相转换的类型,由调用方实现
 */
public interface JsonSerializable {

    /**
     * 将对象转换为json对象
     *
     * @return json对象
     */
    JSONObject toJson();

    /**
     * 使用json对象为对象赋值
     *
     * @param json json对象
     */
    void fromJson(JSONObject json);
}
