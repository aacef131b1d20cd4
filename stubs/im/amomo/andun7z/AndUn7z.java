// Stand-in for AndUn7z (im.amomo.andun7z; a JNI 7-Zip extractor, not served): the extraction is
// handed to Apache commons-compress (SevenZFile). The method keeps the name the callers use
// (a(archive, outDir)); the library's own name for it could not be checked.
package im.amomo.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AndUn7z {

    private AndUn7z() {
    }

    /**
     * Extracts every entry of the 7z archive at archivePath into outPath (created when missing;
     * existing files are overwritten). Returns 0 on success and a nonzero code on failure:
     * 1 = the archive is missing, 2 = an I/O or format error, 3 = an entry points outside outPath.
     */
    public static int a(String archivePath, String outPath) {
        File archive = new File(archivePath);
        if (!archive.isFile()) {
            return 1;
        }
        File outDir = new File(outPath);
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            return 2;
        }
        SevenZFile sevenZ = null;
        try {
            String root = outDir.getCanonicalPath() + File.separator;
            sevenZ = SevenZFile.builder().setFile(archive).get();
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return 3;
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        return 2;
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return 2;
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = sevenZ.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
            return 0;
        } catch (IOException e) {
            return 2;
        } finally {
            if (sevenZ != null) {
                try {
                    sevenZ.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
