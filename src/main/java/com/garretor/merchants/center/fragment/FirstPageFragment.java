/*
 * A page fragment that only inflates its layout and keeps no state or listeners of its own.
 */
package com.garretor.merchants.center.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garretor.merchants.center.R;

/**
 * The "home" page of MainActivity's pager.
 */
public class FirstPageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_first_page, container, false);
	}
}
