/*
 * Robolectric tests of the bus-tracking screens, run against the test server from AppTest. They
 * cover four paths: a boarding notification opening the map and the tracking page, the GPS start
 * screen filling ClsGlb.eBses and ClsGlb.SOAP_TOKEN, the live bus screen following position
 * changes, and failures from a wrong password or a bad token. The static ClsGlb fields are shared
 * between tests, so @Before resets them. Tests move buses by editing server rows in place and
 * advancing the main looper's clock, which lets the next poll run.
 */
package com.ixbetec.studeasepallavi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingTest extends AppTest {

    @Before
    public void noBusesYet() {
        // ClsGlb fields are static and outlive each test, so a list or token left by one test
        // would let the next one's waits pass too early.
        ClsGlb.eBses.clear();
        ClsGlb.SOAP_TOKEN = "";
        // The bus map's tones (res/raw), which Robolectric's MediaPlayer plays only when told they exist.
        for (int tone : new int[]{R.raw.stt, R.raw.rpt, R.raw.stp}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + tone),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    @Test
    public void boardingNotificationOpensTheMapAndTheTrackingPage() throws Exception {
        signIn("P1001", "parent1");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array, because a lambda can only capture effectively final locals; the
        // wait condition stores the match here.
        Notification[] boarding = new Notification[1];
        waitFor(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // String.valueOf turns a missing text into "null" rather than throwing, so
                // notifications without text are skipped. If several match, the last one wins.
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(" has Boarded ")) boarding[0] = n;
            }
            return boarding[0] != null;
        });
        // Firing the notification's PendingIntent is what starts the screen; the assertion below
        // checks which activity it targeted.
        boarding[0].contentIntent.send();
        Intent opened = nextActivity();
        assertEquals(ClsNtTrMp.class.getName(), opened.getComponent().getClassName());
        // The screen is started with the notification's own intent, so the message and position it
        // carries reach the screen.
        ClsNtTrMp map = start(ClsNtTrMp.class, opened);

        assertEquals("Dear Parent, \nAsha Rao has Boarded in Bus No: TS09AB1234 at Nacharam X Roads (Latitude: 17.4275 & Longitude: 78.5585) on 16/12/2026 07:42:10.",
                ((TextView) map.findViewById(R.id.tvSchoolName)).getText().toString());
        assertEquals("Drop Point", ((Button) map.findViewById(R.id.b1)).getText().toString());
        // The SupportMapFragment stub posts onMapReady to the main looper, so map is still null
        // until that runs.
        waitFor(() -> map.map != null);
        Marker student = map.map.getMarkers().get(0);
        assertEquals("Asha Rao", student.getTitle());
        // 1e-4 degrees of tolerance, for doubles parsed from text.
        assertEquals(17.4275, student.getPosition().latitude, 1e-4);
        assertEquals(78.5585, student.getPosition().longitude, 1e-4);

        click(map, R.id.b2);
        String page = shadowOf((WebView) map.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(server.url() + "/tracker/tracking/studentvehicletracking.aspx?studentid=1001", page);
        // Robolectric's WebView shadow records the URL but loads nothing, so the page is fetched
        // directly to check what it shows.
        String html = ClsSrvMth.getSourceCode(page);
        // The page is passed as the message, so a failure prints what came back.
        assertTrue(html, html.contains("Student: Asha Rao") && html.contains("vehicle TS09AB1234")
                && html.contains("Vehicle now: Nacharam Main Road, Nacharam (17.4291, 78.5602)") && html.contains("Boarded at Nacharam X Roads"));
    }

    @Test
    public void gpsStartFetchesTheTokenAndEveryVehicle() {
        start(ClsDmAndr.class, null);
        // Order matters below: index 0 is TS09AB1234 and index 1 is uid 102.
        waitFor(() -> ClsGlb.eBses.size() == 2);
        // The stored token is the one the server recorded in its first gpstokens row.
        assertEquals(ClsGlb.SOAP_TOKEN, server.data.rows("gpstokens").get(0).get("Token"));
        Map<String, String> second = ClsGlb.eBses.get(1);
        assertEquals("102", second.get("uid"));
        assertEquals("TS09CD5678", second.get("vehicle"));
        assertEquals("Uppal Depot Road, Uppal", second.get("address"));
        assertEquals("false", second.get("ignition"));
        assertEquals("TS09AB1234", ClsGlb.eBses.get(0).get("vehicle"));
    }

    @Test
    public void liveBusMapShowsTheChosenBusAndFollowsItsMoves() {
        start(ClsDmAndr.class, null);
        waitFor(() -> ClsGlb.eBses.size() == 2);
        // buildActivity keeps the controller, so the screen can be paused and resumed later. The
        // uid 102 extra picks the second bus.
        ActivityController<ClsMpAc> screen = Robolectric.buildActivity(ClsMpAc.class, new Intent(RuntimeEnvironment.getApplication(), ClsMpAc.class).putExtra("uid", "102")).setup();
        ClsMpAc bus = screen.get();
        TextView address = bus.findViewById(R.id.tvaddr);
        waitFor(() -> address.getText().toString().equals("Address: Uppal Depot Road, Uppal."));
        assertEquals("0.0 Km / Hr", ((TextView) bus.findViewById(R.id.tvspeed)).getText().toString());
        // The odometer uses lakh-style grouping: 204518 is shown as 2,04,518.
        assertEquals("2,04,518 Km", ((TextView) bus.findViewById(R.id.tvodo)).getText().toString());
        assertEquals("Time: 07:44:30 AM", ((TextView) bus.findViewById(R.id.tvgps)).getText().toString());
        assertEquals(17.4005, bus.map.getMarkers().get(0).getPosition().latitude, 1e-4);
        click(bus, R.id.iv_eng);
        assertEquals("Engine is OFF", ShadowToast.getTextOfLatestToast());

        // The row is edited in place, so the next poll returns the new values.
        Map<String, String> row = server.data.one("gpspositions", "Uid", "102");
        row.put("Latitude", "17.4032");
        row.put("Location", "Habsiguda Main Road");
        row.put("Speed", "24.5");
        row.put("Stp", "0");
        // Advancing the clock by 5 s lets a scheduled poll run. The wait below covers the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> address.getText().toString().equals("Address: Habsiguda Main Road."));
        assertEquals("24.5 Km / Hr", ((TextView) bus.findViewById(R.id.tvspeed)).getText().toString());
        // A reported speed of 24.5 gives the gauge 25.0, so the value is rounded rather than
        // truncated.
        assertEquals(25.0, bus.speedView.speed, 0);
        assertEquals(17.4032, bus.map.getMarkers().get(0).getPosition().latitude, 1e-4);
        // The stub map keeps every added marker, so a redraw that did not clear the map would
        // leave two markers here.
        assertEquals(1, bus.map.getMarkers().size());
        click(bus, R.id.iv_eng);
        assertEquals("Engine is ON", ShadowToast.getTextOfLatestToast());

        // a poll that fails keeps the last position, and the next one moves the bus on
        String gps = ClsGlb.SOAP_DOMAIN;
        boolean[] failed = {false};
        // The handler only records that a poll reached this path.
        server.page("/GpsDown", (p, path) -> {
            failed[0] = true;
            return null;
        });
        // Later polls go to the failing page, which shows that each poll reads SOAP_DOMAIN anew.
        ClsGlb.SOAP_DOMAIN = server.url() + "/GpsDown";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> failed[0]);
        // The real address is restored before the next poll, so the bus can move on.
        ClsGlb.SOAP_DOMAIN = gps;
        row.put("Location", "Tarnaka Junction");
        waitFor(() -> moved(address, "Address: Tarnaka Junction."));
        click(bus, R.id.iv_eng);
        // The engine state is still ON after the failed poll, so the last position was kept.
        assertEquals("Engine is ON", ShadowToast.getTextOfLatestToast());

        // the screen stops polling while it is left, and starts again on coming back
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        row.put("Location", "Uppal X Roads");
        // The location changed only while the screen was paused, so the new address proves that a
        // poll ran after resume.
        screen.resume();
        waitFor(() -> moved(address, "Address: Uppal X Roads."));
    }

    /** Lets the map's next polls run (a second at a time) and tells whether the text is shown. */
    static boolean moved(TextView view, String text) {
        // Each call advances the clock by one second, so waitFor's repeated checks let the timed
        // polls run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return view.getText().toString().equals(text);
    }

    @Test
    public void wrongGpsPasswordGivesNoTokenAndABadTokenNoPositions() throws Exception {
        // With the password changed, the GPS login is refused.
        server.data.one("gpsaccounts", "UserName", "demo_user").put("Password", "changed");
        // A placeholder entry is added, so the wait below shows that start emptied the list, not
        // that it was never filled.
        ClsGlb.eBses.add(new HashMap<String, String>());
        start(ClsDmAndr.class, null);
        waitFor(() -> ClsGlb.eBses.isEmpty());
        assertEquals("", ClsGlb.SOAP_TOKEN);
        assertTrue(server.data.rows("gpstokens").isEmpty());

        server.reset();
        start(ClsDmAndr.class, null);
        waitFor(() -> ClsGlb.eBses.size() == 2);
        // The token is replaced after the list has loaded, so the map screen's polls send a token
        // the server never issued.
        ClsGlb.SOAP_TOKEN = "not-issued";
        ClsMpAc bus = start(ClsMpAc.class, new Intent(RuntimeEnvironment.getApplication(), ClsMpAc.class).putExtra("uid", "101"));
        waitFor(() -> ClsGlb.eBses.isEmpty());
        // The screen keeps the address and position from the list loaded earlier, since the
        // bad-token poll brought none.
        assertEquals("Address: Nacharam Main Road, Nacharam.", ((TextView) bus.findViewById(R.id.tvaddr)).getText().toString());
        assertEquals(17.4291, bus.map.getMarkers().get(0).getPosition().latitude, 1e-4);
        click(bus, R.id.iv_eng); // no position to tell the engine's state from: nothing happens
    }
}
