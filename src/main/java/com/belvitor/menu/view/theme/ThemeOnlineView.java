/*
 * Loads the online theme catalogue for the theme board and shows the themes the user does not have
 * yet. init sets up a grid list with a progress indicator, sizes and tints the empty view, then
 * calls loadThemes. loadThemes enqueues one request, unless GdprManager forbids network use. A
 * successful response goes through filterThemes, which strips installed themes before handing the
 * rest to the adapter. Every failure path ends in showError, which reuses the list's empty view
 * for the message. The pending call is kept in themeRequest so that onDetach can cancel it through
 * cancelRequest.
 */
package com.belvitor.menu.view.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.ThemeSettingUtil;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.Theme;
import com.belvitor.model.app.ThemeList;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.adapter.OnlineThemeAdapter;
import com.belvitor.util.PackageUtils;
import com.belvitor.util.ViewUtils;
import com.belvitor.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeOnlineView extends BaseThemeView {

    /**
     * Wrapper around the real list; getRecyclerView exposes the inner RecyclerView to callers such
     * as ThemePanel.
     */
    private UltimateRecyclerView recyclerView;
    /**
     * Last enqueued call, kept only so cancelRequest can stop it; stays null when the network
     * check in loadThemes fails.
     */
    private Call<ResultData<ThemeList>> themeRequest;
    private OnlineThemeAdapter adapter;
    /**
     * List from the last successful response; filterThemes removes installed entries from it in
     * place and then passes it to the adapter.
     */
    private List<Theme> themes;
    /**
     * Re-entry guard for filterThemes; it is reset on both of its exit paths.
     */
    private boolean loading = false;

    public ThemeOnlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeOnlineView(Context context) {
        this(context, null, 0);
    }

    public ThemeOnlineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the adapter's span lookup decides how many of the spanCount columns each
     * item takes, and the list must show progress before loadThemes starts the request whose
     * callbacks use adapter and recyclerView.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        recyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setupRecyclerView(getContext(), recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        adapter = new OnlineThemeAdapter(context, spanCount);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        adapter.setItemListener(new OnlineThemeAdapter.ItemListener());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.showProgress();
        updateEmptyView();
        loadThemes(context);
    }

    /**
     * Does nothing unless both the empty view and the keyboard view exist. The height is the
     * keyboard's measured height minus the offset height, for example 800 - 200 = 600 px. The
     * empty view's layout params must be FrameLayout params, or the cast throws.
     */
    private void updateEmptyView() {
        View emptyView = recyclerView.getEmptyView();
        if (emptyView != null && KeyboardUiHelper.getKeyboardView() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            layoutParams.height =
                    KeyboardUiHelper.getKeyboardView().getMeasuredHeight() - ViewUtils.getOffsetHeight(getContext());

            // The suggestion colour falls back to 0 when the theme has none. It is multiplied into
            // the image and used for the text, both at 40% opacity.
            int suggestionColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_img);
            if (imageView != null) {
                imageView.setAlpha(0.4f);
                imageView.setColorFilter(suggestionColor, PorterDuff.Mode.MULTIPLY);
            }

            TextView textView = (TextView) emptyView.findViewById(R.id.empty_title);
            if (textView != null) {
                textView.setAlpha(0.4f);
                textView.setTextColor(suggestionColor);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        EventReporter.trackName("kbd_theme_tab_show");
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Cancels any pending theme request when the panel detaches this page after hiding.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cancelRequest();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView.getRecyclerView();
    }

    /**
     * When the network is not permitted, the error message is shown and no request is stored. Each
     * error callback first runs the base handling, then shows its own message.
     */
    private void loadThemes(final Context context) {
        if (!GdprManager.getInstance().isNetworkPermitted(context)) {
            showError(context.getString(R.string.connection_error_network));
            return;
        }
        Call<ResultData<ThemeList>> request = RequestManager.getInstance().getApiService().getAllThemes("test");
        request.enqueue(new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
            @Override
            public void onSuccess(Response<ResultData<ThemeList>> response,
                                  ResultData<ThemeList> result) {
                // A null adapter means init has not finished, so the result is dropped.
                if (adapter == null) {
                    return;
                }

                // A null at any level, whether the result, its data or the theme list, counts as
                // empty data.
                if (result == null || result.data == null || result.data.themeList == null) {
                    showError(context.getString(R.string.empty_data));
                } else {
                    themes = result.data.themeList;
                    filterThemes();
                }
            }

            @Override
            public void onClientError(Response<ResultData<ThemeList>> response,
                                      RequestManager.Error error,
                                      String message) {
                super.onClientError(response, error, message);
                showError(context.getString(R.string.server_error_text));
            }

            @Override
            public void onServerError(Response<ResultData<ThemeList>> response, String message) {
                super.onServerError(response, message);
                showError(context.getString(R.string.server_error_text));
            }

            @Override
            public void onNetworkError(IOException throwable) {
                super.onNetworkError(throwable);
                showError(context.getString(R.string.connection_error_network));
            }
        });
        // The call is stored only after it is enqueued, so cancelRequest sees it as executed.
        themeRequest = request;
    }

    /**
     * The call is cancelled only if it was started and is not already cancelled, so calling this
     * repeatedly, or before any request, is harmless.
     */
    public void cancelRequest() {
        if (themeRequest == null) {
            return;
        }

        if (themeRequest.isExecuted() && !themeRequest.isCanceled()) {
            themeRequest.cancel();
        }
    }

    /**
     * Uses two passes: first collect the installed themes, then remove them. For example [A, B, C]
     * with B installed gives [B], leaving [A, C] for the adapter. If every theme is installed,
     * no_more_data is shown and the adapter keeps its old data.
     */
    private void filterThemes() {
        if (loading) {
            return;
        }
        loading = true;
        // Themes that are already installed are not offered again.
        List<Theme> list = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            Theme theme = themes.get(i);
            boolean installed = isInstalled(getContext(), theme.pkgName);
            if (installed) {
                list.add(theme);
            }
        }

        // Removal uses List.remove(Object), which drops the first equal element. Collecting first
        // avoids shifting indexes during the scan loop.
        for (int i = 0, size = list.size(); i < size; i++) {
            themes.remove(list.get(i));
        }

        if (themes.size() == 0) {
            showError(getContext().getString(R.string.no_more_data));
            loading = false;
            return;
        }
        adapter.setData(themes);
        loading = false;
    }

    /**
     * When the INTERNAL_THEMES flag is on and the package is on the excluded list, being known to
     * ThemeManager counts as installed. Otherwise the system package check decides.
     */
    private boolean isInstalled(Context context, String pkgName) {
        if (FeatureFlags.INTERNAL_THEMES && ThemeSettingUtil.isExcludedThemePackage(pkgName)) {
            return ThemeManager.getInstance().hasTheme(pkgName);
        }
        return PackageUtils.isPackageInstalled(context, pkgName);
    }

    /**
     * Does nothing before init has assigned recyclerView. The message is shown with no action
     * attached.
     */
    private void showError(String error) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.showEmptyWithAction(error, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.theme_online_view;
    }
}
