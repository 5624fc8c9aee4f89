package de.mellavel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mellavel.app.R;

/**
 * The start command (README, "Start the app"): starts the app as Android does, with Robolectric as its host. It
 * starts the stand-in server, launches the launcher activity (SplashView) from the launcher intent, answers the
 * permission explanations and grants each permission, goes through the country picker to MainView, saves a
 * screenshot of each screen under target/screens/ and prints what each one shows. Run: mvn -B test -Dtest=StartApp
 * The static helpers drive the same start for the shell tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static int shots;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity splash = launch();
        show("splash", splash.getWindow().getDecorView());
        Dialog explanation;
        while ((explanation = explanation()) != null) {
            show("permission", explanation.getWindow().getDecorView());
            grantAsked(splash);
        }
        Intent next = waitForStart(splash);
        Activity picker = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show("country", picker.getWindow().getDecorView());
        picker.findViewById(R.id.deutschland_button).performClick();
        shadowOf(splash).receiveResult(next, shadowOf(picker).getResultCode(), null);
        next = waitForStart(splash);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            dialog.dismiss();
            idle();
        }
        show("home", main.getWindow().getDecorView());
    }

    /** The launcher activity of the app, started and shown from the launcher intent. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Every Android device has an ANDROID_ID (the push registration sends it); Robolectric's has none until one is set.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be586");
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    /** The permission explanation now showing, or null. */
    public static AlertDialog explanation() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Presses OK on the explanation, then grants what the system prompt asks for, answering as the prompt does. */
    public static void grantAsked(Activity activity) {
        explanation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Every asked permission is granted at once, unlike Android, whose prompt lets the user
        // refuse each one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // These are the extras Android's permission prompt returns; the activity reads them to
        // call onRequestPermissionsResult.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, answer);
        idle();
    }

    /** Waits (up to 20 s, for the news download off the main thread) until the activity starts another one. */
    public static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the view as target/screens/NN-name.png and prints the texts on screen in it. */
    private static void show(String name, View view) throws IOException {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320 * 2, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(470 * 2, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        System.out.println("[" + file + "] " + name + ": " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
