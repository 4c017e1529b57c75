/*
 * Reads certificate container details from a hardware key through the SOF_K5 libraries on a
 * background thread. It reports progress to a Handler using the integer codes below.
 * startGetKeyCertList connects to the first enumerated device, logs in, and fills containerList
 * with container names. It then builds one map of labelled strings per container into
 * containerInfoList. The getters expose these lists and the session object, which the worker
 * thread fills, so they are complete only after LOADCERTINFOFINISH.
 */
package com.almetix.iapppdf.company.signature;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.longmai.mtoken.k5.sof.SOF_K5AppLib;
import com.longmai.mtoken.k5.sof.SOF_K5DeviceLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertInfoController {
	private Handler handler;
	private Context context;
	/**
	 * These codes are sent as the message's what field only, with no argument or object.
	 */
	public static final int LOADINGCERTLIST = 201501;
	public static final int LOADCERTFAILED = 201502;
	public static final int LOADINGCERTINFO = 201503;
	public static final int LOADCERTINFOFAILED = 201504;
	public static final int LOADCERTINFOFINISH = 201505;
	public static final int LOADKEYFAILED = 201506;
	public static final int CONNECTDEVICEFAILED = 201507;
	public static final int LOGINFAILED = 201508;
	
	/**
	 * Set only after a successful connect. It stays null, or keeps its previous value, when the
	 * connect fails earlier.
	 */
	private SOF_K5AppLib sofAppLib;
	
	private List<String> containerList = new ArrayList<String>();
	private List<Map<String, String>> containerInfoList = new ArrayList<Map<String, String>>();
	
	public CertInfoController(Context mContext, Handler handler)
	{
		this.context = mContext;
		this.handler = handler;
	}
	
	public SOF_K5AppLib getSOF_K5AppLib()
	{
		return this.sofAppLib;
	}
	
	public List<Map<String, String>> getContainerInfoList()
	{
		return this.containerInfoList;
	}
	
	public List<String> getContainerList()
	{
		return this.containerList;
	}
	
	/**
	 * auth goes to SOF_Connect and pwd to SOF_Login. On success the handler gets LOADINGCERTLIST,
	 * then LOADINGCERTINFO, then LOADCERTINFOFINISH. Any failure sends exactly one failure code
	 * after LOADINGCERTLIST and ends the thread.
	 */
	public void startGetKeyCertList(final String auth,final String pwd){
		new Thread(){
        	public void run(){
        		int rtn;
        		handler.obtainMessage(LOADINGCERTLIST).sendToTarget();
        		// Any earlier session is dropped first so that the connect below starts from a
        		// disconnected device.
        		SOF_K5DeviceLib.SOF_Disconnect();
	        	List<String> devices = new ArrayList<String>();
	        	SOF_K5DeviceLib.SOF_EnumDevices(context, devices);
	        	// With no device the thread sends LOADKEYFAILED. Otherwise only the first
	        	// enumerated device is used.
	        	if(devices.size() <= 0){
	        		handler.obtainMessage(LOADKEYFAILED).sendToTarget();
	        	}else{
	        		rtn = SOF_K5DeviceLib.SOF_Connect(devices.get(0),auth);
	        		if(rtn != 0){
	        			handler.obtainMessage(CONNECTDEVICEFAILED).sendToTarget();
	        		}else{
	        			sofAppLib = SOF_K5DeviceLib.SOF_GetInstance("K5RSA");
	        			if(sofAppLib == null)
	        			{
	        				SOF_K5DeviceLib.SOF_Disconnect();
	        				// A failed instance lookup is reported as LOADCERTINFOFAILED, not as a
	        				// separate code.
	        				handler.obtainMessage(LOADCERTINFOFAILED).sendToTarget();
	        				return;
	        			}
	        			
	        			// remainCount is an out-parameter filled by the login and is not read
	        			// here.
	        			int[] remainCount = new int[1];
	        			rtn = sofAppLib.SOF_Login(pwd,remainCount);
	        			if(rtn != 0)
	        			{
	        				SOF_K5DeviceLib.SOF_Disconnect();
	        				handler.obtainMessage(LOGINFAILED).sendToTarget();
	        				return;
	        			}
	        			
	        	    	rtn = sofAppLib.SOF_EnumContainers(containerList);
	        	    	if(rtn != 0)
	        			{
	        				// This failure and the later ones return without SOF_Disconnect, so
	        				// the device stays connected.
	        				handler.obtainMessage(LOADCERTFAILED).sendToTarget();
	        				return;
	        			}
	        			
	        	    	Resources r = context.getResources();
	        	    	String packageName = context.getPackageName();
	        			// The labels are looked up by name in the running app's package. A missing
	        			// name gives id 0, which getString rejects with
	        			// Resources.NotFoundException on this worker thread.
	        			int certificateTypeId = r.getIdentifier("CertificateType", "string", packageName);
	        			int signatureCertificateId = r.getIdentifier("signatureCertificate", "string", packageName);
	        			int keylengthId = r.getIdentifier("keylength", "string", packageName);
	        			int interchangeCertificateId = r.getIdentifier("interchangeCertificate", "string", packageName);
	        			int hasSignCertificateId = r.getIdentifier("hasSignCertificate", "string", packageName);
	        			int freeSignCertificateId = r.getIdentifier("freeSignCertificate", "string", packageName);
	        			
	        			String CertificateType = context.getString(certificateTypeId);
	        			String signatureCertificate = context.getString(signatureCertificateId);
	        			String keylength = context.getString(keylengthId);
	        			String interchangeCertificate = context.getString(interchangeCertificateId);
	        			String hasSignCertificate = context.getString(hasSignCertificateId);
	        			String freeSignCertificate = context.getString(freeSignCertificateId);
	        			
	        			
	        			handler.obtainMessage(LOADINGCERTINFO).sendToTarget();
	        			for(int i = 0; i < containerList.size(); i++){
	        				// Each one-element array is an out-parameter that SOF_GetContainerInfo
	        				// fills for the current container.
	        				int[] containerType = new int[1];
	        				int[] signKeyLen = new int[1];
	        				int[] exchKeyLen = new int[1];
	        				int[] signCertFlag = new int[1];
	        				int[] exchCertFlag = new int[1];
	        				rtn = sofAppLib.SOF_GetContainerInfo(containerList.get(i), containerType, signKeyLen, exchKeyLen,signCertFlag,exchCertFlag);
	        				if(rtn != 0){
	        					// Maps already added for earlier containers remain in
	        					// containerInfoList when a later container fails.
	        					handler.obtainMessage(LOADCERTINFOFAILED).sendToTarget();
	        					return;
	        				}
	        				Map<String, String> map = new HashMap<String, String>();
	        				map.put("container_name", containerList.get(i));
	        				// Types 0, 1 and 2 append NULL, RSA or ECC to the label. Any other
	        				// type leaves container_type absent from the map.
	        				if(containerType[0]==0){
	        					map.put("container_type", CertificateType+"NULL");
	        				}else if(containerType[0]==1){
	        					map.put("container_type", CertificateType+"RSA");
	        				}else if(containerType[0]==2){
	        					map.put("container_type", CertificateType+"ECC");
	        				}
	        				
	        				// Flag 0 selects the free label, and any other value selects the
	        				// has-certificate label. The exchange flag below follows the same
	        				// rule.
	        				if(signCertFlag[0] == 0){
	        					map.put("is_sign", signatureCertificate+freeSignCertificate);
	        				}else{
	        					map.put("is_sign",signatureCertificate+hasSignCertificate);
	        				}
	        				
	        				// The key length is appended as a number, for example the keylength
	        				// label followed by 2048.
	        				map.put("sign_length", keylength+signKeyLen[0]);
	        				
	        				if(exchCertFlag[0] == 0){
	        					map.put("is_exch", interchangeCertificate+freeSignCertificate);
	        				}else{
	        					map.put("is_exch",interchangeCertificate+hasSignCertificate);
	        				}
	        				map.put("exch_length", keylength+exchKeyLen[0]);
	        				containerInfoList.add(map);
	        			}
	        			handler.obtainMessage(LOADCERTINFOFINISH).sendToTarget();
	        			return;
	        		}
	    		}
        	}
		}.start();
	}
}
