// Stand-in for the Gprinter SDK class of this name: only the members this app calls.
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

/**
 * Keeps each printer id's last port settings in SharedPreferences ("gprinter_port_params");
 * GpPrintService saves them when it opens a port. The open state is not kept.
 */
public class PortParamDataBase {

	private final SharedPreferences prefs;

	public PortParamDataBase(Context context) {
		prefs = context.getSharedPreferences("gprinter_port_params", Context.MODE_PRIVATE);
	}

	/**
	 * The saved settings of the printer id; a PortParameters with no type and empty fields when
	 * none are saved.
	 */
	public PortParameters queryPortParamDataBase(String printerId) {
		PortParameters param = new PortParameters();
		param.setPortType(prefs.getInt(printerId + ".type", 0));
		param.setBluetoothAddr(prefs.getString(printerId + ".bluetooth", ""));
		param.setIpAddr(prefs.getString(printerId + ".ip", ""));
		param.setPortNumber(prefs.getInt(printerId + ".port", 0));
		param.setUsbDeviceName(prefs.getString(printerId + ".usb", ""));
		return param;
	}

	public void insertPortParam(int printerId, PortParameters param) {
		prefs.edit()
				.putInt(printerId + ".type", param.getPortType())
				.putString(printerId + ".bluetooth", param.getBluetoothAddr())
				.putString(printerId + ".ip", param.getIpAddr())
				.putInt(printerId + ".port", param.getPortNumber())
				.putString(printerId + ".usb", param.getUsbDeviceName())
				.apply();
	}
}
