/*
 * Drives the parent's and student's read-only screens through the app's real code against the
 * shared test server. A parent's home comes from signing in through home(), and a student's from
 * prefs written directly in studentHome(). open() taps a tile on either home and returns the
 * screen it started. Tests then poll with waitFor until the fetched data has been drawn, and read
 * it back through pick(), row() and cells(). Some tests change server.data before opening a
 * screen, so the screen reads the changed rows. The spinner property is set before each test and
 * cleared after it, so the screens of every test build their spinners under the same rule.
 */
package com.ixbetec.studeasepallavi;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parent's and student's screens, each opened from its tile on the home screen. */
public class ParentScreensTest extends AppTest {

    /** Spinners tell their listener of a new selection once, when laid out, as on a device (Robolectric would also tell it at once). */
    @Before
    public void deviceSpinners() {
        // Set before the test body starts any activity, so each spinner the screens build sees it
        // from the start.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        // System properties live for the whole JVM, so without this the setting would carry into
        // test classes run later in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in and opens the home screen once it shows the student's profile. */
    static MnAc home(String user, String password) {
        // The profile arrives after the screen starts, so tiles are tapped only once the name view
        // has text; tapping earlier could open screens that have no student to show.
        MnAc home = start(MnAc.class, signIn(user, password));
        waitFor(() -> text(home, R.id.tvSchoolName).length() > 0);
        return home;
    }

    /** The home screen of a signed-in student: Login refuses student accounts, so the prefs Login would save are set here. */
    static MnAc studentHome() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // All three prefs are written on the application context before MnAc starts, so the screen
        // finds a complete account when it is created.
        ClsGlb.savePref(app, "userType", "STUDENT");
        ClsGlb.savePref(app, "username", "S1001");
        ClsGlb.savePref(app, "password", "student1");
        // Started with no intent, so the only account the screen can use is the one in the prefs
        // just written.
        MnAc home = start(MnAc.class, null);
        // Waits for this exact name rather than any text, so the wait fails if a different or
        // stale account was loaded.
        waitFor(() -> text(home, R.id.tvSchoolName).equals("Asha Rao"));
        return home;
    }
    /** Taps a tile of the home screen and opens the screen it starts. */
    static <T extends Activity> T open(MnAc home, int tile, Class<T> screen) {
        // Fails at once when the tile is hidden for this account, instead of tapping a view the
        // user could not see.
        assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        return tapOpens(home, tile, screen);
    }
    /** Lifts a finger off a spinner (its touch listener fills it) and picks an entry. */
    static void pick(Spinner spinner, int position) {
        // The touch must come first: until the touch listener runs, the spinner may have no
        // entries, and setSelection would have nothing to pick.
        touch(spinner);
        spinner.setSelection(position);
        waitFor(() -> true);
    }

