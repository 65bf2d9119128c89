/*
 * Exercises the services reached from the home tiles, checking both the screens and the rows the
 * app writes into server.data. open() signs in and chooses the home: accounts starting with "E"
 * get ClsTchPr, and all others get MnAc. Then it taps a tile through tapOpens. Many tests act on a
 * screen, then read server.data or start the same screen again, to check what was stored. newAlert
 * and alertView reset or wait on the latest dialog, so each message they check comes from the
 * action just taken. AnsweringGeocoder is installed only where @Config names it, and its static
 * answer is set by the test before the map tile is tapped.
 */
package com.ixbetec.studeasepallavi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fee payment, transport, certificates, almanac, concerns, route map, tracking page, gallery, share and rate. */
public class ParentServicesTest extends AppTest {

    /** The Geocoder's answer for the route map: the addresses a test puts here. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static, so a value set by one test stays for later tests in the same JVM. It starts as
         * an empty list.
         */
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }
    /** Signs in, opens the home screen, taps the tile and opens the screen it starts. */
    static <T extends Activity> T open(String user, String password, int tile, Class<T> screen) {
        // E01 is the teacher account in these tests, so it lands on ClsTchPr. Every parent account
        // starts with "P" and lands on MnAc.
        Class<? extends Activity> homeScreen = user.startsWith("E") ? ClsTchPr.class : MnAc.class;
        return tapOpens(start(homeScreen, signIn(user, password)), tile, screen);
    }
    static String newAlert(Runnable action) {
        // Resetting first means alertMessage can only report a dialog raised by this action, not
        // one left from an earlier step.
        ShadowAlertDialog.reset();
        action.run();
        return alertMessage();
    }

    /** The text of an alert built with a view (the status lists), once it shows. */
    static String alertView(String title) {
        // ProgressDialog is a subclass of AlertDialog, so a loading dialog can be the latest
        // alert. It is skipped until the status alert itself is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        View v = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Returns an empty string when the alert has no view. Otherwise it assumes the view is a
        // single TextView.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    static String fetch(String url) throws Exception {
        // Reads the whole response as UTF-8, and closes the stream on success or failure.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- fee payment ----

    /** The fee card whose text starts with the fee head, or null. */
    static LinearLayout card(FeePaymentpaytm a, String head) {
        LinearLayout cards = a.findViewById(R.id.my_layout1);
        for (int i = 0; i < cards.getChildCount(); i++) {
            LinearLayout card = (LinearLayout) cards.getChildAt(i);
            // The card text starts with a newline, the head and another newline. Matching with
            // both newlines stops a head from matching a longer head that begins with it.
            if (cardText(card).startsWith("\n" + head + "\n")) return card;
        }
        return null;
    }

    static String cardText(LinearLayout card) {
        // Each card's first child is a group whose first child holds the card's text.
        return ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    static CheckBox select(LinearLayout card) {
        // Each card's second child is its checkbox. The card's own Pay button is the third child,
        // used further down.
        return (CheckBox) card.getChildAt(1);
    }

    @Test
    public void feePaymentOpensAnOrderAndTheGatewayLeavesTheFeesUnpaid() {
        FeePaymentpaytm pay = open("P1001", "parent1", R.id.rlFeePayment, FeePaymentpaytm.class);
        // Waits for all twelve fee cards of the year, so lookups by head cannot miss a card that
        // has not been added yet.
        waitFor(() -> ((LinearLayout) pay.findViewById(R.id.my_layout1)).getChildCount() == 12);
        LinearLayout november = card(pay, "NOVEMBER FEE-2020"), december = card(pay, "DECEMBER FEE-2020");
        assertTrue(cardText(november), cardText(november).contains(": 50.00\nStatus") && cardText(november).contains(": PAID\n"));
        // A paid fee has no checkbox, so it cannot be selected.
        assertEquals(View.GONE, select(november).getVisibility());
        assertTrue(cardText(december), cardText(december).contains(": UNPAID\n\nTotal Paying Amount : 2500.00"));
        // The pay button stays disabled until at least one fee is selected.
        assertFalse(pay.findViewById(R.id.b2).isEnabled());

        select(december).performClick();
        select(card(pay, "JANUARY FEE-2021")).performClick();
        // The two 2500.00 cards add up to 5000.00, shown with two decimals.
        assertEquals("Total Fees : 5000.00", text(pay, R.id.b3));
        assertEquals("Payment amount is 5000.00", newAlert(() -> click(pay, R.id.b2)));
        // Confirming the amount is what creates the order row on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.data.rows("feeorders").size() == 1);
        Map<String, String> order = server.data.rows("feeorders").get(0);
        // Both selected fee ids are stored comma-joined, together with their summed amount and a
        // PENDING status.
        assertEquals("15,16", order.get("FeeIds"));
        assertEquals("5000", order.get("Amount"));
        assertEquals("PENDING", order.get("Status"));
        // Waits for the first order's reply, so the second payment starts only after the screen
        // holds paymentData.
        waitFor(() -> pay.paymentData != null);
        Button payDecember = (Button) december.getChildAt(2); // the card's own Pay
        // The card's own Pay reports the amount as "2500.0", a different format from the
        // two-decimal total above.
        assertEquals("Payment amount is 2500.0", newAlert(payDecember::performClick));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.data.rows("feeorders").size() == 2);
        // The single-card payment makes a second order, for that fee alone.
        assertEquals("15 2500", server.data.rows("feeorders").get(1).get("FeeIds") + " " + server.data.rows("feeorders").get(1).get("Amount"));

        // the stand-in cancels the transaction: nothing is paid, and the cards stay unpaid
        FeePaymentpaytm again = start(FeePaymentpaytm.class, null);
        // The reopened screen reloads its cards from the server, so this shows the fee's stored
        // state and not leftover selections.
        waitFor(() -> card(again, "DECEMBER FEE-2020") != null);
        assertTrue(cardText(card(again, "DECEMBER FEE-2020")).contains("UNPAID"));
        assertEquals("0", server.data.one("fees", "FeeId", "15").get("Paid"));
        // Passes whether no toast was shown at all or a toast not starting with "Response" was.
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith("Response"));
    }

    @Test
    public void anotherYearCanBeChosenAndReloadingDropsTheSelections() {
        FeePaymentpaytm pay = open("P1001", "parent1", R.id.rlFeePayment, FeePaymentpaytm.class);
        waitFor(() -> card(pay, "DECEMBER FEE-2020") != null);
        select(card(pay, "DECEMBER FEE-2020")).performClick();
        assertEquals("Total Fees : 2500.00", text(pay, R.id.b3));

        Spinner years = pay.findViewById(R.id.spinnerAcademicYears);
        // The touch fills and enables the years spinner before a year can be chosen.
        touch(years);
        assertTrue(years.isEnabled());
        assertEquals(2, years.getAdapter().getCount());
        years.setSelection(1);
        // 2026-2027 has no monthly fees: no cards, and the earlier selection is gone with its card
        waitFor(() -> pay.findViewById(R.id.my_layout1).getVisibility() == View.GONE);
        // Changing the year clears the total and the selected amounts, and disables the pay
        // button.
        assertEquals("Total Fees : 0.00", text(pay, R.id.b3));
        assertFalse(pay.findViewById(R.id.b2).isEnabled());
        assertTrue(pay.selectedAmounts.isEmpty());

        touch(years);
        years.setSelection(0);
        waitFor(() -> card(pay, "DECEMBER FEE-2020") != null);
        // Coming back to the first year rebuilds its cards unchecked; the earlier selection is not
        // restored.
        assertFalse(select(card(pay, "DECEMBER FEE-2020")).isChecked());

        // Sara's 2026-2027 fees are monthly: the cards name that year's months
        FeePaymentpaytm sara = open("P1005", "parent5", R.id.rlFeePayment, FeePaymentpaytm.class);
        waitFor(() -> card(sara, "JANUARY FEE-2027") != null);
        assertTrue(cardText(card(sara, "DECEMBER FEE-2026")).contains(": PAID\n"));
    }

    // ---- transport ----

    @Test
    public void transportRequestIsCheckedSentAndShownInTheStatus() {
        ClsTransport transport = open("P1002", "parent2", R.id.arl13, ClsTransport.class);
        // The date label and the request-type spinner are both filled after the screen starts, so
        // both are waited on.
        waitFor(() -> text(transport, R.id.date).startsWith("Date: "));
        waitFor(() -> ((Spinner) transport.findViewById(R.id.spin2)).getAdapter() != null);
        assertEquals(View.GONE, transport.findViewById(R.id.my_layout1).getVisibility());
        // For a student with no route, touching the types spinner shows the form with New Request
        // already chosen.
        touch(transport.findViewById(R.id.spin2));
        waitFor(() -> transport.findViewById(R.id.llReqDet).getVisibility() == View.VISIBLE);
        assertEquals("New Request", transport.requestType);

        type(transport, R.id.et1, "Needs the bus from home");
        // A description alone is refused; a new request also needs an address.
        assertEquals("Address required", newAlert(() -> click(transport, R.id.b1)));
        type(transport, R.id.et2, "4 Hill Street, Nacharam");
        type(transport, R.id.et3, "Opposite the park");
        assertEquals("New Request received.", newAlert(() -> click(transport, R.id.b1)));

        ClsTransport again = start(ClsTransport.class, null);
        settle(); // the screen's own requests, whose dialogs would come after the status
        ShadowAlertDialog.reset();
        // The status button shows the stored requests in an alert built with a view, which
        // alertView reads.
        click(again, R.id.etGetStatus);
        String status = alertView("Transport Request Status");
        assertTrue(status, status.contains("Request Type: New Request") && status.contains("Request Status: Pending"));
    }

    @Test
    public void transportShowsTheRoutesAndOffersOnlyChangeOrTermination() {
        ClsTransport transport = open("P1001", "parent1", R.id.arl13, ClsTransport.class);
        LinearLayout routes = transport.findViewById(R.id.my_layout1);
        waitFor(() -> routes.getChildCount() == 2);
        // Child 1 holds the student's route, with each field on its own indented line.
        assertEquals("  Term: Term 2\n  Route: Route 1 - Nacharam\n  Stop: Nacharam X Roads\n  Slab: Slab A (0-5 km)",
                ((TextView) ((ViewGroup) routes.getChildAt(1)).getChildAt(0)).getText().toString());
        Spinner types = transport.findViewById(R.id.spin2);
        touch(types);
        // A student already on a route is offered just two request types.
        assertEquals(2, types.getAdapter().getCount());
        types.setSelection(1);
        waitFor(() -> "Termination Request".equals(transport.requestType));
        // A termination hides the address field, so only the description is checked.
        assertEquals(View.GONE, transport.findViewById(R.id.et2).getVisibility());
        assertEquals("Description required", newAlert(() -> click(transport, R.id.b1)));
        type(transport, R.id.et1, "Moving to another city");
        assertEquals("Termination Request received.", newAlert(() -> click(transport, R.id.b1)));

        // a second request while the first is pending gets the server's answer
        ClsTransport again = start(ClsTransport.class, null);
        waitFor(() -> ((LinearLayout) again.findViewById(R.id.my_layout1)).getChildCount() == 2);
        touch(again.findViewById(R.id.spin2));
        waitFor(() -> again.findViewById(R.id.llReqDet).getVisibility() == View.VISIBLE);
        type(again, R.id.et1, "Change the stop");
        type(again, R.id.et2, "12 Lake Road, Nacharam");
        type(again, R.id.et3, "Near the post office");
        // The expected date is today's, in the same dd/MM/yyyy form, so the message matches
        // whichever day the test runs.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new java.util.Date());
        assertEquals("The request of " + today + " is still pending.", newAlert(() -> click(again, R.id.b1)));
    }

    // ---- certificates ----

    @Test
    public void itFormRequestShowsInTheStatus() {
        RequestCertificatesActivity certificates = open("P1001", "parent1", R.id.arl16, RequestCertificatesActivity.class);
        LinearLayout fees = certificates.findViewById(R.id.my_layout1);
        // Nine fee rows, each with a checkbox as its first child.
        waitFor(() -> fees.getChildCount() == 9);
        type(certificates, R.id.et1, "Income tax return");
        // A purpose with no fee ticked is refused.
        assertEquals("Please enter all the details.", newAlert(() -> click(certificates, R.id.b1)));
        ((CheckBox) ((ViewGroup) fees.getChildAt(2)).getChildAt(0)).performClick();
        ((CheckBox) ((ViewGroup) fees.getChildAt(3)).getChildAt(0)).performClick();
        assertEquals("Request for IT Form sent.", newAlert(() -> click(certificates, R.id.b1)));
        // Index 1, because the table already holds an earlier request; that earlier request is why
        // the status also lists MARCH FEE-2020.
        Map<String, String> request = server.data.rows("itformrequests").get(1);
        assertEquals("8,9", request.get("FeeIds"));

        ShadowAlertDialog.reset();
        click(certificates, R.id.etGetStatus);
        String status = alertView("IT Form Request Status");
        assertTrue(status, status.contains("Fee Name: MAY FEE-2020") && status.contains("Fee Name: JUNE FEE-2020")
                && status.contains("Request Status: REQUESTED") && status.contains("Fee Name: MARCH FEE-2020"));
    }

    @Test
    public void bonafideAndTransferCertificateRequests() {
        RequestCertificatesActivity certificates = open("P1001", "parent1", R.id.arl16, RequestCertificatesActivity.class);
        waitFor(() -> ((LinearLayout) certificates.findViewById(R.id.my_layout1)).getChildCount() == 9);
        // The middle tab is the bonafide request. It shows the class the student moves from and
        // to.
        click(certificates, R.id.midb);
        waitFor(() -> text(certificates, R.id.tvSchoolName).equals("From :  Class IV"));
        assertEquals("To      :  Class V", text(certificates, R.id.tv2));
        type(certificates, R.id.et1, "ab");
        // A two-letter purpose is refused as invalid.
        assertEquals("Invalid Request. Please enter purpose.", newAlert(() -> click(certificates, R.id.b1)));
        type(certificates, R.id.et1, "Passport application");
        assertEquals("Request for Bonafide sent.", newAlert(() -> click(certificates, R.id.b1)));
        // The stored bonafide request records the from-class shown on the screen.
        assertEquals("Class IV", server.data.one("certificaterequests", "Kind", "Bonafide").get("FromClass"));

        // The right-hand tab is the transfer certificate. Its form also shows the caution deposit,
        // and it needs an image before it can be sent.
        click(certificates, R.id.rightb);
        waitFor(() -> certificates.findViewById(R.id.ll3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, certificates.findViewById(R.id.llCautionDeposit).getVisibility());
        type(certificates, R.id.et2, "City Public School");
        assertEquals("Please select an image to upload", newAlert(() -> click(certificates, R.id.b1)));
    }

    // ---- almanac ----

    /** The answer fields the almanac screen built, one per subject. */
    static List<EditText> fields(StudentAlmanoc a) {
        // The fields list is null until the screen has built it, so waits on its size cannot throw
        // before then.
        return a.answerFields == null ? Collections.emptyList() : a.answerFields;
    }

    @Test
    public void teachersAlmanacEntryIsWhatTheParentSees() {
        // The teacher account opens the almanac from the teacher home's tile; the parent opens it
        // from a different tile.
        StudentAlmanoc teacher = open("E01", "teacher1", R.id.arl4, StudentAlmanoc.class);
        waitFor(() -> fields(teacher).size() == 4);
        fields(teacher).get(0).setText("Read chapter 7 aloud.");
        fields(teacher).get(1).setText("Exercise 5.1, questions 1 to 5.");
        type(teacher, R.id.noteEt, "Sports day on Friday.");
        ((CheckBox) teacher.findViewById(R.id.checkBox)).setChecked(true);
        // Submitting also leaves two Almanac rows in the outbox, checked by the next line.
        assertEquals("Almanac Submitted", newAlert(() -> click(teacher, R.id.b1)));
        assertEquals(2, server.data.where("outbox", "Kind", "Almanac").size());

        StudentAlmanoc parent = open("P1001", "parent1", R.id.arl17, StudentAlmanoc.class);
        waitFor(() -> fields(parent).size() == 2);
        assertEquals("Read chapter 7 aloud.", fields(parent).get(0).getText().toString());
        assertEquals("Exercise 5.1, questions 1 to 5.", fields(parent).get(1).getText().toString());
        assertEquals("Sports day on Friday.", text(parent, R.id.noteEt));
        // On the parent's side, the fields show the teacher's entries but cannot be edited.
        assertFalse(fields(parent).get(0).isEnabled());
    }

    @Test
    public void parentFindsNoAlmanacTodayPicksAnotherDayAndDownloadsTheClasssAlmanac() throws Exception {
        // Counts the view records first, so the check below depends only on this visit and not on
        // rows left by seed data or other tests.
        int views = server.data.where("viewsdownloads", "UserName", "P1001").size();
        StudentAlmanoc parent = open("P1001", "parent1", R.id.arl17, StudentAlmanoc.class);
        // Opening on a day with no almanac both shows the alert and records a view.
        assertEquals("No almanac found for today.", alertMessage());
        assertEquals(views + 1, server.data.where("viewsdownloads", "UserName", "P1001").size());

        // the seeded day
        parent.selectDate();
        // The month is zero-based, as in Calendar, so 11 is December, giving 15/12/2026.
        pickDate(2026, 11, 15);
        waitFor(() -> fields(parent).size() == 2);
        assertEquals("Selected Date: 15/12/2026", text(parent, R.id.tvSchoolName));
        assertEquals("Read chapter 6 and write its summary.", fields(parent).get(0).getText().toString());
        assertEquals("Bring the signed report card tomorrow.", text(parent, R.id.noteEt));

        // The download sends an ACTION_VIEW intent carrying the page address, which is then
        // fetched directly.
        click(parent, R.id.etDownloadAlmanoc);
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String page = fetch(view.getData().toString());
        // The page includes an entry other than the selected day's, so the download covers the
        // class's almanac beyond that one day.
        assertTrue(page, page.contains("Almanac: Class V A") && page.contains("Exercise 4.2, questions 1 to 10."));
    }

    // ---- concerns ----

    @Test
    public void raisedConcernShowsInTheListAndItsStatus() {
        ConcernFeedbackActivity concern = open("P1001", "parent1", R.id.arl18, ConcernFeedbackActivity.class);
        Spinner categories = concern.findViewById(R.id.spin1);
        // ClsGlb.eCats is a static list, shared by every screen that fills it. The wait needs all
        // four categories and the listener in place before a category is picked.
        waitFor(() -> ClsGlb.eCats.size() == 4 && categories.getOnItemSelectedListener() != null);
        touch(categories);
        // Picking category 2 loads that category's two departments into the static ClsGlb.eDpts.
        categories.setSelection(2);
        waitFor(() -> ClsGlb.eDpts.size() == 2 && ((Spinner) concern.findViewById(R.id.spin2)).getOnItemSelectedListener() != null);
        Spinner departments = concern.findViewById(R.id.spin2);
        touch(departments);
        departments.setSelection(1);
        // Picking a department fills in the name of its head.
        waitFor(() -> text(concern, R.id.dHead).equals("Arjun Reddy"));

        // A submit with empty subject and description is refused.
        assertEquals("Please enter subject and description of the complaint.", newAlert(() -> click(concern, R.id.b1)));
        type(concern, R.id.et1, "Bus stop moved");
        type(concern, R.id.et2, "The stop at Nacharam X Roads moved without notice.");
        assertEquals("Details are Updated Successfully Under Concern.", newAlert(() -> click(concern, R.id.b1)));
        // The new concern is stored under its complaint number, with the chosen department's id
        // and its employee code.
        Map<String, String> raised = server.data.one("concerns", "CompliantNo", "10005");
        assertEquals("3", raised.get("DepartmentId"));
        assertEquals("EMP104", raised.get("Empcode"));

        // The right-hand tab lists all concerns; the one just raised is the third row.
        click(concern, R.id.rightb);
        ListView list = concern.findViewById(R.id.lvAllComplaints);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Description: The stop at Nacharam X Roads moved without notice.", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Status: Open", ((TextView) row.findViewById(R.id.tvCompliantStatus)).getText().toString());
        assertEquals("Comments: Concern no. 10005", ((TextView) row.findViewById(R.id.tvRemarks)).getText().toString());

        type(concern, R.id.Net1, "10005");
        click(concern, R.id.Nb1);
        // The status is a custom dialog, so the wait checks for its subject view rather than just
        // for any latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvsubject) != null);
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals("Subject : Bus stop moved", ((TextView) status.findViewById(R.id.tvsubject)).getText().toString());
        assertEquals("Status : Open", ((TextView) status.findViewById(R.id.tvstatus)).getText().toString());
    }

    // ---- route map ----

    static MnAc homeWithLocation(Location location) {
        MnAc home = start(MnAc.class, signIn("P1001", "parent1"));
        // GPS is enabled and given a last known location before the tile is tapped, so the screen
        // has a position to look up.
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return home;
    }

    @Test
    @Config(shadows = AnsweringGeocoder.class)
    public void routeMapShowsDirectionsFromTheDevicesAddress() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.4275);
        here.setLongitude(78.5585);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 Lake Road");
        address.setAddressLine(1, "Nacharam");
        // The two address lines are joined with ", " into saddr. The destination is fixed, and the
        // spaces in the address are not encoded.
        AnsweringGeocoder.answer = Collections.singletonList(address);
        MnAc home = homeWithLocation(here);
        click(home, R.id.rlDPSRouteMap);
        Intent web = nextActivity();
        assertEquals(URLwebview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://maps.google.com/maps?saddr=12 Lake Road, Nacharam&daddr=RIVERSIDENACHARAM Secunderabad", web.getStringExtra("url"));
    }

    @Test
    public void routeMapWithoutAnAddressOrALocationSaysSorry() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        MnAc home = homeWithLocation(here);
        // This test does not install AnsweringGeocoder. A location left at its default coordinates
        // gives the same alert as having no last known location at all.
        assertEquals("We aren't able to retrieve your location. Please try later.", newAlert(() -> click(home, R.id.rlDPSRouteMap)));

        MnAc nowhere = homeWithLocation(null);
        assertEquals("We aren't able to retrieve your location. Please try later.", newAlert(() -> click(nowhere, R.id.rlDPSRouteMap)));
    }

    // ---- tracking page ----

    @Test
    public void trackingTileOpensTheStudentsTrackingPage() throws Exception {
        URLwebview web = open("P1001", "parent1", R.id.arl130, URLwebview.class);
        String url = web.getIntent().getStringExtra("url");
        // The tracking address is built from the server address, the student's id and the
        // institute.
        assertEquals(server.url() + "/fleetapp/tracking/studentvehicletracking.aspx?studentid=1001&institute=RIVERSIDE", url);
        // Cast to ShadowWebView to read the last address the web view was asked to load.
        assertEquals(url, ((ShadowWebView) shadowOf(web.webView)).getLastLoadedUrl());
        String page = fetch(url);
        assertTrue(page, page.contains("Route: Route 1 - Nacharam, vehicle TS09AB1234") && page.contains("Boarded at Nacharam X Roads"));

        MnAc other = start(MnAc.class, signIn("P1002", "parent2"));
        // The tile is hidden for the second parent's student.
        assertEquals(View.GONE, other.findViewById(R.id.arl130).getVisibility());
    }

    // ---- gallery and banners ----

    @Test
    public void galleryShowsTheImagesInOrderAndBannersOpenTheBranchPages() {
        MnAc home = start(MnAc.class, signIn("P1001", "parent1"));
        // Each banner starts a page screen whose "url" extra names that branch's page.
        click(home, R.id.biv1);
        assertEquals("https://www.fb.com/schoolcampusone", nextActivity().getStringExtra("url"));
        click(home, R.id.biv3);
        assertEquals("http://www.campus-one.example/", nextActivity().getStringExtra("url"));

        click(home, R.id.biv2);
        GalleryActivity gallery = start(GalleryActivity.class, nextActivity());
        ListView list = gallery.findViewById(R.id.lvGalleryList);
        // The gallery lists 23 images, in order.
        assertEquals(23, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        // Tapping an item's image starts the full view, passing the drawable's resource id.
        assertTrue(second.findViewById(R.id.ivImageItem).performClick());
        Intent full = nextActivity();
        assertEquals(R.drawable.gallery_2, full.getIntExtra("imageResourceID", 0));
        FullImageViewActivity image = start(FullImageViewActivity.class, full);
        // The full view shows the same drawable resource that the list item passed.
        assertEquals(R.drawable.gallery_2, shadowOf(((ImageView) image.findViewById(R.id.lvImage)).getDrawable()).getCreatedFromResId());
    }

    // ---- share and rate ----

    @Test
    public void shareSendsTheTextThroughAChooserAndRateOpensTheStorePage() {
        MnAc home = start(MnAc.class, signIn("P1001", "parent1"));
        click(home, R.id.arl20);
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
        // Request codes 6 and 7 tell the share result apart from the rate result when it comes
        // back.
        assertEquals(6, share.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello Friend,\n\n Download \"Studease\" app and get access to Student Activity.\n\n"
                + "market://details?id=com.ixbetec.studeasepallavi", send.getStringExtra(Intent.EXTRA_TEXT));
        // Returning RESULT_OK for the chooser is what makes the home screen show its thanks toast.
        shadowOf(home).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("Thanks for sharing our app", ShadowToast.getTextOfLatestToast());

        click(home, R.id.arl21);
        org.robolectric.shadows.ShadowActivity.IntentForResult rate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(7, rate.requestCode);
        // The rate tile opens the store link in the same market: form used in the share text.
        assertEquals("market://details?id=com.ixbetec.studeasepallavi", rate.intent.getData().toString());
        assertEquals(Intent.ACTION_VIEW, rate.intent.getAction());
    }
}
