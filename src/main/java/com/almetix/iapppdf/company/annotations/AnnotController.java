/*
 * Handles a tap at (x, y) on the current insert page and returns whether the viewer may go
 * fullscreen afterwards. A PDFEditManager, created on the first tap and then reused, finds the
 * annotation handle under the point. A read-only annotation only raises a toast. Text and sound
 * annotations are packed into an Annotation and handed to the activity's touch listener, and
 * stamps show their info. With no annotation, the manager looks for a signature and detached
 * PKCS#7 signatures are verified through the activity; otherwise the tap falls through to
 * form-field handling.
 */
package com.almetix.iapppdf.company.annotations;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.company.signature.SignTask;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.ui.viewer.IActivityController;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.pdfservice.Annotation;

import java.io.File;

/**
 * 批注控制类
 */
public class AnnotController implements AlmetixConstant{
	
	/**
	 * 当前基类
	 */
	protected final IActivityController base;
	
	/**
	 * 当前批注句柄，-1 表示没有批注
	 */
	protected long currAnnotation =-1; 
	/**
	 * 签名编辑处理类
	 */
	private PDFEditManager editManager;
	
	/**
	 * The activity behind this controller is cast to IAppPDFActivity on every tap, so it must be
	 * of that type.
	 */
	public AnnotController( IActivityController baseActivity) {
		base = baseActivity;
	}
	/**
	 * 显示批注或者签章控件（表单域）
	 * @param x 点击位置的 x 坐标
	 * @param y 点击位置的 y 坐标
	 * @return 是否可以全屏
	 */
	public boolean showAnnotationOrField(float x, float y) {
		IAppPDFActivity viewerActivity = ((IAppPDFActivity) base.getActivity());
		boolean fs = true;
		
		// The manager is built from the activity's intent and controller and then kept in the
		// field, so every later tap uses the same instance.
		if(null == editManager){
			editManager = new PDFEditManager(viewerActivity.getIntent(), viewerActivity, viewerActivity.getController());
		}
		if(editManager != null){
			// Yields -1 when nothing is under the point; the result overwrites any handle kept
			// from an earlier tap.
			this.currAnnotation = editManager.getAnnotHandle(viewerActivity.insertPageNo, x, y);
		}
		
		if(this.currAnnotation!=-1)
		{
			//先判断不能编辑的情况,如果只读
			if((MuPdfDocument.getAnnotFlag(currAnnotation)&1<<7) == (1<<7)){
				Resources r = viewerActivity.getResources();
				String packeageName = viewerActivity.getPackageName();
				int strId = r.getIdentifier("read_only", "string", packeageName);
				Toast.makeText(viewerActivity, strId, Toast.LENGTH_SHORT).show();
				return fs;
			}
			//如果是批注，继续，如果是签章，进入签章判断
			String  annotSubType = editManager.getAnnotSubType(currAnnotation);
			Log.d("tbz", "annotSubType = "+annotSubType);
			String annotinfo = editManager.getAnnotInfo(currAnnotation);
			//从批注信息中获取作者和文件名
			String author_Name = "";
			String file_Name = "";
			// Slots 1 and 2 of the parsed info hold the author and the file name; with empty info
			// both stay empty and the author is read from the annotation itself.
			if(!TextUtils.isEmpty(annotinfo)){
				String[] annotInfo_array = editManager.parseAnnotInfo2String(annotinfo);
				author_Name = annotInfo_array[1];
				file_Name = annotInfo_array[2];
			}
			String autherString;
			if(author_Name==null||author_Name.equals(""))
				autherString = editManager.getAnnotAuthor(currAnnotation);
			else 
				autherString = author_Name;
			
			if(annotSubType.equals("Text")){ 
				String textString = editManager.getAnnotContent(currAnnotation);
				String time_str = editManager.getAnnotCreateTime(currAnnotation);
				// Only the date formatting depends on a non-empty time string; the Annotation
				// below is built and sent either way, with the page and tap position stored as
				// strings.
				if(!time_str.equals(""))
					time_str = CommonMethodAndStringUtil.formatDateTime(time_str);
					Annotation annotation = new Annotation();
					annotation.setAnnotHandle(currAnnotation);
					annotation.setAuthorName(autherString);
					annotation.setAnnoContent(textString);
					annotation.setCurDateTime(time_str);
					annotation.setPageNo(viewerActivity.insertPageNo+"");
					annotation.setX(x+"");
					annotation.setY(y+"");
					if(((IAppPDFActivity)base.getActivity()).viewTouchShowAnnotListener!=null)
						((IAppPDFActivity)base.getActivity()).viewTouchShowAnnotListener.
							onTouchTextAnnot(annotation);
			}else if(annotSubType.equals("Sound")){
				//语音批注
				String time_str = editManager.getAnnotCreateTime(currAnnotation);
				String vstring;
				// The sound file name comes from the parsed info, else from the annotation's own
				// name, else it is built from the author, the current milliseconds and ".raw".
				if(file_Name.equals("")){
			    	vstring = editManager.getAnnotUnType(currAnnotation);
					if(vstring.equals(""))
						vstring = autherString+System.currentTimeMillis()+".raw";
				}
					
				else
					vstring = file_Name;
				if(!time_str.equals(""))
					time_str = CommonMethodAndStringUtil.formatDateTime(time_str);
				Annotation annotation = new Annotation();
				annotation.setUnType(vstring);
				annotation.setAnnotHandle(currAnnotation);
				annotation.setAuthorName(autherString);
				annotation.setAnnoContent("");
				annotation.setCurDateTime(time_str);
				// Format and raw samples are read from the PDF only when no cached file of that
				// name exists under FILEDIR_PATH/tempsounds; otherwise the listener gets the
				// Annotation without sound data.
				if(!new File(FILEDIR_PATH+"/tempsounds/"+vstring).exists()){
					annotation.setSoundBitspersample(editManager.getAnnotSoundBitspersample(currAnnotation));
					annotation.setSoundChannels(editManager.getAnnotSoundChannels(currAnnotation));
					annotation.setSoundRate(editManager.getAnnotSoundRate(currAnnotation));
					annotation.setSoundData(editManager.getAnnotSoundDataRaw(currAnnotation));
				}
				annotation.setPageNo(viewerActivity.insertPageNo+"");
				annotation.setX(x+"");
				annotation.setY(y+"");
				if(null!=((IAppPDFActivity)base.getActivity()).viewTouchShowAnnotListener){
						((IAppPDFActivity)base.getActivity()).viewTouchShowAnnotListener
						.onTouchSoundAnnot(annotation);
					}

			}
			// Text, Sound and Stamp return false so the viewer stays out of fullscreen; any other
			// subtype returns true.
			fs = (annotSubType.equals("Text")||annotSubType.equals("Sound")||annotSubType.equals("Stamp"))? false:true;
			if(annotSubType.equals("Stamp")){
				String viewtime = editManager.getAnnotCreateTime(currAnnotation);
				if(!viewtime.equals(""))
					viewtime = CommonMethodAndStringUtil.formatDateTime(viewtime);
				
				String[] annotInfo_array = editManager.parseAnnotInfo2String(annotinfo);
				viewerActivity.showAnnotInfo(annotInfo_array,viewtime);
			}
			
		}else {
			/*
			 * 判断是否点击到印章上面的方法
			 */
			//返回长度为2的数组，两项都是签章相关的句柄
			long[] sign =editManager.getSignatureInRect(viewerActivity.insertPageNo,x, editManager.getPageBounds(viewerActivity.insertPageNo).height()-y);
			//有签章
				if(sign[1]!=-1){
					// The lookup above mirrors y against the page's height, so a tap at y 100 on
					// an 842-high page is searched at 742. sign[1] != -1 means a signature was hit.
					String subFilterString = editManager.getSignatureSubfilter(sign[1]);
					Resources r = viewerActivity.getResources();
					String packeageName = viewerActivity.getPackageName();
					// Only detached PKCS#7 signatures are verified; for any other subfilter a
					// toast shows its name.
					if(subFilterString.equals("adbe.pkcs7.detached")){
						int []at=editManager.getSignatureByteRange(sign[1]);
						byte[] data=editManager.getSignatureContent(sign[1]);
						Log.d("bb", "a1="+at[0]+", a2="+at[1]+", a3="+at[2]+", a4="+at[3]);
						Log.d("bb", "data len="+data.length);
						// The signature's byte range selects the signed bytes of the document.
						// These are checked both as-is and as a digest, and a result of 0 from
						// either check counts as valid.
						byte[] buff = viewerActivity.getByteFromRange(at);
						//对缓存进行摘要
						byte[] buffDigest= SignTask.digest(buff, buff.length);
						int res=viewerActivity.verifySignature(buff,data);
						int res2=viewerActivity.verifySignature(buffDigest,data);
						if(res==0 || res2==0)
						{
							// On success, the certificate details decoded from the signature
							// content are shown before the success toast.
							String[] infors =SignTask.getSignatureCertficateInfo(data);
							viewerActivity.showCertificateInfo(infors);
							int strId = r.getIdentifier("sealVerifySuccess", "string", packeageName);
							Toast.makeText(viewerActivity, strId, Toast.LENGTH_SHORT).show();
						}else{
							// On failure the signature is marked invalid through the first handle,
							// and the page is refreshed so the mark is drawn.
							editManager.setSignatureInvalid(sign[0], 1);
							editManager.refreshPage(viewerActivity.insertPageNo);
							int strId = r.getIdentifier("sealVerifyFailed", "string", packeageName);
							Toast.makeText(viewerActivity, strId, Toast.LENGTH_SHORT).show();
						}
						
					}else{
						int strId = r.getIdentifier("iAppPDFVerifyP7", "string", packeageName);
						Toast.makeText(viewerActivity, viewerActivity.getString(strId)+subFilterString, Toast.LENGTH_SHORT).show();
					}
					
				}else { //判断当前页是否有表单域
					Log.d("Kevin","此处没有注释！");
					// Form fields are tried only while the static edit flag is on; a field that
					// handles the tap keeps the viewer out of fullscreen.
					if(IAppPDFActivity.isFieldEidt && viewerActivity.doFormField(x,y))
						fs=false;
				}
					
		}
		
		// True for read-only annotations, signatures, subtypes other than Text, Sound and Stamp,
		// and taps that nothing handled.
		return fs;
	}
	
}
