package net.bravomex.pare.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.web.AssessmentsActivity;
import net.bravomex.pare.main.DashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class DocumentsTest extends AppTestCase {
    @Test
    public void listShowsUnexpiredDocumentsAndOpensTheFirstPageOfOne() throws Exception {
        server.put("documents", "{\"id\":\"doc-3\",\"title\":\"Expired record\",\"expiry\":1000000000,"
                + "\"static_content\":\"<p>old</p>\",\"pages\":[{\"page_id\":\"doc-3-p1\",\"page_title\":\"Old\","
                + "\"content\":\"<p>old</p>\"}]}");
        DashboardActivity dashboard = signInAndUpdate();
        DatabaseHelper db = app.getDatabase();
        assertNotNull(db.getDocumentDao().queryForId("doc-3"));

        click(dashboard, R.id.main_assessments_view_all);
        DocumentsListActivity list = next(dashboard, DocumentsListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.documents_list);
        await(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertFalse(list.isFinishing());
        assertEquals(View.GONE, list.findViewById(R.id.documents_empty).getVisibility());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Practice Assessment Record - Part 1",
                ((TextView) first.findViewById(R.id.assessments_item_document)).getText().toString());

        first.performClick();
        AssessmentsActivity page = next(list, AssessmentsActivity.class);
        WebView webView = (WebView) page.findViewById(R.id.documents_assessments_web_view);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        Document doc = db.getDocumentDao().queryForId("doc-1");
        assertEquals(db.getStaticDocumentDao().getTopContent()
                + db.getDocumentPageDao().queryForId("doc-1-p1").getContent()
                + doc.getStaticContents()
                + db.getStaticDocumentDao().getFooterContent(), loaded.data);
        assertEquals(app.getString(R.string.web_resource_base_url), loaded.baseUrl);
        assertEquals(app.getString(R.string.web_resource_base_url) + app.getString(R.string.web_resource_page_url)
                + "doc-1-p1", loaded.historyUrl);
    }
}
