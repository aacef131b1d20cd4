/*
 * Computes an MD5 fingerprint of a byte block and compares two fingerprints. ModelBodyReader uses
 * both methods to check each section against the 16-byte digest stored in the header.
 */
package com.android.inputmethod.core.rnn;

import android.util.Log;

import java.security.MessageDigest;

public class ModelDigest {
    public static byte[] computeDigest(byte[] data) {
        byte[] digest = null;
        // An empty digest comes back here, and digestsMatch treats it as equal to another empty or
        // null digest.
        if (data == null || data.length == 0) {
            return new byte[0];
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digestData;

            if (data.length <= 4096) {  // data is small, use full md5
                digestData = data;
            } else {  // first 1K, middle 2K, last 1K
                digestData = new byte[4096];
                System.arraycopy(data, 0, digestData, 0, 1024);
                System.arraycopy(data, (data.length - 4096) / 2 + 1024, digestData, 1024, 2048);
                System.arraycopy(data, data.length - 1024, digestData, digestData.length - 1024, 1024);
            }
            digest = md5.digest(digestData);
        } catch (Exception e) {
            Log.e("RNNModelUtils", "getMD5ByteArray", e);
        }

        return digest;
    }

    public static boolean digestsMatch(byte[] digest1, byte[] digest2) {
        // Two absent digests count as a match, so a section with no stored digest and no data
        // passes.
        if ((digest1 == null || digest1.length == 0)
                && (digest2 == null || digest2.length == 0)) {
            return true;
        }
        if (digest1 == null || digest1.length == 0) {
            return false;
        }
        if (digest2 == null || digest2.length == 0) {
            return false;
        }

        // Only the first min(length) bytes are compared.
        int n = Math.min(digest1.length, digest2.length);
        for (int i = 0; i < n; i++) {
            if (digest1[i] != digest2[i]) {
                return false;
            }
        }

        return true;
    }
}
