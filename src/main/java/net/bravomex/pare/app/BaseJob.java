/*
 * Base class for queued jobs: subclasses put their work in doWork, and each job carries a priority
 * (10 by default) and the shared tag. When a run throws an unauthorized error, the job is
 * cancelled, the stored user is flagged for re-login and an UnauthorisedEvent is posted.
 * EventBusActivity turns that event into a jump to the login screen. Other errors are logged and
 * left to the queue's default retry rule, with the run limit set to three.
 */
package net.bravomex.pare.app;

import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

import net.bravomex.pare.profile.CurrentUser;

public abstract class BaseJob extends Job implements JobManagerProvider.AppConsumer {
    /**
     * Set through injectApp. shouldReRunOnThrowable dereferences it, so it must be injected before
     * any failure is handled.
     */
    protected App app;

    protected BaseJob() {
        this(10);
    }

    protected BaseJob(int priority) {
        super(new Params(priority).addTags("TAG_JOB"));
    }

    /**
     * Throwables from doWork reach the queue, which asks shouldReRunOnThrowable and calls onCancel
     * once the job is given up.
     */
    @Override
    public void onRun() throws Throwable {
        doWork();
    }

    protected abstract void doWork() throws Throwable;

    @Override
    protected void onCancel() {
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        RetryConstraint returnValue;
        if (throwable instanceof ApiClient.UnauthorizedException) {
            CurrentUser currentUser = CurrentUser.load(app);
            if (currentUser != null) {
                currentUser.markForReLogin();
                currentUser.save(app);
            }
            app.getEventBus().post(new UnauthorisedEvent());
            returnValue = RetryConstraint.CANCEL;
        } else {
            Log.w("JOB", throwable);
            returnValue = super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
        }
        return returnValue;
    }

    @Override
    public void injectApp(App app) {
        this.app = app;
    }

    public static class UnauthorisedEvent {
    }
}
