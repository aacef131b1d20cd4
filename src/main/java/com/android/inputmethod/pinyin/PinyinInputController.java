package com.android.inputmethod.pinyin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import retrofit2.Response;

import com.android.inputmethod.b.HandwritingManager;
import com.android.inputmethod.a.StrokeKeyMap;
import com.android.inputmethod.latin.BaseComposer;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.CodePoints;
import com.android.inputmethod.phonetic.CharClassifier;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.belvitor.model.pinyin.Ci;
import com.belvitor.model.pinyin.IdIom;
import com.belvitor.model.pinyin.Result;
import com.belvitor.model.pinyin.Word;
import com.belvitor.modularization.CoolFont;
import com.belvitor.request.RequestManager;
import com.belvitor.util.ErrorLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps all input state for the keyboard on a single instance; the inherited BaseComposer supplies
 * getEditorInfo, getInputConnection, handleKeyPress, isFunctionKey, sendDownUpKeyEvent,
 * sendKeyChar and getDecoderMode, which the methods below call.
 */
public class PinyinInputController extends BaseComposer {
    /**
     * Gates two things: commitText starts a network lookup of the committed text only while this
     * is true, and PopupPositioner shows or moves the explain popup only while it is true.
     */
    private boolean explainVisible;
    /**
     * Inflated by showExplainPopup; its first child is the ComposingView, and PopupPositioner
     * measures it to size the floating popup.
     */
    private LinearLayout floatingContainer;
    private LinearLayout explainContainer;
    /**
     * Stays null until showExplainPopup runs, and commitText, resetState and updateComposingView
     * skip their view work while it is null; once it is set, the title and body views are set too,
     * because the same call creates all three.
     */
    private ComposingView composingView;
    /**
     * floatingPopup and explainPopup are created together by showExplainPopup; hidePopups,
     * dismissPopups and PopupPositioner use them without their own null checks, so
     * showExplainPopup has to run first.
     */
    private PopupWindow floatingPopup;
    private PopupWindow explainPopup;
    private TextView titleView;
    private TextView explainBody;

    /**
     * Each key entry point picks its handler by this value, queryDecoder skips the decoder
     * entirely in STATE_PREDICT, and fetchCandidates picks its source list by it, so it has to be
     * set before the composer is queried.
     */
    public InputState state = InputState.STATE_IDLE;
    /**
     * The controller's single composer; DecoderServiceConnection stores the bound service in it,
     * so a controller built after release starts with no service until connectDecoder binds again.
     */
    protected PinyinInputController.PinyinComposer composer = new PinyinInputController.PinyinComposer();
    /**
     * Cleared by release, so the next getInstance builds a fresh controller with new buffers and
     * no bound service.
     */
    private static PinyinInputController sInstance = null;
    private DecoderServiceConnection serviceConnection;
    /**
     * When false, the next scheduleUpdate reads the input board's width and height into inputWidth
     * and inputHeight; showExplainPopup sets it to false so each rebuilt popup pair is sized
     * against the current board.
     */
    private boolean sizeMeasured = false;
    private int inputWidth, inputHeight;
    /**
     * Holds the result of bindService; connectDecoder binds only while it is false, and release
     * unbinds only while it is true.
     */
    private boolean serviceBound = false;
    /**
     * Measures and positions both popups; being a Handler built with no arguments, it posts to the
     * looper of the thread that constructs this controller.
     */
    private PinyinInputController.PopupPositioner popupUpdater = new PinyinInputController.PopupPositioner();

    /**
     * The outer check skips the lock once an instance exists; the inner check under the class lock
     * stops two threads racing on the first call from each building an instance.
     */
    public static PinyinInputController getInstance() {
        if (null == sInstance) {
            synchronized(PinyinInputController.class) {
                if (null == sInstance) {
                    sInstance = new PinyinInputController();
                }
            }
        }
        return sInstance;
    }

    private FunctionStripView getFunctionStrip() {
        return KeyboardUiHelper.getFunctionStripView();
    }

    /**
     * Returns null when the function strip is absent; several methods below read a null word view
     * as having no suggestion UI, and then either skip their UI work or fall back to resetState.
     */
    private FunctionWordView getFunctionWordView() {
        FunctionStripView stripView = getFunctionStrip();
        return stripView != null ? stripView.getWordView() : null;
    }

    /**
     * Takes effect on the next commit and the next popup placement; it does not hide an explain
     * popup that is already on screen.
     */
    public void setExplainVisible(Boolean explainVisible) {
        this.explainVisible = explainVisible;
    }

    /**
     * Rebuilds both popups from fresh layouts on each call and dismisses any that are showing.
     * popupContent supplies the context and is set as content first, then the inflated explain
     * layout replaces it as the explain popup's content.
     */
    public void showExplainPopup(View popupContent) {
        this.getFunctionWordView();
        this.sizeMeasured = false;
        Context context = popupContent.getContext();
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // The layout is read by child position: child 0 becomes the title view and child 1 the
        // explanation body, so reordering the layout breaks both casts.
        this.explainContainer = (LinearLayout)layoutInflater.inflate(R.layout.ciyu_explain, (ViewGroup)null);
        Drawable background = this.explainContainer.getBackground();
        // Alpha 100 on the 0 to 255 scale leaves the panel background partly see-through.
        background.setAlpha(100);
        this.titleView = (TextView) this.explainContainer.getChildAt(0);
        this.explainBody = (TextView) this.explainContainer.getChildAt(1);
        // The title starts as a prompt to pick a word; commitText restores this same prompt before
        // each lookup.
        this.titleView.setText("请选择您要查询的词语");
        this.titleView.setVisibility(View.VISIBLE);
        // An explain popup still on screen from the previous call is closed before its reference
        // is replaced; after the replacement this class could no longer reach it to dismiss it.
        if (null != this.explainPopup && this.explainPopup.isShowing()) {
            this.explainPopup.dismiss();
        }
        this.explainPopup = new PopupWindow(context);
        this.explainPopup.setContentView(popupContent);
        this.explainPopup.setClippingEnabled(true);
        this.explainPopup.setBackgroundDrawable((Drawable)null);
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with the
        // input method while it is shown.
        this.explainPopup.setInputMethodMode(2);
        this.explainPopup.setContentView(this.explainContainer);

        this.floatingContainer = (LinearLayout)layoutInflater.inflate(R.layout.floating_container, (ViewGroup)null);
        // The composing text is drawn by the container's first child, which has to be a
        // ComposingView for this cast.
        this.composingView = (ComposingView)this.floatingContainer.getChildAt(0);
        // dismissAll also removes any queued PopupPositioner run, so a pending placement cannot
        // show the new popup before it has been sized.
        if(null != this.floatingPopup && this.floatingPopup.isShowing()){
            this.popupUpdater.dismissAll();
            this.floatingPopup.dismiss();
        }
        if (null != this.explainPopup && this.explainPopup.isShowing()) {
            this.explainPopup.dismiss();
        }

        this.floatingPopup = new PopupWindow(context);
        // Clipping is off for the floating popup, unlike the explain popup, so it may extend past
        // the screen bounds.
        this.floatingPopup.setClippingEnabled(false);
        this.floatingPopup.setBackgroundDrawable((Drawable)null);
        this.floatingPopup.setInputMethodMode(2);
        this.floatingPopup.setContentView(this.floatingContainer);
        // Returns the strip to its entry view once both popups have been rebuilt.
        if (this.getFunctionStrip() != null) {
            this.getFunctionStrip().showEntryView();
        }
    }

    /**
     * Binding is tried only while no connection object exists; once bindDecoderService has created
     * one, later calls do nothing, even if the earlier bindService returned false.
     */
    public void connectDecoder() {
        if(!this.serviceBound && this.serviceConnection == null) {
            this.serviceBound = this.bindDecoderService(AppContextHolder.getContext());
        }
    }

    public void resetInput() {
        this.resetState(false);
    }

