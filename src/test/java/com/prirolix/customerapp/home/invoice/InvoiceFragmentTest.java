/*
 * Checks the invoices tab of the home screen against StubBackend, which is started once for the
 * class and stopped after it. The single test signs in, opens home, taps the invoices tab and
 * waits for three laid-out rows. It then reads a paid row and a due row, their status colours and
 * amounts, and checks that tapping a row opens the invoice details screen.
 */
package com.prirolix.customerapp.home.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.invoices.InvoiceDetailsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InvoiceFragmentTest {

    /**
     * One backend serves every test in the class; it is started before the first and stopped after
     * the last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J11: the invoices tab lists the user's invoices, newest first; a row opens its details. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void invoicesTabListsTheInvoicesAndARowOpensItsDetails() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.invoiceView).performClick();
        RecyclerView list = home.findViewById(R.id.invoice_list);
        // The tall h1000dp configuration lets all three rows be laid out as children, which this
        // count needs.
        StubBackend.idleUntil(() -> list.getChildCount() == 3);

        // Rows run newest first, so child 2 is the oldest invoice.
        View paid = list.getChildAt(2);
        assertEquals("INV-2024-0001", text(paid, R.id.invoice_no));
        assertEquals("May 2024", text(paid, R.id.invoice_period));
        assertEquals("2024-05-20 09:00:00", text(paid, R.id.invoice_date));
        assertEquals("2024-06-05 23:59:59", text(paid, R.id.due_date));
        assertEquals("Paid", text(paid, R.id.status));
        // The status colour follows the status: green for Paid and orange for Due.
        assertEquals(ContextCompat.getColor(home, R.color.green), ((TextView) paid.findViewById(R.id.status)).getCurrentTextColor());
        // The amount is the number as a double followed by the currency, so 60 shows as "60.0
        // USD", not "60.00".
        assertEquals("60.0 USD", text(paid, R.id.amount));

        View due = list.getChildAt(1);
        assertEquals("INV-2024-0002", text(due, R.id.invoice_no));
        assertEquals("Due", text(due, R.id.status));
        assertEquals(ContextCompat.getColor(home, R.color.orange), ((TextView) due.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("42.5 USD", text(due, R.id.amount));

        due.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(InvoiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The invoice id is passed as an int extra; 0 is read back only when the extra is missing.
        assertEquals(2002, details.getIntExtra("invoiceid", 0));
    }
}
