/*
 * Tab highlighting for the pager screens: the tab at the selected index gets the selected
 * background and every other tab the normal one (null clears it).
 */
package com.zalrezo.pay.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.List;

public class ViewPageUtils {

	public static void setBackground(List<TextView> tabs, int selectedIndex, Drawable selected,
			Drawable normal) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setBackground(i == selectedIndex ? selected : normal);
		}
	}
}
