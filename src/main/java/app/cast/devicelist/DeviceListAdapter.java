/*
 * Backs the device RecyclerView with its own list of receivers and one selected device. Each row
 * shows the device name with a selected or not-selected icon at its end. Taps are routed through
 * view tags to an OnDeviceClickListener. selectDevice and setDevices change the rows, refresh the
 * whole list and report to an OnDataChangedListener whether the selection is present.
 */
package app.cast.devicelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.weldezo.anchor.R;
import com.tencent.liteav.demo.beauty.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Owned list the rows are drawn from; setDevices replaces its contents, and selectDevice may
     * append to it.
     */
    public final List<LelinkServiceInfo> devices;

    public OnDeviceClickListener clickCallback;
    public OnDataChangedListener dataListener;
    /**
     * Row highlighted with the selected icon; it can refer to a device no longer in devices, which
     * getSelectedInfo then reports as null.
     */
    public LelinkServiceInfo selectedInfo;

    public DeviceListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.devices = new ArrayList<>();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_device, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(DeviceViewHolder viewHolder, int position) {
        LelinkServiceInfo info = devices.get(position);
        if (info == null)
            return;
        String name = info.getName();
        viewHolder.nameView.setText(name);
        viewHolder.nameView.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.nameView.setTag(R.id.device_index, position);
        viewHolder.nameView.setTag(R.id.device, info);
        viewHolder.nameView.setOnClickListener(clickListener);
        // With no selection every row gets the not-selected icon. Otherwise a row is highlighted
        // if its non-empty uid equals the selection's uid, or if both name and IP match; for
        // example, a row whose uid differs from the selection's but has the same name and IP still
        // shows as selected.
        if (selectedInfo == null) {
            Drawable d = ResourceUtils.getResources().getDrawable(R.drawable.icon_not_selected);
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
            // intrinsic width and height.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            viewHolder.nameView.setCompoundDrawables(null, null, d, null);
            return;
        }
        Drawable d;
        if (!TextUtils.isEmpty(info.getUid()) && TextUtils.equals(info.getUid(), selectedInfo.getUid()) ||
                TextUtils.equals(selectedInfo.getName(), info.getName()) && TextUtils.equals(selectedInfo.getIp(), info.getIp())) {
            d = ResourceUtils.getResources().getDrawable(R.drawable.icon_selected);
        } else {
            d = ResourceUtils.getResources().getDrawable(R.drawable.icon_not_selected);
        }
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        viewHolder.nameView.setCompoundDrawables(null, null, d, null);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position and device stored as view tags in onBindViewHolder; the click is
            // dropped when no callback is set.
            int index = (int) v.getTag(R.id.device_index);
            LelinkServiceInfo info = (LelinkServiceInfo) v.getTag(R.id.device);
            if (clickCallback != null)
                clickCallback.onDeviceClick(index, info);
        }
    };

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.clickCallback = listener;
    }

    public void setDataListener(OnDataChangedListener listener) {
        this.dataListener = listener;
    }

    public void selectDevice(LelinkServiceInfo info) {
        this.selectedInfo = info;
        // The device is appended when the list does not already contain it (by equals), so a
        // selection restored before discovery still shows as a row.
        if (!devices.contains(info))
            devices.add(info);
        notifyDataSetChanged();
        dataListener.onDataChanged(true);
    }

    public LelinkServiceInfo getSelectedInfo() {
        // Returns the selection only while it is still in the list, so a device dropped by a later
        // setDevices yields null.
        return devices.contains(selectedInfo) ?
                selectedInfo : null;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public void setDevices(List<LelinkServiceInfo> infos) {
        boolean selected = false;
        // A null list leaves the rows unchanged and reports false. Otherwise the rows are
        // replaced, and the listener is told whether the current selection is still among them.
        if (infos != null) {
            devices.clear();
            devices.addAll(infos);
            notifyDataSetChanged();
            selected = devices.contains(selectedInfo);
        }
        dataListener.onDataChanged(selected);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    public interface OnDeviceClickListener {

        void onDeviceClick(int index, LelinkServiceInfo info);
    }

    public interface OnDataChangedListener {

        void onDataChanged(boolean selected);
    }
}
