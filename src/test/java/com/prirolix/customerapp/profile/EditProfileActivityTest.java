/*
 * Opens EditProfileActivity from HomeActivity's profile page. It checks that an emptied first name
 * is rejected in place, then saves a new phone number and checks the profile shows it once
 * RESULT_OK is passed back. The navigation follows these steps: sign in, clear started activities,
 * switch to the profile tab, run the main looper, click edit, and build the activity from the
 * captured intent.
 */
package com.prirolix.customerapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
public class EditProfileActivityTest {

    @Before
    public void startServer() throws Exception {
        StubBackend.start();
    }

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    private static EditText field(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText();
    }

    @Test
    public void savesAChangedPhoneAndTheProfileShowsIt() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.accountsView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View profile = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.contentPager + ":3").getView();
        profile.findViewById(R.id.edit).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, open).setup().get();
        // The form starts filled from the account, so first name already reads "Jane".
        assertEquals("Jane", field(edit, R.id.firstname).getText().toString());

        field(edit, R.id.firstname).setText("");
        // Keeping the latest dialog lets the check below prove the rejected save opened no new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.save).performClick();
        assertEquals("Enter first name", field(edit, R.id.firstname).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());

        // First name is restored, since the save would otherwise stop on it again.
        field(edit, R.id.firstname).setText("Jane");
        field(edit, R.id.phone).setText("+1 305 555 0188");
        edit.findViewById(R.id.save).performClick();
        // The result code counts only once the activity finishes, which is the condition handed to
        // StubBackend.idleUntil.
        StubBackend.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Delivers RESULT_OK to home for the original intent, after which the profile's phone view
        // must show the saved number.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("+1 305 555 0188", ((TextView) profile.findViewById(R.id.phone)).getText().toString());
    }
}
