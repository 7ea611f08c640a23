/*
 * Coordinates downloads through one process-wide manager. download checks the URL, then either
 * wraps an http, https or ftp task in a DownloadCommand on a priority queue and starts a
 * DownloadThread with this manager, or hands any other URI straight back to the listener. addTask
 * groups tasks by request in pending and starts one DownloadWorker per distinct request in
 * workers. deliver and deliverLocalized later send a result to every task of that request and drop
 * both map entries. Cancellations also go onto the queue as commands, and cancelTasks and
 * cancelListenerTasks prune pending and may release a worker. Both maps are changed only while
 * holding the manager's monitor.
 */
package com.calnera.api.a;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calnera.api.Constants;
import com.calnera.api.c.DefaultFetcher;
import com.calnera.api.d.FileResult;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Download Manager.
 */
public final class DownloadManager implements Constants {

    static HashMap<String, String> defaults;
    private Fetcher fetcher = new DefaultFetcher();
    private final Context context;
    /**
     * Holds one worker per distinct request; the key relies on DownloadRequest equality, so equal
     * requests share a worker.
     */
    private final HashMap<DownloadRequest, DownloadWorker> workers;
    /**
     * Lists the tasks waiting on each request, keyed like workers; addTask creates each set and
     * removeRequest or clearRequest drops it.
     */
    private final HashMap<DownloadRequest, HashSet<DownloadTask>> pending;
    private static DownloadManager instance;
    private final static int WHAT_RESULT = 1;
    private final static int WHAT_OBJECT = 2;
    /**
     * Sentinel id that makes cancelListenerTasks match a listener's tasks whatever their id;
     * cancel and cancelWithFlag pass it.
     */
    private final static int ALL_TYPES = -10000;

    Thread workerThread = null;
    /**
     * Commands are ordered by the static comparator, which is already set here because static
     * fields are initialized before any instance; 10 is only the initial capacity.
     */
    final PriorityBlockingQueue<DownloadCommand> queue = new PriorityBlockingQueue<DownloadCommand>(
            10, comparator);

    private final static HashSet<String> SUPPORTED_SCHEMES = new HashSet<String>();

    /**
     * Static and created once, on the first download call from a thread with a Looper, so every
     * later sync result is posted to that first thread's looper.
     */
    private static DownloadHandler handler = null;

    private static final Comparator<DownloadCommand> comparator = new PriorityComparator();

    /**
     * Creates the singleton lazily; the context counts only on the first call and later arguments
     * are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    private DownloadManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context is null,to get the CacheManager,Context is necessary");
        }
        // The application context, so that the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        workers = new HashMap<DownloadRequest, DownloadWorker>();
        pending = new HashMap<DownloadRequest, HashSet<DownloadTask>>();
    }

    static {
        // download compares the lower-cased scheme against these, so a URL starting with HTTP also
        // qualifies.
        SUPPORTED_SCHEMES.add("http");
        SUPPORTED_SCHEMES.add("ftp");
        SUPPORTED_SCHEMES.add("https");

        defaults = DefaultSettings.DEFAULTS;
    }

    /**
     * WHAT_RESULT hands the listener the FileResult, WHAT_OBJECT any other result object; other
     * codes are ignored.
     */
    void dispatchMessage(Message msg) {
        DownloadTask task = (DownloadTask) msg.obj;
        switch (msg.what) {
        case WHAT_RESULT:
            task.listener.onFinished(task.id, task.request, task.result);
            break;
        case WHAT_OBJECT:
            task.listener.onFinished(task.id, task.request, task.data);
            break;
        }
    }

    private void deliverTask(DownloadTask task, Object result) {
        dispatchResult(task, result);
    }

    /**
     * Acts only once no tasks remain for the request: the pending entry goes in any case, but the
     * worker is released and removed only when removeWorker is true.
     */
    private void removeRequest(DownloadRequest request,
            HashSet<DownloadTask> reqTasks, boolean removeWorker) {
        if (reqTasks == null || reqTasks.size() <= 0) {
            DownloadWorker worker = workers.get(request);
            if (worker != null && removeWorker) {
                worker.release();
                workers.remove(request);
            }
            pending.remove(request);
        }
    }

