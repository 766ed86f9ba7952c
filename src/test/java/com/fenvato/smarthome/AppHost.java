/*
 * Drives the app's screens under Robolectric. settle advances the main looper in 20 ms steps while
 * really sleeping, so work on other threads can finish and post back. nextScreen polls for started
 * activities through settle, and launch, startApp and logIn build on it. installPlugin copies a
 * package folder into PluginManager's plugin dir, jsText unescapes a script literal, and clickRow
 * finds the tap target for a view inside a list. All state lives in Robolectric's application and
 * looper.
 */
package com.fenvato.smarthome;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.MainActivity;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * Test helper: runs the app's screens under Robolectric as Android would, with the main looper's
 * clock following the real one while the stand-ins answer.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Runs the main looper for about the given time, advancing its clock. */
    public static void settle(long millis) {
        // Steps are 20 ms, so the time is rounded up: 50 runs steps at 0, 20 and 40, about 60 ms.
        // Zero or less does nothing.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until the app starts a new screen (at most 15 s); returns its intent. */
    public static Intent nextScreen() {
        for (int i = 0; i < 750; i++) {
            // Checked before each settle, so a screen that has already started returns at once.
            // The call takes the intent off Robolectric's queue, so each started screen is
            // returned only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle(20);
        }
        throw new AssertionError("no screen was opened");
    }

    /** Starts the screen of the intent as Android would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component whose class is an Activity; a null component or a
        // non-Activity class makes this throw.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the app as a later launch does (guide seen, server setting pointed at the cloud
     * stand-in on this machine) and returns the first screen it opens after the splash.
     */
    public static Intent startApp() {
        // The preferences are written before MainActivity is built, so its start reads them.
        PreferenceUtils.putString2("firstComing", "Y");
        PreferenceUtils.putString2("netopenServer", "localhost");
        Robolectric.buildActivity(MainActivity.class).setup();
        return nextScreen();
    }

    /** Types the account and password into the open login screen and taps log in. */
    public static Intent logIn(Activity loginScreen, String account, String password) {
        ((EditText) loginScreen.findViewById(R.id.login_account)).setText(account);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText(password);
        loginScreen.findViewById(R.id.login_button).performClick();
        return nextScreen();
    }

    /** Installs a stand-in plugin package the way the engine leaves one: its folder under the plugin dir. */
    public static void installPlugin(String name) throws IOException {
        // Clears PluginManager's cached plugins before the folder is rewritten.
        PluginManager.getInstance().clearCatchedPlugin();
        Path from = Paths.get("stubs", "plugins", name);
        Path to = Paths.get(PluginManager.getPluginDir(), name);
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk gives the source folder itself first. Its relative path is empty, so it
            // maps to the target folder, which is created before any of its files.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // Existing files are overwritten, and files present only in the target stay.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Reads a JavaScript string literal's body back into its text. */
    public static String jsText(String js) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < js.length(); i++) {
            char c = js.charAt(i);
            if (c == '\\' && i + 1 < js.length()) {
                char e = js.charAt(++i);
                if (e == 'u') {
                    text.append((char) Integer.parseInt(js.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    // \n and \r map to their control characters, and any other escaped character
                    // is kept as is: \" gives " and \\ gives \. A lone trailing backslash fails
                    // the i + 1 check and is kept.
                    text.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
                }
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }

    /** Taps the list row holding the view: an item of its AdapterView, or the nearest clickable parent. */
    public static void clickRow(View view) {
        assertNotNull(view);
        View child = view;
        // Climbs from the view toward the root, trying the current child first at each step. A
        // view with its own click listener is therefore clicked before any enclosing list is
        // considered.
        for (View parent = (View) view.getParent(); parent != null; parent = parent.getParent() instanceof View
                ? (View) parent.getParent() : null) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                settle(100);
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // The row position comes from the list's mapping of its child, and the item id
                // from the adapter at that position.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                settle(100);
                return;
            }
            child = parent;
        }
        // Reached when the walk hits the root with neither a clickable view nor an AdapterView on
        // the way; the root itself is never clicked.
        throw new AssertionError("no row to tap");
    }
}
