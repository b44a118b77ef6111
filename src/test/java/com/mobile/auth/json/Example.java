/*
 * Shows the caller-side round trip. A plain User is filled from a JSONObject field by field, and
 * JsonSerializable Items are parsed from a JSON array string. Both are then written back out as
 * JSON.
 */
package com.mobile.auth.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 示例:像调用方一样读写json对象与数组
 */
public class Example {

    /** 普通bean,通过反射赋值 */
    static class User {
        String name;
        int age;
    }

    /** 自行转换的类型 */
    static class Item implements JsonSerializable {
        String id;

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void fromJson(JSONObject json) {
            id = json.optString("id");
        }
    }

    public static void main(String[] args) throws JSONException {
        List<Field> unhandled = new ArrayList<Field>();
        // The trailing {} creates an anonymous subclass, so User is recorded as its generic
        // superclass argument. The unhandled list receives fields the conversion could not map,
        // and it is passed again to the write below.
        User user = JsonUtils.parseObject(new JSONObject("{\"name\":\"ann\",\"age\":30}"),
                new JsonTypeFactory<User>() {}, unhandled);
        System.out.println("user: " + user.name + ", " + user.age);

        List<Item> items = JsonUtils.parseList("[{\"id\":\"a\"},{\"id\":\"b\"}]", new JsonTypeFactory<Item>() {});
        System.out.println("items: " + items.size());

        System.out.println("user json: " + JsonUtils.toJsonObject(user, unhandled));
        System.out.println("items json: " + JsonUtils.toJsonArray(items));
    }
}
