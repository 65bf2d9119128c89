// Replacement server: fee payment, transport, certificates, almanac, concerns, the almanac download and the vehicle tracking page.
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import schoolserver.SchoolServer.Params;
import schoolserver.SchoolServer.Reply;

import static schoolserver.Accounts.DAY;
import static schoolserver.Accounts.STORED;
import static schoolserver.ParentScreens.num;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.obj;

public class ParentServices {

    static void register(SchoolServer s) {
        s.on("WSOnlineFeePaymentPL/WSGetAcademicYears", p -> feeYears(s.data, p.get("userName")));
        s.on("WSOnlineFeePaymentPL/AcademicYearFeeDetails", p -> yearFees(s.data, p));
        s.on("WSOnlineFeePaymentPL/PayProceed", p -> payProceed(s.data, p));

        s.on("WSTransportDeatilsPL/WSGetAcademicYears", p -> years(s.data));
        s.on("WSTransportDeatilsPL/GetTransportDetails", p -> transport(s.data, p));
        s.on("WSTransportDeatilsPL/TransportRequest", p -> transportRequest(s.data, p));
        s.on("WSTransportDeatilsPL/WSGetTranspoertRequestStatus", p -> transportStatus(s.data, p));

        s.on("WSITFormOnlinePL/WSGetAcademicYears", p -> feeYears(s.data, p.get("username")));
        s.on("WSITFormOnlinePL/GetTerms", p -> paidFees(s.data, p));
        s.on("WSITFormOnlinePL/ITOnlineRequest", p -> itFormRequest(s.data, p));
        s.on("WSITFormOnlinePL/WSGITFormRequestStatus", p -> itFormStatus(s.data, p));
        s.on("WSBonafideRequest/GetFromClassToClass", p -> fromClassToClass(s.data, p));
        s.on("WSTCRequetPL/RequestTransferCertificate", p -> fromClassToClass(s.data, p));
        s.on("WSBonafideRequest/RequestBonafideCertificate", p -> certificate(s.data, p, "Bonafide"));
        s.on("WSTCRequetPL/TCRequest", p -> certificate(s.data, p, "TC"));

        s.on("WSStudentAlamancPL/WSGetStudentAlamanac", p -> studentAlmanac(s.data, p));
        s.on("WSStudentAlamanc/SubjectsForalmanac", p -> teacherAlmanac(s.data, p));
        s.on("WSStudentAlamanc/DataForalmanac", p -> saveAlmanac(s.data, p));
        s.on("WSStudentAlamancPL/WSGetAlamanacDownloadsClassWise", p -> almanacLink(s.data, p));
        s.page("/AlmanacDownloads/", (p, path) -> new Reply("text/html; charset=utf-8", almanacPage(s.data, path)));

        s.on("WSCompliantDeskPL/WSGetCompliantCategory", p -> categories(s.data));
        s.on("WSCompliantDeskPL/WSGetCompliantToDepartment", p -> concernDepartments(s.data, p));
        s.on("WSCompliantDeskPL/WSGetDepartmentHeadName", p -> departmentHead(s.data, p));
        s.on("WSCompliantDeskPL/WSComliant", p -> raiseConcern(s.data, p));
        s.on("WSCompliantStatusPL/WSGetCompliantStatusList", p -> concerns(s.data, p));
        s.on("WSCompliantStatusPL/WSGetCompliantStatus", p -> concern(s.data, p));

        s.page("/fleetapp/tracking/studentvehicletracking.aspx", (p, path) -> new Reply("text/html; charset=utf-8", trackingPage(s.data, p)));
    }

    // ---- shared ----

