/*
 * Checks the shipment details screen, RequestDetailsActivity, under Robolectric against
 * StubBackend, which is started and signed in before each test and stopped after it. open()
 * launches the screen with a shipment_id extra and waits until a shipment has loaded or an alert
 * dialog is up. page() selects a tab the way a user would and reads back that tab's fragment view.
 * The tests cover the header, the tab set and each page, lookup by tracking number, the toolbar
 * links, refresh, the message thread, error answers, and the documents list with its
 * permission-gated upload.
 */
package com.prirolix.customerapp.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.attachfiles.FileSelectionActivity;
import com.prirolix.customerapp.parser.Shipments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough for every row of a page to be laid out
public class RequestDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly started backend with a signed-in session, so every
        // screen opened below has a session to send.
        StubBackend.start();
        StubBackend.signIn("jane@example.com", "secret123");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping here lets the next setUp start the backend again from scratch.
        StubBackend.stop();
    }

    /** Starts the screen as the app does, with a String "shipment_id" and the given extras. */
    private static RequestDetailsActivity open(Intent extras) throws Exception {
        // The given extras are copied onto an explicit intent for the activity, so callers only
        // choose the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestDetailsActivity.class).putExtras(extras);
        // setup() drives the activity through create, start and resume, so its first load request
        // is already under way when this returns.
        RequestDetailsActivity a = Robolectric.buildActivity(RequestDetailsActivity.class, intent).setup().get();
        // The wait ends on either outcome, a loaded shipment or an alert such as the not-found
        // one, so callers that expect failure must check getShipment() themselves.
        StubBackend.idleUntil(() -> a.getShipment() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return a;
    }

    private static RequestDetailsActivity open(String id) throws Exception {
        // The id goes in as a String; tests that need more extras build the Intent themselves and
        // use the other overload.
        return open(new Intent().putExtra("shipment_id", id));
    }

    /** Selects the tab as a user does and gives back its page. */
    private static View page(Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Idling lets the tab change reach the ViewPager and create the page fragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // the page must already have been created by the idle above.
        return ((RequestDetailsActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // The search starts at the activity's content root, so ids anywhere in the header or the
        // pager can be found.
        return text(a.findViewById(android.R.id.content), id);
    }

    private static String tabs(Activity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        StringBuilder names = new StringBuilder();
        // Each tab name is followed by a bar, so tabs A and B give "A|B|". That is why every
        // expected tab string ends in '|'.
        for (int i = 0; i < tabs.getTabCount(); i++) names.append(tabs.getTabAt(i).getText()).append('|');
        return names.toString();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView an AlertDialog uses for its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted, such as finishing the screen, before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shipmentShowsHeaderTabsAndPages() throws Exception {
        // Shipment 102 has a tracking number, three status rows, purchase data and two products.
        RequestDetailsActivity a = open("102");
        assertEquals("PRX100102", text(a, R.id.tracking_no));
        assertEquals("In Transit", text(a, R.id.status));
        ViewGroup info = a.findViewById(R.id.additionalInfoLayout);
        // The header has three additional-info rows, each a title/value pair; the first holds the
        // shipping mode.
        assertEquals(3, info.getChildCount());
        assertEquals("Shipping Mode:", text(info.getChildAt(0), R.id.title));
        assertEquals("air", text(info.getChildAt(0), R.id.value));
        // For this shipment the second tab is Purchase Information, where shipment 101 below gets
        // Sender Details under the default business type.
        assertEquals("Timeline|Purchase Information|Receiver Details|Package Details|Documents|Messages|", tabs(a));

        RecyclerView timeline = page(a, 0).findViewById(R.id.statusListView);
        // The timeline lists statuses newest first, so the current status is row 0.
        assertEquals(3, timeline.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = timeline.getChildAt(i);
            assertEquals(new String[]{"In Transit", "Picked Up", "Pending"}[i], text(row, R.id.status));
            // getCreatedFromResId gives the drawable resource the dot was loaded from, so the
            // check does not depend on pixels.
            int dot = shadowOf(((ImageView) row.findViewById(R.id.dotImage)).getDrawable()).getCreatedFromResId();
            // Row 0 must carry the green dot and rows 1 and 2 must not.
            assertEquals(i == 0, dot == R.drawable.gree_dot);
        }
        // Only the newest row's date, city and comment are checked.
        assertEquals("2024-06-12 09:30:00", text(timeline.getChildAt(0), R.id.date));
        assertEquals("Kingston Office", text(timeline.getChildAt(0), R.id.city));
        assertEquals("Arrived at destination branch", text(timeline.getChildAt(0), R.id.comments));

        View purchase = page(a, 1);
        assertEquals("Best Buy", text(purchase, R.id.vendor_name));
        assertEquals("FedEx", text(purchase, R.id.courier_name));
        assertEquals("771234567890", text(purchase, R.id.track_no));
        assertEquals("2024-06-08", text(purchase, R.id.purchase_date));

        View receiver = page(a, 2);
        assertEquals("Maria Lopez", text(receiver, R.id.sender_name));
        assertEquals("+1 876 555 0166", text(receiver, R.id.sender_phone));
        assertEquals("maria@example.com", text(receiver, R.id.sender_email));
        // The address is built as three lines: the street, then "city,state" with no space after
        // the comma, then "country - postal code".
        assertEquals("21 Constant Spring Rd\nKingston,St Andrew\nJamaica - JMAAW10", text(receiver, R.id.sender_address));

        ViewGroup products = page(a, 3).findViewById(R.id.productlayout);
        // Two product rows are laid out; the second is checked field by field.
        assertEquals(2, products.getChildCount());
        View charger = products.getChildAt(1);
        assertEquals("Charger", text(charger, R.id.description));
        // Labels follow "Weight : n kg", "Qty : n" and "Value : amount currency", with the amount
        // shown to two decimals, e.g. 35.50.
        assertEquals("Weight : 0.4 kg", text(charger, R.id.weight));
        assertEquals("Qty : 2", text(charger, R.id.quantity));
        assertEquals("Value : 35.50 USD", text(charger, R.id.value));
    }

    @Test
    public void oneStatusShowsUnassignedAndSenderUnlessBusinessTypeTwo() throws Exception {
        // Shipment 101 has a single Pending status and no tracking number, so the header shows
        // "Unassigned".
        RequestDetailsActivity a = open("101");
        assertEquals("Unassigned", text(a, R.id.tracking_no));
        assertEquals("Pending", text(a, R.id.status));
        // Under the default business type the second tab is Sender Details, filled from the
        // signed-in customer's profile.
        assertEquals("Timeline|Sender Details|Receiver Details|Package Details|Documents|Messages|", tabs(a));
        View sender = page(a, 1);
        assertEquals("Jane Doe", text(sender, R.id.sender_name));
        assertEquals("+1 305 555 0123", text(sender, R.id.sender_phone));
        assertEquals("jane@example.com", text(sender, R.id.sender_email));
        assertEquals("42 Palm Avenue\nMiami,FL\nUnited States - 33101", text(sender, R.id.sender_address));

        // commit() writes synchronously, so the screen opened next reads business_type "2"; the
        // screen already open is not asked again.
        RuntimeEnvironment.getApplication().getSharedPreferences("waybill", Context.MODE_PRIVATE)
                .edit().putString("business_type", "2").commit();
        RequestDetailsActivity preAlert = open("101");
        // With business type 2 the same shipment gets Purchase Information in place of Sender
        // Details, showing its carrier tracking number.
        assertEquals("Timeline|Purchase Information|Receiver Details|Package Details|Documents|Messages|", tabs(preAlert));
        assertEquals("9400100000000000000101", text(page(preAlert, 1), R.id.track_no));
    }

    @Test
    public void trackingNumberLookupAndForeignShipment() throws Exception {
        // With isTrackingNo set to the String "true", shipment_id holds a tracking number rather
        // than an id.
        RequestDetailsActivity tracked = open(new Intent().putExtra("shipment_id", "PRX100103").putExtra("isTrackingNo", "true"));
        assertEquals("PRX100103", text(tracked, R.id.tracking_no));
        assertEquals("Delivered", text(tracked, R.id.status));

        RequestDetailsActivity foreign = open("104");
        // For id 104 the screen keeps no shipment, and open() returned through the dialog branch
        // of its wait.
        assertNull(foreign.getShipment());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Shipment not found", message(dialog));
        // Confirming the not-found alert closes the screen.
        ok(dialog);
        assertTrue(foreign.isFinishing());
    }

    @Test
    public void linksOpenInBrowserAndRefreshRebuildsTabs() throws Exception {
        RequestDetailsActivity a = open("102");
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertNull(toolbar.getMenu().findItem(R.id.action_edit)); // prepared again once the links came
        // Opening the overflow fills the menu; the idle lets any posted menu work finish before
        // the items are read.
        assertTrue(toolbar.showOverflowMenu());
        shadowOf(Looper.getMainLooper()).idle();
        MenuBuilder menu = (MenuBuilder) toolbar.getMenu();
        MenuItem vendor = null;
        // The link item is found by its title; vendor stays null if no title matches, which the
        // next assert reports.
        for (int i = 0; i < menu.size(); i++) {
            if ("Vendor order".contentEquals(menu.getItem(i).getTitle())) vendor = menu.getItem(i);
        }
        assertNotNull(vendor);
        assertNull(menu.findItem(R.id.action_edit));
        // performItemAction with flags 0 fires the item as a tap would, here starting a browser
        // intent.
        menu.performItemAction(vendor, 0);
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://www.bestbuy.example/orders/BB-77123"), browse.getData());
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // second tap takes the no-browser path and shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performItemAction(vendor, 0);
        assertEquals(a.getString(R.string.browser_not_found), ShadowToast.getTextOfLatestToast());

        ViewPager pager = a.findViewById(R.id.pager);
        // The test moves to the last tab first, so it can see the refresh send the pager back to
        // tab 0.
        page(a, 5);
        PagerAdapter before = pager.getAdapter();
        // The loaded shipment is kept by reference, so the wait can tell when a reload replaces
        // it.
        Shipments loaded = a.getShipment();
        menu.performIdentifierAction(R.id.action_refresh, 0);
        StubBackend.idleUntil(() -> a.getShipment() != loaded);
        // The refresh installs a new adapter rather than reusing the old one, resets the page to
        // 0, and keeps all six tabs.
        assertNotSame(before, pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void messagesListOldestFirstAndSendReloadsOnSameTab() throws Exception {
        // move_to_comments, a boolean true, opens the screen on tab 5, the messages tab, with the
        // message input bar shown.
        RequestDetailsActivity a = open(new Intent().putExtra("shipment_id", "102").putExtra("move_to_comments", true));
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
        RecyclerView chat = page(a, 5).findViewById(R.id.chat_list);
        // Four comments are listed oldest first.
        assertEquals(4, chat.getChildCount());
        String[] comments = {"Please handle with care, fragile items inside.", "Noted, we will pack it accordingly.",
                "Any update on the pickup?", "Picked up and on its way to Kingston."};
        for (int i = 0; i < 4; i++) {
            View row = chat.getChildAt(i);
            // Here the customer's own messages sit at rows 0 and 2; they use the sender layout,
            // and replies use the receiver layout.
            boolean own = i % 2 == 0;
            assertEquals(own ? View.VISIBLE : View.GONE, row.findViewById(R.id.sender_message_layout).getVisibility());
            assertEquals(own ? View.GONE : View.VISIBLE, row.findViewById(R.id.receiver_message_layout).getVisibility());
            // startsWith allows the row's text to carry more after the comment itself.
            assertTrue(text(row, own ? R.id.sender_message : R.id.receiver_message).startsWith(comments[i]));
            // The date label is hidden only on row 1; rows 0 and 2 show the "Month day year"
            // labels checked below.
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, row.findViewById(R.id.date).getVisibility());
        }
        assertEquals("June 10 2024", text(chat.getChildAt(0), R.id.date));
        assertEquals("June 11 2024", text(chat.getChildAt(2), R.id.date));

        EditText input = a.findViewById(R.id.message_input);
        a.findViewById(R.id.send).performClick();
        // An empty send sets an error on the field without sending anything.
        assertEquals("Enter comment", input.getError().toString());
        // The latest dialog stays closed, so no send request was started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        input.setText("Thanks, see you in Kingston");
        a.findViewById(R.id.send).performClick();
        // The wait is for the reloaded shipment to hold five comments; the idle then lets the list
        // bind the new row.
        StubBackend.idleUntil(() -> a.getShipment().getComments().size() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // After a send the pager stays on the messages tab, the new comment is the last row and
        // the input is cleared.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(5, chat.getChildCount());
        assertTrue(text(chat.getChildAt(4), R.id.sender_message).startsWith("Thanks, see you in Kingston"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void firstCommentShowsOnAShipmentWithoutComments() throws Exception {
        // Shipment 101 has no comments, so the messages page shows its information text until the
        // first one arrives.
        RequestDetailsActivity a = open(new Intent().putExtra("shipment_id", "101").putExtra("move_to_comments", true));
        View messages = page(a, 5);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.informationText).getVisibility());
        ((EditText) a.findViewById(R.id.message_input)).setText("Is it picked up yet?");
        a.findViewById(R.id.send).performClick();
        StubBackend.idleUntil(() -> a.getShipment().getComments().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chat = messages.findViewById(R.id.chat_list);
        assertEquals(1, chat.getChildCount());
        assertTrue(text(chat.getChildAt(0), R.id.sender_message).startsWith("Is it picked up yet?"));
        // Once a comment exists, the information text is hidden.
        assertEquals(View.GONE, messages.findViewById(R.id.informationText).getVisibility());
    }

    @Test
    public void emptyAnswerClosesTheProgressAndOkCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestDetailsActivity.class).putExtra("shipment_id", "102");
        // The screen is built without open() so the test can hand networkCallback an answer before
        // the backend's own reply arrives.
        RequestDetailsActivity a = Robolectric.buildActivity(RequestDetailsActivity.class, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // An empty answer string is fed directly to the callback.
        a.networkCallback("", 1, 200);
        // Even an unusable answer closes the progress dialog before the error alert appears.
        assertFalse(progress.isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error alert shows the apierror string, and confirming it finishes the screen.
        assertEquals(a.getString(R.string.apierror), message(dialog));
        ok(dialog);
        assertTrue(a.isFinishing());
        StubBackend.idleUntil(() -> a.getShipment() != null); // the server's own answer
    }

    @Test
    public void documentsListOpensViewerAndShowsFooter() throws Exception {
        RequestDetailsActivity a = open("102");
        LinearLayout rows = page(a, 4).findViewById(R.id.documents_layout);
        // The documents page shows its footer and one row per file.
        assertEquals(View.VISIBLE, a.findViewById(R.id.document_footer).getVisibility());
        assertEquals(2, rows.getChildCount());
        // Rows are numbered from 1 in the form "n .", and the creation time follows "Created At :
        // ".
        assertEquals("1 .", text(rows.getChildAt(0), R.id.index));
        assertEquals("commercial-invoice.pdf", text(rows.getChildAt(0), R.id.fileName));
        assertEquals("Created At : 2024-06-10 11:02:00", text(rows.getChildAt(0), R.id.createdAt));
        assertEquals("2 .", text(rows.getChildAt(1), R.id.index));

        // Tapping a .pdf row loads the document viewer URL with the file's address in its url
        // parameter, inside the dialog's WebView.
        rows.getChildAt(0).findViewById(R.id.showImage).performClick();
        WebView pdf = ShadowDialog.getLatestDialog().findViewById(R.id.pdfViewver);
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://portal.shipping.example/uploads/commercial-invoice.pdf",
                shadowOf(pdf).getLastLoadedUrl());
        rows.getChildAt(1).findViewById(R.id.showImage).performClick();
        WebView png = ShadowDialog.getLatestDialog().findViewById(R.id.pdfViewver);
        // An image file is loaded into the same WebView by its own address, with no wrapper.
        assertEquals("https://portal.shipping.example/uploads/parcel-photo.png", shadowOf(png).getLastLoadedUrl());
    }

    /**
     * Both storage permissions are listed in the order the screen asks for them; assertArrayEquals
     * compares them in order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Answers the screen's pending storage permission request as the system does. */
    private static void answerStoragePermission(Activity a, int result) {
        // Robolectric records the permission request as a started activity; it is taken off the
        // queue here so it can be answered.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertArrayEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The reply uses the extra names of the system's permission result and gives the same
        // result for both permissions.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        // Idling lets the screen act on the answer, by showing an alert or starting the picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addDocumentAsksPermissionPicksFileAndUploads() throws Exception {
        RequestDetailsActivity a = open("102");
        page(a, 4);
        a.findViewById(R.id.addDocument).performClick();
        // A denial shows an alert asking for the permission again, and confirming it asks again.
        answerStoragePermission(a, PackageManager.PERMISSION_DENIED);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow permission to attach invoices ", message(again));
        ok(again);
        // The permissions are granted at the application level as well, so the screen's own
        // permission check agrees with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answerStoragePermission(a, PackageManager.PERMISSION_GRANTED);
        // Once granted, the screen starts FileSelectionActivity to pick the file.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(FileSelectionActivity.class.getName(), pick.getComponent().getClassName());

        // A small file is written to external storage, and its path comes back under
        // "SelectedPath" as the picker's result.
        File file = new File(Environment.getExternalStorageDirectory(), "receipt.pdf");
        Files.write(file.toPath(), "%PDF-1.4 receipt".getBytes());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SelectedPath", file.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        // A picked file is not uploaded until the user confirms the alert.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to upload this document", message(confirm));
        ok(confirm);
        // The wait ends when the reloaded shipment lists three files.
        StubBackend.idleUntil(() -> a.getShipment().getFiles().size() == 3);

        LinearLayout rows = a.findViewById(R.id.documents_layout);
        // The new document is appended as row 3, keeps its .pdf extension, and the pager stays on
        // the documents tab.
        assertEquals(3, rows.getChildCount());
        assertEquals("3 .", text(rows.getChildAt(2), R.id.index));
        assertTrue(text(rows.getChildAt(2), R.id.fileName).endsWith(".pdf"));
        assertEquals(4, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }
}
