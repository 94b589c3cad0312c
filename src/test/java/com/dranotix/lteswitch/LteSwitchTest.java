/*
 * Robolectric tests that start the app's activities and check which settings screen they aim at,
 * what they show, what the button starts, and how the saved tick persists. Each test builds its
 * own activities, but the application, its package manager shadow and its preference files are
 * shared inside a test. A security manager installed before each test turns System.exit into a
 * SecurityException, so a test can go on after the app tries to end its process.
 */
package com.dranotix.lteswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's jobs from its launcher entry, with the settings screens as other apps' activities. */
@RunWith(RobolectricTestRunner.class)
public class LteSwitchTest {
    /**
     * Settings activities of other packages that tests register with install to decide which
     * screen the app picks.
     */
    private static final ComponentName SYSTEM_SELECT = new ComponentName("com.android.settings", "com.android.settings.SystemSelect");
    private static final ComponentName RADIO_INFO = new ComponentName("com.android.settings", "com.android.settings.RadioInfo");
    private static final ComponentName PHONE = new ComponentName("com.android.phone", "com.android.phone.Settings");
    private static final ComponentName PROXY = new ComponentName("com.android.settings", "com.android.settings.framework.activity.personalize.HtcPersonalizeSettingsProxy");

    private final Application app = RuntimeEnvironment.getApplication();

    /** Turns the app's System.exit into an exception, so the run goes on. */
    @Before
    public void catchExit() {
        // checkPermission does nothing, so other permission checks pass and allowExit may still
        // clear this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            // The message carries the exit status, which helps when the exception escapes a test.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
    }

    @After
    public void allowExit() {
        // Without this, the next test class would still have every exit turned into an exception.
        System.setSecurityManager(null);
    }

    /**
     * Registrations accumulate within a test, and registering the same component twice is
     * harmless.
     */
    private void install(ComponentName screen) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
    }

    /** Starts the app as a launcher does: the package's launch intent, built into its activity. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // Uses the manifest's launcher entry, so the test follows whichever activity is declared
        // there, not a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the layout and any start-up
        // intent are already done.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    private static String shown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null when nothing was started, and consumes it from
     * the shadow's queue.
     */
    private Intent click(Activity activity) {
        activity.findViewById(R.id.input).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startOpensLauncherActivityWithItsLayout() throws Exception {
        Activity activity = launch().get();
        assertEquals(main.class, activity.getClass());
        assertEquals(app.getString(R.string.hello), shown(activity));
        assertFalse(((CheckBox) activity.findViewById(R.id.saved)).isChecked());
    }

    @Test
    public void choosesScreenByWhatTheDeviceHas() throws Exception {
        // With no screen registered, RadioInfo is still the target and the plain hello text shows.
        assertEquals(app.getString(R.string.hello), shown(launch().get()));
        // myIntent is a static field on main, read right after each launch.
        assertEquals(RADIO_INFO, main.myIntent.getComponent());

        // Registrations accumulate, so each step checks precedence: Phone alone gives hellocharge,
        // the proxy with Phone falls back to RadioInfo, and SystemSelect beats all three.
        install(PHONE);
        assertEquals(app.getString(R.string.hellocharge), shown(launch().get()));
        assertEquals(PHONE, main.myIntent.getComponent());

        install(PROXY);
        assertEquals(app.getString(R.string.hello), shown(launch().get()));
        assertEquals(RADIO_INFO, main.myIntent.getComponent());

        install(SYSTEM_SELECT);
        assertEquals(app.getString(R.string.hellorev), shown(launch().get()));
        assertEquals(SYSTEM_SELECT, main.myIntent.getComponent());
    }

    @Test
    public void buttonOpensScreenAsNewTaskOrToastsWhenMissing() throws Exception {
        install(RADIO_INFO);
        Activity activity = launch().get();
        Intent opened = click(activity);
        assertEquals(RADIO_INFO, opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // checkActivities(true) makes starting an unregistered activity throw, so the button must
        // catch it, show the toast and leave the activity running.
        shadowOf(app.getPackageManager()).removeActivity(RADIO_INFO);
        shadowOf(app).checkActivities(true);
        assertNull(click(activity));
        assertEquals("LTE Switch does not support this device.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedTickOpensScreenAtNextStart() throws Exception {
        install(RADIO_INFO);
        ActivityController<? extends Activity> first = launch();
        // With the box unticked, the first start opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((CheckBox) first.get().findViewById(R.id.saved)).setChecked(true);

        try {
            first.get().finish();
            // Pausing while finishing calls System.exit, which the security manager turns into the
            // expected exception.
            first.pause();
            fail("pause of a finishing activity should end the process");
        } catch (SecurityException expected) {
        }

        // The tick set before the exit must be stored, because this fresh launch reads it back and
        // opens the screen at once.
        Activity next = launch().get();
        assertTrue(((CheckBox) next.findViewById(R.id.saved)).isChecked());
        assertEquals(RADIO_INFO, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void savedTickLetsUserComeBackOrRotateWithoutReopening() {
        install(RADIO_INFO);
        for (Class<? extends Activity> type : List.of(main.class, newmain.class)) {
            // Preferences are stored per class, in a file named after the activity's simple name,
            // under the key check.
            app.getSharedPreferences(type.getSimpleName(), 0).edit().putBoolean("check", true).commit();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            assertEquals(RADIO_INFO, shadowOf(app).getNextStartedActivity().getComponent());

            // A background and foreground cycle and then a recreate must not open the screen
            // again, so only the first creation opens it.
            controller.pause().stop().restart().start().resume();
            controller.recreate();
            assertNull(shadowOf(app).getNextStartedActivity());
            CheckBox saved = controller.get().findViewById(R.id.saved);
            assertTrue(saved.isChecked());
            saved.setChecked(false);
            controller.pause();
            // The default of true in this read shows that unticking and pausing actually wrote
            // false.
            assertFalse(app.getSharedPreferences(type.getSimpleName(), 0).getBoolean("check", true));
        }
    }

    @Test
    public void newmainStartedDirectlyDoesTheSameFlow() {
        install(SYSTEM_SELECT);
        // newmain shows the same text and starts the same screen without going through the
        // launcher entry.
        Activity activity = Robolectric.buildActivity(newmain.class).setup().get();
        assertEquals(app.getString(R.string.hellorev), shown(activity));
        assertEquals(SYSTEM_SELECT, click(activity).getComponent());
    }
}
