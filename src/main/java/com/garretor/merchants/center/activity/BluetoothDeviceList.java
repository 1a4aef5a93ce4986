package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.ScanAdapter;
import com.garretor.merchants.center.model.ScanResultModel;

/**
 * 选择蓝牙设备
 * Lists the paired Bluetooth devices. A tap returns RESULT_OK with the device's MAC under
 * EXTRA_DEVICE_ADDRESS and its name under "name". Callers open this screen only when the
 * adapter exists and is enabled.
 */
public class BluetoothDeviceList extends Activity {

	private ListView lv_paired_devices;
	private ScanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_device_list);
		((TextView) findViewById(R.id.title)).setText("选择蓝牙设备");
		findViewById(R.id.top_backs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No result is set, so the caller sees RESULT_CANCELED.
						finish();
					}
				});
		lv_paired_devices = findViewById(R.id.lv_paired_devices);
		adapter = new ScanAdapter(this);
		lv_paired_devices.setAdapter(adapter);
		// 已配对的设备
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
			ScanResultModel model = new ScanResultModel();
			model.setName(device.getName());
			model.setMac(device.getAddress());
			adapter.getList().add(model);
		}
		adapter.notifyDataSetChanged();
		lv_paired_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ScanResultModel model = (ScanResultModel) adapter.getList().get(position);
				Intent intent = new Intent();
				intent.putExtra(PrinterConnectActivity.EXTRA_DEVICE_ADDRESS, model.getMac());
				intent.putExtra("name", model.getName());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
