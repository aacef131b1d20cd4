/*
 * Contract for fetching GIFs for a tag and reporting them through a download callback.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.gifsearch;

import com.belvitor.manager.PopupManager;

public interface GifSearcher {
    void requestGifs(String tag, String requestType, PopupManager.DownloadCallback callback, int length);

}