    /**
     * Acts whatever tasks remain; with cancel false only the pending entry is dropped and the
     * workers entry is left to the caller.
     */
    private void clearRequest(DownloadRequest request, boolean cancel) {
        if (cancel) {
            DownloadWorker worker = workers.get(request);
            if (worker != null) {
                worker.release();
                workers.remove(request);
            }
        }
        pending.remove(request);
    }

    /**
     * Removes tasks matching both id and listener, but only while a worker exists for the request;
     * if the set is then empty, removeRequest drops it.
     */
    final void cancelTasks(int id, DownloadRequest request,
            DownloadListener listener, boolean removeWorker) {

        if (request == null || listener == null) {
            throw new IllegalArgumentException();
        }

        synchronized (this) {

            final DownloadWorker worker = workers.get(request);

            if (worker != null) {

                HashSet<DownloadTask> reqTasks = pending.get(request);

                if (reqTasks != null) {
                    // Copied to an array so tasks can be removed from the set inside the loop
                    // without a ConcurrentModificationException.
                    DownloadTask[] temp = new DownloadTask[reqTasks.size()];
                    reqTasks.toArray(temp);
                    for (DownloadTask task : temp) {
                        if (task.id == id && task.listener.equals(listener)) {
                            reqTasks.remove(task);
                        }
                    }
                }
                removeRequest(request, reqTasks, removeWorker);
            }
        }
    }

    /**
     * First collects, per request, the tasks whose listener matches and whose id matches unless it
     * is ALL_TYPES, then removes them, so pending is not changed while its values are iterated.
     */
    final void cancelListenerTasks(int id, DownloadListener listener,
            boolean removeWorker) {
        // A null listener is ignored here, whereas cancelTasks throws.
        if (listener == null) {
            return;
        }
        synchronized (this) {

            HashMap<DownloadRequest, HashSet<DownloadTask>> temp = new HashMap<DownloadRequest, HashSet<DownloadTask>>();
            DownloadRequest request = null;
            HashSet<DownloadTask> tasks = null;

            for (HashSet<DownloadTask> reqTasks : pending.values()) {
                for (DownloadTask task : reqTasks) {
                    if ((ALL_TYPES != id && task.id != id)
                            || !listener.equals(task.listener)) {
                        continue;
                    }

                    // All tasks in one set share a request because addTask files them by
                    // task.request, so the last match names the set's key.
                    request = task.request;

                    tasks = temp.get(request);

                    if (tasks == null) {
                        tasks = new HashSet<DownloadTask>();
                    }
                    tasks.add(task);
                }
                if (tasks != null) {
                    temp.put(request, tasks);
                }
                request = null;
                tasks = null;
            }

            Set<DownloadRequest> keys = temp.keySet();
            for (DownloadRequest target : keys) {

                HashSet<DownloadTask> reqTasks = pending.get(target);

                if (reqTasks != null) {
                    for (DownloadTask task : temp.get(target)) {
                        reqTasks.remove(task);
                    }
                }

                removeRequest(target, reqTasks, removeWorker);
            }
        }
    }

    private void enqueue(DownloadTask task) {

        DownloadCommand cmd = new DownloadCommand(this, true);

        cmd.task = task;

        queue.add(cmd);

        startWorker();
    }

    /**
     * Null or a FileResult is stored in task.result as WHAT_RESULT; anything else goes in
     * task.data as WHAT_OBJECT. For example, a content URL is answered with its parsed Uri as
     * WHAT_OBJECT. Tasks without a listener get nothing.
     */
    private void dispatchResult(DownloadTask task, Object result) {
        if (task.listener != null) {
            int what = WHAT_RESULT;
            if (result != null && !(result instanceof FileResult)) {
                task.data = result;
                what = WHAT_OBJECT;
            } else {
                task.result = (FileResult) result;
            }
            Message msg = Message.obtain(handler, what, task);
            // Sync tasks are posted to the handler's looper; otherwise the listener runs on the
            // current thread and the message is recycled right away.
            if (task.sync && handler != null) {
                msg.sendToTarget();
            } else {
                dispatchMessage(msg);
                msg.recycle();
            }
        }
    }

