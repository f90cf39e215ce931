// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue.di;

import com.path.android.jobqueue.Job;

public interface DependencyInjector {
    void inject(Job job);
}
