/*
 * Application object that holds the app-wide services and creates each one on first request, then
 * reuses it: the event bus, two job queues, preferences, the database helper and the API client.
 * Every getter is synchronized on the App instance, so two threads asking at the same time still
 * get a single object. onCreate runs the initializer after the platform's own setup.
 */
package net.bravomex.pare.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.path.android.jobqueue.JobManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    private EventBus eventBus;
    /**
     * Job queue registered under the name "network". The loading queue is a separate JobManager
     * registered as "loading".
     */
    private JobManager networkQueue;
    private JobManager loadingQueue;
    private SharedPreferences preferences;
    private DatabaseHelper database;
    private ApiClient apiClient;

    public synchronized EventBus getEventBus() {
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }
        return eventBus;
    }

    public synchronized JobManager getNetworkQueue() {
        if (networkQueue == null) {
            networkQueue = JobManagerProvider.createJobManager(this, "network");
        }
        return networkQueue;
    }

    public synchronized JobManager getLoadingQueue() {
        if (loadingQueue == null) {
            loadingQueue = JobManagerProvider.createJobManager(this, "loading");
        }
        return loadingQueue;
    }

    public synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = new AppPreferences(this);
        }
        return preferences;
    }

    public synchronized DatabaseHelper getDatabase() {
        if (database == null) {
            // The OrmLite helper is obtained once and kept for the life of the process.
            database = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return database;
    }

    public synchronized ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient(this);
        }
        return apiClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize();
    }
}
