/*
 * Follows an unverified customer from sign-in through the one-time-code screen to HomeActivity,
 * with StubBackend started before and stopped after each test. The intent the sign-in screen
 * starts is used to build OTPActivity, which shows the customer's email. A wrong code empties the
 * field and brings an "Invalid OTP" alert. Resend asks for a new code; the test reads that code
 * from the last mail the stub recorded for the address and submits it, which opens HomeActivity
 * and finishes the screen.
 */
package com.prirolix.customerapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {

    @Before
    public void startServer() throws Exception {
        StubBackend.start();
    }

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    /** Waits for an alert (not the progress dialog) other than previous and gives its message. */
    private static String nextAlert(Dialog previous) throws InterruptedException {
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unverifiedCustomerEntersTheMailedCodeAndReachesHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.email)).getEditText().setText("otto@example.com");
        ((TextInputLayout) login.findViewById(R.id.password)).getEditText().setText("secret123");
        login.findViewById(R.id.login).performClick();
        StubBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, next).setup().get();
        assertEquals("otto@example.com", ((TextView) otp.findViewById(R.id.email_id)).getText().toString());
        EditText code = otp.findViewById(R.id.otp);
        code.setText("wrong");
        otp.findViewById(R.id.sendnow).performClick();
        // The field is checked right after the click, before any reply, so it is emptied as soon
        // as the code is submitted.
        assertEquals("", code.getText().toString());
        assertEquals("Invalid OTP", nextAlert(null));

        // Waiting for the first mail to be recorded lets the later wait tell the resent mail apart
        // from the one sent at sign-in.
        StubBackend.idleUntil(() -> StubBackend.lastMailTo("otto@example.com") != null);
        String firstMail = StubBackend.lastMailTo("otto@example.com");
        Dialog invalid = ShadowDialog.getLatestDialog();
        otp.findViewById(R.id.resend_code).performClick();
        assertEquals("OTP sent to otto@example.com", nextAlert(invalid));
        // Only a mail different from firstMail means the resent code has arrived.
        StubBackend.idleUntil(() -> !firstMail.equals(StubBackend.lastMailTo("otto@example.com")));

        String mail = StubBackend.lastMailTo("otto@example.com");
        // Takes the text after "Your code is " (13 characters) up to but not including the mail's
        // last character; for a mail ending "Your code is 123456." that gives "123456".
        code.setText(mail.substring(mail.indexOf("Your code is ") + 13, mail.length() - 1));
        otp.findViewById(R.id.sendnow).performClick();
        StubBackend.idleUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(otp.isFinishing());
    }
}
