/*
 * Shows every stored document as a clickable row, or a placeholder when there are none. onCreate
 * binds the views, attaches an adapter backed by the shared documents field, and queues a load
 * job. The job's result comes back as a bus event on the main thread; it replaces the list and
 * switches which view is visible. A failure event closes the screen. Tapping a row opens that
 * document's assessments.
 */
package net.bravomex.pare.documents;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.bravomex.pare.R;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.web.AssessmentsActivity;
import net.bravomex.pare.main.AssessmentsView;
import net.bravomex.pare.main.DocumentExperienceAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentsListActivity extends EventBusActivity {

    @Bind(R.id.documents_empty)
    protected View emptyView;
    @Bind(R.id.documents_list)
    protected RecyclerView assessmentsView;

    /**
     * Stays null until the first load event arrives; the adapter reads this field directly, so it
     * shows zero rows until then.
     */
    private List<Document> documents;
    private DocumentsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_list_activity);
        ButterKnife.bind(this);
        adapter = new DocumentsAdapter();
        assessmentsView.setAdapter(adapter);
        // Loading runs off the main thread; the result comes back only through the bus handlers
        // below.
        getApp().getLoadingQueue().addJob(new DocumentsLoadTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocumentsLoaded(DocumentsLoadTask.DocumentsLoadedEvent event){
        documents = event.getDocuments();
        // Null and empty are handled alike: the placeholder is shown and the list is hidden. In
        // that case the adapter is not notified.
        if (documents == null || documents.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            assessmentsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            assessmentsView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted when the load job is cancelled; the screen closes rather than showing a stale or
     * empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadFailed(DocumentsLoadTask.DocumentsLoadFailure failed){
        finish();
    }

    private class DocumentsAdapter extends RecyclerView.Adapter<AssessmentsViewHolder> {

        @Override
        public int getItemCount() {
            // Returning 0 while documents is null keeps onBindViewHolder from being called before
            // the load finishes.
            return documents == null ? 0 : documents.size();
        }

        @Override
        public AssessmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AssessmentsViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(AssessmentsViewHolder holder, int position) {
            holder.bindDocument(documents.get(position));
        }
    }

    protected class AssessmentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @Bind(R.id.assessments_item_document)
        protected TextView documentView;
        @Bind(R.id.assessments_item_experience)
        protected RecyclerView experienceRecyclerView;

        private Document document;

        public AssessmentsViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_item, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        private void bindDocument(Document document) {
            this.document = document;
            // A null document shows the empty-detail text instead of a title.
            documentView.setText(document == null ? DocumentsListActivity.this.getString(R.string.detail_empty) : document.getTitle());
            // A new experience adapter is created on every bind, so a recycled row never keeps the
            // previous document's entries.
            experienceRecyclerView.setAdapter(new DocumentExperienceAdapter(AssessmentsView.toExperienceArray(document)));
        }

        @Override
        public void onClick(View v) {
            // Rows bound to a null document ignore clicks.
            if (document != null) {
                startActivity(AssessmentsActivity.createIntent(DocumentsListActivity.this, document));
            }
        }
    }

}
