/*
 * A progress dialog built from the same layout and style as MainProgressDialog; its text line
 * starts hidden and appears once setMessage gets non-empty text.
 */
package com.garretor.merchants.center.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garretor.merchants.center.R;

/**
 * A spinner with a message. An empty message hides the text.
 */
public class CustomProgress extends Dialog {
	private TextView message;

	public CustomProgress(Context context) {
		super(context, R.style.FullDialog);
		setContentView(R.layout.progress_custom);
		message = findViewById(R.id.progress_message);
		// Hidden at first, so a dialog shown without setMessage shows only the spinner.
		message.setVisibility(View.GONE);
		// Touching outside does not close it, but the back key still can, since cancelable keeps
		// the Dialog default.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String msg) {
		message.setText(msg);
		message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}
}
