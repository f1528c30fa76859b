/*
 * Stand-in for FastBle's BleException: why a BLE step failed. BleManager hands it to the failure
 * callbacks; getDescription() gives the description.
 */
package com.clj.fastble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
