/*
 * Exercises ResetPasswordActivity, which @Before opens from the change_password button on the
 * profile page after starting StubBackend and signing in; @After stops the server. One test walks
 * the field checks in their fixed order and the three show/hide toggles, and asserts that no
 * dialog appears. One sends a wrong and then the right current password and reads the server's
 * alert each time. One feeds an empty answer straight to networkCallback. All helpers read from
 * the reset field, so they work only after @Before has built the activity.
 */
package com.prirolix.customerapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private ResetPasswordActivity reset;

    @Before
    public void openFromTheProfile() throws Exception {
        StubBackend.start();
        StubBackend.signIn("jane@example.com", "secret123");
        // Clears earlier started activities so the intent captured below is the one the
        // change_password click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.accountsView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.contentPager + ":3")
                .getView().findViewById(R.id.change_password).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        reset = Robolectric.buildActivity(ResetPasswordActivity.class, open).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    private EditText field(int id) {
        return ((TextInputLayout) reset.findViewById(id)).getEditText();
    }

    /** Submits the form and gives the error the given field then shows. */
    private String errorAfterChange(int id) {
        reset.findViewById(R.id.change).performClick();
        // getError is read with no null check, so callers use this helper only where an error is
        // expected on that field.
        return field(id).getError().toString();
    }

    /** Submits the form and waits for the server's answer dialog. */
    private AlertDialog answerAfterChange() throws InterruptedException {
        // The earlier dialog is kept so the wait needs a different AlertDialog. On the second
        // submit of a test, the refusal alert is still the latest dialog and would otherwise
        // satisfy the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.change).performClick();
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // The alert's text is read from the standard android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void checksTheFieldsInOrderAndSendsNothingUntilTheyPass() {
        // Each error appears only once the fields before it are filled, so the checks run in the
        // order current, new, confirm.
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals("Enter current password", errorAfterChange(R.id.current_password));
        field(R.id.current_password).setText("secret123");
        assertEquals("Enter password", errorAfterChange(R.id.password));
        field(R.id.password).setText("newpass456");
        // An empty confirmation gives the same "Enter password" text as an empty new password.
        assertEquals("Enter password", errorAfterChange(R.id.confirmpassword));
        field(R.id.confirmpassword).setText("newpass457");
        // Two unequal non-empty values, "newpass456" and "newpass457", give the mismatch error on
        // the confirm field, with the spelling the app shows.
        assertEquals("Password Missmatch", errorAfterChange(R.id.confirmpassword));
        // No dialog was opened by any of the four rejected submits.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Each pair holds a toggle id and the id of the password field it controls.
        int[][] eyes = {{R.id.current_showtext, R.id.current_password}, {R.id.showtext, R.id.password},
                {R.id.confirmshowtext, R.id.confirmpassword}};
        // Each field starts masked, one click unmasks it and a second click masks it again.
        for (int[] eye : eyes) {
            assertTrue(field(eye[1]).getTransformationMethod() instanceof PasswordTransformationMethod);
            reset.findViewById(eye[0]).performClick();
            assertFalse(field(eye[1]).getTransformationMethod() instanceof PasswordTransformationMethod);
            reset.findViewById(eye[0]).performClick();
            assertTrue(field(eye[1]).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void changesThePasswordOnlyWithTheRightCurrentOne() throws Exception {
        field(R.id.current_password).setText("wrong-one");
        field(R.id.password).setText("newpass456");
        field(R.id.confirmpassword).setText("newpass456");
        AlertDialog refused = answerAfterChange();
        assertEquals("Current password is incorrect", message(refused));
        // After OK on the refusal and a looper run, the activity stays open and keeps the new and
        // confirm values for the next submit.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reset.isFinishing());

        // Only the current password changes, because the new and confirm fields still hold
        // "newpass456".
        field(R.id.current_password).setText("secret123");
        AlertDialog changed = answerAfterChange();
        assertEquals("Password changed", message(changed));
        // OK on the success alert finishes the activity.
        changed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reset.isFinishing());

        // Signs in again with the new password, after which the next started activity must be
        // HomeActivity.
        StubBackend.signIn("jane@example.com", "newpass456");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyAnswerClosesTheProgressAndShowsTheError() throws Exception {
        field(R.id.current_password).setText("wrong-one");
        field(R.id.password).setText("newpass456");
        field(R.id.confirmpassword).setText("newpass456");
        // The latest dialog after this click is taken as the progress dialog that the empty answer
        // must close.
        reset.findViewById(R.id.change).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // An empty body must hide the progress dialog and show the generic apierror string instead
        // of a server message.
        reset.networkCallback("", 1, 200);
        assertFalse(progress.isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(reset.getString(R.string.apierror), message(alert));
        // The click also sent a real request whose reply brings another dialog. Waiting for that
        // dialog keeps the reply inside this test, before @After stops the server.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != alert); // the server's own answer
    }
}
