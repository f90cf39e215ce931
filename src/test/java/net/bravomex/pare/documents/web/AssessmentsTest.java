/*
 * Drives AssessmentsActivity, which shows stored document pages in a WebView, with no real browser
 * engine. open launches the screen and reports the load as finished. intercept passes requests to
 * the screen's WebViewClient. js calls the object registered as the "native" JavaScript interface
 * by reflection. leave acts as the page agreeing to unload and returns the intent for the next
 * page. Each test starts from signInAndUpdate, so the stub server's document doc-1 and its pages
 * are already in the database.
 */
package net.bravomex.pare.documents.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class AssessmentsTest extends AppTestCase {
    /**
     * Intent extra names are this prefix plus a key, such as "PageIndex", "PageId" or
     * "DocumentId".
     */
    private static final String EXTRA = "net.bravomex.pare.documents.web.AssessmentsActivity.";

    @Test
    public void pageClientServesTheStoredResourcesAndThePageItself() throws Exception {
        signInAndUpdate();
        AssessmentsActivity page = open(AssessmentsActivity.createIntent(app, app.getDatabase().getDocumentDao().queryForId("doc-1")));
        String resources = app.getString(R.string.web_resource_url_method);

        assertArrayEquals(file("app.js"), served(page, resources + "app.js"));
        // The query string does not change which stored resource is matched: "style.css?v=2" still
        // serves the bytes of style.css.
        assertArrayEquals(file("style.css"), served(page, resources + "style.css?v=2"));
        WebResourceResponse logo = intercept(page, resources + "logo.png");
        assertEquals("image/png", logo.getMimeType());
        assertArrayEquals(file("logo.png"), IOUtils.toByteArray(logo.getData()));  // stored as Base64
        String pageUrl = app.getString(R.string.web_resource_base_url) + app.getString(R.string.web_resource_page_url) + "doc-1-p1";
        // The page URL serves exactly the HTML the activity passed to loadDataWithBaseURL, encoded
        // as UTF-8.
        assertArrayEquals(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.getBytes(StandardCharsets.UTF_8),
                served(page, pageUrl));
        // A null response lets the WebView load the request itself. This happens both for an
        // unknown resource name and for a URL outside the resource prefix.
        assertNull(intercept(page, resources + "missing.js"));
        assertNull(intercept(page, "https://example.com/app.js"));
    }

    @Test
    public void savedValuesAreUploadedAndTheLocalPageRefreshedWhileTempValuesAreReadOnce() throws Exception {
        signInAndUpdate();
        AssessmentsActivity page = open(AssessmentsActivity.createIntent(app, app.getDatabase().getDocumentDao().queryForId("doc-1")));
        DocumentPageDao pages = app.getDatabase().getDocumentPageDao();

        // The bridge takes the values as a JSON string. The upload and the rewrite of the stored
        // page happen asynchronously, hence the await on the content.
        js(page, "saveUpdatedValues", "{\"ward\":\"Ward 7\",\"induction_done\":true}");
        await(() -> pages.queryForId("doc-1-p1").getContent().contains("savedValues"));
        assertEquals("{\"ward\":\"Ward 7\",\"induction_done\":true}", server.getPageValues("doc-1", "doc-1-p1"));
        DocumentPage stored = pages.queryForId("doc-1-p1");
        // The saved values are appended to the stored page as a script that sets savedValues, so a
        // later load of the page starts from them.
        assertTrue(stored.getContent().endsWith("<script>var savedValues = {\"ward\":\"Ward 7\",\"induction_done\":true};</script>"));
        // After a successful upload, the pending values are emptied and nothing is left waiting.
        assertEquals("", stored.getCurrentValues());
        assertEquals(0, pages.countWaitingForUpload());
        assertEquals("{}", js(page, "getInitialValues"));

        js(page, "saveTempValues", "{\"mentor\":\"Dr Lee\"}");
        // Temporary values come back on the first read only; the second read returns "{}".
        assertEquals("{\"mentor\":\"Dr Lee\"}", js(page, "getTempValues"));
        assertEquals("{}", js(page, "getTempValues"));
    }

    @Test
    public void linksAndTheContentsListMoveToAnotherPageOnceThePageLetsGo() throws Exception {
        signInAndUpdate();
        AssessmentsActivity first = open(AssessmentsActivity.createIntent(app, app.getDatabase().getDocumentDao().queryForId("doc-1")));
        String base = app.getString(R.string.web_resource_base_url);

        // Returning true means the app handles the link itself. "?page=2" is counted from 1, while
        // the PageIndex extra is counted from 0, so 2 becomes 1.
        assertTrue(client(first).shouldOverrideUrlLoading(webView(first), base + "?page=2"));
        Intent next = leave(first);
        assertEquals(1, next.getIntExtra(EXTRA + "PageIndex", -1));
        AssessmentsActivity second = open(next);
        assertTrue(shadowOf(webView(second)).getLastLoadDataWithBaseURL().data.contains("<h2>Clinical skills</h2>"));

        // "?p=" selects the target page by id rather than by position.
        client(second).shouldOverrideUrlLoading(webView(second), base + "?p=doc-1-p3");
        assertEquals("doc-1-p3", leave(second).getStringExtra(EXTRA + "PageId"));

        shadowOf(second).clickMenuItem(R.id.assessment_contents);
        // Idling the main looper runs the fragment transaction that shows the contents dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ContentsDialogFragment contents = (ContentsDialogFragment) second.getSupportFragmentManager()
                .findFragmentByTag("net.bravomex.pare.documents.web.ContentsDialogFragment");
        RecyclerView rows = (RecyclerView) contents.getDialog().findViewById(R.id.document_contents_list);
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // doc-1-p1 is the page second was opened from: leaving for it goes back to its screen
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the page's consent finishes the screen instead of starting a new one, as the
        // asserts below check.
        js(second, "setCanUnload");
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        // a link past the last page finds none
        assertNull(PageLoader.loadPageState(app, "doc-1", null, 3));
    }

    /** Plays the page: the app asks it whether it may unload; it agrees and the app moves on. */
    private Intent leave(AssessmentsActivity page) throws Exception {
        // Idling lets the app post its question to the page as a javascript URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains("window.native.setCanUnload()"));
        // peek leaves the intent queued. No page intent may be there yet, because leaving waits
        // for setCanUnload.
        assertFalse(isPageIntent(shadowOf(page).peekNextStartedActivity()));
        js(page, "setCanUnload");
        // get, unlike peek, takes the intent off the queue, so the next leave starts with it
        // clear.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertTrue(isPageIntent(intent));
        assertEquals("doc-1", intent.getStringExtra(EXTRA + "DocumentId"));
        return intent;
    }

    private static boolean isPageIntent(Intent intent) {
        return intent != null && AssessmentsActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Opens a page screen and plays the WebView finishing its load. */
    private AssessmentsActivity open(Intent intent) throws Exception {
        // The shadow WebView only records loads, so the test calls onPageFinished itself. It
        // passes the historyUrl of the last loadDataWithBaseURL as the finished URL.
        AssessmentsActivity page = launch(AssessmentsActivity.class, intent);
        WebView webView = webView(page);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        client(page).onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().historyUrl);
        // A screen that finished straight away would mean the page could not be loaded.
        assertFalse(page.isFinishing());
        return page;
    }

    private static WebView webView(AssessmentsActivity page) {
        return (WebView) page.findViewById(R.id.documents_assessments_web_view);
    }

    private static WebViewClient client(AssessmentsActivity page) {
        return shadowOf(webView(page)).getWebViewClient();
    }

    private static Object js(AssessmentsActivity page, String name, String... args) throws Exception {
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("native");
        // Every bridge argument is passed as a String. The method is found by its name and by how
        // many String parameters it takes, so "setCanUnload" with no args matches a no-argument
        // method.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // setAccessible lets the call go through even when the bridge's class is not public. A
        // void method yields null.
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }

    private static WebResourceResponse intercept(AssessmentsActivity page, final String url) {
        // Only the URL matters to these requests. The rest describe a plain GET sub-resource
        // request with no headers.
        return client(page).shouldInterceptRequest(webView(page), new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static byte[] served(AssessmentsActivity page, String url) throws Exception {
        // This is only called for URLs that the test expects to be served.
        return IOUtils.toByteArray(intercept(page, url).getData());
    }

    private static byte[] file(String name) throws Exception {
        // Expected bytes come from the stub server's own resource folder, the same files it hands
        // to the app.
        return Files.readAllBytes(new File("stubs/server/data/resources", name).toPath());
    }
}
