/*
 * Lists stores in item_merchantslist rows, with each row's status label acting as an open or close
 * switch. For status 1 the label reads 关闭 and a tap calls clickItem.close(position, store_id). For
 * status 2 it reads 待审核 and does nothing. For any other status it reads 开启 and a tap calls
 * clickItem.open. Tapping the underlined phone number opens the dialer. Rows are recycled through
 * the ListViewItem holder in the view tag.
 */
package com.garretor.merchants.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.MerchantModel;

import java.util.List;

@SuppressLint("NewApi")
public class MerchantManagerAdapter extends BaseAdapter
{
	private Context mycontext;
	private List<MerchantModel> list ;
	/**
	 * Receives open and close requests; tapping a status does nothing while this is null.
	 */
	InterFaces.onClickItem clickItem;
	int blueColor;
	int whiteColor;

	/**
	 * The two colours are parsed once for use by every row.
	 */
	public MerchantManagerAdapter(Context context)
	{
		this.mycontext = context;
		blueColor =Color.parseColor("#0c84f0");
		whiteColor =Color.parseColor("#FFFFFF");
	}


    public List getList()
    {
        return list;
    }

    /**
     * Stores the reference without copying it or notifying the view. The elements must be
     * MerchantModel instances.
     */
    public void setList(List list)
    {
        this.list = list;
    }

    /**
     * Adds to the list from setList, so setList must have supplied a mutable list first. Null or
     * empty input is ignored.
     */
    public void setMoreList(List<MerchantModel> list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }
        for (MerchantModel model : list)
        {
            this.list.add(model);
        }
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
		// The model is kept final because the click handlers read its store_id and phone when
		// tapped.
		final MerchantModel model = list.get(position);
        ListViewItem item = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_merchantslist,parent, false);
            item = new ListViewItem();
			item.name = convertView.findViewById(R.id.name);
			item.status = convertView.findViewById(R.id.status);
			item.phone = convertView.findViewById(R.id.phone);


            convertView.setTag(item);
        }
        else
        {
            item = (ListViewItem) convertView.getTag();
        }

		item.name.setText(model.name);

		int	status  = model.status;

		// Attaching a listener also makes the label clickable again after a status-2 row has
		// disabled it.
		if(status==1)
		{
			item.status.setText("关闭");
			item.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder3));
			item.status.setTextColor(whiteColor);

			item.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickItem!=null)
					{
						clickItem.close(position,model.store_id);
					}
				}
			});

		}else if(status==2)
		{
			item.status.setText("待审核");
			item.status.setBackground(null);
			item.status.setTextColor(blueColor);
			// A recycled row must not keep the open or close handler of the store it showed.
			item.status.setOnClickListener(null);
			item.status.setClickable(false);
		}else
			{
				// This branch covers every status other than 1 and 2, such as 0.
				item.status.setTextColor(whiteColor);
				item.status.setText("开启");
				item.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder35));

				item.status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(clickItem!=null)
						{
							clickItem.open(position,model.store_id);
						}
					}
				});
		}
		// The number is wrapped in <u> tags and parsed as HTML so that it shows underlined.
		item.phone.setText(Html.fromHtml("<u>" +  model.phone + "</u>"));

		item.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +model.phone ));
				// NEW_TASK lets the activity start even when mycontext is not an Activity.
				dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mycontext.startActivity(dialIntent);
			}
		});

        return convertView;
    }

    class ListViewItem
    {
        public TextView name;
        public TextView status;
        public TextView phone;


    }

	/**
	 * The stored callback is read at tap time, so it can be set before or after binding.
	 */
	public void setClickItem(InterFaces.onClickItem clickItem) {
		this.clickItem = clickItem;
	}
}
