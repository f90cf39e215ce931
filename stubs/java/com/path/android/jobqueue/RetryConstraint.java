// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue;

public final class RetryConstraint {
    /**
     * Plain markers; the real class can also carry a new delay and priority.
     */
    public static final RetryConstraint RETRY = new RetryConstraint();
    public static final RetryConstraint CANCEL = new RetryConstraint();

    private RetryConstraint() {
    }
}
