/*
 * Stand-in for Cloud Firestore's FirebaseFirestore. One in-memory store per process plays the
 * server: `collections` (collection -> document id -> fields); tests may read or clear it.
 * A write (DocumentReference.set, CollectionReference.add), from the app or from a test, lands
 * there at once and fires that document's snapshot listeners on the main looper. While `unreachable`
 * is set, as a test may do, queries fail with it, as when the device can't reach Firestore.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper

class FirebaseFirestore private constructor() {
    val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = HashMap<String, MutableList<EventListener<DocumentSnapshot?>>>()
    var unreachable: Exception? = null

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun write(collection: String, id: String, data: Map<String, Any?>) {
        collections.getOrPut(collection) { LinkedHashMap() }[id] = HashMap(data)
        listeners["$collection/$id"]?.toList()?.forEach { notify(collection, id, it) }
    }

    /** Registers the listener, sends it the document's current state; returns its removal. */
    internal fun listen(collection: String, id: String, listener: EventListener<DocumentSnapshot?>): () -> Unit {
        val list = listeners.getOrPut("$collection/$id") { ArrayList() }
        list.add(listener)
        notify(collection, id, listener)
        return { list.remove(listener) }
    }

    // The snapshot is taken now and delivered later on the main looper, if still listened to
    private fun notify(collection: String, id: String, listener: EventListener<DocumentSnapshot?>) {
        val snapshot = DocumentSnapshot(collections[collection]?.get(id))
        Handler(Looper.getMainLooper()).post {
            // The error argument is always null here.
            if (listeners["$collection/$id"]?.contains(listener) == true) listener.onEvent(snapshot, null)
        }
    }

    companion object {
        /**
         * One store for the whole process, with no network or persistence, so data stays across
         * tests unless a test clears collections.
         */
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}
