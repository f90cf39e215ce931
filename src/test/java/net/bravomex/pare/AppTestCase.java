package net.bravomex.pare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import net.bravomex.pare.app.App;
import net.bravomex.pare.documents.DocumentsUpdater;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.main.DashboardActivity;
import net.bravomex.pare.profile.LoginActivity;
import net.bravomex.pare.stubserver.StubApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test gets a fresh App (Robolectric builds it from the manifest) and a fresh stub API server
 * on the port that the app's rest_client_endpoint setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String EMAIL = "trainee@example.com";
    protected static final String PASSWORD = "password1";

    protected App app;
    private final Map<Activity, ActivityController<?>> resumed = new HashMap<>();
    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.rest_client_endpoint)).getPort();
        server = StubApiServer.start(new File("stubs/server/data"), port);
        // An update a previous test left running would keep UpdateActivity from queuing its own.
        clearStatic(UpdateActivity.class, "updateManager");
        clearStatic(DocumentsUpdater.class, "instance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        OpenHelperManager.releaseHelper();
        // EventBus.getDefault() is static: the next test's App starts with a bus of its own.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Idles the main looper until the condition holds: jobs run on the queues' own threads. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Android brings an activity that finishes in onCreate no further than that. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            resumed.put(controller.get(), controller);
        }
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /**
     * Starts the activity that {@code from} started last, as Android would: a finishing
     * {@code from} is paused first, then stopped and destroyed.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<?> finishing = from.isFinishing() ? resumed.remove(from) : null;
        if (finishing != null) {
            finishing.pause();
        }
        T started = launch(expected, intent);
        if (finishing != null) {
            finishing.stop().destroy();
        }
        return started;
    }

    /** Leaves the activity and comes back to it. */
    protected void returnTo(Activity activity) {
        resumed.get(activity).pause().resume();
    }

    /** Signs in through the login screen and returns it once it has moved on. */
    protected LoginActivity signIn(String email, String password) throws Exception {
        final LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.profile_login)).setText(email);
        ((EditText) login.findViewById(R.id.profile_password)).setText(password);
        click(login, R.id.profile_login_button);
        await(() -> login.isFinishing()
                || login.findViewById(R.id.profile_login_error).getVisibility() == View.VISIBLE);
        return login;
    }

    /** Signs in, runs the first update and returns the dashboard it opens. */
    protected DashboardActivity signInAndUpdate() throws Exception {
        final UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        return next(update, DashboardActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A server date (UTC midnight) as the device shows it. */
    protected static String day(String serverDate) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return DateFormat.getDateInstance().format(utc.parse(serverDate));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife's debouncing listener re-enables clicks in a task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
