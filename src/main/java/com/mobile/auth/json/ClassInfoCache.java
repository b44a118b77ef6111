/*
 * Shares one ClassFieldInfo per class across threads through a concurrent map. get returns null
 * until put has stored an entry, and a repeated put replaces it.
 */
package com.mobile.auth.json;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class的field信息cache,被所有线程共享
 */
public class ClassInfoCache {

    private final Map<Class, ClassFieldInfo> mClassInfos = new ConcurrentHashMap<Class, ClassFieldInfo>();

    /**
     * @param cls 类
     * @return 该类的field信息,未缓存时为null
     */
    public ClassFieldInfo get(Class cls) {
        return mClassInfos.get(cls);
    }

    /**
     * @param cls  类
     * @param info 该类的field信息
     */
    public void put(Class cls, ClassFieldInfo info) {
        mClassInfos.put(cls, info);
    }
}
