/*
 * Shows one drawable full-screen, taking its resource id from the int extra "imageResourceID" on
 * the launching intent; if any step of setup throws, the screen closes and returns to the previous
 * one.
 */
package com.ixbetec.studeasepallavi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

public class FullImageViewActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_full_image_view);

        try {
            ImageView imageViewFullSize = (ImageView) this.findViewById(R.id.lvImage);
            Bundle bundle = this.getIntent().getExtras();
            String name = getIntent().getStringExtra("imageResourceID");
            Log.i("", name + "");
            int imagePerPos = getIntent().getIntExtra("imageResourceID", 0);
            Log.i("", imagePerPos + "");
            // If the intent carries no extras, bundle is null and this line throws, which lands in
            // the catch and closes the screen.
            int imagePerPos2 = bundle.getInt("imageResourceID");
            Log.i("", imagePerPos2 + "");
            // A missing key yields 0 from getInt.
            imageViewFullSize.setImageResource(bundle.getInt("imageResourceID"));
        } catch (Exception e) {
            e.printStackTrace();
            this.onBackPressed();
        }
    }
}
