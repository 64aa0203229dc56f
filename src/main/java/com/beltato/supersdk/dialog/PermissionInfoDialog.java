/*
 * Asks the user to grant permissions before the app can be used, with a title that names the host
 * app. Both buttons report the user's choice through the optional OnCheckListener and then close
 * the dialog.
 */
package com.beltato.supersdk.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class PermissionInfoDialog extends BaseNothingDialog {

	public PermissionInfoDialog(Context context) {
		super(context);

	}

	private OnCheckListener listener;
	private View contentView;
	private View btnClose;
	private View btnOpen;
    private TextView tvTitle;
	
	/**
	 * Keeps no state and only returns this, so the call can be chained like the other dialogs'
	 * setup.
	 */
	public PermissionInfoDialog setShowContent() {
		return this;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_permission");
        setContentView(contentView);
        initView();

    }

    private void initView() {
        btnClose = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_back");
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The back button reports false and the open button reports true. In both cases
            	// the listener runs before the dismiss.
            	if (listener != null) {
            		listener.onCheck(false);
				}
                dismiss();

            }
        });
        btnOpen = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_open");
        btnOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
	        		listener.onCheck(true);
				}
				dismiss();				
			}
		});

        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_pms_title");
        String appName = getAppName(mContext);
        // If the app label cannot be read, the title is just the fixed text with no app name in
        // front.
        tvTitle.setText(new StringBuilder().append(appName == null ? "" : appName).append("需要下列权限才可正常使用").toString());
    }


	/**
	 * Resolves the label through labelRes. An app whose label is a literal string rather than a
	 * resource has labelRes 0, so getString throws, the exception is caught, and the method
	 * returns null.
	 */
	public static String getAppName(Context context){
		String appName = null;
		int resId = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			resId = packageInfo.applicationInfo.labelRes;
			appName = context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	/**
	 * Receives true when the user chose to open the permission settings, and false when they
	 * backed out.
	 */
	public interface OnCheckListener{
		void onCheck(boolean isSet);
	}

	public OnCheckListener getListener() {
		return listener;
	}

	public void setListener(OnCheckListener listener) {
		this.listener = listener;
	}
	
}
