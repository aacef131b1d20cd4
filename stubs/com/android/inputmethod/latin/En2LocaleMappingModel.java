// Stand-in for the TFLite English-to-locale mapping model (a neural model run by the native
// "tflite" library; neither is available here). Instead of a network it reads a plain table from
// the model path: UTF-8 lines "english native score" (tab separated, score in [0,1]). For the
// typed word and the English candidates found so far it gives the native words they map to.
// Without a table the model stays uninitialised (inited() false).
package com.android.inputmethod.latin;

import android.content.Context;

import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class En2LocaleMappingModel {
    private final Map<String, Map<String, Float>> table = new HashMap<>();
    private volatile boolean inited;

    public boolean inited() {
        return inited;
    }

    /**
     * @param bundled path is an asset of the app, else a file
     */
    public void init(Context context, Locale locale, String path, boolean bundled) {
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
                        Map<String, Float> targets = table.get(key);
                        if (targets == null) {
                            targets = new HashMap<>();
                            table.put(key, targets);
                        }
                        targets.put(parts[1], Float.parseFloat(parts[2]));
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
     * The native words of the typed word (scored like the best current candidate) and of each
     * current candidate (scored like it), weighted by the mapping's score.
     */
    public List<SuggestedWordInfo> getSuggestion(String locale, String typed, SuggestionResults current) {
        List<SuggestedWordInfo> result = new ArrayList<>();
        if (!inited) {
            return result;
        }
        int topScore = current == null || current.isEmpty() ? 1000 : current.first().score;
        if (typed != null) {
            addMappings(typed, topScore, result);
        }
        if (current != null) {
            for (SuggestedWordInfo info : current) {
                addMappings(info.word, info.score, result);
            }
        }
        return result;
    }

    private void addMappings(String english, int score, List<SuggestedWordInfo> out) {
        Map<String, Float> targets = table.get(english.toLowerCase(Locale.ROOT));
        if (targets == null) {
            return;
        }
        for (Map.Entry<String, Float> target : targets.entrySet()) {
            out.add(new SuggestedWordInfo(target.getKey(), "", (int) (score * target.getValue()),
                    SuggestedWordInfo.KIND_CORRECTION, null, 0, 0));
        }
    }

    public void destroy() {
        table.clear();
        inited = false;
    }
}
