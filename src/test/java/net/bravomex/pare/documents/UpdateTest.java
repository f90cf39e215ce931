package net.bravomex.pare.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.StaticDocument;
import net.bravomex.pare.documents.db.StaticDocumentDao;
import net.bravomex.pare.evaluations.db.Evaluation;
import net.bravomex.pare.main.DashboardActivity;
import net.bravomex.pare.main.DashboardLoadTask;
import net.bravomex.pare.timesheets.db.Timesheet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UpdateTest extends AppTestCase {
    private static final File RESOURCES = new File("stubs/server/data/resources");

    /** Counts dashboard loads (each queues a non-forced update) and finished update runs. */
    public static class Runs {
        public final AtomicInteger loads = new AtomicInteger();
        final AtomicInteger completed = new AtomicInteger();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoaded(DashboardLoadTask.DashboardLoaded event) {
            loads.incrementAndGet();
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onState(DocumentsUpdater.UpdateState state) {
            if (state == DocumentsUpdater.UpdateState.Complete) completed.incrementAndGet();
        }

        /** Every update queued so far has finished: the forced ones plus one a dashboard load. */
        public boolean settled(int forced) {
            return loads.get() > 0 && completed.get() == forced + loads.get();
        }
    }

    @Test
    public void firstUpdateStoresTheServersDataAndOpensTheDashboard() throws Exception {
        signInAndUpdate();

        DatabaseHelper db = app.getDatabase();
        List<String> titles = new ArrayList<>();
        for (Document d : db.getDocumentDao().queryForAll()) titles.add(d.getTitle());
        assertEquals(List.of("Practice Assessment Record - Part 1", "Practice Assessment Record - Part 2"), titles);
        Document doc = db.getDocumentDao().queryForId("doc-1");
        assertEquals("<aside><h3>About this record</h3><p>Complete each page with your mentor.</p></aside>",
                doc.getStaticContents());
        assertEquals(2, doc.getExperiences().size());
        assertEquals(3, doc.getPages().size());
        assertEquals("<h2>Learning goals</h2><form class=\"pare-form\"><label>My goals <textarea name=\"goals\">"
                        + "</textarea></label><button type=\"submit\">Save</button><button type=\"button\" "
                        + "id=\"discard-button\">Discard</button></form><p><a href=\"?page=2\">Next page</a></p>",
                db.getDocumentPageDao().queryForId("doc-2-p1").getContent());

        StaticDocumentDao statics = db.getStaticDocumentDao();
        assertEquals("</main><footer>PARE sample content (stub server)</footer></body></html>", statics.getFooterContent());
        assertTrue(statics.getTopContent().startsWith("<!DOCTYPE html>"));
        assertEquals("<p class=\"note\">Record the hours you worked each day.</p>", statics.queryForId("timesheet").getContent());
        assertEquals("<p class=\"note\">Save the timesheet when the week is complete.</p>", statics.getTimesheetContent());
        assertEquals(read("app.js"), statics.queryForId("app.js").getContent());
        assertEquals(read("style.css"), statics.queryForId("style.css").getContent());
        StaticDocument logo = statics.queryForId("logo.png");
        assertEquals(StaticDocument.StaticDocumentType.Image, logo.getType());
        assertArrayEquals(Files.readAllBytes(new File(RESOURCES, "logo.png").toPath()),
                Base64.decode(logo.getContent(), Base64.DEFAULT));

        List<String> ids = new ArrayList<>();
        for (Evaluation e : db.getEvaluationDao().queryForAll()) ids.add(e.getId());
        for (Timesheet t : db.getTimesheetDao().queryForAll()) ids.add(t.getId());
        ids.sort(null);
        assertEquals(List.of("eval-1", "eval-2", "ts-1", "ts-2"), ids);
        assertTrue(db.getTimesheetDao().queryForId("ts-1").getContent().startsWith("<h2>Week 1</h2>"));
    }

    @Test
    public void laterUpdatesWaitForTheIntervalUnlessForcedAndFollowTheServer() throws Exception {
        Runs runs = new Runs();
        app.getEventBus().register(runs);
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        server.setDocumentTitle("doc-1", "Renamed record");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(update).getNextStartedActivity()).setup();
        // every dashboard load queues a non-forced update: within the interval it leaves the change
        await(() -> runs.settled(1));
        DatabaseHelper db = app.getDatabase();
        assertEquals("Practice Assessment Record - Part 1", db.getDocumentDao().queryForId("doc-1").getTitle());

        server.putPage("doc-1", "doc-1-p2", "Skills practised", "<h2>New skills page</h2>");
        server.setContent("top", "<html><body><p>New top</p>");
        server.removeEvaluation("eval-2");
        shadowOf(dashboard.get()).clickMenuItem(R.id.main_menu_debug_sync);
        await(() -> runs.settled(2) && !DocumentsUpdater.isUpdating()
                && db.getEvaluationDao().queryForId("eval-2") == null
                && "<html><body><p>New top</p>".equals(db.getStaticDocumentDao().getTopContent()));
        assertEquals("Renamed record", db.getDocumentDao().queryForId("doc-1").getTitle());
        DocumentPage page = db.getDocumentPageDao().queryForId("doc-1-p2");
        assertEquals("<h2>New skills page</h2>", page.getContent());
        assertEquals("Skills practised", page.getTitle());

        // once the interval has passed, the update the dashboard queues on returning to it fetches again
        server.setDocumentTitle("doc-2", "Renamed part 2");
        int minutes = app.getResources().getInteger(R.integer.api_update_check_min_minutes);
        DateTimeUtils.setCurrentMillisOffset((minutes + 1) * 60000L);
        try {
            int loads = runs.loads.get();
            dashboard.pause().resume();
            await(() -> runs.loads.get() > loads && runs.settled(2)
                    && "Renamed part 2".equals(db.getDocumentDao().queryForId("doc-2").getTitle()));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void anUpdateThatEndsWhileItsScreenIsAwayOpensTheDashboardWhenTheScreenIsMadeAgain() throws Exception {
        Runs runs = new Runs();
        app.getEventBus().register(runs);
        Intent intent = shadowOf(signIn(EMAIL, PASSWORD)).getNextStartedActivity();
        ActivityController<UpdateActivity> away = Robolectric.buildActivity(UpdateActivity.class, intent).setup().pause().stop();
        await(() -> runs.completed.get() == 1);
        away.destroy();

        UpdateActivity again = launch(UpdateActivity.class, intent);
        assertTrue(again.isFinishing());
        next(again, DashboardActivity.class);
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(RESOURCES, name).toPath()), StandardCharsets.UTF_8);
    }
}
