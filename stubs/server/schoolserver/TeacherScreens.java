// Replacement server: the teacher's screens: attendance, marks entry, notice board, assignments, leave and leave approval.
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schoolserver.SchoolServer.Params;

import static schoolserver.Accounts.DAY;
import static schoolserver.Accounts.STORED;
import static schoolserver.ParentServices.amount;
import static schoolserver.ParentServices.date;
import static schoolserver.ParentServices.years;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.obj;

/**
 * Answers the teacher-side web-service methods, which register() binds by service and method name;
 * every handler reads, and for writes changes, the shared Data held by the SchoolServer, whose
 * route() calls it under that server's lock. Attendance, marks and notices are checked against the
 * requesting employee's rows in sections (class teacher) and teaching before anything is written.
 * Assignments become new download rows, and a leave is stored with an empty status until the head
 * of the employee's department approves or rejects it. Each handler returns either a map, which
 * the server writes as JSON, or a plain message string. Dates arrive as d/M/yyyy and are stored in
 * the DAY format from Accounts.
 */
public class TeacherScreens {

    /** Dates as the leave screen writes them (the day is not padded there). */
    static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("d/M/yyyy");
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    static void register(SchoolServer s) {
        s.on("WSMarkAttendance/TimeConfigurable", p -> attendanceTime(s.data, p));
        s.on("WSMarkAttendance/MarkAttendance", p -> attendanceList(s.data, p));
        s.on("WSMarkAttendance/AttendanceEntry", p -> attendanceEntry(s.data, p));
        s.on("WSMarksEntry/ClassesForEnterMarks", p -> classes(s.data, p.get("username")));
        s.on("WSMarksEntry/SectionForEnterMarks", p -> sections(s.data, p.get("username"), p.get("Classid"), false));
        s.on("WSMarksEntry/ExamsForEnterMarks", p -> exams(s.data));
        s.on("WSMarksEntry/SubjectsForEnterMarks", p -> subjects(s.data, p));
        s.on("WSMarksEntry/LanguageSubjectsForEnterMarks", p -> languages(s.data, p));
        s.on("WSMarksEntry/StudentsForEnterMarks", p -> marksStudents(s.data, p));
        s.on("WSMarksEntry/MarksEntry", p -> marksEntry(s.data, p));
        s.on("WSStudentAnouncementsTL/WSGetAcademicYears", p -> years(s.data));
        s.on("WSStudentAnouncementsTL/ClassesForAnnouncements", p -> classes(s.data, p.get("UserName")));
        s.on("WSStudentAnouncementsTL/SectionForAnnouncements", p -> sections(s.data, p.get("UserName"), p.get("Classid"), true));
        s.on("WSStudentAnouncementsTL/StudentsWiseForAnnouncements", p -> noticeStudents(s.data, p));
        s.on("WSStudentAnouncementsTL/StudentAnouncements", p -> sendNotice(s.data, p));
        s.on("WSTeacherRemarksEntry/UploadAssignments", p -> upload(s.data, p));
        s.on("WSApplyEmployeeLeaves_EL/GetDepartmentLeavetype", p -> leaveTypes(s.data, p));
        s.on("WSApplyEmployeeLeaves_EL/GetEmpLeavesDetails", p -> leaveBalance(s.data, p));
        s.on("WSApplyEmployeeLeaves_EL/ApplyLeave", p -> applyLeave(s.data, p));
        s.on("WSEmployeeLeaveApprovalStatus_EL/WSGetLeaveApprovalStatus", p -> leaveStatus(s.data, p));
        s.on("WSEmployeeLeaveApproval/WSGetAcademicYears", p -> years(s.data));
        s.on("WSEmployeeLeaveApproval/WSGetCampus", p -> campuses(s.data));
        s.on("WSEmployeeLeaveApproval/WSGetDepartments", p -> departments(s.data));
        s.on("WSEmployeeLeaveApproval/WSGetEmployeeLeaves", p -> employeeLeaves(s.data, p));
        s.on("WSEmployeeLeaveApproval/ApprovalOrRejected", p -> decideLeave(s.data, p));
    }

