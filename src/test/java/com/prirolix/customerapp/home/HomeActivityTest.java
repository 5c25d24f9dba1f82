/*
 * Drives HomeActivity's bottom menu and its add button, with StubBackend started using the
 * business-type setting 2 and stopped after the test. The splash screen is built first and the
 * test waits until it starts its next screen; then StubBackend.signIn stores a session and
 * HomeActivity is built. assertTab checks the pager page and that only the chosen menu entry is in
 * the accent color, icon and label, while the others have black icons and navigationunselect
 * labels. After cycling all four tabs one ProfileFragment remains, and the add button, labelled
 * "Pre-Alert" here, passes the dashboard's two addresses to AddPickupRequestActivity.
 */
package com.prirolix.customerapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.home.profile.ProfileFragment;
import com.prirolix.customerapp.parser.SimpleAddress;
import com.prirolix.customerapp.pickuprequest.AddPickupRequestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    /** The pager shows the page and only that menu entry (icon and label) is accented. */
    private static void assertTab(HomeActivity home, int page, int accentedText) {
        // The page index runs 0 to 3 in menu order: home, shipment, invoice, accounts.
        assertEquals(page, ((ViewPager) home.findViewById(R.id.contentPager)).getCurrentItem());
        int accent = ContextCompat.getColor(home, R.color.colorAccent);
        for (int[] entry : new int[][]{{R.id.homeImage, R.id.homeText}, {R.id.shipmentImage, R.id.shipmentText},
                {R.id.invoiceImage, R.id.invoiceText}, {R.id.accountsImage, R.id.accountsText}}) {
            // Entries are told apart by their label id, so exactly one of the four matches
            // accentedText.
            boolean chosen = entry[1] == accentedText;
            int icon = chosen ? accent : ContextCompat.getColor(home, R.color.black);
            // PorterDuffColorFilter equality compares the color and the mode, so the icon must be
            // tinted with SRC_IN in the expected color.
            assertEquals(new PorterDuffColorFilter(icon, PorterDuff.Mode.SRC_IN), ((ImageView) home.findViewById(entry[0])).getColorFilter());
            int label = chosen ? accent : ContextCompat.getColor(home, R.color.navigationunselect);
            assertEquals(label, ((TextView) home.findViewById(entry[1])).getCurrentTextColor());
        }
    }

    @Test
    public void menuSwitchesTabsAndPreAlertAddCarriesTheDashboardAddresses() throws Exception {
        StubBackend.start("--business-type", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the splash screen to start its next screen means its startup requests to the
        // stub have been answered before the session is stored.
        StubBackend.idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
        StubBackend.signIn("jane@example.com", "secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTab(home, 0, R.id.homeText);
        home.findViewById(R.id.shipmentView).performClick();
        assertTab(home, 1, R.id.shipmentText);
        home.findViewById(R.id.invoiceView).performClick();
        assertTab(home, 2, R.id.invoiceText);
        home.findViewById(R.id.accountsView).performClick();
        assertTab(home, 3, R.id.accountsText);
        home.findViewById(R.id.homeView).performClick();
        assertTab(home, 0, R.id.homeText);
        // After a full round of tabs there is still one ProfileFragment, so switching tabs does
        // not add a second copy.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProfileFragment).count());

        assertEquals("Pre-Alert", ((TextView) home.findViewById(R.id.addText)).getText().toString());
        // The addresses come from the dashboard answer, so the click waits until a copy view has
        // been created from it.
        StubBackend.idleUntil(() -> home.findViewById(R.id.copy) != null);
        home.findViewById(R.id.addView).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddPickupRequestActivity.class.getName(), add.getComponent().getClassName());
        // The extra arrives as a Serializable, and the cast to a generic list is unchecked because
        // the element type isn't kept at runtime.
        @SuppressWarnings("unchecked")
        List<SimpleAddress> addresses = (List<SimpleAddress>) add.getSerializableExtra("addressList");
        assertEquals(2, addresses.size());
        assertEquals("Air Freight (Miami)", addresses.get(0).getTitle());
    }
}
