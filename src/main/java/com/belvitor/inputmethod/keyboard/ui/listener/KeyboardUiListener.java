package com.belvitor.inputmethod.keyboard.ui.listener;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * Lifecycle callbacks of the input method service. LatinIME calls every registered listener; each
 * listener overrides only the callbacks it needs, the rest do nothing.
 */
public interface KeyboardUiListener {

    /**
     * The service has been created.
     */
    default void onCreate() {
    }

    /**
     * The service has been created; the context is the service.
     */
    default void onCreate(Context context) {
    }

    default void onKeyboardInit() {
    }

    default void onInitializeInterface() {
    }

    /**
     * The input view is being created; the context is the board context.
     */
    default void onInputViewCreate(Context context) {
    }

    /**
     * The input view has been created.
     */
    default void onInputViewCreated(View view) {
    }

    /**
     * The input view has been set on the window.
     */
    default void onViewAttached(View view) {
    }

    default void onBindInput() {
    }

    default void onUnbindInput() {
    }

    default void onStartInput(EditorInfo editorInfo, boolean restarting) {
    }

    default void onStartInputView(EditorInfo editorInfo, boolean restarting) {
    }

    default void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
    }

    default void onWindowShown() {
    }

    /**
     * Same moment as onWindowShown, for the listeners that track show and hide.
     */
    default void onShow() {
    }

    default void onWindowHidden() {
    }

    default void onHide() {
    }

    default void onHideKeyboard() {
    }

    default void onKeyboardHide() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onSuspend() {
    }

    default void onFinishInput() {
    }

    default void onFinishInput(EditorInfo editorInfo, boolean restarting) {
    }

    default void onImeChanged() {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onOrientationChanged(boolean portrait) {
    }

    default void onWindowFocusChanged(boolean hasFocus) {
    }

    default void onKeyboardRefresh() {
    }

    default void onClipboardDisable() {
    }

    default void onLanguageCheck() {
    }

    default void onLowMemory() {
    }

    default void onDestroyKeyboard() {
    }

    default void onDestroy() {
    }
}
