/*
 * Drives AddProductActivity under Robolectric against StubBackend, which is started once for the
 * whole class and signed in before each test. The first test saves a filled form for shipment 101,
 * then reopens that shipment through RequestDetailsActivity and checks its last product. The
 * second starts with no shipment id. It checks that an empty field blocks the save, that the
 * server's refusal comes back as an alert, and that the home button then closes the screen.
 */
package com.prirolix.customerapp.pickuprequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.parser.Products;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    @Before
    public void signIn() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
    }

    /**
     * The form ids name TextInputLayout wrappers, so the EditText is taken from inside each one,
     * and the cast fails if an id names some other view.
     */
    private static EditText field(Activity add, int id) {
        return ((TextInputLayout) add.findViewById(id)).getEditText();
    }

    /**
     * Total is set last and is the only value the caller chooses, so passing "" leaves exactly
     * that one field empty.
     */
    private static void fill(Activity add, String total) {
        field(add, R.id.description).setText("Headphones");
        field(add, R.id.quantity).setText("2");
        field(add, R.id.weight).setText("0.4");
        field(add, R.id.value).setText("25");
        field(add, R.id.total).setText(total);
    }

    @Test
    public void savePostsTheProductToTheShipmentAndReturnsOk() throws Exception {
        // The id goes in as an int under "shipmentId", whereas the details screen below is opened
        // with the String "101" under "shipment_id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class).putExtra("shipmentId", 101);
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, intent).setup().get();
        fill(add, "50");
        add.findViewById(R.id.save).performClick();
        // The result code is read only after the condition handed to StubBackend.idleUntil, that
        // the activity is finishing, holds.
        StubBackend.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), RequestDetailsActivity.class).putExtra("shipment_id", "101");
        RequestDetailsActivity details = Robolectric.buildActivity(RequestDetailsActivity.class, open).setup().get();
        StubBackend.idleUntil(() -> details.getShipment() != null);
        List<Products> products = details.getShipment().getProducts();
        // Only the final entry of the list is checked, so the saved product is expected to be the
        // last one.
        Products added = products.get(products.size() - 1);
        // Description, quantity, weight and value map to name, quantity, weight and price. The
        // total of 50 (2 × 25) is not part of the expected text.
        assertEquals("Headphones 2 0.4 25", added.getName() + " " + added.getQuantity() + " " + added.getWeight() + " " + added.getPrice());
    }

    @Test
    public void anEmptyFieldStopsTheSaveAndAServerErrorShowsItsMessage() throws Exception {
        // PackageDetailsFragment leaves "shipmentId" out when it has no shipment.
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        // Every other field is filled, so only total is blank, and the error must land on that
        // field while the latest dialog stays hidden.
        fill(add, "");
        add.findViewById(R.id.save).performClick();
        assertEquals("Enter total", field(add, R.id.total).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        field(add, R.id.total).setText("50");
        add.findViewById(R.id.save).performClick();
        // With total filled the save goes through, and with no shipment id the answer is an
        // AlertDialog carrying "Shipment not found" while the activity stays open.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Shipment not found", message.getText().toString());
        assertFalse(add.isFinishing());

        // The android.R.id.home menu item is what finishes the activity here.
        shadowOf(add).clickMenuItem(android.R.id.home);
        assertTrue(add.isFinishing());
    }
}
