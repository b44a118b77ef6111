/*
 * Creates instances of the class named as T by a subclass of JsonTypeFactory, such as an anonymous
 * new JsonTypeFactory<Foo>(){}. The constructor finds that class and its no-argument constructor
 * once. newInstance then calls that constructor by reflection on each use, and returns null
 * instead of throwing when creation fails.
 */
package com.mobile.auth.json;

import com.mobile.auth.gatewayauth.ErrorReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 创建对象工厂,使用java反射机制,需要确保运行时对该类的反射权限
 *
 * @param <T> 要创建的对象类型
 */
public class JsonTypeFactory<T> {

    protected JsonTypeFactory(){
        // The generic superclass of the runtime class is read. So a factory built without a
        // subclass that names T, or whose type argument is parameterized such as List<String>,
        // resolves to Object.class, and newInstance then gives a plain Object.
        Type superType = getClass().getGenericSuperclass();
        if(!(superType instanceof ParameterizedType)){
            mGenericityClz = Object.class;
        }else{
            Type[] types = ((ParameterizedType)superType).getActualTypeArguments();
            mGenericityClz = Object.class;
            // only the first type argument is considered
            for (int i = 0; i < types.length; i++){
                if (!(types[i] instanceof Class)) {
                    mGenericityClz = Object.class;
                } else {
                    mGenericityClz = (Class) types[i];
                }

                break;
            }
        }

        try {
            // If the class has no no-argument constructor, mConstructor stays null and every
            // newInstance call returns null.
            mConstructor = mGenericityClz.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public T newInstance(){
        T result = null;
        try{
            if(mConstructor != null){
                try{
                    // Lets private or package-private no-argument constructors be invoked.
                    mConstructor.setAccessible(true);
                    result = mConstructor.newInstance();
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                } catch (InstantiationException e){
                    e.printStackTrace();
                } catch (InvocationTargetException e){
                    e.printStackTrace();
                }
            }
        }catch (Throwable e){
            ErrorReporter.report(e);
        }
        return result;
    }

    private Constructor<T> mConstructor;
    private Class mGenericityClz;
}
