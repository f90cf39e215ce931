package net.bravomex.pare.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import net.bravomex.pare.documents.db.DocumentExperience;

/**
 * An adapter over an array of experiences, each shown in its own AssessmentExperienceView.
 */
public class DocumentExperienceAdapter extends RecyclerView.Adapter<DocumentExperienceAdapter.ExperienceViewHolder> {

    private DocumentExperience[] documents;

    public DocumentExperienceAdapter() {}

    public DocumentExperienceAdapter(DocumentExperience[] documents) {
        this.documents = documents;
    }

    @Override public int getItemCount() {
        // A null array counts as empty, so bindHolder is never called before documents are set.
        return documents == null ? 0 : documents.length;
    }

    @Override public ExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(ExperienceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ExperienceViewHolder holder, int position) {
        DocumentExperience document = documents[position];
        holder.bind(document);
    }

    /**
     * Replaces the array reference and rebinds every row.
     */
    public void setDocuments(DocumentExperience[] documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored, because there is only one row type.
     */
    public ExperienceViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ExperienceViewHolder(parent);
    }

    static class ExperienceViewHolder extends RecyclerView.ViewHolder {

        private AssessmentExperienceView view;

        /**
         * The row view is built in code with the parent's context, not inflated from a layout.
         */
        public ExperienceViewHolder(ViewGroup parent) {
            super(new AssessmentExperienceView(parent.getContext()));
            view = (AssessmentExperienceView) itemView;
        }

        private void bind(DocumentExperience document) {
            view.bindData(getAdapterPosition(), document.getExperience());
        }
    }
}
