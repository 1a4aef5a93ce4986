/*
 * Builds a two-sided SlidingMenu over an activity: a left drawer with header counters, a logo and
 * an expandable menu list, and a right secondary menu. initSlidingMenu must run first, because
 * initView looks up every view inside the attached menus, and setList, initV, setImage and showSon
 * all use those views afterwards. The list data goes from setList into LeftAdapter, and the click
 * listeners read its groups and children back to choose where to navigate. Groups without children
 * open a screen directly, some after storing the group's alias_name in a static SJApp field.
 * Groups with children expand one at a time.
 */
package com.garretor.merchants.center.userdefineview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.activity.AppointManagerActivity;
import com.garretor.merchants.center.activity.CanYinManagerActivity;
import com.garretor.merchants.center.activity.DYJManagerActivity;
import com.garretor.merchants.center.activity.DianPuManagerActivity;
import com.garretor.merchants.center.activity.DianYuanManagerActivity;
import com.garretor.merchants.center.activity.BaseActivityForNoProgress;
import com.garretor.merchants.center.activity.KuaiDianManagerActivity;
import com.garretor.merchants.center.activity.LoginActivity;
import com.garretor.merchants.center.activity.TuanGouListActivity;
import com.garretor.merchants.center.activity.TuanGouOrderActivity;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.Lable_NameModel;
import com.garretor.merchants.center.model.LeftListModel;
import com.garretor.merchants.center.model.MainModel;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

public class DrawerView implements View.OnClickListener{

	private final Activity activity;
	private BaseActivityForNoProgress homeActivity;
	SlidingMenu localSlidingMenu;
	private RelativeLayout getout;
	private RelativeLayout setting_btn;
	private TextView night_mode_text;
	private ImageView img;
	private ImageLoader imageLoader;
	private ImageView topimg;
	private TextView fensicount2;
	private TextView qbdd;
	private TextView jrdd;
	private TextView bydd;
	private LeftAdapter adapter;
	private ExpandableListView listview;

	public DrawerView(Activity activity) {
		this.activity = activity;
		// The activity must be a HomeActivity or HomeActivity2, or this cast throws ClassCastException.
		homeActivity=(BaseActivityForNoProgress) activity;
		imageLoader=ImageLoader.getInstance();
	}

	/**
	 * The menu is attached to the activity and both menu layouts are inflated before initView
	 * runs. initView's findViewById calls search the menu's view tree, so they would find nothing
	 * before setMenu. The menu is returned and also kept in localSlidingMenu for later lookups.
	 */
	public SlidingMenu initSlidingMenu() {
		localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// 设置触摸屏幕的模式
		localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);

		localSlidingMenu.setShadowDrawable(R.drawable.shadow);

