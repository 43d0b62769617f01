// Stand-in for the runtime's TiApplication: the running application and its app info.
package org.appcelerator.titanium;

import android.app.Application;
import android.os.Looper;

public class TiApplication extends Application {
    private static TiApplication instance;
    protected ITiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static TiApplication getInstance() {
        return instance;
    }

    public static boolean isUIThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    public ITiAppInfo getAppInfo() {
        return appInfo;
    }
}
