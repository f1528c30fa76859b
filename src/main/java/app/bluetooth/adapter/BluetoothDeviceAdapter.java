/*
 * Shows Bluetooth devices in a RecyclerView, one row per device, with the device name or a fixed
 * fallback label. Devices enter through addDevice and leave through removeDevice or clear, and
 * each of these asks for a full redraw with notifyDataSetChanged. The one click listener given to
 * the constructor is attached to each row's container when the holder is created. Binding stores
 * the row's device as that container's tag, so the shared listener can tell which device was
 * tapped.
 */
package app.bluetooth.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common2.DebouncedClickListener;
import com.weldezo.anchor.R;

import java.util.ArrayList;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter {
    public DebouncedClickListener listener;
    public ArrayList<BluetoothDevice> devices;
    public Context context;
    public BluetoothDeviceAdapter(Context context, DebouncedClickListener listener) {
        this.listener = listener;
        this.devices = new ArrayList<>();
        this.context  = context;
    }

    /**
     * Duplicates are detected with contains, which relies on BluetoothDevice equality. A device
     * already in the list is ignored, and no redraw happens.
     */
    public void addDevice(BluetoothDevice device) {
        if (!devices.contains(device)) {
            devices.add(device);
            notifyDataSetChanged();
        }
    }

    public void removeDevice(BluetoothDevice device) {
        if (devices.contains(device)) {
            devices.remove(device);
        }
        // The redraw runs even when the device was not in the list.
        notifyDataSetChanged();
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            final BluetoothDevice device = devices.get(position);
            // A null entry returns early, so the recycled row keeps whatever it showed before.
            if (device == null) {
                return;
            }
            String name = device.getName();
            // A null or empty name falls back to the fixed label.
            if (name != null && name.length() > 0) {
                viewHolder.name.setText(name);
            } else {
                viewHolder.name.setText("未知设备");
            }
            // The tag is the only link from a click back to its device, because the listener is
            // shared by every row.
            viewHolder.container.setTag(devices.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ble_item_name);
            container = itemView.findViewById(R.id.device);
            // The listener is attached once per holder, not on each bind. Reused holders keep it.
            container.setOnClickListener(listener);
        }
    }
}
