/*
 * Lets the user pick Bluetooth printers and open or close a print-service port for each picked
 * row. onCreate registers a receiver for "action.connect.status", binds GpPrintService, loads 20
 * saved port settings and builds the list. Picked devices come back through onActivityResult and
 * are appended to mList, so a row's index doubles as its port id. Row actions reach
 * connectOrDisConnectToDevice through mHandler, and the status broadcasts then update mPortParam
 * and redraw the list. mGpService stays null until the asynchronous bind completes, and port calls
 * are skipped until then.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.ListViewAdapter;
import com.garretor.merchants.center.model.ScanResultModel;

import java.util.ArrayList;
import java.util.List;

public class PrinterConnectActivity extends Activity {

	// Debugging
	private static final String DEBUG_TAG = "SamleApp";

	/**
	 * Extra key under which BluetoothDeviceList returns the chosen MAC, read back in
	 * onActivityResult.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Request code for the enable-Bluetooth prompt; it must differ from INTENT_PORT_SETTINGS (0)
	 * so onActivityResult can tell the two results apart.
	 */
	public static final int REQUEST_ENABLE_BT = 222;

	private GpService mGpService;

	private ListViewAdapter mListViewAdapter = null;
	private List<ScanResultModel> mList = new ArrayList<ScanResultModel>();

	/**
	 * One settings slot per port id 0 to 19; ids from status broadcasts and list rows index
	 * straight into it, so any id outside that range throws.
	 */
	private PortParameters[] mPortParam = new PortParameters[20];

	private int mPrinterId = 0;
	// The Intent to BluetoothDeviceList
	private static final int INTENT_PORT_SETTINGS = 0;
	public class PrinterSeial {
		static final int GPIRNTER001 = 0, GPIRNTER002 = 1, GPIRNTER003 = 2,GPIRNTER004 = 3;
	}


	/*************************************************************************************************************/
	private PrinterServiceConnection conn = null;
	// 连接状态广播
	private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Codes 2, 0 and 5 set the open flag of port id (2 also shows the spinner, 5 marks it
			// open), while 4 only shows a toast; any other code is ignored.
			if ("action.connect.status".equals(action)) {
				// 或得广播里面返回的是哪一个连接  端口
				int type = intent.getIntExtra("connect.status", 0);
				int id = intent.getIntExtra("printer.id", 0);
				Log.d(DEBUG_TAG, "connect status " + type);
				if (type == 2) {
					setProgressBarIndeterminateVisibility(true);
					mPortParam[id].setPortOpenState(false);
					mListViewAdapter.notifyDataSetChanged();
				} else if (type == 0) {
					setProgressBarIndeterminateVisibility(false);
					mPortParam[id].setPortOpenState(false);
					mListViewAdapter.notifyDataSetChanged();
				} else if (type == 5) {
					setProgressBarIndeterminateVisibility(false);
					mPortParam[id].setPortOpenState(true);
					mListViewAdapter.notifyDataSetChanged();
				} else if (type == 4) {
					setProgressBarIndeterminateVisibility(false);
					messageBox("Please use Gprinter!");
				}

			}
		}

	};
	/**
	 * The handler is passed to ListViewAdapter, so a row can post what == 1 with its row index in
	 * arg1; other messages are ignored.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// 链接或者断开 蓝牙
			if (msg.what == 1) {
				int id = msg.arg1;
				connectOrDisConnectToDevice(id);
			}
			return false;
		}

	});
	/*************************************************************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(DEBUG_TAG, "onResume");

	}

	/**
	 * Binding is asynchronous: mGpService is set only in onServiceConnected, so port calls made
	 * before then are no-ops.
	 */
	private void connection() {
		// 使用 aidl 进行 连接打印机
		conn = new PrinterServiceConnection();
		Log.i(DEBUG_TAG, "connection");
		bindService(new Intent(this, GpPrintService.class), conn,
				Context.BIND_AUTO_CREATE); // bindService
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_port);
		((TextView) findViewById(R.id.title)).setText("连接设备");
		findViewById(R.id.top_backs).setVisibility(View.VISIBLE);
		findViewById(R.id.top_backs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		Log.e(DEBUG_TAG, "onCreate ");
		// 注册 广播
		registerBroadcast();
		// 绑定打印服务
		connection();
		initPortParam();
		initView();
	}

	// 初始化 所有的 端口
	private void initPortParam() {

		// The launching Intent must carry a "connect.status" boolean array with at least 20
		// entries, one per port slot, or the loop fails.
		boolean[] state = this.getIntent().getBooleanArrayExtra(
				"connect.status");
		for (int i = 0; i < 20; i++) {
			PortParamDataBase database = new PortParamDataBase(this);
			mPortParam[i] = new PortParameters();

			mPortParam[i] = database.queryPortParamDataBase("" + i);

			mPortParam[i].setPortOpenState(state[i]);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(DEBUG_TAG, "onDestroy ");
		super.onDestroy();

		// Undoes the receiver registration and the service binding made in onCreate.
		unregisterReceiver(PrinterStatusBroadcastReceiver); // unregisterReceiver
		if (conn != null) {
			this.unbindService(conn); // unBindService
		}

	}

	private void initView() {
		ListView lvPortList = findViewById(R.id.lvOperateList);

		// 搜索蓝牙设备

		findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (mBluetoothAdapter == null) {
					messageBox("Bluetooth is not supported by the device");
					return;
				} else if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// After the user answers the prompt, onActivityResult opens the device list
					// only if Bluetooth was turned on.
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				} else {// 对设备选择连接
					Intent serverIntent = new Intent(PrinterConnectActivity.this,
							BluetoothDeviceList.class);
					startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
				}
			}
		});

		mList.clear();
		// The adapter shares mList, so rows appended in onActivityResult appear after
		// notifyDataSetChanged.
		mListViewAdapter = new ListViewAdapter(this, mList, mHandler);
		// 设置适配器
		lvPortList.setAdapter(mListViewAdapter);

	}

	// 注册广播
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		// 链接状态广播
		filter.addAction("action.connect.status");
		// 注册 广播
		registerReceiver(PrinterStatusBroadcastReceiver, filter); // registerReceiver;
	}

	// 直接通过 名称 搜索到的 名称 是保存在 listview 中的
	void connectOrDisConnectToDevice(int id) {

		// Closes the port before reopening it, so an already open port is reconnected with this
		// row's MAC. The id must be a valid index into mList. Nothing happens while the print
		// service is not bound.
		if (mGpService == null) {
			return;
		}
		// Remembers the last port touched; closePort below uses this value, which equals id at
		// this point.
		mPrinterId = id;
		// 对应端口先断开 重连
		ScanResultModel scanResultModel = mList.get(id);
		// 连接结果返回
		int result = 0;
		try {
			mGpService.closePort(mPrinterId);
			// 以蓝牙端口类型(4)打开
			result = mGpService.openPort(id,
					4,
					scanResultModel.getMac(), 0);
		} catch (RemoteException e) {
			// After a RemoteException, result keeps 0 and is read as ERROR_CODE ordinal 0.
			e.printStackTrace();
		}
		// 通过命令呀 指令解析链接的参数
		GpCom.ERROR_CODE errorCode = GpCom.ERROR_CODE.values()[result];
		// DEVICE_ALREADY_OPEN is not shown as an error: the row is marked open, as a status 5
		// broadcast would do. Every other failure code is shown as a toast.
		if (errorCode != GpCom.ERROR_CODE.SUCCESS) {
			// GP工具箱 错误处理
			if (errorCode == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
				mPortParam[id].setPortOpenState(true);
				mListViewAdapter.notifyDataSetChanged();
			} else {
				messageBox(GpCom.getErrorText(errorCode));
			}
		}

	}

	// 参数错误判断
	Boolean CheckPortParamters(PortParameters param) {
		// 根据 连接情况 判断参数是否正确
		// 三种类型
		int bluetooth = 4;
		// Ethernet needs both fields: for example, an IP address with port number 0 gives false.
		// An unknown port type also gives false.
		int ethernet_port = 3;
		int usb_port = 2;
		// 蓝牙的参数
		if (param.getPortType() == bluetooth) {
			// 蓝牙的 mac 地址
			return (!param.getBluetoothAddr().equals(""));
		} else if (param.getPortType() == ethernet_port) {
			// ip 地址 与 端口号
			return (!param.getIpAddr().equals(""))
					&& (param.getPortNumber() != 0);
		} else if (param.getPortType() == usb_port) {
			// usb 设备名称
			return !param.getUsbDeviceName().equals("");
		}

		return false;
	}

	// 页面点击后还要进行 搜索蓝牙设备
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(DEBUG_TAG, "requestCode" + requestCode + "\n" + "resultCode"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// enable the bluetooth
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
					startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
				} else {
					Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
				}

				break;
			// selected bluetooth device
			case INTENT_PORT_SETTINGS:
				if (resultCode == Activity.RESULT_OK) {
					// Each picked device is appended, so the first pick becomes row 0 and later
					// opens on port 0, the next row 1 on port 1, and so on; picking the same
					// device twice adds a second row.
					String address = data.getExtras().getString(EXTRA_DEVICE_ADDRESS);
					ScanResultModel scanResult = new ScanResultModel();
					scanResult.setName(data.getExtras().getString("name"));
					scanResult.setMac(address);
					mList.add(scanResult);
					mListViewAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
	private void messageBox(String info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A tap records the row as mPrinterId and opens the device list again; the result still
	 * appends a new row rather than replacing the tapped one.
	 */
	class TitelItemOnClickLisener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int id, long rowId) {
			/**
			 * 点击列表项后，选择蓝牙设备
			 */
			mPrinterId = id;
			Intent serverIntent = new Intent(PrinterConnectActivity.this,
					BluetoothDeviceList.class);
			startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
		}

	}

	class TitelItemOnLongClickLisener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			/**
			 * 长按后打印Test页
			 */
			Log.d(DEBUG_TAG, "TitelItemOnLongClickLisener " + position);
			// Broadcasts a test-print request carrying the row position as the printer id;
			// returning true consumes the long press so no click follows.
			Intent intent = new Intent("action.print.testpage");
			intent.putExtra("printer.id", position);
			PrinterConnectActivity.this.sendBroadcast(intent);
			return true;
		}

	}

	/**
	 * Keeps mGpService in step with the binding: set on connect, cleared on disconnect, so
	 * connectOrDisConnectToDevice returns early while the service is gone.
	 */
	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(DEBUG_TAG, "onServiceDisconnected() called");
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mGpService = GpService.Stub.asInterface(service);

		}
	}

}
