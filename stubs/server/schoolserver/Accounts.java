// Replacement server: sign-in, passwords, the server's date, the home screens' profiles, the notices and the
// boarding notice of the tracking API.
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Random;

import schoolserver.SchoolServer.Params;

import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.obj;

/**
 * Each handler reads the request's Params, looks rows up in the shared Data and returns a value
 * built with obj and list (or a bare string) to SchoolServer. setPassword and the UserCount update
 * change the stored user rows in place, so later sign-ins see the change.
 */
public class Accounts {

    /**
     * DAY holds notice open and close days and ModifiedDate. STORED holds PostedOn and the server
     * date. US gives the push list's UserDate: month and day without leading zeros and a 12-hour
     * clock with AM or PM.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", java.util.Locale.US);
    /**
     * Draws the six-digit passwords that forgotPassword hands out.
     */
    static final Random RANDOM = new Random();

    static void register(SchoolServer s) {
        s.on("WSLogin/Login", p -> login(s.data, p));
        // The server time is wrapped in double quotes, unlike forgotPassword's message, which is
        // returned bare.
        s.on("WSServerDate/GetServerDate", p -> "\"" + LocalDateTime.now().format(STORED) + "\"");
        s.on("WSChangePassword/NewPasswordGenarate", p -> changePassword(s.data, p));
        s.on("WSForgotPassword/PasswordGenarate", p -> forgotPassword(s.data, p));
        s.on("WSStudentProfile/GetStudentProfile", p -> studentProfile(s.data, p));
        s.on("WSTeacherProfile/GetTeacherProfile", p -> teacherProfile(s.data, p));
        s.on("WSNotifications/WSNotifList", p -> notices(s.data, p, false));
        s.on("WSNotifications/PushNotifNoticeBoardList", p -> notices(s.data, p, true));
        // The student id is the path's last segment: a path ending in "/GetStudentInfo/S1" looks
        // up "S1". The reply is JSON written here, not by a handler.
        s.page("/TrackingApi/API/Tracking/GetStudentInfo/", (p, path) -> new SchoolServer.Reply("application/json",
                Json.write(boarding(s.data, path.substring(path.lastIndexOf('/') + 1)))));
    }

    /** The account with this user name and password, or null. */
    public static Map<String, String> user(Data d, Params p) {
        // An unknown user name gives null from one. The password must match exactly, case
        // included.
        Map<String, String> u = d.one("users", "UserName", p.get("userName"));
        return u != null && u.get("Password").equals(p.get("password")) ? u : null;
    }

    /** The student a parent or student account belongs to, or null. */
    public static Map<String, String> student(Data d, Params p) {
        Map<String, String> u = user(d, p);
        // For parent and student accounts, Ref holds the student's id.
        return u == null ? null : d.one("students", "StudentId", u.get("Ref"));
    }

    private static Object login(Data d, Params p) {
        Map<String, String> u = user(d, p);
        // A failed sign-in answers with an empty UserCount and a null userType.
        if (u == null) return obj("UserCount", "", "userType", null);
        Map<String, String> e = d.one("employees", "EmployeeId", u.get("Ref"));
        // An employee takes its campus from its own row. Any other account's Ref is treated as a
        // student id and walked through section and class. If that yields no campus, branch is "".
        Map<String, String> campus = d.one("campuses", "CampusId", e != null ? e.get("CampusId") : campusOf(d, u.get("Ref")));
        Map<String, String> dept = e == null ? null : d.one("departments", "DepartmentId", e.get("DepartmentId"));
        // ReportingHead is "yes" when any department names this account's Ref as its HeadId.
        boolean head = !d.where("departments", "HeadId", u.get("Ref")).isEmpty();
        return obj("UserCount", u.get("UserCount"), "userType", u.get("UserType"), "branch", campus == null ? "" : campus.get("Branch"),
                "ReportingHead", head ? "yes" : "no", "Transport", u.get("Transport"), "Hostel", u.get("Hostel"),
                "Library", u.get("Library"), "DepartmentName", dept == null ? "" : dept.get("DepartmentName"));
    }

