// Stand-in for the Kika file copier (com.kika.common.io.FileCopier; vendor SDK, not served):
// copies a file for real with java.io.
package com.kika.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Copies src to dst, creating dst's parent folders and overwriting dst. Throws
     * FileNotFoundException when src can't be opened or dst can't be created; returns false (and
     * removes the partial dst) on a later read or write error.
     */
    public static boolean copyFile(String src, String dst) throws FileNotFoundException {
        File to = new File(dst);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            closeQuietly(out);
            out = null;
            to.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
