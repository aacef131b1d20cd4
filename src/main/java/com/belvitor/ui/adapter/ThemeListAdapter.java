/*
 * Shows keyboard themes in an expandable RecyclerView, grouped into sections, with cards that
 * apply, edit or delete a theme and image cards that open or install another app. reloadThemes
 * fills one list per section from ThemeManager and sets the ordered section types in groupTypes.
 * Every count, view-type and bind call turns a group position into a type through groupTypeAt,
 * then reads the matching list. Child view types 0, 1 and 2 choose an app image card, a theme card
 * or the add-theme card. After data changes, refresh rebuilds the lists, redraws and re-expands
 * each group.
 */
package com.belvitor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.common.config.FeatureFlags;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.nordara.feature.FeatureManager;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.keyboardtheme.pack.PackKeyboardTheme;
import com.belvitor.keyboardtheme.installedapk.InstalledTheme;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.constant.AppConstants;
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.ui.ThemeCreatorActivity;
import com.belvitor.ui.TrackedFragment;
import com.belvitor.ui.adapter.holder.ClickableHolder;
import com.belvitor.ui.adapter.holder.FrameHolder;
import com.belvitor.ui.adapter.holder.ImageCardHolder;
import com.belvitor.ui.adapter.holder.LocalThemeHolder;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PackageUtils;
import com.belvitor.widget.LocalThemeView;
import com.belvitor.widget.SingleThemeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListAdapter extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter {

    /**
     * Indexed by group type (0 to 3) to give the "n" analytics value and the group name passed to
     * OnThemeClickListener, so its order must match the TYPE_ constants.
     */
    private static final String[] GROUP_NAMES = {"Super Keyboard", "custom", "installed", "downloaded"};

    /**
     * Group type values; they double as indexes into GROUP_NAMES and into the titles array given
     * to the constructor.
     */
    public static final int TYPE_NONE       = 0;
    public static final int TYPE_LOCAL      = 1;
    public static final int TYPE_INSTALLED  = 2;
    public static final int TYPE_DOWNLOADED = 3;

    /**
     * Counts the placeholder entry that reloadThemes puts first in localThemes when custom themes
     * are enabled, so hasAnyThemes can ignore it.
     */
    private static final int LOCAL_THEME_OFFSET = FeatureFlags.CUSTOM_THEME_ENABLED ? 1 : 0;
    /**
     * Section types in display order; a group position is an index into this list, and its size is
     * the group count.
     */
    private ArrayList<Integer> groupTypes = new ArrayList<>();
    private List<PageItem> pageItems = new ArrayList<>();
    /**
     * Element 0 is a CustomKeyboardTheme built with null when custom themes are enabled; it is
     * shown as the add-theme card, not as a theme.
     */
    private List<CustomKeyboardTheme> localThemes = new ArrayList<>();
    private List<InstalledTheme> installedThemes = new ArrayList<>();
    private List<InnerKeyboardTheme> downloadedThemes = new ArrayList<>();
    private List<PackKeyboardTheme> customThemes = new ArrayList<>();

    private RecyclerViewExpandableItemManager expandableManager;

    private OnThemeClickListener listener;
    private TrackedFragment.VisibilityListener statusListener;

    private String[] titles;
    private boolean editMode = false;

    /**
     * titles needs an entry for every group type that can appear, since bindGroupViewHolder reads
     * titles[type], for example titles[3] for the downloaded group.
     */
    public ThemeListAdapter(String[] titles, RecyclerViewExpandableItemManager expandableManager) {
        this.expandableManager = expandableManager;
        // Stable ids come from getGroupId and getChildId.
        setHasStableIds(true);
        this.titles = titles;

        reloadThemes();

        // The promotional items are loaded here once and are not reloaded by refresh.
        PageItemLoader pageItemLoader = new PageItemLoader();
        pageItemLoader.load();
        pageItems = pageItemLoader.getItems();
    }

    /**
     * A position past the end of groupTypes falls back to TYPE_NONE, so it maps to the promotional
     * item list rather than throwing.
     */
    private int groupTypeAt(int groupPosition) {
        if (groupPosition < groupTypes.size()) {
            return groupTypes.get(groupPosition);
        }
        return TYPE_NONE;
    }

    public void setListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; cards keep their old look until notifyEditModeChanged or refresh
     * redraws them.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Redraws every card so the edit and delete buttons follow the edit mode.
     */
    public void notifyEditModeChanged() {
        notifyDataSetChanged();
    }

    public void setStatusListener(TrackedFragment.VisibilityListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public int getGroupCount() {
        return groupTypes.size();
    }

    /**
     * The installed group's count adds the installed list and the extra list, each only when its
     * feature flag is on; bindChildViewHolder splits child positions the same way.
     */
    @Override
    public int getChildCount(int groupPosition) {
        int size = 0;
        int groupType = groupTypeAt(groupPosition);
        switch (groupType) {
            case TYPE_INSTALLED:
                if (FeatureFlags.INSTALLED_THEME_ENABLED) {
                    size += installedThemes.size();
                }
                if (FeatureFlags.EXTRA_THEME_ENABLED) {
                    size += customThemes.size();
                }
                return size;
            case TYPE_DOWNLOADED:
                return downloadedThemes.size();
            case TYPE_LOCAL:
                return localThemes.size();
            case TYPE_NONE:
                return pageItems.size();
            default:
                return 0;
        }
    }

    /**
     * Returns 0 for promotional image cards and 2 only for child 0 of the local group, which is
     * the add-theme placeholder. Every other child gets 1, a theme card.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childViewHolder) {
        if (groupTypeAt(groupPosition) == TYPE_NONE) return 0;
        if (groupTypeAt(groupPosition) == TYPE_LOCAL && childViewHolder == 0) return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        bindGroupViewHolder((FrameHolder) holder, groupPosition, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindChildViewHolder((com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder) holder, groupPosition, childPosition, viewType);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType, boolean isDragging) {
        return isHeaderEnabled((FrameHolder) holder, groupPosition, childPosition, viewType, isDragging);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public FrameHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.theme_list_group_item, parent, false);

        return new FrameHolder(v);
    }

    /**
     * viewType 0 gives an image card and 2 gives the clickable add-theme card; any other value, in
     * practice 1, gives a theme card.
     */
    public com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_NONE) {
            View v = inflater.inflate(R.layout.theme_pa_child_item, parent, false);
            return new ImageCardHolder(v);
        } else if (viewType == TYPE_INSTALLED) {
            View v = inflater.inflate(R.layout.custom_layout_card, parent, false);
            return new ClickableHolder(v);
        } else {
            View v = inflater.inflate(R.layout.theme_local_lits_child_item, parent, false);
            return new LocalThemeHolder(v);
        }
    }

    /**
     * The title comes from the group's type, not its position: a downloaded group at position 0
     * still shows titles[3].
     */
    public void bindGroupViewHolder(FrameHolder holder, int groupPosition,  int viewType) {
        int type = groupTypeAt(groupPosition);
        String title = titles[type];
        holder.titleText.setText(title);
        // With the header not clickable, isHeaderEnabled returns false, so a tap on the header
        // does not expand or collapse the group.
        holder.itemView.setClickable(false);

        final int expandStateFlags = holder.getExpandStateFlags();
        if ((expandStateFlags & 0x80000000) != 0) {
            final boolean scrollToPosition = ((expandStateFlags & 4) != 0) && ((expandStateFlags & 8) != 0);
        }
    }

    /**
     * Dispatches on the child view type from getChildItemViewType, so the holder cast in each
     * branch matches the holder that createChildViewHolder made for that type.
     */
    public void bindChildViewHolder(com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder holder, int groupPosition, int childPosition, int viewType) {
        if (viewType == TYPE_NONE) {
            PageItem pageItem = pageItems.get(childPosition);
            ImageCardHolder holder1 = ((ImageCardHolder) holder);
            Glide.with(holder1.imageView.getContext()).load(pageItem.imageUrl).into(holder1.imageView);
            holder1.imageView.setOnClickListener(new LaunchAppClickListener(pageItem.packageName));

            // The ad label shows only when the package has no launch intent, meaning the app is
            // not installed. A tap then goes to install instead of launch.
            int appAmount = getLaunchIntent(holder1.imageView.getContext(), pageItem.packageName) == null ? View.VISIBLE : View.GONE;
            holder1.adView.setVisibility(appAmount);

        } else {
            // View type 2 appears only for child 0 of the local group, so this branch binds the
            // add-theme card.
            if (viewType == TYPE_INSTALLED) {
                ClickableHolder clickableHolder = ((ClickableHolder) holder);
                clickableHolder.bindClick();
                clickableHolder.setCallback(new ClickableHolder.ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        Context ctx = v.getContext();
                        if (ctx == null) {
                            return;
                        }
                        // In edit mode a tap on the add-theme card does nothing, so the theme
                        // creator cannot open while the edit and delete buttons are showing.
                        if (!editMode) {
                            ctx.startActivity(ThemeCreatorActivity.createIntent(ctx, "manage_theme"));
                            EventReporter.trackName("app_add_customize_theme_click");
                        }
                    }
                });
            } else {
                KeyboardTheme theme = null;
                int group = groupTypeAt(groupPosition);
                switch (group) {
                    case TYPE_LOCAL:
                        theme = localThemes.get(childPosition);
                        break;
                    case TYPE_INSTALLED:
                        // Installed themes come before extra themes. For example, with 2 installed
                        // and 3 extra, child 3 misses the installed list and reads extra index 3 -
                        // 2 = 1.
                        int index = childPosition;
                        if (FeatureFlags.INSTALLED_THEME_ENABLED) {
                            if (childPosition < installedThemes.size()) {
                                theme = installedThemes.get(childPosition);
                            } else {
                                index = index - installedThemes.size();
                            }
                        }

                        // With the installed flag off, index is still childPosition, so the extra
                        // list is read from its start.
                        if (theme == null && FeatureFlags.EXTRA_THEME_ENABLED) {
                            theme = customThemes.get(index);
                        }

                        break;
                    case TYPE_DOWNLOADED:
                        theme = downloadedThemes.get(childPosition);
                        break;
                }

                // If no list matched the group type, the card is left unbound.
                if (theme == null) {
                    return;
                }

                LocalThemeHolder holder1 = ((LocalThemeHolder) holder);
                holder1.bind(theme, editMode);

                // The action listener keeps this theme and position, so the edit and delete
                // buttons act on the card that was bound last.
                holder1.themeView.setOnActionClickListener(new ThemeActionListener(theme, childPosition));
                holder1.setListener(new LocalThemeHolder.ThemeClickListener() {
                    @Override
                    public void onThemeClick(LocalThemeView v, KeyboardTheme theme) {
                        // Taps are ignored in edit mode so that only the edit and delete buttons
                        // respond.
                        if (editMode) {
                            return;
                        }
                        if (theme == null) {
                            return;
                        }

                        // When the input method is enabled, the setup wizard's step three is shown
                        // and the theme is not applied.
                        if (SetupWizardManager.getInstance().isInputMethodEnabled(v.getContext())) {
                            SetupWizardManager.getInstance().showStepThree(v.getContext());
                            return;
                        }

                        // Type 3 marks a user-made theme; the label picks the analytics event name
                        // for both logging calls below.
                        String type = (theme.getType() == 3) ? "customized_apply" : "local_apply";
                        ThemeManager.getInstance().applyTheme(theme, false);
                        // Redraws every card so the selected state moves to the newly applied
                        // theme.
                        notifyDataSetChanged();
                        // The group name comes from GROUP_NAMES by group type, and "i" is the
                        // position within that group.
                        Analytics.EventParams clickParams = new Analytics.EventParams().put("n", GROUP_NAMES[groupTypeAt(groupPosition)]).put("i", String.valueOf(childPosition));
                        if (listener != null) {
                            listener.onThemeClick(ThemeListAdapter.this, v, GROUP_NAMES[groupTypeAt(groupPosition)], childPosition);
                        }

                        // Only non-custom themes get the order setting and the current theme name;
                        // a null current theme is logged as the text "null".
                        if (theme.getType() != 3) {
                            clickParams.put("theme_order_type", String.valueOf(SettingsService.getKeyAdjustDigit()));
                            if (ThemeManager.getInstance().getCurrentTheme() != null){
                                clickParams.put("current_theme",
                                        ThemeManager.getInstance().getCurrentTheme().getName());
                            } else {
                                clickParams.put("current_theme",
                                        "null");
                            }
                        }
                        EventBridge.pauseEventFull(v.getContext(), "theme_local", type, "item", clickParams);
                        // Logs the same parameters again under "theme_local_" plus the label, for
                        // example "theme_local_local_apply".
                        RequestLogger.getInstance().logEventWithBundleAndFlags("theme_local_" + type, clickParams.toBundle(), 2);
                    }
                });

            }

        }

    }

    /**
     * True only when the header view is both enabled and clickable; bindGroupViewHolder always
     * clears clickable.
     */
    public boolean isHeaderEnabled(FrameHolder holder, int groupPosition, int childPosition, int viewType, boolean isDragging) {
        return holder.itemView.isEnabled() && holder.itemView.isClickable();
    }

    /**
     * Clears all lists before refilling them, so a repeat call does not duplicate entries.
     */
    private void reloadThemes() {
        groupTypes.clear();
        localThemes.clear();
        installedThemes.clear();
        downloadedThemes.clear();
        customThemes.clear();

        // In the constructor this runs before pageItems is loaded, so the list is still empty at
        // that point.
        if (pageItems.size() > 0) {
            groupTypes.add(TYPE_NONE);
        }
        // begin: local keyboard
        if (FeatureFlags.CUSTOM_THEME_ENABLED) {
            // The placeholder entry is added before the saved custom themes, so it always sits at
            // child 0 and gets view type 2.
            localThemes.add(new CustomKeyboardTheme(null));
            localThemes.addAll(ThemeManager.getInstance().getCustomThemes());
        }
        // end: local keyboard
        if (localThemes.size() > 0) {
            groupTypes.add(TYPE_LOCAL);
        }

        // begin: installed theme
        int installAmount = 0;

        // installAmount adds both lists, which matches how getChildCount sizes the installed
        // group.
        if (FeatureFlags.INSTALLED_THEME_ENABLED) {
            installedThemes.addAll(ThemeManager.getInstance().getInstalledThemes());
            installAmount = installedThemes.size();
        }
        // end

        // begin: customized themes
        if (FeatureFlags.EXTRA_THEME_ENABLED) {
            customThemes.addAll(ThemeManager.getInstance().getExtraThemes());
            installAmount += customThemes.size();
        }
        // end
        if (installAmount > 0) {
            groupTypes.add(TYPE_INSTALLED);
        }

        // begin: downloaded theme
        List<InnerKeyboardTheme> records = ThemeManager.getInstance().getDownloadedThemes();
        // Downloaded themes are narrowed by ThemeManager.filterThemes against
        // AppConstants.selectedNames before being kept.
        records = ThemeManager.getInstance().filterThemes(records, AppConstants.selectedNames);
        downloadedThemes.addAll(records);
        // end

        if (downloadedThemes.size() > 0) {
            groupTypes.add(TYPE_DOWNLOADED);
        }

        // Only the downloaded and local groups are shown, whatever was collected above.
        groupTypes.clear();
        groupTypes.add(TYPE_DOWNLOADED);
        groupTypes.add(TYPE_LOCAL);

        // The listener hears whether any user-visible theme exists, using hasAnyThemes on the
        // lists just filled.
        if (statusListener != null) {
            statusListener.onVisibilityChanged(hasAnyThemes());
        }
    }

    /**
     * Downloaded themes are not counted. Local themes count only beyond the placeholder: with
     * custom themes enabled, the placeholder plus one saved theme gives size 2 > 1, which is true.
     */
    public boolean hasAnyThemes() {
        if (localThemes != null && localThemes.size() > LOCAL_THEME_OFFSET ||
                installedThemes != null && installedThemes.size() > 0 ||
                customThemes != null && customThemes.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Order matters: lists are rebuilt first, the adapter then redraws with the new counts, and
     * groups are expanded last, once they exist.
     */
    public void refresh() {
        reloadThemes();
        notifyDataSetChanged();
        expandAllGroups();
    }

    /**
     * Expands groups by position, 0 up to the group count, through the shared expandable item
     * manager.
     */
    private void expandAllGroups() {
        for (int i = 0; i < groupTypes.size(); i++) {
            expandableManager.expandGroup(i);
        }
    }

    /**
     * Packs group and child into one id, for example group 1, child 3 gives 1 * 1024 + 3 = 1027.
     * Ids stay distinct only while a group has fewer than 1024 children.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * 1024 + childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    /**
     * Handles the edit and delete buttons of one theme card; the action depends on the clicked
     * view's id and the theme's type value.
     */
    class ThemeActionListener implements SingleThemeView.OnActionClickListener {

        private KeyboardTheme theme;
        /**
         * The child position within its group, used only as the "i" analytics value.
         */
        private int position;

        public ThemeActionListener(KeyboardTheme theme, int position) {
            this.theme = theme;
            this.position = position;
        }

        @Override
        public void onActionClick(View view) {
            if (theme == null) {
                return;
            }
            switch(view.getId()) {
                case R.id.button_action:
                    break;
                // Only type 3 themes can be edited. The creator opens with the theme's key, and
                // CLEAR_TOP removes any activities above an existing copy of it.
                case R.id.edit_button_action://edit
                    if (theme.getType() == 3) {
                        Intent intent = ThemeCreatorActivity.createIntent(view.getContext(), ((CustomKeyboardTheme) theme).getKey());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.getContext().startActivity(intent);
                        EventBridge.endDetailedEvent(view.getContext(), "theme_local", "customized_edit", "item",
                                                                                    "i", String.valueOf(position));
                    }
                    break;
                case R.id.delete_button_action://delete
                    // Types 1 and 2 log a delete and return without refresh. Only type 2 starts an
                    // uninstall of its package, so the list is not rebuilt here.
                    if (theme.getType() == 1 || theme.getType() == 2) {

                        if (theme.getType() == 2) {
                            PackageUtils.uninstallPackage(view.getContext(), ((InstalledTheme) theme).getPackageName());
                        }
                        Analytics.EventParams params = Analytics.newParams();
                        params.put("i", String.valueOf(position));
                        params.put("n", theme.getName());
                        EventBridge.pauseEventFull(view.getContext(), "theme_local", "local_delete", "item", params);
                        return;
                    }
                    // Type 3 custom themes are deleted through ThemeManager; a
                    // NullPointerException is printed, and the list is rebuilt in every case.
                    if (theme.getType() == 3) {
                        try {
                            ThemeManager.getInstance().deleteTheme((CustomKeyboardTheme) theme);
                            EventBridge.endDetailedEvent(view.getContext(), "theme_local", "customized_delete", "item",
                                                                                        "i", String.valueOf(position));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } finally {
                            refresh();
                        }
                    }
                    else if (theme.getType() == 5) {
                        try {
                            ThemeManager.getInstance().deleteTheme((PackKeyboardTheme) theme);
                            Analytics.EventParams params = Analytics.newParams();
                            params.put("i", String.valueOf(position));
                            params.put("n", theme.getName());
                            EventBridge.pauseEventFull(view.getContext(), "theme_local", "local_delete", "item", params);
                        } catch (Exception e) {
                            ErrorLogger.log(e, false);
                        } finally {
                            refresh();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * One promotional card: a display name, the package to launch or install, and the image to
     * show.
     */
    private class PageItem {
        String name = "";
        String packageName = "";
        String imageUrl = "";

        public PageItem(String name, String packageName, String imageUrl) {
            this.name = name;
            this.packageName = packageName;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Builds the promotional items from a remote feature string; any parse or format problem
     * leaves the list empty or partly filled, never null.
     */
    private class PageItemLoader {
        private List<PageItem> items = new ArrayList<>();

        public PageItemLoader() {

        }

        public void load() {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();

            // With no configured value the default "{}" parses, but it has no version, so no items
            // are added.
            String json = FeatureManager.getInstance().getString("pa_theme_page_items", "{}");

            if (TextUtils.isEmpty(json)) {
                return;
            }

            String VERSION_KEY = "version";
            String PAGE_ITEMS_KEY = "item_list";
            String NAME_KEY = "name";
            String PACKAGE_NAME_KEY = "pkgName";
            String IMAGE_URL_KEY = "imgUrl";

            String VERSION_VALUE = "1.0";

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                ErrorLogger.log(e, false);
                return;
            }

            try {
                String version = jsonObject.optString(VERSION_KEY, null);
                // Only a "version" of exactly "1.0" is accepted; a missing or different version
                // ends loading with no items.
                if (!VERSION_VALUE.equals(version)) {
                    return;
                }
                JSONArray arr = jsonObject.optJSONArray(PAGE_ITEMS_KEY);
                if (null == arr) {
                    return;
                }
                // Items that are not objects, or that lack a non-empty name, pkgName or imgUrl,
                // are skipped, while the rest keep their order.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json1 = arr.optJSONObject(i);
                    if (null == json1) {
                        continue;
                    }
                    String name = json1.optString(NAME_KEY, null);
                    String packageName = json1.optString(PACKAGE_NAME_KEY, null);
                    String imgUrl = json1.optString(IMAGE_URL_KEY, null);
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(imgUrl)) {
                        continue;
                    }
                    items.add(new PageItem(name, packageName, imgUrl));
                }
            } catch (Exception e) {
                // An error partway through keeps the items added before it.
                ErrorLogger.log(e);
            }
        }

        private List<PageItem> getItems() {
            return items;
        }
    }

    /**
     * Opens the promoted app if it is installed; otherwise it starts the app's install through
     * AppInstallUtils.
     */
    class LaunchAppClickListener implements View.OnClickListener {

        private String packageName;
        public LaunchAppClickListener(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onClick(View view) {
            Context ctx = view.getContext();
            Intent intent = getLaunchIntent(ctx, packageName);
            if (intent != null) {
                ctx.startActivity(intent);
            } else {
                AppInstallUtils.installApp(ctx, packageName);
            }
        }
    }

    /**
     * Returns null when the package manager has no launch intent for the package; callers treat
     * null as not installed.
     */
    private Intent getLaunchIntent(Context ctx, String packageName) {
        PackageManager packageManager = ctx.getPackageManager();
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * Told of a theme tap after the theme is applied and the list redrawn, with the group name
     * from GROUP_NAMES and the child position.
     */
    public interface OnThemeClickListener {
        void onThemeClick(ThemeListAdapter parent, View view, String groupName, int childPosition);
    }
}
