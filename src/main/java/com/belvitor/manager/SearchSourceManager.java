package com.belvitor.manager;

/**
 * Where GIF searches go. Tenor is the only source.
 */
public class SearchSourceManager {
    private static final SearchSourceManager INSTANCE = new SearchSourceManager();

    public static SearchSourceManager getInstance() {
        return INSTANCE;
    }

    public SearchSource getCurrentSource() {
        return SearchSource.TENOR;
    }

    public enum SearchSource {
        TENOR
    }
}
