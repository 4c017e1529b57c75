/*
 * Reads the offline contact records cached in the default Realm and returns them as names or as
 * plain CMPOfflineContactMember objects. Each query method opens its own Realm instance and scopes
 * the query to the current server ID and user ID from ServerInfoManager and CMPUserInfoManager.
 * Either ID falls back to "def" when no info object is present. The method then copies each
 * matching record field by field and closes the Realm in a finally block. The copy must happen
 * before the close, because managed Realm objects can no longer be read once their Realm is
 * closed.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.manager;

import android.content.Context;

import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.offlinecontacts.db.OffContactDaoImp;
import gov.rentedex.cmp.plugins.offlinecontacts.db.entity.OffUserRealmObj;
import gov.rentedex.cmp.plugins.offlinecontacts.entity.CMPOfflineContactMember;
import gov.rentedex.cmp.plugins.offlinecontacts.entity.ChineseToPinyinHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CMPOfflineContactManager {
    private Context context;
    private OffContactDaoImp contactDaoImp;

    public CMPOfflineContactManager(Context context) {
        this.context = context;
        contactDaoImp = new OffContactDaoImp(this.context);
    }


    /**
     * Looks up one member by record id within the current server and user scope. Returns null for
     * a null or empty id, and also when nothing matches. If several records share the id, only the
     * first result is converted. Being static, it needs no manager instance.
     */
    public static CMPOfflineContactMember getMemberByID(String searchUserid) {

        CMPOfflineContactMember member = null;
        if (searchUserid == null || "".equals(searchUserid)) return member;

        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            // With the "def" fallback the query still runs when no server info exists, but it then
            // matches only records saved with serverID "def"; the same holds for userID below.
            String serverID = "def";
            if (serverInfo != null) {
                serverID = serverInfo.getServerID();
            }
            String userID = "def";
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                userID = userInfo.getUserID();
            }
            // The three equalTo conditions are ANDed, so a record is found only when its server,
            // its user and its exact id all match.
            RealmQuery<OffUserRealmObj> realmQuery = realm.where(OffUserRealmObj.class).equalTo("serverID", serverID)
                    .equalTo("userID", userID)
                    .equalTo("id", searchUserid);

            RealmResults<OffUserRealmObj> listResults = realmQuery.findAll();

            if (listResults != null && listResults.size() > 0) {

                OffUserRealmObj dbOrg = listResults.first();
                member = new CMPOfflineContactMember();
                member.setOrgID(dbOrg.getId());
                // sortID is turned into its decimal string, so a stored 12 becomes "12" on the
                // member.
                member.setSort("" + dbOrg.getSortID());
                member.setName(dbOrg.getName());
                member.setNameSpell(dbOrg.getNameSpell());
                member.setTel(dbOrg.getTel());
                member.setMobilePhone(dbOrg.getMobilePhone());
                member.setMail(dbOrg.getEmail());
                member.setPostName(dbOrg.getPostName());
                member.setFirstLetter(dbOrg.getNameFpell());
                member.setDeptName(dbOrg.getDepName());
            }
        } finally {
            // Closing in finally releases the Realm instance even when a query or copy step
            // throws; the member built above holds plain values and stays usable after the close.
            if (realm != null) {
                realm.close();
            }
        }
        return member;
    }


    /**
     * Returns the name of every cached record for the current server and user, in the order Realm
     * yields them, since no sort is applied. The list is never null: an empty list means no
     * records, and duplicate names are kept.
     */
    public List<String> memberNameList() {
        List<String> listName = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            String serverID = "def";
            if (serverInfo != null) {
                serverID = serverInfo.getServerID();
            }
            String userID = "def";
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                userID = userInfo.getUserID();
            }
            RealmQuery<OffUserRealmObj> realmQuery = realm.where(OffUserRealmObj.class).equalTo("serverID", serverID)
                    .equalTo("userID", userID);

            RealmResults<OffUserRealmObj> listResults = realmQuery.findAll();

            if (listResults != null && listResults.size() > 0) {

                for (OffUserRealmObj dbOrg : listResults) {
                    listName.add(dbOrg.getName());
                }

            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return listName;

    }

    /**
     * Searches by pronunciation: ChineseToPinyinHelper converts the input to pinyin, and the
     * result is matched as a substring of each stored nameSpell. For example, a spell of "ab"
     * would match a stored "xabc". Returns null for null or empty input and when nothing matches;
     * otherwise the list is non-empty.
     */
    public List<CMPOfflineContactMember> memberListForSpell(String name) {
        List<CMPOfflineContactMember> listMember = null;
        if (name == null || "".equals(name)) return listMember;
        String spell = ChineseToPinyinHelper.getInstance().getPinyin(name);
        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            String serverID = "def";
            if (serverInfo != null) {
                serverID = serverInfo.getServerID();
            }
            String userID = "def";
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                userID = userInfo.getUserID();
            }
            RealmQuery<OffUserRealmObj> realmQuery = realm.where(OffUserRealmObj.class).equalTo("serverID", serverID)
                    .equalTo("userID", userID)
                    .contains("nameSpell", spell);
            RealmResults<OffUserRealmObj> listResults = realmQuery.findAll();

            if (listResults != null && listResults.size() > 0) {
                listMember = new ArrayList<>();
                for (OffUserRealmObj dbOrg : listResults) {

                    CMPOfflineContactMember member = new CMPOfflineContactMember();
                    member.setOrgID(dbOrg.getId());
                    member.setSort("" + dbOrg.getSortID());
                    member.setName(dbOrg.getName());
                    member.setNameSpell(dbOrg.getNameSpell());
                    member.setTel(dbOrg.getTel());
                    member.setMobilePhone(dbOrg.getMobilePhone());
                    member.setMail(dbOrg.getEmail());
                    member.setPostName(dbOrg.getPostName());
                    member.setFirstLetter(dbOrg.getNameFpell());
                    member.setDeptName(dbOrg.getDepName());

                    listMember.add(member);

                }

            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return listMember;
    }


    /**
     * Finds members whose name contains any of the given strings. Returns null when no names are
     * passed (a null or zero-length array) or when nothing matches; otherwise each hit is copied
     * into a new member.
     */
    public List<CMPOfflineContactMember> memberListForName(String... name) {
        List<CMPOfflineContactMember> listMember = null;
        if (name == null || name.length < 1) return listMember;
        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            String serverID = "def";
            if (serverInfo != null) {
                serverID = serverInfo.getServerID();

            }
            String userID = "def";
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                userID = userInfo.getUserID();
            }
            RealmQuery<OffUserRealmObj> realmQuery = realm.where(OffUserRealmObj.class).equalTo("userID", userID)
                    .equalTo("serverID", serverID);

            // A single name needs only one contains condition. With more names, the conditions are
            // ORed inside a group so the userID and serverID filters apply to every alternative.
            // For names {"A", "B"} the query becomes userID AND serverID AND (name contains A OR
            // name contains B).
            if (name.length == 1) {
                realmQuery.contains("name", name[0]);
            } else {
                //初始化查询条件
                realmQuery.beginGroup();
                realmQuery.contains("name", name[0]);
                for (int i = 1; i < name.length; i++) {
                    // The loop starts at 1 because name[0] was already added; each or() joins the
                    // next contains condition to the previous ones inside the group.
                    realmQuery = realmQuery.or().contains("name", name[i]);
                }
                realmQuery.endGroup();
            }

            RealmResults<OffUserRealmObj> listResults = realmQuery.findAll();
            if (listResults != null && listResults.size() > 0) {
                listMember = new ArrayList<>();
                for (OffUserRealmObj dbOrg : listResults) {

                    CMPOfflineContactMember member = new CMPOfflineContactMember();
                    member.setOrgID(dbOrg.getId());
                    member.setSort("" + dbOrg.getSortID());
                    member.setName(dbOrg.getName());
                    member.setNameSpell(dbOrg.getNameSpell());
                    member.setTel(dbOrg.getTel());
                    member.setMobilePhone(dbOrg.getMobilePhone());
                    member.setMail(dbOrg.getEmail());
                    member.setPostName(dbOrg.getPostName());
                    member.setFirstLetter(dbOrg.getNameFpell());
                    member.setDeptName(dbOrg.getDepName());

                    listMember.add(member);

                }

            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return listMember;
    }

}
