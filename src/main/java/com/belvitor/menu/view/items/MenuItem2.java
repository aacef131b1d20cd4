/*
 * Builds a menu tile: a vertical layout with an icon and a corner red dot above a two-line label.
 * Its size comes from a scale factor, which is the keyboard height ratio while the floating
 * keyboard is shown and 1 otherwise. Setters store values first and touch views only once
 * createView has built the layout, so they work before or after it. Clicks reach the
 * MenuItemClickListener in two ways: through the ItemClickListener made in createView, and through
 * a main-thread EventBus UiEvent whose data equals this item's text. onAttach registers for those
 * events and onDetach unregisters, so the two calls come in pairs.
 */
package com.belvitor.menu.view.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.push2.RedPointPrefs;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItem2 extends BaseItem {

    /**
     * Label, and also the key that onMessageEvent matches UiEvent click messages against.
     */
    protected String text;
    protected String description;
    protected int iconResId;
    protected Drawable icon;
    protected ItemClickListener itemClickListener;
    protected MenuItemClickListener clickListener;
    protected VisibilityCheck visibilityCheck;
    /**
     * Base sizes before scaling, text in sp and the icon edge in dp; each is multiplied by scale
     * and floored.
     */
    protected int textSize = 12;
    protected int iconSize = 36;
    /**
     * Set by createView from computeScale; it stays 1 until then.
     */
    protected float scale = 1f;
    /**
     * Requested red-dot state before the view exists; createView applies it through
     * updateRedPoint.
     */
    private boolean redPointVisible = false;
    @Deprecated
    private boolean legacyFlag = false;

    /**
     * Looked up by id in the built layout; it stays null before createView or when the layout has
     * no view with that id, and then updateRedPoint does nothing.
     */
    private ImageView redPointView;

    @Override
    public View createView(LayoutInflater inflater) {
        super.createView(inflater);
        // Scale must be known before createLayout because every size in the layout is derived from
        // it.
        this.scale = computeScale(inflater.getContext());
        this.view = createLayout(inflater.getContext(), scale);
        // Replays the values stored before the view existed; a positive resource id wins over a
        // Drawable, so the builder's default of -1 falls through to setIcon.
        setText(text);
        view.setContentDescription(description);
        if (iconResId > 0)
            setIconResId(iconResId);
        else
            setIcon(icon);
        redPointView = (ImageView) view.findViewById(R.id.menu_red_point);
        updateRedPoint(redPointVisible);
        // create own click listener to call custom click listener
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(ViewItem item) {
                // call given click listener
                if (clickListener != null)
                    clickListener.onClick(MenuItem2.this);
            }
        };
        // getItemClickListener returns null until this method has run, because the wrapper is only
        // made here.
        return view;
    }

    View createLayout(Context context, float scale) {
        // a layout is vertical linear layout with icon at top and text beneath
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // add child
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both children take the full width, so the icon frame and the text are centered across
        // the tile.
        layout.addView(createIconView(context, scale), lp);
        // add text
        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(createTextView(context, scale), tv_params);

        return layout;
    }

    View createIconView(Context context, float scale) {
        // frame layout with two childs: icon and red point
        // icon view
        FrameLayout layout = new FrameLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.image);
        // Example: iconSize 36 at scale 0.8 gives 28 dp (28.8 floored), which is converted to
        // pixels for a square icon; the 15/7/15/3 dp margins are scaled the same way.
        int size = DensityUtils.dpToPx(context, scaleBy(iconSize, scale));
        FrameLayout.LayoutParams frame_params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        frame_params.setMargins(DensityUtils.dpToPx(context, scaleBy(15, scale)), DensityUtils.dpToPx(context, scaleBy(7, scale)), DensityUtils.dpToPx(context, scaleBy(15, scale)), DensityUtils.dpToPx(context, scaleBy(3, scale)));
        iconView.setLayoutParams(frame_params);
        layout.addView(iconView);

        // red point image at top right corner
        ImageView redPointView = new ImageView(context);
        // createView finds this view by this id; it keeps its own size and is pinned top-end below
        // a scaled 10 dp margin.
        redPointView.setId(R.id.menu_red_point);
        redPointView.setImageResource(R.drawable.red_dot);
        frame_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.END);
        frame_params.setMargins(0, DensityUtils.dpToPx(context, scaleBy(10, scale)), 0, 0);
        redPointView.setLayoutParams(frame_params);
        layout.addView(redPointView);

        return layout;
    }

    View createTextView(Context context, float scale) {
        // text view
        TextView textView = new TextView(context);
        textView.setId(R.id.text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Always reserves two lines of height; longer labels are cut with an ellipsis at the end.
        textView.setLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Example: textSize 12 at scale 0.8 becomes 9 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleBy(textSize, scale));
        // horizontal centering
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(text_params);
        return textView;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (view == null)
            return; // not initialized yet

        TextView textView = (TextView)view.findViewById(R.id.text);
        // The colour is read from the current theme on each call, with transparent passed as the
        // fallback.
        textView.setTextColor(ThemeManager.getInstance().getColor("colorSuggested", Color.TRANSPARENT));
        textView.setText(text);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClickListener(MenuItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only stores the flag, which takes effect when createView runs; once the view exists,
     * updateRedPoint changes the dot.
     */
    public void setRedPointVisible(boolean visible) {
        this.redPointVisible = visible;
    }

    public void setLegacyFlag(boolean legacy) {
        this.legacyFlag = legacy;
    }

    /**
     * Before createView only the id is stored. Afterwards the image is tinted with the theme
     * colour using MULTIPLY, and a pending animate flag plays one wobble and is cleared, so later
     * icon changes do not wobble.
     */
    public void setIconResId(int resid) {
        this.iconResId = resid;
        if (view == null)
            return; // not initialized yet

        this.iconView = (ImageView) this.view.findViewById(R.id.image);
        iconView.setImageResource(resid);
        iconView.setColorFilter(ThemeManager.getInstance().getColor("colorSuggested", Color.TRANSPARENT), PorterDuff.Mode.MULTIPLY);
        // animate once
        if (animate) {
            AnimationHelper.wobbleView(this.iconView, 700, 2, null);
            animate = false;
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Unlike setIconResId, no tint or animation is applied to a Drawable.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (view == null)
            return; // not initialized yet

        this.iconView = (ImageView) this.view.findViewById(R.id.image);
        iconView.setImageDrawable(icon);
    }

    @Override
    public ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    /**
     * While redPointView is null the call does nothing, not even storing the flag, so calls made
     * before createView are lost.
     */
    public void updateRedPoint(boolean visible) {
        // red point visibility?
        if (redPointView == null) {
            return; // not created yet
        }
        this.redPointVisible = visible;
        if (visible)
            redPointView.setVisibility(View.VISIBLE);
        else
            redPointView.setVisibility(View.GONE);
    }

    public void setRedPointSource(RedPointPrefs.RedPointSource source) {
        // The dot is on only when the stored state for the source equals 1; like
        // setRedPointVisible, it takes effect at createView.
        redPointVisible = RedPointPrefs.getState(source) == 1;
    }

    public void setVisibilityCheck(VisibilityCheck check) {
        this.visibilityCheck = check;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // EventBus rejects registering the same subscriber twice, so repeated attaches are
        // guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // A visibility check overrides the red dot on each attach but leaves redPointVisible
        // unchanged.
        if (visibilityCheck != null && redPointView != null) {
            if (visibilityCheck.isVisible())
                redPointView.setVisibility(View.VISIBLE);
            else
                redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // actually invoke the menu item click listener
        if (event.type == UiEvent.EventType.MENU_CLICK_ITEM_POP_MOTION) {
            // The match is by label text, so every attached item whose text equals event.data
            // fires, and a null text never matches.
            if (text != null && text.equals(event.data)) {
                if (clickListener != null)
                    clickListener.onClick(this);
            }
        }
    }

    protected int scaleBy(int size, float scale) {
        // Floors rather than rounds: 15 at scale 0.9 gives 13 (13.5 floored).
        return (int) Math.floor(((float)size)*scale);
    }

    // compute scale: if floating mode is on take the keyboard height ratio
    // if not then 1f
    protected float computeScale(Context context) {
        if (FloatingManager.getInstance().isFloatingShown()) {
            return SettingsService.getKeyboardHeightRatio(context);
        }
        else {
            return 1f;
        }
    }

    /**
     * Cached by setIconResId and setIcon; it stays null until one of them runs after createView.
     */
    protected ImageView iconView;
    /**
     * One-shot flag consumed by the first setIconResId call that finds a view.
     */
    private boolean animate = false;

    // called when the item is clicked
    public static interface MenuItemClickListener {
        public void onClick(MenuItem2 item);
    }

    // decides whether the red point is shown
    public static interface VisibilityCheck {
        public boolean isVisible();
    }
}
