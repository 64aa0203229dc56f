/*
 * Supplies the host app's own information, written into each crash log.
 */
package com.beltato.log.callback;

public interface CrashCustomCallback {

	String getCustomInfo();
}
