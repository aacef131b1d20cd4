/*
 * Parses the header of a model file: a version int, a section count, then that many sections, each
 * made of an id, a payload length and the payload. For the five known ids the payload begins with
 * an 8-byte offset, an 8-byte size and a 16-byte MD5 digest, which ModelBodyReader later seeks to
 * and verifies. Unknown ids are skipped whole. read must run first, and isValid then tells whether
 * all five sections appeared with a usable offset and size.
 */
package com.android.inputmethod.core.rnn;

import android.util.Log;

import com.belvitor.util.ErrorLogger;

import java.io.IOException;

public class ModelHeader {
    /**
     * Section ids exactly as they are stored in the file.
     */
    private final int sectionLetters = 1;
    private final int sectionInWords = 2;
    private final int sectionOutWords = 3;
    private final int sectionLm  = 4;
    private final int sectionKc  = 5;

    /**
     * RnnModelFileLoader refuses any version below 3.
     */
    private int mVersion = 0;

    private int mSectionCount = 0;
    private byte[] mVocabLettersDigest = null;
    private byte[] mVocabInWordsDigest = null;
    private byte[] mVocabOutWordsDigest = null;
    private byte[] mModelLmDigest = null;
    private byte[] mModelKcDigest = null;

    /**
     * Offsets start at -1 and sizes at 0, so isValid can tell when a section never appeared.
     */
    private long mVocabLettersOffset = -1;
    private long mVocabLettersSize = 0;

    private long mVocabInWordsOffset = -1;
    private long mVocabInWordsSize = 0;

    private long mVocabOutWordsOffset = -1;
    private long mVocabOutWordsSize = 0;

    private long modelLmOffset = -1;
    private long modelLmSize = 0;

    private long modelKcOffset = -1;
    private long modelKcSize = 0;

    public ModelHeader() {

    }

    public void read(BinaryFileReader f) throws IOException {
        // Reads run sequentially from the current position, so the reader must sit at the header
        // start.
        mVersion = f.readInt();
        if (ErrorLogger.isLoggable("RNNModelHeader")) {
            Log.v("RNNModelHeader", "visit version " + mVersion);
        }
        this.readSections(f);
    }

    public int getVersion(){
        return mVersion;
    }

    private void readSections(BinaryFileReader f) throws IOException {
        // A count of zero or less reads no sections, which leaves every field at its default and
        // makes isValid false.
        mSectionCount = f.readInt();
        if (ErrorLogger.isLoggable("RNNModelHeader")) {
            Log.v("RNNModelHeader", "visit section count " + mSectionCount);
        }
        for (int i = 0; i < mSectionCount; i++) {
            this.readSection(f);
        }
    }

