/*
 * Root folder for working files, computed once when the interface loads: the external storage root
 * plus /iAppPDF.
 */
package com.almetix.iapppdf.company.common;

import android.os.Environment;

/** Where the viewer keeps its working files (temppdf, tempsignatures, tempsounds, tempphotos, log, commonsigns). */
public interface AlmetixConstant {
    String FILEDIR_PATH = Environment.getExternalStorageDirectory() + "/iAppPDF";
}
