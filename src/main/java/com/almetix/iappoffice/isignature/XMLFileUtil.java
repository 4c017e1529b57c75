/*
 * Builds and parses a GBK-declared XML envelope that describes a seal. createXML writes an
 * iSignature root with a WORDiSignature block filled from SealInfo and a WPSiSignature block of
 * empty elements, then serialises the document through formatXML. parseXml reads the
 * WORDiSignature block of such a string back into a SealInfo. The private constants are the
 * element names shared by both directions, so renaming one changes what is written and also what
 * is looked up.
 */
package com.almetix.iappoffice.isignature;

import android.util.Log;

import com.almetix.iappoffice.file.UtilBase64;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLFileUtil {

    /**
     * Element names: createXML writes them as children, and parseXml resolves them as paths
     * relative to WORDiSignature.
     */
    private final String rootISignature = "iSignature";
    private final String basicElementWord = "WORDiSignature";
    private final String basicElementWPS = "WPSiSignature";
    private final String flag = "Flag";
    private final String appName = "AppName";
    private final String docID = "DocID";
    private final String docName = "DocName";
    private final String signatureName = "SignatureName";
    private final String signatureUserName = "SignatureUserName";
    private final String signatureUnitName = "SignatureUnitName";
    private final String signatureKeySN = "SignatureKeySN";
    private final String signatureTime = "SignatureTime";
    private final String computerIP = "ComputerIP";
    private final String computerMACAddr = "ComputerMACAddr";
    private final String picExt = "PicExt";
    private final String picWidth = "PicWidth";
    private final String picHeight = "PicHeight";
    private final String signedContext = "SignedContext";
    private final String signatureValue = "SignatureValue";
    private final String signedLength = "SignedLength";
    private final String signatureOrder = "SignatureOrder";
    private final String version = "Version";
    private final String imageDC = "ImageDC";
    private final String formateFlag = "Formate_Flag";
    private final String sigNatureType = "SigNatureType";
    private final String offlineToTrue = "OfflineToTrue";
    private final String atomizationFlag = "Atomization_Flag";
    private final String protectDocument = "ProtectDocument";
    private final String barCodeandiSignatureFlag = "BarCodeandiSignatureFlag";
    private final String fServiceSN = "FServiceSN";
    private final String printVisible = "PrintVisible";
    private final String sSignState = "sSignState";
    private final String md5 = "Md5";
    private final String proFlag = "Pro_Flag";
    private final String imageTransMode = "ImageTransMode";
    private final String sealSerial = "SealSerial";
    private final String javaFlag = "UseJavaMD5";

    public XMLFileUtil() {
    }

    /**
     * 创建XML报文
     *
     */
    public String createXML(String result, SealInfo sealInfo) {

        // Sets the seal's signed length to the character count of result, which is the only use of
        // result; for example, a 1200-character result yields SignedLength 1200 further down.
        Log.d("bb", "createXML");
        //计算签名域xml长度
        sealInfo.setSignedLength(result.length());

        //XML文档
        DocumentFactory dm = new DocumentFactory();
        Document document = dm.createDocument();

        //根节点
        Element root = document.addElement(rootISignature);
        Element wordISignatureElement = root.addElement(basicElementWord);
        Element wpsISignatureElement = root.addElement(basicElementWPS);

        // Appending "" turns numeric getters into element text.
        wordISignatureElement.addElement(flag).setText(sealInfo.getFlag() + "");
        wordISignatureElement.addElement(appName).setText(sealInfo.getAppName());
        wordISignatureElement.addElement(docID).setText(sealInfo.getDocID());
        wordISignatureElement.addElement(docName).setText(sealInfo.getDocName());
        wordISignatureElement.addElement(signatureName).setText(sealInfo.getSignatureName());
        wordISignatureElement.addElement(signatureUserName).setText(sealInfo.getSignatureUserName());
        wordISignatureElement.addElement(signatureUnitName).setText(sealInfo.getSignatureUnitName());
        wordISignatureElement.addElement(signatureKeySN).setText(sealInfo.getSignatureKeySN());
        wordISignatureElement.addElement(signatureTime).setText(sealInfo.getSignatureTime());
        wordISignatureElement.addElement(computerIP).setText(sealInfo.getComputerIP());
        wordISignatureElement.addElement(computerMACAddr).setText(sealInfo.getComputerMACAddr());
        // UseJavaMD5 sits between ComputerMACAddr and PicExt; parseXml looks elements up by name,
        // so this order does not affect reading.
        wordISignatureElement.addElement(javaFlag).setText(sealInfo.getJavaFlag());
        wordISignatureElement.addElement(picExt).setText(sealInfo.getPicExt());
        wordISignatureElement.addElement(picWidth).setText(sealInfo.getPicWidth() + "");
        wordISignatureElement.addElement(picHeight).setText(sealInfo.getPicHeight() + "");
        //signedContext字段需要先进行base64,之后进行转码
        String context = UtilBase64.encode(sealInfo.getSignedContext().getBytes(), "GBK");
        wordISignatureElement.addElement(signedContext).setText(context);
        wordISignatureElement.addElement(signatureValue).setText(sealInfo.getSignatureValue());
        wordISignatureElement.addElement(signedLength).setText(sealInfo.getSignedLength() + "");
        wordISignatureElement.addElement(signatureOrder).setText(sealInfo.getSignatureOrder());
        wordISignatureElement.addElement(version).setText(sealInfo.getVersion());
        wordISignatureElement.addElement(imageDC).setText(sealInfo.getImageDC());
        wordISignatureElement.addElement(formateFlag).setText(sealInfo.getFormateFlag());
        wordISignatureElement.addElement(sigNatureType).setText(sealInfo.getSigNatureType() + "");
        // Written with no text; with expanded empty elements it serialises as an open and close
        // tag pair.
        wordISignatureElement.addElement(offlineToTrue);
        wordISignatureElement.addElement(atomizationFlag).setText(sealInfo.getAtomizationFlag() + "");
        wordISignatureElement.addElement(protectDocument).setText(sealInfo.getProtectDocument() + "");
        wordISignatureElement.addElement(barCodeandiSignatureFlag).setText(sealInfo.getBarCodeandiSignatureFlag() + "");
        // Also written empty, so parseXml later reads it back as an empty string.
        wordISignatureElement.addElement(fServiceSN);
        wordISignatureElement.addElement(printVisible).setText(sealInfo.getPrintVisible() + "");
        wordISignatureElement.addElement(sSignState).setText(sealInfo.getsSignState() + "");
        wordISignatureElement.addElement(md5).setText(sealInfo.getMd5());
        wordISignatureElement.addElement(proFlag).setText(sealInfo.getProFlag() + "");
        wordISignatureElement.addElement(imageTransMode).setText(sealInfo.getImageTransMode() + "");
        //sSealSerial
        wordISignatureElement.addElement(sealSerial).setText(sealInfo.getSealSerial());
        //wpssignatureinfo
        wpsISignatureElement.addElement(flag);
        wpsISignatureElement.addElement(appName);
        wpsISignatureElement.addElement(docID);
        wpsISignatureElement.addElement(docName);
        wpsISignatureElement.addElement(signatureName);
        wpsISignatureElement.addElement(signatureUserName);
        wpsISignatureElement.addElement(signatureUnitName);
        wpsISignatureElement.addElement(signatureKeySN);
        wpsISignatureElement.addElement(signatureTime);
        wpsISignatureElement.addElement(computerIP);
        wpsISignatureElement.addElement(computerMACAddr);
        wpsISignatureElement.addElement(picExt);
        wpsISignatureElement.addElement(picWidth);
        wpsISignatureElement.addElement(picHeight);
        wpsISignatureElement.addElement(signedContext);
        wpsISignatureElement.addElement(signatureValue);
        wpsISignatureElement.addElement(signedLength);
        wpsISignatureElement.addElement(signatureOrder);
        wpsISignatureElement.addElement(version);
        wpsISignatureElement.addElement(imageDC);
        wpsISignatureElement.addElement(formateFlag);
        wpsISignatureElement.addElement(sigNatureType);
        wpsISignatureElement.addElement(offlineToTrue);
        wpsISignatureElement.addElement(atomizationFlag);
        wpsISignatureElement.addElement(sealSerial);

        // GBK here only names the encoding in the XML declaration; see formatXML.
        String xmlStr = formatXML(document, "GBK");
        return xmlStr;
    }
    /**
     * 解析xml字符串，写入SealInfo对象
     * @param xmlStr
     * @param sealInfo
     */
    public void parseXml(String xmlStr, SealInfo sealInfo){
            // SigNatureType, OfflineToTrue and Atomization_Flag are written by createXML but not
            // read back here.
            Node node1;

            try {
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document doc = reader.read(new StringReader(xmlStr));
                // Only the Word block is read; the WPS block is ignored, and when the path is
                // absent sealInfo stays untouched.
                node1 = doc.selectSingleNode("/iSignature/WORDiSignature");
                if(node1 != null ) {
                    Log.d("bb", "flag="+node1.selectSingleNode(flag).getText());
                    // Integer.parseInt throws on empty or non-numeric text; fields assigned before
                    // the failing one keep their new values.
                    sealInfo.setFlag(Integer.parseInt(node1.selectSingleNode(flag).getText()));
                    sealInfo.setAppName(node1.selectSingleNode(appName).getText());
                    sealInfo.setDocID(node1.selectSingleNode(docID).getText());
                    sealInfo.setDocName(node1.selectSingleNode(docName).getText());
                    sealInfo.setSignatureName(node1.selectSingleNode(signatureName).getText());
                    sealInfo.setSignatureUserName(node1.selectSingleNode(signatureUserName).getText());
                    sealInfo.setSignatureUnitName(node1.selectSingleNode(signatureUnitName).getText());
                    sealInfo.setSignatureKeySN(node1.selectSingleNode(signatureKeySN).getText());
                    sealInfo.setSignatureTime(node1.selectSingleNode(signatureTime).getText());
                    sealInfo.setComputerIP(node1.selectSingleNode(computerIP).getText());
                    sealInfo.setComputerMACAddr(node1.selectSingleNode(computerMACAddr).getText());
                    sealInfo.setPicExt(node1.selectSingleNode(picExt).getText());
                    sealInfo.setPicWidth(node1.selectSingleNode(picWidth).getText());
                    sealInfo.setPicHeight(node1.selectSingleNode(picHeight).getText());
                    sealInfo.setSignedContext(node1.selectSingleNode(signedContext).getText());
                    sealInfo.setSignatureValue(node1.selectSingleNode(signatureValue).getText());
                    sealInfo.setSignedLength(Integer.parseInt(node1.selectSingleNode(signedLength).getText()));
                    sealInfo.setSignatureOrder(node1.selectSingleNode(signatureOrder).getText());
                    sealInfo.setVersion(node1.selectSingleNode(version).getText());
                    sealInfo.setImageDC(node1.selectSingleNode(imageDC).getText());
                    sealInfo.setFormateFlag(node1.selectSingleNode(formateFlag).getText());
                    sealInfo.setProtectDocument(Integer.parseInt(node1.selectSingleNode(protectDocument).getText()));
                    sealInfo.setBarCodeandiSignatureFlag(Integer.parseInt(node1.selectSingleNode(barCodeandiSignatureFlag).getText()));
                    sealInfo.setfServiceSN(node1.selectSingleNode(fServiceSN).getText());
                    sealInfo.setPrintVisible(Integer.parseInt(node1.selectSingleNode(printVisible).getText()));
                    sealInfo.setsSignState(Integer.parseInt(node1.selectSingleNode(sSignState).getText()));
                    sealInfo.setMd5(node1.selectSingleNode(md5).getText());
                    sealInfo.setProFlag(Integer.parseInt(node1.selectSingleNode(proFlag).getText()));
                    sealInfo.setImageTransMode(Integer.parseInt(node1.selectSingleNode(imageTransMode).getText()));
                    sealInfo.setSealSerial(node1.selectSingleNode(sealSerial).getText());
                    // Read last; if this element is absent, the resulting NullPointerException
                    // fires only after every other field has been set.
                    sealInfo.setJavaFlag(node1.selectSingleNode(javaFlag).getText());
                }

            } catch (Exception e) {
                // Failures are only logged, so the caller cannot tell a complete parse from a
                // partial one.
                Log.e("bb", "xmlparse: "+e.toString());
                e.printStackTrace();
            }
    }

    /**
     * Pretty-prints the document to a String; because the output goes to a StringWriter, encode
     * only appears in the declaration and no bytes are produced.
     */
    public static String formatXML(Document document, String encode){
        // 格式化输出格式
        OutputFormat format = OutputFormat.createPrettyPrint();
        // 指定XML编码
        format.setEncoding(encode);
        // Empty elements are written as an open and close tag pair rather than a self-closing tag.
        format.setExpandEmptyElements(true);
        format.setNewlines(true);
        // The first element follows the declaration with no blank line between them.
        format.setNewLineAfterDeclaration(false);

        StringWriter sw = new StringWriter();
        XMLWriter xw = new XMLWriter(sw, format);
        try {
            xw.write(document);
            xw.flush();
            xw.close();

        } catch (IOException e) {
            // On IOException, whatever had been written before the failure is still returned.
            e.printStackTrace();
            Log.e("格式化XML文档发生异常，请检查！", e.toString());
        }
        return sw.toString();
    }

}
