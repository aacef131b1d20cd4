/*
 * Implements GifSearcher by querying the tags service's GIF search and turning each usable result
 * into a sticker popup inside one MultiRecommendGroup. The network callback builds the group from
 * the "tinygif" entry of each result's first media map. It then queues a background task that
 * downloads every sticker through Glide and drops entries that are invalid, fail to download, or
 * whose file length differs from the reported size. A non-empty survivor list goes to
 * callback.onGroupLoaded and then onProgress. A null response, no results or no survivors all end
 * in onComplete, which reports onFailed.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.gifsearch;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.belvitor.application.AppContextHolder;
import com.belvitor.constant.AppConstants;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendPopup;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendPopupSticker;
import com.belvitor.manager.PopupManager;
import com.belvitor.manager.SearchSourceManager;
import com.belvitor.model.tenor.TenorGifObject;
import com.belvitor.model.tenor.TenorGifResultData;
import com.belvitor.model.tenor.TenorMediaObject;
import com.belvitor.request.RequestManager;
import com.belvitor.task.Priority;
import com.belvitor.task.TaskManager;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TenorGifSearcher implements GifSearcher {

    @Override
    public void requestGifs(String tag, String requestType, PopupManager.DownloadCallback callback, int length) {
        // The request is asynchronous: requestGifs returns at once, and every outcome arrives
        // through onSuccess or onComplete below.
        RequestManager.getInstance().getTagsService().searchGifs(AppConstants.appCode, requestType, tag, "minimal", "medium", length).enqueue(new RequestManager.ResponseCallback<TenorGifResultData<TenorGifObject>>(){

            @Override
            public void onSuccess(Response<TenorGifResultData<TenorGifObject>> call, TenorGifResultData<TenorGifObject> tenorGifObjectTenorGifResultData) {
                // A missing body or missing results list is handled as a failure.
                if (tenorGifObjectTenorGifResultData == null || tenorGifObjectTenorGifResultData.results == null) {
                    onComplete();
                    return;
                }

                // Timing fields are set to fixed values here rather than read from the response.
                MultiRecommendGroup popupList = new MultiRecommendGroup();
                popupList.tag = tag;
                popupList.realPopDelay = 0;
                popupList.popupDuration = 3000;
                popupList.cacheDelay = 0;
                popupList.realPopDelay = 0;
                List<MultiRecommendPopup> items = new ArrayList<>();
                for (TenorGifObject tenorGifObject : tenorGifObjectTenorGifResultData.results) {
                    // Results with no media maps are skipped.
                    if (tenorGifObject.tenorMedia == null || tenorGifObject.tenorMedia.size() <= 0) {
                        continue;
                    }

                    // Only the first media map is read. It must have a "tinygif" entry with at
                    // least two dimensions.
                    Map<String, TenorMediaObject> mediaObjectMap = tenorGifObject.tenorMedia.get(0);
                    TenorMediaObject mediaObject = mediaObjectMap.get("tinygif");
                    if (mediaObject == null || mediaObject.tenorDims == null || mediaObject.tenorDims.length < 2) {
                        continue;
                    }

                    MultiRecommendPopup multiRecommendPopup = new MultiRecommendPopup();
                    multiRecommendPopup.type = "sticker";
                    MultiRecommendPopupSticker sticker = new MultiRecommendPopupSticker();
                    sticker.iconUrl = mediaObject.tenorUrl;
                    MultiRecommendPopupSticker.KikaImage kikaImage = new MultiRecommendPopupSticker.KikaImage();
                    kikaImage.url = mediaObject.tenorUrl;
                    // Dims are read as width then height, so [220, 180] gives width 220 and height
                    // 180.
                    kikaImage.height = mediaObject.tenorDims[1];
                    kikaImage.width = mediaObject.tenorDims[0];
                    kikaImage.size = mediaObject.tenorSize;
                    sticker.packageId = tenorGifObject.tenorId;
                    sticker.image = kikaImage;
                    // Records the search source active when the response arrives, not when the
                    // request was sent.
                    sticker.sourceText = SearchSourceManager.getInstance().getCurrentSource().name();
                    multiRecommendPopup.sticker = sticker;
                    items.add(multiRecommendPopup);
                }
                popupList.popupList = items;
                // An empty results list fails right away without starting the download task.
                if (tenorGifObjectTenorGifResultData.results != null && tenorGifObjectTenorGifResultData.results.size() > 0) {
                    // The downloads below block on get(), so they run in a background task rather
                    // than on the callback thread.
                    TaskManager.getInstance().createTask(Void.class).load(Priority.background(), new TaskManager.ResultCallback() {
                        @Override
                        public void done(Object result) {
                            handleResult((Class<Void>) result);
                        }

                        public void handleResult(Class<Void> result) {
                            long startTime = System.currentTimeMillis();
                            long dataSize = 0;
                            // Uses an explicit iterator so entries can be removed during the loop.
                            for (Iterator<MultiRecommendPopup> iterator = popupList.popupList.iterator(); iterator.hasNext(); ) {
                                MultiRecommendPopup popup = iterator.next();
                                if (popup == null || !popup.isSticker()) {
                                    // entries that are not stickers are left in the list
                                    continue;
                                } else if (popup.sticker == null || popup.sticker.image == null || popup.sticker.image.width <= 0 || popup.sticker.image.height <= 0 || TextUtils.isEmpty(popup.sticker.image.url)) {
                                    // Entries without an image, with a non-positive width or
                                    // height, or with an empty URL are dropped before any
                                    // download.
                                    iterator.remove();
                                } else {
                                    try {
                                        // Integer.MIN_VALUE for both sizes is Glide's
                                        // original-size value. get() blocks until the file is
                                        // available, and any exception drops the entry.
                                        File gifResult = (File) Glide.with(AppContextHolder.getContext()).download(popup.sticker.image.url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                        // Counts every downloaded file, including those removed
                                        // next for a size mismatch.
                                        dataSize += gifResult.length();
                                        // The byte length must match the reported size exactly;
                                        // for example, size 51200 with a 51199-byte file drops the
                                        // entry.
                                        if (gifResult.length() != popup.sticker.image.size) {
                                            iterator.remove();
                                        }
                                    } catch (Exception e) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // onProgress gets elapsed milliseconds and total downloaded bytes.
                            // With a null callback a successful group is reported to no one.
                            if (popupList.popupList.size() > 0) {
                                if (callback != null) {
                                    callback.onGroupLoaded(popupList);
                                    callback.onProgress(System.currentTimeMillis() - startTime, dataSize);
                                }
                            } else {
                                // All entries were filtered out, so this takes the failure path.
                                onComplete();
                            }
                        }
                    });
                } else {
                    onComplete();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
