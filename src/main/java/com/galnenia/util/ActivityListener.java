/*
 * Callback that receives an activity result's request code, result code and data intent, and
 * returns a boolean.
 */
package com.galnenia.util;

import android.content.Intent;

public interface ActivityListener
{
	boolean onActivityResult(int requestCode, int result, Intent data); 
}
