/*
 * Plays a looping hand animation that demonstrates switching languages, moving the label to the
 * next enabled subtype on each repeat. The first repeat stores the "language_switch_guide_showed"
 * preference and marks the guide as shown. Until then taps on the popup are ignored; after it a
 * tap cancels the animation and dismisses. Back is disabled.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.ImeSwitcher;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.PrefUtils;

import java.util.List;

/**
 * 切换语言手势引导弹窗
 *
 */
public class LanguageSwitchGuidePopup extends BasePopup implements View.OnClickListener {

    private ImageView handView;
    private Animation handAnimation;

    /**
     * Becomes true at the first animation repeat and is never reset within this instance.
     */
    private boolean languageSwitchShown;

    /**
     * Index into the enabled subtype list of the language now shown.
     */
    private int languageIndex = 0;
    private int textWidth;
    private Paint textPaint;

    @Override
    public void update(PopupData data) {

    }

    @Override
    protected void onViewCreated(final Context context) {
        super.onViewCreated(context);
        handView = (ImageView) view.findViewById(R.id.hand);
        view.setOnClickListener(this);
        final TextView languageText = (TextView) view.findViewById(R.id.language);

        // Width available for the label: the guide width converted by DensityUtils.toScreenWidth,
        // less twice the intrinsic width of the left arrow drawable.
        textWidth = DensityUtils.toScreenWidth(AppContextHolder.getContext(),
                context.getResources().getDimension(R.dimen.language_switch_guide_width));
        textWidth -= context.getResources().getDrawable(R.drawable.ic_language_switch_left).getIntrinsicWidth() * 2;

        final List<DictionaryInfo> languages = ImeSwitcher.getInstance().getEnabledSubtypes();
        // Requires at least one enabled subtype. The first label uses the full display name; later
        // labels are ellipsized to textWidth.
        languageText.setText(languages.get(0).getDisplayName());
        textPaint = languageText.getPaint();
        handAnimation = AnimationUtils.loadAnimation(context, R.anim.language_switch_hand_anim);
        handAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                languageIndex ++ ;
                // Wraps around the list: with three languages the index goes 1, 2, 0, 1 and so on.
                languageIndex = languageIndex % languages.size();
                String languageDisplayName = languages.get(languageIndex).getEllipsizedName(textWidth, textPaint);
                languageText.setText(languageDisplayName);
                // The preference is written only on the first repeat; later repeats just keep the
                // flag true.
                if (!languageSwitchShown) {
                    // 标记已经展示过了
                    PrefUtils.putBoolean(AppContextHolder.getContext(), "language_switch_guide_showed", true);
                }
                languageSwitchShown = true;
            }
        });
        setBackEnabled(false);
    }

    @Override
    protected void onShow(ViewGroup container, View view, PopupData data) {
        super.onShow(container, view, data);
        if (handView != null && handAnimation != null) {
            handView.startAnimation(handAnimation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_language_switch_guide;
    }

    @Override
    public void onClick(View v) {
        // Taps before the first repeat do nothing, so at least one full switch plays before the
        // popup can close.
        if (isGuideShown()) {
            handAnimation.cancel();
            dismiss();
        }
    }

    public boolean isGuideShown() {
        return languageSwitchShown;
    }
}
