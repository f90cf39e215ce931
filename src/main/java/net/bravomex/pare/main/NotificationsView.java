/*
 * Card view that summarises notifications as two subject lines and a count badge, with a "view
 * all" control. Each constructor inflates the same layout into the card, binds its fields and sets
 * a touch-feedback foreground. Callers switch between showEmpty and showNotifications. Those two
 * methods keep the badge hidden in the empty state and visible otherwise. The "view all" listener
 * comes from the host screen.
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

import net.bravomex.pare.R;

public class NotificationsView extends CardView {
    @Bind(R.id.main_notifications_1) protected TextView notificationView1;
    @Bind(R.id.main_notifications_2) protected TextView notificationView2;
    @Bind(R.id.main_notifications_count) protected TextView countView;
    @Bind(R.id.main_notifications_view_all) protected View viewAllView;

    public NotificationsView(Context context) {
        super(context);
        initView();
    }

    public NotificationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotificationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Inflates directly into this card, so binding can find the layout's views as children of
        // the card.
        LayoutInflater.from(context).inflate(R.layout.main_notifications_view, this);
        ButterKnife.bind(this);
        // Uses the theme's selectableItemBackground as a foreground to give press feedback, then
        // recycles the TypedArray.
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
    }

    /**
     * Shows the "none" text on the first line, blanks the second line and removes the badge from
     * layout with GONE, not just hiding it.
     */
    public void showEmpty() {
        notificationView1.setText(R.string.main_notifications_detail_none);
        notificationView2.setText("");
        countView.setVisibility(GONE);
    }

    /**
     * The count is formatted into the badge string. For example, a count of 3 fills the badge
     * template with 3. The badge is made visible again in case showEmpty hid it.
     */
    public void showNotifications(String notification1, String notification2, int count) {
        notificationView1.setText(notification1);
        notificationView2.setText(notification2);
        countView.setText(getContext().getString(R.string.main_notifications_new_count, count));
        countView.setVisibility(VISIBLE);
    }

    public void setViewAllOnClickListener(View.OnClickListener listener) {
        viewAllView.setOnClickListener(listener);
    }
}
