// Stand-in for the xcrash fork's logger interface.
package xcrash;

public interface ILogger {
    void i(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
