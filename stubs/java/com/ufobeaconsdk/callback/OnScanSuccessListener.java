/*
 * Stand-in for the UFO beacon SDK, a device SDK that no registry serves: only the members the app
 * calls. It scans through Android's BluetoothLeScanner.
 */
package com.ufobeaconsdk.callback;

import com.ufobeaconsdk.main.UFODevice;

public interface OnScanSuccessListener {
    void onSuccess(UFODevice device);
}
