// Stand-in for the xcrash fork's TombstoneManager: removes the crash logs in the log dir.
package xcrash;

import java.io.File;

public final class TombstoneManager {
    private TombstoneManager() {
    }

    public static boolean clearAllTombstones() {
        String dir = XCrash.logDir;
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return false;
        boolean ok = true;
        for (File f : files) ok &= f.delete();
        return ok;
    }
}
