/*
 * Checks the file picker against files written under the emulated external storage root. The file
 * helper writes a one-byte file at a path there, making its folders first. With only notes.txt
 * present the picker shows the no-files view and hides the list. After a PDF and a JPG are added,
 * only those two are listed, and tapping the PDF finishes with RESULT_OK and its absolute path
 * under "SelectedPath". The up button finishes with RESULT_CANCELED.
 */
package com.prirolix.customerapp.attachfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileSelectionActivityTest {

    private static File file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Download and DCIM/Camera don't exist yet, and Files.write fails when the parent folder
        // is missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAcceptedFilesReturnsTheTappedOneAndCancelsOnUp() throws Exception {
        file("notes.txt");
        // The files stay on disk for the rest of the test, so notes.txt is still there when the
        // later pickers scan.
        FileSelectionActivity none = Robolectric.buildActivity(FileSelectionActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_files).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.file_list).getVisibility());

        File scan = file("Download/scan.PDF");
        file("DCIM/Camera/photo.jpg");
        FileSelectionActivity picker = Robolectric.buildActivity(FileSelectionActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.file_list);
        // Two rows from three files: notes.txt is not listed, while the upper-case ".PDF"
        // extension is accepted.
        assertEquals(2, list.getChildCount());
        assertEquals("photo.jpg", text(list.getChildAt(0), R.id.file_name));
        // The folder column shows only the file's immediate parent, "Camera", not DCIM/Camera.
        assertEquals("Camera", text(list.getChildAt(0), R.id.folder_name));
        assertEquals("scan.PDF", text(list.getChildAt(1), R.id.file_name));
        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(scan.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("SelectedPath"));

        // A fresh picker is needed because the previous one has already finished.
        FileSelectionActivity up = Robolectric.buildActivity(FileSelectionActivity.class).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
    }
}
