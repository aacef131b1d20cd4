/*
 * Reflection helpers for reaching hidden platform classes: load a class by name, then read a
 * static field or call a static method on it. Both helpers call setAccessible(true) first, so
 * private members work too.
 */
package com.belvitor.floating;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil
{
	public static Class<?> classForName(String className) throws ClassNotFoundException
	{
		Class<?> classZ = null;
		classZ = Class.forName(className);
		return classZ;
	}

	public static Object invokeStaticMethod(Class<?> classZ, String methodName, Class<?>[] parameterTypes, Object... parameters)
			throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		Object invoke = null;
		// getDeclaredMethod finds only methods declared on classZ itself, not inherited ones, and
		// parameterTypes must match the declared signature exactly.
		Method method = classZ.getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);
		invoke = method.invoke(null, parameters);
		return invoke;
	}

	public static Object getStaticField(Class<?> classZ, String fieldName)
			throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException
	{
		Object value = null;
		Field field = classZ.getDeclaredField(fieldName);
		field.setAccessible(true);
		value = field.get(null);
		return value;
	}
}
