package com.android.inputmethod.pinyin;

/**
 * Listener that FunctionWordView hands to the CandidatesContainer it shows pinyin candidates in.
 * No caller in the app asks anything of it, so it declares nothing.
 */
public interface PinyinCallback {
}
