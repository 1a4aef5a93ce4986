package com.garretor.merchants.center.dialog;

/**
 * The two buttons of an InteractiveDialog.
 */
public interface OnDialogClickListener {
	void onOk();

	void onCancel();
}
