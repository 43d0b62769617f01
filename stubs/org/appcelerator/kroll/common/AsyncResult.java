// Stand-in for the runtime's AsyncResult: the argument of a message posted to the main thread, and
// its result, which the posting thread waits for.
package org.appcelerator.kroll.common;

import java.util.concurrent.CountDownLatch;

public class AsyncResult {
    private final Object arg;
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;

    public AsyncResult(Object arg) {
        this.arg = arg;
    }

    public Object getArg() {
        return arg;
    }

    public void setResult(Object result) {
        this.result = result;
        done.countDown();
    }

    public Object getResult() throws InterruptedException {
        done.await();
        return result;
    }
}
