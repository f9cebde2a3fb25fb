// Stand-in for the xcrash fork's Java-crash callback.
package xcrash;

public interface IJavaCrashCallback {
    void onSyncCrash(String logPath, String emergency);
}
