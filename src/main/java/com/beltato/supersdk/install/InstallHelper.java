/*
 * Launches the package installer for a downloaded file. On Android 8.0 and later, if this app may
 * not yet request installs, it first sends the user to the unknown-sources settings page. Callers
 * set the activity and file path on the shared instance before calling install(). They must also
 * pass their activity result to onActivityResult, so the install resumes once the settings page
 * closes.
 */
package com.beltato.supersdk.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.beltato.supersdk.activity.LuckInstallActivity;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.download.DownloadInfo;

public class InstallHelper {
    private String filepath = null;
    private Activity mActivity = null;

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public static InstallHelper instance;

    public static InstallHelper getInstance() {
        if (instance == null) {
            instance = new InstallHelper();
        }
        return instance;
    }


    /**
     * Needs setActivity to have been called first; unlike onActivityResult, this method does no
     * null check on mActivity.
     */
    public void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = mActivity.getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                startInstallActivity();
            } else {
                Uri packageUri = Uri.parse("package:" + mActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                // Request code 1089 is the value onActivityResult matches to resume the install
                // after the user returns from settings.
                mActivity.startActivityForResult(intent, 1089);
            }
        } else {
            startInstallActivity();
        }
    }

    private void startInstallActivity() {
        // Clears the download info held by DialogManager2 before opening LuckInstallActivity,
        // which gets the file path under the "path" extra.
        DialogManager2.getInstance().setDownloadInfo((DownloadInfo) null);

        Intent intent = new Intent(mActivity, LuckInstallActivity.class);
        intent.putExtra("path", filepath);
        mActivity.startActivity(intent);

    }

    public void onActivityResult(int requestCode, int rc, Intent intent) {
        // Returns early when no activity was ever set, so a stray result is ignored.
        if (mActivity == null) {
            return;
        }
        switch (requestCode) {
            case 1089:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int targetVersion = mActivity.getApplicationInfo().targetSdkVersion;
                    boolean installAllowed = mActivity.getPackageManager().canRequestPackageInstalls();
                    // Checks permission again on return, because the user may leave settings
                    // without granting it; then nothing is launched. An app targeting below
                    // Android 8.0 is let through anyway.
                    if (installAllowed || targetVersion < Build.VERSION_CODES.O) {
                        startInstallActivity();
                    }
                }

                break;
            default:
                break;
        }
    }
}
