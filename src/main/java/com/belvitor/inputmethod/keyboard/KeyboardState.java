package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.belvitor.inputmethod.keyboard.internal.GestureInfo;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawContext;
import com.belvitor.inputmethod.keyboard.internal.KeySpec;
import com.belvitor.inputmethod.keyboard.internal.KeyboardParams;
import com.belvitor.keyboardtheme.theme.InnerAttrValueLoader;
import com.belvitor.subtype.DictionaryInfo;
import com.mm.vict.inputmethod.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The keyboards of one editor and language: alphabet (plain, shifted, shift locked), symbols,
 * more symbols and the number pad, each made from its res/xml layout the first time it is asked
 * for.
 *
 * <p>Layout files hold a Keyboard element with Row elements, each holding Key and Spacer elements.
 * Sizes are percentages: key widths of the keyboard width ("fill" takes the rest of the row),
 * gaps and paddings of the width or height. Rows share the keyboard height evenly. Key attributes:
 * label, code (default: the label's code point), output (text typed instead of a code), hint,
 * hintIf (a condition for the hint), icon (a name of InnerAttrValueLoader.keyAttrPairs, used in
 * place of the label when the theme has it), moreKeys (comma separated specs, see KeySpec),
 * moreKeysColumns, width, type (functional, action, sticky), popupHint, repeat. Rows and keys may
 * carry if="option" or if="!option", with the options numberRow, emoji and languageSwitch.
 */
public class KeyboardState {
    private static final int CODE_SHIFT = -1;
    private static final int CODE_ENTER = 10;

    /** Bumped by reset and reload; keyboards of an older generation are made again. */
    private static int generation;

    private final Context context;
    private final EditorInfo editorInfo;
    private final DictionaryInfo subtype;
    private final Locale locale;
    private final String layoutName;
    private final int width;
    private final int height;
    private final int mode;
    private final Map<String, Boolean> options = new HashMap<>();
    private final SparseArray<Keyboard> keyboards = new SparseArray<>();
    private int builtGeneration;
    /** Generation of the keyboards held in the cache. */
    private int cachedGeneration;

    private KeyboardState(KeyboardBuilder builder) {
        context = builder.context;
        editorInfo = builder.editorInfo;
        subtype = builder.subtype;
        locale = subtype != null ? LocaleUtils.toLocale(subtype.getLocale()) : Locale.US;
        layoutName = subtype != null && !TextUtils.isEmpty(subtype.getLayoutName())
                ? subtype.getLayoutName() : "qwerty";
        width = builder.width;
        height = builder.height;
        mode = modeOf(editorInfo);
        options.put("emoji", builder.emojiKeyEnabled);
        options.put("languageSwitch", builder.languageSwitchKeyEnabled);
        options.put("numberRow", builder.numberRowEnabled);
        builtGeneration = generation;
    }

    public static class KeyboardBuilder {
        private final Context context;
        private final EditorInfo editorInfo;
        private DictionaryInfo subtype;
        private int width;
        private int height;
        private boolean emojiKeyEnabled;
        private boolean languageSwitchKeyEnabled;
        private boolean numberRowEnabled;

        public KeyboardBuilder(Context context, EditorInfo editorInfo) {
            this.context = context;
            this.editorInfo = editorInfo;
        }

        public void setKeyboardSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** The subtype whose language and layout the keyboards show. */
        public void setLayout(DictionaryInfo subtype) {
            setLanguage(subtype);
        }

        /** Switches to another subtype; null keeps the current one. */
        public void setLanguage(DictionaryInfo subtype) {
            if (subtype != null) {
                this.subtype = subtype;
            }
        }

        /**
         * @param voiceKeyEnabled a voice key is reached by long-pressing the space bar
         * @param splitLayoutEnabled the layouts have no split form
         */
        public void setOptions(boolean voiceKeyEnabled, boolean emojiKeyEnabled,
                boolean languageSwitchKeyEnabled, boolean splitLayoutEnabled,
                boolean numberRowEnabled) {
            this.emojiKeyEnabled = emojiKeyEnabled;
            this.languageSwitchKeyEnabled = languageSwitchKeyEnabled;
            this.numberRowEnabled = numberRowEnabled;
        }

        public KeyboardState build() {
            return new KeyboardState(this);
        }
    }

    /** Drops the made keyboards everywhere, after the settings changed. */
    public static void reload() {
        generation++;
    }

    /** Drops the made keyboards everywhere, after the keyboard size changed. */
    public static void reset() {
        generation++;
    }

    /** False once reset or reload made this state's keyboards stale. */
    public boolean isActive() {
        return builtGeneration == generation;
    }

    /**
     * @param state 0 alphabet, 1 alphabet shift locked, 2 symbols, 3 more symbols, 4 alphabet
     *              shifted
     */
    public Keyboard getState(int state) {
        switch (state) {
            case 1:
                return getKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED);
            case 2:
                return getKeyboard(KeyboardId.ELEMENT_SYMBOLS);
            case 3:
                return getKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED);
            case 4:
                return getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED);
            default:
                return getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        }
    }

    /**
     * @param flag 49 the number pad (phone pad in phone fields); other flags the alphabet
     */
    public Keyboard getStateWithFlag(int flag, boolean shifted) {
        if (flag == 49) {
            return getKeyboard(mode == KeyboardId.MODE_PHONE
                    ? KeyboardId.ELEMENT_PHONE : KeyboardId.ELEMENT_NUMBER);
        }
        return getKeyboard(shifted
                ? KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED : KeyboardId.ELEMENT_ALPHABET);
    }

    /**
     * A keyboard of the pressed key's more keys (or the key itself when it has none), in rows of
     * the key's more-keys column count. Its id carries keyMode as mode; mode 7 shows them
     * upper case.
     */
    public Keyboard getStateWithKey(int keyMode, Key key) {
        final KeyboardId id = new KeyboardId(subtype, locale, layoutName, width,
                KeyboardId.ELEMENT_KEY_CHOICES, keyMode);
        final KeySpec[] specs = key.getMoreKeys() != null && key.getMoreKeys().length > 0 ? key.getMoreKeys()
                : new KeySpec[] {new KeySpec(key.getLabel() != null ? key.getLabel() : "")};
        final ChoicesKeyboardBuilder builder = new ChoicesKeyboardBuilder(context, specs,
                Math.max(key.getColumns(), 1), keyMode == 7);
        builder.setup(id);
        return builder.create();
    }

    private Keyboard getKeyboard(int elementId) {
        if (cachedGeneration != generation) {
            keyboards.clear();
            cachedGeneration = generation;
        }
        Keyboard keyboard = keyboards.get(elementId);
        if (keyboard == null) {
            final KeyboardId id = new KeyboardId(subtype, locale, layoutName, width, elementId, mode);
            final LayoutKeyboardBuilder builder = new LayoutKeyboardBuilder(context, layoutOf(elementId, layoutName));
            builder.setup(id);
            keyboard = builder.create();
            keyboards.put(elementId, keyboard);
        }
        return keyboard;
    }

    /**
     * The letters come from the subtype's own layout, res/xml/kbd_LAYOUT (kbd_korean,
     * kbd_zhuyin, kbd_cangjie, kbd_handwriting); a layout without its file is typed on kbd_qwerty.
     */
    private int layoutOf(int elementId, String layout) {
        switch (elementId) {
            case KeyboardId.ELEMENT_SYMBOLS:
                return R.xml.kbd_symbols;
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                return R.xml.kbd_symbols_shift;
            case KeyboardId.ELEMENT_PHONE:
            case KeyboardId.ELEMENT_NUMBER:
                return R.xml.kbd_number;
            default:
                final int own = context.getResources().getIdentifier("kbd_" + layout, "xml",
                        context.getPackageName());
                return own != 0 ? own : R.xml.kbd_qwerty;
        }
    }

    private static int modeOf(EditorInfo editorInfo) {
        final int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_PHONE:
                return KeyboardId.MODE_PHONE;
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                return KeyboardId.MODE_NUMBER;
            case InputType.TYPE_CLASS_TEXT:
                final int variation = inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    return KeyboardId.MODE_URL;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    return KeyboardId.MODE_EMAIL;
                }
                return KeyboardId.MODE_TEXT;
            default:
                return KeyboardId.MODE_TEXT;
        }
    }

    private static int iconIdOf(String name) {
        for (int i = 0; i * 2 < InnerAttrValueLoader.keyAttrPairs.length; i++) {
            if (InnerAttrValueLoader.getKeyName(i).equals(name)) {
                return i;
            }
        }
        return KeyDrawContext.ICON_UNDEFINED;
    }

    /** Attributes of one Key or Spacer element. */
    private static final class KeyElement {
        final boolean spacer;
        final Map<String, String> attrs = new HashMap<>();

        KeyElement(boolean spacer) {
            this.spacer = spacer;
        }

        String get(String name) {
            return attrs.get(name);
        }
    }

    /**
     * Makes the keyboard of one layout file for the element of its id.
     */
    private final class LayoutKeyboardBuilder extends com.belvitor.inputmethod.keyboard.internal.KeyboardBuilder<KeyboardParams> {
        private final int layoutResId;
        private final Map<String, String> keyboardAttrs = new HashMap<>();
        private final List<List<KeyElement>> rows = new ArrayList<>();

        LayoutKeyboardBuilder(Context context, int layoutResId) {
            super(context, new KeyboardParams());
            this.layoutResId = layoutResId;
        }

        void setup(KeyboardId id) {
            setup(width, id, 0);
        }

        @Override
        public Keyboard create() {
            read();
            layout();
            return new Keyboard(params);
        }

        private void read() {
            final XmlResourceParser parser = context.getResources().getXml(layoutResId);
            try {
                List<KeyElement> row = null;
                boolean skipRow = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                        event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        final String tag = parser.getName();
                        if ("Keyboard".equals(tag)) {
                            readAttributes(parser, keyboardAttrs);
                        } else if ("Row".equals(tag)) {
                            skipRow = !isEnabled(parser.getAttributeValue(null, "if"));
                            row = new ArrayList<>();
                        } else if (("Key".equals(tag) || "Spacer".equals(tag)) && row != null
                                && isEnabled(parser.getAttributeValue(null, "if"))) {
                            final KeyElement element = new KeyElement("Spacer".equals(tag));
                            readAttributes(parser, element.attrs);
                            row.add(element);
                        }
                    } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())) {
                        if (!skipRow && row != null) {
                            rows.add(row);
                        }
                        row = null;
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalStateException("Cannot read keyboard layout "
                        + context.getResources().getResourceEntryName(layoutResId), e);
            } finally {
                parser.close();
            }
        }

        private void readAttributes(XmlResourceParser parser, Map<String, String> into) {
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                into.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
        }

        private boolean isEnabled(String condition) {
            if (TextUtils.isEmpty(condition)) {
                return true;
            }
            final boolean negated = condition.startsWith("!");
            final Boolean value = options.get(negated ? condition.substring(1) : condition);
            final boolean set = value != null && value;
            return negated != set;
        }

        private int percent(String value, int base, int defaultValue) {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Math.round(Float.parseFloat(value.replace("%", "")) * base / 100f);
        }

        /** Width of the elements from index on; "fill" ones count as 0. */
        private int widthOf(List<KeyElement> row, int from, int defaultKeyWidth) {
            int sum = 0;
            for (int i = from; i < row.size(); i++) {
                final String widthValue = row.get(i).get("width");
                if (!"fill".equals(widthValue)) {
                    sum += percent(widthValue, width, defaultKeyWidth);
                }
            }
            return sum;
        }

        private float ratio(String value) {
            return TextUtils.isEmpty(value) ? 0f : Float.parseFloat(value);
        }

        private void layout() {
            final KeyboardId id = params.id;
            final int elementId = id.elementId;
            final boolean shifted = elementId == KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED
                    || elementId == KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED
                    || elementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED;
            final int hGap = percent(keyboardAttrs.get("horizontalGap"), width, 0);
            final int vGap = percent(keyboardAttrs.get("verticalGap"), height, 0);
            final int defaultKeyWidth = percent(keyboardAttrs.get("keyWidth"), width, width / 10);
            params.paddingTop = percent(keyboardAttrs.get("paddingTop"), height, 0);
            params.paddingBottom = percent(keyboardAttrs.get("paddingBottom"), height, 0);
            params.paddingX = hGap;
            params.paddingY = vGap;
            params.touchDelay = vGap;
            params.keyWidth = defaultKeyWidth;
            params.maxSwipeDistance = defaultKeyWidth;
            params.columns = width;
            params.rows = height;
            params.height = height - params.paddingTop - params.paddingBottom;
            params.gestureInfo = new GestureInfo(ratio(keyboardAttrs.get("letterRatio")),
                    ratio(keyboardAttrs.get("labelRatio")));
            final int rowCount = Math.max(rows.size(), 1);
            params.rowHeight = params.height / rowCount;
            for (int r = 0; r < rows.size(); r++) {
                final int y = params.paddingTop + r * params.rowHeight;
                final List<Key> rowKeys = new ArrayList<>();
                int x = 0;
                final List<KeyElement> row = rows.get(r);
                for (int k = 0; k < row.size(); k++) {
                    final KeyElement element = row.get(k);
                    final String widthValue = element.get("width");
                    final int keyWidth = "fill".equals(widthValue)
                            ? width - x - widthOf(row, k + 1, defaultKeyWidth)
                            : percent(widthValue, width, defaultKeyWidth);
                    if (!element.spacer) {
                        final Key key = createKey(element, x, y, keyWidth, params.rowHeight,
                                hGap, vGap, shifted, elementId);
                        rowKeys.add(key);
                    }
                    x += keyWidth;
                }
                if (rowKeys.isEmpty()) {
                    continue;
                }
                // Keys on the borders take the touches between them and the keyboard edge.
                rowKeys.get(0).hitBox.left = 0;
                rowKeys.get(rowKeys.size() - 1).hitBox.right = width;
                for (Key key : rowKeys) {
                    if (r == 0) {
                        key.hitBox.top = 0;
                    }
                    if (r == rows.size() - 1) {
                        key.hitBox.bottom = height;
                    }
                    params.addKey(key);
                }
            }
        }

        private Key createKey(KeyElement element, int x, int y, int keyWidth, int rowHeight,
                int hGap, int vGap, boolean shifted, int elementId) {
            String label = element.get("label");
            String iconName = element.get("icon");
            final String codeValue = element.get("code");
            int code;
            if (!TextUtils.isEmpty(codeValue)) {
                code = Integer.parseInt(codeValue);
            } else if (!TextUtils.isEmpty(label) && label.codePointCount(0, label.length()) == 1) {
                code = label.codePointAt(0);
            } else {
                code = KeySpec.CODE_UNSPECIFIED;
            }
            String outputText = element.get("output");
            if (outputText != null) {
                code = KeySpec.CODE_OUTPUT_TEXT;
            }
            if (shifted && code > 0 && Character.isLetter(code)) {
                final String upper = label.toUpperCase(locale);
                if (upper.codePointCount(0, upper.length()) == 1) {
                    label = upper;
                    code = label.codePointAt(0);
                }
            }
            if (code == CODE_SHIFT) {
                if (elementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED) {
                    label = "\u21EA";
                    iconName = "shift_key_shifted_locked";
                } else if (shifted) {
                    label = "\u2B06";
                    iconName = "shift_key_shifted";
                }
            }
            if (code == CODE_ENTER && editorInfo != null) {
                final int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
                if (!TextUtils.isEmpty(editorInfo.actionLabel)) {
                    label = editorInfo.actionLabel.toString();
                    iconName = null;
                } else if (action == EditorInfo.IME_ACTION_SEARCH) {
                    iconName = "search_key";
                }
            }
            int iconId = TextUtils.isEmpty(iconName) ? KeyDrawContext.ICON_UNDEFINED : iconIdOf(iconName);
            if (iconId != KeyDrawContext.ICON_UNDEFINED) {
                // The label stands in for an icon the theme does not have.
                if (params.rowLayout.getIcon(iconId) != null) {
                    label = null;
                } else {
                    iconId = KeyDrawContext.ICON_UNDEFINED;
                }
            }
            String hint = element.get("hint");
            if (hint != null && !isEnabled(element.get("hintIf"))) {
                hint = null;
            }
            KeySpec[] moreKeys = KeySpec.parseList(element.get("moreKeys"));
            if (shifted && moreKeys != null) {
                moreKeys = upperCase(moreKeys);
            }
            final Key key = new Key(params, label, hint, iconId, code, outputText,
                    x, y, keyWidth, rowHeight, hGap, vGap, moreKeys);
            final String type = element.get("type");
            if ("functional".equals(type)) {
                key.backgroundType = Key.BACKGROUND_FUNCTIONAL;
            } else if ("action".equals(type)) {
                key.backgroundType = Key.BACKGROUND_ACTION;
            } else if ("sticky".equals(type)) {
                key.backgroundType = Key.BACKGROUND_STICKY;
                key.setActive(shifted);
            }
            if ("true".equals(element.get("popupHint"))) {
                key.flags |= Key.FLAG_POPUP_HINT;
            }
            if ("true".equals(element.get("repeat"))) {
                key.flags |= Key.FLAG_REPEATABLE;
            }
            if (label != null && label.codePointCount(0, label.length()) > 1) {
                key.flags |= Key.FLAG_AUTO_SCALE;
            }
            final String columns = element.get("moreKeysColumns");
            if (!TextUtils.isEmpty(columns)) {
                key.moreKeysColumns = Integer.parseInt(columns);
            }
            return key;
        }

        private KeySpec[] upperCase(KeySpec[] specs) {
            final KeySpec[] result = new KeySpec[specs.length];
            for (int i = 0; i < specs.length; i++) {
                final KeySpec spec = specs[i];
                result[i] = spec.outputText == null && spec.code > 0 && Character.isLetter(spec.code)
                        ? new KeySpec(spec.label.toUpperCase(locale)) : spec;
            }
            return result;
        }
    }

    /**
     * Lays the given specs out in rows of the given column count over the whole keyboard.
     */
    private final class ChoicesKeyboardBuilder extends com.belvitor.inputmethod.keyboard.internal.KeyboardBuilder<KeyboardParams> {
        private final KeySpec[] specs;
        private final int columnCount;
        private final boolean upperCase;

        ChoicesKeyboardBuilder(Context context, KeySpec[] specs, int columnCount, boolean upperCase) {
            super(context, new KeyboardParams());
            this.specs = specs;
            this.columnCount = Math.min(columnCount, specs.length);
            this.upperCase = upperCase;
        }

        void setup(KeyboardId id) {
            setup(width, id, 0);
        }

        @Override
        public Keyboard create() {
            final int rowCount = (specs.length + columnCount - 1) / columnCount;
            final int keyWidth = width / columnCount;
            params.keyWidth = keyWidth;
            params.maxSwipeDistance = keyWidth;
            params.columns = width;
            params.rows = height;
            params.height = height;
            params.rowHeight = height / rowCount;
            for (int i = 0; i < specs.length; i++) {
                KeySpec spec = specs[i];
                if (upperCase && spec.outputText == null && spec.code > 0 && Character.isLetter(spec.code)) {
                    spec = new KeySpec(spec.label.toUpperCase(locale));
                }
                final int x = (i % columnCount) * keyWidth;
                final int y = (i / columnCount) * params.rowHeight;
                params.addKey(new Key(params, spec.label, null, KeyDrawContext.ICON_UNDEFINED,
                        spec.code, spec.outputText, x, y, keyWidth, params.rowHeight, 0, 0, null));
            }
            return new Keyboard(params);
        }
    }
}
