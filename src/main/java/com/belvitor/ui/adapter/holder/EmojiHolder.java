/*
 * View holder for one emoji entry that shows its icon and sets a name-based accessibility label.
 * The constructor hides the action button, and bind does not show it again. bind loads emoji.icon
 * through Glide, using the placeholder color both while loading and on failure. It then sets the
 * content description from the setting_emoji_tb string formatted with emoji.name.
 */
package com.belvitor.ui.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.model.app.Emoji;
import com.belvitor.widget.RatioImageView;

public class EmojiHolder extends RecyclerView.ViewHolder {

  public View container;
  public RatioImageView imageView;
  public AppCompatImageButton actionButton;
  public AppCompatTextView titleText;


  public EmojiHolder(View itemView) {
    super(itemView);
    container = itemView.findViewById(R.id.container);
    imageView = itemView.findViewById(R.id.image_view);
    titleText = itemView.findViewById(R.id.text_title);
    actionButton = itemView.findViewById(R.id.button_action);
    actionButton.setVisibility(View.GONE);
  }


  public void bind(Emoji emoji) {
    Glide.with(imageView.getContext())
        .load(emoji.icon)
        .error(R.color.image_place_holder)
        .placeholder(R.color.image_place_holder)
        .into(imageView);
    Context context = imageView.getContext();
    imageView.setContentDescription(context.getString(R.string.setting_emoji_tb, emoji.name));
  }

}
