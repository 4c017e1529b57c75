package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.PageViewMode;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {

	/**
	 * Holds a match position: a 1-based page number, that page's height and the rectangle found on
	 * it.
	 */
	public class SignPosition{
		public int pageno;
		public int height;
		public float[] rect;
	}

	private static final String TAG = "IAppPDFActivity";
	private View anchorView;
	private PDFHandWriteView handWriteView;
	private ViewGroup overlayContainer;
	public IView view;

	public PDFEditManager pdfEditManager;

	private MyCombox comboBox;
	public String copyRight = "";
	private Context context;

	public float screenWidth;
	public float screenHeight;

	public int insertPageNo;
	public long currAnnotation;
	private AdjustableSizeEditText adjustableEditText;
	private String defaultText = "";

	public boolean isLocked = false;
	public boolean canLockScreen = false;
	public boolean isSupportEbenT7Mode = false;
	public boolean isEbenT9 = false;
	public boolean isUseEbenSDK = false;
	private boolean isReadOnly = false;
	public boolean isSplitHandwrite = true;
	MyRectView rectView = null;

	public static PageViewMode pageViewMode = PageViewMode.VSCROLL;

	public static float actWidth=0.0f;
	public static float actHeight=0.0f;
	private Button actionButton2;
	static MessageHandler messageHandler;
	/**
	 * Default user shared by every instance. It is used as the author filter when deleting and in
	 * the edit-permission checks.
	 */
	public static  String userName = "admin";
	public static HashMap<Integer,Long> pageHandles;
	public static Map<Long,HashMap<Integer,Long>> docHandles;
	public static int progressBarStatus=0;

	private void deleteAnnotations(String subType,String authorId){
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();
		PDFEditManager pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		for (int i = 0; i < pageCount; i++) {
			MuPdfDocument document = (MuPdfDocument)((DecodeServiceBase)getController().getDocumentModel().decodeService).document;
			// Page numbers here are 1-based. The static pageHandles map must already exist, and it
			// is shared by every document entry in docHandles.
			long pageHandle = MuPdfPage.open(document.getDocumentHandle(),i+1);
			pageHandles.put(i+1,pageHandle);
			docHandles.put(document.getDocumentHandle(),pageHandles);
			long[] annotHandles = null;
			// With an author given, all of that author's annotations are fetched and subType only
			// filters in the loop below. "Sign" is fetched as "Stamp" annotations.
			if(authorId.equals("")){
				if(subType.equals("")){
					annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
				}else if(subType.equals("Sign")){
					annotHandles= MuPdfDocument.getAllAnnotationsBySubType(pageHandle, "Stamp");
				}else{
					annotHandles= MuPdfDocument.getAllAnnotationsBySubType(pageHandle, subType);
				}
			}else {
				annotHandles = MuPdfDocument.getAnnotations(pageHandle,authorId);
			}

			for (int j = 0; j < annotHandles.length; j++) {
				String annotSubType = MuPdfDocument.getAnnotSubType(annotHandles[j]);
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				Log.d("Kevin", "getAnnotInfo : "+annotInfo+" , "+annotSubType);
				// An empty subType deletes everything fetched. "Stamp" removes "Postil"
				// annotations. Any other type needs an exact subtype match, or the first info
				// field equal to it or to "Convert2Signature".
				if(subType.equals("")){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}else if(!subType.equals("Stamp") && subType.equals(annotSubType)){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}else if(subType.equals("Stamp") && annotSubType.equals("Postil")){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}else if(!TextUtils.isEmpty(annotInfo)){
					String sub_Type = pdfEditManager.parseAnnotInfo2String(annotInfo)[0];
					if(sub_Type!=null&&(sub_Type.equals(subType)||sub_Type.equals("Convert2Signature"))){
						pdfEditManager.deleteOneSignature(annotHandles[j]);
					}
				}
			}
		}
	}
	/**
	 * Page indexes are 0-based here, and every annotation with a matching id is deleted, not just
	 * the first.
	 */
	public void deleteAnnotWithId(String annotId){
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();
		PDFEditManager pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		for (int i = 0; i < pageCount; i++) {
			long pageHandle=pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for (int j = 0; j < annotHandles.length; j++) {
				String id = pdfEditManager.getAnnotId(annotHandles[j]);
				if(annotId.equals(id)){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}
			}
		}
	}
	/**
	 * Types 1 to 4 select Stamp, Text, Sign and Sound. Any other value leaves the type empty,
	 * which deletes every annotation of the current user.
	 */
	public void deleteAllAnnotations(int type){
		String annoType = "";
		String name = userName;
		switch (type) {
			case 1: annoType = "Stamp";//删除印章
				break;
			case 2: annoType = "Text";//删除便签批注
				break;
			case 3: annoType = "Sign";//删除签名批注
				break;
			case 4: annoType = "Sound";//删除录音批注
				break;
			default:
				break;
		}
		// While progressBarStatus is non-zero the call does nothing and gives no message.
		if(progressBarStatus==0){//避免器同时异步操作
			deleteAnnotations(annoType, name);
		}
	}

	public void setHandwriteViewBounds(PDFHandWriteView handWriteView){
		// Bounds are only set in vertical scroll mode.
		if(pageViewMode==PageViewMode.VSCROLL){
			handWriteView.setHandwriteBounds(getHandwriteBounds());
		}
	}

	/**
	 * Element 0 is the current page's visible band, clamped to the screen. Earlier pages follow
	 * upward until one crosses the top, clipped at y=0, then later pages downward until one
	 * crosses screenHeight. Example: screenHeight 1000, current page 200..800, previous page top
	 * at -400 with height 600 gives 0..200, next page 810..1410 gives 810..1000.
	 */
	private List<Rect> getHandwriteBounds(){
		List<Rect> bounds = new ArrayList<>();
		DocumentModel dm = getController().getDocumentModel();
		Page cur = dm.getCurrentPageObject();
		ViewState vs = ViewState.get(getController().getDocumentController());
		RectF bound = vs.getBounds(cur);
		int scrollY = view.getScrollY();
		int top = (int) (bound.top - scrollY);
		int bottom = (int) (top + bound.height());
		if(top>0){
			for (int i = getCurrentPageNo()-1; i >= 0; i--) {
				Page pre = dm.getPageObject(i);
				RectF preBound = vs.getBounds(pre);
				int preTop = (int) (preBound.top - scrollY);
				if(preTop<0){
					bounds.add(new Rect(0,0,(int) screenWidth, (int) preBound.height() + preTop));
					break;
				}
				bounds.add(new Rect(0, preTop, (int) screenWidth, (int) (preTop + preBound.height())));
			}
		}else{
			top = 0;
		}
		if(bottom < screenHeight){
			for (int i = getCurrentPageNo()+1; i < getPageCount(); i++) {
				Page next = dm.getPageObject(i);
				RectF nextBound = vs.getBounds(next);
				int nextBottom = (int) (nextBound.bottom - scrollY);
				if(nextBottom>screenHeight){
					bounds.add(new Rect(0,(int) nextBound.top - scrollY, (int) screenWidth,  (int) screenHeight));
					break;
				}
				bounds.add(new Rect(0, (int) nextBound.top - scrollY, (int) screenWidth, nextBottom));
			}
		}else{
			bottom = (int) screenHeight;
		}
		bounds.add(0,new Rect(0, top,(int) screenWidth, bottom));
		for (Rect r: bounds) {
			Log.d("tbz", "r = " + r);
		}
		return bounds;
	}

	/**
	 *
	 * Description :打开PDF批注窗口。
	 * @param layout
	 *            批注界面布局
	 * @param handWriteView
	 *            手写批注视图
	 */
	public void openHandwriteAnnotation(View layout, PDFHandWriteView handWriteView) {
		// A read-only viewer only shows a message. Eben modes or a null view do nothing at all.
		if (isReadOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
		}else if (!isSupportEbenT7Mode && !isUseEbenSDK && handWriteView != null) {
			handWriteView.setCopyRight(this, copyRight);
			// 批注大小自适应
			if (pageViewMode==PageViewMode.VSCROLL&&isSplitHandwrite) {
				handWriteView.setHandwriteBounds(getHandwriteBounds());
			}
			overlayContainer.addView(layout);
			// Rotation is frozen while handwriting so the page layout stays under the pen.
			isLocked = true;
			lockScreen();
			// The pen settings are read and written straight back so each setter runs once with
			// the current values.
			float penWidth = handWriteView.getPenWidth();
			int penColor = handWriteView.getPenColor();
			int penType = handWriteView.getPenType();
			handWriteView.setPenColor(penColor);
			handWriteView.setPenSize(penWidth);
			handWriteView.setPenType(penType);
		}
	}

	public void savePDFReadSettings() {
		SettingsManager.storeBookSettings(getController().getBookSettings());
	}


	public void clearPDFReadSettings() {
		SettingsManager.deleteAllBookSettings();
	}

    /**
     * 锁住设备自动旋转功能
     */
    public void lockScreen(){
        // Only an unspecified book rotation is pinned. canLockScreen records whether this call
        // pinned it, and a square display counts as landscape.
        if (getController().getBookSettings().rotation != BookRotationType.UNSPECIFIED ) {
            canLockScreen = false;
        } else {
            canLockScreen = true;
            Display display = getWindowManager().getDefaultDisplay();
            boolean isPortrait = display.getWidth() < display.getHeight();
            if (isPortrait) {
                SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.PORTRAIT);
            } else {

                SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.LANDSCAPE);
            }
        }
    }

	public void setScreenPort(){
		SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.PORTRAIT);
	}
	public void setScreenLand(){
		SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.LANDSCAPE);
	}

	// 从PDF中获取签章插入的位置
	protected List<SignPosition> getSignPositionInField(String fieldName) {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this,getController());
		}
		List<SignPosition> positions = new ArrayList<SignPosition>();
		for (int i = 0; i < pageCount; i++) {
			long pageHandle = pdfEditManager.getPageHandle(i);
			// Height comes from the page bounds, while rect is kept exactly as the annotation
			// reports it.
			int height = (int) pdfEditManager.getPageBounds(i).height();
			long[] annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle,fieldName);
			Log.d("Kevin","getJsonData::" + "annotHandles:" + annotHandles.length);
			for (int j = 0; j < annotHandles.length; j++) {
				float[] rect = MuPdfDocument.getAnnotRect(annotHandles[j]);
				SignPosition signPosition= new SignPosition();
				signPosition.pageno=i+1;
				signPosition.height=height;
				signPosition.rect= rect;
				positions.add(signPosition);
			}
		}
		return positions;
	}

	protected List<SignPosition> getSignPositionInText(String textContent) {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();
		List<SignPosition> positions=new ArrayList<SignPosition>();
		for (int i = 0; i < pageCount; i++) {
			MuPdfPage muPdfPage=(MuPdfPage)muPdfDocument.getPage(i);
			int height = muPdfPage.getHeight();
			List<RectF> textRectF=muPdfPage.searchText1(textContent);
			for (int j = 0; j <textRectF.size(); j++) {
				SignPosition signPosition= new SignPosition();
				signPosition.pageno=i+1;
				signPosition.height=height;
				signPosition.rect=new float[4];
				// The rect is stored in left, top, right, bottom order.
				signPosition.rect[0]=textRectF.get(j).left;
				signPosition.rect[1]=textRectF.get(j).top;
				signPosition.rect[2]=textRectF.get(j).right;
				signPosition.rect[3]=textRectF.get(j).bottom;
				positions.add(signPosition);
			}
		}

		return positions;
	}
	// 插入图片到指定域
	public void insertPhotoIntoPDF(String image_path,String field_photo){
		File signaturePhoto = new File(image_path);
		String tempField_photo = null;
		if (signaturePhoto.exists()) {
			if(progressBarStatus==0){//避免器同时异步操作
				try {
					// The field name is encoded with the platform charset and decoded as UTF-8,
					// which leaves it unchanged on Android. If decoding fails the name stays null.
					tempField_photo = new String(field_photo.getBytes(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A new manager replaces the shared one on every insert.
				pdfEditManager=new PDFEditManager(getIntent(), this, getController());
				// A result of 1 shows the picture-region message and nothing is inserted; any
				// other result inserts the image.
				if(pdfEditManager.hasFieldInDocument(tempField_photo)!=1){
					pdfEditManager.insertImageInField(image_path,field_photo,false);
				}else{
					Toast.makeText(context, getResId("pictureRegion", "string"), Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Log.d("Kevin", "图片文件不存在！");
		}
	}
	public void insertImageByPosWithType(int page_num, File image_file,
			float x, float y , float image_width , float image_height,String type) {
		if (pdfEditManager == null) {
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertImageByPosWithType(page_num, image_file, x, y, image_width, image_height,type);
	}

	/** 批注窗口边界处理 */
	public float[] getCriticalPointXY(float x, float y, float windowLength, float windowWidth) {
		// 临界值处理
		float[] finalXY = new float[2];
		if (x-windowLength/2 <= 0) {
			x = windowLength/2;
		} else {
			if (windowLength/2 + x >= actWidth) {
				x = actWidth - windowLength/2;
			}
		}
		if (y-windowWidth/2 <= 0) {
			y = windowWidth/2;
		} else {
			if (windowWidth/2 + y >= actHeight) {
				y = actHeight - windowWidth/2;
			}
		}
		finalXY[0] = x;
		finalXY[1] = y;
		return finalXY;
	}

	public void doAddSignEditView(final float view_x, final float view_y, final float document_x, final float document_y, final PDFEditManager editManager) {

	}

	public void hiddenSignEditView(){
		if (actionButton2 != null) {
			if (actionButton2.getVisibility() == View.VISIBLE)
				actionButton2.setVisibility(View.GONE);
		}
	}

	/**
	 * 单击触发批注 Annotation
	 * @param view_x
	 * @param view_y
	 */
	public void doAddAnnotationRectForEben(float view_x, float view_y){
		if(anchorView.getVisibility() == View.VISIBLE){
			Log.v("tbz","text_rect_options_view VISIBLE");
		}else{
			hiddenSignEditView();
			if(pdfEditManager == null){
				pdfEditManager = new PDFEditManager(getIntent(), this, getController());
			}

			float[] documentXY = null;
			// 根据不同的对齐方式计算坐标
			if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
				documentXY = getInsertXY(view_x, view_y, true, 0);
			} else {
				documentXY = getInsertXYForSinglePage(view_x, view_y, true, 0);
			}
			// An x of -1 means the tap has no document position, so no annotation is looked up.
			if(documentXY[0] == -1){
				Log.v("tbz", "documentXY[0] == -1f");
				return ;
			}

			currAnnotation = pdfEditManager.getAnnotHandle(insertPageNo, documentXY[0], documentXY[1]);
			if(currAnnotation != -1){
				// 只读批注不可修改
				if((MuPdfDocument.getAnnotFlag(currAnnotation)&128) == 128){
					Toast.makeText(context, getResId("read_only", "string"), Toast.LENGTH_SHORT).show();
					return;
				}

				String subType = pdfEditManager.getAnnotSubType(currAnnotation);
				String authorName = pdfEditManager.getAnnotAuthor(currAnnotation);

				// 判断当前用户名是否能够修改该批注
				String info = pdfEditManager.getAnnotInfo(currAnnotation);
				String userName2 = "";
				if (!TextUtils.isEmpty(info)) {
					String[]  info_args = pdfEditManager.parseAnnotInfo2String(info);
					userName2 = info_args[1];
				}

				// Editing is allowed when the current userName matches either the annotation
				// author or the second field parsed from its info. With empty info, only the
				// author counts.
				if(!userName.equals(authorName) && !userName.equals(userName2)){
					Toast.makeText(context, getResId("username_different_edit", "string"), Toast.LENGTH_SHORT).show();
					return;
				}

				// 获取批注的范围
				float[] rectFloat = pdfEditManager.getAnnotRect(currAnnotation);
				Log.d("Kevin", "v_x : " + view_x + "    v_y : " + view_y);
				if(subType.equals("Text") || subType.equals("Sound")){ // 仅限便签批注和录音批注.
					showEbenAnnotationRect(pdfEditManager,
							insertPageNo, rectFloat,subType);
				}
			}
		}
	}

	/**
	 * 单击圈定区域添加批注便签
	 * @param view_x
	 * @param view_y
	 */

	public void doAddAnnotationRectOrSignEditView(float view_x, float view_y){
		hiddenSignEditView();
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}

		/** 根据不同的对齐方式计算坐标  */
		float[] documentXY = null;
		if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
			documentXY = getInsertXY(view_x, view_y, true, 0);
		} else {
			documentXY = getInsertXYForSinglePage(view_x, view_y, true, 0);
		}
		if(documentXY[0] == -1){
			return ;
		}

		currAnnotation = pdfEditManager.getAnnotHandle(insertPageNo, documentXY[0], documentXY[1]);
		if(currAnnotation != -1){
			// 只读批注不可修改
			if((MuPdfDocument.getAnnotFlag(currAnnotation)&128) == 128){
				Toast.makeText(context, getResId("read_only", "string"), Toast.LENGTH_SHORT).show();
				return;
			}

			String subType = pdfEditManager.getAnnotSubType(currAnnotation);

			String authorName = pdfEditManager.getAnnotAuthor(currAnnotation);

			// 判断当前用户名是否能够修改该批注
			String info = pdfEditManager.getAnnotInfo(currAnnotation);
			String userName2 = "";
			if (!TextUtils.isEmpty(info)) {
				String[]  info_args = pdfEditManager.parseAnnotInfo2String(info);
				userName2 = info_args[1];
			}

			if(!authorName.equals(userName) && !userName2.equals(userName)){
				Toast.makeText(context, getResId("username_different_edit", "string"), Toast.LENGTH_SHORT).show();
				return;
			}

			float[] rectFloat = pdfEditManager.getAnnotRect(currAnnotation);//获取批注的范围
			if(subType.equals("Text") || subType.equals("Sound")){
				if(!isEbenT9){
					showTextNoteRect(pdfEditManager,
							insertPageNo,
							rectFloat);
				}
			}else {
				showGraphicsNoteRect(pdfEditManager, insertPageNo,
						rectFloat);
			}
		}
	}

	/**
	 * 在表单域位置显示对应的编辑控件
	 * @param myEditManager
	 * @param pageHeight
	 * @param fieldRect
	 * @param fieldHandle
	 */
	private void showFormFieldEditor(final PDFEditManager myEditManager, int pageHeight, float[] fieldRect, long fieldHandle){
		float[] rect = mapRectToPage(insertPageNo, fieldRect);
		int field_height = (int) (rect[3] - rect[1]);
		int field_width = (int) (rect[2] - rect[0]);

		// Width and height were taken above from the rectangle as passed in, before its vertical
		// coordinates are rewritten here.
		fieldRect[1] = pageHeight - fieldRect[3];
		fieldRect[3] = pageHeight - fieldRect[1];
		rect = mapRectToPage(insertPageNo, fieldRect);

		float x0 = rect[0];
		float y0 = rect[1];
		switch (myEditManager.getFieldType(fieldHandle)) {
		case 1://CheckBox
			//改变复选框的状态
			myEditManager.setCheckFieldState(insertPageNo, fieldHandle);
			myEditManager.refreshDocument();
			break;

		case 3://TextField
		{
			myEditManager.getFieldContentType(fieldHandle);
			myEditManager.getFieldContentFormat(fieldHandle);
			adjustableEditText = new AdjustableSizeEditText(this);
			// The editor is 8 px larger than the field and placed 4 px up and left, leaving a 4 px
			// margin on every side. A 100x20 field at (50,30) gives a 108x28 editor at (46,26)
			// with text size (20+8)/2 = 14 dip, using integer division.
			adjustableEditText.setWidth(field_width + 8);
			adjustableEditText.setHeight(field_height + 8);
			adjustableEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (field_height + 8) / 2);
			adjustableEditText.init();

			defaultText = TextUtils.isEmpty(myEditManager.getFieldContent(fieldHandle)) ? "" : myEditManager.getFieldContent(fieldHandle);
			if(!TextUtils.isEmpty(defaultText)){
				adjustableEditText.setText(defaultText);
			}


			// setX and setY need API 11, so on older devices the editor is created but never added
			// to the overlay.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				adjustableEditText.setX(x0 - 4);
				adjustableEditText.setY(y0 - 4);
				adjustableEditText.setTag(fieldHandle);
				overlayContainer.addView(adjustableEditText);
				adjustableEditText.setVisibility(View.VISIBLE);
				adjustableEditText.requestFocus();
				if(adjustableEditText.getVisibility() == View.VISIBLE){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				}
			}
		}
			break;
		case 4:// ComboBox
			final String[] content = myEditManager.getDataNameArr(fieldHandle);

			comboBox = new MyCombox(this);
			comboBox.setWidth(field_width + 8);
			comboBox.setHeight(field_height + 8);
			comboBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (field_height + 8) / 2);
			// The tag holds the number of options.
			comboBox.setTag(content.length);
			comboBox.init(context,content);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				comboBox.setX(x0 - 4);
				comboBox.setY(y0 - 4);
				overlayContainer.addView(comboBox);
			}
			comboBox.setListViewOnClickListener(new MyCombox.ListViewItemClickListener() {

				@Override
				public void onItemClick(int postion) {
					// The listener keeps this content array and fieldHandle, but reads
					// insertPageNo when the item is clicked, not when the box is built.
					myEditManager.setFieldEditContent(fieldHandle, content[postion], IAppPDFActivity.this.insertPageNo);
					myEditManager.refreshDocument();
				}
			});
			break;
		default:
			break;
		}
	}

}
