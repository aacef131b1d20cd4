package com.android.inputmethod.pinyin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mm.vict.inputmethod.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The decoder PinyinInputController binds. It runs in the app's process, so onBind hands out a
 * local IPinyinDecoderService.Stub. The typed spelling is split into syllables and decoded against
 * small tables in res/raw: pinyin_table (syllables to words) for zh and zh_TW, whose output goes
 * through traditional_map, and cangjie_table for the zh_HK radical keys. A syllable may be given
 * by its first letters only ("nh" finds 你好). Lemmas learned from the user's choices are kept in
 * memory and written to a file in the app's files dir by flushCache.
 */
public class PinyinDecoderService extends Service {
    private static final String TAG = "PinyinDecoderService";

    public static final int MODE_SIMPLIFIED = 0;
    public static final int MODE_TRADITIONAL = 1;
    public static final int MODE_CANGJIE = 2;

    private static final String USER_LEMMA_FILE = "pinyin_user_lemmas.txt";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int MAX_SYLLABLE_LENGTH = 6;
    private static final int MAX_PREDICT_CONTEXT = 3;

    private final Decoder decoder = new Decoder();

    @Override
    public void onCreate() {
        super.onCreate();
        decoder.load(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return decoder;
    }

    /** A table word: its syllables (or Cangjie code), text and place in its table line. */
    private static final class Word {
        final String[] syllables;
        final String text;
        final String traditional;
        final int rank;
        final String spelling;

        Word(String[] syllables, String text, String traditional, int rank, String spelling) {
            this.syllables = syllables;
            this.text = text;
            this.traditional = traditional;
            this.rank = rank;
            this.spelling = spelling;
        }
    }

    /** One syllable of the spelling; partial when only its first letters were typed. */
    private static final class Segment {
        final int start;
        final int end;
        final String text;
        final boolean partial;

        Segment(int start, int end, String text, boolean partial) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.partial = partial;
        }
    }

    private static final Comparator<Word> BY_RANK = new Comparator<Word>() {
        @Override
        public int compare(Word a, Word b) {
            return a.rank - b.rank;
        }
    };

    private static final Comparator<Word> BY_CODE_LENGTH = new Comparator<Word>() {
        @Override
        public int compare(Word a, Word b) {
            int byLength = a.syllables[0].length() - b.syllables[0].length();
            return byLength != 0 ? byLength : a.rank - b.rank;
        }
    };

    private static final class Decoder extends IPinyinDecoderService.Stub {
        private final List<Word> pinyinWords = new ArrayList<>();
        private final List<Word> cangjieWords = new ArrayList<>();
        private final List<Word> learned = new ArrayList<>();
        private final List<String> pendingLemmas = new ArrayList<>();
        private final Set<String> syllables = new HashSet<>();
        private final Set<String> syllablePrefixes = new HashSet<>();
        private final Map<Character, Character> traditional = new HashMap<>();
        private File userFile;
        private boolean ready;
        private int mode = MODE_SIMPLIFIED;

        private String spelling = "";
        private List<Segment> segments = new ArrayList<>();
        private int decodedLength;
        private final List<Word> fixed = new ArrayList<>();
        private int fixedSyllables;
        private final List<Word> sentence = new ArrayList<>();
        private final List<Word> choices = new ArrayList<>();
        private final List<String> predictions = new ArrayList<>();

        void load(Context context) {
            readTable(readLines(context.getResources().openRawResource(R.raw.pinyin_table)), pinyinWords);
            readTable(readLines(context.getResources().openRawResource(R.raw.cangjie_table)), cangjieWords);
            for (Word word : pinyinWords) {
                if (word.syllables.length == 1) {
                    syllables.add(word.syllables[0]);
                }
            }
            for (String syllable : syllables) {
                for (int i = 1; i <= syllable.length(); i++) {
                    syllablePrefixes.add(syllable.substring(0, i));
                }
            }
            for (String line : readLines(context.getResources().openRawResource(R.raw.traditional_map))) {
                if (line.length() >= 2) {
                    traditional.put(line.charAt(0), line.charAt(1));
                }
            }
            userFile = new File(context.getFilesDir(), USER_LEMMA_FILE);
            if (userFile.exists()) {
                try {
                    for (String line : readLines(new FileInputStream(userFile))) {
                        learn(line);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "cannot read " + userFile, e);
                }
            }
            ready = true;
        }

        private static List<String> readLines(InputStream in) {
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot read table", e);
            }
            return lines;
        }

