/*
 * Signs the document open in the office service and stores the result as a hidden seal group
 * inside that same document. Signing gathers text from the body and from text-effect, text-box and
 * autoshape shapes, then hashes it together with the seal fields. It signs that hash with either a
 * key library container or a certificate file, and embeds a Base64 XML record in a hidden text box
 * grouped with four pictures. Verification rebuilds the same text and hash from the current
 * document and the parsed record, then checks the stored signature against them.
 */
package com.almetix.iappoffice.isignature;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.norvavio.moffice.service.Variant;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.GroupShapes;
import cn.norvavio.moffice.service.doc.InlineShapes;
import cn.norvavio.moffice.service.doc.MsoShapeType;
import cn.norvavio.moffice.service.doc.MsoTextOrientation;
import cn.norvavio.moffice.service.doc.MsoTriState;
import cn.norvavio.moffice.service.doc.Shape;
import cn.norvavio.moffice.service.doc.Shapes;
import cn.norvavio.moffice.service.doc.WdInformation;
import cn.norvavio.moffice.service.doc.WrapType;

import com.almetix.iappoffice.file.UtilBase64;
import com.almetix.openssl.signature.KGOpenSSLSignature;
import com.longmai.mtoken.k5.sof.SOF_K5AppLib;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Wraps one document for its lifetime; the shapes and inlineShapes fields are reloaded on every
 * getShapesText call.
 */
public class ISignature {
	private Document document;
	private Shapes shapes;
	private InlineShapes inlineShapes;
	private final String TAG="ISignature";
	/**
	 * Used twice: it prefixes the Base64 payload and is the alternative text of the seal group.
	 * Verification depends on both. It is 27 characters long, so the XML starts at offset 27 of
	 * the decoded payload.
	 */
	private final String DOCBZ="iSignature for word and wps";
	
	public ISignature(Document document){
		this.document=document;
	}
	
