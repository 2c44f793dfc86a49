/*
 * Runs as a JUnit test inside Robolectric, started either from main or by a test runner, on a
 * device prepared by Host. main passes its arguments through a system property and exits with the
 * test result. start turns those arguments into an intent, follows any chain of activities that
 * finish at once, prints the visible text and draws the decor view into a PNG. settle is shared
 * with the other tests as their way to let background work post its results.
 */
package rikka.appops;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

/**
 * Starts the program on the test host: creates the application, starts an activity (by default
 * MainActivity) with an optional action and extras, lets the main looper settle, prints the text
 * on screen and writes a PNG of the window.
 * <p>
 * mvn -q test-compile exec:java -Dexec.args="[activity] [--action ACTION] [--extra key=value]..."
 * (a value "@raw/name" gives that resource's id)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, so the arguments go by property
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when the test passed, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String activity = "rikka.appops.MainActivity";
        String joined = System.getProperty("start.args", "");
        // An empty property gives no arguments, because splitting an empty string would yield one
        // empty argument.
        String[] arguments = joined.isEmpty() ? new String[0] : joined.split("\n");
        Intent intent = new Intent();
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i].equals("--action")) {
                // Options take the next argument as their value, so i is advanced past that value.
                intent.setAction(arguments[++i]);
            } else if (arguments[i].equals("--extra")) {
                // The split happens at the first '=' only, so a value may contain '=': key=a=b
                // gives the key "key" and the value "a=b".
                String[] pair = arguments[++i].split("=", 2);
                if (pair[1].startsWith("@")) {
                    // "@raw/runtime_permission" splits into type raw and name runtime_permission,
                    // which are looked up in the app's package and stored as an int id.
                    String[] res = pair[1].substring(1).split("/");
                    intent.putExtra(pair[0], RuntimeEnvironment.getApplication().getResources()
                            .getIdentifier(res[1], res[0], "rikka.appops.pro"));
                } else if (pair[1].matches("-?\\d+")) {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                } else if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            } else {
                // Any other argument names the activity class, and the last one given wins.
                activity = arguments[i];
            }
        }
        intent.setClassName("rikka.appops.pro", activity);
        rikka.appops.host.Host.setUpDevice();

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        Activity shown = controller.get();
        // an activity that finishes at once hands over to the one it started, as the device would
        Intent next;
        // The loop continues while the shown activity is finishing and has started an intent with
        // a component. An implicit intent, or none at all, ends the loop.
        while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null && next.getComponent() != null) {
            System.out.println("== " + shown.getClass().getName() + " finished and started " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(nextClass, next).setup().get();
            settle();
            activity = nextClass.getName();
        }

        View root = shown.getWindow().getDecorView();
        System.out.println("== " + activity + (shown.isFinishing() ? " (finishing)" : ""));
        if (shown.getActionBar() != null) {
            System.out.println("[title] " + shown.getActionBar().getTitle()
                    + (shown.getActionBar().getSubtitle() != null ? " / " + shown.getActionBar().getSubtitle() : ""));
        }
        printText(root);

        // The decor view must have a nonzero laid-out size for createBitmap. The NATIVE graphics
        // mode on the class lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png property overrides the output path.
        String file = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file);
    }

    /**
     * Runs the main looper until background work has posted its results.
     */
    public static void settle() throws InterruptedException {
        // Twenty rounds of idling and 50 ms sleeps give background threads about a second to post
        // to the main looper. The final idle runs whatever the last sleep let through.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void printText(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
