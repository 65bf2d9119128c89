/*
 * Presents a login screen above a carousel of school logos that pages itself every 2.5 seconds,
 * with dot indicators built to match the page count. The login button trims and checks the two
 * fields, then runs checkLogin, which sends the credentials off the main thread and, on the main
 * thread, cuts the JSON out of the wrapped response, branches on UserCount and userType, and
 * writes session values through ClsGlb. Permission, EULA and Wi-Fi dialogs chain through request
 * codes: each one that leaves the activity returns via onActivityResult and re-enters checkPerm or
 * checkEULA. The auto-play chain reschedules itself, and onDestroy removes its pending callback.
 */
package com.ixbetec.studeasepallavi;

import network.web.service.helper.RequestHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixbetec.studeasepallavi.adapters.ImageAdapter;
import com.ixbetec.studeasepallavi.model.ModelObject;
import com.ixbetec.studeasepallavi.util.AppConstants;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

	public Context context;
	public EditText usernameField, passwordField;
	public Button loginButton, forgotPasswordButton;
	/**
	 * Filled by the login click handler and read later by checkLogin on its worker thread and in
	 * onPostExecute, so they must be set before execute() is called.
	 */
	public String username = "", password = "";
	public CheckBox saveLoginCheckBox;
	/**
	 * Request codes that route results: P_REQ_CODE to onRequestPermissionsResult, PRIVACY_CODE and
	 * INTERNET_CODE to onActivityResult.
	 */
	public static final int PRIVACY_CODE = 198,P_REQ_CODE=240,INTERNET_CODE=100;
	public RelativeLayout parentLayout;
	public int schoolCount;
	public TextView schoolNameView;
	public ViewPager viewpager;
	/**
	 * Grows by one on each auto-play tick. Taken modulo the page count, it picks the next page.
	 */
	public int currentCount = 0;
	public LinearLayout viewpagerdotscount;
	public ImageView dots[];
	public int dotsCount;
	public ImageAdapter adopter;
	/**
	 * Titles, Locations and images are parallel arrays read at the same index in onCreate, so they
	 * must keep the same length as images.
	 */
	public String Titles[] = {"SUNRISE ACADEMY", "SUNRISE ACADEMY", "RIVERSIDE ACADEMY","HILLTOP ACADEMY"};
	public String Locations[] = {"Northside", "Eastside", " Southside","Westside"};
	public int[] images = {R.drawable.dpslogoss, R.drawable.dpslogoss, R.drawable.pais_logo,R.drawable.dpslogoss};
	public ArrayList<ModelObject> schoolImagesList = new ArrayList<>();

	/**
	 * Holds only the most recently posted tick, since each tick creates and posts a new Runnable.
	 * onDestroy removes this one to stop the chain.
	 */
	private Runnable autoPlayRunnable;

	/**
	 * Posts one tick after 2500 ms. The tick moves the pager and calls scheduleAutoPlay, which
	 * calls back here, so the ticks form a chain. The chain stops if the adapter is null or empty,
	 * or if any exception is thrown, because rescheduling sits inside the try.
	 */
	private void autoPlay(final ViewPager viewpager) {
		autoPlayRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (adopter != null&& viewpager.getAdapter().getCount() > 0) {
						// With 4 schools, successive ticks give 0%4=0, 1, 2, 3, then 4%4=0, so the
						// carousel wraps to the first page.
						int page = currentCount++ % adopter.getCount();
						if (page == schoolCount - 1) {
						}
						viewpager.setCurrentItem(page);
						scheduleAutoPlay(Login.this, viewpager);
					}
				} catch (Exception e) {
				}

			}
		};
		viewpager.postDelayed(autoPlayRunnable, 2500);
	}

	/**
	 * Static entry point that re-arms auto-play on the given activity instance.
	 */
	public static void scheduleAutoPlay(Login stayUpDateActivity,
										 ViewPager viewpager) {
		stayUpDateActivity.autoPlay(viewpager);
	}

	/**
	 * Attaches fixed user details to Crashlytics reports.
	 */
	private void logUser() {
		Crashlytics.setUserIdentifier("SampleUser");
		Crashlytics.setUserEmail("contact@mail.example");
		Crashlytics.setUserName("SampleUser");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fabric is initialised with the Crashlytics kit before logUser runs.
		Fabric.with(this, new Crashlytics());
		try {
            logUser();
            context = this;
            setContentView(R.layout.activity_login);
            // Screen size is measured and stored only when either stored dimension is still 0.
            // Once both are non-zero, later launches keep the stored values.
            if (ClsGlb.loadIntPref(context, "height") == 0
                    || ClsGlb.loadIntPref(context, "width") == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                ClsGlb.saveIntPref(context, "height", displayMetrics.heightPixels);
                ClsGlb.saveIntPref(context, "width", displayMetrics.widthPixels);
            }
            parentLayout = (RelativeLayout) findViewById(R.id.parLay);
            usernameField = (EditText) findViewById(R.id.et1);
            passwordField = (EditText) findViewById(R.id.et2);
            loginButton = (Button) findViewById(R.id.lb1);
            saveLoginCheckBox = (CheckBox) findViewById(R.id.cb1);
            forgotPasswordButton = (Button) findViewById(R.id.fp1);
            schoolNameView =(TextView)findViewById(R.id.tvSchoolName);
            viewpagerdotscount=(LinearLayout)findViewById(R.id.viewPagerCountDots);
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf");
			schoolNameView.setTypeface(tf, Typeface.BOLD);
            schoolImagesList.clear();
            // Builds one ModelObject per logo. schoolImagesList is cleared first, so re-running
            // onCreate does not duplicate entries.
            for (int i = 0; i < images.length; i++) {
                ModelObject obj = new ModelObject(images[i], Titles[i], Locations[i]);
                schoolImagesList.add(obj);
            }
			schoolCount=schoolImagesList.size();
			viewpager = (ViewPager) findViewById(R.id.viewpager);
            adopter = new ImageAdapter(this, schoolImagesList);
            viewpager.setAdapter(adopter);
			// Must follow setAdapter, because it sizes the dots from adopter.getCount() and needs
			// at least one page to mark dots[0].
			setUiPageViewController();
            autoPlay(viewpager);
            // Prefills both fields from stored values only when the saveLogin flag is "1".
            // onPostExecute rewrites that flag after each login response.
            if (ClsGlb.loadPref(context, "saveLogin").equals("1")) {
                saveLoginCheckBox.setChecked(true);
                usernameField.setText("" + ClsGlb.loadPref(context, "username"));
                passwordField.setText("" + ClsGlb.loadPref(context, "password"));
            } else {
                saveLoginCheckBox.setChecked(false);
                usernameField.setText("");
                passwordField.setText("");
            }
            // Returning true consumes the touch, so a tap on the background only hides the
            // keyboard.
            parentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ClsGlb.hideKeyboard(context, v);
                    return true;
                }
            });
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Trimmed values are both validated and sent, so input that is only spaces
                    // counts as empty.
                    username = usernameField.getText().toString().trim();
                    password = passwordField.getText().toString().trim();
                    if (username.equals("")) {
                        ClsGlb.showAlert(context, "Error", "Please enter Username");
                    } else if (password.equals("")) {
                        ClsGlb.showAlert(context, "Error", "Please enter Password");
                    } else {
                        new checkLogin().execute();
                    }
                }
            });
            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(context, Forgotpswd.class));

                }
            });
            ClsGlb.hideKeyboard(context, findViewById(android.R.id.content));
			// Starts the permission then EULA sequence every time the activity is created.
			checkPerm();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		if (viewpager != null && autoPlayRunnable != null) {
			viewpager.removeCallbacks(autoPlayRunnable);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			// The toolbar Up button behaves like Back.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}

	/*
	* Login request task
	*/
	public class checkLogin extends AsyncTask<Void, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			// Runs on the main thread before doInBackground. The dialog is dismissed at the start
			// of onPostExecute.
			progressDialog = ClsGlb.createProgressDialog(context);
			progressDialog.show();

		}

		@Override
		public String doInBackground(Void... arg0)
        {
            // Runs on a worker thread and returns the raw response text unchanged.
            return performLogin();
		}

		@Override
		public void onPostExecute(String res) {
			try {
				super.onPostExecute(res);
				progressDialog.dismiss();

				try {
					// Cuts the JSON out of the response body: it starts 14 characters after the
					// start of "tempuri.org" and ends before "</string". If substring throws, the
					// catch keeps res as the full response and parsing is tried on that.
					int bIndex = res.indexOf("tempuri.org");
					int lastIndex = res.indexOf("</string");
					res = res.substring(bIndex + 14, lastIndex);
				} catch (Exception e) {
				}
				try {
					JSONObject json = new JSONObject(res);

					// A UserCount of "0" stores only the username and opens ChnagePassword. This
					// activity stays open and no other session values are saved.
					if(json.getString("UserCount").equalsIgnoreCase("0"))
					{
						ClsGlb.savePref(context, "username", username);
						Intent forg = new Intent(context, ChnagePassword.class);
						startActivity(forg);
					}
					else
					{
						// getString returns the text "null" for a JSON null, which is why the
						// comparison is against that string.
						if(json.getString("userType").toString().equals("null")){
							ClsGlb.showAlert(context, "Sorry","Invalid Credentials");
						}
						else if(json.getString("userType").toString().equalsIgnoreCase("student"))
						{
							ClsGlb.showAlert(context, "Sorry","App is valid for parent login only. try Sudent login through browser.");
						}
						else {
							ClsGlb.savePref(context, "userType", json.getString("userType"));
							ClsGlb.savePref(context, "userBranch", json.getString("branch"));
							// optString gives "" for absent keys, so missing feature flags are
							// stored as empty strings rather than throwing. Keys read with
							// getString (userType, branch) throw JSONException when absent, which
							// leads to the retry toast.
							ClsGlb.savePref(context, "ReportingHead", json.optString("ReportingHead").toLowerCase());
							ClsGlb.savePref(context, "isTransport", json.optString("Transport").toLowerCase());
							ClsGlb.savePref(context, "isHostel", json.optString("Hostel").toLowerCase());
							ClsGlb.savePref(context, "isLibrary", json.optString("Library").toLowerCase());
							ClsGlb.savePref(context, "Website", json.optString("Website"));
							ClsGlb.savePref(context, "Url", json.optString("Url"));
							Toast.makeText(context, "Login Successful", Toast.LENGTH_LONG).show();
							ClsGlb.savePref(context, "username", username);
							ClsGlb.savePref(context, "password", password);
							ClsGlb.savePref(context, "UserCount", json.optString("UserCount"));
							// DepartmentName is stored only for the ADMIN user type, compared
							// without regard to case.
							if (json.getString("userType").equalsIgnoreCase("ADMIN")) {
								ClsGlb.savePref(context, "DepartmentName", json.optString("DepartmentName"));
							}
							ClsGlb.checkNewNotifications(context);
							ClsGlb.requestBackground(context, true);
							ClsGlb.callMain(context);
							ClsGlb.requestBackground2(context, true);
							// Closes the login screen after the follow-up ClsGlb calls, so Back
							// does not return here.
							finish();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(context, "Please re-try.", Toast.LENGTH_LONG)
							.show();
				}
				Log.i("login", "_--------------Login Response----------------"+res);

				// Runs after every response that gets this far, whether the login succeeded, was
				// refused or failed to parse. The checkbox state is saved even when no credentials
				// were stored.
				if (saveLoginCheckBox.isChecked()) {
					ClsGlb.savePref(context, "saveLogin", "1");
				} else {
					ClsGlb.savePref(context, "saveLogin", "0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

        /**
         * Sends userName, and password through RequestHelper.addParam, to the WSLogin Login
         * endpoint under AppConstants.BASE_URL_COM.
         */
        public String performLogin() {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userName", username);
            String loginString = RequestHelper.addParam(hashMap, "password", password);
            return RequestHelper.sendRequest(loginString, AppConstants.BASE_URL_COM, "WSLogin.asmx/Login?", hashMap);

        }


	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case P_REQ_CODE: {
				// Indices 0 to 4 follow the order of the array passed in checkPerm. Every one of
				// the five must be granted to move on to the EULA.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
					checkEULA();
				} else {
					AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
					builderSingle.setTitle("Note!");
					builderSingle.setCancelable(false);
					builderSingle.setMessage("We require access to your accounts and phone. Find out more at our privacy policy.");
					builderSingle.setNeutralButton("Privacy",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The result comes back through onActivityResult with
									// PRIVACY_CODE, which runs checkPerm again, so the request
									// repeats after the policy is viewed.
									startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.policy.example/privacy.html")), PRIVACY_CODE);
								}
							});
					builderSingle.setPositiveButton("Accept",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Accept asks for the permissions again. Reject closes the
									// activity.
									checkPerm();
								}
							});
					builderSingle.setNegativeButton("Reject",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
					builderSingle.create().show();
				}
				return;
			}
		}
	}

	/**
	 * Checks five permissions. If all are granted it goes straight to checkEULA. Otherwise it
	 * makes one request for all five, and the answer arrives in onRequestPermissionsResult under
	 * P_REQ_CODE.
	 */
	public void checkPerm() {
		int per1 = ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
		int per2 = ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.WAKE_LOCK);
		int per3 = ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION);
		int per4 = ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION);
		int per5 = ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (per1 == PackageManager.PERMISSION_GRANTED && per2 == PackageManager.PERMISSION_GRANTED && per3 == PackageManager.PERMISSION_GRANTED && per4 == PackageManager.PERMISSION_GRANTED && per5 == PackageManager.PERMISSION_GRANTED) {
			checkEULA();
		} else {
			ActivityCompat
					.requestPermissions(
							this,
							new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WAKE_LOCK,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.WRITE_EXTERNAL_STORAGE},P_REQ_CODE
					);
		}
	}

	public void checkEULA() {
		// The dialog appears only while the stored eula_accepted value is not "1". It is not
		// cancelable, so the user must pick one of its three buttons.
		if (!ClsGlb.loadPref(context, "eula_accepted").equals("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("EULA (End-User License Agreement)");
			builder.setMessage("We collect device details and accounts to maintain a healthy eco-system (avoid spamming) and maintain uniqueness of our users.");
			builder.setCancelable(false);
			builder.setPositiveButton("Yes, I Agree !",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();
							if (!ClsGlb.loadPref(context, "eula_accepted")
									.equals("1")) {
								ClsGlb.savePref(context, "eula_accepted", "1");
							}
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Declining stores "0" and closes the activity, so the dialog appears
							// again on the next launch.
							ClsGlb.savePref(context, "eula_accepted", "0");
							((Activity)context).finish();
						}
					}
			);
			builder.setNeutralButton("Privacy Policy",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Returning from the browser goes through onActivityResult to
							// checkPerm. When permissions are already held, that calls checkEULA
							// again and re-shows this dialog.
							startActivityForResult(
									new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://www.company.example")
									), PRIVACY_CODE);
						}
					});
			AlertDialog alert11 = builder.create();
			alert11.show();
		}
	}

	public void inter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Internet not available");
		builder.setCancelable(false);
		builder.setPositiveButton("Connect",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// On return, onActivityResult with INTERNET_CODE moves on to checkEULA
						// when ClsGlb.iO() is true, and otherwise shows this dialog again.
						startActivityForResult(new Intent(
								Settings.ACTION_WIFI_SETTINGS), INTERNET_CODE);

					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PRIVACY_CODE) {
			checkPerm();
		} else if (requestCode == INTERNET_CODE) {
			if (ClsGlb.iO()) {
				checkEULA();
			} else {
				inter();
			}
		}
	}

	/**
	 * Pager adapter that builds a view for each entry of schoolImagesList. It returns the inflated
	 * view itself as the page key, which is why isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public LayoutInflater inflater;
		public Context context;

		public MyPagerAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View myImageLayout = inflater.inflate(R.layout.flow_item, container, false);
			final ImageView myImage = (ImageView) myImageLayout
					.findViewById(R.id.imgView);
			TextView title = (TextView) myImageLayout
					.findViewById(R.id.tv_title);
			TextView location = (TextView) myImageLayout
					.findViewById(R.id.tv_location);
			ModelObject objectItem = schoolImagesList.get(position);
			myImage.setImageResource(objectItem.getImage());
			title.setText(objectItem.getTitle());
			location.setText(objectItem.getLocation());
			container.addView(myImageLayout);
			return myImageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Casts to FrameLayout, so the root view of flow_item must be a FrameLayout or a
			// ClassCastException is thrown here.
			container.removeView((FrameLayout) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return schoolImagesList.size();
		}
	}

	private void setUiPageViewController() {

		// Adds one unselected dot per page, separated by 4-pixel side margins, then marks the
		// first as selected to match page 0. dots[0] throws if the adapter has no pages.
		dotsCount = adopter.getCount();
		dots = new ImageView[dotsCount];

		for (int i = 0; i < dotsCount; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);
			viewpagerdotscount.addView(dots[i], params);
		}
		dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selectionitem_dot));
	}

}
