/*
 * Exposes LeadRepo calls for trial classes and sprints to an activity. Each method hands its
 * arguments to the matching repository method and returns that method's LiveData without changing
 * it. The trial-class methods take a request map that the caller has already built. The sprint
 * methods take separate values.
 */
package com.tordaren.sales.ui

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.ScheduleTrialResponse
import com.tordaren.sales.data.local.models.TrailClassListResponse
import com.tordaren.sales.data.remote.CreateSprintResponse
import com.tordaren.sales.data.remote.DemoItem
import com.tordaren.sales.data.remote.SprintListResponse
import com.tordaren.sales.ui.repo.LeadRepo

class TrialClassListActivityViewModel(application: Application) : AndroidViewModel(application)  {



    val leadRepo: LeadRepo
    var pageNumber = 0
    var count = 10
    val list: ArrayList<DemoItem> = ArrayList()


    init {
        leadRepo = LeadRepo(application)
    }

    fun loadData(context: Context, request: Map<String, Any>): MutableLiveData<TrailClassListResponse> {
      // The context and request map go through unchanged. Which operation runs depends on the map
      // the caller built.
      return  leadRepo.listTrailClass(context,request)
    }



    fun deleteTrailClass(context: Context, request: Map<String, Any>): MutableLiveData<ScheduleTrialResponse> {
        return leadRepo.deleteTrailClass(context,request)
    }

    fun cancelTrailClass(context: Context, request: Map<String, Any>): MutableLiveData<ScheduleTrialResponse> {
        return leadRepo.cancelTrailClass(context,request)
    }

    fun leadSprintData(context: Context, pageNo: Int): MutableLiveData<SprintListResponse> {
        // Always sends an empty string as the second argument, so only the page number varies
        // between calls.
        return leadRepo.leadSprintData(context, "", pageNo)
    }

    fun createSprint(date: String,startTime: String,endTime: String,type: String,userId: String,context: Context): MutableLiveData<CreateSprintResponse> {
        // The repository takes the context first. Arguments are reordered here from the date-first
        // order this method exposes.
        return leadRepo.createSprint(context, date, startTime, endTime, type, userId)
    }

    fun sprintInactive(sprintId: String,userId: String,context: Context): MutableLiveData<CreateSprintResponse> {
        // The context moves to the first position. The sprint id and user id follow in the same
        // order as given.
        return leadRepo.sprintInactive(context, sprintId, userId)
    }




}
