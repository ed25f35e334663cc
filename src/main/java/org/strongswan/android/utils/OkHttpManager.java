/*
 * Wraps one shared OkHttpClient, with 15-second connect and 30-second read timeouts, behind a
 * lazily built singleton. postAsynHttp and downAsynFile both parse the URL first, enqueue the call
 * on okhttp's threads, and hand every outcome to the caller through a Handler bound to the main
 * looper, so callbacks may touch views. The integer key or request id passed in is echoed back
 * unchanged, which lets one callback object serve several requests.
 */
package org.strongswan.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous form posts and file downloads on okhttp. Every callback arrives on the main thread,
 * tagged with the caller's key.
 */
public class OkHttpManager {
    private static OkHttpManager mInstance;
    private final OkHttpClient mOkHttpClient;
    /**
     * Posting through this handler is what moves results off okhttp's worker threads onto the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Both methods receive the key given to postAsynHttp; onFailure's text is an exception
     * description, a bad-url note, or the status code followed by the body.
     */
    public interface HttpCallBack {
        void onResponse(int key, String json);

        void onFailure(int key, String json);
    }

    /**
     * progress is the running count of bytes written and total the length the server declared,
     * which okhttp reports as -1 when it is unknown.
     */
    public interface HttpProgressCallBack {
        void onResponse(int requestId, long progress, long total);

        void onFailure(int requestId, String error);
    }

    private OkHttpManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpManager.class) {
                mInstance = new OkHttpManager();
            }
        }
        return mInstance;
    }

    /**
     * Posts params as a form with the given headers; null values are left out. A 2xx answer goes
     * to onResponse with the body, anything else to onFailure.
     */
    public void postAsynHttp(final int key, final HttpCallBack callBack, String url, Map<String, String> params, Map<String, String> headers) {
        // HttpUrl.parse returns null for text it cannot parse; even that failure is posted rather
        // than called directly, so the callback always arrives asynchronously on the main thread.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            mHandler.post(() -> callBack.onFailure(key, "bad url: " + url));
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        // params and headers are iterated without a null check, so both maps must be non-null;
        // entries with a null value are skipped, so {a=1, b=null} sends only a=1.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).post(form.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                // header replaces any earlier value under the same name rather than adding a
                // second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        mOkHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> callBack.onFailure(key, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread so that no network I/O reaches the
                // main thread; string() also consumes and closes it.
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                int code = response.code();
                mHandler.post(() -> {
                    if (ok) {
                        callBack.onResponse(key, body);
                    } else {
                        callBack.onFailure(key, code + " " + body);
                    }
                });
            }
        });
    }

    /**
     * Saves the file at url to path, reporting the bytes written so far and the total size.
     */
    public void downAsynFile(final int requestId, final HttpProgressCallBack callBack, String url, final String path) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            mHandler.post(() -> callBack.onFailure(requestId, "bad url: " + url));
            return;
        }
        mOkHttpClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> callBack.onFailure(requestId, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    mHandler.post(() -> callBack.onFailure(requestId, "HTTP " + response.code()));
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                byte[] buffer = new byte[8192];
                long progress = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(path))) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress += read;
                        final long done = progress;
                        // A progress callback is posted for every buffer read of up to 8192 bytes,
                        // so a 20000-byte file gives at least three posts, the last with progress
                        // 20000; done is copied because the lambda needs an effectively final
                        // value.
                        mHandler.post(() -> callBack.onResponse(requestId, done, total));
                    }
                } catch (IOException e) {
                    // An I/O error while reading or writing reports failure after any progress
                    // already posted, and the partly written file stays at path.
                    mHandler.post(() -> callBack.onFailure(requestId, e.toString()));
                }
            }
        });
    }
}
