package com.symetia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.symetia.android.Database.Database;
import com.symetia.android.Main.TokenActivity;
import com.symetia.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: one backend stand-in per test JVM, set back to its seed data for every test, and
 * the host's part of starting the app.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** The stand-in with its seed data. Call before the app's code first runs. */
    public static BackendServer fresh() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("symetia.api", server.url());
        }
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until every AsyncTask queued so far has done its background work, then runs the
     * main looper so that their results are handled, in order.
     */
    public static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue("timed out", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the account as sign-in does, starts TokenActivity and returns the screen it opens. */
    public static Intent startWith(String email, String password) {
        if (email != null) {
            new Database(RuntimeEnvironment.getApplication()).addClient(email, password, "Admin", "", "1");
        }
        Activity token = Robolectric.buildActivity(TokenActivity.class).setup().get();
        return nextStarted(token);
    }

    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
