/*
 * Reads an Android system property by calling SystemProperties.get(key) through reflection; if the
 * class or method cannot be reached or the call throws, it returns "".
 */
package com.belvitor.config;

import com.belvitor.floating.ReflectUtil;

public class SystemPropertyUtil {
    public static String getSystemProperty(String key) {
        String result = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            result = (String) ReflectUtil.invokeStaticMethod(c,
                    "get", new Class[] {String.class}, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
