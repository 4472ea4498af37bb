// Stand-in for Realm Java's RealmQuery: picks the stored objects of one class whose String fields
// equal given values. findAll gives live results that run the query again on each read.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final List<RealmObject> store;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(List<RealmObject> store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field fieldName (declared in the class or a superclass) equals value. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(findField(fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The matching objects now in the store, in the order they were committed. */
    List<E> run() {
        List<E> result = new ArrayList<>();
        synchronized (store) {
            for (RealmObject object : store) {
                if (clazz.isInstance(object) && matches(object)) {
                    result.add(clazz.cast(object));
                }
            }
        }
        return result;
    }

    boolean delete() {
        synchronized (store) {
            return store.removeAll(run());
        }
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            Object fieldValue;
            try {
                fieldValue = fields.get(i).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String value = values.get(i);
            if (value == null ? fieldValue != null : !value.equals(fieldValue)) {
                return false;
            }
        }
        return true;
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getName());
    }
}
