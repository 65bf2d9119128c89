/*
 * Runs the home screen shown after login. It has a grid of feature tiles that each open another
 * screen, a navigation drawer whose header shows the student's profile, and a list of
 * notifications. onCreate binds the views, hides or wires tiles by the saved userType and feature
 * flags, then starts two background tasks, and onResume starts them again. GtDtls fetches the
 * profile, writes its fields into preferences and reads them back into the header, while GtNfcs
 * refills the shared notifications list that NotifAdapter renders. Menu screens, location
 * settings, rating and sharing report back through onActivityResult by request code.
 */
package com.ixbetec.studeasepallavi;

import app.common.util.helpers.RequestHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns every view and also listens for drawer item selections. Almost all fields are
 * public and are first assigned in onCreate, so reading one before onCreate runs gives null.
 */
public class MnAc extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * onCreate assigns only feeDetailsLabel and versionText; the other labels are looked up only
     * inside updateFonts, and only when a font name is saved, so they can stay null.
     */
    public TextView parentLabel, attendanceLabel, announcementLabel, feeDetailsLabel, examLabel, resultLabel, circularLabel,
            calendarLabel, downloadsLabel, remarkLabel, libraryLabel, routeMapLabel, hostelLabel, transportLabel, trackingLabel,
            feedbackLabel, parentMstLabel, certificatesLabel, almanacLabel, concernLabel, hiddenLabel, shareLabel, versionText;

    public TextView tvFeePayment;
    /**
     * Tile containers. onCreate hides some of them by user type or feature flag and gives the rest
     * click listeners that each open one screen.
     */
    public RelativeLayout parentItem, attendanceItem, announcementItem, feeDetailsItem, examItem, resultItem, circularItem, calendarItem,
            downloadsItem, remarkItem, libraryItem, routeMapItem, hostelItem, transportItem, trackingItem, rlFeePayment,
            feedbackItem, parentMstItem, certificatesItem, almanacItem, concernItem, hiddenItem, shareItem, rateItem,progressCardItem;

    public ImageView banner1, banner2, banner3, profileImage;

    /**
     * Set to this activity at the top of onCreate and read by every listener, task and dialog
     * below, so none of them may run before that assignment.
     */
    public Context context;

    /**
     * Stays null until onCreate looks up the drawer layout; onOptionsItemSelected relies on it
     * being set by then.
     */
    public DrawerLayout drawer = null;

    /**
     * listProgress stands in for the notification list and profileProgress for the drawer header
     * while their tasks run.
     */
    public ProgressBar listProgress, profileProgress;

    public ListView notifList;
    public NotifAdapter notifAdapter;
    /**
     * Row data shared by GtNfcs, which refills it, and NotifAdapter, which reads it; each map
     * holds the keys notifBody and notifDate. Both touch it only on the main thread, because
     * AsyncTask runs onPostExecute there and list views call getView there.
     */
    public ArrayList<HashMap<String, String>> notifications;
    public TextView schoolNameText, studentIdText, classText, teacherText;
    public LinearLayout navHeader;

    /**
     * Deletes a file or a whole directory tree depth first: children go before their parent,
     * because a directory can only be deleted once it is empty. At the first child that can't be
     * deleted it returns false and leaves the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Plain files skip the loop and are deleted here directly.
        return dir.delete();
    }

    /**
     * Wipes local state for logout. The named preferences file is cleared through its editor
     * first, which empties the in-memory copy as well as the file. Then every entry in the app's
     * data directory, found as the parent of the cache directory, is deleted.
     */
    public void clearApplicationData() {
        context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE).edit().clear().commit();
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                // Every entry except lib is removed, including the preferences and cache folders.
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Asks for confirmation before wiping local data and restarting at the login screen; Cancel
     * only closes the dialog.
     */
    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are you sure?");
        builder.setCancelable(true);

        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The EULA flag is read before the wipe because clearApplicationData erases it. It
                // is written back afterwards, so a user who accepted once is not asked again after
                // logging out.
                boolean eula = ClsGlb.loadPref(context, "eula_accepted").equals("1");
                clearApplicationData();
                if (eula) {
                    ClsGlb.savePref(context, "eula_accepted", "1");
                }
                Intent target = new Intent(context, Login.class);
                // CLEAR_TASK together with NEW_TASK removes this activity and everything below it
                // from the back stack, so Back on the login screen can't return to the signed-out
                // home screen.
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(target);
                Toast.makeText(context, "Logout Successful", Toast.LENGTH_LONG).show();
                finish();
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Request codes tie each result to its launcher: 6 is shareApp, 7 is rateApp, 56 is the
     * location settings screen opened by routeMap, and 70 is either menu screen. The result code
     * is never checked, so the thank-you toasts appear even when the user backs out.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            Toast.makeText(context, "Thanks for sharing our app", Toast.LENGTH_LONG).show();
        } else if (requestCode == 7) {
            Toast.makeText(context, "Thanks for rating our app", Toast.LENGTH_LONG).show();
        } else if (requestCode == 56) {
            // Calls routeMap again so the GPS check is repeated after the user returns from
            // settings; if GPS is still off, the prompt appears again.
            routeMap();
        } else if (requestCode == 70) {
            // The screens launched with code 70 may have changed the saved font name, so the
            // labels are styled again.
            updateFonts();
        }
    }

    /**
     * Back first closes an open drawer instead of leaving the activity. If the drawer lookup fails
     * for any reason, it falls back to the normal back behaviour.
     */
    public void onBackPressed() {
        try {
            DrawerLayout pane = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (pane.isDrawerOpen(GravityCompat.START)) {
                pane.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }


    /**
     * All setup runs inside one try, so an exception at any step skips all later wiring. The
     * screen still shows, but the remaining tiles have no listeners and no task starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Must come first: the listeners, updateFonts and both tasks all read context.
            context = this;

            setContentView(R.layout.act_mn);
            banner1 = (ImageView) findViewById(R.id.biv1);
            banner2 = (ImageView) findViewById(R.id.biv2);
            banner3 = (ImageView) findViewById(R.id.biv3);

            parentItem = (RelativeLayout) findViewById(R.id.arl1);
            attendanceItem = (RelativeLayout) findViewById(R.id.arl2);
            announcementItem = (RelativeLayout) findViewById(R.id.arl2a);
            feeDetailsItem = (RelativeLayout) findViewById(R.id.arl3);
            examItem = (RelativeLayout) findViewById(R.id.arl4);
            resultItem = (RelativeLayout) findViewById(R.id.arl5);
            circularItem = (RelativeLayout) findViewById(R.id.arl6);
            calendarItem = (RelativeLayout) findViewById(R.id.arl7);
            downloadsItem = (RelativeLayout) findViewById(R.id.arl8);
            remarkItem = (RelativeLayout) findViewById(R.id.arl9);
            libraryItem = (RelativeLayout) findViewById(R.id.arl10);

            progressCardItem = (RelativeLayout) findViewById(R.id.ar58);
            // Forced visible no matter what the layout says. Fee payment and result are forced
            // visible just below as well, until the user-type check further down hides fee payment
            // for users who are not parents.
            progressCardItem.setVisibility(View.VISIBLE);
            routeMapItem = (RelativeLayout) findViewById(R.id.rlDPSRouteMap);
            hostelItem = (RelativeLayout) findViewById(R.id.arl12);
            transportItem = (RelativeLayout) findViewById(R.id.arl13);
            trackingItem = (RelativeLayout) findViewById(R.id.arl130);
            feedbackItem = (RelativeLayout) findViewById(R.id.arl14);
            parentMstItem = (RelativeLayout) findViewById(R.id.arl15);
            certificatesItem = (RelativeLayout) findViewById(R.id.arl16);
            almanacItem = (RelativeLayout) findViewById(R.id.arl17);
            concernItem = (RelativeLayout) findViewById(R.id.arl18);
            hiddenItem = (RelativeLayout) findViewById(R.id.arl19);
            shareItem = (RelativeLayout) findViewById(R.id.arl20);
            rateItem = (RelativeLayout) findViewById(R.id.arl21);
            RelativeLayout rlAbout = (RelativeLayout) findViewById(R.id.arl22);
            versionText = (TextView) findViewById(R.id.ttftv22);
            TextView tvProgressCard=(TextView)findViewById(R.id.ttftv58);
            feeDetailsLabel = (TextView) findViewById(R.id.ttftv3);
            rlFeePayment = (RelativeLayout) findViewById(R.id.rlFeePayment);
            tvFeePayment = (TextView) findViewById(R.id.tvFeePayment);
            rlFeePayment.setVisibility(View.VISIBLE);
            resultItem.setVisibility(View.VISIBLE);

            profileImage = (ImageView) findViewById(R.id.iv1);
            schoolNameText = (TextView) findViewById(R.id.tvSchoolName);
            studentIdText = (TextView) findViewById(R.id.tvStudentID);
            classText = (TextView) findViewById(R.id.textView1);
            teacherText = (TextView) findViewById(R.id.textView2);
            navHeader = (LinearLayout) findViewById(R.id.navrel);
            profileProgress = (ProgressBar) findViewById(R.id.pb1);

            listProgress = (ProgressBar) findViewById(R.id.pb2);

            // The list must exist before the adapter is attached, because the list view calls
            // getCount, which reads its size, as soon as it has an adapter.
            notifications = new ArrayList<HashMap<String, String>>();
            notifList = (ListView) findViewById(R.id.list);
            notifAdapter = new NotifAdapter(context);
            notifList.setAdapter(notifAdapter);

            // Runs after the views are inflated, since it looks labels up by id.
            updateFonts();

            try {
                // Shows versionName with versionCode in brackets; for example, name 2.1 and code
                // 15 give App Ver: 2.1 (15).
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                versionText.setText("App Ver: " + version + " (" + pInfo.versionCode + ")");
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle ties the toolbar's home icon to the drawer, and syncState draws the icon
            // to match whether the drawer is open or closed right now.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Taps on drawer menu items go to onNavigationItemSelected, which only closes the
            // drawer.
            navigationView.setNavigationItemSelectedListener(this);

            parentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Parent.class);
                    startActivity(gotIntent);
                }
            });

            attendanceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Attendance.class);
                    startActivity(gotIntent);
                }
            });
            progressCardItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Prograsscard.class);
                    startActivity(gotIntent);
                }
            });
            announcementItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Announcement.class);
                    startActivity(gotIntent);
                }
            });
            // Fee details stays visible for every user type, but only PARENT users get a click
            // listener; for anyone else, tapping the tile does nothing.
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                feeDetailsItem.setVisibility(View.VISIBLE);

                feeDetailsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent gotIntent = new Intent(context, Feedetails.class);
                        startActivity(gotIntent);
                    }
                });


            } else {
                feeDetailsItem.setVisibility(View.VISIBLE);
            }

            // Fee payment is shown and wired only for PARENT; every other user type has it hidden.
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                rlFeePayment.setVisibility(View.VISIBLE);

                rlFeePayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent gotIntent = new Intent(context, FeePaymentpaytm.class);
                        startActivity(gotIntent);
                    }
                });


            } else {
                rlFeePayment.setVisibility(View.GONE);
            }

            // For PARENT users the exam, circular, calendar, feedback and parent-master tiles are
            // hidden. Their listeners are attached either way, but a gone view can't be tapped.
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                examItem.setVisibility(View.GONE);
            }
            examItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Exam.class);
                    startActivity(gotIntent);
                }
            });
            resultItem.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		 
            		Intent gotIntent = new Intent(context, ClsRsl.class);
            		startActivity(gotIntent);
            	}
            });
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                circularItem.setVisibility(View.GONE);
            }
            circularItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, CircleNotice.class);
                    startActivity(gotIntent);
                }
            });
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                calendarItem.setVisibility(View.GONE);
            }
            calendarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, SchoolClnd.class);
                    startActivity(gotIntent);
                }
            });
            downloadsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Downloads.class);
                    startActivity(gotIntent);
                }
            });
            remarkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Remark.class);
                    startActivity(gotIntent);
                }
            });
            // Feature flags: an empty saved value for isLibrary or isHostel hides the matching
            // tile, and any non-empty value keeps it.
            if (ClsGlb.loadPref(context, "isLibrary").length() < 1) {
                libraryItem.setVisibility(View.GONE);
            }
            libraryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, TeacherLib.class);
                    startActivity(gotIntent);
                }
            });
            // Goes through routeMap so GPS is checked before any location lookup.
            routeMapItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    routeMap();
                }
            });
            if (ClsGlb.loadPref(context, "isHostel").length() < 1) {
                hostelItem.setVisibility(View.GONE);
            }
            hostelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Hostel.class);
                    startActivity(gotIntent);
                }
            });
            transportItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, ClsTransport.class);
                    startActivity(gotIntent);
                }
            });
            // isTransport controls the live tracking tile, not the transport tile above, which is
            // always shown.
            if (ClsGlb.loadPref(context, "isTransport").length() < 1) {
                trackingItem.setVisibility(View.GONE);
            }
            trackingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, URLwebview.class);
                    // The student id is the saved username with every P and p removed, so P10234
                    // becomes 10234. It is appended after the prefix returned by Constants.at and
                    // followed by the institute parameter.
                    String url = Constants.at("http://203.0.113.25/fleetapp/tracking/studentvehicletracking.aspx?studentid=");
                    url += ClsGlb.loadPref(context, "username").replace("P", "").replace("p", "");
                    url += "&institute=RIVERSIDE";
                    gotIntent.putExtra("url", url);
                    startActivity(gotIntent);

                }
            });
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                feedbackItem.setVisibility(View.GONE);
            }
            feedbackItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, Feedback.class);
                    startActivity(gotIntent);
                }
            });
            if (ClsGlb.loadPref(context, "userType").equals("PARENT")) {
                parentMstItem.setVisibility(View.GONE);
            }
            parentMstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, ParentMst.class);
                    startActivity(gotIntent);
                }
            });


            certificatesItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These two call context.startActivity, which here is the same as
                    // startActivity because context is this activity.
                    Intent intent = new Intent(context, RequestCertificatesActivity.class);
                    context.startActivity(intent);
                }
            });
            almanacItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StudentAlmanoc.class);
                    context.startActivity(intent);
                }
            });

            // The concern tile is shown and wired only for PARENT and TEACHER; any other user
            // type, an empty value included, hides it and never gets a listener.
            if (!ClsGlb.loadPref(context, "userType").equals("PARENT") && !ClsGlb.loadPref(context, "userType").equals("TEACHER")) {
                concernItem.setVisibility(View.GONE);
            } else {
                concernItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent gotIntent = new Intent(context, ConcernFeedbackActivity.class);
                        startActivity(gotIntent);
                    }
                });
            }

            // The hidden tile is always gone, yet its label still receives the font in
            // updateFonts.
            hiddenItem.setVisibility(View.GONE);

            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp();
                }
            });

            rateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateApp();
                }
            });

            // Banners 1 and 3 load the page that ClsGlb.campusPageUrl returns for that index in
            // the in-app web view; banner 2 opens the gallery screen.
            banner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, URLwebview.class);
                    gotIntent.putExtra("url", ClsGlb.campusPageUrl(context, 1));
                    startActivity(gotIntent);
                }
            });

            banner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, GalleryActivity.class);
                    startActivity(gotIntent);
                }
            });

            banner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotIntent = new Intent(context, URLwebview.class);
                    gotIntent.putExtra("url", ClsGlb.campusPageUrl(context, 3));
                    startActivity(gotIntent);
                }
            });

            // Both tasks start only when ClsGlb.iO() returns true; otherwise only a toast is shown
            // and the header and list keep their layout contents.
            if (ClsGlb.iO()) {
                new GtDtls().execute();
                new GtNfcs().execute();
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the profile and notification tasks every time the screen comes back, so the header
     * and list refresh after another screen closes. On a fresh launch onResume follows onCreate,
     * so each task runs twice in a row.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (ClsGlb.iO()) {
                new GtDtls().execute();
                new GtNfcs().execute();
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }

            Bundle bndl = this.getIntent().getExtras();
            Log.i("onResume", ClsGlb.eNotificationMessage);
            Log.i("onResume", getIntent().getStringExtra("msg"));
        } catch (Exception ignore) {
        }
    }

    /**
     * Only logs the msg extra of the launching intent; any failure is ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Log.i("OnStart", getIntent().getStringExtra("msg"));
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs when Android hands a new intent to this already running instance. Only an intent with
     * extras replaces the current one, so later getIntent calls read its msg; that text is then
     * shown in an alert titled Notification.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            if (intent.getExtras() != null) {
                setIntent(intent);
                String str = getIntent().getStringExtra("msg");
                Log.i("onResume", getIntent().getStringExtra("msg"));
                ClsGlb.showAlert(context, "Notification", str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         
        getMenuInflater().inflate(R.menu.m_n, menu);
        return true;
    }

    /**
     * The home item toggles the drawer and then falls through the checks below to the superclass
     * call, since its id matches none of them. Settings and change-password both launch with
     * request code 70, so returning from either one styles the fonts again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else {
                drawer.openDrawer(Gravity.LEFT);
            }
        }

        if (item.getItemId() == R.id.action_settings) {
            Intent gotIntent = new Intent(context, ChangeFuntn.class);
            startActivityForResult(gotIntent, 70);
            return true;
        } else if (item.getItemId() == R.id.action_change) {
            Intent gotIntent = new Intent(context, ChnagePassword.class);
            startActivityForResult(gotIntent, 70);
            return true;
        } else if (item.getItemId() == R.id.action_logout) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // There is no action per item: any selection just closes the drawer and reports the item
        // as handled. The drawer is looked up again here, and the local variable refers to the
        // same layout view as the field.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens this app's store listing through the market scheme with request code 7. If no app
     * handles that scheme, it tries a plain VIEW intent, and when that finds no handler either, it
     * shows a toast.
     */
    public void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            startActivityForResult(rateIntent, 7);
        } catch (ActivityNotFoundException e) {
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(""));
                startActivityForResult(rateIntent, 7);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "No App Found. Please Install browser to update app", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns the current position into a street address and opens directions from it to the school
     * in the in-app web view. Getrc supplies the position; when it can't, or the lookup fails, an
     * alert is shown instead of the map.
     */
    public void route() {
        String msgTitle = "Sorry !";
        String msgBody = "We aren't able to retrieve your location. Please try later.";
        Getrc gpsInf = new Getrc(context);
        if (gpsInf.canGetLocation()) {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Asks for at most one address. An empty result makes get(0) throw
                // IndexOutOfBoundsException, which is answered with the default sorry message
                // below.
                addresses = geocoder.getFromLocation(gpsInf.getLatitude(), gpsInf.getLongitude(), 1);
                String addStr1 = addresses.get(0).getAddressLine(0);
                String addStr2 = addresses.get(0).getAddressLine(1);
                String addStr3 = addresses.get(0).getAddressLine(2);

                // Only the first two address lines form the start point, joined by a comma; Main
                // Street and Springfield give saddr=Main Street, Springfield. If the first line is
                // null but the second isn't, the start text begins with a comma.
                String address = "http://maps.google.com/maps?saddr=";
                if (addStr1 != null)
                    address += addStr1;
                if (addStr2 != null)
                    address += ", " + addStr2;

                Intent gotIntent = new Intent(context, URLwebview.class);
                // The destination is a fixed institute name followed directly by the saved
                // userBranch, with no space between them, then a city name.
                gotIntent.putExtra("url", address + "&daddr=" + "RIVERSIDE" + ClsGlb.loadPref(context, "userBranch") + " Secunderabad");
                startActivity(gotIntent);

            } catch (IOException e) {
                msgTitle = "Uh-Ohh!";
                msgBody = "Unknown error occurred. Please contact developer.";
                ClsGlb.showAlert(context, msgTitle, msgBody);
            } catch (IndexOutOfBoundsException e) {
                ClsGlb.showAlert(context, msgTitle, msgBody);
            }
        } else {
            ClsGlb.showAlert(context, msgTitle, msgBody);
        }
    }

    /**
     * Acts as the gate for route: it checks that the GPS provider is enabled before any location
     * lookup. The progress dialog is dismissed in both branches right after that check, before
     * route or the prompt runs.
     */
    public void routeMap() {
        try {
            final ProgressDialog progressDialog = ClsGlb.createProgressDialog(context);
            progressDialog.show();
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // With GPS off, a prompt that can't be cancelled offers the system location settings.
            // Coming back from there lands in onActivityResult with code 56, which calls routeMap
            // again.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("GPS Disabled !")
                        .setMessage("Please enable it to access Route Map.")
                        .setCancelable(false)
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 56);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                route();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain-text invite from the app-name and short-link string resources and opens the
     * system chooser with code 6, so any return, sent or not, brings up the thank-you toast.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello Friend,\n\n Download \"" + this.getResources().getString(R.string.a_n) +
                "\" app and get access to Student Activity.\n\n" + this.getResources().getString(R.string.short_url));
        sendIntent.setType("text/plain");
        startActivityForResult(Intent.createChooser(sendIntent, "Share via"), 6);
    }

    /**
     * Loads the font file named by the fontName preference from the fonts folder in assets and
     * applies it to the tile labels and the version text. The views are looked up again on each
     * call, because the label fields are filled only here. With an empty fontName nothing changes
     * and the labels keep their current typeface.
     */
    public void updateFonts() {
        if (!ClsGlb.loadPref(context, "fontName").equals("")) {
            parentLabel = (TextView) findViewById(R.id.ttftv1);
            attendanceLabel = (TextView) findViewById(R.id.ttftv2);
            announcementLabel = (TextView) findViewById(R.id.ttftv2a);
            feeDetailsLabel = (TextView) findViewById(R.id.ttftv3);
            examLabel = (TextView) findViewById(R.id.ttftv4);
            resultLabel = (TextView) findViewById(R.id.ttftv5);
            circularLabel = (TextView) findViewById(R.id.ttftv6);
            calendarLabel = (TextView) findViewById(R.id.ttftv7);
            downloadsLabel = (TextView) findViewById(R.id.ttftv8);
            remarkLabel = (TextView) findViewById(R.id.ttftv9);
            libraryLabel = (TextView) findViewById(R.id.ttftv10);
            routeMapLabel = (TextView) findViewById(R.id.tvDPSRouteMap);
            hostelLabel = (TextView) findViewById(R.id.ttftv12);
            transportLabel = (TextView) findViewById(R.id.ttftv13);
            trackingLabel = (TextView) findViewById(R.id.ttftv130);
            feedbackLabel = (TextView) findViewById(R.id.ttftv14);
            parentMstLabel = (TextView) findViewById(R.id.ttftv15);
            certificatesLabel = (TextView) findViewById(R.id.ttftv16);
            almanacLabel = (TextView) findViewById(R.id.ttftv17);
            concernLabel = (TextView) findViewById(R.id.ttftv18);
            hiddenLabel = (TextView) findViewById(R.id.ttftv19);
            shareLabel = (TextView) findViewById(R.id.ttftv20);
            versionText = (TextView) findViewById(R.id.ttftv22);

            // A fontName of Serif.ttf loads the asset fonts/Serif.ttf; that one Typeface object is
            // shared by every label below.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + ClsGlb.loadPref(context, "fontName"));
            parentLabel.setTypeface(font);
            attendanceLabel.setTypeface(font);
            announcementLabel.setTypeface(font);
            feeDetailsLabel.setTypeface(font);
            examLabel.setTypeface(font);
            resultLabel.setTypeface(font);
            circularLabel.setTypeface(font);
            calendarLabel.setTypeface(font);
            downloadsLabel.setTypeface(font);
            remarkLabel.setTypeface(font);
            libraryLabel.setTypeface(font);
            routeMapLabel.setTypeface(font);
            hostelLabel.setTypeface(font);
            transportLabel.setTypeface(font);
            trackingLabel.setTypeface(font);
            feedbackLabel.setTypeface(font);
            parentMstLabel.setTypeface(font);
            certificatesLabel.setTypeface(font);
            almanacLabel.setTypeface(font);
            concernLabel.setTypeface(font);
            hiddenLabel.setTypeface(font);
            shareLabel.setTypeface(font);
            versionText.setTypeface(font);
        }
    }

    /**
     * Renders the notifications list, one row per map, showing the body text and its date.
     */
    public class NotifAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public TextView bodyText, dateText;

        public NotifAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The count reads the shared list directly, so whoever changes the list must call
         * notifyDataSetChanged afterwards, as GtNfcs does.
         */
        public int getCount() {
            return notifications.size(); // size of the data source
        }

        /**
         * Returns the position itself, not the row's map; getView reads rows straight from
         * notifications.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row on each call and fills its body and date from the map at this
         * position; bodyText and dateText end up pointing at the last row built.
         */
        public View getView(int position, View view, ViewGroup viewgroup) {
            View v = inflater.inflate(R.layout.act_vnfs, null);
            try {
                bodyText = (TextView) v.findViewById(R.id.notifBody);
                dateText = (TextView) v.findViewById(R.id.notifDate);
                // The size check keeps a position equal to the size from reading past the end of
                // the list; such a row would stay blank.
                if (position != notifications.size()) {
                    bodyText.setText(notifications.get(position).get("notifBody"));
                    dateText.setText(notifications.get(position).get("notifDate"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Loads notifications in three steps. onPreExecute swaps the list for a spinner on the main
     * thread, doInBackground makes the network call, and onPostExecute parses the reply and
     * refills notifications back on the main thread. A new instance is needed for each run,
     * because an AsyncTask can execute only once.
     */
    public class GtNfcs extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            notifList.setVisibility(View.INVISIBLE);
            listProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Void... param) {
            // Starts as the empty string, so a failed request hands empty text to onPostExecute
            // instead of null; parsing that empty text fails with JSONException there.
            String response = "";
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userName", ClsGlb.loadPref(context, "username"));
                map.put("password", ClsGlb.loadPref(context, "password"));
                // Sends the saved username and password as parameters to the notification list
                // service through ClsSrvMth.pPars.
                response = ClsSrvMth.pPars(AppConstants.BASE_URL_COM + "WSNotifications.asmx/WSNotifList?", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            listProgress.setVisibility(View.INVISIBLE);
            notifList.setVisibility(View.VISIBLE);
            try {
                // Cuts the JSON out of the service's XML wrapper, from 14 characters past the
                // start of the namespace marker up to the closing string tag. If the cut throws,
                // for example because there is no closing tag, the text is parsed exactly as it
                // arrived.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception ignore) {
            }
            try {
                // The list is cleared before parsing, so a reply that isn't valid JSON leaves it
                // empty, and the catch below refreshes the view to show no rows.
                notifications.clear();
                JSONObject jobj = new JSONObject(result);
                JSONArray ary = jobj.getJSONArray("notif");
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject jobj2 = ary.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // optString gives an empty string for a missing key, so an entry without text
                    // or date still produces a row.
                    map.put("notifBody", jobj2.optString("notifText").toString());
                    map.put("notifDate", jobj2.optString("notifDate").toString());
                    notifications.add(map);
                }
                // An empty array produces one placeholder row dated with ClsGlb.getDate(), so a
                // good but empty reply never leaves the list blank.
                if (notifications.size() == 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("notifBody", "No new notifications found.");
                    map.put("notifDate", ClsGlb.getDate());
                    notifications.add(map);
                }

                notifAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                notifAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the student profile, copies the parent, class teacher and student fields into
     * preferences, then reads them back to fill the drawer header and photo. Because the values go
     * through preferences, they stay stored after this screen closes.
     */
    public class GtDtls extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            // Hides the header while loading; onPostExecute shows it again whatever the response.
            profileProgress.setVisibility(View.VISIBLE);
            navHeader.setVisibility(View.INVISIBLE);
        }

        @Override
        public String doInBackground(Void... params) {
            return fetchProfile();
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            profileProgress.setVisibility(View.INVISIBLE);
            navHeader.setVisibility(View.VISIBLE);

            try {
                // Same unwrapping as in GtNfcs: the JSON is cut out of the XML wrapper, and the
                // text is kept unchanged if the cut throws.
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignore) {
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                // getJSONObject throws when parent or classteacher is missing, so such a response
                // saves and shows nothing. The optString reads that follow fall back to an empty
                // string for any missing key.
                JSONObject prentobj = jsonObject.getJSONObject("parent");
                JSONObject cltobj = jsonObject.getJSONObject("classteacher");

                ClsGlb.savePref(context, "parentName", prentobj.optString("parentName"));
                ClsGlb.savePref(context, "MotherName", prentobj.optString("MotherName"));
                ClsGlb.savePref(context, "parentEmail", prentobj.optString("parentEmail"));
                ClsGlb.savePref(context, "parentPhone", prentobj.optString("parentPhone"));

                ClsGlb.savePref(context, "clsTeacherName", cltobj.optString("clsTeacherName"));
                ClsGlb.savePref(context, "clsTeacherEmail", cltobj.optString("clsTeacherEmail"));
                ClsGlb.savePref(context, "clsTeacherPhone", cltobj.optString("clsTeacherPhone"));

                ClsGlb.savePref(context, "studentClass", jsonObject.optString("classname"));
                ClsGlb.savePref(context, "studentSection", jsonObject.optString("section"));
                ClsGlb.savePref(context, "studentRoll", jsonObject.optString("rollno"));
                ClsGlb.savePref(context, "studentName", jsonObject.optString("name"));
                ClsGlb.savePref(context, "studentAddress", jsonObject.optString("address"));
                ClsGlb.savePref(context, "studentEmail", jsonObject.optString("email"));
                ClsGlb.savePref(context, "image", jsonObject.optString("image"));

                // Values are read back from preferences instead of from the JSON, so the header
                // shows exactly what was just saved. When ClsGlb.iO() returns false, name, class
                // and roll number show N/A, while section and teacher still show saved values.
                // Class 8, section B and roll 12 give Class: 8 B, then a new line with Roll No:
                // 12.
                schoolNameText.setText(ClsGlb.iO() ? ClsGlb.loadPref(context, "studentName") : "N/A");
                classText.setText("Class: " + (ClsGlb.iO() ? ClsGlb.loadPref(context, "studentClass") : "N/A") +
                        " " + ClsGlb.loadPref(context, "studentSection") +
                        "\nRoll No: " + (ClsGlb.iO() ? ClsGlb.loadPref(context, "studentRoll") : "N/A"));
                teacherText.setText("Class Teacher : " + ClsGlb.loadPref(context, "clsTeacherName"));
                // The student id is the username with every P and p removed, the same as in the
                // tracking URL.
                studentIdText.setText("" + ClsGlb.loadPref(context, "username").replace("P", "").replace("p", ""));

                // The image preference holds the photo as Base64 text. decodeByteArray returns
                // null for bytes it can't decode, which leaves the image view empty.
                byte[] decodedString = Base64.decode(ClsGlb.loadPref(context, "image"), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profileImage.setImageBitmap(decodedByte);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        /**
         * Runs on the background thread, because doInBackground calls it. It puts the saved
         * username into the request map and passes it, with the password preference key, through
         * RequestHelper to the student profile service at the common base URL. Whatever text the
         * helper returns goes straight to onPostExecute.
         */
        public String fetchProfile() {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", ClsGlb.loadPref(context, "username"));

            String response = RequestHelper.callService(RequestHelper.putPref(context, "password", map, "password"),
                    AppConstants.BASE_URL_COM, "WSStudentProfile.asmx/GetStudentProfile?", map);
            return response;
        }
    }
}
