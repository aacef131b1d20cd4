package com.android.inputmethod.latin;

import android.content.Context;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.kika.nativelib.rnn.RnnPredictor;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.core.engine.rnn.RnnResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Asks a prediction model for the words that continue the text: the next word, or with letters
 * typed, the words starting with them.
 */
public class SuggestionEngine {
    /**
     * The text ends in an address, a link or a number: nothing is predicted after it. Keyed by
     * language, "" for all others.
     */
    public static final Map<String, Pattern> SKIP_PATTERNS = new HashMap<>();
    /**
     * The text ends in a symbol that is not punctuation (e.g. an emoji or '#').
     */
    public static final Map<String, Pattern> SECONDARY_SKIP_PATTERNS = new HashMap<>();
    /**
     * Punctuation that stands as a word of its own in the model's context.
     */
    public static final Pattern SEPARATOR_PATTERN = Pattern.compile("[.,!?;:\"()]");

    static {
        SKIP_PATTERNS.put("", Pattern.compile("(?s).*(\\S+@\\S*|(https?://|www\\.)\\S*|\\d+)"));
        SECONDARY_SKIP_PATTERNS.put("", Pattern.compile("(?s).*[^\\s\\p{L}\\p{M}\\d'.,!?;:\"()-]"));
    }

    private static final int MAX_MODEL_CANDIDATES = 200;
    private static final int MAX_RESULTS = 10;
    private static final int CONTEXT_WORDS = 3;

    public static Pattern forLocale(Map<String, Pattern> patterns, Locale locale) {
        Pattern pattern = locale == null ? null : patterns.get(locale.getLanguage());
        return pattern != null ? pattern : patterns.get("");
    }

    /**
     * Null when no model is loaded.
     *
     * @param previous     the words before the typed one
     * @param typed        the letters of the word being typed, "" for the next word
     * @param wholeContext previous reaches back to the start of the text
     */
    public RnnResult predict(Context context, DictionarySettings model, String previous, String typed,
                             boolean wholeContext, DictionaryFacilitator facilitator, Locale locale) {
        if (model == null || !model.isLoaded()) {
            return null;
        }
        String prefix = typed == null ? "" : typed.toLowerCase(locale);
        String trimmedPrevious = previous == null ? "" : previous.trim();
        String[] words = trimmedPrevious.isEmpty() ? new String[0] : trimmedPrevious.split("\\s+");
        List<Integer> contextIds = new ArrayList<>();
        for (int i = Math.max(0, words.length - CONTEXT_WORDS); i < words.length; i++) {
            Integer id = model.inWords.get(words[i].toLowerCase(locale));
            if (id == null) {
                id = model.inWords.get("<unk>");
            }
            if (id != null) {
                contextIds.add(id);
            }
        }
        int[] contextArray = new int[contextIds.size()];
        for (int i = 0; i < contextArray.length; i++) {
            contextArray[i] = contextIds.get(i);
        }
        int[] letterIds = new int[prefix.length()];
        for (int i = 0; i < prefix.length(); i++) {
            Integer id = model.letters.get(String.valueOf(prefix.charAt(i)));
            letterIds[i] = id == null ? -1 : id;
        }
        int[] outIds = new int[MAX_MODEL_CANDIDATES];
        float[] outScores = new float[MAX_MODEL_CANDIDATES];
        int count = RnnPredictor.predict(model.getHandle(), contextArray, letterIds, outIds, outScores);

        List<String> found = new ArrayList<>();
        List<Float> foundScores = new ArrayList<>();
        for (int i = 0; i < count && found.size() < MAX_RESULTS; i++) {
            String word = model.outWords.get(outIds[i]);
            if (word == null || (!prefix.isEmpty() && !word.toLowerCase(locale).startsWith(prefix))) {
                continue;
            }
            found.add(word);
            foundScores.add(outScores[i]);
        }
        String[] resultWords = found.toArray(new String[0]);
        double[] scores = new double[resultWords.length];
        int[] ranks = new int[resultWords.length];
        for (int i = 0; i < resultWords.length; i++) {
            scores[i] = foundScores.get(i);
            // on the scale of the dictionaries' scores: a sure word matches an exact word of
            // frequency 255, a sure next word a pair of frequency 255
            int frequency = Math.round(foundScores.get(i) * 255);
            ranks[i] = prefix.isEmpty() ? frequency * 1000
                    : frequency * (1 << Math.min(prefix.length(), 16)) * 2;
        }
        Dictionary transliterationDictionary = facilitator == null ? null : facilitator.getDictionary("transliteration");
        return new RnnResult(resultWords, scores, ranks, prefix.isEmpty() && wholeContext, null, transliterationDictionary);
    }
}
