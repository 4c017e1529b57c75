/*
 * Holds the tag names and the current text values for the registration XML. Each item pairs a
 * fixed name field with a value field that can be changed. XMLParse.generateXml reads the names
 * and values to write a k/rp request. XMLParse.parseXML fills the values from a parsed document
 * and copies each one into a map keyed by its tag name. Values start at the defaults shown and are
 * replaced through setters. Tag names have getters only, apart from the outer root name and the
 * register date name, which also have setters.
 */
package com.almetix.commonrequestauthority;

public class XMLNote {

    // 匹配节点
    /**
     * 根节点名称空间
     *
     * @Fields rootNewElementName : 根节点名称空间
     * @Fields rootElementName : 基本根节点名称空间
     * @Fields basicElementName : 基本名字空间
     * @Fields versionName : 版本节点名称空间
     * @Fields versionValue : 节点默认值
     */
    private String rootNewElementName = "ks";
    /**
     * Root element that generateXml writes. The XPath in ResponceLic expects responses shaped as
     * ks/k/rp, with the "ks" name above this one.
     */
    private String rootElementName = "k";
    /**
     * parseXML recognises a "b" block and reads v, csn, hsn and os from it. generateXml never
     * writes this block.
     */
    private String basicElementName = "b";
    private String versionName = "v";
    /**
     * Written as the v child of rp unless a setter or parseXML replaces it.
     */
    private String versionValue = "1.0";
    /**
     * 公司序列号、硬件序列号
     * 节点名称空间
     * 节点默认值
     */
    private String companySnName = "csn";
    /**
     * Default sent in csn when no company serial has been set. It is written as is, with no
     * encoding step in generateXml.
     */
    private String companySnValue = "abcdefghijklmnopqrABCDEFGHIJKLMNOPQRstuvwxyzSTUVWXYZ0123456789+/=TKVx8+vWTKAY4SzCTIFoUW==";
    private String hardSnName = "hsn";
    /**
     * Default for the hsn child that generateXml writes.
     */
    private String hardSnValue = "abcdefghij";
    /**
     * 应用名称空间
     *
     * @Fields productName : 应用名称空间
     * @Fields productCodeName : 应用产品代码名称空间
     * @Fields productCodeValue : 应用产品代码空间
     * @Fields productAuthorityTypeName : 应用授权类型空间
     * @Fields productAuthorityTypeValue : 应用授权类型空间
     * @Fields productExpireDateName : 应用到期时间空间
     * @Fields productExpireDateValue : 应用到期时间空间
     */
    private String productName = "p";
    /**
     * parseXML reads the product names p, pc, pt and ed from p elements. generateXml writes none
     * of them.
     */
    private String productCodeName = "pc";
    private String productCodeValue = "";
    private String productAuthorityTypeName = "pt";
    private String productAuthorityTypeValue = "";
    private String productExpireDateName = "ed";
    /**
     * Has no default, so it stays null until parseXML finds a non-empty ed under p or rr, or a
     * setter assigns it.
     */
    private String productExpireDateValue;
    /**
     * 授权相关
     *
     * @Fields registrParamName : 授权相关
     * @Fields authCodeName : 授权相关
     * @Fields authCodeValue : 授权相关
     */
    private String registrParamName = "rp";
    /**
     * generateXml writes these children under rp in this order: v, ac, csn, os, hsn, hi, tid, rpc,
     * rt, er.
     */
    private String authCodeName = "ac";
    private String authCodeValue = "AUTH_CODE_PLACEHOLDER";
    private String hardInfoName = "hi";
    private String hardInfoValue = "13800000000";
    private String transactionIdName = "tid";
    private String transactionIdValue = "201404140213547";
    private String registerProductTypeName = "rpc";
    /**
     * Written as rpc. ResponceLic looks up its response block by an rpc value.
     */
    private String registerProductTypeValue = "1";
    private String registerTypeName = "rt";
    private String registerTypeValue = "1";
    private String expireRegisterName = "er";
    /**
     * Written as er, the last child of rp.
     */
    private String expireRegisterValue = "0";
    /**
     * license信息
     *
     * @Fields registrResultName : license信息
     * @Fields flagName : license信息
     * @Fields flagValue : license信息
     * @Fields errorName : license信息
     * @Fields errorValue : license信息
     */
    private String registrResultName = "rr";
    /**
     * The rr block is read-only here. parseXML collects f, e, et and ed from it, and generateXml
     * never writes it.
     */
    private String flagName = "f";
    private String flagValue = "";
    private String errorName = "e";
    private String errorValue = "";
    private String errorTypeName = "et";
    /**
     * et defaults to "1" and keeps that value unless the document supplies a non-empty et.
     */
    private String errorTypeValue = "1";

    private String osTypeName = "os";
    /**
     * os defaults to "1" and is written between csn and hsn.
     */
    private String osTypeValue = "1";

    private String registerDateName = "rd";
    /**
     * Neither generateXml nor parseXML uses rd. ResponceLic reads rr/rd directly through XPath
     * instead.
     */
    private String registerDateValue = "";

