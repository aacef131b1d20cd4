/*
 * Builds a popup grid of emoji styles and lets the user switch the keyboard's emoji style. The
 * factory inflates the layout, and setUp fills the backing list with local emojis followed by
 * either the debug tracker's list or the package emojis, chosen by a feature flag, then attaches
 * the inner adapter. The adapter offsets every data index by one, so position 0 is a fixed "more
 * emoji" card that opens a category screen. Other positions load icons through Glide by emoji type
 * and mark the card that matches the current style. Tapping a style card logs analytics and
 * applies the style, and when the card's pulse animation ends the menu board is hidden.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.EmojiManager;
import com.belvitor.model.app.Emoji;
import com.belvitor.ui.CategoryActivity;
import com.belvitor.ui.adapter.holder.BaseCardHolder;
import com.belvitor.ui.adapter.holder.MenuCardHolder;
import com.belvitor.ui.adapter.holder.TextCardHolder;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.AppInstallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Emoji Panel
 */
public class EmojiPanel extends BasePopup implements View.OnClickListener {

    private RecyclerView emojiList;
    /**
     * Used only to look up an installed app's label for emojis that have no name.
     */
    protected PackageManager packageManager;
    private Context context;
    private EmojiAdapter adapter;
    /**
     * Backing data for the adapter, where adapter position p shows emojis.get(p - 1) because
     * position 0 is the "more emoji" card.
     */
    private List<Emoji> emojis;

    /**
     * The inflated root is cast to RecyclerView in setUp, so the popup_emoji layout's root view
     * must be a RecyclerView.
     */
    public static EmojiPanel create(Context context) {
        View emojiPanel = View.inflate(context, R.layout.popup_emoji, null);
        return new EmojiPanel(context, emojiPanel);
    }

    private EmojiPanel(Context context, View root) {
        super(root);
        this.context = context;
        setUp();

    }

    private void setUp() {
        View root = getView();
        packageManager = context.getPackageManager();
        emojiList = (RecyclerView) root;
        // The grid has 4 columns only in landscape with the floating keyboard hidden, and 2
        // columns otherwise; for example, portrait with no floating keyboard gives 2.
        int itemSize = FloatingManager.getInstance().isFloatingShown()
                || RuntimeState.getInstance().getOrientation()
                        != Configuration.ORIENTATION_LANDSCAPE ? 2 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, itemSize);
        emojiList.setLayoutManager(gridLayoutManager);

        emojis = new ArrayList<>();

        // Local emojis are added first so they sit directly after the "more emoji" card, ahead of
        // the flag-selected list.
        List<Emoji> localEmojis = EmojiManager.getInstance().getLocalEmojis();
        emojis.addAll(localEmojis);
        if (FeatureFlags.NAME_BASED_EMOJI) {
            List<Emoji> debugEmojiList = DebugTracker.getInstance().getEmojis();
            emojis.addAll(debugEmojiList);
        } else {
            List<Emoji> builtInEmojiList = EmojiManager.getInstance().getPackageEmojis();
            emojis.addAll(builtInEmojiList);
        }

