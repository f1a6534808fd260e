/*
 * Keeps screen measurements in static fields that the app sets once and reads from anywhere, and
 * converts dp values to pixels. setWidth must run before setDisplayMetrics, because
 * setDisplayMetrics derives the combo layout width from the stored width right away.
 */
package com.lantalix;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

// holds static screen dimensions
public final class Dimensions {
	
	private static int density;
	private static int sWidth;
	private static int sHeight;
	private static int sStatusBarHeight;
	private static DisplayMetrics sDisplayMetrics;
	private static int sComboLayoutWidth;  // width of ComboLayout (width without spacing)
	
	public static void setWidth(int width) {
		sWidth = width;
	}
	
	public static void setDensity(int density ) {
		Dimensions.density = density;
	}
	
	public static void setHeight(int height) {
		sHeight = height;
	}
	
	public static void setStatusBarHeight(int height) {
		sStatusBarHeight = height;
	}
	
	/**
	 * Treats the argument as a dp count and scales it by the context's display density, truncating
	 * to int; for example, 10 at density 1.5 gives 15.
	 */
	public static int useDpUnits(int pixels, Context c) {
		Resources resources = c.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				pixels, metrics);
		return px;
		 
	}
	
	public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
		sDisplayMetrics = displayMetrics;
		int sideSpacing = 15;
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				sideSpacing * 2, sDisplayMetrics);
		// The margin is 15 dp on each side; at density 2.0 that is 60 px, so a width of 720 gives
		// 660.
		sComboLayoutWidth = sWidth - px;
	}
	
	public static int getComboLayoutWidth() {
		return sComboLayoutWidth;
	}
}
