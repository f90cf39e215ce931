/*
 * Drives the timesheet screens end to end against the test server. The first test opens the list
 * from the dashboard, checks its order, and opens Week 1. It then checks the HTML given to the
 * WebView, saves values, and waits until both the server and the local DAO hold them. The second
 * test opens ts-1 twice and checks that the page starts from the last saved values and that a save
 * equal to them sends no PUT. Page-script calls are made by invoking the WebView's "native"
 * JavaScript interface through reflection.
 */
package net.bravomex.pare.timesheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.main.DashboardActivity;
import net.bravomex.pare.timesheets.db.TimesheetDao;

import org.junit.Test;

public class TimesheetsTest extends AppTestCase {
    /**
     * Must equal the timesheet static content the server serves, because the first test expects it
     * right after the form and before the footer.
     */
    private static final String STATIC = "<p class=\"note\">Save the timesheet when the week is complete.</p>";

    @Test
    public void listOpensATimesheetWhoseSavedValuesAreStoredAndUploaded() throws Exception {
        // Short markers for top and footer, so the startsWith and endsWith checks below can find
        // the page's two ends.
        server.setContent("top", "<top>");
        server.setContent("footer", "<end>");
        DashboardActivity dashboard = signInAndUpdate();
        dashboard.findViewById(R.id.main_timesheets_view_all).performClick();
        TimesheetListActivity list = next(dashboard, TimesheetListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.timesheets_list);
        // A holder at position 1 means at least two rows are bound, which is enough for both title
        // checks.
        await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Latest start first.
        assertEquals("Week 2", title(rows, 0));
        assertEquals("Week 1", title(rows, 1));

        // Opens row 1, titled Week 1 above; later checks look its values up under ts-1.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        TimesheetActivity sheet = next(list, TimesheetActivity.class);
        WebView webView = loaded(sheet);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // top, the timesheet's own content, the timesheet static content, footer
        assertTrue(html, html.startsWith("<top><h2>Week 1</h2>"));
        assertTrue(html, html.endsWith("</form>" + STATIC + "<end>"));

        save(webView, "{\"mon\":\"8\"}");
        TimesheetDao dao = app.getDatabase().getTimesheetDao();
        // Waits until the server holds exactly this JSON and the DAO has nothing left to upload,
        // so the stored value read next is final.
        await(() -> "{\"mon\":\"8\"}".equals(server.getTimesheetValues("ts-1"))
                && dao.countWaitingForUpload() == 0);
        assertEquals("{\"mon\":\"8\"}", dao.queryForId("ts-1").getValues());
    }

    @Test
    public void reopenedTimesheetStartsFromItsSavedValuesAndOnlyChangesAreSent() throws Exception {
        // Waits for the update screen to finish before ts-1 is read from the DAO.
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        TimesheetDao dao = app.getDatabase().getTimesheetDao();
        WebView first = loaded(launch(TimesheetActivity.class,
                TimesheetActivity.createIntent(app, dao.queryForId("ts-1"))));
        assertEquals("{}", bridge(first, "getInitialValues"));
        save(first, "{\"mon\":\"8\"}");
        await(() -> server.getTimesheetValues("ts-1") != null && dao.countWaitingForUpload() == 0);

        WebView again = loaded(launch(TimesheetActivity.class,
                TimesheetActivity.createIntent(app, dao.queryForId("ts-1"))));
        assertEquals("{\"mon\":\"8\"}", bridge(again, "getInitialValues"));
        // The loading queue runs these in order: the unchanged save must not reach the server.
        save(again, "{\"mon\":\"8\"}");
        save(again, "{\"mon\":\"9\"}");
        await(() -> "{\"mon\":\"9\"}".equals(server.getTimesheetValues("ts-1")));
        long puts = server.getRequests().stream().filter("PUT /api/timesheets/update/ts-1"::equals).count();
        // Two PUTs: one for the first 8 and one for 9; the repeated 8 adds none.
        assertEquals(2, puts);
    }

    private static String title(RecyclerView rows, int position) {
        View item = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.timesheets_item_title)).getText().toString();
    }

    private WebView loaded(TimesheetActivity sheet) throws Exception {
        WebView webView = (WebView) sheet.findViewById(R.id.documents_assessments_web_view);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertFalse(sheet.isFinishing());
        return webView;
    }

    /** The page script's side of the bridge: window.native.saveUpdatedValues(json). */
    private static void save(WebView webView, String values) throws Exception {
        bridge(webView, "saveUpdatedValues", values);
    }

    private static Object bridge(WebView webView, String name, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("native");
        // getMethod finds only public methods, and only in two shapes: no parameters, or one
        // String.
        Method method = bridge.getClass().getMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        // Needed when the bridge's class is not public, because invoking a public method of such a
        // class from another package is otherwise refused.
        method.setAccessible(true);
        // The cast passes args as the argument list rather than as one array argument; an empty
        // array calls with no arguments.
        return method.invoke(bridge, (Object[]) args);
    }
}
