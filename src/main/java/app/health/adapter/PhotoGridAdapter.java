/*
 * Feeds a grid of image names plus an add tile, capped at maxCount cells. getCount and getItem
 * treat positions below images.size() as images and the one extra position as the add tile.
 * getView loads either the image from a download URL or the add icon into a recycled ImageHolder.
 * setImages replaces the list reference and asks the grid to redraw.
 */
package app.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.ImageLoader;

import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    public LayoutInflater inflater; // 视图容器
    public List<String> images = new ArrayList<String>();
    public int maxCount = 6;
    public Context context;

    public PhotoGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // One extra cell is added until the list reaches maxCount. With 3 images the grid has 4
        // cells, and position 3 is the add tile. With 6 or more it has exactly images.size() cells
        // and no add tile.
        if (images.size() < maxCount) {
            count =  images.size() + 1;
        } else {
            count = images.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end of the list, which is the add tile, return null.
        Object ret = null; // 当前项Item
        if(position < images.size()) {
            ret = images.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            // 获得容器
            convertView = inflater.inflate(com.weldezo.anchor.R.layout.photo_grid_item, null);
            holder = new ImageHolder();
            // 获得控件
            holder.image = convertView.findViewById(com.weldezo.anchor.R.id.imageView);
            convertView.setTag(holder);// 给View添加一个格外的数据
        } else {
            holder = (ImageHolder)convertView.getTag(); // 把数据取出来
        }
        // Both branches set the background because a recycled view may come from the other kind of
        // cell.
        if(position < images.size()) {
            // The URL is the value of the anchor.baseUrl system property, or a built-in default
            // when it is unset, followed by common/download/ and the stored image name.
            String url = System.getProperty("anchor.baseUrl", "http://api.sample.example/") + "common/download/" + images.get(position);
            ImageLoader.getInstance().displayInContextWithOption(context, url, holder.image, com.weldezo.anchor.R.drawable.icon_loading_image, false);
            holder.image.setBackgroundResource(R.color.colorDarkTransparentGray);
        } else {
            holder.image.setBackgroundResource(R.color.transparent);
            ImageLoader.getInstance().displayInContext(context, "", holder.image, com.weldezo.anchor.R.drawable.viewimage_add);
        }

        return convertView;
    }

    // 自己建立的一个类，用来存放GridView Item中的view
    public class ImageHolder {
        public ImageView image;
    }

}
