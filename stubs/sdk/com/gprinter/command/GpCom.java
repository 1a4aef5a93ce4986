// Stand-in for the Gprinter SDK class of this name: only the members this app calls.
package com.gprinter.command;

/**
 * Result codes of the printer service; GpService.openPort returns their ordinals.
 */
public class GpCom {

	public enum ERROR_CODE {
		SUCCESS,
		FAILED,
		DEVICE_ALREADY_OPEN,
		INVALID_DEVICE_PARAMETERS
	}

	public static String getErrorText(ERROR_CODE code) {
		switch (code) {
		case SUCCESS:
			return "Success";
		case DEVICE_ALREADY_OPEN:
			return "Device already open";
		case INVALID_DEVICE_PARAMETERS:
			return "Invalid device parameters";
		default:
			return "Failed";
		}
	}
}
