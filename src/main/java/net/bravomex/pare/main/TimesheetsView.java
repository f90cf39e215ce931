/*
 * Card view that shows one timesheet's title and date range, plus a "view all" control. All three
 * constructors inflate the same layout into the card, bind its fields and set a press-feedback
 * foreground, so every inflation path ends up alike. setTimesheet fills the fields, and a null
 * timesheet shows empty placeholders. The "view all" click handling is supplied by the host
 * screen.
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
import net.bravomex.pare.timesheets.db.Timesheet;

public class TimesheetsView extends CardView {
    @Bind(R.id.main_timesheets_placement) protected TextView placementView;
    @Bind(R.id.main_timesheets_start) protected TextView startView;
    @Bind(R.id.main_timesheets_end) protected TextView endView;
    @Bind(R.id.main_timesheets_view_all) protected View viewAllView;

    public TimesheetsView(Context context) {
        super(context);
        initView();
    }

    public TimesheetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimesheetsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Inflates into this card so the layout's views become its children before ButterKnife
        // looks them up.
        LayoutInflater.from(context).inflate(R.layout.main_timesheets_view, this);
        ButterKnife.bind(this);
        // Takes the theme's selectableItemBackground as the card's foreground for touch feedback,
        // then recycles the TypedArray.
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
    }

    /**
     * Null sets all three fields to the shared empty-detail text. Otherwise both dates are
     * formatted in the default locale's default date style.
     */
    public void setTimesheet(Timesheet timesheet) {
        if (timesheet != null) {
            placementView.setText(timesheet.getTitle());
            startView.setText(DateFormat.getDateInstance().format(timesheet.getStartDate()));
            endView.setText(DateFormat.getDateInstance().format(timesheet.getEndDate()));
        } else {
            placementView.setText(R.string.detail_empty);
            startView.setText(R.string.detail_empty);
            endView.setText(R.string.detail_empty);
        }
    }

    /**
     * The listener is attached only to the "view all" control, not to the whole card.
     */
    public void setViewAllOnClickListener(View.OnClickListener listener) {
        viewAllView.setOnClickListener(listener);
    }
}
