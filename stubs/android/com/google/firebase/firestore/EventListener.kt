// Stand-in for Cloud Firestore's EventListener and FirebaseFirestoreException.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

/**
 * No error code, unlike Firestore's exception.
 */
class FirebaseFirestoreException(message: String) : FirebaseException(message)
