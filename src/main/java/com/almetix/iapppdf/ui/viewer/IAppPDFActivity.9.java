package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.HorizontalScrollViewAdapter;
import com.almetix.iapppdf.ui.viewer.views.LocateSignatureView;
import com.almetix.iapppdf.ui.viewer.views.MyHorizontalScrollView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.signature.commen.FileUtils;
import java.io.File;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {

	protected String keySN;

	public static int offset = 0;

	public static float actWidth = 0.0F;

	public static float imagezoom = 0.0F;

	public static int progressBarStatus = 0;

	public int insertPageNo;

	public String savePath;

	private String cachedPath;

	public OnLocateSignatureListener onLacateSignatureListener;//定位盖章接口


	//自定义标记用的变量
	private LocateSignatureView locateSignatureView;
	private RectF locateRect;
	private ViewGroup overlayContainer;
	private PopupMenu popupMenu;
	private ImageView editIcon;
	private Context context;
	public OnLocalSignatureListener onLocalSignatureListener;//任意位置盖章接口

	public float screenWidth;//屏幕宽度，用于计算缩略图数量

	private LinearLayout thumnailContainer;//缩略图容器
	public MyHorizontalScrollView thumnailView;//缩略图横向滑动显示
	private HorizontalScrollViewAdapter thumbnailAdapter;
	public SparseArray<ByteBufferBitmap> thumnails;//缩略图bmp列表
	private int firstThumnailIndex;//缩略图列表的第一个位置，用于滑动切换时刷新数据
	private int currentAnnotIndex;//缩略图列表的最后一个位置，用于滑动切换时刷新数据


	public boolean isLocked = false;

	public static int delVertorFlag = 0;

	public static int insertVertorFlag = 0;

	public static String userName = "admin";

	public PDFEditManager pdfEditManager;

	ActivityHandler helper = new ActivityHandler(this);

	private void showAnnotationMenu(View rely_view, final RectF area_rectF, final int mode) {
		// Only one annotation menu is kept open at a time.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}

		popupMenu = new PopupMenu(this, rely_view);
		popupMenu.getMenuInflater().inflate(getResId("annotation_option", "menu"), popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == getResId("action_ok", "id")) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
					}

					//提交前重新获取当前页面信息
					loadCurrentPageInfo();
					// The insert point is taken 4 view pixels above and left of the box corner
					// before conversion to page coordinates.
					float[] insertXY = getInsertXY(area_rectF.left - 4, area_rectF.top - 4, true, 0);
					//【重要】计算图片真实宽度和高度
					float scale = actWidth / view.getWidth();
					float area_rect_width = area_rectF.width() * scale;
					float area_rect_height = area_rectF.height() * scale;

					String path = FileUtils.getPdfWriteImagePath();
					// The image is saved from the drawing cache, so the cache must stay enabled
					// until saveImage returns.
					editIcon.setDrawingCacheEnabled(true);
					Bitmap bitmap = editIcon.getDrawingCache();
					if (bitmap != null) {
						boolean save_flag = FileUtils.saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, null);
						editIcon.setDrawingCacheEnabled(false);

						if (save_flag) {
							if (mode == 0) {
								//插入印章
								pdfEditManager.insertImageByPos(path, insertPageNo, insertXY[0], insertXY[1],
										area_rect_width / imagezoom, area_rect_height / imagezoom, userName, keySN);

								if (onLacateSignatureListener != null) {
									onLacateSignatureListener.onLocateSingatureFinish(true);
								}
							} else {
								//交由回调处理盖章结果
								onLocalSignatureListener.onLocalSingatureFinish(path, area_rect_width, area_rect_height, insertXY[0], insertXY[1], insertPageNo);
							}
						}
					} else {
						if (onLacateSignatureListener != null) {
							onLacateSignatureListener.onLocateSingatureFinish(false);
						}
					}
				} else {
					if (item.getItemId() == getResId("action_del", "id")) {
						if (onLacateSignatureListener != null) {
							onLacateSignatureListener.onLocateSingatureFinish(false);
						}
					}
				}

				// Every menu choice ends the locate session: the box is cleared and both overlays
				// are removed, whatever item was picked.
				locateRect = null;
				overlayContainer.removeView(locateSignatureView);
				overlayContainer.removeView(editIcon);
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * 删除矢量数据线程方法
	 */
	public class ClearVectorThread implements Runnable {
		private float top, bottom, left, right;

		public ClearVectorThread(float erase_top, float erase_bottom, float erase_left, float erase_right) {
			this.top = erase_top;
			this.bottom = erase_bottom;
			this.left = erase_left;
			this.right = erase_right;
		}

		@Override
		public void run() {
			// Holds this runnable's own lock for the whole pass, so a second run of the same
			// instance waits.
			synchronized (this) {
				//1、检索击到的矢量
				long[] currAnnotations = getAnnotHandleListByRect(top, bottom, left, right);
				Log.d("Alex", "del_list currAnnotation : ");
				int count = 0;
				if (handWriteView != null) {
					handWriteView.lockView();
				}

				// Handles of -1 are skipped. Only annotations whose author equals userName are
				// updated or deleted; others are left as they are.
				for (int i = 0; i < currAnnotations.length; i++) {
					if (currAnnotations[i] != -1) {
						// Set as soon as any real handle is hit. The handler resets it to 0 on
						// 2001 or 2004.
						delVertorFlag = 1;
						String authorName = pdfEditManager.getAnnotAuthor(currAnnotations[i]);
						if (authorName.equals(userName)) {
							//获取交叉矢量信息
							String vector_data = pdfEditManager.getAnnotVerctorData(currAnnotations[i]);

							if (!TextUtils.isEmpty(vector_data)) {
								//获取该手写矢量的矩形框
								float[] rect = pdfEditManager.getAnnotRect(currAnnotations[i]);
								Log.d("Alex", "del_list currAnnotation : " + currAnnotations[i]);

								if (!TextUtils.isEmpty(vector_data)) {
									Log.d("Alex", "del_list vector_data : " + vector_data.length());
									//2、转换当前矢量中的数据为有效数据
									float[] point1, point2;
									// With PageAlign.HEIGHT the pages scroll sideways, so the
									// single-page conversion is used instead.
									if(getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)){
										//仅适应高度横向滚动，需要用此方法
										point1 = getInsertXYForSinglePage(left, bottom, true, 0);
										point2 = getInsertXYForSinglePage(right, top, true, 0);
									}else{
										point1 = getInsertXY(left, bottom, true, 0);
										point2 = getInsertXY(right, top, true, 0);
									}
									// Makes the erase box relative to the annotation. x is
									// measured from rect[0] and y downward from rect[3]. For
									// example, rect[0]=100, rect[3]=500 and point1=(150,420) give
									// (50,80).
									vector_data = cutVertorInfo(vector_data, point1[0] - rect[0], rect[3] - point1[1], point2[0] - rect[0], rect[3] - point2[1]);
									//3、若有数据更新之，否则，删除该矢量手写信息
									if (!TextUtils.isEmpty(vector_data)) {
										//更新前先判断进度条状态
										if(progressBarStatus==0){
											//更新矢量数据
											pdfEditManager.updateVector("", vector_data, insertPageNo, currAnnotations[i]);
											count++;
										}
									} else {
										//删除
										pdfEditManager.deleteOneSignature(currAnnotations[i]);
										count++;
									}
								}
							} else {
								//删除
								pdfEditManager.deleteOneSignature(currAnnotations[i]);
								count++;
							}
						}
					}
				}

				// 2001 means something changed: unlock the view and redraw the page. 2004 means
				// annotations were hit but none belonged to this user. When nothing was hit, no
				// message is sent.
				if (count != 0) {
					//修改结束之后通知主线程刷新当前页
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("pageNo", insertPageNo);
					msg.setData(data);
					msg.obj = handWriteView;
					msg.what = 2001;
					helper.sendMessage(msg);
				} else {
					if (currAnnotations.length != 0) {
						Message msg = new Message();
						msg.what = 2004;
						msg.obj = handWriteView;
						helper.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep it alive.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<IAppPDFActivity> activityRef;

		ActivityHandler(IAppPDFActivity activity) {
			activityRef = new WeakReference<IAppPDFActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IAppPDFActivity theActivity = (IAppPDFActivity) activityRef.get();
			switch (msg.what) {
				case 46:
					theActivity.dismissSignProgressDialog();
					break;
				case 45:
					theActivity.removeVectorDialogView();
					theActivity.saveDocument();
					theActivity.sendBroadcast(new Intent("com.almetix.iapppdf.broadcast.savesignfinish"));
					break;
				case 2102:
					theActivity.removeVectorDialogView();
					insertVertorFlag = 0;
					Toast.makeText(theActivity.context, theActivity.getResId("insertHandwrittenFailed", "string"), Toast.LENGTH_SHORT).show();
					break;
				// Reopens the document at the path in msg.obj. The intent is replaced so later
				// getIntent() calls see the new uri.
				case 43:
					String pdf_path = (String) msg.obj;
					File file = new File(pdf_path);
					Uri uri = Uri.fromFile(file);

					theActivity.getController().afterCreate(theActivity, uri);
					theActivity.getController().startDecoding("");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					theActivity.setIntent(intent);
					break;
				case 2001:
					if (msg.obj != null) {
						//解锁画面
						PDFHandWriteView view = (PDFHandWriteView) msg.obj;
						view.unLockView();
					}

					//执行完回调函数后重新生图
					int pageNo = msg.getData().getInt("pageNo");
					// A fresh PDFEditManager is built for the redraw, and the activity's own field
					// is left untouched.
					PDFEditManager pdfEditManager = new PDFEditManager(theActivity.getIntent(), theActivity, theActivity.getController());
					pdfEditManager.refreshPage(pageNo);
					delVertorFlag = 0;
					theActivity.removeVectorDialogView();
					break;
				case 44:
					theActivity.refreshDocument();
					break;
				case 2004:
					if (msg.obj != null) {
						//解锁画面
						PDFHandWriteView view = (PDFHandWriteView) msg.obj;
						view.unLockView();
					}

					delVertorFlag = 0;
					theActivity.removeVectorDialogView();
					Toast.makeText(theActivity.context, theActivity.getResId("username_different_edit", "string"), Toast.LENGTH_SHORT).show();
					break;
				case 47:
					theActivity.showToastText(Toast.LENGTH_SHORT, "当前版本为只读版本...");
					break;
				case 2101:
					PDFHandWriteView view = (PDFHandWriteView) msg.obj;
					view.unLockView();
					view.doClearHandwriteInfo();
					theActivity.isLocked = false;

					// The screen is unlocked here only when isSupportEbenT7Mode is false.
					if (!theActivity.isSupportEbenT7Mode) {
						theActivity.unLockScreen();
					}

					int pageNo_clear = msg.getData().getInt("pageNo");
					boolean isRefresh = msg.getData().getBoolean("isRefresh");
					// The page is redrawn only when the sender set isRefresh. The dialog is
					// removed either way.
					if (isRefresh) {
						//执行完回调函数后重新生图
						if (theActivity.pdfEditManager == null) {
							theActivity.pdfEditManager = new PDFEditManager(theActivity.getIntent(), theActivity, theActivity.getController());
						}
						theActivity.pdfEditManager.refreshPage(pageNo_clear);
					}
					theActivity.removeVectorDialogView();
					break;
				// The thumbnails have been rendered on a worker thread. arg1 carries the label
				// text size, and the adapter is built on the UI thread.
				case 48:
					int size = msg.arg1;
					theActivity.thumbnailAdapter = new HorizontalScrollViewAdapter(theActivity.context, theActivity.thumnails);
					theActivity.thumbnailAdapter.setTextSize(size);
					theActivity.thumnailView.hideProgressView();
					theActivity.thumnailView.initData(theActivity.thumbnailAdapter);
					break;
				default:
					break;
			}
		}
	}

	public String field = signatureField2;
	public boolean isSupportEbenT7Mode = false;

	//自定义手写变量
	private PDFHandWriteView handWriteView;
	public IView view;

	/**
	 * 要签章的页数以及对应的盖章坐标
	 */
	public class SignPosition {
		public int pageno;
		public int height;
		public float[] rect;
	}

	/**
	 * 定位盖章完成回调
	 */
	public interface OnLocateSignatureListener {
		void onLocateSingatureFinish(boolean status);
	}

	public interface OnLocalSignatureListener {
		void onLocalSingatureFinish(String path, float width, float height, float x, float y, int pageNo);
	}

	/**
	 * 触屏显示批注接口
	 */
	public interface OnViewTouchShowAnnotListener {
		void onTouchSoundAnnot(Annotation annot);

		void onTouchTextAnnot(Annotation annot);
	}

	/**
	 * 触屏添加批注接口
	 */
	public interface OnViewTouchAddAnnotListener {
		void onTouch(float x, float y);
	}

	/**
	 * 同步操作接口
	 */
	public interface OnSynchronizationOptionListener {
		void onFling(float veloX, float veloY, Rect rect);

		void onInsertHandwriteAnnot(int operation_code, String vector_data, float vector_top, float vector_left, float pdf_width, float pdf_height, String user, String vector_uuid, String page_width, String page_height);

		void onInsertTextAnnot(int operation_code, String posX, float posY, float fieldY, String vector_data, String vector_uuid, String draw_params);

		void onDeleteAnnot(String vectorUuid);

		void onUpdateHandwriteAnnot(String vectorUuid, int operation_code, float vector_left, float vector_top);

		void onUpdateTextAnnotContent(String vectorUuid, String vector_data);

		void onUpdataTextAnnotRect(String vectorUuid, int operation_code, float fieldX, float fieldY);

		void onInsertVectorAnnot(int code, String vector_uuid, float x, float y, float width, float height, String user, String data, String annot_type, boolean isDWG);

		void onScroll(int index, int offset);
	}

	ImageView cursorImage = null;
	ImageView overlayImage = null;
	MyRectView rectView = null;

	/**
	 * 页面切换监听
	 */
	public interface OnPageChangeListener {
		void onPageChange(String pageNoAndPageSize);
	}

	//MuPDF异常监听
	public interface OnMuPdfExceptionListener {
		void onMuPdfPasswordException();

		void onMuPdfFileFormatException();

		void onMuPdfFileDamageException();
	}

	/**
	 * 签章消息处理
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 40:
					byte[] certdata = msg.getData().getByteArray("cert");
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
					}
					// savePath is set here and read again by message 41. A 41 that arrives before
					// any 40 writes to whatever savePath holds.
					savePath = "mnt/sdcard/test" + System.currentTimeMillis() + ".pdf";

					//插入签章并另存
					pdfEditManager.insertSignature(cachedPath, field, savePath, "123456", certdata, 2);
					//更新视图
					pdfEditManager.refreshDocument();
					break;
				case 41:
					String signresult = msg.getData().getString("sign");
					//将签名结果写入保存的文件
					CommonMethodAndStringUtil.replace(savePath, signresult, offset);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Renders pages startIndex through endIndex inclusive, keyed by page index. Each page covers
	 * the full 0..1 region at the given width.
	 */
	private SparseArray<ByteBufferBitmap> renderThumbnails(int width, int startIndex, int endIndex) {
		SparseArray<ByteBufferBitmap> bmpList = new SparseArray<ByteBufferBitmap>();
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		ViewState viewState = ViewState.get(getController().getDocumentController());
		RectF region = new RectF(0f, 0f, 1f, 1f);
		for (int i = startIndex; i <= endIndex; i++) {
			RectF bounds = getController().getDocumentModel().getPageObject(i).getBounds(1f);
			// Keeps the page's aspect ratio, truncated. For example, width 120 on a 595x842 page
			// gives 169.
			int height = (int) ((width * bounds.height()) / bounds.width());
			MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(i);
			ByteBufferBitmap bmp = muPdfPage.renderBitmap(viewState, width, height, region);
			bmpList.put(i, bmp);
		}
		return bmpList;
	}

	/**
	 * Synchronized because each missing thumbnail is rendered on its own thread.
	 */
	private synchronized ByteBufferBitmap renderThumbnail(int width, int pageNo) {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		Page page = getController().getDocumentModel().getPageObject(pageNo);
		ViewState viewState = ViewState.get(getController().getDocumentController());
		RectF bounds = page.getBounds(1f);
		RectF region = new RectF(0f, 0f, 1f, 1f);
		int height = (int) ((width * bounds.height()) / bounds.width());
		MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(pageNo);
		ByteBufferBitmap bmp = muPdfPage.renderBitmap(viewState, width, height, region);
		return bmp;
	}

	public void showThumnailsView(final int thumnailWidth, View view, View delete_btn, final int bgColor, final int textSize,
								  final boolean isDismissAfterClick) {
		//不重复页面展示缩略图
		if (thumnailContainer != null && thumnailContainer.isShown()) {
			return;
		}
		//1、获取滚动控件中需要填充的数据
		int count = (int) (screenWidth / thumnailWidth) + 2;
		Log.d("tbz", "count = " + count);
		firstThumnailIndex = getController().getDocumentModel().getCurrentDocPageIndex() - count / 2;
		if (firstThumnailIndex < 0) {
			//始终确保传入的首个entry页码不小于文档的零页
			firstThumnailIndex = 0;
		}

		// The window spans count*3 pages from the first index, clamped to the last page. If the
		// clamped window is shorter than count*3, it restarts at page 0. With 10 pages and count
		// 7, the last index is 9 and the first is 0.
		currentAnnotIndex = firstThumnailIndex + count * 3;
		if (currentAnnotIndex > getPageCount() - 1) {
			currentAnnotIndex = getPageCount() - 1;
			if (currentAnnotIndex - firstThumnailIndex < count * 3) {
				firstThumnailIndex = 0;
			}
		}

		//2、新建一个线程处理所有缩略图信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				//a、生成缩略图
				thumnails = renderThumbnails(thumnailWidth, firstThumnailIndex, currentAnnotIndex);

				//b、缩略图生成完成，显示缩略图
				Message msg = new Message();
				msg.what = 48;
				msg.arg1 = textSize;
				helper.sendMessage(msg);
			}
		}).start();

		//计算缩略控件高度，等比缩放
		RectF bounds = getController().getDocumentModel().getCurrentPageObject().getBounds(1f);
		// The strip height follows the current page's aspect ratio at thumbnail width.
		final int height = (int) ((thumnailWidth * bounds.height()) / bounds.width());
		thumnailView = new MyHorizontalScrollView(this, firstThumnailIndex, height, bgColor);
		thumnailView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				jumpToPage(pos);
				if (isDismissAfterClick) {
					removeThumnailsView();
				}
			}
		});
		thumnailView.setOnCurrentItemChangeListener(new MyHorizontalScrollView.OnCurrentItemChangeListener() {
			@Override
			public void onCurrentItemChanged(boolean isNext) {
				// Scrolling grows the window by one page at the matching end, never past page 0 or
				// the last page.
				if (isNext) {
					if (currentAnnotIndex < getPageCount() - 1) {
						currentAnnotIndex++;
					}
				} else {
					if (firstThumnailIndex > 0) {
						firstThumnailIndex--;
					}
				}
				Log.d("tbz", "firstThumnailIndex = " + firstThumnailIndex + ", lastThumnailIndex = " + currentAnnotIndex);
				//进度条显示时不再加载缩略图
				for (int i = firstThumnailIndex; i <= currentAnnotIndex; i++) {
					if (thumnails.get(i) == null) {
						if (progressBarStatus == 1) {
							return;
						}
						final int index = i;
						new Thread(new Runnable() {
							@Override
							public void run() {
								ByteBufferBitmap bitmap = renderThumbnail(thumnailWidth, index);
								thumnails.put(index, bitmap);
								thumbnailAdapter.updateData(thumnails);
							}
						}).start();
					}
				}
			}
		});
		// A progress view is shown until message 48 supplies the data.
		thumnailView.showProgressView(view);

		//3、缩略图容器
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.
				WRAP_CONTENT);
		thumnailContainer = new LinearLayout(context);
		thumnailContainer.setOrientation(LinearLayout.VERTICAL);
		// The container is pinned to the bottom of the overlay, with the delete button aligned
		// right above the strip.
		lp.gravity = Gravity.BOTTOM;
		thumnailContainer.setLayoutParams(lp);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.RIGHT;
		delete_btn.setLayoutParams(ll);

		thumnailContainer.addView(delete_btn);
		thumnailContainer.addView(thumnailView);
		overlayContainer.addView(thumnailContainer);
	}

	public void removeThumnailsView() {
		if (thumnailContainer != null && thumnailContainer.isShown()) {
			overlayContainer.removeView(thumnailContainer);
			// Clearing the field lets the next showThumnailsView build a new strip.
			thumnailContainer = null;
		}
	}


}
