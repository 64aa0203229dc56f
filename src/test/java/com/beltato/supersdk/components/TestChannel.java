/*
 * Swaps in the test channel's components. install writes class names into ComponentFactory's
 * private pluginNames map: key "1" gets SuperSdkRequestsTest.ChannelAuth and key "2" gets this
 * Login. It then calls init on AuthComponent and LoginComponent, so they take the new classes.
 * Login keeps its logged-in state in one static flag, and install clears that flag so each test
 * starts logged out.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.netcallback.SuperSdkRequestsTest;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The channel's own components for tests: its auth
 * accepts, and its login logs player-1 in at once.
 */
public final class TestChannel {

    private TestChannel() {
    }

    /** Puts the test channel's auth and login where the config's components would be. */
    public static void install() throws Exception {
        Field names = ComponentFactory.class.getDeclaredField("pluginNames");
        names.setAccessible(true);
        // The factory's own map is changed in place, so the factory sees these entries without
        // being rebuilt.
        Map<String, String> map = (Map<String, String>) names.get(ComponentFactory.getInstance());
        map.put("1", SuperSdkRequestsTest.ChannelAuth.class.getName());
        map.put("2", Login.class.getName());
        // init runs after the map is written; calling it before would leave the components on
        // their earlier classes.
        AuthComponent.getInstance().init();
        LoginComponent.getInstance().init();
        Login.loggedIn = false;
    }

    public static class Login implements ILogin {
        /**
         * One static flag serves every Login instance, so a login through any of them counts for
         * all.
         */
        static boolean loggedIn;

        @Override
        public void Login(Activity activity, KPLoginCallBack callBack, String params) {
            // Both login paths log in the same fixed user, so a test need not care which one the
            // SDK calls.
            LoginDefault(activity, callBack, params);
        }

        @Override
        public void LoginDefault(Activity activity, KPLoginCallBack callBack, String params) {
            loggedIn = true;
            UserInfo user = new UserInfo();
            user.setUserid("player-1");
            user.setUsername("player-1");
            user.setOpenid("openid-player-1");
            user.setToken("token-player-1");
            // Success is reported before this method returns, with no network step.
            callBack.onLoginSuccess(user);
        }

        @Override
        public void logoutAccount() {
            loggedIn = false;
        }

        @Override
        public void registerLogoutCallBack(KPLogoutCallBack logoutCallBack) {
        }

        @Override
        public boolean isLogin() {
            return loggedIn;
        }

        /**
         * Both checks report the flag, whatever context is given.
         */
        @Override
        public boolean isLogged(Context context) {
            return loggedIn;
        }
    }
}
