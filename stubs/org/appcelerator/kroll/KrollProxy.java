// Stand-in for the runtime's KrollProxy: a script object's Java side, with its properties and its
// handler on the main thread. Events go to the script in the runtime; here fireEvent only logs them.
package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.appcelerator.kroll.common.Log;

public class KrollProxy implements Handler.Callback {
    private final KrollDict properties = new KrollDict();
    private Handler mainHandler;

    /** Takes the creation properties, as the runtime does with a script's dictionary. */
    public void handleCreationDict(KrollDict dict) {
        properties.putAll(dict);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public boolean fireEvent(String event, Object data) {
        Log.d("KrollProxy", "fireEvent " + event + " " + data);
        return false;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper(), this);
        }
        return mainHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void release() {
    }
}
