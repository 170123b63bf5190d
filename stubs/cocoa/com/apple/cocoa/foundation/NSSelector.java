// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSSelector: a method named with its
// parameter types, invoked on a target whatever the method's access, searching superclasses.
package com.apple.cocoa.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSSelector extends NSObject {
    private final String name;
    private final Class[] parameterTypes;

    public NSSelector(String name, Class[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes == null ? new Class[0] : parameterTypes;
    }

    public boolean implementedByObject(Object target) {
        return target != null && methodOn(target.getClass()) != null;
    }

    public Object invoke(Object target, Object[] arguments) {
        Method method = methodOn(target.getClass());
        if (method == null)
            throw new IllegalArgumentException(target.getClass().getName() + " has no method " + name);
        try {
            // An exception from the method is rethrown unwrapped, unlike Cocoa-Java's invoke,
            // which throws InvocationTargetException.
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object invoke(Object target, Object argument) {
        return invoke(target, new Object[] {argument});
    }

    private Method methodOn(Class type) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // keep looking in the superclass
            }
        }
        return null;
    }
}