    private void deliverAll(DownloadRequest key, Object result) {
        synchronized (this) {
            try {
                HashSet<DownloadTask> reqTasks = pending.get(key);
                if (reqTasks == null) {
                    return;
                }
                for (DownloadTask task : reqTasks) {
                    dispatchResult(task, result);
                }
            } finally {
                clearRequest(key, false);
                workers.remove(key);
            }
        }
    }

    /**
     * Locks the queue rather than the manager, so starting the thread does not wait on map
     * updates.
     */
    private void startWorker() {
        synchronized (queue) {
            if (workerThread == null) {
                workerThread = new DownloadThread(this);
                workerThread.start();
            }
        }
    }

    Fetcher getFetcher() {
        return fetcher;
    }

    public void download(int id, DownloadRequest request,
            DownloadListener listener) {
        String urlStr = request.url;
        Locale locale = context.getResources().getConfiguration().locale;

        if (TextUtils.isEmpty(urlStr)) {
            throw new IllegalArgumentException("the Download Url is Empty.");
        }

        Uri uri = Uri.parse(urlStr);
        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(scheme)) {
            throw new IllegalArgumentException(
                    "the Download Url scheme is Empty.");
        }

        // sync is true only on a thread that has a Looper, and only then can the handler be
        // created.
        boolean sync = (Looper.myLooper() != null);
        if (handler == null && sync) {
            handler = new DownloadHandler(this);
        }
        DownloadTask task = new DownloadTask(request, locale, id, listener,
                sync);

        if (SUPPORTED_SCHEMES.contains(scheme.toLowerCase())) {
            enqueue(task);
        } else {
            deliverTask(task, uri);
        }
    }

    /**
     * Queues a command created with false that carries id, request, listener and the removeWorker
     * flag instead of a task.
     */
    public void enqueueDownload(int taskId, DownloadRequest request,
            DownloadListener listener, boolean cancel) {
        DownloadCommand cmd = new DownloadCommand(this, false);

        cmd.id = taskId;
        cmd.request = request;
        cmd.listener = listener;
        cmd.removeWorker = cancel;

        queue.add(cmd);

        startWorker();
    }

    public void cancelByListener(int taskId, DownloadListener listener,
            boolean cancel) {
        DownloadCommand cmd = new DownloadCommand(this, false);

        cmd.id = taskId;
        cmd.listener = listener;
        cmd.removeWorker = cancel;

        queue.add(cmd);

        startWorker();
    }

    /**
     * Add a new request to be downloaded.
     *
     * @param task
     *            The request to be downloaded.
     */
    void addTask(DownloadTask task) {
        final DownloadRequest request = task.request;

        synchronized (this) {

            // A second task for an equal request joins the existing set and reuses its worker; the
            // first creates the set and starts the worker while the lock is held.
            HashSet<DownloadTask> reqTasks = pending.get(request);
            DownloadWorker worker = null;

            if (reqTasks == null) {
                reqTasks = new HashSet<DownloadTask>();
                pending.put(request, reqTasks);
            }
            reqTasks.add(task);

            if (workers.get(request) == null) {
                worker = new DownloadWorker(context, this, request,
                        task.locale);
                workers.put(request, worker);
                worker.execute();
            }
        }
    }

    public void setFetcher(Fetcher fetcher) {
        this.fetcher = fetcher;
    }

    void deliver(DownloadRequest request, Object result) {
        deliverAll(request, result);
    }

    void deliverLocalized(DownloadRequest request, Object result, Locale locale) {
        deliverAll(request, result);
    }

    /**
     * Queues a cancellation of all of the listener's tasks whatever their id; with false, the
     * worker is kept even once no task remains.
     */
    public void cancel(DownloadListener listener) {
        cancelByListener(ALL_TYPES, listener, false);
    }

    public void cancelWithFlag(DownloadListener listener, boolean cancel) {
        cancelByListener(ALL_TYPES, listener, cancel);
    }

}
