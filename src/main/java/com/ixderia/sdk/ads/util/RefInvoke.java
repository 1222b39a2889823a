package com.ixderia.sdk.ads.util;

import java.lang.reflect.Method;

/**
 * 按类名、方法名反射调用
 */
public class RefInvoke {
    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] values) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(null, values);
    }

    public static Object invokeMethod(String className, String methodName, Object target, Class[] types, Object[] values) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(target, values);
    }
}
