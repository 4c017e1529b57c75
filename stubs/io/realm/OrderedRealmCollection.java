/* Stand-in for Realm's OrderedRealmCollection (io.realm; see Realm.java in stubs/). */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
