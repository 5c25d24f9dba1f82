/*
 * Lets the user pick an image from the device's MediaStore in two levels and returns its file path
 * to the caller. onCreate queries all external images once and groups them by bucket name into
 * bucketDataHashMap. homeFolderlistAdapter then shows those buckets in a two-column grid. Tapping
 * a bucket calls subItemList, which queries that bucket's images and swaps in
 * AttachmentChildAdapter, and tapping an image calls returnResults. isHome records which level is
 * showing, so back and up step from the image list to the bucket grid and from the grid out of the
 * activity.
 */
package com.prirolix.customerapp.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AttachmentFolderViewActivity extends AppCompatActivity {

    RecyclerView attachmentListView;

    /**
     * These are the columns read from MediaStore. DATA holds the file path that the child adapter
     * loads and that is returned to the caller.
     */
    String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA
    };
    /**
     * Keyed by bucket display name; each value holds that bucket's name and cover path.
     */
    HashMap<String, BucketData> bucketDataHashMap = new HashMap<>();
    ArrayList<GalleryStructure> imagePath = new ArrayList<>();
    /**
     * True while the bucket grid is showing, false while a bucket's images are.
     */
    Boolean isHome = true;

    ActionBar actionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_folder_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle("");

        attachmentListView = findViewById(R.id.attachmentListView);

        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        // With no images, or no permission to read media, the cursor is null or empty and the map
        // stays empty, so no adapter is set.
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                // One entry per bucket, using its first image as the cover
                do {
                    String bucket = cursor.getString(bucketColumn);

                    // A null bucket name is also a valid HashMap key, so images without a bucket
                    // are grouped under one null entry.
                    if (bucketDataHashMap.get(bucket) == null) {
                        BucketData data = new BucketData();
                        data.setBucketName(bucket);
                        data.setBucketImage(cursor.getString(dataColumn));
                        bucketDataHashMap.put(bucket, data);
                    }
                } while (cursor.moveToNext());

            }
        }
        // The cursor is closed here whenever it was opened, after the loop has finished reading
        // it.
        if (cursor != null) {
            cursor.close();
        }

        homeFolderlistAdapter();
    }

    public void homeFolderlistAdapter() {
        isHome = true;
        // Keys are taken from each value's bucket name, which equals its map key, so the list
        // matches the map. The order follows HashMap iteration and is not sorted.
        ArrayList<String> bucketKeys = new ArrayList<>();
         if(bucketDataHashMap!=null && bucketDataHashMap.size()>0) {
             Collection<BucketData> collection = bucketDataHashMap.values();
             //Loop through the values
             for (BucketData value : collection) {
                 bucketKeys.add(value.getBucketName());
             }

             // A fresh adapter and grid manager are set on each call, which also replaces a
             // bucket's image adapter when returning from subItemList.
             AttachmentFolderListAdapter adapter = new AttachmentFolderListAdapter(this, bucketDataHashMap, bucketKeys);
             GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
             attachmentListView.setLayoutManager(gridLayoutManager);
             attachmentListView.setAdapter(adapter);
         }
    }

    public void subItemList(String folderName) {
        isHome = false;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The bucket name is passed as a selection argument rather than joined into the query
        // text, so names containing quotes match as written.
        Cursor cursor= getContentResolver().query(uri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" = ?", new String[]{String.valueOf(folderName)}, null);

        // Cleared before reading, so opening a second bucket does not append to the first bucket's
        // images.
        imagePath.clear();
        Log.i("ListingImages"," query count="+(cursor != null ? cursor.getCount() : 0));

        // When the bucket yields no rows, the adapter is not replaced and the bucket grid stays
        // visible even though isHome is now false.
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                do {
                    String bucket = cursor.getString(bucketColumn);
                    String datetaken = cursor.getString(dateTakenColumn);

                    Log.i("filter"," bucket="+bucket+"  date_taken="+datetaken+"  media "+cursor.getString(dataColumn));
                    GalleryStructure structure = new GalleryStructure();
                    structure.setDate(datetaken);
                    structure.setName(cursor.getString(dataColumn));
                    structure.setFoldername(bucket);
                    structure.setType("img");
                    imagePath.add(structure);

                } while (cursor.moveToNext());

            }

            // Sorts by folder name, trimmed and ignoring case. Collections.sort is stable, so rows
            // with equal names keep the cursor's order.
            Collections.sort(imagePath, new Comparator<GalleryStructure>() {

                @Override
                public int compare(final GalleryStructure object1, final GalleryStructure object2) {
                    return object1.getFoldername().trim().compareToIgnoreCase(object2.getFoldername().trim());
                }
            });

            // This keeps the two-column GridLayoutManager that homeFolderlistAdapter set.
            AttachmentChildAdapter adapter = new AttachmentChildAdapter(this, imagePath);
            attachmentListView.setAdapter(adapter);

        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void returnResults(String imgpath) {
        // The path is added to the intent that started this activity, and that intent is handed
        // back as the result under the key selectedImage.
        Intent intent = getIntent();
        intent.putExtra("selectedImage", imgpath);
        setResult(AppCompatActivity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow follows the same two-level rule as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving from the bucket grid sets no result, so the caller receives RESULT_CANCELED.
        if (!isHome) {
            homeFolderlistAdapter();
        } else {
            finish();
        }
    }
}
