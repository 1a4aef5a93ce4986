package com.garretor.merchants.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;

/**
 * Offers a new version. Confirm calls positive() and turns the dialog into the download progress
 * (fed by setProgressBar); Cancel calls negative() and closes it. The back key does not close it.
 */
public class UpDateDialog extends Dialog implements View.OnClickListener {
	private InterFaces.OnAlterListener alterListener;
	private TextView confirm;
	private LinearLayout progressPanel;
	private ProgressBar progressBar;
	private TextView progressText;

	public UpDateDialog(Context context, String desc, String note, String version, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_update);
		((TextView) findViewById(R.id.update_version)).setText(version);
		((TextView) findViewById(R.id.update_desc)).setText(desc);
		((TextView) findViewById(R.id.update_note)).setText(note);
		confirm = findViewById(R.id.update_confirm);
		confirm.setOnClickListener(this);
		findViewById(R.id.update_cancel).setOnClickListener(this);
		progressPanel = findViewById(R.id.update_progress_panel);
		progressBar = findViewById(R.id.update_progress);
		progressText = findViewById(R.id.update_progress_text);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setAlterListener(InterFaces.OnAlterListener listener) {
		this.alterListener = listener;
	}

	/**
	 * @param progress percent done, 0..100
	 * @param downloadKB kilobytes received so far
	 * @param totalKB size of the file in kilobytes
	 */
	public void setProgressBar(int progress, int downloadKB, int totalKB) {
		progressPanel.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
		progressText.setText(progress + "%  " + downloadKB + "KB/" + totalKB + "KB");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_confirm) {
			// The dialog stays open and shows the download from here on.
			confirm.setVisibility(View.GONE);
			findViewById(R.id.update_note).setVisibility(View.GONE);
			setProgressBar(0, 0, 0);
			if (alterListener != null)
				alterListener.positive();
		} else {
			dismiss();
			if (alterListener != null)
				alterListener.negative();
		}
	}
}
