/*
 * Builds and shows a popup panel for choosing the pen type, width and colour of signature boards,
 * and keeps the choices in the SharedPreferences file "pen_info". Layouts, ids, strings and
 * drawables are found by name at runtime through getIdentifier. createSettingView reads the stored
 * type, colour and size, then wires a seek bar, a colour grid and a pen-type grid that all update
 * the shared penType, penColor and penSize fields. The close button pushes those fields to the
 * boards and saves them under the "current" keys and under the chosen type's own keys. resources
 * and packageName are set inside createSettingView, so both adapters must be built after it has
 * begun.
 */
package com.almetix.signature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almetix.kinggridsign.AlmeTixView;

/**
 * 用于签名时对签名的粗细以及颜色进行设置
 *
 */
public class AlmetixSignConfig {

	private Context context;// 上下文
	private SharedPreferences.Editor editor;// Sharedpreferences
	private SharedPreferences prefs;
	private int penColor = 0;// 笔的颜色
	private float penSize;// 笔的粗细
	private int penType = 0;// 笔的类型
	private PopupWindow settingWindow;// 设置窗口
	private int minPenSize;// 笔的最小尺寸
	private AlmeTixView primaryGridView;// 主签名板
	private AlmeTixView secondaryGridView;// 副签名板

	/**
	 * Ten ARGB colours whose positions are the cells of the colour grid; the default Color.BLACK
	 * is not among them, so a colour that was never saved has no palette index.
	 */
	private static final int[] colorPalette = {
			Color.argb(255, 0x2c, 0x98, 0x8c), // #2c988c
			Color.argb(255, 0x30, 0x73, 0xaa), // #3073aa
			Color.argb(255, 0x8b, 0x1a, 0x63), // #8b1a63
			Color.argb(255, 0x70, 0x65, 0x59), // #706559
			Color.argb(255, 0x28, 0x24, 0x25), // #282425
			Color.argb(255, 0xe2, 0xe2, 0xe2), // #e2e2e2
			Color.argb(255, 0xdb, 0x58, 0x32), // #db5832
			Color.argb(255, 0x81, 0xb8, 0x45), // #81b845
			Color.argb(255, 255, 0, 0), Color.argb(255, 0, 255, 0) };
	
	private final int defaultPenSize = 10;
	/**
	 * Each type's width runs from its minimum up to minimum plus sizeRange, e.g. brush 70 to 80
	 * with the default range of 10.
	 */
	private final int brushMinSize = 70;// 毛笔的最小的粗细
	private final int ballMinSize = 2;// 圆珠笔的最小的粗细
	private final int pencilMinSize = 5;// 铅笔的最小的粗细
	private final int waterMinSize = 30;// 水笔的最小的粗细

	private String penMaxSizeKey = "penMaxSize";
	private String penColorKey = "penColor";
	private String penTypeKey = "penType";
	private String penLabel = "";// 笔的标签
	/**
	 * Used both as the seek bar's maximum and as the width of the allowed band above minPenSize.
	 */
	private int sizeRange = 10; // 默认的是10 但是假如设置值的话则要根据设置值设置
	/**
	 * The primary board receives penSize divided by this, e.g. a width of 12 with a scale of 2.0
	 * gives 6.0; the saved width is not divided.
	 */
	private float scale = 1.0f;
	
	//毛笔,圆珠笔,铅笔,水笔的size的key
	private String brushSizeKey = "brushPenSize";
	private String brushColorKey = "brushPenColor";
	private String ballSizeKey = "ballPenSize";
	private String ballColorKey = "ballPenColor";
	private String pencilSizeKey = "pencilPenSize";
	private String pencilColorKey = "pencilPenColor";
	private String waterSizeKey = "waterPenSize";
	private String waterColorKey = "waterPenColor";
	
	/**
	 * These values double as positions in the pen-type grid, which matches the icon order ball,
	 * brush, pencil, water in ImageAdapter.
	 */
	private final static int TYPE_BALL = 0;// 圆珠笔的设置
	private final static int TYPE_BRUSH = 1;// 毛笔
	private final static int TYPE_PENCIL = 2;// 铅笔
	private final static int TYPE_WATER = 3;// 水笔
	
	private Resources resources;
	private String packageName;
	
