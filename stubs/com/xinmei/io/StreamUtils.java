// Stand-in for the Xinmei stream helpers (com.xinmei.io.StreamUtils; vendor SDK, not served):
// writes a stream to a file for real with java.io.
package com.xinmei.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /** A source of bytes for writeToFile. */
    public static class InputSource {
        private final InputStream stream;

        public InputSource(InputStream stream) {
            this.stream = stream;
        }

        public InputStream open() throws IOException {
            return stream;
        }
    }

    /**
     * Reads the source fully into file (created or overwritten, parent folders created) and closes
     * the source. flags is the caller's option word; its meaning in the real SDK is unknown and it
     * is not used here.
     */
    public static void writeToFile(InputSource source, File file, int flags) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = source.open();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
