/*
 * Checks the profile page of the home screen. Before each test openProfile starts StubBackend,
 * signs in, clears queued activities, opens home, taps the accounts button and keeps the
 * ProfileFragment at pager position 3 in the shared profile field. One test reads the cached
 * profile and logs out, first cancelling and then confirming. The other picks a picture through
 * MediaStoreStandIn, registered under the media store authority, and checks the uploaded avatar
 * comes back as a downscaled JPEG.
 */
package com.prirolix.customerapp.home.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.gallery.AttachmentFolderViewActivity;
import com.prirolix.customerapp.home.HomeActivity;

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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Both fields are set anew by openProfile before each test.
     */
    private HomeActivity home;
    private ProfileFragment profile;

    @Before
    public void openProfile() throws Exception {
        StubBackend.start();
        StubBackend.signIn("jane@example.com", "secret123");
        // Activities queued by sign-in are cleared, so later peeks see only what the profile page
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.accountsView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile page is found by the tag FragmentPagerAdapter gives position 3 of the home
        // pager.
        profile = (ProfileFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.contentPager + ":3");
    }

    @After
    public void stopServer() throws Exception {
        StubBackend.stop();
    }

    private static SharedPreferences waybill() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("waybill", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET of url, with token as the bearer when given. */
    private static HttpURLConnection get(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With a null token no Authorization header is sent, as in the avatar download.
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        return connection;
    }

    @Test
    public void showsTheCachedProfileAndLogsOutAfterConfirmation() throws Exception {
        assertEquals("Ms", text(R.id.title));
        assertEquals("Jane", text(R.id.firstname));
        assertEquals("Doe", text(R.id.lastname));
        assertEquals("jane@example.com", text(R.id.email));
        assertEquals("+1 305 555 0123", text(R.id.phone));
        assertEquals("Passport", text(R.id.identityType));
        assertEquals("P1234567", text(R.id.identityno));
        // The current address is one line each for the label, street, city and state, then
        // "country - postal code", then the phone.
        assertEquals("Home\n42 Palm Avenue\nMiami\nFL\nUnited States - 33101\n+1 305 555 0123", text(R.id.current_address));

        // The token is kept to check that cancelling leaves it in place and that the server
        // refuses it after logout.
        String token = waybill().getString("access_token", "");
        profile.getView().findViewById(R.id.logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.logout_msg), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling keeps the token and starts no screen.
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(token, waybill().getString("access_token", ""));
        assertNull(shadowOf(home).peekNextStartedActivity());

        profile.getView().findViewById(R.id.logout).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The wait covers the logout request, which must finish before the splash screen starts.
        StubBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // Back leaves no signed-in screen
        // Both flags must be set; other flags on the intent are ignored by the mask.
        assertEquals(newTask, splash.getFlags() & newTask);
        assertTrue(waybill().getAll().isEmpty());
        // The server answers 403 to the old token, so the session ended there too.
        assertEquals(403, get("https://portal.shipping.example/api/account", token).getResponseCode());
    }

    @Test
    public void uploadsAPictureChosenFromTheMediaStore() throws Exception {
        // A 2000x1000 PNG is written to the Camera folder of the public pictures directory.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera/big.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each row follows the provider's column order, with one image per bucket, Camera and
        // Screenshots.
        MediaStoreStandIn.rows = new String[][]{{"1", "Camera", "1700000000000", picture.getAbsolutePath()},
                {"2", "Screenshots", "1700000000001", "/sdcard/Pictures/Screenshots/shot.png"}};
        // Registering under MediaStore.AUTHORITY makes the picker's media queries reach
        // MediaStoreStandIn.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);

        // With the permission denied, the tap asks for READ_EXTERNAL_STORAGE and queues only the
        // permission request, not the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.getView().findViewById(R.id.userProfileImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).peekNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered to home directly, after the grant, so the permission check and
        // the answer agree.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(home).getNextStartedActivity();
        // After the grant, the tap's work resumes and starts AttachmentFolderViewActivity.
        assertEquals(AttachmentFolderViewActivity.class.getName(), pick.getComponent().getClassName());
        AttachmentFolderViewActivity picker = Robolectric.buildActivity(AttachmentFolderViewActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.attachmentListView);
        shadowOf(Looper.getMainLooper()).idle();
        // The folder grid holds two entries, one per bucket in the rows.
        assertEquals(2, grid.getAdapter().getItemCount());
        View camera = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.foldername);
            if (name.getText().toString().equals("Camera")) camera = name;
        }
        camera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a folder queries again, and the picker closes the cursor it was given.
        assertTrue(MediaStoreStandIn.last.isClosed());
        // The bucket query keeps only the Camera row, so one image is listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.cameraimg).performClick();
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        // Picking an image finishes the picker with its path under "selectedImage".
        assertEquals(picture.getAbsolutePath(), chosen.getStringExtra("selectedImage"));

        // The picker's result is handed back to home as if the picker had returned.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), chosen);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to upload this picture", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // The upload is done once the stored user_avatar address points under /uploads/avatars/.
        StubBackend.idleUntil(() -> waybill().getString("user_avatar", "").contains("/uploads/avatars/"));

        byte[] jpeg;
        // The avatar is fetched with no token.
        try (InputStream in = get(waybill().getString("user_avatar", ""), null).getInputStream()) {
            jpeg = in.readAllBytes();
        }
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF); // the JPEG start-of-image marker
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size, without building a bitmap.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // The 2000x1000 picture comes back as 1280x640: the longer side is cut to 1280 and the 2:1
        // ratio is kept.
        assertEquals(1280, bounds.outWidth);
        assertEquals(640, bounds.outHeight);
    }

    /** Stands in for the device's media store: every row, or the rows of the bucket asked for. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The test sets rows before registering the provider; static fields let it reach the
         * instance Robolectric creates.
         */
        static String[][] rows;
        /**
         * The last cursor handed out is kept so the test can check that the picker closed it.
         */
        static MatrixCursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection is used as given, so each row's values must appear in the
            // projection's order.
            MatrixCursor answer = last = new MatrixCursor(projection); // _ID, BUCKET_DISPLAY_NAME, DATE_TAKEN, DATA
            for (String[] row : rows) {
                // With no args every row is returned; otherwise args[0] is matched against the
                // bucket column, and the selection text is not read.
                if (args == null || args[0].equals(row[1])) answer.addRow(row);
            }
            return answer;
        }

        /**
         * Returning true lets creation proceed; the write and type methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