	/**
	 * Leaves primaryGridView null, so closing the setting window built from this instance only
	 * saves the settings and sets the pen on no board.
	 */
	public AlmetixSignConfig(Context mContext) {
		
		this.context = mContext;
		initPreferences();
	}

	/**
	 * 构造签名配置
	 * 
	 * @param mContext
	 *            上下文
	 * @param almeTixView
	 *            签名板
	 * @param penMaxSizeName
	 *            键的名称
	 * @param penColorName
	 *            颜色的名称
	 * @param penTypeName
	 *            笔的类型的名称
	 * @param width
	 *            签名板的宽
	 * @param height
	 *            签名板的高
	 * @param progress
	 *            笔的基础变化级别
	 * @param scale
	 *            笔的尺寸缩放级别
	 */
	public AlmetixSignConfig(Context mContext, AlmeTixView almeTixView,
			AlmeTixView almeTixView2, String penMaxSizeName,
			String penColorName, String penTypeName, int width, int height,
			int progress, float scale) {
		this.context = mContext;
		this.primaryGridView = almeTixView;
		this.secondaryGridView = almeTixView2;
		// TextUtils.isEmpty is true for null and for "", so either one keeps the default key name.
		if (!TextUtils.isEmpty(penMaxSizeName)) {
			penMaxSizeKey = penMaxSizeName;
		}
		if (!TextUtils.isEmpty(penColorName)) {

			penColorKey = penColorName;
		}
		if (!TextUtils.isEmpty(penTypeName)) {
			penTypeKey = penTypeName;
		}
		// Replaces the default range of 10; it becomes the seek bar maximum when the panel is
		// built.
		this.sizeRange = progress;
		this.scale = scale;

		initPreferences();

	}

	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @param almeTixView
	 *            签名板
	 * @param penMaxSizeName
	 *            键的名称
	 * @param penColorName
	 *            颜色的名称
	 * @param penTypeName
	 *            笔的类型的名称
	 * @param width
	 *            签名板的宽
	 * @param height
	 *            签名板的高
	 */
	public AlmetixSignConfig(Context mContext, AlmeTixView almeTixView,
			String penMaxSizeName, String penColorName, String penTypeName,
			int width, int height) {
		this.context = mContext;
		this.primaryGridView = almeTixView;

		if (!TextUtils.isEmpty(penMaxSizeName)) {
			penMaxSizeKey = penMaxSizeName;
		}
		if (!TextUtils.isEmpty(penColorName)) {

			penColorKey = penColorName;
		}
		if (!TextUtils.isEmpty(penTypeName)) {
			penTypeKey = penTypeName;
		}

		initPreferences();
	}

	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @param almeTixView
	 *            签名板
	 * @param penMaxSizeName
	 *            键的名称
	 * @param penColorName
	 *            颜色的名称
	 * @param penTypeName
	 *            笔的类型的名称
	 * @param width
	 *            签名板的宽
	 * @param height
	 *            签名板的高
	 * @param progress
	 *            笔的变化级别
	 */
	public AlmetixSignConfig(Context mContext, AlmeTixView almeTixView,
			String penMaxSizeName, String penColorName, String penTypeName,
			int width, int height, int progress) {
		this.context = mContext;
		this.primaryGridView = almeTixView;

		if (!TextUtils.isEmpty(penMaxSizeName)) {
			penMaxSizeKey = penMaxSizeName;
		}
		if (!TextUtils.isEmpty(penColorName)) {

			penColorKey = penColorName;
		}
		if (!TextUtils.isEmpty(penTypeName)) {
			penTypeKey = penTypeName;
		}
		this.sizeRange = progress;

		initPreferences();

	}

