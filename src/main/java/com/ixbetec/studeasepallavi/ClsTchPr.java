/*
 * Shows a teacher's home screen: a navigation drawer, tiles that open the attendance, marks,
 * remarks, almanac, leave and notice-board screens, three banners, and a profile card. On creation
 * it binds the views, hides the leave-status tile and the profile picture, then starts GtDtls,
 * which fetches the profile in the background, copies each field into stored preferences and fills
 * the card from those preferences. The profile picture is held as a Base64 PNG string under the
 * "user_pic" preference; the camera/gallery, crop and onActivityResult steps write that string,
 * and onResume and onAcMeth redraw the picture from it. Logout wipes preferences and app files but
 * keeps the EULA flag.
 */
package com.ixbetec.studeasepallavi;

import common.helper.request.util.RequestHelper;

import android.app.Activity;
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

public class ClsTchPr extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public TextView fontText1, fontText2, fontText3, fontText4, fontText5;
    public ClsCIv profileImage;
    public TextView nameText, empCodeText, biometricText, designationText, classText, joiningDateText, addressText, phoneText, emailText;
    public ImageView bannerImageView1,bannerImageView2, bannerImageView3;
    public Context context;
    public Uri cameraImageUri;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells results apart by
     * them. The crop step is launched with cropRequestCode through doCrop's which parameter, so
     * its result lands in the crop branch.
     */
    public int cameraRequestCode = 11, galleryRequestCode = 22, cropRequestCode = 55, settingsRequestCode = 70;
    public RelativeLayout leaveStatusLayout, leaveApprovalLayout, almanacLayout,
            attendanceLayout,marksLayout, remarksLayout,noticeBoardLayout;
    /**
     * When not null, onResume shows this bitmap and stores it as the saved picture instead of
     * reloading "user_pic".
     */
    public Bitmap pendingBitmap = null;

    /**
     * Deletes depth-first: a directory's children are removed before the directory itself, and the
     * first child that fails to delete stops the walk and returns false, leaving the rest in
     * place. A plain file skips the loop and is deleted directly.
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
        return dir.delete();
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; the DEFAULT Base64 flag matches the
     * one stringToBitMap decodes with, so a stored picture round-trips.
     */
    public String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * The app's data directory is found as the parent of the cache directory. Every entry in it
     * except "lib" is deleted recursively, so this also removes other preference files, databases
     * and the cache.
     */
    public void clearApplicationData() {
        context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE).edit().clear().commit();
        File cache = getCacheDir();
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

    /**
     * A confirmation dialog; only the Logout button wipes data, Cancel just closes the dialog.
     */
    public void logout() {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle("Are you sure?");
        ab.setCancelable(true);
        ab.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The EULA flag is read before clearApplicationData wipes preferences and is
                // written back afterwards, so a user who accepted it is not asked again after
                // logging out.
                boolean eulaTemp = ClsGlb.loadPref(context, "eula_accepted").equals("1");
                clearApplicationData();
                if (eulaTemp)
                    ClsGlb.savePref(context, "eula_accepted", "1");
                Intent loginIntent = new Intent(context, Login.class);
                // CLEAR_TASK together with NEW_TASK makes the login screen the root of a fresh
                // task, so Back cannot return to this screen or any other screen of the old
                // session.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                Toast.makeText(context, "Logout Successful", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface activity, int which) {
                activity.dismiss();
            }
        });

        AlertDialog alert = ab.create();
        alert.show();
    }

    public DrawerLayout drawer = null;

    /**
     * Back first closes an open drawer; only when the drawer is already closed does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try block: if any step throws, the steps after it are
        // skipped (later listeners are not attached and the profile fetch never starts), and the
        // exception is only printed.
        try {
            super.onCreate(savedInstanceState);


            // Kept in a field so the anonymous listeners and GtDtls can start activities and read
            // preferences through it.
            context = this;
            setContentView(R.layout.activity_teacher_profile);


            profileImage = findViewById(R.id.iv1);
            nameText = findViewById(R.id.tv0);
            empCodeText = findViewById(R.id.ctv1);
            biometricText = findViewById(R.id.ctv2);
            designationText = findViewById(R.id.ctv3);
            classText = findViewById(R.id.ctv4);
            joiningDateText = findViewById(R.id.ctv5);
            addressText = findViewById(R.id.ctv6);
            phoneText = findViewById(R.id.ctv7);
            emailText = findViewById(R.id.ctv8);

            bannerImageView1 = findViewById(R.id.biv1);
            bannerImageView2 = findViewById(R.id.biv2);
            bannerImageView3 = findViewById(R.id.biv3);

            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Studease");
            setSupportActionBar(toolbar);
            // the drawer is kept in a local; the drawer field stays unset
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            // The toggle links the toolbar's home button to the drawer and, after syncState, shows
            // the icon that matches the drawer's current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            attendanceLayout = findViewById(R.id.arl1);
            marksLayout = findViewById(R.id.arl2);
            remarksLayout = findViewById(R.id.arl3);
            almanacLayout = findViewById(R.id.arl4);
            leaveStatusLayout = findViewById(R.id.arl5);
            leaveApprovalLayout = findViewById(R.id.arl6);
            noticeBoardLayout = findViewById(R.id.arl7);
            // Must run after the tile and picture views are looked up, since it changes their
            // visibility; GtDtls later decides which leave tile is finally shown.
            initialize();

            attendanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ClsAttandance.class);
                    startActivity(in);
                }
            });
            marksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, MarksEntryActivity.class);
                    startActivity(in);
                }
            });


            remarksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ClsUpAs.class);
                    startActivity(in);
                }
            });
            almanacLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, StudentAlmanoc.class);
                    startActivity(in);
                }
            });

            leaveStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, LeaveStatus.class);
                    startActivity(in);
                }
            });

            leaveApprovalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, LeaveAprvl.class);
                    startActivity(in);
                }
            });

            noticeBoardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, NoticeBoardTeacherActivity.class);
                    startActivity(in);
                }
            });

            bannerImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, URLwebview.class);
                     // Banners 1 and 3 open the URL from campusPageUrl for their own index in the web
                     // view; banner 2 opens the image grid instead.
                     String URL = ClsGlb.campusPageUrl(context, 1);
                    in.putExtra("url", URL);
                    startActivity(in);
                }
            });

            bannerImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ImageGridActivity.class);
                    startActivity(in);
                }
            });

            bannerImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, URLwebview.class);
                    String URL = ClsGlb.campusPageUrl(context, 3);
                    in.putExtra("url", URL);
                    startActivity(in);
                }
            });

            // Started last, after every view it writes to in onPostExecute has been bound.
            new GtDtls().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The menu it inflates supplies the settings and logout items that onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m_n, menu);
        return true;
    }

    /**
     * Item clicks are not dispatched anywhere; every drawer selection only closes the drawer and
     * reports it as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();
        // The home button opens the drawer when it is closed and closes it when it is open.
        if (item.getItemId() == android.R.id.home) {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else {
                drawer.openDrawer(Gravity.LEFT);
            }
        } else if (item.getItemId() == R.id.action_settings) {
            // Started for a result so that onActivityResult can apply a newly chosen font when the
            // user returns from the settings screen.
            Intent settingsIntent = new Intent(context, ChangeFuntn.class);
            startActivityForResult(settingsIntent, settingsRequestCode);
            return true;
        } else if (item.getItemId() == R.id.action_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the picture every time the screen returns to the front, so a change saved elsewhere
     * shows up. With no pending bitmap and an empty "user_pic", the image view is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingBitmap != null) {
            profileImage.setImageBitmap(pendingBitmap);
            ClsGlb.savePref(context, "user_pic", bitMapToString(pendingBitmap));
        } else {
            if (!ClsGlb.loadPref(context, "user_pic").equals("")) {
                profileImage.setImageBitmap(stringToBitMap(ClsGlb.loadPref(context, "user_pic")));
            }
        }
    }

    /**
     * Offers "Remove" only when a picture is already saved. Each choice is matched by its label
     * text, so a renamed label must also be changed in its equals check.
     */
    public void selectImage() {
        final CharSequence[] options;
        AlertDialog.Builder builder;
        if (ClsGlb.loadPref(context, "user_pic").equals("")) {
            options = new CharSequence[]{"Camera", "Gallery", "Cancel"};
            builder = new AlertDialog.Builder(context);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Camera")) {
                        // The camera writes its full-size photo to temp.jpg in external storage,
                        // and the file's URI is kept in cameraImageUri so the camera result can
                        // pass it on to the crop step.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Environment.
                                getExternalStorageDirectory(), "temp.jpg");
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        cameraImageUri = Uri.fromFile(file);
                        startActivityForResult(cameraIntent, cameraRequestCode);
                    } else if (options[item].equals("Gallery")) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(
                                Intent.createChooser(intent, "Gallery"), galleryRequestCode);

                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            options = new CharSequence[]{"Camera", "Gallery", "Remove", "Cancel"};
            builder = new AlertDialog.Builder(context);
            builder.setTitle("Change Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Camera")) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Environment.
                                getExternalStorageDirectory(), "temp.jpg");
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        cameraImageUri = Uri.fromFile(file);
                        startActivityForResult(cameraIntent, cameraRequestCode);
                    } else if (options[item].equals("Gallery")) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(
                                Intent.createChooser(intent, "Gallery"), galleryRequestCode);
                    } else if (options[item].equals("Remove")) {
                        // Clearing the saved string and then calling onAcMeth puts the placeholder
                        // drawable back in place of the removed picture.
                        ClsGlb.savePref(context, "user_pic", "");
                        onAcMeth();
                        dialog.dismiss();
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
        }
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws the picture from preferences before any branch runs, so the image view matches
        // the stored state even if the user cancelled.
        onAcMeth();
        // The settings result is handled whatever its result code; every other branch needs
        // RESULT_OK.
        if (requestCode == settingsRequestCode) {
            updateFonts();
        } else {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == cameraRequestCode) {
                    // cameraImageUri lives only in this activity instance; if it is null (for
                    // example after the activity was recreated while the camera was open), nothing
                    // is cropped.
                    if (cameraImageUri == null)
                        return;
                    doCrop(cropRequestCode, cameraImageUri);
                } else if (requestCode == galleryRequestCode) {
                    Uri selectedImage = data.getData();
                    doCrop(cropRequestCode, selectedImage);
                } else if (requestCode == cropRequestCode) {
                    // doCrop asks for return-data, so the cropped 200×200 bitmap comes back in the
                    // "data" extra rather than as a file. It is shown at once and saved as the new
                    // "user_pic".
                    Bundle extras = data.getExtras();
                    Bitmap bmp = null;
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        bmp = photo;
                        // Set the bitmap to the ImageView
                        profileImage.setImageBitmap(photo);
                        ClsGlb.savePref(context, "user_pic", bitMapToString(photo));
                    }
                    if (bmp != null)
                        bitMapToString(bmp);
                    else
                        return;
                }
            }
        }
    }

    /**
     * Shows the saved Base64 picture, or the bundled placeholder drawable loaded through Picasso
     * when none is saved.
     */
    public void onAcMeth() {

        if (!ClsGlb.loadPref(context, "user_pic").equals("")) {
            profileImage.setImageBitmap(stringToBitMap(ClsGlb.loadPref(context, "user_pic")));
        } else {
            Picasso.with(context).load(R.mipmap.d_a_a).into(profileImage);
        }
    }

    /**
     * Looks for any activity that answers the crop action for images. If there is none, only a
     * toast is shown and the picture is left as it is. Otherwise the first match is started
     * explicitly, so the user is never asked to pick between several crop apps.
     */
    private void doCrop(int which, Uri photoUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type
        cropIntent.setType("image/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);
        int size = list.size();
        if (size == 0) {
            Toast.makeText(this, "Cannot find image crop app", Toast.LENGTH_SHORT).show();
            return;
        } else {
            cropIntent.setData(photoUri);
            // set crop properties here
            int max = 200;
            cropIntent.putExtra("outputX", max);
            cropIntent.putExtra("outputY", max);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            if (size >= 1) {
                Intent i = new Intent(cropIntent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, which);
            }
        }
    }
    /**
     * Hides the leave-status tile until the profile response decides between it and the approval
     * tile, and hides the picture until the profile image has been set.
     */
    private void initialize() {
        leaveStatusLayout.setVisibility(View.GONE);

        profileImage.setVisibility(View.INVISIBLE);
    }
    /**
     * Returns null when the string is not valid Base64 (the decode throws and is caught).
     * BitmapFactory also returns null when the bytes do not form an image, so callers can pass
     * null to setImageBitmap, which clears the view.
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
     * Applies only when a "fontName" preference is set; the font is loaded from assets/fonts/
     * under that name and set on the five ttftv views. The views are looked up here rather than in
     * onCreate.
     */
    public void updateFonts() {
        if (!ClsGlb.loadPref(context, "fontName").equals("")) {
            fontText1 = findViewById(R.id.ttftv1);
            fontText2 = findViewById(R.id.ttftv2);
            fontText3 = findViewById(R.id.ttftv3);
            fontText4 = findViewById(R.id.ttftv4);
            fontText5 = findViewById(R.id.ttftv5);
            // The asset is opened by the stored name as it is, so the name must include its file
            // extension exactly as it appears in the assets folder.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + ClsGlb.loadPref(context, "fontName"));
            fontText1.setTypeface(typeface);
            fontText2.setTypeface(typeface);
            fontText3.setTypeface(typeface);
            fontText4.setTypeface(typeface);
            fontText5.setTypeface(typeface);
        }
    }

    // get teacher profile
    public class GtDtls extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            // Shown on the UI thread before the request starts, and dismissed first thing in
            // onPostExecute.
            progressDialog = ClsGlb.createProgressDialog(context);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void[] params) {
            // Runs off the UI thread, so it only makes the network call and leaves every view
            // update to onPostExecute.
            return fetchTeacherProfile();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Strips the XML wrapper around the JSON: the start is 14 characters past the
                // beginning of the 11-character "tempuri.org" marker, and the end is just before
                // "</string". For example, a marker at index 40 makes the JSON start at index 54.
                // If either marker is missing, the exception is ignored and the raw text is parsed
                // as it is.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception ex) {

            }
            try {
                JSONObject rs = new JSONObject(result);
                // optString gives an empty string for a missing key, so each profile preference is
                // overwritten on every successful load, with empty text when the server leaves a
                // field out.
                ClsGlb.savePref(context, "clsTeacherName", rs.optString("clsTeacherName"));
                ClsGlb.savePref(context, "clsTeacherEmail", rs.optString("clsTeacherEmail"));
                ClsGlb.savePref(context, "clsTeacherPhone", rs.optString("clsTeacherPhone"));
                ClsGlb.savePref(context, "clsTeacherClass", rs.optString("clsTeacherClass"));
                ClsGlb.savePref(context, "clsTeacherSection", rs.optString("clsTeacherSection"));
                ClsGlb.savePref(context, "clsTeacherAddress", rs.optString("clsTeacherAddress"));
                ClsGlb.savePref(context, "clsTeacherBiometric", rs.optString("clsTeacherBiometric"));
                ClsGlb.savePref(context, "clsTeacherQualification", rs.optString("clsTeacherQualification"));
                ClsGlb.savePref(context, "clsDataOfJoien", rs.optString("clsDataOfJoien"));
                ClsGlb.savePref(context, "clsDesgination", rs.optString("clsDesgination"));
                ClsGlb.savePref(context, "clsEmpCode", rs.optString("clsEmpCode"));
                ClsGlb.savePref(context, "image", rs.optString("Image"));

                // ReportingHead comes from stored preferences, not from this response. Reporting
                // heads keep the approval entry; everyone else gets the leave entry instead.
                if (!ClsGlb.loadPref(context, "ReportingHead").contains("yes")) {
                    leaveApprovalLayout.setVisibility(View.GONE);
                    leaveStatusLayout.setVisibility(View.VISIBLE);
                } else {
                    leaveStatusLayout.setVisibility(View.GONE);
                }
                // The card is filled back from the preferences just saved, so it shows exactly
                // what was stored.
                nameText.setText(ClsGlb.loadPref(context, "clsTeacherName"));
                empCodeText.setText(ClsGlb.loadPref(context, "clsEmpCode"));
                biometricText.setText(ClsGlb.loadPref(context, "clsTeacherBiometric"));
                designationText.setText(ClsGlb.loadPref(context, "clsDesgination"));
                // Class and section are joined with a slash, for example "5" and "A" give "5/A".
                // If the class is empty, the whole line is hidden a few lines below.
                classText.setText((ClsGlb.loadPref(context, "clsTeacherClass") + "/" + ClsGlb.loadPref(context, "clsTeacherSection")));
                joiningDateText.setText(ClsGlb.loadPref(context, "clsDataOfJoien"));
                addressText.setText(ClsGlb.loadPref(context, "clsTeacherAddress"));
                phoneText.setText(ClsGlb.loadPref(context, "clsTeacherPhone"));
                emailText.setText(ClsGlb.loadPref(context, "clsTeacherEmail"));
                // An empty or non-image "image" value decodes to no bitmap, which clears the
                // picture; the view is made visible either way.
                byte[] imgbyte = Base64.decode(ClsGlb.loadPref(context, "image"), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                profileImage.setImageBitmap(bitmap);
                profileImage.setVisibility(View.VISIBLE);
                if(ClsGlb.loadPref(context, "clsTeacherClass").equalsIgnoreCase("")) {
                    classText.setVisibility(View.GONE);
                }else {
                    classText.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        /**
         * Sends the stored username as userName. The password preference is handed to
         * RequestHelper together with the same parameter map, and what it returns becomes the
         * first argument of the GetTeacherProfile call, whose raw response text goes to
         * onPostExecute.
         */
        public String fetchTeacherProfile() {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userName", ClsGlb.loadPref(context, "username"));
            String prefValue = RequestHelper.putPrefParam(context, "password", postDataParams, "password");
            return RequestHelper.callService(prefValue, AppConstants.BASE_URL_COM, "WSTeacherProfile.asmx/GetTeacherProfile?", postDataParams);
        }
    }
}
