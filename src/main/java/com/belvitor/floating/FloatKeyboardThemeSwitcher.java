/*
 * Swaps the keyboard theme when a floating keyboard goes full screen, and restores it when it
 * leaves full screen. On entering full screen it applies the inner theme named "Game KB" and saves
 * the replaced theme's name under "pref_current_keyboard_theme". On leaving, a saved name that is
 * non-empty and differs from the current theme triggers a reload and reapply, and then the saved
 * name is cleared. The restarting flag is only logged.
 */
package com.belvitor.floating;

import android.content.Context;
import android.text.TextUtils;

import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;

import java.util.List;

public class FloatKeyboardThemeSwitcher
{

	public static void switchTheme(Context context, boolean restarting, boolean isFullScreen)
	{
		if (!FloatingState.isFloatSettingOn())
		{
			return;
		}
		Logger.log("FloatKeyboard switchTheme restarting: " + restarting);
		if (isFullScreen)
		{
			// Skips the swap when "Game KB" is already active, so a repeated full-screen call does
			// not overwrite the saved name with the game theme's own name.
			if (!"Game KB".equals(ThemeManager.getInstance().getCurrentTheme().getName()))
			{
				Logger.log("ThemeManager.getInstance().getCurrentTheme().getName()" + ThemeManager.getInstance().getCurrentTheme().getName());
				List<InnerKeyboardTheme> themeList = ThemeManager.getInstance().getInnerThemes();
				for (int i = 0; i < themeList.size(); i++)
				{
					InnerKeyboardTheme innerTheme = themeList.get(i);
					if ("Game KB".equals(innerTheme.getName()))
					{
						Logger.log("FloatKeyboard switch theme");
						// Read before applyTheme so that the previous theme and the saved name
						// refer to the theme being replaced, not to "Game KB".
						KeyboardTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
						ThemeManager.getInstance().applyTheme(innerTheme, true);
						ThemeManager.getInstance().setPreviousTheme(currentTheme);
						PrefUtils.putString(context, "pref_current_keyboard_theme", currentTheme.getName());
						Logger.log("currentTheme" + currentTheme.getName());
					}
				}
			}
		} else {
			String currentKeyboardThemeName = PrefUtils.getString(context, "pref_current_keyboard_theme", "");
			KeyboardTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
			Logger.log("currentKeyboardThemeName" + currentKeyboardThemeName);
			Logger.log("currentTheme" + currentTheme.getName());
			if (!TextUtils.isEmpty(currentKeyboardThemeName) && 
				!currentKeyboardThemeName.equals(currentTheme.getName()))
			{
				ThemeManager.getInstance().reloadCurrentTheme(context);
				currentTheme = ThemeManager.getInstance().getCurrentTheme();
				ThemeManager.getInstance().applyTheme(currentTheme, true);
				// Clearing the saved name turns later non-full-screen calls into no-ops until the
				// next full-screen swap stores a name again.
				PrefUtils.putString(context, "pref_current_keyboard_theme", "");
				Logger.log("Keyboard switch theme");
				Logger.log("currentTheme" + currentTheme.getName());
			}
		}
	}
}
