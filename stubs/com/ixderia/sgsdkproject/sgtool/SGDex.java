/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Plain stand-in: no dex can be loaded on a JVM, so install does not load anything. It only checks
 * that the file exists and logs.
 */
public final class SGDex {
    private SGDex() {
    }

    /** Throws FileNotFoundException when path is not a file; otherwise logs (nothing is loaded). */
    public static void install(Context context, String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("SGDex.install: no file at " + path);
        }
        SGLog.i("SGDex", "install: " + path + " (stand-in, dex not loaded)");
    }
}