        /** Lines "syllables<TAB>words": one-syllable lines list their characters unspaced. */
        private static void readTable(List<String> lines, List<Word> into) {
            for (String line : lines) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                String[] keys = line.substring(0, tab).split("'");
                String[] tokens = line.substring(tab + 1).trim().split(" +");
                int rank = 0;
                for (String token : tokens) {
                    if (keys.length == 1) {
                        for (int i = 0; i < token.length(); i++) {
                            into.add(new Word(keys, String.valueOf(token.charAt(i)), null, rank++, null));
                        }
                    } else {
                        int bar = token.indexOf('|');
                        String text = bar < 0 ? token : token.substring(0, bar);
                        String trad = bar < 0 ? null : token.substring(bar + 1);
                        into.add(new Word(keys, text, trad, rank++, null));
                    }
                }
            }
        }

        // ---------------------------------------------------------------- spelling

        private List<Segment> segment(String text) {
            return mode == MODE_CANGJIE ? segmentCangjie(text) : segmentPinyin(text);
        }

        /**
         * Longest syllable first, preferring one after which the next letter can start a
         * syllable; where no whole syllable fits, the longest syllable beginning is taken.
         * Apostrophes only separate; decoding stops at any other character.
         */
        private List<Segment> segmentPinyin(String text) {
            List<Segment> result = new ArrayList<>();
            String s = text.toLowerCase(Locale.ROOT);
            int i = 0;
            while (i < s.length()) {
                if (s.charAt(i) == '\'') {
                    i++;
                    continue;
                }
                int runEnd = i;
                while (runEnd < s.length() && s.charAt(runEnd) >= 'a' && s.charAt(runEnd) <= 'z') {
                    runEnd++;
                }
                int maxLength = Math.min(MAX_SYLLABLE_LENGTH, runEnd - i);
                Segment found = null;
                for (int len = maxLength; len > 0 && found == null; len--) {
                    String sub = s.substring(i, i + len);
                    if (syllables.contains(sub) && canStartAt(s, i + len)) {
                        found = new Segment(i, i + len, sub, false);
                    }
                }
                for (int len = maxLength; len > 0 && found == null; len--) {
                    String sub = s.substring(i, i + len);
                    if (syllables.contains(sub)) {
                        found = new Segment(i, i + len, sub, false);
                    }
                }
                for (int len = maxLength; len > 0 && found == null; len--) {
                    String sub = s.substring(i, i + len);
                    if (syllablePrefixes.contains(sub)) {
                        found = new Segment(i, i + len, sub, true);
                    }
                }
                if (found == null) {
                    break;
                }
                result.add(found);
                i = found.end;
            }
            return result;
        }

        private boolean canStartAt(String s, int pos) {
            if (pos >= s.length()) {
                return true;
            }
            char c = s.charAt(pos);
            return c < 'a' || c > 'z' || syllablePrefixes.contains(String.valueOf(c));
        }

        /** The whole spelling is one character's code, as long as some code begins with it. */
        private List<Segment> segmentCangjie(String text) {
            List<Segment> result = new ArrayList<>();
            String s = text.toLowerCase(Locale.ROOT);
            if (s.isEmpty()) {
                return result;
            }
            for (Word word : cangjieWords) {
                if (word.syllables[0].startsWith(s)) {
                    result.add(new Segment(0, s.length(), s, true));
                    break;
                }
            }
            return result;
        }

        // ---------------------------------------------------------------- decoding

        private List<Word> table() {
            return mode == MODE_CANGJIE ? cangjieWords : pinyinWords;
        }

        private boolean matches(Word word, int from) {
            if (from + word.syllables.length > segments.size()) {
                return false;
            }
            for (int j = 0; j < word.syllables.length; j++) {
                Segment segment = segments.get(from + j);
                String syllable = word.syllables[j];
                if (segment.partial ? !syllable.startsWith(segment.text) : !syllable.equals(segment.text)) {
                    return false;
                }
            }
            return true;
        }

        /** Words that start at syllable from: the longest first, learned ones before the table's. */
        private void collectChoices(int from, List<Word> out) {
            out.clear();
            Set<String> seen = new HashSet<>();
            for (int k = segments.size() - from; k >= 1; k--) {
                if (mode != MODE_CANGJIE) {
                    for (Word word : learned) {
                        if (word.syllables.length == k && matches(word, from) && seen.add(word.text)) {
                            out.add(word);
                        }
                    }
                }
                List<Word> found = new ArrayList<>();
                for (Word word : table()) {
                    if (word.syllables.length == k && matches(word, from)) {
                        found.add(word);
                    }
                }
                Collections.sort(found, mode == MODE_CANGJIE ? BY_CODE_LENGTH : BY_RANK);
                for (Word word : found) {
                    if (seen.add(word.text)) {
                        out.add(word);
                    }
                }
            }
        }

        /** Splits the spelling again and keeps the fixed words that still fit it. */
        private int refresh() {
            segments = segment(spelling);
            decodedLength = segments.isEmpty() ? 0 : segments.get(segments.size() - 1).end;
            int at = 0;
            int keep = 0;
            for (Word word : fixed) {
                if (!matches(word, at)) {
                    break;
                }
                at += word.syllables.length;
                keep++;
            }
            dropFixedAfter(keep);
            return decode();
        }

        private void dropFixedAfter(int keep) {
            while (fixed.size() > keep) {
                fixed.remove(fixed.size() - 1);
            }
            fixedSyllables = 0;
            for (Word word : fixed) {
                fixedSyllables += word.syllables.length;
            }
        }

        /** Choice 0 joins the best words from the fixed part on; the other choices follow it. */
        private int decode() {
            sentence.clear();
            List<Word> best = new ArrayList<>();
            int at = fixedSyllables;
            while (at < segments.size()) {
                collectChoices(at, best);
                if (best.isEmpty()) {
                    break;
                }
                sentence.add(best.get(0));
                at += best.get(0).syllables.length;
            }
            choices.clear();
            if (fixedSyllables < segments.size()) {
                collectChoices(fixedSyllables, choices);
                String rest = join(sentence);
                for (int i = 0; i < choices.size(); i++) {
                    if (output(choices.get(i)).equals(rest)) {
                        choices.remove(i);
                        break;
                    }
                }
            }
            return count();
        }

        private int count() {
            return segments.isEmpty() ? 0 : 1 + choices.size();
        }

        private String output(Word word) {
            if (mode != MODE_TRADITIONAL) {
                return word.text;
            }
            if (word.traditional != null) {
                return word.traditional;
            }
            return toTraditional(word.text);
        }

        private String toTraditional(String text) {
            StringBuilder out = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                Character mapped = traditional.get(text.charAt(i));
                out.append(mapped != null ? mapped : text.charAt(i));
            }
            return out.toString();
        }

        private String join(List<Word> words) {
            StringBuilder out = new StringBuilder();
            for (Word word : words) {
                out.append(output(word));
            }
            return out.toString();
        }

        private int segmentIndexAt(int pos) {
            for (int i = 0; i < segments.size(); i++) {
                if (pos < segments.get(i).end) {
                    return i;
                }
            }
            return segments.size();
        }

        // ---------------------------------------------------------------- learned lemmas

        /** One lemma "spelling,word[,frequency]"; kept when each character has its syllable. */
        private void learn(String lemma) {
            String[] parts = lemma.split(",");
            if (parts.length < 2 || parts[1].isEmpty()) {
                return;
            }
            List<Segment> spelled = segmentPinyin(parts[0]);
            if (spelled.size() != parts[1].length()) {
                return;
            }
            String[] keys = new String[spelled.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = spelled.get(i).text;
            }
            for (int i = 0; i < learned.size(); i++) {
                Word old = learned.get(i);
                if (old.text.equals(parts[1]) && Arrays.equals(old.syllables, keys)) {
                    learned.remove(i);
                    break;
                }
            }
            learned.add(0, new Word(keys, parts[1], null, 0, parts[0]));
        }

        // ---------------------------------------------------------------- IPinyinDecoderService

        @Override
        public void beginSync() {
            pendingLemmas.clear();
        }

        @Override
        public void putLemmas(String lemmas) {
            if (lemmas == null) {
                return;
            }
            for (String lemma : lemmas.split(";")) {
                if (!lemma.isEmpty()) {
                    pendingLemmas.add(lemma);
                }
            }
        }

        @Override
        public void commitLemmas() {
            for (String lemma : pendingLemmas) {
                learn(lemma);
            }
            pendingLemmas.clear();
        }

        @Override
        public void refreshLemmas() {
            if (!spelling.isEmpty()) {
                decode();
            }
        }

        @Override
        public void flushCache() {
            if (userFile == null) {
                return;
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(userFile), UTF_8)) {
                for (int i = learned.size() - 1; i >= 0; i--) {
                    Word word = learned.get(i);
                    writer.write(word.spelling + "," + word.text + "\n");
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + userFile, e);
            }
        }

        @Override
        public void finishSync() {
            pendingLemmas.clear();
        }

        @Override
        public void setDecoderMode(int mode) {
            if (this.mode != mode) {
                this.mode = mode;
                resetSearch();
            }
        }

        @Override
        public void resetSearch() {
            spelling = "";
            segments = new ArrayList<>();
            decodedLength = 0;
            fixed.clear();
            fixedSyllables = 0;
            sentence.clear();
            choices.clear();
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public int search(byte[] buffer, int length) {
            spelling = new String(buffer, 0, length, Charset.forName("US-ASCII"));
            return refresh();
        }

        /**
         * With clearFixed the fixed words from the deleted syllable on are dropped; without it
         * they stay as long as they still fit the new spelling.
         */
        @Override
        public int deleteSearch(int pos, boolean inSyllables, boolean clearFixed) {
            int syllable;
            if (inSyllables) {
                if (pos < 0 || pos >= segments.size()) {
                    return count();
                }
                Segment segment = segments.get(pos);
                spelling = spelling.substring(0, segment.start) + spelling.substring(segment.end);
                syllable = pos;
            } else {
                if (pos < 0 || pos >= spelling.length()) {
                    return count();
                }
                syllable = segmentIndexAt(pos);
                spelling = spelling.substring(0, pos) + spelling.substring(pos + 1);
            }
            if (clearFixed) {
                int keep = 0;
                int at = 0;
                for (Word word : fixed) {
                    if (at + word.syllables.length > syllable) {
                        break;
                    }
                    at += word.syllables.length;
                    keep++;
                }
                dropFixedAfter(keep);
            }
            return refresh();
        }

        @Override
        public int choose(int index) {
            if (index == 0) {
                fixed.addAll(sentence);
            } else if (index > 0 && index - 1 < choices.size()) {
                fixed.add(choices.get(index - 1));
            } else {
                return count();
            }
            dropFixedAfter(fixed.size());
            return decode();
        }

        @Override
        public int[] getSplitStarts() {
            int n = segments.size();
            int[] starts = new int[n + 2];
            starts[0] = n;
            for (int i = 0; i < n; i++) {
                starts[i + 1] = segments.get(i).start;
            }
            starts[n + 1] = decodedLength;
            return starts;
        }

        @Override
        public String getPinyinString(boolean decoded) {
            return decoded ? spelling.substring(0, decodedLength) : spelling;
        }

        @Override
        public int getPinyinStringLength(boolean decoded) {
            return decoded ? decodedLength : spelling.length();
        }

        @Override
        public String getChoice(int index) {
            if (index == 0) {
                return join(fixed) + join(sentence);
            }
            if (index > 0 && index - 1 < choices.size()) {
                return output(choices.get(index - 1));
            }
            return "";
        }

        @Override
        public int getFixedLength() {
            return fixedSyllables;
        }

        @Override
        public List<String> getChoiceList(int start, int count, int fixedLength) {
            List<String> list = new ArrayList<>();
            int end = Math.min(start + count, count());
            for (int i = Math.max(start, 0); i < end; i++) {
                String choice = getChoice(i);
                if (i == 0) {
                    choice = choice.substring(Math.min(fixedLength, choice.length()));
                }
                list.add(choice);
            }
            return list;
        }

        @Override
        public List<String> getPredictList(int start, int count) {
            List<String> list = new ArrayList<>();
            int end = Math.min(start + count, predictions.size());
            for (int i = Math.max(start, 0); i < end; i++) {
                list.add(predictions.get(i));
            }
            return list;
        }

        /** Words that begin with the last characters of history; each gives what follows. */
        @Override
        public int getPredictCount(String history) {
            predictions.clear();
            for (int len = Math.min(MAX_PREDICT_CONTEXT, history.length()); len >= 1; len--) {
                String tail = history.substring(history.length() - len);
                addPredictions(learned, tail);
                addPredictions(pinyinWords, tail);
            }
            return predictions.size();
        }

        private void addPredictions(List<Word> words, String tail) {
            for (Word word : words) {
                String text = mode == MODE_SIMPLIFIED ? word.text
                        : word.traditional != null ? word.traditional : toTraditional(word.text);
                if (text.length() > tail.length() && text.startsWith(tail)) {
                    String next = text.substring(tail.length());
                    if (!predictions.contains(next)) {
                        predictions.add(next);
                    }
                }
            }
        }
    }
}
