/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
