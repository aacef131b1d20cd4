/*
 * Reads display traits of devices that have a screen cutout and a freeform small-window mode, and
 * from them computes where the keyboard should sit. initFeature, gated by a FeatureFlags switch,
 * fills the static fields once: cutout support from a system feature, cutout height from a system
 * property, and whether a navigation bar exists. Until it runs with the flag on, these stay false
 * and 0. calcKeyboardMargin combines the screen and keyboard sizes, the freeform window bounds,
 * the bar heights and the immersive state to place the keyboard in a free gap beside the window.
 * The lookups done by reflection fall back to false or null on any exception.
 */
package com.belvitor.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.OppoFreeformManager;

import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.config.SystemPropertyUtil;
import com.belvitor.floating.FloatingLayoutUtils;
import com.belvitor.floating.RotationChecker;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;

import java.lang.reflect.Method;

public class ScreenLayoutHelper {

    /**
     * Set only by initFeature; until it runs with the flag on, this and the fields below stay
     * false or 0.
     */
    private static boolean supportEarPhone;
    /**
     * earHeight is the cutout height in pixels; earHeightCache holds the navigation bar height
     * that getVirtualKeyHeight caches.
     */
    private static int earHeight, earHeightCache;
    private static boolean hasNavigationBar;

    public static void initFeature(Context context) {
        if (!FeatureFlags.enableOppoScreenFeature) {
            return;
        }

        supportEarPhone = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Logger.info("initFeature, isSupportEarPhone: " + supportEarPhone);

        // Cutout height and navigation bar presence are read only when the device reports the
        // cutout feature. Otherwise hasNavigationBar stays false and isNavigationBarVisible always
        // returns false.
        if (isSupportEarPhone()) {
            initEarHeight();
            checkHasNavigationBar(context);
        }
    }

    /**
     * 设备是否支持刘海屏
     */
    public static boolean isSupportEarPhone() {
        return supportEarPhone;
    }

    public static int getEarOrStatusBarHeight() {
        int statusBarHeight = FloatingLayoutUtils.getStatusBarHeight();
        // Returns the larger of the status bar height and the cutout height; while earHeight is
        // still 0, this is just the status bar height.
        return statusBarHeight > earHeight ? FloatingLayoutUtils.getStatusBarHeight() : earHeight;
    }

    /**
     * 应用程序是否是沉浸式模式
     */
    public static boolean isImmersiveMode() {
        // Immersive is the default, because any failure of the reflective lookup counts as
        // immersive.
        return !isNonImmersiveAdjust();
    }

    /**
     * 判断应用是否为非沉浸式模式
     */
    private static boolean isNonImmersiveAdjust() {
        Object object = null;
        try {
            Class<?> mClass = Class.forName("com.color.util.ColorDisplayCompatUtils");
            Method getInstanceMethod = mClass.getMethod("getInstance");
            Object mInstance = getInstanceMethod.invoke(null);
            // Finds the utility class and methods by reflection; a missing class or method throws,
            // the error is logged, and object stays null.
            Method shouldNonImmersiveAdjustForPkgMethod = mClass.getMethod("shouldNonImmersiveAdjustForPkg", "com.mm.vict.inputmethod".getClass());
            object = shouldNonImmersiveAdjustForPkgMethod.invoke(mInstance, "com.mm.vict.inputmethod");
        } catch (Exception e) {
            Logger.info("shouldNonImmersiveAdjustForPkg, error: " + e);
        }

        // Compares the returned value by its text, so both a Boolean true and the string "TRUE"
        // count.
        boolean result = object != null && "true".equalsIgnoreCase(object.toString());
        Logger.info("shouldNonImmersiveAdjustForPkg: " + result);
        return result;
    }

    /**
     * 设备的底部导航栏是否是显示状态
     */
    public static boolean isNavigationBarVisible() {
        if (!hasNavigationBar) {
            return false;
        }
        // A bar that exists may still be hidden by a system property, which is checked on every
        // call.
        return !isNavigationBarHidden(AppContextHolder.getContext());
    }

    /**
     * 初始化刘海屏高度
     */
    private static void initEarHeight() {
        String property = SystemPropertyUtil.getSystemProperty("ro.oppo.screen.heteromorphism");
        Logger.info("getProperty: " + property);

        if (property != null) {
            // Expects two points in the form "x,y:x,y". For example, "0,0:1080,80" gives 80 - 0 =
            // 80. Only the y values are used, and a difference of zero or less leaves earHeight
            // unchanged.
            String[] split = property.split(":");
            if (split.length == 2) {
                Point point_0 = parsePoint(split[0]);
                Point point_1 = parsePoint(split[1]);
                if (point_0 != null && point_1 != null) {
                    int height = point_1.y - point_0.y;
                    if (height > 0) {
                        earHeight = height;
                        Logger.info("earHeight: " + height);
                    }
                }
            }
        }
    }

