/*
 * Builds job-queue managers that log through Android's log under the "JOBS" tag and hand the App
 * to every job that implements AppConsumer before it runs. Each call makes a separate manager
 * identified by the given name.
 */
package net.bravomex.pare.app;

import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.path.android.jobqueue.log.CustomLogger;

public class JobManagerProvider
{
	public static JobManager createJobManager(App app, final String name)
	{
		// Keeps 1 to 3 consumer threads, adding consumers as pending jobs grow relative to
		// loadFactor and letting idle ones stop after 120 seconds.
		Configuration configuration = new Configuration.Builder(app)
				.customLogger(new CustomLogger()
				{
					@Override
					public void d(String text, Object... args)
					{
						Log.d("JOBS", String.format(text, args));
					}

					@Override
					public void e(Throwable t, String text, Object... args)
					{
						Log.e("JOBS", String.format(text, args), t);
					}

					@Override
					public void e(String text, Object... args)
					{
						Log.e("JOBS", String.format(text, args));
					}

					@Override
					public boolean isDebugEnabled()
					{
						// Returning false tells the queue to skip debug logging, so d is not
						// called in practice.
						return false;
					}
				})
				.id(name)
				.minConsumerCount(1)
				.maxConsumerCount(3)
				.loadFactor(3)
				.consumerKeepAlive(2 * 60)
				.injector(new AppInjector(app))
				.build();

		return new JobManager(app, configuration);
	}

	public interface AppConsumer
	{
		void injectApp(App app);
	}

	// Hands the application to every job that asks for it
	public static class AppInjector implements DependencyInjector
	{
		private final App app;

		AppInjector(App app)
		{
			this.app = app;
		}

		@Override
		public void inject(Job job)
		{
			// Jobs that do not implement AppConsumer are left untouched.
			if(job instanceof AppConsumer)
			{
				((AppConsumer)job).injectApp(app);
			}
		}
	}

}
