// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Params {
    final int priority;
    final Set<String> tags = new LinkedHashSet<>();

    /**
     * Only priority and tags; the real Params also sets network need, persistence, group and
     * delay.
     */
    public Params(int priority) {
        this.priority = priority;
    }

    public Params addTags(String... tags) {
        if (tags != null) Collections.addAll(this.tags, tags);
        return this;
    }
}
