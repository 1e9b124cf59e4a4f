/*
 * Stand-in for the UFO beacon SDK, a device SDK that no registry serves: only the members the app
 * calls. It scans through Android's BluetoothLeScanner.
 */
package com.ufobeaconsdk.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.ufobeaconsdk.callback.OnFailureListener;
import com.ufobeaconsdk.callback.OnScanSuccessListener;
import com.ufobeaconsdk.callback.OnSuccessListener;

/**
 * Scans for nearby Bluetooth LE devices and reports each one it sees.
 */
public class UFOBeaconManager {

    public static final int ERROR_BLUETOOTH_UNAVAILABLE = 1;

    private ScanCallback callback;

    public UFOBeaconManager(Context context) {
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    public void isBluetoothEnabled(OnSuccessListener success, OnFailureListener failure) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            failure.onFailure(ERROR_BLUETOOTH_UNAVAILABLE, "Bluetooth is not supported");
        } else {
            success.onSuccess(adapter.isEnabled());
        }
    }

    public void startScan(final OnScanSuccessListener success, final OnFailureListener failure) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            failure.onFailure(ERROR_BLUETOOTH_UNAVAILABLE, "Bluetooth is off");
            return;
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                success.onSuccess(new UFODevice(result));
            }

            @Override
            public void onScanFailed(int errorCode) {
                failure.onFailure(errorCode, "Scan failed");
            }
        };
        scanner.startScan(callback);
    }

    public void stopScan(OnSuccessListener success, OnFailureListener failure) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || callback == null) {
            failure.onFailure(ERROR_BLUETOOTH_UNAVAILABLE, "No scan is running");
            return;
        }
        scanner.stopScan(callback);
        callback = null;
        success.onSuccess(true);
    }
}
