package net.bravomex.pare.app;

import android.util.Log;

import com.a.a.a.c_2;
import com.a.a.a.e_2;

public class JobManagerProvider
{
	public static e_2 createJobManager(App app, final String name)
	{
		com.a.a.a.b.a_2 jobManager = new com.a.a.a.b.a_2.a_3(app)
				.a(new com.a.a.a.e.a_2()
				{
					@Override
					public void a(String text, Object... args)
					{
						Log.d("JOBS", String.format(text, args));
					}

					@Override
					public void a(Throwable t, String text, Object... args)
					{
						Log.e("JOBS", String.format(text, args), t);
					}

					@Override
					public void b(String text, Object... args)
					{
						Log.e("JOBS", String.format(text, args));
					}

					@Override
					public boolean a()
					{
						return false;
					}
				})
				.a(name)
				.c(1)
				.b(3)
				.d(3)
				.a(2 * 60)
				.a(new AppInjectingListener(app))
				.a();

		return new e_2(app, jobManager);
	}

	public interface AppConsumer
	{
		void injectApp(App app);
	}

	// Hands the application to every job that asks for it
	public static class AppInjectingListener implements com.a.a.a.c.a_2
	{
		private final App app;

		AppInjectingListener(App app)
		{
			this.app = app;
		}

		@Override
		public void a(c_2 job)
		{
			if(job instanceof AppConsumer)
			{
				((AppConsumer)job).injectApp(app);
			}
		}
	}

}
