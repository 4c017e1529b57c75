/*
 * Checks whether an X.509 certificate read from a file was signed by a trusted root certificate
 * (.cer) or a certificate bundle (.p7b), with an optional revocation-list check. Each public entry
 * point parses its files with a fresh CertificateFactory and branches on the trust file's
 * extension. It then calls private overloads in a fixed order: first the trust certificates'
 * validity (and, with a CRL, the CRL's checks), then the issuer-name match and signature check of
 * the target. Every step returns "true" or a string starting with "error:", and each later step
 * runs only when the previous one returned exactly "true", so the caller sees the first failure.
 * File and parse errors propagate as exceptions.
 */
package dallaVex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * The raw Collection, Set, Iterator and ArrayList types used throughout need this suppression.
 */
@SuppressWarnings("rawtypes")
public class CerVerifyUtil {
	 /**
     * 方法功能描述：验证签名证书链是否由指定的根证书或根证书链(.p7b)颁发<br>
     * 方法参数含义说明：p7bPath：指定的根证书或根证书链(.p7b)路径，cerPath：待验证的签名证书路径<br>
     * 方法返回值含义：返回true：该证书是由指定根证书颁发，否则返回以error:开头的错误信息<br>
     */
    public static String verifyCertificateChain(String p7bPath, String cerPath) throws Exception{
        String messStr = "";
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The extension test is case-sensitive, so "sign.CER" is rejected here without any file
        // being opened.
        if(!cerPath.endsWith(".cer")) {
        	messStr = "error:待验证书路径不正确";
        }else {
        	InputStream inStream = new FileInputStream(cerPath);
            // cacert holds the certificate under test, not a CA certificate.
            X509Certificate cacert = (X509Certificate)cf.generateCertificate(inStream);
            inStream.close();
            // The trust file's extension picks the parser: a .p7b may hold several certificates, a
            // .cer exactly one, and any other extension yields an error string.
            if(p7bPath.endsWith(".p7b")) {
            	InputStream inStreamRootp7b = new FileInputStream(p7bPath);
    	        Collection rootc = cf.generateCertificates(inStreamRootp7b);
    	        inStreamRootp7b.close();
    	        // Validity of every bundle member is checked before the target is looked at, so an
    	        // expired bundle member fails the call even if it is not the target's issuer.
    	        messStr = verifyCertificateChain(rootc);
    	        if(messStr.equals("true")) {
    	        	messStr = verifyCertificateChain(rootc,cacert);
    	        	if(messStr.equals("true")) {
    	        		messStr = "true";
    	        	}
    	        }
            }else if(p7bPath.endsWith(".cer")) {
            	InputStream inStreamRootp7b = new FileInputStream(p7bPath);
            	X509Certificate rootc = (X509Certificate)cf.generateCertificate(inStreamRootp7b);
            	inStreamRootp7b.close();
                // For a single root certificate, only its own validity period is checked at this
                // step.
                messStr = verifyCertificateChain(rootc);
                if(messStr.equals("true")) {
    	        	messStr = verifyCertificateChain(rootc,cacert);
    	        	if(messStr.equals("true")) {
    	        		messStr = "true";
    	        	}
    	        }
            }else {
            	messStr = "error:证书链或根证书路径不正确";
            }
        }
        return messStr;
    }
    
