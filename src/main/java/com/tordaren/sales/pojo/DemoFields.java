/*
 * Gson model that holds one list of strings for each JSON key of a demo-fields response. Every
 * field is bound to a key by @SerializedName and marked @Expose, so it is still read when Gson is
 * set to skip fields without that annotation. Every field starts as null, so a key missing from
 * the JSON leaves its getter returning null rather than an empty list. Each getter returns the
 * stored list itself and each setter stores the caller's list, so changes made through either
 * reference are seen by the other.
 */
package com.tordaren.sales.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DemoFields {

    /**
     * Each field's initial null stays in place when its key is absent, so callers must check for
     * null before iterating.
     */
    @SerializedName("profile")
    @Expose
    private List<String> profile = null;
    @SerializedName("ielts_purpose")
    @Expose
    private List<String> ieltsPurpose = null;
    /**
     * The JSON key "understanding" is bound to the field and accessors spelled "understainding".
     */
    @SerializedName("understanding")
    @Expose
    private List<String> understainding = null;
    /**
     * This and the fields up to upscStage map keys with a upsc_ prefix, and their accessors are
     * grouped together above the others.
     */
    @SerializedName("upsc_exam_lang")
    @Expose
    private List<String> upscExamLang = null;

    @SerializedName("upsc_year")
    @Expose
    private List<String> upscYear = null;

    @SerializedName("platform")
    @Expose
    private List<String> platform = null;
    @SerializedName("purpose")
    @Expose
    private List<String> purpose = null;
    @SerializedName("earlier_training")
    @Expose
    private List<String> earlierTraining = null;
    @SerializedName("module")
    @Expose
    private List<String> module = null;
    /**
     * The JSON key course_pitched becomes coursePitched, so renaming the Java field does not
     * change the key, but changing the annotation does.
     */
    @SerializedName("course_pitched")
    @Expose
    private List<String> coursePitched = null;
    @SerializedName("likes")
    @Expose
    private List<String> likes = null;
    @SerializedName("occupation")
    @Expose
    private List<String> occupation = null;
    @SerializedName("upsc_optional")
    @Expose
    private List<String> upscOptional = null;
    @SerializedName("upsc_stage")
    @Expose
    private List<String> upscStage = null;

    /**
     * Getters return the field directly, with no copy and no null replacement.
     */
    public List<String> getUpscExamLang() {
        return upscExamLang;
    }

    /**
     * Setters keep the list passed in, so passing null clears the field.
     */
    public void setUpscExamLang(List<String> upscExamLang) {
        this.upscExamLang = upscExamLang;
    }

    public List<String> getUpscYear() {
        return upscYear;
    }

    public void setUpscYear(List<String> upscYear) {
        this.upscYear = upscYear;
    }

    public List<String> getUpscOptional() {
        return upscOptional;
    }

    public void setUpscOptional(List<String> upscOptional) {
        this.upscOptional = upscOptional;
    }

    public List<String> getUpscStage() {
        return upscStage;
    }

    public void setUpscStage(List<String> upscStage) {
        this.upscStage = upscStage;
    }

    public List<String> getUnderstainding() {
        return understainding;
    }

    public void setUnderstainding(List<String> understainding) {
        this.understainding = understainding;
    }

    public List<String> getProfile() {
        return profile;
    }

    public void setProfile(List<String> profile) {
        this.profile = profile;
    }

    public List<String> getIeltsPurpose() {
        return ieltsPurpose;
    }

    public void setIeltsPurpose(List<String> ieltsPurpose) {
        this.ieltsPurpose = ieltsPurpose;
    }

    public List<String> getPlatform() {
        return platform;
    }

    public void setPlatform(List<String> platform) {
        this.platform = platform;
    }

    public List<String> getPurpose() {
        return purpose;
    }

    public void setPurpose(List<String> purpose) {
        this.purpose = purpose;
    }

    public List<String> getEarlierTraining() {
        return earlierTraining;
    }

    public void setEarlierTraining(List<String> earlierTraining) {
        this.earlierTraining = earlierTraining;
    }

    public List<String> getModule() {
        return module;
    }

    public void setModule(List<String> module) {
        this.module = module;
    }

    public List<String> getCoursePitched() {
        return coursePitched;
    }

    public void setCoursePitched(List<String> coursePitched) {
        this.coursePitched = coursePitched;
    }

    public List<String> getLikes() {
        return likes;
    }

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }

    public List<String> getOccupation() {
        return occupation;
    }

    public void setOccupation(List<String> occupation) {
        this.occupation = occupation;
    }


}
