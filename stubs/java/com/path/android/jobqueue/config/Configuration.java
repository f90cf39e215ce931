// Stand-in for the priority job queue library, written for the PARE project (small in-memory implementation).
package com.path.android.jobqueue.config;

import android.content.Context;

import com.path.android.jobqueue.di.DependencyInjector;
import com.path.android.jobqueue.log.CustomLogger;

public class Configuration {
    private String id = "default_job_manager";
    private int minConsumerCount = 0;
    private int maxConsumerCount = 5;
    private int loadFactor = 3;
    private int consumerKeepAlive = 15;
    private CustomLogger customLogger;
    private DependencyInjector injector;

    private Configuration() {
    }

    public String getId() { return id; }
    public int getMinConsumerCount() { return minConsumerCount; }
    public int getMaxConsumerCount() { return maxConsumerCount; }
    public int getLoadFactor() { return loadFactor; }
    public int getConsumerKeepAlive() { return consumerKeepAlive; }
    public CustomLogger getCustomLogger() { return customLogger; }
    public DependencyInjector getInjector() { return injector; }

    public static class Builder {
        private final Configuration c = new Configuration();

        /**
         * The context is ignored; the real Builder uses it for its job store and network checks.
         */
        public Builder(Context context) {
        }

        public Builder customLogger(CustomLogger logger) { c.customLogger = logger; return this; }
        public Builder id(String id) { c.id = id; return this; }
        public Builder minConsumerCount(int n) { c.minConsumerCount = Math.max(0, n); return this; }
        public Builder maxConsumerCount(int n) { c.maxConsumerCount = Math.max(1, n); return this; }
        public Builder loadFactor(int n) { c.loadFactor = Math.max(1, n); return this; }
        public Builder consumerKeepAlive(int seconds) { c.consumerKeepAlive = Math.max(0, seconds); return this; }
        public Builder injector(DependencyInjector injector) { c.injector = injector; return this; }

        public Configuration build() {
            c.minConsumerCount = Math.min(c.minConsumerCount, c.maxConsumerCount);
            return c;
        }
    }
}
