package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.company.signature.SignTask;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.iappsignature.SignatureTask;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.SignaturePosition;
import com.almetix.signature.commen.FileUtils;
import com.longmai.mtoken.k5.sof.SOF_K5AppLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant
{
	static UiHandler uiHandler;
	public static int offset;
	public static String userName = "admin";
	private static SignTask signTask = new SignTask();
	private static final String TAG = "IAppPDFActivity";
	public ArrayList<Annotation> annotationsList;
	public int insertPageNo;
	private Context context;
	private PDFHandWriteView handWriteView;
	public PDFEditManager pdfEditManager;
	public boolean canLockScreen = false;
	ActivityHandler helper = new ActivityHandler(this);
	private boolean isReadOnly = false;


	MyRectView firstRectView = null;
	MyRectView rectView = null;


	//设置坐标签章
	public void doSaveSignByPosition(PDFHandWriteView pdfWriteView,
									 ArrayList<SignaturePosition> signaturePosition_list,float scale)
	{
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				if(pdfEditManager == null)
				{
					pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
							getController());
				}
				pdfEditManager.insertImageByPos(path,scale,signaturePosition_list);
				pdfEditManager.refreshDocument();
			}
		}
	}

	//指定书签点之后方，签章
	public void doSaveSignByText(PDFHandWriteView pdfWriteView, String text, float scale)
	{
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				insertScaledImageInText(path,text,scale);
			}
		}
	}
	//获得pdf后台服务端签章的签章框坐标获取
	public void doSaveSignByServer(PDFHandWriteView pdfWriteView, String field_name)
	{
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				if(pdfEditManager == null)
				{
					pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
							getController());
				}
				pdfEditManager.insertImageInField(path, field_name,true);
			}
		}
	}

	/**
	 * 生成并保存数字签名
	 */
	public void doSaveDigitallySign(String signImagePath,String field_Name,SOF_K5AppLib app,String containerName) {
		if (Build.VERSION.SDK_INT >= 19) {
			if (pdfEditManager == null) {
				pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
						getController());
			}
			long fieldHandle = pdfEditManager.hasFieldInDocument(field_Name);
			if (!pdfEditManager.existFieldInDocument(fieldHandle)) {
				return;
			}
			if (new File(signImagePath).exists()) {
				addProgressView();
				new Thread(new Runnable() {
					@Override
					public void run() {
						lockScreen();
						byte[] signature = signTask.getP7SignatureDataByKey(app, containerName, "test".getBytes());
						if (signature != null) {
							String path = getIntent().getData().getPath();
							Message msg = new Message();
							msg.what = 44;
							pdfEditManager.insertSignature(signImagePath,
									field_Name, path, "123456", null,1);
							helper.sendMessage(msg);
						} else {
							Log.e(TAG, "getP7SignatureDataByKey is null");
						}
						helper.sendEmptyMessage(46);
						unLockScreen();
					}
				}).start();
			}
		}
	}

	/**
	 * 生成并保存国密数字签名
	 */
	public void doSaveTFDigitallySign(String imgpath,int pageno,float x,float y,float w,float h,String containerName,String key_name) {
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
					getController());
		}
		showSignProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lockScreen();
				SignatureTask.getInstance().setDebug(true);
				byte[] signature = SignatureTask.getInstance().getTFSignData("test".getBytes(),key_name,containerName);
				if (signature != null) {
					String pdf_path = getIntent().getData().getPath();
					Message msg = new Message();
					msg.what = 44;
					pdfEditManager.insertSignatureSM2(imgpath,
							pageno,x,y,w,h, pdf_path, "123456", null,1,"");
					helper.sendMessage(msg);
				} else {
					Log.e(TAG, "getTFSignData is null");
				}
				helper.sendEmptyMessage(46);
				unLockScreen();
			}
		}).start();
	}

	/**
	 * 生成并保存国密数字签名
	 */
	public void doSaveTFDigitallySign(Bitmap bitmap,String field_Name,String containerName,String key_name) {
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
					getController());
		}
		long fieldHandle = pdfEditManager.hasFieldInDocument(field_Name);

		if (!pdfEditManager.existFieldInDocument(fieldHandle)) {
			return;
		}

		showSignProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lockScreen();
				SignatureTask.getInstance().setDebug(true);
				byte[] signature = SignatureTask.getInstance().getTFSignData("test".getBytes(),key_name,containerName);
				if (signature != null) {
					String pdf_path = getIntent().getData().getPath();
					Message msg = new Message();
					msg.what = 44;
					String signImagePath = FileUtils.getPdfWriteImagePath();
					boolean saveImage = FileUtils.saveImage(bitmap,signImagePath, Bitmap.CompressFormat.JPEG,null);
					if(saveImage) {
						pdfEditManager.insertSignature(signImagePath,
								field_Name, pdf_path, "123456", null,1);
						helper.sendMessage(msg);
					}
				} else {
					Log.e(TAG, "getTFSignData is null");
				}
				helper.sendEmptyMessage(46);
				unLockScreen();
			}
		}).start();
	}

	public boolean doSavePDFHandWriteViewImage(PDFHandWriteView pdfWriteView, String path) {
		return pdfWriteView.isEmpty() ? false : FileUtils.savePdfWriteImage(pdfWriteView, path);
	}
	//pdf签名接口
	public static byte[] pdfSignature(byte[] data)
	{
		return signTask.getP7SignatureData( data );
	}
	//获得pdf签名长度
	public static int getPDFSignatureLength()
	{
		{
			return signTask.getLength();
		}
	}

	protected void getCertificate() {}

	protected static void sendDataToServer(String data) {}

	//pdf签名接口
	public void doSaveBDESign(PDFHandWriteView pdfWriteView)
	{
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				cachedPath=FileUtils.getPdfWriteImagePath();
				getCertificate();
			}
		}
	}

	private String cachedPath;

	//写入pdf批注接口
	public void doSaveTextAnnot(Annotation annotText,float x,float y)
	{
		if(isReadOnly)
		{
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			if (annotText != null) {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String id = simpleDateFormat.format(date);
				pdfEditManager.insertAnnotByPos(annotText.getAuthorName(),annotText.getAnnoContent(),insertPageNo,x,y,id);
			}
		}
	}

	public void doSaveSoundAnnot(Annotation sound,float x,float y)
	{
		if(isReadOnly)
		{
			Message msg=new Message();
			msg.what=47;
			helper.sendMessage(msg);
		}
		else
		{
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			String soundPath = FILEDIR_PATH +"/tempsounds/"+sound.getUnType();
			pdfEditManager.insertSoundByPosNew(soundPath,insertPageNo,x,y,sound.getAuthorName()
					,sound.getSoundData(),(int)sound.getSoundRate(),(int)sound.getSoundChannels(),
					(int)sound.getSoundBitspersample());
		}
	}


	//编辑注释
	public void doUpdateTextAnnotation(Annotation annotText) {
		if (annotText != null) {
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			long annotHandle = pdfEditManager.getAnnotHandle(Integer.parseInt(annotText.getPageNo()), Float.parseFloat(annotText.getX()),Float.parseFloat(annotText.getY()));

			if(pdfEditManager.existFieldInDocument(annotHandle))
			{
				pdfEditManager.updateAnnotContent(annotText.getAnnotHandle(),annotText.getAnnoContent());
			}

		}
	}

	//删除注释
	public void doDeleteTextAnnotation(Annotation annotation) {
		if (annotation != null) {
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			long annotHandle = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()), Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));

			if (pdfEditManager.existFieldInDocument(annotHandle)) {
				pdfEditManager.deleteOneSignature(annotHandle);
				pdfEditManager.refreshPage(getCurrentPageNo());
			}
		}
	}

	public void doCloseSoundAnnot(String path)
	{
		if(!path.equals(""))
		{
			File file = new File(path);
			if(file.exists())
			{
				file.delete();
			}
		}
	}

	public void doDeleteSoundAnnot(Annotation annotation, String filePath)
	{
		if (annotation != null) {
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			long annotHandle = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()), Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));

			if (pdfEditManager.existFieldInDocument(annotHandle)) {
				pdfEditManager.deleteOneSignature(annotHandle);
				pdfEditManager.refreshPage(getCurrentPageNo());
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	private static byte[] sha1Digest(byte[] source, int len)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("SHA1");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		md.update(source, 0, len);
		byte d[] =  md.digest();
		return d;
	}
	private static void writeBytesToFile(byte[] source, String path){
		File file;
		FileOutputStream os;
		try
		{
			file = new File(path);
			if (file.exists()){
				file.delete();
			}
			file.createNewFile();
			os = new FileOutputStream(file);
			os.write(source);
			os.flush();
			os.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	private static String bytesToHex(byte[] source, int len)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++)
		{
			String hexString = Integer.toHexString(0xFF & source[i]);
			if (hexString.length() == 1)
			{
				hexString = "0" + hexString;
			}
			sb.append(hexString.toUpperCase());
		}
		return sb.toString();
		}

	//计算签名范围数据的摘要并发送给服务端
	public static void setPDFSignatureRangeMix(int offs, byte[] data)
	{
		offset = offs;
		byte[] digest = sha1Digest(data, data.length);
		try
		{
			JSONObject cData = new JSONObject();
			cData.put("id", "bde");
			cData.put("digest", bytesToHex(digest, digest.length));
			sendDataToServer(cData.toString());
		}
		catch (JSONException je)
		{
			je.printStackTrace();
		}
	}

	public static int getPDFSignatureLengthMix()
	{
		return 4096;
	}

	//按签名范围 [偏移1, 长度1, 偏移2, 长度2] 读取文档数据
	public byte[] getByteFromRange(int[] range)
	{
		ByteArrayOutputStream out1 = new ByteArrayOutputStream(4096);
		try
		{
			FileInputStream in = new FileInputStream(getIntent().getData().getPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];
			while (true)
			{
				int len = in.read(buffer);
				if (len == -1)
				{
					break;
				}
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			byte[] data = out.toByteArray();
			out1.write(data, range[0], range[1]);
			out1.write(data, range[2], range[3]);
			out1.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return out1.toByteArray();
	}

	public int verifySignature(byte[] buff, byte[] data)
	{
		signTask.setFileData(buff);
		signTask.setSignatureData(data);
		return signTask.verifyP7SignData();
	}

	public void unLockScreen()
	{
		if (canLockScreen)
		{
			SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.UNSPECIFIED);
			canLockScreen = false;
		}
	}

	public void showToastText(int duration, int resId, Object... args)
	{
		Toast.makeText(getApplicationContext(), getResources().getString(resId, args), duration).show();
	}

	public void showToastText(int duration, String str)
	{
		Toast.makeText(getApplicationContext(), str, duration).show();
	}

	public OutlineLink getCurrentOutline()
	{
		return getController().getCurrentOutline();
	}

	public List<OutlineLink> getOutlineList()
	{
		return ((DecodeServiceBase) getController().getDecodeService()).getOutline();
	}

	public void gotoOutlineItem(OutlineLink link)
	{
		getController().gotoOutlineItem(link);
	}

	protected int getAnnotationCount(String authorId)
	{
		int pageCount = getController().getDocumentModel().getPageCount();
		int count = 0;
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
		{
			long pageHandle = pdfEditManager.getPageHandle(pageIndex);
			long[] annotationHandles = MuPdfDocument.getAnnotations(pageHandle, authorId);
			count += annotationHandles.length;
		}
		return count;
	}

	protected ArrayList<Annotation> getAnnotationsForList(String author, String style) {
		ArrayList<Annotation> annotationsList = new ArrayList<>();
		int pageCount = getController().getDocumentModel().getPageCount();
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			long pageHandle = pdfEditManager.getPageHandle(pageIndex);
			long[] annotationHandles;
			if (author.equals("")) {
				if (style.equals("")) {
					annotationHandles = MuPdfDocument.getAllAnnotations(pageHandle);
				} else {
					annotationHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, style);
				}
			} else {
				annotationHandles = MuPdfDocument.getAnnotations(pageHandle, author);
			}
			Log.v(TAG, "getAnnotationsForList length = " + annotationHandles.length);
			for (int i = 0; i < annotationHandles.length; i++) {
				String strSubType = MuPdfDocument.getAnnotSubType(annotationHandles[i]);
				String authName = MuPdfDocument.getAnnotInfo(annotationHandles[i]);
				Log.d("Alder", "List getAnnotInfo : " + authName + " , " + strSubType);
				String author_Name = "";
				if (!TextUtils.isEmpty(authName)) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), this, getController());
					}
					author_Name = pdfEditManager.parseAnnotInfo2String(authName)[1];
				}
				if (strSubType.equals("Postil") || strSubType.equals("Text") ||
						strSubType.equals("Sign") || strSubType.equals("Stamp") || strSubType.equals("Sound")) {
					Annotation item = new Annotation();
					if (strSubType.equals("Text")) {
						item.setAnnoContent(MuPdfDocument.getAnnotText(annotationHandles[i]));
					}
					if (!author_Name.equals("")) {
						item.setAuthorName(author_Name);
					} else {
						item.setAuthorName(MuPdfDocument.getAnnotAuthor(annotationHandles[i]));
					}
					item.setPageNo(String.valueOf(pageIndex + 1));
					item.setStyleName(strSubType);
					item.setCreateTime(CommonMethodAndStringUtil.formatDateTime(MuPdfDocument.getAnnotCreateTime(annotationHandles[i])));
					item.setAnnotId(MuPdfDocument.getAnnotId(annotationHandles[i]));
					annotationsList.add(item);
				}
			}
		}
		return annotationsList;
	}

	protected ArrayList<Annotation> getAnnotationNewList(int type)
	{
		return getAnnotationNewList(userName, type);
	}

	//类型：1 印章，2 文字批注，3 手写签批，4 语音批注
	protected ArrayList<Annotation> getAnnotationNewList(String user, int type)
	{
		String subType = "";
		switch (type)
		{
			case 1:
				subType = "Stamp";
				break;
			case 2:
				subType = "Text";
				break;
			case 3:
				subType = "Sign";
				break;
			case 4:
				subType = "Sound";
				break;
			default:
				break;
		}
		return getAnnotationsForList(user, subType);
	}

	protected ArrayList<Annotation> getAnnotationList(int type)
	{
		return getAnnotationList(userName, type);
	}

	protected ArrayList<Annotation> getAnnotationList(String user, int type)
	{
		String subType = "";
		switch (type)
		{
			case 1:
				subType = "Stamp";
				break;
			case 2:
				subType = "Text";
				break;
			case 3:
				subType = "Sign";
				break;
			case 4:
				subType = "Sound";
				break;
			default:
				break;
		}
		return collectAnnotations(user, subType);
	}
}
