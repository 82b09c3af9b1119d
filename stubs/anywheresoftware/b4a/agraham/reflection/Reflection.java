// Stand-in for the reflection add-on library: calls methods on Target by name.
package anywheresoftware.b4a.agraham.reflection;

import android.content.Context;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

public class Reflection {
    public Object Target;

    public Context GetContext(BA ba) {
        return ba.context;
    }

    public Object RunMethod(String method) throws Exception {
        Method m = Target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(Target);
    }

    public Object RunMethod2(String method, String arg, String argType) throws Exception {
        // Only String arguments here; the library also converts arg for java.lang.int.
        Method m = Target.getClass().getMethod(method, Class.forName(argType));
        m.setAccessible(true);
        return m.invoke(Target, arg);
    }
}
