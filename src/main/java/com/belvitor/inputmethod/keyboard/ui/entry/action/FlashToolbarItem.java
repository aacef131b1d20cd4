/*
 * Runs the flash toolbar button through an EventBus-driven animation cycle. handleModel stacks two
 * extra centered ImageViews on the entry, a colored flash icon and an effect image, both hidden at
 * first. A click posts ClickFlash and asks the manager-package PopupManager to toggle the flash
 * popup; the pop-package PopupManager is only queried for panel state. Each FlashEvent then sets
 * visibility or plays a 200 ms AnimatorSet: Show and Open expand the effect while pulsing the
 * colored icon, and Close and Dismiss play it in reverse before restoring the tinted flash icon.
 * lastClickTime is shared between the ClickFlash handler and the click listener.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashEvent;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashPopPanel;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.inputmethod.keyboard.ui.view.common.ThemeButton;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.BitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Flash 按钮的处理
 */
public class FlashToolbarItem extends ModelEntry {

    /**
     * Themed button inside the entry. It is hidden with INVISIBLE during animations so its space
     * stays reserved, and setIconResource switches its icon between the tinted flash and close
     * drawables.
     */
    private ThemeButton button;
    
    /**
     * Colored flash icon drawn over the button while an animation runs, and GONE otherwise.
     */
    private ImageView colorFlashIcon;
    /**
     * Effect image that grows to 3.46 times its size while fading out, or shrinks while fading in
     * on Close and Dismiss.
     */
    private ImageView effectIcon;
    /**
     * Uptime in ms of the last ClickFlash delivered to this object. It is stamped by the
     * subscriber, not by the click listener, and the 500 ms click guard reads it.
     */
    private long lastClickTime;