    /**
     * Unbinds with the same application context used for binding, then drops the singleton; this
     * instance's composer keeps its service reference.
     */
    public void release() {
        if(this.serviceBound && this.serviceConnection != null) {
            AppContextHolder.getContext().unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
        sInstance = null;
    }

    /**
     * Pushes the current getDecoderMode value to the service; does nothing until
     * DecoderServiceConnection has stored a service.
     */
    public void resetDecoder() {
        this.composer.syncDecoderMode();
    }

    /**
     * Returns true without binding when the composer already holds a service. Otherwise it reuses
     * or creates the single connection object and returns bindService's result; flag 1 is
     * Context.BIND_AUTO_CREATE, so binding also starts the service if it is not running.
     */
    private boolean bindDecoderService(Context context) {
        if(this.composer.decoderService == null) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, PinyinDecoderService.class);
            if(this.serviceConnection == null) {
                this.serviceConnection = new DecoderServiceConnection();
            }
            return context.bindService(serviceIntent, this.serviceConnection, 1);
        } else {
            return true;
        }
    }

    // True when the editor action is "none" and the no-enter-action flag is not set.
    protected boolean isEnterAction() {
        EditorInfo editorInfo = this.getEditorInfo();
        return (editorInfo.imeOptions & 0x400000ff) == 1;
    }

    /**
     * Clamps a negative index to 0, so the space key in handleDecodingKey, which passes -1,
     * chooses the first candidate instead of re-running a search.
     */
    protected void selectCandidateAt(int index) {
        if(index < 0) {
            index = 0;
        }
        this.commitCandidate(index);
    }

    /**
     * Handles keys in STATE_COMPOSING. Enter when the editor action is none, or a keyMode of 32,
     * commits the composing text as it stands; any other Enter commits the first candidate, or the
     * composed text when there are no candidates. Every other key, space included, goes to
     * inputKey, which inserts letters, digits, space and separators while composing. The callers
     * shown pass keyMode 0.
     */
    protected boolean handleEnterOrSpace(int keyCode, int keyMode) {
        if(this.composingView == null) {
            return false;
        } else {
            // The composing view's status decides which text the direct commit uses.
            ComposingView.ComposingStatus pinyinMode = this.composingView.getComposingStatus();
            String text;
            if((keyCode != 10 || !this.isEnterAction()) && keyMode != 32) {
                if(keyCode == 10 && !this.isEnterAction()) {
                    if(!this.composer.isCandidateEmpty()) {
                        text = this.composer.getCandidate(0);
                    } else {
                        text = this.composer.getComposedText();
                    }
                    this.commitText(text);
                    this.resetState(false);
                    return true;
                } else {
                    return this.inputKey(keyCode);
                }
            } else {
                // Lowercase-string status commits the raw pinyin letters and edit-pinyin status
                // commits the composed text; both first try the unicode escapes, which commit
                // their own result when they match.
                if(ComposingView.ComposingStatus.SHOW_STRING_LOWERCASE == pinyinMode) {
                    text = this.composer.getPinyinBuffer().toString();
                    if(!this.handleUnicodeText(text)) {
                        this.commitText(text);
                    }
                } else if(ComposingView.ComposingStatus.EDIT_PINYIN == pinyinMode) {
                    text = this.composer.getComposedText();
                    if(!this.handleUnicodeText(text)) {
                        this.commitText(text);
                    }
                } else {
                    // Any other status commits the composed text with no escape check.
                    this.commitText(this.composer.getComposedText());
                }
                // Resetting after the commit clears the buffers and popups; resetState(false) does
                // not commit a second time.
                this.resetState(false);
                return true;
            }
        }
    }

    // "unicode<number>" commits that code point; "<text>unicode" commits the hex codes of the text.
    private boolean handleUnicodeText(String query) {
        if(query == null) {
            return false;
        } else {
            // Only input longer than the seven-letter keyword is checked, so the bare keyword,
            // with nothing to convert, falls through and is committed as typed.
            if(query.length() > 7) {
                if(query.substring(0, 7).compareTo("unicode") == 0) {
                    try {
                        // The default is decimal; a 0x prefix switches to hex and is skipped.
                        // Example: unicode65 parses 65 in base 10 and commits A, and unicode0x41
                        // parses 41 in base 16, also 65, and commits A.
                        String digits = query.substring(7);
                        int radix = 10;
                        int length = digits.length();
                        int start = 2;
                        if(length > 2 && digits.charAt(0) == '0' && digits.charAt(1) == 'x') {
                            radix = 16;
                        } else {
                            start = 0;
                        }

                        // A parse failure returns false, so the caller commits the query itself,
                        // for example unicodeabc.
                        int codePoint = Integer.parseInt(digits.substring(start), radix);
                        // A value of zero or beyond the Unicode range parses but commits nothing,
                        // and the method still returns true, so the caller commits nothing either.
                        if(codePoint > 0 && Character.isValidCodePoint(codePoint)) {
                            this.commitText(new String(Character.toChars(codePoint)));
                        }

                        return true;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }

                // The trailing-keyword form lists each UTF-16 unit before the keyword in hex.
                // Example: abunicode commits 0x61 0x62; a character outside the Basic Multilingual
                // Plane yields two codes, one per surrogate.
                if(query.substring(query.length() - 7, query.length()).compareTo("unicode") == 0) {
                    String hexCodes = "";

                    for(int j = 0; j < query.length() - 7; ++j) {
                        if(j > 0) {
                            hexCodes += " ";
                        }

                        hexCodes += "0x" + Integer.toHexString(query.charAt(j));
                    }

                    this.commitText(String.valueOf(hexCodes));
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Appends a full-width comma for key 44 (',') or a full-width full stop for key 46 ('.') to
     * text, and commits both in one call; any other key returns at once, with nothing committed
     * and the state unchanged.
     */
    protected void commitPunctuation(String text, int keyCode, boolean hasText, InputState toState) {
        String fullText;
        if(keyCode == 44) {
            fullText = text + "，";
        } else {
            if(keyCode != 46) {
                return;
            }

            fullText = text + "。";
        }

        this.commitText(fullText);
        // hasText means candidates were on show, so they are cleared and the popups closed before
        // the state moves to toState.
        if(hasText) {
            this.dismissPopups();
        }

        // Only the state is set here; the pinyin buffers stay as they were.
        this.state = toState;
    }

    /**
     * The central step after each edit or choice. A position of -1 re-runs the search on the
     * current buffer, and a position of 0 or more chooses that candidate. It then either commits
     * the finished text and switches to STATE_PREDICT, or keeps composing and refreshes the
     * suggestion strip.
     */
    public void commitCandidate(int position) {
        // For a valid chosen position, candidates 0 through position are copied and passed with
        // the position to EventBridge.configure, but only while the keyboard view exists.
        if(position >= 0 && position < this.composer.candidateCount) {
            Vector selectedCandidates = new Vector(position + 1);

            for(int enableRssProgressReporting = 0; enableRssProgressReporting <= position; ++enableRssProgressReporting) {
                selectedCandidates.add(this.composer.candidates.get(enableRssProgressReporting));
            }

            if(LatinIME.getInstance().getInputView() != null) {
                EventBridge.configure(AppContextHolder.getContext(), position, false, selectedCandidates, null, false, 2);
            }
        }

        // Outside prediction, the decoder applies the choice or search. In STATE_PREDICT,
        // queryDecoder would return at once, so the chosen prediction is applied on the composer
        // alone.
        if(InputState.STATE_PREDICT != this.state) {
            this.composer.queryDecoder(position);
        } else {
            this.composer.selectCandidateLocally(position);
        }

        // An empty composed text, for example after deleting the last letter, returns everything
        // to idle.
        if(this.composer.getComposedText() != null && this.composer.getComposedText().length() > 0) {
            String committed = this.composer.getCommittedText();
            SettingsService s = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS_SERVICE);
            // The commit branch runs for position 0 even when syllables remain, and for a positive
            // position once every composed character is fixed. A search (-1), or a choice that
            // leaves syllables unfixed, stays in composition; for example, choosing a candidate
            // that covers two of three syllables leaves the third as pinyin.
            if(position != 0 && (position <= 0 || !this.composer.isComplete())) {
                // From idle, the first edit enters STATE_COMPOSING when the decoder reports a
                // pinyin cursor of 0, and STATE_INPUT otherwise.
                if(InputState.STATE_IDLE == this.state) {
                    if(this.composer.getPinyinCursor() == 0) {
                        this.enterComposing(true);
                    } else {
                        this.enterInputState(true);
                    }
                } else if(this.composer.isFullyDecoded()) {
                    this.enterComposing(true);
                }

                this.refreshSuggestions(true);
            } else {
                // Commits only the prefix up to composedLength. The state becomes STATE_PREDICT
                // before the prediction lookup, because fetchCandidates takes the prediction list
                // only in that state.
                this.commitText(committed);
                this.state = InputState.STATE_PREDICT;
                InputConnection ic = getInputConnection();
                if(ic != null) {
                    // Up to three characters before the cursor serve as the context for next-word
                    // predictions.
                    CharSequence prefix = ic.getTextBeforeCursor(3, 0);
                    if (prefix != null) {
                        this.composer.setTextBeforeCursor(prefix);
                    }
                }

                // Predictions are shown only when some exist and the next-word setting is on;
                // otherwise everything returns to idle.
                if(this.composer.candidates.size() > 0 && s.isNextWordPrediction()) {
                    this.refreshSuggestions(false);
                } else {
                    this.resetState(false);
                }
            }

            // After a search, or whenever next-word prediction is on, the word view is brought
            // back if it is missing or GONE (8).
            if((position == -1 || s.isNextWordPrediction()) && (this.getFunctionWordView() == null || this.getFunctionWordView().getVisibility() == 8)) {
                if(this.getFunctionStrip() != null) {
                    this.getFunctionStrip().showWordView();
                }
            }
        } else {
            this.resetState(false);
        }
    }

    /**
     * Commits the text with cursor offset 1, so the cursor ends after the new text; the text is
     * first converted to the selected font style when that feature is supported, a style is set
     * and its use is enabled. A null text is not committed.
     */
    protected void commitText(String text) {
        InputConnection ic = getInputConnection();
        if(ic != null && text != null) {
            if(CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle()) && CoolFont.isUseCoolFont()) {
                text = CoolFont.getInstance().getCoolFontString(text);
            }

            ic.commitText(text, 1);
        }

        // When the popup views exist, the composing view is hidden and the explain panel reset to
        // its prompt before any lookup fills it asynchronously.
        if(this.composingView != null) {
            this.composingView.setVisibility(View.GONE);
            this.titleView.setText("请选择您要查询的词语");
            this.titleView.setVisibility(View.VISIBLE);
            this.explainBody.setText(" ");
            this.explainBody.setVisibility(View.VISIBLE);
            // Lookups are skipped in password fields and when explanations are off. The kind of
            // lookup depends on length: one character, two or three characters, or exactly four.
            // Longer text, and the empty text that resetState commits, start no lookup.
            if(!this.isPasswordField() && this.explainVisible) {
                if(1 == text.length()){
                    this.lookupWord(text, this.titleView, this.explainBody);
                }
                if(4 > text.length() && 1 < text.length()){
                    this.lookupCi(text, this.titleView, this.explainBody);
                }
                if(4 == text.length()){
                    this.lookupIdiom(text, this.titleView, this.explainBody);
                }
            }
            this.composingView.invalidate();
        }
    }

    /**
     * True for the text password, visible-password and web-password variations and for the number
     * password variation; a missing EditorInfo counts as not a password field.
     */
    private boolean isPasswordField() {
        EditorInfo editorInfo = this.getEditorInfo();
        if(editorInfo == null) {
            return false;
        }
        // Class and variation are masked out separately because the same variation value means
        // different things under different input classes.
        int inputClass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        if(inputClass == InputType.TYPE_CLASS_TEXT) {
            return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        }
        if(inputClass == InputType.TYPE_CLASS_NUMBER) {
            return variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return false;
    }

    /**
     * Requests an explanation of a two- or three-character text asynchronously, and the callback
     * fills the views passed in. Network and unexpected errors leave the panel showing the prompt
     * that commitText set.
     */
    protected void lookupCi(String text, final TextView titleView,  final  TextView explainBody){
        RequestManager.getInstance().getApiService().getPinyinCi(3, text).enqueue(new RequestManager.ResponseCallback<Result<Ci>>() {
            @Override
            public void onSuccess(Response<Result<Ci>> call, Result<Ci> response) {
                if(null == response.data){
                    titleView.setText("查询不到您要的词语");
                    titleView.setVisibility(View.VISIBLE);
                    explainBody.setText(" ");
                    explainBody.setVisibility(View.VISIBLE);
                } else {
                    // This hides the controller's current title field, not the titleView
                    // parameter; the two differ only if showExplainPopup rebuilt the panel while
                    // the request was in flight.
                    PinyinInputController.this.titleView.setVisibility(View.GONE);
                    explainBody.setText("释义: " + response.data.explanation);
                    explainBody.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetworkError(IOException e) {
            }

            @Override
            public void onUnexpectedError(Throwable t) {
            }
        });
    }

    /**
     * Looks up a single character and shows its reading in the title and its explanation in the
     * body. An empty result shows a not-found message with a blank body, and network or unexpected
     * errors change nothing.
     */
    protected void lookupWord(String text,  final TextView titleView,  final TextView explainBody){
        RequestManager.getInstance().getApiService().getPinyinWord(2, text).enqueue(new RequestManager.ResponseCallback<Result<Word>>() {
            @Override
            public void onSuccess(Response<Result<Word>> call, Result<Word> response) {
                if(null == response.data){
                    titleView.setText("查询不到您要的字");
                    titleView.setVisibility(View.VISIBLE);
                    explainBody.setText(" ");
                    explainBody.setVisibility(View.VISIBLE);
                } else {
                    titleView.setText("读音: " + response.data.pinyin);
                    titleView.setVisibility(View.VISIBLE);
                    explainBody.setText("释义: " + response.data.explanation);
                    explainBody.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetworkError(IOException e) {
            }

            @Override
            public void onUnexpectedError(Throwable t) {
            }
        });
    }

    /**
     * Looks up a four-character idiom; besides the reading and explanation, it appends a second
     * labelled line holding the derivation field. It also overrides the unauthorized, client-error
     * and server-error callbacks, each doing nothing.
     */
    protected void lookupIdiom(String text,  final TextView titleView,  final TextView explainBody){
        RequestManager.getInstance().getApiService().getPinyinIdiom(1, text).enqueue(new RequestManager.ResponseCallback<Result<IdIom>>() {
            @Override
            public void onSuccess(Response<Result<IdIom>> call, Result<IdIom> response) {
                if(null == response.data){
                    titleView.setText("查询不到您要的成语");
                    titleView.setVisibility(View.VISIBLE);
                    explainBody.setText(" ");
                    explainBody.setVisibility(View.VISIBLE);
                } else {
                    titleView.setText("读音: " + response.data.pinyin);
                    titleView.setVisibility(View.VISIBLE);
                    explainBody.setText("释义: " + response.data.explanation + "\n例子: " + response.data.derivation);
                    explainBody.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUnauthorized(Response<Result<IdIom>> call) {
            }

            @Override
            public void onClientError(Response<Result<IdIom>> call, RequestManager.Error error, String errorMessage) {
            }

            @Override
            public void onServerError(Response<Result<IdIom>> call, String errorMessage) {
            }

            @Override
            public void onNetworkError(IOException e) {
            }

            @Override
            public void onUnexpectedError(Throwable t) {
            }
        });
    }

    @Override
    protected  boolean handleKeyPress(int primaryCode) {
        this.resetState(false);
        return super.handleKeyPress(primaryCode);
    }

    /**
     * While a word view exists, every call returns the strip to its entry view; the rest runs only
     * outside idle, so repeated calls do little. With commit true, commitText receives the empty
     * string, which adds no text but resets the explain panel.
     */
    public void resetState(boolean commit) {
        if(this.getFunctionWordView() != null) {
            // A non-null word view implies a non-null strip, because the word view is read from
            // the strip.
            this.getFunctionStrip().showEntryView();
        }

        if(InputState.STATE_IDLE != this.state) {
            this.state = InputState.STATE_IDLE;
            this.composer.resetAll();
            if(this.composingView != null) {
                this.composingView.reset();
            }

            if(commit) {
                this.commitText("");
            }

            this.dismissPopups();
        }
    }

    /**
     * Clears the candidates first, so any later redraw of the strip shows an empty list.
     * Exceptions raised while dismissing the popups are logged rather than thrown.
     */
    private void dismissPopups() {
        this.composer.clearCandidates();
        if(this.getFunctionWordView() == null) {
            return;
        }
        try {
            this.popupUpdater.dismissAll();
            this.floatingPopup.dismiss();
            this.explainPopup.dismiss();
        } catch (Exception e) {
            ErrorLogger.logError("ZhKeyboard Fail to show the PopupWindow.", e);
        }
        // If the word view is still on screen, refreshSuggestions(false) pushes the now-empty list
        // to it and hides the composing view.
        if(this.getFunctionWordView().isShown()) {
            this.refreshSuggestions(false);
        }
    }

    /**
     * Only sets the state; callers refresh the views themselves.
     */
    private void enterComposing(boolean update) {
        this.state = InputState.STATE_COMPOSING;
    }

    protected void enterInputState(boolean update) {
        this.state = InputState.STATE_INPUT;
        if(update) {
            this.refreshSuggestions(true);
        }
    }

    /**
     * Without a word view there is nowhere to show candidates, so the state falls back to idle.
     * Otherwise it closes the calculation board if it is open, redraws the composing view, and
     * hands the composer's own candidate list object to the word view and to any open
     * more-suggestions panel. It then schedules popup sizing and placement.
     */
    private void refreshSuggestions(boolean overrideSuggestions) {
        if(this.getFunctionWordView() == null) {
            this.resetState(false);
        } else {
            Panel board = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);
            if(board != null && board.isShown() ) {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
                // A keyboard refresh event is posted on the default EventBus once the board is
                // hidden.
                EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
            }

            this.updateComposingView(overrideSuggestions);
            if(this.getFunctionWordView() != null) {
                this.getFunctionStrip().showWordView();
                this.getFunctionWordView().setSuggestions(composer.candidates);
                MoreSuggestionsPanel moreboard = (MoreSuggestionsPanel)KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
                if(moreboard != null && moreboard.isShown()) {
                    moreboard.setStringSuggestions(composer.candidates);
                }
            }

            this.popupUpdater.scheduleUpdate();
        }
    }

    /**
     * The word view becomes VISIBLE (0) only when asked and when the state is not idle; otherwise
     * it is GONE (8).
     */
    public void setSuggestionsVisible(boolean show) {
        if(this.getFunctionWordView() != null) {
            this.getFunctionWordView().setVisibility(show && InputState.STATE_IDLE != this.state ? 0 : 8);
        }

    }

    /**
     * True while the handwriting manager holds composing text; onKeyPressed then drops the pinyin
     * composition before handling the key.
     */
    private boolean isPredictionEnabled() {
        return HandwritingManager.getInstance().hasComposingText();
    }

    private boolean isExternalCandidates() {
        return HandwritingManager.getInstance().isShowingSuggestions();
    }

    /**
     * While the handwriting manager is showing its suggestions, its list takes priority;
     * enterPredictState turns that flag off before it shows pinyin predictions.
     */
    public List<String> getCandidates() {
        return this.isExternalCandidates()?HandwritingManager.getInstance().getCandidateList():this.composer.candidates;
    }

    /**
     * With true, the composer and current state are passed to the view to draw and the view is
     * shown; with false it is hidden. Either way the view is invalidated so it redraws.
     */
    public void updateComposingView(boolean overrideSuggestions) {
        if(this.composingView != null) {
            if(!overrideSuggestions) {
                this.composingView.setVisibility(View.GONE);
            } else {
                this.composingView.setDecodingInfo(this.composer, this.state);
                this.composingView.setVisibility(View.VISIBLE);
            }

            this.composingView.invalidate();
        }

    }

    /**
     * Acts only while the floating popup is showing; the explain popup is dismissed with it and
     * any queued placement is cancelled.
     */
    public void hidePopups() {
        if(this.floatingPopup != null && this.floatingPopup.isShowing()) {
            this.popupUpdater.dismissAll();
            this.floatingPopup.dismiss();
            this.explainPopup.dismiss();
        }

    }

    /**
     * Edits the pinyin buffer in STATE_INPUT and STATE_COMPOSING. Once the buffer holds 27 or more
     * characters, every key except delete is swallowed.
     */
    protected boolean inputKey(int primaryCode) {
        if(this.composer.isTooLong() && -5 != primaryCode) {
            return true;
        } else if(primaryCode >= 65 && primaryCode <= 122 || 39 == primaryCode && !this.composer.isQuoteBeforeCursor() || (primaryCode >= 48 && primaryCode <= 57 || 32 == primaryCode) && InputState.STATE_COMPOSING == this.state) {
            this.composer.insertPinyinChar((char)primaryCode, false);
            this.commitCandidate(-1);
            return true;
        } else {
            // Delete (-5) marks the unit before the cursor, either a whole fixed segment or one
            // letter, and commitCandidate(-1) lets queryDecoder apply the mark through
            // deleteSearch. Other keys are swallowed but still return true.
            if(-5 == primaryCode) {
                this.composer.adjustCursorForSegment();
                this.commitCandidate(-1);
            }

            return true;
        }
    }

    /**
     * The handwriting manager gets the tap first, and the pinyin state is left alone if it
     * commits. Otherwise, in STATE_COMPOSING the tap switches to STATE_INPUT and refreshes instead
     * of choosing; in input or predict state it chooses the candidate; in app-completion state it
     * commits the matching CompletionInfo when the index is in range and then resets. Taps in idle
     * do nothing.
     */
    public void selectCandidate(int index) {
        if(!HandwritingManager.getInstance().commitCandidate(index)) {
            if(this.state == InputState.STATE_COMPOSING) {
                this.enterInputState(true);
            } else if(this.state != InputState.STATE_INPUT && this.state != InputState.STATE_PREDICT) {
                if(this.state == InputState.STATE_APP_COMPLETION) {
                    if(this.composer.completions != null && index >= 0 && index < this.composer.completions.length) {
                        CompletionInfo e = this.composer.completions[index];
                        if(e != null) {
                            this.getInputConnection().commitCompletion(e);
                        }
                    }

                    this.resetState(false);
                }
            } else {
                this.selectCandidateAt(index);
                // The learning record is built after the choice, so it holds the pinyin and fixed
                // prefix as commitCandidate left them, joined by commas with the fixed value 100.
                String enableRssProgressReporting = this.composer.pinyinBuilder + "," + this.composer.selectedPrefix + "," + "100";
                this.composer.feedPinyin(enableRssProgressReporting);
            }
        }

    }

    /**
     * Entry point for keys. Letters, delete, space and enter (isInputKey) go to the handler for
     * the current state: STATE_INPUT to handleDecodingKey, STATE_PREDICT to handleInputKey,
     * STATE_COMPOSING to handleEnterOrSpace, and idle or app completion to handleKeyInput after
     * forcing idle. Any other key ends the composition.
     */
    public void onKeyPressed(int primaryCode) {
        if(this.isPredictionEnabled()) {
            this.resetState(false);
        }
        if(this.isFunctionKey(primaryCode)) {
            this.handleKeyPress(primaryCode);
        } else {
            if(this.isInputKey(primaryCode)) {
                if(this.state != InputState.STATE_IDLE && this.state != InputState.STATE_APP_COMPLETION) {
                    if(this.state == InputState.STATE_INPUT) {
                        this.handleDecodingKey(primaryCode, 0, true);
                    } else if(this.state == InputState.STATE_PREDICT) {
                        this.handleInputKey(primaryCode, 0);
                    } else if(this.state == InputState.STATE_COMPOSING) {
                        this.handleEnterOrSpace(primaryCode, 0);
                    }
                } else {
                    this.state = InputState.STATE_IDLE;
                    this.handleKeyInput(primaryCode, true);
                }
            } else {
                boolean processed = false;
                // An apostrophe typed while pinyin is present is a syllable separator and goes
                // into the buffer.
                if((InputState.STATE_INPUT == this.state || InputState.STATE_COMPOSING == this.state) && this.composer.getPinyinLength() > 0 && primaryCode == 39) {
                    this.inputKey(39);
                    processed = true;
                }

                if(!processed) {
                    // Other keys first commit the current best text (the first candidate in input
                    // state, the composed text while composing), then the key's own character,
                    // then reset. Example: typing ni and then ? commits the first candidate
                    // followed by ?.
                    if(InputState.STATE_INPUT == this.state) {
                        this.commitText(this.composer.getCandidate(0));
                    } else if(InputState.STATE_COMPOSING == this.state) {
                        this.commitText(this.composer.getComposedText());
                    }

                    this.commitText("" + (char)primaryCode);
                    this.resetState(false);
                }
            }

            this.onKeyDone(primaryCode);
        }
    }

    /**
     * Same dispatch as onKeyPressed, except that characters listed as keys of
     * StrokeKeyMap.CHINESE_TO_KEY are first replaced by their mapped key code, while delete, space
     * and enter pass unchanged. Unlike onKeyPressed, it does not consult the handwriting manager
     * and does not call onKeyDone.
     */
    public void onMappedKey(int keyCode) {
        if(this.isFunctionKey(keyCode)) {
            this.handleKeyPress(keyCode);
        } else {
            boolean specialKey = keyCode == -5 || keyCode == 32 || keyCode == 10;
            char mappedChinese = (char)keyCode;
            boolean isChinese = StrokeKeyMap.CHINESE_TO_KEY.containsKey(Character.valueOf(mappedChinese));
            // Codes that are neither mapped nor special end the composition as in onKeyPressed,
            // with the code committed as a character.
            if(!isChinese && !specialKey) {
                boolean processed = false;
                if((InputState.STATE_INPUT == this.state || InputState.STATE_COMPOSING == this.state) && this.composer.getPinyinLength() > 0 && keyCode == 39) {
                    this.inputKey(39);
                    processed = true;
                }

                if(!processed) {
                    if(InputState.STATE_INPUT == this.state) {
                        this.commitText(this.composer.getCandidate(0));
                    } else if(InputState.STATE_COMPOSING == this.state) {
                        this.commitText(this.composer.getComposedText());
                    }

                    this.commitText("" + mappedChinese);
                    this.resetState(false);
                }
            } else {
                if(isChinese) {
                    keyCode = StrokeKeyMap.CHINESE_TO_KEY.get(Character.valueOf(mappedChinese)).charValue();
                }

                if(this.state != InputState.STATE_IDLE && this.state != InputState.STATE_APP_COMPLETION) {
                    if(this.state == InputState.STATE_INPUT) {
                        this.handleDecodingKey(keyCode, 0, true);
                    } else if(this.state == InputState.STATE_PREDICT) {
                        this.handleInputKey(keyCode, 0);
                    } else if(this.state == InputState.STATE_COMPOSING) {
                        this.handleEnterOrSpace(keyCode, 0);
                    }
                } else {
                    this.state = InputState.STATE_IDLE;
                    this.handleKeyInput(keyCode, true);
                }
            }
        }

    }

    /**
     * Idle handler for the pinyin path. A letter starts a new buffer (the true flag clears it and
     * resets the decoder search) and searches. Delete sends Android's KEYCODE_DEL (67) to the
     * editor, then offers predictions from the text left before the cursor. Enter sends a newline.
     * Codes 0 and 9 return false, and the callers shown ignore the result.
     */
    private boolean handleKeyInput(int primaryCode, boolean fromHardware) {
        if(primaryCode >= 65 && primaryCode <= 122) {
            this.composer.insertPinyinChar((char)primaryCode, true);
            this.commitCandidate(-1);
            return true;
        } else if(primaryCode == -5) {
            this.sendDownUpKeyEvent(67);
            this.enterPredictState();
            return true;
        } else if(primaryCode == 10) {
            this.sendKeyChar('\n');
            return true;
        } else if(primaryCode != 0 && primaryCode != 9) {
            // Other characters are committed only for hardware-origin keys, with comma and period
            // turned into their full-width forms; the callers shown pass true.
            if(fromHardware) {
                if(primaryCode != 44 && primaryCode != 46) {
                    this.commitText(String.valueOf((char)primaryCode));
                } else {
                    this.commitPunctuation("", primaryCode, false, InputState.STATE_IDLE);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * STATE_INPUT handler: letters, a non-doubled apostrophe and delete edit the buffer through
     * inputKey. Comma or period commits the first candidate plus the full-width mark and sets
     * idle; Enter commits the raw pinyin letters; space chooses the first candidate. Digits and
     * other keys return false without being handled.
     */
    private boolean handleDecodingKey(int primaryCode, int handleMode, boolean fromHardware) {
        if((primaryCode < 65 || primaryCode > 122) && (39 != primaryCode || this.composer.isQuoteBeforeCursor()) && -5 != primaryCode) {
            if(primaryCode == 44 || primaryCode == 46) {
                if(!fromHardware) {
                    return true;
                }

                this.commitPunctuation(this.composer.getCandidate(0), primaryCode, true, InputState.STATE_IDLE);
                return true;
            } else if(primaryCode == 10) {
                this.commitText(this.composer.getPinyinBuffer().toString());
                this.resetState(false);
                return true;
            } else if(primaryCode == 32) {
                this.selectCandidateAt(-1);
                return true;
            } else {
                return false;
            }
        } else {
            return this.inputKey(primaryCode);
        }
    }

    /**
     * STATE_PREDICT handler; returns true for every key.
     */
    private boolean handleInputKey(int primaryCode, int handleMode) {
        if(primaryCode >= 65 && primaryCode <= 122) {
            // The state leaves STATE_PREDICT before the insert because queryDecoder does nothing
            // in that state, so without this switch commitCandidate(-1) could not search the new
            // letter.
            this.enterInputState(true);
            this.composer.insertPinyinChar((char)primaryCode, true);
            this.commitCandidate(-1);
        } else if(primaryCode != 44 && primaryCode != 46) {
            if(primaryCode == -5) {
                // Delete removes a character from the editor and recomputes predictions from the
                // new text before the cursor.
                this.sendDownUpKeyEvent(67);
                this.enterPredictState();
            } else if(primaryCode == 10) {
                this.sendKeyChar('\n');
                this.resetState(false);
            } else if(primaryCode == 32) {
                // Space commits a plain space and Enter a newline; either one ends prediction.
                this.commitText(" ");
                this.resetState(false);
            }
        } else {
            this.commitPunctuation("", primaryCode, true, InputState.STATE_IDLE);
        }

        return true;
    }

    public void restartPrediction() {
        this.enterPredictState();
    }

    /**
     * Sets STATE_PREDICT before anything else, because setTextBeforeCursor loads candidates
     * through fetchCandidates, which takes the prediction list only in that state. The predictions
     * come from up to three characters before the cursor.
     */
    private void enterPredictState() {
        this.state = InputState.STATE_PREDICT;
        this.composer.queryDecoder(-1);
        SettingsService s = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS_SERVICE);
        InputConnection ic = getInputConnection();
        if(ic != null) {
            CharSequence beforetext = ic.getTextBeforeCursor(3, 0);
            if(beforetext != null) {
                this.composer.setTextBeforeCursor(beforetext);
            }
        }
        // Predictions are shown only if some exist and the next-word setting is on, and the
        // handwriting manager is told to stop showing its suggestions so getCandidates returns
        // this list. Otherwise the more-suggestions board is hidden and the state returns to idle.
        if(this.composer.candidates.size() > 0 && s.isNextWordPrediction()) {
            HandwritingManager.getInstance().setShowingSuggestions(false);
            this.refreshSuggestions(false);
        } else {
            KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            this.resetState(false);
        }

    }

    /**
     * Counterpart of onKeyPressed for the character buffer: keys are classified by
     * CharClassifier.isComposingKey and routed to handleRawInput, handlePredictKey and
     * handleRawKey, which edit the character buffer. STATE_COMPOSING still goes to
     * handleEnterOrSpace, and the non-composing path matches onKeyPressed.
     */
    public void onLetterKey(int primaryCode) {
        if(this.isFunctionKey(primaryCode)) {
            this.handleKeyPress(primaryCode);
        } else {
            if(CharClassifier.isComposingKey(primaryCode)) {
                if(this.state != InputState.STATE_IDLE && this.state != InputState.STATE_APP_COMPLETION) {
                    if(this.state == InputState.STATE_INPUT) {
                        this.handleRawInput(primaryCode, 0, true);
                    } else if(this.state == InputState.STATE_PREDICT) {
                        this.handlePredictKey(primaryCode, 0);
                    } else if(this.state == InputState.STATE_COMPOSING) {
                        this.handleEnterOrSpace(primaryCode, 0);
                    }
                } else {
                    this.state = InputState.STATE_IDLE;
                    this.handleRawKey(primaryCode, true);
                }
            } else {
                boolean processed = false;
                if((InputState.STATE_INPUT == this.state || InputState.STATE_COMPOSING == this.state) && this.composer.getPinyinLength() > 0 && primaryCode == 39) {
                    this.inputKey(39);
                    processed = true;
                }

                if(!processed) {
                    if(InputState.STATE_INPUT == this.state) {
                        this.commitText(this.composer.getCandidate(0));
                    } else if(InputState.STATE_COMPOSING == this.state) {
                        this.commitText(this.composer.getComposedText());
                    }

                    this.commitText("" + (char)primaryCode);
                    this.resetState(false);
                }
            }

            this.onKeyDone(primaryCode);
        }
    }

    /**
     * Idle handler for the character buffer. It works like handleKeyInput, except that a composing
     * character starts fresh: both the pinyin and character buffers are cleared and the decoder
     * search reset before the insertion.
     */
    private boolean handleRawKey(int keyCode, boolean fromHardware) {
        if(CharClassifier.isComposingChar(keyCode)) {
            this.composer.insertHanziChar((char)keyCode, true);
            this.commitCandidate(-1);
            return true;
        } else if(keyCode == -5) {
            this.sendDownUpKeyEvent(67);
            this.enterPredictState();
            return true;
        } else if(keyCode == 10) {
            this.sendKeyChar('\n');
            return true;
        } else if(keyCode != 0 && keyCode != 9) {
            if(fromHardware) {
                if(keyCode != 44 && keyCode != 46) {
                    this.commitText(String.valueOf((char)keyCode));
                } else {
                    this.commitPunctuation("", keyCode, false, InputState.STATE_IDLE);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * STATE_INPUT handler for the character buffer; Enter commits the raw character buffer rather
     * than the pinyin.
     */
    private boolean handleRawInput(int primaryCode, int handleMode, boolean fromHardware) {
        if(!CharClassifier.isComposingChar(primaryCode) && (39 != primaryCode || this.composer.isQuoteBeforeCursor()) && -5 != primaryCode) {
            if(primaryCode == 44 || primaryCode == 46) {
                if(!fromHardware) {
                    return true;
                }

                this.commitPunctuation(this.composer.getCandidate(0), primaryCode, true, InputState.STATE_IDLE);
                return true;
            } else if(primaryCode == 10) {
                this.commitText(this.composer.getHanziBuffer().toString());
                this.resetState(false);
                return true;
            } else if(primaryCode == 32) {
                // Space forwards the fixed code 713; handleCompositionKey inserts it only if
                // CharClassifier counts it as a composing character, and swallows it otherwise.
                this.handleCompositionKey(713);
                return true;
            } else {
                return false;
            }
        } else {
            return this.handleCompositionKey(primaryCode);
        }
    }

    /**
     * STATE_PREDICT handler for the character buffer; as in handleInputKey, the state moves to
     * STATE_INPUT before the insert so the search can run.
     */
    private boolean handlePredictKey(int primaryCode, int handleMode) {
        if(CharClassifier.isComposingChar(primaryCode)) {
            this.enterInputState(true);
            this.composer.insertHanziChar((char)primaryCode, true);
            this.commitCandidate(-1);
        } else if(primaryCode != 44 && primaryCode != 46) {
            if(primaryCode == -5) {
                this.sendDownUpKeyEvent(67);
                this.enterPredictState();
            } else if(primaryCode == 10) {
                this.sendKeyChar('\n');
                this.resetState(false);
            } else if(primaryCode == 32) {
                this.commitText(" ");
                this.resetState(false);
            }
        } else {
            this.commitPunctuation("", primaryCode, true, InputState.STATE_IDLE);
        }

        return true;
    }

    /**
     * Buffer editor for the character path, mirroring inputKey. The length cap is checked on the
     * pinyin buffer, since each character is converted into pinyin there. Delete removes the
     * character before the cursor and re-syncs the pinyin; composing characters, a non-doubled
     * apostrophe, and digits or space while composing are inserted.
     */
    private boolean handleCompositionKey(int keyCode) {
        if(this.composer.isTooLong() && -5 != keyCode) {
            return true;
        } else if(!CharClassifier.isComposingChar(keyCode) && (39 != keyCode || this.composer.isQuoteBeforeCursor()) && ((48 > keyCode || 57 < keyCode) && 32 != keyCode || InputState.STATE_COMPOSING != this.state)) {
            if(-5 == keyCode) {
                this.composer.deleteLastHanzi();
                this.commitCandidate(-1);
            }

            return true;
        } else {
            this.composer.insertHanziChar((char)keyCode, false);
            this.commitCandidate(-1);
            return true;
        }
    }

    private void onKeyDone(int keyCode) {
    }

    /**
     * Counts only 'A' to 'Z' and 'a' to 'z' as letters, so the six symbols between them (codes 91
     * to 96) take the non-input path even though the handlers' range of 65 to 122 would insert
     * them.
     */
    protected boolean isInputKey(int keyCode) {
        return keyCode >= 65 && keyCode <= 90 || keyCode >= 97 && keyCode <= 122 || -5 == keyCode || 32 == keyCode || 10 == keyCode;
    }

    /**
     * Stores the bound decoder in the composer and pushes the decoder mode as soon as the
     * connection arrives; until then, each composer call that needs the service returns early or
     * does nothing.
     */
    public class DecoderServiceConnection implements ServiceConnection {
        public DecoderServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            composer.decoderService = IPinyinDecoderService.Stub.asInterface(service);
            composer.syncDecoderMode();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Mirrors the decoder's search state: the typed pinyin, a parallel character buffer that is
     * converted to pinyin, the edit cursor, segment boundaries, the fixed prefix and the candidate
     * list. Edits go through the buffer methods; queryDecoder then asks the service, and
     * applyDecoderResult copies the service's state back into these fields.
     */
    public class PinyinComposer {
        /**
         * Filled from getSplitStarts. Segment i, counted from 0, spans pinyin offsets
         * splitPositions[i + 1] to splitPositions[i + 2], and entry 0 is not read by this class.
         * With n segments the array has n + 2 entries, which is how fullyDecoded is judged.
         */
        private int[] splitPositions;
        /**
         * convertToPinyin writes into hanziSplitsOut, which is copied to hanziSplits only when an
         * insert or delete is accepted, so a rejected insert leaves hanziSplits intact.
         */
        private int[] hanziSplits = new int[38];
        private int[] hanziSplitsOut = new int[38];
        /**
         * Handed by reference to the word view and the more-suggestions panel. It may hold fewer
         * entries than candidateCount, since each batch loads at most 48 and skips empty strings.
         */
        public List<String> candidates = new Vector<>();
        public int candidateCount;
        /**
         * -1 means the next queryDecoder(-1) runs a plain search; 0 or more is a pending deletion
         * set by adjustCursorForSegment, which queryDecoder consumes and resets to -1.
         */
        public int selectedIndex = -1;
        private StringBuffer pinyinBuilder = new StringBuffer();
        private StringBuffer hanziBuilder = new StringBuffer();
        /**
         * Taken from the decoder's getPinyinStringLength(true); applyDecoderResult uses it to trim
         * composedLength and to space the display text.
         */
        private int pinyinCursor = 0;
        private int hanziCursorPos;
        /**
         * Edit cursor into pinyinBuilder, kept between 0 and the buffer length by moveCursor and
         * applyDecoderResult.
         */
        private int cursorPos;
        private int composedLength;
        private String composedText;
        /**
         * Decoder choice 0; its first selectedSegments characters are the fixed characters already
         * chosen.
         */
        private String selectedPrefix;
        private int selectedSegments;
        public boolean segmentMatched;
        /**
         * Reused between searches; its 28 bytes hold up to 27 letters plus the terminating zero
         * written after them.
         */
        private byte[] pinyinBuffer;
        private String displayText;
        private int displayTextLength;
        private boolean fullyDecoded;
        private IPinyinDecoderService decoderService;
        private CompletionInfo[] completions;

        public PinyinComposer() {
        }

        /**
         * Sends one learning record to the decoder inside a beginSync/finishSync pair, then
         * commits, refreshes and flushes. Remote failures are ignored, so the learning step may
         * silently not happen.
         */
        public void feedPinyin(String pinyin) {
            if(this.decoderService != null) {
                try {
                    this.decoderService.beginSync();
                    this.decoderService.putLemmas(pinyin);
                    this.decoderService.commitLemmas();
                    this.decoderService.refreshLemmas();
                    this.decoderService.flushCache();
                    this.decoderService.finishSync();
                } catch (RemoteException e) {
                }
            }

        }

        public void syncDecoderMode() {
            if(this.decoderService != null) {
                try {
                    this.decoderService.setDecoderMode(PinyinInputController.this.getDecoderMode());
                } catch (RemoteException e) {
                    ErrorLogger.logException("ZhKeyboard", "RemoteException", e, false);
                }
            }
        }

        /**
         * Clears the pinyin side and the candidates. The character buffer is cleared, which also
         * resets the decoder search, only in the exact zh_TW locale, and the search alone is reset
         * only in zh_HK; in other locales the decoder keeps its search.
         */
        public void resetAll() {
            this.pinyinBuilder.delete(0, this.pinyinBuilder.length());
            this.pinyinCursor = 0;
            this.cursorPos = 0;
            this.selectedPrefix = "";
            this.selectedSegments = 0;
            this.fullyDecoded = false;
            this.composedText = "";
            this.displayText = "";
            this.composedLength = 0;
            this.displayTextLength = 0;
            if(KeyboardUiHelper.isCurrentLocaleExactly("zh_TW")) {
                this.clearHanziBuffer();
            }

            if(KeyboardUiHelper.isCurrentLocaleExactly("zh_HK")) {
                this.flushDecoder();
            }

            this.clearCandidates();
        }

        public boolean isCandidateEmpty() {
            return this.candidates.size() == 0;
        }

        public boolean isTooLong() {
            // 27 characters is the cap: inputKey and handleCompositionKey refuse further
            // insertions at this length, and insertHanzi refuses conversions that reach it.
            return this.pinyinBuilder.length() >= 27;
        }

        /**
         * Inserts at the cursor rather than at the end, so edits after moveCursor land inside the
         * word. With asHanzi true, the buffer and the decoder search are cleared first, which
         * starts a new word.
         */
        public void insertPinyinChar(char key, boolean asHanzi) {
            if(asHanzi) {
                this.clearPinyinBuffer();
                this.resetDecoderSession();
            }

            this.pinyinBuilder.insert(this.cursorPos, key);
            ++this.cursorPos;
        }

        /**
         * With asPinyin true, both buffers are cleared first; insertHanzi then converts the result
         * and syncs the pinyin.
         */
        public void insertHanziChar(char key, boolean asPinyin) {
            if(asPinyin) {
                this.clearPinyinBuffer();
                this.clearHanziBuffer();
            }

            this.insertHanzi(key);
        }

        private void clearPinyinBuffer() {
            this.pinyinBuilder.delete(0, this.pinyinBuilder.length());
            this.pinyinCursor = 0;
            this.cursorPos = 0;
        }

        private void resetDecoderSession() {
            try {
                if(this.decoderService != null) {
                    this.decoderService.resetSearch();
                }
            } catch (RemoteException e) {
            }

        }

        /**
         * Clears the character buffer, its cursor and the stored split data, and resets the
         * decoder search.
         */
        private void clearHanziBuffer() {
            this.hanziBuilder.delete(0, this.hanziBuilder.length());
            this.hanziCursorPos = 0;
            Arrays.fill(this.hanziSplits, 0);
            this.resetDecoderSession();
        }

        private void flushDecoder() {
            this.resetDecoderSession();
        }

        /**
         * Inserts at the character cursor, converts the whole buffer to pinyin and keeps the
         * change only if it passes the limits; the pinyin buffer is then brought up to date with
         * the new conversion through applyDiff.
         */
        private void insertHanzi(char key) {
            // A modifier character is ignored at the start or right after another modifier.
            if(CharClassifier.isModifierChar(key)) {
                if(this.hanziCursorPos == 0 || CharClassifier.isModifierChar(this.hanziBuilder.charAt(this.hanziCursorPos - 1))) {
                    return;
                }
            }

            this.hanziBuilder.insert(this.hanziCursorPos, key);
            String hanziText = CharClassifier.convertToPinyin(this.hanziBuilder.toString(), this.hanziSplitsOut);
            // Rejection applies only once a decoder result has set splitPositions: when the
            // conversion's first split value exceeds 9 or its pinyin reaches 27 characters, the
            // inserted character is removed again and nothing else changes.
            if(null != this.splitPositions && (this.hanziSplitsOut[0] > 9 || hanziText.length() >= 27)) {
                this.hanziBuilder.deleteCharAt(this.hanziCursorPos);
            } else {
                this.applyDiff(this.pinyinBuilder.toString(), hanziText);
                // On acceptance, the new split data replaces the old and the character cursor
                // moves past the insert.
                System.arraycopy(this.hanziSplitsOut, 0, this.hanziSplits, 0, this.hanziSplitsOut.length);
                ++this.hanziCursorPos;
            }
        }

        /**
         * Inserts suffix at the pinyin cursor one character at a time; with skipFirstChar true,
         * the first character goes through insertPinyinChar's clearing path, so the buffer and the
         * decoder search restart before the rest follows.
         */
        private void appendPinyin(String suffix, boolean skipFirstChar) {
            int start = 0;
            if(skipFirstChar) {
                this.insertPinyinChar(suffix.charAt(0), true);
                start = 1;
            }

            for(int i = start; i < suffix.length(); ++i) {
                this.insertPinyinChar(suffix.charAt(i), false);
            }

        }

        // Brings the pinyin buffer from oldText to newText: deletes back to the first difference, then appends the rest.
        private void applyDiff(String oldText, String newText) {
            // Example: if firstDifference returns 3 for old nih and new nihao, nothing is deleted,
            // a search runs and ao is appended. If it returns 2 and old has 5 characters, three
            // deletion rounds run before anything is appended.
            int diffPos = CodePoints.firstDifference(oldText, newText);
            if(diffPos >= 0) {
                if(diffPos < oldText.length()) {
                    this.advanceSegments(oldText.length() - diffPos);
                }

                if(diffPos < newText.length()) {
                    // The search runs before the append, so the last deletion mark left by
                    // advanceSegments is applied first.
                    this.queryDecoder(-1);
                    String suffix = newText.substring(diffPos);
                    // A suffix that starts at character position 0 restarts the pinyin buffer,
                    // since nothing before it survives.
                    this.appendPinyin(suffix, this.hanziCursorPos == 0);
                }

            }
        }

        /**
         * Marks the unit before the cursor for deletion without removing it. A fixed segment that
         * the cursor lies inside, or at the end of, is marked whole and the cursor moves to its
         * start; otherwise the letter before the cursor is marked and the cursor steps back one.
         * queryDecoder later passes the mark to deleteSearch. Example: fixed segment 0 spans 0 to
         * 2 and the cursor is at 2, which gives selectedIndex 0 and cursor 0.
         */
        public void adjustCursorForSegment() {
            if(this.cursorPos > 0) {
                for(int i = 0; i < this.selectedSegments; ++i) {
                    if(this.splitPositions[i + 2] >= this.cursorPos && this.splitPositions[i + 1] < this.cursorPos) {
                        this.selectedIndex = i;
                        this.cursorPos = this.splitPositions[i + 1];
                        this.segmentMatched = true;
                        break;
                    }
                }

                // Relies on selectedIndex being -1 on entry, which queryDecoder restores after
                // each deletion.
                if(this.selectedIndex < 0) {
                    this.selectedIndex = this.cursorPos - 1;
                    --this.cursorPos;
                    this.segmentMatched = false;
                }

            }
        }

        /**
         * Removes the character before the character cursor, converts the rest to pinyin and syncs
         * the pinyin buffer; at cursor 0 it does nothing.
         */
        public void deleteLastHanzi() {
            if(this.hanziCursorPos > 0) {
                this.hanziBuilder.deleteCharAt(this.hanziCursorPos - 1);
                --this.hanziCursorPos;
                String hanziText = CharClassifier.convertToPinyin(this.hanziBuilder.toString(), this.hanziSplitsOut);
                this.applyDiff(this.pinyinBuilder.toString(), hanziText);
                System.arraycopy(this.hanziSplitsOut, 0, this.hanziSplits, 0, this.hanziSplitsOut.length);
            }

        }

        /**
         * Marks the given number of deletions one at a time and applies each mark except the last
         * with a search; the last is left for the caller's next queryDecoder. Example: 3 rounds
         * give mark, search, mark, search, mark.
         */
        private void advanceSegments(int rounds) {
            for(int i = 0; i < rounds; ++i) {
                this.adjustCursorForSegment();
                if(i != rounds - 1) {
                    this.queryDecoder(-1);
                }
            }

        }

        /**
         * Besides returning the length, it switches the strip back to its entry view when the
         * buffer is empty and the word view is visible; queryDecoder calls it several times, so
         * that switch can also happen there.
         */
        public int getPinyinLength() {
            if(this.pinyinBuilder.length() == 0 && PinyinInputController.this.getFunctionWordView() != null && PinyinInputController.this.getFunctionWordView().getVisibility() == View.VISIBLE) {
                PinyinInputController.this.getFunctionStrip().showEntryView();
            }

            return this.pinyinBuilder.length();
        }

        public char getPinyinCharAt(int index) {
            return this.pinyinBuilder.charAt(index);
        }

        public StringBuffer getPinyinBuffer() {
            return this.pinyinBuilder;
        }

        public StringBuffer getHanziBuffer() {
            return this.hanziBuilder;
        }

        public int getPinyinCursor() {
            return this.pinyinCursor;
        }

        public String getComposedText() {
            return this.composedText;
        }

        /**
         * The committed part is the first composedLength characters; applyDecoderResult keeps that
         * length within composedText.
         */
        public String getCommittedText() {
            assert this.composedLength <= this.composedText.length();

            return this.composedText.substring(0, this.composedLength);
        }

        public String getDisplayText() {
            return this.displayText;
        }

        public int getDisplayTextLength() {
            return this.displayTextLength;
        }

        /**
         * Puts the fixed characters in front of the candidate at index; any exception, such as an
         * index past the list or a missing prefix, yields the empty string. Example: prefix AB
         * with one fixed segment and candidate C gives AC.
         */
        public String getCandidate(int index) {
            try {
                return this.selectedPrefix.substring(0, this.selectedSegments) + (String)this.candidates.get(index);
            } catch (Exception e) {
                return "";
            }
        }

        public void clearCandidates() {
            this.candidates.clear();
            this.candidateCount = 0;
        }

        /**
         * True when composedText consists only of fixed characters, so no pinyin remains.
         */
        public boolean isComplete() {
            return this.composedText.length() == this.selectedSegments;
        }

        public boolean isFullyDecoded() {
            return this.fullyDecoded;
        }

        /**
         * Asks the service for a search (-1) or a choice (0 or more) and copies the result back.
         * It returns early when there is no service or the service is not ready; an exception from
         * isReady is ignored and the query goes on. In STATE_PREDICT it does nothing.
         */
        private void queryDecoder(int index) {
            if(this.decoderService == null) {
                return;
            }
            try {
                if(!this.decoderService.isReady()) {
                    return;
                }
            } catch (Exception e) {
            }

            if(PinyinInputController.this.state != InputState.STATE_PREDICT) {
                // Candidates are cleared before the query, so a failed remote call leaves an empty
                // list and a count of 0.
                this.clearCandidates();
                int decodedCount = 0;
                try {
                    if(index < 0) {
                        // With an empty buffer the count stays 0 and no search is sent.
                        if(this.getPinyinLength() != 0) {
                            if(this.pinyinBuffer == null) {
                                this.pinyinBuffer = new byte[28];
                            }

                            for(int i = 0; i < this.getPinyinLength(); ++i) {
                                // Characters are narrowed to bytes, which keeps ASCII letters and
                                // separators unchanged; the zero written after them marks the end.
                                this.pinyinBuffer[i] = (byte)this.getPinyinCharAt(i);
                            }

                            this.pinyinBuffer[this.getPinyinLength()] = 0;
                            if(this.selectedIndex < 0) {
                                decodedCount = this.decoderService.search(this.pinyinBuffer, this.getPinyinLength());
                            } else {
                                // A pending deletion goes through deleteSearch, which keeps fixed
                                // choices only while composing; the mark is then cleared.
                                boolean clearFixed = InputState.STATE_COMPOSING != PinyinInputController.this.state;
                                decodedCount = this.decoderService.deleteSearch(this.selectedIndex, this.segmentMatched, clearFixed);
                                this.selectedIndex = -1;
                            }
                        }
                    } else {
                        decodedCount = this.decoderService.choose(index);
                    }
                } catch (RemoteException e) {
                }

                this.applyDecoderResult(decodedCount);
            }
        }

        /**
         * A negative count is taken as 0, and nothing else is updated or loaded. Otherwise the
         * split positions, pinyin, pinyin cursor, fixed prefix and fixed length are read from the
         * service, and the composed and display texts are rebuilt from them.
         */
        private void applyDecoderResult(int candidateCount) {
            this.candidateCount = candidateCount;
            if(this.candidateCount < 0) {
                this.candidateCount = 0;
            } else {
                try {
                    this.splitPositions = this.decoderService.getSplitStarts();
                    String pinyin = this.decoderService.getPinyinString(false);
                    this.pinyinCursor = this.decoderService.getPinyinStringLength(true);

                    assert this.pinyinCursor <= pinyin.length();

                    this.selectedPrefix = this.decoderService.getChoice(0);
                    this.selectedSegments = this.decoderService.getFixedLength();
                    this.pinyinBuilder.replace(0, this.pinyinBuilder.length(), pinyin);
                    // The decoder may return pinyin shorter than what was typed, so the edit
                    // cursor is pulled back inside it.
                    if(this.cursorPos > this.pinyinBuilder.length()) {
                        this.cursorPos = this.pinyinBuilder.length();
                    }

                    // Fixed characters followed by the pinyin not yet fixed. Example: pinyin nihao
                    // with segments 0 to 2 and 2 to 5, one fixed segment and prefix X gives X plus
                    // hao, that is Xhao.
                    this.composedText = this.selectedPrefix.substring(0, this.selectedSegments) + this.pinyinBuilder.substring(this.splitPositions[this.selectedSegments + 1]);
                    this.composedLength = this.composedText.length();
                    // Characters after the pinyin cursor are not committed. Continuing the example
                    // with pinyin cursor 3: 4 minus (5 minus 3) gives composedLength 2, so
                    // getCommittedText returns Xh.
                    if(this.pinyinCursor > 0) {
                        this.composedLength -= this.pinyinBuilder.length() - this.pinyinCursor;
                    }

                    if(this.pinyinCursor == 0) {
                        this.displayText = this.composedText;
                        this.displayTextLength = this.composedText.length();
                    } else {
                        // With a pinyin cursor, the display shows the fixed characters, then each
                        // unfixed segment, followed by a space when it ends before the cursor, and
                        // then any pinyin past the cursor; displayTextLength does not count that
                        // tail.
                        this.displayText = this.selectedPrefix.substring(0, this.selectedSegments);

                        for(int segCount = this.selectedSegments + 1; segCount < this.splitPositions.length - 1; ++segCount) {
                            this.displayText += this.pinyinBuilder.substring(this.splitPositions[segCount], this.splitPositions[segCount + 1]);
                            if(this.splitPositions[segCount + 1] < this.pinyinCursor) {
                                this.displayText += " ";
                            }
                        }

                        this.displayTextLength = this.displayText.length();
                        if(this.pinyinCursor < this.pinyinBuilder.length()) {
                            this.displayText += this.pinyinBuilder.substring(this.pinyinCursor);
                        }
                    }

                    // In the exact zh_TW locale, the display instead shows the fixed characters
                    // followed by the character buffer from the split that matches the first
                    // unfixed segment.
                    if(KeyboardUiHelper.isCurrentLocaleExactly("zh_TW")) {
                        this.displayText = this.selectedPrefix.substring(0, this.selectedSegments) + this.hanziBuilder.substring(this.hanziSplits[this.selectedSegments + 1]);
                        this.displayTextLength = this.displayText.length();
                    }

                    // Fully decoded means every segment is fixed, that is, the split array is two
                    // entries longer than the fixed count.
                    this.fullyDecoded = this.splitPositions.length == this.selectedSegments + 2;
                } catch (RemoteException e) {
                    Log.e("ZhKeyboard", "PinyinDecoderService died", e);
                } catch (Exception e) {
                    this.candidateCount = 0;
                    this.composedText = "";
                }

                // Candidates are loaded only while some segment remains unfixed.
                if(!this.fullyDecoded) {
                    this.loadCandidates(0);
                }

            }
        }

        /**
         * Applies a prediction choice without the decoder: the list collapses to the chosen text,
         * which becomes the whole fixed prefix and the composed text, and no pinyin is left.
         * Because the composed length then equals the fixed count, isComplete is true and
         * commitCandidate takes its commit branch.
         */
        private void selectCandidateLocally(int candidateIndex) {
            if(PinyinInputController.this.state == InputState.STATE_PREDICT && candidateIndex >= 0 && candidateIndex < this.candidateCount) {
                String cand = (String)this.candidates.get(candidateIndex);
                if(cand == null) {
                    return;
                }

                this.clearCandidates();
                this.candidates.add(cand);
                this.candidateCount = 1;
                this.pinyinBuilder.replace(0, this.pinyinBuilder.length(), "");
                this.cursorPos = 0;
                this.selectedPrefix = cand;
                this.selectedSegments = cand.length();
                this.composedText = this.selectedPrefix;
                this.composedLength = this.selectedSegments;
                this.fullyDecoded = true;
            }

        }

        /**
         * Loads the next batch of at most 48, starting at the number already loaded. Example: a
         * count of 100 with nothing loaded asks for 48 from offset 0, and the next call asks for
         * 48 from offset 48. The source depends on state: choices in input, idle and composing,
         * falling back to predictions when the choice list is empty or starts blank; predictions
         * in STATE_PREDICT; the app's completions in app-completion state. Empty strings are
         * skipped.
         */
        private void fetchCandidates() {
            if(this.decoderService != null) {
                int offset = this.candidates.size();
                int loadCount = this.candidateCount - offset;
                final int MAX_CANDIDATES = 48;
                if(loadCount > MAX_CANDIDATES) {
                    loadCount = MAX_CANDIDATES;
                }

                try {
                    List<String> candidateList = null;
                    if(InputState.STATE_INPUT == PinyinInputController.this.state || InputState.STATE_IDLE == PinyinInputController.this.state || InputState.STATE_COMPOSING == PinyinInputController.this.state) {
                        candidateList = this.decoderService.getChoiceList(offset, loadCount, this.selectedSegments);
                        if(candidateList == null || candidateList.size() == 0 || TextUtils.isEmpty(candidateList.get(0))) {
                            candidateList = this.decoderService.getPredictList(offset, loadCount);
                        }
                    } else if(InputState.STATE_PREDICT == PinyinInputController.this.state) {
                        candidateList = this.decoderService.getPredictList(offset, loadCount);
                    } else if(InputState.STATE_APP_COMPLETION == PinyinInputController.this.state) {
                        List<String> completion = new ArrayList<>();
                        if(this.completions != null) {
                            for(int i = offset; i < loadCount; ++i) {
                                CompletionInfo ci = this.completions[i];
                                if(ci != null) {
                                    CharSequence s = ci.getText();
                                    if(s != null) {
                                        completion.add(s.toString());
                                    }
                                }
                            }
                        }

                        candidateList = completion;
                    }

                    if(candidateList != null) {
                        for(String candidate : candidateList) {
                            if(!TextUtils.isEmpty(candidate)) {
                                this.candidates.add(candidate);
                            }
                        }
                    }
                } catch (RemoteException e) {
                    Log.e("ZhKeyboard", "PinyinDecoderService died", e);
                }

            }
        }

        /**
         * Loads the next batch through fetchCandidates, which takes its start from the current
         * list size; always returns true.
         */
        public boolean loadCandidates(int offset) {
            this.fetchCandidates();
            return true;
        }

        /**
         * Replaces the candidates with next-word predictions for the given text, taking the count
         * from the service first; a remote failure on the count leaves the list cleared. Callers
         * set STATE_PREDICT beforehand so that fetchCandidates reads the prediction list.
         */
        public void setTextBeforeCursor(CharSequence beforeCursor) {
            if(beforeCursor != null && this.decoderService != null) {
                this.clearCandidates();
                String tmp = beforeCursor.toString();

                try {
                    this.candidateCount = this.decoderService.getPredictCount(tmp);
                } catch (RemoteException e) {
                    return;
                }

                this.loadCandidates(0);
                this.fullyDecoded = false;
            }

        }

        /**
         * True when the character just before the cursor is an apostrophe (39); a cursor at 0 or
         * past the end gives false.
         */
        public boolean isQuoteBeforeCursor() {
            int pinyinLength = this.pinyinBuilder.length();
            return this.cursorPos > pinyinLength?false:this.cursorPos > 0 && this.pinyinBuilder.charAt(this.cursorPos - 1) == 39;
        }

        /**
         * Maps the pinyin cursor to the display, where each fixed segment shows as one character:
         * for each fixed segment that ends at or before the cursor, it subtracts the segment
         * length and adds one. Example: fixed segment 0 spans 0 to 2 and the cursor is at 5,
         * giving 5 - 2 + 1 = 4.
         */
        public int getPinyinCursorPosition() {
            int result = this.cursorPos;

            for(int segCount = 0; segCount < this.selectedSegments; ++segCount) {
                if(this.cursorPos >= this.splitPositions[segCount + 2]) {
                    result = result - (this.splitPositions[segCount + 2] - this.splitPositions[segCount + 1]) + 1;
                }
            }

            return result;
        }

        /**
         * Adds one for each unfixed segment boundary before the cursor, matching the spaces the
         * display places between segments.
         */
        public int getHanziCursorPosition() {
            int result = this.getPinyinCursorPosition();

            for(int segCount = this.selectedSegments + 2; segCount < this.splitPositions.length - 1 && this.cursorPos > this.splitPositions[segCount]; ++segCount) {
                ++result;
            }

            return result;
        }

        /**
         * true puts the cursor at 0, and false at the end of the pinyin.
         */
        public void setCursorAtStart(boolean gestureMove) {
            if(gestureMove) {
                this.cursorPos = 0;
            } else {
                this.cursorPos = this.pinyinBuilder.length();
            }

        }

        // Moves the cursor by one step; on a segment boundary it jumps over the whole segment.
        public void moveCursor(int offset) {
            // Offsets outside -1 to 1 are ignored. Example: with two fixed segments, segment 1
            // spanning 2 to 5, and the cursor at 2, moving right jumps 3 to position 5; from 5,
            // moving left jumps back to 2. Moves inside unfixed pinyin go one letter at a time,
            // and the result is clamped to the buffer.
            if(offset <= 1 && offset >= -1) {
                if(offset != 0) {
                    for(int i = 0; i <= this.selectedSegments; ++i) {
                        if(this.cursorPos == this.splitPositions[i + 1]) {
                            if(offset < 0) {
                                if(i > 0) {
                                    offset = this.splitPositions[i] - this.splitPositions[i + 1];
                                }
                            } else if(i < this.selectedSegments) {
                                offset = this.splitPositions[i + 2] - this.splitPositions[i + 1];
                            }
                            break;
                        }
                    }
                }

                this.cursorPos += offset;
                if(this.cursorPos < 0) {
                    this.cursorPos = 0;
                } else if(this.cursorPos > this.pinyinBuilder.length()) {
                    this.cursorPos = this.pinyinBuilder.length();
                }

            }
        }

        public int getSegmentCount() {
            return this.selectedSegments;
        }
    }

    /**
     * Sizes the popups on the calling thread, then posts itself, so placement runs as a separate
     * message on the handler's looper.
     */
    private class PopupPositioner extends Handler implements Runnable {
        private int[] location = new int[2];

        PopupPositioner() {
        }

        void scheduleUpdate() {
            // The floating popup takes the container's measured size.
            PinyinInputController.this.floatingContainer.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            PinyinInputController.this.floatingPopup.setWidth(PinyinInputController.this.floatingContainer.getMeasuredWidth());
            PinyinInputController.this.floatingPopup.setHeight(PinyinInputController.this.floatingContainer.getMeasuredHeight());
            // The input board's size is read once per popup rebuild; showExplainPopup clears the
            // flag.
            if(!PinyinInputController.this.sizeMeasured) {
                Panel board = KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
                PinyinInputController.this.inputWidth = board.view.getWidth();
                PinyinInputController.this.inputHeight = board.view.getHeight();
                PinyinInputController.this.sizeMeasured = true;
            }

            // The explain popup is fixed at three fifths of the input board in each direction; for
            // example, a 1080 by 600 board gives 648 by 360.
            int width = PinyinInputController.this.inputWidth * 3 / 5;
            int height = PinyinInputController.this.inputHeight * 3 / 5;
            PinyinInputController.this.explainContainer.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            PinyinInputController.this.explainPopup.setWidth(width);
            PinyinInputController.this.explainPopup.setHeight(height);
            // Each call queues one run, so several calls can queue several; dismissAll removes
            // them all.
            this.post(this);
        }

        /**
         * Dismisses whichever popups are showing and cancels queued runs, so no queued run shows
         * them again afterwards.
         */
        void dismissAll() {
            if(PinyinInputController.this.floatingPopup.isShowing()) {
                PinyinInputController.this.floatingPopup.dismiss();
            }

            if(PinyinInputController.this.explainPopup.isShowing()) {
                PinyinInputController.this.explainPopup.dismiss();
            }

            this.removeCallbacks(this);
        }

        /**
         * Places both popups just above the strip, at a y of the strip's top within its window
         * minus the popup height. Gravity 51 is TOP|LEFT for the explain popup and 53 is TOP|RIGHT
         * for the floating one. A floating popup already on screen is moved with update instead of
         * being shown again.
         */
        @Override
        public void run() {
            FunctionStripView strip = PinyinInputController.this.getFunctionStrip();
            if(strip == null) {
                return;
            }

            strip.getLocationInWindow(this.location);
            if(!PinyinInputController.this.floatingPopup.isShowing()) {
                // A strip not yet attached to a window has no token to anchor a popup, so nothing
                // is shown; the next scheduleUpdate tries again.
                if(strip.getWindowToken() == null) {
                    return;
                }

                // The explain popup is shown or moved only while explanations are on.
                if(PinyinInputController.this.explainVisible) {
                    PinyinInputController.this.explainPopup.showAtLocation(strip, 51, this.location[0], this.location[1] - PinyinInputController.this.explainPopup.getHeight());
                }
                PinyinInputController.this.floatingPopup.showAtLocation(strip, 53, this.location[0], this.location[1] - PinyinInputController.this.floatingPopup.getHeight());
            } else {
                PinyinInputController.this.floatingPopup.update(this.location[0], this.location[1] - PinyinInputController.this.floatingPopup.getHeight(), PinyinInputController.this.floatingPopup.getWidth(), PinyinInputController.this.floatingPopup.getHeight());
                if(PinyinInputController.this.explainVisible) {
                    PinyinInputController.this.explainPopup.update(this.location[0], this.location[1] - PinyinInputController.this.explainPopup.getHeight(), PinyinInputController.this.explainPopup.getWidth(), PinyinInputController.this.explainPopup.getHeight());
                }
            }
        }
    }
}
