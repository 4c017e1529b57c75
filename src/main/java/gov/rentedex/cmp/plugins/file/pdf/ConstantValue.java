/*
 * Shared constants for signing modes, document saving, license values, the storage root path and
 * handler message codes.
 */
package gov.rentedex.cmp.plugins.file.pdf;

import android.os.Environment;

/**
 * 定义常量
 * 
 */

public interface ConstantValue {
	
	//普通签名
	public int KEY_SINGER = 1;
	//完全签名
	public int KEY_FULL_SINGER = 3;
	//保存文档 
	public int KEY_DOCUMENT_SAVE = 0;
	
	public String LIC = "demo_lic";
    public String NAME = "demo_name";
    
    /**
     * Evaluated once when the interface is initialized, so it keeps that moment's external storage
     * path.
     */
    public String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath().toString();
	
	public int MSG_WHAT_DISMISSDIALOG = 201;
	public int MSG_WHAT_REFRESHDOCUMENT = 203;
	
}
