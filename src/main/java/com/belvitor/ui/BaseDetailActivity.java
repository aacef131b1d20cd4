/*
 * Base for item detail screens, such as a theme or app: a swipe-to-dismiss layout with a preview
 * image, an optional designer row and a download button. The info panel slides in at onPostCreate.
 * Back, the back button and onBackPressed all slide it out first and finish when the animation
 * ends. bindDetail and updateDownloadButton fill the views and set the button by whether the
 * package is installed. onResume sends a show event built from the launch source, the item name
 * and the push id.
 */
package com.belvitor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.Transformation;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.analytics.Analytics.EventParams;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.model.app.Designer;
import com.belvitor.model.app.Item;
import com.belvitor.util.PackageUtils;
import com.belvitor.widget.RatioImageView;
import com.belvitor.widget.SwipeBackLayout;

public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {
    protected AppCompatTextView authorView;
    protected AppCompatImageView avatarImage;
    protected RatioImageView previewImage;
    protected AppCompatButton downloadButton;
    protected View designerLayout;

    protected String itemName;
    protected String source;
    protected String displayName;
    /**
     * Read from the "key_push" extra and defaults to 0. It is only reported when source is
     * "notify".
     */
    protected int pushId;

    private CoordinatorLayout rootLayout;
    private View infoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_category_item_detail);

        source = getIntent().getStringExtra("key_source");
        // A missing or empty "key_source" becomes "unknown", so the show event always has a from
        // value.
        pushId = getIntent().getIntExtra("key_push", 0);
        if (TextUtils.isEmpty(source)) {
            source = "unknown";
        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.layout_main);
        infoLayout = findViewById(R.id.layout_info);

        View btnBack = findViewById(R.id.btn_back);
        previewImage = (RatioImageView) findViewById(R.id.image_preview);
        // shouldShowPreview and hasDesigner run inside onCreate, before a subclass's own onCreate
        // code after super. They must not depend on state that the subclass sets up later.
        previewImage.setVisibility(shouldShowPreview() ? View.VISIBLE : View.GONE);
        designerLayout = findViewById(R.id.layout_designer);
        avatarImage = (AppCompatImageView) findViewById(R.id.image_avatar);
        authorView = (AppCompatTextView) findViewById(R.id.text_author);
        downloadButton = (AppCompatButton) findViewById(R.id.button_download);

        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        downloadButton.setOnClickListener(this);

        if (hasDesigner()) {
            designerLayout.setVisibility(View.VISIBLE);
        } else {
            designerLayout.setVisibility(View.GONE);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExitAnimation();
            }
        });

    }

    @Override
    public View getContentView() {
        // Snackbars from BaseActivity anchor to the coordinator root, so they work with its layout
        // behaviours.
        return rootLayout;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started after onCreate has finished inflating, so the info layout exists and has its
        // final views.
        startEnterAnimation();
    }

    private synchronized void startEnterAnimation() {
        Animation infoAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);

        infoLayout.startAnimation(infoAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation with a fade-in for the next screen and no exit
        // animation for this one.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * The activity only finishes in onAnimationEnd, so closing always waits for the slide-out to
     * complete.
     */
    synchronized void startExitAnimation() {
        Animation infoAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        infoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        infoLayout.startAnimation(infoAnim);
    }

    protected synchronized void updateDownloadButton(Context context, Item item) {
        if (item == null) {
            return;
        }

        // Stored so the next onResume event reports this item's name.
        itemName = item.name;

        // An installed package gets a disabled button with the installed label and background.
        // Otherwise the button is enabled as a download action.
        if (PackageUtils.isInstalled(context, item.pkgName)) {
            downloadButton.setEnabled(false);
            downloadButton.setText(R.string.group_name_down);
            downloadButton.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.download);
            downloadButton.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }


    protected void bindDetail(Context context, String itemName, String coverUrl, String pkgName, Designer designer) {
        this.itemName = itemName;

        if (shouldShowPreview()) {
            Glide.with(this)
                    .load(coverUrl)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder)
                    .into(previewImage);
        }

        // Both the subclass flag and a non-null designer are required. Otherwise the author and
        // avatar views keep their previous content.
        if (hasDesigner() && designer != null) {
            authorView.setText(getString(R.string.theme_designer_name, designer.name));

            Glide.with(this)
                    .asBitmap()
                    .load(designer.icon)
                    .placeholder(R.color.image_place_holder)
                    .transform(new Transformation[]{new CenterCrop(), new CircleCrop()})
                    .into(avatarImage);
        }

        // Same rule as updateDownloadButton, but checked against pkgName instead of an Item.
        if (PackageUtils.isInstalled(context, pkgName)) {
            downloadButton.setEnabled(false);
            downloadButton.setText(R.string.group_name_down);
            downloadButton.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.download);
            downloadButton.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    @Override
    public void onBackPressed() {
        // System back also plays the exit animation instead of closing at once.
        startExitAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventParams params = Analytics.newParams();
        params.put("from", source);
        // itemName is null until bindDetail or updateDownloadButton has run. The first onResume
        // can therefore send n as null.
        params.put("n", itemName);

        // Compared ignoring case. Example: source "Notify" with pushId 12 adds push_id "12".
        if ("notify".equalsIgnoreCase(source)) {
            params.put("push_id", String.valueOf(pushId));
        }

        EventBridge.endEventFull(this, getEventName(), "show", "item", params);
    }

    protected abstract String getEventName();

    protected abstract boolean hasDesigner();

    protected boolean shouldShowPreview() {
        return true;
    }

    protected abstract void setItemTitle(String title);
}
