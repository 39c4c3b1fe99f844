/*
 * Each alias is only another name for IeltsOccupationAdapter, not a new type. All these spinners
 * are built and behave exactly like that adapter, hint row included.
 */
package com.tordaren.sales.ui

/**
 * DemoFormActivity's other spinners use the same hint-row adapter under their own names.
 */
typealias CoursePitchedAdapter = IeltsOccupationAdapter
typealias DemoPlatformAdapter = IeltsOccupationAdapter
typealias FluentPurposeAdapter = IeltsOccupationAdapter
typealias FluentProfileAdapter = IeltsOccupationAdapter
typealias FluentTrainerEarlierAdapter = IeltsOccupationAdapter
typealias ErlierTrainingAdapter = IeltsOccupationAdapter
typealias ExamYearAdapter = IeltsOccupationAdapter
typealias EnrollmentStageAdapter = IeltsOccupationAdapter
typealias FluentErlierTrainingAdapter = IeltsOccupationAdapter