    static Map<String, String> studentOf(Data d, String userName) {
        Map<String, String> u = d.one("users", "UserName", userName);
        return u == null ? null : d.one("students", "StudentId", u.get("Ref"));
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    /** The day the text gives in the format, or null. */
    static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text.trim(), format);
        } catch (Exception e) {
            return null;
        }
    }

    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The pickers' academic years: all of them. */
    static Object years(Data d) {
        return obj("data", years(d.rows("academicyears")));
    }

    static List<Object> years(List<Map<String, String>> rows) {
        List<Object> out = list();
        for (Map<String, String> y : rows) out.add(obj("Academicyearid", y.get("AcademicYearId"), "AcademicyearName", y.get("AcademicYearName")));
        return out;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    // ---- fee payment ----

    static List<Map<String, String>> feesOf(Data d, Map<String, String> st, String yearId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : d.where("fees", "StudentId", st.get("StudentId"))) {
            if (f.get("AcademicYearId").equals(yearId.trim())) out.add(f);
        }
        return out;
    }

    static double balance(Map<String, String> f) {
        return num(f.get("Amount")) - num(f.get("Concession")) + num(f.get("Fine")) - num(f.get("Paid"));
    }

    /** The academic years in which the student has fee records. */
    private static Object feeYears(Data d, String userName) {
        Map<String, String> st = studentOf(d, userName);
        List<Map<String, String>> with = new ArrayList<>();
        for (Map<String, String> y : d.rows("academicyears")) {
            if (st != null && !feesOf(d, st, y.get("AcademicYearId")).isEmpty()) with.add(y);
        }
        return obj("data", years(with));
    }

    /** The student's fee records of the year, each with its balance. */
    private static Object yearFees(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("userName"));
        List<Object> rows = list();
        if (st == null) return obj("Studentid", "", "FeeListamt", rows);
        for (Map<String, String> f : feesOf(d, st, p.get("Academicyearid"))) {
            double bal = balance(f);
            rows.add(obj("Feedetails", f.get("FeeHead"), "Lastdate", f.get("DueDate"), "Amttopay", amount(num(f.get("Amount"))),
                    "Conamt", amount(num(f.get("Concession"))), "AmtPaid", amount(num(f.get("Paid"))), "Balanceamt", amount(bal),
                    "Balancestatus", bal > 0 ? "Due" : "Paid", "StudentMonthRegId", f.get("FeeId"), "Monthid", f.get("MonthId"),
                    "Termid", f.get("TermId"), "Feecolr", bal > 0 ? "#D32F2F" : "#388E3C", "StudentRegId", f.get("FeeId"),
                    "Fine", amount(num(f.get("Fine")))));
        }
        return obj("Studentid", st.get("StudentId"), "FeeListamt", rows);
    }

    /** Opens a gateway order for the chosen fee records (all the student's and due) for their balances; pays nothing. */
    private static Object payProceed(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        if (st == null) return obj("ErrorMessage", "Unknown user.");
        List<String> ids = new ArrayList<>();
        double total = 0;
        for (String id : p.get("StudentledgerId").split(",")) {
            Map<String, String> f = d.one("fees", "FeeId", id.trim());
            if (f == null || !f.get("StudentId").equals(st.get("StudentId")) || balance(f) <= 0) {
                return obj("ErrorMessage", "Fee record " + id.trim() + " is not due.");
            }
            ids.add(f.get("FeeId"));
            total += balance(f);
        }
        String orderId = String.valueOf(Math.max(100001, Integer.parseInt(d.nextId("feeorders", "OrderId"))));
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> gateway = d.one("paymentgateways", "CampusId", Accounts.campusOf(d, st.get("StudentId")));
        d.add("feeorders", "OrderId", orderId, "UserName", p.get("UserName"), "StudentId", st.get("StudentId"),
                "AcademicYearId", p.get("Academicyearid"), "FeeIds", String.join(",", ids), "Amount", amount(total), "Token", token,
                "CreatedOn", LocalDateTime.now().format(STORED), "Status", "PENDING");
        return obj("OrderId", orderId, "Mid", gateway == null ? "" : gateway.get("Mid"), "Token", token);
    }

    // ---- transport ----

    static boolean hasTransport(Data d, Map<String, String> st, String yearId) {
        for (Map<String, String> t : d.where("studenttransport", "StudentId", st.get("StudentId"))) {
            if (t.get("AcademicYearId").equals(yearId.trim())) return true;
        }
        return false;
    }

    /** The student's route, stop and slab in each term of the year. */
    private static Object transport(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("userName"));
        List<Object> rows = list();
        if (st != null) {
            for (Map<String, String> t : d.where("studenttransport", "StudentId", st.get("StudentId"))) {
                if (!t.get("AcademicYearId").equals(p.get("Academicyearid").trim())) continue;
                Map<String, String> term = d.one("terms", "TermId", t.get("TermId"));
                Map<String, String> slab = d.one("transportslabs", "SlabName", t.get("SlabName"));
                rows.add(obj("TERM", term == null ? "" : term.get("TermName"), "TERMID", t.get("TermId"),
                        "ROUTE", d.one("routes", "RouteId", t.get("RouteId")).get("RouteName"), "ROUTESID", t.get("RouteId"),
                        "STOP", d.one("stops", "StopId", t.get("StopId")).get("StopName"), "STOPSID", t.get("StopId"),
                        "SLABNAME", t.get("SlabName"), "SLABID", slab == null ? "" : slab.get("SlabId")));
            }
        }
        return obj("Data", rows);
    }

    /** Records a new, change or termination request; a new one only without transport in the year, the others only with it. */
    private static Object transportRequest(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("userName"));
        if (st == null) return "Unknown user.";
        String type = p.get("RequestType").trim();
        String year = p.get("Academicyearid").trim();
        if (!type.equals("New Request") && !type.equals("Change Request") && !type.equals("Termination Request")) {
            return "Please choose a request type.";
        }
        boolean has = hasTransport(d, st, year);
        if (type.equals("New Request") && has) return "The student already has transport this year. Please ask for a change instead.";
        if (!type.equals("New Request") && !has) return "The student has no transport this year. Please ask for new transport instead.";
        if (date(p.get("TransportFromDate"), DAY) == null) return "Please give the transport from date as dd/MM/yyyy.";
        for (Map<String, String> r : d.where("transportrequests", "StudentId", st.get("StudentId"))) {
            if (r.get("AcademicYearId").equals(year) && r.get("RequestStatus").equals("Pending")) {
                return "The request of " + r.get("RequestDate") + " is still pending.";
            }
        }
        d.add("transportrequests", "RequestId", d.nextId("transportrequests", "RequestId"), "UserName", p.get("userName"),
                "StudentId", st.get("StudentId"), "AcademicYearId", year, "RequestType", type, "Description", p.get("Description"),
                "Address", p.get("Address"), "LandMark", p.get("LandMark"), "TransportFromDate", p.get("TransportFromDate").trim(),
                "RequestDate", today(), "RequestStatus", "Pending", "Comments", "");
        return "Your request has been submitted successfully.";
    }

    private static Object transportStatus(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("username"));
        List<Object> rows = list();
        if (st != null) {
            for (Map<String, String> r : d.where("transportrequests", "StudentId", st.get("StudentId"))) {
                rows.add(obj("TransportFromDate", r.get("TransportFromDate"), "RequestType", r.get("RequestType"),
                        "RequestDate", r.get("RequestDate"), "RequestStatus", r.get("RequestStatus"), "Comments", r.get("Comments")));
            }
        }
        return obj("data", rows);
    }

    // ---- certificates ----

    /** The fees of the year the student has paid something of (the IT form certifies them). */
    private static Object paidFees(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("username"));
        List<Object> rows = list();
        if (st != null) {
            for (Map<String, String> f : feesOf(d, st, p.get("Academicyearid"))) {
                if (num(f.get("Paid")) > 0) rows.add(obj("FeeName", f.get("FeeHead"), "PaidAmount", amount(num(f.get("Paid"))), "StudentLedgerid", f.get("FeeId")));
            }
        }
        return obj("data", rows);
    }

    private static Object itFormRequest(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        if (st == null) return "Unknown user.";
        List<String> ids = new ArrayList<>();
        for (String id : p.get("Studentledgerid").split(",")) {
            Map<String, String> f = d.one("fees", "FeeId", id.trim());
            if (f == null || !f.get("StudentId").equals(st.get("StudentId")) || !f.get("AcademicYearId").equals(p.get("Academicyearid").trim())
                    || num(f.get("Paid")) <= 0) {
                return "Fee record " + id.trim() + " is not a paid fee of this year.";
            }
            ids.add(f.get("FeeId"));
        }
        d.add("itformrequests", "RequestId", d.nextId("itformrequests", "RequestId"), "UserName", p.get("UserName"),
                "StudentId", st.get("StudentId"), "AcademicYearId", p.get("Academicyearid").trim(), "FeeIds", String.join(",", ids),
                "ClaimedBy", p.get("ClaimedBy"), "Description", p.get("RequestDescription"), "RequestDate", today(),
                "RequestStatus", "REQUESTED", "IssueDate", "", "Comments", "");
        return "Your IT form request has been submitted successfully.";
    }

    /** One entry per fee of each IT form request of the student. */
    private static Object itFormStatus(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("username"));
        List<Object> rows = list();
        if (st != null) {
            for (Map<String, String> r : d.where("itformrequests", "StudentId", st.get("StudentId"))) {
                for (String id : r.get("FeeIds").split(",")) {
                    Map<String, String> f = d.one("fees", "FeeId", id);
                    rows.add(obj("FeeName", f.get("FeeHead"), "FeeAmount", amount(num(f.get("Paid"))), "RequestDate", r.get("RequestDate"),
                            "RequestStatus", r.get("RequestStatus"), "IssueDate", r.get("IssueDate"), "Comments", r.get("Comments")));
                }
            }
        }
        return obj("data", rows);
    }

    static String classOrder(Data d, String className) {
        Map<String, String> o = d.one("classorders", "ClassName", className);
        return o == null ? "" : o.get("ClassOrder");
    }

    /** The class the student joined in and the class now, each by its order, and the year the student joined. */
    private static Object fromClassToClass(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("username"));
        List<Object> rows = list();
        if (st != null) {
            Map<String, String> joined = d.one("joinings", "StudentId", st.get("StudentId"));
            String now = Accounts.classOf(d, st).get("ClassName");
            rows.add(obj("ToClassName", now, "ToClassID", classOrder(d, now), "FromclassName", joined.get("ClassName"),
                    "FromclassID", classOrder(d, joined.get("ClassName")), "ToClassOrderid", classOrder(d, now),
                    "JoienAcademicyearId", joined.get("AcademicYearId")));
        }
        return obj("data", rows);
    }

    /** Records a bonafide or transfer certificate request; one of a kind may be pending at a time. */
    private static Object certificate(Data d, Params p, String kind) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        if (st == null) return "Unknown user.";
        String title = kind.equals("TC") ? "transfer certificate" : "bonafide certificate";
        for (Map<String, String> r : d.where("certificaterequests", "StudentId", st.get("StudentId"))) {
            if (r.get("Kind").equals(kind) && r.get("Status").equals("REQUESTED")) {
                return "Your " + title + " request of " + r.get("RequestDate") + " is still pending.";
            }
        }
        int imageBytes = 0;
        if (kind.equals("TC")) {
            if (date(p.get("LastReportingDate"), DAY) == null) return "Please give the last reporting date as dd/MM/yyyy.";
            Map<String, String> joined = d.one("joinings", "StudentId", st.get("StudentId"));
            if (joined.get("AcademicYearId").equals("1") && p.get("FileImage").trim().isEmpty()) {
                return "Please upload the caution deposit receipt.";
            }
            try {
                imageBytes = Base64.getMimeDecoder().decode(p.get("FileImage")).length;
            } catch (IllegalArgumentException e) {
                return "The image could not be read. Please choose it again.";
            }
        }
        Map<String, String> from = d.one("classorders", "ClassOrder", kind.equals("TC") ? "" : p.get("Fromclassid"));
        Map<String, String> to = d.one("classorders", "ClassOrder", kind.equals("TC") ? "" : p.get("Toclassid"));
        d.add("certificaterequests", "RequestId", d.nextId("certificaterequests", "RequestId"), "Kind", kind, "UserName", p.get("UserName"),
                "StudentId", st.get("StudentId"), "FromClass", from == null ? "" : from.get("ClassName"), "ToClass", to == null ? "" : to.get("ClassName"),
                "Description", p.get("RequestDescription"), "NextSchool", p.get("NextSchoolAdmission"),
                "StudyCopy", p.get("DoYouRequireStydycumBonafied"), "LastReportingDate", p.get("LastReportingDate"),
                "FileName", p.get("filename"), "ImageBytes", String.valueOf(imageBytes), "RequestDate", today(), "Status", "REQUESTED");
        return "Your " + title + " request has been submitted successfully.";
    }

    // ---- almanac ----

    static Map<String, String> entry(Data d, String sectionId, String date, String subjectId) {
        for (Map<String, String> a : d.where("almanac", "SectionId", sectionId)) {
            if (a.get("Date").equals(date) && a.get("SubjectId").equals(subjectId)) return a;
        }
        return null;
    }

    static Map<String, String> notesRow(Data d, String sectionId, String date) {
        for (Map<String, String> n : d.where("almanacnotes", "SectionId", sectionId)) {
            if (n.get("Date").equals(date)) return n;
        }
        return null;
    }

    /** The class section of a teacher account, or null. */
    static Map<String, String> teacherSection(Data d, String userName) {
        Map<String, String> u = d.one("users", "UserName", userName);
        return u == null ? null : d.one("sections", "TeacherId", u.get("Ref"));
    }

    /** The day's entries of the student's section (a view the admin's statistics count). */
    private static Object studentAlmanac(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("username"));
        List<Object> rows = list();
        String notes = "";
        if (st != null) {
            String date = p.get("date").trim();
            for (Map<String, String> a : d.where("almanac", "SectionId", st.get("SectionId"))) {
                if (a.get("Date").equals(date) && !a.get("Almanac").trim().isEmpty()) {
                    rows.add(obj("subjectName", ParentScreens.subjectName(d, a.get("SubjectId")), "subjectID", a.get("SubjectId"), "Almanac", a.get("Almanac")));
                }
            }
            Map<String, String> n = notesRow(d, st.get("SectionId"), date);
            notes = n == null ? "" : n.get("Notes");
            d.add("viewsdownloads", "Kind", "Almanac", "UserName", p.get("username"), "On", LocalDateTime.now().format(STORED));
        }
        return obj("notes", notes, "data", rows);
    }

    /** The subjects taught in the teacher's class section, with today's entries so far. */
    private static Object teacherAlmanac(Data d, Params p) {
        Map<String, String> sec = teacherSection(d, p.get("username"));
        List<Object> rows = list();
        if (sec == null) return obj("notes", "", "data", rows);
        Set<String> taught = new LinkedHashSet<>();
        for (Map<String, String> t : d.where("teaching", "SectionId", sec.get("SectionId"))) taught.add(t.get("SubjectId"));
        for (Map<String, String> s : d.rows("subjects")) {
            if (!taught.contains(s.get("SubjectId"))) continue;
            Map<String, String> a = entry(d, sec.get("SectionId"), today(), s.get("SubjectId"));
            rows.add(obj("subjectName", s.get("SubjectName"), "subjectID", s.get("SubjectId"), "Almanac", a == null ? "" : a.get("Almanac")));
        }
        Map<String, String> n = notesRow(d, sec.get("SectionId"), today());
        return obj("notes", n == null ? "" : n.get("Notes"), "data", rows);
    }

    /** Saves today's entries and notes of the teacher's section; with sendsms "Yes", texts the section's parents. */
    private static Object saveAlmanac(Data d, Params p) {
        Map<String, String> sec = teacherSection(d, p.get("username"));
        if (sec == null) return "Only a class teacher can enter the almanac.";
        String employee = d.one("users", "UserName", p.get("username")).get("Ref");
        String date = today();
        Object data = Json.object(p.get("JSONString")).get("data");
        for (Object o : (List<?>) data) {
            Map<?, ?> e = (Map<?, ?>) o;
            String subject = String.valueOf(e.get("subjectID")), text = String.valueOf(e.get("almanac"));
            Map<String, String> a = entry(d, sec.get("SectionId"), date, subject);
            if (a == null) {
                d.add("almanac", "SectionId", sec.get("SectionId"), "Date", date, "SubjectId", subject, "Almanac", text, "EmployeeId", employee);
            } else {
                a.put("Almanac", text);
                a.put("EmployeeId", employee);
            }
        }
        Map<String, String> n = notesRow(d, sec.get("SectionId"), date);
        if (n == null) d.add("almanacnotes", "SectionId", sec.get("SectionId"), "Date", date, "Notes", p.get("Notes"));
        else n.put("Notes", p.get("Notes"));
        if (p.get("sendsms").equals("Yes")) {
            String cls = d.one("classes", "ClassId", sec.get("ClassId")).get("ClassName") + " " + sec.get("SectionName");
            for (Map<String, String> st : d.where("students", "SectionId", sec.get("SectionId"))) {
                d.add("outbox", "SmsId", d.nextId("outbox", "SmsId"), "SentOn", LocalDateTime.now().format(STORED), "SentBy", p.get("username"),
                        "Kind", "Almanac", "TemplateId", "", "StudentId", st.get("StudentId"), "UserName", "", "Phone", st.get("ParentPhone"),
                        "Text", "Dear parent, the almanac of " + cls + " for " + date + " is in the app.");
            }
        }
        return "Almanac saved successfully.";
    }

    private static Object almanacLink(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("username"));
        return obj("FileNameLink", st == null ? "" : p.base + "/AlmanacDownloads/" + st.get("SectionId") + "/almanac.html");
    }

    /** Every day's almanac of a section, newest first. */
    private static String almanacPage(Data d, String path) {
        String sectionId = path.substring("/AlmanacDownloads/".length()).split("/")[0];
        Map<String, String> sec = d.one("sections", "SectionId", sectionId);
        if (sec == null) return page("Almanac", "<p>No such class.</p>");
        Map<String, List<Map<String, String>>> byDay = new LinkedHashMap<>();
        for (Map<String, String> a : d.where("almanac", "SectionId", sectionId)) byDay.computeIfAbsent(a.get("Date"), k -> new ArrayList<>()).add(a);
        List<String> days = new ArrayList<>(byDay.keySet());
        days.sort((x, y) -> LocalDate.parse(y, DAY).compareTo(LocalDate.parse(x, DAY)));
        StringBuilder body = new StringBuilder();
        for (String day : days) {
            body.append("<h2>").append(day).append("</h2><ul>");
            for (Map<String, String> a : byDay.get(day)) {
                body.append("<li><b>").append(html(ParentScreens.subjectName(d, a.get("SubjectId")))).append(":</b> ").append(html(a.get("Almanac"))).append("</li>");
            }
            body.append("</ul>");
            Map<String, String> n = notesRow(d, sectionId, day);
            if (n != null && !n.get("Notes").isEmpty()) body.append("<p>Notes: ").append(html(n.get("Notes"))).append("</p>");
        }
        String cls = d.one("classes", "ClassId", sec.get("ClassId")).get("ClassName") + " " + sec.get("SectionName");
        return page("Almanac: " + cls, body.length() == 0 ? "<p>No almanac yet.</p>" : body.toString());
    }

    // ---- concerns ----

    private static Object categories(Data d) {
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, String> c : d.rows("concerncategories")) names.add(c.get("CategoryName"));
        List<Object> rows = list();
        for (String n : names) rows.add(obj("CategoryName", n));
        return obj("data", rows);
    }

    private static Object concernDepartments(Data d, Params p) {
        List<Object> rows = list();
        for (Map<String, String> c : d.where("concerncategories", "CategoryName", p.get("Category"))) {
            Map<String, String> dept = d.one("departments", "DepartmentId", c.get("DepartmentId"));
            rows.add(obj("DepartmentId", dept.get("DepartmentId"), "DepartmentName", dept.get("DepartmentName")));
        }
        return obj("data", rows);
    }

    static Map<String, String> head(Data d, String departmentId) {
        Map<String, String> dept = d.one("departments", "DepartmentId", departmentId);
        return dept == null ? null : d.one("employees", "EmployeeId", dept.get("HeadId"));
    }

    private static Object departmentHead(Data d, Params p) {
        Map<String, String> h = head(d, p.get("DepartmentId"));
        List<Object> rows = list();
        if (h != null) rows.add(obj("Empcode", h.get("EmpCode"), "HeadName", h.get("Name"), "Empid", h.get("EmployeeId")));
        return obj("data", rows);
    }

    /** Registers a concern for a department that takes the category, to its head. */
    private static Object raiseConcern(Data d, Params p) {
        if (d.one("users", "UserName", p.get("userName")) == null) return "Unknown user.";
        boolean takes = false;
        for (Map<String, String> c : d.where("concerncategories", "CategoryName", p.get("Category"))) {
            takes |= c.get("DepartmentId").equals(p.get("DepartmentId"));
        }
        Map<String, String> h = head(d, p.get("DepartmentId"));
        if (!takes || h == null) return "This department does not take concerns about " + p.get("Category") + ".";
        if (!h.get("EmpCode").equals(p.get("Empcode"))) return "The concern must go to the head of the department.";
        String no = String.valueOf(Math.max(10001, Integer.parseInt(d.nextId("concerns", "CompliantNo"))));
        d.add("concerns", "CompliantNo", no, "UserName", p.get("userName"), "Category", p.get("Category"), "DepartmentId", p.get("DepartmentId"),
                "Empcode", p.get("Empcode"), "Subject", p.get("CompliantSubject"), "Description", p.get("CompliantDescription"),
                "CompliantOn", today(), "Status", "Open", "Remarks", "", "ClosedDate", "");
        return "Your concern has been registered successfully as no. " + no + ".";
    }

    /** The user's concerns; the comments start with the concern's number, which the status search asks for. */
    private static Object concerns(Data d, Params p) {
        List<Object> rows = list();
        for (Map<String, String> c : d.where("concerns", "UserName", p.get("userName"))) {
            String remarks = "Concern no. " + c.get("CompliantNo") + (c.get("Remarks").isEmpty() ? "" : ". " + c.get("Remarks"));
            rows.add(obj("CompliantOn", c.get("CompliantOn"), "DepartmentName", d.one("departments", "DepartmentId", c.get("DepartmentId")).get("DepartmentName"),
                    "Description", c.get("Description"), "compliantStatus", c.get("Status"), "Remarks", remarks, "ClosedDate", c.get("ClosedDate")));
        }
        return obj("data", rows);
    }

    private static Object concern(Data d, Params p) {
        List<Object> rows = list();
        for (Map<String, String> c : d.where("concerns", "CompliantNo", p.get("CompliantNo"))) {
            if (c.get("UserName").equalsIgnoreCase(p.get("userName"))) {
                rows.add(obj("CompliantOn", c.get("CompliantOn"), "Subject", c.get("Subject"), "Description", c.get("Description"),
                        "compliantStatus", c.get("Status")));
            }
        }
        return obj("data", rows);
    }

    // ---- vehicle tracking page ----

    /** The student's route this year, its stops, where the student last boarded and where the route's vehicle is. */
    static String trackingPage(Data d, Params p) {
        String title = "Vehicle tracking";
        Map<String, String> st = d.one("students", "StudentId", p.get("studentid"));
        if (st == null) return page(title, "<p>No student with id " + html(p.get("studentid")) + ".</p>");
        Map<String, String> year = ParentScreens.currentYear(d);
        Map<String, String> t = null;
        for (Map<String, String> r : d.where("studenttransport", "StudentId", st.get("StudentId"))) {
            if (r.get("AcademicYearId").equals(year.get("AcademicYearId"))) t = r;
        }
        if (t == null) return page(title, "<p>" + html(st.get("Name")) + " does not use the school transport.</p>");
        Map<String, String> route = d.one("routes", "RouteId", t.get("RouteId"));
        StringBuilder body = new StringBuilder("<p>Student: ").append(html(st.get("Name"))).append("</p><p>Route: ")
                .append(html(route.get("RouteName"))).append(", vehicle ").append(html(route.get("VehicleNo"))).append("</p><p>Stop: ")
                .append(html(d.one("stops", "StopId", t.get("StopId")).get("StopName"))).append("</p><p>Stops:</p><ol>");
        for (Map<String, String> s : d.where("stops", "RouteId", route.get("RouteId"))) body.append("<li>").append(html(s.get("StopName"))).append("</li>");
        body.append("</ol>");
        List<Map<String, String>> boarded = d.where("boarding", "StudentId", st.get("StudentId"));
        if (!boarded.isEmpty()) {
            Map<String, String> b = boarded.get(boarded.size() - 1);
            body.append("<p>").append(html(b.get("Status"))).append(" at ").append(html(b.get("Location"))).append(" on ")
                    .append(html(b.get("TrackDateTime"))).append(" (vehicle ").append(html(b.get("VehicleNo"))).append(")</p>");
        }
        Map<String, String> gps = d.one("gpspositions", "Vehicle", route.get("VehicleNo"));
        if (gps != null) {
            body.append("<p>Vehicle now: ").append(html(gps.get("Location"))).append(" (").append(gps.get("Latitude")).append(", ")
                    .append(gps.get("Longitude")).append("), ").append(gps.get("Speed")).append(" km/h, at ").append(html(gps.get("GpsUpdatedTime")))
                    .append("</p>");
        }
        return page(title, body.toString());
    }
}
