/*
 * Explains that a permission is needed, offers to open system settings, and has a box to stop
 * further prompts. onCreateView inflates the layout, finds the checkbox, settings button and close
 * image, and installs this dialog as the key listener. initListener wires the close and settings
 * clicks. The settings button opens the overlay-permission screen on API 23+ when overlays are not
 * yet allowed, or else the app-details screen when the http.agent property contains MIUI_STR; it
 * dismisses either way. If the box is checked when the view or fragment is destroyed,
 * "is_guide_key" is saved as true through KPAppSetting.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class PermissionGuideDialog extends BaseBlurDialog implements OnKeyListener {
    private View contentView;
    private CheckBox nerver_notify_cb;
    private TextView go_setting_bt;
    private ImageView closeImage;

    public PermissionGuideDialog() {
    }

    public PermissionGuideDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("new_pay_guide_layout");
        initViews();
        // getDialog() is called inside onCreateView, which relies on the dialog already existing
        // at this point.
        getDialog().setOnKeyListener(this);
        return contentView;
    }

    protected void initViews() {
        // Views are looked up with getActivity() as the resource context, not mContext.
        nerver_notify_cb = (CheckBox) ReflectResource.getInstance(getActivity()).getWidgetView(contentView, "beltato_pay_nervernotify_cb");
        go_setting_bt = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(contentView, "beltato_pay_gosetting_bt");
        closeImage = (ImageView) ReflectResource.getInstance(getActivity()).getWidgetView(contentView, "kp_close_bt");
    }


    @Override
    public void initListener() {
        super.initListener();
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        go_setting_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMIUI = false;
                final String MIUI_STR = "MIUI";
                String str = System.getProperty("http.agent");
                // The http.agent property must be non-null, because contains is called on it
                // directly.
                isMIUI = str.contains(MIUI_STR) ? true : false;
                // The overlay check comes first. On API 23+ without overlay permission, the
                // overlay screen opens and the app-details branch is skipped. If permission is
                // already granted and the marker is absent, nothing opens and the dialog just
                // dismisses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.canDrawOverlays(getActivity().getApplicationContext())) {
                    //启动Activity让用户授权
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // Started from the host activity with request code 100, so the result goes to
                    // that activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 100);
                } else if (isMIUI) {//是小米系统定位到当前程序权限设置界面
                    startActivity(getAppDetailSettingIntent(getActivity()));
                }
                dismiss();
            }
        });
    }

    private Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the app-details action with a package: URI. Level 8 and below use
        // the InstalledAppDetails component with the package name as an extra. The two branches
        // cover every level, so the intent always gets an action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return intent;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs on every start, after the base class has set up the dialog window.
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // An unchecked box stores nothing, so an earlier true is never cleared. Any exception,
            // such as a missing checkbox when no view was created, is swallowed. onDestroy repeats
            // the same save.
            if (nerver_notify_cb.isChecked()) {
                if (getActivity() != null) {
                    KPAppSetting.getInstance(getActivity()).saveBooleanKey(
                            "is_guide_key", true);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (nerver_notify_cb.isChecked()) {
                if (getActivity() != null) {
                    KPAppSetting.getInstance(getActivity()).saveBooleanKey(
                            "is_guide_key", true);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Only the key code is checked, not the action. Returning false lets default key handling
        // run after the dismiss.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;

            default:
                break;
        }
        return false;
    }


}
