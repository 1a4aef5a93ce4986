/*
 * Shows a set of images followed by one trailing add-image cell. addModel puts a new image first
 * and removeItem drops one, and both refresh the view. getView loads a cell with a remote URL
 * through the shared ImageLoader and decodes a cell with only a local path from the file. Empty
 * entries and the trailing cell show the addimg drawable with the delete icon hidden. Tapping a
 * delete icon passes the cell's position to the interDeleteItem callback.
 */
package com.garretor.merchants.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.model.MyImgModel;
import com.garretor.merchants.center.util.StringUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyImgAdapter extends BaseAdapter
{
	Context mycontext;
	/**
	 * Starts as an empty list so that getCount and addModel work before setList is called.
	 */
	private List list = new ArrayList();
	ImageLoader imageLoader;
	/**
	 * imgModel and bitmap are shared fields that getView overwrites on every bind, so they hold
	 * only the most recently bound cell's values.
	 */
	MyImgModel imgModel;
	Bitmap bitmap;
	interDeleteItem deleteItem;

	public MyImgAdapter(Context mycontext)
	{
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}


	public List<MyImgModel> getList()
	{
		return list;
	}

	public void setList(List list)
	{
		this.list = list;
	}

	public void addModel(MyImgModel model)
	{
		// Inserting at index 0 puts the newest image first and keeps the add cell last.
		list.add(0,model);
		notifyDataSetChanged();
	}

	public void removeItem(int position)
	{
		// Later items shift down one place. The refresh rebinds the cells, so each delete handler
		// captures its new position.
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// one extra cell for the "add image" placeholder
		return list != null ? list.size() + 1 : 1;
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
		ListViewItem item = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_img, parent, false);
			item = new ListViewItem();
			item.img = convertView.findViewById(R.id.img);
			item.delete = convertView.findViewById(R.id.delete);

			convertView.setTag(item);
		} else
		{
			item = (ListViewItem) convertView.getTag();
		}
		// Every call binds the cell, whatever its position and whether its view is recycled.
		{
			if (list != null && list.size() != 0)
			{
				// Position equal to list.size() is the add cell. For example, with 3 images the
				// count is 4: positions 0 to 2 show images and position 3 shows addimg.
				if (position != list.size())
				{
					imgModel = (MyImgModel) list.get(position);
					// A remote imgurl takes precedence, so the local loacteImgUrl is read only
					// when imgurl is empty.
					if (!StringUtil.isEmpty(imgModel.imgurl))
					{
						imageLoader.displayImage(imgModel.imgurl, item.img, SJApp.options);
						item.delete.setVisibility(View.VISIBLE);
						item.delete.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (deleteItem != null)
								{
									deleteItem.delete(position);
								}
							}
						});
					} else if (!StringUtil.isEmpty(imgModel.loacteImgUrl))
					{
						// The file is decoded again each time the cell is bound; the bitmap is not
						// cached.
						bitmap = getBitmap(imgModel.loacteImgUrl);
						if (bitmap != null)
						{
							item.img.setBackground(null);
							item.img.setImageBitmap(bitmap);
						}
						item.delete.setVisibility(View.VISIBLE);
						item.delete.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (deleteItem != null)
								{
									deleteItem.delete(position);
								}
							}
						});
					} else
					{
						item.img.setImageBitmap(null);
						item.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
						item.delete.setVisibility(View.GONE);
					}
				} else
				{
					item.img.setImageBitmap(null);
					item.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
					item.delete.setVisibility(View.GONE);
				}
			} else
			{
				item.img.setImageBitmap(null);
				item.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
				item.delete.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


	/**
	 * Returns null when the file is missing or its contents are not a decodable image. The stream
	 * is closed in finally on both paths.
	 */
	private Bitmap getBitmap(String imgPath)
	{
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(imgPath);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}


	/**
	 * Implemented by the caller to react to a delete tap with the tapped cell's position.
	 */
	public interface interDeleteItem
	{
		void delete(int position);
	}

	class ListViewItem
	{
		public ImageView img;
		public ImageView delete;//删除图片


	}

	/**
	 * The callback is read at tap time, so it can be set after the cells are bound.
	 */
	public void setDeleteItem(interDeleteItem deleteItem)
	{
		this.deleteItem = deleteItem;
	}
}
