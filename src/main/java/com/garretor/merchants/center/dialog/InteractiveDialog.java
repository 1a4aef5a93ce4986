/*
 * Uses the same alert layout as the other dialogs. The caller sets the title, summary and button
 * texts before showing it, and both buttons go to one click handler, which tells them apart by id.
 */
package com.garretor.merchants.center.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garretor.merchants.center.R;

/**
 * A question with two buttons. Either button closes the dialog, then reports to the listener.
 */
public class InteractiveDialog extends android.app.Dialog implements View.OnClickListener {
	private TextView title;
	private TextView summary;
	private TextView ok;
	private TextView cancel;
	private OnDialogClickListener onDialogClickListener;

	public InteractiveDialog(Context context) {
		super(context, R.style.FullDialog);
		setContentView(R.layout.dialog_alert);
		title = findViewById(R.id.dialog_title);
		summary = findViewById(R.id.dialog_message);
		ok = findViewById(R.id.dialog_ok);
		cancel = findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// A touch outside does not close the dialog. Back still closes it, because cancelable
		// keeps its default, and then no listener method runs.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setSummary(String text) {
		summary.setText(text);
	}

	public void setOkName(String name) {
		ok.setText(name);
	}

	public void setCancelName(String name) {
		cancel.setText(name);
	}

	/**
	 * Centres the summary text.
	 */
	public void setGravity() {
		summary.setGravity(Gravity.CENTER);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.onDialogClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs; with no listener, a click only closes
		// it.
		dismiss();
		if (onDialogClickListener == null)
			return;
		if (v.getId() == R.id.dialog_ok) {
			onDialogClickListener.onOk();
		} else {
			onDialogClickListener.onCancel();
		}
	}
}
