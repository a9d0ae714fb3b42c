package com.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.ui.activity.MainActivity;
import com.jxnews.yctt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, from its launcher activity, against the replacement server;
 * prints each screen's visible texts and writes a PNG of it to target/screens/ (Ui.show).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jxnews.yctt");
        Activity activity = launch(intent);
        View jump = Ui.find(activity.getWindow().getDecorView(), R.id.tv_jump);
        for (int i = 0; i < 3 && jump == null && activity.findViewById(R.id.tv_jump) != null; i++) {   // first start: the guide pages
            Ui.swipe(activity.findViewById(R.id.welcome_guide_id));
            jump = Ui.find(activity.getWindow().getDecorView(), R.id.tv_jump);
        }
        if (jump != null) jump.performClick();
        else shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));   // later start: the splash runs out
        while (!(activity instanceof MainActivity)) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertTrue("no next screen after " + activity.getClass().getSimpleName(), next != null);
            activity = launch(next);
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Ui.open(cls, intent);
        Ui.show(activity);
        return activity;
    }
}
