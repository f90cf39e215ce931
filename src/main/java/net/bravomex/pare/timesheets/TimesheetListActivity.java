/*
 * Lists all stored timesheets and opens one when its row is tapped. onCreate binds the views,
 * attaches an adapter and queues a TimesheetListLoader. The result arrives on the main thread in
 * onTimesheetsLoaded, which replaces the shared timesheets list and switches between the list and
 * the empty view. The adapter reads that same list for its count and rows, so it shows nothing
 * until the result is stored. Each row holder keeps the Timesheet it was last bound to and passes
 * it to TimesheetActivity on click.
 */
package net.bravomex.pare.timesheets;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DateFormat;
import java.util.List;

import net.bravomex.pare.R;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.documents.DocumentsLoadTask;
import net.bravomex.pare.timesheets.db.Timesheet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimesheetListActivity
    extends EventBusActivity {

    private class TimesheetAdapter
        extends RecyclerView.Adapter<TimesheetsViewHolder> {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so no row is requested before the loader's result
            // is stored.
            return timesheets == null
                ? 0
                : timesheets.size();
        }

        @Override
        public TimesheetsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TimesheetsViewHolder timesheetsViewHolder, int position) {
            bindHolder(timesheetsViewHolder, position);
        }


        public void bindHolder(TimesheetsViewHolder holder, int position) {
            // position is always below getItemCount, so timesheets is non-null whenever this runs.
            Timesheet timesheet = timesheets.get(position);
            holder.bindTimesheet(timesheet);
        }

        public TimesheetsViewHolder createHolder(ViewGroup parent, int viewType) {
            return new TimesheetsViewHolder(parent);
        }

    }

    protected class TimesheetsViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        @Bind(R.id.timesheets_item_title)
        protected TextView titleView;
        @Bind(R.id.timesheets_item_start)
        protected TextView startDateView;
        @Bind(R.id.timesheets_item_end)
        protected TextView endDateView;

        private Timesheet timesheet;


        public TimesheetsViewHolder(ViewGroup parent) {
            // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
            super(LayoutInflater
                .from(parent.getContext())
                .inflate(
                    R.layout.timesheet_list_item,
                    parent,
                    false
                ));

            // Fills the three @Bind fields from the row; they must be set before bindTimesheet
            // writes to them.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        private void bindTimesheet(Timesheet timesheet) {
            this.timesheet = timesheet;
            titleView.setText(timesheet.getTitle());
            // Dates use the default locale's default date style and pass through Html.fromHtml
            // before display.
            startDateView.setText(Html.fromHtml(DateFormat
                .getDateInstance()
                .format(timesheet.getStartDate())
            ));
            endDateView.setText(Html.fromHtml(DateFormat
                .getDateInstance()
                .format(timesheet.getEndDate())
            ));
        }

        @Override
        public void onClick(View v) {
            // timesheet stays null until the first bind, so a click before that does nothing.
            if (timesheet != null) {
                startActivity(TimesheetActivity.createIntent(
                    TimesheetListActivity.this,
                    this.timesheet
                ));
            }
        }

    }

    @Bind(R.id.timesheets_list)
    protected RecyclerView timesheetsView;
    @Bind(R.id.timesheets_empty)
    protected View emptyView;
    /**
     * Replaced whole by each load result and may be null.
     */
    private List<Timesheet> timesheets;
    private TimesheetAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timesheet_list_activity);
        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        adapter = new TimesheetAdapter();

        timesheetsView.setAdapter(adapter);

        getApp()
            .getLoadingQueue()
            .addJob(new TimesheetListLoader());
    }


    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onTimesheetsLoaded(TimesheetListLoader.TimesheetListResult listResult) {
        timesheets = listResult.getTimesheets();
        // For a null or empty result the adapter is not notified; the list is hidden and the empty
        // view shown instead.
        if (timesheets == null || timesheets.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            timesheetsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            timesheetsView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onLoadFailed(DocumentsLoadTask.DocumentsLoadFailure error) {
        finish();
    }

}
