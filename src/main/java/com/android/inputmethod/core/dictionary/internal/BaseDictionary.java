package com.android.inputmethod.core.dictionary.internal;

import com.android.inputmethod.core.dictionary.internal.learning.BlockingDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ComposerBase;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.TypedWord;
import com.nordara.inputmethod.WordComposer;

import com.belvitor.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A dictionary held in memory: words with a frequency (0-255; 0 marks a possibly offensive word)
 * and word pairs (bigrams) with a frequency. The subclasses fill it from their source.
 *
 * The text form read and written here has one entry a line, tab separated: "word freq" or
 * "previous next freq"; empty lines and lines starting with '#' are skipped.
 *
 * Lookups give the words the typed word completes or is a misspelling of (edit distance 1 for 2
 * to 4 letters, 2 from 5 letters), or, with nothing typed, the words that follow the previous
 * word. Scores grow with the frequency and the number of letters matched (a completion by the
 * share of the word typed) and are halved per edit; a word that follows the previous word gets a
 * bonus. Result lists come worst first.
 */
public class BaseDictionary implements Dictionary {
    /**
     * Source of the typed word put in front of the candidates.
     */
    public static final BaseDictionary DICTIONARY_USER_TYPED = new BaseDictionary("user_typed", Locale.ROOT);
    /**
     * Source of fixed entries such as the punctuation suggestions.
     */
    public static final BaseDictionary DICTIONARY_HARDCODED = new BaseDictionary("hardcoded", Locale.ROOT);

    private static final int MAX_RESULTS = 48;
    private static final int MAX_LENGTH_EXPONENT = 16;

    public final String mDictType;
    protected final Locale locale;
    protected final ConcurrentHashMap<String, Integer> unigrams = new ConcurrentHashMap<>();
    /**
     * Keyed by the lower-case previous word.
     */
    protected final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> bigrams =
            new ConcurrentHashMap<>();
    protected volatile boolean available;
    protected volatile boolean closed;

    protected BaseDictionary(String dictType, Locale locale) {
        this.mDictType = dictType;
        this.locale = locale;
    }

    @Override
    public boolean isAvailable() {
        return available && !closed;
    }

    /**
     * The frequency of the word, trying its lower-case form too; -1 when unknown.
     */
    @Override
    public int getFrequency(String word) {
        if (word == null) {
            return -1;
        }
        Integer frequency = unigrams.get(word);
        if (frequency == null) {
            frequency = unigrams.get(word.toLowerCase(locale));
        }
        return frequency == null ? -1 : frequency;
    }

