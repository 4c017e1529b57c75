/*
 * Callback contract for HTTP calls; the constants tag the success and error messages that
 * subclasses post.
 */
package gov.rentedex.cmp.utiles.http.handler;

import okhttp3.Call;
import okhttp3.Response;

public interface ICMPHttpResponseHandler {
    void onFailure(Call request, Exception e);
    void onResponse(Response response);

    int C_iResponseHandler_Success = 1;
    int C_iResponseHandler_Error = 2;
}
