/*
 * Holds the server's in-memory records as public lists. loadSeed fills them from the classpath
 * resource seed.json through Gson, and Gson matches JSON keys to these field names. loadSeed
 * copies every public field into this object by reflection; where the parsed seed left a field
 * null, it takes that field's default from a new Data, so lists start empty rather than null. user
 * and lead find a record by comparing string forms of ids, so 7 and "7" both match. status trims
 * the name and ignores case, and treats null as an empty name.
 */
package stubserver;

// Stand-in for the sales app's REST backend: the in-memory data, loaded from seed.json.
// Field names are the JSON names of seed.json (and, for leads, of the app's pojo.Lead).

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {
    public List<User> users = new ArrayList<>();
    public List<StatusDef> lead_statuses = new ArrayList<>();
    public List<EmailTpl> email_templates = new ArrayList<>();
    public List<WaTpl> whatsapp_templates = new ArrayList<>();
    public List<Lead> leads = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Pack> packages = new ArrayList<>();
    public Map<String, List<String>> demo_fields = new LinkedHashMap<>();
    public List<Question> questions = new ArrayList<>();
    public List<Trainer> trainers = new ArrayList<>();
    // Filled by the endpoints.
    public List<LogEntry> logs = new ArrayList<>();
    public List<CallRecord> calls = new ArrayList<>();
    public List<CallRequest> call_requests = new ArrayList<>();
    public List<Demo> demos = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public List<Sprint> sprints = new ArrayList<>();
    public List<Mail> mails = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();

    public static class User {
        public int id;
        public String name, email, token, password, apikey, did, phone_name, phone_number;
        public String call_type;               // "ot" or "normal"
        public boolean is_demo_link_allowed, is_sprint_allowed;
        public String current_sales_target;
        public String fcm_id, device;           // stored at login
    }

    public static class StatusDef {
        public String status, sales_insturctions;
        public Boolean is_followup_req;
        public boolean is_sale, is_not_interested; // server-side only
    }

    public static class EmailTpl { public int template_id; public String template_name, subject, body; }

    public static class WaTpl { public String lead_status, template_name, message; }

    /** A lead; the field names are pojo.Lead's JSON names. */
    public static class Lead {
        public Integer lead_id, owner_id, expected_amount, segment_id, brand_id, CallDuration;
        public String name, email, mobile_number, lead_user_id, source, referred_by, lead_status;
        public String escalation_reason, escalation_status, follow_up_date, follow_up_time, notes;
        public boolean is_followup_req, is_source_visible;
        public List<String> purposes = new ArrayList<>();  // lists are always sent, empty when none
        public JsonArray demo_packages = new JsonArray(), additional_details = new JsonArray();
        public JsonArray workshop_details; // kept as sent in the seed
        public String notes_to_counselor, crs_score, ielts_purpose, exam_date, demo_status;
        public Boolean is_demo_pending, is_demo_done, is_diagnostic_given;
        public Double diagnostic_test_score;
        public String segment_name, created_at, time_to_call, modified_at;
        public String trial_class_status = "Not taken", lead_summary = "-";
    }

    public static class Brand { public int id; public String name; }
    public static class Course { public int id, brand_id; public String name; }
    public static class Pack { public int id, course_id; public String name; public boolean trial, demo; }

    /** An extra demo question; package_id null = every package of the brand. */
    public static class Question {
        public String qid, question, type;
        public int brand_id;
        public Integer package_id;
        public List<String> choices = new ArrayList<>();
    }

    public static class Trainer {
        public String email, name, phone;
        public double rating;
        public int active_students;
        public List<Integer> packages = new ArrayList<>();
        public List<String> slots = new ArrayList<>();     // "07:30 AM"
        public List<Integer> days = new ArrayList<>();     // 1 = Monday .. 7 = Sunday
        public List<String> languages = new ArrayList<>();
        public List<Booking> booked = new ArrayList<>();
    }

    public static class Booking { public String date, slot; }  // date yyyy-MM-dd

    /** A lead-log entry, written by update-lead/. */
    public static class LogEntry {
        public int id, user_id, lead_id;
        public String name, email, phone, source, prev_status, status, notes, follow_up;
        public boolean prev_had_follow_up;
        public int call_duration;          // seconds
        public Integer expected_amount;
        public String created_at;          // yyyy-MM-dd HH:mm:ss+zzzz
    }

    /** A call uploaded with update-new-calllink/. */
    public static class CallRecord {
        public int id, user_id;
        public Integer lead_id, call_id, local_id;
        public String name, phone_number, duration_date, s3url;
        public int duration;               // seconds
        public long created_at;            // epoch ms
    }

    /** A call asked for through ozontel-initiatecall/ or record-data/. */
    public static class CallRequest {
        public int id, user_id, lead_id;
        public String via, ot_call_id, created_at;
    }

    public static class Demo {
        public int demo_id, lead_id, user_id;
        public boolean is_draft;
        public String demo_status, created_at, modified_at;
        public Map<String, String> fields = new LinkedHashMap<>(); // every save-demo/ field as sent
    }

    /** A trial student (trial order) and its trial class. */
    public static class Student {
        public int student_id, lead_id, user_id, package_id;
        public String name, email, phone, studentstatus = "Active", created_at;
        public String trialclassstatus = "Not scheduled";
        public int trialclassstatusid;     // 0 ordered, 1 scheduled, 2 cancelled
        public String startdate, slot, teacher, remarks, cancellation_reason;
        public List<String> days = new ArrayList<>();
        public List<Map<String, Object>> feedback = new ArrayList<>();
    }

    public static class Sprint {
        public String sprintId, sprintDate, sprintStartTime, sprintEndTime, salesAdminEmail, salesAdminName;
        public int salesAdminId, sprintType, createdAt, createdType = 2;
        public boolean active = true, disable, counselorActive = true;
    }

    public static class Mail { public int lead_id, user_id, template_id; public String to, subject, created_at; }

    public static class Feedback { public int lead_id; public String email, created_at; public JsonElement answers; }

    /** Replaces every field with a fresh copy of the seed. */
    public void loadSeed() {
        try (Reader r = new InputStreamReader(Data.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Data fresh = new Gson().fromJson(r, Data.class);
            Data empty = new Data();
            for (Field f : Data.class.getFields()) f.set(this, f.get(fresh) != null ? f.get(fresh) : f.get(empty));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed.json", e);
        }
    }

    public User user(Object id) {
        for (User u : users) if (String.valueOf(u.id).equals(String.valueOf(id))) return u;
        return null;
    }

    public Lead lead(Object id) {
        for (Lead l : leads) if (String.valueOf(l.lead_id).equals(String.valueOf(id))) return l;
        return null;
    }

    public StatusDef status(String name) {
        for (StatusDef s : lead_statuses) if (s.status.equalsIgnoreCase(name == null ? "" : name.trim())) return s;
        return null;
    }
}
