// Replacement server: the admin's screens: user management, student profile report, fee ledger, route-wise transport report, student announcements, views and downloads.
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schoolserver.SchoolServer.Params;

import static schoolserver.BulkSms.chosen;
import static schoolserver.ParentServices.amount;
import static schoolserver.ParentServices.balance;
import static schoolserver.ParentServices.years;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.obj;
import static schoolserver.TeacherScreens.addNotice;

public class AdminScreens {

    static void register(SchoolServer s) {
        // The pickers every admin screen starts with: years, campuses, a campus's curricula.
        for (String service : new String[]{"WSUserNameAndPasswordAL", "WSStudentProfileReportAL", "WSFeeLedgerDetailsAL",
                "WSRouteWiseTransportDetailsReportAL", "WSStudentAnouncementsAL"}) {
            s.on(service + "/WSGetAcademicYears", p -> years(s.data));
            s.on(service + "/WSGetCampusDetails", p -> BulkSms.campuses(s.data, "Campus", "CampusId"));
            s.on(service + "/WSGetCurriculumDetails", p -> curricula(s.data, p.get("campusId")));
        }
        s.on("WSUserNameAndPasswordAL/WSGetUserTypeDetails", p -> userTypes(s.data, p));
        s.on("WSUserNameAndPasswordAL/WSGetClassDetails", p -> classes(s.data, p));
        s.on("WSUserNameAndPasswordAL/WSGetSectionsDetails", p -> sections(s.data, p));
        s.on("WSUserNameAndPasswordAL/WSGetUserNamePasswordDetails", p -> userPasswords(s.data, p));
        s.on("WSResetPasswordAL/WSUserDetails", p -> resetPassword(s.data, p));
        s.on("WSStudentProfileReportAL/WSGetStudentDetails", p -> studentProfiles(s.data, p));
        s.on("WSFeeLedgerDetailsAL/WSGetStudentDetails", p -> feeLedger(s.data, p));
        s.on("WSRouteWiseTransportDetailsReportAL/WSGetRouteDetails", p -> routes(s.data, p));
        s.on("WSRouteWiseTransportDetailsReportAL/WSGetStudentDetails", p -> routeStudents(s.data, p));
        s.on("WSStudentAnouncementsAL/WSGetClassDetails", p -> classes(s.data, p));
        s.on("WSStudentAnouncementsAL/WSGetSectionsDetails", p -> sections(s.data, p));
        s.on("WSStudentAnouncementsAL/StudentsWiseForAnnouncements", p -> announcementStudents(s.data, p));
        s.on("WSStudentAnouncementsAL/StudentAnouncements", p -> announce(s.data, p));
        s.on("WSViewsorDownloadsCountAL/WSGetViewOrDownloadCounts", p -> viewCounts(s.data, p));
    }

