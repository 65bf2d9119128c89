/*
 * Tests of the admin screens that act as a user would. Each test signs in through the Login
 * screen, opens a screen from a dashboard tile and drives its spinners, grids and buttons. It then
 * checks the alert texts, the text of the card layout, or the replacement server's answers.
 * Spinners and grids are filled by requests on real threads, so every step waits, through settle
 * or waitFor, for the view to list what it needs before choosing. The server data is reset before
 * each test, and what an earlier step of a test writes (a reset password, a sent notice) is what
 * later steps of the same test read back.
 */
package com.ixbetec.studeasepallavi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The admin's screens, each opened from its tile on the IT admin's home. */
public class AdminScreensTest extends AppTest {

    /** Signs in as the IT admin, taps the tile and starts the screen it opens. */
    static <T extends Activity> T openTile(int tile, Class<T> type) {
        // signIn returns the Intent Login started, and the dashboard is built from it; tapOpens
        // then asserts that the tile starts the expected screen.
        return tapOpens(start(AdminDashboardActivity.class, signIn("E04", "admin1")), tile, type);
    }

    /** A finger tap on a view, once no progress dialog shows. */
    static void tap(View v) {
        // Waiting first keeps the touch from arriving while a request is still under way.
        settle();
        touch(v);
        // The condition holds at once, so this just runs the main looper a single time, letting
        // the tasks the touch posted run.
        waitFor(() -> true);
    }

    static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Waits until the spinner lists the item, then selects it. */
    static void pick(Activity a, int id, String item) {
        Spinner s = spinner(a, id);
        settle();
        // Both conditions are needed because the spinner shows and gets its adapter only after its
        // request answers; the index is looked up again on the next line in case the adapter has
        // changed.
        waitFor(() -> s.getVisibility() == View.VISIBLE && index(s, item) >= 0);
        s.setSelection(index(s, item));
        // A selection can start the request that fills the next spinner, so this waits for it to
        // finish.
        settle();
    }

    /** Taps a spinner that fills its list when touched, then picks the item. */
    static void tapAndPick(Activity a, int id, String item) {
        tap(spinner(a, id));
        pick(a, id, item);
    }

