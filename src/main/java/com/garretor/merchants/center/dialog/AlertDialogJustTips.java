package com.garretor.merchants.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garretor.merchants.center.R;

/**
 * Shows a message with a single OK button, which closes it. cancelable says whether the back key
 * may also close it.
 */
public class AlertDialogJustTips extends Dialog {

	public AlertDialogJustTips(Context context, String message, String title, int theme, boolean cancelable) {
		super(context, theme);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
		findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
