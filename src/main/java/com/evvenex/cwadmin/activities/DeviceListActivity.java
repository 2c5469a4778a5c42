package com.evvenex.cwadmin.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenex.cwadmin.R;

public class DeviceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
    }
}
