/*
 * Turns a Button into a drop-down chooser. init styles the button from resources looked up by
 * name, shows the first entry, and builds a ListView of the entries inside an inflated layout. The
 * first click opens that layout in a PopupWindow below the button, and later clicks toggle it.
 * Choosing a row closes the popup, copies the entry into the button text and passes the row index
 * to the listener. setWidth and setHeight only store sizes for init and the first click to use.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class MyCombox extends Button implements View.OnClickListener {
	private PopupWindow popupWindow; // 对话框
	private ListView listView; // 下拉选项
	private View popupContent; // 对话框中的内容
	private ListViewItemClickListener itemClickListener;
	private ComboAdapter adapter;
	/**
	 * Stays WRAP_CONTENT until setWidth or setHeight is called; init and onClick read these
	 * values.
	 */
	private int comboWidth = ViewGroup.LayoutParams.WRAP_CONTENT; // MyCombox的默认宽度
	private int comboHeight = ViewGroup.LayoutParams.WRAP_CONTENT;  // MyCombox的默认高度

	public MyCombox(Context context) {
		super(context);
	}

	public MyCombox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCombox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param content 级联对话框显示内容
	 */
	public void init(Context context, final String[] content) {
		Resources res = context.getResources();
		String packgeName = context.getPackageName();
		// 设置按钮属性
		int bgId = res.getIdentifier("edit_text_bg", "xml", packgeName);
		setLayoutParams(new LinearLayout.LayoutParams(comboWidth, comboHeight));
		setTextColor(Color.BLACK);
		setBackgroundResource(bgId);
		setTextAlignment(TEXT_ALIGNMENT_CENTER);

		setOnClickListener(this);

		setData(content);
		// 初始化对话框
		adapter = new ComboAdapter(context, content);
		int layoutId = res.getIdentifier("combobox", "layout", packgeName);
		popupContent = LayoutInflater.from(context).inflate(layoutId, null);
		int viewId = res.getIdentifier("listview", "id", packgeName);
		listView = (ListView) popupContent.findViewById(viewId);
		// Requires the tag to hold an Integer row count before init, since it is cast and unboxed;
		// the count is capped at 5 visible rows.
		int data_length = (int) getTag();
		if (data_length > 5) {
			data_length = 5;
		}
		// 设置对话框listview属性
		listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, comboHeight * data_length + 10));  // 设置对话框宽度与MyCombox相同
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Uses the array given to init, so the row index maps straight to the text shown.
				setText(content[position]);
				if (itemClickListener != null)
					itemClickListener.onItemClick(position);
			}
		});

		// 设置按钮箭头图片
		int drawableId = res.getIdentifier("icon_dropdown", "drawable", packgeName);
		Drawable drawable = res.getDrawable(drawableId);
		// The arrow is sized from the stored sizes; a width of 300 and a height of 60 give a
		// 100x30 icon.
		drawable.setBounds(0, 0, comboWidth / 3, comboHeight / 2);
		setCompoundDrawables(null, null, drawable, null);
	}

	private void setData(String[] data) {
		// A null or empty array leaves the button text unchanged.
		if (data != null && data.length > 0) {
			setText(data[0]);
			// 单行显示
			setSingleLine();
		}
	}

	public void setListViewOnClickListener(ListViewItemClickListener listener) {
		itemClickListener = listener;
	}


	@Override
	public void setWidth(int width) {
		// Does not call the Button version; the value only takes effect through init and the popup
		// width.
		comboWidth = width;
	}

	@Override
	public void setHeight(int height) {
		comboHeight = height;
	}

	public interface ListViewItemClickListener {
		public void onItemClick(int position);
	}

	class ComboAdapter extends BaseAdapter {
		private String[] items;
		private Context context;

		public ComboAdapter(Context context, String[] content) {
			items = content;
			this.context = context;
		}

		@Override
		public int getCount() {
			if (items == null)
				return 0;
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			// No item object is returned; callers use the position against the array passed to
			// init.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textview;
			// Reuses recycled rows; new rows match the combo height and the button's text size in
			// pixels.
			if (convertView == null) {
				textview = new TextView(context);
				textview.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,comboHeight));
				textview.setGravity(Gravity.CENTER);
				textview.setTextColor(Color.BLACK);
				textview.setSingleLine();
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
			} else {
				textview = (TextView) convertView;
			}
			textview.setText(items[position]);
			return textview;
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is built lazily on the first click with the current comboWidth, so init must
		// have run first to supply popupContent.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupContent, comboWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(this,0,0);
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(this);
		}
	}
}
