/*
 * Robolectric tests drive the shipments tab of HomeActivity against StubBackend, which the class
 * starts once before its tests and stops after them. shipmentsTab signs a customer in, builds the
 * home screen, clicks the shipment view and returns the ShipmentsFragment's view once its list has
 * an adapter. One test reads a populated list, follows a row click to RequestDetailsActivity,
 * refreshes into a new adapter, then logs the token out on the server and refreshes again to get
 * the session-out dialog. The other checks the empty state for a customer with no shipments.
 */
package com.prirolix.customerapp.home.shipments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.utils.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class ShipmentsFragmentTest {

    /**
     * Runs once for the whole class, so both tests share one stub server, and each test signs in
     * its own customer through shipmentsTab.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    /** Signs in, opens home, taps the shipments tab and waits for the list's first answer. */
    private static View shipmentsTab(String email) throws Exception {
        StubBackend.signIn(email, "secret123");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the shipment view is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.shipmentView).performClick();
        // The fragment is found by type among those the manager holds; get() throws if the click
        // added no ShipmentsFragment.
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShipmentsFragment).findFirst().get().getView();
        RecyclerView list = tab.findViewById(R.id.shipment_list);
        // A non-null adapter is taken as the sign that the first shipments answer has arrived.
        StubBackend.idleUntil(() -> list.getAdapter() != null);
        // Runs the work posted to the main looper so the RecyclerView lays out its rows before
        // callers ask for view holders.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheShipmentsOpensOneAndRefreshes() throws Exception {
        View tab = shipmentsTab("jane@example.com");
        RecyclerView list = tab.findViewById(R.id.shipment_list);
        assertEquals(View.GONE, tab.findViewById(R.id.no_shipments).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second of the three rows; findViewHolderForAdapterPosition only finds
        // rows that have been laid out, which the idle in shipmentsTab provides.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Best Buy - FedEx - REF-102", text(row, R.id.mode));
        assertEquals("Tracking No #PRX100102", text(row, R.id.trackingno));
        assertEquals("In Transit", text(row, R.id.payment_status));
        assertEquals("Miami, United States", text(row, R.id.senderAddress));
        assertEquals("Kingston, Jamaica", text(row, R.id.delivery_address));
        row.performClick();
        // Robolectric records started activities on the application instead of launching them, so
        // the intent from the row click is read back here.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequestDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("shipment_id"));

        SwipeRefreshLayout refresh = tab.findViewById(R.id.swipeRefresh);
        // Keeping the first adapter lets the wait below tell a reloaded list from the old one,
        // since the refresh is expected to install a new adapter.
        RecyclerView.Adapter<?> first = list.getAdapter();
        pullToRefresh(refresh);
        StubBackend.idleUntil(() -> list.getAdapter() != first && !refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        // Logs the session out directly on the stub server with the stored bearer token, so the
        // next refresh goes out with a token the server has already ended.
        HttpsURLConnection logout = (HttpsURLConnection) new URL(Constants.BASE_URL + Constants.LOGOUT_URL).openConnection();
        logout.setRequestProperty("Authorization", "Bearer " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("waybill", Context.MODE_PRIVATE).getString("access_token", ""));
        assertEquals(200, logout.getResponseCode());
        pullToRefresh(refresh);
        // Only the spinner stopping is awaited here, because a rejected refresh is not expected to
        // install a new adapter.
        StubBackend.idleUntil(() -> !refresh.isRefreshing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tab.getContext().getString(R.string.session_out),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
    }

    /**
     * A pull ends in the layout calling the listener the screen gave it, from the end of its
     * spinner animation, which Robolectric does not play; so the test calls that listener.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection to reach
        // the listener the fragment registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first matches the state a real pull leaves, so the waits on
        // isRefreshing see it go back to false.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void customerWithNothingSeesTheNoShipmentsState() throws Exception {
        View tab = shipmentsTab("nora@example.com");
        // The error-free empty answer for this customer shows the no_shipments view and hides the
        // list entirely.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_shipments).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.shipment_list).getVisibility());
    }
}
