/*
 * Base activity that shows HTML in a WebView and answers the page's own resource requests from
 * local data. A subclass calls loadHtml with a base URL and a data URL. Requests starting with the
 * data URL are answered with getContent, other requests under the base URL are answered with a
 * StaticDocument from the database, and anything else goes to the network as usual. A progress
 * view covers the WebView until a page finishes, and a script requested in the meantime waits for
 * that moment. JavaScript is enabled, and the object from createJsInterface is exposed to the page
 * as "native".
 */
package net.bravomex.pare.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;

import net.bravomex.pare.R;
import net.bravomex.pare.documents.db.StaticDocument;

public abstract class BaseWebActivity extends EventBusActivity {
    @Bind(R.id.documents_assessments_progress)
    protected View progressView;
    @Bind(R.id.documents_assessments_web_view)
    protected WebView webView;
    private String baseUrl;
    private String dataUrl;
    /**
     * Only the latest script requested while the progress view shows is kept. onPageFinished runs
     * it and clears it.
     */
    private Runnable pendingScript;

    /**
     * Shows exactly one of the progress view and the WebView. runScript reads the progress view's
     * visibility to tell whether the page is ready.
     */
    private void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        webView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns null when the App or the document is missing. Image documents hold Base64 text and
     * are decoded to raw bytes; any other type is served as its text.
     */
    private PageContent loadDocument(String uid) throws Exception {
        App app = getApp();
        if (app == null) {
            return null;
        }
        DatabaseHelper db = app.getDatabase();
        StaticDocument document = db.getStaticDocumentDao().queryForId(uid);
        if (document == null) {
            return null;
        } else if (StaticDocument.StaticDocumentType.Image.equals(document.getType())) {
            return new PageContent(Base64.decode(document.getContent(), Base64.DEFAULT));
        } else {
            return new PageContent(document.getContent());
        }
    }

    protected void runScript(String script) {
        Runnable runner = new PageScriptRunner(webView, script);
        // GONE means a page has finished, so the script can run now. Posting it runs it later on
        // the view's thread rather than inside this call.
        if (progressView.getVisibility() == View.GONE) {
            webView.post(runner);
        } else {
            pendingScript = runner;
        }
    }

    /**
     * Both URLs are stored before loading starts, because resolveResponse compares every
     * intercepted request against them.
     */
    protected void loadHtml(String baseUrl, String html, String url) {
        this.baseUrl = baseUrl;
        this.dataUrl = url;
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", url);
    }

    /**
     * Return true to keep the WebView from loading the URL itself. The stored base URL is passed
     * in so a subclass can compare against it.
     */
    protected abstract boolean shouldOverrideUrl(String baseUrl, String url);

    protected void onPageLoaded(String url) {

    }

    /**
     * Text served for requests under the data URL. Null or empty text leaves the request to the
     * WebView, and a thrown exception is printed and treated the same way.
     */
    protected abstract String getContent() throws Exception;

    protected JsLogBridge createJsInterface() {
        return new JsLogBridge();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ButterKnife.bind(this);
        setLoading(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(createJsInterface(), "native");
        webView.setWebViewClient(new PageWebClient());
    }

    public class PageContent {
        private final String text;
        private final byte[] bytes;

        public PageContent(String text) {
            this.text = text;
            this.bytes = null;
        }

        public PageContent(byte[] bytes) {
            this.bytes = bytes;
            this.text = null;
        }

        public String getText() {
            return this.text;
        }

        public byte[] getBytes() {
            return this.bytes;
        }
    }

    private class PageWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The pending script is taken and cleared before the loading state changes, so it runs
            // at most once. After setLoading(false), new scripts are posted directly.
            Runnable script = pendingScript;
            pendingScript = null;
            setLoading(false);
            super.onPageFinished(view, url);
            if (script != null) {
                webView.post(script);
            }
            onPageLoaded(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = resolveResponse(request.getUrl().toString());
            return response == null ? super.shouldInterceptRequest(view, request) : response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            // On Lollipop and later, the request overload has already tried the URL, and its
            // default implementation falls back to this overload. Skipping the lookup here keeps
            // the same URL from being resolved twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                response = resolveResponse(url);
            }
            return response == null ? super.shouldInterceptRequest(view, url) : response;
        }

        // Serves the page data and locally stored documents for URLs under the base URL
        private WebResourceResponse resolveResponse(String url) {
            WebResourceResponse response = null;
            if (url.startsWith(baseUrl)) {
                PageContent pageContent = null;
                if (url.startsWith(dataUrl)) {
                    try {
                        String data = getContent();
                        if (!TextUtils.isEmpty(data)) {
                            pageContent = new PageContent(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Strips the resource-URL prefix string and any query to leave the
                        // document id. For example, the prefix followed by "abc?v=2" yields "abc".
                        String uuid = url.replace(getString(R.string.web_resource_url_method), "");
                        if (url.contains("?")) {
                            uuid = uuid.substring(0, uuid.indexOf('?'));
                        }
                        pageContent = loadDocument(uuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pageContent != null) {
                    try {
                        // The MIME type is guessed from the URL's file name and may be null. Text
                        // content is encoded as UTF-8 to match the declared encoding.
                        String contentType = URLConnection.guessContentTypeFromName(url);
                        byte[] data = pageContent.getBytes();
                        if (data == null) {
                            data = pageContent.getText().getBytes("utf-8");
                        }
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        response = new WebResourceResponse(contentType, "utf-8", stream);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(baseUrl, url);
        }
    }

    private static class PageScriptRunner implements Runnable {
        private final WebView webView;
        private final String script;

        private PageScriptRunner(WebView webView, String script) {
            this.webView = webView;
            this.script = script;
        }

        @Override
        public void run() {
            // Runs the script in the current page through a javascript: URL.
            webView.loadUrl("javascript:" + script);
        }
    }
}
