/*
 * Menu screen with four buttons, each opening a different SMS screen. The activity is the click
 * listener for all four, and onClick finds the pressed button by identity among the fields set in
 * initialize.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class BulkSMSServiceActivity extends BasicActivity implements View.OnClickListener {

    public Context context4;
    public Button parentsButton, sectionButton, transportButton, credentialsButton;

    /**
     * Must run after super.onCreate, because findViewById needs the layout that BasicActivity sets
     * there.
     */
    private void initialize(){
        context4 = BulkSMSServiceActivity.this;
        parentsButton = findViewById(R.id.b1);
        sectionButton = findViewById(R.id.b2);
        transportButton = findViewById(R.id.b3);
        credentialsButton = findViewById(R.id.b4);

        parentsButton.setOnClickListener(this);
        sectionButton.setOnClickListener(this);
        transportButton.setOnClickListener(this);
        credentialsButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bulk_sms_service;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Views are compared by reference; a view that is none of the four buttons returns early,
        // so startActivity never gets a null intent.
        if(v == parentsButton)
            intent = new Intent(context4, SMSForParentsActivity.class);
        else if(v == sectionButton)
            intent = new Intent(context4, SMSForParentsSectionWiseActivity.class);
        else if(v == transportButton)
            intent = new Intent(context4, SMSForTransportActivity.class);
        else if(v == credentialsButton)
            intent = new Intent(context4, SMSForUserCredentialsActivity.class);
        else
            return;

        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure in showTitle or initialize is only logged, and buttons wired before the
        // failure keep their listeners.
        try {
            showTitle("Bulk SMS");
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
