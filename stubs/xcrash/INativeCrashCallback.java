// Stand-in for the xcrash fork's native-crash callback. Native capture cannot run on the JVM: never called here.
package xcrash;

public interface INativeCrashCallback {
    void onSyncCrash(String logPath, String emergency);
}
