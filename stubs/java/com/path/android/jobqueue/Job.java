// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue;

import java.util.Set;

public abstract class Job {
    final int priority;
    final Set<String> tags;
    volatile boolean cancelled;
    int runCount;

    protected Job(Params params) {
        this.priority = params.priority;
        this.tags = params.tags;
    }

    public void onAdded() {
    }

    public abstract void onRun() throws Throwable;

    /**
     * Empty default here; in the real library onAdded and onCancel are abstract.
     */
    protected void onCancel() {
    }

    protected int getRetryLimit() {
        return 20;
    }

    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    boolean matches(TagConstraint constraint, String... wanted) {
        if (wanted == null || wanted.length == 0) return false;
        for (String tag : wanted) {
            boolean has = tags.contains(tag);
            if (constraint == TagConstraint.ANY && has) return true;
            if (constraint == TagConstraint.ALL && !has) return false;
        }
        return constraint == TagConstraint.ALL;
    }
}
