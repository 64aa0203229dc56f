package launcher;

import android.view.View;

import com.lorberen.alchemiastory.beltato.MainActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The pay SDK's float window on the game window (for tests and the launcher): whether it shows, and
 * a tap on its icon (which opens the account centre). Launcher lines: launcher.FloatIcon.shown |
 * launcher.FloatIcon.tap
 */
public final class FloatIcon {

    private FloatIcon() {
    }

    /** The icon while the float window is on the game window, else null. */
    public static View icon() {
        MainActivity game = MainActivity.mainView;
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        int id = game.getResources().getIdentifier("kp_float_logo_iv", "id", game.getPackageName());
        for (View root : windows.getViews()) {
            if (root.isAttachedToWindow() && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    public static boolean shown() {
        return icon() != null;
    }

    public static void tap() {
        View icon = icon();
        if (icon == null) {
            throw new IllegalStateException("no float window");
        }
        icon.performClick();
        StandInHelper.settle();
    }
}
