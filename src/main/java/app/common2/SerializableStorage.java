package app.common2;

import java.io.Serializable;

/**
 * Key-value storage for flags and Serializable objects (the saved heart-rate device, the privacy
 * consent, the heart-rate toggle per user).
 */
public interface SerializableStorage {

    void putObject(String key, Serializable value);

    /**
     * The object last put under key, or null.
     */
    Object getObject(String key);

    void putBoolean(String key, boolean value);

    /**
     * False when nothing was put under key.
     */
    boolean getBoolean(String key);
}
