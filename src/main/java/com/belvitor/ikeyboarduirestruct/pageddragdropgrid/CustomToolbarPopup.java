/*
 * Builds a popup grid of toggle cards for turning toolbar entries on or off. The constructor first
 * fills the item list, where three entries depend on FeatureFlags and two are always added. It
 * then sets up a grid with 4 columns when the floating keyboard is shown or the device is not in
 * landscape, and 6 columns otherwise. Each card reads its starting state from SettingsService. The
 * theme and recommended toggles only show a tip toast, while the gif, convenient and selector
 * toggles write the item's checked state back to SettingsService. Each view holder recomputes the
 * same column rule to size its card from the popup's width and the keyboard height.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.menu.view.items.ToggleMenuItem;
import com.belvitor.menu.view.items.ViewItem;
import com.belvitor.widget.RatioFrameLayout;

import java.util.ArrayList;

public class CustomToolbarPopup extends BasePopup {
  private Context context;
  private ArrayList<ViewItem> items;
  private RecyclerView recyclerView;
  private ToolbarCardAdapter adapter;


  public static CustomToolbarPopup create(Context context) {
    View content = View.inflate(context, R.layout.popup_custom_toolbar, null);
    return new CustomToolbarPopup(context, content);
  }

  /**
   * buildItems must run before setupRecycler, which attaches the adapter only when the item list
   * is non-empty.
   */
  public CustomToolbarPopup(Context context, View contentView) {
    super(contentView);
    this.context = context;
    buildItems();
    setupRecycler();
  }

  private void setupRecycler() {
    // Falls back to 0, a fully transparent color int, when the theme has no colorSuggested entry.
    int primaryTextColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
    View panelView = getView();

    ((TextView) panelView.findViewById(R.id.tv_desc)).setTextColor(primaryTextColor);
    recyclerView = panelView.findViewById(R.id.recycler_view);
    final int orientation = RuntimeState.getInstance().getOrientation();
    int spanCount = 0;
    // Examples: portrait gives 4 columns, docked landscape gives 6, and landscape with the
    // floating keyboard gives 4. ToolbarCardViewHolder.bind repeats this rule, so the two places
    // must stay in step.
    if (FloatingManager.getInstance().isFloatingShown() || orientation != Configuration.ORIENTATION_LANDSCAPE) {
      spanCount = 4;
    } else {
      spanCount = 6;
    }

    // The panel view is passed in so each card can size itself from the panel's width.
    adapter = new ToolbarCardAdapter(LayoutInflater.from(context), panelView);

    // use a gridlayout manager
    GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
    recyclerView.setLayoutManager(layoutManager);

    // buildItems always adds at least the two unconditional entries, so after the constructor this
    // check passes.
    if (items != null && items.size() > 0) {
      recyclerView.setAdapter(adapter);
      // The adapter copies the list into its own list, so later changes to items do not reach the
      // grid.
      adapter.setItems(items);
    }
  }

  /**
   * The order of the blocks sets the order of the cards: theme, recommended, gif, convenient,
   * selector. Each card has its own preference key and reads its starting state from the matching
   * SettingsService getter.
   */
  private void buildItems() {
    items = new ArrayList<>();
    if (FeatureFlags.toolbarThemeEnabled) {
      ToggleMenuItem.ToggleMenuItemBuilder builder = new ToggleMenuItem.ToggleMenuItemBuilder(
          context);
      ToggleMenuItem item = builder.withText(context.getResources()
          .getString(R.string.themes))
          .withOnIconResId(R.drawable.icon_theme_custom_toolbar)
          .withOffIconResId(R.drawable.icon_theme_custom_toolbar)
          .withOnIconOverride(R.drawable.icon_select_custom_toolbar_on)
          .withOffIconOverride(R.drawable.icon_select_custom_toolbar_off)
          .withPreferenceKey("toolbar_theme_on")
          .withStateProvider(new ToggleMenuItem.ToggleStateProvider() {
            @Override
            public boolean isInitiallyChecked() {
              return ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).isToolbarTheme();
            }
          })
          .withToggleListener(new ToggleMenuItem.ToggleListener() {
            @Override
            public boolean onToggle(ToggleMenuItem item) {
              // Shows the tip for 3 * 1000 = 3000, writes no setting here, and returns true. The
              // gif, convenient and selector listeners instead save the state and return false.
              KeyboardUiHelper.showToastFromResource(R.string.custom_toolbar_tips, 3 * 1000);
              return true;
            }
          })
          .build();
      items.add(item);
    }

    if (FeatureFlags.toolbarRecommendEnabled) {
      ToggleMenuItem.ToggleMenuItemBuilder builder = new ToggleMenuItem.ToggleMenuItemBuilder(
          context);
      ToggleMenuItem item = builder.withText(context.getResources()
          .getString(R.string.recommended))
          .withOnIconResId(R.drawable.icon_recommend_custom_toolbar)
          .withOffIconResId(R.drawable.icon_recommend_custom_toolbar)
          .withOnIconOverride(R.drawable.icon_select_custom_toolbar_on)
          .withOffIconOverride(R.drawable.icon_select_custom_toolbar_off)
          .withPreferenceKey("toolbar_recommend_on")
          .withStateProvider(new ToggleMenuItem.ToggleStateProvider() {
            @Override
            public boolean isInitiallyChecked() {
              return ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).isToolbarRecommend();
            }
          })
          .withToggleListener(new ToggleMenuItem.ToggleListener() {
            @Override
            public boolean onToggle(ToggleMenuItem item) {
              KeyboardUiHelper.showToastFromResource(R.string.custom_toolbar_tips, 3 * 1000);
              return true;
            }
          })
          .build();
      items.add(item);
    }

    if (FeatureFlags.toolbarGifEnabled) {
      ToggleMenuItem.ToggleMenuItemBuilder builder = new ToggleMenuItem.ToggleMenuItemBuilder(
          context);
      ToggleMenuItem item = builder.withText(context.getResources()
          .getString(R.string.gif))
          .withOnIconResId(R.drawable.icon_gif_custom_toolbar)
          .withOffIconResId(R.drawable.icon_gif_custom_toolbar)
          .withOnIconOverride(R.drawable.icon_select_custom_toolbar_on)
          .withOffIconOverride(R.drawable.icon_select_custom_toolbar_off)
          .withPreferenceKey("toolbar_gif_on")
            .withStateProvider(new ToggleMenuItem.ToggleStateProvider() {
              @Override
              public boolean isInitiallyChecked() {
                return ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).isToolbarGif();
              }
            })
          .withToggleListener(new ToggleMenuItem.ToggleListener() {
            @Override
            public boolean onToggle(ToggleMenuItem item) {
              ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).setToolbarGif(item.isChecked());
              return false;
            }
          })
          .build();
      items.add(item);
    }

    {
      // Always added, whatever the feature flags say.
      ToggleMenuItem.ToggleMenuItemBuilder builder = new ToggleMenuItem.ToggleMenuItemBuilder(
              context);
      ToggleMenuItem item = builder.withText(context.getResources()
              .getString(R.string.edit_tool_bar_selector))
              .withOnIconResId(R.drawable.icon_convenient_custom_toolbar)
              .withOffIconResId(R.drawable.icon_convenient_custom_toolbar)
              .withOnIconOverride(R.drawable.icon_select_custom_toolbar_on)
              .withOffIconOverride(R.drawable.icon_select_custom_toolbar_off)
              .withPreferenceKey("toolbar_convenient_on")
              .withStateProvider(new ToggleMenuItem.ToggleStateProvider() {
                @Override
                public boolean isInitiallyChecked() {
                  return ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).isToolbarConvenient();
                }
              })
              .withToggleListener(new ToggleMenuItem.ToggleListener() {
                @Override
                public boolean onToggle(ToggleMenuItem item) {
                  ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).setToolbarConvenient(item.isChecked());
                  return false;
                }
              })
              .build();
      items.add(item);

    }

    {
      // Always added, like the block above.
      ToggleMenuItem.ToggleMenuItemBuilder builder = new ToggleMenuItem.ToggleMenuItemBuilder(
              context);
      ToggleMenuItem item = builder.withText(context.getResources()
              .getString(R.string.edit_tool_bar_selector))
              .withOnIconResId(R.drawable.menu_icon_selector)
              .withOffIconResId(R.drawable.menu_icon_selector)
              .withOnIconOverride(R.drawable.icon_select_custom_toolbar_on)
              .withOffIconOverride(R.drawable.icon_select_custom_toolbar_off)
              .withPreferenceKey("toolbar_selector_on")
              .withStateProvider(new ToggleMenuItem.ToggleStateProvider() {
                @Override
                public boolean isInitiallyChecked() {
                  return ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).isToolbarSelector();
                }
              })
              .withToggleListener(new ToggleMenuItem.ToggleListener() {
                @Override
                public boolean onToggle(ToggleMenuItem item) {
                  ((SettingsService)SettingsRegistry.getService(KeyboardType.SETTINGS)).setToolbarSelector(item.isChecked());
                  return false;
                }
              })
              .build();
      items.add(item);

    }
  }


  /**
   * Holds its own copy of the items, replaces the whole copy under the lock, and hands each cell's
   * content creation to the item itself.
   */
  private static class ToolbarCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ViewItem> items = new ArrayList<>();
    LayoutInflater inflater;
    View parentView;
    final Object lock = new Object();

    ToolbarCardAdapter(LayoutInflater inflater, View parentView) {
      this.parentView = parentView;
      this.inflater = inflater;
    }

    /**
     * A null list is ignored and the old items stay. The change is announced after the lock is
     * released.
     */
    void setItems(ArrayList<ViewItem> newItems) {
      synchronized (lock) {
        if (newItems == null) {
          return;
        }
        items.clear();
        items.addAll(newItems);
      }
      notifyDataSetChanged();
    }

    /**
     * Inflates the card frame with the parent's inflater. The stored inflater is used only for
     * each item's content view inside bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        final ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.layout_card, parent, false);
      return new ToolbarCardViewHolder(v, parentView);
    }

    /**
     * The cast holds because onCreateViewHolder makes only ToolbarCardViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
        final int position) {
      ((ToolbarCardViewHolder) holder).bind(items.get(position), inflater);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  /**
   * cardView holds the popup panel passed through the adapter, not the card itself; its width
   * drives the card's ratio.
   */
  private static class ToolbarCardViewHolder extends RecyclerView.ViewHolder {
    View cardView;

    ToolbarCardViewHolder(View v, View cardView) {
      super(v);
      v.setVisibility(View.VISIBLE);
      this.cardView = cardView;
    }

    /**
     * Does anything only when the card root is a RatioFrameLayout; any other root is left empty
     * and gets no click handler.
     */
    void bind(final ViewItem item, LayoutInflater inflater) {
      if (itemView instanceof RatioFrameLayout) {
        RatioFrameLayout rlt = (RatioFrameLayout) itemView;
        int spanCount = 0;
        float ratio = 1f;
        final int orientation = RuntimeState.getInstance().getOrientation();
        if (FloatingManager.getInstance().isFloatingShown() || orientation != Configuration.ORIENTATION_LANDSCAPE) {
          spanCount = 4;
        } else {
          spanCount = 6;
        }
        // Without the panel view, the ratio stays at 1.
        if (cardView != null) {
          // The width is 0 before the panel has been laid out, which makes the ratio 0.
          float viewWidth = cardView.getWidth();
          float specHeight = KeyboardUiHelper.getKeyboardTotalHeight();

          // cell width over a third (portrait) or half (landscape) of the keyboard height
          if (FloatingManager.getInstance().isFloatingShown() || orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Example for portrait: width 1080, 4 columns and keyboard height 900 give 270 / 300 =
            // 0.9. Example for landscape with 6 columns: width 1800 and height 600 give 300 / 300
            // = 1.0.
            ratio =viewWidth / spanCount / (specHeight / 3);
          } else {
            ratio =viewWidth / spanCount / (specHeight / 2);
          }
        }
          rlt.setRatio(ratio);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        // A recycled holder still holds the previous item's view, so it is cleared before the new
        // content is added.
        rlt.removeAllViews();
        rlt.addView(item.createView(inflater), layoutParams);

        // The listener is reset on every bind so it captures the current item. An item with no
        // click listener ignores the tap.
        rlt.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (item.getItemClickListener() != null) {
              item.getItemClickListener().onItemClick(item);
            }
          }
        });
      }
    }
  }
}