	// 展现最初的笔的粗细的设置窗口
	public void showSettingWindow(int mWidth, int mHeight) {
		// The panel is built before settingWindow is assigned, but the close listener only reads
		// settingWindow when it is clicked, and by then the field is set.
		View settingView = createSettingView(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置笔
		settingWindow = new PopupWindow(settingView, mWidth,mHeight);
		settingWindow.setFocusable(true);// 设置此参数获得焦点，
		settingWindow.setOutsideTouchable(false);// 设置对外点击不可操作
		settingWindow.showAtLocation(settingView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 新建Share参数
	 */
	private void initPreferences() {
		// Every instance opens the same "pen_info" file, and the one editor taken here is reused
		// for every write.
		prefs = context
				.getSharedPreferences("pen_info", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * 创建一个设置笔颜色尺寸样式的视图Panel
	 * 
	 * @param mWidth
	 *            宽度
	 * @param mHeight
	 *            高度
	 */
	@SuppressWarnings("deprecation")
	private View createSettingView(int mWidth, int mHeight) {
		
		// Kept in fields because the adapters and their getView calls look up resources through
		// them; getIdentifier returns 0 for a missing name, and inflating or reading 0 then fails.
		resources = context.getResources();
		packageName = context.getPackageName();
		int pensettingId = resources.getIdentifier("pensetting", "layout", packageName);
		int widthID=resources.getIdentifier("width", "id", packageName);
		int seeksetID=resources.getIdentifier("seekset", "id", packageName);
		int textshowID=resources.getIdentifier("textshow", "id", packageName);
		int btn_close_settingID=resources.getIdentifier("btn_close_setting", "id", packageName);
		
		View settingView = LayoutInflater.from(context).inflate(pensettingId, null);// 页面最外面的容器
		final TextView width_textView = (TextView) settingView.findViewById(widthID);// 打开的时候可以显示的笔的粗细
		final SeekBar seekBar = (SeekBar) settingView.findViewById(seeksetID);
		final TextView lineshow = (TextView) settingView.findViewById(textshowID);// 笔的线条粗细颜色的显示区域
		Button closeWindowButton = (Button) settingView.findViewById(btn_close_settingID);// 关闭设置窗口的按钮

		// Progress is an offset above minPenSize, so it runs from 0 to sizeRange.
		seekBar.setMax(sizeRange);// SeekBar的最大值 默认是10
		
		int penWidthId = resources.getIdentifier("penwidth", "string", packageName);
		int brushPenId = resources.getIdentifier("brushpen", "string", packageName);
		int ballPenId = resources.getIdentifier("ballpen", "string", packageName);
		int pencilId = resources.getIdentifier("pencil", "string", packageName);
		int waterPenId = resources.getIdentifier("waterpen", "string", packageName);
		
		final String penWidth = context.getString(penWidthId);
		final String brushPen = context.getString(brushPenId);
		final String ballPen = context.getString(ballPenId);
		final String pencil = context.getString(pencilId);
		final String waterPen = context.getString(waterPenId);
		
		
		// 页面的提示部分
		int color = getPenColorFromXML(penColorKey);
		// The stored float is truncated. The default 31.949999 becomes 31, which a ball pen (min
		// 2, range 10) then clamps down to 12.
		int penSize = (int) getPenMaxSizeFromXML(penMaxSizeKey);
		// Kept in the field because the close listener and savePenSettings both read it.
		penType = getPenTypeFromXML(penTypeKey);
		
		// An unknown stored type gets ball limits and label, but penType keeps the stored value,
		// so savePenSettings writes no per-type entry for it.
		switch (penType) {
		case TYPE_BALL:// 圆珠笔
			minPenSize = ballMinSize;
			penLabel = ballPen;
			break;
		case TYPE_BRUSH:// 毛笔的处理
			minPenSize = brushMinSize;
			penLabel = brushPen;
			break;
		case TYPE_PENCIL:// 铅笔的处理
			minPenSize = pencilMinSize;
			penLabel = pencil;
			break;
		case TYPE_WATER:// 水笔
			minPenSize = waterMinSize;
			penLabel = waterPen;
			break;
		default:
			minPenSize = ballMinSize;
			penLabel = ballPen;
			break;
		}
		//先做一次尺寸的限制的判断
		if(penSize<minPenSize){
			penSize = minPenSize ;
		}
		if(penSize>minPenSize+sizeRange){
			penSize = minPenSize+sizeRange ;
		}
		
		// 线条宽度显示的文本框信息内容
		width_textView.setText(penLabel + penWidth + penSize);
		// 设置seekBar
		seekBar.setProgress(penSize - minPenSize);
		
		lineshow.setBackgroundColor(color);// 线条宽度显示的线条的颜色
		closeWindowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The primary board gets colour, scaled width and type, and the secondary board
				// gets only type and colour. Current and per-type values are written only after
				// the boards are set.
				if (settingWindow != null) {
					// 设置签名板的文件
					if (primaryGridView != null) {
						primaryGridView.setPenColor(penColor);
						primaryGridView.setPenSize((AlmetixSignConfig.this.penSize) / scale);
						primaryGridView.setPenType(penType);
					}
					if (secondaryGridView != null) {
						secondaryGridView.setPenType(penType);
						secondaryGridView.setPenColor(penColor);
					}

					// Each write helper calls commit on its own, so every value is saved in a
					// separate synchronous commit.
					writeCurrentType(penType);
					writeCurrentColor(penColor);
					writeCurrentSize(AlmetixSignConfig.this.penSize);
					savePenSettings();// 记录设置
					settingWindow.dismiss();// 关闭窗口可以加一些必要的提示语

				}

			}
		});

		final RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lineshow.getLayoutParams();
		// The preview strip's height is width / 1.5 truncated, e.g. 12 gives 8 pixels.
		linearParams.height = (int) (penSize / 1.5);
		lineshow.setLayoutParams(linearParams);

		// These fields start with the clamped values, so the close button saves them even if the
		// user changes nothing.
		penColor = color;
		this.penSize = penSize;
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// SeekBar also calls this when setProgress changes the value in code, so switching
				// pen type updates the strip, label and penSize through here too.
				linearParams.height = (int) ((minPenSize + progress) / 1.5);
				lineshow.setLayoutParams(linearParams);
				AlmetixSignConfig.this.penSize = minPenSize + progress;
				width_textView.setText(penLabel + penWidth + (minPenSize + progress));
			}
		});
		