    /** The curricula taught in a campus's classes. */
    private static Object curricula(Data d, String campusId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> c : d.where("classes", "CampusId", campusId)) ids.add(c.get("CurriculumId"));
        List<Object> out = list();
        for (String id : ids) out.add(obj("Curriculum", d.one("curricula", "CurriculumId", id).get("CurriculumName"), "CurriculumId", id));
        return obj("data", out);
    }

    /** The classes of a campus and curriculum. */
    private static List<Map<String, String>> classRows(Data d, Params p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : d.where("classes", "CampusId", p.get("CampusId"))) {
            if (c.get("CurriculumId").equals(p.get("CurriculumId"))) out.add(c);
        }
        return out;
    }

    private static Object classes(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> c : classRows(d, p)) out.add(obj("Class", c.get("ClassName"), "ClassId", c.get("ClassId")));
        return obj("data", out);
    }

    /** The sections of the classes named by ClassId: one id, a comma list, or "0" for every class of the campus and curriculum. */
    private static List<Map<String, String>> sectionRows(Data d, Params p, String classIds) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : classRows(d, p)) {
            if (chosen(classIds, c.get("ClassId"))) out.addAll(d.where("sections", "ClassId", c.get("ClassId")));
        }
        return out;
    }

    private static Object sections(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> sec : sectionRows(d, p, p.get("ClassId"))) {
            out.add(obj("Section", sec.get("SectionName"), "SectionId", sec.get("SectionId")));
        }
        return obj("data", out);
    }

    // ---- User management ----

    /** The user types in the order the users table first names them; the id is the position. */
    private static List<String> typeNames(Data d) {
        Set<String> types = new LinkedHashSet<>();
        for (Map<String, String> u : d.rows("users")) types.add(u.get("UserType"));
        return new ArrayList<>(types);
    }

    private static String campusOfUser(Data d, Map<String, String> u) {
        Map<String, String> e = d.one("employees", "EmployeeId", u.get("Ref"));
        return e != null ? e.get("CampusId") : Accounts.campusOf(d, u.get("Ref"));
    }

    /** The user types that have accounts in the campus (named by its name). */
    private static Object userTypes(Data d, Params p) {
        Map<String, String> campus = d.one("campuses", "CampusName", p.get("campus"));
        List<String> names = typeNames(d);
        Set<String> present = new LinkedHashSet<>();
        for (Map<String, String> u : d.rows("users")) {
            if (campus != null && campusOfUser(d, u).equals(campus.get("CampusId"))) present.add(u.get("UserType"));
        }
        List<Object> out = list();
        for (String t : present) out.add(obj("UserTypeId", String.valueOf(names.indexOf(t) + 1), "UserType", t));
        return obj("data", out);
    }

    /** The accounts of a type in a campus; for parents and students those of a section; or the one account named. */
    private static Object userPasswords(Data d, Params p) {
        List<String> names = typeNames(d);
        String type = "";
        for (int i = 0; i < names.size(); i++) if (String.valueOf(i + 1).equals(p.get("UserTypeid"))) type = names.get(i);
        Map<String, String> campus = d.one("campuses", "CampusId", p.get("CampusId"));
        List<Object> out = list();
        for (Map<String, String> u : d.rows("users")) {
            if (!u.get("UserType").equals(type)) continue;
            if (campus == null || !campusOfUser(d, u).equals(campus.get("CampusId"))) continue;
            Map<String, String> st = d.one("students", "StudentId", u.get("Ref"));
            if (!p.get("sectionId").isEmpty() && (st == null || !st.get("SectionId").equals(p.get("sectionId")))) continue;
            if (!p.get("UserName").isEmpty() && !u.get("UserName").equalsIgnoreCase(p.get("UserName"))) continue;
            Map<String, String> e = d.one("employees", "EmployeeId", u.get("Ref"));
            out.add(obj("Campus", campus.get("CampusName"), "UserType", u.get("UserType"), "Name", st != null ? st.get("Name") : e.get("Name"),
                    "UserName", u.get("UserName"), "PasswordText", u.get("Password"), "ModifiedDate", u.getOrDefault("ModifiedDate", "")));
        }
        return obj("data", out);
    }

    private static Object resetPassword(Data d, Params p) {
        Map<String, String> u = d.one("users", "UserName", p.get("User"));
        if (u == null) return "No user named " + p.get("User") + " was found.";
        if (!p.get("NewPassword").equals(p.get("ConfirmPassword"))) return "The passwords do not match.";
        Accounts.setPassword(u, p.get("NewPassword"));
        return "The password of " + u.get("UserName") + " has been reset.";
    }

    // ---- Student profile report ----

    /** The student's row of studentprofiles, or one of empty values. */
    private static Map<String, String> profile(Data d, String studentId) {
        Map<String, String> pr = d.one("studentprofiles", "StudentId", studentId);
        if (pr != null) return pr;
        Map<String, String> empty = new HashMap<>();
        for (String column : d.rows("studentprofiles").get(0).keySet()) empty.put(column, "");
        return empty;
    }

    /** The student's route and stop in a year (the last term's), or null. */
    private static Map<String, String> transport(Data d, String studentId, String yearId) {
        Map<String, String> last = null;
        for (Map<String, String> t : d.where("studenttransport", "StudentId", studentId)) {
            if (t.get("AcademicYearId").equals(yearId)) last = t;
        }
        return last;
    }

    /** "Yes" when a fee of the year is past its due date and not fully paid. */
    private static String feeDefaulter(Data d, String studentId, String yearId) {
        for (Map<String, String> f : d.where("fees", "StudentId", studentId)) {
            if (f.get("AcademicYearId").equals(yearId) && balance(f) > 0
                    && LocalDate.parse(f.get("DueDate"), Accounts.DAY).isBefore(LocalDate.now())) return "Yes";
        }
        return "No";
    }

    /** The students of the campus and curriculum whose id is the one given, and whose phone or email holds the text given. */
    private static Object studentProfiles(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> st : d.rows("students")) {
            Map<String, String> cls = Accounts.classOf(d, st);
            Map<String, String> pr = profile(d, st.get("StudentId"));
            if (!cls.get("CampusId").equals(p.get("CampusId")) || !cls.get("CurriculumId").equals(p.get("Curriculumid"))) continue;
            if (!p.get("StudentId").trim().isEmpty() && !st.get("StudentId").equals(p.get("StudentId").trim())) continue;
            String phones = st.get("ParentPhone") + " " + pr.get("MotherPhone") + " " + pr.get("GuardianPhone");
            String emails = (st.get("Email") + " " + st.get("ParentEmail") + " " + pr.get("MotherEmail")).toLowerCase();
            if (!phones.contains(p.get("MobileNo").trim()) || !emails.contains(p.get("EmailId").trim().toLowerCase())) continue;
            Map<String, String> t = transport(d, st.get("StudentId"), p.get("Academicyearid"));
            Map<String, String> route = t == null ? null : d.one("routes", "RouteId", t.get("RouteId"));
            out.add(obj("StudentId", st.get("StudentId"), "StudentName", st.get("Name"), "AdmissionNo", pr.get("AdmissionNo"),
                    "Class", cls.get("ClassName"), "Section", Accounts.sectionOf(d, st).get("SectionName"), "RollNo", st.get("RollNo"),
                    "IIndlanguage", pr.get("SecondLanguage"), "IIIrdlanguage", pr.get("ThirdLanguage"),
                    "FatherName", st.get("FatherName"), "FatherPhNo", st.get("ParentPhone"), "FatherEmailId", st.get("ParentEmail"),
                    "MotherName", st.get("MotherName"), "MotherPhNo", pr.get("MotherPhone"), "MotherEmailId", pr.get("MotherEmail"),
                    "StudentEmailId", st.get("Email"), "GuardianPhNo", pr.get("GuardianPhone"), "Address", st.get("Address"),
                    "Route", route == null ? "" : route.get("RouteName"), "FeeDefaulters", feeDefaulter(d, st.get("StudentId"), p.get("Academicyearid"))));
        }
        return obj("data", out);
    }

    // ---- Fee ledger ----

    /** The student's fee records of the year, with the totals as the ledger's status lines. */
    private static Object feeLedger(Data d, Params p) {
        Map<String, String> st = d.one("students", "StudentId", p.get("StudentId").trim());
        List<Object> rows = list();
        double payable = 0, paid = 0, concession = 0, due = 0;
        if (st != null) {
            for (Map<String, String> f : d.where("fees", "StudentId", st.get("StudentId"))) {
                if (!f.get("AcademicYearId").equals(p.get("Academicyearid"))) continue;
                Map<String, String> term = d.one("terms", "TermId", f.get("TermId"));
                double bal = balance(f);
                payable += ParentScreens.num(f.get("Amount")) - ParentScreens.num(f.get("Concession")) + ParentScreens.num(f.get("Fine"));
                paid += ParentScreens.num(f.get("Paid"));
                concession += ParentScreens.num(f.get("Concession"));
                due += bal;
                rows.add(obj("Feedetails", f.get("FeeHead") + (term == null ? "" : " (" + term.get("TermName") + ")"),
                        "Lastdate", f.get("DueDate"), "Amttopay", f.get("Amount"), "Conamt", f.get("Concession"), "AmtPaid", f.get("Paid"),
                        "Balanceamt", amount(bal), "Balancestatus", bal > 0 ? "Due" : "Paid", "Termid", f.get("TermId"),
                        "Feecolr", bal > 0 ? "#D32F2F" : "#388E3C", "StudentRegId", f.get("FeeId"), "Fine", f.get("Fine")));
            }
        }
        if (rows.isEmpty()) return obj("Studentid", p.get("StudentId"), "FeeListamt", rows);
        Map<String, String> cls = Accounts.classOf(d, st);
        return obj("Studentid", st.get("StudentId"), "StudentName", st.get("Name"), "Class", cls.get("ClassName"),
                "Section", Accounts.sectionOf(d, st).get("SectionName"), "AmountPaidStatus", "Amount paid: " + amount(paid),
                "AmountPaybleStatus", "Amount payable: " + amount(payable), "ConcessionStatus", "Concession: " + amount(concession),
                "BalanceToPayStatus", "Balance to pay: " + amount(due), "FeeListamt", rows);
    }

    // ---- Route-wise transport report ----

    static Object routes(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> r : d.where("routes", "CampusId", p.get("campusId"))) out.add(obj("Route", r.get("RouteName"), "RouteId", r.get("RouteId")));
        return obj("data", out);
    }

    /** Whether the student boarded or left a bus today (the tracking records). */
    private static boolean travelledToday(Data d, String studentId) {
        for (Map<String, String> b : d.where("boarding", "StudentId", studentId)) {
            if (b.get("TrackDateTime").startsWith(LocalDate.now().format(Accounts.DAY))) return true;
        }
        return false;
    }

    /** The students with transport in the year, of the route (or the student) asked, the campus and curriculum, the admission type and availability. */
    private static Object routeStudents(Data d, Params p) {
        String year = p.get("Academicyearid").isEmpty() ? ParentScreens.currentYear(d).get("AcademicYearId") : p.get("Academicyearid");
        List<Object> out = list();
        for (Map<String, String> st : d.rows("students")) {
            Map<String, String> t = transport(d, st.get("StudentId"), year);
            Map<String, String> cls = Accounts.classOf(d, st);
            if (t == null || !cls.get("CampusId").equals(p.get("CampusId")) || !cls.get("CurriculumId").equals(p.get("CurriculumId"))) continue;
            if (!p.get("Routeid").isEmpty() && !t.get("RouteId").equals(p.get("Routeid"))) continue;
            if (!p.get("StudentId").trim().isEmpty() && !st.get("StudentId").equals(p.get("StudentId").trim())) continue;
            boolean admittedThisYear = year.equals(profile(d, st.get("StudentId")).get("AdmissionYearId"));
            if (p.get("StudentType").equals("New Admission") && !admittedThisYear) continue;
            if (p.get("StudentType").equals("Old Admission") && admittedThisYear) continue;
            if (p.get("TransportStudentStatus").equals("Students on current date") && !travelledToday(d, st.get("StudentId"))) continue;
            Map<String, String> route = d.one("routes", "RouteId", t.get("RouteId"));
            Map<String, String> stop = d.one("stops", "StopId", t.get("StopId"));
            Map<String, String> times = d.one("stoptimes", "StopId", t.get("StopId"));
            out.add(obj("StudentId", st.get("StudentId"), "StudentName", st.get("Name"),
                    "Curriculum", d.one("curricula", "CurriculumId", cls.get("CurriculumId")).get("CurriculumName"),
                    "Class", cls.get("ClassName"), "Section", Accounts.sectionOf(d, st).get("SectionName"),
                    "FatherName", st.get("FatherName"), "FatherPhNo", st.get("ParentPhone"), "FatherEmailId", st.get("ParentEmail"),
                    "Route", route.get("RouteName"), "VehicleNo", route.get("VehicleNo"), "Stop", stop.get("StopName"),
                    "PickupTime", times == null ? "" : times.get("PickupTime"), "DropTime", times == null ? "" : times.get("DropTime"),
                    "Slab", t.get("SlabName")));
        }
        return obj("data", out);
    }

    // ---- Student announcements ----

    /** The sections chosen: Sectionsid (or SectionId) "0" means every section of the chosen classes. */
    private static List<Map<String, String>> chosenSections(Data d, Params p, String classIds, String sectionIds) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> sec : sectionRows(d, p, classIds)) {
            if (chosen(sectionIds, sec.get("SectionId"))) out.add(sec);
        }
        return out;
    }

    private static Object announcementStudents(Data d, Params p) {
        List<Object> out = list();
        for (Map<String, String> sec : chosenSections(d, p, p.get("Classid"), p.get("Sectionsid"))) {
            for (Map<String, String> st : d.where("students", "SectionId", sec.get("SectionId"))) {
                out.add(obj("SectionId", sec.get("SectionId"), "Studentid", st.get("StudentId"), "Sid", st.get("StudentId"), "StudentName", st.get("Name")));
            }
        }
        return obj("data", out);
    }

    /** Posts the notice to the ticked students, or else to the chosen sections (a whole class when "0"). */
    private static Object announce(Data d, Params p) {
        String text = p.get("title").trim() + ": " + p.get("description").trim();
        String posted = LocalDateTime.now().format(Accounts.STORED);
        int students = 0;
        if (!p.get("Studentids").isEmpty()) {
            for (String id : p.get("Studentids").split(",")) {
                if (d.one("students", "StudentId", id) == null) continue;
                addNotice(d, text, "", "", id, p.get("openDate"), p.get("closeDate"), posted);
                students++;
            }
        } else if (p.get("SectionId").equals("0")) {
            for (Map<String, String> c : classRows(d, p)) {
                if (!chosen(p.get("ClassId"), c.get("ClassId"))) continue;
                addNotice(d, text, c.get("ClassId"), "", "", p.get("openDate"), p.get("closeDate"), posted);
                for (Map<String, String> sec : d.where("sections", "ClassId", c.get("ClassId"))) students += d.where("students", "SectionId", sec.get("SectionId")).size();
            }
        } else {
            for (Map<String, String> sec : chosenSections(d, p, p.get("ClassId"), p.get("SectionId"))) {
                addNotice(d, text, sec.get("ClassId"), sec.get("SectionId"), "", p.get("openDate"), p.get("closeDate"), posted);
                students += d.where("students", "SectionId", sec.get("SectionId")).size();
            }
        }
        return students == 0 ? "No students match the selection; nothing was sent." : "Announcement sent to " + students + " students.";
    }

    // ---- Views and downloads ----

    /** The almanac views and assignment downloads recorded for the users of the admin's campus. */
    private static Object viewCounts(Data d, Params p) {
        Map<String, String> admin = d.one("users", "UserName", p.get("UserName"));
        Map<String, String> e = admin == null ? null : d.one("employees", "EmployeeId", admin.get("Ref"));
        int almanac = 0, assignment = 0;
        for (Map<String, String> v : d.rows("viewsdownloads")) {
            Map<String, String> u = d.one("users", "UserName", v.get("UserName"));
            if (e == null || u == null || !campusOfUser(d, u).equals(e.get("CampusId"))) continue;
            if (v.get("Kind").equals("Almanac")) almanac++;
            if (v.get("Kind").equals("Assignment")) assignment++;
        }
        return obj("AlmanacViews", String.valueOf(almanac), "AssignmentDownloads", String.valueOf(assignment));
    }
}
