package com.garretor.merchants.center.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garretor.merchants.center.R;

/**
 * The progress dialog of the fragment screens (BaseActivity3): a spinner with a message. An empty
 * message hides the text.
 */
public class MainProgressDialog extends Dialog {
	private TextView message;

	public MainProgressDialog(Context context) {
		super(context, R.style.FullDialog);
		setContentView(R.layout.progress_custom);
		message = findViewById(R.id.progress_message);
		message.setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String msg) {
		message.setText(msg);
		message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}
}
