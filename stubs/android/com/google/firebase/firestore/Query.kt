// Stand-in for Cloud Firestore's Query and CollectionReference, over FirebaseFirestore's in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Filters an in-memory store by exact field equality; get() returns an already-completed Task,
 * unlike Firestore, whose query tasks finish asynchronously.
 */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Pair<String, Any?>>
) {
    fun whereEqualTo(field: String, value: Any?) = Query(firestore, path, filters + (field to value))

    fun get(): Task<QuerySnapshot> {
        firestore.unreachable?.let { return Tasks.forException(it) }
        val docs = firestore.collections[path]?.values.orEmpty()
            .filter { doc -> filters.all { (field, value) -> doc.containsKey(field) && doc[field] == value } }
        return Tasks.forResult(QuerySnapshot(docs.map { DocumentSnapshot(it) }))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path, emptyList()) {

    fun document(documentPath: String) = DocumentReference(firestore, path, documentPath)

    /** Stores the data under a new random id. */
    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val ref = document(UUID.randomUUID().toString().replace("-", "").take(20))
        ref.set(data)
        return Tasks.forResult(ref)
    }
}
