package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the program as Unity would: the server stand-in, the Application and MainActivity on a
 * device where the app's permissions are granted, then reads the game's calls from standard
 * input, one a line:
 *   Method arg...                   a public method of the running MainActivity
 *   package.Class.method arg...     a static method, or an instance method of one kept instance
 *                                   (of the program's classes and this package's, never the tests')
 *   new package.Class arg...        builds that kept instance with those arguments (as Unity's AndroidJavaObject)
 * Activity/Context parameters get the running activity, numbers are parsed, "" is an empty
 * string, null is null for any other object (an Intent, a Bitmap), and an interface parameter
 * gets a proxy printing "Callback Interface.method args".
 * Each call runs on the main looper, then the looper and the background requests settle; what
 * comes back prints as "UnitySendMessage ...", a result as "Return value" (an array by its content), a
 * throw as "Exception". The services the program starts run, as on a device.
 * Run from the project root:
 *   mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt && java
 *   -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat
 *   target/classpath.txt):target/aar/monitor/classes.jar" launcher.Launcher < calls.txt
 * and with the option tencent after launcher.Launcher, the Tencent-store variant.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private final Map<Class<?>, Object> kept = new HashMap<Class<?>, Object>();
    private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
    private int startId;
    private Activity activity;

    public static void main(String[] args) throws Exception {
        // the option "tencent" starts the Tencent-store variant (see TencentRunner)
        Result result = args.length > 0 && args[0].equals("tencent") ? new JUnitCore().run(new TencentRunner(Launcher.class))
                : JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        activity = StandInHelper.startGame().get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                Object result = call(tokens(line));
                if (result != NO_RESULT) {
                    System.out.println("Return " + text(result));
                }
            } catch (InvocationTargetException e) {
                System.out.println("Exception " + e.getCause());
            } catch (Exception e) {
                System.out.println("Exception " + e);
            }
            settle();
        }
    }

    /** Settles, then runs the services the program started meanwhile and settles again, until none is started. */
    private void settle() {
        StandInHelper.settle();
        while (services()) {
            StandInHelper.settle();
        }
    }

    /**
     * As the device does: ends the services the program stopped (or that stopped themselves), and
     * creates each service it started, if not running, and hands it the start; true if one was started.
     */
    private boolean services() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (java.util.Iterator<ServiceController<?>> i = services.values().iterator(); i.hasNext();) {
            ServiceController<?> c = i.next();
            if (shadowOf(c.get()).isStoppedBySelf()) {
                c.destroy();
                i.remove();
            }
        }
        for (Intent stop; (stop = app.getNextStoppedService()) != null;) {
            ServiceController<?> c = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        boolean started = false;
        for (Intent start; (start = app.getNextStartedService()) != null;) {
            if (start.getComponent() == null) {
                continue;
            }
            String name = start.getComponent().getClassName();
            ServiceController<?> c = services.get(name);
            try {
                if (c == null) {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create();
                    services.put(name, c);
                }
                c.withIntent(start).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                System.out.println("Exception " + e);
            }
            started = true;
        }
        return started;
    }

    private static final Object NO_RESULT = new Object();

    private Object call(List<String> words) throws Exception {
        if (words.get(0).equals("new") && words.size() > 1) {
            construct(testCodeRefused(Class.forName(words.get(1))), words.subList(2, words.size()));
            return NO_RESULT;
        }
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        Class<?> type = activity.getClass();
        Object target = activity;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            type = testCodeRefused(Class.forName(name.substring(0, dot)));
            name = name.substring(dot + 1);
            target = null;
        }
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || textParams(m.getParameterTypes()) != args.size()) {
                continue;
            }
            if (target == null && !Modifier.isStatic(m.getModifiers())) {
                target = kept(type);
            }
            Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, values(m.getParameterTypes(), args));
            return m.getReturnType() == void.class ? NO_RESULT : result;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    /** A class of the tests (target/test-classes) outside this package: what only a test may run, such as a paid switch. */
    private static Class<?> testCodeRefused(Class<?> type) throws IllegalAccessException {
        ClassLoader loader = Launcher.class.getClassLoader();
        String tests = loader.getResource("launcher/Launcher.class").toString().replace("launcher/Launcher.class", "");
        java.net.URL url = loader.getResource(type.getName().replace('.', '/') + ".class");
        if (url != null && url.toString().startsWith(tests) && !type.getPackageName().equals("launcher")) {
            throw new IllegalAccessException(type.getName() + " is test code: a line calls only the program and the launcher");
        }
        return type;
    }

    /** Builds an instance with these arguments and keeps it for the class's instance methods. */
    private void construct(Class<?> type, List<String> args) throws Exception {
        for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
            if (textParams(c.getParameterTypes()) == args.size()) {
                kept.put(type, c.newInstance(values(c.getParameterTypes(), args)));
                return;
            }
        }
        throw new NoSuchMethodException("new " + type.getName() + " with " + args.size() + " arguments");
    }

    private Object kept(Class<?> type) throws Exception {
        Object o = kept.get(type);
        if (o == null) {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            o = c.newInstance();
            kept.put(type, o);
        }
        return o;
    }

    private static boolean isContext(Class<?> p) {
        return Context.class.isAssignableFrom(p);
    }

    private static boolean isCallback(Class<?> p) {
        return p.isInterface() && p != CharSequence.class;
    }

    private static int textParams(Class<?>[] params) {
        int n = 0;
        for (Class<?> p : params) {
            if (!isContext(p) && !isCallback(p)) {
                n++;
            }
        }
        return n;
    }

    private Object[] values(Class<?>[] params, List<String> args) {
        Object[] values = new Object[params.length];
        int next = 0;
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (isContext(p)) {
                values[i] = p.isInstance(activity) ? activity : RuntimeEnvironment.getApplication();
            } else if (isCallback(p)) {
                values[i] = callback(p);
            } else {
                values[i] = parse(p, args.get(next++));
            }
        }
        return values;
    }

    private static Object parse(Class<?> p, String text) {
        if (text.equals("null") && !p.isPrimitive() && p != String.class) {
            return null;
        } else if (p == int.class || p == Integer.class) {
            return Integer.parseInt(text);
        } else if (p == long.class || p == Long.class) {
            return Long.parseLong(text);
        } else if (p == double.class || p == Double.class) {
            return Double.parseDouble(text);
        } else if (p == float.class || p == Float.class) {
            return Float.parseFloat(text);
        } else if (p == boolean.class || p == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }

    private static Object callback(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName() + " proxy";
            }
            StringBuilder sb = new StringBuilder("Callback " + type.getSimpleName() + "." + method.getName());
            if (args != null) {
                for (Object a : args) {
                    sb.append(' ').append(text(a));
                }
            }
            System.out.println(sb);
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }

    /** A value as printed: an array by its content. */
    static String text(Object value) {
        if (value == null || !value.getClass().isArray()) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
            sb.append(i == 0 ? "" : ", ").append(text(java.lang.reflect.Array.get(value, i)));
        }
        return sb.append(']').toString();
    }

    /** Words split at spaces; "..." keeps spaces and "" is an empty word. */
    static List<String> tokens(String line) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"') {
                int end = line.indexOf('"', i + 1);
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }
}
