/*
 * Shows a single timesheet in a web page and sends the page's edits back to storage. onCreate
 * queues a TimesheetLoader for the id passed in the intent. When the bus delivers TimesheetDetails
 * on the main thread, onTimesheetLoaded stores the timesheet and loads the joined HTML; a
 * LoadError closes the screen instead. Page script reaches native code through TimesheetJsBridge
 * to read starting values, save edits by queuing a TimesheetUpdater, or discard them by
 * restarting. The timesheet field is set by onTimesheetLoaded and read by the bridge and
 * getContent, so those depend on the load having finished.
 */
package net.bravomex.pare.timesheets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseWebActivity;
import net.bravomex.pare.app.JsLogBridge;
import net.bravomex.pare.timesheets.db.Timesheet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimesheetActivity
    extends BaseWebActivity {

    /**
     * Builds a launch intent carrying only the timesheet's id; onCreate reads it back under the
     * same extra key.
     */
    public static Intent createIntent(
        Context context,
        Timesheet timesheet
    ) {
        Intent intent = new Intent(context, TimesheetActivity.class);
        intent.putExtra(
            Extras.RequestedTimesheetId,
            timesheet.getId()
        );
        return intent;
    }


    public static class Extras {
        /**
         * The key is prefixed with the activity's class name, which keeps it distinct from extras
         * that other classes put in an intent.
         */
        public static final String RequestedTimesheetId =
            TimesheetActivity.class.getName() + ".TimesheetId";
    }

    private class TimesheetJsBridge
        extends JsLogBridge {

        /**
         * Called from page script. It reads the timesheet set by onTimesheetLoaded. A null or empty
         * stored value is sent as "{}", so the page always receives an object.
         */
        @JavascriptInterface
        public String getInitialValues() {
            String values = timesheet.getValues();
            return TextUtils.isEmpty(values)
                ? "{}"
                : values;
        }

        @JavascriptInterface
        public void discardChanges() {
            // Restart the activity with the same intent to drop unsaved edits
            Intent intent = getIntent();
            startActivity(intent);
            // finish() closes the current instance, so the restarted one replaces it instead of
            // stacking on top of it.
            finish();
        }

        @JavascriptInterface
        public void saveUpdatedValues(String values) {
            // The save runs on the loading queue; when no App is available, nothing is queued and
            // the values are not saved.
            App app = getApp();
            if (app != null) {
                app
                    .getLoadingQueue()
                    .addJob(new TimesheetUpdater(
                        timesheet,
                        values
                    ));
            }
        }

    }

    /**
     * Null until onTimesheetLoaded stores the loader's result, and only assigned there.
     */
    private Timesheet timesheet;


    /**
     * Joins top text, timesheet text, timesheet static content and footer in that order, treating
     * null as empty. For example "A" + "B" + null + "D" gives "ABD".
     */
    private String formatDetails(TimesheetLoader.TimesheetDetails timesheetDetails) {
        String topContent = timesheetDetails.getTopContent();
        String timesheetText = timesheetDetails.getTimesheet().getContent();
        String timesheetStaticContent = timesheetDetails.getTimesheetStaticContent();
        String footerContent = timesheetDetails.getFooterContent();
        return (topContent == null
                ? ""
                : topContent)
            + (timesheetText == null
            ? ""
            : timesheetText)
            + (timesheetStaticContent == null
            ? ""
            : timesheetStaticContent)
            + (footerContent == null
            ? ""
            : footerContent);
    }

    @Override
    protected boolean shouldOverrideUrl(
        String baseUrl,
        String url
    ) {
        return false;
    }

    @Override
    protected void onPageLoaded(String loadedUrl) {
        super.onPageLoaded(loadedUrl);
        // Route the page's discard button to the native bridge
        runScript(
            "$('#discard-button').on('click', function() { " +
                "window.native.discardChanges(); " +
                "return false; " +
                "})"
        );
    }

    @Override
    protected String getContent()
        throws Exception {
        // Stays empty when loadDetails finds no timesheet, so the page gets empty content rather
        // than an exception; timesheet.getId() below needs timesheet already set by
        // onTimesheetLoaded.
        String content = "";

        TimesheetLoader.TimesheetDetails details = TimesheetLoader.loadDetails(
            getApp(),
            timesheet.getId()
        );
        if (details != null) {
            content = formatDetails(details);
        }

        return content;
    }

    @Override
    protected JsLogBridge createJsInterface() {
        return new TimesheetJsBridge();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives null, which loadDetails treats as a request for the first active
        // timesheet.
        String requestedTimesheetId = getIntent().hasExtra(Extras.RequestedTimesheetId)
            ? getIntent().getStringExtra(Extras.RequestedTimesheetId)
            : null;

        getApp()
            .getLoadingQueue()
            .addJob(new TimesheetLoader(requestedTimesheetId));
    }


    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onTimesheetLoaded(TimesheetLoader.TimesheetDetails timesheetDetails) {
        // Stored before anything else because the bridge and getContent read this field.
        timesheet = timesheetDetails.getTimesheet();
        String content = formatDetails(timesheetDetails);
        String resourceBaseUrl = getString(R.string.web_resource_base_url);
        // For example, a base of B, a timesheet path of T and id "7" give the URL B + T + "7".
        String url = resourceBaseUrl + getString(R.string.web_resource_timesheet_url) + timesheet.getId();
        loadHtml(
            resourceBaseUrl,
            content,
            url
        );
        // Asks for the options menu to be rebuilt now that a timesheet is present.
        invalidateOptionsMenu();
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onLoadFailed(TimesheetLoader.LoadError error) {
        // TimesheetLoader posts LoadError both when no timesheet is found and when the job is
        // cancelled, so either case closes the screen.
        finish();
    }

}
