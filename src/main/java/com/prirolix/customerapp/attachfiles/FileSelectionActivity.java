package com.prirolix.customerapp.attachfiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * File picker: lists every file under the external storage that Constants.validateFile accepts
 * (jpg, jpeg, png, pdf). A tap returns its absolute path in the "SelectedPath" result extra.
 */
public class FileSelectionActivity extends AppCompatActivity {

    Toolbar toolbar = null;
    ActionBar actionBar = null;
    RecyclerView fileList = null;
    TextView noFiles = null;

    ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selection);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Select File");

        fileList = findViewById(R.id.file_list);
        noFiles = findViewById(R.id.no_files);

        // The scan runs on the main thread; it is a plain walk of the storage folders.
        collectFiles(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        if (files.isEmpty()) {
            noFiles.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        } else {
            noFiles.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            fileList.setLayoutManager(new LinearLayoutManager(this));
            fileList.setAdapter(new FileSelectionAdapter(this, files));
        }
    }

    /**
     * Adds the accepted files of folder and of all its sub-folders. Unreadable folders (listFiles
     * gives null) are skipped.
     */
    private void collectFiles(File folder, ArrayList<File> result) {
        if (folder == null) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, result);
            } else if (Constants.validateFile(child.getName())) {
                result.add(child);
            }
        }
    }

    public void returnResults(String path) {
        Intent intent = new Intent();
        intent.putExtra("SelectedPath", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
