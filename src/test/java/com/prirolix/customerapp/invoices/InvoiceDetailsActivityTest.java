/*
 * Robolectric tests open InvoiceDetailsActivity for invoice ids served by StubBackend, which runs
 * for the whole class while jane signs in again before each test. open passes the id as the
 * invoiceid extra and returns once the screen has either finished or filled its invoice number.
 * The tests cover a paid and a due invoice, the send-email dialog, another user's invoice closing
 * the screen, an empty network answer, and the Pay Now hand-off to PaymentActivity followed by the
 * reload when its result comes back.
 */
package com.prirolix.customerapp.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.payment.PaymentActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InvoiceDetailsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    /**
     * Signing in before every test gives each opened screen a fresh session, while the server
     * itself lives for the whole class.
     */
    @Before
    public void signIn() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
    }

    /** Opens the screen as InvoiceAdapter does. */
    private static InvoiceDetailsActivity open(int invoiceId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceDetailsActivity.class).putExtra("invoiceid", invoiceId);
        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class, intent).setup().get();
        // Either outcome ends the wait: a refused invoice finishes the activity, a loaded one
        // fills invoice_no.
        StubBackend.idleUntil(() -> details.isFinishing() || text(details, R.id.invoice_no).length() > 0);
        return details;
    }

    private static String text(Activity a, int id) {
        // Looking up through the window's decor view reaches any view on the screen.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** J11: a paid invoice with its payment, bill-to, shipments table and HTML additional info. */
    @Test
    public void paidInvoiceShowsPaymentBillToShipmentsAndAdditionalInfo() throws Exception {
        InvoiceDetailsActivity details = open(2001);

        assertEquals("Invoice #2001", text(details, R.id.title));
        assertEquals("Invoice #INV-2024-0001", text(details, R.id.invoice_no));
        assertEquals("60.0 USD", text(details, R.id.amount));
        assertEquals("Paid", text(details, R.id.status));
        // The status color follows the status: green for this Paid invoice, orange for the Due one
        // in the next test.
        assertEquals(ContextCompat.getColor(details, R.color.green), ((TextView) details.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Payment Details : Paid by card ending 4242 on 2024-05-22\nPayment Mode : Card\nShipping Mode : Online",
                text(details, R.id.invoice_details));
        assertEquals("Jane Doe\n+1 305 555 0123\njane@example.com", text(details, R.id.billto));
        // Pay Now stays hidden for a paid invoice; of the invoices used here only 2002 shows it.
        assertEquals(View.GONE, details.findViewById(R.id.paynow).getVisibility());

        ViewGroup items = details.findViewById(R.id.items_layout);
        assertEquals(2, items.getChildCount());
        // Child 0 is the table's header row, so the invoice's one shipment sits at child 1 and the
        // count is two.
        assertEquals("Tracking No", text(items.getChildAt(0), R.id.shipment_id));
        assertEquals("PRX100103", text(items.getChildAt(1), R.id.shipment_id));
        // The status cell joins merchant, carrier, reference and weight with newline separators,
        // and the amount cell shows two decimals where the header amount shows one.
        assertEquals("Walmart \n UPS \n REF-103 \n Weight: 5.0 kg", text(items.getChildAt(1), R.id.status));
        assertEquals("60.00 USD", text(items.getChildAt(1), R.id.amount));

        ViewGroup info = details.findViewById(R.id.additionallayout);
        // Child 1 of the additional-info layout holds the note, read from its value view.
        TextView note = info.getChildAt(1).findViewById(R.id.value);
        assertEquals("Thank you for your payment.", note.getText().toString());
        // Exactly one StyleSpan shows the note was rendered from HTML markup rather than set as
        // plain text.
        assertEquals(1, ((Spanned) note.getText()).getSpans(0, note.length(), StyleSpan.class).length);
    }

    /** J11: a due invoice shows its due date, and send email shows the server's message. */
    @Test
    public void dueInvoiceShowsItsDueDateAndSendsTheMail() throws Exception {
        InvoiceDetailsActivity details = open(2003);

        assertEquals("Due", text(details, R.id.status));
        assertEquals(ContextCompat.getColor(details, R.color.orange), ((TextView) details.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Due date : 2024-07-21 23:59:59", text(details, R.id.invoice_details));
        assertEquals(View.GONE, details.findViewById(R.id.paynow).getVisibility());

        details.findViewById(R.id.send_email).performClick();
        // The send-email answer arrives asynchronously, so the test waits until an AlertDialog is
        // the latest dialog.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invoice sent to jane@example.com", message.getText().toString());
        // The stub's record of mail sent to this address must name the invoice, so the message
        // reflects a real send.
        assertTrue(StubBackend.lastMailTo("jane@example.com").contains("Invoice INV-2024-0003"));
    }

    @Test
    public void anotherUsersInvoiceClosesTheScreen() throws Exception {
        // open returns as soon as the screen is finishing, so this is all the check needs.
        assertTrue(open(2004).isFinishing());
    }

    @Test
    public void emptyAnswerClosesTheProgressAndTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceDetailsActivity.class).putExtra("invoiceid", 2001);
        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class, intent).setup().get();
        // Right after setup the progress dialog is the latest dialog, before any answer has
        // arrived.
        Dialog progress = ShadowDialog.getLatestDialog();
        // An empty body with status 200 is handed straight to the callback, bypassing the server.
        details.networkCallback("", 1, 200);
        assertFalse(progress.isShowing());
        assertTrue(details.isFinishing());
        // The request sent during setup still answers; waiting for it lets that answer land before
        // this test ends.
        StubBackend.idleUntil(() -> text(details, R.id.invoice_no).length() > 0); // the server's own answer
    }

    /** J12: Pay Now opens PaymentActivity on the payment URL; coming back reloads the invoice. */
    @Test
    public void payNowOpensThePaymentPageAndComingBackReloads() throws Exception {
        InvoiceDetailsActivity details = open(2002);
        assertEquals(View.VISIBLE, details.findViewById(R.id.paynow).getVisibility());

        details.findViewById(R.id.paynow).performClick();
        // Pay Now starts the payment screen for a result, so its intent comes from the for-result
        // queue.
        ShadowActivity.IntentForResult pay = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The payment screen is built from the captured intent, since Robolectric only recorded
        // the start.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        assertEquals("Invoice #2002", payment.getSupportActionBar().getTitle().toString());
        WebView web = payment.findViewById(R.id.webview);
        assertEquals("https://portal.shipping.example/pay/2002", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The action bar's up item finishes the payment screen.
        shadowOf(payment).clickMenuItem(android.R.id.home);
        assertTrue(payment.isFinishing());

        ((TextView) details.findViewById(R.id.invoice_no)).setText("");
        // With invoice_no blanked just before, delivering a canceled result and then seeing the
        // number refilled shows that even a canceled payment reloads the invoice.
        shadowOf(details).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        StubBackend.idleUntil(() -> text(details, R.id.invoice_no).equals("Invoice #INV-2024-0002"));
    }
}
