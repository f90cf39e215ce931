/*
 * Checks the evaluations list and the dashboard's evaluation card against the stub server's data.
 * The first test covers the order of active evaluations, then a tap that opens a dialog whose
 * positive button starts a VIEW intent for that evaluation's page on the website. The second
 * covers an evaluation with an expiry, which is stored but shown nowhere, leaving the list's empty
 * view and "None" on the card. Server data is changed before signInAndUpdate, so the first sync
 * already sees it.
 */
package net.bravomex.pare.evaluations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.main.DashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EvaluationsTest extends AppTestCase {
    @Test
    public void listShowsActiveEvaluationsAndATapOffersTheirPageOnTheWebsite() throws Exception {
        DashboardActivity dashboard = signInAndUpdate();
        click(dashboard, R.id.main_activity_evaluations_view);
        EvaluationListActivity list = next(dashboard, EvaluationListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.evaluations_list);
        // Waiting for row 1 to be laid out makes sure both rows exist before they are read.
        await(() -> rows.findViewHolderForAdapterPosition(1) != null);

        assertEquals(2, rows.getAdapter().getItemCount());
        // Latest start first.
        assertEquals("Placement 2 evaluation", row(rows, 0, R.id.evaluations_item_title));
        assertEquals(day("2024-04-08"), row(rows, 0, R.id.evaluations_item_start));
        assertEquals(day("2024-06-28"), row(rows, 0, R.id.evaluations_item_end));
        assertEquals("Placement 1 evaluation", row(rows, 1, R.id.evaluations_item_title));

        // A browser is installed.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // Row 0 is the evaluation that starts last; its id, eval-2, ends the URL checked below.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.evaluation_dialog_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.evaluation_dialog_website),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's click handler, which starts the activity from the list.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18080/resources/evaluations/eval-2", opened.getDataString());
    }

    @Test
    public void expiredEvaluationsAreLeftOutAndWithNoneTheListIsEmptyAndTheCardShowsNone() throws Exception {
        server.removeEvaluation("eval-1");
        server.removeEvaluation("eval-2");
        // The only evaluation left on the server carries an expiry field. It is still stored, as
        // the next check shows, so the filtering happens when showing, not when syncing.
        server.put("evaluations", "{\"id\":\"eval-3\",\"title\":\"Old evaluation\",\"start_date\":\"2024-07-01 00:00:00\","
                + "\"end_date\":\"2024-08-30 00:00:00\",\"expiry\":1704067200}");
        DashboardActivity dashboard = signInAndUpdate();
        assertNotNull(app.getDatabase().getEvaluationDao().queryForId("eval-3"));

        // The document title comes with the same load as the evaluation card.
        await(() -> text(dashboard, R.id.main_assessments_document).startsWith("Practice"));
        assertEquals("None", text(dashboard, R.id.main_evaluations_placement));
        assertEquals("None", text(dashboard, R.id.main_evaluations_start));

        click(dashboard, R.id.main_evaluations_view_all);
        EvaluationListActivity list = next(dashboard, EvaluationListActivity.class);
        await(() -> list.findViewById(R.id.evaluations_empty).getVisibility() == View.VISIBLE);
        // With nothing to list, the empty view replaces the list entirely.
        assertEquals(View.GONE, list.findViewById(R.id.evaluations_list).getVisibility());
    }

}
