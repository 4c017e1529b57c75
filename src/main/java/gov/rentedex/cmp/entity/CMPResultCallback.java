/*
 * Async callback: onSuccess gets the typed result, onError an error code.
 */
package gov.rentedex.cmp.entity;

import gov.rentedex.cmp.cmpex.CMPErrorCode;

public abstract class CMPResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(CMPErrorCode code);

    /**
     * Holds one value in its public field t.
     */
    public static class Result<T>{
        public T t;
    }


}
