/*
 * Asserts nothing: Backend takes port 8080 and the minVersionCode system property, 0 when unset,
 * Play services are faked as installed, and the package's launch intent is handed to
 * SplashActivity so its extras reach the app as on a phone.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valrorio.winjigoteachermoe.TestPhone;
import com.valrorio.winjigoteachermoe.presention.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

/** Starts the stand-in backend and the app as a phone does, and prints where it went. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Backend.start(8080, Integer.getInteger("minVersionCode", 0));
        TestPhone.installPlayServices();
        Context context = RuntimeEnvironment.getApplication();
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // Polls at most 50 times, about five seconds: the real sleep gives the network threads
        // time to answer, and idling the looper runs the callback they posted to the main thread.
        for (int i = 0; i < 50 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Reads the result of the loop: null after all 50 rounds means no screen was started.
        System.out.println(next != null ? "Opened " + next.getComponent().getClassName() + " with extras " + next.getExtras()
                : "Stayed on the splash screen");
    }
}
