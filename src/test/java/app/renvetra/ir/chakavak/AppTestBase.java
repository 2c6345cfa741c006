package app.renvetra.ir.chakavak;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the app started as the launcher starts it, the screens it opens in turn,
 * and waiting for the stand-in server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String USER = "pilot";
    static final String API = "a9f3c1e7b2d4";
    static final String MOBILE = "09120000000";

    G app;

    @Before
    public void resetProcessState() {
        app = (G) RuntimeEnvironment.getApplication();
        // Statics outlive a test in Robolectric, as they would not outlive a process on a phone.
        G.access = false;
        G.add_popup_count_list = 1;
        G.firstname = "";
        G.a4_image = "";
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("MyData", Context.MODE_PRIVATE);
    }

    /** The process started anew (G.onCreate), as on the next launch of the app. */
    void relaunch() {
        app.update = 0;
        app.onCreate();
    }

    /** A user who signed in before: the stored login, then the process started anew. */
    void signedIn() {
        prefs().edit().putBoolean("login", true).putString("username", USER).putString("api", API).commit();
        relaunch();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The splash, its 3 s, then the screen it asked for. */
    Activity launch() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        idleFor(3);
        return next();
    }

    Intent nextIntent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Starts the screen that the app last asked for, as Android would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next() {
        Intent intent = nextIntent();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    /** Runs the main looper until the condition holds: Volley answers there from its own thread. */
    void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Waits for the app to start a screen (or another activity) and returns what it asked for. */
    Intent awaitIntent() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a list to show at least that many rows. */
    void awaitRows(ListView list, int rows) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
    }

    /** Lets the app's delayed work (G.HANDLER) run. */
    void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps an item of the screen's drawer. */
    void drawer(Activity screen, int itemId) {
        NavigationView navigationView = (NavigationView) screen.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at a position of a list, as its adapter binds it. */
    View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The code the stand-in server texted to that mobile. */
    String textedCode(String mobile) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/run/text-" + mobile + ".txt")));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Volley's network threads alive in this process. */
    long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
