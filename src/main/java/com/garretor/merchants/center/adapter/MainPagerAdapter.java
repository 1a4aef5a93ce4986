/*
 * Shows each pager page as a fragment. The adds, attaches and detaches of one pager update are
 * collected in a single transaction, which finishUpdate commits and runs at once. A fragment that
 * was already added is reattached rather than added again, so it keeps its state while off screen.
 */
package com.garretor.merchants.center.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's pager: one page per fragment added, in order. MainActivity is a plain Activity,
 * so these are framework fragments kept by its FragmentManager; a page that leaves the pager is
 * detached, not destroyed.
 */
public class MainPagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * This is the open transaction of the current pager update; it is null between updates.
	 */
	private FragmentTransaction curTransaction;

	public MainPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void add(Fragment fragment) {
		fragments.add(fragment);
		// notifyDataSetChanged makes the pager read the new count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The transaction starts the first time instantiateItem or destroyItem runs in an update.
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = fragments.get(position);
		if (fragment.isAdded()) {
			curTransaction.attach(fragment);
		} else {
			// The tag is built from the container id and the position. For example, container 7
			// and position 2 give "main:7:2".
			curTransaction.add(container.getId(), fragment, "main:" + container.getId() + ":" + position);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		// Detaching removes the fragment's view but keeps the fragment in the manager, so a later
		// instantiateItem takes the attach branch.
		curTransaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			// The commit goes through even after the activity's state was saved. The field is then
			// cleared, so the next update opens a fresh transaction.
			curTransaction.commitAllowingStateLoss();
			curTransaction = null;
			// Running the pending work now gives each fragment its view before isViewFromObject
			// compares the views.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
