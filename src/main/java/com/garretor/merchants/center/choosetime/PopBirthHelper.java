package com.garretor.merchants.center.choosetime;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garretor.merchants.center.R;

import java.util.Locale;

/**
 * A date picker that rises from the bottom of the screen. OK hands the picked date to the
 * listener as yyyy-MM-dd and closes the popup; Cancel only closes it.
 */
public class PopBirthHelper implements View.OnClickListener {
	private PopupWindow popupWindow;
	private DatePicker datePicker;
	private OnClickOkListener onClickOkListener;

	public PopBirthHelper(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_birth, null);
		datePicker = view.findViewById(R.id.birth_date);
		view.findViewById(R.id.birth_ok).setOnClickListener(this);
		view.findViewById(R.id.birth_cancel).setOnClickListener(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.AnimBottom);
	}

	public interface OnClickOkListener {
		void onClickOk(String date);
	}

	public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
		this.onClickOkListener = onClickOkListener;
	}

	/**
	 * Shows the popup at the bottom of the window that holds the given view.
	 */
	public void show(View view) {
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.birth_ok) {
			datePicker.clearFocus();
			String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
					datePicker.getMonth() + 1, datePicker.getDayOfMonth());
			popupWindow.dismiss();
			if (onClickOkListener != null) {
				onClickOkListener.onClickOk(date);
			}
		} else {
			popupWindow.dismiss();
		}
	}
}
