package com.belvitor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.application.AppContextHolder;

import java.util.Locale;

/**
 * View helpers shared by the keyboard panels.
 *
 * Layout direction: the single-view setup methods (prepare, applyLayoutDirection, applyDefaults,
 * applyTheme, setUp, setupView, refreshLayout) lay the view out right-to-left when the device
 * language is written right-to-left, and left-to-right otherwise.
 *
 * Bottom padding: the space the user leaves under the docked keyboard when resizing it
 * (DragScaleLayout), stored per orientation by saveBottomPadding. The keyboard height includes
 * it. getNavigationBarHeight, getBottomInset, getOffsetHeight and getBottomContainerHeight read
 * it, and the (Context, View) setup methods apply it as the view's bottom padding so panel
 * content stays above it.
 */
public class ViewUtils {
    private static final String PREF_BOTTOM_PADDING = "pref_keyboard_bottom_padding";

    // ---- layout direction ----

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void applyLayoutDirection(View view) {
        view.setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public static void prepare(View view) {
        applyLayoutDirection(view);
    }

    public static void applyDefaults(View view) {
        applyLayoutDirection(view);
    }

    public static void applyTheme(View view) {
        applyLayoutDirection(view);
    }

    public static void setUp(View view) {
        applyLayoutDirection(view);
    }

    public static void setupView(View view) {
        applyLayoutDirection(view);
    }

    public static void refreshLayout(View view) {
        applyLayoutDirection(view);
    }

    /**
     * Whether the language (e.g. "ar") is written right-to-left.
     */
    public static boolean isLanguageSupported(String language) {
        return TextUtils.getLayoutDirectionFromLocale(new Locale(language)) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Smallest screen width of 600dp or more.
     */
    public static boolean isTablet() {
        return AppContextHolder.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---- keyboard bottom padding ----

    private static String bottomPaddingKey(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        return PREF_BOTTOM_PADDING + (landscape ? "_land" : "_port");
    }

    /**
     * Stores the bottom padding in pixels for the current orientation.
     */
    public static void saveBottomPadding(Context context, int padding) {
        PrefUtils.putInt(context, bottomPaddingKey(context), padding);
    }

    private static int getBottomPadding(Context context) {
        return PrefUtils.getInt(context, bottomPaddingKey(context), 0);
    }

    public static int getNavigationBarHeight(Context context) {
        return getBottomPadding(context);
    }

    public static int getBottomInset(Context context) {
        return getBottomPadding(context);
    }

    public static int getOffsetHeight(Context context) {
        return getBottomPadding(context);
    }

    public static int getBottomContainerHeight(Context context) {
        return getBottomPadding(context);
    }

    private static void applyBottomPadding(Context context, View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                getBottomPadding(context));
    }

    public static void setup(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void applyLayout(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void applyStyle(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void prepareView(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void adjustWindowInsets(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void setupBottomContainer(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void setupRecyclerView(Context context, View view) {
        applyBottomPadding(context, view);
    }

    public static void configureRecyclerView(Context context, RecyclerView recyclerView) {
        applyBottomPadding(context, recyclerView);
    }
}
