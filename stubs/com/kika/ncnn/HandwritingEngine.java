// Stand-in for the Kika ncnn handwriting SDK (com.kika.ncnn; vendor native engine, not served):
// without the native engine and its model it never becomes ready, and a recognition reports no
// candidates.
package com.kika.ncnn;

import android.content.Context;

import java.util.Collections;

public class HandwritingEngine {

    private static final HandwritingEngine INSTANCE = new HandwritingEngine();

    private Stroke[] strokes = new Stroke[0];

    private HandwritingEngine() {
    }

    public static HandwritingEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public boolean isReady() {
        return false;
    }

    public void setStrokes(Stroke[] strokes) {
        this.strokes = strokes;
    }

    public void recognize(int maxResults, RecognitionCallback callback) {
        if (callback != null) {
            callback.onResult(Collections.<String>emptyList(), 0, maxResults);
        }
    }
}
