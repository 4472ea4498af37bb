// Stand-in for Realm Java's Realm (Realm 10 has no native library for this JVM and needs its Gradle
// transformer): an in-memory store of RealmObjects, one per app files directory, so each app data
// dir (and each Robolectric test) has its own. Objects created in a transaction join the store at
// commit. Usable from any thread; the store is locked while it is read or written.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, List<RealmObject>> stores = new HashMap<>();
    private static String defaultPath;

    private final List<RealmObject> store;
    // Objects created in the open transaction, or null when none is open.
    private List<RealmObject> transaction;
    private boolean closed;

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    /** Picks the store of this app's files directory for getDefaultInstance. */
    public static synchronized void init(Context context) {
        defaultPath = context.getFilesDir().getPath();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultPath == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        List<RealmObject> store = stores.get(defaultPath);
        if (store == null) {
            store = new ArrayList<>();
            stores.put(defaultPath, store);
        }
        return new Realm(store);
    }

    public void beginTransaction() {
        checkOpen();
        if (transaction != null) {
            throw new IllegalStateException("A transaction is already open");
        }
        transaction = new ArrayList<>();
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.addAll(transaction);
        }
        transaction = null;
    }

    /** A new object made with clazz's no-argument constructor, stored at commit. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
        transaction.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** Drops an uncommitted transaction; this instance can't be used afterwards. */
    public void close() {
        transaction = null;
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (transaction == null) {
            throw new IllegalStateException("Not in a transaction: call beginTransaction() first");
        }
    }
}
