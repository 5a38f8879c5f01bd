/*
 * Mutable static state written by the launcher and polled by the game.
 */
package com.tellatia.trouble.with.tribbles;

// Values shared by the game and its launcher.
public class GV {
	public static int adSize;
	public static boolean isAndroid;
	public static long lastAdShown;
	public static boolean needLoginGP;
}
