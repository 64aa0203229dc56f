/*
 * Callback receiving a request code, a permission name and its result.
 */
package com.galnenia.util;

public interface RequestPermissionListener
{
	public void onRequestPermissionResult(int requestCode, String name, int result);
}
