/*
 * Follows the path from HomeActivity's profile page to AddressListActivity, adds an address
 * through the list's dialog, and checks both the new row and the profile text once the result is
 * handed back. StubBackend is started and stopped around each test rather than once per class. The
 * test signs in and clears the queue of started activities, so the next intent recorded is the one
 * the profile button opens. A save with no name must keep the same dialog on screen with an error
 * before the real save is tried.
 */
package com.prirolix.customerapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @Before
    public void startServer() throws Exception {
        StubBackend.start();
    }

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    /**
     * Reads the EditText inside a TextInputLayout, here looked up within the dialog rather than an
     * activity.
     */
    private static EditText field(Dialog dialog, int id) {
        return ((TextInputLayout) dialog.findViewById(id)).getEditText();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void addsADefaultAddressThatTheProfileShows() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        // Without this clear, getNextStartedActivity could return an activity started earlier
        // instead of the address list.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.accountsView).performClick();
        // Running the main looper lets the pager's page at index 3 be created before its view is
        // looked up by the tag FragmentPagerAdapter gives it.
        shadowOf(Looper.getMainLooper()).idle();
        View profile = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.contentPager + ":3").getView();
        profile.findViewById(R.id.addressedit).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.address_list);
        // Two rows are expected before the add, so the new address must become the third row, at
        // index 2.
        assertEquals(2, rows.getAdapter().getItemCount());

        list.findViewById(R.id.add_address).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        field(form, R.id.street_name).setText("7 Ocean Drive");
        field(form, R.id.city).setText("Miami Beach");
        field(form, R.id.state).setText("FL");
        field(form, R.id.country).setText("United States");
        field(form, R.id.code).setText("33139");
        field(form, R.id.phone).setText("+1 305 555 0170");
        ((CheckBox) form.findViewById(R.id.is_default)).setChecked(true);
        // Every field but name is filled, so the save must stop on name, and assertSame shows no
        // other dialog replaced the form.
        form.findViewById(R.id.save).performClick();
        assertEquals("Enter name", field(form, R.id.name).getError().toString());
        assertSame(form, ShadowDialog.getLatestDialog());

        field(form, R.id.name).setText("Beach");
        form.findViewById(R.id.save).performClick();
        // Waits, through StubBackend.idleUntil, until the adapter reports a third row.
        StubBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        // A RecyclerView in a test has no size until it is measured and laid out, and
        // findViewByPosition gives null for rows that are not laid out. A height of 5000 fits all
        // three rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000); // tall enough for every row
        View added = rows.getLayoutManager().findViewByPosition(2);
        assertEquals("Beach", text(added, R.id.item_name));
        assertEquals("7 Ocean Drive", text(added, R.id.item_street));
        // Country and postal code share one line in the form "country - code".
        assertEquals("United States - 33139", text(added, R.id.item_country));
        assertEquals(View.VISIBLE, added.findViewById(R.id.item_default).getVisibility());
        // The new row shows the default mark and the first row does not, matching the checked
        // is_default box.
        assertEquals(View.GONE, rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_default).getVisibility());

        // Choosing home makes the list set its result, and that code is passed to home together
        // with the original intent before the profile text is read.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(home).receiveResult(open, shadowOf(list).getResultCode(), null);
        // The profile joins name, street, city, state, the "country - code" line and phone with
        // newlines.
        assertEquals("Beach\n7 Ocean Drive\nMiami Beach\nFL\nUnited States - 33139\n+1 305 555 0170",
                text(profile, R.id.current_address));
    }
}