    /** The text of a list's row. */
    static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so any position can be read,
        // even one the ListView has not laid out on screen.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of a table row of a screen's container. */
    static String cells(LinearLayout rows, int position) {
        // Throws ClassCastException if the child at that position is not a TableRow.
        TableRow r = (TableRow) rows.getChildAt(position);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            // Hidden cells and non-text children are skipped, and the rest are joined with " | ".
            // For example, a day cell "3) Working Day" and a status cell "A" give "3) Working Day
            // | A".
            if (r.getChildAt(i) instanceof TextView && r.getChildAt(i).getVisibility() == View.VISIBLE) {
                sb.append(sb.length() > 0 ? " | " : "").append(((TextView) r.getChildAt(i)).getText());
            }
        }
        return sb.toString();
    }

    @Test
    public void profileShowsWhatTheHomeStored() {
        // The profile screen shows the fields the home screen loaded for this parent's student,
        // each with its own label prefix.
        Parent profile = open(home("P1001", "parent1"), R.id.arl1, Parent.class);
        assertEquals("Asha Rao", text(profile, R.id.tv0));
        assertEquals("1001", text(profile, R.id.tvStudentID));
        assertEquals("Class: Class V A\nRoll No: 1", text(profile, R.id.tvSchoolName));
        assertEquals("Father Name: Ravi Rao\nMother Name: Meena Rao", text(profile, R.id.tv3));
        assertEquals("Address: 12 Lake Road, Nacharam", text(profile, R.id.tv4));
        assertEquals("Name: Priya Sharma", text(profile, R.id.ctv1));
    }

    @Test
    public void attendanceShowsTheTotalsAndAChosenMonthsDays() {
        // Added before the screen opens, so both the totals and December's day list include this
        // present day; its row then reads "4) Working Day | P".
        server.data.add("attendance", "StudentId", "1001", "Date", "04/12/2026", "Status", "P"); // as a teacher marks it
        Attendance screen = open(home("P1001", "parent1"), R.id.arl2, Attendance.class);
        waitFor(() -> screen.findViewById(R.id.rlAttendanceConsolidated).getVisibility() == View.VISIBLE);
        assertEquals("Total Attendance Days: 5", text(screen, R.id.tvTotalAttendDays));
        assertEquals("Attendance Percentage: 71.43%", text(screen, R.id.tvAttendPercentage));
        Spinner months = screen.findViewById(R.id.spin1);
        waitFor(() -> months.getAdapter() != null);
        // Position 0 is the "Select Month" entry, so 1 is the first real month.
        pick(months, 1); // the first month, after the "Select Month" entry
        // The leading spaces are part of the adapter's item text, so the comparison keeps them.
        assertEquals("       November 2026", months.getSelectedItem().toString());
        waitFor(() -> text(screen, R.id.nestTv2).equals("Present days: 2"));
        pick(months, 2);
        assertEquals("       December 2026", months.getSelectedItem().toString());
        waitFor(() -> text(screen, R.id.nestTv2).equals("Present days: 3"));
        assertEquals("Holidays: 5", text(screen, R.id.nestTv3));
        LinearLayout days = screen.findViewById(R.id.my_layout1);
        // There is one row per day of December, so 31 rows. Rows are indexed from 0, which makes
        // index 2 the 3rd and index 24 the 25th.
        assertEquals(31, days.getChildCount());
        assertEquals("3) Working Day | A", cells(days, 2));
        assertEquals("4) Working Day | P", cells(days, 3));
        // A holiday row shows the holiday's name and "-" in place of a status.
        assertEquals("25) Christmas | -", cells(days, 24));
    }

    @Test
    public void progressCardOpensTheReportOfTheChosenTerm() throws Exception {
        Prograsscard screen = open(home("P1001", "parent1"), R.id.ar58, Prograsscard.class);
        Spinner terms = screen.findViewById(R.id.spin34);
        // Both the term list and termId are filled after the screen starts, so the card can be
        // viewed only once both are set.
        waitFor(() -> terms.getAdapter() != null && screen.termId.length() > 0);
        assertEquals("      2026-2027", ((Spinner) screen.findViewById(R.id.spin17)).getSelectedItem().toString());
        assertEquals("      Term Wise", ((Spinner) screen.findViewById(R.id.spin33)).getSelectedItem().toString());
        String html = reportPage(screen);
        // The term-wise card for the first term holds only Unit Test 1. Its overall 63/75 is
        // 84.00%, since 63 ÷ 75 = 0.84.
        assertTrue(html, html.contains("Name: Asha Rao") && html.contains("<h3>Unit Test 1</h3>") && !html.contains("Half Yearly"));
        assertTrue(html, html.contains("<td>Mathematics</td><td>23</td><td>25</td><td>A1</td>") && html.contains("Overall: 63/75 (84.00%), Grade A2"));

        // Index 2 of the three-entry term list is Term 3.
        pick(terms, 2); // Term 3: no exam marked yet
        assertEquals(3, terms.getAdapter().getCount()); // the report's address is not a term
        assertEquals("Term 3", terms.getSelectedItem().toString().trim());
        // With no exam marked for that term, viewing gives an alert and no report screen.
        click(screen, R.id.b119);
        assertEquals("No progress card is available for Term 3 of 2026-2027.", alertMessage());

        Spinner years = screen.findViewById(R.id.spin17);
        // Index 1 of the two academic years. Picking a year reloads the terms, which moves termId
        // on.
        pick(years, 1);
        assertEquals(2, years.getAdapter().getCount());
        // Waits for termId to change rather than for the adapter, because the adapter is already
        // set from the earlier year.
        waitFor(() -> screen.termId.equals("4")); // Term 1 of 2020-2021
        click(screen, R.id.b119);
        assertEquals("No progress card is available for Term 1 of 2020-2021.", alertMessage());

        // A second parent's account, whose student has a cumulative card.
        Prograsscard kiran = open(home("P1002", "parent2"), R.id.ar58, Prograsscard.class);
        Spinner types = kiran.findViewById(R.id.spin33), kiranTerms = kiran.findViewById(R.id.spin34);
        waitFor(() -> kiranTerms.getAdapter() != null && kiran.termId.length() > 0);
        // Keeps the term-wise adapter object, so the wait below can tell by identity when the term
        // list has been rebuilt.
        Object termWise = kiranTerms.getAdapter();
        // Type index 1 is Cumulative, and the screen records its name in reportTypeName.
        pick(types, 1);
        assertEquals("Cumulative", kiran.reportTypeName);
        // Compares references, not contents: a new adapter object means the terms for the
        // cumulative type have been loaded.
        waitFor(() -> kiranTerms.getAdapter() != termWise);
        pick(kiranTerms, 1);
        html = reportPage(kiran);
        // The cumulative card includes Half Yearly. Its overall 245/375 gives 65.33% (245 ÷ 375 =
        // 0.65333…).
        assertTrue(html, html.contains("<h3>Half Yearly</h3>") && html.contains("Overall: 245/375 (65.33%), Grade B2"));
    }

    /** Views the card the screen's choices name, and reads the page that WebARep loads. */
    static String reportPage(Prograsscard screen) throws Exception {
        // When the chosen term has a card, this click starts WebARep instead of showing an alert.
        click(screen, R.id.b119);
        android.content.Intent report = nextActivity();
        assertEquals(WebARep.class.getName(), report.getComponent().getClassName());
        // Replays the captured intent into a real WebARep, to check that the page it loads is the
        // address it was given.
        WebARep page = start(WebARep.class, report);
        String url = report.getStringExtra("Urlname");
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // The shadowed web view only records the address, so the HTML is read by fetching the same
        // address directly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void announcementsListTheClassNotices() {
        Announcement screen = open(home("P1001", "parent1"), R.id.arl2a, Announcement.class);
        ListView list = screen.findViewById(R.id.list);
        // Waits for both visibility and all three rows, since the list can show before its data
        // has arrived.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        // newest first
        assertEquals("Section A parents meeting on Saturday at 10 AM. / 14/12/2026", row(list, 0, R.id.notifBody) + " / " + row(list, 0, R.id.notifDate));
        // With newest first, the last of the three rows holds the oldest notice.
        assertEquals("School reopens on Monday after the mid-term break. / 01/12/2026", row(list, 2, R.id.notifBody) + " / " + row(list, 2, R.id.notifDate));
    }

    @Test
    public void examResultsShowTheChosenExamsMarksAndGrades() {
        ClsRsl screen = open(home("P1001", "parent1"), R.id.arl5, ClsRsl.class);
        LinearLayout rows = screen.findViewById(R.id.my_layout1);
        // The first exam has three subjects, so the screen is loaded when three rows exist.
        waitFor(() -> rows.getChildCount() == 3); // the first exam loads at once
        assertEquals("1. English | 21/A2", cells(rows, 0));
        // The second exam has five subjects, so the wait below keys on the row count changing from
        // 3 to 5.
        pick(screen.findViewById(R.id.spin1), 1);
        waitFor(() -> rows.getChildCount() == 5);
        assertEquals("2. Mathematics | 94/A1", cells(rows, 1));
        assertEquals("5. Hindi | 69/B2", cells(rows, 4));
        touch(screen.findViewById(R.id.spin1)); // opening the list again keeps the chosen exam
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spin1)).getSelectedItemPosition());
    }

    @Test
    public void remarksListTheTeachersRemarksNewestFirst() {
        Remark screen = open(home("P1001", "parent1"), R.id.arl9, Remark.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The subject text keeps its leading space, as the row shows it.
        assertEquals(" English", row(list, 0, R.id.remarkSubject));
        assertEquals("Reads fluently; needs to practise spelling.", row(list, 0, R.id.remarkBody));
        assertEquals("John Mathew", row(list, 0, R.id.remarkTeacher));
        assertEquals("Priya Sharma", row(list, 1, R.id.remarkTeacher));
    }

    @Test
    public void feeDetailsShowEachHeadAndTheTotals() {
        // Changed before the screen opens. The second row's 14000 net and 10000 balance differ by
        // the 4000 set here, and the totals include it too.
        server.data.one("fees", "FeeId", "2").put("Paid", "4000"); // a part payment made since
        Feedetails screen = open(home("P1001", "parent1"), R.id.arl3, Feedetails.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Amount Paid: Rs.24000", text(screen, R.id.tv_amountpaidstatus));
        assertEquals("Balance to Pay: Rs.10000", text(screen, R.id.tv_balance_topay_status));
        assertEquals("TUITION FEE - Term 2", row(list, 1, R.id.tvSchoolName));
        assertEquals("Net Amount: Rs.14000", row(list, 1, R.id.tv4));
        assertEquals("Balance: Rs.10000", row(list, 1, R.id.tv6));
        assertEquals("Payment Mode: Cash", row(list, 0, R.id.tv8));
    }

    @Test
    public void hostelShowsTheStudentsRooms() {
        Hostel screen = open(home("P1001", "parent1"), R.id.arl12, Hostel.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        // Each hostel row puts its four fields on separate lines, in a fixed order.
        assertEquals("HostelName: Girls Hostel\nBuilding: Block A\nFloor: First Floor\nRoomNo: A-104", row(list, 0, R.id.notifBody));
        assertEquals("HostelName: Girls Hostel\nBuilding: Block B\nFloor: Ground Floor\nRoomNo: B-012", row(list, 1, R.id.notifBody));
    }

    @Test
    public void libraryShowsLoansReturnsAndFines() {
        TeacherLib screen = open(home("P1001", "parent1"), R.id.arl10, TeacherLib.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        assertEquals("Book: Malgudi Days\nIssued Date: 05/11/2026\nReturn Date: 25/11/2026\nStatus: Returned\nFine: Rs.12", row(list, 1, R.id.notifBody));
        // Uses contains, so anything after the status line of an unreturned loan is not checked.
        assertTrue(row(list, 2, R.id.notifBody).contains("Book: Wings of Fire\nIssued Date: 07/12/2026\nReturn Date: 21/12/2026\nStatus: Not Returned"));
    }

    @Test
    public void downloadsSaveTheChosenFile() throws Exception {
        // Marks external storage as mounted, so the file can be written to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Downloads screen = open(home("P1001", "parent1"), R.id.arl8, Downloads.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Subject: English\nType: Assignment", row(list, 0, R.id.notifBody));
        View second = list.getAdapter().getView(1, null, list);
        // performClick returns true only when a click listener ran, so this also checks that the
        // row's button is wired.
        assertTrue(second.findViewById(R.id.b1).performClick());
        android.content.Intent next = nextActivity();
        assertEquals(URLwebview.class.getName(), next.getComponent().getClassName());
        // The fileName extra carries the subject name, not the name of the file on disk.
        assertEquals("Mathematics", next.getStringExtra("fileName"));
        start(URLwebview.class, next);
        waitFor(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file takes its name from the downloaded file, inside a folder at the root of
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "NKDROID FILES/fractions-worksheet.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("Fractions worksheet: 1) 1/2 + 1/4"));
    }

    @Test
    public void studentSendsFeedbackToADepartment() {
        Feedback screen = open(studentHome(), R.id.arl14, Feedback.class);
        Spinner departments = screen.findViewById(R.id.spin1);
        waitFor(() -> departments.getAdapter() != null);
        // The placeholder entry leaves departmentId empty, so a submit before a real pick has no
        // department.
        assertEquals("", screen.departmentId); // the "Department" entry chooses none
        pick(departments, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll).getVisibility());
        click(screen, R.id.b1); // no rating, no text
        assertEquals("Please check the details you have entered.", alertMessage());
        // Clears the previous alert, so the next alertMessage cannot return the validation message
        // again.
        ShadowAlertDialog.reset();
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4f);
        assertEquals("Good", text(screen, R.id.rostv));
        type(screen, R.id.et1, "The computer lab needs more mice.");
        click(screen, R.id.b1);
        assertEquals("Feedback Submitted.", alertMessage());
        // Reads row 0, which assumes the feedback table holds no earlier rows when this test runs.
        Map<String, String> stored = server.data.rows("feedback").get(0);
        // Joins the stored fields with spaces so one comparison checks the user, the department id
        // of entry 1, the rating and the text.
        assertEquals("S1001 2 4 The computer lab needs more mice.",
                stored.get("UserName") + " " + stored.get("DepartmentId") + " " + stored.get("Rating") + " " + stored.get("Feedback"));
    }

    @Test
    public void studentsPlainScreensOpenWithTheirTitles() {
        MnAc home = studentHome();
        // Each open taps a further tile from the same home screen, which stays usable after the
        // screens it started.
        assertEquals("Exams", text(open(home, R.id.arl4, Exam.class), R.id.tv_title));
        assertEquals("Circulars & Notices", text(open(home, R.id.arl6, CircleNotice.class), R.id.tv_title));
        assertEquals("School Calendar", text(open(home, R.id.arl7, SchoolClnd.class), R.id.tv_title));
        assertEquals("Messages to Parents", text(open(home, R.id.arl15, ParentMst.class), R.id.tv_title));
    }

    @Test
    public void screensWithNothingToShowSaySo() {
        // Rahul (Class VI A): no fees, no marks, no attendance; his parent has the library but no loans.
        MnAc home = home("P1004", "parent4");
        // The fee screen reports an empty list with an alert, not an empty list view.
        open(home, R.id.arl3, Feedetails.class);
        assertEquals("No previous records found.", alertMessage());
        // Cleared so the checks that follow are not met by the fee alert.
        ShadowAlertDialog.reset();
        TeacherLib library = open(home, R.id.arl10, TeacherLib.class);
        ListView loans = library.findViewById(R.id.list);
        waitFor(() -> loans.getVisibility() == View.VISIBLE && loans.getAdapter().getCount() == 1);
        // With no loans, the list holds a single row carrying the message, spelled as the screen
        // writes it.
        assertEquals("No Lbrary Transactins found.", row(loans, 0, R.id.notifBody));
        ClsRsl results = open(home, R.id.arl5, ClsRsl.class);
        // With no marks, results show a toast and hide the row container.
        waitFor(() -> "No data found for this selection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, results.findViewById(R.id.my_layout1).getVisibility());
        Attendance attendance = open(home, R.id.arl2, Attendance.class);
        waitFor(() -> text(attendance, R.id.tvAttendPercentage).equals("Attendance Percentage: 0%"));
        Spinner months = attendance.findViewById(R.id.spin1);
        waitFor(() -> months.getAdapter() != null);
        assertEquals(1, months.getAdapter().getCount()); // only "Select Month": nothing is fetched
        assertEquals(View.GONE, attendance.findViewById(R.id.nestLay).getVisibility());

        // A parent at another branch, which has no files posted for the class.
        MnAc sara = home("P1005", "parent5"); // Sara (Class V, Nadergul): no files posted for her class
        open(sara, R.id.arl8, Downloads.class);
        assertEquals("There is no homework for today.", alertMessage());
    }
}
