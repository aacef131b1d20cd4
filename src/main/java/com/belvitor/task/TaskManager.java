/*
 * Runs chains of tasks, where each step is either a fetcher that turns the previous result into
 * the next input or a callback that receives the result. A chain is registered under its id in
 * pendingTasks, and a missing entry counts as cancelled. That check is made before dispatch and
 * again before a step runs. submit posts a task to the main-thread handler or to a background
 * HandlerThread, whose handleMessage passes it to an executor picked by priority. The worker
 * thread and executors start lazily, and submissions made before they are ready are retried every
 * 200 ms.
 */
package com.belvitor.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager implements Handler.Callback {

    private Handler mainHandler;
    private Handler backgroundHandler;

    private ExecutorService highExecutor;
    private ExecutorService mediumExecutor;
    private ExecutorService lowExecutor;

    /**
     * 0 means not started, 1 starting and 2 ready; volatile so that submit on any thread sees the
     * change.
     */
    private volatile int state;
    private int nextRequestId = 0;

    private Object idLock = new Object();
    private Object mapLock = new Object();

    private HashMap<Integer, Task> pendingTasks;

    private TaskManager() {
        pendingTasks = new HashMap<Integer, Task>();
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static TaskManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * synchronized together with the state check lets only the first call build the thread and
     * executors.
     */
    public synchronized void startWorkerThread() {
        if (state > 0) {
            return;
        }

        state = 1;
        HandlerThread backgroundThread = new HandlerThread("asyncHandler");
        backgroundThread.start();
        highExecutor = Executors.newCachedThreadPool();
        mediumExecutor = Executors.newCachedThreadPool();
        lowExecutor = Executors.newSingleThreadExecutor();
        // backgroundHandler is assigned before state becomes 2, so submit never sees a ready state
        // with a null handler.
        backgroundHandler = new Handler(backgroundThread.getLooper(), this);
        state = 2;
    }

    @Override
    public boolean handleMessage(Message message) {
        final Task task = (Task) message.obj;
        if (isCancelled(task)) { //avoid thread creation in case of cancelled task.
            return false;
        }

        if (task.priority.isHighPriority()) {
            highExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        } else if (task.priority.isMediumPriority()) {
            mediumExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        } else if (task.priority.isLowPriority()) {
            lowExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        } else { // Main Thread Runs on same thread.
            // Priority 0, and any value not matched above, runs inline on the thread handling the
            // message.
            runTask(task);
        }
        return false;
    }

    private void runTask(Task task) {

        if (isCancelled(task)) {
            return;
        }

        // A fetcher step passes its output to the next task and submits it. A callback step
        // delivers the result and then removes the id, which ends the chain.
        if (task.fetcher != null) {
            Object result = task.fetcher.fetch(task.result);
            if (task.next != null) {
                Task next = task.next;
                next.result = result;
                submit(next);
            }
        } else if (task.callback != null) {
            task.callback.done(task.result);
            cancel(task.id);
            isCancelled(task); //calling just to recycle
        }
    }

    public <T> void submit(final Task<T> task) {
        // Until the worker is ready, the task is re-posted on the main looper every 200 ms; with
        // state 0, this call also starts the worker on the calling thread.
        if (state == 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submit(task);
                }
            }, 200);
            startWorkerThread();
            return;
        }

        if (state == 1) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submit(task);
                }
            }, 200);
            return;
        }

        if (isCancelled(task)) {
            return;
        }

        Message message = Message.obtain();
        // The task id is the message's what, so cancel can remove queued messages for that id from
        // both handlers.
        message.what = task.id;
        message.obj = task;
        if (task.priority.isMainThread()) {
            mainHandler.sendMessage(message);
        } else {
            backgroundHandler.sendMessage(message);
        }

    }

    private boolean isCancelled(Task task) {
        boolean isCancelled = false;
        synchronized (mapLock) {
            if (!pendingTasks.containsKey(task.id)) {
                isCancelled = true;
            }
        }
        if (isCancelled) {
            // A cancelled chain is taken apart by following next links and clearing each task that
            // has a successor.
            while (task.next != null) {
                Task next = task.next;
                task.clear();
                task = next;
            }
        }
        return isCancelled;
    }

    public <T> Task<T> createTask(T initialResult) {
        int id;
        synchronized (idLock) {
            // Ids start at 1 and rise under idLock, so concurrent callers get distinct ids.
            nextRequestId++;
            id = nextRequestId;
        }
        return new Task<T>(initialResult, id);
    }

    public void cancel(int id) {
        // Removing the id marks every task in the chain as cancelled, and removing queued messages
        // stops steps that are still waiting to run.
        if (pendingTasks != null) {
            synchronized (mapLock) {
                pendingTasks.remove(id);
            }
        }

        if (mainHandler != null) {
            mainHandler.removeMessages(id);
        }
        if (backgroundHandler != null) {
            backgroundHandler.removeMessages(id);
        }
    }

    protected void register(int key, Task task) {
        synchronized (mapLock) {
            pendingTasks.put(key, task);
        }
    }


    public static class Task<T> {

        private T result;
        private Fetcher fetcher;
        private ResultCallback callback;

        private Task next;
        private Task root;
        private Priority priority;
        private int id;

        private Task() {
            priority = Priority.mainThread();
        }

        private Task(T result, int id) {
            this.result = result;
            this.id = id;
        }

        /**
         * The first load makes this task the root, stores the priority and callback, then
         * registers and submits it. A later load appends a new callback task with the same id
         * after this one and resubmits the root, so the chain runs again from the start.
         */
        public int load(Priority priority, ResultCallback<T> callback) {
            if (root == null) {
                root = this;
                this.priority = priority;
                this.callback = callback;
                TaskManager.getInstance().register(id, root);
                TaskManager.getInstance().submit(this);
                return id;
            } else {
                Task<T> t = new Task<T>();
                t.id = this.id;
                t.priority = priority;
                t.callback = callback;
                t.root = this.root;
                this.next = t;

                TaskManager.getInstance().register(id, t.root);
                TaskManager.getInstance().submit(t.root);
                return id;
            }
        }

        private void clear() {
            root = null;
            result = null;
            next = null;
            callback = null;
            fetcher = null;
            id = 0;
        }
    }

    public interface Fetcher<T, E> {
        public T fetch(E input);
    }

    public interface ResultCallback<T> {
        public void done(T result);
    }

    private static class InstanceHolder {
        /**
         * Built when getInstance first touches InstanceHolder; the main handler binds to the main
         * looper, so creation works from any thread.
         */
        public static TaskManager instance = new TaskManager();
    }

}
