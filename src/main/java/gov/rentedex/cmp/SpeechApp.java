package gov.rentedex.cmp;

import gov.rentedex.cmp.database.realm.CMPRealmMigration;
import gov.rentedex.uc.AppContext;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app's Application: sets up what every screen and plugin relies on before any of them runs.
 */
public class SpeechApp extends AppContext {
    /**
     * Version 3 is the one CMPRealmMigration upgrades to.
     */
    public static final long C_lRealmSchemaVersion = 3;
    private static SpeechApp instance;

    public static SpeechApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(C_lRealmSchemaVersion)
                .migration(new CMPRealmMigration())
                .build());
    }
}
