/*
 * Shows the logged-in student's profile by filling a fixed layout with values read back through
 * ClsGlb.loadPref in onCreate. Each text view gets a labelled string built from one or two stored
 * keys. The photo view is first handed to Picasso with a stored address when that value is long
 * enough, then given a bitmap decoded from a Base64 string stored under another key.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Profile screen built only from values read back with ClsGlb.loadPref; nothing here touches the
 * network.
 */
public class Parent extends BasicActivity{

    /**
     * Holds this activity, so the many loadPref calls and the Picasso call below share one context
     * reference.
     */
    public Context context23;
    public ImageView photoView;
    public TextView username,studentName,parentNames,teacherName,teacherEmail,teacherPhone,studentId,schoolName,email,address,parentEmail,parentPhone;
    @Override
    public int getLayoutId(){
        return R.layout.prfl;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any loadPref call, since each of them reads through this field.
        this.context23=this;
        showTitle("Student Profile");

        studentName=findViewById(R.id.tv0);
        schoolName=findViewById(R.id.tvSchoolName);
        studentId=findViewById(R.id.textview);
        email=findViewById(R.id.tv2);
        parentNames=findViewById(R.id.tv3);
        address=findViewById(R.id.tv4);
        parentEmail=findViewById(R.id.tv5);
        parentPhone=findViewById(R.id.tv6);
        teacherName=findViewById(R.id.ctv1);
        teacherEmail=findViewById(R.id.ctv2);
        teacherPhone=findViewById(R.id.ctv3);
        username=findViewById(R.id.tvStudentID);
        photoView=findViewById(R.id.iv1);
        // A stored value of 15 characters or fewer, such as an empty one, skips the Picasso load
        // and leaves the view as the layout set it.
        if(ClsGlb.loadPref(context23,"studentImage").length()>15){
            Picasso.with(this.context23).load(ClsGlb.loadPref(context23,"studentImage")).into(photoView);
        }
        studentName.setText(ClsGlb.loadPref(context23,"studentName")+"");
        studentId.setText(ClsGlb.loadPref(context23,"StudentId")+"");
        // Every "P" and "p" is removed, so "P1023" shows as "1023" and "pop7" as "o7".
        username.setText((ClsGlb.loadPref(context23,"username").replace("P","").replace("p",""))+"");
        // Two lines in one view: class and section joined by a space, then the roll number.
        schoolName.setText("Class: "+ClsGlb.loadPref(context23,"studentClass")+" "+ClsGlb.loadPref(context23,"studentSection")+"\n"+"Roll No: "+ClsGlb.loadPref(context23,"studentRoll"));
        email.setText("Email: "+ClsGlb.loadPref(context23,"studentEmail"));
        teacherName.setText("Name: "+ClsGlb.loadPref(context23,"clsTeacherName"));
        teacherEmail.setText("Email: "+ClsGlb.loadPref(context23,"clsTeacherEmail"));
        teacherPhone.setText("Phone: "+ClsGlb.loadPref(context23,"clsTeacherPhone"));
        parentNames.setText("Father Name: "+ClsGlb.loadPref(context23,"parentName")+"\n"+"Mother Name: "+ClsGlb.loadPref(context23,"MotherName"));
        address.setText("Address: "+ClsGlb.loadPref(context23,"studentAddress"));
        parentEmail.setText("Email: "+ClsGlb.loadPref(context23,"parentEmail"));
        parentPhone.setText("Contact: "+ClsGlb.loadPref(context23,"parentPhone"));

        // The string under "image" is decoded to bytes and then to a bitmap that is set on the
        // same view Picasso was given above. BitmapFactory returns null for bytes it cannot
        // decode, such as an empty array, and the view is then given no bitmap.
        byte[] decodedString = Base64.decode(ClsGlb.loadPref(context23,"image"), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        photoView.setImageBitmap(decodedByte);

    }


}
