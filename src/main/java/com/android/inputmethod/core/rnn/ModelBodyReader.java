/*
 * Reads a model body using the offsets, sizes and digests from an already parsed ModelHeader.
 * Three vocabulary sections are decoded into maps owned by the caller, then the lm and kc blocks
 * are kept in memory as raw bytes. Each section is checked against its header digest. A vocabulary
 * mismatch clears vocabValid and leaves that map unfilled. A block mismatch replaces the block
 * with an empty array, and isValid reports both cases afterwards.
 */
package com.android.inputmethod.core.rnn;

import android.util.Log;

import com.android.inputmethod.core.engine.EngineManager;
import com.belvitor.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ModelBodyReader {
    /**
     * Lets one readSection fill different maps; the out-word callback stores the pair with key and
     * value swapped.
     */
    private interface WordConsumer{
        void accept(String string, int value);
    }

    /**
     * These maps are shared with the caller; read only puts into them and never clears them.
     */
    final private Map<String, Integer> letterIndex;
    final private Map<String, Integer> inWordIndex;
    final private Map<Integer, String> outWordIndex;

    private ModelHeader header;
    private byte[] lmBody;
    private byte[] kcBody;
    private boolean vocabValid = true;

    public ModelBodyReader(ModelHeader header, Map<String, Integer> inIndex, Map<String, Integer> letterIndex, Map<Integer, String> outIndex) {
        this.header = header;
        this.inWordIndex = inIndex;
        this.letterIndex = letterIndex;
        this.outWordIndex = outIndex;
    }

    public void read(BinaryFileReader r) throws IOException {
        // Reset here so that each call to read judges only the sections it reads itself.
        vocabValid = true;
        //letter index
        r.seek(header.getVocabLettersOffset());
        // Each seek is needed because readSection reads from the current file position and
        // sections need not be contiguous.
        readSection(r, header.getVocabLettersSize(), header.getVocabLettersDigest(), new WordConsumer() {
            @Override public void accept(String s, int i) {
                letterIndex.put(s, i);
            }});

        //in word index
        r.seek(header.getVocabInWordsOffset());
        readSection(r, header.getVocabInWordsSize(), header.getVocabInWordsDigest(), new WordConsumer() {
            @Override public void accept(String s, int i) {
                inWordIndex.put(s, i);
            }});

        //out word index
        r.seek(header.getVocabOutWordsOffset());
        readSection(r, header.getVocabOutWordsSize(), header.getVocabOutWordsDigest(), new WordConsumer() {
            @Override public void accept(String s, int i) {
                outWordIndex.put(i, s);
            }});

        //lm
        r.seek(header.getModelLmOffset());
        lmBody = r.readBytes(header.getModelLmSize());
        // A block with a mismatched digest is emptied rather than thrown, so that isValid reports
        // it later.
        if (!ModelDigest.digestsMatch(header.getModelLmDigest(), ModelDigest.computeDigest(lmBody))) {
            lmBody = new byte[0];
        }

        //kc
        r.seek(header.getModelKcOffset());
        kcBody = r.readBytes(header.getModelKcSize());
        if (!ModelDigest.digestsMatch(header.getModelKcDigest(), ModelDigest.computeDigest(kcBody))) {
            kcBody = new byte[0];
        }
    }

    private void readSection(BinaryFileReader r, long size, byte[] digest, WordConsumer consumer) throws IOException {
        byte[] data = r.readBytes(size);

        byte[] dataDigest = ModelDigest.computeDigest(data);
        // On a mismatch the map gets no entries from this section, but reading continues with the
        // next section.
        if (!ModelDigest.digestsMatch(digest, dataDigest)) {
            vocabValid = false;
            return;
        }

        BufferedReader extreader = null;
        InputStreamReader isr;
        // The encoding is chosen from EngineManager, not from anything stored in the model header.
        if(isGzipped()) {
            isr = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data), 4 * 1024), "UTF-8");
            extreader = new BufferedReader(isr);
        } else {
            extreader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        }

        try {
            String line = "";
            // Only when EngineManager reports a version below 3 does each line read as
            // "word##index". Gzipped or counted-line data uses the line position instead, so the
            // third line gets index 2.
            if(!isGzipped() && !hasCountedLines()) {
                while ((line = extreader.readLine()) != null) {
                    String[] ss = line.split("##");
                    // Lines without "##" are skipped; "the##17" yields ("the", 17), and any
                    // further "##" parts are ignored.
                    if (ss.length > 1) {
                        consumer.accept(ss[0], Integer.parseInt(ss[1]));
                    }
                }
            }else {
                int index = 0;
                while ((line = extreader.readLine()) != null) {
                    consumer.accept(line, index);
                    index++;
                }
            }
        } catch (Exception e) {
            Log.e("RNNModelBody", "readLines ", e);
        } finally {
            FileUtils.closeQuietly(extreader);
        }
    }

    /**
     * True only after a read in which all three vocabulary digests matched and both blocks are
     * non-empty; before any read, both blocks are null.
     */
    public boolean isValid() {
        if (!vocabValid)
            return false;
        if (kcBody == null || kcBody.length <= 0)
            return false;
        if (lmBody == null || lmBody.length <= 0)
            return false;
        return true;
    }

    public byte[] getLmBody() {
        return lmBody;
    }

    public byte[] getKcBody() {
        return kcBody;
    }

    private boolean isGzipped() {
        return EngineManager.getEngineVersion(9) == 3;
    }

    private boolean hasCountedLines() {
        return EngineManager.getEngineVersion(9) >= 4;
    }
}
