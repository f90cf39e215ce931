/*
 * Card that shows one assessment document's title and its experiences in a nested list, plus a
 * view-all control whose click handler the caller supplies. Every constructor runs init, which
 * inflates the layout, binds the fields, sets the touch-feedback foreground and attaches the
 * experience adapter. Because of that, setAssessment can be called right after construction. A
 * null assessment shows the empty-detail text and an empty experience list.
 */
package net.bravomex.pare.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.bravomex.pare.R;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentExperience;

public class AssessmentsView extends CardView {
    private DocumentExperienceAdapter experienceAdapter;

    @Bind(R.id.main_assessments_document) protected TextView documentView;
    @Bind(R.id.main_assessments_experience) protected RecyclerView experienceRecyclerView;
    @Bind(R.id.main_assessments_view_all) protected View viewAllView;

    public AssessmentsView(Context context) {
        super(context);

        init();
    }

    public AssessmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AssessmentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.main_assessments_view, this);
        ButterKnife.bind(this);

        // Reading selectableItemBackground from the theme gives the card the standard touch
        // feedback as its foreground. The TypedArray is recycled right after its single read.
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();

        experienceAdapter = new DocumentExperienceAdapter();
        experienceRecyclerView.setAdapter(experienceAdapter);
    }

    /**
     * Returns an array sized exactly to the experience list, so three experiences give a
     * three-element array. A null assessment gives an empty array, so the adapter never receives
     * null.
     */
    public static DocumentExperience[] toExperienceArray(Document assessment) {
        if (assessment == null) return new DocumentExperience[0];

        DocumentExperience[] experiences = new DocumentExperience[assessment.getExperiences().size()];
        return assessment.getExperiences().toArray(experiences);
    }

    public void setAssessment(Document assessment) {
        documentView.setText(assessment == null ? getContext().getString(R.string.detail_empty) : assessment.getTitle());
        experienceAdapter.setExperiences(toExperienceArray(assessment));
    }

    public void setViewAllOnClickListener(OnClickListener clickListener) {
        viewAllView.setOnClickListener(clickListener);
    }
}
