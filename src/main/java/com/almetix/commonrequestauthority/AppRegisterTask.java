package com.almetix.commonrequestauthority;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

// Task 任务，用于异步请求
public class AppRegisterTask extends AppRegister {

    private static final String TAG = "AppRegisterTask";

    private String companySn = "";// 公司序列号 ****
    private String licType = "";// 授权类型 ****
    private String productTypeFromCopyRight = "";// copyright中的产品类型
    private String expireDate = "";// 授权过期时间 ****
    private String companyName = "";// 注册的公司名称 ****

    /**
     * Sent as the expire-register flag of every request; no shown code changes it from "0".
     */
    private String expireRegisterValue = "0";// 过期注册标识

    /**
     * Holds the text returned by resultForRequestAuthority when online registration fails; it is
     * appended to, or used as, the value of a 300 result.
     */
    private String register_failed_reason;
    // 注册失败原因
    private String URL = "http://www.register-host.example:8080/iWebRegister/register/app2Register.htm?os=1&UUID=";

    // 从主程序获取的copyright，加密的
    private static String copyRight;

    /**
     * Static, so a constructor call with an empty argument keeps the value an earlier instance
     * stored.
     */
    private static String registerProductTypeValue;//注册的产品类型
    private static String registerTypeValue;//注册类型
    /**
     * Set by init from the local file and replaced by the server reply on any non-empty response;
     * every date and serial check reads this field.
     */
    private ResponceLic responceLic;//授权文件解析结果
    // 本地授权文件
    private static File file;
    /**
     * Both start true and are rewritten only by checkCompanyIsOK; doLicTypeIsLimit reads them
     * afterwards to tell a serial mismatch (105) from a date failure (102).
     */
    private boolean companySNOK = true;
    private boolean hardSnOK = true;


    private String hardwareSN;//硬件序列号
    private String hardwareInfo;//硬件信息

    /**
     * 授权文件,或者copyright保存的内容请保证注册的类型和产品保持一致,否则会注册失败
     */
    public AppRegisterTask(Context context, String cRight, String licPath
            , String registerProductType, String registerType) {
        super();

        // Hardware values are instance fields read before init, so they are ready for any request
        // this task makes.
        hardwareSN = CommonMethod.getIMEI(context);
        hardwareInfo = CommonMethod.getHardwareInfo(context);
        if (!TextUtils.isEmpty(cRight))
            copyRight = cRight;

        if (!TextUtils.isEmpty(licPath))
            licFilePath = licPath;//本地授权文件

        if (!TextUtils.isEmpty(registerProductType)) {
            registerProductTypeValue = registerProductType;
        }

        if (!TextUtils.isEmpty(registerType)) {
            registerTypeValue = registerType;
        }
        // Must run after licFilePath and registerProductTypeValue are set, because init uses both
        // to load the local license.
        init();
    }


    /**
     * 初始化授权文件，读取授权文件返回结果
     */
    private void init() {
        // file is static, so the most recently constructed task decides which path the later
        // exists() checks look at.
        file = new File(licFilePath);
        if (file.exists()) {
            // A missing file leaves responceLic null, and the licType 0/1 branch then registers
            // online.
            responceLic = CommonMethod.getXMLResponceLic(CommonMethod.file2String(file), true, registerProductTypeValue);
        }
    }


    @Override
    protected SparseArray<String> doInBackground(Void... params) {
        SparseArray<String> doAppRegister_value;
        if (!TextUtils.isEmpty(copyRight)) {
            if (DEBUG) Log.v(TAG, "doAppRegister(...) has licCode");
            doAppRegister_value = doAppRegister_hasLicCode(copyRight);
        } else {
            // ①没有注册码
            doAppRegister_value = new SparseArray<>();
            doAppRegister_value.put(107, "");
        }
        return doAppRegister_value;
    }

