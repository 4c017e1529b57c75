/*
 * Serializable response holding the QR code content fields plus a separate sign field.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

import java.io.Serializable;

/**
 * 生成二维码内容 res
 */
public class QRCodeContentRes implements Serializable {
    public String signValueR;
    public int type;
    public String eventId;
    public String expDate;
    public String showContent;
    public String userSign21;
    public String userSign22;
    public String sign;

    public String getSignData() {
        // Concatenates without separators, in an order that differs from the field order, and
        // leaves out sign; null fields become "null". For example "e1","d","s","r",3,"a","b" gives
        // "e1dsr3ab".
        return eventId + expDate + showContent + signValueR + type + userSign21 + userSign22;
    }
}
