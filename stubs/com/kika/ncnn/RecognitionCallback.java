// Stand-in for the Kika ncnn handwriting SDK (com.kika.ncnn; vendor native engine, not served):
// receives the candidates of a recognition.
package com.kika.ncnn;

import java.util.List;

public interface RecognitionCallback {

    void onResult(List<String> results, int type, int maxResults);
}
