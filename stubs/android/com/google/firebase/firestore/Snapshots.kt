// Stand-in for Cloud Firestore's QuerySnapshot, DocumentSnapshot and SnapshotMetadata.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

/** data is null when the document does not exist. */
class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {
    val metadata = SnapshotMetadata()

    fun exists() = data != null

    /**
     * Unlike Firestore, dotted names here are not nested paths.
     */
    fun get(field: String): Any? = data?.get(field)
}

class SnapshotMetadata internal constructor() {
    // Writes reach the in-memory store at once, so none is ever pending
    fun hasPendingWrites() = false
}
