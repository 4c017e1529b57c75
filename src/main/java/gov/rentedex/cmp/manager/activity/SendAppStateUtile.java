/*
 * Sends foreground and background notices to endpoints stored in the last StateInfo row of the
 * default Realm. sendWekeUpRequest posts the stored wake-up params and, on success, saves the
 * response's data object as that row's hideParams. hide later posts the stored hideParams to the
 * hide URL, or {"statistic":-1} when none are stored. Both calls are asynchronous and return
 * before any response arrives.
 */
package gov.rentedex.cmp.manager.activity;

import android.app.Activity;

import gov.rentedex.cmp.database.StateInfo;
import gov.rentedex.cmp.ui.LoadActivity;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.intent.CMPIntentUtile;
import gov.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAppStateUtile {
    public static void sendWekeUpRequest(Activity activity){
        // A start of LoadActivity sends nothing; a null activity still goes on to the request.
        if(activity!=null&&(activity instanceof LoadActivity)){
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmResults<StateInfo> stateInfos = realm.where(StateInfo.class).findAll();
        // With no StateInfo rows no endpoint is known, so nothing is sent.
        if(stateInfos == null||stateInfos.size()==0){
            return;
        }
        CMPLog.i("SendAppStateUtile","wekeUp~~~~~~");
        // last() takes the final row of the unsorted query result as the current state.
        StateInfo stateInfo = stateInfos.last();
        String wakeUrl = stateInfo.getWakeupUrl();
        String wakeParams = stateInfo.getWakeupParams();
        OkHttpRequestUtil.postAsync(wakeUrl, wakeParams, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                CMPLog.i("SendAppStateUtile","wekeUp~~~result~~"+result );
                try {
                    // A response without a data object makes dataObj null, so dataObj.toString()
                    // throws before the transaction opens and hideParams stays unchanged.
                    JSONObject dataObj = new JSONObject(result).optJSONObject("data");
                    Realm realm  = Realm.getDefaultInstance();
                    RealmResults<StateInfo> stateInfos = realm.where(StateInfo.class).findAll();
                    StateInfo resultStateinfo = stateInfos.last();
                    String hideParams = dataObj.toString();
                    // Realm only allows changes to a managed object inside a write transaction,
                    // hence the begin and commit around the setter.
                    realm.beginTransaction();
                    resultStateinfo.setHideParams(hideParams);
                    realm.commitTransaction();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(JSONObject error) {
                try {
                    // Server code 1010 opens the login screen; other codes are only logged. A null
                    // error throws here, is caught, and is still logged as an empty string.
                    if(error.optInt("code")==1010){
                        CMPIntentUtile.toLoginActivity(activity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                CMPLog.i("SendAppStateUtile","wekeUp~~~erroe~~"+(error!=null?error.toString():""));
            }
        });

    }


    public static  void hide(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<StateInfo> stateInfos = realm.where(StateInfo.class).findAll();
        if(stateInfos == null||stateInfos.size()==0){
            return;
        }
        CMPLog.i("SendAppStateUtile","hide~~~~~~");
        StateInfo stateInfo = stateInfos.last();
        String hideUrl = stateInfo.getHideUrl();
        String hideParams = stateInfo.getHideParams();
        stateInfo.getHideHeaders();



        // Missing or empty stored params, as before any successful wake-up, fall back to the body
        // {"statistic":-1}.
        if(hideParams ==null|| hideParams.equals("")){
            JSONObject params =new JSONObject();
            try {
                params.put("statistic",-1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hideParams = params.toString();
        }
        OkHttpRequestUtil.postAsync(hideUrl, hideParams, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                    CMPLog.i("SendAppStateUtile","hide~~~~~~"+result);


            }

            @Override
            public void onError(JSONObject error) {
                CMPLog.i("SendAppStateUtile","hide~~~erroe~~"+(error!=null?error.toString():""));

            }
        });


    }

}
