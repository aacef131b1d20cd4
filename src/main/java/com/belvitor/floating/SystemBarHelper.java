/*
 * Collects system-bar and screen geometry for the floating keyboard and caches it in static
 * fields. init uses reflection on device-specific classes to read the ear and gesture-bar heights.
 * It then probes the window manager for a navigation bar, stores a rounded-corner preference and
 * fills the navigation-bar and home-bar caches. Getters re-read a value lazily while its cache is
 * still zero. Other methods read system settings, locate picture-in-picture bounds through hidden
 * activity-manager APIs, and set system-UI flags on a window. Reflection failures are logged and
 * leave the defaults in place.
 */
package com.belvitor.floating;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarHelper
{
	/**
	 * Cached heights in pixels; zero means unknown or unavailable, so the getters below try to
	 * read them again on demand.
	 */
	private static int earHeight = 0;
	private static int virtualKeyHeight = 0;
	private static int homeBarHeight = 0;
	/**
	 * Public and filled by getScreenWidth only while it is zero, so the first measured width is
	 * returned by all later calls.
	 */
	public static int screenWidth = 0;
	private static boolean hasNavigationBar = false;
	private static boolean gestureNavigationEnabled = false;

	/**
	 * Set by init and cleared by any later reflection failure. It gates the ear and gesture-bar
	 * lookups and applyImmersiveFlags.
	 */
	private static boolean earPhoneSupported = false;

	public static int getVirtualKeyHeight()
	{
		// A device without a navigation bar yields 0 here, so on such devices the resource is read
		// again on every call.
		if (virtualKeyHeight <= 0)
		{
			virtualKeyHeight = readNavigationBarHeight(AppContextHolder.getContext());
		}
		Logger.log("mVirtualKeyHeight: " + virtualKeyHeight);
		return virtualKeyHeight;
	}

	private static int readNavigationBarHeight(Context context)
	{
	     boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
	     int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

	     // With a permanent menu key there are no on-screen keys, so the height stays 0 even when
	     // the dimension resource exists.
	     if (resourceId > 0 && !hasMenuKey)
	     {
	    	 virtualKeyHeight = context.getResources().getDimensionPixelSize(resourceId);
	     }
	     else
	     {
	    	 virtualKeyHeight = 0;
	     }
	     return virtualKeyHeight;
	}

	public static void init(Context context)
	{
		// With the flag off nothing is read, so every cached height stays 0 and earPhoneSupported
		// stays false.
		if (!FeatureFlags.systemBarFeaturesEnabled)
		{
			return;
		}
	    try
	    {
	    	Class<?> cls = ReflectUtil.classForName("android.util.FtFeature");
	    	Object objFEATURE_EAR_PHONE_MASK = ReflectUtil.getStaticField(cls, "FEATURE_EAR_PHONE_MASK");
	    	int FEATURE_EAR_PHONE_MASK = (int) objFEATURE_EAR_PHONE_MASK;
	    	// A zero mask skips the support query and leaves earPhoneSupported false.
	    	if (FEATURE_EAR_PHONE_MASK != 0)
	    	{
	    		Object objisFeatureSupport = ReflectUtil.invokeStaticMethod(cls, "isFeatureSupport", 
	        			new Class<?>[] {int.class}, new Object[]{FEATURE_EAR_PHONE_MASK});
	    		earPhoneSupported = (boolean) objisFeatureSupport;
	    	}
        }
	    catch(Exception e)
	    {
	    	earPhoneSupported = false;
	    	Logger.log("init isFeatureEarPhoneSupport error! e: " + e);
	    }

		if (earPhoneSupported)
		{
			try
			{
				Class<?> cls = ReflectUtil.classForName("android.util.FtDeviceInfo");

				earHeight = (int) ReflectUtil.invokeStaticMethod(cls, "getEarHeight", new Class<?>[] {Context.class}, context);
				// The gesture-bar height is read only below Android P; on P and above
				// homeBarHeight stays 0 here and in getHomeBarHeight.
				if (!NetworkUtils.isAndroidPOrAbove())
				{
					homeBarHeight = (int) ReflectUtil.invokeStaticMethod(cls, "getGestureBarHeight", new Class<?>[] {Context.class}, context);
				}
			}
			catch(Exception e)
			{
				Logger.log("init getEarHeight error! e: " + e);
				earPhoneSupported = false;
			}
		}
		Logger.log("mEarHeight: " + earHeight);
		Logger.log("homeBarHeight: " + homeBarHeight);

		// Fills the remaining caches; the last two getters also retry any value the blocks above
		// left at 0.
		checkHasNavigationBar();
		updateCornerRadiusSetting(context);
		getVirtualKeyHeight();
		getHomeBarHeight();
	}

	public static int getEarHeight()
	{
		Logger.log("mEarHeight: " + earHeight);
		if (earHeight == 0)
		{
			if (earPhoneSupported)
			{
				try
				{
					Context context = AppContextHolder.getContext();
					Class<?> cls = ReflectUtil.classForName("android.util.FtDeviceInfo");
					earHeight = (int) ReflectUtil.invokeStaticMethod(cls, "getEarHeight",
							new Class<?>[] {Context.class}, context);
				}
				catch(Exception e)
				{
					Logger.log("init getEarHeight error! e: " + e);
					earPhoneSupported = false;
				}
			}
		}
		return earHeight;
	}

	public static int getHomeBarHeight()
	{
		Logger.log("homeBarHeight: " + homeBarHeight);
		if (!NetworkUtils.isAndroidPOrAbove() && homeBarHeight == 0)
		{
			if (earPhoneSupported)
			{
				try
				{
					Context context = AppContextHolder.getContext();
					Class<?> cls = ReflectUtil.classForName("android.util.FtDeviceInfo");
					homeBarHeight = (int) ReflectUtil.invokeStaticMethod(cls, "getGestureBarHeight",
							new Class<?>[] {Context.class}, context);
				}
				catch(Exception e)
				{
					Logger.log("init getHomeBarHeight error! e: " + e);
					earPhoneSupported = false;
				}
			}
		}
		return homeBarHeight;
	}

	public static boolean isEarPhoneSupported()
	{
		return earPhoneSupported;
	}

	public static int getScreenWidth(Context context)
	{
		if (screenWidth == 0)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			// getRealMetrics includes system decoration areas, so this is the full physical
			// display width, not the app window's width.
			display.getRealMetrics(dm);
			screenWidth = dm.widthPixels;
	    }
		return screenWidth;
	}

	private static boolean checkHasNavigationBar()
	{
		try
		{
			Class<?> wmStubCls = Class.forName("android.view.IWindowManager");
			Class<?> wmGlbCls = Class.forName("android.view.WindowManagerGlobal");
			Method getWindowManagerService = wmGlbCls.getDeclaredMethod("getWindowManagerService");
			Method hasNavigationBarMethod = wmStubCls.getDeclaredMethod("hasNavigationBar");
			// hasNavigationBar is invoked on the IWindowManager instance returned by
			// getWindowManagerService. On failure the previously cached value, initially false, is
			// returned.
			hasNavigationBar = (Boolean)hasNavigationBarMethod.invoke(getWindowManagerService.invoke(wmGlbCls));
		}
		catch (Exception e)
		{
			Logger.log("supportVirtualKeys error : " + e);
		}
		return hasNavigationBar;
	}

	// True when a navigation bar exists and the "navigation_gesture_on" setting is 0.
	public static boolean isGestureNavigationOn(Context context)
	{
		// hasNavigationBar is set only by checkHasNavigationBar, so this returns false for every
		// call made before init.
		if (!hasNavigationBar)
		{
			return false;
		}
		return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0;
	}

	public static int getPipLeftMargin(Context context)
	{
		int leftMargin = 0;
		Rect pipWindowBounds = null;
		// On P and above the bounds come from the two-argument getStackInfo lookup; older releases
		// query the freeform stack by its id.
		if (NetworkUtils.isAndroidPOrAbove())
		{
			pipWindowBounds = getPipBoundsP2();
		}
		else
		{
			pipWindowBounds = getPipBoundsFromStack();
		}
		getEarHeight();
		int earPos = 0;
		Logger.log("earPos: " + earPos);
		Logger.log("getPipWindowBounds, pipbounds: " + pipWindowBounds);
		if (pipWindowBounds != null)
		{
			Logger.log("getPipWindowBounds, pipbounds.left: " + pipWindowBounds.left);
			// Example: a PIP left edge of 300 and a keyboard height of 200 give a margin of 100,
			// while a left edge of 150 is floored to 0. Null bounds also give 0.
			leftMargin = pipWindowBounds.left - KeyboardUiHelper.getKeyboardHeightFromResources();
			if (leftMargin < 0) leftMargin = 0;
		}
		Logger.log("getPipWindowBounds, leftMargin: " + leftMargin);
		return leftMargin;
	}

	private static Rect getPipBoundsFromStack()
	{
		Rect pipBounds = null;
		try
		{
			Class<?> c = Class.forName("android.app.ActivityManagerNative");
			Object pipInstanceWithMode = c.getDeclaredMethod("getDefault").invoke(c);

			Class<?>[] parameterTypes = {int.class};
			// getFreeformStackId returns -1 when the constant cannot be read, and that value is
			// passed on unchanged.
			Object[] values = {getFreeformStackId()};

			Object stackInfo = pipInstanceWithMode.getClass().getDeclaredMethod("getStackInfo",
					parameterTypes).invoke(pipInstanceWithMode, values);

			Class<?> StackInfoCls = Class.forName("android.app.ActivityManager$StackInfo");
			Field taskBounds = StackInfoCls.getField("taskBounds");
			Rect[] mTaskBounds = (Rect[])taskBounds.get(stackInfo);
			// The last entry of taskBounds is taken as the PIP bounds. An empty array throws here;
			// the exception is caught and null is returned.
			pipBounds = mTaskBounds[mTaskBounds.length - 1];
		}
		catch (Exception e)
		{
			Logger.log(e.toString());
		}
		return pipBounds;
	}

	public static Rect getPipBoundsP2()
	{
		Rect pipBounds = null;
		try
		{
			Class<?> c = Class.forName("android.app.ActivityManagerNative");
			Object pipInstanceWithMode = c.getDeclaredMethod("getDefault").invoke(c);

			Class<?>[] parameterTypes = {int.class, int.class};
			Object[] values = {5, 1};

			Object stackInfo = pipInstanceWithMode.getClass().getDeclaredMethod("getStackInfo",
					parameterTypes).invoke(pipInstanceWithMode, values);

			Class<?> StackInfoCls = Class.forName("android.app.ActivityManager$StackInfo");
			Field taskBounds = StackInfoCls.getField("taskBounds");
			Rect[] mTaskBounds = (Rect[])taskBounds.get(stackInfo);
			pipBounds = mTaskBounds[mTaskBounds.length - 1];
		}
		catch (Exception e)
		{
			Logger.log("getPipWindowBoundsP2, e: " + e.toString());
			e.printStackTrace();
		}
		return pipBounds;
	}

	private static int getFreeformStackId()
	{
		int pipStackId = -1;
		try
		{
			Class<?> stackIdCls = Class.forName("android.app.ActivityManager$StackId");
			pipStackId = (Integer) stackIdCls.getField("FREEFORM_WORKSPACE_STACK_ID").get(stackIdCls);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pipStackId;
	}

	public static boolean isGameDndMode(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
		// Both settings must be 1. is_game_mode is read only when the do-not-disturb flag is
		// already on.
		boolean isGameDndModeOn = Settings.System.getInt(resolver, "game_do_not_disturb", 0) == 1;
		boolean isGameModeOn = false;
		if (isGameDndModeOn)
		{
			isGameModeOn = Settings.System.getInt(resolver, "is_game_mode", 0) == 1;
		}
		if (isGameDndModeOn && isGameModeOn)
		{
			return true;
		}
		return false;
	}

	public static boolean isFreeformEnabled(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
		if (Settings.System.getInt(resolver, "smartmultiwindow_freeform", 0) == 1)
		{
			return true;
		}
		return false;
	}

	public static int getStatusBarHeight(Context context)
	{
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static void updateCornerRadiusSetting(Context context)
    {
	    try
	    {
	    	Class<?> InfoCls = ReflectUtil.classForName("android.util.FtDeviceInfo");
	    	int upRoundRaidus = (int) ReflectUtil.invokeStaticMethod(InfoCls, "getUpRoundRaidus",
	    			new Class<?>[]{Context.class}, context);
	    	int dnRoundRaidus = (int) ReflectUtil.invokeStaticMethod(InfoCls, "getDnRoundRaidus",
	    			new Class<?>[]{Context.class}, context);
	    	// The corner preference is true only when both radii are at least 48: 48 and 60 give
	    	// true, 48 and 40 give false. A reflection failure leaves the stored preference
	    	// unchanged.
	    	if (upRoundRaidus >= 48 && dnRoundRaidus >= 48)
	    	{
	    		PrefUtils.putBoolean(context, "pref_is_show_cricle_corner", true);
	    	}
	    	else
	    	{
	    		PrefUtils.putBoolean(context, "pref_is_show_cricle_corner", false);
	    	}
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
    }

	public static void refreshGestureState(Context context)
	{
		if (context != null)
		{
			// A null context keeps the previous gestureNavigationEnabled value.
			gestureNavigationEnabled = isGestureNavigationOn(context);
		}
	}

	public static void applyImmersiveFlags(Window window)
	{
		if (NetworkUtils.isAndroidPOrAbove() && earPhoneSupported)
		{
			try
			{
				// The fullscreen flags are ORed into the existing visibility, so flags already set
				// on the decor view are kept. This runs only on P or above with earPhoneSupported.
				int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | flags);
			}
			catch (Exception e)
			{

			}
		}
	}

	public static int getNightModeFlags(Context context)
	{
		try
		{
			// Keeps only the night bits, giving UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
			// UI_MODE_NIGHT_UNDEFINED; any exception is reported as 0.
			return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	public static void applyNavigationBarColor(Window window)
	{
		Context context = AppContextHolder.getContext();
		if (window == null || context == null)
		{
			return;
		}
		window.setNavigationBarColor(AppContextHolder.getContext().getResources().getColor(R.color.navigationbar_color));
		View decorView = window.getDecorView();
		if (decorView == null)
		{
			return;
		}
		int flags = decorView.getSystemUiVisibility();
		// Night mode clears the light-navigation-bar flag and day mode sets it; an undefined mode
		// leaves the flags as read before they are written back.
		if (getNightModeFlags(context) == Configuration.UI_MODE_NIGHT_YES)
		{
			flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		}
		else if (getNightModeFlags(context) == Configuration.UI_MODE_NIGHT_NO)
		{
			flags = flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		}
		decorView.setSystemUiVisibility(flags);
	}
}
