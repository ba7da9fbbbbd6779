// Starts the app the way its users do, in its host (Robolectric): the server stand-in, then the
// launcher SplashActivity, following each activity it starts, and prints what the screen shows.
// Run by the README's start command (mvn test -Dtest=AppLauncher); tests use its helpers.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltelix.offers.saudi.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        OffersServer.start();
        Activity main = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        idleUntil(() -> screenText(main).contains("Valid"), 20000);
        System.out.println("== " + main.getLocalClassName() + " shows:\n" + screenText(main));
    }

    /** Starts SplashActivity with the intent and returns the activity it opens, started and shown. */
    public static Activity launch(Intent intent) throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return next(splash.get());
    }

    /** Waits for the next activity that the given one starts, and starts it. */
    public static Activity next(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        if (started[0] == null) {
            throw new AssertionError(from.getLocalClassName() + " started no activity");
        }
        if (started[0].getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
            idleUntil(() -> false, 300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (network answers arrive there) until the condition holds or time runs out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the shown views of the activity's window, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        appendText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void appendText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
