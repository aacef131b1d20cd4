/*
 * Shows the clips held by ClipboardManager in a vertical list where each row can open a bar with
 * paste, remove and cancel buttons. The factory inflates the layout, and the constructor builds
 * the recycler and loads the clip list once into the shared clips field that the adapter reads.
 * Tapping a row sets the adapter's single selectedPosition and rebinds, so only that row shows its
 * button bar. Paste resets the keyboard composition and posts the clip as a KEYBOARD_CODE_TEXT
 * UiEvent on the default EventBus. Remove deletes by index through the manager, and every button
 * action logs a stats event.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.util.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClipboardPopup extends BasePopup implements View.OnClickListener {
  private Context context;
  private ClipboardAdapter adapter;
  private List<String> clips;
  private ClipboardManager clipboardManager;

  /**
   * Inflates popup_clipboard with no parent, so the view is not attached to anything until a
   * caller places it.
   */
  public static ClipboardPopup create(Context context) {
    View content = View.inflate(context, R.layout.popup_clipboard, null);
    return new ClipboardPopup(context, content);
  }

  private ClipboardPopup(Context context, View contentView) {
    super(contentView);
    this.context = context;
    // context must already be set here, because setupRecycler passes it to the layout manager and
    // the adapter inflates rows with it.
    setupRecycler();
  }

  private void setupRecycler() {
    // The manager is fetched before loadClips runs at the end of this method, which reads from it.
    clipboardManager = ClipboardManager.getInstance();
    RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView.setLayoutManager(mLayoutManager);
    adapter = new ClipboardAdapter();
    recyclerView.setAdapter(adapter);

    ViewUtils.configureRecyclerView(recyclerView.getContext(), recyclerView);

    // Runs after the adapter is attached, so the notifyDataSetChanged inside loadClips reaches a
    // live adapter.
    loadClips();
  }

  /**
   * Replaces the clips reference with whatever the manager returns; the adapter treats a null list
   * as zero rows.
   */
  private void loadClips() {
    clips = clipboardManager.getClips();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Acts only on a view with id tv1 whose tag holds the clip text; a null context or an empty tag
   * posts nothing.
   */
  @Override
  public void onClick(View v) {
    if (context == null) {
      return;
    }
    if (v.getId() == R.id.tv1) {
      String clip = (String) v.getTag();
      if (TextUtils.isEmpty(clip)) {
        return;
      }
      EventBus.getDefault()
          .post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT, clip));
    }
  }

  /**
   * Binds each clip to a row and keeps one selected index, where -1 means no row has its button
   * bar open.
   */
  private class ClipboardAdapter extends RecyclerView.Adapter<ClipboardViewHolder> {

    protected int selectedPosition = -1;

    @Override
    public ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context)
          .inflate(R.layout.setting_clipboard_item, parent, false);

      return new ClipboardViewHolder(context, itemView);
    }

    /**
     * Shows the button bar only when this row equals selectedPosition, then resets the index to
     * -1, so the bar appears once per selection. For example, tapping row 2 sets the index to 2;
     * the rebind shows row 2's bar, clears the index, and hides every other row's bar.
     */
    @Override
    public void onBindViewHolder(final ClipboardViewHolder holder, final int position) {
      // getClip returns null for a missing list or an index past the end, leaving the row's text
      // empty.
      final String clip = getClip(position);
      holder.textView.setText(clip);

      if (selectedPosition != position) {
        holder.buttonContainer.setVisibility(View.GONE);
      } else {
        holder.buttonContainer.setVisibility(View.VISIBLE);
        selectedPosition = -1;
      }

      // Each listener captures the position and clip at bind time; the full rebind after a change
      // gives the rows fresh values.
      holder.removeButton.setOnClickListener(v -> onRemoveClick(holder, position, v));

      holder.pasteButton.setOnClickListener(v -> onPasteClick(holder, clip, v));

      holder.cancelButton.setOnClickListener(v -> onCancelClick(clip, holder, v));

      holder.rootView.setOnClickListener(v -> onToggleClick(position, v));
    }

    /**
     * Hides the bar, removes the clip at this bind-time index through the manager, then redraws
     * the whole list.
     */
    private void onRemoveClick(ClipboardViewHolder holder, int position, View v) {
      hideButtons(holder);
      clipboardManager.removeClip(position);
      notifyDataSetChanged();
      EventBridge.endEvent(context, "clipboard", "remove", "click");
    }

    /**
     * The bar is hidden even when the clip is empty, but an empty clip posts nothing. Composition
     * is reset before the clip is posted.
     */
    private void onPasteClick(ClipboardViewHolder holder, String clip, View v) {
      hideButtons(holder);
      if (TextUtils.isEmpty(clip)) return;
      KeyboardManager.getInstance().resetComposition();
      EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT, clip));
      EventBridge.endEvent(context, "clipboard", "paste", "click");
    }

    /**
     * Unlike paste, an empty clip returns before hiding, so the bar stays open and no event is
     * logged.
     */
    private void onCancelClick(String clip, ClipboardViewHolder holder, View v) {
      if (TextUtils.isEmpty(clip)) return;
      hideButtons(holder);
      EventBridge.endEvent(context, "clipboard", "cancel", "click");
    }

    /**
     * With no selection, this row becomes selected; with any selection, the selection is cleared.
     * A full rebind then applies the choice.
     */
    private void onToggleClick(int position, View v) {
      if (selectedPosition == -1) {
        selectedPosition = position;
      } else {
        selectedPosition = -1;
      }
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      if (clips == null)
        return 0;
      else
        return clips.size();
    }

    /**
     * Guards only a null list and an index at or past the size before reading.
     */
    public String getClip(int position) {
      if (clips == null) {
        return null;
      } else {
        if (position >= clips.size()) return null;
        return clips.get(position);
      }
    }

    /**
     * Hides this holder's bar directly, without a rebind, and clears the selection.
     */
    public void hideButtons(ClipboardViewHolder holder) {
      holder.buttonContainer.setVisibility(View.GONE);
      selectedPosition = -1;
    }
  }

  /**
   * Looks up the row's text and its three buttons, each with a button_icon and a button_text
   * child, then sets their icons, labels and colors once at creation.
   */
  private static class ClipboardViewHolder extends RecyclerView.ViewHolder {

    final View rootView;
    final TextView textView;

    View buttonContainer;
    View pasteButton;
    View removeButton;
    View cancelButton;

    public ClipboardViewHolder(Context context, View itemView) {
      super(itemView);

      rootView = itemView;
      textView = rootView.findViewById(R.id.tv1);

      buttonContainer = rootView.findViewById(R.id.button_container);
      pasteButton = itemView.findViewById(R.id.button_paste);
      removeButton = itemView.findViewById(R.id.button_remove);
      cancelButton = itemView.findViewById(R.id.button_cancel);

      ImageView pasteIcon = pasteButton.findViewById(R.id.button_icon);
      pasteIcon.setImageResource(R.drawable.menu_clip_paste);

      ImageView removeIcon = removeButton.findViewById(R.id.button_icon);
      removeIcon.setImageResource(R.drawable.menu_clip_remove);

      ImageView cancelIcon = cancelButton.findViewById(R.id.button_icon);
      cancelIcon.setImageResource(R.drawable.menu_clip_cancel);

      ((TextView) pasteButton.findViewById(R.id.button_text)).setText(
          context.getString(R.string.editor_paste));
      ((TextView) removeButton.findViewById(R.id.button_text)).setText(
          context.getString(R.string.remove));
      ((TextView) cancelButton.findViewById(R.id.button_text)).setText(
          context.getString(R.string.cancel));

      // Sets the default card background from resources; the theme check below may replace it.
      rootView.setBackgroundColor(
          itemView.getResources().getColor(R.color.menu_clip_card_bg));

      // The theme is matched by its exact name, and only that name takes the fixed colors that
      // follow.
      String themeTitle = ThemeManager.getInstance().getCurrentTheme()
          .getName();
      // this theme gets its own card colors
      if ("MOBA Games 3D Mechanical".equals(themeTitle)) {
        textView.setTextColor(0xff66767e);
        rootView.setBackgroundColor(0xfff3dcdd);
        pasteIcon.setColorFilter(Color.WHITE);
        removeIcon.setColorFilter(Color.WHITE);
        cancelIcon.setColorFilter(Color.WHITE);
        ((TextView) pasteButton.findViewById(R.id.button_text)).setTextColor(
            Color.WHITE);
        ((TextView) removeButton.findViewById(R.id.button_text)).setTextColor(
            Color.WHITE);
        ((TextView) cancelButton.findViewById(R.id.button_text)).setTextColor(
            Color.WHITE);
        buttonContainer.setBackgroundColor(0xd966767e);
      }
    }
  }
}
