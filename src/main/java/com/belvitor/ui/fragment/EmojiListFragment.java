/*
 * Shows the user's emoji styles in a grid: local emojis first, then either TTF emojis from
 * DebugTracker when FeatureFlags.TTF_EMOJI_ENABLED is set, or package emojis from EmojiManager
 * otherwise. reloadEmojis rebuilds the shared list and refreshAdapter pushes it to the
 * EmojiAdapter; both run on resume and after tracker callbacks. The adapter calls back for delete
 * and apply, which index into that same list by position. A host VisibilityListener is told
 * whether any non-local style exists. Listeners are registered with DebugTracker in onStart and
 * onResume and removed in onDestroy.
 */
package com.belvitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.emoji.EmojiEvents;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.EmojiManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.TTFEmoji;
import com.belvitor.model.app.Emoji;
import com.belvitor.ui.TrackedFragment;
import com.belvitor.ui.adapter.EmojiAdapter;
import com.belvitor.ui.adapter.holder.EmojiPreviewHolder;
import com.belvitor.util.PackageUtils;
import com.belvitor.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EmojiListFragment extends TrackedFragment implements EmojiEvents.EmojiUpdateListener, EmojiEvents.EmojiListener, EmojiAdapter.EmojiAdapterListener {
    private EmojiAdapter adapter;
    private UltimateRecyclerView recyclerView;
    /**
     * Created once in onCreate and then cleared and refilled in place, so adapter positions always
     * refer to its current contents.
     */
    private List<Emoji> emojis;
    private VisibilityListener listener;
    /**
     * Number of leading local entries in the list; entries past this index are the extra styles.
     */
    private int localEmojiCount;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojis = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.layout_category_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span count comes from a resource, so the number of grid columns can vary by
        // configuration.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.recycler_view_grid_layout_manager_emoji_local_span_count));
        recyclerView.setLayoutManager(mGridLayoutManager);

        adapter = new EmojiAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The progress indicator stays until refreshAdapter either shows the empty state or hands
        // the list to the adapter.
        recyclerView.showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FeatureFlags.TTF_EMOJI_ENABLED) {
            // The update listener is added on resume, while the emoji listener is added in
            // onStart.
            DebugTracker.getInstance().addUpdateListener((EmojiEvents.EmojiUpdateListener) this);
        }
        reloadEmojis();
        refreshAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (FeatureFlags.TTF_EMOJI_ENABLED) {
            DebugTracker.getInstance().removeListener(this);
        }
        // Detaches the adapter from the recycler view when the fragment is destroyed.
        recyclerView.setAdapter(null);
    }

    private void reloadEmojis() {
        // Order matters: locals are added first so that localEmojiCount marks where the extra
        // styles begin.
        emojis.clear();
        List<Emoji> localEmojis = EmojiManager.getInstance().getLocalEmojis();
        localEmojiCount = localEmojis.size();
        emojis.addAll(localEmojis);
        if (FeatureFlags.TTF_EMOJI_ENABLED) {
            emojis.addAll(DebugTracker.getInstance().getEmojis());
        } else {
            emojis.addAll(EmojiManager.getInstance().getPackageEmojis());
        }
        if (null != listener) {
            // For example, 3 local plus 2 TTF emojis gives size 5 > 3, so the host is told true;
            // with no extra styles, size equals the count and it gets false.
            if (emojis.size() > localEmojiCount) {
                listener.onVisibilityChanged(true);
            } else {
                listener.onVisibilityChanged(false);
            }
        }
    }

    private synchronized void refreshAdapter() {
        // The null check covers calls before onCreate; an empty list shows the empty view and the
        // adapter is not given the list.
        if (emojis == null || emojis.size() == 0) {
            recyclerView.showEmpty();
        } else {
            adapter.setEmojis(emojis);
        }
    }

    @Override
    public void onItemDelete(EmojiPreviewHolder holder, int position) {
        // The position comes from the adapter, which was given this same list in refreshAdapter.
        Emoji emoji = emojis.get(position);
        // Type 3 entries are removed by uninstalling their package; the list is not reloaded here.
        if (emoji.type == 3) {
            PackageUtils.uninstall(getContext(), emoji.pkgName);
            EventBridge.sendDetailedEvent(getContext(), "emoji_local", "emoji_delete", "item", "n", emoji.name);
        } else if (emoji.type == 4
                && !TextUtils.equals(emoji.name, "Default")) {
            // The list is reloaded only if the tracker reports the deletion succeeded, but the
            // delete event is sent either way.
            if (DebugTracker.getInstance().deleteEmoji((TTFEmoji) emoji)) {
                reloadEmojis();
                refreshAdapter();
            }
            EventBridge.sendDetailedEvent(getContext(), "emoji_local", "emoji_delete", "item", "n", emoji.name);
        } else {
            Toast.makeText(getContext(), R.string.can_not_delete, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (FeatureFlags.TTF_EMOJI_ENABLED) {
            DebugTracker.getInstance().addListener((EmojiEvents.EmojiListener) this);
        }
    }

    @Override
    public void onItemApply(EmojiPreviewHolder holder, int position) {
        Context context = getContext();
        // While the setup wizard still needs its second step, tapping apply shows that step
        // instead of applying the style.
        if (SetupWizardManager.getInstance().shouldShowStepTwo(context)) {
            SetupWizardManager.getInstance().showStepTwo(context);
        } else {
            Emoji emoji = emojis.get(position);
            if (null == emoji) return;

            // With the flag set, the tracker applies the style; otherwise the package name is
            // stored as the emoji style and the palette is asked to reload.
            if (FeatureFlags.TTF_EMOJI_APPLY_ENABLED) {
                DebugTracker.getInstance().applyEmoji(getContext(), emoji);
            } else {
                SettingsService settingsService = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
                settingsService.setEmojiStyle(emoji.pkgName);
                EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.get(KeyboardType.EMOJI_PALETTE);
                emojiPalette.scheduleLoad();
            }
            // The same parameters, holding the package name, go to both the event bridge and the
            // request logger.
            Analytics.EventParams params = new Analytics.EventParams();
            params.put("n", emoji.pkgName);
            EventBridge.sendEventFull(getActivity(), "emoji", "emoji_apply", "item", params);
            RequestLogger.getInstance().logEventWithBundleAndFlags("emoji_emoji_apply", params.build(), 2);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // The adapter is null until onViewCreated, so visibility changes that arrive earlier are
        // ignored.
        if (null != adapter) {
            adapter.setVisible(visible);
            adapter.refresh();
        }
    }

    @Override
    public void onEmojiSettingsChanged() {
        // Both tracker callbacks reload only under TTF_EMOJI_APPLY_ENABLED, a different flag from
        // the TTF_EMOJI_ENABLED check that guards registration.
        if (FeatureFlags.TTF_EMOJI_APPLY_ENABLED) {
            reloadEmojis();
            refreshAdapter();
        }
    }

    @Override
    public void onEmojiListChanged() {
        if (FeatureFlags.TTF_EMOJI_APPLY_ENABLED) {
            reloadEmojis();
            refreshAdapter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VisibilityListener) {
            this.setVisibilityListener((VisibilityListener) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.setVisibilityListener(null);
    }

    @Override
    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean needsRefresh() {
        // True only when the list holds entries beyond the local ones, matching the value last
        // sent to the visibility listener; false before onCreate.
        return (null == emojis ? false : emojis.size() > localEmojiCount);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
