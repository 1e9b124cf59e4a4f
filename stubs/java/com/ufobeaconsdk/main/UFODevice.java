/*
 * Stand-in for the UFO beacon SDK, a device SDK that no registry serves: only the members the app
 * calls. It scans through Android's BluetoothLeScanner.
 */
package com.ufobeaconsdk.main;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.Arrays;
import java.util.Locale;

/**
 * One device seen by a scan, with its distance estimated from the signal strength.
 */
public class UFODevice {

    /** Signal strength at one metre that the estimate assumes when the device does not send it. */
    private static final int DEFAULT_TX_POWER = -59;

    private final ScanResult result;

    UFODevice(ScanResult result) {
        this.result = result;
    }

    public BluetoothDevice getBtdevice() {
        return result.getDevice();
    }

    public String getDistanceInString() {
        int txPower = DEFAULT_TX_POWER;
        if (result.getScanRecord() != null && result.getScanRecord().getTxPowerLevel() != Integer.MIN_VALUE) {
            txPower = result.getScanRecord().getTxPowerLevel();
        }
        double metres = Math.pow(10, (txPower - result.getRssi()) / 20.0);
        return String.format(Locale.US, "%.2f m", metres);
    }

    public String getScanRecord() {
        return result.getScanRecord() == null ? "" : Arrays.toString(result.getScanRecord().getBytes());
    }
}