    public String getNewRootElementName() {
        return rootNewElementName;
    }

    public String getRootElementName() {
        return rootElementName;
    }

    public String getBasicElementName() {
        return basicElementName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionValue() {
        return versionValue;
    }

    public String getCompanySnName() {
        return companySnName;
    }

    public String getCompanySnValue() {
        return companySnValue;
    }

    public String getHardSnName() {
        return hardSnName;
    }

    public String getHardSnValue() {
        return hardSnValue;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCodeName() {
        return productCodeName;
    }

    public String getProductCodeValue() {
        return productCodeValue;
    }

    public String getProductAuthorityTypeName() {
        return productAuthorityTypeName;
    }

    public String getProductAuthorityTypeValue() {
        return productAuthorityTypeValue;
    }

    public String getProductExpireDateName() {
        return productExpireDateName;
    }

    public String getProductExpireDateValue() {
        return productExpireDateValue;
    }

    public String getRegistrParamName() {
        return registrParamName;
    }

    public String getAuthCodeName() {
        return authCodeName;
    }

    public String getAuthCodeValue() {
        return authCodeValue;
    }

    public String getHardInfoName() {
        return hardInfoName;
    }

    public String getHardInfoValue() {
        return hardInfoValue;
    }

    public String getTransactionIdName() {
        return transactionIdName;
    }

    public String getTransactionIdValue() {
        return transactionIdValue;
    }

    public String getRegisterProductTypeName() {
        return registerProductTypeName;
    }

    public String getRegisterProductTypeValue() {
        return registerProductTypeValue;
    }

    public String getRegisterTypeName() {
        return registerTypeName;
    }

    public String getRegisterTypeValue() {
        return registerTypeValue;
    }

    public String getExpireRegisterName() {
        return expireRegisterName;
    }

    public String getExpireRegisterValue() {
        return expireRegisterValue;
    }

    public String getRegistrResultName() {
        return registrResultName;
    }

    public String getFlagName() {
        return flagName;
    }

    public String getFlagValue() {
        return flagValue;
    }

    public String getErrorName() {
        return errorName;
    }

    public String getErrorValue() {
        return errorValue;
    }

    public String getErrorTypeName() {
        return errorTypeName;
    }

    public String getErrorTypeValue() {
        return errorTypeValue;
    }

    public void setVersionValue(String versionValue) {
        this.versionValue = versionValue;
    }

    public void setCompanySnValue(String companySnValue) {
        this.companySnValue = companySnValue;
    }

    public void setHardSnValue(String hardSnValue) {
        this.hardSnValue = hardSnValue;
    }

    public void setProductCodeValue(String productCodeValue) {
        this.productCodeValue = productCodeValue;
    }

    public void setProductAuthorityTypeValue(
            String productAuthorityTypeValue) {
        this.productAuthorityTypeValue = productAuthorityTypeValue;
    }

    public void setProductExpireDateValue(String productExpireDateValue) {
        this.productExpireDateValue = productExpireDateValue;
    }

    public void setAuthCodeValue(String authCodeValue) {
        this.authCodeValue = authCodeValue;
    }

    public void setHardInfoValue(String hardInfoValue) {
        this.hardInfoValue = hardInfoValue;
    }

    public void setTransactionIdValue(String transactionIdValue) {
        this.transactionIdValue = transactionIdValue;
    }

    public void setRegisterProductTypeValue(String registerProductTypeValue) {
        this.registerProductTypeValue = registerProductTypeValue;
    }

    public void setRegisterTypeValue(String registerTypeValue) {
        this.registerTypeValue = registerTypeValue;
    }

    public void setExpireRegisterValue(String expireRegisterValue) {
        this.expireRegisterValue = expireRegisterValue;
    }

    public void setFlagValue(String flagValue) {
        this.flagValue = flagValue;
    }

    public void setErrorValue(String errorValue) {
        this.errorValue = errorValue;
    }

    public void setErrorTypeValue(String errorTypeValue) {
        this.errorTypeValue = errorTypeValue;
    }

    public String getOsTypeValue() {
        return osTypeValue;
    }

    public void setOsTypeValue(String osTypeValue) {
        this.osTypeValue = osTypeValue;
    }

    public String getOsTypeName() {
        return osTypeName;
    }

    public String getRegisterDateName() {
        return registerDateName;
    }

    /**
     * Unlike most tag names, this one can be changed. Doing so alters what getRegisterDateName
     * returns.
     */
    public void setRegisterDateName(String registerDateName) {
        this.registerDateName = registerDateName;
    }

    public String getRegisterDateValue() {
        return registerDateValue;
    }

    public void setRegisterDateValue(String registerDateValue) {
        this.registerDateValue = registerDateValue;
    }

    /**
     * Changes only the value returned by getNewRootElementName. The k root that generateXml writes
     * comes from getRootElementName and is unaffected.
     */
    public void setNewRootElementName(String newRootElementName) {
        this.rootNewElementName = newRootElementName;
    }

}
