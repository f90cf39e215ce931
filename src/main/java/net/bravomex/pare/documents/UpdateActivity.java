/*
 * Runs the post-login document update and then moves to the dashboard. The updater lives in a
 * static field, so a recreated screen reuses the running job and redraws its current state instead
 * of starting a second one. State changes arrive as bus events on the main thread. Each event
 * updates the info text, and the Complete state opens the dashboard. The skip button is shown only
 * if a previous update finished.
 */
package net.bravomex.pare.documents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.bravomex.pare.R;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.main.DashboardActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateActivity extends EventBusActivity {

    @Bind(R.id.documents_update_info)
    protected TextView infoView;
    @Bind(R.id.documents_update_skip)
    protected View skipView;

    /**
     * Shared across instances of this screen; it is cleared when the user leaves for the
     * dashboard, so the next visit starts a fresh update.
     */
    private static DocumentsUpdater updateManager;

    private void showStatus(DocumentsUpdater.UpdateState state) {
        infoView.setText(state.getInfoStringId());
    }

    private void openDashboard() {
        // Cleared before leaving so a later launch of this screen queues a new updater rather than
        // reusing a finished one.
        updateManager = null;
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
    @OnClick(R.id.documents_update_skip)
    protected void onSkipClicked() {
        openDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_update_activity);
        ButterKnife.bind(this);
        boolean updateComplete = getApp().getPreferences().getBoolean(getString(R.string.key_pref_post_login_update_complete), false);
        skipView.setVisibility(updateComplete ? View.VISIBLE : View.GONE);
        // On first entry the job is queued on the network queue; after recreation the existing
        // updater's state is shown at once, which also opens the dashboard if it is already
        // Complete.
        if (updateManager == null) {
            updateManager = new DocumentsUpdater(true);
            getApp().getNetworkQueue().addJob(updateManager);
        } else {
            onUpdateStatusChanged(updateManager.getState());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusChanged(DocumentsUpdater.UpdateState state) {
        showStatus(state);
        if (DocumentsUpdater.UpdateState.Complete.equals(state)) {
            openDashboard();
        }
    }

}
