/*
 * Stand-in for Fast Android Networking's ANRequest (com.androidnetworking), a library that no
 * package registry this build reaches serves. It has only the members the app uses. It does real
 * HTTP with HttpURLConnection on a small pool of background threads (higher priority first) and
 * calls its listeners back on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ANRequest implements Runnable, Comparable<ANRequest> {
    /** Requests started and not yet called back: what cancel looks through. */
    private static final Set<ANRequest> PENDING = new LinkedHashSet<>();
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "ANRequest");
                thread.setDaemon(true);
                return thread;
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /** Progress is posted at most this often, and once more at the end. */
    private static final long PROGRESS_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(100);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Object tag;
    private final Priority priority;
    private final long sequence = SEQUENCE.incrementAndGet();
    private DownloadProgressListener progressListener;
    private DownloadListener downloadListener;
    private JSONObjectRequestListener jsonListener;
    private volatile boolean cancelled;

    private ANRequest(String url, String dirPath, String fileName, Object tag, Priority priority) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.tag = tag;
        this.priority = priority != null ? priority : Priority.MEDIUM;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Downloads to dirPath/fileName (the folder is made if missing), then calls back. */
    public void startDownload(DownloadListener listener) {
        this.downloadListener = listener;
        enqueue();
    }

    /** Reads the answer as a JSON object, then calls back. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        this.jsonListener = listener;
        enqueue();
    }

    private void enqueue() {
        synchronized (PENDING) {
            PENDING.add(this);
        }
        EXECUTOR.execute(this);
    }

    /**
     * Marks the matching pending requests cancelled (all of them, or those whose tag equals tag): a
     * cancelled request stops at its next step and calls nothing back. AndroidNetworking's cancel
     * calls end here.
     */
    public static void cancelWhere(Object tag, boolean all) {
        synchronized (PENDING) {
            for (Iterator<ANRequest> it = PENDING.iterator(); it.hasNext(); ) {
                ANRequest request = it.next();
                if (all || (tag != null && tag.equals(request.tag))) {
                    request.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    @Override
    public int compareTo(ANRequest other) {
        int byPriority = other.priority.ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            if (fileName != null) {
                download();
            } else {
                readJson();
            }
        } catch (ANError error) {
            finish(() -> {
                if (downloadListener != null) {
                    downloadListener.onError(error);
                } else {
                    jsonListener.onError(error);
                }
            });
        }
    }

    private HttpURLConnection connect() throws ANError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                throw new ANError("responseFromServerError " + code, null);
            }
            return connection;
        } catch (IOException e) {
            throw new ANError("connectionError", e);
        }
    }

    private void download() throws ANError {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, fileName);
        HttpURLConnection connection = connect();
        long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long lastPost = System.nanoTime();
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (System.nanoTime() - lastPost >= PROGRESS_INTERVAL_NANOS) {
                    lastPost = System.nanoTime();
                    postProgress(done, total);
                }
            }
        } catch (IOException e) {
            file.delete();
            throw new ANError("connectionError", e);
        } finally {
            connection.disconnect();
        }
        if (cancelled) {
            file.delete();
            return;
        }
        postProgress(done, total);
        finish(() -> downloadListener.onDownloadComplete());
    }

    private void readJson() throws ANError {
        HttpURLConnection connection = connect();
        String body;
        try {
            body = readText(connection.getInputStream());
        } catch (IOException e) {
            throw new ANError("connectionError", e);
        } finally {
            connection.disconnect();
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            throw new ANError("parseError", e);
        }
        finish(() -> jsonListener.onResponse(json));
    }

    private void postProgress(long done, long total) {
        final DownloadProgressListener listener = progressListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!cancelled) {
                    listener.onProgress(done, total);
                }
            });
        }
    }

    /** Calls back once on the main thread, unless the request was cancelled before that. */
    private void finish(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean stillPending;
            synchronized (PENDING) {
                stillPending = PENDING.remove(this) && !cancelled;
            }
            if (stillPending) {
                callback.run();
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** Builds a download request: see AndroidNetworking.download. */
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName, tag, priority);
        }
    }

    /** Builds a GET request: see AndroidNetworking.get. */
    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> pathParameters = new LinkedHashMap<>();
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Replaces "{key}" in the address with value, URL-encoded. */
        public GetRequestBuilder addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            String address = url;
            for (Map.Entry<String, String> parameter : pathParameters.entrySet()) {
                try {
                    address = address.replace("{" + parameter.getKey() + "}",
                            URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new ANRequest(address, null, null, tag, priority);
        }
    }
}
