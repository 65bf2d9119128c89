/*
 * Shows a notification message to a parent and switches between two panes. One is a map marking
 * the point given by the intent's "lat", "lon" and "name" extras; the other is a web page loaded
 * for the logged-in student. The first button shows the map and is labelled from the
 * busBoardStatus preference. The second hides the map and loads the page into the WebView behind a
 * progress dialog, with MyWebViewClient deciding which links stay inside the WebView.
 */
package com.ixbetec.studeasepallavi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ClsNtTrMp extends AppCompatActivity implements OnMapReadyCallback 
{
	public Context context;
	public GoogleMap map;
	public LinearLayout mapLayout, webLayout;
	public WebView webView;
	public ProgressDialog progressDialog;
	public TextView schoolNameView;
	public Button dropPointButton, pickupPointButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ntfc_trk_mp);
		
		schoolNameView = (TextView) findViewById(R.id.tvSchoolName);
		dropPointButton = (Button) findViewById(R.id.b1);
		pickupPointButton = (Button) findViewById(R.id.b2);
		mapLayout = (LinearLayout) findViewById(R.id.segLay1);
		webLayout = (LinearLayout) findViewById(R.id.segLay2);
		
		// A stored busBoardStatus of 0 labels the button "Drop Point"; any other value labels it
		// "Pick-up Point".
		dropPointButton.setText(ClsGlb.loadIntPref(context, "busBoardStatus") == 0 ? "Drop Point" : "Pick-up Point");
		
		schoolNameView.setText("Dear Parent, \n" + getIntent().getStringExtra("msg") + ".");
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		
		dropPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mapLayout.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}
		});
		
		pickupPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mapLayout.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				// replace removes every P or p from the user name, not only a leading one, so
				// "P1p2" gives "12".
				webView = (WebView) findViewById(R.id.webView1);
				// Student id is the user name without its "P" prefix
				String myURL = Constants.at("http://203.0.113.10/tracker/tracking/studentvehicletracking.aspx?studentid=")+
						(ClsGlb.loadPref(context, "username").replace("P", "").replace("p", ""));
				
				// A new dialog is built and shown on each click, and onProgressChanged dismisses
				// it once loading reaches 100.
				progressDialog = new ProgressDialog(ClsNtTrMp.this);
				progressDialog.setMessage("Loading..");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				progressDialog.show();
				
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
		        webView.setWebChromeClient(new WebChromeClient() {
			           @Override
			           public void onProgressChanged(WebView view, int progress) {
			        	   progressDialog.setProgress(progress);
			               if (progress == 100) {
			            	   progressDialog.dismiss();
			               }
			               // Activity.setProgress takes a range of 0 to 10000, so the page's 0 to
			               // 100 progress is scaled by 100.
			               ClsNtTrMp.this.setProgress(progress * 100);
			           }
		        });
				webView.setWebViewClient(new MyWebViewClient());
				webView.loadUrl(myURL);
			}
		});
	}
	/**
	 * The intent must carry "lat" and "lon" as numeric strings, since Float.valueOf throws on a
	 * missing or non-numeric extra. The marker is titled with "name", and the camera moves to it
	 * at zoom 15.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.addMarker(new MarkerOptions()
				.position(
						new LatLng(
								Float.valueOf(getIntent().getStringExtra("lat")), 
								Float.valueOf(getIntent().getStringExtra("lon"))))
								.title(getIntent().getStringExtra("name")));
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				Float.valueOf(getIntent().getStringExtra("lat")),
				Float.valueOf(getIntent().getStringExtra("lon"))),
				15));
		map.getUiSettings().setZoomGesturesEnabled(true);
	}
	
	public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        	webView.setAlpha(0.9F);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	// Reports any load error as a toast that includes the failing URL, the description and
        	// the error code.
        	Toast.makeText(context, "SSL not supported"+failingUrl+" "+description+" " +errorCode, Toast.LENGTH_LONG).show();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Hand non-web links to other apps
          if (!url.startsWith("http:") && !url.startsWith("https:")) 
          {
            // Schemes other than http and https, such as mailto:, are handed to another app
            // through ACTION_VIEW, and true tells the WebView not to load them.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
          }
          // Returning false lets the WebView load http and https links itself.
          return false;
        }
  }
}
