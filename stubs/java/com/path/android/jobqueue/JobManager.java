// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue;

import android.content.Context;

import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobManager {
    private static final class Entry {
        final Job job;
        final long seq;

        Entry(Job job, long seq) {
            this.job = job;
            this.seq = seq;
        }
    }

    private final Configuration config;
    private final Object lock = new Object();
    private final PriorityQueue<Entry> queue = new PriorityQueue<>(16, (a, b) ->
            a.job.priority != b.job.priority ? Integer.compare(b.job.priority, a.job.priority)
                    : Long.compare(a.seq, b.seq));
    private final Set<Job> running = new HashSet<>();
    private final ExecutorService background;
    private long seq;
    private int consumers;
    private int threadCount;

    public JobManager(Context context, Configuration config) {
        this.config = config;
        final String name = config.getId() + "-background";
        background = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Returns nothing and keeps jobs in memory only; the real addJob returns the job's id and
     * stores persistent jobs across restarts.
     */
    public void addJob(Job job) {
        try {
            if (config.getInjector() != null) config.getInjector().inject(job);
            job.onAdded();
        } catch (Throwable t) {
            e(t, "onAdded/inject failed for %s", job);
        }
        d("added %s", job);
        enqueue(job);
    }

    public void addJobInBackground(final Job job) {
        background.execute(() -> addJob(job));
    }

    public void cancelJobsInBackground(final CancelResult.AsyncCancelCallback callback,
                                       final TagConstraint constraint, final String... tags) {
        background.execute(() -> {
            List<Job> removed = new ArrayList<>();
            synchronized (lock) {
                for (Iterator<Entry> it = queue.iterator(); it.hasNext(); ) {
                    Job job = it.next().job;
                    if (job.matches(constraint, tags)) {
                        job.cancelled = true;
                        it.remove();
                        removed.add(job);
                    }
                }
                for (Job job : running) {
                    // Running matches are only flagged, and the callback below fires without
                    // waiting for them; the real library waits for running jobs to end and reports
                    // them in the CancelResult.
                    if (job.matches(constraint, tags)) job.cancelled = true;
                }
            }
            for (Job job : removed) cancel(job);
            if (callback != null) {
                try {
                    callback.onCancelled(new CancelResult());
                } catch (Throwable t) {
                    e(t, "cancel callback failed");
                }
            }
        });
    }

    private void enqueue(Job job) {
        synchronized (lock) {
            queue.add(new Entry(job, seq++));
            lock.notifyAll();
            if (consumers == 0 || consumers < config.getMinConsumerCount()
                    || (consumers < config.getMaxConsumerCount()
                    && queue.size() > config.getLoadFactor() * consumers)) {
                consumers++;
                Thread t = new Thread(this::consume, config.getId() + "-consumer-" + (++threadCount));
                t.setDaemon(true);
                t.start();
            }
        }
    }

    private void consume() {
        long keepAliveMs = config.getConsumerKeepAlive() * 1000L;
        while (true) {
            Job job;
            synchronized (lock) {
                long deadline = System.currentTimeMillis() + keepAliveMs;
                try {
                    while (queue.isEmpty()) {
                        if (consumers > config.getMinConsumerCount()) {
                            long wait = deadline - System.currentTimeMillis();
                            if (wait <= 0) {
                                consumers--;
                                d("consumer %s exiting", Thread.currentThread().getName());
                                return;
                            }
                            lock.wait(wait);
                        } else {
                            lock.wait();
                        }
                    }
                } catch (InterruptedException ie) {
                    consumers--;
                    return;
                }
                job = queue.poll().job;
                running.add(job);
            }
            try {
                run(job);
            } finally {
                synchronized (lock) {
                    running.remove(job);
                }
            }
        }
    }

    private void run(Job job) {
        int limit = job.getRetryLimit();
        job.runCount++;
        try {
            job.onRun();
            d("finished %s", job);
            return;
        } catch (Throwable t) {
            e(t, "%s failed on run %d of %d", job, job.runCount, limit);
            RetryConstraint rc = RetryConstraint.CANCEL;
            if (!job.isCancelled()) {
                try {
                    rc = job.shouldReRunOnThrowable(t, job.runCount, limit);
                } catch (Throwable t2) {
                    e(t2, "shouldReRunOnThrowable failed for %s", job);
                }
            }
            if (rc == RetryConstraint.RETRY && job.runCount < limit && !job.isCancelled()) {
                d("re-queueing %s", job);
                // Re-queued at once, behind equal-priority jobs, with no delay or backoff, which a
                // real RetryConstraint can ask for.
                enqueue(job);
                return;
            }
        }
        cancel(job);
    }

    private void cancel(Job job) {
        d("cancelling %s", job);
        try {
            job.onCancel();
        } catch (Throwable t) {
            e(t, "onCancel failed for %s", job);
        }
    }

    private void d(String text, Object... args) {
        CustomLogger l = config.getCustomLogger();
        if (l != null && l.isDebugEnabled()) l.d(text, args);
    }

    private void e(Throwable t, String text, Object... args) {
        CustomLogger l = config.getCustomLogger();
        if (l != null) l.e(t, text, args);
    }
}
