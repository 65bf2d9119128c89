/*
 * Shows one bus's live position on a map, along with a speed gauge, odometer, address, GPS time
 * and engine state, and refreshes them by polling a SOAP service. onMapReady draws the first
 * marker from ClsGlb.eBses and starts the cycle. parseXmlMeth requests the position in the
 * background, parseXMLAndStoreIt refills eBses with the record for the intent's "uid" extra, and
 * sameMeth redraws the screen and posts the next request 5 seconds later. The shared
 * ClsGlb.MAP_ACTIVITY_CHECK flag, set by the lifecycle methods, decides whether a pending tick
 * polls again or stops.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ClsMpAc extends AppCompatActivity implements OnMapReadyCallback
{
	/**
	 * soundState is 1 while sound is on and 2 while muted. loadState is 0 once polling has stopped
	 * and otherwise alternates between 1 and 2. pausedPlayerId records which player the mute
	 * paused: 1 for startSound, 2 for repeatSound.
	 */
	public int soundState = 1, loadState = 0, pausedPlayerId;
	
	public Context context;
	
	public Marker busMarker = null;
	
	public GoogleMap map;
	public ClsSpdVw speedView;
	public TextView speedText;
	public TextView odometerText;
	public TextView addressText;
	public TextView gpsTimeText;
	public ImageView engineIcon;
	public ImageView soundIcon;
	public MediaPlayer startSound;
	public MediaPlayer repeatSound;
	public MediaPlayer stopSound;
	
	/**
	 * Holds the last positive rounded speed sent to the gauge, or -1 after a negative speed, so a
	 * run of negative readings calls setSpeed only once.
	 */
	public int lastSpeed = 0;
	
	public ParentJs jsonClient = new ParentJs();
	
	/**
	 * Each field starts out holding its own tag name and is overwritten with the latest text seen
	 * at the matching end tag. Values carry over between records and polls, so a record missing a
	 * tag reuses the previous value.
	 */
	public String vehicle = "vehicle", uid = "uid", vehicleinfo = "vehicleinfo", latitude = "latitude",
			odometer = "odometer", longitude = "longitude", location = "location", speed = "speed",
			gpsupdatedtime = "gpsupdatedtime", stop = "stp";
	
	/**
	 * Both keepLoading methods send the same request and differ only in the loadState they leave.
	 * keepLoading1 sets 2, so the next tick calls keepLoading2, which sets 1 and hands back; the
	 * state stays nonzero while polling runs.
	 */
	public void keepLoading1()
	{
		loadState = 2;
		parseXmlMeth("GetDetailedLastPositionData", new String[] {"Token"}, new String[] {ClsGlb.SOAP_TOKEN});
	}
	
	public void keepLoading2()
	{
		loadState = 1;
		parseXmlMeth("GetDetailedLastPositionData", new String[] {"Token"}, new String[] {ClsGlb.SOAP_TOKEN});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ClsGlb.MAP_ACTIVITY_CHECK = 1;
		setContentView(R.layout.act_mps);
		
		odometerText = (TextView) findViewById(R.id.tvodo);
		speedText = (TextView) findViewById(R.id.tvspeed);
		addressText = (TextView) findViewById(R.id.tvaddr);
		gpsTimeText = (TextView) findViewById(R.id.tvgps);
		engineIcon = (ImageView) findViewById(R.id.iv_eng);
		soundIcon = (ImageView) findViewById(R.id.iv_sound);
		startSound = MediaPlayer.create(context, R.raw.stt);
		repeatSound = MediaPlayer.create(context, R.raw.rpt);
		stopSound = MediaPlayer.create(context, R.raw.stp);
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		speedView = (ClsSpdVw) findViewById(R.id.speed);

		speedView.setMaxSpeed(100.0);

		// Reads entry 0 of ClsGlb.eBses before any request is made, so that list must already hold
		// a bus when this screen opens; 13 and 1 reach the speed view as 13000 and 1000.
		updateSpeedandAddr(13, 1);
		
		engineIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An answer without this bus leaves no position to tell the engine's state from
				if (ClsGlb.eBses.isEmpty()) { return; }
				// The ignition flag is a string, which parseXMLAndStoreIt sets to "false" when stp
				// is "1" and to "true" otherwise.
				if (ClsGlb.eBses.get(0).get("ignition").equals("true"))
				{
					Toast.makeText(context, "Engine is ON", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(context, "Engine is OFF", Toast.LENGTH_LONG).show();
				}
			}
		});
		soundIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Muting pauses whichever of startSound or repeatSound is playing, checking
				// startSound first; unmuting only flips the state and icon back.
				if (soundState == 1)
				{
					soundState = 2;
					if (startSound.isPlaying())
					{
						pausedPlayerId = 1;
						startSound.pause();
					}
					else if (repeatSound.isPlaying())
					{
						pausedPlayerId = 2;
						repeatSound.pause();
					}
					soundIcon.setImageResource(R.mipmap.fl_snd);
				}
				else
				{
					soundState = 1;
					soundIcon.setImageResource(R.mipmap.n_snd);
				}
			}
		});	
	}

	/**
	 * Places the first marker and the camera at zoom 17 from entry 0 of ClsGlb.eBses and then
	 * starts polling. The map is only usable from here on, which is why onResume checks map before
	 * restarting.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		
		busMarker = map.addMarker(new MarkerOptions()
				.position(
						new LatLng(
								Float.valueOf(ClsGlb.eBses.get(0).get("latitude")), 
								Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))))
								.title("Campus Bus")
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.bs)));
		busMarker.setRotation(Float.valueOf(ClsGlb.eBses.get(0).get("course")));
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				Float.valueOf(ClsGlb.eBses.get(0).get("latitude")),
				Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))),
				17));
		map.getUiSettings().setZoomGesturesEnabled(true);
		keepLoading1();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// With the flag at 0, the next scheduled tick sets loadState to 0 instead of sending a
		// request.
		ClsGlb.MAP_ACTIVITY_CHECK = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		ClsGlb.MAP_ACTIVITY_CHECK = 1;
		// Polling that stopped while the screen was left starts again
		if (loadState == 0 && map != null) { keepLoading1(); }
	}
	
	/**
	 * Fetches a JSON array of buses over HTTP through jsonClient and rebuilds ClsGlb.eBses from
	 * it, one map per element.
	 */
	public class getTrack extends AsyncTask<Void, Void, String> 
	{
		public String fetchJson() {
			String link = Constants.at("http://203.0.113.10/tracker/tracking/studentvehicletracking.aspx?studentid=positions");
			
			return jsonClient.getJSONFromUrl(link, null);
		}

		@Override
		public String doInBackground(Void... params) {
			return fetchJson();
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// Strip the SOAP wrapper around the payload, if present
			try {
				// When "</string" is absent, the end index is -1 and substring throws. The
				// exception is swallowed and the whole text is parsed unchanged.
				result = result.substring(result.indexOf("tempuri.org")+14,
						result.indexOf("</string"));
			} catch (Exception e) { }
			try {
				JSONArray myBses = new JSONArray(result);
				ClsGlb.eBses.clear();
				for (int i =0; i < myBses.length(); i++)
				{
					JSONObject jBses = myBses.getJSONObject(i);
					HashMap<String, String> curBus = new HashMap<>();
					curBus.put("ignition", jBses.getJSONObject("attributes").getString("ignition"));
					curBus.put("charging", jBses.getJSONObject("attributes").getString("charge"));
					curBus.put("odometer", jBses.getJSONObject("attributes").getString("odometer"));
					curBus.put("latitude", jBses.getString("latitude"));
					curBus.put("longitude", jBses.getString("longitude"));
					curBus.put("speed", jBses.getString("speed"));
					curBus.put("course", jBses.getString("course"));
					// org.json's getString returns the text "null" for a JSON null, and that value
					// is shown as "Not available".
					curBus.put("address", jBses.getString("address").equals("null") ? "Not available" : jBses.getString("address"));
					ClsGlb.eBses.add(curBus);
					sameMeth();
				}
			} catch (JSONException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * Walks the XML with a pull parser, keeping the most recent text node in tagvalue and copying
	 * it into the matching field at each end tag. At the end of each postiondata element, the
	 * collected fields become the entry of ClsGlb.eBses if their uid matches.
	 */
	public void parseXMLAndStoreIt(String myXML)
	{
		// Cleared first, so an answer without the requested uid leaves the list empty.
		ClsGlb.eBses.clear();
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput( new StringReader ( myXML ) );
			int eventType = xpp.getEventType();
			String tagvalue = null;
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				String tagname = xpp.getName();
				switch (eventType) 
				{
				case XmlPullParser.START_TAG:
					break;
				case XmlPullParser.TEXT:
					tagvalue = xpp.getText();
					break;
				case XmlPullParser.END_TAG:
					if (tagname.equals("vehicle")) { vehicle = tagvalue; }
					else if (tagname.equals("uid")) { uid = tagvalue; }
					else if (tagname.equals("vehicleinfo")) { vehicleinfo = tagvalue; }
					else if (tagname.equals("gpsupdatedtime")) { gpsupdatedtime = tagvalue; }
					else if (tagname.equals("latitude")) { latitude = tagvalue; }
					else if (tagname.equals("longitude")) { longitude = tagvalue; }
					else if (tagname.equals("location")) { location = tagvalue; }
					else if (tagname.equals("speed")) { speed = tagvalue; }
					else if (tagname.equals("stp")) { stop = tagvalue; }
					else if (tagname.equals("odometer")) { odometer = tagvalue; }
					else if (tagname.equals("postiondata")) 
					{
						// Keep only the position record of the requested vehicle
						if (getIntent().getStringExtra("uid").equals(uid))
						{
							// Clearing again means a later matching record replaces an earlier
							// one, leaving one entry.
							ClsGlb.eBses.clear();
							HashMap<String, String> curBus = new HashMap<>();
							curBus.put("ignition", stop.equals("1") ? "false" : "true");
							curBus.put("odometer", odometer);
							curBus.put("latitude", latitude);
							curBus.put("longitude", longitude);
							curBus.put("speed", speed);
							curBus.put("course", "80");
							curBus.put("address", location);
							curBus.put("gpsupdatedtime", gpsupdatedtime);
							ClsGlb.eBses.add(curBus);
						}
					}
					else if (tagname.equals("DetailedPositions"))
					{ }
					break;
				}
				try {
					// A malformed document ends the walk early, but any record already stored
					// still reaches sameMeth.
					eventType = xpp.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					break;
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sameMeth();
				}
			});
		}
		
		catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Redraws from entry 0 of ClsGlb.eBses and schedules the next poll. Both the success and
	 * failure paths of parseXmlMeth end here, which keeps the cycle going.
	 */
	public void sameMeth()
	{
		// Inserts commas after the first and third characters, e.g. "123456" becomes "1,23,456
		// Km". A value such as "12" makes substring(1,3) throw, and "12 Km" is shown instead.
		try { odometerText.setText(ClsGlb.eBses.get(0).get("odometer").substring(0,1)+","+ 
				 ClsGlb.eBses.get(0).get("odometer").substring(1,3)+","+
				 ClsGlb.eBses.get(0).get("odometer").substring(3)+" Km"); 
		} catch (StringIndexOutOfBoundsException e) { odometerText.setText(ClsGlb.eBses.get(0).get("odometer")+" Km"); } 
		// Clearing removes the previous marker before the new one is added, so the map shows one
		// bus marker.
		map.clear ();
		updateSpeedandAddr(1, 0);
		busMarker = map.addMarker(new MarkerOptions()
			.position(
					new LatLng(
							Float.valueOf(ClsGlb.eBses.get(0).get("latitude")), 
							Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))))
			.title("Campus Bus")
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.bs))
			.flat(true));
		busMarker.setRotation(Float.valueOf(ClsGlb.eBses.get(0).get("course")));
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				Float.valueOf(ClsGlb.eBses.get(0).get("latitude")),
				Float.valueOf(ClsGlb.eBses.get(0).get("longitude"))),
				19));
		map.getUiSettings().setZoomGesturesEnabled(true);
		// Poll again after 5 seconds while the map screen is active; else polling stops (loadState 0)
		new Handler().postDelayed (new Runnable() {
			@Override
			public void run() {
				// The flag is read when the tick fires, not when it is posted, so pausing during
				// the 5 seconds cancels the next request.
				if (ClsGlb.MAP_ACTIVITY_CHECK == 1)
				{
					if (loadState == 1) { keepLoading1(); }
					else if (loadState == 2) { keepLoading2(); }
				}
				else { loadState = 0; }
			}
		}, 5000);
	}
	
	public void startBusMusic()
	{
		try
		{
			startSound.start();
			startSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					repeatSound.setLooping(true);
					repeatSound.start();
				}
			});
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public void stopBusMusic()
	{
		try
		{
			if (startSound.isPlaying())
				startSound.stop();
			if (repeatSound.isPlaying())
				repeatSound.stop();
			if (soundState == 1)
				stopSound.start();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Runs one SOAP 1.1 call in the background against ClsGlb.SOAP_DOMAIN. fieldNames and values
	 * are paired by index, so values needs at least as many entries as fieldNames. The answer is
	 * stripped like getTrack's and then passed to parseXMLAndStoreIt.
	 */
	public void parseXmlMeth(final String methodName, final String[] fieldNames, final String[] values)
	{
		class parseXml extends AsyncTask<Void, Void, String> {

			@Override
			public String doInBackground(Void... params) {
				String SOAP_ACTION1 = "http://tempuri.org/"+methodName;
				SoapObject request = new SoapObject("http://tempuri.org/", methodName);
				for (int i =0; i < fieldNames.length; i++)
				{   
					PropertyInfo epiFirstName = new PropertyInfo();
					epiFirstName.setName(fieldNames[i]);
					epiFirstName.setValue(values[i]);
					epiFirstName.setType(String.class);
					request.addProperty(epiFirstName);        
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
		        Object responseFromServer;
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(ClsGlb.SOAP_DOMAIN);
		        try {   
		            androidHttpTransport.call(SOAP_ACTION1, envelope); 
		            responseFromServer = envelope.getResponse();
		        } catch (Exception e) { e.printStackTrace(); return null; }
		        return responseFromServer.toString();
			}
			
			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				// A failed request keeps the last position and polls again
				if (result == null) { sameMeth(); return; }
				// Strip the SOAP wrapper around the payload, if present
				try {
					result = result.substring(result.indexOf("tempuri.org")+14,
							result.indexOf("</string"));
				} catch (Exception e) { }
				parseXMLAndStoreIt(result);
			}
		}
		new parseXml().execute();
	}
	
	/**
	 * Fills the gauge, texts and engine icon from entry 0 of ClsGlb.eBses. ani and pi are
	 * multiplied by 1000 before reaching the speed view.
	 */
	public void updateSpeedandAddr(int ani, int pi)
	{
		int val = 0;
		try { val = Math.round(Float.parseFloat(ClsGlb.eBses.get(0).get("speed"))); }
		catch (IndexOutOfBoundsException e) { e.printStackTrace(); }
		// A zero speed (for example "0.3" rounds to 0) silences every bus sound. Positive speeds
		// go to the gauge, and negative ones show 1.0 only on their first occurrence in a row.
		if (val != 0)
		{
			if (val > 0)
			{
				lastSpeed = val;
				speedView.setSpeed(Math.round (Float.parseFloat(ClsGlb.eBses.get(0).get("speed"))), ani*1000, pi*1000);
			}
			else
			{
				if (lastSpeed != -1)
				{
					lastSpeed = -1;
					speedView.setSpeed(1.0, ani*1000, pi*1000);
				}
			}
		}
		else
		{
			if (startSound.isPlaying())
				startSound.stop();
			if (repeatSound.isPlaying())
				repeatSound.stop();
			if (stopSound.isPlaying())
				stopSound.stop();
		}
		
		// Keeps one digit after the decimal point, e.g. "45.678" shows "45.6 Km / Hr". If that cut
		// runs past the end, as with "45.", the raw value is shown.
		try { speedText.setText(ClsGlb.eBses.get(0).get("speed")
				.substring(0, ClsGlb.eBses.get(0).get("speed").indexOf(".")+2) +" Km / Hr"); }
		catch (Exception e) { speedText.setText(ClsGlb.eBses.get(0).get("speed") +" Km / Hr"); }
		addressText.setText("Address: " + ClsGlb.eBses.get(0).get("address") + ".");
		gpsTimeText.setText("Time: " +
				ClsGlb.formatDateStr(ClsGlb.eBses.get(0).get("gpsupdatedtime").substring(11),
						"hh:mm:ss", "hh:mm:ss a"));
		engineIcon.setImageResource(ClsGlb.eBses.get(0).get("ignition").equals("true") ? 
									R.mipmap.engon : R.mipmap.engof);
	}
}
