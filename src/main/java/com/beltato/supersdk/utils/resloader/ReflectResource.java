package com.beltato.supersdk.utils.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks the SDK's layouts, views, strings, colours and drawables up by name. In source-debug mode
 * (KPSuperSDKManager switches it on) the names resolve in the app's own resources; the resource
 * APK path and package name are kept for the external resource package.
 */
public class ReflectResource {

	private static String kpResDexpath;
	private static String kpResPackageName;
	private static boolean sourceDebug;
	/** The context whose resources hold the SDK's resources: the app's own in source-debug mode. */
	public static Context proxyContext;

	private final Context mContext;

	private ReflectResource(Context context) {
		mContext = context;
	}

	/** Bound to the given context, so layouts inflate with that context's theme. */
	public static ReflectResource getInstance(Context context) {
		if (proxyContext == null) {
			proxyContext = context.getApplicationContext();
		}
		return new ReflectResource(context);
	}

	public static void setKpResDexpath(String path) {
		kpResDexpath = path;
	}

	public static void setKpResPackageName(String packageName) {
		kpResPackageName = packageName;
	}

	public static void setSourceDebug(boolean debug) {
		sourceDebug = debug;
	}

	private int getId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public View getLayoutView(String name) {
		return LayoutInflater.from(mContext).inflate(getId(name, "layout"), null);
	}

	public View getWidgetView(View parent, String name) {
		return parent.findViewById(getId(name, "id"));
	}

	public String getString(String name) {
		return mContext.getString(getId(name, "string"));
	}

	public Drawable getDrawable(String name) {
		return mContext.getResources().getDrawable(getDrawableId(name), mContext.getTheme());
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getColor(String name) {
		return mContext.getResources().getColor(getId(name, "color"), mContext.getTheme());
	}
}
