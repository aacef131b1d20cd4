/*
 * View holder for an emoji style card that shows either a text sample of emoji or a preview image,
 * along with selection and edit markers. bind reads the current style from the default keyboard's
 * SettingsService and marks the card selected when the emoji's name or package ends with that
 * style. It then chooses the image source from emoji.type: a drawable from another installed
 * package, a remote preview URL, or a drawable in this app named by emoji.icon. Each path after
 * the null check ends in one Glide load without disk caching.
 */
package com.belvitor.ui.adapter.holder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.model.app.Emoji;
import com.belvitor.widget.LayoutSensitiveTextView;
import com.belvitor.widget.RatioImageView;

public class EmojiPreviewHolder extends RecyclerView.ViewHolder {

  public View container;
  public RatioImageView imageView;
  public AppCompatImageButton actionButton;
  public AppCompatImageView nameBg;
  public LayoutSensitiveTextView previewText;


  public View selectedView;
  public AppCompatImageView selectedIcon;
  public AppCompatImageView selectedIconBg;

  public EmojiPreviewHolder(View itemView) {
    super(itemView);
    container = itemView.findViewById(R.id.container);
    imageView = itemView.findViewById(R.id.image_view);
    actionButton = itemView.findViewById(R.id.button_action);
    previewText = (LayoutSensitiveTextView) itemView.findViewById(R.id.text_preview);
    // The sample text depends on the laid-out width, so it is chosen in this callback rather than
    // in bind; Float.compare < 0 means the measured row must be strictly narrower than the width.
    previewText.setOnLayoutCallback(new LayoutSensitiveTextView.OnLayoutCallback() {
      @Override
      public void onSizeLaidOut(int width, int height) {
        String multilinemsg = "\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A ☺";
        // Four emojis per row when the first row fits the width, otherwise three
        if (Float.compare(previewText.getPaint().measureText(multilinemsg), width) < 0) {
          previewText.setText("\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A ☺\n" +
              "\uD83D\uDE1A \uD83D\uDE1C \uD83D\uDE1D \uD83D\uDE33\n" +
              "\uD83D\uDE12 \uD83D\uDE1E \uD83D\uDE23 \uD83D\uDE02");
        } else {
          previewText.setText("\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A\n" +
              "☺ \uD83D\uDE1A \uD83D\uDE1C\n" +
              "\uD83D\uDE1D \uD83D\uDE33 \uD83D\uDE12\n" +
              "\uD83D\uDE1E \uD83D\uDE23 \uD83D\uDE02");
        }
      }
    });

    nameBg = itemView.findViewById(R.id.name_bg);
    selectedView = itemView.findViewById(R.id.selected);
    selectedIcon = itemView.findViewById(R.id.icon_selected);
    selectedIconBg = itemView.findViewById(R.id.icon_selected_bg);
  }


  public void bind(Emoji emoji, boolean showAction) {
    if (emoji == null)
      return;
    SettingsService settings = (SettingsService) SettingsRegistry.getService(KeyboardType.DEFAULT);
    // emoji.name is written back into the model: when it is empty for type 3, it is taken from the
    // application label of emoji.pkgName, and if that lookup fails the stack trace is printed and
    // the name stays empty.
    if (TextUtils.isEmpty(emoji.name) && emoji.type == 3) {
      PackageManager pm = imageView.getContext().getPackageManager();
      try {
        emoji.name = (String) pm.getApplicationLabel(pm.getApplicationInfo(emoji.pkgName, 0));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    boolean isSelected;
    // Selection is a suffix match against the stored style, and FeatureFlags.EMOJI_BY_NAME decides
    // whether the name or the package name is compared.
    if (FeatureFlags.EMOJI_BY_NAME) {
      isSelected = emoji.name.endsWith(settings.getEmojiStyle());
    } else {
      isSelected = emoji.pkgName.endsWith(settings.getEmojiStyle());
    }
    selectedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

    Context context = itemView.getContext();

    if (isSelected) {
      this.itemView.setContentDescription(context.getString(R.string.setting_emoji_mgr_selected, emoji.name));
    } else {
      itemView.setContentDescription(emoji.name);
    }

    boolean isTextPreview;
    // Type 1 entries whose name SettingsService reports as a system style show the text sample
    // instead of an image, and isTextPreview later skips the image lookup for them.
    if (emoji.type == 1 && SettingsService.isSystemEmojiStyle(emoji.name)) {
      isTextPreview = true;
      imageView.setVisibility(View.GONE);
      previewText.setVisibility(View.VISIBLE);
    } else {
      isTextPreview = false;
      imageView.setVisibility(View.VISIBLE);
      previewText.setVisibility(View.GONE);
    }

    // With showAction on, type 3 and 4 cards show the edit button and name background in place of
    // the selected icon and its background; all other cards show the reverse.
    if (showAction && (emoji.type == 3 || emoji.type == 4)) {
      actionButton.setVisibility(View.VISIBLE);
      actionButton.setContentDescription(context.getString(R.string.setting_emoji_edit_tb));
      selectedIcon.setVisibility(View.GONE);
      selectedIconBg.setVisibility(View.GONE);
      nameBg.setVisibility(View.VISIBLE);
    } else {
      actionButton.setVisibility(View.GONE);
      selectedIcon.setVisibility(View.VISIBLE);
      selectedIconBg.setVisibility(View.VISIBLE);
      nameBg.setVisibility(View.GONE);
    }

    // resPkg and r2 start as this app's package and resources, and they change only once the other
    // package's context has been created.
    Context pkgContext;
    int resId = 0;
    String resPkg = imageView.getContext().getPackageName();
    Resources r2 = imageView.getContext().getResources();
    if (emoji.type == 3) {
      try {
        pkgContext = imageView.getContext().createPackageContext(emoji.pkgName, Context.CONTEXT_IGNORE_SECURITY);
        r2 = pkgContext.getResources();
        resPkg = emoji.pkgName;
        // The banner drawable is preferred, and keyboard_preview is tried only when getIdentifier
        // returns 0 because the package has no banner.
        resId = r2.getIdentifier("keyboard_preview_banner", "drawable", emoji.pkgName);
        if (resId == 0) {
          try {
            resId = r2.getIdentifier("keyboard_preview", "drawable", emoji.pkgName);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        try {
          resId = r2.getIdentifier("keyboard_preview", "drawable", emoji.pkgName);
        } catch (Exception e1) {
          e.printStackTrace();
        }
      }
    } else if (!isTextPreview) {
      // Type 4 entries not named Default load their remote preview URL and return here, which
      // skips the transparent fallback below.
      if (emoji.type == 4 && !TextUtils.equals("Default", emoji.name)) {
        String url = emoji.preview;
        Glide.with(imageView.getContext())
            .load(url)
            .placeholder(R.color.image_place_holder)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .into(imageView);
        return;
      }
      resId = r2.getIdentifier(emoji.icon, "drawable", imageView.getContext().getPackageName());
    }
    // Any case that left resId at 0, including text previews and failed lookups, falls back to
    // this app's transparent drawable.
    if (resId == 0) {
      r2 = imageView.getContext().getResources();
      resPkg = imageView.getContext().getPackageName();
      resId = R.drawable.transparent;
    }
    Glide.with(imageView.getContext())
        .load(Uri.parse("android.resource://" + resPkg + "/" + resId))
        .placeholder(R.color.image_place_holder)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
        .into(imageView);
  }

}
