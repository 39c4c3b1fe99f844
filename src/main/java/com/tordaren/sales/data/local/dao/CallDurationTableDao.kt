/*
 * Reads and writes the call table: calls are added with isUpdated null, fetched newest first while
 * unsent, then stamped after upload.
 */
package com.tordaren.sales.data.local.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.tordaren.sales.data.local.models.CallDurationTable

@Dao
interface CallDurationTableDao {

    @Insert
    fun add(outgoingData: CallDurationTable)

    @Query("UPDATE CallDurationTable SET isUpdated=:isUpdated WHERE id =:id")
    fun updateUpdatedData(id: Int, isUpdated: Boolean?)

    /**
     * Newest first by created_at, at most lim rows, so lim 1 returns only the latest unsent call.
     */
    @Query("SELECT * FROM CallDurationTable WHERE isUpdated is null  order by created_at DESC limit :lim")
    fun getUnUpdated(lim: Int): List<CallDurationTable>

    @Query("SELECT id FROM CallDurationTable order by created_at DESC limit 1 ")
    fun getLastId(): Int?

    @Query("SELECT * FROM CallDurationTable order by created_at DESC")
    fun getAll(): LiveData<List<CallDurationTable>>
}