		// 设置滑动菜单视图的宽度
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		localSlidingMenu.setFadeDegree(0.35F);
		localSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment);
		localSlidingMenu.setSecondaryMenu(R.layout.right_view);
		localSlidingMenu.setSecondaryShadowDrawable(null);
		localSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				
			}
		});
		localSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
			}
		});
		initView();

		return localSlidingMenu;
	}

	private void initView() {
		getout= localSlidingMenu.findViewById(R.id.getout);
		img = localSlidingMenu.findViewById(R.id.img);
		topimg= localSlidingMenu.findViewById(R.id.topimg);
		qbdd= localSlidingMenu.findViewById(R.id.qbdd);
		jrdd= localSlidingMenu.findViewById(R.id.jrdd);
		bydd= localSlidingMenu.findViewById(R.id.bydd);
		fensicount2 = localSlidingMenu.findViewById(R.id.fensicount2);

		listview = localSlidingMenu.findViewById(R.id.listview);
		// The adapter starts with no list, so getGroupCount reports 0 until setList supplies data.
		adapter = new LeftAdapter(activity.getApplicationContext());
		listview.setAdapter( adapter);
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Leaf groups (null or empty sonList) are handled here. Returning true consumes
				// the click, so such a group never tries to expand. Returning false for groups
				// with children lets ExpandableListView expand them as usual. A leaf whose label
				// matches no branch still returns true and does nothing.
				LeftListModel listModel=(LeftListModel) adapter.getList().get(groupPosition);
				if(listModel.sonList ==null || listModel.sonList.size() == 0 ){
					if(listModel.label.equals("staff")){
						homeActivity.jumpToActivity(DianYuanManagerActivity.class);
					}else if(listModel.label.equals("hardware")){
						homeActivity.jumpToActivity(DYJManagerActivity.class);
					}else if(listModel.label.equals("merchant")){
						// The group's alias_name goes into a static SJApp field before the jump.
						// The staff and hardware branches store nothing.
						SJApp.SJName=listModel.alias_name;
						homeActivity.jumpToActivity(DianPuManagerActivity.class);
					}else if(listModel.label.equals("group")){
						SJApp.groupName=listModel.alias_name;
						homeActivity.jumpToActivity(TuanGouListActivity.class);
					}else if(listModel.label.equals("shop")){
						SJApp.shopName=listModel.alias_name;
						homeActivity.jumpToActivity(KuaiDianManagerActivity.class);
					}else if(listModel.label.equals("meal")){
						SJApp.mealpName=listModel.alias_name;
						homeActivity.jumpToActivity(CanYinManagerActivity.class);
					}else if(listModel.label.equals("appoint")){
						SJApp.AppiontName=listModel.alias_name;
						homeActivity.jumpToActivity(AppointManagerActivity.class);
					}
					return true;
				}
				return false;
			}
		});
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Routes on both the group label and the child label. Only group/order opens a
				// screen; the meal and appoint branches show a toast, and the merchant and
				// group/list cases do nothing. Returning false leaves the default child-click
				// handling in place.
				LeftListModel listModel=(LeftListModel) adapter.getList().get(groupPosition);
				Lable_NameModel ln= listModel.sonList.get(childPosition);
				
				if(listModel.label.equals("merchant")){
					if(ln.label.equals("list")){
						
					}else if(ln.label.equals("order")){
						
					}
				}else if(listModel.label.equals("group")){
					if(ln.label.equals("list")){
						
					}else if(ln.label.equals("order")){
						
						homeActivity.jumpToActivity(TuanGouOrderActivity.class);
					}
				}else if(listModel.label.equals("meal")){
					if(ln.label.equals("list")){
						Toast.makeText(activity, "跳转到餐饮列表", Toast.LENGTH_SHORT).show();
					}else if(ln.label.equals("order")){
						Toast.makeText(activity, "跳转到餐饮订单", Toast.LENGTH_SHORT).show();
					}
				}else if(listModel.label.equals("appoint")){
					if(ln.label.equals("list")){
						Toast.makeText(activity, "跳转到预约列表", Toast.LENGTH_SHORT).show();
					}else if(ln.label.equals("order")){
						Toast.makeText(activity, "跳转到预约订单", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		
		// A transparent selector hides the default pressed highlight on rows.
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		getout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sign-out waits for confirmation, and choosing the negative button changes
				// nothing.
				AlertDialogs dialogs=new AlertDialogs(activity, "确定安全退出吗？", "温馨提示", R.style.FullDialog,false); 
				dialogs.setAlterListener(new InterFaces.OnAlterListener() {
					
					@Override
					public void positive() {
						UserStore userStore=new UserStore(activity.getApplicationContext());
						// The stored "ticket" is blanked and committed before LoginActivity
						// starts. This activity is then finished, so Back does not return to it.
						userStore.putString("ticket", "");
						userStore.commit();
						Intent intent=new Intent(activity,LoginActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
					
					@Override
					public void negative() {
					}
				});
				dialogs.show();
			}
		});
	}

	
	/**
	 * Adapter for the drawer menu. Each LeftListModel is a group row with an icon and a name, and
	 * each Lable_NameModel in its sonList is a child row with text only. Group and child ids are
	 * just positions, which is why hasStableIds reports false.
	 */
	class LeftAdapter extends BaseExpandableListAdapter {
		/** The Context */
		private Context context;

		public void setList(List<LeftListModel> mlist) {
			this.mlist = mlist;
		}

		public List getList() {
			return mlist;
		}

		public LeftAdapter(Context context) {
			this.context = context;
			// This assigns the enclosing DrawerView's imageLoader field, again to the ImageLoader
			// singleton.
			imageLoader = ImageLoader.getInstance();
		}

		// 返回分组数量
		@Override
		public int getGroupCount() {
			// A null list counts as zero groups. getChildrenCount has no such guard and expects
			// every group's sonList to be non-null.
			return mlist == null ? 0 : mlist.size();
		}

		// 返回该分组下子项的数量
		@Override
		public int getChildrenCount(int groupPosition) {
			return mlist.get(groupPosition).sonList.size();
		}

		// 所需的 getGroup 方法
		@Override
		public Object getGroup(int groupPosition) {
			return mlist.get(groupPosition);
		}

		// 所需的 getChild 方法
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return (mlist.get(groupPosition).sonList.get(childPosition));
		}

		// 所需的getGroupId方法
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		};

		@SuppressWarnings("deprecation")
		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 定义ListItem显示的组件封装类
		class ListViewItem {
			/** This areas item name */
			public TextView name;
			/** This areas item icon */
			public ImageView imageView;
		}

		// 获取groupview
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ListViewItem listItem;
			// Holder pattern: a new row inflates leftitem and caches its views in the tag, and a
			// recycled row reuses them without another findViewById.
			if (convertView == null) {
				// 获取组件对象
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.leftitem, null);
				listItem = new ListViewItem();
				listItem.name = convertView.findViewById(R.id.name);
				listItem.imageView = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(listItem);
			} else {
				listItem = (ListViewItem) convertView.getTag();
			}

			LeftListModel listModel = mlist.get(groupPosition);
			// The icon is loaded by ImageLoader with SJApp.options into the row's ImageView, which
			// may be a recycled one.
			imageLoader.displayImage(listModel.img, listItem.imageView,SJApp.options);

			listItem.name.setText(listModel.name);
			return convertView;
		}
		
		@Override
		public void onGroupExpanded(int groupPosition) {
			// Makes the list an accordion, so after group groupPosition expands, every other group
			// is collapsed. With four groups, expanding group 2 collapses groups 0, 1 and 3.
			super.onGroupExpanded(groupPosition);
			for (int i = 0; i < getGroupCount(); i++) {
				if (groupPosition != i) {
					if (listview.isGroupExpanded(groupPosition)) {
						listview.collapseGroup(i);
					}
				}
			}
		}

		List<LeftListModel> mlist;

		// 获取 childview
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ListViewItem listItem;
			if (convertView == null) {
				// Child rows inflate the same leftitem layout but cache only the name view, so the
				// holder's imageView stays null and the icon is never set.
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.leftitem, null);
				listItem = new ListViewItem();
				listItem.name = convertView.findViewById(R.id.name);
				convertView.setTag(listItem);
			} else
				listItem = (ListViewItem) convertView.getTag();

			LeftListModel listModel = mlist.get(groupPosition);
			Lable_NameModel lnModel = listModel.sonList.get(childPosition);
			listItem.name.setText(lnModel.name);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		};

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

	}
	/**
	 * Replaces the adapter's list and redraws it. The adapter exists only after initSlidingMenu
	 * has run.
	 */
	public void setList(List<LeftListModel> list){
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	public void setImage(String image) {
		// When StringUtil.isEmpty reports the string empty, nothing loads and the current picture
		// stays.
		if(!StringUtil.isEmpty(image)){
			imageLoader.displayImage(image, img,SJApp.options);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	public void showSon(int position) {
		// Expanding here triggers onGroupExpanded, so every other group collapses.
		listview.expandGroup(position);
	}

	public void initV(MainModel model) {
		// Fills the header with the fan count and the all, today and month order counts, then
		// loads the logo into topimg.
		fensicount2.setText(model.fans_count);
		qbdd.setText(model.allordercount);
		jrdd.setText(model.todayordercount);
		bydd.setText(model.monthordercount);
		imageLoader.displayImage(model.logo, topimg,SJApp.options);
	}
}
