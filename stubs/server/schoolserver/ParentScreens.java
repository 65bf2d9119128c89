// Replacement server: the parent's and student's screens: profile, attendance, progress card, announcements, results, remarks, fees, hostel, library, downloads, feedback.
package schoolserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import schoolserver.SchoolServer.Params;
import schoolserver.SchoolServer.Reply;

import static schoolserver.Accounts.DAY;
import static schoolserver.ParentServices.amount;
import static schoolserver.ParentServices.html;
import static schoolserver.ParentServices.studentOf;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.obj;

/**
 * Registers the parent and student endpoints with the server and answers each from the in-memory
 * tables, finding the student from the request and building the reply from lists and maps or a
 * plain message. Attendance is counted against Sundays and the holidays table, and academic years
 * run from 1 March. Progress cards reply with a link to a page this class renders from the exam
 * marks, and the downloads list links to files this class also serves. Feedback and each file
 * download add rows to the tables.
 */
public class ParentScreens {

    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
    static final int LOAN_DAYS = 14;
    static final int FINE_PER_DAY = 2;

    static void register(SchoolServer s) {
        s.on("WSMonthWiseStudentAttedancePL/GetMonths", p -> months(s.data, p));
        s.on("WSMonthWiseStudentAttedancePL/GetMonthWiseStudentAttedance", p -> monthDays(s.data, p));
        s.on("WSAttendanceConsolidated/AttendanceConsoleted", p -> consolidated(s.data, p));
        s.on("WSProgressCard/WSGetAcademicYears", p -> academicYears(s.data));
        s.on("WSProgressCard/WSGetReportType", p -> reportTypes(s.data));
        s.on("WSProgressCard/GetTerms", p -> terms(s.data, p));
        s.on("WSProgressCard/GetProgressCard", p -> progressCard(s.data, p));
        s.page("/ProgressCard/", (p, path) -> new Reply("text/html; charset=utf-8", progressCardPage(s.data, p)));
        s.on("WSExamResultsPL/GetExamnations", p -> exams(s.data, p));
        s.on("WSExamResultsPL/GetExamResults", p -> examResults(s.data, p));
        s.on("WSTeacherRemarks/WSGetTeacherRemarks", p -> remarks(s.data, p));
        s.on("WSFeeDetailsPL/WSFDetails", p -> feeDetails(s.data, p));
        s.on("WSHostelDetailsPL/WSGetHostelDetails", p -> hostel(s.data, p));
        s.on("WSLibraryTransactionsPL/GetLibraryTransactions", p -> library(s.data, p));
        s.on("WSDownloadsPL/WSGetDownloads", p -> downloads(s.data, p));
        s.page("/DownloadFiles/", (p, path) -> downloadFile(s.data, path));
        s.on("WSFeedBackPL/GetDepartments", p -> departments(s.data));
        s.on("WSFeedBackPL/FeedBack", p -> feedback(s.data, p));
    }

    static Map<String, String> currentYear(Data d) {
        return d.one("academicyears", "Current", "yes");
    }

    /** An academic year "2026-2027" runs from 1 March 2026 to the end of February 2027. */
    static LocalDate yearStart(Map<String, String> year) {
        return LocalDate.of(Integer.parseInt(year.get("AcademicYearName").substring(0, 4)), 3, 1);
    }

    static LocalDate yearEnd(Map<String, String> year) {
        return yearStart(year).plusYears(1).minusDays(1);
    }

