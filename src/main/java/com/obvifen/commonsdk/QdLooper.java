package com.obvifen.commonsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A worker thread that runs the queued tasks one after another, in the order they were appended.
 */
public class QdLooper {
    private static final String TAG = QdLooper.class.getName();
    private static final List<QdLooper> loopers = new ArrayList<>();

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private Thread thread = null;

    public void loop() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        queue.take().run();
                    }
                } catch (InterruptedException e) {
                    QdLogger.i(TAG, "looper stopped");
                }
            }
        });
        thread.start();
        synchronized (loopers) {
            loopers.add(this);
        }
    }

    public void appendInLoop(Runnable runnable) {
        queue.offer(runnable);
    }

    /**
     * Stops every looper; the tasks still queued are dropped.
     */
    public static void stopAllLooper() {
        synchronized (loopers) {
            for (QdLooper looper : loopers) {
                looper.queue.clear();
                looper.thread.interrupt();
            }
            loopers.clear();
        }
    }
}
