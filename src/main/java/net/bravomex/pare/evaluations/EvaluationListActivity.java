/*
 * Screen listing the stored evaluations that are still active. onCreate binds the views, attaches
 * an adapter and queues an EvaluationsTask. That task's EvaluationsLoadedEvent arrives on the main
 * thread, replaces the evaluations list the adapter reads, and switches between the list and the
 * empty view. Tapping a row opens a dialog whose positive button opens the evaluation's web page
 * in another app, and a DocumentsLoadFailure event closes the screen.
 */
package net.bravomex.pare.evaluations;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import net.bravomex.pare.documents.DocumentsLoadTask.DocumentsLoadFailure;
import net.bravomex.pare.evaluations.db.Evaluation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluationListActivity extends EventBusActivity {
    private EvaluationsAdapter adapter;
    /**
     * Shared with EvaluationsAdapter, which has no list of its own; it stays null until the first
     * load event, and the adapter counts that as zero rows.
     */
    private List<Evaluation> evaluations;

    @Bind(R.id.evaluations_list) protected RecyclerView evaluationsView;
    @Bind(R.id.evaluations_empty) protected View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.evaluation_list_activity);
        // Binding must follow setContentView so the @Bind fields can find their views; the adapter
        // is attached next and relies on evaluationsView already being set.
        ButterKnife.bind(this);

        adapter = new EvaluationsAdapter();
        evaluationsView.setAdapter(adapter);

        // Get list of evaluations
        getApp().getLoadingQueue().addJobInBackground(new EvaluationsTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationsLoaded(EvaluationsTask.EvaluationsLoadedEvent event) {
        // The reference is swapped before notifyDataSetChanged so that the adapter's getItemCount
        // and bindViewHolder read the new list.
        this.evaluations = event.getEvaluations();

        if (evaluations == null || evaluations.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            evaluationsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            evaluationsView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadFailed(DocumentsLoadFailure event) {
        finish();
    }

    /**
     * Row holder that remembers which Evaluation it shows, so a click can build the link for that
     * evaluation.
     */
    protected class EvaluationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Evaluation evaluation;

        @Bind(R.id.evaluations_item_title) protected TextView titleView;
        @Bind(R.id.evaluations_item_start) protected TextView startDateView;
        @Bind(R.id.evaluations_item_end) protected TextView endDateView;

        public EvaluationsViewHolder(ViewGroup parent) {
            // The row layout is inflated against parent to get its layout params but not attached,
            // because RecyclerView adds the item view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluation_list_item, parent, false));

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        private void bindEvaluation(Evaluation evaluation) {
            this.evaluation = evaluation;

            titleView.setText(evaluation.getTitle());
            // Each date is formatted in the default locale's date style and passed through
            // Html.fromHtml before display.
            startDateView.setText(Html.fromHtml(DateFormat.getDateInstance().format(evaluation.getStartDate())));
            endDateView.setText(Html.fromHtml(DateFormat.getDateInstance().format(evaluation.getEndDate())));
        }

        @Override
        public void onClick(View v) {
            // A holder that has not been bound yet has no evaluation, so the click is ignored
            // rather than building a link without an id.
            if (evaluation == null) return;

            new AlertDialog.Builder(EvaluationListActivity.this, R.style.AlertDialog)
                    .setTitle(R.string.evaluation_dialog_title).setMessage(R.string.evaluation_dialog_body)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.evaluation_dialog_website, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            // The link is the base URL string followed by the detail-path
                            // resource, formatted with the evaluation's id.
                            Uri data = Uri.parse(getString(R.string.web_resource_base_url)
                                    + getString(R.string.web_resource_url_evaluation_detail, evaluation.getId()));
                            intent.setData(data);

                            // Starting the intent only when some activity can handle ACTION_VIEW
                            // avoids ActivityNotFoundException on devices with no app that opens
                            // the link.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Raw adapter that reads the activity's evaluations field directly, so it must be notified
     * whenever that field is replaced.
     */
    private class EvaluationsAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Returning zero for a null list keeps the view empty before the first load arrives.
            return evaluations == null ? 0 : evaluations.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEvaluationsViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates EvaluationsViewHolder
            // instances.
            bindViewHolder((EvaluationsViewHolder) holder, position);
        }

        public void bindViewHolder(EvaluationsViewHolder holder, int position) {
            holder.bindEvaluation(evaluations.get(position));
        }

        public EvaluationsViewHolder createEvaluationsViewHolder(ViewGroup parent, int viewType) {
            return new EvaluationsViewHolder(parent);
        }
    }
}
