package launcher;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;

import com.lorberen.alchemiastory.beltato.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * For tests and the launcher: starts the server stand-in once per JVM (pointing the JVM's HTTP
 * proxy at it) and the game against it, lets the main looper and the background requests settle,
 * and resets the SDK's singletons between tests.
 */
public final class StandInHelper {

    private StandInHelper() {
    }

    public static StandInServer start() {
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants what the game asks for at start (phone state, storage), as a player would. */
    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The game's activity as startGame built it (for launcher.Screen.pause and resume). */
    static ActivityController<MainActivity> game;

    /**
     * Starts the stand-in, grants the permissions and builds MainActivity (created, started, resumed)
     * on a device that does what Android's runtime does: http.agent set, a last handler of uncaught
     * exceptions (logging them, where a phone would also end the app), the resumed activity's task
     * reported as the front one, and a media player that knows the MP4 files it is given.
     */
    public static ActivityController<MainActivity> startGame() {
        start();
        grant();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + ")");
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace();
            });
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new FrontTask());
        ShadowMediaPlayer.setMediaInfoProvider(StandInHelper::video);
        game = Robolectric.buildActivity(MainActivity.class).setup();
        return game;
    }

    /** Keeps the running tasks as a phone reports them: the resumed activity's on top, the home screen while none is. */
    private static final class FrontTask implements Application.ActivityLifecycleCallbacks {
        private final ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);

        private void front(ComponentName top) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top;
            task.baseActivity = top;
            shadowOf(am).setTasks(Collections.singletonList(task));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            front(activity.getComponentName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!am.getRunningTasks(1).isEmpty() && activity.getComponentName().equals(am.getRunningTasks(1).get(0).topActivity)) {
                front(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A path or file: URI of an MP4 file: its length from the file's movie header; null (an unknown source) otherwise. */
    private static ShadowMediaPlayer.MediaInfo video(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            byte[] b = Files.readAllBytes(new File(((String) f.get(source)).replaceFirst("^file://", "")).toPath());
            for (int i = 4; i + 40 < b.length; i++) {
                if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                    ByteBuffer h = ByteBuffer.wrap(b);
                    boolean v1 = b[i + 4] == 1;
                    long scale = h.getInt(i + (v1 ? 24 : 16));
                    long length = v1 ? h.getLong(i + 28) : h.getInt(i + 20) & 0xffffffffL;
                    return new ShadowMediaPlayer.MediaInfo((int) (length * 1000 / scale), 0);
                }
            }
        } catch (Exception e) {
            // no such file
        }
        return null;
    }

    /** Runs the main looper, advancing its clock with real time, until nothing has happened for half a second. */
    public static void settle() {
        settleUntil(() -> false);
    }

    /** As settle, stopping early once the condition holds; false if it never did. */
    public static boolean settleUntil(BooleanSupplier done) {
        StandInServer server = start();
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int seen = server.received();
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !shadowMainLooper().isIdle() || server.open() > 0 || server.received() != seen;
            seen = server.received();
            shadowMainLooper().idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 500) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static final String[] SINGLETONS = {
            "com.beltato.supersdk.manager.ComponentFactory", "com.beltato.supersdk.manager.KPSuperSDKManager",
            "com.beltato.supersdk.manager.CallBackManager", "com.beltato.supersdk.manager.DialogManager2",
            "com.beltato.supersdk.manager.VersionUpdater", "com.beltato.supersdk.manager.UpdateVersionHolder",
            "com.beltato.supersdk.components.AuthComponent", "com.beltato.supersdk.components.LoginComponent",
            "com.beltato.supersdk.components.PayController", "com.beltato.supersdk.components.RoleDataComponent",
            "com.beltato.supersdk.components.KPFloatView", "com.beltato.supersdk.components.OtherComponent",
            "com.beltato.supersdk.components.KPApp", "com.beltato.supersdk.plugincomponents.KPPluginApp",
            "com.beltato.supersdk.plugincomponents.KPPluginAuth", "com.beltato.supersdk.plugincomponents.KPPluginOther",
            "com.beltato.supersdk.plugincomponents.KPPluginListener", "com.beltato.supersdk.api.KPSuperConfig",
            "com.beltato.dkp.DKPSDK", "com.zalrezo.pay.manager.CallbackRegistry", "com.zalrezo.pay.manager.DialogManager",
            "com.zalrezo.pay.manager.DialogStackManager", "com.zalrezo.pay.manager.SessionManager",
            "com.zalrezo.pay.data.GameMessageStore" };

    /** Drops the SDK's singletons and login state, so the next test's Application starts the SDK afresh. */
    public static void resetSdk() {
        for (String name : SINGLETONS) {
            try {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                // not in this build
            }
        }
        com.beltato.supersdk.api.KPSuperConstants.USER_OPENID = "";
        com.beltato.supersdk.api.KPSuperConstants.USER_TOKEN = "";
        com.beltato.supersdk.api.KPSuperSDK.inputActivationCodeStatus = false;
        com.zalrezo.pay.util.UserUtil.setLoginResult(null);
        com.zalrezo.pay.constants.PayConstants.LOGIN_ACCOUNT = null;
    }
}
