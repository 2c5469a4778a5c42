/*
 * Shows the bonded Bluetooth devices of the default adapter as a list and returns the one the user
 * taps to the activity that started it. onCreate fills the list adapter and mDeviceAddresses in
 * step. onItemClick uses the tapped position to look up the address, sends it under the
 * DeviceAddress extra with RESULT_OK, and closes.
 */
package com.evvenex.cwadmin.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenex.cwadmin.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Parallel to the adapter rows: entry i holds the address shown in row i, so the click
     * position indexes it directly.
     */
    private final List<String> mDeviceAddresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // list the paired devices of the default adapter
        ArrayAdapter<String> mPairedDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice mDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            mDeviceAddresses.add(mDevice.getAddress());
            // Only the address is sent back, so two devices with the same name still give
            // different results.
            mPairedDevicesArrayAdapter.add(mDevice.getName() + "\n" + mDevice.getAddress());
        }
        ListView mPairedListView = findViewById(R.id.paired_devices);
        mPairedListView.setAdapter(mPairedDevicesArrayAdapter);
        mPairedListView.setOnItemClickListener(this);
    }

    // hand the picked device's address back to Main
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mBackIntent = new Intent();
        mBackIntent.putExtra("DeviceAddress", mDeviceAddresses.get(position));
        setResult(Activity.RESULT_OK, mBackIntent);
        finish();
    }
}
