package com.android.inputmethod.pinyin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The decoder interface PinyinDecoderService hands out when bound. The service runs in the app's
 * process, so the binder is a local one: Stub.asInterface returns the service's own object.
 */
public interface IPinyinDecoderService extends IInterface {

    /** Starts a sync of learned lemmas. */
    void beginSync() throws RemoteException;

    /** Queues lemmas "spelling,word,frequency", several separated by ';'. */
    void putLemmas(String lemmas) throws RemoteException;

    /** Adds the queued lemmas to the learned ones. */
    void commitLemmas() throws RemoteException;

    /** Makes the learned lemmas take part in the next search. */
    void refreshLemmas() throws RemoteException;

    /** Writes the learned lemmas to storage. */
    void flushCache() throws RemoteException;

    void finishSync() throws RemoteException;

    void setDecoderMode(int mode) throws RemoteException;

    void resetSearch() throws RemoteException;

    boolean isReady() throws RemoteException;

    /** Decodes the spelling; returns the number of choices (choice 0 is the whole sentence). */
    int search(byte[] spelling, int length) throws RemoteException;

    /**
     * Deletes a syllable (when inSyllables, pos is a syllable index) or one spelling character,
     * then decodes again.
     */
    int deleteSearch(int pos, boolean inSyllables, boolean clearFixed) throws RemoteException;

    /** Fixes choice index; returns the number of choices for the rest. */
    int choose(int index) throws RemoteException;

    /** [0] = syllable count n, [1..n] = syllable starts in the spelling, [n + 1] = decoded end. */
    int[] getSplitStarts() throws RemoteException;

    String getPinyinString(boolean decoded) throws RemoteException;

    int getPinyinStringLength(boolean decoded) throws RemoteException;

    String getChoice(int index) throws RemoteException;

    /** Number of fixed characters (one a syllable). */
    int getFixedLength() throws RemoteException;

    List<String> getChoiceList(int start, int count, int fixedLength) throws RemoteException;

    List<String> getPredictList(int start, int count) throws RemoteException;

    /** Computes the predictions that follow the given text; returns their number. */
    int getPredictCount(String history) throws RemoteException;

    abstract class Stub extends Binder implements IPinyinDecoderService {
        private static final String DESCRIPTOR = "com.android.inputmethod.pinyin.IPinyinDecoderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPinyinDecoderService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPinyinDecoderService) {
                return (IPinyinDecoderService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
