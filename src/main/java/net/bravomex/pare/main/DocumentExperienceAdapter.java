/*
 * RecyclerView adapter that shows an array of document experiences, one AssessmentExperienceView
 * per row. The array comes from the constructor or setExperiences. The item count comes from its
 * length, and each row is bound with the item's position and experience. No row layout is
 * inflated, because each holder creates its view in code.
 */
package net.bravomex.pare.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import net.bravomex.pare.documents.db.DocumentExperience;

public class DocumentExperienceAdapter extends RecyclerView.Adapter<DocumentExperienceAdapter.ExperienceViewHolder> {

    /**
     * Not copied: changes made to the caller's array show up only after the next
     * notifyDataSetChanged.
     */
    private DocumentExperience[] experiences;

    /**
     * Leaves the array null, which displays as an empty list until setExperiences is called.
     */
    public DocumentExperienceAdapter() {}

    public DocumentExperienceAdapter(DocumentExperience[] experiences) {
        this.experiences = experiences;
    }

    @Override public int getItemCount() {
        // A null array counts as empty, so bindHolder is never called before experiences are set.
        return experiences == null ? 0 : experiences.length;
    }

    @Override public ExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(ExperienceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ExperienceViewHolder holder, int position) {
        holder.bind(experiences[position]);
    }

    public void setExperiences(DocumentExperience[] experiences) {
        this.experiences = experiences;
        // Rebinds every visible row. No item-level change events are computed.
        notifyDataSetChanged();
    }

    public ExperienceViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ExperienceViewHolder(parent);
    }

    static class ExperienceViewHolder extends RecyclerView.ViewHolder {

        private AssessmentExperienceView view;

        public ExperienceViewHolder(ViewGroup parent) {
            // The row view is built in code from the parent's context and cast back so bind can
            // reach it.
            super(new AssessmentExperienceView(parent.getContext()));
            view = (AssessmentExperienceView) itemView;
        }

        private void bind(DocumentExperience experience) {
            // Passes the holder's current adapter position along with the experience, so the row
            // knows its own index.
            view.bindData(getAdapterPosition(), experience.getExperience());
        }
    }
}