        adapter = new EmojiAdapter();
        emojiList.setAdapter(adapter);

    }

    public void release() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Item count is the emoji count plus one, and getItemViewType picks the holder class for each
     * position.
     */
    private class EmojiAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((BaseCardHolder) holder, position);
        }

        public BaseCardHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // View type 0 yields a TextCardHolder and any other type yields a MenuCardHolder;
            // position 0 always reports type 1, which the MenuCardHolder cast in bindItemHolder
            // depends on.
            if (viewType != 0) {
                return MenuCardHolder.create(layoutInflater, parent);
            }
            return TextCardHolder.create(layoutInflater, parent);
        }

        public void bindItemHolder(BaseCardHolder holder, final int position) {
            if (position == 0) {
                MenuCardHolder moreHolder = (MenuCardHolder) holder;
                moreHolder.moreContent.setVisibility(View.VISIBLE);
                moreHolder.moreContentText.setText(R.string.quick_emoji_more_emoji);
                moreHolder.selectedView.setVisibility(View.GONE);
                moreHolder.adView.setVisibility(View.GONE);
                moreHolder.cardImage.setImageResource(R.drawable.ic_generic_more_emoji);
                // Hides the menu board before launching the category screen.
                // FLAG_ACTIVITY_NEW_TASK is what Android requires to start an activity from a
                // context that is not an Activity.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
                        Intent intent =
                                CategoryActivity
                                        .createIntent(context, 1,
                                                context.getString(R.string.title_emoji));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                        EventBridge.sendEventWithLabel(context, "keyboard_menu", "more_emoji", "item");
                    }
                });
            } else {

                // Removes the offset for the "more emoji" card, so position 1 binds emojis[0].
                final Emoji emoji = emojis.get(position - 1);
                // Text cards, used for type-1 system-style emojis, get no image here; they receive
                // only the selection mark and the click handler below.
                if (!(holder instanceof TextCardHolder)) {
                    final MenuCardHolder emojiHolder = (MenuCardHolder) holder;
                    emojiHolder.moreContent.setVisibility(View.GONE);

                    String pkgName = emoji.pkgName;
                    String emojiName = emoji.name;
                    // Without name-based emojis, a missing name falls back to the installed app's
                    // label for pkgName. The label is written back into emoji.name so later binds
                    // skip the lookup. If the package is not found, the exception is printed and
                    // the name stays empty.
                    if (!FeatureFlags.NAME_BASED_EMOJI) {
                        if (TextUtils.isEmpty(emojiName)) {
                            try {
                                ApplicationInfo applicationInfo =
                                        packageManager.getApplicationInfo(pkgName, 0);
                                emojiName =
                                        (String) packageManager.getApplicationLabel(applicationInfo);
                                emoji.name = emojiName;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Type 2 cards load emoji.icon straight through Glide and show the ad badge.
                    if (emoji.type == 2) {
                        RequestBuilder stringRequestBuilder =
                                (RequestBuilder) Glide.with(context).load(emoji.icon)
                                        .placeholder(R.color.image_place_holder);
                        stringRequestBuilder.into(emojiHolder.cardImage);
                        emojiHolder.adView.setVisibility(View.VISIBLE);
                    } else {
                        emojiHolder.adView.setVisibility(View.GONE);
                        Resources resource = null;
                        int iconId = 0;
                        try {
                            // Type 3 reads the "keyboard_preview" drawable from the emoji's own
                            // package through a package context; getIdentifier returns 0 when no
                            // such drawable exists.
                            if (emoji.type == 3) {
                                Context emojiPkgContext = context.createPackageContext(pkgName,
                                        Context.CONTEXT_IGNORE_SECURITY);
                                resource = emojiPkgContext.getResources();
                                iconId = resource.getIdentifier("keyboard_preview", "drawable", pkgName);
                            } else if (emoji.type == 4 && !TextUtils.equals("Default", emoji.name)) {
                                String url = emoji.preview;
                                RequestBuilder stringRequestBuilder = (RequestBuilder) Glide.with(context).load(url)
                                                .placeholder(R.color.image_place_holder);
                                ((RequestBuilder) stringRequestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                                        .into(emojiHolder.cardImage);
                            } else {
                                // All remaining cases treat emoji.icon as a drawable name in this
                                // app's own resources.
                                resource = context.getResources();
                                iconId =
                                        resource.getIdentifier(emoji.icon, "drawable",
                                                context.getPackageName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every type except 4 reaches the resource-id load, and type 4 reaches it
                        // only when isDefaultEmojiStyle accepts the name. A lookup that returned 0
                        // is replaced by the transparent drawable so the card still gets an image
                        // request.
                        if (emoji.type != 4 || SettingsService.isDefaultEmojiStyle(emoji.name)) {
                            if (iconId == 0) {
                                resource = context.getResources();
                                iconId = R.drawable.transparent;
                            } // fall back to a transparent image when no icon was found

                            if (resource != null) {
                                RequestBuilder stringRequestBuilder =
                                        (RequestBuilder) Glide.with(context).load(Integer.valueOf(iconId))
                                                .placeholder(R.color.image_place_holder);
                                ((RequestBuilder) stringRequestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                                        .into(emojiHolder.cardImage);
                            }
                        }

                    }

                }

                // Marks the card whose name (name-based mode) or package name (otherwise) ends
                // with the current emoji style; the match is on the suffix, not on the full
                // string.
                SettingsService settingsService = (SettingsService) SettingsRegistry
                        .get(KeyboardType.SETTINGS);

                if ((FeatureFlags.NAME_BASED_EMOJI &&
                        emoji.name.endsWith(settingsService.getEmojiStyle())) ||
                        (!FeatureFlags.NAME_BASED_EMOJI &&
                                emoji.pkgName.endsWith(settingsService.getEmojiStyle()))) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }

                // Captures position and emoji at bind time; the click logs the previous style, the
                // tapped name and the position before anything changes.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsService settingsService =
                                (SettingsService) SettingsRegistry
                                        .get(KeyboardType.SETTINGS);
                        Analytics.EventParams paramBuilder =
                                Analytics.newParams();
                        paramBuilder.put("cg0", settingsService.getEmojiStyle());
                        paramBuilder.put("cg1", emoji.name);
                        paramBuilder.put("position", String.valueOf(position));
                        EventBridge.pauseEventFull(context, "keyboard_menu",
                                "emoji", "item", paramBuilder);

                        // Ad cards (type 2) only open their URL; the list stays enabled and the
                        // board stays open.
                        if (emoji.type == 2) {
                            AppInstallUtils.openUrl(context, emoji.url);
                        } else {
                            // Disabling the list before applying makes any later tap on this panel
                            // return here, so one style change runs per panel while the pulse
                            // plays.
                            if (!emojiList.isEnabled()) {
                                return;
                            }
                            emojiList.setEnabled(false);
                            // With direct apply on, the tracker applies the emoji itself.
                            // Otherwise the package name is stored as the style and the emoji
                            // palette is asked to reload.
                            if (FeatureFlags.DIRECT_EMOJI_APPLY) {
                                DebugTracker.getInstance()
                                        .applyEmoji(context, emoji);
                            } else {
                                settingsService.setEmojiStyle(emoji.pkgName);
                                EmojiPalette emojiPaletteView =
                                        (EmojiPalette) SettingsRegistry
                                                .get(KeyboardType.EMOJI_PALETTE);
                                emojiPaletteView.scheduleLoad();
                            }
                            // Rebinding every card moves the selection mark to the newly chosen
                            // style.
                            adapter.notifyDataSetChanged();
                            AnimationHelper.gentlePulseView(v,
                                    new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            KeyboardUiHelper.showToast(
                                                    context.getString(R.string.fmt_tip_style_changed)
                                                            + " " + emoji.name, Toast.LENGTH_SHORT);

                                            // At the end of the pulse, the adapter is detached and
                                            // the menu board is hidden after the toast; the
                                            // direct-apply path also refreshes the keyboard state.
                                            emojiList.setAdapter(null);
                                            KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
                                            if (FeatureFlags.DIRECT_EMOJI_APPLY) {
                                                KeyboardUiHelper.getInternalKeyboardState()
                                                        .refresh();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });

                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the "more emoji" card, so an empty emoji list still shows one
            // card.
            return emojis.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1; // "more emoji panel" view holder
            }
            Emoji emoji = emojis.get(position - 1);
            // Only a type-1 emoji whose name is a system emoji style uses the text card (type 0);
            // every other position, including 0, uses type 1.
            if (emoji.type == 1 && SettingsService.isSystemEmojiStyle(emoji.name)) {
                return 0;
            }
            return 1;
        }

    }

}
