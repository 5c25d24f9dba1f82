package com.prirolix.customerapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.account.LoginActivity;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in backend of stubs/server as a separate java process (one started inside the
 * Robolectric sandbox gets its connections reset), with the paths surefire's argLine gives, and
 * keeps the mail lines it prints.
 */
public final class StubBackend {
    private static Process process;
    private static final List<String> mail = Collections.synchronizedList(new ArrayList<String>());

    private StubBackend() {
    }

    /** Starts a fresh server on its seed data; extra arguments go to it, e.g. "--business-type", "2". */
    public static void start(String... extraArgs) throws Exception {
        stop();
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("stub.classpath"), "stub.PortalServer",
                "--keystore", System.getProperty("stub.keystore"),
                "--storepass", System.getProperty("stub.storepass")));
        command.addAll(Arrays.asList(extraArgs));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        final CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = output.readLine()) != null; ) {
                    System.out.println("[stub] " + line);
                    if (line.startsWith("PortalServer listening")) {
                        ready.countDown();
                    } else if (line.startsWith("MAIL ")) {
                        mail.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertTrue("the stand-in server did not start", ready.await(30, TimeUnit.SECONDS));
    }

    public static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
        mail.clear();
    }

    /** The newest mail line the server printed for that address, or null. */
    public static String lastMailTo(String email) {
        synchronized (mail) {
            for (int i = mail.size() - 1; i >= 0; i--) {
                if (mail.get(i).startsWith("MAIL to=" + email + " ")) {
                    return mail.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Signs in through LoginActivity, which stores the session in "waybill" as the app does, and
     * returns once it starts the next screen (OTPActivity for an account not yet verified).
     */
    public static void signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.email)).getEditText().setText(email);
        ((TextInputLayout) login.findViewById(R.id.password)).getEditText().setText(password);
        login.findViewById(R.id.login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds; fails
     * after 20 seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
