/*
 * Builds two parallel lists from the bonded devices, display rows and addresses, filled at the
 * same positions, so the position of a tapped row picks its address for the result.
 */
package com.lanretro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices (name and address). A tap returns RESULT_OK with the
 * device's address in the extra "DeviceAddress"; back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends MasterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Set first, so leaving by back or any other way reports RESULT_CANCELED unless a row is
        // tapped.
        setResult(RESULT_CANCELED);
        final ArrayList<String> addresses = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // On a device with no Bluetooth adapter both lists stay empty, and the no-device text is
        // shown.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                rows.add(device.getName() + "\n" + device.getAddress());
            }
        }
        TextView txt_no_device = findViewById(R.id.txt_no_device);
        txt_no_device.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list_devices = findViewById(R.id.list_devices);
        list_devices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions line up because addresses and rows are filled in the same loop, in the
                // same order.
                intent.putExtra("DeviceAddress", addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
