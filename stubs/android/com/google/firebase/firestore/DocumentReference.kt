// Stand-in for Cloud Firestore's DocumentReference, over FirebaseFirestore's in-memory store.
package com.google.firebase.firestore

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collection: String,
    private val id: String
) {
    /** Replaces the document's fields. */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(collection, id, data)
        return Tasks.forResult(null)
    }

    /** Listens until the activity stops. */
    fun addSnapshotListener(activity: Activity, listener: EventListener<DocumentSnapshot?>) {
        // Returns nothing where Firestore returns a ListenerRegistration, and needs the activity
        // to be a LifecycleOwner.
        val remove = firestore.listen(collection, id, listener)
        (activity as LifecycleOwner).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) remove()
        })
    }
}
