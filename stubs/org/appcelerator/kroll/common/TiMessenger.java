// Stand-in for the runtime's TiMessenger: posts a message to its handler's thread and waits until
// the handler sets the result.
package org.appcelerator.kroll.common;

import android.os.Message;

public final class TiMessenger {
    private TiMessenger() {
    }

    public static Object sendBlockingMainMessage(Message msg) {
        return sendBlockingMainMessage(msg, null);
    }

    public static Object sendBlockingMainMessage(Message msg, Object arg) {
        AsyncResult result = new AsyncResult(arg);
        msg.obj = result;
        msg.sendToTarget();
        try {
            return result.getResult();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
