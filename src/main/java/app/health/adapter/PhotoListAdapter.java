/*
 * Shows a grid of uploaded photo names as remote images, plus one trailing add tile while there
 * are fewer than maxCount photos. Each photo tile has a delete icon that opens a confirm dialog.
 * Confirming removes the name from imageUrls and rebinds every item. Taps on any tile, including
 * the add tile, go to the item click listener when one is set.
 */
package app.health.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.util.ImageLoader;

import app.common2.CustomDialog;
import com.weldezo.anchor.common.RoundRelativeLayout;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    public Context context;
    /**
     * Holds the list passed to setImageUrls by reference, so deletions here also change the
     * caller's list, and that list must support remove.
     */
    public List<String> imageUrls = new ArrayList<>();
    /**
     * Limits only the add tile; setImageUrls does not cut a longer list.
     */
    public int maxCount = 6;
    public OnItemClickListener itemClickListener;
    public final LayoutInflater inflater;

    public PhotoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.common2_imagepick_layout, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        if (position < imageUrls.size()) {
            // The image URL is the anchor.baseUrl system property, or a built-in default when it
            // is unset, followed by "common/download/" and the stored name. Load errors show
            // image_load_error.
            Glide.with(context).load(System.getProperty("anchor.baseUrl", "http://api.app-server.example/") + "common/download/" + imageUrls.get(position)).error(R.mipmap.image_load_error).into
                    (holder.roundLayout);
            holder.roundLayout.setBackgroundResource(R.color
                    .colorDarkTransparentGray);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener((v) -> {
                onDeleteClick(position, v);
            });
        } else {
            // Positions at or past the list size are the add tile: the photo_add image, a
            // transparent background and an invisible delete icon that still keeps its layout
            // space.
            ImageLoader.getInstance().displayInContext(context, "", holder.roundLayout, R.mipmap.photo_add);
            holder.roundLayout.setBackgroundResource(R.color.transparent);
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        // Click listeners are attached only during binding, so setOnItemClickListener must be
        // called before items bind. The position captured here is refreshed on every rebind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener((v) -> {
                onItemClick(position, v);
            });
        }

    }


    @Override
    public int getItemCount() {
        // For example, 3 photos give 4 items with the add tile last, while 6 or more give exactly
        // the photo count and no add tile.
        if (imageUrls.size() < maxCount) {
            return imageUrls.size() + 1;
        }
        return imageUrls.size();
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void showDeleteDialog(int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.common_dialog_title);
        builder.setMessage(R.string.common_delete_this_photo);
        builder.setPositiveButton(R.string.common_dialog_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                imageUrls.remove(position);
                // notifyDataSetChanged rebinds every tile, so the positions captured in the click
                // lambdas match the shortened list again.
                notifyDataSetChanged();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    private void onItemClick(int position, View v) {
        itemClickListener.onItemClick(v, position);
    }

    private void onDeleteClick(int position, View imageView) {
        showDeleteDialog(position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public RoundRelativeLayout roundLayout;
        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            roundLayout = itemView.findViewById(R.id.round_layout);
            imageView = itemView.findViewById(R.id.imageview_delete);
            roundLayout.setRadius(12.0F);
        }
    }

}