    /** The employee whose account has this user name, or null. */
    static Map<String, String> employee(Data d, String userName) {
        Map<String, String> u = d.one("users", "UserName", userName);
        return u == null ? null : d.one("employees", "EmployeeId", u.get("Ref"));
    }

    /** The objects of a JSON array of flat objects, as the app writes them ({"data":[{"k":"v",...},...]}). */
    static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        Object data = Json.object(json).get("data");
        for (Object o : data instanceof List ? (List<?>) data : new ArrayList<>()) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put((String) e.getKey(), (String) e.getValue());
            out.add(m);
        }
        return out;
    }

    // ---- attendance -------------------------------------------------------------------------

    /** Why attendance can't be marked now (outside the campus's hours), or null when it can. */
    static String closedMessage(Data d, Map<String, String> e) {
        Map<String, String> h = e == null ? null : d.one("attendancehours", "CampusId", e.get("CampusId"));
        if (h == null) return "Attendance hours are not set for your campus.";
        String now = LocalDateTime.now().format(HOUR);
        if (now.compareTo(h.get("OpenFrom")) >= 0 && now.compareTo(h.get("OpenTo")) <= 0) return null;
        return "Attendance can be marked between " + h.get("OpenFrom") + " and " + h.get("OpenTo") + " only.";
    }

    static Object attendanceTime(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("username"));
        String closed = e == null ? "Unknown user." : closedMessage(d, e);
        return obj("list", Collections.singletonList(obj("Time", closed == null ? "Yes" : closed,
                "servertime", LocalDate.now().format(DAY))));
    }

    /** The students of the sections whose class teacher the employee is, by section and roll number. */
    static List<Map<String, String>> classStudents(Data d, Map<String, String> e) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> sec : d.where("sections", "TeacherId", e.get("EmployeeId"))) out.addAll(sectionStudents(d, sec.get("SectionId")));
        return out;
    }

    /** The students of a section by roll number. */
    static List<Map<String, String>> sectionStudents(Data d, String sectionId) {
        List<Map<String, String>> out = new ArrayList<>(d.where("students", "SectionId", sectionId));
        out.sort((a, b) -> Integer.parseInt(a.get("RollNo")) - Integer.parseInt(b.get("RollNo")));
        return out;
    }

    static Object attendanceList(Data d, Params p) {
        Map<String, String> u = Accounts.user(d, p);
        Map<String, String> e = u == null ? null : d.one("employees", "EmployeeId", u.get("Ref"));
        List<Object> att = list();
        if (e == null) return obj("attStatus", "nav", "att", att);
        String today = LocalDate.now().format(DAY);
        for (Map<String, String> st : classStudents(d, e)) {
            String status = "";
            for (Map<String, String> a : d.where("attendance", "StudentId", st.get("StudentId"))) {
                if (a.get("Date").equals(today)) status = a.get("Status").equals("P") ? "Present" : "Absent";
            }
            att.add(obj("rollno", st.get("RollNo"), "studentname", st.get("Name"), "studentID", st.get("StudentId"),
                    "sid", st.get("SectionId"), "attendance", status));
        }
        return obj("attStatus", closedMessage(d, e) == null ? "av" : "nav", "att", att);
    }

    static Object attendanceEntry(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("teacherid"));
        if (e == null) return "Unknown teacher.";
        String closed = closedMessage(d, e);
        if (closed != null) return closed;
        LocalDate day = date(p.get("date"), PICKED);
        if (day == null || !day.equals(LocalDate.now())) return "Attendance can only be marked for today.";
        List<Map<String, String>> marks = objects(p.get("JSONString"));
        List<Map<String, String>> mine = classStudents(d, e);
        for (Map<String, String> m : marks) {
            boolean found = false;
            for (Map<String, String> st : mine) found |= st.get("StudentId").equals(m.get("studentID"));
            if (!found) return "Student " + m.get("studentID") + " is not in your class.";
            if (!m.get("attendance").equalsIgnoreCase("p") && !m.get("attendance").equalsIgnoreCase("a")) return "Unknown attendance mark.";
        }
        if (marks.isEmpty()) return "No students were sent.";
        for (Map<String, String> m : marks) {
            String status = m.get("attendance").toUpperCase();
            Map<String, String> row = null;
            for (Map<String, String> a : d.where("attendance", "StudentId", m.get("studentID"))) {
                if (a.get("Date").equals(day.format(DAY))) row = a;
            }
            if (row != null) row.put("Status", status);
            else d.add("attendance", "StudentId", m.get("studentID"), "Date", day.format(DAY), "Status", status);
        }
        return "Attendance saved successfully for " + marks.size() + " students.";
    }

    // ---- marks entry and the notice board's classes --------------------------------------------

    /** The sections where the employee teaches a subject, in section order. */
    static List<Map<String, String>> taughtSections(Data d, Map<String, String> e) {
        Set<String> ids = new LinkedHashSet<>();
        if (e != null) for (Map<String, String> t : d.where("teaching", "EmployeeId", e.get("EmployeeId"))) ids.add(t.get("SectionId"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> sec : d.rows("sections")) if (ids.contains(sec.get("SectionId"))) out.add(sec);
        return out;
    }

    static Object classes(Data d, String userName) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> sec : taughtSections(d, employee(d, userName))) ids.add(sec.get("ClassId"));
        List<Object> data = list();
        for (Map<String, String> c : d.rows("classes")) {
            if (ids.contains(c.get("ClassId"))) data.add(obj("ClassId", c.get("ClassId"), "Class", c.get("ClassName"), "CurriculumId", c.get("CurriculumId")));
        }
        return obj("data", data);
    }

    /** The employee's sections of the classes named (comma-separated); the notice board names each with its class. */
    static Object sections(Data d, String userName, String classIds, boolean withClass) {
        List<String> wanted = Arrays.asList(classIds.split(","));
        List<Object> data = list();
        for (Map<String, String> sec : taughtSections(d, employee(d, userName))) {
            if (!wanted.contains(sec.get("ClassId"))) continue;
            Map<String, String> c = d.one("classes", "ClassId", sec.get("ClassId"));
            data.add(withClass ? obj("SectionId", sec.get("SectionId"), "Section", c.get("ClassName") + " - " + sec.get("SectionName"))
                    : obj("SectionId", sec.get("SectionId"), "Section", sec.get("SectionName"), "CurriculumId", c.get("CurriculumId")));
        }
        return obj("data", data);
    }

    static Object exams(Data d) {
        List<Object> exml = list();
        Map<String, String> year = ParentScreens.currentYear(d);
        for (Map<String, String> e : d.where("exams", "AcademicYearId", year == null ? "" : year.get("AcademicYearId"))) {
            StringBuilder code = new StringBuilder();
            for (String w : e.get("ExamName").split(" ")) code.append(w.charAt(0));
            exml.add(obj("ExamName", e.get("ExamName"), "ExamID", e.get("ExamId"), "ExamCode", code.toString().toUpperCase()));
        }
        return obj("exml", exml);
    }

    /** The subjects the teacher of this request teaches in its section. */
    static List<String> taughtSubjects(Data d, String userName, String sectionId) {
        Map<String, String> e = employee(d, userName);
        List<String> out = new ArrayList<>();
        if (e == null) return out;
        for (Map<String, String> t : d.where("teaching", "EmployeeId", e.get("EmployeeId"))) {
            if (t.get("SectionId").equals(sectionId)) out.add(t.get("SubjectId"));
        }
        return out;
    }

    static String maxMarks(Data d, String examId) {
        Map<String, String> exam = d.one("exams", "ExamId", examId);
        return exam == null ? "" : exam.get("MaxMarks");
    }

    static Object subjects(Data d, Params p) {
        List<Object> sbl = list();
        Map<String, String> sec = d.one("sections", "SectionId", p.get("Sectionid"));
        Set<String> groups = new LinkedHashSet<>();
        for (String id : taughtSubjects(d, p.get("username"), p.get("Sectionid"))) {
            Map<String, String> group = d.one("languagegroups", "SubjectId", id);
            if (p.get("subjecttype").equals("language") && group != null && groups.add(group.get("GroupId"))) {
                sbl.add(obj("subjectName", group.get("GroupName"), "subjectID", group.get("GroupId"), "subjectSec", sec.get("SectionName"),
                        "maxmarks", maxMarks(d, p.get("examinationid"))));
            } else if (p.get("subjecttype").equals("core") && group == null) {
                sbl.add(obj("subjectName", d.one("subjects", "SubjectId", id).get("SubjectName"), "subjectID", id,
                        "subjectSec", sec.get("SectionName"), "maxmarks", maxMarks(d, p.get("examinationid"))));
            }
        }
        return obj("sbl", sbl);
    }

    static Object languages(Data d, Params p) {
        List<Object> langs = list();
        for (String id : taughtSubjects(d, p.get("username"), p.get("Sectionid"))) {
            Map<String, String> group = d.one("languagegroups", "SubjectId", id);
            if (group != null && group.get("GroupId").equals(p.get("subjectid"))) {
                langs.add(obj("Languagename", d.one("subjects", "SubjectId", id).get("SubjectName"), "LanguagesubjectID", id));
            }
        }
        return obj("Langs", langs);
    }

    /** The subject whose marks a request is about: the language chosen, or the subject. */
    static String markedSubject(Params p, String languageKey, String subjectKey) {
        return p.get("subjecttype").equals("language") && !p.get(languageKey).isEmpty() ? p.get(languageKey) : p.get(subjectKey);
    }

    /** The students of the section who take the subject (a language only those who chose it), by roll number. */
    static List<Map<String, String>> subjectStudents(Data d, String sectionId, String subjectId) {
        List<Map<String, String>> out = new ArrayList<>();
        boolean language = d.one("languagegroups", "SubjectId", subjectId) != null;
        for (Map<String, String> st : sectionStudents(d, sectionId)) {
            boolean takes = false;
            for (Map<String, String> l : d.where("studentlanguages", "StudentId", st.get("StudentId"))) takes |= l.get("SubjectId").equals(subjectId);
            if (!language || takes) out.add(st);
        }
        return out;
    }

    static Map<String, String> mark(Data d, String table, String studentId, String examId, String subjectId) {
        for (Map<String, String> m : d.where(table, "StudentId", studentId)) {
            if (m.get("ExamId").equals(examId) && m.get("SubjectId").equals(subjectId)) return m;
        }
        return null;
    }

    static Object marksStudents(Data d, Params p) {
        List<Object> stl = list();
        String subject = markedSubject(p, "languageid", "subjectid");
        if (!taughtSubjects(d, p.get("username"), p.get("Sectionid")).contains(subject)) return obj("stl", stl);
        for (Map<String, String> st : subjectStudents(d, p.get("Sectionid"), subject)) {
            Map<String, String> m = mark(d, "marks", st.get("StudentId"), p.get("examinationid"), subject);
            Map<String, String> r = mark(d, "markremarks", st.get("StudentId"), p.get("examinationid"), subject);
            stl.add(obj("rollno", st.get("RollNo"), "studentname", st.get("Name"), "studentID", st.get("StudentId"),
                    "sid", st.get("SectionId"), "marks", m != null ? m.get("Marks") : "",
                    "remarks", m != null ? "PR" : r != null ? r.get("Remarks") : "", "replacementid", ""));
        }
        return obj("stl", stl);
    }

    static Object marksEntry(Data d, Params p) {
        String subject = markedSubject(p, "Languagesubjectidid", "subjectID");
        String exam = p.get("examid");
        if (!taughtSubjects(d, p.get("teacherid"), p.get("sectionid")).contains(subject)) return "You do not teach this subject in this section.";
        if (maxMarks(d, exam).isEmpty()) return "Unknown exam.";
        double max = Double.parseDouble(maxMarks(d, exam));
        List<Map<String, String>> rows = objects(p.get("JSONString"));
        List<Map<String, String>> students = subjectStudents(d, p.get("sectionid"), subject);
        for (Map<String, String> r : rows) {
            boolean found = false;
            for (Map<String, String> st : students) found |= st.get("StudentId").equals(r.get("studentID"));
            if (!found) return "Student " + r.get("studentID") + " does not take this subject in this section.";
            if (r.get("remarks").equals("PR")) {
                double v;
                try {
                    v = Double.parseDouble(r.get("marks"));
                } catch (NumberFormatException ex) {
                    return "The marks of student " + r.get("studentID") + " are not a number.";
                }
                if (v < 0 || v > max) return "The marks of student " + r.get("studentID") + " must be between 0 and " + amount(max) + ".";
            } else if (!r.get("remarks").equals("AB") && !r.get("remarks").equals("ML")) {
                return "Unknown remark " + r.get("remarks") + ".";
            }
        }
        if (rows.isEmpty()) return "No students were sent.";
        for (Map<String, String> r : rows) {
            String st = r.get("studentID");
            Map<String, String> m = mark(d, "marks", st, exam, subject);
            Map<String, String> rem = mark(d, "markremarks", st, exam, subject);
            if (r.get("remarks").equals("PR")) {
                String v = amount(Double.parseDouble(r.get("marks")));
                if (m != null) m.put("Marks", v);
                else d.add("marks", "StudentId", st, "ExamId", exam, "SubjectId", subject, "Marks", v);
                if (rem != null) d.rows("markremarks").remove(rem);
            } else {
                if (m != null) d.rows("marks").remove(m);
                if (rem != null) rem.put("Remarks", r.get("remarks"));
                else d.add("markremarks", "StudentId", st, "ExamId", exam, "SubjectId", subject, "Remarks", r.get("remarks"));
            }
        }
        return "Marks saved successfully for " + rows.size() + " students.";
    }

    // ---- notice board ---------------------------------------------------------------------------

    /** The employee's sections among the sections named, or of the classes named when no section is. */
    static List<Map<String, String>> chosenSections(Data d, Map<String, String> e, String classIds, String sectionIds) {
        List<String> classes = Arrays.asList(classIds.split(","));
        List<String> sections = Arrays.asList(sectionIds.split(","));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> sec : taughtSections(d, e)) {
            if (sectionIds.isEmpty() ? classes.contains(sec.get("ClassId")) : sections.contains(sec.get("SectionId"))) out.add(sec);
        }
        return out;
    }

    static Object noticeStudents(Data d, Params p) {
        List<Object> data = list();
        for (Map<String, String> sec : chosenSections(d, employee(d, p.get("username")), p.get("Classid"), p.get("Sectionsid"))) {
            for (Map<String, String> st : sectionStudents(d, sec.get("SectionId"))) {
                data.add(obj("SectionId", sec.get("SectionId"), "Studentid", st.get("StudentId"), "Sid", st.get("RollNo"), "StudentName", st.get("Name")));
            }
        }
        return obj("data", data);
    }

    static Object sendNotice(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("Username"));
        if (e == null) return "Unknown teacher.";
        if (p.get("Title").trim().isEmpty()) return "Please enter a title.";
        LocalDate open = date(p.get("OpenDate"), PICKED), close = date(p.get("CloseDate"), PICKED);
        if (open == null || close == null) return "Please enter the open and close dates as dd/MM/yyyy.";
        if (close.isBefore(open)) return "The close date is before the open date.";
        List<Map<String, String>> sections = chosenSections(d, e, p.get("Classids"), p.get("Sectionids"));
        if (sections.isEmpty()) return "Please select a class you teach.";
        String text = p.get("Title").trim() + (p.get("Description").trim().isEmpty() ? "" : ": " + p.get("Description").trim());
        String posted = LocalDateTime.now().format(STORED);
        List<String> chosen = Arrays.asList(p.get("Studentids").split(","));
        Set<String> classesDone = new LinkedHashSet<>();
        int reached = 0;
        for (Map<String, String> sec : sections) {
            List<Map<String, String>> sts = sectionStudents(d, sec.get("SectionId"));
            if (!p.get("Studentids").isEmpty()) {
                for (Map<String, String> st : sts) {
                    if (!chosen.contains(st.get("StudentId"))) continue;
                    addNotice(d, text, sec.get("ClassId"), sec.get("SectionId"), st.get("StudentId"), open.format(DAY), close.format(DAY), posted);
                    reached++;
                }
            } else if (!p.get("Sectionids").isEmpty()) {
                addNotice(d, text, sec.get("ClassId"), sec.get("SectionId"), "", open.format(DAY), close.format(DAY), posted);
                reached += sts.size();
            } else if (classesDone.add(sec.get("ClassId"))) {
                addNotice(d, text, sec.get("ClassId"), "", "", open.format(DAY), close.format(DAY), posted);
                for (Map<String, String> all : d.where("sections", "ClassId", sec.get("ClassId"))) reached += d.where("students", "SectionId", all.get("SectionId")).size();
            }
        }
        if (reached == 0) return "None of the chosen students is in the chosen sections.";
        return "Notice sent successfully to " + reached + " students.";
    }

    static void addNotice(Data d, String text, String classId, String sectionId, String studentId, String open, String close, String posted) {
        d.add("notices", "NoticeId", d.nextId("notices", "NoticeId"), "Text", text, "ClassId", classId, "SectionId", sectionId,
                "StudentId", studentId, "OpenDate", open, "CloseDate", close, "PostedOn", posted);
    }

    // ---- assignments ----------------------------------------------------------------------------

    static Object upload(Data d, Params p) {
        Map<String, String> u = Accounts.user(d, p);
        if (u == null || d.one("employees", "EmployeeId", u.get("Ref")) == null) return "Please sign in as a teacher.";
        String content = p.get("fileupload").replaceAll("\\s", "");
        try {
            if (Base64.getDecoder().decode(content).length == 0) return "The file is empty.";
        } catch (IllegalArgumentException ex) {
            return "The file could not be read.";
        }
        // the file joins the downloads of each section the teacher is class teacher of
        String text = new String(Base64.getDecoder().decode(content), java.nio.charset.StandardCharsets.UTF_8);
        for (Map<String, String> sec : d.where("sections", "TeacherId", u.get("Ref"))) {
            Map<String, String> taught = null;
            for (Map<String, String> t : d.where("teaching", "EmployeeId", u.get("Ref"))) if (taught == null && t.get("SectionId").equals(sec.get("SectionId"))) taught = t;
            Map<String, String> subject = taught == null ? null : d.one("subjects", "SubjectId", taught.get("SubjectId"));
            String id = d.nextId("downloads", "DownloadId");
            d.add("downloads", "DownloadId", id, "ClassId", sec.get("ClassId"), "SectionId", sec.get("SectionId"),
                    "Subject", subject == null ? "" : subject.get("SubjectName"), "TypeofWork", "Assignment",
                    "FileName", "assignment-" + id + ".txt", "PostedOn", LocalDate.now().format(DAY), "Content", text);
        }
        return "Assignment uploaded successfully.";
    }

    // ---- leave ----------------------------------------------------------------------------------

    static Object leaveTypes(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("UserName"));
        List<Object> data = list();
        if (e != null) {
            Map<String, String> dept = d.one("departments", "DepartmentId", e.get("DepartmentId"));
            for (Map<String, String> t : d.where("leavetypes", "DepartmentId", e.get("DepartmentId"))) {
                data.add(obj("DepartmentID", dept.get("DepartmentId"), "DepartmentName", dept.get("DepartmentName"), "ShortName", t.get("ShortName")));
            }
        }
        return obj("data", data);
    }

    /** The days of approved leave of this type the employee took in the academic year. */
    static double consumed(Data d, String employeeId, String yearId, String type) {
        double days = 0;
        for (Map<String, String> l : d.where("leaves", "EmployeeId", employeeId)) {
            if (l.get("AcademicYearId").equals(yearId) && l.get("LeaveType").equalsIgnoreCase(type) && l.get("Status").equals("Approved")) {
                days += Double.parseDouble(l.get("NoOfLeaves"));
            }
        }
        return days;
    }

    static double total(Data d, String departmentId, String type) {
        for (Map<String, String> t : d.where("leavetypes", "DepartmentId", departmentId)) {
            if (t.get("LeaveType").equalsIgnoreCase(type)) return Double.parseDouble(t.get("TotalLeaves"));
        }
        return 0;
    }

    static Object leaveBalance(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("UserName"));
        List<Map<String, String>> types = d.where("leavetypes", "DepartmentId", p.get("DepartmentId"));
        if (e == null || types.isEmpty()) return obj();
        String type = types.get(0).get("LeaveType");
        double total = total(d, p.get("DepartmentId"), type), used = consumed(d, e.get("EmployeeId"), ParentScreens.currentYear(d).get("AcademicYearId"), type);
        return obj("LeaveType", type, "TotalLeaves", amount(total), "ConsumedLeaves", amount(used), "RemainingLeaves", amount(total - used));
    }

    /** The first and last day a leave request names: the one date for a half day, the range for full days. */
    static LocalDate[] requested(Params p) {
        boolean half = p.get("LeaveDayType").equals("HDM") || p.get("LeaveDayType").equals("HDA");
        LocalDate from = date(half ? p.get("date") : p.get("Fromdate"), PICKED), to = date(half ? p.get("date") : p.get("ToDate"), PICKED);
        return from == null || to == null ? null : new LocalDate[]{from, to};
    }

    static boolean overlaps(Map<String, String> leave, LocalDate from, LocalDate to) {
        return !LocalDate.parse(leave.get("FromDate"), DAY).isAfter(to) && !LocalDate.parse(leave.get("ToDate"), DAY).isBefore(from);
    }

    static Object applyLeave(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("UserName"));
        if (e == null) return "Unknown employee.";
        String dayType = p.get("LeaveDayType");
        if (!dayType.equals("HDM") && !dayType.equals("HDA") && !dayType.equals("Full Day")) return "Unknown day type.";
        LocalDate[] days = requested(p);
        if (days == null) return "Please choose the leave dates.";
        if (days[0].isAfter(days[1])) return "The from date is after the to date.";
        if (p.get("Reason").trim().isEmpty()) return "Please enter the reason.";
        if (total(d, e.get("DepartmentId"), p.get("LeaveType")) == 0) return "Your department has no " + p.get("LeaveType") + ".";
        for (Map<String, String> l : d.where("leaves", "EmployeeId", e.get("EmployeeId"))) {
            if (!l.get("Status").equals("Rejected") && overlaps(l, days[0], days[1])) return "You have already applied for leave on these dates.";
        }
        String count = dayType.equals("Full Day") ? amount(ChronoUnit.DAYS.between(days[0], days[1]) + 1) : "0.5";
        d.add("leaves", "LeaveId", d.nextId("leaves", "LeaveId"), "EmployeeId", e.get("EmployeeId"),
                "AcademicYearId", ParentScreens.currentYear(d).get("AcademicYearId"), "LeaveType", p.get("LeaveType").toUpperCase(),
                "DayType", dayType, "FromDate", days[0].format(DAY), "ToDate", days[1].format(DAY), "NoOfLeaves", count,
                "Reason", p.get("Reason").trim(), "AppliedOn", LocalDate.now().format(DAY), "Status", "", "RejectedReason", "",
                "DecidedBy", "", "DecidedOn", "");
        return "Leave applied successfully.";
    }

    static Object leaveStatus(Data d, Params p) {
        Map<String, String> e = employee(d, p.get("UserName"));
        LocalDate[] days = requested(p);
        List<Object> data = list();
        if (e == null || days == null) return obj("data", data);
        List<Map<String, String>> leaves = d.where("leaves", "EmployeeId", e.get("EmployeeId"));
        for (int i = leaves.size() - 1; i >= 0; i--) {
            Map<String, String> l = leaves.get(i);
            if (!l.get("DayType").equals(p.get("LeaveDayType")) || !overlaps(l, days[0], days[1])) continue;
            Map<String, String> head = d.one("employees", "EmployeeId", l.get("DecidedBy"));
            data.add(obj("ApprovedOrRejected", l.get("Status").isEmpty() ? "Pending" : l.get("Status"),
                    "RejectedReson", l.get("RejectedReason"),
                    "PrincepleComments", head == null ? "" : "Decided by " + head.get("Name") + " on " + l.get("DecidedOn"),
                    "NoOfLeaves", l.get("NoOfLeaves")));
        }
        return obj("data", data);
    }

    /** Campuses by their branch name. */
    static Object campuses(Data d) {
        List<Object> data = list();
        for (Map<String, String> c : d.rows("campuses")) data.add(obj("Campusid", c.get("CampusId"), "campusName", c.get("Branch")));
        return obj("data", data);
    }

    static Object departments(Data d) {
        List<Object> data = list();
        for (Map<String, String> dept : d.rows("departments")) data.add(obj("Departmentid", dept.get("DepartmentId"), "DepartmentName", dept.get("DepartmentName")));
        return obj("data", data);
    }

    /** Whether the employee named by the user name heads the department of the other employee. */
    static boolean heads(Data d, String userName, Map<String, String> other) {
        Map<String, String> head = employee(d, userName);
        Map<String, String> dept = other == null ? null : d.one("departments", "DepartmentId", other.get("DepartmentId"));
        return head != null && dept != null && dept.get("HeadId").equals(head.get("EmployeeId")) && !other.get("EmployeeId").equals(head.get("EmployeeId"));
    }

    /** The employee's leaves of the year that include the day (all of the year's when no day is given). */
    static List<Map<String, String>> leavesOn(Data d, Map<String, String> e, String yearId, LocalDate day) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> l : d.where("leaves", "EmployeeId", e.get("EmployeeId"))) {
            if (l.get("AcademicYearId").equals(yearId) && (day == null || overlaps(l, day, day))) out.add(l);
        }
        return out;
    }

    static Object employeeLeaves(Data d, Params p) {
        List<Object> data = list();
        LocalDate day = date(p.get("Date"), PICKED);
        for (Map<String, String> e : d.where("employees", "DepartmentId", p.get("Departmentid"))) {
            if (!e.get("CampusId").equals(p.get("Campusid")) || !heads(d, p.get("userName"), e)) continue;
            for (Map<String, String> l : leavesOn(d, e, p.get("Academicyearid"), day)) {
                double total = total(d, e.get("DepartmentId"), l.get("LeaveType"));
                data.add(obj("Empcode", e.get("EmpCode"), "EmpName", e.get("Name"), "LeaveType", l.get("LeaveType"),
                        "leaveFrom", l.get("FromDate"), "LeaveTo", l.get("ToDate"), "NoofLeaves", l.get("NoOfLeaves"),
                        "RemainingLeaves", amount(total - consumed(d, e.get("EmployeeId"), l.get("AcademicYearId"), l.get("LeaveType"))),
                        "AppliedDate", l.get("AppliedOn"), "Reason", l.get("Reason"), "RejectedReason", l.get("RejectedReason"),
                        "Status", l.get("Status")));
            }
        }
        return obj("data", data);
    }

    static Object decideLeave(Data d, Params p) {
        Map<String, String> e = d.one("employees", "EmpCode", p.get("Empcode"));
        if (!heads(d, p.get("userName"), e)) return "You are not the reporting head of this employee.";
        String decision = p.get("ApprovalorRejected");
        if (!decision.equals("Approved") && !decision.equals("Rejected")) return "Unknown decision.";
        if (decision.equals("Rejected") && p.get("RejectedReason").trim().isEmpty()) return "Please give the reason for rejecting.";
        LocalDate day = date(p.get("Date"), PICKED);
        if (day == null) return "Please choose a date.";
        for (Map<String, String> l : leavesOn(d, e, p.get("Academicyearid"), day)) {
            if (!l.get("Status").isEmpty()) continue;
            l.put("Status", decision);
            l.put("RejectedReason", decision.equals("Rejected") ? p.get("RejectedReason").trim() : "");
            l.put("DecidedBy", employee(d, p.get("userName")).get("EmployeeId"));
            l.put("DecidedOn", LocalDate.now().format(DAY));
            return "The leave of " + e.get("Name") + " from " + l.get("FromDate") + " to " + l.get("ToDate") + " is "
                    + decision.toLowerCase() + " successfully.";
        }
        return "No pending leave of " + e.get("Name") + " on " + day.format(DAY) + ".";
    }
}
