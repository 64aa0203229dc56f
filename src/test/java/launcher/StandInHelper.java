package launcher;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;

import com.lorberen.alchemiastory.beltato.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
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

    /** Starts the stand-in, grants the permissions and builds MainActivity (created, started, resumed). */
    public static ActivityController<MainActivity> startGame() {
        start();
        grant();
        return Robolectric.buildActivity(MainActivity.class).setup();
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
            "com.zalrezo.pay.manager.DialogStackManager", "com.zalrezo.pay.manager.SessionManager" };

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