    /**
     * The word is in the dictionary as written.
     */
    @Override
    public boolean isValidWord(String word) {
        return word != null && unigrams.containsKey(word);
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Writes changes to the dictionary's storage; nothing for read-only dictionaries.
     */
    public void save() {
    }

    public ArrayList<SuggestedWordInfo> getSuggestions(ComposerBase composer, String previousWord,
                                                       ProximityInfo proximityInfo, boolean isGesture,
                                                       int[] codePoints) {
        return lookup(composer.getTypedWord(), previousWord, false);
    }

    public ArrayList<SuggestedWordInfo> getSuggestions(TypedWord typedWord, WordComposer context,
                                                       long proximityInfo, CodePointResult codePointResult,
                                                       int sessionId, float weight, float[] outWeight) {
        CharSequence previousWord = context == null ? null : context.getPreviousWord(1);
        boolean blockOffensive = codePointResult != null && codePointResult.isValid;
        return lookup(typedWord.word, previousWord == null ? null : previousWord.toString(), blockOffensive);
    }

    protected ArrayList<SuggestedWordInfo> lookup(String typed, String previousWord, boolean blockOffensive) {
        ArrayList<SuggestedWordInfo> results = new ArrayList<>();
        if (!isAvailable() || typed == null) {
            return results;
        }
        SuggestionResults best = new SuggestionResults(MAX_RESULTS, false, false);
        Map<String, Integer> following = previousWord == null ? null
                : bigrams.get(previousWord.toLowerCase(locale));
        if (typed.isEmpty()) {
            if (following != null) {
                for (Map.Entry<String, Integer> entry : following.entrySet()) {
                    if (isSuggestible(entry.getKey(), entry.getValue(), blockOffensive)) {
                        best.add(new SuggestedWordInfo(entry.getKey(), "", predictionScore(entry.getValue()),
                                SuggestedWordInfo.KIND_PREDICTION, this, 0, 0));
                    }
                }
            }
        } else {
            String typedLower = typed.toLowerCase(locale);
            int typedLength = typedLower.length();
            int maxDistance = typedLength <= 1 ? 0 : typedLength <= 4 ? 1 : 2;
            for (Map.Entry<String, Integer> entry : unigrams.entrySet()) {
                String word = entry.getKey();
                int frequency = entry.getValue();
                if (!isSuggestible(word, frequency, blockOffensive)) {
                    continue;
                }
                String lower = word.toLowerCase(locale);
                int score;
                int kind;
                if (lower.equals(typedLower)) {
                    score = frequency * pow2(typedLength) * 2;
                    kind = SuggestedWordInfo.KIND_CORRECTION;
                } else if (lower.startsWith(typedLower)) {
                    score = frequency * pow2(typedLength) * 2 * typedLength / lower.length();
                    kind = SuggestedWordInfo.KIND_COMPLETION;
                } else if (maxDistance == 0) {
                    continue;
                } else {
                    int distance = editDistance(typedLower, lower, maxDistance);
                    if (distance <= maxDistance) {
                        // a misspelling of the whole word
                        score = frequency * pow2(Math.min(typedLength, lower.length())) * 2 / pow2(distance);
                        kind = SuggestedWordInfo.KIND_CORRECTION;
                    } else if (lower.length() > typedLength && (distance = editDistance(typedLower,
                            lower.substring(0, typedLength), maxDistance)) <= maxDistance) {
                        // a misspelling of the start of the word
                        score = frequency * pow2(typedLength) * 2 * typedLength / lower.length()
                                / pow2(distance + 1);
                        kind = SuggestedWordInfo.KIND_COMPLETION;
                    } else {
                        continue;
                    }
                }
                Integer pairFrequency = following == null ? null : following.get(word);
                if (pairFrequency != null) {
                    score += (int) ((long) score * pairFrequency / 255);
                }
                best.add(new SuggestedWordInfo(word, "", score, kind, this, 0, 0));
            }
        }
        for (SuggestedWordInfo info : best) {
            results.add(0, info);
        }
        return results;
    }

    private boolean isSuggestible(String word, int frequency, boolean blockOffensive) {
        if (blockOffensive && frequency == 0) {
            return false;
        }
        BlockingDictionary blocking = BlockingDictionary.forLocale(locale);
        return blocking == null || blocking == this || !blocking.isValidWord(word);
    }

    /**
     * Next-word candidates rank by the pair's frequency.
     */
    protected int predictionScore(int pairFrequency) {
        return pairFrequency * 1000;
    }

    private static int pow2(int exponent) {
        return 1 << Math.min(Math.max(exponent, 0), MAX_LENGTH_EXPONENT);
    }

    /**
     * Edit distance counting an insertion, deletion, substitution or swap of two neighbours as
     * one; any value above max is reported as max + 1.
     */
    public static int editDistance(String a, String b, int max) {
        int n = a.length();
        int m = b.length();
        if (Math.abs(n - m) > max) {
            return max + 1;
        }
        int[] previous2 = new int[m + 1];
        int[] previous = new int[m + 1];
        int[] current = new int[m + 1];
        for (int j = 0; j <= m; j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= n; i++) {
            current[0] = i;
            int rowMin = current[0];
            for (int j = 1; j <= m; j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                int value = Math.min(Math.min(previous[j] + 1, current[j - 1] + 1), previous[j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    value = Math.min(value, previous2[j - 2] + 1);
                }
                current[j] = value;
                rowMin = Math.min(rowMin, value);
            }
            if (rowMin > max) {
                return max + 1;
            }
            int[] recycled = previous2;
            previous2 = previous;
            previous = current;
            current = recycled;
        }
        return Math.min(previous[m], max + 1);
    }

    protected void putWord(String word, int frequency) {
        unigrams.put(word, Math.max(0, Math.min(255, frequency)));
    }

    protected void putBigram(String previousWord, String word, int frequency) {
        String key = previousWord.toLowerCase(locale);
        ConcurrentHashMap<String, Integer> following = bigrams.get(key);
        if (following == null) {
            following = new ConcurrentHashMap<>();
            bigrams.put(key, following);
        }
        following.put(word, Math.max(0, Math.min(255, frequency)));
    }

    /**
     * Takes the word out, as a word and in every pair.
     */
    protected void removeEntries(String word) {
        unigrams.remove(word);
        bigrams.remove(word.toLowerCase(locale));
        Iterator<ConcurrentHashMap<String, Integer>> iterator = bigrams.values().iterator();
        while (iterator.hasNext()) {
            ConcurrentHashMap<String, Integer> following = iterator.next();
            following.remove(word);
            if (following.isEmpty()) {
                iterator.remove();
            }
        }
    }

    protected void readEntries(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty() || line.charAt(0) == '#') {
                continue;
            }
            String[] parts = line.split("\t");
            try {
                if (parts.length == 2 && !parts[0].isEmpty()) {
                    putWord(parts[0], Integer.parseInt(parts[1].trim()));
                } else if (parts.length == 3 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
                    putBigram(parts[0], parts[1], Integer.parseInt(parts[2].trim()));
                }
            } catch (NumberFormatException e) {
                // a malformed line is skipped
            }
        }
    }

    /** Reads the entries of a file written by {@link #writeEntriesTo}; a missing or unreadable file adds none. */
    protected void readEntriesFrom(File file) {
        if (!file.isFile()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            readEntries(reader);
        } catch (IOException e) {
            // an unreadable file starts empty
        } finally {
            FileUtils.closeQuietly(reader);
        }
    }

    /** Writes every entry to the file, one per line; on failure the entries stay in memory. */
    protected void writeEntriesTo(File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writeEntries(writer);
            writer.flush();
        } catch (IOException e) {
            // kept in memory; written again at the next save
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }

    protected void writeEntries(Writer writer) throws IOException {
        for (Map.Entry<String, Integer> entry : unigrams.entrySet()) {
            writer.write(entry.getKey() + "\t" + entry.getValue() + "\n");
        }
        for (Map.Entry<String, ConcurrentHashMap<String, Integer>> pairs : bigrams.entrySet()) {
            for (Map.Entry<String, Integer> entry : pairs.getValue().entrySet()) {
                writer.write(pairs.getKey() + "\t" + entry.getKey() + "\t" + entry.getValue() + "\n");
            }
        }
    }

    @Override
    public String toString() {
        return mDictType + ":" + locale;
    }
}