		// 设置选择笔的数量的获取和选择笔的颜色
		int pen_color_selectorID = resources.getIdentifier("pen_color_selector", "id", packageName);
		// Gives -1 when the stored colour is not in the palette, and then the adapter highlights
		// no cell.
		int selectId = indexOfColor(penColor);
		final GridView colorGridView = (GridView) settingView.findViewById(pen_color_selectorID);

		final ColorAdapter colorAdapter = new ColorAdapter(context, selectId);
		colorGridView.setAdapter(colorAdapter);// 设置适配器
		colorGridView.requestFocus();// 得到焦点
		
		colorGridView.setSelection(selectId);// 设置选中当前颜色
		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				colorAdapter.setColorId(position);
				colorAdapter.notifyDataSetChanged();
				// position always lies within the palette because ColorAdapter.getCount returns
				// colorPalette.length.
				penColor = colorPalette[position];
				lineshow.setBackgroundColor(penColor);

			}
		});
		// Selection changes, not only clicks, also replace penColor and recolour the preview.
		colorGridView.setOnItemSelectedListener(new GridView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						penColor = colorPalette[position];
						lineshow.setBackgroundColor(penColor);
					}

					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
		
		//设置笔的类型
		int pen_type_selectorID = resources.getIdentifier("pen_type_selector", "id", packageName);
		final GridView penGridView = (GridView) settingView.findViewById(pen_type_selectorID);
		final ImageAdapter imageAdapter = new ImageAdapter(context,penType);
		penGridView.setAdapter( imageAdapter);
		penGridView.requestFocus();
		
		penGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// The grid position is taken directly as the type code, which works because the
				// icon order matches the TYPE_ constants.
				penType = position;
				
				int color;
				int penSize;
				switch (position) {
				case TYPE_BALL:// 圆珠笔
					minPenSize = ballMinSize;
					penLabel = ballPen;
					// Switching type loads that type's own saved colour and width, not the shared
					// current keys.
					color = getPenColorFromXML(ballColorKey);
					penSize = (int) getPenMaxSizeFromXML(ballSizeKey);
					break;
				case TYPE_BRUSH:// 毛笔的处理
					minPenSize = brushMinSize;
					penLabel = brushPen;
					color = getPenColorFromXML(brushColorKey);
					penSize = (int) getPenMaxSizeFromXML(brushSizeKey);
					break;
				case TYPE_PENCIL:// 铅笔的处理
					minPenSize = pencilMinSize;
					penLabel = pencil;
					color = getPenColorFromXML(pencilColorKey);
					penSize = (int) getPenMaxSizeFromXML(pencilSizeKey);
					break;
				case TYPE_WATER:// 水笔
					minPenSize = waterMinSize;
					penLabel = waterPen;
					color = getPenColorFromXML(waterColorKey);
					penSize = (int) getPenMaxSizeFromXML(waterSizeKey);
					break;
				default:
					minPenSize = ballMinSize;
					penLabel = ballPen;
					color = getPenColorFromXML(ballColorKey);
					penSize = (int) getPenMaxSizeFromXML(ballSizeKey);
					break;
				}
				
				//设置笔的样式
				imageAdapter.setPenTypeImage(penType);
				// 设置输出的提示
				if(penSize < minPenSize){
					penSize = minPenSize ;
				}
				if(penSize > minPenSize+sizeRange){
					penSize = minPenSize+sizeRange ;
				}
				width_textView.setText(penLabel + penWidth + penSize);
				
				
				linearParams.height = (int) (penSize / 1.5);
				lineshow.setLayoutParams(linearParams);
				
				// onProgressChanged does not fire when the offset is unchanged, e.g. ball 12 to
				// pencil 15 (both offset 10), so penSize is also set directly below.
				seekBar.setProgress(penSize - minPenSize);
				// 调整的数据
				AlmetixSignConfig.this.penSize = penSize;
				AlmetixSignConfig.this.penColor = color;
				// A type whose colour was never saved reads Color.BLACK, which gives -1 here and
				// leaves no colour cell highlighted.
				int colorId = indexOfColor(penColor);
				// 设置颜色的指向的部分
				colorGridView.setSelection(colorId);
				colorAdapter.setColorId(colorId);
				
				lineshow.setBackgroundColor(penColor);
				
			}
		});
		
		return settingView;
	}

	/**
	 * 保存画笔设置
	 */
	private void savePenSettings() {

		// Saves under the per-type keys that the pen-type grid reads back; an unknown type writes
		// nothing.
		switch (penType) {
		case TYPE_BALL:// 圆珠笔
			writeColor(ballColorKey, penColor);
			writeSize(ballSizeKey, penSize);
			break;
		case TYPE_BRUSH:// 毛笔的处理
			writeColor(brushColorKey, penColor);
			writeSize(brushSizeKey, penSize);
			break;
		case TYPE_PENCIL:// 铅笔的处理
			writeColor(pencilColorKey, penColor);
			writeSize(pencilSizeKey, penSize);
			break;
		case TYPE_WATER:// 水笔
			writeColor(waterColorKey, penColor);
			writeSize(waterSizeKey, penSize);
			break;
		default:
			break;
		}

	}

	/**
	 *  按颜色记录
	 * @param name
	 * @param color
	 */
	private void writeColor(String name, int color) {
		// commit writes the change to storage synchronously before it returns.
		editor.putInt(name, color);
		editor.commit();
	}
	/**
	 * 记录当前的颜色到penColorKey
	 * 
	 * @param color
	 */
	private void writeCurrentColor(int color) {
		editor.putInt(penColorKey, color);
		editor.commit();
	}

	/**
	 * 按尺寸记录
	 * 
	 * @param name
	 * @param maxSize
	 */
	private void writeSize(String name, float maxSize) {
		editor.putFloat(name, maxSize);
		editor.commit();
	}

	/**
	 * 记录当前的尺寸到penMaxSizeKey
	 * 
	 * @param penMaxSize
	 */
	private void writeCurrentSize(float penMaxSize) {
		editor.putFloat(penMaxSizeKey, penMaxSize);
		editor.commit();
	}
	/**
	 * 记录当前的笔的类型到penTypeKey
	 * 
	 * @param penType
	 */
	private void writeCurrentType(int penType) {
		editor.putInt(penTypeKey, penType);
		editor.commit();
	}

	/**
	 * 获取笔的颜色
	 */
	public int getPenColorFromXML(String penColorName) {
		// Falls back to Color.BLACK when the key is absent.
		return prefs.getInt(penColorName, Color.BLACK);
	}

	/**
	 * 获取笔的大小
	 */
	public float getPenMaxSizeFromXML(String penMaxSizeName) {

		// Falls back to 31.949999 when no width was saved; callers truncate it to 31 and clamp it.
		return prefs.getFloat(penMaxSizeName, 31.949999F);
	}

	/**
	 * 获取笔的类型
	 */
	public int getPenTypeFromXML(String penTypeName) {
		// Falls back to the ball pen when no type was saved.
		return prefs.getInt(penTypeName, TYPE_BALL);
	}

	/**
	 * 设置进度范围
	 * 
	 * @param progress
	 *            进度
	 */
	public void setPenSettingProgress(int progress) {

		// The seek bar maximum reads this only when a panel is built, while the type-grid clamp
		// reads it each time a type is clicked.
		this.sizeRange = progress;
	}

	/**
	 * 获取颜色所在的数组中的序号
	 * 
	 * @param color
	 * @return 序号，找不到时为-1
	 */
	private int indexOfColor(int color) {

		if (colorPalette == null || colorPalette.length == 0)
			return -1;

		// Linear scan for an exact ARGB match that returns the first index found.
		for (int i = 0; i < colorPalette.length; i++) {
			if (color == colorPalette[i])
				return i;
		}
		return -1;
	}

	/**
	 * 颜色的adapter
	 * 
	 */
	public class ColorAdapter extends BaseAdapter {

		private Context context;
		/**
		 * -1 leaves no cell highlighted.
		 */
		private int selectedColorId;// 显示的时候选中的颜色id

		public ColorAdapter(Context context, int selectColorId) {
			this.context = context;
			this.selectedColorId = selectColorId;
		}

		public void setColorId(int id) {
			selectedColorId = id;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return colorPalette.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ColorViewHolder holder;
			// Recycles grid cells: a new cell is inflated only when none is offered, and its
			// ImageView is cached in the tag.
			if (convertView == null) {
				
				int pencolor_layout =resources.getIdentifier("pencolor", "layout", packageName);
				view = LayoutInflater.from(context).inflate(pencolor_layout,null);// 把pencolor这个布局文件转成view
				holder = new ColorViewHolder();
				int pencolorID=resources.getIdentifier("pen_color", "id", packageName);
				holder.colorView = (ImageView) view.findViewById(pencolorID); // 具体的色块
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ColorViewHolder) view.getTag();
			}
			holder.colorView.setImageDrawable(new ColorDrawable(colorPalette[position]));
			// A recycled cell may still carry the highlight, so every unselected cell has its
			// background cleared with 0.
			if (position == selectedColorId) {
				int backgroundColorId = resources.getIdentifier("my_background", "drawable", packageName);
				view.setBackgroundResource(backgroundColorId);
			} else {
				view.setBackgroundResource(0);
			}
			return view;
		}

	}

	/**
	 * Holds the colour swatch view so recycled cells skip findViewById.
	 */
	class ColorViewHolder {
		ImageView colorView;
	}

	public class ImageAdapter extends BaseAdapter {
		
		/**
		 * These initialisers read the outer resources and packageName when the adapter is
		 * constructed, so createSettingView must already have set them.
		 */
		private int brushPenIcon = resources.getIdentifier("brushpen", "drawable", packageName);
		private int ballPenIcon = resources.getIdentifier("ballpen", "drawable", packageName);
		private int pencilIcon = resources.getIdentifier("pencil", "drawable", packageName);
		private int waterPenIcon = resources.getIdentifier("waterpen", "drawable", packageName);
		
		/**
		 * This order fixes which grid position means which TYPE_ constant.
		 */
		private Integer[] penIcons = { ballPenIcon, brushPenIcon,pencilIcon, waterPenIcon };
		private Context context;
		private int selectedType ;

		public ImageAdapter(Context c,int selectedType) {
			context = c;
			this.selectedType = selectedType;
		}
		
		/**
		 * 设置笔的样式
		 * @param type
		 */
		public void setPenTypeImage(int type){
			selectedType = type;
			notifyDataSetChanged();
		};

		public int getCount() {
			return penIcons.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A new ImageView is created only when no recycled view is passed in.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(penIcons[position]);
			
			// The highlight is chosen per position and cleared otherwise, so recycled icons do not
			// keep an old highlight.
			if(position == selectedType){
				int backgroundColorId = resources.getIdentifier("my_background", "drawable", packageName);
				imageView.setBackgroundResource(backgroundColorId);;
			}else{
				imageView.setBackgroundResource(0);;
			}
			
			return imageView;
		}
	}
}
