/*
 * Maps full Bluetooth UUID strings to readable names in a static HashMap filled once when the
 * class loads. It also exposes the measurement characteristic UUID and the descriptor UUID as
 * shared string constants.
 */
package app.bluetooth.util;

import java.util.HashMap;

public class BluetoothUuids {
	public static HashMap<String, String> names = new HashMap<String, String>();

	public static String measurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";

	public static String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

	static {
		names.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
		names.put("0000180a-0000-1000-8000-00805f9b34fb",
                "Device Information Service");
        // The key comes from the measurementUuid field, so the constant and its name entry cannot
        // drift apart.
        names.put(measurementUuid,
                "Heart Rate Measurement");
		names.put("00002a39-0000-1000-8000-00805f9b34fb",
				"Heart Rate Control Point");
		// This put reuses the earlier service key, so lookups of that UUID return "Heart Rate".
		names.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate");
		names.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
	}
}
