/*
 * Installs one WebViewClient, one WebChromeClient and one download listener in init, each
 * forwarding its events to mListener when one is set. Replacing any of those clients from outside
 * cuts the listener off from that client's events. A file upload is a round trip:
 * onShowFileChooser keeps the page's callback and starts a picker through mActivity. The host
 * activity must pass its results to onActivityResult so the file reaches the page. Stored headers
 * are merged into every loadUrl. Browsers gives static helpers to check for a package and to open
 * a URL in another app.
 */
package org.strongswan.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView that reports its page, chrome and download events to one Listener, sends extra HTTP
 * headers with every load and hands file uploads to a picker.
 */
public class AdvancedWebView extends WebView {
    /**
     * Marks this view's picker result so onActivityResult can ignore every other request.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;
    /**
     * Kept across loads; adding a name again replaces its value.
     */
    private final Map<String, String> mHttpHeaders = new HashMap<>();
    private Activity mActivity;
    private Listener mListener;
    /**
     * The page's pending upload callback. It is set while the picker is open and cleared once the
     * callback has been answered.
     */
    private ValueCallback<Uri[]> mFileUploadCallback;

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);

        void onPageTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * Returning true means the listener took the upload, and the built-in picker is then not
         * opened.
         */
        boolean onFileUploadHandle(String msg);

        /**
         * Returning true claims the prompt; false falls through to the default prompt handling.
         */
        boolean onJsPromptHandle(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        /**
         * Returning true stops the view from loading the URL and skips the external-scheme check
         * below.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each callback checks mListener, since events can arrive before setListener has
                // been called.
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // errorCode is one of WebViewClient's ERROR_ constants and is passed along
                // unchanged.
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (mListener != null) {
                    mListener.onReceivedSslError(view, handler, error);
                }
                // The base implementation cancels the load, and it still runs after the listener
                // has been told.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mListener != null && mListener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                // a link the web view can't show itself (another app's scheme) is an external page
                if (!URLUtil.isNetworkUrl(url) && !URLUtil.isAssetUrl(url) && !URLUtil.isFileUrl(url)) {
                    if (mListener != null) {
                        mListener.onExternalPageRequest(url);
                    }
                    // Returning true consumes the URL, so the view never tries to load that
                    // scheme, even when no listener is set.
                    return true;
                }
                // False lets the view load http(s), asset and file URLs itself.
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onPageTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mListener != null) {
                    mListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (mListener != null && mListener.onJsPromptHandle(view, url, message, defaultValue, result)) {
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                String accept = params == null ? "" : TextUtils.join(",", params.getAcceptTypes());
                if ((mListener != null && mListener.onFileUploadHandle(accept)) || mActivity == null) {
                    // False tells the WebView that no chooser was shown, and the callback is not
                    // kept.
                    return false;
                }
                mFileUploadCallback = callback;
                // The picker ignores the accept types, offers any openable file and returns a
                // single Uri.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (mListener != null) {
                // The name comes from the URL, Content-Disposition and MIME type. For example, a
                // URL ending in /report.pdf with no disposition gives report.pdf.
                mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /**
     * The activity given here must forward its onActivityResult to this view. Without an activity,
     * the built-in picker never opens.
     */
    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The header is sent with every later load.
     */
    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // With no stored headers the plain base load runs, just as in WebView.
        if (mHttpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, mHttpHeaders);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Stored headers are copied first, so per-call headers of the same name win and the stored
        // map stays unchanged. For example, stored {A:1} with a call of {A:2, B:3} sends {A:2,
        // B:3}.
        Map<String, String> headers = new HashMap<>(mHttpHeaders);
        headers.putAll(additionalHttpHeaders);
        // Calls the base two-argument load, not this override, so the merge happens once and
        // doesn't recurse.
        super.loadUrl(url, headers);
    }

    public void setCookiesEnabled(boolean enabled) {
        // Cookie acceptance is process-wide, while the third-party setting applies to this view
        // only.
        CookieManager.getInstance().setAcceptCookie(enabled);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /**
     * Desktop mode lays the page out at desktop width, zoomed out and zoomable.
     */
    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out to fit the screen.
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
    }

    /**
     * Hands the file picked for the page's upload field back to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code, or no pending callback, is ignored, so the activity can forward
        // every result here.
        if (requestCode == REQUEST_CODE_FILE_PICKER && mFileUploadCallback != null) {
            Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            // A cancelled pick or a result without data sends null, which tells the page nothing
            // was chosen. Clearing the field stops a second answer to the same callback.
            mFileUploadCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFileUploadCallback = null;
        }
    }

    public void onDestroy() {
        // Stops any load in progress before destroying; the view can't be used afterwards.
        stopLoading();
        destroy();
    }

    public static class Browsers {
        public static boolean checkAppInstalled(Context context, String packageName) {
            try {
                // Throws NameNotFoundException for a package that is absent or not visible to this
                // app, and that maps to false.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Opens url in the given browser package, or in any browser when it is null.
         */
        public static void openUrl(Activity context, String url, String packageName) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (packageName != null) {
                // With a package set, only that app can receive the intent. If no app can handle
                // it, startActivity throws ActivityNotFoundException to the caller.
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        }
    }
}