    /**
     * 有注册码时的注册分支
     *
     * @param copyRight
     */
    private SparseArray<String> doAppRegister_hasLicCode(String copyRight) {
        SparseArray<String> doAppRegister_hasLicCode_value = new SparseArray<>();
        String value = "";
        // 解析copyright,获取必要的参数
        try {
            // Any exception in this block, such as getText on a node that selectSingleNode did not
            // find, is caught below and leaves licType as it was, normally empty, which ends as
            // 110.
            String afterDecryptCopyRight = IOSAES.decrypt(copyRight, "YOUR_COPYRIGHT_KEY", 0);
            if (!TextUtils.isEmpty(afterDecryptCopyRight)) {
                Document doc = XMLParse.getXmlParse().getDocumentFromString(afterDecryptCopyRight);
                if (doc != null) {
                    companySn = doc.selectSingleNode("/k/b/csn").getText();//公司序列号 **
                    companyName = CommonMethod.getUnitName(companySn);//公司名称 ****
                    licType = doc.selectSingleNode("/k/p[pc=" + registerProductTypeValue + "]/pt").getText();//授权类型 ****
                    expireDate = doc.selectSingleNode("/k/p[pc=" + registerProductTypeValue + "]/ed").getText();//过期时间 ****
                    productTypeFromCopyRight = registerProductTypeValue;

                    registerTypeValue = licType;
                    Log.d("bb", "copyright companySn= " + companySn);
                    Log.d("bb", "copyright licType= " + licType);
                    Log.d("bb", "copyright expireDate= " + expireDate);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "doAppRegister_hasLicCode(...) error:" + e.toString());
        }

        if (DEBUG)
            Log.v(TAG, "licType:" + licType + ",expireDate:" + expireDate + ",companyName:" + companyName);


        int code_key;
        if (!TextUtils.isEmpty(licType)) {
            // value grows as "type,unit," and the licType 3 branch appends the days; for example,
            // 12 valid days gives "type,unit,12" with code 200.
            value += getAuthorizationType(licType) + ",";//授权方式 ****
            value += companyName + ",";//用户单位 ****

            // Type 2 needs no date or serial check and returns 202.
            if (licType.equals("2")) {// 直接授权
                code_key = 202;
            } else
                // if copyright is 3.
                if (licType.equals("3")) {
                    // Example: an expiry 20 days ahead gives validDays 20, which is stored in
                    // validTime and returned as 200; 45 days gives 201; 0 or a past date gives 100
                    // with no days appended, unless validTime is still -1 from an earlier
                    // permanent result.
                    long validDays = CommonMethod.getDays(expireDate.replaceAll("-", "/"), CommonMethod.getNowTime("yyyy/MM/dd"));
                    if (DEBUG)
                        Log.v(TAG, "validDays:" + validDays);
                    if (validDays < 1 && validTime != -1) {
                        // 上次注册结果已过期,或者不存在,返回未注册,过期标志
                        code_key = 100;
                    } else {
                        validTime = validDays;
                        if (validTime <= 30 && validTime != -1) {
                            code_key = 200;
                        } else {
                            code_key = 201;
                        }
                        value += validTime;
                    }
                } else
                    // 0 永久   1 限时
                    if (licType.equals("1") || licType.equals("0")) {
                        if (DEBUG)
                            Log.v(TAG, "file.exists()==" + file.exists());
                        if (file.exists()) { // 本地免联网授权
                            if (responceLic == null
                                    || !registerProductTypeValue.equalsIgnoreCase(responceLic.getProductType())
                                    || !licType.equals(responceLic.getLicType())) {
                                doAppRegister_hasLicCode_value = doAppRegister_hasLicCode_and_noLicFile();
                            } else {
                                doAppRegister_hasLicCode_value = doAppRegister_hasLicCode_and_hasLicFile();
                            }
                            // These branches return their own map, so the value prefix built above
                            // is dropped.
                            return doAppRegister_hasLicCode_value;
                        } else {
                            doAppRegister_hasLicCode_value = doAppRegister_hasLicCode_and_noLicFile();
                            return doAppRegister_hasLicCode_value;
                        }
                    } else {
                        // An unrecognised licence type returns 110 with only the type and unit
                        // prefix.
                        code_key = 110;
                    }
        } else {
            code_key = 110;
        }
        doAppRegister_hasLicCode_value.put(code_key, value);
        return doAppRegister_hasLicCode_value;
    }

    /**
     * 没有授权文件时，走此分支
     */
    private SparseArray<String> doAppRegister_hasLicCode_and_noLicFile() {
        SparseArray<String> doAppRegister_hasLicCode_and_noLicFile_value = new SparseArray<>();
        String value = "";
        int code;
        // Offline, the result is 106 with only the type and unit prefix.
        if (checkNetConnected()) {// 网络保持畅通，直接去注册
            // Passing false means a failed request cannot fall back to local data and always ends
            // as 300.
            code = excuteRegister(false);
        } else {
            code = 106;
        }

        value += getAuthorizationType(licType) + ",";//授权方式 ****
        value += companyName + ",";//用户单位 ****

        // Only 200 and 201 append the day count and only 300 appends the failure text; 102 and 111
        // keep the bare prefix.
        switch (code) {
            case 200:
                value += validTime;
                break;
            case 201:
                value += validTime;
                break;
            case 300:
                value += register_failed_reason;
                break;
            default:
                break;
        }
        if (DEBUG)
            Log.v(TAG, "doAppRegister_hasLicCode_and_noLicFile(),code==" + code + ",value==" + value);
        doAppRegister_hasLicCode_and_noLicFile_value.put(code, value);
        return doAppRegister_hasLicCode_and_noLicFile_value;
    }

    /**
     * 有授权文件时，走此分支
     */
    private SparseArray<String> doAppRegister_hasLicCode_and_hasLicFile() {
        SparseArray<String> doAppRegister_hasLicCode_and_hasLicFile_value = new SparseArray<>();
        int code_key;
        String value = "";
        if (responceLic != null) {
            // For type 1 this returns 200 or 201 when valid, 111 when expired, and 102 or 105
            // otherwise; for type 0 it returns 201 or 105; any other type gives 0, which is stored
            // with an empty value.
            code_key = doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(licType);// 返回授权类型
            if (DEBUG)
                Log.v(TAG, "doAppRegister_hasLicCode_and_hasLicFile,code_key==" + code_key);
            switch (code_key) {
                // 注册成功
                case 200:
                    value += getAuthorizationType(licType) + ",";//授权方式
                    value += CommonMethod.getUnitName(responceLic.getCompanySn()) + ",";//用户单位 ****
                    value += validTime;
                    break;
                case 201:
                    value += getAuthorizationType(licType) + ",";//授权方式
                    value += CommonMethod.getUnitName(responceLic.getCompanySn()) + ",";//用户单位 ****
                    value += validTime;
                    break;
                // 注册失败
                case 300:
                    value = register_failed_reason;
                    break;
                default:
                    break;
            }
        } else {
            // 109 is returned only when responceLic is null; its value asks the user to delete the
            // local license file by hand.
            code_key = 109;
            if (DEBUG) Log.v(TAG, "doAppRegister_hasLicCode_and_hasLicFile() responceLic is null");
            value = "本地授权文件异常，请手动删除后再操作！";
        }
        doAppRegister_hasLicCode_and_hasLicFile_value.put(code_key, value);
        return doAppRegister_hasLicCode_and_hasLicFile_value;
    }


    private int excuteRegister(boolean licFileValid) {//联网注册，成功后更改授权文件
        // first read from new web service
        boolean requestAuthoritySuccess;
        int promptInfo_key;
        String returnStr = resultForRequestAuthority("ext1", "ext2");
        // Only the exact string "true" counts as success; an error message or an empty string is a
        // failure.
        if (!returnStr.equals("true")) {
            requestAuthoritySuccess = false;
        } else {
            requestAuthoritySuccess = true;
        }

        Log.d("bb", "requestAuthoritySuccess=" + requestAuthoritySuccess);
        Log.d("bb", "licFileValid=" + licFileValid);

        if (requestAuthoritySuccess) {
            // responceLic now holds the server reply, so its dates and serials are checked; if
            // that check fails without expiry, the preset 102 comes back unchanged.
            promptInfo_key = checkTimeAndCompanyIsValid(false, 102);
        } else {
            // 当注册失败且存在授权文件时
            if (licFileValid) {
                // 如果有注册文件则按照本地文件进行计算
                Log.i(TAG, "failed:" + returnStr + ",and read the local file.");
                promptInfo_key = checkTimeAndCompanyIsValid(false, 103);
            } else {
                // 如果是没有本地注册文件 注册失败
                register_failed_reason = returnStr;
                // The returned text becomes the value of the 300 result shown to the caller.
                promptInfo_key = 300;
                // 注册失败
            }
        }
        return promptInfo_key;
    }

    /**
     * 通过/register/app2Register.htm获取授权文件
     */
    private String resultForRequestAuthority(String... exts) {
        // Returns "true" on success, the server's error message when result is not "1", a fixed
        // message on an empty reply, or the value held when an exception is thrown.
        String result = "";
        Base64 base64 = new Base64();
        base64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
        try {
            XMLNote xmlNote = new XMLNote();
            xmlNote.setVersionValue("2.0");// 版本号
            xmlNote.setAuthCodeValue("YOUR_AUTH_CODE");// 授权码
            xmlNote.setCompanySnValue(companySn);// 公司序列号
            // Hardware serial and hardware info are UTF-8 encoded and then Base64 encoded before
            // they go into the request.
            xmlNote.setHardSnValue(Base64.encode(hardwareSN.getBytes("UTF-8")));// 硬件序列号
            xmlNote.setOsTypeValue("1");// 操作系统类型
            xmlNote.setHardInfoValue(Base64.encode(hardwareInfo.getBytes("UTF-8")));// 硬件信息
            xmlNote.setTransactionIdValue(CommonMethod.getNowTime("yyyyMMddHHmmsss"));// 事务处理ID
            xmlNote.setRegisterProductTypeValue(registerProductTypeValue);//注册的产品类型
            xmlNote.setRegisterTypeValue(registerTypeValue);//注册类型
            xmlNote.setExpireRegisterValue(expireRegisterValue);//过期注册标识

            // 发送请求获取授权
            String requestLic = XMLParse.getXmlParse().generateXml(xmlNote);//打包
            if (DEBUG)
                Log.v(TAG, "requestLic:" + requestLic);// requestlic完成
            // The XML request is encrypted, and the bytes are decoded as UTF-8 before they are
            // posted.
            String requestStr = new String(IOSAES.encrypt(requestLic, "YOUR_LICENSE_KEY", 0), "UTF-8");
            //加密传输
            String requestUrl = URL + CommonMethod.getNowTime("yyyyMMddHHmmsss");
            String returnLicFromNet = CommonMethod.requestAuthority(requestStr, requestUrl, "requestStr=");

            // 获取返回值,为加密文件.

            if (!TextUtils.isEmpty(returnLicFromNet)) {

                // Replacing responceLic here means the later checks use the server reply instead
                // of the local file, even when the reply reports a failure.
                responceLic = new ResponceLic(returnLicFromNet, true, registerProductTypeValue);
                if (responceLic.getResult().equals("1")) {
                    if (DEBUG)
                        Log.v(TAG, "注册成功！过期日期:" + responceLic.getExpireDate());
                    result = "true";// 只要为true 就代表注册成功

                    //注册成功后，写入授权文件.不存在授权文件
                    if (!new File(licFilePath).exists()) {
                        // With no existing file, the encrypted reply is written as it came.
                        CommonMethod.writeBytes2File(licFilePath, returnLicFromNet.getBytes("UTF-8"));
                    } else {
                        // 已有授权文件时，合并本次注册结果
                        String oldLic = IOSAES.decrypt(CommonMethod.file2String(new File(licFilePath)), "YOUR_LICENSE_KEY", 0);//文件转String 解密
                        // If the old file cannot be decrypted, it is overwritten by the reply.
                        if (oldLic == null) {
                            CommonMethod.writeBytes2File(licFilePath, returnLicFromNet.getBytes("UTF-8"));
                        } else {
                            Document oldDoc = XMLParse.getXmlParse().getDocumentFromString(oldLic);//解析为dom
                            // Looks for the rp element whose rpc equals this product: an existing
                            // entry is updated in place, otherwise the reply's whole k element is
                            // appended.
                            Node node = oldDoc.selectSingleNode("/ks/k/rp[rpc=" + productTypeFromCopyRight + "]");
                            boolean exist = (node == null) ? false : true;//判断注册的产品是否已经存在

                            if (exist) {
                                // rt sits under rp, while rd and ed sit in rr under rp's parent k.
                                node.selectSingleNode("rt").setText(responceLic.getLicType());//在授权文件中对应的位置修改值
                                node.getParent().selectSingleNode("rr/rd").setText(responceLic.getRegDate());
                                node.getParent().selectSingleNode("rr/ed").setText(responceLic.getExpireDate());
                            } else {
                                String newLic = IOSAES.decrypt(returnLicFromNet, "YOUR_LICENSE_KEY", 0);//解密
                                Document newDoc = XMLParse.getXmlParse().getDocumentFromString(newLic);
                                Node k_node = newDoc.selectSingleNode("/ks/k");
                                // Cloning gives a copy not attached to newDoc, so it can be added
                                // under the old root.
                                oldDoc.getRootElement().add((Element) k_node.clone());
                            }

                            // The merged document is re-encrypted and overwrites the file, keeping
                            // the entries of other products.
                            CommonMethod.writeBytes2File(licFilePath, IOSAES.encrypt(oldDoc.asXML(), "YOUR_LICENSE_KEY", 0));

                        }
                    }
                } else {
                    result = responceLic.getErrorMsg();
                    Log.e(TAG, "注册失败！错误信息:" + responceLic.getErrorMsg());
                }
            } else {
                result = "服务器返回注册数据为空";
            }

        } catch (UnsupportedEncodingException e) {
            // Exceptions are only printed; result keeps the value it had when the exception was
            // thrown, which is "" if no reply was parsed yet.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param noCompanyCheck if true,don't do company check
     * @param promptInfo_key 符合条件的返回码
     */
    private int checkTimeAndCompanyIsValid(boolean noCompanyCheck,
                                           int promptInfo_key) {

            // noCompanyCheck is passed straight through as onlyNeedTime; when the check fails and
            // validTime is not -2, the caller's key is returned unchanged.
            if (checkTimeIsValid(noCompanyCheck)) {
                // validTime -1 marks a permanent licence, so it is never reported as the 30-day
                // warning 200.
                if (validTime <= 30 && validTime != -1) {
                    promptInfo_key = 200;
                } else {
                    promptInfo_key = 201;
                }
            } else {
                // 过期时提示
                if (validTime == -2) {
                    promptInfo_key = 111;
                }
            }

        return promptInfo_key;
    }

    /**
     * @param onlyNeedTime 为true时不检查公司和硬件序列号
     */
    private boolean checkTimeIsValid(boolean onlyNeedTime) {
        boolean isValid = false;
        // With onlyNeedTime false the serials must match first; a mismatch or a null responceLic
        // returns false without touching validTime.
        if (onlyNeedTime || checkCompanyIsOK()) {
            if (responceLic != null) {//检测返回的授权文件是否存在。
                // get the date to valid after registered
                String currentTime = CommonMethod.getNowTime("yyyy/MM/dd");
                String xmlTime = CommonMethod.getXMLTime(responceLic, licType);
                String regTime = CommonMethod.getXMLRegisterDate(responceLic, licType);
                if (DEBUG)
                    Log.v(TAG, "currentTime" + currentTime
                            + "====xmlTime:" + xmlTime);
                // getXMLTime returning "true" marks a licence with no end date: it is valid and
                // validTime becomes -1.
                if (xmlTime.equals("true")) {
                    isValid = true;
                    validTime = -1;
                } else {
                    // Any result below 1 fails, but only -2 is stored, so callers can return 111
                    // for expiry.
                    long validDays = CommonMethod.getDays(xmlTime, currentTime, regTime);
                    if (validDays == -2) {
                        validTime = -2;
                    }
                    if (DEBUG)
                        Log.v(TAG, "validDays:" + validDays);
                    // get valid days,-2 expired.
                    if (validDays >= 1) {
                        isValid = true;
                        // Example: 10 remaining days stores 10, which later maps to 200.
                        validTime = validDays;
                    }
                }
            }
        }

        return isValid;
    }

    // return false if either company or hard sn is uncorrect
    private boolean checkCompanyIsOK() {
        boolean companyIsOK = false;
        ResponceLic responceLic = this.responceLic;
        try {
            if (responceLic != null) {
                // Both comparisons trim; a null serial throws, and the empty catch then returns
                // false while the flags may keep their earlier values.
                companySNOK = responceLic.getCompanySn().trim().equals(companySn.trim());
                hardSnOK = responceLic.getHardSn().trim().equals(hardwareSN.trim());
                if (!companySNOK)
                    Log.v(TAG,
                            "File companySn:" + responceLic.getCompanySn().trim()
                                    + "==App companySn:" + companySn.trim());
                else if (!hardSnOK)
                    Log.v(TAG,
                            "File hardSn:" + responceLic.getHardSn().trim()
                                    + "==App hardSn:" + hardwareSN.trim());
                Log.e("bb", "checkCompanyIsOK=" + companySNOK + ", " + hardSnOK);
                if (companySNOK && hardSnOK) {
                    companyIsOK = true;
                } else {
                    companyIsOK = false;
                }
            }
        } catch (Exception e) {
        }
        return companyIsOK;
    }

    // 按授权类型处理本地授权文件
    private int doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(
            String licType) {
        int doLicTypeIsLimit;
        // Type 1 is time-limited and checks dates and serials; type 0 is permanent and checks only
        // serials.
        if (licType.equals("1")) {
            doLicTypeIsLimit = doLicTypeIsLimit();
        } else if (licType.equals("0")) {
            doLicTypeIsLimit = doLicTypeIsForever();
        } else
        // licType is 3 or 2 or other
        {
            if (DEBUG) Log
                    .v(TAG,
                            "doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType is other");
            doLicTypeIsLimit = 0;
        }
        return doLicTypeIsLimit;
    }

    /**
     * 要进行时间认证
     *
     * @return int
     */
    private int doLicTypeIsLimit() {
        // Example: valid with 15 days gives 200; invalid with validTime -2 gives 111; invalid with
        // matching serials gives 102; otherwise 105, the serial flags having been set by
        // checkCompanyIsOK inside checkTimeIsValid.
        return checkTimeIsValid(false) ? ((validTime <= 30 && validTime != -1) ?
                200
                : 201)
                : (validTime == -2 ? 111 : (companySNOK && hardSnOK) ? 102
                : 105);
    }


    /**
     * 授权文件公司名称判断
     *
     * @return int
     */
    private int doLicTypeIsForever() {
        int i;
        // A permanent licence needs only matching serials; success sets validTime to -1, which the
        // caller appends as the day count.
        if (checkCompanyIsOK()) {
            int promptInfo_key;
            promptInfo_key = 201;
            validTime = -1;
            i = promptInfo_key;
        } else {
            i = 105;
        }

        return i;
    }
}
