/*
 * Runner for the app in its host here: Robolectric stands in for the Android device. Not a test.
 * It starts the cloud and gateway stand-ins on this machine, points the app's server setting at
 * them, launches the launcher activity (MainActivity) and prints what each screen shows, following
 * the screens the app opens by itself.
 *
 *   mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 *
 * -Drunner.account=... -Drunner.password=... create that account on the cloud stand-in first.
 */
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private static final int MAX_SCREENS = 6;

    @Test
    public void run() throws Exception {
        CloudServer cloud = new CloudServer(9011);
        GatewayServer gateway = new GatewayServer(new GatewayState("00E0FC123456", "STANDIN0001", "telecomadmin", "admin"));
        cloud.setGatewayRelay(gateway);
        cloud.start();
        gateway.start();
        try {
            String account = System.getProperty("runner.account");
            if (account != null) {
                cloud.getPlatform().addAccount(account, System.getProperty("runner.password", "Abc123"));
            }
            PreferenceUtils.putString2("netopenServer", "localhost");
            PreferenceUtils.putString2("firstComing", System.getProperty("runner.firstComing", "Y"));

            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int screen = 0; screen < MAX_SCREENS && activity != null; screen++) {
                settle();
                print(activity);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            gateway.stop();
            cloud.stop();
        }
    }

    /** Runs the main looper, its clock with the real one, while the stand-ins answer (3 s). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
