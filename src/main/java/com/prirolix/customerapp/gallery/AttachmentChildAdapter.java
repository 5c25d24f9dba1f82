/*
 * Binds the images of one gallery folder into grid cells and hands the tapped image's file path
 * back to AttachmentFolderViewActivity. A GalleryStructure whose name holds a file path is shown
 * as an image. One whose name is null or "foldername" is shown as a text heading with the folder
 * name. Cell height comes from the default display's width, which the constructor reads once and
 * the view holder uses when each cell is inflated.
 */
package com.prirolix.customerapp.gallery;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.prirolix.customerapp.R;

import java.io.File;
import java.util.ArrayList;

public class AttachmentChildAdapter extends RecyclerView.Adapter<AttachmentChildAdapter.viewholder> {
    Context context;
    ArrayList<GalleryStructure> imagelist;
    /**
     * Set in the constructor and read by viewholder, so the adapter must be built with a context
     * that provides the window service.
     */
    Display display = null;

    public AttachmentChildAdapter(Context context, ArrayList<GalleryStructure> imagelist) {
        this.context = context;
        this.imagelist = imagelist;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_attachment_child_list, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(final viewholder holder, final int position) {

        // Rows whose name is null or equals "foldername", ignoring case, are treated as headers;
        // any other name is taken as a file path.
        if (imagelist.get(position).getName() != null && !imagelist.get(position).getName().equalsIgnoreCase("foldername")) {
            File mFilePath = new File(imagelist.get(position).getName());
            // Glide is skipped for paths no longer present on disk, and a recycled cell is cleared.
            if (mFilePath.exists()) {
                Glide.with(context).load(mFilePath).transition(new DrawableTransitionOptions().crossFade()).into(holder.cameraImage);
            } else {
                Glide.with(context).clear(holder.cameraImage);
            }
            // Visibility is set on every bind because a recycled holder may come from the other
            // kind of row.
            holder.heading.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.cameraImage.setVisibility(View.VISIBLE);

            // The listener reads position when tapped and passes that row's path to returnResults,
            // which sets the activity result and finishes it. In any other context the tap does
            // nothing.
            holder.cameraImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof AttachmentFolderViewActivity) {
                        ((AttachmentFolderViewActivity) context).returnResults(imagelist.get(position).getName());
                    }
                }
            });

        } else {
            // A null folder name leaves whatever text the recycled heading already had.
            if (imagelist.get(position).getFoldername() != null) {
                holder.heading.setText(imagelist.get(position).getFoldername());
            }
            holder.heading.setVisibility(View.VISIBLE);
            holder.loading.setVisibility(View.GONE);
            holder.cameraImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return imagelist.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        ImageView cameraImage;
        TextView heading, loading;
        LinearLayout outerLayout;

        public viewholder(View itemView) {
            super(itemView);
            cameraImage = itemView.findViewById(R.id.cameraimg);
            heading = itemView.findViewById(R.id.textheading);
            loading = itemView.findViewById(R.id.loading);

            outerLayout = itemView.findViewById(R.id.outerLayout);
            ViewGroup.LayoutParams params = outerLayout.getLayoutParams();
            // The height is a third of the screen width, so a screen 1080 pixels wide gives
            // 360-pixel-tall cells. The layout params are changed in place before the view is
            // first laid out.
            params.height = display.getWidth() / 3;
        }
    }
}
