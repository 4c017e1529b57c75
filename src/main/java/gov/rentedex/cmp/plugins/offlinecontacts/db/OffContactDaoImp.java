/*
 * Keeps the Context given at construction in a final field; it holds no other state and defines no
 * methods.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.db;

import android.content.Context;

/**
 * The offline contacts' store for one context; the contacts themselves are OffUserRealmObj rows.
 */
public class OffContactDaoImp {
    private final Context context;

    public OffContactDaoImp(Context context) {
        this.context = context;
    }
}
