/*
 * Shows one document page as HTML in a web view and lets the user move between pages. onCreate
 * reads the target from the launch extras and queues a PageLoader job. Its result comes back on
 * the main thread through onDocumentLoaded, which stores document and page and loads the joined
 * HTML; a failed load finishes the screen. Back, up, the contents dialog and in-page links each
 * first store a destination and ask the page script whether it may unload. The script answers
 * through JsBridge.setCanUnload, which carries out the stored exit. The bridge also reads and
 * writes the page's saved and temporary form values.
 */
package net.bravomex.pare.documents.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.google.firebase.crash.FirebaseCrash;

import java.sql.SQLException;
import java.util.Set;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseWebActivity;
import net.bravomex.pare.app.JsLogBridge;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssessmentsActivity extends BaseWebActivity implements ContentsDialogFragment.OnPageSelectedListener {
    /**
     * Static, so it is shared by every instance of this screen. It serialises saveTempValues and
     * getTempValues, which the web view calls off the main thread, so a read-and-clear cannot
     * interleave with a write.
     */
    private static final Object tempValuesLock = new Object();

    /**
     * Destination held while the page script decides whether it may unload; while it is null, the
     * exit follows exitTarget instead.
     */
    private Intent pendingIntent;
    /**
     * Set by back (Finish) or up (Home). setCanUnload reads it only when pendingIntent is null,
     * and a null value also finishes.
     */
    private ExitTarget exitTarget;
    /**
     * Id and index of the page that opened this screen, from the launch extras. setCanUnload
     * finishes instead of starting a new screen when the destination matches either, so returning
     * to the previous page does not stack another screen.
     */
    private String pageFromId;
    private Integer pageFromIndex;
    /**
     * Both stay null until onDocumentLoaded runs, and getContent, the menu and the bridge
     * dereference them.
     */
    private DocumentPage page;
    private Document document;

    /**
     * Extras use fully qualified string keys that onCreate reads back. With only a document id,
     * the page falls back to the last viewed one or the first page, as resolved in
     * PageLoader.loadPageState.
     */
    public static Intent createIntent(Context context, Document document) {
        Intent intent = new Intent(context, AssessmentsActivity.class);
        intent.putExtra("net.bravomex.pare.documents.web.AssessmentsActivity.DocumentId", document.getId());
        return intent;
    }

    /**
     * index is the page index that PageLoader looks up. shouldOverrideUrl passes the one-based
     * ?page= value minus one.
     */
    private static Intent createIntentForIndex(Context context, Document document, int index, DocumentPage fromPage) {
        Intent intent = createIntentFromPage(context, document, fromPage);
        intent.putExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageIndex", index);
        return intent;
    }

    private static Intent createIntentForId(Context context, Document document, String id, DocumentPage fromPage) {
        Intent intent = createIntentFromPage(context, document, fromPage);
        intent.putExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageId", id);
        return intent;
    }

    /**
     * Records the current page's id and index so the new screen can recognise a move back to it in
     * setCanUnload.
     */
    private static Intent createIntentFromPage(Context context, Document document, DocumentPage fromPage) {
        Intent intent = createIntent(context, document);
        intent.putExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageFromId", fromPage.getId());
        intent.putExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageFromIndex", fromPage.getIndex());
        return intent;
    }

    private static Intent createIntentForPage(Context context, Document document, DocumentPage toPage, DocumentPage fromPage) {
        Intent intent = createIntentFromPage(context, document, fromPage);
        intent.putExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageId", toPage.getId());
        return intent;
    }

    /**
     * Builds the HTML in a fixed order: top content, page content, the document's static contents,
     * then the footer. Any null part becomes empty, so prefix "<a>", content null, contents "<b>"
     * and suffix "<c>" give "<a><b><c>".
     */
    private String joinParts(PageLoader.PageLoadResult loadResult) {
        String prefix = loadResult.getPrefix();
        String content = loadResult.getPage().getContent();
        String contents = loadResult.getDocument().getStaticContents();
        String suffix = loadResult.getSuffix();

        return (prefix == null ? "" : prefix) +
                (content == null ? "" : content) +
                (contents == null ? "" : contents) +
                (suffix == null ? "" : suffix);
    }

    /**
     * The script calls setCanUnload only when there is no onbeforeunload handler or it returns a
     * falsy value. Otherwise nothing else happens, and the intent stays stored until the next
     * request replaces it.
     */
    private void requestLeave(Intent intent) {
        pendingIntent = intent;
        runScript("if (!window.onbeforeunload || !window.onbeforeunload()) window.native.setCanUnload()");
    }

    /**
     * Back and up pass no intent, so setCanUnload falls through to exitTarget. exitTarget must
     * therefore be set before the script runs.
     */
    private void requestFinish() {
        exitTarget = ExitTarget.Finish;
        requestLeave(null);
    }

    private void requestHome() {
        exitTarget = ExitTarget.Home;
        requestLeave(null);
    }

    @Override
    public void onPageSelected(DocumentPage selectedPage) {
        // Choosing the page already shown does nothing, so the screen never restarts onto itself.
        if (!selectedPage.getId().equals(page.getId())) {
            requestLeave(createIntentForPage(this, document, selectedPage, page));
        }
    }

    @Override
    protected boolean shouldOverrideUrl(String startUrl, String loadUrl) {
        // Always returns true, so the web view never navigates by itself. Only URLs under startUrl
        // that carry a query string count as page links. Every other URL, including one under
        // startUrl without '?', is offered to other apps with ACTION_VIEW, and is dropped if no
        // activity can handle it.
        if (loadUrl.startsWith(startUrl) && loadUrl.contains("?")) {
            Uri url = Uri.parse(loadUrl);
            Set<String> names = url.getQueryParameterNames();
            // A 'page' parameter wins over 'p'. It is one-based, so ?page=3 becomes index 2. A
            // non-number such as ?page=x is ignored and the screen stays.
            if (names.contains("page")) {
                String rawPage = url.getQueryParameter("page");
                if (!TextUtils.isEmpty(rawPage)) {
                    try {
                        int pageIndex = Integer.parseInt(rawPage) - 1;
                        requestLeave(createIntentForIndex(this, document, pageIndex, page));
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (names.contains("p")) {
                // p carries a page id, used as given.
                String pageId = url.getQueryParameter("p");
                requestLeave(createIntentForId(this, document, pageId, page));
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(loadUrl));
            if (intent.resolveActivity(getPackageManager()) != null) {
                requestLeave(intent);
            }
        }
        return true;
    }

    @Override
    protected void onPageLoaded(String url) {
        super.onPageLoaded(url);

        // Hooks the discard button to the bridge. Returning false from the jQuery handler stops
        // the default action and bubbling, and this needs jQuery's $ in the loaded page.
        runScript("$('#discard-button').on('click', function() { window.native.discardChanges(); return false; })");
    }

    @Override
    protected String getContent() throws Exception {
        String documentId = document.getId();
        String pageId = page.getId();

        String data = "";

        PageLoader.PageLoadResult loadResult = PageLoader.loadPageState(getApp(), documentId, pageId, -1);
        if (loadResult != null) {
            data = joinParts(loadResult);
        }

        return data;
    }

    @Override
    protected JsLogBridge createJsInterface() {
        return new JsBridge();
    }

    /**
     * Back does not finish directly, so the page script can still veto it through onbeforeunload.
     */
    @Override
    public void onBackPressed() {
        requestFinish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every extra is optional. A missing document id stays null, which PageLoader turns into
        // the first document. pageFromIndex stays null unless its extra is present, so
        // setCanUnload can tell "not opened from a page" apart from index 0.
        String documentId = null;
        if (getIntent().hasExtra("net.bravomex.pare.documents.web.AssessmentsActivity.DocumentId")) {
            documentId = getIntent().getStringExtra("net.bravomex.pare.documents.web.AssessmentsActivity.DocumentId");
        }
        if (getIntent().hasExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageFromId")) {
            pageFromId = getIntent().getStringExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageFromId");
        }
        if (getIntent().hasExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageFromIndex")) {
            pageFromIndex = getIntent().getIntExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageFromIndex", 0);
        }

        String pageId = null;
        int pageIndex = -1;
        // PageId takes priority over PageIndex. With neither, pageIndex stays -1 and pageId null,
        // and the loader picks the last viewed page or the first page.
        if (getIntent().hasExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageId")) {
            pageId = getIntent().getStringExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageId");
        } else if (getIntent().hasExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageIndex")) {
            pageIndex = getIntent().getIntExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageIndex", -1);
        }

        PageLoader loader;
        // -1 also means "no index", so a PageIndex extra of -1 takes the id path with a null id.
        if (pageIndex == -1) {
            loader = new PageLoader(documentId, pageId);
        } else {
            loader = new PageLoader(documentId, pageIndex);
        }

        // Loading runs off the main thread; the outcome arrives in onDocumentLoaded or
        // onLoadFailed through the event bus.
        getApp().getLoadingQueue().addJobInBackground(loader);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.assessment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Posted by PageLoader.doWork and delivered on the main thread. invalidateOptionsMenu re-runs
     * onPrepareOptionsMenu, so the contents item becomes enabled once document is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocumentLoaded(final PageLoader.PageLoadResult loadResult) {
        this.document = loadResult.getDocument();
        this.page = loadResult.getPage();

        String data = joinParts(loadResult);

        String docUrl = getString(R.string.web_resource_base_url);

        // The base URL, page path and page id are joined directly, with no separator added.
        String url = docUrl + getString(R.string.web_resource_page_url) + page.getId();

        loadHtml(docUrl, data, url);

        invalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadFailed(PageLoader.PageNavigationTarget target) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                requestHome();
                result = true;
                break;
            case R.id.assessment_contents:
                // Reachable only after the first load, because the item is disabled until then.
                // The current page's index marks the selected row.
                ContentsDialogFragment.newInstance(document, page.getIndex())
                        .show(getSupportFragmentManager(), "net.bravomex.pare.documents.web.ContentsDialogFragment");
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stays disabled until the first load sets document, because the dialog needs its id.
        boolean valid = document != null;

        menu.findItem(R.id.assessment_contents).setEnabled(valid);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Asks the page script to call getValues on the native bridge object. The call is not
        // awaited and puts nothing into outState.
        runScript("native.getValues();");
    }

    private enum ExitTarget {
        Finish, Home
    }

    /**
     * The page script calls these methods on a web view thread, not the main thread.
     */
    private class JsBridge extends JsLogBridge {

        @JavascriptInterface
        public String getInitialValues() {
            // Saved values as JSON text. A null or empty value becomes "{}", so the script always
            // parses an object.
            String values = page.getCurrentValues();
            if (TextUtils.isEmpty(values)) {
                values = "{}";
            }
            return values;
        }

        @JavascriptInterface
        public void saveUpdatedValues(final String values) {
            App app = getApp();
            if (app != null) {
                // Persisting runs as a background job. If the app is gone, the values are dropped.
                app.getLoadingQueue().addJobInBackground(new UpdateDocumentTask(page, values));
            }
        }

        @JavascriptInterface
        public void saveTempValues(final String values) {
            synchronized (tempValuesLock) {
                String valuesToSave = values;
                // The string "undefined" and empty input are both stored as "", which clears the
                // temporary values.
                if ("undefined".equals(values) || TextUtils.isEmpty(values)) {
                    valuesToSave = "";
                }

                page.setTempValues(valuesToSave);

                App app = getApp();
                if (app != null) {
                    try {
                        // Written straight to the database on this bridge thread. On failure, the
                        // error is reported and the in-memory value is kept.
                        app.getDatabase().getDocumentPageDao().update(page);
                    } catch (SQLException e) {
                        FirebaseCrash.report(e);
                    }
                }
            }
        }

        @JavascriptInterface
        public String getTempValues() {
            // Values are read once. The page is refreshed from the database, its temporary values
            // are returned, and then they are cleared to null and saved, so a second call returns
            // "{}". Any database error also yields "{}".
            synchronized (tempValuesLock) {
                String values = "{}";

                try {
                    App app = getApp();
                    if (app != null) {
                        DocumentPageDao pageDao = app.getDatabase().getDocumentPageDao();
                        pageDao.refresh(page);

                        values = page.getTempValues();
                        if (TextUtils.isEmpty(values)) {
                            values = "{}";
                        }

                        page.setTempValues(null);
                        pageDao.update(page);
                    }
                } catch (SQLException e) {
                    FirebaseCrash.report(e);
                    values = "{}";
                }

                return values;
            }
        }

        @JavascriptInterface
        public void setCanUnload() {
            // When the pending intent leads to the page this screen was opened from, leaving just
            // finishes it, back to that page's screen, instead of starting the intent.
            if (pendingIntent != null) {
                // A missing PageIndex extra reads as -1. For example, a screen opened from index 4
                // and sent to ?page=5 (index 4) just finishes.
                if (pageFromIndex != null && pendingIntent.getIntExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageIndex", -1) == pageFromIndex) {
                    finish();
                } else if (pageFromId != null && pageFromId.equals(pendingIntent.getStringExtra("net.bravomex.pare.documents.web.AssessmentsActivity.PageId"))) {
                    finish();
                } else {
                    // Clearing the intent lets a later back or up press fall through to
                    // exitTarget. This screen stays in the back stack under the new one.
                    startActivity(pendingIntent);
                    pendingIntent = null;
                }
            } else {
                if (ExitTarget.Home.equals(exitTarget)) {
                    // Goes to the parent activity declared for this screen, using NavUtils' usual
                    // up navigation.
                    NavUtils.navigateUpFromSameTask(AssessmentsActivity.this);
                } else {
                    finish();
                }
            }
        }

        @JavascriptInterface
        public void discardChanges() {
            // Restarts this screen with its own launch intent so the page reloads. This instance
            // sets the temporary values to "" before it finishes, and a database error only prints
            // the stack trace.
            Intent intent = getIntent();
            startActivity(intent);

            App app = getApp();
            if (app != null) {
                try {
                    DocumentPageDao pageDao = app.getDatabase().getDocumentPageDao();
                    page.setTempValues("");
                    pageDao.update(page);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            finish();
        }
    }
}
