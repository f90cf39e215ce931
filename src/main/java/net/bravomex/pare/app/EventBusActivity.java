/*
 * Base activity that stays registered on the app event bus from onCreate to onPause, and again
 * after each onResume. It answers an UnauthorisedEvent by opening the login screen in a fresh task
 * and closing itself.
 */
package net.bravomex.pare.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.bravomex.pare.profile.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EventBusActivity extends AppCompatActivity {
    protected App getApp() {
        return (App) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getEventBus().register(this);
    }

    @Override
    protected void onPause() {
        getApp().getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus eventBus = getApp().getEventBus();
        // At the first onResume the activity is still registered from onCreate, and EventBus
        // rejects a second registration of the same subscriber.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnauthorised(BaseJob.UnauthorisedEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
