/*
 * Base for screens that share a toolbar. A subclass supplies its layout through getLayoutId.
 * onCreate sets that layout, finds the toolbar with its title and two image buttons, and installs
 * it as the action bar with the built-in title hidden. The left button closes the screen, and the
 * right one calls ClsGlb.callMain and then closes. Subclasses must call super.onCreate before
 * showTitle or their own view lookups, because the content view and titleView are set there.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public abstract class BasicActivity extends AppCompatActivity {

    public Context context;
    public abstract int getLayoutId();

    public ImageView leftButton, rightButton;
    public TextView titleView;
    public Toolbar toolbar;

    /**
     * If titleView was never found, the resulting exception is caught here, so a layout without a
     * title does not stop the screen.
     */
    public void showTitle(String title) {
        try {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after super.onCreate sits in one try, so the first failure, such as a layout
        // without the toolbar ids, skips the rest of the wiring and is only logged.
        try {
            super.onCreate(savedInstanceState);
            Fabric.with(this, new Crashlytics());
            context = this;

            // getLayoutId runs before the subclass's own onCreate body, so it must not depend on
            // fields that body sets.
            setContentView(getLayoutId());

            toolbar = (Toolbar) findViewById(R.id.toolbar);

            titleView = toolbar.findViewById(R.id.tv_title);

            leftButton = toolbar.findViewById(R.id.lefttoolback);
            rightButton = toolbar.findViewById(R.id.rightIv);


            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // The platform title is hidden because titleView shows the screen title.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // callMain gets this activity as its context, and finish then takes the
                    // current screen off the back stack.
                    ClsGlb.callMain(context);
                    finish();
                }
            });

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
