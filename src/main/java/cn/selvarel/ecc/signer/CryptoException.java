/*
 * Checked exception the signer uses to report bad arguments. Its four constructors only pass a
 * message and/or cause on to Exception.
 */
package cn.selvarel.ecc.signer;

/**
 * 参数不合法的异常
 * 
 */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException() {
        super();
    }

    public CryptoException(String s) {
        super(s);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

}
