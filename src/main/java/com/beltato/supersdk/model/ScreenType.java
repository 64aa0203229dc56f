package com.beltato.supersdk.model;

/** The game's screen orientation as the config's screenType gives it (default 1, landscape). */
public class ScreenType {
	public static final int SCREEN_LAND = 1;
	public static final int SCREEN_PORT = 2;
}
