/*
 * Immutable error value set once in the constructor; of its three parts, only the detail has a
 * getter.
 */
package gov.rentedex.cmp.cmpex;

/**
 * An error as the pages get it: code, message and detail (see CMPToJsErrorEntityUtile).
 */
public class CMPErrorCode {
    private final int code;
    private final String message;
    private final String detail;

    public CMPErrorCode(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