    /**
     * parse point from string
     */
    private static Point parsePoint(String text) {
        // text: "x,y"
        if (text != null) {
            String[] split = text.split(",");
            if (split.length == 2) {
                try {
                    // Integer.valueOf does not trim, so " 80" throws NumberFormatException and the
                    // method returns null.
                    int x = Integer.valueOf(split[0]);
                    int y = Integer.valueOf(split[1]);
                    return new Point(x, y);
                } catch (Exception e) {
                    Logger.info("getPoint, error: " + e);
                }
            }
        }
        return null;
    }

    /**
     * 获取小窗的尺寸
     */
    public static Rect getFreeformBounds() {
        // The new Rect starts at all zeros; the freeform manager supplies the actual bounds.
        Rect rect = new Rect();
        OppoFreeformManager.getInstance().getFreeformStackBounds(rect);
        return rect;
    }

    /**
     * 计算键盘的边距。
     */
    public static int calcKeyboardMargin(Context context, boolean leftOrBottom, boolean portOrLand) {
        // With portOrLand true, leftOrBottom gives a horizontal offset that centers the keyboard;
        // otherwise the result is a bottom offset that avoids the freeform window. With portOrLand
        // false, leftOrBottom gives a left offset beside the window; otherwise the keyboard is
        // centered vertically.
        int screenWidth = NetworkUtils.getScreenWidth(context);            // 屏幕宽度
        int screenHeight = NetworkUtils.getScreenHeight(context);          // 屏幕高度
        // kbdWidth takes the value of getKeyboardHeightFromResources; the formulas below use
        // kbdWidth as the horizontal extent and kbdHeight as the vertical one.
        int kbdWidth = KeyboardUiHelper.getKeyboardHeightFromResources();      // 键盘宽度
        int kbdHeight = KeyboardUiHelper.getKeyboardTotalHeight();             // 键盘高度
        Rect pipRect = getFreeformBounds();                 // 小窗尺寸
        int statusBarHeight = FloatingLayoutUtils.getStatusBarHeight();         // 状态栏高度
        // The navigation bar height counts only while the bar is visible.
        int virtualKeyHeight = isNavigationBarVisible() ? getVirtualKeyHeight() : 0;    // 虚拟按键的高度
        boolean immersiveMode = isImmersiveMode();      // 应用程序是否是沉浸式模式

        Logger.debug("screenWidth: " + screenWidth);
        Logger.debug("screenHeight: " + screenHeight);
        Logger.debug("kbdWidth: " + kbdWidth);
        Logger.debug("kbdHeight: " + kbdHeight);
        Logger.debug("pipRect: " + pipRect);
        Logger.debug("statusBarHeight: " + statusBarHeight);
        Logger.debug("virtualKeyHeight: " + virtualKeyHeight);

        int margin;
        if (portOrLand) {
            if (leftOrBottom) {
                // For example, a screenWidth of 1080 and a kbdWidth of 900 give (1080 - 900) / 2 =
                // 90.
                margin = (screenWidth - kbdWidth) / 2;
            } else {
                // Computes the gaps above and below the freeform window; in non-immersive layouts
                // the status bar height is added back to the screen height.
                int marginTop = pipRect.top - statusBarHeight - statusBarHeight;
                int marginBottom = immersiveMode ? (screenHeight - pipRect.bottom) : (screenHeight + statusBarHeight - pipRect.bottom);

                // The gap below the window is preferred. In immersive mode, with screenHeight
                // 2000, pipRect.bottom 1200 and kbdHeight 600, marginBottom is 800, and the margin
                // (800 - 600) / 2 = 100 centers the keyboard in that gap.
                if (kbdHeight <= marginBottom) {
                    margin = (marginBottom - kbdHeight) / 2;
                } else if (kbdHeight <= marginTop) {
                    // When the keyboard fits in the gap above, the margin counts up from the
                    // screen bottom to the window top and then centers the keyboard within
                    // marginTop.
                    margin = immersiveMode
                            ? ((screenHeight - pipRect.top) + (marginTop - kbdHeight) / 2)
                            : ((screenHeight + statusBarHeight - pipRect.top) + (marginTop - kbdHeight) / 2);
                } else {
                    // If neither gap fits, the keyboard is pinned to the bottom (0) when the lower
                    // gap is larger, and raised toward the top otherwise.
                    if (marginBottom >= marginTop) {
                        margin = 0;
                    } else {
                        margin = immersiveMode
                                ? (screenHeight - kbdHeight) - statusBarHeight - statusBarHeight
                                : (screenHeight - kbdHeight) - statusBarHeight;
                    }
                }
            }
        } else if (leftOrBottom) {
            // Rotated landscape offsets by the status bar height; the other landscape orientation
            // offsets by the navigation bar height.
            if (RotationChecker.isRotatedLandscape(context)) {
                int marginLeft = pipRect.left - statusBarHeight;
                int marginRight = immersiveMode ? (screenWidth - pipRect.right) : (screenWidth + statusBarHeight - pipRect.right);

                // The gap to the right of the window is preferred, with the keyboard centered in
                // it; the left gap is tried next.
                if (kbdWidth <= marginRight) {
                    margin = immersiveMode
                            ? (pipRect.right + (marginRight - kbdWidth) / 2)
                            : (pipRect.right - statusBarHeight + (marginRight - kbdWidth) / 2);
                } else if (kbdWidth <= marginLeft) {
                    margin = immersiveMode
                            ? (statusBarHeight + (marginLeft - kbdWidth) / 2)
                            : ((marginLeft - kbdWidth) / 2);
                } else {
                    // If neither side fits, the keyboard aligns with the right edge when the right
                    // gap is larger, and with the left edge otherwise.
                    if (marginRight >= marginLeft) {
                        margin = screenWidth - kbdWidth;
                    } else {
                        margin = immersiveMode ? statusBarHeight : 0;
                    }
                }
            } else {
                int marginLeft = pipRect.left - virtualKeyHeight;
                int marginRight = (screenWidth + virtualKeyHeight) - pipRect.right;

                if (kbdWidth <= marginRight) {
                    margin = (pipRect.right - virtualKeyHeight) + (marginRight - kbdWidth) / 2;
                } else if (kbdWidth <= marginLeft) {
                    margin = ((marginLeft - kbdWidth) / 2);
                } else {
                    if (marginRight >= marginLeft) {
                        margin = screenWidth - kbdWidth;
                    } else {
                        margin = 0;
                    }
                }
            }
        } else {
            // In landscape, the vertical offset centers the keyboard on the screen height.
            margin = (screenHeight - kbdHeight) / 2;
        }

        Logger.debug(String.format("leftOrBottom: %s, portOrLand: %s, margin: %s", leftOrBottom, portOrLand, margin));
        return margin;
    }

