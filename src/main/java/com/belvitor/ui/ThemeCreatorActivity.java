package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.vict.inputmethod.R;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.model.CustomTheme2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Plain custom theme maker: pick a background colour and a text colour, then save, which builds a
 * CustomTheme2, adds it to the user's custom themes and applies it through ThemeManager. Opened
 * with the id of one of the user's themes it edits that theme; any other string is the source
 * that opened it.
 */
public class ThemeCreatorActivity extends ToolBarActivity implements View.OnClickListener {

    private static final String EXTRA_SOURCE = "extra_source";

    private static final int[] BACKGROUND_COLORS = {
            0xFF263238, 0xFF00897B, 0xFF3949AB, 0xFFD81B60, 0xFFFB8C00, 0xFFEEEEEE};
    private static final int[] TEXT_COLORS = {
            Color.WHITE, Color.BLACK, 0xFFFFEB3B, 0xFF80DEEA};

    private CustomTheme2 customTheme;
    private String source;
    private View previewView;
    private TextView previewText;

    public static Intent createIntent(Context context) {
        return createIntent(context, null);
    }

    public static Intent createIntent(Context context, String themeIdOrSource) {
        Intent intent = new Intent(context, ThemeCreatorActivity.class);
        intent.putExtra(EXTRA_SOURCE, themeIdOrSource);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_creator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        customTheme = findUserTheme(source);
        if (customTheme == null) {
            customTheme = CustomTheme2.createDefaultTheme();
            customTheme.backgroundColor = BACKGROUND_COLORS[0];
        }
        setTitle(R.string.customize);

        previewView = findViewById(R.id.creator_preview);
        previewText = (TextView) findViewById(R.id.creator_preview_text);
        addSwatches((LinearLayout) findViewById(R.id.creator_background_colors), BACKGROUND_COLORS, true);
        addSwatches((LinearLayout) findViewById(R.id.creator_text_colors), TEXT_COLORS, false);
        findViewById(R.id.creator_save).setOnClickListener(this);
        updatePreview();
    }

    /**
     * The CustomTheme2 of the user theme whose id equals the given string, or null.
     */
    private CustomTheme2 findUserTheme(String themeId) {
        if (TextUtils.isEmpty(themeId)) {
            return null;
        }
        List<CustomKeyboardTheme> themes = ThemeManager.getInstance().getUserThemes();
        if (themes != null) {
            for (CustomKeyboardTheme theme : themes) {
                if (theme != null && theme.getCustomTheme() != null && themeId.equals(theme.getKey())) {
                    return theme.getCustomTheme();
                }
            }
        }
        return null;
    }

    private void addSwatches(LinearLayout container, int[] colors, final boolean background) {
        int size = getResources().getDimensionPixelSize(R.dimen.creator_swatch_size);
        for (final int color : colors) {
            View swatch = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (background) {
                        customTheme.backgroundColor = color;
                    } else {
                        customTheme.textColor = color;
                        customTheme.hintLabelColor = (CustomTheme2.DEFAULT_TEXT_ALPHA << 24) | (color & 0x00FFFFFF);
                    }
                    updatePreview();
                }
            });
            container.addView(swatch, params);
        }
    }

    private void updatePreview() {
        previewView.setBackgroundColor(customTheme.getBackgroundColor());
        previewText.setTextColor(customTheme.textColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.creator_save) {
            customTheme.isSaved = true;
            savePreview();
            CustomKeyboardTheme theme = ThemeManager.getInstance().createCustomTheme(customTheme);
            ThemeManager.getInstance().addCustomTheme(theme);
            ThemeManager.getInstance().applyTheme(theme, false);
            Toast.makeText(this, R.string.theme_applied_toast, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The preview as drawn here is the theme's card picture in the theme lists.
     */
    private void savePreview() {
        Bitmap bitmap = Bitmap.createBitmap(previewView.getWidth(), previewView.getHeight(), Bitmap.Config.ARGB_8888);
        previewView.draw(new Canvas(bitmap));
        File file = customTheme.getPreviewFile(this);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            customTheme.previewImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getScreenName() {
        return "ThemeCreator";
    }

    @Override
    public String getTrackingLabel() {
        return source;
    }
}
