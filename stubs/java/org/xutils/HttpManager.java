/* Stand-in for xUtils3 (org.xutils): HTTP GET/POST over HttpURLConnection, body as a UTF-8 String, callbacks on the main thread. */
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This stub is a final class that returns only String bodies, while xUtils declares HttpManager as
 * an interface whose get and post are generic over the result type.
 */
public final class HttpManager {
    static final int TIMEOUT_MILLIS = 15000;

    HttpManager() {
    }

    public Callback.Cancelable get(RequestParams params, Callback.CommonCallback<String> callback) {
        return start("GET", params, callback);
    }

    public Callback.Cancelable post(RequestParams params, Callback.CommonCallback<String> callback) {
        return start("POST", params, callback);
    }

    private static Callback.Cancelable start(String method, RequestParams params, Callback.CommonCallback<String> callback) {
        Request request = new Request(method, params, callback);
        x.HTTP_POOL.execute(request);
        return request;
    }

    /** Opens the connection; a status outside 2xx is an IOException. */
    static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod(method);
        return connection;
    }

    static byte[] readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            // This stub raises a plain IOException, while xUtils raises its HttpException, which
            // carries the status code.
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + ": " + connection.getURL());
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        } finally {
            in.close();
        }
    }

    private static final class Request implements Runnable, Callback.Cancelable {
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<String> callback;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Request(String method, RequestParams params, Callback.CommonCallback<String> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }

        @Override
        public void run() {
            String body = null;
            Throwable error = null;
            if (!cancelled) {
                try {
                    body = execute();
                } catch (Throwable ex) {
                    error = ex;
                }
            }
            final String result = body;
            final Throwable failure = error;
            x.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    deliver(result, failure);
                }
            });
        }

        private String execute() throws IOException {
            HttpURLConnection c = open(params.getUri(), method);
            connection = c;
            try {
                String contentType = params.getBodyContentType();
                if ("POST".equals(method) && contentType != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", contentType);
                    if (contentType.startsWith("multipart/")) {
                        c.setChunkedStreamingMode(8192);
                    }
                    OutputStream out = c.getOutputStream();
                    try {
                        params.writeBody(out);
                    } finally {
                        out.close();
                    }
                }
                return new String(readBody(c), "UTF-8");
            } finally {
                c.disconnect();
            }
        }

        private void deliver(String result, Throwable error) {
            try {
                if (cancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled: " + params.getUri()));
                } else if (error != null) {
                    callback.onError(error, false);
                } else {
                    try {
                        callback.onSuccess(result);
                    } catch (Throwable ex) {
                        callback.onError(ex, true);
                    }
                }
            } finally {
                callback.onFinished();
            }
        }
    }
}
