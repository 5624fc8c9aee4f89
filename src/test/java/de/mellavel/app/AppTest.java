package de.mellavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.mellavel.app.gui.BaseActivityInTab;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.utils.AppUtils;

/** Test support: starts the app's main screen as the app itself does after the first run. */
public final class AppTest {

    private AppTest() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainView after the country was chosen, with the welcome tab's activity and home page shown. */
    public static MainView startMain() {
        // Committed synchronously so the flag is stored before MainView is built and reads it;
        // without it the main screen is not the one shown after the first run.
        AppUtils.getSharedPreferences(app()).edit().putBoolean("prefs_has_country_selected", true).commit();
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup();
        // Fragment transactions and other work posted during setup run only when the paused main
        // looper is idled.
        idle();
        return controller.get();
    }

    /** The activity of the tab now shown. */
    public static BaseActivityInTab tab(MainView main) {
        // The cast holds only while the shown tab's activity extends BaseActivityInTab.
        return (BaseActivityInTab) main.getLocalActivityManager().getCurrentActivity();
    }

    /** The fragment now shown in the current tab. */
    public static Fragment fragment(MainView main) {
        // This is null while the container holds no fragment.
        return tab(main).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        // Runs only tasks already queued. It does not wait for background threads; Helfer.await
        // does that.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
