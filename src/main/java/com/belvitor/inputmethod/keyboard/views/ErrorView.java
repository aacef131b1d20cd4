/*
 * Builds, entirely in code, a vertical panel holding an image, a message and a retry button, and
 * fills it through showError with a tinted image, text and an optional retry callback. showEmpty
 * and showNetworkError are fixed presets of showError, and the retry button is shown only when a
 * listener is given. Retry clicks are rate limited to one per second and five per window, and the
 * window resets once more than a day has passed. setColor must come before showError, because the
 * color is read when the panel is filled.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DensityUtils;

public class ErrorView extends LinearLayout implements View.OnClickListener {
    private RetryListener retryListener;
    private ImageView imageView;
    private TextView messageView;
    private Button retryButton;
    /**
     * Tint for the image, the message and the retry button, read on each showError call.
     */
    protected int color = Color.WHITE;
    /**
     * windowStart, lastRetryTime and retryCount hold the retry throttle in
     * SystemClock.elapsedRealtime milliseconds. A windowStart of zero means no click has been seen
     * yet.
     */
    protected long windowStart = 0;
    protected long lastRetryTime = 0;
    protected int retryCount = 0;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setColor(int color) {
        this.color = color;
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER;

        // Children come from overridable factory methods, which run during construction.
        imageView = getErrorImage();
        messageView = getErrorTextView();
        retryButton = getErrorButton();

        addView(imageView);
        addView(messageView);
        addView(retryButton);
    }

    protected ImageView getErrorImage() {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    protected TextView getErrorTextView() {
        AppCompatTextView messageView = new AppCompatTextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtils.dpToPx(getContext(), 16.0F), 0, DensityUtils.dpToPx(getContext(), 16.0F));
        messageView.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER;

        messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary));
        return messageView;
    }

    protected Button getErrorButton() {
        AppCompatButton button = new AppCompatButton(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER;
        button.setLayoutParams(buttonLayoutParams);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));
        button.setSupportAllCaps(true);

        int horizontalPadding = DensityUtils.dpToPx(getContext(), 16.0F);
        int verticalPadding = DensityUtils.dpToPx(getContext(), 8.0F);
        button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(R.string.try_again));
        // The retry label is bold across its whole length.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(text);
        return button;
    }

    public void showError(int emoticon, int text, RetryListener retryListener) {
        Drawable drawable = BitmapUtils.getTintedDrawable(getContext(), emoticon, color);
        imageView.setImageDrawable(drawable);
        messageView.setText(text);
        // The text color set at creation is replaced here by the current tint.
        messageView.setTextColor(color);

        setErrorButton(retryListener);

        setVisibility(VISIBLE);
    }

    private void setErrorButton(RetryListener retryListener) {
        this.retryListener = retryListener;
        if (this.retryListener == null) {
            retryButton.setVisibility(GONE);
        } else {
            retryButton.setVisibility(VISIBLE);
            retryButton.setOnClickListener(this);
            retryButton.setTextColor(color);
            retryButton.setBackgroundColor(color);
            // The button background takes the tint at alpha 25 out of 255, giving a faint fill
            // behind the tinted text.
            retryButton.getBackground().setAlpha(25);
        }
    }


    public void showNetworkError(RetryListener listener) {
        showError(R.drawable.ic_keyboard_error_image, R.string.error_internet, listener);
    }

    public void showEmpty() {
        // Passes no listener, so the retry button is hidden in the empty state.
        showError(R.drawable.ic_keyboard_empty_content, R.string.error_empty_content, null);
    }

    @Override
    public void onClick(View v) {
        // Example: the first click at time t sets windowStart to t. If more than 1000 ms have
        // passed since the last accepted retry, retryCount becomes 1 and onRetry runs, while a
        // second click within 1000 ms shows the slow-down toast instead. After five accepted
        // retries, clicks do nothing until more than a day after windowStart, when resetRetry
        // clears the count and starts a new window.
        long currentTime = SystemClock.elapsedRealtime();
        if (windowStart == 0) windowStart = currentTime;
        if (currentTime - windowStart > DateUtils.DAY_IN_MILLIS) {
            resetRetry();
        }

        if (v.equals(retryButton)) {
            if (retryListener != null && retryCount < 5) {
                if (currentTime - lastRetryTime > 1000) {
                    retryCount++;
                    lastRetryTime = currentTime;
                    retryListener.onRetry(this);
                } else {
                    KeyboardUiHelper.showToast(getContext().getResources().getString(R.string.retry_slow), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Starts a new window at the current time with a zero count. lastRetryTime is kept, so the
     * one-second gap still applies.
     */
    protected void resetRetry() {
        retryCount = 0;
        windowStart = SystemClock.elapsedRealtime();
    }

    public interface RetryListener {
        void onRetry(ErrorView errorView);
    }
}
