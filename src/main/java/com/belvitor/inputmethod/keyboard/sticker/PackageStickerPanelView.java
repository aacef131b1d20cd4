/*
 * Shows the stickers of one pack in a four-column grid and loads the sticker list off the main
 * thread each time the panel is shown. onShow hides the list and starts a LoadStickersTask. The
 * task asks StickerManager for the pack's stickers and hands them to the base panel's
 * showStickers, which fills a PackageStickerAdapter. Plain sticker values are loaded straight into
 * Glide. Type-5 packs are drawn from another package's drawables, and on a click one of that
 * package's assets is copied to a shareable file before the sticker is reported.
 */
package com.belvitor.inputmethod.keyboard.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.BaseContainerLayout;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.FileUtils;

import java.io.File;
import java.util.List;

public class PackageStickerPanelView extends StickerPanelView<String> {

    public PackageStickerPanelView(Context context, StickerView.StickerPack stickerPack, String source) {
        super(context, stickerPack, source);
    }

    @Override
    protected void loadContent() {

    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context) {
        return new PackageStickerAdapter();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // 4 columns, vertical orientation
        return new GridLayoutManager(getContext(), 4, 1, false);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Loading starts on every show. onHide empties the adapter, so a panel shown again fetches
        // the list again.
        loadPackage(stickerPack);
    }

    private void loadPackage(StickerView.StickerPack pack) {
        // The list stays hidden and the progress indicator shows until showStickers makes the list
        // visible.
        getRecyclerView().setVisibility(View.GONE);
        // The thread pool executor lets this load run alongside other tasks instead of waiting
        // behind them on AsyncTask's serial default.
        new LoadStickersTask(getContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pack);
        showProgress();
    }

    @Override
    public void scrollToLastItem() {
        //do nothing
    }

    @Override
    public boolean isScrollEnabled() {
        return false;
    }

    public void setDeleteKeyOnTouchListener(BaseContainerLayout.KeyRepeatTouchListener deleteKeyOnTouchListener) {

    }

    private static class PackageStickerAdapter extends StickerAdapter<String> {

        @Override
        protected void onStickerClick(View v, StickerView.StickerPack pack, String sticker, int position, StickerAdapter.OnStickerClickListener<String> listener) {
            // type 5: stickers stored as resources of another installed package
            if (pack.type == 5) {
                Context context = null;
                try {
                    // CONTEXT_IGNORE_SECURITY lets the other package's assets be read. If that
                    // package is not installed, the context stays null and the bare sticker name
                    // is reported unchanged.
                    context = v.getContext().createPackageContext(pack.packageName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (context != null && context.getResources() != null) {
                    String asset;
                    String filename;

                    // Names that start with gif_ come from the gif folder. For example, sticker
                    // "gif_wave" in pack "p.q" copies asset gif/gif_wave.gif to p.q_gif_wave.gif
                    // in the share image directory, and that absolute path replaces the name
                    // passed on.
                    if (sticker.startsWith("gif_")) {
                        asset = "gif/" + sticker + ".gif";
                        filename = sticker + ".gif";
                    } else {
                        asset = "png/" + sticker + ".png";
                        filename = sticker + ".png";
                    }

                    sticker = new File(FileUtils.getShareImageDir(v.getContext()), pack.packageName + "_" + filename).getAbsolutePath();
                    boolean result = FileUtils.copyAsset(context, asset, sticker);
                    // If the copy fails, the storage permission toast is shown and the method
                    // returns without telling the listener.
                    if (!result) {
                        KeyboardUiHelper.showToastFromResource(R.string.error_share_image_no_storage_permission, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            listener.onStickerSelected(pack.name, pack, sticker, position);
        }

        @Override
        protected void bindImage(StickerViewHolder holder, StickerView.StickerPack pack, Context context, String sticker, Drawable placeholder, int position) {
            // Types -1 to 4 hand the sticker string to Glide to load directly. Type 5 treats it as
            // a drawable name in another package. Any other type binds nothing.
            switch (pack.type) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    Glide.with(context)
                            .load(sticker)
                            .into(holder.imageView);
                    break;
                case 5:
                    Context pstContext = null;
                    try {
                        pstContext = context.createPackageContext(pack.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (pstContext == null || pstContext.getResources() == null) {
                        return;
                    }

                    // getIdentifier returns 0 for a name it cannot find. The id is then built into
                    // an android.resource URI for Glide, with memory and disk caching turned off
                    // for that load.
                    int resId = pstContext.getResources().getIdentifier(sticker, "drawable", pack.packageName);
                    Glide.with(context)
                            .load(Uri.parse("android.resource://" + pack.packageName + "/" + resId))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .into(holder.imageView);
                    break;
            }
        }
    }

    /**
     * Non-static, so onPostExecute can call showStickers on the panel that started the task.
     */
    private class LoadStickersTask extends AsyncTask<StickerView.StickerPack, Void, List<String>> {
        private Context appContext;

        public LoadStickersTask(Context context) {
            appContext = context;
        }

        @Override
        protected List<String> doInBackground(StickerView.StickerPack... params) {
            return queryStickers(params);
        }

        @Override
        protected void onPostExecute(List<String> stickers) {
            onStickersLoaded(stickers);
        }

        protected List<String> queryStickers(StickerView.StickerPack... packages) {
            // Only the first pack is read, and loadPackage always passes exactly one.
            return StickerManager.getInstance().loadStickers(appContext, packages[0].packageName, packages[0].type, packages[0].path);
        }

        protected void onStickersLoaded(List<String> stickers) {
            showStickers(stickers);
        }
    }
}
