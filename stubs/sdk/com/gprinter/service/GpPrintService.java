// Stand-in for the Gprinter SDK service of this name: only the members this app calls.
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;

import java.util.HashMap;
import java.util.Map;

/**
 * The printer service, bound by the app. There is no device: opening a Bluetooth port (type 4)
 * succeeds when the address is not empty, other port types fail. It keeps each printer id's
 * port and its open state, saves the settings of an opened port in PortParamDataBase, and
 * broadcasts every state change as "action.connect.status" with the int extras "connect.status"
 * (0 closed, 2 connecting, 5 connected to a valid printer) and "printer.id".
 */
public class GpPrintService extends Service {

	private static final String ACTION_CONNECT_STATUS = "action.connect.status";
	private static final String EXTRA_CONNECT_STATUS = "connect.status";
	private static final String EXTRA_PRINTER_ID = "printer.id";
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_VALID_PRINTER = 5;
	private static final int PORT_BLUETOOTH = 4;

	private final Map<Integer, PortParameters> ports = new HashMap<Integer, PortParameters>();

	private final GpService.Stub binder = new GpService.Stub() {

		@Override
		public int openPort(int printerId, int portType, String deviceName, int portNumber) {
			synchronized (ports) {
				PortParameters port = ports.get(printerId);
				if (port != null && port.getPortOpenState()) {
					return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
				}
				if (portType != PORT_BLUETOOTH) {
					return GpCom.ERROR_CODE.FAILED.ordinal();
				}
				if (deviceName == null || deviceName.length() == 0) {
					return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
				}
				port = new PortParameters();
				port.setPortType(portType);
				port.setBluetoothAddr(deviceName);
				port.setPortNumber(portNumber);
				sendStatus(printerId, STATE_CONNECTING);
				port.setPortOpenState(true);
				ports.put(printerId, port);
				new PortParamDataBase(GpPrintService.this).insertPortParam(printerId, port);
				sendStatus(printerId, STATE_VALID_PRINTER);
				return GpCom.ERROR_CODE.SUCCESS.ordinal();
			}
		}

		@Override
		public void closePort(int printerId) {
			synchronized (ports) {
				PortParameters port = ports.get(printerId);
				if (port != null && port.getPortOpenState()) {
					port.setPortOpenState(false);
					sendStatus(printerId, STATE_NONE);
				}
			}
		}
	};

	private void sendStatus(int printerId, int state) {
		Intent intent = new Intent(ACTION_CONNECT_STATUS);
		intent.putExtra(EXTRA_CONNECT_STATUS, state);
		intent.putExtra(EXTRA_PRINTER_ID, printerId);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
