/*
 * Loads emoji keys from string-array resources into categories, keeps a persisted list of recent
 * emojis, and answers prefix and sequence lookups over the loaded emojis. scheduleLoad posts
 * loadEmojiData on the handler made in init. loadEmojiData builds new lists, swaps them into the
 * fields, sets loaded, and then notifies listeners on the main thread. After a load, category 0
 * holds the recents, rebuilt by matching the stored recent keys against the freshly loaded keys.
 * Two indexes are built lazily from the loaded categories on first use: a character trie for
 * matchPrefix and a set of multi-character sequences, including skin-tone variants, for
 * containsSequence. createEmoji turns each resource string into an EmojiKey and picks its drawable
 * according to the emoji style setting.
 */
package com.belvitor.inputmethod.keyboard.panel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.inputmethod.latin.KeyCodeUtils;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ListUtils;
import com.android.inputmethod.latin.utils.CodePoints;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.emoji.EmojiUtils;
import com.belvitor.inputmethod.keyboard.internal.CodeUtils;
import com.belvitor.inputmethod.keyboard.internal.KeySpec;
import com.common.config.FeatureFlags;
import com.belvitor.accessibility.talkback.TalkBackManager;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.ErrorLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmojiPalette
        implements KeyboardComponent {
    /**
     * Indexed by the category id passed to addCategory and loadCategory; loadEmojiData only uses
     * ids 1, 2, 5, 9, 10, 11, 13 and 17.
     */
    private static final int[] CATEGORY_RES_IDS = {
            R.array.emoji_recents, R.array.emoji_faces, R.array.emoji_nature, 0, 0, R.array.emoji_places,
            R.array.emoji_objects, R.array.emoji_symbols, 0, R.array.emoji_eight_smiley_people, R.array.emoji_eight_animals_nature,
            R.array.emoji_eight_food_drink, R.array.emoji_eight_activity, R.array.emoji_eight_travel_places,
            R.array.emoji_eight_objects, R.array.emoji_eight_symbols, R.array.emoji_eight_flags,
            R.array.emoji_emoticons, R.array.emoji_font
    };
    private TalkBackManager emojiLookup;
    private LoadListener loadListener;
    /**
     * Read in createEmoji to decide whether a key gets the shortcut-icon flag.
     */
    private boolean lowMemory;
    /**
     * Used as a set: every value stored is 0 and only containsKey is asked.
     */
    private Map<String, Integer> knownSequences;
    private Handler handler;
    private RefreshListener refreshListener;
    /**
     * Parallel to categoryCounts and categoryOffsets: entry i of each describes the same category.
     */
    private List<List<EmojiKey>> categories = new ArrayList();
    /**
     * Most recent first, capped at 28 by addRecentEmoji.
     */
    private ArrayDeque<EmojiKey> recentEmojis = ListUtils.newArrayDeque();
    /**
     * Counts include the zero-width key that loadCategory appends, so a resource array with 10
     * valid entries gives 11; the recents count has no such extra key.
     */
    private List<Integer> categoryCounts = new ArrayList();
    /**
     * Holds the resource category id of each category rather than a position, with 0 for recents.
     */
    private List<Integer> categoryOffsets = new ArrayList();
    private boolean loaded = false;
    /**
     * Set by setRefreshListener and cleared after the refresh listener fires at the end of a load.
     */
    private boolean refreshPending = false;
    /**
     * Makes applyLookupMetadata label the categories at most once per instance.
     */
    private boolean lookupApplied = false;
    // character-by-character trie over the text of every loaded emoji
    private HashMap<Integer, TrieNode> emojiTrie;

    @Override
    public void init() {
        loaded = false;
        lowMemory = NetworkUtils.isLowMemoryDevice();
        // A no-argument Handler binds to the calling thread's looper, so init must run on a looper
        // thread, and loads run on that thread.
        handler = new Handler();
    }

    public void scheduleLoad() {
        // Cleared at once so isLoaded and matchPrefix treat the data as absent until the posted
        // load finishes.
        loaded = false;
        handler.post(new Runnable() {
            public void run() {
                EmojiPalette.this.loadEmojiData();
            }
        });
    }

    private void loadEmojiData() {
        // Without an IME instance or its resources nothing happens: loaded stays false and no
        // listener is notified.
        if ((LatinIME.getInstance() != null) && (LatinIME.getInstance().getResources() != null)) {
            Resources resources = LatinIME.getInstance().getResources();

            // Built in locals and copied into the fields only after every category has loaded.
            List<Integer> categoryCounts = new ArrayList();
            List<Integer> categoryOffsets = new ArrayList();
            ArrayList<List<EmojiKey>> categories = new ArrayList();
            ArrayList<EmojiKey> emojis = new ArrayList();
            String language = ((SettingsService) SettingsRegistry.getComponent(KeyboardType.SETTINGS)).getEmojiStyle();
            // beginLoading is called only for the "Default" style, while finishLoading below is
            // called for every style.
            if ("Default".equals(language)) {
                EmojiUtils.beginLoading();
            }
            // Call order sets display order: ids 9, 11, 10, 13 when eight emoji are supported,
            // otherwise 1, 2, 5, with emoticons (17) added last in both cases.
            if (NetworkUtils.supportsEightEmoji()) {
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 9);
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 11);
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 10);
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 13);
            } else {
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 1);
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 2);
                addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 5);
            }
            addCategory(emojis, categoryCounts, categoryOffsets, categories, resources, 17);

            EmojiUtils.finishLoading();

            // Matched against the keys just loaded, so recents share EmojiKey instances with the
            // other categories.
            List<EmojiKey> recentEmojis = pickRecentEmojis(emojis);
            // Inserting at index 0 shifts the other categories up; with all categories non-empty,
            // the non-eight path gives offsets [0, 1, 2, 5, 17].
            categoryCounts.add(0, recentEmojis.size());
            categoryOffsets.add(0, Integer.valueOf(0));

            this.categoryCounts.clear();
            this.categoryOffsets.clear();
            this.recentEmojis.clear();
            this.recentEmojis.addAll(recentEmojis);
            this.categories.clear();
            this.categories.add(recentEmojis);
            this.categories.addAll(categories);
            this.categoryCounts.addAll(categoryCounts);
            this.categoryOffsets.addAll(categoryOffsets);

            loaded = true;
            if (FeatureFlags.debugTrackingEnabled) {
                DebugTracker.getInstance().onEmojiLoaded();
            }

            // loadListener is not cleared here, so it fires again after each later load; the
            // refresh fires only if setRefreshListener was called since the last refresh.
            AppContextHolder.getMainThreadHandler().post(new Runnable() {
                public void run() {
                    if (loadListener != null) {
                        loadListener.onLoaded();
                    }
                    if ((refreshListener != null) && (refreshPending)) {
                        refreshListener.onRefresh();
                        refreshPending = false;
                    }
                }
            });
        }
    }

    /**
     * Looks at no more than the first 28 stored entries. An Integer is matched by key code (except
     * -13, which is skipped) and a String by output text. The first loaded key that matches wins,
     * and entries with no match are dropped.
     */
    private List<EmojiKey> pickRecentEmojis(List<EmojiKey> emojis) {
        List<Object> recentsPool = CodePoints.decodeList(SettingsService.getEmojiRecentKeys());

        List<EmojiKey> recentEmojis = new ArrayList();
        for (int index = 0; (index < 28) && (index < recentsPool.size()); index++) {
            Object currentRecent = recentsPool.get(index);
            if ((currentRecent instanceof Integer)) {
                int currentInt = ((Integer) currentRecent).intValue();
                if (currentInt != -13) {
                    for (EmojiKey currentKey : emojis) {
                        if ((currentKey != null) && (currentKey.getCode() == currentInt)) {
                            recentEmojis.add(currentKey);
                            break;
                        }
                    }
                }
            } else if ((currentRecent instanceof String)) {
                String currentMSuite = (String) currentRecent;
                for (EmojiKey currentKey : emojis) {
                    if ((currentKey != null) && (currentMSuite.equals(currentKey.getOutputText()))) {
                        recentEmojis.add(currentKey);
                        break;
                    }
                }
            }
        }
        return recentEmojis;
    }

    /**
     * Builds only while the trie is empty, and walks every category including recents, so a string
     * seen twice keeps the index from its last insertion.
     */
    private void buildCodeTrie() {
        if ((emojiTrie != null) && (emojiTrie.size() > 0)) {
            return;
        }
        if (emojiTrie == null) {
            emojiTrie = new HashMap();
        }
        if ((categories == null) || (categories.size() == 0)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < ((List) categories.get(i)).size(); j++) {
                EmojiKey currentKey = (EmojiKey) ((List) categories.get(i)).get(j);
                int currentCode = currentKey.getCode();
                String codeString = "";
                if (currentCode == KeySpec.CODE_OUTPUT_TEXT) {
                    codeString = currentKey.getOutputText();
                } else {
                    // Character.toChars throws for an invalid code point; codeString then stays
                    // empty and insertTrie ignores it.
                    try {
                        char[] chars = Character.toChars(currentKey.getCode());
                        if ((chars != null) && (chars.length > 0)) {
                            codeString = new String(chars);
                        }
                    } catch (IllegalArgumentException illegalArgException) {
                    }
                }
                insertTrie(codeString, currentKey.getEmojiIndex(), emojiTrie);
            }
        }
    }

    /**
     * If data is already loaded, the listener fires at once on the caller's thread and is dropped;
     * otherwise the posted end of the next load calls it.
     */
    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
        if ((loaded) && (loadListener != null)) {
            loadListener.onLoaded();
            loadListener = null;
        }
    }

    /**
     * The refresh fires after the next load completes, not immediately.
     */
    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        refreshPending = true;
    }

    /**
     * Returns the live internal list; the accessibility labels are added on the first call when
     * the flag is on.
     */
    public List<List<EmojiKey>> getCategories() {
        applyLookupMetadata(categories);
        return categories;
    }

    private void applyLookupMetadata(List<List<EmojiKey>> categories) {
        if (!FeatureFlags.talkBackEnabled) {
            return;
        }

        if (!lookupApplied) {
            lookupApplied = true;
            TalkBackManager mgr = getEmojiLookup();
            for (List<EmojiKey> emojis : categories) {
                for (EmojiKey emoji : emojis) {
                    emoji.setAccessibilityLabel(mgr.getEmojiLabel(emoji));
                }
            }
        }
    }

    /**
     * Copies under the lock shared with addRecentEmoji; a list longer than 28 is returned as a
     * subList view of the copy.
     */
    public List<EmojiKey> getRecentEmojis() {
        synchronized (this) {
            ArrayList<EmojiKey> recentMiniSuite = new ArrayList();
            recentMiniSuite.addAll(recentEmojis);
            if (28 > recentMiniSuite.size()) {
                return recentMiniSuite;
            }
            return recentMiniSuite.subList(0, 28);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Live list, replaced in place by each completed load.
     */
    public List<Integer> getCategoryCounts() {
        return categoryCounts;
    }

    public List<Integer> getCategoryOffsets() {
        return categoryOffsets;
    }

    /**
     * Empty categories are skipped entirely, which keeps categories, counts and offsets the same
     * length.
     */
    private void addCategory(List<EmojiKey> emojis, List<Integer> categoryCounts, List<Integer> categoryOffsets, List<List<EmojiKey>> categories, Resources resources, int categoryId) {
        List<EmojiKey> temp = loadCategory(resources, ((SettingsService) SettingsRegistry.getComponent(KeyboardType.SETTINGS)).getPackageContext(), categoryId);
        if (temp.size() > 0) {
            emojis.addAll(temp);
            categories.add(temp);
            categoryCounts.add(Integer.valueOf(temp.size()));
            categoryOffsets.add(Integer.valueOf(categoryId));
        }
    }

    /**
     * Removes every element equal to the key, puts it in front, trims to 28 and saves; for example
     * [A, B, C] plus B gives [B, A, C].
     */
    public void addRecentEmoji(EmojiKey emojiKey) {
        synchronized (this) {
            while (recentEmojis.remove(emojiKey)) {
                //removes all existences of the key
            }
            recentEmojis.addFirst(emojiKey);
            while (recentEmojis.size() > 28) {
                recentEmojis.removeLast();
            }
            saveRecents();
        }
    }

    /**
     * Stores output text when present and the key code otherwise, keeping most-recent-first order,
     * which is the form pickRecentEmojis reads back.
     */
    private void saveRecents() {
        ArrayList<Object> recents = ListUtils.newArrayList();
        for (Key currentKey : recentEmojis) {
            if (currentKey == null) {
                continue;
            }
            if (currentKey.getOutputText() != null) {
                recents.add(currentKey.getOutputText());
            } else {
                recents.add(Integer.valueOf(currentKey.getCode()));
            }
        }
        SettingsService.setEmojiRecentKeys(CodePoints.encodeList(recents));
    }

    /**
     * Returns null when the code cannot be parsed or when the device SDK is below the minimum
     * parsed from the string; emoticons keep version 0 and are never filtered.
     */
    public EmojiKey createEmoji(Resources resources, Context context, String codeString, int position, int category) {
        boolean needsMask = EmojiUtils.needsMask(codeString);
        String maskedCodeString = needsMask ? EmojiUtils.mask(codeString) : codeString;
        String label;
        String outputText;
        int code;
        int drawableResId = 0;
        int version = 0;
        int emojiVersion = -1;
        boolean useMShortcutIcon = false;
        // Emoticon text is used as-is: for a string "x" the label is "x", the output is "x " and
        // the code is -4.
        if (category == 17) {
            //for emoticons
            label = maskedCodeString;
            outputText = maskedCodeString + " ";
            code = -4;
        } else {
            label = CodeUtils.getLabel(maskedCodeString, category);
            try {
                code = CodeUtils.parseCode(maskedCodeString, -4);
                outputText = CodeUtils.parseOutputText(maskedCodeString);
            } catch (NumberFormatException e) {
                ErrorLogger.logWithMessage("parseCode failed! maskedCodeString is: " + maskedCodeString, e);
                return null;
            }
            version = CodeUtils.parseMinSdk(maskedCodeString);

            emojiVersion = EmojiUtils.getVersionForCode(code);
            // The sequence lookup is only a fallback for masked strings whose code has no known
            // version.
            if (needsMask && (emojiVersion == -1)) {
                emojiVersion = EmojiUtils.getVersionForSequence(maskedCodeString);
            }

            SettingsService settings = (SettingsService) SettingsRegistry.getComponent(KeyboardType.SETTINGS);
            // A null style or "System" style takes the else branch, where only the low-memory flag
            // is set and the drawable id stays 0.
            if ((settings.getEmojiStyle() != null) && (!settings.getEmojiStyle().equals("System"))) {
                int multiDelimIndex;
                String iconName;
                if (code == KeySpec.CODE_OUTPUT_TEXT) {
                    // For a '|'-separated string such as "A|B", the drawable is looked up first
                    // from the head "A".
                    multiDelimIndex = maskedCodeString.indexOf('|');
                    if (multiDelimIndex > 0) {
                        String multiHead = maskedCodeString.substring(0, multiDelimIndex);
                        String headIcon = KeyCodeUtils.getIconNameForHex(multiHead, settings.getEmojiStyle());
                        // Without a usable context, the EmojiUtils drawable map is tried (only
                        // when position is not -1), falling back to a by-name lookup in resources.
                        if ((context == null) || (context.getResources() == null)) {
                            int currentDrawableId = position != -1 ? EmojiUtils.getDrawableForCode(Integer.parseInt(multiHead, 16)) : 0;
                            drawableResId = currentDrawableId != 0 ? currentDrawableId : resources.getIdentifier(headIcon, "drawable", "com.mm.vict.inputmethod");
                        } else {
                            drawableResId = context.getResources().getIdentifier(headIcon, "drawable", context.getPackageName());
                            // With a context, the tail after '|' is tried only when the head has
                            // no drawable in the context's package.
                            if (drawableResId == 0) {
                                String multiTail = maskedCodeString.substring(multiDelimIndex + 1);
                                String tailIcon = KeyCodeUtils.getIconNameForSequence(multiTail, settings.getEmojiStyle());
                                drawableResId = context.getResources().getIdentifier(tailIcon, "drawable", context.getPackageName());
                            }
                        }
                    } else {
                        String firstNonDelim = CodeUtils.getFirstCode(maskedCodeString);
                        iconName = KeyCodeUtils.getIconNameForSequence(firstNonDelim, settings.getEmojiStyle());
                        if ((context == null) || (context.getResources() == null)) {
                            int currentDrawableId = position != -1 ? EmojiUtils.getDrawableForSequence(firstNonDelim) : 0;
                            drawableResId = currentDrawableId != 0 ? currentDrawableId : resources.getIdentifier(iconName, "drawable", "com.mm.vict.inputmethod");
                        } else {
                            drawableResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                        }
                    }
                } else {
                    iconName = KeyCodeUtils.getIconNameForCode(code, settings.getEmojiStyle());
                    if ((context == null) || (context.getResources() == null)) {
                        int currentDrawableId = position != -1 ? EmojiUtils.getDrawableForCode(code) : 0;
                        drawableResId = currentDrawableId != 0 ? currentDrawableId : resources.getIdentifier(iconName, "drawable", "com.mm.vict.inputmethod");
                    } else {
                        drawableResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                    }
                }
                // Only the "Default" style on a low-memory device gets the shortcut-icon flag in
                // this branch.
                if ((TextUtils.equals(settings.getEmojiStyle(), "Default")) && (lowMemory)) {
                    useMShortcutIcon = true;
                }
            } else if (lowMemory) {
                useMShortcutIcon = true;
            }
        }
        if (Build.VERSION.SDK_INT < version) {
            return null;
        }

        EmojiKey emoji = new EmojiKey(null, label, null, drawableResId, code, outputText, 0, 0, 0, 0, 0, 0, resources, emojiVersion, useMShortcutIcon);

        if (FeatureFlags.talkBackEnabled) {
            TalkBackManager lookup = getEmojiLookup();
            // The lookup may be null, in which case the key is left without a label;
            // getEmojiLookup will ask the registry again next time.
            if (lookup != null) {
                emoji.setAccessibilityLabel(lookup.getEmojiLabel(emoji));
            }
        }

        return emoji;
    }

    private TalkBackManager getEmojiLookup() {
        // Caches the first non-null manager; a null result is looked up again on the next call.
        if (emojiLookup == null) {
            emojiLookup = ((TalkBackManager) SettingsRegistry.getComponent(KeyboardType.TALKBACK));
        }
        return emojiLookup;
    }

    /**
     * Passes each array position to createEmoji so it can use the drawable maps; null entries are
     * logged and skipped, and keys that createEmoji rejects are dropped.
     */
    private List<EmojiKey> loadCategory(Resources resources, Context context, int category) {
        List<EmojiKey> result = new ArrayList();
        String[] array = resources.getStringArray(CATEGORY_RES_IDS[category]);
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                EmojiKey emojiKey = createEmoji(resources, context, array[i], i, category);
                if (emojiKey != null) {
                    result.add(emojiKey);
                }
            } else {
                String exceptionStr = String.format((Locale) null, "array[i] is null in EmojiView.getKeyboard! %n i is %1$d", new Object[]{Integer.valueOf(i)});

                ErrorLogger.logException(new Exception(exceptionStr));
            }
        }
        if (result.size() == 0) {
            return result;
        }

        // A zero-width blank key is appended only to non-empty categories, so it is always the
        // last element and is counted in categoryCounts.
        EmojiKey backspaceKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
        backspaceKey.width = 0;
        result.add(backspaceKey);

        return result;
    }

    /**
     * Never returns null: a null key gives "". An output-text key gives its label when
     * CodePoints.prefersLabel says so and its output text otherwise; any other key gives its
     * label.
     */
    public static String getOutputText(Key key) {
        if (key == null) {
            return "";
        }
        String outputText = "";
        if (key.getCode() == KeySpec.CODE_OUTPUT_TEXT) {
            if (key.getOutputText() != null) {
                if (CodePoints.prefersLabel(key.getOutputText())) {
                    outputText = key.getLabel();
                } else {
                    outputText = key.getOutputText();
                }
                if (outputText == null) {
                    outputText = "";
                }
            }
        } else if (key.getLabel() != null) {
            outputText = key.getLabel();
        }
        return outputText;
    }

    /**
     * Returns position - 1 without building anything until data is loaded; after a load the trie
     * is built on first use.
     */
    public int matchPrefix(String string, int position) {
        if (emojiTrie == null) {
            emojiTrie = new HashMap();
        }
        if (emojiTrie.size() == 0) {
            if (!loaded) {
                return position - 1;
            }
            buildCodeTrie();
        }
        return matchPrefixInTrie(string, position, emojiTrie);
    }

    /**
     * Returns the index of the last character matched along a trie path from position, or position
     * - 1 if none matches. The path need not end at a complete emoji. With "ab" stored, "abc" from
     * 0 returns 1, and "ac" returns 0.
     */
    private int matchPrefixInTrie(String string, int position, HashMap<Integer, TrieNode> trie) {
        if ((string == null) || (string.length() == 0)) {
            return position;
        }
        if (position >= string.length()) {
            // Running off the end of the string means every character matched, so the last index
            // is returned.
            return string.length() - 1;
        }
        if (trie == null) {
            return position - 1;
        }
        Integer target = Integer.valueOf(string.charAt(position));
        if (trie.containsKey(target)) {
            return matchPrefixInTrie(string, position + 1, ((TrieNode) trie.get(target)).children);
        }
        return position - 1;
    }

    /**
     * The node for the last character gets the emoji index. Intermediate nodes are created with
     * index 0 and an empty child map, and reinserting a string overwrites its index.
     */
    private void insertTrie(String rest, int value, HashMap<Integer, TrieNode> curMap) {
        if ((rest == null) || (rest.length() == 0)) {
            return;
        }
        if (curMap == null) {
            return;
        }
        Integer target = Integer.valueOf(rest.charAt(0));
        if (rest.length() == 1) {
            TrieNode node = (TrieNode) curMap.get(target);
            if (node != null) {
                node.index = value;
            } else {
                curMap.put(target, new TrieNode(value));
            }
            return;
        }
        TrieNode curNode = (TrieNode) curMap.get(target);
        if (curNode != null) {
            if (curNode.children == null) {
                curNode.children = new HashMap();
            }
        } else {
            curMap.put(target, new TrieNode(0));
            ((TrieNode) curMap.get(target)).children = new HashMap();
        }
        insertTrie(rest.substring(1), value, ((TrieNode) curMap.get(target)).children);
    }

    @Override
    public void start() {
    }

    /**
     * Built once, when the map is empty. It holds each output-text key's text, plus every toneable
     * code point and every parsed toneable sequence combined with each skin tone. That gives
     * SKIN_TONES.length × (TONEABLE_CODE_POINTS.length + TONEABLE_SEQUENCES.length) tone entries.
     */
    private void buildKnownSequences() {
        if ((knownSequences != null) && (knownSequences.size() > 0)) {
            return;
        }
        if (knownSequences == null) {
            knownSequences = new HashMap();
        }
        // With no categories yet, the map stays empty, so a later call tries again.
        if ((categories == null) || (categories.size() == 0)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < ((List) categories.get(i)).size(); j++) {
                EmojiKey tmpKey = (EmojiKey) ((List) categories.get(i)).get(j);
                if (tmpKey.getCode() == KeySpec.CODE_OUTPUT_TEXT) {
                    knownSequences.put(tmpKey.getOutputText(), Integer.valueOf(0));
                }
            }
        }
        for (int i = 0; i < EmojiUtils.SKIN_TONES.length; i++) {
            for (int j = 0; j < EmojiUtils.TONEABLE_CODE_POINTS.length; j++) {
                StringBuilder builder = new StringBuilder();
                builder.appendCodePoint(EmojiUtils.TONEABLE_CODE_POINTS[j]);
                builder.appendCodePoint(EmojiUtils.SKIN_TONES[i]);
                knownSequences.put(builder.toString(), Integer.valueOf(0));
            }
            for (int j = 0; j < EmojiUtils.TONEABLE_SEQUENCES.length; j++) {
                StringBuilder builder = new StringBuilder();
                builder.append(CodeUtils.parseOutputText(EmojiUtils.TONEABLE_SEQUENCES[j]));
                builder.appendCodePoint(EmojiUtils.SKIN_TONES[i]);
                knownSequences.put(builder.toString(), Integer.valueOf(0));
            }
        }
    }

    /**
     * Matches the whole string exactly, not a prefix; the argument must be non-null.
     */
    public boolean containsSequence(CharSequence charSequence) {
        buildKnownSequences();
        return knownSequences.containsKey(charSequence.toString());
    }

    public static abstract interface RefreshListener {
        public abstract void onRefresh();
    }

    public static abstract interface LoadListener {
        public abstract void onLoaded();
    }

    /**
     * index is the emoji index for the string ending at this node, 0 on pure intermediate nodes;
     * children stays null until a longer string passes through.
     */
    private class TrieNode {
        HashMap<Integer, TrieNode> children;
        int index;

        TrieNode(int index) {
            this.index = index;
            children = null;
        }
    }
}
