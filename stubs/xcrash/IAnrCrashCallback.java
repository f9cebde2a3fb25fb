// Stand-in for the xcrash fork's ANR callback. ANR capture cannot run on the JVM: never called here.
package xcrash;

public interface IAnrCrashCallback {
    void onSyncAnr(String logPath, String emergency);
}
