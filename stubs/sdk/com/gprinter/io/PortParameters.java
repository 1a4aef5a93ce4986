// Stand-in for the Gprinter SDK class of this name: only the members this app calls.
package com.gprinter.io;

/**
 * The settings of one printer port and whether it is open. Port types: 4 Bluetooth (address),
 * 3 Ethernet (IP address and port number), 2 USB (device name); 0 when none is set.
 */
public class PortParameters {

	private int portType;
	private String bluetoothAddr = "";
	private String ipAddr = "";
	private int portNumber;
	private String usbDeviceName = "";
	private boolean portOpenState;

	public int getPortType() {
		return portType;
	}

	public void setPortType(int portType) {
		this.portType = portType;
	}

	public String getBluetoothAddr() {
		return bluetoothAddr;
	}

	public void setBluetoothAddr(String bluetoothAddr) {
		this.bluetoothAddr = bluetoothAddr;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public String getUsbDeviceName() {
		return usbDeviceName;
	}

	public void setUsbDeviceName(String usbDeviceName) {
		this.usbDeviceName = usbDeviceName;
	}

	public boolean getPortOpenState() {
		return portOpenState;
	}

	public void setPortOpenState(boolean portOpenState) {
		this.portOpenState = portOpenState;
	}
}
