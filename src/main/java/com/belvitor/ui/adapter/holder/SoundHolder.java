/*
 * Fills one sound list row from a Sound with a display name and a preview image. A marker icon is
 * shown only for type 4. For type 3, the name is first replaced by the label of the installed
 * package named by pkgName, and the preview comes from that package's ic_preview drawable. Type 4
 * shows the current keyboard theme's icon. Other types look up a drawable in this app by the
 * sound's icon name. These lookups fall back to the app's default sound image when no drawable is
 * found or loading fails.
 */
package com.belvitor.ui.adapter.holder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.model.app.Sound;
import com.belvitor.widget.RatioImageView;

public class SoundHolder extends RecyclerView.ViewHolder {
    public TextView introText;
    public RatioImageView previewImage;
    public AppCompatImageView nameBg;
    public AppCompatImageView superThemeIcon;
    public AppCompatImageButton deleteButton;
    public View selectedView;
    public AppCompatImageView selectedIcon;
    public AppCompatImageView selectedIconBg;

    public SoundHolder(View itemView) {
        super(itemView);
        introText = (TextView) itemView.findViewById(R.id.sound_introduce);
        previewImage = (RatioImageView) itemView.findViewById(R.id.image_view);
        nameBg = (AppCompatImageView) itemView.findViewById(R.id.name_bg);
        superThemeIcon = (AppCompatImageView) itemView.findViewById(R.id.sound_super_theme_icon);
        deleteButton = (AppCompatImageButton) itemView.findViewById(R.id.delete_button_action);
        selectedView = itemView.findViewById(R.id.selected);
        selectedIcon = (AppCompatImageView) itemView.findViewById(R.id.icon_selected);
        selectedIconBg = (AppCompatImageView) itemView.findViewById(R.id.icon_selected_bg);
    }

    public void bind(Sound sound) {
        // type 3: sound pack installed as a separate package
        if (sound.type == 3) {
            PackageManager pm = previewImage.getContext().getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(sound.pkgName, 0);
                // This overwrites sound.name on the Sound object itself, so anyone else holding it
                // sees the label. If the package is missing, the exception is logged and the
                // stored name is kept.
                sound.name = (String) pm.getApplicationLabel(ai);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A few built-in names are then replaced by fixed Chinese display labels, and any other
        // name is shown as it is. sound.name must be non-null, since equals is called on it.
        introText.setText(sound.name);
        if (sound.name.equals("hailang")){
            introText.setText("海鸥和汽笛");
        }
        else if (sound.name.equals("lingling")){
            introText.setText("雨后山谷");
        }
        else if (sound.name.equals("farm")){
            introText.setText("悠闲原野");
        }
        else if (sound.name.equals("bells")){
            introText.setText("宁静的夜晚");
        }
        else if (sound.name.equals("bubble")){
            introText.setText("北极冰川");
        }
        else if (sound.name.equals("Sound Off")){
            introText.setText("静音");
        }
        else if (sound.name.equals("Default")){
            introText.setText("默认");
        }
        else if (sound.name.equals("car")){
            introText.setText("赛车得分");
        }

        // Type 4 falls back to the launcher keyboard icon when there is no current theme or the
        // theme has no icon drawable.
        if (sound.type == 4) {
            KeyboardTheme keyboardTheme = ThemeManager.getInstance().getCurrentTheme();
            Drawable drawable = null;
            if (keyboardTheme != null) {
                drawable = keyboardTheme.getIconDrawable();
            }
            if (drawable == null) {
                previewImage.setImageResource(R.mipmap.ic_launcher_keyboard);
            } else {
                previewImage.setImageDrawable(drawable);
            }
            superThemeIcon.setVisibility(View.VISIBLE);
        } else {
            superThemeIcon.setVisibility(View.GONE);
            // Zero means no drawable found yet. getIdentifier also returns 0 for an unknown name.
            int soundImageId = 0;
            Context context = previewImage.getContext();
            Resources resources = context.getResources();
            if (sound.type == 3) {
                try {

                    // A context for the sound's own package is needed because its resource ids
                    // only resolve against that package's resources. The same context is reused
                    // below to load the drawable.
                    context = previewImage.getContext().createPackageContext(sound.pkgName, Context.CONTEXT_IGNORE_SECURITY);
                    soundImageId = context.getResources().getIdentifier("ic_preview", "drawable", sound.pkgName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                // For types other than 3 and 4, sound.icon is a drawable name looked up in this
                // app's own package.
                soundImageId = resources.getIdentifier(sound.icon, "drawable", context.getPackageName());
            }

            // The context is reset to this app's because the default drawable id belongs to this
            // app. That id would not resolve against another package's context left over from the
            // type 3 path.
            if (soundImageId == 0) {
                context = previewImage.getContext();
                soundImageId = R.drawable.sound_item_img;
            }
            try {
                // If loading throws, for example when the id cannot be found in the given context,
                // the row falls back to the default image.
                previewImage.setImageDrawable(ContextCompat.getDrawable(context, soundImageId));
            } catch (Exception e) {
                e.printStackTrace();
                previewImage.setImageResource(R.drawable.sound_item_img);
            }

        }

    }
}
