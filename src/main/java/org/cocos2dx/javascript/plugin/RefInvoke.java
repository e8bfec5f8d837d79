/*
 * Calls a static method, found by class name and method name, through reflection with one, several
 * or no arguments. getDeclaredMethod finds only methods declared on that exact class whose
 * parameter types match exactly, and setAccessible lets private ones run. Any failure, including
 * an exception thrown by the target, is printed and turned into null.
 */
package org.cocos2dx.javascript.plugin;

import java.lang.reflect.Method;

public class RefInvoke {
  @SuppressWarnings("unchecked")
  public static Object invokeStaticMethod(String class_name, String method_name, Class parameterType, Object parameterValue){
    // Wraps the single type and value into one-element arrays for the general overload.
    return invokeStaticMethod(class_name, method_name, new Class[]{parameterType}, new Object[]{parameterValue});
  }

  @SuppressWarnings("unchecked")
  public static Object invokeStaticMethod(String class_name, String method_name,
      Class[] parameterType, Object[] parameterValue) {
    try {
      Class obj_class = Class.forName(class_name);
      // 第二个参数表示一个Class数组，这个数组存放方法中参数的类型。
      Method method = obj_class.getDeclaredMethod(method_name, parameterType);
      method.setAccessible(true);
      return method.invoke(null, parameterValue);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public static Object invokeStaticMethod(String class_name, String method_name) {
    try {
      Class obj_class = Class.forName(class_name);
      Method method = obj_class.getDeclaredMethod(method_name);
      method.setAccessible(true);
      return method.invoke(null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
}