	/**
	 * Builds the text that gets hashed. Shapes are read at their top level only, so the contents
	 * of a group, including the seal group itself, never contribute. On a RemoteException it
	 * returns whatever text it has built so far.
	 */
	private String getShapesText(){
		String docText="";
		try {
			shapes=document.getShapes();
			inlineShapes=document.getInlineShapes();
			docText=document.getContent().getText();
			int shapesCount=getShapesCount();
			int textEffectCount=0;
			long inlineCount=inlineShapes.getCount();
			// Shape indices are 1-based, so the loop runs from 1 to the count inclusive.
			for(int num=1;num<=shapesCount;num++){
				shapes.item(num).getType();
				MsoShapeType picType=MsoShapeType.msoPicture;
				if(shapes.item(num).getType()==MsoShapeType.msoTextEffect){
					textEffectCount++;
					docText+=shapes.item(num).getAlternativeText();
				}
	
				if(shapes.item(num).getType()==MsoShapeType.msoTextBox){
					docText+=shapes.item(num).getTextFrame().getTextRange().getText();
				}
				
				if(shapes.item(num).getType()==MsoShapeType.msoAutoShape){
					String shapesText="";
					if(shapes.item(num).getTextFrame().isHasText()){
						shapesText=shapes.item(num).getTextFrame().getTextRange().getText();
					}
					docText+=shapesText;
				}
				
				MsoShapeType groupType=MsoShapeType.msoGroup;
				if(shapes.item(num).getType()==MsoShapeType.msoGroup){
					
				}
			}
					
			// The counts are appended as decimal digits. For example, 2 text effects and 3 inline
			// shapes add "23", so adding or removing such shapes changes the hash even when their
			// text does not change.
			if(textEffectCount!=0){
				docText+=textEffectCount;
			}
			if(inlineCount!=0){
				docText+=inlineCount;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return docText;
	}
	
	/**
	 * Creates a 50x30 text box at fixed position 350,550 with no line and no fill, and hides it.
	 * It returns null on a RemoteException, and the callers' next call on it then throws, which
	 * makes them fail.
	 */
	private Shape addTextBox() {
		Shape shapeTextBox = null;
		try {
		    Variant varY = document.getSelection() 
		        .getInformation(WdInformation.wdVerticalPositionRelativeToPage);
		
		    Variant varX = document.getSelection()
		        .getInformation(WdInformation.wdHorizontalPositionRelativeToPage);
			
		    float fX=(Float) varX.value;
			float fY=(Float) varY.value;
			int x=(int)fX;
			int y=(int)fY;
			
			shapeTextBox = document.getShapes().addTextbox2(MsoTextOrientation.msoTextOrientationDownward, 350,550, 50, 30, document.getSelection().getRange());  
            
			shapeTextBox.getLine().setVisible(MsoTriState.msoFalse);
            shapeTextBox.getFill().setVisible(MsoTriState.msoFalse);
            shapeTextBox.setVisible(MsoTriState.msoFalse);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return shapeTextBox;
	}
	
	/**
	 * RemoteException is swallowed here, so a failed visibility change is never reported.
	 */
	private void shapeSelect(Shape shape, boolean isVisible){
		try{
			if(isVisible){
				shape.setVisible(MsoTriState.msoTrue);
			}else{
				shape.setVisible(MsoTriState.msoFalse);
			}
		}catch (RemoteException e){
			
		}
	}
	
	/**
	 * Adds a 160x160 picture at the same fixed position as the text box, with the given
	 * visibility. It returns null on failure.
	 */
	private Shape addPicture(String picFile,boolean visible){
		Shape currShape = null;
		try{
			document.getApplication().getSelection().getInformation(WdInformation.wdVerticalPositionRelativeToPage);

			document.getApplication().getSelection().getInformation(WdInformation.wdHorizontalPositionRelativeToPage);
			currShape = document.getShapes().addPicture(picFile, false, false, 350, 550, 160, 160, 0, WrapType.TopOfText);
			shapeSelect(currShape, visible);
		}catch (RemoteException e){
			e.printStackTrace();
		}
		return currShape;
	}
	
	/**
	 * Computes MD5(MD5(docText) + MD5(seal fields)) as lowercase hex. The two 32-character digests
	 * are joined into 64 characters and hashed again, giving 32 characters.
	 */
	private String getHashResult(SealInfo sealInfo, String docText){
		String iSigResult=getISignatureResult(sealInfo);
		Log.d("bb","iSigResult="+iSigResult);
		
		docText=digest(docText);
		Log.d("bb","docTextHash="+docText);
		
		docText+=digest(iSigResult);
		
		docText=digest(docText);

		return docText;
	}
	
	/**
	 * The field order is part of the hash, and width is hashed before extension and height. The
	 * signature value and md5 are not included, so overwriting them after hashing leaves the hash
	 * unchanged.
	 */
	private String getISignatureResult(SealInfo sealInfo){
		String result="";
			result+=sealInfo.getSignatureName();
			result+=sealInfo.getSignatureUserName();
			result+=sealInfo.getSignatureUnitName();
			result+=sealInfo.getSignatureKeySN();
			result+=sealInfo.getSignatureOrder();
			result+=sealInfo.getSignatureTime();
			result+=sealInfo.getComputerIP();
			result+=sealInfo.getComputerMACAddr();
			result+=sealInfo.getPicWidth();
			result+=sealInfo.getPicExt();
			result+=sealInfo.getPicHeight();
		return result;
	}
	
	/**
	 * Returns the DOCBZ prefix plus the XML, encoded as GBK and then Base64. It returns an empty
	 * string if building fails.
	 */
	private String getISignatureText(String docText,SealInfo sealInfo){
		String xmlSignature="";
		Log.d("bb","getISignatureText");
		try {
			XMLFileUtil xmlFileUtil=new XMLFileUtil();
			xmlSignature=xmlFileUtil.createXML(docText, sealInfo);
			xmlSignature=DOCBZ+xmlSignature;
			xmlSignature=UtilBase64.encode2Str(xmlSignature.getBytes("GBK"),"GBK");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return xmlSignature;
	}
	
	/**
	 * Returns true even if a later step throws nothing but produces an empty signature, because
	 * doSignatureByKey checks no result.
	 */
	public boolean doInsertISignatureByKey(SealInfo sealInfo,SOF_K5AppLib app,String containerName){
		boolean b=true;
		try{
			String docText=getShapesText();
			docText=getContentText(docText);
			// The hash is taken before the text box and pictures are added. Verification still
			// matches only because those shapes end up inside a group, which getShapesText skips.
			String result=getHashResult(sealInfo,docText);
			sealInfo.setSignatureValue(result);
			sealInfo.setMd5(result);
			
			// Replaces the hash in signatureValue with the encoded signature; md5 keeps the hash.
			doSignatureByKey(sealInfo,app,containerName);
			Shape textBox=addTextBox();
			
			String signatureText=getISignatureText(result,sealInfo);
			textBox.getTextFrame().getTextRange().setText(signatureText);
			
			addPicture("/sdcard/testSignature.png",true);
			addPicture("/sdcard/testSignature.png",false);
			addPicture("/sdcard/testError.png",false);
			addPicture("/sdcard/testQuestion.png",false);
			// Verification looks for a group with DOCBZ as its alternative text and 4 or 5 items.
			document.getSelection().getShapeRange().group();
			document.getSelection().getShapeRange().setAlternativeText(DOCBZ);
			
		} catch (Exception e) {
			e.printStackTrace();
			b=false;
		}
		return b;
	}
	
	/**
	 * If the signature string is empty, nothing is inserted and it returns false.
	 */
	public boolean doInsertISignatureByFile(SealInfo sealInfo,String cert_path,String cert_pwd){
		boolean b=false;
		try{
			
			String docText=getShapesText();
			docText=getContentText(docText);
			String result=getHashResult(sealInfo,docText);
			sealInfo.setSignatureValue(result);
			sealInfo.setMd5(result);
			
			if(doSignatureByFile(sealInfo, cert_path, cert_pwd)){
				Shape textBox=addTextBox();
				String signatureText=getISignatureText(result,sealInfo);
				textBox.getTextFrame().getTextRange().setText(signatureText);
				
				addPicture("/sdcard/testSignature.png",true);
				addPicture("/sdcard/testSignature.png",false);
				addPicture("/sdcard/testError.png",false);
				addPicture("/sdcard/testQuestion.png",false);
				document.getSelection().getShapeRange().group();
				document.getSelection().getShapeRange().setAlternativeText(DOCBZ);
				b=true;
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	private SealInfo parseText(String signatureText){
		SealInfo sealInfo=new SealInfo();
		XMLFileUtil xmlFileUtil=new XMLFileUtil();
		xmlFileUtil.parseXml(signatureText, sealInfo);
		return sealInfo;
	}
	
	private void doSignatureByKey(SealInfo sealInfo,SOF_K5AppLib app,String containerName){
		SignTask signTask=new SignTask();
		String signData=UtilBase64.encode(signTask.getP7SignatureDataByKey(app, containerName, sealInfo.getSignatureValue().getBytes()),"GBK");
		sealInfo.setSignatureValue(signData);
	}
	
	/**
	 * Also stores the certificate file's bytes, Base64-encoded, as signedContext. An unreadable
	 * file yields an empty encoding.
	 */
	private boolean doSignatureByFile(SealInfo sealInfo,String cert_path,String cert_pwd){
		String signData=KGOpenSSLSignature.GetPKCS7Sign(cert_path,cert_pwd, sealInfo.getSignatureValue());
		if(TextUtils.isEmpty(signData)) return false;
		sealInfo.setSignatureValue(signData);
		sealInfo.setSignedContext(UtilBase64.encode(readByte(cert_path),"GBK"));
		return true;
		
	}
	
	
	/**
	 * Returns false when no seal group is found, when the payload lacks DOCBZ, or when any step
	 * throws.
	 */
	public boolean doSignatureVerify(Context context){
		boolean b=false;
		try{
			
			String docText=getShapesText();
			docText=getContentText(docText);
			
			String signatureValue="";
			int shapesCount=getShapesCount();
			Shapes shape=document.getShapes();
			for(int num=1;num<=shapesCount;num++){
				// The loop keeps going after a match, so when several seal groups exist, the last
				// one found is used.
				if(shape.item(num).getType()==MsoShapeType.msoGroup && shape.item(num).getAlternativeText().equals(DOCBZ)){
					GroupShapes gs = shape.item(num).getGroupItems();
					int size=((int)gs.getCount());
					Log.i("bb","shape.getCount()="+size);
					if(size==4 || size==5){
					for(int item=1;item<=size;item++){
						// The first non-picture item is taken as the hidden text box holding the
						// payload.
						if(gs.item(item).getType()!=MsoShapeType.msoPicture){
							signatureValue=gs.item(item).getTextFrame().getTextRange().getText();
							break;
						}
					}
					}
				}
			}
			if(!signatureValue.equals("")){
				signatureValue=UtilBase64.decode2Str(signatureValue,"GBK");
				if(!signatureValue.contains(DOCBZ)) return false;
				String ids="</iSignature>";
				// If the closing tag is missing, indexOf gives -1, so end is 12. The call
				// substring(27, 12) then throws, and the method returns false.
				int end=signatureValue.indexOf(ids)+ids.length();
				String signatureText=signatureValue.substring(DOCBZ.length(),end);
				SealInfo sealInfo=parseText(new String(signatureText));
				Log.d("bb","signData="+sealInfo.getSignatureValue());
				Log.d("bb","Md5Data="+sealInfo.getMd5());
				byte[] signData=UtilBase64.decode(sealInfo.getSignatureValue(),"GBK");
				// The hash is rebuilt from the current document text and the parsed fields. Any
				// change to either makes verification fail.
				String hashData=getHashResult(sealInfo,docText);
				Log.d("bb", "hashData="+hashData);
				SignTask signTask=new SignTask(context);
				signTask.setSignatureData(signData);
				signTask.setFileData(hashData.getBytes());
				b=signTask.verifyP7SignData();
				if(!b){
					for(int num=1;num<=shapesCount;num++){
						if(shape.item(num).getType()==MsoShapeType.msoGroup ){
							GroupShapes gs = shape.item(num).getGroupItems();
							int size=((int)gs.getCount());
							// On failure, item 4 of every top-level group with 5 items is shown,
							// along with the group itself.
							if(size==5){
								gs.item(4).setVisible(MsoTriState.msoTrue);
								shape.item(num).setVisible(MsoTriState.msoTrue);
							}
							}
						}
				}
				return b;
			}
			b=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Applied in the same way on both the signing and the verifying side, so both hash identical
	 * text.
	 */
	private String getContentText(String docText){
		if(docText.contains(toStringHex("07"))) {
			docText = docText.replace(toStringHex("07"), "");
		}
		if(docText.contains(toStringHex("01"))) {
			docText = docText.replace(toStringHex("01"), "");
		}
		if(docText.contains(toStringHex("08"))) {
			docText = docText.replace(toStringHex("08"), "");
		}
		if(docText.contains(toStringHex("15"))) {
			docText = docText.replace(toStringHex("15"), "");
		}
		if(docText.contains(toStringHex("2f"))){
			docText=docText.replace(toStringHex("2f"), "");
		}
		docText=docText.replace(toStringHex("0c"), "0f");
		return docText;
	}
	
	/**
	 * Narrows the long count to int.
	 */
	private int getShapesCount() throws RemoteException{
		long l=document.getShapes().getCount();
		return (int)l;
	}
	
	/**
	 * Returns null if encoding or MD5 lookup fails. For example, the digest byte 0xAB is widened
	 * with its sign, so the byte -85 becomes 0xFFFFFFAB. Shifting right by 4 and masking with 0xf
	 * gives 0xA, and the low nibble gives 0xB, so the output is "ab".
	 */
	private String digest(String strSrc) {
		final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			    '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		byte[] bResult = null;
		String newstr = null;
		MessageDigest md5 =null;;
		 try {
			 bResult=strSrc.getBytes("GBK");
		     md5 = MessageDigest.getInstance("MD5");
		     md5.update(bResult);
		     bResult = md5.digest();
		     Log.d("bb","md="+(new String(bResult)));
		     int j = bResult.length;
		     char str[] = new char[j * 2];
		     int k = 0;
		     for (int i = 0; i < j; i++) {
		    byte byte0 = bResult[i];
		    str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
		    str[k++] = HEX_DIGITS[byte0 & 0xf];
		     }
		     newstr=new String(str);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 } 
		 return newstr;
	}
	
	/**
	 * Reads the file in 16 KB chunks. On any exception it returns the bytes read so far, which may
	 * be none.
	 */
	private byte[] readByte(String filePath){
		ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
		try{
			InputStream is=new FileInputStream(filePath);
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[] buffer=new byte[16384];
			int count=0;
			while((count=bis.read(buffer))!=-1){
				if(count>0){
					byteArrayOutputStream.write(buffer, 0, count);
				}
			}
			bis.close();
		}catch(Exception e){
		}
		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * Turns each pair of hex digits into one byte and decodes the bytes as UTF-8; "07" yields a
	 * one-character string. A trailing odd character is ignored, and a pair that fails to parse
	 * leaves a zero byte.
	 */
	private String toStringHex(String s) {
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
				s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			s = new String(baKeyword, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}
}
