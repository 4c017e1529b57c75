package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.cache.CacheManager;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.AreaView;
import com.almetix.iapppdf.ui.viewer.views.LocateSignatureView;
import com.almetix.iapppdf.ui.viewer.views.MyPrintDocumentAdapter;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.signature.commen.FileUtils;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant
{
	
	public static Map<Long, HashMap<Integer, RectF>> docBounds;
	public static HashMap<Integer, RectF> pageBounds;
	public static HashMap<Integer, Long> pageHandles;
	private static final String TAG = "IAppPDFActivity"; 
	public PDFEditManager pdfEditManager;
	public IView view;
	public OnViewTouchAddAnnotListener viewTouchAddAnnotListener;
	public OnViewTouchShowAnnotListener viewTouchShowAnnotListener;
	public OnMuPdfExceptionListener mupdfExceptionListener;
	public OnSynchronizationOptionListener synchronizationOptionListener;
	
	protected String keySN;
	public int insertPageNo;
	public static String userName="admin";
	public static float actWidth=0.0f;
	private AreaView areaView;
	private PopupMenu popupMenu;
	private Toast toast;
	private Context context;
	private RectF locateRect;
	private ImageView editIcon;
	public static float imagezoom=0.0f;
	private ViewGroup overlayContainer;
	private LocateSignatureView locateSignatureView;
	private PDFHandWriteView handWriteView;
	ImageView imageView = null;
	MyRectView rectView = null;
	
	public interface OnMuPdfExceptionListener{
		void onMuPdfPasswordException();
		void onMuPdfFileFormatException();
		void onMuPdfFileDamageException();
	}
	public interface OnViewTouchAddAnnotListener{
		void onTouch(float x,float y);
	}
	public interface OnViewTouchShowAnnotListener{
		void onTouchTextAnnot(Annotation annot);
		void onTouchSoundAnnot(Annotation annot);
	}
	
	private OnPageChangeListener onPageChangeListener = null;
	
	private boolean isReadOnly = false;//标识是否只读
	public interface OnPageChangeListener{
		void onPageChange(String page);
	}

	public synchronized Bitmap getPageScaleBitmap(int pageNo,int scale){
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		Page page=getController().getDocumentModel().getCurrentPageObject();
		ViewState viewState=ViewState.get(getController().getDocumentController());
		ByteBufferBitmap bmp;
		RectF rectF=page.getBounds(1.0f);
		RectF rectf=new RectF(0,0,1,1);
		Bitmap bitmap=null;
		// Returns null when pageNo is not below the page count.
		if(pageNo<pageCount){
			MuPdfPage muPdfPage=(MuPdfPage)muPdfDocument.getPage(pageNo);
			// The int cast applies to the width and height before the multiplication, so fractions
			// are dropped first: a width of 595.7 at scale 2 gives 595*2 = 1190. Both sizes come
			// from the current page's bounds at zoom 1, whatever pageNo is.
			bmp=muPdfPage.renderBitmap(viewState, (int)rectF.width()*scale,(int)rectF.height()*scale, rectf);
			bitmap=bmp.toBitmap().getBitmap();
		}
		return bitmap;
	}
	
	//设置翻页监听器
	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}
	
	public OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}
	
	//更新PDFEditManager数据
	public void update() 
	{
		// Always builds a new manager and replaces the field. The add, insert and update methods
		// below build one only when the field is still null.
		pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.updateState();
	}
	
	//获取页面Bitmap
	public synchronized ByteBufferBitmap getPageBitmap(final int w, final int h,int n)
	{
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		Page page=getController().getDocumentModel().getPageObject(n);
		ViewState viewState=ViewState.get(getController().getDocumentController());
		RectF rectF=page.getBounds(1.0f);
		RectF areaRect=new RectF(0,0,1,1);
		ByteBufferBitmap swbitmap;
		int width=0;
		int height=0;
		// Fits the page inside w by h while keeping its aspect ratio. Example: a 600x800 page in
		// 300x300 gives 600/300 = 2, which is not above 800/300 = 2.67, so the result is 225x300.
		if((rectF.width()/w)>(rectF.height()/h)){
			width=w;
			height=(int)(rectF.height()*(w/rectF.width()));
		}else{
			width=(int)(rectF.width()*(h/rectF.height()));
			height=h;
		}
		// Returns null when n is not below the page count.
		if(n<pageCount){
			MuPdfPage muPdfPage = (MuPdfPage)muPdfDocument.getPage(n);
			swbitmap=muPdfPage.renderBitmap(viewState, width, height, areaRect);
		}else{
			swbitmap=null;
		}
		return swbitmap;
	}

	//打印文档
	public void printDocument(int width,int height){
		// PrintManager requires API 19. On older devices this method does nothing.
		if (Build.VERSION.SDK_INT >= 19) {
			PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);
			String jobName = "iAppPDF Document";
	        // Create a print job with name and adapter instance
			printManager.print(jobName,new MyPrintDocumentAdapter(this,this.getPageCount()),
					new  PrintAttributes.Builder().build());
		}
	}

	//调用其他程序打印文档（PrinterShare）
	public void printDocumentByShare() {
		
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage("com.dynamixsoftware.printershare");
		// Needs the launching intent to carry a data Uri. startActivity throws
		// ActivityNotFoundException if no activity in the package set above handles the view
		// intent.
		i.setDataAndType(Uri.fromFile(new File(getIntent().getData().getPath())), "application/pdf");
		startActivity(i);
	}
	

	//加密文档
	public void encryptionDocument(String pwd) {
		pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.encryptionDocument(pwd);
	}

	//增加附件
	public void addAttachment(byte[] attachmentData, String attachmentName) {
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.addAttachment(attachmentData, attachmentName);
	}

	//添加空白页
	public void addBlankPage(int insertPos) {
		pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.addBlankPage(insertPos);
	}

	public void reopenDocument(IAppPDFActivity t7ModePDFActivity,Uri pdfUri,String password) {
		// The controller is given the new Uri before decoding starts with the password.
		getController().afterCreate(t7ModePDFActivity, pdfUri);
		getController().startDecoding(password);
	}

	public void clearDocumentInfo() {
		// These maps are static, so this clears them for every instance of the activity.
		IAppPDFActivity.pageBounds.clear();
		IAppPDFActivity.docBounds.clear();
	}

	public void clearCacheInfo() {
		CacheManager.clear();
	}

	public void closeDocument() {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		long docHandle = muPdfDocument.getDocumentHandle();
		// The handles are copied into an array before any is freed. The map is cleared afterwards
		// so no handle is freed twice against this document handle.
		Long[] pageHandleValues = (Long[]) IAppPDFActivity.pageHandles.values().toArray(new Long[] {});
		for (long pageHandle : pageHandleValues) {
			MuPdfPage.free(docHandle, pageHandle);
		}
		IAppPDFActivity.pageHandles.clear();
	}

	public void fling(float x, float y,Rect r) {
		// Redraws right after starting the fling so the view updates without waiting for another
		// event.
		view.startFling(x, y,r);
		view.redrawView();
	}

	public void scroll(int velocityX, int velocityY) {
		// Only the vertical velocity is used. The horizontal component is always 0.
		view.startPageScroll(0, velocityY);
	}

	public void updateTextAnnotContent(String textAnnotID,String textContent) {
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		// Visits every annotation on every page and updates each one whose id matches, not only
		// the first.
		for (int i =0;i<pageCount;i++) {
			long pageHandle=pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for (int j = 0; j < annotHandles.length; j++) {
				String id = pdfEditManager.getAnnotId(annotHandles[j]);
				if(textAnnotID.equals(id)){
					pdfEditManager.updateAnnotContent(annotHandles[j], textContent);
				}
			}
		}
	}

	public void updateAnnotRect(String signatureID, int pageno, float x, float y) {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		// This local manager hides the field, so the field is left unchanged.
		PDFEditManager pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		for (int i =0;i<pageCount;i++) {
			long pageHandle=pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for (int j = 0; j < annotHandles.length; j++) {
				String id = pdfEditManager.getAnnotId(annotHandles[j]);
				if(signatureID.equals(id)){
					pdfEditManager.updateSignatureRect(annotHandles[j], pageno, x, y);
				}
			}
		}
	}
	
	//文档多人同步-过程监听器
	public interface OnSynchronizationOptionListener
	{
		void onInsertHandwriteAnnot(int pageno, String path, float x, float y, float width, float height, String signalID, String userName, String codePonint, String signalTime);
		
		void onUpdateHandwriteAnnot(String signalID, int pageno, float x, float y);

		void onInsertTextAnnot(int pageno, String content, float x, float y, String signalID, String userName, String signalTime);
		
		void onUpdataTextAnnotRect(String signalID, int pageno, float x, float y);

		void onUpdateTextAnnotContent(String signalID, String content);

		void onDeleteAnnot(String signalID);

		void onInsertVectorAnnot(int pageno, String signalID, float lineWidth, float r, float g, float b, String user, String signalTime, String userDN, boolean enforce);

		void onFling(float velocityX, float velocityY, Rect r);

		void onScroll(int distanceX, int distanceY);
	}
	
	//设置文档编辑过程监听器
	public void setOnSynchronizationOptionListener(
			OnSynchronizationOptionListener synchronizationOptionListener)
	{
		this.synchronizationOptionListener = synchronizationOptionListener;
		
	}
	
	public void setOnViewTouchAddAnnotListener(OnViewTouchAddAnnotListener l){
		this.viewTouchAddAnnotListener=l;
	}

	public void setOnViewTouchShowAnnotListener(OnViewTouchShowAnnotListener l){
		this.viewTouchShowAnnotListener=l;
	}
	
	public void setOnMuPdfExceptionListener(OnMuPdfExceptionListener l){
		this.mupdfExceptionListener=l;
	}
	
	public PDFHandWriteView getT7ModePDFHandwriteView(){
		return this.handWriteView;
	}

	public void showViewToPDF(View view) {
		overlayContainer.addView(view);
	}
	
	public void hiddenViewFromPDF(View view) {
		overlayContainer.removeView(view);
	}

	public void showAnnotInfo(String[] annotArray, String annotRect) {
	}

	public void showCertificateInfo(String[] signatureArray) {
	}

	public void searchText(String text) {
		
		// Plain search turns highlighting off and always passes "false" as the direction flag.
		DecodeServiceBase.isNeedHighlight = false;
		getController().searchText(text, "false");
	}
	
	public void searchText(String text, boolean isForward, int height)
	{
		// Empty or null text is only logged and no search is started.
		if(!TextUtils.isEmpty(text))
		{
			DecodeServiceBase.isNeedHighlight = true;
			getController().setHeight(height);
			if(isForward)
			{
				getController().searchText(text, "true");
			}
			else
			{
				getController().searchText(text, "false");
			}
		}
		else
		{
			Log.e(TAG, "search text is null");
		}
	}
	
	public void stopSearchText() {
		getController().closeSearch();
	}

	public void insertLineByPos(float startX, float startY, float stopX,
			float stopY) {
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertLineByPos(getCurrentPageNo(), startX, startY, stopX, stopY, userName);
	}

	public void insertRectByPos(float startX, float startY, float stopX,
			float stopY) {
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertRectByPos(getCurrentPageNo(), startX, startY, stopX, stopY, userName);
	}

	//关闭定位签章方法
	public void closeLocateSignature(){
		// Every step is guarded, so this can be called when no frame is open.
		if(popupMenu!=null)
		popupMenu.dismiss();
		if(locateSignatureView!=null){
			overlayContainer.removeView(locateSignatureView);
		}
		if(editIcon!=null){
			overlayContainer.removeView(editIcon);
		}
		if(locateRect!=null){
			locateRect=null;
		}
	}
	
	//判断定位签章、划区签章是否打开
	public boolean locateSignatureIsShowing(){
		if(locateSignatureView!=null){
			// isShown is also false when the view is attached but one of its ancestors is hidden.
			return locateSignatureView.isShown();
		}else{
			return false;
		}
	}
	
	public boolean areaSignatureIsShowing(){
		if(areaView!=null){
			return areaView.isShown();
		}else{
			return false;
		}
	}
	
	//执行定位签章方法
	public boolean saveLocateSignature(){
		boolean isSave=false;
		// Nothing happens, and false is returned, unless a frame is open and its rectangle is not
		// empty.
		if(editIcon!=null&&locateRect!=null && !locateRect.isEmpty()){
			if(pdfEditManager==null){
				pdfEditManager=new PDFEditManager(getIntent(), this, getController());
			}
			loadCurrentPageInfo();
			float[] insertXY=getInsertXY(locateRect.left-4, locateRect.top-4,true,0);
			// Converts screen pixels to page units. Example: with actWidth 595 and a view 1190
			// wide, the scale is 0.5, so a 200 px frame becomes 100 before it is divided by
			// imagezoom.
			float scale=actWidth/view.getWidth();
			float area_rect_width=locateRect.width()*scale;
			float area_rect_height=locateRect.height()*scale;
			String path=FileUtils.getPdfWriteImagePath();
			// The drawing cache has to be enabled before getDrawingCache can return the icon's
			// bitmap.
			editIcon.setDrawingCacheEnabled(true);
			Bitmap bitmap=editIcon.getDrawingCache();
			if (bitmap != null)
			{
				boolean save_flag = FileUtils.saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, null);
				editIcon.setDrawingCacheEnabled(false);
				if (save_flag) {
					pdfEditManager.insertImageByPos(path, insertPageNo, insertXY[0], insertXY[1], area_rect_width/imagezoom, area_rect_height/imagezoom, userName, keySN);
					// True only when the image file was written and the insert call was made.
					isSave=true;
				}
			}
			// The overlay is removed whether the save worked or not, once the checks above have
			// passed.
			locateRect=null;
			overlayContainer.removeView(locateSignatureView);
			overlayContainer.removeView(editIcon);
		}
		return isSave;
	}

	//定位签章显示方法
	public void openLocateSignature(Bitmap bitmap){
		// A scale of 4 makes the frame a quarter of the view width.
		openLocateSignature(bitmap, 4.0f);
	}
	
	//定位签章显示方法，可以设置缩放比例和调整大小的图标
	public void openLocateSignature(Bitmap bitmap,float scale,Drawable leftDrawable,Drawable topDrawable,Drawable rightDrawable,Drawable bottomDrawable,int drawableWidth,int drawableHeight) {
		this.showLocateSignature(bitmap, 0, scale, leftDrawable, topDrawable, rightDrawable, bottomDrawable, drawableWidth, drawableHeight);
	}
	
	//定位签章显示方法，可以设置缩放比例
	public void openLocateSignature(Bitmap bitmap,float scale){
		this.showLocateSignature(bitmap, 0, scale,null,null, null, null, 0, 0);
	}
	
	//定位签章显示方法，可以设置缩放比例
	public void openLocateSignature(Bitmap bitmap,float scale,boolean isAreaSignature){
		this.showLocateSignature(bitmap, 1, scale,null,null, null, null, 0, 0);
	}
	
	private void showLocateSignature(Bitmap bitmap,int location_type,float scale,Drawable leftDrawable,Drawable topDrawable,Drawable rightDrawable,Drawable bottomDrawable,int drawableWidth,int drawableHeight){
		// In read-only mode only a toast is shown and nothing is opened.
		if(isReadOnly){
			Toast.makeText(context, "当前版本为只读版本...",  Toast.LENGTH_SHORT).show();
		}else{
			// Removes any frame and icon that are already open, so only one pair is ever in the
			// overlay.
			if(locateSignatureView!=null){
				overlayContainer.removeView(locateSignatureView);
			}
			if(editIcon!=null){
				overlayContainer.removeView(editIcon);
			}
			// Builds a square with side view width / scale, centered horizontally and within the
			// top two thirds of the view. Example: a 1080x1920 view at scale 4 gives side 270,
			// left 405 and top (1280-270)/2 = 505.
			float left=(view.getWidth()-view.getWidth()/scale)/2;
			float top=(view.getHeight()*2/3-view.getWidth()/scale)/2;
			float right=left+view.getWidth()/scale;
			float bottom=top+view.getWidth()/scale;
			// With scale 0 the float divisions above give infinities. This branch replaces them
			// with a rectangle the size of the bitmap, centered the same way.
			if(scale==0){
				left=(view.getWidth() - bitmap.getWidth()) / 2;
				top=(view.getHeight()*2/3 - bitmap.getHeight()) / 2;
				right=left + bitmap.getWidth();
				bottom=top + bitmap.getHeight();
			}
			RectF locate_rectF = new RectF(left,top,right,bottom);
			locateSignatureView=new LocateSignatureView(this,view.getView(), view.getWidth(),view.getHeight(),locate_rectF);
			// Custom resize icons are used only when all four drawables are given, and their size
			// is set only when both dimensions are non-zero.
			if(leftDrawable!=null&&topDrawable!=null&&rightDrawable!=null&&bottomDrawable!=null){
				locateSignatureView.setResizeDrawable(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
			}
			if(drawableWidth!=0&&drawableHeight!=0){
				locateSignatureView.setResizeDrawableSize(drawableWidth, drawableHeight);
			}
			editIcon=new ImageView(context);
			editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			editIcon.setImageBitmap(bitmap);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)locate_rectF.width(),(int)locate_rectF.height());
			params.leftMargin=(int)locate_rectF.left;
			params.topMargin=(int)locate_rectF.top;
			overlayContainer.addView(editIcon,params);
			overlayContainer.addView(locateSignatureView);
			locateRect=locate_rectF;
			locateSignatureView.setLocatePosition(new LocateSignatureView.ILocatePosition() {
				
				@Override
				public void setLocatePosition(RectF new_rectF,int action_type) {
					// Type 2 moves and resizes the icon so it follows the frame while it is being
					// dragged. Type 1 stores the final rectangle and then shows the menu.
					if(action_type==2){
						FrameLayout.LayoutParams rectView_params = (FrameLayout.LayoutParams) editIcon.getLayoutParams();
						rectView_params.leftMargin = (int)new_rectF.left;
						rectView_params.topMargin =(int)new_rectF.top;
						rectView_params.height =(int)new_rectF.height();
						rectView_params.width =(int)new_rectF.width();
						editIcon.setLayoutParams(rectView_params);
					}else if(action_type==1){
						locateRect=new_rectF;
						// Type 0 comes from the locate overloads. openLocateSignature(bitmap,
						// scale, boolean) always passes 1, whatever the boolean is.
						if(location_type==0){
							showLocateSignatureOn(IAppPDFActivity.this.editIcon, locateRect);
						}else{
							showAnnotationMenu(editIcon, locateRect,location_type);
						}
					}
				}
			});
		}
	}

	//获取本地签章信息
	public interface OnLocalSignatureListener{
		void  onLocalSingatureFinish(String keySN,float x, float y, float width, float height,int pageNo);
	}
	
	//获取定位签章信息
	public interface OnLocateSignatureListener{
		void onLocateSingatureFinish(boolean isSuccess); 
	}
	
	public OnLocalSignatureListener onLocalSignatureListener;
	public OnLocateSignatureListener onLacateSignatureListener;
	public void setOnLocalSignatureListener(OnLocalSignatureListener onLacateSignatureListener) {
		this.onLocalSignatureListener = onLacateSignatureListener;
	}
	
	public void setOnLocateSignatureListener(OnLocateSignatureListener onLacateSignatureListener) {
		this.onLacateSignatureListener = onLacateSignatureListener;
	}
	private void showLocateSignatureOn(View rely_view,RectF area_rectF) {
		showAnnotationMenu(rely_view, area_rectF, 0);
	}
}