    /**
     * 方法功能描述：验证签名证书是否由指定的根证书或根证书链(.p7b)颁发<br>
     * 方法参数含义说明：p7bPath:指定的根证书或根证书链(.p7b)路径，cacert：待验证的sinaturecert对象<br>
     * 方法返回值含义：返回true：该证书是由指定根证书颁发，否则返回以error:开头的错误信息<br>
     */
    public static String verifyCertificateChain(String p7bPath, X509Certificate cacert)throws Exception {
    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
    	String messStr = "";
    	// Same dispatch as the path-based overload, but the target arrives already parsed, so
    	// there is no ".cer" check on it.
    	if(p7bPath.endsWith(".p7b")) {
        	InputStream inStreamRootp7b = new FileInputStream(p7bPath);
	        Collection rootc = cf.generateCertificates(inStreamRootp7b);
	        inStreamRootp7b.close();
	        messStr = verifyCertificateChain(rootc);
	        if(messStr.equals("true")) {
	        	messStr = verifyCertificateChain(rootc,cacert);
	        	if(messStr.equals("true")) {
	        		messStr = "true";
	        	}
	        }
        }else if(p7bPath.endsWith(".cer")) {
        	InputStream inStreamRootp7b = new FileInputStream(p7bPath);
        	X509Certificate rootc = (X509Certificate)cf.generateCertificate(inStreamRootp7b);
        	inStreamRootp7b.close();
            messStr = verifyCertificateChain(rootc);
            if(messStr.equals("true")) {
	        	messStr = verifyCertificateChain(rootc,cacert);
	        	if(messStr.equals("true")) {
	        		messStr = "true";
	        	}
	        }
        }else {
        	messStr = "error:证书链或根证书路径不正确";
        }
    	return messStr;
    }
    /**
     * 方法功能描述：验证签名证书链是否由指定的根证书或根证书链(.p7b)颁发<br>
     * 方法参数含义说明：p7bPath：指定的根证书或根证书链(.p7b)路径，cerPath：待验证的签名证书路径,crlPath:证书吊销列表路径<br>
     * 方法返回值含义：返回true：该证书是由指定根证书颁发，否则返回以error:开头的错误信息<br>
     */
    public static String verifyCertificateChainHaveCRL(String p7bPath, String cerPath,String crlPath) throws Exception{
    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
    	X509CRL cacrl;
    	String messStr = "";
    	if(!cerPath.endsWith(".cer")) {
        	messStr = "error:待验证书路径不正确";
        }else {
        	InputStream inStream = new FileInputStream(cerPath);
            X509Certificate cacert = (X509Certificate)cf.generateCertificate(inStream);
            inStream.close();
            //读取CRL文件
            InputStream crlStream = new FileInputStream(crlPath);
            cacrl = (X509CRL) cf.generateCRL(crlStream);
            crlStream.close();
        	if(p7bPath.endsWith(".p7b")) {
            	InputStream inStreamRootp7b = new FileInputStream(p7bPath);
    	        Collection rootc = cf.generateCertificates(inStreamRootp7b);
    	        inStreamRootp7b.close();
    	        // This step checks bundle validity, CRL freshness, the CRL's signature by a bundle
    	        // member and revocation of bundle members, in that order.
    	        messStr = verifyCertificateChainHaveCRL(rootc,cacrl);
    	        if(messStr.equals("true")) {
    	        	messStr = verifyCertificateChain(rootc,cacert);
    	        	if(messStr.equals("true")) {
    	        		// verifyCRL reopens and reparses both the CRL and the target file, then
    	        		// looks for the target's serial number among the revoked entries.
    	        		messStr = verifyCRL(crlPath,cerPath);
    	        		if(messStr.equals("true")) {
    	        			messStr = "true";
    	        		}
    	        	}
    	        }
            }else if(p7bPath.endsWith(".cer")) {
            	InputStream inStreamRootp7b = new FileInputStream(p7bPath);
            	X509Certificate rootc = (X509Certificate)cf.generateCertificate(inStreamRootp7b);
            	inStreamRootp7b.close();
                messStr = verifyCertificateChainHaveCRL(rootc,cacrl);
                if(messStr.equals("true")) {
    	        	messStr = verifyCertificateChain(rootc,cacert);
    	        	if(messStr.equals("true")) {
    	        		messStr = verifyCRL(crlPath,cerPath);
    	        		if(messStr.equals("true")) {
	        				messStr = "true";
	        			}
    	        	}
    	        }
            }else {
            	messStr = "error:证书链或根证书路径不正确";
            }
        }
    	return messStr;
    }
	/**
     * 方法功能描述：验证签名证书是否在吊销列表中<br>
     * 方法参数含义说明：crlPath：证书吊销列表路径,cerPath：待验证的签名证书路径<br>
     * 方法返回值含义：返回true：正确，否则返回以error:开头的错误信息<br>
     */
    public static String verifyCRL(String crlPath,String cerPath) throws Exception{
        // Neither the CRL's signature nor its nextUpdate is examined here. In
        // verifyCertificateChainHaveCRL those are checked before this method runs.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        //读取证书文件
        InputStream certInStream = new FileInputStream(cerPath);
        X509Certificate cert = (X509Certificate) cf.generateCertificate(certInStream);
        certInStream.close();
        //读取CRL文件
        InputStream crlStream = new FileInputStream(crlPath);
        X509CRL cacrl = (X509CRL) cf.generateCRL(crlStream);
        crlStream.close();
        // Revocation is matched on serial number alone; the CRL entry's issuer is not compared.
        BigInteger certnumber = cert.getSerialNumber();
        //验证证书是否已经被CRL吊销
        String messStr = "true";
        if (cacrl != null) {
            try {
                // getRevokedCertificates returns null when the CRL lists no entries, hence the
                // null check before iterating.
                Set certset = cacrl.getRevokedCertificates();
                if (certset != null && !certset.isEmpty()) {
                    Iterator it = certset.iterator();
                    while (it.hasNext()) {
                        X509CRLEntry entry = (X509CRLEntry) it.next();
                        if (certnumber.equals(entry.getSerialNumber())) {
                        	messStr="error:该证书证书在吊销列表内";
                        	return messStr;
                        }
                    }
                }
            }catch (Exception e){
            	e.printStackTrace();
            	messStr="error:检查证书是否在吊销列表内出错";
            	return messStr;
            }
        }
        return messStr;
    }
	/**
     * 方法功能描述：验证签名证书是否由信任的证书链颁发(未判断有效期)<br>
     * 方法参数含义说明：rootcer：根证书链对象，cacert：待验证的签名证书对象<br>
     * 方法返回值含义：返回true：该证书是由信任的CA颁发，否则返回以error:开头的错误信息<br>
     */
    private static String verifyCertificateChain(Collection rootcer,X509Certificate cacert) {//验证证书链上的证书是否是由根证书颁发的
        // This default is returned unchanged when no bundle member's subject equals the target's
        // issuer.
        String messStr = "error:该证书不是由信任的证书链颁发";
        int num = rootcer.size();
        X509Certificate[] rootcers = new X509Certificate[num];
        rootcer.toArray(rootcers);//找出证书链中主题与待验证书颁发者匹配的证书
        // Only one hop is checked: the target must be issued directly by a bundle member, and
        // bundle members are not verified against each other.
        for(int i = 0;i<num;i++) {
        	X509Certificate tmpCa = rootcers[i];
        	Principal tmpPrincipal = tmpCa.getSubjectDN();
        	// Example: with a bundle [intermediate A, root R] and a target issued by A, R is
        	// skipped and A's public key is used to verify the target's signature.
        	if(!cacert.getIssuerDN().equals(tmpPrincipal)) {//过滤掉颁发者不匹配的证书
        		continue;
        	}
        	try {
                PublicKey pubkey  =  tmpCa.getPublicKey();
                cacert.verify(pubkey);
                messStr="true";
               }catch(Exception e){
            	   e.printStackTrace();
            	   messStr="error:该证书不是由信任的证书链颁发";
               }
        	// The loop stops at the first subject match whether or not verify succeeded, so a
        	// second member with the same subject name is never tried.
        	break;
        }
        return messStr;
    }
    /**
     * 方法功能描述：验证签名证书是否由指定的根证书颁发<br>
     * 方法参数含义说明：rootcer：根证书对象，sinaturecert：待验证的签名证书对象<br>
     * 方法返回值含义：返回true：该证书是由指定根证书颁发，否则返回以error:开头的错误信息<br>
     */
    private static String verifyCertificateChain(X509Certificate rootcer,X509Certificate sinaturecert) {
    	String messStr = "true";
    	Principal tmpPrincipal = rootcer.getSubjectDN();
        // A name mismatch returns before any signature work; the signature is verified only when
        // names agree.
        if(!sinaturecert.getIssuerDN().equals(tmpPrincipal)){
        	messStr ="error:该证书不是由指定的根证书颁发";
        	return messStr;
        }
        try {
            PublicKey pubkey  =  rootcer.getPublicKey();
            sinaturecert.verify(pubkey);
           }catch(Exception e){
        	   e.printStackTrace();
        	   messStr= "error:该证书不是由指定根证书颁发";
           }
        return messStr;
    }
    /**
     * 方法功能描述：验证证书链是否在有效期内(时间)<br>
     * 方法参数含义说明：rootcer：根证书链对象<br>
     * 方法返回值含义：返回true：证书链中证书均在有效期内，否则返回以error:开头的错误信息<br>
     */
    private static String verifyCertificateChain(Collection rootcer) {
        String messStr = "true";
        int rootnum = rootcer.size();
        X509Certificate[] rootcers = new X509Certificate[rootnum];
        // The array is sized from the collection, so toArray fills it in place.
        rootcer.toArray(rootcers);
        ArrayList tmpArray = new ArrayList();
        for(int j = 0;j<rootnum;j++) {
        	X509Certificate tmpCa = rootcers[j];
        	//验证有效期
        	Date date = new Date();
        	try {
        		// checkValidity throws when the current time is before notBefore or after
        		// notAfter. The first such member ends the method, and an empty collection yields
        		// "true".
        		tmpCa.checkValidity(date);
        	}catch(GeneralSecurityException e) {
        		messStr ="error:证书链中有文件不在有效期内";
        		return messStr;
        	}
        }
        return messStr;
    }
    /**
     * 方法功能描述：验证根证书是否在有效期内(时间)<br>
     * 方法参数含义说明：rootcer：根证书<br>
     * 方法返回值含义：返回true：该根证书在有效期内，否则返回以error:开头的错误信息<br>
     */
    private static String verifyCertificateChain(X509Certificate rootcer)  {
        String messStr = "true";
        	//验证有效期
        	Date date = new Date();
        	try {
        		// A failure here only changes the message; there is nothing further to check.
        		rootcer.checkValidity(date);
        	}catch(GeneralSecurityException e) {
        		messStr ="error:根证书不在有效期内";
        	}
        	return messStr;
    }
    /**
     * 方法功能描述：验证证书链是否在有效期内且未被吊销<br>
     * 方法参数含义说明：certs：根证书链对象，crl：证书吊销列表<br>
     * 方法返回值含义：返回true：正确，否则返回以error:开头的错误信息<br>
     */
    private static String verifyCertificateChainHaveCRL(Collection certs,X509CRL crl) {
        String messStr = "true";
        int num = certs.size();
        X509Certificate[] rootcers = new X509Certificate[num];
        // The bundle is copied into an array so that the later CRL-signer search can index it.
        certs.toArray(rootcers);
        ArrayList tmpArray = new ArrayList();
        for(int j = 0;j<num;j++) {
        	X509Certificate tmpCa = rootcers[j];
        	//验证有效期
        	Date date = new Date();
        	try {
        		tmpCa.checkValidity(date);
        		// Serial numbers are gathered only for members that passed the validity check, and
        		// any failure returns at once, so tmpArray ends up holding every member's serial.
        		tmpArray.add(tmpCa.getSerialNumber());
        	}catch(GeneralSecurityException e) {
        		messStr = "error:证书链中有文件不在有效期内";
        		return messStr;
        	}
        }
        //验证证书是否已经被CRL吊销
        if (crl != null) {
        	try {
	            // A CRL whose nextUpdate has already passed is rejected, while a CRL without
	            // nextUpdate is accepted.
	            if (crl.getNextUpdate() != null && crl.getNextUpdate().before(new Date())) {
	                messStr="error:证书吊销列表已过期";
	                return messStr;
	            }
	            boolean crlSigned = false;
	            // The first member whose subject equals the CRL issuer must verify the CRL
	            // signature. A bad signature throws and lands in the catch below, giving the
	            // generic error rather than the not-signed one.
	            for(int k = 0;k<num;k++) {
	                if (crl.getIssuerX500Principal().equals(rootcers[k].getSubjectX500Principal())) {
	                    crl.verify(rootcers[k].getPublicKey());
	                    crlSigned = true;
	                    break;
	                }
	            }
	            // Reached only when no bundle member's subject matches the CRL issuer.
	            if (!crlSigned) {
	                messStr="error:证书吊销列表不是由信任的证书链签发";
	                return messStr;
	            }
	            Set certset = crl.getRevokedCertificates();
	            if (certset != null && !certset.isEmpty()) {
	                Iterator it = certset.iterator();
	                while (it.hasNext()) {
	                    X509CRLEntry entry = (X509CRLEntry) it.next();
	                    // contains relies on BigInteger equality, so serial 26 in the bundle
	                    // matches a revoked entry with serial 26.
	                    if (tmpArray.contains(entry.getSerialNumber())) {           
	                        messStr="error:证书链中有证书在吊销列表内";
	                        break;
	                    }
	                }
	            }
        	}catch (Exception e){
        		e.printStackTrace();
        		messStr="error:检查证书链中证书是否在吊销列表内出错";
        		return messStr;
        	}
        }
        return messStr;
    }
    /**
     * 方法功能描述：验证根证书是否在有效期内且不在吊销列表中<br>
     * 方法参数含义说明：rootcer：根证书对象，crl：证书吊销列表对象<br>
     * 方法返回值含义：返回true：正确，否则返回以error:开头的错误信息<br>
     */
    private static String verifyCertificateChainHaveCRL(X509Certificate rootcer,X509CRL crl)  {
        String messStr = "true";
        	//验证有效期
        	Date date = new Date();
        	try {
        		rootcer.checkValidity(date);
        	}catch(GeneralSecurityException e) {
        		messStr = "error:证书链中有文件不在有效期内";
        		return messStr;
        	}
        	//验证证书是否已经被CRL吊销
            if (crl != null) {
            	try {
    	            if (crl.getNextUpdate() != null && crl.getNextUpdate().before(date)) {
    	                messStr="error:证书吊销列表已过期";
    	                return messStr;
    	            }
    	            // The CRL must be issued under the root's own subject name; otherwise it is
    	            // rejected before its signature is checked.
    	            if (!crl.getIssuerX500Principal().equals(rootcer.getSubjectX500Principal())) {
    	                messStr="error:证书吊销列表不是由指定的根证书签发";
    	                return messStr;
    	            }
    	            // verify throws on a signature mismatch, which the catch turns into an error
    	            // string.
    	            crl.verify(rootcer.getPublicKey());
    	            Set certset = crl.getRevokedCertificates();
    	            if (certset != null && !certset.isEmpty()) {
    	                Iterator it = certset.iterator();
    	                while (it.hasNext()) {
    	                    X509CRLEntry entry = (X509CRLEntry) it.next();
    	                    // Only the root's own serial is looked for in the CRL; the target is
    	                    // checked later by verifyCRL.
    	                    if (rootcer.getSerialNumber().equals(entry.getSerialNumber())) {           
    	                        messStr="error:根证书在吊销列表内";
    	                        return messStr;
    	                    }
    	                }
    	            }
            	}catch (Exception e){
            		e.printStackTrace();
            		messStr="error:检查根证书是否在吊销列表内出错";
            		return messStr;
            	}
            }
        return messStr;
    }
}
