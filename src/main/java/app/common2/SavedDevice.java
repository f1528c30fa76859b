package app.common2;

import java.io.Serializable;

/**
 * A heart-rate strap the user picked: its MAC address and name. Kept in SerializableStorage under
 * BluetoothHelper.primaryKey (last connected) and fallbackKey (favourite).
 */
public class SavedDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private String name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
