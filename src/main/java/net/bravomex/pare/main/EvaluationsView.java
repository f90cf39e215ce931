/*
 * Card view that shows one evaluation's title, start date and end date, plus a "view all" control.
 * Each constructor inflates the same layout into the card, binds its fields and sets a
 * touch-feedback foreground, so all inflation paths behave alike. setEvaluation fills the fields,
 * or shows empty placeholders when given null. The click listener for "view all" is supplied by
 * the host screen.
 */
package net.bravomex.pare.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DateFormat;

import net.bravomex.pare.R;
import net.bravomex.pare.evaluations.db.Evaluation;

public class EvaluationsView extends CardView {
    @Bind(R.id.main_evaluations_placement) protected TextView placementView;
    @Bind(R.id.main_evaluations_start) protected TextView startView;
    @Bind(R.id.main_evaluations_end) protected TextView endView;
    @Bind(R.id.main_evaluations_view_all) protected View viewAllView;

    public EvaluationsView(Context context) {
        super(context);
        initView();
    }

    public EvaluationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Inflates directly into this card, so the layout's views become the card's children
        // before binding looks them up.
        LayoutInflater.from(context).inflate(R.layout.main_evaluations_view, this);
        ButterKnife.bind(this);
        // Reads the theme's selectableItemBackground so that tapping the card shows the standard
        // press feedback. The TypedArray is recycled once the drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
    }

    /**
     * Null clears all three fields to the shared empty-detail text. A non-null evaluation has its
     * dates formatted in the default locale's default date style.
     */
    public void setEvaluation(Evaluation evaluation) {
        if (evaluation != null) {
            placementView.setText(evaluation.getTitle());
            startView.setText(DateFormat.getDateInstance().format(evaluation.getStartDate()));
            endView.setText(DateFormat.getDateInstance().format(evaluation.getEndDate()));
        } else {
            placementView.setText(R.string.detail_empty);
            startView.setText(R.string.detail_empty);
            endView.setText(R.string.detail_empty);
        }
    }

    public void setViewAllOnClickListener(View.OnClickListener listener) {
        viewAllView.setOnClickListener(listener);
    }
}
