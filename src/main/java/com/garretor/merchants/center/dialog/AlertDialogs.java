package com.garretor.merchants.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;

/**
 * A confirmation: OK closes the dialog and calls positive(), Cancel closes it and calls
 * negative(). cancelable says whether the back key may also close it (then neither is called).
 */
public class AlertDialogs extends Dialog implements View.OnClickListener {
	private InterFaces.OnAlterListener alterListener;

	public AlertDialogs(Context context, String message, String title, int theme, boolean cancelable) {
		super(context, theme);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	public void setAlterListener(InterFaces.OnAlterListener listener) {
		this.alterListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (alterListener == null)
			return;
		if (v.getId() == R.id.dialog_ok) {
			alterListener.positive();
		} else {
			alterListener.negative();
		}
	}
}
