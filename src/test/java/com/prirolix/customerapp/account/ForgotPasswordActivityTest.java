/*
 * Drives the password-reset screen end to end against StubBackend, which is started once before
 * the class and stopped after all its tests. The reset helper enters the screen the way a user
 * does: it builds the sign-in screen, clicks its forgot-password link, builds the reset screen
 * from the intent that click started, types an email and presses reset. The answerOk helper waits
 * for the server's alert, clicks ok and drains the main looper. A known email closes the screen,
 * an unknown one keeps it open, a malformed one only sets a field error, and an empty network
 * answer shows the API error.
 */
package com.prirolix.customerapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    /** Opens the screen through the sign-in screen's "Forgot password?" link and asks for email. */
    private static ForgotPasswordActivity reset(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        // getNextStartedActivity takes the intent the link started, so the reset screen gets
        // exactly the extras the sign-in screen put in it.
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        ((TextInputLayout) screen.findViewById(R.id.email)).getEditText().setText(email);
        screen.findViewById(R.id.reset).performClick();
        return screen;
    }

    /** Waits for an alert (not the progress dialog) and clicks its ok; gives its message. */
    private static String answerOk() throws InterruptedException {
        // The progress dialog shown during the request is the latest dialog at first, so the wait
        // needs an AlertDialog; reading the progress dialog would give the wrong message.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work the ok click posts there take effect before the caller
        // checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void knownEmailGetsTheLinkAndOkCloses() throws Exception {
        ForgotPasswordActivity screen = reset("jane@example.com");
        assertEquals("Password reset link sent to jane@example.com", answerOk());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownEmailStaysAndMalformedSendsNothing() throws Exception {
        ForgotPasswordActivity unknown = reset("nobody@example.com");
        assertEquals("No account found for nobody@example.com", answerOk());
        assertFalse(unknown.isFinishing());

        // The malformed email is rejected before any request, so no progress dialog or alert is
        // shown and the latest dialog stays the one from the unknown-email case.
        Dialog last = ShadowDialog.getLatestDialog();
        ForgotPasswordActivity malformed = reset("abc");
        EditText email = ((TextInputLayout) malformed.findViewById(R.id.email)).getEditText();
        assertEquals("Enter a valid mail id", email.getError().toString());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyAnswerClosesTheProgressAndShowsTheError() throws Exception {
        ForgotPasswordActivity screen = reset("jane@example.com");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Feeds an empty response straight into networkCallback while the real request is still
        // pending, so the empty-body path runs with the progress dialog up.
        screen.networkCallback("", 1, 200);
        assertFalse(progress.isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.apierror), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        // The real request must finish before the class's server is stopped, or its reply would
        // land after this test.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != alert); // the server's own answer
    }
}
