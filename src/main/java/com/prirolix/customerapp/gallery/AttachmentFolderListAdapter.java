/*
 * Shows one grid cell per image bucket, with the bucket's cover image and name, and opens a
 * bucket's image list when its name is tapped. buckets supplies the data and bucketKey fixes the
 * order: position n shows buckets.get(bucketKey.get(n)), so both must hold the same keys. Tapping
 * a name calls subItemList on the hosting AttachmentFolderViewActivity.
 */
package com.prirolix.customerapp.gallery;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirolix.customerapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentFolderListAdapter extends RecyclerView.Adapter<AttachmentFolderListAdapter.viewholder> {
    Context context;
    HashMap<String, BucketData> buckets;

    ArrayList<String> bucketKey;

    Display display = null;

    public AttachmentFolderListAdapter(Context context, HashMap<String, BucketData> buckets, ArrayList<String> bucketKey) {
        this.context = context;
        this.buckets = buckets;
        this.bucketKey = bucketKey;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         display = wm.getDefaultDisplay();
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_attachment_folder, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {

        // A key missing from the map yields null, and the cell is then left as the recycled holder
        // had it.
        final BucketData data = buckets.get(bucketKey.get(position));
        if(data!=null) {
            if (data.getBucketName() != null) {
                holder.folderName.setText(data.getBucketName());
            }

            // Clearing first keeps a recycled cell from showing the previous bucket's cover when
            // this bucket has no image path.
            Glide.with(context).clear(holder.imageView);
            if (data.getBucketImage()!=null) {
                // The cover is decoded as a bitmap, cropped to fill the cell and kept out of
                // Glide's memory cache.
                Glide.with(context)
                        .asBitmap()
                        .load(data.getBucketImage())
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(holder.imageView);
            }
            // Only the name text is clickable, not the image.
            holder.folderName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof AttachmentFolderViewActivity) {
                        ((AttachmentFolderViewActivity) context).subItemList(data.getBucketName());
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, so bucketKey needs at least as many entries, or reading a
        // position throws.
        return buckets.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        RelativeLayout outerLayout;
        ImageView imageView;
        TextView folderName;

        public viewholder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.overviewimage);
            folderName = itemView.findViewById(R.id.foldername);
            outerLayout = itemView.findViewById(R.id.outerLayout);
            ViewGroup.LayoutParams params = outerLayout.getLayoutParams();
            // The height is half the screen width, so 1080 pixels gives 540-pixel-tall cells.
            params.height = display.getWidth() / 2;
        }
    }
}