    private void readSection(BinaryFileReader f) throws IOException{
        // The length counts only the payload after these two ints; a repeated id overwrites the
        // earlier values.
        int section_id = f.readInt();
        int len = f.readInt();
        if (ErrorLogger.isLoggable("RNNModelHeader")) {
            Log.v("RNNModelHeader", "visit readSection " + section_id);
        }
        switch (section_id) {
            case sectionLetters:
                // Known payloads start with offset (8 bytes), size (8) and digest (16), 32 bytes
                // in all.
                mVocabLettersOffset = f.readLong();
                mVocabLettersSize = f.readLong();
                mVocabLettersDigest = f.readBytes(16);
                if (ErrorLogger.isLoggable("RNNModelHeader")) {
                    Log.v("RNNModelHeader", "visit mVocabLettersOffset " + mVocabLettersOffset);
                    Log.v("RNNModelHeader", "visit mVocabLettersSize " + mVocabLettersSize);
                }
                break;
            case sectionInWords:
                mVocabInWordsOffset = f.readLong();
                mVocabInWordsSize = f.readLong();
                mVocabInWordsDigest = f.readBytes(16);
                if (ErrorLogger.isLoggable("RNNModelHeader")) {
                    Log.v("RNNModelHeader", "visit mVocabInWordsOffset " + mVocabInWordsOffset);
                    Log.v("RNNModelHeader", "visit mVocabInWordsSize " + mVocabInWordsSize);
                }
                break;
            case sectionOutWords:
                mVocabOutWordsOffset = f.readLong();
                mVocabOutWordsSize = f.readLong();
                mVocabOutWordsDigest = f.readBytes(16);
                if (ErrorLogger.isLoggable("RNNModelHeader")) {
                    Log.v("RNNModelHeader", "visit mVocabOutWordsOffset " + mVocabOutWordsOffset);
                    Log.v("RNNModelHeader", "visit mVocabOutWordsSize " + mVocabOutWordsSize);
                }
                break;
            case sectionLm:
                modelLmOffset = f.readLong();
                modelLmSize = f.readLong();
                mModelLmDigest = f.readBytes(16);
                if (ErrorLogger.isLoggable("RNNModelHeader")) {
                    Log.v("RNNModelHeader", "visit mModelLMOffset " + modelLmOffset);
                    Log.v("RNNModelHeader", "visit mModelLMSize " + modelLmSize);
                }
                break;
            case sectionKc:
                modelKcOffset = f.readLong();
                modelKcSize = f.readLong();
                mModelKcDigest = f.readBytes(16);
                if (ErrorLogger.isLoggable("RNNModelHeader")) {
                    Log.v("RNNModelHeader", "visit mModelKCOffset " + modelKcOffset);
                    Log.v("RNNModelHeader", "visit mModelKCSize " + modelKcSize);
                }
                break;
            default:
                // Skipping the full length keeps the following sections aligned.
                f.skipBytes(len);
                return;
        }
        // Skips payload past the 32 bytes already read; len 40 leaves 8 bytes, and a len below 32
        // gives a negative count, for which RandomAccessFile.skipBytes skips nothing.
        f.skipBytes(len - 32);
    }

    /**
     * Only offsets and sizes are checked here: offset 0 passes, size 0 fails. The digests are
     * checked in ModelBodyReader.
     */
    public boolean isValid(){
        if (mVocabLettersOffset < 0 || mVocabLettersSize <= 0)
            return false;
        if (mVocabInWordsOffset < 0 || mVocabInWordsSize <= 0)
            return false;
        if (mVocabOutWordsOffset < 0 || mVocabOutWordsSize <= 0)
            return false;
        if (modelLmOffset < 0 || modelLmSize <= 0)
            return false;
        if (modelKcOffset < 0 || modelKcSize <= 0)
            return false;


        return true;
    }

    /**
     * Each digest getter returns null when its section never appeared in the header.
     */
    public byte[] getVocabLettersDigest(){
        return mVocabLettersDigest;
    }

    public byte[] getVocabInWordsDigest(){
        return mVocabInWordsDigest;
    }

    public byte[] getVocabOutWordsDigest(){
        return mVocabOutWordsDigest;
    }

    public byte[] getModelLmDigest(){
        return mModelLmDigest;
    }

    public byte[] getModelKcDigest(){
        return mModelKcDigest;
    }

    /**
     * Each offset getter returns -1 and each size getter 0 when its section never appeared.
     */
    public long getVocabLettersOffset(){ return mVocabLettersOffset; }

    public long getVocabLettersSize(){ return mVocabLettersSize; }

    public long getVocabInWordsOffset(){ return mVocabInWordsOffset; }

    public long getVocabInWordsSize(){ return mVocabInWordsSize; }

    public long getVocabOutWordsOffset(){ return mVocabOutWordsOffset; }

    public long getVocabOutWordsSize(){ return mVocabOutWordsSize; }

    public long getModelLmOffset(){ return modelLmOffset; }

    public long getModelLmSize(){ return modelLmSize; }

    public long getModelKcOffset(){ return modelKcOffset; }

    public long getModelKcSize(){ return modelKcSize; }

}
