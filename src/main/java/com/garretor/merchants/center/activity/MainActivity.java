/*
 * Main screen with three fragment pages in a ViewPager and a bottom bar of three tabs; tapping a
 * tab moves the pager to the matching page and marks only that tab as selected.
 */
package com.garretor.merchants.center.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.MainPagerAdapter;
import com.garretor.merchants.center.fragment.FirstPageFragment;
import com.garretor.merchants.center.fragment.SaoYiSaoFragment;
import com.garretor.merchants.center.fragment.SheQuFragment;

public class MainActivity extends BaseActivity {
    private ViewPager mViewPager;//页卡内容
    private LinearLayout tv_tab_menu0,tv_tab_menu1,tv_tab_menu2;
    private  MainPagerAdapter adapter;
    /**
     * Tabs are indexed like the pages added to the adapter, so tab i shows page i.
     */
    private  LinearLayout[] bottom_menu;
    @Override
    public void ininlayout() {
        mViewPager = findViewById(R.id.viewPager);
        tv_tab_menu0 = findViewById(R.id.tv_tab_menu0);
        tv_tab_menu1 = findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = findViewById(R.id.tv_tab_menu2);
        bottom_menu=new LinearLayout[3];
        bottom_menu[0]=tv_tab_menu0;
        bottom_menu[1]=tv_tab_menu1;
        bottom_menu[2]=tv_tab_menu2;
        adapter = new MainPagerAdapter(getFragmentManager());
        adapter.add(new FirstPageFragment());
        adapter.add(new SheQuFragment());
        adapter.add(new SaoYiSaoFragment());

        // The offscreen limit equals the page count, 3, so every fragment stays alive when
        // switching pages.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        //首页初始化显示
        bottom_menu[0].setSelected(true);
        mViewPager.setCurrentItem(0, true);

        tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
        tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
        tv_tab_menu2.setOnClickListener(new BottomOnclick(2));

    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_main;
    }

    /**
     * Remembers a fixed tab index, so each tab has its own listener instance.
     */
    class BottomOnclick implements View.OnClickListener{
        private int index;
        private BottomOnclick(int index) {
            this.index=index;}

        @Override
        public void onClick(View v) {
            onClickIndex(index);
        }
    }
    /**
     * Example: for index 1 the pager moves to page 1, tab 1 is selected and tabs 0 and 2 are
     * deselected.
     */
    private void onClickIndex(int index){
        mViewPager.setCurrentItem(index, true);
        for(int i=0;i<bottom_menu.length;i++){
            if(index==i){
                bottom_menu[i].setSelected(true);
            }else{
                bottom_menu[i].setSelected(false);
            }
        }
    }
}
