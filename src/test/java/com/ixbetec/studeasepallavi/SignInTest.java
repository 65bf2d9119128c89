/*
 * Signs in through the login screen as parent, teacher and admin and checks where each lands, then
 * follows the flows around the session. Those flows are saved credentials, forgotten and changed
 * passwords, font choice, logout from each home and the notice notifications. Each test drives
 * real activities under Robolectric against the shared test server, whose rows some tests edit to
 * provoke a case. Dialog text is read back through alertMessage after each action that should
 * raise one.
 */
package com.ixbetec.studeasepallavi;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {
    @Test
    public void eachUserTypeReachesItsHome() {
        // signIn yields the intent the login screen started, so the home is read from that
        // intent's component class; each account type routes to a different screen.
        assertEquals(MnAc.class.getName(), signIn("P1001", "parent1").getComponent().getClassName());
        assertEquals(ClsTchPr.class.getName(), signIn("E01", "teacher1").getComponent().getClassName());
        assertEquals(AdminDashboardActivity.class.getName(), signIn("E04", "admin1").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordFirstSignInAndSavedLogin() {
        // Typed and clicked by hand rather than through signIn, because the expected outcome is an
        // alert rather than a started activity.
        Login login = openLogin();
        type(login, R.id.et1, "P1001");
        type(login, R.id.et2, "wrong");
        click(login, R.id.lb1);
        assertEquals("Invalid Credentials", alertMessage());

        // a parent whose UserCount is "0" must change the password first
        assertEquals(ChnagePassword.class.getName(), signIn("P1003", "parent3").getComponent().getClassName());

        login = openLogin();
        ((android.widget.CheckBox) login.findViewById(R.id.cb1)).setChecked(true);
        type(login, R.id.et1, "P1002");
        type(login, R.id.et2, "parent2");
        click(login, R.id.lb1);
        // Consumes the home started by this sign-in so the next openLogin starts from a fresh
        // screen.
        nextActivity();
        login = openLogin();
        assertEquals("P1002", text(login, R.id.et1));
        assertEquals("parent2", text(login, R.id.et2));
    }

    @Test
    public void parentHomeShowsProfileNoticesAndTiles() {
        // Built through a controller rather than start so the same home can be paused and resumed
        // later in the test.
        ActivityController<MnAc> screen = Robolectric.buildActivity(MnAc.class, signIn("P1002", "parent2")).setup();
        MnAc home = screen.get();
        waitFor(() -> text(home, R.id.tvSchoolName).equals("Kiran Kumar"));
        // Class and roll number share one view, joined by a newline.
        assertEquals("Class: Class V A\nRoll No: 2", text(home, R.id.textView1));
        assertEquals("Class Teacher : Priya Sharma", text(home, R.id.textView2));
        ListView list = home.findViewById(R.id.list);
        // P1002 is expected to see exactly three notices once the background load completes.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.arl12).getVisibility()); // no hostel for this parent
        click(home, R.id.arl1);
        assertEquals(Parent.class.getName(), nextActivity().getComponent().getClassName());

        // back on the home, the server fails to answer the notices: the emptied list takes a tap without a crash
        server.data.rows("notices").get(0).put("PostedOn", "soon");
        // Resuming makes the home fetch its notices again, which is how the broken row above
        // reaches the list.
        screen.pause().resume();
        waitFor(() -> list.getVisibility() == android.view.View.VISIBLE && list.getAdapter().getCount() == 0);
        // With zero rows the tap must find no item to open.
        touch(list);
    }

    @Test
    public void teacherAndAdminHomesShowTheProfile() {
        ClsTchPr teacher = start(ClsTchPr.class, signIn("E01", "teacher1"));
        waitFor(() -> text(teacher, R.id.tv0).equals("Priya Sharma"));
        AdminDashboardActivity admin = start(AdminDashboardActivity.class, signIn("E04", "admin1"));
        waitFor(() -> text(admin, R.id.tv0).equals("Arjun Reddy"));
        assertEquals(android.view.View.GONE, admin.findViewById(R.id.arl5).getVisibility()); // a reporting head: no route report
    }

    @Test
    public void forgotPasswordSetsANewPasswordWhenTheBirthDateMatches() {
        Login login = openLogin();
        click(login, R.id.fp1);
        // The forgot-password screen is started from the intent the login screen fired for fp1.
        Forgotpswd forgot = start(Forgotpswd.class, nextActivity());
        type(forgot, R.id.et1, "P1001");
        click(forgot, R.id.et2);
        // The picker's month is zero-based, so month 2 shows as 03 in the field.
        pickDate(2015, 2, 12);
        waitFor(() -> text(forgot, R.id.et2).equals("Selected Date: 12/03/2015"));
        click(forgot, R.id.b1);
        String answer = alertMessage();
        assertTrue(answer, answer.startsWith("Your new password is "));
        // "Your new password is " is 21 characters long, so characters 21 to 27 are the six that
        // follow it, taken as the new password.
        String fresh = answer.substring(21, 27);
        assertEquals(MnAc.class.getName(), signIn("P1001", fresh).getComponent().getClassName());

        // Clears the last shown dialog so the next alertMessage reads the mismatch alert, not the
        // earlier password alert.
        ShadowAlertDialog.reset();
        click(forgot, R.id.et2);
        pickDate(2015, 2, 13);
        waitFor(() -> text(forgot, R.id.et2).equals("Selected Date: 13/03/2015"));
        click(forgot, R.id.b1);
        assertEquals("The user name and date of birth do not match our records.", alertMessage());
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        MnAc home = start(MnAc.class, signIn("P1002", "parent2"));
        shadowOf(home).clickMenuItem(R.id.action_change);
        // The menu item starts the change screen for a result; its intent is replayed here to
        // build that screen.
        ChnagePassword change = start(ChnagePassword.class, shadowOf(home).getNextStartedActivityForResult().intent);
        assertTrue(change.findViewById(R.id.tv_title).isShown());
        assertEquals("Change Password", text(change, R.id.tv_title));
        type(change, R.id.input_old_pws, "parent2");
        type(change, R.id.input_new_pws, "fresh22");
        type(change, R.id.input_confirm_pws, "fresh22");
        click(change, R.id.btn_submit);
        assertEquals("Your password has been changed. Please Login with New Password", alertMessage());

        Login login = openLogin();
        type(login, R.id.et1, "P1002");
        type(login, R.id.et2, "parent2");
        click(login, R.id.lb1);
        // After the change the old password must be refused and only the new one accepted.
        assertEquals("Invalid Credentials", alertMessage());
        assertEquals(MnAc.class.getName(), signIn("P1002", "fresh22").getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesMismatchedEntries() {
        // Started without any intent or sign-in, since the mismatch check happens before anything
        // is sent.
        ChnagePassword change = start(ChnagePassword.class, null);
        type(change, R.id.input_old_pws, "parent2");
        type(change, R.id.input_new_pws, "abc");
        type(change, R.id.input_confirm_pws, "abd");
        click(change, R.id.btn_submit);
        assertEquals("Password does not match", alertMessage());
        // A refused submission leaves the old-password field empty.
        assertEquals("", text(change, R.id.input_old_pws));
    }

    @Test
    public void chosenFontIsAppliedToTheHome() {
        MnAc home = start(MnAc.class, signIn("P1001", "parent1"));
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent fonts = shadowOf(home).getNextStartedActivityForResult().intent;
        ChangeFuntn chooser = start(ChangeFuntn.class, fonts);
        ListView list = chooser.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Titles are numbered from 1 in the chooser's rows.
        assertEquals("1. Roboto", ((TextView) row.findViewById(R.id.fontTitle)).getText().toString());
        assertTrue(row.findViewById(R.id.fontLay).performClick());
        assertEquals("Font changed to Roboto.ttf", alertMessage());
        android.graphics.Typeface before = ((TextView) home.findViewById(R.id.ttftv1)).getTypeface();
        // Delivering the chooser's result to the home makes it reapply the chosen font, so the
        // view ends up with a different Typeface object.
        shadowOf(home).receiveResult(fonts, android.app.Activity.RESULT_OK, null);
        assertTrue(before != ((TextView) home.findViewById(R.id.ttftv1)).getTypeface());
    }

    @Test
    public void logoutFromEachHomeClearsTheSessionAndReturnsToLogin() {
        android.app.Activity[] homes = {start(MnAc.class, signIn("P1001", "parent1")),
                start(ClsTchPr.class, signIn("E01", "teacher1")), start(AdminDashboardActivity.class, signIn("E04", "admin1"))};
        for (android.app.Activity home : homes) {
            shadowOf(home).clickMenuItem(R.id.action_logout);
            // Logout asks for confirmation first; the positive button confirms it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(Login.class.getName(), nextActivity().getComponent().getClassName());
            assertEquals("", ClsGlb.loadPref(home, "username"));
            // Logging out empties the stored username but keeps the accepted-EULA flag at "1".
            assertEquals("1", ClsGlb.loadPref(home, "eula_accepted"));
        }
    }

    /** The notice-board notifications posted so far, newest last. */
    static List<Notification> notices() {
        // Only notifications whose title is "Notification" count, so any other notification the
        // app posts is ignored.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> out = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Notification".equals(shadowOf(n).getContentTitle().toString())) out.add(n);
        }
        return out;
    }

    @Test
    public void aNewNoticeRaisesOneNotificationThatOpensTheHome() throws Exception {
        signIn("P1001", "parent1");
        // Signing in as P1001 posts one notification for each of the three existing notices.
        waitFor(() -> notices().size() == 3);
        server.data.add("notices", "NoticeId", "9", "Text", "Sports day on Friday.", "ClassId", "", "SectionId", "",
                "StudentId", "", "OpenDate", "", "CloseDate", "", "PostedOn", "16/12/2026 11:00:00");
        // The receiver is called directly, as an alarm would call it, so it polls the server and
        // finds the added notice.
        new BackGround().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        waitFor(() -> notices().size() == 4);
        new BackGround().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        // A second poll with nothing new must not post again; the pause gives any such post time
        // to appear before the count is checked.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(4, notices().size());

        Notification sports = notices().get(3);
        // The notification text shows the posting time month-first with AM/PM, then the notice
        // text on its own line.
        assertEquals("12/16/2026 11:00:00 AM\nSports day on Friday.", shadowOf(sports).getContentText().toString());
        Intent tap = shadowOf(sports.contentIntent).getSavedIntent();
        assertEquals(MnAc.class.getName(), tap.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MnAc> home = org.robolectric.Robolectric.buildActivity(MnAc.class).setup();
        ShadowAlertDialog.reset();
        // Handing the tap's intent to an already running home makes it show that notice in an
        // alert.
        home.newIntent(tap);
        assertEquals("12/16/2026 11:00:00 AM\nSports day on Friday.", alertMessage());
    }
}