    static int index(Spinner s, String item) {
        // The adapter is checked for null on every pass, so a spinner with no adapter yet gives -1
        // rather than throwing; items are compared by their toString.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (item.equals(s.getAdapter().getItem(i).toString())) return i;
        }
        return -1;
    }

    /** All the text shown inside a view, one line per TextView. */
    static String shown(View v) {
        // The TextView test comes before the visibility test, so the text of a hidden TextView is
        // still included; only hidden ViewGroups are skipped. Two TextViews showing "A" and "B" in
        // a visible layout give "A\nB\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static ViewGroup cards(Activity a) {
        return a.findViewById(R.id.linearLayout);
    }

    /** Ticks a box of the class or section grid, as its adapter draws it. */
    static void tick(Activity a, int grid, String label) {
        GridView g = a.findViewById(grid);
        // More than one cell is needed before searching, because the grid's cells come in through
        // a request.
        waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() > 1);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // A null convertView asks the adapter for a new view of cell i, and that view is
            // clicked, not a child of the grid on screen.
            TextView box = (TextView) g.getAdapter().getView(i, null, g);
            if (box.getText().toString().equals(label)) {
                box.performClick();
                settle();
                return;
            }
        }
        // Only an exact text match counts; a label that is missing fails the test.
        throw new AssertionError("no box " + label);
    }

    @Test
    public void userManagementListsTheParentsOfASection() {
        UserManagementActivity um = openTile(R.id.arl1, UserManagementActivity.class);
        // Each spinner fills only when touched and may depend on the one before it, so the six
        // picks must run in this order.
        tapAndPick(um, R.id.spin1, "Nacharam Campus");
        tapAndPick(um, R.id.spin2, "PARENT");
        tapAndPick(um, R.id.spin3, "2026-2027");
        tapAndPick(um, R.id.spin4, "CBSE");
        tapAndPick(um, R.id.spin5, "Class V");
        tapAndPick(um, R.id.spin6, "A");
        // The two cards appear only after the last pick's request has answered.
        waitFor(() -> cards(um).getChildCount() == 2);
        String list = shown(cards(um));
        // The expected lines are joined by "\n" because shown writes each TextView's text followed
        // by a newline.
        assertTrue(list, list.contains("Username: P1001\nName: Asha Rao\nPassword: parent1"));
        assertTrue(list, list.contains("Username: P1002\nName: Kiran Kumar\nPassword: parent2"));
    }

    @Test
    public void userManagementFindsOtherUsersByUserName() {
        UserManagementActivity um = openTile(R.id.arl1, UserManagementActivity.class);
        tapAndPick(um, R.id.spin1, "Nacharam Campus");
        tapAndPick(um, R.id.spin2, "TEACHER");
        waitFor(() -> um.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        // With the username field empty, the button shows an alert instead of searching.
        click(um, R.id.b1);
        assertEquals("Please enter username.", alertMessage());
        // Clears Robolectric's record of alerts before the next message is read.
        ShadowAlertDialog.reset();
        type(um, R.id.et3, "E02");
        click(um, R.id.b1);
        assertEquals("Password is teacher2", alertMessage());
        // The exact comparison proves that a single card is listed, with three lines.
        assertEquals("Username: E02\nName: John Mathew\nPassword: teacher2\n", shown(cards(um)));
    }

    @Test
    public void resetPasswordChangesTheAccount() {
        UserManagementActivity um = openTile(R.id.arl1, UserManagementActivity.class);
        // Opens the reset form on the right-hand tab.
        click(um, R.id.rightb);
        type(um, R.id.et21, "P1002");
        type(um, R.id.et22, "new22");
        type(um, R.id.et23, "new23");
        click(um, R.id.Nb1);
        // The second and third fields differ ("new22" against "new23"), so the reset is refused.
        assertEquals("Password does not match.", alertMessage());
        ShadowAlertDialog.reset();
        type(um, R.id.et23, "new22");
        click(um, R.id.Nb1);
        assertEquals("The password of P1002 has been reset.", alertMessage());
        // Signing in with the new password reaches MnAc, which shows that the server stored the
        // change.
        assertEquals(MnAc.class.getName(), signIn("P1002", "new22").getComponent().getClassName());
    }

    @Test
    public void theResetTabOfTheSmsAndRouteScreensResetsThePassword() {
        // Pass 0 is the transport SMS screen, pass 1 the section SMS screen, and pass 2 the route
        // report opened by the second admin; each pass sets its own password "reset0" to "reset2",
        // so each sign-in checks that pass's reset and not an earlier one.
        for (int screen = 0; screen < 3; screen++) {
            Activity a = screen == 0 ? BulkSmsTest.open(SMSForTransportActivity.class, R.id.b3)
                    : screen == 1 ? BulkSmsTest.open(SMSForParentsSectionWiseActivity.class, R.id.b2)
                    : tapOpens(start(AdminDashboardActivity.class, signIn("E05", "admin2")), R.id.arl5, RouteWiseTransportDetailsReportActivity.class);
            settle();
            click(a, R.id.rightb);
            type(a, R.id.et21, "P1002");
            type(a, R.id.et22, "reset" + screen);
            type(a, R.id.et23, "reset" + screen);
            click(a, R.id.Nb1);
            assertEquals("The password of P1002 has been reset.", alertMessage());
            assertEquals(MnAc.class.getName(), signIn("P1002", "reset" + screen).getComponent().getClassName());
        }
        // An empty outbox shows that none of the three resets sent an SMS.
        assertTrue(BulkSmsTest.outbox().isEmpty());
    }

    @Test
    public void studentProfileReportShowsACardPerMatchingStudent() {
        StudentProfileReportActivity spr = openTile(R.id.arl3, StudentProfileReportActivity.class);
        pick(spr, R.id.spin1, "2026-2027");
        pick(spr, R.id.spin2, "Nacharam Campus");
        pick(spr, R.id.spin3, "CBSE");
        waitFor(() -> spr.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        click(spr, R.id.b1);
        // Searching with no id, mobile or email is refused.
        assertEquals("Student Id,Search by Mobile or Email ID required.", alertMessage());
        // The number typed here selects the students the cards are then checked for, both the ones
        // present and the one absent.
        type(spr, R.id.et1, "900000000");
        click(spr, R.id.b1);
        waitFor(() -> cards(spr).getChildCount() == 4); // the four students of the campus's CBSE classes
        String list = shown(cards(spr));
        assertTrue(list, list.contains("Student Name : Asha Rao"));
        assertTrue(list, list.contains("Route : Route 2 - Uppal"));
        assertFalse(list, list.contains("Sara Khan"));
        // Adding a student id narrows the result to that student's single card.
        type(spr, R.id.et3, "1002");
        click(spr, R.id.b1);
        waitFor(() -> cards(spr).getChildCount() == 1);
        assertTrue(shown(cards(spr)).contains("Fee Defaulters : Yes"));
    }

    @Test
    public void feeLedgerShowsTheStudentsFeeRecords() {
        FeeLedgerActivity fl = openTile(R.id.arl4, FeeLedgerActivity.class);
        pick(fl, R.id.spin1, "2026-2027");
        pick(fl, R.id.spin2, "Nacharam Campus");
        pick(fl, R.id.spin3, "CBSE");
        waitFor(() -> fl.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        type(fl, R.id.et3, "9999");
        click(fl, R.id.b1);
        // An unknown id is answered with an alert and builds no ledger.
        assertEquals("No details found", alertMessage());
        ShadowAlertDialog.reset();
        type(fl, R.id.et3, "1001");
        click(fl, R.id.b1);
        waitFor(() -> cards(fl).getVisibility() == View.VISIBLE);
        String ledger = shown(cards(fl));
        assertTrue(ledger, ledger.contains("Student Name : Asha Rao"));
        // The balance and the fee lines are checked in the text that shown collects, hidden cards
        // included.
        assertTrue(ledger, ledger.contains("Balance to pay: 14000"));
        assertTrue(ledger, ledger.contains("Fee Details : TUITION FEE (Term 2)\n\nLast Date : 30/11/2026\n\nAmt to pay : 15000"));
        assertTrue(ledger, ledger.contains("Fee Details : TRANSPORT FEE (Term 1)"));
        // a header, a card per fee record and the (hidden) tuition cards, built without the "No details found" fault
        assertEquals(6, cards(fl).getChildCount());
        // The newest AlertDialog created is the progress dialog of the successful search, so no
        // "No details found" alert followed it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
    }

    @Test
    public void routeReportListsTheStudentsOfARoute() {
        // the tile shows for an admin who heads no department
        AdminDashboardActivity home = start(AdminDashboardActivity.class, signIn("E05", "admin2"));
        // Waiting for the name field means the dashboard's own request has answered before the
        // tile's visibility is checked.
        waitFor(() -> text(home, R.id.tv0).equals("Farah Ali"));
        assertTrue(home.findViewById(R.id.arl5).isShown());
        RouteWiseTransportDetailsReportActivity rw = tapOpens(home, R.id.arl5, RouteWiseTransportDetailsReportActivity.class);
        tapAndPick(rw, R.id.spin1, "2026-2027");
        tapAndPick(rw, R.id.spin2, "Nacharam Campus");
        tapAndPick(rw, R.id.spin3, "CBSE");
        settle();
        click(rw, R.id.b1);
        // Pressing search before a route and its filters are picked gives this alert.
        assertEquals("Student Id required", alertMessage());
        tapAndPick(rw, R.id.spin4, "Route 1 - Nacharam");
        tapAndPick(rw, R.id.spin5, "Active Students");
        tapAndPick(rw, R.id.spin6, "All");
        click(rw, R.id.b1);
        waitFor(() -> cards(rw).getChildCount() > 0);
        String list = shown(cards(rw));
        assertTrue(list, list.contains("Student Name : Asha Rao"));
        assertTrue(list, list.contains("Stop : Nacharam X Roads\nPickup Time : 07:40 AM"));
        assertFalse(list, list.contains("Rahul Verma")); // on route 2
    }

    @Test
    public void announcementReachesTheParentsOfTheChosenSection() {
        StudentAnouncementsActivity sa = openTile(R.id.arl6, StudentAnouncementsActivity.class);
        pick(sa, R.id.spin1, "2026-2027");
        pick(sa, R.id.spin2, "Nacharam Campus");
        pick(sa, R.id.spin3, "CBSE");
        tick(sa, R.id.grid_view_class, "Class V");
        waitFor(() -> sa.findViewById(R.id.bt_get_students).getVisibility() == View.VISIBLE);
        click(sa, R.id.bt_get_students);
        assertEquals("No Students found.", alertMessage()); // no section ticked
        tick(sa, R.id.grid_view_group, "A");
        click(sa, R.id.bt_get_students);
        // studentAdapter exists only after the students' request answers, so null is checked
        // first.
        waitFor(() -> sa.studentAdapter != null && sa.studentAdapter.getItemCount() == 2);
        type(sa, R.id.et1, "Picnic");
        type(sa, R.id.et2, "Section A goes to the zoo on Friday.");
        // Clears the recorded alerts before the send, so that the message read next comes from the
        // send.
        ShadowAlertDialog.reset();
        click(sa, R.id.b1);
        assertEquals("Announcement sent to 2 students.", alertMessage());
        // The notice is read back from the server for one parent of the section, while a parent
        // outside it gets none.
        assertTrue(noticesOf("P1002", "parent2").contains("Picnic: Section A goes to the zoo on Friday."));
        assertFalse(noticesOf("P1003", "parent3").contains("Picnic"));
        tick(sa, R.id.grid_view_group, "A"); // unticked
        tick(sa, R.id.grid_view_group, "B");
        click(sa, R.id.bt_get_students);
        waitFor(() -> sa.studentAdapter.getItemCount() == 1); // section B's one student
    }

    /** The parent's notices as the server answers the parent's home screen. */
    static String noticesOf(String user, String password) {
        // The server receives the parent's credentials as form fields, the way the parent's home
        // screen sends them.
        HashMap<String, String> form = new HashMap<>();
        form.put("userName", user);
        form.put("password", password);
        return ClsSrvMth.pPars(server.url() + "/webservices/WSNotifications.asmx/WSNotifList?", form);
    }

    @Test
    public void viewsAndDownloadsCountsTheCampusRecords() throws Exception {
        // Running the parent test first, inside this test and so after the reset, creates the view
        // and download records that the counts below include.
        new ParentScreensTest().downloadsSaveTheChosenFile(); // P1001, of the admin's campus
        HistoryOfViewsActivity h = openTile(R.id.arl7, HistoryOfViewsActivity.class);
        // The counts arrive through a request, so this waits until the first one is written.
        waitFor(() -> ((TextView) h.findViewById(R.id.tv1)).getText().length() > 0);
        assertEquals("Almanac Views: 3", ((TextView) h.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Assignment Downloads: 2", ((TextView) h.findViewById(R.id.tv2)).getText().toString());
    }
}