    /** The campus of a student, through the section and class. */
    public static String campusOf(Data d, String studentId) {
        Map<String, String> cls = classOf(d, d.one("students", "StudentId", studentId));
        return cls == null ? "" : cls.get("CampusId");
    }

    public static Map<String, String> sectionOf(Data d, Map<String, String> student) {
        return student == null ? null : d.one("sections", "SectionId", student.get("SectionId"));
    }

    public static Map<String, String> classOf(Data d, Map<String, String> student) {
        Map<String, String> sec = sectionOf(d, student);
        return sec == null ? null : d.one("classes", "ClassId", sec.get("ClassId"));
    }

    private static Object changePassword(Data d, Params p) {
        Map<String, String> u = d.one("users", "UserName", p.get("UserName"));
        // An unknown user and a wrong old password get the same answer; msg1 "1" marks failure and
        // "0" success.
        if (u == null || !u.get("Password").equals(p.get("OldPassword"))) {
            return obj("msg1", "1", "ErrorMessage", "The old password is wrong.");
        }
        if (!p.get("NewPassword").equals(p.get("ConfirmPassword"))) {
            return obj("msg1", "1", "ErrorMessage", "The new passwords do not match.");
        }
        setPassword(u, p.get("NewPassword"));
        // After the first change, a later login reports UserCount "1" instead of "0".
        if (u.get("UserCount").equals("0")) u.put("UserCount", "1");
        return obj("msg1", "0", "ErrorMessage", "Your password has been changed. ");
    }

    private static Object forgotPassword(Data d, Params p) {
        Map<String, String> u = d.one("users", "UserName", p.get("UserName"));
        Map<String, String> st = u == null ? null : d.one("students", "StudentId", u.get("Ref"));
        // Only accounts whose Ref names a student can reset, and DateofBirth must equal the stored
        // DOB as exact text.
        if (st == null || !st.get("DOB").equals(p.get("DateofBirth"))) {
            return "The user name and date of birth do not match our records.";
        }
        // nextInt(900000) gives 0 to 899999, so the password runs from 100000 to 999999 and always
        // has six digits.
        String fresh = String.valueOf(100000 + RANDOM.nextInt(900000));
        setPassword(u, fresh);
        return "Your new password is " + fresh + ". Please change it after you log in.";
    }

    /** A new password, with the day it was set (the admin's user list shows it). */
    public static void setPassword(Map<String, String> user, String password) {
        user.put("Password", password);
        // Records today in dd/MM/yyyy form.
        user.put("ModifiedDate", LocalDate.now().format(DAY));
    }

    private static Object studentProfile(Data d, Params p) {
        Map<String, String> st = student(d, p);
        // An unknown account gets an empty object. Past this point the student's section, its
        // teacher and its class are expected to exist.
        if (st == null) return obj();
        Map<String, String> sec = sectionOf(d, st);
        Map<String, String> teacher = d.one("employees", "EmployeeId", sec.get("TeacherId"));
        return obj("parent", obj("parentName", st.get("FatherName"), "MotherName", st.get("MotherName"),
                        "parentEmail", st.get("ParentEmail"), "parentPhone", st.get("ParentPhone")),
                "classteacher", obj("clsTeacherName", teacher.get("Name"), "clsTeacherEmail", teacher.get("Email"),
                        "clsTeacherPhone", teacher.get("Phone")),
                "classname", classOf(d, st).get("ClassName"), "section", sec.get("SectionName"), "rollno", st.get("RollNo"),
                "name", st.get("Name"), "address", st.get("Address"), "email", st.get("Email"), "image", st.get("Photo"));
    }

