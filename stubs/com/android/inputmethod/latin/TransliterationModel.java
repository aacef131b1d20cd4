// Stand-in for the TFLite transliteration model (a neural model run by the native "tflite"
// library; neither is available here). Instead of a network it reads a plain table from the model
// path: UTF-8 lines "latin native score" (tab separated, score in [0,1]), e.g. "namaste नमस्ते 0.9".
// A typed word gets the entries whose latin side it equals or begins. Without a table the model
// stays uninitialised (inited() false), which the engine treats as "no model".
package com.android.inputmethod.latin;

import android.content.Context;

import com.nordara.inputmethod.WordComposer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransliterationModel {

    /**
     * One transliteration of the typed word.
     */
    public static class Candidate {
        public final String word;
        public final float score;

        public Candidate(String word, float score) {
            this.word = word;
            this.score = score;
        }
    }

    private final Map<String, List<Candidate>> table = new HashMap<>();
    private volatile boolean inited;

    public boolean inited() {
        return inited;
    }

    /**
     * @param bundled path is an asset of the app, else a file
     */
    public void init(Context context, String path, boolean bundled) {
        table.clear();
        inited = false;
        try {
            InputStream stream = bundled ? context.getAssets().open(path) : new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split("\t");
                    if (parts.length != 3) {
                        continue;
                    }
                    try {
                        String key = parts[0].toLowerCase(Locale.ROOT);
                        List<Candidate> list = table.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            table.put(key, list);
                        }
                        list.add(new Candidate(parts[1], Float.parseFloat(parts[2])));
                    } catch (NumberFormatException e) {
                        // skipped
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return;
        }
        inited = !table.isEmpty();
    }

    /**
     * The transliterations of the typed word, best first, under the typed word as key; exact
     * entries first, then (at half score) those of longer latin words it begins.
     */
    public Map<String, List<Candidate>> getSuggestion(Locale locale, String typed, WordComposer context) {
        Map<String, List<Candidate>> result = new HashMap<>();
        if (!inited || typed == null || typed.isEmpty()) {
            return result;
        }
        String key = typed.toLowerCase(Locale.ROOT);
        List<Candidate> candidates = new ArrayList<>();
        for (Map.Entry<String, List<Candidate>> entry : table.entrySet()) {
            if (entry.getKey().equals(key)) {
                candidates.addAll(entry.getValue());
            } else if (entry.getKey().startsWith(key)) {
                for (Candidate candidate : entry.getValue()) {
                    candidates.add(new Candidate(candidate.word, candidate.score / 2));
                }
            }
        }
        Collections.sort(candidates, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate a, Candidate b) {
                return Float.compare(b.score, a.score);
            }
        });
        result.put(typed, candidates);
        return result;
    }

    public void destroy() {
        table.clear();
        inited = false;
    }
}
