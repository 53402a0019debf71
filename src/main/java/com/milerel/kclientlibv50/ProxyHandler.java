/*
 * Forwards calls made on a dynamic proxy to a target object by matching only the method name, then
 * passing the original arguments through reflection.
 */
package com.milerel.kclientlibv50;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ProxyHandler implements InvocationHandler {

  private String interfaceName = "";
  private Object target = null;

  ProxyHandler(String iname, Object t) {
    interfaceName = iname;
    target = t;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] sourceArgs) throws Exception {
    Object result = null;
    Method m;

    // invoke the target method with the same name
    try {
      for (Method value : target.getClass().getMethods()) {
        m = value;
        // The first public method with the same name is used, ignoring parameter types, so
        // overloads on the target may resolve to the wrong one.
        if (m.getName().equals(method.getName())) {
          result = m.invoke(target, sourceArgs);
          return result;
        }
      }
    } catch (Exception e) {
      // Reflection failures, including exceptions thrown by the target method, are rethrown as an
      // unchecked exception that keeps only the message.
      throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
    }
    throw new Exception("Unexpected method invocation in Interface Proxy!\r\n" + method.getName() + " was not found in " + interfaceName);
  }
}
