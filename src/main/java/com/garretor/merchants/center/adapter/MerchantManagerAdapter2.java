/*
 * Shows stores read-only in item_merchantslist3 rows, giving each row its name, a status word and
 * a phone number. Status 1 shows 正常 in #ffc52e, and any other status shows 禁用 in #524c4b. Tapping
 * the underlined phone opens the dialer with that number. The list is set by setList or extended
 * by setMoreList, and rows are recycled through the ListViewItem holder kept in each view's tag.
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
import com.garretor.merchants.center.model.MerchantModel;

import java.util.List;

@SuppressLint("NewApi")
public class MerchantManagerAdapter2 extends BaseAdapter
{
	private Context mycontext;
	private List<MerchantModel> list ;
    int zhengcheng;
	int huise;

	/**
	 * Both status colours are parsed once here rather than on every bind.
	 */
	public MerchantManagerAdapter2(Context context)
	{
		this.mycontext = context;
		zhengcheng =Color.parseColor("#ffc52e");
		huise =Color.parseColor("#524c4b");
	}


    public List getList()
    {
        return list;
    }

    /**
     * Keeps the caller's reference without copying it or calling notifyDataSetChanged.
     */
    public void setList(List list)
    {
        this.list = list;
    }

    /**
     * Appends to the list from setList, skipping null or empty input, and does not refresh the
     * view.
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
        // Reports zero rows until a list is set.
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
		// The model is final because the phone click handler reads model.phone when tapped.
		final MerchantModel model = list.get(position);
        ListViewItem item = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_merchantslist3,parent, false);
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

		// Both branches set the text and colour, so a recycled row never keeps the previous
		// store's status styling.
		if(model.status==1)
		{
			item.status.setText("正常");
			item.status.setTextColor(zhengcheng);
		}else
			{
				item.status.setTextColor(huise);
				item.status.setText("禁用");
		}
		item.phone.setText(Html.fromHtml("<u>" +  model.phone + "</u>"));

		item.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialer opens with the number filled in, and NEW_TASK allows the start from a
				// non-Activity context.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +model.phone ));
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

}
