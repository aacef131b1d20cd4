/*
 * Card that shows one theme: a preview image loaded from a URL, an optional center label, a
 * selection overlay, and action, edit and delete buttons. initViews inflates the view_theme_single
 * layout once per construction and keeps its children in fields that subclasses and callers reach
 * directly. It routes clicks on the three buttons to one listener. setTheme fills the image and
 * content description from a Theme model, while subclasses such as LocalThemeView set the
 * visibility of the same children for their own data.
 */
package com.belvitor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.model.app.Theme;

public class SingleThemeView extends CardView {
    /**
     * Public so that binding code can show, hide and describe these children directly.
     */
    public AppCompatImageButton editButton;
    public AppCompatImageButton deleteButton;
    public AppCompatImageView selectedIcon;
    public AppCompatImageView selectedIconBackground;
    public AppCompatImageView nameBackground;
    public View selectedView;
    public View imageMask;
    /**
     * Shared by all three buttons; while it is null, clicks have no effect.
     */
    protected OnActionClickListener onActionClickListener;
    /**
     * Cast from the layout, so the view with id image_view must be a RatioImageView.
     */
    protected RatioImageView imageView;
    protected AppCompatTextView titleView;
    protected AppCompatImageButton actionButton;
    View contentView;
    private TextView centerText;

    public SingleThemeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SingleThemeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this card as the root without attaching gives the content layout params that
        // suit this card, and addView attaches it further below.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_theme_single, this, false);
        imageView = (RatioImageView) contentView.findViewById(R.id.image_view);
        imageMask = contentView.findViewById(R.id.image_view_mask);
        centerText = (TextView) contentView.findViewById(R.id.center_text);
        nameBackground = (AppCompatImageView) contentView.findViewById(R.id.name_bg);
        selectedView = contentView.findViewById(R.id.selected);
        selectedIcon = (AppCompatImageView) contentView.findViewById(R.id.icon_selected);
        selectedIconBackground = (AppCompatImageView) contentView.findViewById(R.id.icon_selected_bg);
        titleView = (AppCompatTextView) contentView.findViewById(R.id.text_title);
        actionButton = (AppCompatImageButton) contentView.findViewById(R.id.button_action);
        // Hidden until a subclass or caller shows it.
        actionButton.setVisibility(View.GONE);
        editButton = (AppCompatImageButton) contentView.findViewById(R.id.edit_button_action);
        deleteButton = (AppCompatImageButton) contentView.findViewById(R.id.delete_button_action);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    // Each listener passes its own button, so the single callback tells the three
                    // apart by the view it receives.
                    onActionClickListener.onActionClick(actionButton);
                }
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(editButton);
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(deleteButton);
                }
            }
        });
        addView(contentView);
        // Set after the superclass constructor, so these dimensions replace any elevation or
        // radius from the XML attributes.
        setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.card_view_corner_radius_big));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setTitleAppearance(int appearance) {
        // Below API 23 this does nothing, since setTextAppearance(int) exists only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextAppearance(appearance);
        }
    }

    public void setTitle(CharSequence title) {

    }

    public void setTheme(Theme theme) {
        applyTheme(theme);
    }

    public void setImage(String imageUrl) {
        // Glide caches the downloaded source data on disk and shows the placeholder color both
        // while loading and on failure.
        Glide.with(getContext()).load(imageUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .error(R.color.image_place_holder)
                .placeholder(R.color.image_place_holder)
                .into(imageView);
    }

    private void applyTheme(Theme theme) {
        // theme.name also feeds the content description below.
        setTitle(theme.name);
        setImage(theme.icon);
        setContentDescription(getResources().getString(R.string.theme_name_tb, theme.name));
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public void setRatio(float ratio) {
        if (imageView != null) {
            // The image and the card get the same ratio. The cast requires the root of
            // view_theme_single to be a RatioCardView.
            imageView.setRatio(ratio);
            ((RatioCardView) contentView).setRatio(ratio);
        }
    }

    public void setCenterText(String text) {
        centerText.setText(text);
        centerText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the action button's space, so the layout does not shift
        // when the label appears.
        actionButton.setVisibility(View.INVISIBLE);
    }

    public void showImageMask() {
        // Nothing in this class hides the mask again once it is shown.
        imageMask.setVisibility(View.VISIBLE);
    }

    public interface OnActionClickListener {
        /**
         * view is the clicked button itself: actionButton, editButton or deleteButton.
         */
        void onActionClick(View view);
    }
}
