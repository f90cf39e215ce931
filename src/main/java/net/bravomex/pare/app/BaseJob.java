package net.bravomex.pare.app;

import android.util.Log;

import com.a.a.a.c_2;
import com.a.a.a.g_2;

import net.bravomex.pare.profile.CurrentUser;

/**
 * Jobs default to priority 10, are tagged "TAG_JOB", and need injectApp called before they run.
 */
public abstract class BaseJob extends c_2 implements JobManagerProvider.AppConsumer {
    protected App app;

    protected BaseJob() {
        this(10);
    }

    protected BaseJob(int priority) {
        super(new g_2(priority).a("TAG_JOB"));
    }

    /**
     * Throwables from doWork are caught here and only passed to g(), which is empty in this class.
     */
    @Override
    public void f() throws Throwable {
        try {
            doWork();
        } catch (Throwable throwable) {
            g();
        }
    }

    protected abstract void doWork() throws Throwable;

    @Override
    protected void g() {
    }

    @Override
    public void e() {
    }

    @Override
    protected int j() {
        return 3;
    }

    /**
     * An UnauthorizedException marks the saved user for re-login and posts UnauthorisedEvent,
     * which resumed activities answer by opening login. Other throwables are logged and use the
     * default handling.
     */
    @Override
    protected com.a.a.a.i a(Throwable throwable, int runCount, int maxRunCount) {
        com.a.a.a.i returnValue;
        if (throwable instanceof ApiClient.UnauthorizedException) {
            CurrentUser currentUser = CurrentUser.load(app);
            if (currentUser != null) {
                currentUser.markForReLogin();
                currentUser.save(app);
            }
            app.getEventBus().post(new UnauthorisedEvent());
            returnValue = com.a.a.a.i.b;
        } else {
            Log.w("JOB", throwable);
            returnValue = super.a(throwable, runCount, maxRunCount);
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
