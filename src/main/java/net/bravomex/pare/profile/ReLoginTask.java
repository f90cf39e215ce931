/*
 * Background job that flags the stored user for a new login and saves that flag; with no stored
 * user it does nothing.
 */
package net.bravomex.pare.profile;

import net.bravomex.pare.app.BaseJob;

public class ReLoginTask extends BaseJob {

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @Override
    public void doWork() throws Throwable {
        CurrentUser currentUser = CurrentUser.load(app);
        if(currentUser != null) {
            currentUser.markForReLogin();
            currentUser.save(app);
        }
    }

}
