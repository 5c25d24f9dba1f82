package com.prirolix.customerapp.attachfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per file: its name and the name of its folder. A tap hands the absolute path to
 * FileSelectionActivity.
 */
public class FileSelectionAdapter extends RecyclerView.Adapter<FileSelectionAdapter.viewholder> {

    Context context = null;
    ArrayList<File> files = null;

    public FileSelectionAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_selection, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        final File file = files.get(position);
        holder.fileName.setText(file.getName());
        File parent = file.getParentFile();
        holder.folderName.setText(parent != null ? parent.getName() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileSelectionActivity) {
                    ((FileSelectionActivity) context).returnResults(file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {

        TextView fileName = null;
        TextView folderName = null;

        public viewholder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            folderName = itemView.findViewById(R.id.folder_name);
        }
    }
}
