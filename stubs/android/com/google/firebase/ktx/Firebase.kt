// Stand-in for firebase-common-ktx's Firebase: the receiver of Firebase.firestore.
package com.google.firebase.ktx

object Firebase
