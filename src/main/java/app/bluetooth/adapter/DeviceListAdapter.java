/*
 * Keeps a list of fastble BleDevice entries for a RecyclerView and reports row taps through
 * OnItemClickListener. addItem first drops any entry with the same key, so a device is listed
 * once, and removeUnavailable drops entries that BleManager does not report as connected. None of
 * the list-changing methods notify the RecyclerView, so callers must trigger a refresh after
 * changing items. The click handler is created at bind time and reads the listener field only when
 * tapped, so setListener may be called before or after binding.
 */
package app.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.weldezo.anchor.R;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter {
    public Context context;
    public OnItemClickListener listener;
    public ArrayList<BleDevice> items = new ArrayList<>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entry is appended at the end, so re-adding a known device moves it to the bottom of the
     * list.
     */
    public void addItem(BleDevice bleDevice) {
        removeExisting(bleDevice);
        items.add(bleDevice);

    }

    public void removeUnavailable() {
        for (int i = 0; i < items.size(); i++) {
            BleDevice bleDevice = items.get(i);
            if (!BleManager.getInstance().isConnected(bleDevice)) {
                items.remove(i);
                // Stepping back after a removal makes the next element, which shifted into slot i,
                // get checked. For example, with [A, B] and A removed at i=0, B moves to 0, and
                // i-- followed by i++ checks index 0 again.
                i--;
            }
        }
    }

    /**
     * Matches entries by getKey rather than by object identity. The argument must be non-null,
     * because its key is read on each pass.
     */
    public void removeExisting(BleDevice device) {
        for (int i = 0; i < items.size(); i++) {
            BleDevice bleDevice = items.get(i);
            if (device.getKey().equals(bleDevice.getKey())) {
                items.remove(i);
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            final BleDevice device = items.get(position);
            if (device == null) {
                return;
            }
            String name = device.getName();
            if (name != null && name.length() > 0) {
                viewHolder.name.setText(name);
            } else {
                viewHolder.name.setText("未知设备");
            }
            viewHolder.container.setTag(device);
            // A new handler is made on every bind and captures this position's device. A recycled
            // row therefore reports the device it currently shows.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps are ignored.
                    if (listener != null) {
                        listener.onItemClick(device);
                    }
                }
            });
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
        }
    }

    /**
     * Callback for row taps. It receives the BleDevice bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(BleDevice bleDevice);
    }
}
