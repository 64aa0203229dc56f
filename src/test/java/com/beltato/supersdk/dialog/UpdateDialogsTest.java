/*
 * Walks the version update with a newer version published. offer() runs Auth until the start
 * dialog has its text, and records the path the APK will be saved to. The tests then tap through
 * download, MD5 check and install, or one of the paths that turn back: cancel on mobile data,
 * close then continue, and a failed download after the activity is recreated. Download progress is
 * read from the DownloadInfo held by the DialogManager2 singleton, and waits poll its state with
 * settleUntil. stop() deletes the files and republishes 1.0, since the singletons and the server
 * outlive each test.
 */
package com.beltato.supersdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.beltato.supersdk.activity.LuckInstallActivity;
import com.beltato.supersdk.components.TestChannel;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import launcher.Screen;
import launcher.StandInHelper;

/** The version update: offer, download, install, and where it turns back. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File apk;

    @Before
    public void start() throws Exception {
        TestChannel.install();
        // Lets the package manager report that installs may be requested, so the install step is
        // not turned aside to a settings screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        controller = StandInHelper.startGame();
        activity = controller.get();
    }

    @After
    public void stop() {
        // apk is set only once offer() has run; the partial file with the .temp suffix sits beside
        // it and is removed as well.
        if (apk != null) {
            apk.delete();
            new File(apk.getPath() + ".temp").delete();
        }
        // Republishes version 1.0 with no size so later tests see no pending update.
        Screen.api().publish("1.0", null);
        StandInHelper.resetSdk();
        Screen.reset();
    }

    /** Auth with version 2.0 published: the start dialog's text. */
    private String offer(int apkSize) {
        Screen.publish("2.0", apkSize);
        activity.Auth(activity);
        // Waits for the text and not just the view, since the view can exist before its text is
        // filled in.
        StandInHelper.settleUntil(() -> Screen.find("app_info_text_tv") != null
                && ((TextView) Screen.find("app_info_text_tv")).getText().length() > 0);
        // Read after the offer, when DownloadInfo exists; its save dir and name give the file used
        // by the assertions and by stop().
        apk = new File(DialogManager2.getInstance().getDownloadInfo().getSaveDir(), DialogManager2.getInstance().getDownloadInfo().getSaveName());
        return ((TextView) Screen.find("app_info_text_tv")).getText().toString();
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToThePackageInstaller() throws Exception {
        Screen.network("wifi");
        // 2200000 bytes appears as 2MB, so the offer shows the size in whole megabytes rather than
        // exactly.
        assertEquals("AlchemiaStory 有新版本，安装包约 2MB", offer(2200000));
        // The identification of the download info is the MD5 the server published; the saved file
        // is compared against it after the download.
        String md5 = DialogManager2.getInstance().getDownloadInfo().getIdentification();

        Screen.click("kp_up_step_one_tv");
        StandInHelper.settleUntil(() -> DialogManager2.getInstance().getDownloadInfo().getState().getState() == State.DOWNLOADED);
        // the progress dialog showed the download to its end, then closed; the install dialog shows at once (the game is in front)
        int info = activity.getResources().getIdentifier("kp_download_info_tv", "id", activity.getPackageName());
        // Picks the last shown dialog that holds the info view, which is the progress dialog, even
        // though it has already been dismissed.
        android.app.Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(info) != null).reduce((a, b) -> b).get();
        assertEquals("下载完成", ((TextView) progress.findViewById(info)).getText().toString());
        assertFalse(progress.isShowing());
        // equalsIgnoreCase because the two hex strings may differ only in letter case.
        assertTrue(md5.equalsIgnoreCase(MD5Util.getFileMd5(apk)));
        Screen.click("kp_up_step_install_tv");
        StandInHelper.settle();

        // The install tap first starts LuckInstallActivity; the ACTION_VIEW intent for the system
        // package installer is the next activity started after it.
        Intent install = Screen.startNext().getIntent();
        assertEquals(LuckInstallActivity.class.getName(), install.getComponent().getClassName());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // endsWith, because the URI's path may carry a prefix ahead of the file path.
        assertTrue(installer.getData().getPath().endsWith(apk.getPath()));
    }

    @Test
    public void anApkNotMatchingTheServersMd5IsDeletedAndOfferedAgain() throws Exception {
        Screen.network("wifi");
        offer(300001);
        // Republishing with a different size before the download makes the served file differ from
        // the one whose MD5 the offer carried, so the check after download fails.
        Screen.publish("2.0", 300002);
        Screen.click("kp_up_step_one_tv");
        StandInHelper.settleUntil(() -> DialogManager2.getInstance().getDownloadInfo().getState().getState() == State.DOWNLOADED);
        // An extra settle lets the install dialog appear after the state has turned DOWNLOADED.
        StandInHelper.settle();
        Screen.click("kp_up_step_install_tv");
        StandInHelper.settle();

        assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        // The mismatching file is deleted and no installer is started.
        assertFalse(apk.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The start dialog's download button is back, so the update can be tried again.
        assertNotNull(Screen.find("kp_up_step_one_tv"));
    }

    @Test
    public void anApkThatCannotBeReadIsNotInstalledAndIsOfferedAgain() throws Exception {
        Screen.network("wifi");
        offer(300006);
        Screen.click("kp_up_step_one_tv");
        StandInHelper.settleUntil(() -> DialogManager2.getInstance().getDownloadInfo().getState().getState() == State.DOWNLOADED);
        StandInHelper.settle();
        // Removing the downloaded file makes the install check fail with the same toast as a wrong
        // MD5.
        apk.delete();
        Screen.click("kp_up_step_install_tv");
        StandInHelper.settle();

        assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(Screen.find("kp_up_step_one_tv"));
    }

    @Test
    public void offWifiTheDownloadWaitsForThePlayersYes() {
        // On mobile data, tapping download asks first; cancelling must show no progress dialog and
        // leave the state NEW.
        Screen.network("mobile");
        offer(300003);
        Screen.click("kp_up_step_one_tv");
        StandInHelper.settle();
        Screen.click("kp_btn_download_cancel");
        StandInHelper.settle();
        assertNull(Screen.find("kp_download_info_tv"));
        assertEquals(State.NEW, DialogManager2.getInstance().getDownloadInfo().getState().getState());

        Screen.click("kp_up_step_one_tv");
        StandInHelper.settle();
        Screen.click("kp_btn_download_ok");
        StandInHelper.settleUntil(() -> DialogManager2.getInstance().getDownloadInfo().getState().getState() == State.DOWNLOADED);
        assertTrue(apk.exists());
    }

    @Test
    public void closingTheOfferPausesAndContinueOffersItAgain() {
        Screen.network("wifi");
        offer(300004);
        // Closing the offer hides the start dialog and leaves a continue button in its place.
        Screen.click("kp_start_down_close_iv");
        StandInHelper.settle();
        assertNull(Screen.find("kp_up_step_one_tv"));
        Screen.click("kp_continue_updata_tv");
        StandInHelper.settle();
        assertNull(Screen.find("kp_continue_updata_tv"));
        assertNotNull(Screen.find("kp_up_step_one_tv"));
    }

    /** The progress dialog rebuilt (here by a configuration change) while its download is not new. */
    @Test
    public void theProgressDialogRebuiltAfterAFailedDownloadShowsTheFailure() {
        Screen.network("wifi");
        offer(300005);
        // With version 2.0 still published but no size, the download that follows ends in FAILED.
        Screen.api().publish("2.0", null);
        Screen.click("kp_up_step_one_tv");
        StandInHelper.settleUntil(() -> DialogManager2.getInstance().getDownloadInfo().getState().getState() == State.FAILED);
        // recreate rebuilds the activity and its progress dialog; the rebuilt dialog must read the
        // FAILED state instead of showing a new download.
        controller.recreate();
        StandInHelper.settle();
        assertEquals("下载失败，点击重试", ((TextView) Screen.find("kp_download_info_tv")).getText().toString());
    }
}
