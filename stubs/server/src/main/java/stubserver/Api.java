/*
 * Route tidies the request path by collapsing repeated slashes, dropping an /api/sales prefix and
 * trimming outer slashes, then dispatches on what is left. The path single-lead/<user>/<lead> is
 * matched by its segments, and an unknown path returns null. The trial-class, feedback and
 * call-upload endpoints read a JSON body, and str takes the first item of an array and turns 5.0
 * into 5. Replies come in three shapes: status 1 or 0 with a message; status "success" or "error"
 * for trial and feedback operations; and status, msg and statusCode for sprints. Handlers share
 * state through Data: update-lead appends LogEntry rows that single-lead, lead-log, perf-report,
 * performance and the sprint list read later, save-demo adds a Booking that freeForDemo then
 * checks, and scheduling or cancelling a trial moves the trainer's active_students count.
 * Timestamps are written in the system zone with a numeric offset, and parseTs reads them back
 * into that zone.
 */
package stubserver;

// Stand-in for the sales app's REST backend: the endpoints. Each reads the fields the app sends
// and answers from (and changes) the in-memory Data. Replies use the JSON names the app's models read.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Data.*;
import stubserver.StubServer.Req;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssxx");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final String[] DAY_NAMES = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private final StubServer srv;

    Api(StubServer srv) { this.srv = srv; }

    Data d() { return srv.data; }

    /** Maps a path to its endpoint; null = no such endpoint. */
    Object route(Req r) {
        String p = r.path.replaceAll("/+", "/");
        if (p.startsWith("/api/sales/")) p = p.substring("/api/sales".length());
        p = p.replaceAll("^/|/$", "");
        String[] seg = p.split("/");
        if (seg[0].equals("single-lead") && seg.length == 3) return singleLead(seg[1], seg[2]);
        switch (p) {
            case "login": return login(r);
            case "dashboard": return dashboard(r);
            case "leads-status": return ok("Lead statuses", statusNames());
            case "template-status-details": return templateStatusDetails();
            case "counselor_sprint/create": return sprintCreate(r);
            case "counselor_sprint/get": return sprintList(r);
            case "counselor_sprint/mark_inactive": return sprintInactive(r);
            case "ozontel-initiatecall": return callRequest(r, "ozontel");
            case "record-data": return callRequest(r, "record");
            case "get_whatsapp_template": return whatsappTemplates(r);
            case "send-mail": return sendMail(r);
            case "add-escalation": return addEscalation(r);
            case "check-demo-allowed": return checkDemoAllowed(r);
            case "check-trial-allowed": return checkTrialAllowed(r);
            case "update-lead": return updateLead(r);
            case "search-lead": return searchLead(r);
            case "my-leads": return myLeads(r);
            case "demo-listing": return demoListing(r);
            case "trialclass": return trialClass(r);
            case "perf-report": return perfReport(r);
            case "performance": return performance(r);
            case "lead-log": return leadLog(r);
            case "demo-fields": return ok("Demo fields", d().demo_fields);
            case "get-brands": return m("status", 1, "brands", d().brands.stream().map(b -> b.id + "_" + b.name).collect(Collectors.toList()));
            case "get-brand-courses": return brandCourses(r);
            case "get-course-packages": return coursePackages(r);
            case "df/get_questions/counsellor": return questions(r);
            case "df/submit_feedback/counsellor": return submitFeedback(r);
            case "check-trainer": return checkTrainer(r);
            case "save-demo": return saveDemo(r);
            case "slot-available-trial": return slotAvailableTrial(r);
            case "update-new-calllink": return uploadCalls(r);
            case "lead-call-recordings": return callRecordings(r);
            default: return null;
        }
    }

    // ---- helpers -------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static Map<String, Object> ok(String message, Object data) { return m("status", 1, "message", message, "data", data); }

    static Map<String, Object> fail(String message) { return m("status", 0, "message", message); }

    static Map<String, Object> tcOk(String message, Object result) { return m("status", "success", "message", message, "result", result); }

    static Map<String, Object> tcFail(String message) { return m("status", "error", "message", message, "result", message); }

    static ZonedDateTime now() { return ZonedDateTime.now().withNano(0); }

    static String ts(ZonedDateTime t) { return t.format(TS); }

    static boolean has(String s, String part) { return part == null || (s != null && s.toLowerCase().contains(part.toLowerCase())); }

    /** The app sends a searched name with its spaces left out; the stored names are compared the same way. */
    static String noSpaces(String s) { return s == null ? null : s.replace(" ", ""); }

    static boolean same(String a, String b) { return b == null || (a != null && a.trim().equalsIgnoreCase(b.trim())); }

    /** "yyyy-MM-dd HH:mm[:ss][+zzzz|+zz:zz]" or "yyyy-MM-dd" (start of day); null when none. */
    static ZonedDateTime parseTs(String s) {
        if (s == null) return null;
        java.util.regex.Matcher x = java.util.regex.Pattern
                .compile("(\\d{4}-\\d{2}-\\d{2})(?:[ T](\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?\\s*([+-]\\d{2}:?\\d{2}|Z)?").matcher(s.trim());
        if (!x.lookingAt()) return null;
        LocalDateTime t = LocalDate.parse(x.group(1)).atStartOfDay();
        if (x.group(2) != null) t = t.withHour(Integer.parseInt(x.group(2))).withMinute(Integer.parseInt(x.group(3)))
                .withSecond(x.group(4) == null ? 0 : Integer.parseInt(x.group(4)));
        ZoneId z = x.group(5) == null ? ZoneId.systemDefault() : ZoneOffset.of(x.group(5).equals("Z") ? "Z" : x.group(5).replaceAll("(\\d{2})(\\d{2})$", "$1:$2"));
        return t.atZone(z).withZoneSameInstant(ZoneId.systemDefault());
    }

    /** A date as the screens send it: yyyy-MM-dd, dd/MM/yyyy, dd-MM-yyyy or dd-MMM-yyyy. */
    static LocalDate parseDate(String s) {
        if (s == null) return null;
        for (String f : new String[]{"yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "dd-MMM-yyyy", "d/M/yyyy"}) {
            try { return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(f, Locale.ENGLISH)); } catch (Exception ignored) { }
        }
        ZonedDateTime t = parseTs(s);
        return t == null ? null : t.toLocalDate();
    }

    /** Seconds from "h:m:s", "m:s" or a plain number of seconds. */
    static int seconds(String s) {
        if (s == null) return 0;
        try {
            int total = 0;
            for (String part : s.trim().split(":")) total = total * 60 + (int) Double.parseDouble(part.trim());
            return total;
        } catch (NumberFormatException e) { return 0; }
    }

    static int nextId(List<?> list, java.util.function.ToIntFunction<Object> id) {
        return list.stream().mapToInt(id).max().orElse(0) + 1;
    }

    static <T> List<T> page(List<T> sorted, java.util.function.ToIntFunction<T> id, Integer after, boolean desc, Integer count) {
        int n = count == null || count <= 0 ? 15 : count;
        return sorted.stream().filter(x -> after == null || after <= 0 || (desc ? id.applyAsInt(x) < after : id.applyAsInt(x) > after))
                .limit(n).collect(Collectors.toList());
    }

    int talkSeconds(int userId, Predicate<LocalDate> day) {
        int s = 0;
        for (CallRecord c : d().calls)
            if (c.user_id == userId && day.test(Instant.ofEpochMilli(c.created_at).atZone(ZoneId.systemDefault()).toLocalDate())) s += c.duration;
        for (LogEntry e : d().logs) if (e.user_id == userId && day.test(parseTs(e.created_at).toLocalDate())) s += e.call_duration;
        return s;
    }

    boolean isSale(String status) { StatusDef s = d().status(status); return s != null && s.is_sale; }

    boolean isNotInterested(String status) { StatusDef s = d().status(status); return s != null && s.is_not_interested; }

    static boolean hasFollowUp(Lead l) { return parseTs(l.follow_up_date) != null; }

    List<Map<String, Object>> statusNames() {
        return d().lead_statuses.stream().map(s -> m("status", s.status)).collect(Collectors.toList());
    }

    /** A lead as pojo.Lead reads it, with the status list and the lead's total call time. */
    JsonObject leadJson(Lead l) {
        JsonObject o = srv.gson.toJsonTree(l).getAsJsonObject();
        o.add("statuses", srv.gson.toJsonTree(d().lead_statuses.stream()
                .map(s -> m("status", s.status, "is_followup_req", s.is_followup_req, "sales_insturctions", s.sales_insturctions))
                .collect(Collectors.toList())));
        int total = 0;
        for (CallRecord c : d().calls) if (Objects.equals(c.lead_id, l.lead_id)) total += c.duration;
        for (LogEntry e : d().logs) if (e.lead_id == l.lead_id) total += e.call_duration;
        o.addProperty("total_duration", total);
        return o;
    }

    List<JsonObject> leadsJson(List<Lead> ls) { return ls.stream().map(this::leadJson).collect(Collectors.toList()); }

    static String pack(List<Pack> ps, int id) {
        return ps.stream().filter(p -> p.id == id).map(p -> p.name).findFirst().orElse(String.valueOf(id));
    }

    // ---- login and hub -----------------------------------------------------------------------

    Object login(Req r) {
        User u;
        if (r.s("token") != null) {
            u = d().users.stream().filter(x -> r.s("token").equals(x.token)).findFirst().orElse(null);
            if (u == null) return fail("Google sign-in failed: unknown account token");
        } else {
            u = d().users.stream().filter(x -> same(x.email, r.s("email")) && r.s("email") != null).findFirst().orElse(null);
            if (u == null) return fail("No counsellor with this email");
            if (!Objects.equals(u.password, r.s("password"))) return fail("Wrong password");
        }
        if (r.s("fcm_id") != null) u.fcm_id = r.s("fcm_id");
        if (r.s("device") != null) u.device = r.s("device");
        return m("status", 1, "message", "Login successful", "user_id", u.id, "name", u.name, "apiKey", u.apikey,
                "did", u.did, "phone_name", u.phone_name);
    }

    Object dashboard(Req r) {
        User u = d().user(r.s("user_id"));
        if (u == null) return fail("Unknown user");
        if (r.s("fcm_id") != null) u.fcm_id = r.s("fcm_id");
        long sales = d().leads.stream().filter(l -> Objects.equals(l.owner_id, u.id) && isSale(l.lead_status)).count();
        return ok("Dashboard", m("apiKey", u.apikey, "phone_number", u.phone_number, "call_type", u.call_type,
                "total_talktime", talkSeconds(u.id, x -> true) / 60, "total_sales", sales,
                "current_sales_target", u.current_sales_target, "is_demo_link_allowed", u.is_demo_link_allowed,
                "is_sprint_allowed", u.is_sprint_allowed));
    }

    Object templateStatusDetails() {
        return m("status", 1, "message", "Templates and statuses",
                "email_template", d().email_templates.stream().map(t -> m("template_id", t.template_id, "template_name", t.template_name)).collect(Collectors.toList()),
                "lead_status", statusNames());
    }

    // ---- sprints ----------------------------------------------------------------------------

    static Map<String, Object> sprintReply(String status, String msg, int code) { return m("status", status, "msg", msg, "statusCode", code); }

    Object sprintCreate(Req r) {
        User u = d().user(r.s("id"));
        if (u == null) return sprintReply("error", "Unknown user", 400);
        LocalDate date = parseDate(r.s("sprintDate"));
        LocalTime start = time12(r.s("startTime")), end = time12(r.s("endTime"));
        Integer type = r.i("sprintType");
        if (date == null) return sprintReply("error", "Sprint date is required", 400);
        if (start == null || end == null || !end.isAfter(start)) return sprintReply("error", "End time must be after start time", 400);
        if (type == null || type < 1 || type > 4) return sprintReply("error", "Unknown sprint type", 400);
        Sprint s = new Sprint();
        s.sprintId = String.valueOf(d().sprints.stream().mapToInt(x -> Integer.parseInt(x.sprintId)).max().orElse(0) + 1);
        s.sprintDate = date.toString();
        s.sprintStartTime = r.s("startTime");
        s.sprintEndTime = r.s("endTime");
        s.sprintType = type;
        s.salesAdminId = u.id;
        s.salesAdminEmail = u.email;
        s.salesAdminName = u.name;
        s.createdAt = (int) Instant.now().getEpochSecond();
        d().sprints.add(s);
        return sprintReply("success", "Sprint created", 200);
    }

    static LocalTime time12(String s) {
        try { return LocalTime.parse(s.trim().toUpperCase(), DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)); } catch (Exception e) { return null; }
    }

    Object sprintList(Req r) {
        String email = r.s("salesAdminEmail");
        int page = Math.max(1, r.i("currentPage") == null ? 1 : r.i("currentPage")), size = 20;
        List<Sprint> all = d().sprints.stream().filter(s -> email == null || same(s.salesAdminEmail, email))
                .sorted(Comparator.comparing((Sprint s) -> Integer.parseInt(s.sprintId)).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Sprint s : all.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList())) {
            // Figures from the counsellor's lead log inside the sprint's window.
            LocalDate day = parseDate(s.sprintDate);
            LocalTime a = time12(s.sprintStartTime), b = time12(s.sprintEndTime);
            List<LogEntry> in = d().logs.stream().filter(e -> e.user_id == s.salesAdminId).filter(e -> {
                ZonedDateTime t = parseTs(e.created_at);
                return day != null && a != null && b != null && t.toLocalDate().equals(day) && !t.toLocalTime().isBefore(a) && t.toLocalTime().isBefore(b);
            }).collect(Collectors.toList());
            List<Integer> dialed = in.stream().map(e -> e.lead_id).distinct().collect(Collectors.toList());
            List<Integer> connected = in.stream().filter(e -> e.call_duration > 0).map(e -> e.lead_id).distinct().collect(Collectors.toList());
            int talk = in.stream().mapToInt(e -> e.call_duration).sum();
            Map<String, Object> o = m("sprintId", s.sprintId, "sprintDate", s.sprintDate, "sprintStartTime", s.sprintStartTime,
                    "sprintEndTime", s.sprintEndTime, "sprintType", s.sprintType, "salesAdminId", s.salesAdminId,
                    "salesAdminEmail", s.salesAdminEmail, "salesAdminName", s.salesAdminName, "createdAt", s.createdAt,
                    "createdType", s.createdType, "active", s.active, "disable", s.disable, "counselorActive", s.counselorActive,
                    "sprintCounselorCount", 1, "dialedLeadCount", dialed.size(), "dialLeadConnected", connected.size(),
                    "counselorTalktimeCount", talk);
            o.put("sprintCounselorDetails", List.of(m("id", s.salesAdminId, "name", s.salesAdminName, "email", s.salesAdminEmail,
                    "dialedLead", dialed, "connectedLead", connected, "particularCounselorSprintDialedLead", dialed.size(),
                    "particularCounselorSprintConnectedLead", connected.size(), "particularCounselorSprintTalkTime", talk)));
            out.add(o);
        }
        Map<String, Object> reply = sprintReply("success", "Sprints", 200);
        reply.put("data", m("total_sprint_count", all.size(), "current_page", String.valueOf(page), "sprint_count", out.size(), "sprints", out));
        return reply;
    }

    Object sprintInactive(Req r) {
        Sprint s = d().sprints.stream().filter(x -> x.sprintId.equals(r.s("sprintId"))).findFirst().orElse(null);
        if (s == null) return sprintReply("error", "Sprint not found", 404);
        if (!String.valueOf(s.salesAdminId).equals(r.s("id"))) return sprintReply("error", "This sprint is not yours", 403);
        s.active = false;
        s.disable = true;
        s.counselorActive = false;
        return sprintReply("success", "Sprint disabled", 200);
    }

    // ---- dialling ---------------------------------------------------------------------------

    Object singleLead(String userId, String leadId) {
        User u = d().user(userId);
        if (u == null) return fail("Unknown user");
        if (!leadId.equals("0")) {
            Lead l = d().lead(leadId);
            return l == null ? fail("Lead not found") : ok("Lead", leadJson(l));
        }
        ZonedDateTime now = now();
        List<Lead> mine = d().leads.stream().filter(l -> Objects.equals(l.owner_id, u.id)).collect(Collectors.toList());
        Optional<Lead> next = mine.stream().filter(l -> hasFollowUp(l) && !parseTs(l.follow_up_date).isAfter(now))
                .min(Comparator.comparing((Lead l) -> parseTs(l.follow_up_date)));
        if (next.isEmpty())
            next = mine.stream().filter(l -> d().logs.stream().noneMatch(e -> e.lead_id == l.lead_id))
                    .filter(l -> l.lead_status == null || same(l.lead_status, "New")).min(Comparator.comparing((Lead l) -> l.lead_id));
        return next.isPresent() ? ok("Next lead", leadJson(next.get())) : fail("No lead to dial right now");
    }

    Object callRequest(Req r, String via) {
        User u = d().user(r.s("user_id"));
        Lead l = d().lead(r.s("lead_id"));
        if (u == null) return fail("Unknown user");
        if (l == null) return fail("Lead not found");
        if (via.equals("ozontel") && (u.did == null || u.did.isEmpty())) return fail("Cloud calling is not set up for this counsellor");
        if (via.equals("ozontel") && (l.mobile_number == null || l.mobile_number.isBlank())) return fail("The lead has no phone number");
        CallRequest c = new CallRequest();
        c.id = nextId(d().call_requests, x -> ((CallRequest) x).id);
        c.user_id = u.id;
        c.lead_id = l.lead_id;
        c.via = via;
        c.ot_call_id = via.equals("ozontel") ? "OT" + c.id : r.s("ot_call_id");
        c.created_at = ts(now());
        d().call_requests.add(c);
        if (via.equals("ozontel")) return ok("Call initiated from " + u.did + " to " + l.mobile_number, m("call_id", c.ot_call_id));
        return ok("Call recorded", logsOf(e -> e.lead_id == l.lead_id));
    }

    Object whatsappTemplates(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        User u = d().user(r.s("user_id"));
        if (l == null) return m("status", 0, "message", "Lead not found");
        String status = r.s("status") != null ? r.s("status") : l.lead_status;
        List<Map<String, Object>> ts = d().whatsapp_templates.stream().filter(t -> status != null && same(t.lead_status, status))
                .map(t -> m("template_name", t.template_name, "message", t.message
                        .replace("{name}", l.name == null ? "" : l.name).replace("{counsellor}", u == null ? "" : u.name)))
                .collect(Collectors.toList());
        if (ts.isEmpty()) return m("status", 0, "message", "templates not found", "templates", ts);
        return m("status", 1, "message", ts.size() + " templates", "templates", ts);
    }

    Object sendMail(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        EmailTpl t = d().email_templates.stream().filter(x -> String.valueOf(x.template_id).equals(r.s("email_template_id"))).findFirst().orElse(null);
        if (l == null) return fail("Lead not found");
        if (t == null) return fail("Email template not found");
        if (l.email == null || !l.email.contains("@")) return fail("The lead has no valid email");
        Mail mail = new Mail();
        mail.lead_id = l.lead_id;
        mail.user_id = r.i("user_id") == null ? 0 : r.i("user_id");
        mail.template_id = t.template_id;
        mail.to = l.email;
        mail.subject = t.subject;
        mail.created_at = ts(now());
        d().mails.add(mail);
        return ok("Mail sent to " + l.email, null);
    }

    Object addEscalation(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        if (l == null) return fail("Lead not found");
        if (r.s("reason") == null) return fail("Escalation reason is required");
        l.escalation_reason = r.s("reason");
        l.time_to_call = r.s("time_call");
        l.escalation_status = "Open";
        l.modified_at = ts(now());
        return ok("Escalation added", null);
    }

    Object checkDemoAllowed(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        if (l == null) return fail("Lead not found");
        if (!String.valueOf(l.owner_id).equals(r.s("user_id"))) return fail("This lead is not assigned to you");
        if (Boolean.TRUE.equals(l.is_demo_done)) return fail("A demo is already done for this lead");
        if (Boolean.TRUE.equals(l.is_demo_pending)) return fail("A demo is already pending for this lead");
        return ok("Demo allowed", null);
    }

    Object checkTrialAllowed(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        if (l == null) return fail("Lead not found");
        if (!String.valueOf(l.owner_id).equals(r.s("user_id"))) return fail("This lead is not assigned to you");
        if (isSale(l.lead_status)) return fail("This lead is already enrolled");
        if (d().students.stream().anyMatch(s -> s.lead_id == l.lead_id && s.studentstatus.equals("Active") && s.trialclassstatusid != 2))
            return fail("A trial class is already booked for this lead");
        return ok("Trial allowed", null);
    }

    // ---- call outcome -----------------------------------------------------------------------

    Object updateLead(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        if (l == null) return fail("Lead not found");
        StatusDef st = d().status(r.s("status"));
        if (st == null) return fail(r.s("status") == null ? "Status is required" : "Unknown status: " + r.s("status"));
        ZonedDateTime follow = parseTs(r.s("follow_up_date_time"));
        if (r.s("follow_up_date_time") != null && follow == null) return fail("Invalid follow-up date and time: " + r.s("follow_up_date_time"));
        if (Boolean.TRUE.equals(st.is_followup_req) && follow == null) return fail("Follow-up date and time are required for " + st.status);
        LogEntry e = new LogEntry();
        e.id = nextId(d().logs, x -> ((LogEntry) x).id);
        e.user_id = r.i("user_id") != null ? r.i("user_id") : l.owner_id == null ? 0 : l.owner_id;
        e.lead_id = l.lead_id;
        e.name = l.name;
        e.email = l.email;
        e.phone = l.mobile_number;
        e.source = l.source;
        e.prev_status = l.lead_status;
        e.prev_had_follow_up = hasFollowUp(l);
        e.status = st.status;
        e.call_duration = seconds(r.s("call_duration"));
        e.created_at = ts(now());
        l.lead_status = st.status;
        l.follow_up_date = l.follow_up_time = follow == null ? "None" : ts(follow);
        l.is_followup_req = follow != null;
        if (r.s("notes") != null) l.notes = r.s("notes");
        if (r.i("expected_amount") != null) l.expected_amount = r.i("expected_amount");
        if (r.s("ielts_purpose") != null) l.ielts_purpose = r.s("ielts_purpose");
        if (r.s("exam_date") != null) l.exam_date = r.s("exam_date");
        if (r.s("demo_status") != null) l.demo_status = r.s("demo_status");
        if (r.s("crs_score") != null) l.crs_score = r.s("crs_score");
        if (r.s("call_duration") != null) l.CallDuration = e.call_duration;
        l.modified_at = e.created_at;
        e.notes = r.s("notes");
        e.follow_up = follow == null ? null : l.follow_up_date;
        e.expected_amount = r.i("expected_amount");
        d().logs.add(e);
        return ok("Lead updated", null);
    }

    // ---- lists ------------------------------------------------------------------------------

    Object searchLead(Req r) {
        LocalDate fd = parseDate(r.s("followup_date"));
        List<Lead> found = d().leads.stream().sorted(Comparator.comparing((Lead l) -> l.lead_id))
                .filter(l -> has(noSpaces(l.name), noSpaces(r.s("name"))) && has(l.email, r.s("email")) && has(l.mobile_number, r.s("mobile_number")))
                .filter(l -> same(l.lead_status, r.s("status")))
                .filter(l -> fd == null || (hasFollowUp(l) && parseTs(l.follow_up_date).toLocalDate().equals(fd)))
                .collect(Collectors.toList());
        List<Lead> p = page(found, l -> l.lead_id, r.i("page_number"), false, r.i("count"));
        return m("status", 1, "message", p.isEmpty() ? "No leads found" : found.size() + " leads found", "leads", leadsJson(p));
    }

    Object myLeads(Req r) {
        if (d().user(r.s("user_id")) == null) return fail("Unknown user");
        LocalDate from = parseDate(r.s("follow_up_from")), to = parseDate(r.s("follow_up_to"));
        List<Lead> found = d().leads.stream().filter(l -> String.valueOf(l.owner_id).equals(r.s("user_id")))
                .sorted(Comparator.comparing((Lead l) -> l.lead_id))
                .filter(l -> has(l.name, r.s("name")) && has(l.email, r.s("email")) && has(l.mobile_number, r.s("phone")))
                .filter(l -> same(l.lead_status, r.s("status")) && same(l.demo_status, r.s("demo_status")))
                .filter(l -> (from == null && to == null) || (hasFollowUp(l)
                        && (from == null || !parseTs(l.follow_up_date).toLocalDate().isBefore(from))
                        && (to == null || !parseTs(l.follow_up_date).toLocalDate().isAfter(to))))
                .collect(Collectors.toList());
        return ok(found.size() + " leads", leadsJson(page(found, l -> l.lead_id, r.i("page_number"), false, r.i("count"))));
    }

    Object demoListing(Req r) {
        if (d().user(r.s("user_id")) == null) return fail("Unknown user");
        LocalDate sched = parseDate(r.s("schedule_date")), created = parseDate(r.s("created_date"));
        List<Demo> found = d().demos.stream().filter(x -> String.valueOf(x.user_id).equals(r.s("user_id")))
                .sorted(Comparator.comparing((Demo x) -> x.demo_id).reversed())
                .filter(x -> has(x.fields.get("name"), r.s("name")) && has(x.fields.get("email"), r.s("email")) && has(x.fields.get("phone"), r.s("phone")))
                .filter(x -> sched == null || sched.equals(parseDate(x.fields.get("date"))))
                .filter(x -> created == null || created.equals(parseTs(x.created_at).toLocalDate()))
                .collect(Collectors.toList());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Demo x : page(found, y -> y.demo_id, r.i("page_number"), true, r.i("count"))) {
            Trainer t = trainer(x.fields.get("teacher"));
            Integer pk = x.fields.get("package") == null ? null : toInt(x.fields.get("package"));
            out.add(m("demo_id", x.demo_id, "name", x.fields.get("name"), "mobile_number", x.fields.get("phone"), "email", x.fields.get("email"),
                    "teachers_email", t == null ? x.fields.get("teacher") : t.email, "teachers_phone", t == null ? null : t.phone,
                    "remarks", x.fields.get("remarks"), "demo_status", x.demo_status,
                    "package", pk == null ? null : pack(d().packages, pk), "created_at", x.created_at, "modified_at", x.modified_at));
        }
        return ok(found.size() + " demos", out);
    }

    Object trialClass(Req r) {
        if (r.body == null || !r.body.isJsonObject()) return tcFail("A JSON body {operation, data} is required");
        JsonObject b = r.body.getAsJsonObject();
        String op = b.has("operation") ? b.get("operation").getAsString() : "";
        JsonObject data = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : new JsonObject();
        switch (op) {
            case "list": return trialList(data);
            case "cancel": return trialCancel(data);
            case "student_delete": return trialDelete(data);
            case "create-order": return trialOrder(data);
            case "create-schedule": return trialSchedule(data);
            default: return tcFail("Unknown operation: " + op);
        }
    }

    static String str(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        if (e.isJsonArray()) return e.getAsJsonArray().size() == 0 ? null : str(e.getAsJsonArray().get(0));
        return str(e);
    }

    static String str(JsonElement e) {
        String s = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        return s.isEmpty() || s.equals("null") ? null : s.replaceAll("^(-?\\d+)\\.0$", "$1");
    }

    Student student(JsonObject data) {
        String id = str(data, "student_id");
        return d().students.stream().filter(s -> String.valueOf(s.student_id).equals(id) && s.studentstatus.equals("Active")).findFirst().orElse(null);
    }

    Object trialList(JsonObject data) {
        String uid = str(data, "counsellorcuid");
        List<Map<String, Object>> out = d().students.stream().filter(s -> String.valueOf(s.user_id).equals(uid) && s.studentstatus.equals("Active"))
                .sorted(Comparator.comparing((Student s) -> s.student_id).reversed())
                .map(s -> m("studentid", s.student_id, "studentname", s.name, "studentphone", s.phone, "studentemail", s.email,
                        "trialclassstatus", s.trialclassstatus, "trialclassstatusid", s.trialclassstatusid, "startdate", s.startdate,
                        "slot", s.slot, "days", s.days, "teacher", s.teacher, "package", pack(d().packages, s.package_id),
                        "remarks", s.remarks, "studentstatus", s.studentstatus, "feedback", s.feedback))
                .collect(Collectors.toList());
        return tcOk(out.size() + " trial classes", out);
    }

    Object trialCancel(JsonObject data) {
        Student s = student(data);
        String reason = str(data, "cancellation_reason");
        if (s == null) return tcFail("Student not found");
        if (reason == null || reason.split("\\s+").length < 10) return tcFail("The reason needs at least 10 words");
        if (s.trialclassstatusid != 1) return tcFail("No scheduled trial class to cancel");
        s.trialclassstatusid = 2;
        s.trialclassstatus = "Cancelled";
        s.cancellation_reason = reason;
        Trainer t = trainer(s.teacher);
        if (t != null && t.active_students > 0) t.active_students--;
        Lead l = d().lead(s.lead_id);
        if (l != null) l.trial_class_status = "Cancelled";
        return tcOk("Trial class cancelled", null);
    }

    Object trialDelete(JsonObject data) {
        Student s = student(data);
        if (s == null) return tcFail("Student not found");
        s.studentstatus = "Deleted";
        Trainer t = trainer(s.teacher);
        if (s.trialclassstatusid == 1 && t != null && t.active_students > 0) t.active_students--;
        Lead l = d().lead(s.lead_id);
        if (l != null) l.trial_class_status = "Not taken";
        return tcOk("Student deleted", null);
    }

    // ---- demo booking -----------------------------------------------------------------------

    Object brandCourses(Req r) {
        Brand b = d().brands.stream().filter(x -> same(x.name, r.s("val")) && r.s("val") != null).findFirst().orElse(null);
        if (b == null) return m("status", 0, "packages", List.of());
        return m("status", 1, "packages", d().courses.stream().filter(c -> c.brand_id == b.id).map(c -> c.id + "_" + c.name).collect(Collectors.toList()));
    }

    Object coursePackages(Req r) {
        Integer course = r.i("val");
        if (course == null || d().courses.stream().noneMatch(c -> c.id == course)) return m("status", 0, "packages", List.of());
        boolean trial = "true".equals(r.s("trial")), demo = "true".equals(r.s("demo"));
        return m("status", 1, "packages", d().packages.stream().filter(p -> p.course_id == course && (!trial || p.trial) && (!demo || p.demo))
                .map(p -> p.id + "_" + p.name).collect(Collectors.toList()));
    }

    Object questions(Req r) {
        Integer brand = r.i("brand_id"), pkg = r.i("package_id");
        if (brand == null || d().brands.stream().noneMatch(b -> b.id == brand)) return m("status", "error", "message", "Brand not found", "data", List.of());
        List<Map<String, Object>> qs = d().questions.stream().filter(q -> q.brand_id == brand && (q.package_id == null || q.package_id.equals(pkg)))
                .map(q -> m("qid", q.qid, "question", q.question, "type", q.type, "choices", q.choices)).collect(Collectors.toList());
        return m("status", "success", "message", qs.size() + " questions", "data", qs);
    }

    Object submitFeedback(Req r) {
        if (r.body == null || !r.body.isJsonObject()) return m("status", "error", "message", "A JSON body is required");
        JsonObject b = r.body.getAsJsonObject();
        Lead l = d().lead(str(b, "lead_id"));
        if (l == null) return m("status", "error", "message", "Lead not found");
        JsonArray answers = b.has("answers") && b.get("answers").isJsonArray() ? b.getAsJsonArray("answers") : new JsonArray();
        for (JsonElement a : answers)
            if (!a.isJsonObject() || str(a.getAsJsonObject(), "answer") == null) return m("status", "error", "message", "Every question needs an answer");
        Feedback f = new Feedback();
        f.lead_id = l.lead_id;
        f.email = str(b, "email");
        f.answers = answers;
        f.created_at = ts(now());
        d().feedback.add(f);
        return m("status", "success", "message", answers.size() + " answers saved");
    }

    Trainer trainer(String teacher) {
        if (teacher == null) return null;
        String email = teacher.split("\\|")[0].trim();
        return d().trainers.stream().filter(t -> t.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    static boolean speaks(Trainer t, String lang) {
        return lang == null || lang.startsWith("Select") || lang.startsWith("All") || t.languages.stream().anyMatch(x -> x.equalsIgnoreCase(lang));
    }

    /** Free for a demo on that date and slot: teaches the package, works that day, not booked. */
    boolean freeForDemo(Trainer t, Integer pkg, String slot, LocalDate date, String lang) {
        return pkg != null && t.packages.contains(pkg) && t.slots.contains(slot) && date != null
                && t.days.contains(date.getDayOfWeek().getValue()) && speaks(t, lang)
                && t.booked.stream().noneMatch(b -> date.equals(parseDate(b.date)) && same(b.slot, slot))
                && trialsAt(t, slot).noneMatch(s -> s.days.contains(DAY_NAMES[date.getDayOfWeek().getValue() - 1]));
    }

    java.util.stream.Stream<Student> trialsAt(Trainer t, String slot) {
        return d().students.stream().filter(s -> s.studentstatus.equals("Active") && s.trialclassstatusid == 1 && t.email.equalsIgnoreCase(s.teacher) && same(s.slot, slot));
    }

    Object checkTrainer(Req r) {
        LocalDate date = parseDate(r.s("date"));
        if (r.i("pack_id") == null || r.s("time_slot") == null || date == null) return fail("Package, time slot and date are required");
        return ok("Trainers", d().trainers.stream().filter(t -> freeForDemo(t, r.i("pack_id"), r.s("time_slot"), date, r.s("language")))
                .map(t -> t.email).collect(Collectors.toList()));
    }

    static final String[] DEMO_FIELDS = {"lead_id", "slot", "date", "teacher", "package", "user_id", "phone", "email", "name", "country",
            "course", "course_pitched", "will_join", "remarks", "demo_platform", "ielts_purpose", "no_of_attempts", "module", "exam_date",
            "occupation", "previous_score", "crs_value", "fluent_purpose", "fluent_profile", "prev_training", "month_earnings",
            "emaester_profile", "hours_available", "past_experience", "reason_trial_class", "upsc_demo_profile", "upsc_understand",
            "upsc_year", "upsc_exam_lang", "upsc_optional", "upsc_stage", "is_draft"};

    Object saveDemo(Req r) {
        Lead l = d().lead(r.s("lead_id"));
        User u = d().user(r.s("user_id"));
        boolean draft = "true".equalsIgnoreCase(r.s("is_draft"));
        if (l == null) return fail("Lead not found");
        if (u == null) return fail("Unknown user");
        Demo x = d().demos.stream().filter(y -> y.lead_id == l.lead_id && y.is_draft && y.user_id == u.id).findFirst().orElse(null);
        if (x == null && (Boolean.TRUE.equals(l.is_demo_pending) || Boolean.TRUE.equals(l.is_demo_done))) return fail("A demo is already booked for this lead");
        LocalDate date = parseDate(r.s("date"));
        Trainer t = trainer(r.s("teacher"));
        if (!draft) {
            if (r.i("package") == null || r.s("slot") == null || date == null || r.s("teacher") == null) return fail("Package, date, slot and teacher are required");
            if (t == null || !freeForDemo(t, r.i("package"), r.s("slot"), date, null)) return fail("The teacher is not free on that slot");
        }
        if (x == null) {
            x = new Demo();
            x.demo_id = nextId(d().demos, y -> ((Demo) y).demo_id);
            x.lead_id = l.lead_id;
            x.user_id = u.id;
            x.created_at = ts(now());
            d().demos.add(x);
        }
        x.fields.clear();
        for (String k : DEMO_FIELDS) if (r.s(k) != null) x.fields.put(k, r.s(k));
        x.is_draft = draft;
        x.demo_status = draft ? "Draft" : "Scheduled";
        x.modified_at = ts(now());
        if (!draft) {
            Booking b = new Booking();
            b.date = date.toString();
            b.slot = r.s("slot");
            t.booked.add(b);
            l.is_demo_pending = true;
            l.demo_status = "Scheduled";
            l.modified_at = x.modified_at;
        }
        return ok(draft ? "Draft saved" : "Demo created", m("demo_id", x.demo_id));
    }

    // ---- trial booking ----------------------------------------------------------------------

    Object trialOrder(JsonObject data) {
        Lead l = d().lead(str(data, "lead_id"));
        User u = d().user(str(data, "user_id"));
        Integer pkg = toInt(str(data, "package_id"));
        if (l == null) return m("status", "error", "message", "Lead not found");
        if (u == null) return m("status", "error", "message", "Unknown user");
        Pack p = d().packages.stream().filter(x -> pkg != null && x.id == pkg && x.trial).findFirst().orElse(null);
        if (p == null) return m("status", "error", "message", "No trial package " + str(data, "package_id"));
        if (d().students.stream().anyMatch(s -> s.lead_id == l.lead_id && s.studentstatus.equals("Active") && s.trialclassstatusid != 2))
            return m("status", "error", "message", "A trial class is already booked for this lead");
        String name = str(data, "name"), email = str(data, "email"), phone = str(data, "phone");
        if (name == null || phone == null) return m("status", "error", "message", "Name and phone are required");
        Student s = new Student();
        s.student_id = nextId(d().students, x -> ((Student) x).student_id);
        s.lead_id = l.lead_id;
        s.user_id = u.id;
        s.package_id = p.id;
        s.name = name;
        s.email = email;
        s.phone = phone;
        s.created_at = ts(now());
        d().students.add(s);
        l.trial_class_status = "Order created";
        return m("status", "success", "message", "Trial order created", "student_id", String.valueOf(s.student_id), "package_id", String.valueOf(p.id));
    }

    List<String> dayNames(String days) {
        List<String> out = new ArrayList<>();
        if (days != null) for (String x : days.split("~")) {
            Integer n = toInt(x);
            if (n != null && n >= 1 && n <= 7) out.add(DAY_NAMES[n - 1]);
        }
        return out;
    }

    /** Free for a trial: teaches the package, works those days at that slot, no trial there then. */
    boolean freeForTrial(Trainer t, int pkg, String slot, List<String> days, String lang) {
        return t.packages.contains(pkg) && t.slots.contains(slot) && speaks(t, lang)
                && days.stream().allMatch(x -> t.days.contains(Arrays.asList(DAY_NAMES).indexOf(x) + 1))
                && trialsAt(t, slot).noneMatch(s -> s.days.stream().anyMatch(days::contains));
    }

    Object slotAvailableTrial(Req r) {
        Integer pkg = r.i("package");
        List<String> days = dayNames(r.s("days"));
        if (pkg == null || r.s("slot") == null || days.isEmpty()) return m("status", "error", "all", List.of());
        return m("status", "success", "all", d().trainers.stream().filter(t -> freeForTrial(t, pkg, r.s("slot"), days, r.s("language")))
                .map(t -> m("email", t.email, "rating", String.valueOf(t.rating), "active_students", t.active_students)).collect(Collectors.toList()));
    }

    Object trialSchedule(JsonObject data) {
        Student s = student(data);
        if (s == null) return tcFail("Student not found");
        if (s.trialclassstatusid == 1) return tcFail("The trial class is already scheduled");
        Trainer t = trainer(str(data, "teacher_email"));
        String slot = str(data, "slots");
        List<String> days = dayNames(str(data, "days"));
        LocalDate start = parseDate(str(data, "start_date"));
        if (slot == null || days.isEmpty() || start == null) return tcFail("Slot, days and start date are required");
        if (t == null || !freeForTrial(t, s.package_id, slot, days, null)) return tcFail("The teacher is not free on that slot");
        s.trialclassstatusid = 1;
        s.trialclassstatus = "Scheduled";
        s.teacher = t.email;
        s.slot = slot;
        s.days = days;
        s.startdate = start.toString();
        s.remarks = str(data, "remarks_for_trainer");
        t.active_students++;
        Lead l = d().lead(s.lead_id);
        if (l != null) l.trial_class_status = "Scheduled";
        return tcOk("Trial class scheduled", m("student_id", s.student_id));
    }

    // ---- reports ----------------------------------------------------------------------------

    List<Map<String, Object>> logsOf(Predicate<LogEntry> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (LogEntry e : d().logs.stream().filter(which).sorted(Comparator.comparing((LogEntry x) -> x.id).reversed()).collect(Collectors.toList())) {
            LocalDate day = parseTs(e.created_at).toLocalDate();
            List<Map<String, Object>> rec = d().calls.stream().filter(c -> Objects.equals(c.lead_id, e.lead_id)
                    && Instant.ofEpochMilli(c.created_at).atZone(ZoneId.systemDefault()).toLocalDate().equals(day))
                    .map(c -> m("call_by", c.duration)).collect(Collectors.toList());
            int talk = e.call_duration + rec.stream().mapToInt(x -> (int) x.get("call_by")).sum();
            out.add(m("id", e.id, "name", e.name, "email", e.email, "phone", e.phone, "notes", e.notes, "prev_status", e.prev_status,
                    "status", e.status, "source", e.source, "talktime", minutes(talk), "follow_up", e.follow_up, "recordings", rec));
        }
        return out;
    }

    static String minutes(int secs) {
        String s = String.format(Locale.ROOT, "%.1f", secs / 60.0);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    Object leadLog(Req r) {
        User u = d().user(r.s("user_id"));
        if (u == null) return fail("Unknown user");
        List<Map<String, Object>> all = logsOf(e -> e.user_id == u.id);
        return ok(all.size() + " log entries", page(all, x -> (int) x.get("id"), r.i("last_lead_id"), true, 20));
    }

    Object perfReport(Req r) {
        User u = d().user(r.s("user_id"));
        LocalDate a = parseDate(r.s("date_start")), b = parseDate(r.s("date_end"));
        if (u == null) return fail("Unknown user");
        if (a == null || b == null) return fail("Start and end dates are required");
        if (b.isBefore(a)) return fail("The end date is before the start date");
        if (a.plusDays(92).isBefore(b)) return fail("Pick at most 92 days");
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalDate day = a; !day.isAfter(b); day = day.plusDays(1)) out.add(reportDay(u, day));
        return ok("Report", out);
    }

    Map<String, Object> reportDay(User u, LocalDate day) {
        List<LogEntry> es = d().logs.stream().filter(e -> e.user_id == u.id && parseTs(e.created_at).toLocalDate().equals(day))
                .sorted(Comparator.comparing((LogEntry e) -> e.id)).collect(Collectors.toList());
        List<LocalTime> times = new ArrayList<>();
        es.forEach(e -> times.add(parseTs(e.created_at).toLocalTime()));
        d().calls.stream().filter(c -> c.user_id == u.id).map(c -> Instant.ofEpochMilli(c.created_at).atZone(ZoneId.systemDefault()))
                .filter(t -> t.toLocalDate().equals(day)).forEach(t -> times.add(t.toLocalTime()));
        Collections.sort(times);
        long working = times.isEmpty() ? 0 : Duration.between(times.get(0), times.get(times.size() - 1)).getSeconds();
        long connected = es.stream().filter(e -> e.call_duration > 0 || d().calls.stream().anyMatch(c -> Objects.equals(c.lead_id, e.lead_id)
                && Instant.ofEpochMilli(c.created_at).atZone(ZoneId.systemDefault()).toLocalDate().equals(day))).count();
        Map<String, Integer> sheet = new TreeMap<>();
        es.forEach(e -> sheet.merge(String.format("%02d", parseTs(e.created_at).getHour()), 1, Integer::sum));
        String dayStr = day.toString();
        return m("date", dayStr,
                "total_leads", es.size(),
                "percentage", es.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", 100.0 * connected / es.size()),
                "total_talktime", Float.parseFloat(minutes(talkSeconds(u.id, day::equals))),
                "sale", es.stream().filter(e -> isSale(e.status)).count(),
                "expected_sales", es.stream().mapToInt(e -> e.expected_amount == null ? 0 : e.expected_amount).sum(),
                "followups", es.stream().filter(e -> e.prev_had_follow_up).count(),
                "new_followups", es.stream().filter(e -> !e.prev_had_follow_up && e.follow_up != null).count(),
                "demos", d().demos.stream().filter(x -> x.user_id == u.id && !x.is_draft && parseTs(x.created_at).toLocalDate().equals(day)).count(),
                "demos_confirmed", d().demos.stream().filter(x -> x.user_id == u.id && !x.is_draft && day.equals(parseDate(x.fields.get("date")))).count(),
                "demo_present", d().demos.stream().filter(x -> x.user_id == u.id && "Done".equals(x.demo_status) && day.equals(parseDate(x.fields.get("date")))).count(),
                "new_confirmed_trial_class", d().students.stream().filter(s -> s.user_id == u.id && s.trialclassstatusid == 1 && dayStr.equals(s.startdate)).count(),
                "trial_class_first_present", 0,
                "first_lead_time", es.isEmpty() ? null : parseTs(es.get(0).created_at).format(HMS),
                "last_lead_time", es.isEmpty() ? null : parseTs(es.get(es.size() - 1).created_at).format(HMS),
                "start_time", times.isEmpty() ? null : times.get(0).format(HMS),
                "end_time", times.isEmpty() ? null : times.get(times.size() - 1).format(HMS),
                "working_hours", working,
                "payable_hours", (int) (working / 3600),
                "timings", times.stream().map(t -> t.format(HMS)).collect(Collectors.toList()),
                "timesheet", sheet);
    }

    Object performance(Req r) {
        User u = d().user(r.s("user_id"));
        LocalDate a = parseDate(r.s("start_date")), b = parseDate(r.s("end_date"));
        if (u == null) return fail("Unknown user");
        if (a == null || b == null) return fail("Start and end dates are required");
        if (b.isBefore(a)) return fail("The end date is before the start date");
        List<LogEntry> es = d().logs.stream().filter(e -> e.user_id == u.id).filter(e -> {
            LocalDate x = parseTs(e.created_at).toLocalDate();
            return !x.isBefore(a) && !x.isAfter(b);
        }).collect(Collectors.toList());
        return m("status", 1, "message", es.size() + " updates", "lead_user_id", String.valueOf(u.id),
                "new_followup", es.stream().filter(e -> !e.prev_had_follow_up && e.follow_up != null).count(),
                "new_not_interested", es.stream().filter(e -> !e.prev_had_follow_up && isNotInterested(e.status)).count(),
                "postponed_followups", es.stream().filter(e -> e.prev_had_follow_up && e.follow_up != null).count(),
                "followups_not_interested", es.stream().filter(e -> e.prev_had_follow_up && isNotInterested(e.status)).count(),
                "total_sale_done", es.stream().filter(e -> isSale(e.status)).count());
    }

    // ---- call records -----------------------------------------------------------------------

    Object uploadCalls(Req r) {
        if (r.body == null || !r.body.isJsonArray()) return fail("A JSON list of calls is required");
        int n = 0;
        for (JsonElement el : r.body.getAsJsonArray()) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            User u = d().user(str(o, "user_id"));
            if (u == null) return fail("Unknown user " + str(o, "user_id"));
            Integer local = toInt(str(o, "id"));
            CallRecord c = d().calls.stream().filter(x -> x.user_id == u.id && local != null && local.equals(x.local_id)).findFirst().orElse(null);
            if (c == null) {
                c = new CallRecord();
                c.id = nextId(d().calls, x -> ((CallRecord) x).id);
                c.user_id = u.id;
                c.local_id = local;
                d().calls.add(c);
            }
            c.phone_number = str(o, "phone_number");
            Lead l = d().lead(str(o, "lead_id"));
            if (l == null && c.phone_number != null) {
                String digits = c.phone_number.replaceAll("\\D", "");
                l = d().leads.stream().filter(x -> Objects.equals(x.owner_id, u.id) && x.mobile_number != null && digits.length() >= 10
                        && digits.endsWith(x.mobile_number.replaceAll("\\D", "").replaceAll("^.*(\\d{10})$", "$1"))).findFirst().orElse(null);
            }
            c.lead_id = l == null ? null : l.lead_id;
            c.name = l == null ? "Not Lead" : l.name;
            c.call_id = toInt(str(o, "call_id"));
            c.duration = seconds(str(o, "call_duration"));
            c.duration_date = str(o, "duration_date");
            c.s3url = str(o, "s3url");
            c.created_at = epochMs(c.duration_date);
            n++;
        }
        return m("status", 1, "message", n + " calls saved");
    }

    static long epochMs(String s) {
        if (s != null && s.matches("\\d+")) { long v = Long.parseLong(s); return v < 100_000_000_000L ? v * 1000 : v; }
        ZonedDateTime t = parseTs(s);
        return (t == null ? now() : t).toInstant().toEpochMilli();
    }

    Object callRecordings(Req r) {
        User u = d().user(r.s("user_id"));
        if (u == null) return fail("Unknown user");
        List<CallRecord> all = d().calls.stream().filter(c -> c.user_id == u.id).sorted(Comparator.comparing((CallRecord c) -> c.id).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> out = page(all, c -> c.id, r.i("last_lead_id"), true, 20).stream()
                .map(c -> m("id", c.id, "duration", c.duration, "isOutGoing", true, "name", c.name, "number", c.phone_number,
                        "isUpdated", c.lead_id != null, "created_at", c.created_at)).collect(Collectors.toList());
        return ok(all.size() + " recorded calls", out);
    }

    static Integer toInt(String s) {
        try { return s == null ? null : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }
}
