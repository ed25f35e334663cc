/*
 * Shows a privacy-agreement dialog over a full-screen welcome layout as soon as the activity is
 * created. The dialog's web view loads a policy page chosen by a language code, which is read from
 * preferences or, when that is empty, taken from LanguageUtil. The agree and decline buttons and
 * the web view are made visible only when the page finishes loading. Agreeing initializes the ad
 * SDK, opens IndexActivity and finishes this activity. Declining dismisses the dialog and ends the
 * process.
 */
package com.zenrifen.flashback.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.http.HttpContent;
import com.zenrifen.flashback.android.util.LanguageUtil;
import com.zenrifen.flashback.toponad.application.TopOnAdApplication;

import org.strongswan.android.ui.AdvancedWebView;
import org.strongswan.android.utils.SPUtils;

/**
 * App启动页
 *
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws if
        // this call comes after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // The dialog is shown on every creation; nothing in this class checks whether the user
        // agreed on an earlier launch.
        showDialog(WelcomeActivity.this);
    }

    /**
     * Builds the dialog from its layout, wires the web view listener, fills the texts and loads
     * the page through applyLanguageSettings, sizes and shows the dialog, then attaches the two
     * button handlers.
     */
    private void showDialog(final Activity context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_agreement, null);
        TextView title = dialogView.findViewById(R.id.title);
        final TextView mAgree = dialogView.findViewById(R.id.agree);
        final TextView mNoAgree = dialogView.findViewById(R.id.no_agree);
        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
        final AdvancedWebView advancedWebView = dialogView.findViewById(R.id.dialog_webview);
        // Of these callbacks, only onPageFinished does any work; the rest are empty or return
        // false.
        advancedWebView.setListener(context, new AdvancedWebView.Listener() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs again for every page that finishes, so the scroll below is reapplied on
                // each load.
                if (mAgree != null && mNoAgree != null && advancedWebView != null){
                    mAgree.setVisibility(View.VISIBLE);
                    mNoAgree.setVisibility(View.VISIBLE);
                    advancedWebView.setVisibility(View.VISIBLE);
                    // Scrolls the loaded page 250 pixels down from its top.
                    advancedWebView.scrollTo(0,250);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the web view load the navigated URL itself inside the
                // dialog.
                return false;
            }

            @Override
            public boolean onFileUploadHandle(String msg) {
                return false;
            }

            @Override
            public boolean onJsPromptHandle(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onPageTitle(WebView view, String title) {

            }
        });
        // 获取语言ID
        String lId = (String) SPUtils.get(Content.LANGUAGE, "", context);
        // 第一次获取语言ID
        if (null == lId || TextUtils.isEmpty(lId)) {
            // The fallback value is used only for this call; this method does not save it back to
            // preferences.
            lId = LanguageUtil.getLanguage(context);
        }
        // Must run before the dialog is shown so the title and button texts are set and the page
        // load has begun.
        applyLanguageSettings(lId, advancedWebView, title, mAgree, mNoAgree);
        final Dialog dialog = new Dialog(context, org.strongswan.android.R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The final size is a fraction of the display: a 1080x2340 display gives 972x1872 pixels,
        // because both casts truncate toward zero.
        layoutParams.width = (int) (0.9 * display.getWidth());
        layoutParams.height = (int) (0.8 * display.getHeight());
        // layoutParams is the same attributes object as lp, so these fractional sizes replace the
        // WRAP_CONTENT values set above.
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        //取消
        mNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Ends the whole process rather than only this activity.
                System.exit(0);
            }
        });
        //确认
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad SDK is initialized only on this path, after the user agrees.
                TopOnAdApplication.initTopOnAd();
                Intent intent = new Intent(context, IndexActivity.class);
                context.startActivity(intent);
                // The dialog is dismissed before finish so its window is not still attached when
                // the activity is destroyed.
                dialog.dismiss();
                context.finish();
            }
        });
    }

    private void applyLanguageSettings(String language, AdvancedWebView advancedWebView, TextView title, TextView mAgree, TextView mNoAgree) {
        // Builds the page URL from the stored base URL, or HttpContent.BASE_URL when none is
        // stored. For "en-us" it becomes base +
        // "/template/wap/default_oversea/public/html/en-us/private.html?t=" + current
        // milliseconds, and the changing t value makes each request URL distinct.
        String url = ((String) SPUtils.get(Content.BASE_URL, HttpContent.BASE_URL, this)) + "/template/wap/default_oversea/public/html/" + language + "/private.html?t=" + System.currentTimeMillis();
        // Only these twelve codes are handled. Any other code, for example "fr-fr", matches no
        // case, so no page is loaded and the texts keep the values the layout gives them.
        switch (language) {
            case "zh-cn":
                advancedWebView.loadUrl(url);
                title.setText(R.string.cn_privacy_title);
                mAgree.setText(R.string.cn_privacy_agree);
                mNoAgree.setText(R.string.cn_privacy_no_agree);
                break;
            case "zh-tw":
                advancedWebView.loadUrl(url);
                title.setText(R.string.tw_privacy_title);
                mAgree.setText(R.string.tw_privacy_agree);
                mNoAgree.setText(R.string.tw_privacy_no_agree);
                break;
            case "en-us":
                advancedWebView.loadUrl(url);
                title.setText(R.string.en_privacy_title);
                mAgree.setText(R.string.en_privacy_agree);
                mNoAgree.setText(R.string.en_privacy_no_agree);
                break;
            case "ja-jp":
                advancedWebView.loadUrl(url);
                title.setText(R.string.jp_privacy_title);
                mAgree.setText(R.string.jp_privacy_agree);
                mNoAgree.setText(R.string.jp_privacy_no_agree);
                break;
            case "th-th":
                advancedWebView.loadUrl(url);
                title.setText(R.string.th_privacy_title);
                mAgree.setText(R.string.th_privacy_agree);
                mNoAgree.setText(R.string.th_privacy_no_agree);
                break;
            // The string resource prefixes do not always match the code: "vi-vn" uses vn_, "ar-ae"
            // uses ae_, "pt-br" uses br_ and "ms-my" uses my_.
            case "vi-vn":
                advancedWebView.loadUrl(url);
                title.setText(R.string.vn_privacy_title);
                mAgree.setText(R.string.vn_privacy_agree);
                mNoAgree.setText(R.string.vn_privacy_no_agree);
                break;
            case "es-es":
                advancedWebView.loadUrl(url);
                title.setText(R.string.es_privacy_title);
                mAgree.setText(R.string.es_privacy_agree);
                mNoAgree.setText(R.string.es_privacy_no_agree);
                break;
            case "ar-ae":
                advancedWebView.loadUrl(url);
                title.setText(R.string.ae_privacy_title);
                mAgree.setText(R.string.ae_privacy_agree);
                mNoAgree.setText(R.string.ae_privacy_no_agree);
                break;
            case "pt-br":
                advancedWebView.loadUrl(url);
                title.setText(R.string.br_privacy_title);
                mAgree.setText(R.string.br_privacy_agree);
                mNoAgree.setText(R.string.br_privacy_no_agree);
                break;
            case "ms-my":
                advancedWebView.loadUrl(url);
                title.setText(R.string.my_privacy_title);
                mAgree.setText(R.string.my_privacy_agree);
                mNoAgree.setText(R.string.my_privacy_no_agree);
                break;
            case "id-id":
                advancedWebView.loadUrl(url);
                title.setText(R.string.id_privacy_title);
                mAgree.setText(R.string.id_privacy_agree);
                mNoAgree.setText(R.string.id_privacy_no_agree);
                break;
            case "ru-ru":
                advancedWebView.loadUrl(url);
                title.setText(R.string.ru_privacy_title);
                mAgree.setText(R.string.ru_privacy_agree);
                mNoAgree.setText(R.string.ru_privacy_no_agree);
                break;
        }
    }
}
