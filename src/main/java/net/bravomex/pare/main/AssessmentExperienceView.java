/*
 * Row view showing one experience entry as a numbered title and the experience text, built by
 * inflating main_assessment_experience_view into this LinearLayout.
 */
package net.bravomex.pare.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class AssessmentExperienceView extends LinearLayout {
    @Bind(R.id.main_assessments_experience_title) protected TextView titleView;
    @Bind(R.id.main_assessments_experience_value) protected TextView valueView;

    public AssessmentExperienceView(Context context) {
        super(context);

        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children, which ButterKnife.bind then
        // finds.
        LayoutInflater.from(getContext()).inflate(R.layout.main_assessment_experience_view, this);
        ButterKnife.bind(this);
    }

    public void bindData(int index, String experience) {
        // index is zero-based and the title string is formatted with index + 1, so index 0 shows
        // as number 1.
        titleView.setText(getContext().getString(R.string.main_assessments_experience_title, index + 1));
        valueView.setText(experience);
    }
}
