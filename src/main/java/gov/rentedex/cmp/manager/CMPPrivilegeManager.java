/*
 * Builds a PrivilegeEntity from the static jsonObject: getPrivilege reads its nested "values"
 * object and copies the hasColNew and hasAddressBook flags found there, starting from hasColNew
 * false.
 */
package gov.rentedex.cmp.manager;

import gov.rentedex.cmp.entity.PrivilegeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CMPPrivilegeManager {





    /**
     * Must be assigned before getPrivilege is called; while it is null, getPrivilege returns the
     * entity with only its defaults.
     */
    public static JSONObject jsonObject;


    public CMPPrivilegeManager(){

    }
    public static PrivilegeEntity getPrivilege(){
        PrivilegeEntity privilegeEntity = new PrivilegeEntity();
        privilegeEntity.setHasColNew(false);
        if(jsonObject!=null){
            try {
                JSONObject values = jsonObject.getJSONObject("values");
                if(values!=null){

                    // A key absent from values leaves the entity's current setting. A value not
                    // readable as a boolean, or a missing "values" object, throws JSONException,
                    // which is caught below, so the later keys are skipped.
                    if(values.has("hasColNew")) {
                        boolean hasColNew = values.getBoolean("hasColNew");
                        privilegeEntity.setHasColNew(hasColNew);
                    }
                    if(values.has("hasAddressBook")) {
                        boolean hasAddressBook = values.getBoolean("hasAddressBook");
                        privilegeEntity.setHasAddressBook(hasAddressBook);
                    }



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return privilegeEntity;
    }
}
