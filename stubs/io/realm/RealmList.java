/* Stand-in for Realm's RealmList (io.realm; see Realm.java in stubs/): a list field of a model. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
}
