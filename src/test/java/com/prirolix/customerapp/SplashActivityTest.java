/*
 * Robolectric tests of how SplashActivity routes at start-up, run against a local backend that
 * StubBackend starts once for the whole class. Each test builds the activity and pumps the main
 * looper with StubBackend.idleUntil until Volley's answer has started the next screen or shown a
 * dialog. It then checks the started Intent, the dialog text or the "waybill" preferences. The
 * cases are an offline start, a signed-out start, stored customer and driver sessions, and deep
 * links chosen by link_type.
 */
package com.prirolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.prirolix.customerapp.account.LoginActivity;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.invoices.InvoiceDetailsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One backend process serves every test in the class; start fails the run if the server
        // does not report it is listening within 30 seconds.
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    private static SharedPreferences waybill() {
        // The same file name and mode the app uses, so tests can seed or inspect the app's cached
        // session and company data.
        return RuntimeEnvironment.getApplication().getSharedPreferences("waybill", Context.MODE_PRIVATE);
    }

    private static String message(Dialog dialog) {
        // Reads the dialog's standard message view, which exists only for dialogs built with a
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void offlineStartOffersRetryAndCancel() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info set, the device looks offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network error !! ", message(first));
        // The positive button retries. Since the device is still offline, a new dialog object with
        // the same message is expected.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the retry dialog exists before getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals("Network error !! ", message(second));

        // The negative button gives up, and the splash screen is expected to finish.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedOutStartStoresTheCompanyAndOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the company answer has arrived and the next screen has been started.
        StubBackend.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // getNextStartedActivity takes the intent off the queue, unlike the peek used in the wait
        // condition.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = waybill();
        // Each expected value is the backend's seed data, stored by the splash screen under these
        // keys.
        assertEquals("Prirolix Express", prefs.getString("companyName", ""));
        assertEquals(7, prefs.getInt("companyId", 0));
        assertEquals("1", prefs.getString("business_type", ""));
        assertEquals("kg", prefs.getString("weight_scale", ""));
        assertEquals("USD", prefs.getString("business_currency", ""));
        // Branches and shipping modes are stored as JSON text; for branches only the opening of
        // the text is checked.
        assertTrue(prefs.getString("branches", "").startsWith("{\"branchList\":[{"));
        assertEquals("1", prefs.getString("isCustomerAllowed", ""));
        assertEquals("{\"shipping_modes\":[\"Air\",\"Sea\",\"Road\"]}", prefs.getString("shipping_modes", ""));
        assertEquals("V 1.3", prefs.getString("appVersion", ""));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedCustomerOpensHomeAndDriverIsRefused() throws Exception {
        // commit writes synchronously, so the seeded session is in place before the activity reads
        // it.
        waybill().edit().putInt("user_id", 1).putString("user_role", "customer").commit();
        SplashActivity customer = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubBackend.idleUntil(() -> shadowOf(customer).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(customer).getNextStartedActivity().getComponent().getClassName());

        // The same preferences are overwritten with a driver session, and the driver is expected
        // to get a refusal dialog.
        waybill().edit().putInt("user_id", 3).putString("user_role", "driver").commit();
        SplashActivity driver = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Authentication not successful!", message(ShadowDialog.getLatestDialog()));
        Intent next = shadowOf(driver).getNextStartedActivity();
        // A null intent means no next screen was started for the driver.
        assertEquals(null, next);
    }

    /**
     * Builds SplashActivity with link extras and expects it to finish within setup, without idling
     * the looper. It then returns the intent it started.
     */
    private static Intent linkStart(String type, String id) {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("link_type", type).putExtra("link_id", id);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void linkOfAnotherTypeStartsAsWithoutALink() throws Exception {
        // "parcel" is not a handled link type, so the normal signed-out path runs, waits on the
        // network and ends at LoginActivity.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("link_type", "parcel").putExtra("link_id", "7");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        StubBackend.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkStartOpensTheLinkedScreenWithoutAskingForTheCompany() {
        // Offline, asking for the company would show the "Network error" dialog at once.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, any company request would raise a dialog, so the assertNull at the end shows
        // that no link route asked for it.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Intent shipment = linkStart("shipment", "7");
        assertEquals(RequestDetailsActivity.class.getName(), shipment.getComponent().getClassName());
        assertEquals("7", shipment.getStringExtra("shipment_id"));
        Intent invoice = linkStart("invoice", "42");
        assertEquals(InvoiceDetailsActivity.class.getName(), invoice.getComponent().getClassName());
        // assertEquals(42, …) compares against a boxed Integer, so the extra must hold the link id
        // "42" converted to an int.
        assertEquals(42, invoice.getExtras().get("invoiceid"));
        Intent comment = linkStart("comment", "7");
        assertEquals(RequestDetailsActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("7", comment.getStringExtra("shipment_id"));
        // A comment link opens the same details screen as a shipment link and adds
        // move_to_comments set to true.
        assertTrue(comment.getBooleanExtra("move_to_comments", false));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
