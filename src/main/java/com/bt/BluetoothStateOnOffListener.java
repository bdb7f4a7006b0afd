/*
 * A broadcast receiver that, once registered for ACTION_STATE_CHANGED, passes the Bluetooth
 * adapter's new state as an int to the listener given at construction.
 */
package com.bt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the Bluetooth adapter's state changes (ACTION_STATE_CHANGED) to its listener.
 */
public class BluetoothStateOnOffListener extends BroadcastReceiver {
    private final BluetoothStateOnOffList listener;

    public interface BluetoothStateOnOffList {
        void onBluetoothStateOnOffListener(int isOn);
    }

    public BluetoothStateOnOffListener(BluetoothStateOnOffList listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check ignores any other broadcast the receiver gets, and a null listener
        // makes it do nothing.
        if (listener != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // The value is one of BluetoothAdapter's STATE_ constants, such as STATE_ON or
            // STATE_OFF. ERROR arrives when the extra is missing.
            listener.onBluetoothStateOnOffListener(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }
}
