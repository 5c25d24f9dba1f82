/*
 * Checks the sign-in screen against StubBackend, started once for the class. logIn builds the
 * screen, types email and password into the fields inside their TextInputLayouts and clicks login;
 * nextAlert waits for an alert newer than a given dialog. A verified customer reaches HomeActivity
 * with the profile written to the "waybill" preferences. A wrong password and a driver account
 * both get alerts and stay on the screen. Failing field checks set errors and show no dialog, and
 * a stopped server gives the API error.
 */
package com.prirolix.customerapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.parser.Address;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    /**
     * R.id.email and R.id.password name the TextInputLayouts, so the EditText has to be taken from
     * inside the layout.
     */
    private static EditText field(LoginActivity login, int id) {
        return ((TextInputLayout) login.findViewById(id)).getEditText();
    }

    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(login, R.id.email).setText(email);
        field(login, R.id.password).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Waits for an alert (not the progress dialog) other than previous and gives its message. */
    private static String nextAlert(Dialog previous) throws InterruptedException {
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void verifiedCustomerReachesHomeWithTheProfileStored() throws Exception {
        LoginActivity login = logIn("jane@example.com", "secret123");
        // peek leaves the intent in place so the assertion below can still take it with
        // getNextStartedActivity.
        StubBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The defaults 0 and "" make any key the login didn't write fail its assertion instead of
        // throwing.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("waybill", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("user_id", 0));
        assertEquals("Jane", prefs.getString("user_firstname", ""));
        assertEquals("Doe", prefs.getString("user_lastname", ""));
        assertEquals("jane@example.com", prefs.getString("user_email", ""));
        assertEquals("+1 305 555 0123", prefs.getString("user_phone", ""));
        assertEquals("customer", prefs.getString("user_role", ""));
        assertFalse(prefs.getString("access_token", "").isEmpty());
        // The addresses are stored as one JSON string and parsed back with Gson; the stub account
        // has two, the first marked default with 1 and the second named Office.
        List<Address> addresses = new Gson().fromJson(prefs.getString("address", ""), new TypeToken<List<Address>>() { }.getType());
        assertEquals(2, addresses.size());
        assertEquals("42 Palm Avenue", addresses.get(0).getStreetName());
        assertEquals(1, addresses.get(0).getIsDefault());
        assertEquals("Office", addresses.get(1).getName());
    }

    @Test
    public void wrongPasswordAndDriverAreRefusedAndStay() throws Exception {
        LoginActivity wrong = logIn("jane@example.com", "wrong");
        assertEquals("Invalid email or password", nextAlert(null));
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // The driver's alert has to be a new dialog; waiting past first keeps the wrong-password
        // message from being read twice.
        Dialog first = ShadowDialog.getLatestDialog();
        LoginActivity driver = logIn("dan@example.com", "secret123");
        assertEquals("Authentication not successful!", nextAlert(first));
        assertFalse(driver.isFinishing());
        assertNull(shadowOf(driver).getNextStartedActivity());
    }

    @Test
    public void failedChecksSendNothing() {
        // One screen and three clicks, each fixing the field the previous click failed on, so the
        // errors are seen in check order: empty email, malformed email "abc", then empty password.
        LoginActivity login = logIn("", "secret123");
        assertEquals("Enter Email id", field(login, R.id.email).getError().toString());
        field(login, R.id.email).setText("abc");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter a valid mail id", field(login, R.id.email).getError().toString());
        field(login, R.id.email).setText("jane@example.com");
        field(login, R.id.password).setText("");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter password", field(login, R.id.password).getError().toString());
        // callNetwork shows the progress dialog before every request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerShowsApiError() throws Exception {
        // With the server down the request fails; finally restarts it because the class's
        // AfterClass stops it again and later tests in the class need it running.
        StubBackend.stop();
        try {
            LoginActivity login = logIn("jane@example.com", "secret123");
            assertEquals(login.getString(R.string.apierror), nextAlert(null));
            assertFalse(login.isFinishing());
        } finally {
            StubBackend.start();
        }
    }
}
