/*
 * Converts between XMLNote contents and XML text with dom4j. generateXml writes one request
 * document from an XMLNote's names and values. parseXML walks the top-level children of a parsed
 * document and gathers recognised child texts into a flat map keyed by tag name. The two
 * getDocument methods turn a string or a file into a Document through a reader with DOCTYPE
 * declarations and external entities switched off where the parser allows. No state is shared
 * apart from the lazily created single instance. Failures are logged or ignored and come back as
 * an empty string, a partial map or a null document rather than as exceptions.
 */
package com.almetix.commonrequestauthority;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XMLParse {
    private static final String TAG = "XMLParse";
    /**
     * Created on first use by getXmlParse. The class has no instance fields, so any instance
     * behaves the same.
     */
    private static XMLParse xmlParse = null;
    private XMLParse() {
    }

    public static XMLParse getXmlParse() {
        // The check and the creation are not synchronized. Two threads calling at once may each
        // build an instance, and the last assignment is the one kept.
        if (xmlParse == null) {

            xmlParse = new XMLParse();
        }
        return xmlParse;
    }

    /**
     * @param xmlNote
     * @return String
     * @Description: 生成XML DOCUMENT 文档
     */
    public String generateXml(XMLNote xmlNote) {
        // Returns "" if building fails; otherwise it returns one k element holding one rp element
        // whose ten children follow XMLNote's fixed order. Only the name and value pairs listed
        // below are written. Product, result and date fields in XMLNote are ignored here.
        String document = "";
        try {
            //生成指定文档
            Document doc = DocumentHelper.createDocument();
            // Declares UTF-8 in the XML header that asXML produces.
            doc.setXMLEncoding("UTF-8");
            Element root = doc.addElement(xmlNote.getRootElementName());
            Element registrParam = root.addElement(xmlNote.getRegistrParamName());
            Element version = registrParam.addElement(xmlNote.getVersionName());
            // Every value written below has a non-null default in XMLNote, but a setter can
            // replace any of them, including with null.
            version.setText(xmlNote.getVersionValue());
            Element authCode = registrParam.addElement(xmlNote.getAuthCodeName());
            authCode.setText(xmlNote.getAuthCodeValue());
            Element companySn = registrParam.addElement(xmlNote.getCompanySnName());
            companySn.setText(xmlNote.getCompanySnValue());
            Element osType = registrParam.addElement(xmlNote.getOsTypeName());
            osType.setText(xmlNote.getOsTypeValue());
            Element hsn = registrParam.addElement(xmlNote.getHardSnName());
            hsn.setText(xmlNote.getHardSnValue());
            Element hardInfo = registrParam.addElement(xmlNote.getHardInfoName());
            hardInfo.setText(xmlNote.getHardInfoValue());
            Element transactionId = registrParam.addElement(xmlNote.getTransactionIdName());
            transactionId.setText(xmlNote.getTransactionIdValue());
            Element registerType = registrParam.addElement(xmlNote.getRegisterProductTypeName());
            registerType.setText(xmlNote.getRegisterProductTypeValue());
            Element registerType1 = registrParam.addElement(xmlNote.getRegisterTypeName());
            registerType1.setText(xmlNote.getRegisterTypeValue());
            Element expireType1 = registrParam.addElement(xmlNote.getExpireRegisterName());
            expireType1.setText(xmlNote.getExpireRegisterValue());
            // The result includes the XML declaration followed by the k element and its children.
            document = doc.asXML();
        } catch (Exception e) {
            Log.e(TAG, "generateXml(...):" + e.toString());
            e.printStackTrace();
        }

        return document;
    }


    /**
     * @param doc
     * @return Map
     * @Description: 解析文档到 XML Map
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, String> parseXML(Document doc) {
        // A fresh XMLNote on each call means the map reflects only this document. Defaults never
        // reach the map, because a key is added only when the document supplies non-empty text for
        // it.
        XMLNote xmlNote = new XMLNote();
        Map<String, String> m = new HashMap<String, String>();
        try {
            // 获取根节点元素对象
            Element node = doc.getRootElement();
            // Only direct children of the root are examined. Deeper elements are reached only
            // through elementTextTrim on a child of one of these.
            List al = node.elements();
            for (int i = 0; i < al.size(); i++) {
                Element e = (Element) al.get(i);
                Element element;
                String elementName = e.getName();
                // For each child, every sibling with the same name is visited again. With two rp
                // children, each rp is processed twice. The map still ends up holding the values
                // from the later rp, since later puts overwrite earlier ones.
                Iterator elementIt = node.elementIterator(elementName);
                while (elementIt.hasNext()) {
                    element = (Element) elementIt.next();
                    // Block names are compared ignoring case, while the elementTextTrim lookups
                    // inside each block use the exact tag names.
                    if (elementName.equalsIgnoreCase(xmlNote.getBasicElementName())) {
                        // elementTextTrim gives trimmed text, or null when the child is missing.
                        // TextUtils.isEmpty treats null and "" alike, so a missing or blank child
                        // leaves any earlier map entry untouched.
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getVersionName()))))
                        {
                            xmlNote.setVersionValue(element.elementTextTrim(xmlNote.getVersionName()));
                            // The keys v, csn, hsn and os occur in both b and rp, and ed occurs in
                            // both p and rr. Whichever block comes later in document order
                            // supplies the final value.
                            m.put(xmlNote.getVersionName(), xmlNote.getVersionValue());
                        }

                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getCompanySnName()))))
                        {
                            xmlNote.setCompanySnValue(element.elementTextTrim(xmlNote.getCompanySnName()));
                            m.put(xmlNote.getCompanySnName(), xmlNote.getCompanySnValue());
                        }

                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getHardSnName()))))
                        {
                            xmlNote.setHardSnValue(element.elementTextTrim(xmlNote.getHardSnName()));
                            m.put(xmlNote.getHardSnName(), xmlNote.getHardSnValue());
                        }

                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getOsTypeName()))))
                        {
                            xmlNote.setOsTypeValue(element.elementTextTrim(xmlNote.getOsTypeName()));
                            m.put(xmlNote.getOsTypeName(), xmlNote.getOsTypeValue());
                        }
                    }
                    // A p block contributes only pc, pt and ed.
                    if (elementName.equalsIgnoreCase(xmlNote.getProductName())) {
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getProductCodeName()))))
                        {
                            xmlNote.setProductCodeValue(element.elementTextTrim(xmlNote.getProductCodeName()));
                            m.put(xmlNote.getProductCodeName(), xmlNote.getProductCodeValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getProductAuthorityTypeName()))))
                        {
                            xmlNote.setProductAuthorityTypeValue(element.elementTextTrim(xmlNote.getProductAuthorityTypeName()));
                            m.put(xmlNote.getProductAuthorityTypeName(), xmlNote.getProductAuthorityTypeValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getProductExpireDateName()))))
                        {
                            xmlNote.setProductExpireDateValue(element.elementTextTrim(xmlNote.getProductExpireDateName()));
                            m.put(xmlNote.getProductExpireDateName(), xmlNote.getProductExpireDateValue());
                        }
                    }
                    // rp is read with the same names generateXml writes, so a document from
                    // generateXml parses back into those ten keys wherever the text is non-empty.
                    if (elementName.equalsIgnoreCase(xmlNote.getRegistrParamName())) {
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getVersionName()))))
                        {
                            xmlNote.setVersionValue(element.elementTextTrim(xmlNote.getVersionName()));
                            m.put(xmlNote.getVersionName(), xmlNote.getVersionValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getAuthCodeName()))))
                        {
                            xmlNote.setAuthCodeValue(element.elementTextTrim(xmlNote.getAuthCodeName()));
                            m.put(xmlNote.getAuthCodeName(), xmlNote.getAuthCodeValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getCompanySnName()))))
                        {
                            xmlNote.setCompanySnValue(element.elementTextTrim(xmlNote.getCompanySnName()));
                            m.put(xmlNote.getCompanySnName(), xmlNote.getCompanySnValue());
                        }

                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getOsTypeName()))))
                        {
                            xmlNote.setOsTypeValue(element.elementTextTrim(xmlNote.getOsTypeName()));
                            m.put(xmlNote.getOsTypeName(), xmlNote.getOsTypeValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getHardSnName()))))
                        {
                            xmlNote.setHardSnValue(element.elementTextTrim(xmlNote.getHardSnName()));
                            m.put(xmlNote.getHardSnName(), xmlNote.getHardSnValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getHardInfoName()))))
                        {
                            xmlNote.setHardInfoValue(element.elementTextTrim(xmlNote.getHardInfoName()));
                            m.put(xmlNote.getHardInfoName(), xmlNote.getHardInfoValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getTransactionIdName()))))
                        {
                            xmlNote.setTransactionIdValue(element.elementTextTrim(xmlNote.getTransactionIdName()));
                            m.put(xmlNote.getTransactionIdName(), xmlNote.getTransactionIdValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getRegisterProductTypeName()))))
                        {
                            xmlNote.setRegisterProductTypeValue(element.elementTextTrim(xmlNote.getRegisterProductTypeName()));
                            m.put(xmlNote.getRegisterProductTypeName(), xmlNote.getRegisterProductTypeValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getRegisterTypeName()))))
                        {
                            xmlNote.setRegisterTypeValue(element
                                    .elementTextTrim(xmlNote.getRegisterTypeName()));
                            m.put(xmlNote.getRegisterTypeName(), xmlNote.getRegisterTypeValue());
                        }
                        if (!(TextUtils.isEmpty(element.elementTextTrim(xmlNote.getExpireRegisterName()))))
                        {
                            xmlNote.setExpireRegisterValue(element.elementTextTrim(xmlNote.getExpireRegisterName()));
                            m.put(xmlNote.getExpireRegisterName(), xmlNote.getExpireRegisterValue());
                        }
                    }
                    // The rr block supplies f, e, et and ed. Its e text is stored as found, with
                    // no Base64 decoding, unlike ResponceLic.
                    if (elementName.equalsIgnoreCase(xmlNote.getRegistrResultName())) {
                        if (!(TextUtils.isEmpty(element
                                .elementTextTrim(xmlNote.getFlagName())))) {
                            xmlNote.setFlagValue(element.elementTextTrim(xmlNote.getFlagName()));
                            m.put(xmlNote.getFlagName(), xmlNote.getFlagValue());
                        }
                        if (!(TextUtils.isEmpty(element
                                .elementTextTrim(xmlNote.getErrorName())))) {

                            xmlNote.setErrorValue(element.elementTextTrim(xmlNote.getErrorName()));
                            m.put(xmlNote.getErrorName(), xmlNote.getErrorValue());
                        }

                        if (!(TextUtils.isEmpty(element
                                .elementTextTrim(xmlNote.getErrorTypeName())))) {
                            xmlNote.setErrorTypeValue(element.elementTextTrim(xmlNote.getErrorTypeName()));
                            m.put(xmlNote.getErrorTypeName(), xmlNote.getErrorTypeValue());
                        }

                        if (!(TextUtils.isEmpty(element
                                .elementTextTrim(xmlNote.getProductExpireDateName())))) {
                            xmlNote.setProductExpireDateValue(element.elementTextTrim(xmlNote.getProductExpireDateName()));
                            m.put(xmlNote.getProductExpireDateName(), xmlNote.getProductExpireDateValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Whatever was collected before the failure is returned. A null doc throws at
            // getRootElement and yields an empty map.
            e.printStackTrace();
        }
        return m;
    }

    /**
     * @param xmlStr
     * @return Document
     * @Description: Document
     */
    public Document getDocumentFromString(String xmlStr) {
        // Returns null when the text is not well formed or contains a DOCTYPE. Only
        // DocumentException is caught, so a null xmlStr makes the StringReader constructor throw
        // NullPointerException to the caller.
        Document document = null;
        try {

            document = createSafeReader().read(new StringReader(xmlStr));

        } catch (DocumentException e) {
            Log.e(TAG, e.toString());
        }
        return document;
    }

    /**
     * @param file
     * @return Document
     * @Description: Document
     */
    public Document getDocumentFromFile(String file) {
        // A missing, unreadable or malformed file yields null with nothing logged, because the
        // catch block is empty.
        File f = new File(file);
        SAXReader saxReader = createSafeReader();
        Document document = null;
        try {
            document = saxReader.read(f);
        } catch (DocumentException e) {
        }
        return document;
    }

    // Reader with DTDs and external entities turned off where the parser supports it
    private static SAXReader createSafeReader() {
        // Each feature is set in its own try, so a parser that rejects one feature still receives
        // the others. A rejection only logs a warning.
        SAXReader saxReader = new SAXReader();
        // With disallow-doctype-decl set to true, any document that carries a DOCTYPE fails to
        // parse, and the getDocument methods return null for it.
        String[][] features = {
                {"http://apache.org/xml/features/disallow-doctype-decl", "true"},
                {"http://xml.org/sax/features/external-general-entities", "false"},
                {"http://xml.org/sax/features/external-parameter-entities", "false"}};
        for (String[] feature : features) {
            try {
                saxReader.setFeature(feature[0], Boolean.parseBoolean(feature[1]));
            } catch (SAXException e) {
                Log.w(TAG, "feature not supported: " + feature[0]);
            }
        }
        return saxReader;
    }


}
