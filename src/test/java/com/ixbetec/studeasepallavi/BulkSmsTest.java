/*
 * Tests of the bulk SMS screens, each opened as the IT admin from the dashboard's Bulk SMS tile
 * and then the menu's button. They choose spinner items by position once a spinner lists the
 * expected count, and tick grid checkboxes through the grid's adapter. They then check the alerts
 * and the rows the replacement server writes to its outbox table. open and outbox are also used by
 * AdminScreensTest. The outbox starts empty in each test because the server data is reset before
 * it, so the row counts and their order belong to the current test alone.
 */
package com.ixbetec.studeasepallavi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BulkSmsTest extends AppTest {

    /** Signs in as the IT admin, taps Bulk SMS on the dashboard, then the menu's button, and opens that screen. */
    static <T extends Activity> T open(Class<T> type, int button) {
        AdminDashboardActivity home = start(AdminDashboardActivity.class, signIn("E04", "admin1"));
        // The Bulk SMS tile must be visible for this admin before it is clicked.
        assertEquals(View.VISIBLE, home.findViewById(R.id.arl2).getVisibility());
        click(home, R.id.arl2);
        // The menu is built from the Intent that the tile click started.
        BulkSMSServiceActivity menu = start(BulkSMSServiceActivity.class, nextActivity());
        return tapOpens(menu, button, type);
    }

    /** Waits until the spinner lists the items and no request is running. */
    static void waitItems(Activity a, int spinner, int count) {
        // The count must match exactly, and the newest dialog must be closed, so that nothing is
        // chosen while the list is still loading.
        waitFor(() -> {
            Adapter ad = ((Spinner) a.findViewById(spinner)).getAdapter();
            Dialog d = ShadowDialog.getLatestDialog();
            return ad != null && ad.getCount() == count && (d == null || !d.isShowing());
        });
    }

    /** Picks the spinner's item at the position, as a user would, once it lists the given number of items. */
    static void pick(Activity a, int spinner, int count, int position) {
        waitItems(a, spinner, count);
        ((Spinner) a.findViewById(spinner)).setSelection(position);
    }

    /** Ticks the checkbox of the grid's cell at the position. */
    static void tick(Activity a, int grid, int position) {
        // The adapter's view for a cell must be a CheckBox, otherwise the cast throws;
        // performClick toggles it, so a second tick clears it.
        GridView g = a.findViewById(grid);
        ((CheckBox) g.getAdapter().getView(position, null, g)).performClick();
    }
    static List<Map<String, String>> outbox() {
        // Each row is a map of column names to values, such as Phone, Text and TemplateId.
        return server.data.rows("outbox");
    }

    /** Year (the first, chosen by itself), campus Nacharam, curriculum CBSE: the steps the parents' and section screens share. */
    static void campusAndCurriculum(Activity a) {
        // Campus and curriculum are both item 1, of a 3-item and a 2-item list.
        pick(a, R.id.spin2, 3, 1);
        pick(a, R.id.spin3, 2, 1);
    }

    @Test
    public void smsToParentsOfClassesAndGroups() {
        SMSForParentsActivity a = open(SMSForParentsActivity.class, R.id.b1);
        campusAndCurriculum(a);
        // The templates must have loaded (four items) before the grids are ticked.
        waitItems(a, R.id.spin6, 4);
        tick(a, R.id.grid_view_class, 1);  // Class V, no group yet
        // The counter follows each tick: Class V with no group gives 0, adding the third group
        // gives 1, and adding the first class cell gives 2.
        waitFor(() -> text(a, R.id.tvTotalStudents).equals("SMS Count: 0"));
        tick(a, R.id.grid_view_group, 2);  // Blue House
        waitFor(() -> text(a, R.id.tvTotalStudents).equals("SMS Count: 1"));
        tick(a, R.id.grid_view_class, 0);  // All classes
        waitFor(() -> text(a, R.id.tvTotalStudents).equals("SMS Count: 2"));
        pick(a, R.id.spin6, 4, 2);
        // Choosing a template fills the message field; the typed text then replaces it, while the
        // template's id "2" is still sent with each row.
        waitFor(() -> text(a, R.id.et3).startsWith("Dear parent, the term fee"));
        type(a, R.id.et3, "Fee due on Friday.");
        click(a, R.id.b1);
        assertEquals("SMS sent to 2 parents.", alertMessage());
        assertEquals(2, outbox().size());
        // The rows come in the order the parents were sent to, each with its own phone number.
        assertEquals("9000000002", outbox().get(0).get("Phone"));
        assertEquals("9000000004", outbox().get(1).get("Phone"));
        assertEquals("Fee due on Friday.", outbox().get(1).get("Text"));
        assertEquals("2", outbox().get(1).get("TemplateId"));
    }

    @Test
    public void smsToParentsRefusesNoClassAndAnEmptyMessage() {
        SMSForParentsActivity a = open(SMSForParentsActivity.class, R.id.b1);
        campusAndCurriculum(a);
        pick(a, R.id.spin6, 4, 1);
        waitFor(() -> a.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        click(a, R.id.b1);
        // Sending with no class ticked is refused.
        assertEquals("Please select at least one class.", alertMessage());
        tick(a, R.id.grid_view_class, 0);
        tick(a, R.id.grid_view_group, 0);
        // The first class cell and the first group cell together count 4.
        waitFor(() -> text(a, R.id.tvTotalStudents).equals("SMS Count: 4"));
        type(a, R.id.et3, "");
        click(a, R.id.b1);
        assertEquals("Please enter message text.", alertMessage());
        // The empty outbox shows that neither refused send reached the server.
        assertTrue(outbox().isEmpty());
    }

    @Test
    public void smsToParentsOfASection() {
        SMSForParentsSectionWiseActivity a = open(SMSForParentsSectionWiseActivity.class, R.id.b2);
        campusAndCurriculum(a);
        pick(a, R.id.spin4, 3, 1);  // Class V
        pick(a, R.id.spin5, 3, 1);  // section A
        pick(a, R.id.spin6, 4, 1);  // Holiday
        // Here the template's text is sent unchanged, as the Text column shows.
        waitFor(() -> text(a, R.id.et3).equals("The school will remain closed tomorrow."));
        click(a, R.id.b1);
        assertEquals("SMS sent to 2 parents.", alertMessage());
        assertEquals("9000000001", outbox().get(0).get("Phone"));
        assertEquals("9000000002", outbox().get(1).get("Phone"));
        assertEquals("The school will remain closed tomorrow.", outbox().get(1).get("Text"));
    }

    @Test
    public void smsToParentsOfARouteWithTheFirstTemplate() {
        SMSForTransportActivity a = open(SMSForTransportActivity.class, R.id.b3);
        pick(a, R.id.spin1, 2, 1);  // 2026-2027: the year the routes' students are booked for
        // The activity sets academicyearid from the chosen year; the routes are picked only after
        // that.
        waitFor(() -> "2".equals(a.academicyearid));
        pick(a, R.id.spin2, 3, 1);
        pick(a, R.id.spin3, 3, 2);  // Route 2 - Uppal
        pick(a, R.id.spin6, 4, 1);  // the first template
        waitFor(() -> text(a, R.id.et3).equals("The school will remain closed tomorrow."));
        type(a, R.id.et3, "No school bus tomorrow.");
        click(a, R.id.b1);
        // Only one parent is on that route, so the message says "parent" in the singular.
        assertEquals("SMS sent to 1 parent.", alertMessage());
        assertEquals(1, outbox().size());
        assertEquals("9000000004", outbox().get(0).get("Phone"));
        assertEquals("No school bus tomorrow.", outbox().get(0).get("Text"));

        type(a, R.id.et3, "");
        click(a, R.id.b1);
        assertEquals("Please enter message text.", alertMessage());
        // The refused second send adds no row, so the count stays at 1.
        assertEquals(1, outbox().size());
    }

    @Test
    public void userCredentialsBySmsToASection() {
        SMSForUserCredentialsActivity a = open(SMSForUserCredentialsActivity.class, R.id.b4);
        campusAndCurriculum(a);
        // The radio buttons appear only after the curriculum has been chosen.
        waitFor(() -> a.findViewById(R.id.layout_radio).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rb_section_wise).performClick();
        pick(a, R.id.spin4, 3, 1);  // Class V
        pick(a, R.id.spin5, 3, 2);  // section B
        waitFor(() -> a.findViewById(R.id.linearLayout1).getVisibility() == View.VISIBLE);
        click(a, R.id.b2);  // Parent, New Student: the accounts never signed in
        LinearLayout rows = a.findViewById(R.id.linearLayout2);
        // Each row's first child holds the username, its second the password, and its third the
        // control that selects the row.
        waitFor(() -> rows.getChildCount() == 1);
        LinearLayout row = (LinearLayout) rows.getChildAt(0);
        assertEquals("1) Username: P1003", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Password: parent3", ((TextView) row.getChildAt(1)).getText().toString());
        click(a, R.id.b1);
        // The expected text keeps its trailing space, because the comparison is exact.
        assertEquals("Please select at least one student. ", alertMessage());
        row.getChildAt(2).performClick();
        click(a, R.id.b1);
        assertEquals("User name and password sent by SMS to 1 parent.", alertMessage());
        assertEquals(1, outbox().size());
        assertEquals("9000000003", outbox().get(0).get("Phone"));
        // The sent text names the student and gives the account's username and password.
        assertEquals("Meera Das: your user name is P1003 and your password is parent3.", outbox().get(0).get("Text"));
    }

    @Test
    public void userCredentialsStudentWiseNeedsAnIdOrName() {
        SMSForUserCredentialsActivity a = open(SMSForUserCredentialsActivity.class, R.id.b4);
        ((Spinner) a.findViewById(R.id.spin7)).setSelection(1);  // Student
        ((Spinner) a.findViewById(R.id.spin8)).setSelection(1);  // Existing Student
        campusAndCurriculum(a);
        waitFor(() -> a.findViewById(R.id.layout_radio).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rb_student_wise).performClick();
        // Searching student-wise with neither an id nor a name is refused.
        click(a, R.id.b2);
        assertEquals("Student Id or Name required.", alertMessage());
        // A lowercase part of the name is enough to return one row.
        type(a, R.id.etStudentName, "asha");
        click(a, R.id.b2);
        LinearLayout rows = a.findViewById(R.id.linearLayout2);
        waitFor(() -> rows.getChildCount() == 1);
        LinearLayout row = (LinearLayout) rows.getChildAt(0);
        assertEquals("1) Username: S1001", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(2).performClick();
        click(a, R.id.b1);
        assertEquals("User name and password sent by SMS to 1 student.", alertMessage());
        assertEquals("Asha Rao: your user name is S1001 and your password is student1.", outbox().get(0).get("Text"));
    }
}
