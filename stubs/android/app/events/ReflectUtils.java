/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.lang.reflect.Method;

/** Calls a static method by class and method name; null when it is not there. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeStatic(String className, String methodName, Object... args) {
        try {
            for (Method m : Class.forName(className).getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
                    return m.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            log.Logger.debug(className + "." + methodName + ": " + e);
        }
        return null;
    }
}
