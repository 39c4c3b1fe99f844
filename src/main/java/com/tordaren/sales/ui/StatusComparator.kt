/*
 * Sorts by Status.status after casting items to Status?; null items or values sort first.
 */
package com.tordaren.sales.ui

import com.tordaren.sales.data.local.models.Status

class StatusComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
       return compareValues((o as Status?)?.status,(o1 as Status?)?.status)

    }

}
