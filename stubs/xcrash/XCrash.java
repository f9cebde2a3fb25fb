// Stand-in for the xcrash fork (its API differs from the published xCrash). The Java crash handler works
// for real: it writes a log file (with key and custom data) into the log dir, calls the Java callback,
// then the previous handler. Native and ANR capture need the native library and cannot run on the JVM:
// init only logs whether they are on.
package xcrash;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * After the first successful init, a default uncaught-exception handler writes a crash log into
 * the log dir and then hands the crash to the handler that was in place at init. The log holds the
 * crash time, app version, process and thread ids, the key and custom data set so far in insertion
 * order, and the stack trace. When the file is written, the Java callback gets its path. If
 * writing fails, the callback gets a null path and the full log text as the emergency argument.
 * Native and ANR settings are only logged.
 */
public final class XCrash {
    static volatile String logDir;
    private static String appVersion = "";
    private static ILogger logger;
    private static boolean initialized;
    private static final Map<String, String> keyData = new LinkedHashMap<>();
    private static final Map<String, String> customData = new LinkedHashMap<>();

    private XCrash() {
    }

    /** 0 on success (also when already done), -1 without a context. */
    public static synchronized int init(Context ctx, InitParameters params) {
        if (initialized) return 0;
        if (ctx == null) return -1;
        logDir = params.logDir;
        appVersion = params.appVersion;
        logger = params.logger;
        if (params.enableJava) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new JavaHandler(Thread.getDefaultUncaughtExceptionHandler(), params.javaCallback));
        }
        if (logger != null) {
            logger.i("xcrash", "init: java=" + params.enableJava + " native=" + params.enableNative + " anr=" + params.enableAnr + " dir=" + logDir);
        }
        initialized = true;
        return 0;
    }

    public static void setKeyData(String key, String value) {
        synchronized (keyData) {
            keyData.put(key, value);
        }
    }

    public static void setCustomData(String key, String value) {
        synchronized (customData) {
            customData.put(key, value);
        }
    }

    private static void section(StringBuilder sb, String title, Map<String, String> map) {
        sb.append(title).append(":\n");
        synchronized (map) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
        }
        sb.append('\n');
    }

    private static final class JavaHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;
        private final IJavaCrashCallback callback;

        JavaHandler(Thread.UncaughtExceptionHandler previous, IJavaCrashCallback callback) {
            this.previous = previous;
            this.callback = callback;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            long now = System.currentTimeMillis();
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            StringBuilder sb = new StringBuilder()
                    .append("Crash type: 'java'\n")
                    .append("Crash time: '").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(now))).append("'\n")
                    .append("App version: '").append(appVersion).append("'\n")
                    .append("pid: ").append(Process.myPid()).append(", tid: ").append(t.getId())
                    .append(", name: ").append(t.getName()).append("\n\n");
            section(sb, "key data", keyData);
            section(sb, "custom data", customData);
            sb.append("java stacktrace:\n").append(stack);
            String path = null;
            String emergency = null;
            File file = new File(logDir, "tombstone_" + now + "_" + appVersion + ".java.xcrash");
            try {
                file.getParentFile().mkdirs();
                try (Writer w = new FileWriter(file)) {
                    w.write(sb.toString());
                }
                path = file.getPath();
            } catch (Exception ex) {
                emergency = sb.toString();
                if (logger != null) logger.e("xcrash", "write crash log failed", ex);
            }
            try {
                if (callback != null) callback.onSyncCrash(path, emergency);
            } catch (Throwable ex) {
                if (logger != null) logger.e("xcrash", "java callback failed", ex);
            }
            if (previous != null) previous.uncaughtException(t, e);
        }
    }

    public static class InitParameters {
        String appVersion;
        String logDir;
        ILogger logger;
        boolean enableJava = true;
        boolean enableNative = true;
        boolean enableAnr = true;
        IJavaCrashCallback javaCallback;

        public InitParameters enableJavaCrashHandler() { enableJava = true; return this; }

        public InitParameters disableJavaCrashHandler() { enableJava = false; return this; }

        public InitParameters enableNativeCrashHandler() { enableNative = true; return this; }

        public InitParameters disableNativeCrashHandler() { enableNative = false; return this; }

        public InitParameters enableAnrCrashHandler() { enableAnr = true; return this; }

        public InitParameters disableAnrCrashHandler() { enableAnr = false; return this; }

        public InitParameters setAppVersion(String v) { appVersion = v; return this; }

        public InitParameters setLogDir(String dir) { logDir = dir; return this; }

        public InitParameters setLogger(ILogger l) { logger = l; return this; }

        public InitParameters setJavaCallback(IJavaCrashCallback c) { javaCallback = c; return this; }

        // Native and ANR capture cannot run here: their settings are taken and not kept.
        public InitParameters setNativeCallback(INativeCrashCallback c) { return this; }

        public InitParameters setAnrCallback(IAnrCrashCallback c) { return this; }

        public InitParameters setNativeDumpNetwork(boolean b) { return this; }

        public InitParameters setJavaDumpNetworkInfo(boolean b) { return this; }

        public InitParameters setAnrCheckProcessState(boolean b) { return this; }
    }
}
