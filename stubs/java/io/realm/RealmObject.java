// Stand-in for Realm Java's RealmObject: the base class of objects kept in a Realm. Here it is a
// plain class; the store holds the objects themselves.
package io.realm;

public abstract class RealmObject {
}