    private static Object teacherProfile(Data d, Params p) {
        Map<String, String> u = user(d, p);
        Map<String, String> e = u == null ? null : d.one("employees", "EmployeeId", u.get("Ref"));
        if (e == null) return obj();
        // The teacher's class and section come from the first section that names this employee as
        // TeacherId. An employee with none gets "" for both.
        Map<String, String> sec = d.one("sections", "TeacherId", e.get("EmployeeId"));
        Map<String, String> cls = sec == null ? null : d.one("classes", "ClassId", sec.get("ClassId"));
        return obj("clsTeacherName", e.get("Name"), "clsTeacherEmail", e.get("Email"), "clsTeacherPhone", e.get("Phone"),
                "clsTeacherClass", cls == null ? "" : cls.get("ClassName"), "clsTeacherSection", sec == null ? "" : sec.get("SectionName"),
                "clsTeacherAddress", e.get("Address"), "clsTeacherBiometric", e.get("Biometric"),
                "clsTeacherQualification", e.get("Qualification"), "clsDataOfJoien", e.get("JoinDate"),
                "clsDesgination", e.get("Designation"), "clsEmpCode", e.get("EmpCode"), "Image", e.get("Photo"));
    }

    /** The notices meant for the student (the whole school, the class, the section or the student) and open today. */
    public static List<Map<String, String>> noticesFor(Data d, Map<String, String> st) {
        List<Map<String, String>> out = new java.util.ArrayList<>();
        Map<String, String> sec = sectionOf(d, st);
        for (Map<String, String> n : d.rows("notices")) {
            // A notice's empty or missing ClassId, SectionId or StudentId matches anyone. For
            // example, a notice with only a ClassId reaches every section and student of that
            // class.
            if (matches(n.get("ClassId"), sec.get("ClassId")) && matches(n.get("SectionId"), sec.get("SectionId"))
                    && matches(n.get("StudentId"), st.get("StudentId")) && open(n)) out.add(n);
        }
        return out;
    }

    private static boolean open(Map<String, String> n) {
        LocalDate today = LocalDate.now();
        // Both bounds are inclusive, and an empty bound sets no limit. A notice closing today is
        // still shown, and one opening tomorrow is not.
        return (n.get("OpenDate").isEmpty() || !today.isBefore(LocalDate.parse(n.get("OpenDate"), DAY)))
                && (n.get("CloseDate").isEmpty() || !today.isAfter(LocalDate.parse(n.get("CloseDate"), DAY)));
    }

    private static boolean matches(String wanted, String actual) {
        return wanted == null || wanted.isEmpty() || wanted.equals(actual);
    }

    private static Object notices(Data d, Params p, boolean push) {
        Map<String, String> st = student(d, p);
        List<Object> notif = list();
        if (st != null) {
            // the home's and announcements' list shows the newest first; the push list adds new notices at its end
            List<Map<String, String>> ns = noticesFor(d, st);
            // The sort puts the oldest PostedOn first. The non-push list is then reversed so that
            // it shows the newest first.
            ns.sort(java.util.Comparator.comparing(n -> LocalDateTime.parse(n.get("PostedOn"), STORED)));
            if (!push) java.util.Collections.reverse(ns);
            for (Map<String, String> n : ns) {
                LocalDateTime at = LocalDateTime.parse(n.get("PostedOn"), STORED);
                // notifDate keeps the first ten characters of PostedOn, which is its dd/MM/yyyy
                // day. Only the push form adds the full time as UserDate.
                notif.add(push ? obj("notifText", n.get("Text"), "UserDate", at.format(US), "notifDate", n.get("PostedOn").substring(0, 10))
                        : obj("notifText", n.get("Text"), "notifDate", n.get("PostedOn").substring(0, 10)));
            }
        }
        return obj("notif", notif);
    }

    private static Object boarding(Data d, String studentId) {
        // When there are several boarding rows, the last one in stored order is reported. An empty
        // object answers when the student has no rows or does not exist.
        List<Map<String, String>> rows = d.where("boarding", "StudentId", studentId);
        Map<String, String> st = d.one("students", "StudentId", studentId);
        if (rows.isEmpty() || st == null) return obj();
        Map<String, String> b = rows.get(rows.size() - 1);
        return obj("StudentName", st.get("Name"), "Location", b.get("Location"), "Latitude", b.get("Latitude"),
                "Longitude", b.get("Longitude"), "TrackDateTime", b.get("TrackDateTime"), "Status", b.get("Status"),
                "VehicleNo", b.get("VehicleNo"));
    }
}