    @Override
    public void handleModel(EntryModel model) {
        // The cast requires the layout's entry_image_button to be a ThemeButton.
        button = (ThemeButton) viewFinder.findChild(R.id.entry_image_button).getCurrentView();
        button.setFocusable(false);
        // Starts with the flash icon, tinted with the theme's colorSuggested.
        setIconResource(R.drawable.fpopup_ic_flash_white);
        
        // Both overlay icons are built fresh on each handleModel call. createIconParams sizes them
        // to a centered square.
        colorFlashIcon = new ImageView(view.getContext());
        colorFlashIcon.setScaleType(ImageView.ScaleType.CENTER);
        colorFlashIcon.setLayoutParams(createIconParams());
        colorFlashIcon.setImageResource(R.drawable.newpopup_ic_flash_color);
        colorFlashIcon.setVisibility(View.GONE);//初始为不可见
        colorFlashIcon.setFocusable(false);
        effectIcon = new ImageView(view.getContext());
        effectIcon.setScaleType(ImageView.ScaleType.CENTER);
        effectIcon.setLayoutParams(createIconParams());
        effectIcon.setImageResource(R.drawable.flash_btn_effect_bg);
        effectIcon.setVisibility(View.GONE);//初始为不可见
        viewFinder.addView(effectIcon);
        viewFinder.addView(colorFlashIcon);
        
        viewFinder.setOnClickListener(clickListener);
        // Hidden while manager.PopupManager reports the popup unavailable. BtnVisible and BtnGone
        // change this later.
        viewFinder.setVisibility(com.belvitor.manager.PopupManager.getInstance().isPopupAvailable() ? View.VISIBLE : View.GONE);

        // The registration is guarded so a repeated handleModel does not register twice; release
        // uses the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 如果 Flash 面板已显示，将图标设置为关闭图标
        if (PopupManager.getInstance().isShowing(FlashPopPanel.class) &&
                PopupManager.getInstance().isGifSearchShown()) {
            setIconResource(R.drawable.newpop_ic_close_white);
            // This sets the end state of Open directly, with no animation: the close icon is on a
            // visible button and both overlays are hidden.
            viewFinder.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            colorFlashIcon.setVisibility(View.GONE);
            effectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ignore clicks that follow the last ClickFlash event within 500 ms
            if (SystemClock.uptimeMillis() - lastClickTime < 500) {
                return;
            }

            PopupManager.getInstance().isShowing(FlashPopPanel.class);

            // The entry's own subscriber receives this too, so it becomes visible and
            // lastClickTime is stamped before the popup is toggled.
            EventBus.getDefault().post(
                    new FlashEvent(FlashEvent.EventType.ClickFlash));
            
            // Whether this shows or hides the popup is decided inside that manager.
            com.belvitor.manager.PopupManager.getInstance().showHideFlashPopSearchingMode();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlashEvent event) {
        // A new set is made for every event, but only the Show, Open, Close and Dismiss cases
        // start it.
        AnimatorSet set = new AnimatorSet();
        switch (event.type) {
            // BtnVisible and BtnGone only toggle the whole entry and leave the button and overlays
            // as they are.
            case BtnVisible:
                viewFinder.setVisibility(View.VISIBLE);
                break;
            case BtnGone:
                viewFinder.setVisibility(View.GONE);
                break;
            case Show:
                viewFinder.setVisibility(View.VISIBLE);
                
                // INVISIBLE rather than GONE keeps the button's layout space while the overlays
                // animate on top.
                button.setVisibility(View.INVISIBLE);
                colorFlashIcon.setVisibility(View.VISIBLE);
                effectIcon.setVisibility(View.VISIBLE);
                // 透过 scaleX ， scaleY 属性同时控制动画和icon缩放
                ObjectAnimator scaleEffectX = ObjectAnimator.ofFloat(effectIcon, "scaleX", 1.0f, 3.46f);
                ObjectAnimator scaleEffectY = ObjectAnimator.ofFloat(effectIcon, "scaleY", 1.0f, 3.46f);
                ObjectAnimator alphaEffect = ObjectAnimator.ofFloat(effectIcon, "alpha", 1.0f, 0.0f);
                // The colored icon passes through 1, 1.5, 1.33, 1.16 and 1.2, evenly spread over
                // 200 ms. It overshoots and settles at 1.2 times its size, which is the start
                // value Dismiss uses.
                ObjectAnimator scaleColorIconX = ObjectAnimator.ofFloat(colorFlashIcon, "scaleX", 1, 1.5f, 1.33f, 1.16f, 1.2f);
                ObjectAnimator scaleColorIconY = ObjectAnimator.ofFloat(colorFlashIcon, "scaleY", 1, 1.5f, 1.33f, 1.16f, 1.2f);
                set.playTogether(
                        scaleEffectX,
                        scaleEffectY,
                        alphaEffect,
                        scaleColorIconX,
                        scaleColorIconY);
                // The set's duration overrides each child animator's duration, so all five
                // animators run for 200 ms.
                set.setDuration(200);
                set.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Show ends with the effect hidden and the enlarged colored icon still in
                        // place of the button. The delayed post sets the icon visible again and
                        // restores nothing else.
                        effectIcon.setVisibility(View.GONE);
                        viewFinder.getRootView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                colorFlashIcon.setVisibility(View.VISIBLE);
                            }
                        }, 50);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                set.start();
                break;
            case Open:
                viewFinder.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
                colorFlashIcon.setVisibility(View.VISIBLE);
                effectIcon.setVisibility(View.VISIBLE);
                float height = 1;
                if (event.intent != null
                        && event.intent.getBooleanExtra(
                        "show_gif_search_with_contents",
                        false)) {
                    // The start scale matches what the icon already shows. After Show leaves it at
                    // 1.2, an Open with the show_gif_search_with_contents extra starts at 1.2, so
                    // it does not jump; otherwise it starts at 1.
                    height = 1.2f;
                }else {
                    height = 1;
                }
                ObjectAnimator scaleEffectX1 = ObjectAnimator.ofFloat(effectIcon, "scaleX", 1.0f, 3.46f);
                ObjectAnimator scaleEffectY1 = ObjectAnimator.ofFloat(effectIcon, "scaleY", 1.0f, 3.46f);
                ObjectAnimator alphaEffect1 = ObjectAnimator.ofFloat(effectIcon, "alpha", 1.0f, 0.0f);
                // The colored icon passes through start, 1.5, 1.33, 1.16 and 1.0, so it ends at
                // normal size just before it is hidden.
                ObjectAnimator scaleColorIconX1 = ObjectAnimator.ofFloat(colorFlashIcon, "scaleX", height, 1.5f, 1.33f, 1.16f, 1.0f);
                ObjectAnimator scaleColorIconY1 = ObjectAnimator.ofFloat(colorFlashIcon, "scaleY", height, 1.5f, 1.33f, 1.16f, 1.0f);
                set.playTogether(
                        scaleEffectX1,
                        scaleEffectY1,
                        alphaEffect1,
                        scaleColorIconX1,
                        scaleColorIconY1);
                set.setDuration(200);
                set.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Open ends with the button back in place showing the tinted close icon
                        // and both overlays hidden.
                        setIconResource(R.drawable.newpop_ic_close_white);
                        button.setVisibility(View.VISIBLE);
                        colorFlashIcon.setVisibility(View.GONE);
                        effectIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                set.start();
                break;
            case Close:
                viewFinder.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
                colorFlashIcon.setVisibility(View.VISIBLE);
                effectIcon.setVisibility(View.VISIBLE);
                // The reverse of Show: the effect shrinks from 3.46 to 1 while its alpha goes from
                // 0 to 1.
                ObjectAnimator scaleEffectXClose = ObjectAnimator.ofFloat(effectIcon, "scaleX", 3.46f, 1.0f);
                ObjectAnimator scaleEffectYClose = ObjectAnimator.ofFloat(effectIcon, "scaleY", 3.46f, 1.0f);
                ObjectAnimator alphaEffectClose = ObjectAnimator.ofFloat(effectIcon, "alpha",0.0f, 1.0f);
                // Starts at 1, the size Open leaves, and peaks at 1.5 before settling back to 1.
                ObjectAnimator scaleColorIconXClose =ObjectAnimator.ofFloat(colorFlashIcon, "scaleX", 1, 1.16f, 1.33f, 1.5f, 1.0f);
                ObjectAnimator scaleColorIconYClose =ObjectAnimator.ofFloat(colorFlashIcon, "scaleY", 1, 1.16f, 1.33f, 1.5f, 1.0f);
                set.playTogether(
                        scaleEffectXClose,
                        scaleEffectYClose,
                        alphaEffectClose,
                        scaleColorIconXClose,
                        scaleColorIconYClose);
                set.setDuration(200);
                set.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        effectIcon.setVisibility(View.GONE);
                        // After 50 ms the flash icon comes back, and manager.PopupManager decides
                        // whether the entry stays visible.
                        viewFinder.getRootView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After the 50 ms delay the tinted flash icon replaces the close
                                // icon before the button is shown again.
                                setIconResource(R.drawable.fpopup_ic_flash_white);
                                button.setVisibility(View.VISIBLE);
                                colorFlashIcon.setVisibility(View.GONE);
                                com.belvitor.manager.PopupManager.getInstance().updateFlashBtnVisibility();
                            }
                        }, 50);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                set.start();
                break;
            case Dismiss:
                viewFinder.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
                colorFlashIcon.setVisibility(View.VISIBLE);
                effectIcon.setVisibility(View.VISIBLE);
                ObjectAnimator scaleEffectXDismiss = ObjectAnimator.ofFloat(effectIcon, "scaleX", 3.46f, 1.0f);
                ObjectAnimator scaleEffectYDismiss = ObjectAnimator.ofFloat(effectIcon, "scaleY", 3.46f, 1.0f);
                ObjectAnimator alphaEffectDismiss = ObjectAnimator.ofFloat(effectIcon, "alpha",0.0f, 1.0f);
                // Unlike Close, Dismiss starts the colored icon at 1.2, the size Show leaves it
                // at.
                ObjectAnimator scaleColorIconXDismiss = ObjectAnimator.ofFloat(colorFlashIcon, "scaleX", 1.2f, 1.16f, 1.33f, 1.5f, 1.0f);
                ObjectAnimator scaleColorIconYDismiss = ObjectAnimator.ofFloat(colorFlashIcon, "scaleY", 1.2f, 1.16f, 1.33f, 1.5f, 1.0f);
                set.playTogether(
                        scaleEffectXDismiss,
                        scaleEffectYDismiss,
                        alphaEffectDismiss,
                        scaleColorIconXDismiss,
                        scaleColorIconYDismiss);
                set.setDuration(200);
                set.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        effectIcon.setVisibility(View.GONE);
                        viewFinder.getRootView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This is the same restore as Close, but the button is made
                                // visible before its icon is swapped.
                                button.setVisibility(View.VISIBLE);
                                setIconResource(R.drawable.fpopup_ic_flash_white);
                                colorFlashIcon.setVisibility(View.GONE);
                                com.belvitor.manager.PopupManager.getInstance().updateFlashBtnVisibility();
                            }
                        }, 50);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                set.start();
                break;
            case ClickFlash:
                // ClickFlash only makes the entry visible and stamps the time that the click
                // listener's 500 ms guard compares against.
                viewFinder.setVisibility(View.VISIBLE);
                lastClickTime = SystemClock.uptimeMillis();
                break;
            default:
                break;
        }
    }


    private RelativeLayout.LayoutParams createIconParams() {
        // The square's side equals the suggestion strip height in pixels; a 40 px strip gives 40 x
        // 40 icons centered in the entry.
        int size = view.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams(size, size);
        iconLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        return iconLayoutParam;
    }


    /**
     * 白色的 flash 图标和关闭图标按主题的建议色着色，其他图标直接设置。
     */
    private void setIconResource(int drawableResId) {
        // Only these two white drawables are tinted. Each call builds a new tinted bitmap from the
        // theme's current colorSuggested, so the icon follows the active theme.
        if (drawableResId == R.drawable.fpopup_ic_flash_white || drawableResId == R.drawable.newpop_ic_close_white) {
            int colorSuggested = ThemeManager.getInstance().getColor("colorSuggested", 0);
            Bitmap bitmap = BitmapUtils.createTinted(button.getResources(), drawableResId, colorSuggested);
            BitmapDrawable newDrawable = new BitmapDrawable(button.getResources(), bitmap);
            button.setImageDrawable(newDrawable);
        } else {
            // Any other drawable is set as it is, without tinting.
            button.setImageResource(drawableResId);
        }

    }
}
