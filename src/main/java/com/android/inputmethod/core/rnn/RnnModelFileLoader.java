/*
 * Loads a model file from a path. It parses and checks the header, reads and verifies the body
 * into the inherited vocabulary maps, then writes the lm and kc blocks to sibling files named
 * after the model. The result bundles the maps with those two paths. Any failure is logged,
 * deletes the model file itself and returns null.
 */
package com.android.inputmethod.core.rnn;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.latin.DictionarySettings;
import com.belvitor.util.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class RnnModelFileLoader extends BaseModelLoader {

    private String filePath;
    private ModelHeader header = null;
    private ModelBodyReader body = null;

    public RnnModelFileLoader(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A failed write deletes the partly written target before rethrowing, so a later load finds it
     * missing and writes it again.
     */
    private void writeFile(File f, byte[] data) throws IOException {
        try {
            com.xinmei.io.StreamUtils.writeToFile(new com.xinmei.io.StreamUtils.InputSource(new ByteArrayInputStream(data)), f, 2);
        } catch (IOException e) {
            if (f.exists()) {
                f.delete();
            }

            throw e;
        }
    }

    @Override
    protected DictionarySettings loadInternal(Context context, Locale locale) {
        File f = new File(filePath);
        // Opened read-only, and closed by try-with-resources on both the success and the failure
        // path.
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            BinaryFileReader d = new BinaryFileReader(r);

            //header
            header = new ModelHeader();
            header.read(d);

            if (!header.isValid()) {
                // Thrown into the catch below, which deletes the model file.
                throw new RuntimeException("model file header error");
            }

            if (header.getVersion() < 3) {
                throw new RuntimeException(String.format("model file version too old (min %d, got %d)", 3, header.getVersion()));
            }

            //body
            body = new ModelBodyReader(header, inWordIndex, letterIndex, outWordIndex);
            body.read(d);

            if (!body.isValid()) {
                throw new RuntimeException("model file body error");
            }

            String lmfileName = filePath + ".lm.body";
            String kcfileName = filePath + ".kc.body";

            File lmf = new File(lmfileName);
            File kcf = new File(kcfileName);

            // Both files are rewritten when either is missing or older than the model, such as
            // after the model file is replaced. Otherwise the existing files are reused untouched.
            if (!lmf.exists()
                    || lmf.lastModified() < f.lastModified()
                    || !kcf.exists()
                    || kcf.lastModified() < f.lastModified()) {
                writeFile(lmf, body.getLmBody());
                writeFile(kcf, body.getKcBody());
            }

            // The maps filled by read go out as they stand; the blocks are referenced only by file
            // path.
            return new DictionarySettings(letterIndex, inWordIndex, outWordIndex, lmfileName, kcfileName, locale);
        } catch (Exception e) {
            Log.e("RNNModelFileLoader", "loadInternal", e);
            ErrorLogger.logException("RNNModelFileLoader", "model file load exception", e);
            // Any exception lands here, including a failed body-file write, and deletes the model
            // file, so a later load no longer finds it.
            if (f.exists()) {
                f.delete();
            }
            return null;
        }
    }
}
