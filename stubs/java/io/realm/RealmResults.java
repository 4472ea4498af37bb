// Stand-in for Realm Java's RealmResults: the live, read-only result of a RealmQuery. size() and
// get() run the query over the store each time, so objects committed later (from any thread) show
// up without asking again.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    /** Takes the matching objects out of the store; true when there were any. */
    public boolean deleteAllFromRealm() {
        return query.delete();
    }
}
