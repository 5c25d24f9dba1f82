/*
 * Checks the home dashboard's DashboardFragment under Robolectric. Each test starts StubBackend
 * with its own options and user, opens HomeActivity, and uses dashboard() to wait until row 0 of
 * the shipment list is bound. Row 0 is a header with the greeting, the no-shipments text, the
 * address cards, show-all and the profile image; the rows after it are shipments. The backend is
 * stopped after each test, and the last test also ends the session at the server to reach the
 * session-expired alert.
 */
package com.prirolix.customerapp.home.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.account.OTPActivity;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * Only stopping is shared; each test starts the backend itself because the start options and
     * the user differ.
     */
    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    private static SharedPreferences waybill() {
        // "waybill" is the preferences file where the access token is kept; the last test checks
        // it is emptied on session end.
        return RuntimeEnvironment.getApplication().getSharedPreferences("waybill", Context.MODE_PRIVATE);
    }

    /** Opens home and waits for the dashboard's first answer; returns the dashboard's view. */
    private static View dashboard(HomeActivity home) throws Exception {
        // The first DashboardFragment among home's fragments is used; get() throws if there is
        // none.
        Fragment page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardFragment).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.shipmentList);
        // The wait needs both an adapter and a bound row 0, since the list is filled only after
        // the backend answers.
        StubBackend.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return page.getView();
    }

    private static View row(View dashboard, int position) {
        ((RecyclerView) dashboard.findViewById(R.id.shipmentList)).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) dashboard.findViewById(R.id.shipmentList)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int page(HomeActivity home) {
        // This returns the home pager's current page, used to check which page the header buttons
        // open.
        return ((ViewPager) home.findViewById(R.id.contentPager)).getCurrentItem();
    }

    @Test
    public void preAlertDashboardShowsGreetingRowsAndCopyableAddresses() throws Exception {
        // The "--business-type" "2" option is what gives this customer the address cards below.
        StubBackend.start("--business-type", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen runs first, and the test waits for it to start its next screen before
        // signing in.
        StubBackend.idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
        StubBackend.signIn("jane@example.com", "secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dashboard = dashboard(home);

        View header = row(dashboard, 0);
        assertEquals("Hi Jane,", text(header, R.id.userName));
        assertEquals(View.GONE, header.findViewById(R.id.no_shipments).getVisibility());
        ViewGroup cards = header.findViewById(R.id.addressLayout);
        // The header holds two address cards, one per shipping route; the second is checked.
        assertEquals(2, cards.getChildCount());
        View sea = cards.getChildAt(1);
        assertEquals("Sea Freight (Fort Lauderdale)", text(sea, R.id.heading));
        // Copy puts the card's multi-line address on the clipboard and confirms with a toast.
        sea.findViewById(R.id.copy).performClick();
        assertEquals("Prirolix Sea Dept\n880 SE 17th St, Bay 4\nFort Lauderdale, FL 33316\nUnited States",
                home.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied !", ShadowToast.getTextOfLatestToast());

        // The count is four: the header row plus three shipments.
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.shipmentList)).getAdapter().getItemCount());
        View newest = row(dashboard, 1);
        // A shipment row shows its purchase data as "vendor - courier - reference".
        assertEquals("Walmart - UPS - REF-103", text(newest, R.id.mode));
        assertEquals("Tracking No #PRX100103", text(newest, R.id.trackingno));
        assertEquals("Delivered", text(newest, R.id.payment_status));
        // Both ends of the route are shown as "city, country".
        assertEquals("Miami, United States", text(newest, R.id.senderAddress));
        assertEquals("Montego Bay, Jamaica", text(newest, R.id.delivery_address));
        View oldest = row(dashboard, 3);
        // Without a tracking number the row shows "# Unassigned" instead of "Tracking No #number".
        assertEquals("# Unassigned", text(oldest, R.id.trackingno));
        oldest.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(RequestDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping a row opens the details screen with the shipment id as a String extra.
        assertEquals("101", details.getStringExtra("shipment_id"));

        // Row 0 is fetched again after scrolling down to row 3.
        header = row(dashboard, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.showAll).getVisibility());
        header.findViewById(R.id.showAll).performClick();
        // Show-all moves home to page 1, and the profile image moves it to page 3.
        assertEquals(1, page(home));
        header.findViewById(R.id.userProfileImage).performClick();
        assertEquals(3, page(home));
    }

    @Test
    public void customerWithNothingSeesTheNoShipmentsTextAndNoAddressCards() throws Exception {
        StubBackend.start();
        StubBackend.signIn("nora@example.com", "secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = row(dashboard(home), 0);

        // A customer with no shipments gets the no-shipments text, no show-all and no address
        // cards.
        assertEquals(View.VISIBLE, header.findViewById(R.id.no_shipments).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.showAll).getVisibility());
        assertEquals(0, ((ViewGroup) header.findViewById(R.id.addressLayout)).getChildCount());
    }

    @Test
    public void oneShipmentHasNoShowAllAndRefreshReloadsUntilTheSessionEnds() throws Exception {
        StubBackend.start();
        StubBackend.signIn("otto@example.com", "secret123");
        // Signing in this user queues OTPActivity on the application, and the test builds that
        // activity from the queued intent.
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get();
        StubBackend.idleUntil(() -> StubBackend.lastMailTo("otto@example.com") != null);
        String mail = StubBackend.lastMailTo("otto@example.com");
        ((EditText) otp.findViewById(R.id.otp)).setText(mail.substring(mail.length() - 7, mail.length() - 1));
        otp.findViewById(R.id.sendnow).performClick();
        // The wait ends once the OTP screen starts its next activity, after which home can be
        // opened signed in.
        StubBackend.idleUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dashboard = dashboard(home);

        RecyclerView list = dashboard.findViewById(R.id.shipmentList);
        // Two items means the header plus one shipment; with a single shipment the header hides
        // show-all.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(dashboard, 0).findViewById(R.id.showAll).getVisibility());
        assertEquals(View.GONE, row(dashboard, 0).findViewById(R.id.no_shipments).getVisibility());

        SwipeRefreshLayout refresh = dashboard.findViewById(R.id.swipeRefresh);
        // The first adapter is kept by reference, because a finished refresh shows up as a
        // different adapter.
        RecyclerView.Adapter<?> first = list.getAdapter();
        pullToRefresh(refresh);
        StubBackend.idleUntil(() -> list.getAdapter() != first && !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());

        // Logging out straight against the server, with the app's stored token, ends the session
        // without the app knowing.
        HttpsURLConnection logout = (HttpsURLConnection) new URL(Constants.BASE_URL + Constants.LOGOUT_URL).openConnection();
        logout.setRequestProperty("Authorization", "Bearer " + waybill().getString("access_token", ""));
        assertEquals(200, logout.getResponseCode());
        pullToRefresh(refresh);
        // The next refresh meets the ended session; the wait ends when the spinner is turned off.
        StubBackend.idleUntil(() -> !refresh.isRefreshing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.session_out), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the session-out alert starts the splash screen and clears every stored
        // preference.
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waybill().getAll().isEmpty());
    }

    /**
     * A pull ends in the layout calling the listener the screen gave it, from the end of its
     * spinner animation, which Robolectric does not play; so the test calls that listener.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps the screen's listener in the private field mListener, so it is
        // read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting the spinner first matches a real pull, so the callers' waits on !isRefreshing()
        // show that the screen turned it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
