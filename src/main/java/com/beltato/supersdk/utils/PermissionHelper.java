package com.beltato.supersdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beltato.supersdk.callback.PermissionInterface;

import java.util.ArrayList;
import java.util.List;

/** Asks for the permissions a PermissionInterface names and reports the answer to it. */
public class PermissionHelper {

	private final Activity mActivity;
	private final PermissionInterface mPermissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		mActivity = activity;
		mPermissionInterface = permissionInterface;
	}

	private List<String> deniedPermissions() {
		List<String> denied = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : mPermissionInterface.getPermissions()) {
				if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}

	public boolean needRequestPermission() {
		return !deniedPermissions().isEmpty();
	}

	/** Succeeds at once when everything is granted; otherwise asks the system for the rest. */
	public void requestPermissions() {
		List<String> denied = deniedPermissions();
		if (denied.isEmpty()) {
			mPermissionInterface.requestPermissionsSuccess();
		} else {
			mActivity.requestPermissions(denied.toArray(new String[0]), mPermissionInterface.getPermissionsRequestCode());
		}
	}

	public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
			return;
		}
		if (grantResults.length == 0) {
			mPermissionInterface.requestPermissionsFail();
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				mPermissionInterface.requestPermissionsFail();
				return;
			}
		}
		mPermissionInterface.requestPermissionsSuccess();
	}
}
