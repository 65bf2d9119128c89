/*
 * Drives each teacher-side screen from its tile on the teacher's home: attendance, marks entry,
 * notices, file upload, leave requests, leave approval and the gallery. Every test signs in
 * through openTile, acts on the screen's views and then checks either the alert shown or the rows
 * the test server stored. The static helpers find views in generated rows, count spinner items and
 * match server rows by column values. Some tests first edit server rows or override a server
 * endpoint to reach a case, and the clock override is undone in a finally block.
 */
package com.ixbetec.studeasepallavi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.ui.ImageGridActivity;
import com.ixbetec.studeasepallavi.util.AppConstants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's screens, each reached from its tile on the teacher's home after signing in. */
public class TeacherScreensTest extends AppTest {

    /**
     * Day-first pattern matching the dates the screens show and the server stores, with two-digit
     * day and month.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Fixed once when the class loads and shared by every test that checks today's rows.
     */
    static final String TODAY = LocalDate.now().format(DAY);

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
    /** The first view of the type in a row; the row's switch and button take the row's position as their id. */
    static <T extends View> T find(View root, Class<T> type) {
        // CompoundButton (CheckBox, Switch, RadioButton) extends Button, so a search for Button
        // skips those and returns the row's plain button rather than its switch.
        if (type.isInstance(root) && (type != Button.class || !(root instanceof CompoundButton))) return type.cast(root);
        // Children are searched depth-first in order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int count(Spinner s) {
        // A spinner with no adapter yet counts as empty, so waitFor can poll it before the screen
        // has loaded its list.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    /** Signs in as a teacher and opens the screen of a tile of the teacher's home. */
    static <T extends Activity> T openTile(String user, String password, int tile, Class<T> screen) {
        ClsTchPr home = start(ClsTchPr.class, signIn(user, password));
        // The profile name appearing shows the home has finished loading, before its tile is
        // checked and tapped.
        waitFor(() -> !text(home, R.id.tv0).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        return tapOpens(home, tile, screen);
    }

    /**
     * Returns the first row of the table whose columns equal every given name/value pair, or null
     * if none matches.
     */
    static Map<String, String> row(String table, String... kv) {
        for (Map<String, String> r : server.data.rows(table)) {
            boolean all = true;
            // Names sit at even indexes and values at the following odd index; a column the row
            // lacks yields null and fails the match.
            for (int i = 0; i < kv.length; i += 2) all &= kv[i + 1].equals(r.get(kv[i]));
            if (all) return r;
        }
        return null;
    }

    @Test
    public void markAttendanceStoresTheDayForTheParents() {
        ClsAttandance att = openTile("E01", "teacher1", R.id.arl1, ClsAttandance.class);
        ViewGroup rows = att.findViewById(R.id.my_layout1);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Date: " + TODAY, text(att, R.id.tvSchoolName));
        // Each row is a TableRow with the name in cell 0 and the absent CheckBox in cell 1; row
        // index 1 is roll number 2.
        assertEquals("2. Kiran Kumar\n", text(((TableRow) rows.getChildAt(1)).getChildAt(0)));
        ((CheckBox) ((TableRow) rows.getChildAt(1)).getChildAt(1)).performClick(); // Kiran is absent
        click(att, R.id.b1);
        assertEquals("Attendance Uploaded.", alertMessage());
        // Only the ticked student is stored as A; the two unticked ones are stored as P for today.
        assertEquals("P", row("attendance", "StudentId", "1001", "Date", TODAY).get("Status"));
        assertEquals("A", row("attendance", "StudentId", "1002", "Date", TODAY).get("Status"));
        assertEquals("P", row("attendance", "StudentId", "1005", "Date", TODAY).get("Status"));
    }

    @Test
    public void attendanceOutsideTheCampusHoursIsRefused() {
        // Both ends of campus 1's window are set an hour ahead, so the current time falls outside
        // it.
        String later = LocalDateTime.now().plusHours(1).format(DateTimeFormatter.ofPattern("HH:mm"));
        server.data.one("attendancehours", "CampusId", "1").put("OpenFrom", later);
        server.data.one("attendancehours", "CampusId", "1").put("OpenTo", later);
        ClsAttandance att = openTile("E01", "teacher1", R.id.arl1, ClsAttandance.class);
        assertEquals("Attendance can be marked between " + later + " and " + later + " only.", alertMessage());
        // The refused screen builds no student rows.
        assertEquals(0, ((ViewGroup) att.findViewById(R.id.my_layout1)).getChildCount());
    }

    @Test
    public void theSecondAttendanceScreenWorksWithinItsHours() {
        // Nothing in the app starts ClsTkAt (the tile opens ClsAttandance), so it is started directly after signing in.
        // It checks the server's clock itself (08:00 to 09:30), so the server's clock is set for this test.
        String clock = "WSServerDate/GetServerDate";
        try {
            // The endpoint answers with a quoted date-time string, and 08:45 falls inside the
            // window the screen allows.
            server.on(clock, p -> "\"" + TODAY + " 08:45:00\"");
            signIn("E02", "teacher2");
            ClsTkAt tk = start(ClsTkAt.class, new Intent());
            assertEquals("You will be able to mark attendance between 8:00 am to 9:30 am only.", alertMessage());
            ViewGroup rows = tk.findViewById(R.id.my_layout1);
            // E02's list is expected to hold two students.
            waitFor(() -> rows.getChildCount() == 2); // Meera (V B) and Rahul (VI A)
            click(tk, R.id.b1);
            assertEquals("Attendance Uploaded.", alertMessage());
            assertEquals("P", row("attendance", "StudentId", "1003", "Date", TODAY).get("Status"));

            // At 09:45 the same upload is refused, though the rows still load.
            server.on(clock, p -> "\"" + TODAY + " 09:45:00\"");
            ClsTkAt late = start(ClsTkAt.class, new Intent());
            ViewGroup lateRows = late.findViewById(R.id.my_layout1);
            waitFor(() -> lateRows.getChildCount() == 2);
            click(late, R.id.b1);
            assertEquals("You cant mark the attendance after 9:30 am.", alertMessage());
        } finally {
            // Restores the clock to the real current time even when an assertion above fails, so
            // the override does not reach later tests.
            server.on(clock, p -> "\"" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")) + "\"");
        }
    }

    @Test
    public void marksEntryStoresMarksForTheResultsAndRefusesMarksAboveTheMaximum() {
        // the Half Yearly's English marks are not entered yet
        server.data.rows("marks").removeIf(m -> m.get("ExamId").equals("2") && m.get("SubjectId").equals("1"));
        MarksEntryActivity me = openTile("E01", "teacher1", R.id.arl2, MarksEntryActivity.class);
        Spinner classes = me.findViewById(R.id.spin4), sections = me.findViewById(R.id.spin5), exams = me.findViewById(R.id.spin1);
        // The exam spinner starts with one item and is expected to fill to two only after it is
        // touched.
        waitFor(() -> count(classes) == 2 && count(sections) == 2 && count(exams) == 1);
        assertEquals("Class VI", classes.getAdapter().getItem(1));
        touch(exams);
        waitFor(() -> count(exams) == 2);
        exams.setSelection(1); // Half Yearly, out of 100
        // Waits until the screen records the selected exam's id.
        waitFor(() -> "2".equals(me.examId));
        ((RadioButton) me.findViewById(R.id.radioButton1)).performClick(); // core subjects
        Spinner subjects = me.findViewById(R.id.spin2);
        // The subject spinner only appears after a subject group is picked, and two core subjects
        // are expected.
        waitFor(() -> subjects.getVisibility() == View.VISIBLE && ClsGlb.eSjc.size() == 2);
        touch(subjects); // English, Mathematics; the first is chosen
        ViewGroup rows = me.findViewById(R.id.my_layout1);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("2. Kiran Kumar", text(((TableRow) rows.getChildAt(1)).getChildAt(0)));
        // Cell 1 of each row is the mark field: row 0 is roll number 1 and row 1 is roll number 2.
        EditText asha = (EditText) ((TableRow) rows.getChildAt(0)).getChildAt(1), kiran = (EditText) ((TableRow) rows.getChildAt(1)).getChildAt(1);
        asha.setText("88");
        kiran.setText("107");
        click(me, R.id.b1);
        // 107 is above the exam's maximum of 100, so the whole upload is refused and the roll
        // number is named.
        assertEquals("Student with roll no: 2 marks are entered greater than the limit. Maximum Marks are 100", alertMessage());
        assertNull(row("marks", "StudentId", "1001", "ExamId", "2", "SubjectId", "1"));
        kiran.setText("");
        click(me, R.id.b1);
        // An empty field is refused in the same way, before anything is sent.
        assertEquals("Student with roll no: 2 marks are empty.", alertMessage());
        kiran.setText("7");
        ((RadioButton) me.findViewById(20)).performClick(); // Kiran's AB button replaces a one-digit mark
        assertEquals("AB", text(kiran));
        kiran.setText("AB"); // absent
        click(me, R.id.b1);
        assertEquals("Marks Uploaded for the Subject - English", alertMessage());
        assertEquals("88", row("marks", "StudentId", "1001", "ExamId", "2", "SubjectId", "1").get("Marks"));
        // An absent mark is stored as a remark row with AB instead of a marks row.
        assertNull(row("marks", "StudentId", "1002", "ExamId", "2", "SubjectId", "1"));
        assertEquals("AB", row("markremarks", "StudentId", "1002", "ExamId", "2", "SubjectId", "1").get("Remarks"));
    }

    @Test
    public void languageSubjectsListOnlyTheStudentsWhoTakeTheLanguage() {
        MarksEntryActivity me = openTile("E01", "teacher1", R.id.arl2, MarksEntryActivity.class);
        Spinner exams = me.findViewById(R.id.spin1);
        // Waits for both the exam spinner and the exams list in ClsGlb to be filled.
        waitFor(() -> count(exams) == 1 && ClsGlb.eEam.size() == 2);
        ((RadioButton) me.findViewById(R.id.radioButton2)).performClick(); // language subjects of Unit Test 1
        Spinner subjects = me.findViewById(R.id.spin2);
        waitFor(() -> subjects.getVisibility() == View.VISIBLE && ClsGlb.eSjc.size() == 1);
        touch(subjects); // "Second Language"
        Spinner languages = me.findViewById(R.id.spin3);
        // The language spinner appears only for the language subject and is expected to hold two
        // languages.
        waitFor(() -> languages.getVisibility() == View.VISIBLE && ClsGlb.eLngs.size() == 2);
        touch(languages);
        waitFor(() -> count(languages) == 2);
        languages.setSelection(0); // Telugu: Asha only, on medical leave for it
        ViewGroup rows = me.findViewById(R.id.my_layout1);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("1. Asha Rao", text(((TableRow) rows.getChildAt(0)).getChildAt(0)));
        EditText field = (EditText) ((TableRow) rows.getChildAt(0)).getChildAt(1);
        // A student marked ML gets a prefilled field that cannot be edited.
        assertEquals("ML", field.getText().toString());
        assertFalse(field.isEnabled());
        // The item is compared with its leading spaces exactly as the adapter holds it.
        assertEquals("       Hindi", languages.getAdapter().getItem(1));
    }

    @Test
    public void noticeToASectionReachesItsParents() {
        NoticeBoardTeacherActivity nb = openTile("E01", "teacher1", R.id.arl7, NoticeBoardTeacherActivity.class);
        Spinner years = nb.findViewById(R.id.spin1);
        // The year spinner starts with one item and fills to two after the touch.
        waitFor(() -> count(years) == 1 && ClsGlb.eAcademicYears.size() == 2);
        touch(years);
        waitFor(() -> count(years) == 2);
        years.setSelection(1);
        GridView classGrid = nb.findViewById(R.id.grid_view_class);
        // The class grid's first item is All, followed by one item per class.
        waitFor(() -> classGrid.getChildCount() == 3); // All, Class V, Class VI
        assertEquals("Class V", text(classGrid.getChildAt(1)));
        ((CheckBox) classGrid.getChildAt(1)).performClick();
        GridView sectionGrid = nb.findViewById(R.id.grid_view_group);
        // Ticking a class loads its sections into the second grid.
        waitFor(() -> sectionGrid.getChildCount() == 3 && text(sectionGrid.getChildAt(1)).equals("Class V - A"));
        ((CheckBox) sectionGrid.getChildAt(1)).performClick();
        click(nb, R.id.bt_get_students);
        waitFor(() -> nb.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        // Fetching students for Class V A gives two students.
        assertEquals(2, nb.students.size());
        type(nb, R.id.et1, "Picnic");
        type(nb, R.id.et2, "Bring lunch on Friday.");
        String close = LocalDate.now().plusDays(3).format(DAY);
        type(nb, R.id.et4, close);
        type(nb, R.id.et5, TODAY);
        click(nb, R.id.b1);
        // The field et4 takes the later date and et5 today here, and the order is refused;
        // swapping them below is accepted.
        assertEquals("Open Date must be greater then Close Date", alertMessage());
        type(nb, R.id.et4, TODAY);
        type(nb, R.id.et5, close);
        click(nb, R.id.b1);
        assertEquals("Notice sent successfully to 2 students.", alertMessage());
        assertTrue(hasNotice("1001", "Picnic: Bring lunch on Friday."));
        assertTrue(hasNotice("1002", "Picnic: Bring lunch on Friday."));
        // The student in section B gets no copy.
        assertFalse(hasNotice("1003", "Picnic: Bring lunch on Friday.")); // section B
        RecyclerView list = nb.findViewById(R.id.recycleView_student);
        // Row 1 of the student list is Kiran; ticking one student narrows the notice to that
        // student only.
        CheckBox kiran = find(list.getChildAt(1), CheckBox.class);
        kiran.performClick();
        click(nb, R.id.b1);
        assertEquals("Notice sent successfully to 1 students.", alertMessage());
        kiran.performClick(); // none ticked again: the whole section
        click(nb, R.id.b1);
        assertEquals("Notice sent successfully to 2 students.", alertMessage());
        ((CheckBox) classGrid.getChildAt(1)).performClick(); // Class V unticked: the sections reload
        // Unticking the class reloads the sections and clears the fetched students.
        waitFor(() -> nb.students.isEmpty());
    }

    static boolean hasNotice(String studentId, String text) {
        // Reads the notices the server would give this student, found by StudentId, and looks for
        // an exact text match.
        for (Map<String, String> n : Accounts.noticesFor(server.data, server.data.one("students", "StudentId", studentId))) {
            if (n.get("Text").equals(text)) return true;
        }
        return false;
    }

    @Test
    public void remarksTileUploadsTheChosenFile() throws Exception {
        ClsUpAs up = openTile("E01", "teacher1", R.id.arl3, ClsUpAs.class);
        click(up, R.id.b1);
        Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
        assertEquals(Filepicker.class.getName(), pick.getComponent().getClassName());
        File file = new File(Environment.getExternalStorageDirectory(), "worksheet.txt");
        // The file is written to external storage so that the picker lists it.
        Files.write(file.toPath(), "Chapter 3: five questions".getBytes(StandardCharsets.UTF_8));
        Filepicker picker = start(Filepicker.class, pick);
        ListView files = picker.listView;
        int at = -1;
        // Finds the list position whose item is the file's name.
        for (int i = 0; i < files.getAdapter().getCount(); i++) if (files.getAdapter().getItem(i).equals("worksheet.txt")) at = i;
        files.performItemClick(null, at, at);
        assertTrue(picker.isFinishing());
        // The picker's result intent is handed back to the upload screen as its activity result.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(file.getAbsolutePath(), text(up, R.id.tvSchoolName));
        // Once a file is chosen, the screen shows its path and relabels b1 as Upload.
        assertEquals("Upload", ((Button) up.findViewById(R.id.b1)).getText().toString());
        int before = server.data.rows("downloads").size();
        click(up, R.id.b1);
        assertEquals("Assignment Uploaded.", alertMessage());
        // E01 is class teacher of Class V A and Class V (campus 2) A: the file joins both sections' downloads
        List<Map<String, String>> posted = server.data.rows("downloads").subList(before, server.data.rows("downloads").size());
        assertEquals(2, posted.size());
        assertEquals("Chapter 3: five questions", posted.get(0).get("Content"));
        // Fetches the downloads list through the web service as parent P1001, whose child is in
        // Class V A, and expects the uploaded file's name in it.
        String parents = ClsSrvMth.getSourceCode(server.url() + "/webservices/WSDownloadsPL.asmx/WSGetDownloads?userName=P1001&password=parent1");
        assertTrue(parents, parents.contains(posted.get(0).get("FileName")));
    }

    @Test
    public void applyForLeaveThenSeeItsStatus() {
        LeaveStatus ls = openTile("E01", "teacher1", R.id.arl5, LeaveStatus.class);
        // Twelve remaining leaves shows the teacher's leave balance has loaded.
        waitFor(() -> text(ls, R.id.tv5).equals("Remaining Leaves : 12"));
        assertEquals("Department : Teaching", text(ls, R.id.tvSchoolName));
        type(ls, R.id.et1, "Dentist");
        click(ls, R.id.b1); // half day morning, today
        assertEquals("Leave application received.", alertMessage());
        // Half day morning is stored as day type HDM counting 0.5 of a leave.
        Map<String, String> leave = row("leaves", "EmployeeId", "E01", "FromDate", TODAY, "DayType", "HDM");
        assertEquals("0.5", leave.get("NoOfLeaves"));

        LeaveStatus again = openTile("E01", "teacher1", R.id.arl5, LeaveStatus.class);
        waitFor(() -> text(again, R.id.tv5).startsWith("Remaining"));
        // rightb switches the screen to the status view, where the pending half-day request is
        // shown.
        click(again, R.id.rightb);
        waitFor(() -> text(again, R.id.tv2).equals("Status: Pending"));
        assertEquals("No.of Leaves: 0.5", text(again, R.id.tv5));

        // a from-date after the to-date
        click(again, R.id.leftb);
        again.findViewById(R.id.radioButton3).performClick();
        waitFor(() -> text(again, R.id.day1).equals(TODAY));
        type(again, R.id.day1, LocalDate.now().plusDays(2).format(DAY));
        type(again, R.id.day2, LocalDate.now().plusDays(1).format(DAY));
        type(again, R.id.et1, "Wedding");
        int before = server.data.rows("leaves").size();
        click(again, R.id.b1);
        // A from-date two days ahead and a to-date one day ahead are refused with this message,
        // and no row is added.
        assertEquals("It seems you have already applied for the leave for this date.", alertMessage());
        assertEquals(before, server.data.rows("leaves").size());

        // opened again, the screen is back on half day morning, as its ticked radio shows
        LeaveStatus third = openTile("E01", "teacher1", R.id.arl5, LeaveStatus.class);
        waitFor(() -> text(third, R.id.tv5).startsWith("Remaining"));
        click(third, R.id.day);
        LocalDate day = LocalDate.now().plusDays(5);
        // The date picker takes a zero-based month, hence the minus one; the field then shows the
        // day without a leading zero.
        pickDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        waitFor(() -> text(third, R.id.day).equals(day.format(DateTimeFormatter.ofPattern("d/MM/yyyy"))));
        type(third, R.id.et1, "Parents' meeting");
        click(third, R.id.b1);
        assertEquals("Leave application received.", alertMessage());
        assertEquals("0.5", row("leaves", "EmployeeId", "E01", "FromDate", day.format(DAY), "DayType", "HDM").get("NoOfLeaves"));
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough for both leave rows
    public void reportingHeadApprovesALeaveAndTheApplicantSeesIt() {
        ClsTchPr teacher = start(ClsTchPr.class, signIn("E01", "teacher1"));
        waitFor(() -> !text(teacher, R.id.tv0).isEmpty());
        // E01 has no approval tile, while E03 below does.
        assertEquals(View.GONE, teacher.findViewById(R.id.arl6).getVisibility());
        LeaveAprvl la = openTile("E03", "head1", R.id.arl6, LeaveAprvl.class);
        // Waits for the date field to exist and show today before tapping it.
        waitFor(() -> la.dateField != null && text(la, R.id.et1).equals("Date: " + TODAY));
        click(la, R.id.et1);
        // Month 11 is December in the zero-based picker, so the pending leaves of that month are
        // listed.
        pickDate(2026, 11, 15);
        Spinner years = la.findViewById(R.id.spin1), campuses = la.findViewById(R.id.spin2), depts = la.findViewById(R.id.spin3);
        touch(campuses);
        touch(depts);
        touch(years);
        // The three spinners are expected to fill to two years, two campuses and three departments
        // once touched.
        waitFor(() -> count(years) == 2 && count(campuses) == 2 && count(depts) == 3);
        years.setSelection(1); // 2026-2027; NACHARAM and Teaching are first
        ListView list = la.findViewById(R.id.list);
        // Choosing the second year loads two leave rows into the list.
        waitFor(() -> "2".equals(la.academicYearId) && list.getChildCount() == 2);
        assertEquals("Priya Sharma", text(list.getChildAt(0).findViewById(R.id.atv1)));
        assertEquals("John Mathew", text(list.getChildAt(1).findViewById(R.id.atv1)));

        // rejecting without a reason
        find(list.getChildAt(1), Switch.class).setChecked(false);
        find(list.getChildAt(1), Button.class).performClick();
        android.support.v7.app.AlertDialog reason = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter some reason for rejecting leave request.", alertMessage());

        // Row 0's switch stays on, so its button approves Priya's leave.
        find(list.getChildAt(0), Button.class).performClick(); // switch on: approve
        assertEquals("The leave of Priya Sharma from 15/12/2026 to 16/12/2026 is approved successfully.", alertMessage());
        // After approval the list reloads and row 0 shows Approved.
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0).findViewById(R.id.tv22)).equals("Approved."));

        HashMap<String, String> ask = new HashMap<>();
        ask.put("UserName", "E01");
        ask.put("LeaveDayType", "Full Day");
        ask.put("Fromdate", "15/12/2026");
        ask.put("ToDate", "16/12/2026");
        // Queries the approval-status service directly with the applicant, day type and dates to
        // check the server recorded the approval.
        String status = ClsSrvMth.pPars(AppConstants.BASE_URL_COM + "WSEmployeeLeaveApprovalStatus_EL.asmx/WSGetLeaveApprovalStatus?", ask);
        assertTrue(status, status.contains("\"ApprovedOrRejected\":\"Approved\""));
    }

    @Test
    public void galleryBannerOpensTheGridAndAPicture() {
        ImageGridActivity grid = openTile("E01", "teacher1", R.id.biv2, ImageGridActivity.class);
        ListView list = grid.findViewById(R.id.lvGalleryList);
        // The gallery list holds 23 images.
        assertEquals(23, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.ivImageItem).performClick());
        Intent full = nextActivity();
        // Tapping position 2 opens the third gallery picture, passed as its drawable resource id.
        assertEquals(R.drawable.gallery_3, full.getIntExtra("imageResourceID", 0));
        FullImageViewActivity shown = start(FullImageViewActivity.class, full);
        assertFalse(shown.isFinishing());
        // The full-size screen stays open and shows the picture.
        assertTrue(((android.widget.ImageView) shown.findViewById(R.id.lvImage)).getDrawable() != null);
    }
}
