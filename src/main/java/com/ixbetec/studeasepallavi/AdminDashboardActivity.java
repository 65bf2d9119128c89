/*
 * Shows an admin profile screen whose details come from a teacher-profile web service and whose
 * tiles open other activities. onCreate wires the layout, drawer and tile listeners, then starts
 * GtDtls. GtDtls posts the saved username, strips the XML wrapper from the reply, parses the JSON,
 * writes each field to preferences and fills the text views from those preferences. The profile
 * picture goes from selectImage through onActivityResult and doCrop, keyed by the request-code
 * fields, and is stored as a Base64 PNG under "user_pic" so that onResume and onAcMeth can restore
 * it. The context field must be set in onCreate before any of this runs.
 */
package com.ixbetec.studeasepallavi;

import app.core.net.helper.RequestHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasepallavi.ui.ImageGridActivity;
import com.ixbetec.studeasepallavi.util.AppConstants;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives navigation drawer selections through onNavigationItemSelected. Its view fields stay
 * null until initialize runs after setContentView.
 */
public class AdminDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The profile text views are filled only in GtDtls.onPostExecute. The five font sample views
     * are looked up later, in updateFonts, and only when a font name is saved.
     */
    public TextView nameText, empCodeText, biometricText, designationText, classSectionText, joiningDateText,
            addressText, phoneText, emailText, fontSampleText1, fontSampleText2, fontSampleText3,fontSampleText4,fontSampleText5;
    public ImageView adminUrlImage, galleryImage, webUrlImage;
    /**
     * Starts invisible (see initialize) and becomes visible only after the server image has been
     * decoded in onPostExecute.
     */
    public ClsCIv profileImage;

    /**
     * Tiles whose visibility is changed in two places: the IT check in onCreate and the
     * ReportingHead check in onPostExecute.
     */
    public RelativeLayout userManagementLayout, bulkSmsLayout, studentProfileReportLayout,
            feeLedgerLayout, routeTransportLayout, announcementsLayout, historyOfViewsLayout;


    /**
     * Deletes depth-first and returns false at the first child that cannot be removed, leaving
     * later siblings in place. The directory itself is deleted last because File.delete fails on a
     * non-empty directory. Example: for a directory a holding file b, b is deleted first, then a.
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
        // For a plain file or an empty directory the loop is skipped, so this single delete
        // decides the result.
        return dir.delete();
    }

    /**
     * Sends an image to the first installed activity that handles the crop action. If nothing
     * resolves, it only shows a toast and no result comes back.
     */
    private void doCrop(int requestCode, Uri selectedImage) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        if (size == 0) {
            Toast.makeText(this, "Cannot find image crop app", Toast.LENGTH_SHORT).show();
        } else {
            // These extras ask for a 200x200, 1:1 crop with the bitmap returned inline.
            // onActivityResult reads it from the "data" extra when the request code is
            // cropRequestCode.
            intent.setData(selectedImage);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            if (size >= 1) {
                Intent i = new Intent(intent);
                // Pinning an explicit component to the first resolved activity means no chooser is
                // shown. Which app wins depends on the order the package manager returns.
                i.setComponent(new ComponentName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name));
                startActivityForResult(i, requestCode);
            }
        }
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * Each field is bound to its view id here.
     */
    private void initialize() {
        profileImage = (ClsCIv) findViewById(R.id.iv1);
        nameText = (TextView) findViewById(R.id.tv0);
        empCodeText = (TextView) findViewById(R.id.ctv1);
        biometricText = (TextView) findViewById(R.id.ctv2);
        designationText = (TextView) findViewById(R.id.ctv3);
        classSectionText = (TextView) findViewById(R.id.ctv4);
        joiningDateText = (TextView) findViewById(R.id.ctv5);
        addressText = (TextView) findViewById(R.id.ctv6);
        phoneText = (TextView) findViewById(R.id.ctv7);
        emailText = (TextView) findViewById(R.id.ctv8);
        adminUrlImage = (ImageView) findViewById(R.id.biv1);
        galleryImage = (ImageView) findViewById(R.id.biv2);
        webUrlImage = (ImageView) findViewById(R.id.biv3);

        userManagementLayout = (RelativeLayout) findViewById(R.id.arl1);
        bulkSmsLayout = (RelativeLayout) findViewById(R.id.arl2);
        studentProfileReportLayout = (RelativeLayout) findViewById(R.id.arl3);
        feeLedgerLayout = (RelativeLayout) findViewById(R.id.arl4);
        routeTransportLayout = (RelativeLayout) findViewById(R.id.arl5);
        announcementsLayout = (RelativeLayout) findViewById(R.id.arl6);
        historyOfViewsLayout = (RelativeLayout) findViewById(R.id.arl7);

        // Hidden so that no placeholder shows before GtDtls has decoded and set the server image.
        profileImage.setVisibility(View.INVISIBLE);
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT adds line
     * breaks, and stringToBitMap decodes with the same flag.
     */
    public String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * First clears the "VUESOL" preference file with commit, which writes synchronously. Then it
     * deletes every entry in the app's data directory except "lib". It uses the context field, so
     * onCreate must have run first.
     */
    public void clearApplicationData() {
        context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE).edit().clear().commit();


        File cache = getCacheDir();
        // The parent of the cache directory is the app's private data directory, so the loop
        // reaches its sibling folders as well as the cache.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are you sure?");
        builder.setCancelable(true);
        builder.setPositiveButton("Logout",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The EULA flag is read before the wipe and written back afterwards, so an
                        // accepted EULA survives logout. Reading it after clearApplicationData
                        // would lose it.
                        boolean flag = false;
                        if (ClsGlb.loadPref(context, "eula_accepted").equals("1")) {
                            flag = true;
                        }
                        clearApplicationData();
                        if (flag) {
                            ClsGlb.savePref(context, "eula_accepted", "1");
                        }
                        Intent loginIntent = new Intent(context, Login.class);
                        // Two raw Intent flag values are added to the Login intent. finish then
                        // closes this activity.
                        loginIntent.addFlags(32768);
                        loginIntent.addFlags(268435456);
                        startActivity(loginIntent);
                        Toast.makeText(context, "Logout Successful", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });


        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shows the saved "user_pic" bitmap if one exists, otherwise loads the default mipmap image
     * through Picasso.
     */
    public void onAcMeth() {
        if (!ClsGlb.loadPref(context, "user_pic").equals("")) {
            profileImage.setImageBitmap(stringToBitMap(ClsGlb.loadPref(context, "user_pic")));
        } else {
            Picasso.with(context)
                    .load(R.mipmap.d_a_a)
                    .into(profileImage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        onAcMeth();
        if (requestCode == settingsRequestCode) {
            updateFonts();
        }
        else if (resultCode == RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // cameraImageUri is set only by selectImage just before the camera starts; without
                // it there is no file to crop.
                if (cameraImageUri == null)
                    return;
                // The literal 55 matches cropRequestCode, so the crop result comes back to the
                // branch below.
                doCrop(55, cameraImageUri);
            } else if (requestCode == galleryRequestCode) {
                doCrop(55, data.getData());
            } else if (requestCode == cropRequestCode) {
                bitmap = null;
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The bitmap sits under "data" because doCrop set return-data to true.
                    bitmap = extras.getParcelable("data");
                    profileImage.setImageBitmap(bitmap);
                    // Persisting it as Base64 lets onResume and onAcMeth redisplay it later.
                    ClsGlb.savePref(context, "user_pic", bitMapToString(bitmap));
                }
                if (bitmap != null) {
                    bitMapToString(bitmap);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            context = AdminDashboardActivity.this;
            setContentView(R.layout.activity_admin_profile);
            initialize();
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Studease");
            setSupportActionBar(toolbar);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle ties the toolbar's navigation icon to the drawer state, and syncState
            // aligns the icon with the drawer's current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Each tile launches its activity with a plain intent and no extras.
            userManagementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, UserManagementActivity.class));
                }
            });

            bulkSmsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, BulkSMSServiceActivity.class));
                }
            });

            studentProfileReportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, StudentProfileReportActivity.class));
                }
            });

            feeLedgerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, FeeLedgerActivity.class));
                }
            });

            routeTransportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, RouteWiseTransportDetailsReportActivity.class));
                }
            });

            announcementsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, StudentAnouncementsActivity.class));
                }
            });

            historyOfViewsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, HistoryOfViewsActivity.class));
                }
            });

            // Opens the web view with campusPageUrl(context, 1) plus an "ADMIN" extra. The web
            // tile below uses campusPageUrl(context, 3) and sends no "ADMIN" extra.
            adminUrlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, URLwebview.class);
                    intent.putExtra("url", ClsGlb.campusPageUrl(context, 1));
                    intent.putExtra("ADMIN", "ADMIN");
                    startActivity(intent);
                }
            });

            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageGridActivity.class);
                    startActivity(intent);
                }
            });

            webUrlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, URLwebview.class);
                    intent.putExtra("url", ClsGlb.campusPageUrl(context, 3));
                    startActivity(intent);
                }
            });

            // Runs asynchronously, so the IT check below executes before onPostExecute fills in
            // the profile.
            new GtDtls().execute();

            // The department match ignores case. It reveals six tiles (not the history tile) and
            // unlocks the drawer.
            if (ClsGlb.loadPref(context, "DepartmentName").equalsIgnoreCase("IT")){
                userManagementLayout.setVisibility(View.VISIBLE);
                bulkSmsLayout.setVisibility(View.VISIBLE);
                studentProfileReportLayout.setVisibility(View.VISIBLE);
                feeLedgerLayout.setVisibility(View.VISIBLE);
                routeTransportLayout.setVisibility(View.VISIBLE);
                announcementsLayout.setVisibility(View.VISIBLE);

                this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in onCreate and later used by onOptionsItemSelected to open or close the drawer.
     */
    public DrawerLayout drawer = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_n, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
        dl.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else {
                drawer.openDrawer(Gravity.LEFT);
            }
        } else {
            if (item.getItemId() == R.id.action_settings) {
                Intent intent = new Intent(context, ChangeFuntn.class);
                startActivityForResult(intent, settingsRequestCode);
                return true;
            } else if (item.getItemId() == R.id.action_logout) {
                logout();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (profileBitmap != null) {
            profileImage.setImageBitmap(profileBitmap);
            ClsGlb.savePref(context, "user_pic", bitMapToString(profileBitmap));
        } else if (!ClsGlb.loadPref(context, "user_pic").equals("")) {
            profileImage.setImageBitmap(stringToBitMap(ClsGlb.loadPref(context, "user_pic")));
        }
    }

    public Context context;
    /**
     * Distinct codes let onActivityResult tell the camera, gallery, crop and settings flows apart.
     * The crop value is also passed as the literal 55 by the doCrop callers.
     */
    public int cameraRequestCode = 11, galleryRequestCode = 22, cropRequestCode = 55, settingsRequestCode = 70;
    public Uri cameraImageUri;
    public Bitmap profileBitmap = null;

    /**
     * Builds one of two menus: "Remove" is offered only when a picture is already saved. Each
     * choice is matched by comparing the item label, so the labels and branches must stay in sync.
     */
    public void selectImage() {
        final CharSequence[] items;
        DialogInterface.OnClickListener onClickListener;
        AlertDialog.Builder builder;
        if (ClsGlb.loadPref(context, "user_pic").equals("")) {
            items = new CharSequence[]{"Camera", "Gallery", "Cancel"};
            builder = new AlertDialog.Builder(context);
            builder.setTitle("Add Photo!");
            onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent;
                    if (items[item].equals("Camera")) {
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The camera writes its image to temp.jpg at the external storage root
                        // through the "output" extra. The same file URI is kept for the crop step.
                        java.io.File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        intent.putExtra("output", Uri.fromFile(file));
                        cameraImageUri = Uri.fromFile(file);
                        startActivityForResult(intent, cameraRequestCode);
                    } else if (items[item].equals("Gallery")) {
                        startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Gallery"), galleryRequestCode);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            };
        } else {
            items = new CharSequence[]{"Camera", "Gallery", "Remove", "Cancel"};
            builder = new AlertDialog.Builder(context);
            builder.setTitle("Change Photo!");
            onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent;
                    if (items[item].equals("Camera")) {
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        java.io.File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        intent.putExtra("output", Uri.fromFile(file));
                        cameraImageUri = Uri.fromFile(file);
                        startActivityForResult(intent, cameraRequestCode);
                    } else if (items[item].equals("Gallery")) {
                        startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Gallery"), galleryRequestCode);
                    } else if (items[item].equals("Remove")) {
                        // Saving an empty string makes onAcMeth fall back to the default image.
                        ClsGlb.savePref(context, "user_pic", "");
                        onAcMeth();
                        dialog.dismiss();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            };
        }
        builder.setItems(items, onClickListener);
        builder.show();
    }

    /**
     * Returns null when Base64 decoding throws, and BitmapFactory also returns null for bytes that
     * are not an image. Callers pass the result straight to setImageBitmap.
     */
    public Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Applies only when a font name is saved. It loads assets/fonts/<name> into a Typeface and
     * sets it on the five sample views; for example a saved "x.ttf" loads "fonts/x.ttf".
     */
    public void updateFonts() {
        Typeface tf;
        if (!ClsGlb.loadPref(context, "fontName").equals("")) {
            fontSampleText1 = (TextView) findViewById(R.id.ttftv1);
            fontSampleText2 = (TextView) findViewById(R.id.ttftv2);
            fontSampleText3 = (TextView) findViewById(R.id.ttftv3);
            fontSampleText4 = (TextView) findViewById(R.id.ttftv4);
            fontSampleText5 = (TextView) findViewById(R.id.ttftv5);
            tf = Typeface.createFromAsset(getAssets(), "fonts/" + ClsGlb.loadPref(context, "fontName"));
            fontSampleText1.setTypeface(tf);
            fontSampleText2.setTypeface(tf);
            fontSampleText3.setTypeface(tf);
            fontSampleText4.setTypeface(tf);
            fontSampleText5.setTypeface(tf);
        }
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the network call
     * off it, and onPostExecute dismisses the dialog and applies the reply to preferences and
     * views.
     */
    public class GtDtls extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        /**
         * Puts the saved username under "userName" and hands the map to
         * RequestHelper.prepareCredentials and sendRequest for the GetTeacherProfile path on
         * BASE_URL_COM.
         */
        public String fetchTeacherProfile() {
            HashMap hm = new HashMap();
            hm.put("userName", ClsGlb.loadPref(context, "username"));
            return RequestHelper.sendRequest(RequestHelper.prepareCredentials(AdminDashboardActivity.this.context, "password", hm, "password"),
                    AppConstants.BASE_URL_COM, "WSTeacherProfile.asmx/GetTeacherProfile?", hm);
        }

        @Override
        public String doInBackground(Void... params) {
            return fetchTeacherProfile();
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // strip the XML wrapper around the JSON payload
            try {
                // The payload starts 14 characters after the marker: its 11 characters plus 3
                // more. For example, with the marker at index 40 the JSON starts at 54 and runs up
                // to "</string". If substring throws, the response is passed to the parser
                // unchanged.
                int start = response.indexOf("tempuri.org");
                int end = response.indexOf("</string");
                response = response.substring(start + 14, end);
            } catch (Exception e) {
            }
            try {
                JSONObject json = new JSONObject(response);
                // optString returns an empty string for a missing key, so every preference below
                // is overwritten, with absent fields stored as empty.
                ClsGlb.savePref(context, "clsTeacherName", json.optString("clsTeacherName"));
                ClsGlb.savePref(context, "clsTeacherEmail", json.optString("clsTeacherEmail"));
                ClsGlb.savePref(context, "clsTeacherPhone", json.optString("clsTeacherPhone"));
                ClsGlb.savePref(context, "clsTeacherClass", json.optString("clsTeacherClass"));
                ClsGlb.savePref(context, "clsTeacherSection", json.optString("clsTeacherSection"));
                ClsGlb.savePref(context, "clsTeacherAddress", json.optString("clsTeacherAddress"));
                ClsGlb.savePref(context, "clsTeacherBiometric", json.optString("clsTeacherBiometric"));
                ClsGlb.savePref(context, "clsTeacherQualification", json.optString("clsTeacherQualification"));
                ClsGlb.savePref(context, "clsDataOfJoien", json.optString("clsDataOfJoien"));
                ClsGlb.savePref(context, "clsDesgination", json.optString("clsDesgination"));
                ClsGlb.savePref(context, "clsEmpCode", json.optString("clsEmpCode"));
                // The server key is "Image" with a capital letter, but it is stored under "image".
                ClsGlb.savePref(context, "image", json.optString("Image"));
                RelativeLayout relativeLayout;
                // This choice hides either route transport or announcements. Announcements is set
                // visible again at the end, so only hiding route transport lasts.
                if (ClsGlb.loadPref(context, "ReportingHead").contains("yes")) {
                    relativeLayout = routeTransportLayout;
                } else {
                    relativeLayout = announcementsLayout;
                }

                relativeLayout.setVisibility(View.GONE);

                nameText.setText(ClsGlb.loadPref(context, "clsTeacherName"));
                empCodeText.setText(ClsGlb.loadPref(context, "clsEmpCode"));
                biometricText.setText(ClsGlb.loadPref(context, "clsTeacherBiometric"));
                designationText.setText(ClsGlb.loadPref(context, "clsDesgination"));
                // Joins class and section with a slash; for example "5" and "A" show as "5/A".
                classSectionText.setText(ClsGlb.loadPref(context, "clsTeacherClass") + "/" + ClsGlb.loadPref(context, "clsTeacherSection"));
                joiningDateText.setText(ClsGlb.loadPref(context, "clsDataOfJoien"));
                addressText.setText(ClsGlb.loadPref(context, "clsTeacherAddress"));
                phoneText.setText(ClsGlb.loadPref(context, "clsTeacherPhone"));
                emailText.setText(ClsGlb.loadPref(context, "clsTeacherEmail"));
                // The Base64 image from the reply is decoded and shown, and only then is the
                // profile image made visible.
                byte[] imageAsBytes = Base64.decode(ClsGlb.loadPref(context, "image"), Base64.DEFAULT);
                Bitmap userProfileBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                profileImage.setImageBitmap(userProfileBitmap);
                profileImage.setVisibility(View.VISIBLE);

                // The designation row is hidden whenever the class field is empty.
                if (ClsGlb.loadPref(context, "clsTeacherClass").equalsIgnoreCase(""))
                    designationText.setVisibility(View.GONE);
                else designationText.setVisibility(View.VISIBLE);

                announcementsLayout.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            // Created on the UI thread before the background work starts; onPostExecute dismisses
            // it first.
            progressDialog = ClsGlb.createProgressDialog(context);
            progressDialog.show();
        }
    }
}
