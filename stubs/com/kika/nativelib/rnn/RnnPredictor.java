// Stand-in for the native RNN predictor (library "rnn_dict_jni", loaded through the vendor
// ModuleLoader; not served anywhere). The real library runs a neural language model stored in the
// ".lm.body" file the model loader writes, with key-correction data in ".kc.body". This stand-in
// reads the lm body as a plain next-word table instead: UTF-8 lines "inWordId outWordId score",
// tab or space separated, score in [0,1]; inWordId -1 gives the candidates used when no context
// word is known. The kc body is only required to exist.
package com.kika.nativelib.rnn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RnnPredictor {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Map<Integer, List<float[]>>> models = new ConcurrentHashMap<>();

    private RnnPredictor() {
    }

    /**
     * Opens a model; 0 when the files cannot be read.
     */
    public static long open(String lmFile, String kcFile) {
        if (!new File(kcFile).isFile()) {
            return 0;
        }
        Map<Integer, List<float[]>> table = new HashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(lmFile), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("[\\t ]+");
                if (parts.length != 3) {
                    continue;
                }
                try {
                    int context = Integer.parseInt(parts[0]);
                    List<float[]> row = table.get(context);
                    if (row == null) {
                        row = new ArrayList<>();
                        table.put(context, row);
                    }
                    row.add(new float[]{Integer.parseInt(parts[1]), Float.parseFloat(parts[2])});
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        } catch (IOException e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (table.isEmpty()) {
            return 0;
        }
        for (List<float[]> row : table.values()) {
            Collections.sort(row, new Comparator<float[]>() {
                @Override
                public int compare(float[] a, float[] b) {
                    return Float.compare(b[1], a[1]);
                }
            });
        }
        long handle = nextHandle.getAndIncrement();
        models.put(handle, table);
        return handle;
    }

    public static void close(long handle) {
        models.remove(handle);
    }

    /**
     * Fills outIds/outScores with the out-vocabulary words most likely to follow the context (its
     * last id counts), best first, and returns how many were written. letterIds (the letters typed
     * of the current word) are not used by the stand-in.
     */
    public static int predict(long handle, int[] contextIds, int[] letterIds, int[] outIds, float[] outScores) {
        Map<Integer, List<float[]>> table = models.get(handle);
        if (table == null) {
            return 0;
        }
        List<float[]> row = contextIds.length > 0 ? table.get(contextIds[contextIds.length - 1]) : null;
        if (row == null) {
            row = table.get(-1);
        }
        if (row == null) {
            return 0;
        }
        int count = Math.min(row.size(), Math.min(outIds.length, outScores.length));
        for (int i = 0; i < count; i++) {
            outIds[i] = (int) row.get(i)[0];
            outScores[i] = row.get(i)[1];
        }
        return count;
    }
}