    /**
     * 获取虚拟按键的高度
     */
    public static int getVirtualKeyHeight() {
        // A zero height is not cached, so when the dimen resource is absent it is looked up again
        // on each call.
        if (earHeightCache == 0) {
            earHeightCache = getNavigationBarHeight(AppContextHolder.getContext());
        }
        return earHeightCache;
    }


    /**
     * 设备是否处于小窗模式
     */
    public static boolean isInFreeformMode2() {
        return OppoFreeformManager.getInstance().isInFreeformMode();
    }

    /**
     * 检查设备是否存在底部导航栏
     */
    private static boolean checkHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        android.content.res.Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar resource. The qemu.hw.mainkeys
        // property then overrides it: "1" means no bar and "0" forces one.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Logger.info("checkDeviceHasNavigationBar, error: " + e);
        }

        // Stores the result for isNavigationBarVisible; initFeature ignores the return value.
        ScreenLayoutHelper.hasNavigationBar = hasNavigationBar;
        Logger.info("checkDeviceHasNavigationBar: " + hasNavigationBar);
        return hasNavigationBar;
    }

    /**
     * 检查底部导航栏是否隐藏
     */
    private static boolean isNavigationBarHidden(Context context) {
        boolean hide = false;
        try {
            Class<?> mClass = Class.forName("android.os.SystemProperties");
            Method mMethod = mClass.getMethod("get", String.class);

            // Only the exact value "1" counts as hidden; any other value, or a reflection failure,
            // means the bar is shown.
            String result = (String) mMethod.invoke(mClass, "oppo.hide.navigationbar");
            hide = "1".equals(result);
        } catch (Exception e) {
            Logger.info("isNavigationBarHide, error: " + e);
        }

        Logger.info("isNavigationBarHide: " + hide);
        return hide;
    }

    /**
     * 获取导航栏高度
     */
    private static int getNavigationBarHeight(Context context) {
        int height = 0;

        android.content.res.Resources rs = context.getResources();
        // Gives the pixel size of the framework's navigation_bar_height dimen, or 0 when the
        // resource is absent.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            height = rs.getDimensionPixelSize(id);
        }

        Logger.info("getNavigationBarHeight: " + height);
        return height;
    }

}
