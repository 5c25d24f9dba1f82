/*
 * Robolectric tests drive AddPickupRequestActivity, a form whose children are built from the field
 * list StubBackend serves, with the stub started and stopped around every test. openForm runs
 * SplashActivity until it starts its next screen, signs in, builds the form, waits for its first
 * dynamic child and then clears the started-activity queue. child and box reach those dynamic
 * children by index and find their text boxes. The tests cover field types, an empty answer, the
 * pre-alert title, the storage permission gate on the file icon, required-field errors, a full
 * submit that opens the created shipment, and the exit confirmation.
 */
package com.prirolix.customerapp.pickuprequest;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.attachfiles.FileSelectionActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.parser.Shipments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddPickupRequestActivityTest {

    // Children of the business type "1" form (stubs/server/seed/business.json).
    private static final int NAME = 1, WEIGHT = 7, DATE = 8, MODE = 9, FILE = 11;
    /**
     * The exact exit question that both up and back must show, including its trailing space.
     */
    private static final String EXIT = "Are you sure you want to exit the pickup request ? ";

    /**
     * Started before each test rather than once per class; one test calls start again with its own
     * arguments.
     */
    @Before
    public void startServer() throws Exception {
        StubBackend.start();
    }

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    /** The splash stores the business type, sign-in the session; then the form loads. */
    private static AddPickupRequestActivity openForm() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait ends once the splash has started its next activity, which is when it has done
        // its own work.
        StubBackend.idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
        StubBackend.signIn("jane@example.com", "secret123");
        AddPickupRequestActivity add = Robolectric.buildActivity(AddPickupRequestActivity.class).setup().get();
        // Child 0 existing is taken as the sign that the field list has answered and the form is
        // built.
        StubBackend.idleUntil(() -> child(add, 0) != null);
        // Clearing the queue drops intents from setup, so each test sees only the activities it
        // triggers.
        shadowOf(add).clearNextStartedActivities();
        return add;
    }

    private static View child(Activity add, int i) {
        return ((ViewGroup) add.findViewById(R.id.additional_field_layout)).getChildAt(i);
    }

    private static EditText box(Activity add, int i) {
        // The three ids are tried in order because field kinds wrap their EditText in different
        // layouts; a child with none of them makes layout null and the call below throws.
        TextInputLayout layout = child(add, i).findViewById(R.id.spinnerText);
        if (layout == null) layout = child(add, i).findViewById(R.id.purchaseReciept);
        if (layout == null) layout = child(add, i).findViewById(R.id.text);
        return layout.getEditText();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String message() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static void idle() {
        // Runs work posted to the main looper so dialog clicks and picker results reach the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookShipmentFormHasOneChildPerServerField() throws Exception {
        AddPickupRequestActivity add = openForm();

        assertEquals("Book Shipment", ((TextView) add.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals("Receiver", text(child(add, 0), R.id.header_text));
        assertEquals(InputType.TYPE_CLASS_TEXT, box(add, NAME).getInputType());
        // The weight box takes decimal numbers, which is why 2.5 can be typed later.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, box(add, WEIGHT).getInputType());
        assertNotNull(child(add, DATE).findViewById(R.id.date));
        assertEquals(3, ((Spinner) child(add, MODE).findViewById(R.id.spinner)).getAdapter().getCount());
        assertNotNull(child(add, FILE).findViewById(R.id.file));
        // Nothing after FILE means the form has exactly FILE + 1, that is 12, children.
        assertNull(child(add, FILE + 1));
    }

    @Test
    public void emptyFieldListAnswerClosesTheProgressAndShowsTheError() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        AddPickupRequestActivity add = Robolectric.buildActivity(AddPickupRequestActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // An empty body with status 200 is handed directly to the callback to reach the
        // empty-answer path.
        add.networkCallback("", 1, 200);
        assertFalse(progress.isShowing());
        assertEquals(add.getString(R.string.apierror), message());
        // The request sent during setup still answers; waiting for it lets it land before the
        // server stops.
        StubBackend.idleUntil(() -> child(add, 0) != null); // the server's own answer
    }

    @Test
    public void preAlertBusinessTitlesTheFormCreatePreAlert() throws Exception {
        // Restarts the stub with business type 2, which the splash in openForm then stores, so the
        // form opens in its pre-alert variant.
        StubBackend.start("--business-type", "2");
        AddPickupRequestActivity add = openForm();

        assertEquals("Create Pre Alert", ((TextView) add.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals("Purchase", text(child(add, 0), R.id.header_text));
    }

    @Test
    public void fileIconAsksForStoragePermissionBeforeThePicker() throws Exception {
        AddPickupRequestActivity add = openForm();

        child(add, FILE).findViewById(R.id.file).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so no picker has started yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(add).getNextStartedActivity().getAction());

        // Denying both requested permissions must leave nothing started.
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(shadowOf(add).peekNextStartedActivity());

        // Granting on the shadow application first makes the screen's own permission check pass
        // when the result is replayed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(FileSelectionActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyRequiredFieldsAreMarkedAndNothingIsSent() throws Exception {
        AddPickupRequestActivity add = openForm();

        add.findViewById(R.id.create_request).performClick();
        assertEquals("Invalid input", box(add, NAME).getError().toString());
        // No dialog is left showing, so the invalid form was not sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        box(add, NAME).setText("Ravi Patel");
        box(add, WEIGHT).setText("2.5");
        add.findViewById(R.id.create_request).performClick();
        // With name and weight filled, validation moves on and now marks the empty file field.
        assertEquals("Invalid input", box(add, FILE).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J19: fill the form through its pickers, submit, and open the new shipment. */
    @Test
    public void submittedFormBecomesANewShipment() throws Exception {
        AddPickupRequestActivity add = openForm();
        box(add, NAME).setText("Ravi Patel");
        box(add, WEIGHT).setText("2.5");

        child(add, DATE).findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 is March and the box below reads 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-03-05", box(add, DATE).getText().toString());

        // The mode box opens a list dialog; clicking position 1 picks Sea, the second of the three
        // modes.
        box(add, MODE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Sea", box(add, MODE).getText().toString());

        // A small file starting with a PDF header is written to external storage so the picker
        // result points at a real path.
        File invoice = new File(Environment.getExternalStorageDirectory(), "invoice.pdf");
        Files.write(invoice.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        child(add, FILE).findViewById(R.id.file).performClick();
        Intent files = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picker's answer is faked with the SelectedPath extra, which the form puts into the
        // file box.
        shadowOf(add).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("SelectedPath", invoice.getPath()));
        assertEquals(invoice.getPath(), box(add, FILE).getText().toString());

        add.findViewById(R.id.create_request).performClick();
        // The submit answer arrives asynchronously, so the test waits for the result dialog.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(add.getString(R.string.request_created_successfully), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the success dialog starts RequestDetailsActivity for the new shipment.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(RequestDetailsActivity.class.getName(), next.getComponent().getClassName());
        RequestDetailsActivity details = Robolectric.buildActivity(RequestDetailsActivity.class, next).setup().get();
        StubBackend.idleUntil(() -> details.getShipment() != null);
        Shipments shipment = details.getShipment();
        // The loaded shipment carries the typed and picked values; the mode comes back lowercase
        // under the Shipping Mode title, and the one attached file is kept.
        assertEquals(105, shipment.getId());
        assertEquals("Ravi Patel", shipment.getReceiverName());
        assertEquals("2.5", shipment.getWeight());
        assertEquals("2024-03-05", shipment.getExpectedDelivery());
        assertEquals("Shipping Mode", shipment.getAdditionalInfos().get(0).getTitle());
        assertEquals("sea", shipment.getAdditionalInfos().get(0).getValue());
        assertEquals(1, shipment.getFiles().size());
    }

    @Test
    public void upAndBackAskBeforeLeaving() throws Exception {
        AddPickupRequestActivity add = openForm();

        // The up item must not leave at once but ask first.
        shadowOf(add).clickMenuItem(android.R.id.home);
        assertEquals(EXIT, message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button dismisses the question and keeps the form open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());

        // Back asks the same question; this time the positive button finishes the screen.
        add.onBackPressed();
        assertEquals(EXIT, message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(add.isFinishing());
    }
}
