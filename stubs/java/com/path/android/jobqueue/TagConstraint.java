// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue;

public enum TagConstraint {
    ALL, ANY
}