    /** "Sunday", the holiday's name, or "" for a working day. */
    static String holiday(Data d, LocalDate day) {
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) return "Sunday";
        Map<String, String> h = d.one("holidays", "Date", day.format(DAY));
        return h == null ? "" : h.get("Name");
    }

    static List<Map<String, String>> attendanceOf(Data d, Map<String, String> st) {
        List<Map<String, String>> rows = new ArrayList<>(d.where("attendance", "StudentId", st.get("StudentId")));
        rows.sort(Comparator.comparing(r -> LocalDate.parse(r.get("Date"), DAY)));
        return rows;
    }

    private static Object months(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        Set<String> names = new LinkedHashSet<>();
        if (st != null) {
            for (Map<String, String> r : attendanceOf(d, st)) names.add(LocalDate.parse(r.get("Date"), DAY).format(MONTH));
        }
        List<Object> data = list();
        for (String n : names) data.add(obj("MonthName", n));
        return obj("data", data);
    }

    private static Object monthDays(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        YearMonth month;
        try {
            month = YearMonth.parse(p.get("MonthName").trim(), MONTH);
        } catch (Exception e) {
            return "Please choose a month.";
        }
        List<Object> data = list();
        int holidays = 0, present = 0;
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            String off = holiday(d, date);
            if (!off.isEmpty()) holidays++;
            String status = "";
            if (st != null) {
                for (Map<String, String> r : d.where("attendance", "StudentId", st.get("StudentId"))) {
                    if (r.get("Date").equals(date.format(DAY))) status = r.get("Status");
                }
            }
            if (status.equals("P")) present++;
            data.add(obj("Day", String.valueOf(day), "AttendanceStatus", status, "SunDayOrHoliday", off));
        }
        return obj("TotalMonthDays", String.valueOf(month.lengthOfMonth()), "PrsentTotal", String.valueOf(present),
                "TotalMonthWorkingDays", String.valueOf(month.lengthOfMonth() - holidays),
                "TotalMonthHoliDays", String.valueOf(holidays), "data", data);
    }

    /** The current academic year's working days, the days marked so far, the days present and their share. */
    private static Object consolidated(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        Map<String, String> year = currentYear(d);
        if (st == null || year == null) return obj();
        int working = 0;
        for (LocalDate day = yearStart(year); !day.isAfter(yearEnd(year)); day = day.plusDays(1)) {
            if (holiday(d, day).isEmpty()) working++;
        }
        int marked = 0, present = 0;
        for (Map<String, String> r : attendanceOf(d, st)) {
            LocalDate day = LocalDate.parse(r.get("Date"), DAY);
            if (day.isBefore(yearStart(year)) || day.isAfter(yearEnd(year)) || day.isAfter(LocalDate.now())) continue;
            marked++;
            if (r.get("Status").equals("P")) present++;
        }
        return obj("TotalWorkingDays", String.valueOf(working), "WorkingDaysTillDate", String.valueOf(marked),
                "TotalAttendDays", String.valueOf(present),
                "AttendPercentage", marked == 0 ? "0" : String.format(Locale.US, "%.2f", present * 100.0 / marked));
    }

    /** The years, the current one first. */
    private static Object academicYears(Data d) {
        List<Map<String, String>> rows = new ArrayList<>(d.where("academicyears", "Current", "yes"));
        for (Map<String, String> y : d.rows("academicyears")) {
            if (!y.get("Current").equals("yes")) rows.add(y);
        }
        return obj("data", ParentServices.years(rows));
    }

    private static Object reportTypes(Data d) {
        List<Object> types = list();
        for (Map<String, String> t : d.rows("reporttypes")) {
            types.add(obj("Reporttypename", t.get("ReportTypeName"), "Reporttypeid", t.get("ReportTypeId")));
        }
        return obj("Reporttype", types);
    }

    private static Object terms(Data d, Params p) {
        List<Object> terms = list();
        for (Map<String, String> t : d.where("terms", "AcademicYearId", p.get("academicyearid"))) {
            terms.add(obj("term", t.get("TermName"), "termid", t.get("TermId")));
        }
        return obj("Termslist", terms);
    }

    /** The exams a progress card covers: the term's, or for a cumulative card every exam of the year up to the term. */
    static List<Map<String, String>> reportExams(Data d, String yearId, Map<String, String> term, String type) {
        List<Map<String, String>> out = new ArrayList<>();
        boolean cumulative = type.equalsIgnoreCase("Cumulative");
        int tt = Integer.parseInt(term.get("TermId"));
        for (Map<String, String> e : d.where("exams", "AcademicYearId", yearId)) {
            int et = Integer.parseInt(e.get("TermId"));
            if (cumulative ? et <= tt : et == tt) out.add(e);
        }
        return out;
    }

    static List<Map<String, String>> marksOf(Data d, String studentId, String examId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : d.where("marks", "StudentId", studentId)) {
            if (m.get("ExamId").equals(examId)) out.add(m);
        }
        return out;
    }

    private static Object progressCard(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        Map<String, String> year = d.one("academicyears", "AcademicYearId", p.get("academicyearid"));
        Map<String, String> term = d.one("terms", "TermId", p.get("termid"));
        Map<String, String> type = d.one("reporttypes", "ReportTypeName", p.get("Reporttype"));
        if (st == null || year == null || term == null || type == null || !term.get("AcademicYearId").equals(year.get("AcademicYearId"))) {
            return "Please choose the academic year, report type and term.";
        }
        boolean any = false;
        for (Map<String, String> e : reportExams(d, year.get("AcademicYearId"), term, type.get("ReportTypeName"))) {
            any |= !marksOf(d, st.get("StudentId"), e.get("ExamId")).isEmpty();
        }
        if (!any) return "No progress card is available for " + term.get("TermName") + " of " + year.get("AcademicYearName") + ".";
        String url = p.base + "/ProgressCard/Report.aspx?StudentId=" + st.get("StudentId") + "&AcademicYearId=" + year.get("AcademicYearId")
                + "&TermId=" + term.get("TermId") + "&ReportType=" + URLEncoder.encode(type.get("ReportTypeName"), StandardCharsets.UTF_8);
        List<Object> urls = list();
        urls.add(obj("Urlname", url));
        return obj("Urlslist", urls);
    }

    /** The progress card page: each exam's marks and grades, with the totals. */
    static String progressCardPage(Data d, Params p) {
        Map<String, String> st = d.one("students", "StudentId", p.get("StudentId"));
        Map<String, String> year = d.one("academicyears", "AcademicYearId", p.get("AcademicYearId"));
        Map<String, String> term = d.one("terms", "TermId", p.get("TermId"));
        if (st == null || year == null || term == null) return "<html><body><p>No such progress card.</p></body></html>";
        StringBuilder h = new StringBuilder("<html><head><title>Progress Card</title></head><body><h2>Progress Card</h2><p>");
        h.append("Name: ").append(html(st.get("Name"))).append("<br>Class: ").append(html(Accounts.classOf(d, st).get("ClassName")))
                .append(' ').append(html(Accounts.sectionOf(d, st).get("SectionName"))).append("<br>Roll No: ").append(html(st.get("RollNo")))
                .append("<br>Academic Year: ").append(html(year.get("AcademicYearName"))).append("<br>")
                .append(html(p.get("ReportType"))).append(": ").append(html(term.get("TermName"))).append("</p>");
        double got = 0, max = 0;
        for (Map<String, String> e : reportExams(d, year.get("AcademicYearId"), term, p.get("ReportType"))) {
            List<Map<String, String>> marks = marksOf(d, st.get("StudentId"), e.get("ExamId"));
            if (marks.isEmpty()) continue;
            double examMax = num(e.get("MaxMarks")), examGot = 0;
            h.append("<h3>").append(html(e.get("ExamName"))).append("</h3><table border=\"1\"><tr><th>Subject</th><th>Marks</th><th>Max</th><th>Grade</th></tr>");
            for (Map<String, String> m : marks) {
                double mark = num(m.get("Marks"));
                examGot += mark;
                h.append("<tr><td>").append(html(subjectName(d, m.get("SubjectId")))).append("</td><td>").append(amount(mark)).append("</td><td>")
                        .append(amount(examMax)).append("</td><td>").append(grade(mark, examMax)).append("</td></tr>");
            }
            h.append("<tr><th>Total</th><th>").append(amount(examGot)).append("</th><th>").append(amount(examMax * marks.size())).append("</th><th>")
                    .append(grade(examGot, examMax * marks.size())).append("</th></tr></table>");
            got += examGot;
            max += examMax * marks.size();
        }
        h.append("<p>Overall: ").append(amount(got)).append('/').append(amount(max));
        if (max > 0) h.append(String.format(Locale.US, " (%.2f%%), Grade %s", got * 100.0 / max, grade(got, max)));
        return h.append("</p></body></html>").toString();
    }

    /** The grade of a share of the maximum: A1 from 91%, A2 from 81%, and so on down to E below 33%. */
    static String grade(double marks, double max) {
        double pc = marks * 100.0 / max;
        return pc >= 91 ? "A1" : pc >= 81 ? "A2" : pc >= 71 ? "B1" : pc >= 61 ? "B2" : pc >= 51 ? "C1" : pc >= 41 ? "C2" : pc >= 33 ? "D" : "E";
    }

    static String subjectName(Data d, String subjectId) {
        Map<String, String> s = d.one("subjects", "SubjectId", subjectId);
        return s == null ? "" : s.get("SubjectName");
    }

    /** The current year's exams for which the student has marks. */
    private static Object exams(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        Map<String, String> year = currentYear(d);
        List<Object> data = list();
        if (st != null && year != null) {
            for (Map<String, String> e : d.where("exams", "AcademicYearId", year.get("AcademicYearId"))) {
                if (!marksOf(d, st.get("StudentId"), e.get("ExamId")).isEmpty()) {
                    data.add(obj("ExamName", e.get("ExamName"), "ExamID", e.get("ExamId")));
                }
            }
        }
        return obj("data", data);
    }

    private static Object examResults(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        Map<String, String> exam = d.one("exams", "ExamId", p.get("ExamID"));
        List<Object> data = list();
        if (st != null && exam != null) {
            for (Map<String, String> m : marksOf(d, st.get("StudentId"), exam.get("ExamId"))) {
                data.add(obj("SubjectName", subjectName(d, m.get("SubjectId")), "ExamMarks", m.get("Marks"),
                        "Grades", grade(num(m.get("Marks")), num(exam.get("MaxMarks")))));
            }
        }
        return obj("data", data);
    }

    /** The teachers' remarks on the student, newest first. */
    private static Object remarks(Data d, Params p) {
        Map<String, String> st = Accounts.student(d, p);
        List<Object> rem = list();
        if (st != null) {
            List<Map<String, String>> rows = new ArrayList<>(d.where("remarks", "StudentId", st.get("StudentId")));
            rows.sort(Comparator.comparing((Map<String, String> r) -> LocalDate.parse(r.get("Date"), DAY)).reversed());
            String section = Accounts.classOf(d, st).get("ClassName") + " - " + Accounts.sectionOf(d, st).get("SectionName");
            for (Map<String, String> r : rows) {
                Map<String, String> teacher = d.one("employees", "EmployeeId", r.get("TeacherId"));
                Map<String, String> year = d.one("academicyears", "AcademicYearId", r.get("AcademicYearId"));
                rem.add(obj("subject", subjectName(d, r.get("SubjectId")), "remark", r.get("Remark"),
                        "teacher", teacher == null ? "" : teacher.get("Name"), "acadYear", year == null ? "" : year.get("AcademicYearName"),
                        "datetime", r.get("Date"), "section", section));
            }
        }
        return obj("rem", rem);
    }

    /** The current year's fee heads of the student: each amount, concession, net, paid, balance and fine, and the totals. */
    private static Object feeDetails(Data d, Params p) {
        Map<String, String> st = studentOf(d, p.get("UserName"));
        Map<String, String> year = currentYear(d);
        List<Object> items = list();
        double payable = 0, concession = 0, paid = 0, balance = 0;
        if (st != null && year != null) {
            for (Map<String, String> f : d.where("fees", "StudentId", st.get("StudentId"))) {
                if (!f.get("AcademicYearId").equals(year.get("AcademicYearId"))) continue;
                double amount = num(f.get("Amount")), con = num(f.get("Concession")), fine = num(f.get("Fine")), got = num(f.get("Paid")), due = ParentServices.balance(f);
                Map<String, String> term = d.one("terms", "TermId", f.get("TermId"));
                items.add(obj("feedetails", f.get("FeeHead") + (term == null ? "" : " - " + term.get("TermName")),
                        "amttopay", amount(amount), "conamt", amount(con), "netamt", amount(amount - con), "amtPaid", amount(got),
                        "balanceamt", amount(due), "fine", amount(fine), "paymode", f.get("PayMode")));
                payable += amount + fine;
                concession += con;
                paid += got;
                balance += due;
            }
        }
        return obj("AmountPaybleStatus", "Amount Payable: Rs." + amount(payable), "ConcessionStatus", "Concession: Rs." + amount(concession),
                "AmountPaidStatus", "Amount Paid: Rs." + amount(paid), "BalanceToPayStatus", "Balance to Pay: Rs." + amount(balance),
                "FeeListamt", items);
    }

    static double num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    private static Object hostel(Data d, Params p) {
        Map<String, String> st = Accounts.student(d, p);
        List<Object> rem = list();
        if (st != null) {
            for (Map<String, String> h : d.where("hostel", "StudentId", st.get("StudentId"))) {
                rem.add(obj("HostelName", h.get("HostelName"), "Building", h.get("Building"), "Floor", h.get("Floor"), "RoomNo", h.get("RoomNo")));
            }
        }
        return obj("rem", rem);
    }

    /** The student's loans: returned ("R") or not ("N"), the return date (or the due date), and the fine for each day late. */
    private static Object library(Data d, Params p) {
        Map<String, String> st = Accounts.student(d, p);
        List<Object> data = list();
        if (st != null) {
            for (Map<String, String> l : d.where("library", "StudentId", st.get("StudentId"))) {
                LocalDate due = LocalDate.parse(l.get("IssuedOn"), DAY).plusDays(LOAN_DAYS);
                boolean returned = !l.get("ReturnedOn").isEmpty();
                LocalDate until = returned ? LocalDate.parse(l.get("ReturnedOn"), DAY) : LocalDate.now();
                long late = Math.max(0, ChronoUnit.DAYS.between(due, until));
                data.add(obj("BookName", l.get("BookName"), "RecievedDate", l.get("IssuedOn"),
                        "ReturnDate", returned ? l.get("ReturnedOn") : due.format(DAY), "RetyurnStatus", returned ? "R" : "N",
                        "Fine", String.valueOf(late * FINE_PER_DAY)));
            }
        }
        return obj("data", data);
    }

    /** The files posted for the student's class (and section), newest first, each at this server's address. */
    private static Object downloads(Data d, Params p) {
        Map<String, String> st = Accounts.student(d, p);
        List<Object> rem = list();
        if (st != null) {
            Map<String, String> sec = Accounts.sectionOf(d, st);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> f : d.where("downloads", "ClassId", sec.get("ClassId"))) {
                if (f.get("SectionId").isEmpty() || f.get("SectionId").equals(sec.get("SectionId"))) rows.add(f);
            }
            rows.sort(Comparator.comparing((Map<String, String> r) -> LocalDate.parse(r.get("PostedOn"), DAY)).reversed());
            for (Map<String, String> f : rows) {
                rem.add(obj("Subject", f.get("Subject"), "FileName", p.base + "/DownloadFiles/" + f.get("DownloadId") + "/" + p.get("userName") + "/" + f.get("FileName"),
                        "TypeofWork", f.get("TypeofWork"), "FileName1", f.get("FileName")));
            }
        }
        return obj("rem", rem);
    }

    /** /DownloadFiles/<DownloadId>/<UserName>/<FileName>: the file's content; the user's download is recorded. */
    private static Reply downloadFile(Data d, String path) {
        String[] parts = path.split("/");
        Map<String, String> f = parts.length == 5 ? d.one("downloads", "DownloadId", parts[2]) : null;
        if (f == null || !f.get("FileName").equals(parts[4]) || d.one("users", "UserName", parts[3]) == null) return null;
        d.add("viewsdownloads", "Kind", "Assignment", "UserName", parts[3], "On", LocalDateTime.now().format(Accounts.STORED));
        return new Reply("text/plain; charset=utf-8", f.get("Content"));
    }

    private static Object departments(Data d) {
        List<Object> data = list();
        for (Map<String, String> dep : d.rows("departments")) {
            data.add(obj("DepartmentName", dep.get("DepartmentName"), "DepartmentID", dep.get("DepartmentId")));
        }
        return obj("data", data);
    }

    /** Stores a student's feedback to a department. */
    private static Object feedback(Data d, Params p) {
        Map<String, String> u = d.one("users", "UserName", p.get("username"));
        Map<String, String> dep = d.one("departments", "DepartmentId", p.get("Departmentid"));
        if (u == null || dep == null || !p.get("Rating").matches("[0-5]") || p.get("Feedback").trim().isEmpty()) return "Failed";
        d.add("feedback", "FeedbackId", d.nextId("feedback", "FeedbackId"), "UserName", u.get("UserName"), "DepartmentId", dep.get("DepartmentId"),
                "Rating", p.get("Rating"), "Feedback", p.get("Feedback"), "PostedOn", LocalDateTime.now().format(Accounts.STORED));
        return "Success";
    }
}
