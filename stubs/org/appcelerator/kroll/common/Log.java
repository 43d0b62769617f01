// Stand-in for the runtime's Log: hands every line to android.util.Log.
package org.appcelerator.kroll.common;

public final class Log {
    public static final int DEBUG_MODE = 0;
    public static final int RELEASE_MODE = 1;

    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * Ignores mode, which Titanium uses to drop DEBUG_MODE lines outside debug builds.
     */
    public static void d(String tag, String msg, int mode) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, int mode) {
        android.util.Log.e(tag, msg);
    }
}
