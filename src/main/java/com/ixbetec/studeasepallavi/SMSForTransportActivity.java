/*
 * Runs a screen that sends a message to a transport route. The user picks an academic year, then a
 * campus, then a route, then a message template, and the edited template text goes to a web
 * service. Each pick starts an AsyncTask that calls a service through RequestHelper.callService,
 * cuts the reply text out between the "tempuri.org" marker and "</string", refills a shared ClsGlb
 * list of string maps and then calls the matching setUp method, whose item listener starts the
 * next task. Chosen names and ids live in public String fields that later requests and the send
 * button read. A second tab resets a user's password through the same reply handling as sending,
 * and further tasks and adapters build class and section checkbox grids, a complaints list and a
 * complaint submission from the same shared lists.
 */
package com.ixbetec.studeasepallavi;

import common.support.outline.helpers.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.components.MyGridView;
import com.ixbetec.studeasepallavi.model.Compliant;
import com.ixbetec.studeasepallavi.model.Compliants;
import com.ixbetec.studeasepallavi.model.Data;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spinner listeners write the String selection fields on the main thread, and each task's
 * doInBackground reads them when it builds the next request. A selection must therefore be stored
 * before its follow-up task is executed, as the listeners here do.
 */
public class SMSForTransportActivity extends BasicActivity
{
    /**
     * These start as empty strings rather than null, so request maps built before any pick get an
     * empty value. userTypeId and userType come from the user-type spinner, and complaintSubject
     * and complaintDescription are only read by SubmitComplaint.
     */
    public String campusName = "", userTypeId = "", userType = "", complaintSubject = "", complaintDescription = "";
    /**
     * campusSpinner serves two roles: setUpCampusSpinner fills it with campuses, while
     * setUpUserTypeSpinner attaches user-type listeners to the same view.
     */
    public Spinner templateSpinner,academicYearSpinner,campusSpinner, routeSpinner,classSpinner,sectionSpinner;
    public ArrayList<String> templateItems,academicYearItems,campusItems,classItems,routeItems,sectionItems;
    public SegmentedGroup segmentedGroup;
    public TextView dateText, schoolNameText, textView2, textView3, textView4, noComplaintsText;
    public EditText netEditText;
    public RelativeLayout formLayout, resetLayout;
    public LinearLayout linearLayout,reportPanel, resetPanel,statusListLayout,llClass,llGroup;
    public Button sendButton, resetButton, leftRadioButton, rightRadioButton;

    public ListView complaintsListView;
    public ComplaintsAdapter complaintsAdapter;


    /**
     * Selections start as null. showMessageForm tests academicyearid, campusId, RouteId and
     * TemplateId for null to choose which alert to show, and the non-parent user-type branch sets
     * several of them to empty strings instead.
     */
    public String Route,RouteId,campusId,academicyearid,academicyearName,TemplateId,TemplateName,SMSMessage,classId,SectionId,classStd,Classids,Sectionids,Section;
    public List<Compliant> compliantsList;
    /**
     * Filled from Gson parses of service replies. classDataList is written by both
     * GetUserTypesTask and GetClassDetailsTask, and classDataList and groupDataList are handed to
     * the grid adapters, which store them but draw rows from ClsGlb.eClasses and ClsGlb.eSections.
     */
    public List<Data> campusList,classDataList,groupDataList;
    /**
     * This is 0 while the report tab is active and 1 after the reset tab is tapped. GtSvDt loads
     * academic years only in mode 0.
     */
    public int reportMode = 0;
    /**
     * messageText holds the message body when sending and the target username when resetting a
     * password, so each path overwrites it just before starting its task.
     */
    public String messageText,newPassword, confirmPassword;
    /**
     * Set to this in onCreate before any task starts. Tasks, alerts and adapters all pass it on,
     * so it is null only before onCreate runs.
     */
    public Context context30;
    /**
     * et3 holds the message body and is prefilled from the chosen template. et21, et22 and et23
     * hold the username, new password and confirmation for the reset tab, and et1, et2 and et4 are
     * hidden in onCreate.
     */
    public EditText et1, et2,et3,et4,et21, et22, et23;
    public String TAG = "Testing";
    /**
     * Checkbox grids for classes and sections, filled by GetClassDetailsTask and
     * GetSectionDetailsTask. A fresh adapter is set after each tick, which rebuilds their cells.
     */
    public MyGridView gridViewClass,gridViewGroup;

    /**
     * The layout must contain every view id this class looks up. findViewById returns null for a
     * missing id, and the first call on that view would then throw.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent_section_wise;
    }



//    FOR SPINNER ADAPTERS

    public void setAcademicYearAdapter( )
    {
        // Builds a fresh adapter over academicYearItems on each call, so callers refill the list
        // first and then call this to make the spinner show it. Both overrides only restyle the
        // row the base adapter returns.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (
                context30, R.layout.spn_itm1,academicYearItems )
        {
            public View getDropDownView(int position , View convertView ,
                                        ViewGroup parent )
            {
                // The cast to TextView relies on the root of spn_itm1 being a TextView, which the
                // base ArrayAdapter also requires when no text view id is given.
                View view = super.getDropDownView( position , convertView ,
                        parent );
                TextView tv = ( TextView ) view;
                tv.setGravity( Gravity.CENTER_VERTICAL );
                // Drop-down rows are centred vertically and passed 2 to ClsGlb.setTextSizeForScreen; the closed
                // spinner view passes 1.
                ClsGlb.setTextSizeForScreen( context30, tv , 2 );
                return view;
            }

            public View getView(int position , View convertView , ViewGroup
                    parent )
            {
                View view = super.getView( position , convertView , parent );
                TextView tv = ( TextView ) view;
                ClsGlb.setTextSizeForScreen( context30, tv , 1 );
                return view;
            }
        };
        academicYearSpinner.setAdapter( adapter );
    }

    public void setCampusAdapter( )
    {
        // Same styling and rebuild rule as the academic-year adapter, applied over campusItems.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (
                context30, R.layout.spn_itm1,campusItems )
        {
            public View getDropDownView(int position , View convertView ,
                                        ViewGroup parent )
            {
                View view = super.getDropDownView( position , convertView ,
                        parent );
                TextView tv = ( TextView ) view;
                tv.setGravity( Gravity.CENTER_VERTICAL );
                ClsGlb.setTextSizeForScreen( context30, tv , 2 );
                return view;
            }

            public View getView(int position , View convertView , ViewGroup
                    parent )
            {
                View view = super.getView( position , convertView , parent );
                TextView tv = ( TextView ) view;
                ClsGlb.setTextSizeForScreen( context30, tv , 1 );
                return view;
            }
        };
        campusSpinner.setAdapter( adapter );
    }

    public void setRouteAdapter( )
    {
        // Same pattern over routeItems. setUpRouteSpinner calls it after refilling the list from
        // eRouteDetails.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (
                context30, R.layout.spn_itm1,routeItems )
        {
            public View getDropDownView(int position , View convertView ,
                                        ViewGroup parent )
            {
                View view = super.getDropDownView( position , convertView ,
                        parent );
                TextView tv = ( TextView ) view;
                tv.setGravity( Gravity.CENTER_VERTICAL );
                ClsGlb.setTextSizeForScreen( context30, tv , 2 );
                return view;
            }

            public View getView(int position , View convertView , ViewGroup
                    parent )
            {
                View view = super.getView( position , convertView , parent );
                TextView tv = ( TextView ) view;
                ClsGlb.setTextSizeForScreen( context30, tv , 1 );
                return view;
            }
        };
        routeSpinner.setAdapter( adapter );
    }

    public void setClassAdapter( )
    {
        // Same pattern over classItems. setUpClassSpinner calls it after copying class names from
        // eClasses.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (
                context30, R.layout.spn_itm1,classItems )
        {
            public View getDropDownView(int position , View convertView ,
                                        ViewGroup parent )
            {
                View view = super.getDropDownView( position , convertView ,
                        parent );
                TextView tv = ( TextView ) view;
                tv.setGravity( Gravity.CENTER_VERTICAL );
                ClsGlb.setTextSizeForScreen( context30, tv , 2 );
                return view;
            }

            public View getView(int position , View convertView , ViewGroup
                    parent )
            {
                View view = super.getView( position , convertView , parent );
                TextView tv = ( TextView ) view;
                ClsGlb.setTextSizeForScreen( context30, tv , 1 );
                return view;
            }
        };
        classSpinner.setAdapter( adapter );
    }

    public void setSectionAdapter( )
    {
        // Same pattern over sectionItems. setUpSectionSpinner calls it after copying section names
        // from eSections.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (
                context30, R.layout.spn_itm1,sectionItems )
        {
            public View getDropDownView(int position , View convertView ,
                                        ViewGroup parent )
            {
                View view = super.getDropDownView( position , convertView ,
                        parent );
                TextView tv = ( TextView ) view;
                tv.setGravity( Gravity.CENTER_VERTICAL );
                ClsGlb.setTextSizeForScreen( context30, tv , 2 );
                return view;
            }

            public View getView(int position , View convertView , ViewGroup
                    parent )
            {
                View view = super.getView( position , convertView , parent );
                TextView tv = ( TextView ) view;
                ClsGlb.setTextSizeForScreen( context30, tv , 1 );
                return view;
            }
        };
        sectionSpinner.setAdapter( adapter );
    }

    public void setTemplateAdapter( )
    {
        // Same pattern over templateItems. Both setUpTemplateSpinner and the user-type touch
        // handler call it after changing the lists they work on.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > (
                context30, R.layout.spn_itm1,templateItems )
        {
            public View getDropDownView(int position , View convertView ,
                                        ViewGroup parent )
            {
                View view = super.getDropDownView( position , convertView ,
                        parent );
                TextView tv = ( TextView ) view;
                tv.setGravity( Gravity.CENTER_VERTICAL );
                // The template drop-down passes 6 to ClsGlb.setTextSizeForScreen, not the 2 the other spinners
                // use.
                ClsGlb.setTextSizeForScreen( context30, tv , 6 );
                return view;
            }

            public View getView(int position , View convertView , ViewGroup
                    parent )
            {
                View view = super.getView( position , convertView , parent );
                TextView tv = ( TextView ) view;
                ClsGlb.setTextSizeForScreen( context30, tv , 1 );
                return view;
            }
        };
        templateSpinner.setAdapter( adapter );
    }


//    SPINNER INITIALISATION AND FUNCTION CALLS

    public void resetAcademicYearSpinner( )
    {
        // Gives a spinner a one-row list holding its placeholder text and installs an adapter.
        // setUpAcademicYearSpinner calls this and then clears that row away before adding the
        // server rows.
        academicYearSpinner = ( Spinner ) findViewById( R.id.spin1);
        academicYearItems = RequestHelper.newItemList( academicYearSpinner, 0 );
        academicYearItems.add( "Academic Year" );
        setAcademicYearAdapter( );
    }

    public void resetCampusSpinner( )
    {
        // The campus reset placeholder is "User Type", the text the user-type listener checks
        // against, while setUpCampusSpinner adds "Campus".
        campusSpinner = ( Spinner ) findViewById(R.id.spin2 );
        campusItems = RequestHelper.newItemList( campusSpinner, 0 );
        campusItems.add( "User Type" );
        setCampusAdapter( );
    }

    public void resetRouteSpinner( )
    {
        // The route listener does not rely on this text. It skips position 0, where
        // GetRouteDetailsTask places its own "Route" row.
        routeSpinner = ( Spinner ) findViewById(R.id.spin3 );
        routeItems = RequestHelper.newItemList( routeSpinner, 0 );
        routeItems.add( "Routes" );
        setRouteAdapter( );
    }

    public void resetClassSpinner( )
    {
        // Resets the class spinner to a single "Class" row. setUpClassSpinner calls it before
        // copying in eClasses.
        classSpinner = ( Spinner ) findViewById(R.id.spin4 );
        classItems = RequestHelper.newItemList( classSpinner, 0 );
        classItems.add( "Class" );
        setClassAdapter( );
    }

    public void resetSectionSpinner( )
    {
        // Resets the section spinner to a single "Section" row. setUpSectionSpinner calls it
        // before copying in eSections.
        sectionSpinner = ( Spinner ) findViewById( R.id.spin5 );
        sectionItems = RequestHelper.newItemList( sectionSpinner, 0 );
        sectionItems.add( "Section" );
        setSectionAdapter( );
    }

    public void resetTemplateSpinner( )
    {
        // Resets the template spinner to a single "Template" row. It runs from
        // setUpTemplateSpinner and from setUpUserTypeSpinner.
        templateSpinner = ( Spinner ) findViewById( R.id.spin6);
        templateItems = RequestHelper.newItemList( templateSpinner, 0 );
        templateItems.add( "Template" );
        setTemplateAdapter( );
    }

//    PRESENT SPINNERS WITH UPDATED DATA

    public void setUpAcademicYearSpinner( )
    {
        // Runs on the main thread from GetAcademicYearsTask once eAcademicYears is filled. It
        // hides the message form and send button while the years reload, copies each year name
        // into the spinner list and attaches the listener that starts the campus request.
        academicYearSpinner = ( Spinner ) findViewById(R.id.spin1 );
        academicYearItems = RequestHelper.newItemList( academicYearSpinner, 0 );
        academicYearItems.add( "Academic Year" );
        resetAcademicYearSpinner( );
        formLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        // The list filled through resetAcademicYearSpinner is cleared here, so only server rows from eAcademicYears
        // remain and their positions match.
        academicYearItems.clear( );
        for ( int i = 0; i < ClsGlb.eAcademicYears.size( ); i++ )
        {
            // Names are copied in the same order as eAcademicYears, so a spinner position is also
            // an index into that list.
            academicYearItems.add( "" + ClsGlb.eAcademicYears.get( i ).get( "AcademicyearName" ) );
        }
        setAcademicYearAdapter( );
        academicYearSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        // eAcademicYears has no placeholder row and this listener does not skip
                        // position 0, so every position, the first included, is a real year.
                        // Spinner reports its initial selection to the listener too, so the first
                        // year's campus request can start without a tap.
                        if ( !RequestHelper.isSelectedItem( academicYearSpinner, "Academic Year" ) )
                        {
                            formLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            // Name and id are read by position from eAcademicYears, not from the
                            // adapter text. academicyearid later feeds GetSectionDetailsTask and
                            // SendSMSTask.
                            academicyearName =
                                    ClsGlb.eAcademicYears.get( academicYearSpinner.getSelectedItemPosition( ) ).get( "AcademicyearName" );
                            academicyearid =
                                    ClsGlb.eAcademicYears.get( academicYearSpinner.getSelectedItemPosition( ) ).get( "Academicyearid" );
                            // The campus request does not send the year; the year id is only kept
                            // for later requests.
                            new GetCampusesTask( ).execute( );

                            // Hides the downstream pickers and panels whenever a year is picked,
                            // so none from an earlier choice stays on screen.
                            routeSpinner.setVisibility(View.GONE);

                            classSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            templateSpinner.setVisibility(View.GONE);
                            llClass.setVisibility(View.GONE);
                            llGroup.setVisibility(View.GONE);
                            formLayout.setVisibility(View.GONE);
                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }

    public void setUpCampusSpinner( )
    {
        // Called from GetCampusesTask only when at least one campus came back. eCampuses then
        // starts with the "Campus" placeholder, so spinner positions line up with list indexes and
        // position 0 is that placeholder.
        campusSpinner = ( Spinner ) findViewById(R.id.spin2 );
        campusItems = RequestHelper.newItemList( campusSpinner, 0 );
        campusItems.add( "Campus" );
        resetCampusSpinner( );
        formLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);


        // Drops the rows added above so the list mirrors eCampuses exactly, including eCampuses'
        // own placeholder at index 0.
        campusItems.clear( );
        for ( int i = 0; i < ClsGlb.eCampuses.size( ); i++ )
        {
            campusItems.add( "" + ClsGlb.eCampuses.get( i ).get( "campusName" ) );
        }
        setCampusAdapter( );
        campusSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        // Position 0 is the "Campus" row GetCampusesTask inserted, so it is
                        // skipped here. Example: two campuses returned give positions 1 and 2,
                        // which read eCampuses entries 1 and 2.
                        if ( !RequestHelper.isSelectedItem( campusSpinner, "Campus" ) 
                                && position != 0)
                        {
                            formLayout.setVisibility(View.GONE);
                            campusSpinner.setVisibility(View.VISIBLE);
                            routeSpinner.setVisibility(View.GONE);

                            classSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            templateSpinner.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            llGroup.setVisibility(View.GONE);
                            llClass.setVisibility(View.GONE);
                            // campusName and campusId are stored before the route task starts,
                            // because its doInBackground sends both fields.
                            campusName = ClsGlb.eCampuses.get( campusSpinner.getSelectedItemPosition( ) ).get( "campusName" );
                            campusId = ClsGlb.eCampuses.get( campusSpinner.getSelectedItemPosition( ) ).get( "campusId" );
                            Log.i( TAG, "onItemSelected: "+campusName+campusId );
                            new GetRouteDetailsTask( ).execute( );
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }

    public void setUpUserTypeSpinner( )
    {
        // Wires campusSpinner for choosing a user type from ClsGlb.eUserType, which
        // GetUserTypesTask fills before calling this. A view keeps only one item-selected
        // listener, so this replaces any campus listener on that spinner.
        resetTemplateSpinner( );
        // On each finger lift, the touch handler reads the user type at the current position and
        // refills campusItems with every user type name. Any failure, such as a position outside
        // eUserType, is caught and shown as a toast.
        campusSpinner.setOnTouchListener( new View.OnTouchListener( )
        {
            @Override
            public boolean onTouch(View v , MotionEvent event )
            {
                final int action = event.getAction( );
                switch ( action )
                {
                    case MotionEvent.ACTION_UP:
                        try
                        {
                            userTypeId = ClsGlb.eUserType.get( campusSpinner.getSelectedItemPosition( ) ).get( "UserTypeId" );
                            userType = ClsGlb.eUserType.get( campusSpinner.getSelectedItemPosition( ) ).get( "UserType" );
                            campusItems.clear( );
                            for ( int i = 0; i < ClsGlb.eUserType.size( ); i++ )
                            {
                                campusItems.add( "" + ClsGlb.eUserType.get( i ).get( "UserType" ) );
                            }
                            setTemplateAdapter( );
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace( );
                            Toast.makeText( context30, "No UserTypes Available for this selection", Toast.LENGTH_LONG ).show( );
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the spinner still handles it and
                // opens its list.
                return false;
            }
        } );
        campusSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        if ( !RequestHelper.isSelectedItem( campusSpinner, "User Type" ) )
                        {
                            try
                            {
                                // Positions index eUserType directly, since it has no placeholder
                                // row. Any exception in this block, such as an index past its end,
                                // is only printed.
                                userTypeId = ClsGlb.eUserType.get( campusSpinner.getSelectedItemPosition( ) ).get( "UserTypeId" );
                                userType = ClsGlb.eUserType.get( campusSpinner.getSelectedItemPosition( ) ).get( "UserType" );
                                // Parents and students, matched without regard to case, go through
                                // the academic year, campus, route and template pickers. Any other
                                // user type goes straight to the message form.
                                if ( userType.equalsIgnoreCase( "PARENT" ) || userType.equalsIgnoreCase( "STUDENT" ) )
                                {
                                    new GetAcademicYearsTask( ).execute( );
                                    formLayout.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.GONE);
                                    sendButton.setVisibility(View.GONE);
                                }
                                else
                                {
                                    routeSpinner.setVisibility(View.GONE);
                                    classSpinner.setVisibility(View.GONE);
                                    sectionSpinner.setVisibility(View.GONE);
                                    templateSpinner.setVisibility(View.GONE);
                                    // Empty strings, not null, let the send button's null checks
                                    // pass for these fields. campusId and TemplateId keep whatever
                                    // earlier selections left there, and a null in either still
                                    // stops the send.
                                    classId = "";
                                    SectionId = "";
                                    RouteId = "";
                                    academicyearid = "";
                                    messageText = "";
                                    showMessageForm( );
                                }
                            }
                            catch ( Exception e )
                            {
                                e.printStackTrace( );
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }

    public void setUpRouteSpinner( )
    {
        // Called from GetRouteDetailsTask when routes came back. eRouteDetails starts with a
        // "Route" placeholder, so positions map to indexes and the listener skips position 0.
        routeSpinner = ( Spinner ) findViewById(R.id.spin3 );
        routeItems = RequestHelper.newItemList( routeSpinner, 0 );
        routeItems.add( "Route" );
        resetRouteSpinner( );
        formLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        routeItems.clear( );
        for ( int i = 0; i < ClsGlb.eRouteDetails.size( ); i++ )
        {
            routeItems.add( "" + ClsGlb.eRouteDetails.get( i ).get( "Route" ) );
        }
        setRouteAdapter( );
        routeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        if ( !RequestHelper.isSelectedItem( routeSpinner, "Route" ) 
                                && position != 0)
                        {
                            formLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            // The template request sends only the campus, not the route, so
                            // RouteId is kept here for SendSMSTask.
                            Route = ClsGlb.eRouteDetails.get( routeSpinner.getSelectedItemPosition( ) ).get( "Route" );
                            RouteId = ClsGlb.eRouteDetails.get( routeSpinner.getSelectedItemPosition( ) ).get( "RouteId" );
                            Log.i( TAG, "onItemSelected: "+Route+RouteId );
                            new GetMessageTemplateTask( ).execute( );
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }

    public void setUpClassSpinner( )
    {
        // Called from GetClassDetailsTask. eClasses has no placeholder row, so each position, 0
        // included, is a real class whose id feeds GetSectionDetailsTask.
        classSpinner = ( Spinner ) findViewById(R.id.spin4 );
        classItems = RequestHelper.newItemList( classSpinner, 0 );
        classItems.add( "Class" );
        resetClassSpinner( );
        formLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        classItems.clear( );
        for ( int i = 0; i < ClsGlb.eClasses.size( ); i++ )
        {
            classItems.add( "" + ClsGlb.eClasses.get( i ).get( "Class" ) );
        }
        setClassAdapter( );
        classSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        if ( !RequestHelper.isSelectedItem( classSpinner, "Class" ) )
                        {
                            formLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            classStd = ClsGlb.eClasses.get( classSpinner.getSelectedItemPosition( ) ).get( "Class" );
                            classId = ClsGlb.eClasses.get( classSpinner.getSelectedItemPosition( ) ).get( "ClassId" );
                            // classId is set first because the section request sends it along with
                            // the campus, route and year fields.
                            new GetSectionDetailsTask( ).execute( );
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }

    public void setUpSectionSpinner( )
    {
        // Called from GetSectionDetailsTask. Like the class list, eSections has no placeholder
        // row.
        sectionSpinner = ( Spinner ) findViewById(R.id.spin5 );
        sectionItems = RequestHelper.newItemList( sectionSpinner, 0 );
        sectionItems.add( "Section" );
        resetSectionSpinner( );
        formLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        sectionItems.clear( );
        for ( int i = 0; i < ClsGlb.eSections.size( ); i++ )
        {
            sectionItems.add( "" + ClsGlb.eSections.get( i ).get( "Section" ) );
        }
        setSectionAdapter( );
        sectionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        if ( !RequestHelper.isSelectedItem( sectionSpinner, "Section" ) )
                        {
                            formLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            Section = ClsGlb.eSections.get( sectionSpinner.getSelectedItemPosition( ) ).get( "Section" );
                            SectionId = ClsGlb.eSections.get( sectionSpinner.getSelectedItemPosition( ) ).get( "SectionId" );
                            // setUpTemplateSpinner shows the template spinner with whatever eMessageTemplate
                            // already holds; the task started next clears that list and calls
                            // setUpTemplateSpinner again when its reply arrives.
                            setUpTemplateSpinner( );
                            new GetMessageTemplateTask( ).execute( );
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }

    public void setUpTemplateSpinner( )
    {
        // Shows the template spinner, hides the class and section pickers, and rebuilds the list
        // from ClsGlb.eMessageTemplate. GetMessageTemplateTask calls it after putting its
        // placeholder at index 0, and the section listener calls it directly.
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        templateSpinner = ( Spinner ) findViewById(R.id.spin6 );
        templateSpinner.setVisibility(View.VISIBLE);
        sectionSpinner.setVisibility(View.GONE);
        templateItems = RequestHelper.newItemList( classSpinner, View.GONE );
        templateItems.add( "Template" );
        resetTemplateSpinner( );
        formLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        // TemplateName is copied in list order, so position 0 shows the placeholder name and each
        // position indexes eMessageTemplate.
        templateItems.clear( );
        for ( int i = 0; i < ClsGlb.eMessageTemplate.size( ); i++ )
        {
            templateItems.add( "" + ClsGlb.eMessageTemplate.get( i ).get( "TemplateName" ) );
        }
        setTemplateAdapter( );
        templateSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener( )
                {
                    @Override
                    public void onItemSelected(AdapterView< ? > adapter , View v
                            , int position , long id )
                    {
                        if ( !RequestHelper.isSelectedItem( templateSpinner, "Template" ) 
                                && position != 0)
                        {
                            formLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            // All three values come from the same eMessageTemplate entry.
                            // SMSMessage prefills the editable body in showMessageForm, and
                            // TemplateId goes to SendSMSTask.
                            TemplateName = ClsGlb.eMessageTemplate.get( templateSpinner.getSelectedItemPosition( ) ).get( "TemplateName" );
                            TemplateId = ClsGlb.eMessageTemplate.get( templateSpinner.getSelectedItemPosition( ) ).get( "TemplateId" );
                            SMSMessage = ClsGlb.eMessageTemplate.get( templateSpinner.getSelectedItemPosition( ) ).get( "SMSMessage" );
                            showMessageForm( );
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView< ? > adapterView )
                    {
                    }
                });
    }


//    SHOW SMS MESSAGE AND BEHAVIOR

    public void showMessageForm( )
    {
        // Shows the editable body and the send button. The body starts as SMSMessage, which on the
        // non-parent path stays null until a template is picked; EditText shows null text as
        // empty.
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
        et3.setText( SMSMessage );
        sendButton.setVisibility(View.VISIBLE);
        // setOnClickListener replaces the previous handler, so repeated calls leave a single
        // listener that reads the fields as they are at tap time.
        sendButton.setOnClickListener(new View.OnClickListener( )
        {
            @Override
            public void onClick(View v )
            {
                // The body is read at tap time, so the user's edits to the template text are what
                // gets sent. Classids and Sectionids are reset to empty on every tap.
                messageText = et3.getText( ).toString( );
                Classids = "";
                Sectionids = "";

                // The checks run in order and stop at the first one that fails. A null campusId
                // returns without any message.
                if ( academicyearid == null )
                {
                    ClsGlb.showAlert( context30, "Sorry!", "Please select Academic Year" );
                }
                else if ( campusId == null )
                {
                    return;
                }
                else if ( RouteId == null )
                {
                    ClsGlb.showAlert( context30, "Sorry!", "Please select Route");
                }
                else if ( TemplateId == null )
                {
                    ClsGlb.showAlert( context30, "Sorry!", "Please select Template");
                }
                else
                {

                    // An empty body is refused. A body of only spaces has length above 0 and is
                    // sent.
                    if ( messageText == null || messageText.length( ) <= 0 )
                        ClsGlb.showAlert( context30, "Sorry!","Please enter message text.");
                    else
                        new SendSMSTask( ).execute();
                }
            }
        });
    }
    public void showUserPasswordCards( )
    {
        // Shows the form and fills linearLayout with one card per ClsGlb.eUserPassword entry. Each
        // card is a vertical LinearLayout holding username, name and password lines.
        formLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);


        int k = 0;
        // Removing the old views first keeps repeated calls from stacking duplicate cards.
        linearLayout.removeAllViews();
        while(k < ClsGlb.eUserPassword.size())
        {

            LinearLayout mainLayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 10);
            mainLayout.setLayoutParams(params);
            mainLayout.setId(k);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setWeightSum(3f);
            mainLayout.setPadding(20, 10, 10, 10);
            mainLayout.setDividerPadding(10);
            mainLayout.setBackgroundResource(R.drawable.bxbckwht);
            mainLayout.setGravity(Gravity.CENTER);


            TextView tv1 = new TextView(this);
            tv1.setId(k);
            tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv1.setTextColor(Color.parseColor("#000000"));
            // Widths are fractions of the saved "width" preference (0.2, 0.5 and 0.3 for the three
            // lines), truncated to int. Example: a stored width of 1080 gives 216, 540 and 324.
            int width = (int) (ClsGlb.loadIntPref(context30, "width")*0.2f);
            tv1.setWidth(width);
            tv1.setPadding(20,0,0,0);
            tv1.setTextSize(12);
            tv1.setText("Username: "+ClsGlb.eUserPassword.get(k).get("UserName"));
            mainLayout.addView(tv1);


            TextView tv2 = new TextView(this);
            tv2.setId(k);
            tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv2.setTextColor(Color.parseColor("#000000"));
            width = (int) (ClsGlb.loadIntPref(context30, "width")*0.5f);
            tv2.setWidth(width);
            tv2.setPadding(20,0,0,0);
            tv2.setTextSize(12);
            tv2.setText("Name: "+ClsGlb.eUserPassword.get(k).get("Name"));
            mainLayout.addView(tv2);


            TextView tv3 = new TextView(this);
            tv3.setId(k);
            tv3.setPadding(20,0,0,0);
            tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv3.setTextColor(Color.parseColor("#000000"));
            width = (int) (ClsGlb.loadIntPref(context30, "width")*0.3f);
            tv3.setWidth(width);
            tv3.setTextSize(12);
            tv3.setText("Password: " + ClsGlb.eUserPassword.get(k).get("PasswordText"));
            mainLayout.addView(tv3);


            // Adding main layout to parent layout
            linearLayout.addView(mainLayout);
            k++;
        }
    }

    /**
     * Always throws, so any caller stops here. The View parameter matches the signature Android
     * uses for click handlers named in a layout.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Everything after super.onCreate is inside one try. An exception part way through leaves
        // later views unbound and later listeners unset, with only a printed stack trace.
        try
        {
            // Crashlytics is started through Fabric before the rest of the setup, so a failure
            // during the steps below can already be reported.
            Fabric.with(this, new Crashlytics());
            // context30 is assigned before any task or adapter is created, since all of them read
            // it.
            context30 = this;
            segmentedGroup = (SegmentedGroup) findViewById(R.id.lay);
            formLayout = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            sendButton = (Button) findViewById(R.id.b1);
            dateText = (TextView) findViewById(R.id.tv0);
            noComplaintsText = (TextView) findViewById(R.id.tvNoComplaints);
            leftRadioButton = (RadioButton) findViewById(R.id.leftb);
            rightRadioButton = (RadioButton) findViewById(R.id.rightb);
            TextView dHead = (TextView) findViewById(R.id.dHead);
            et1 = (EditText) findViewById(R.id.et1);
            et2 = (EditText) findViewById(R.id.et2);
            et3 = (EditText) findViewById(R.id.et3);
            et4 = (EditText) findViewById(R.id.et4);
            et1.setVisibility(View.GONE);
            et2.setVisibility(View.GONE);
            et4.setVisibility(View.GONE);
            et21 = (EditText)findViewById(R.id.et21);
            et22 = (EditText)findViewById(R.id.et22);
            et23 = (EditText)findViewById(R.id.et23);
            academicYearSpinner = (Spinner) findViewById(R.id.spin1);
            campusSpinner = (Spinner) findViewById(R.id.spin2);
            routeSpinner = (Spinner) findViewById(R.id.spin3);
            classSpinner = (Spinner) findViewById(R.id.spin4);
            sectionSpinner = (Spinner) findViewById(R.id.spin5);
            templateSpinner = (Spinner) findViewById(R.id.spin6);
            reportPanel = (LinearLayout) findViewById(R.id.ll1);
            resetPanel = (LinearLayout) findViewById(R.id.ll2);
            statusListLayout = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            gridViewClass = (MyGridView ) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView ) findViewById(R.id.grid_view_group);
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            // compliantsList must exist before the adapter is set, because
            // ComplaintsAdapter.getCount reads its size.
            compliantsList = new ArrayList<Compliant>( );
            complaintsAdapter = new ComplaintsAdapter( context30 );
            complaintsListView.setAdapter(complaintsAdapter);
            showTitle( getString( R.string.sms_for_transport ) );
            // The server-date request starts the chain: its reply sets the date text and, in
            // report mode, requests academic years.
            new GtSvDt( ).execute();

            leftRadioButton.setOnClickListener(new View.OnClickListener( )
            {
                @Override
                public void onClick(View view )
                {
                    // The left tab shows the report panel, hides the reset panel and status list,
                    // and sets report mode 0.
                    reportPanel.setVisibility(View.VISIBLE);
                    resetPanel.setVisibility(View.GONE);
                    statusListLayout.setVisibility(View.GONE);
                    reportMode = 0;
                    showTitle( "Username/Password Report" );
                    ClsGlb.hideKeyboard( context30, findViewById( android.R.id.content ) );
                }
            });

            rightRadioButton.setOnClickListener(new View.OnClickListener( )
            {
                @Override
                public void onClick(View view )
                {
                    // The right tab shows the reset panel and status list and switches to mode 1,
                    // which stops a later GtSvDt reply from loading academic years.
                    resetPanel.setVisibility(View.VISIBLE);
                    reportPanel.setVisibility(View.GONE);
                    statusListLayout.setVisibility(View.VISIBLE);
                    reportMode = 1;
                    showTitle( "Reset Password");
                    ClsGlb.hideKeyboard( context30, findViewById( android.R.id.content ) );
                    // The reset views and the reset button listener are bound only when this tab
                    // is tapped, and every tap binds them again and replaces the listener.
                    schoolNameText = (TextView) findViewById(R.id.tvSchoolName);
                    textView2 = (TextView) findViewById(R.id.tv2);
                    textView3 = (TextView) findViewById(R.id.tv3);
                    textView4 = (TextView) findViewById(R.id.tv4);
                    netEditText = (EditText) findViewById(R.id.Net1);
                    resetLayout = (RelativeLayout) findViewById(R.id.Nrel);
                    resetButton = (Button) findViewById(R.id.Nb1);
                    resetButton.setOnClickListener(new View.OnClickListener( )
                    {
                        @Override
                        public void onClick(View view )
                        {
                            // The username field's text goes into messageText, which ResetPasswordTask
                            // sends as the user whose password is reset.
                            messageText = et21.getText( ).toString( );
                            newPassword= et22.getText( ).toString( );
                            confirmPassword = et23.getText( ).toString( );
                            // A blank username is refused, and the two passwords must match
                            // exactly; two empty passwords are equal and pass.
                            if ( messageText.length( ) == 0 )
                                ClsGlb.showAlert( context30, "Sorry","Username required.");
                            else if ( !newPassword.equals( confirmPassword ) )
                                ClsGlb.showAlert( context30, "Sorry","Password does not match.");
                            else
                                new ResetPasswordTask( ).execute();
                        }
                    });
                }
            });
            // Tints the segmented tab control once the rest of the setup has succeeded.
            segmentedGroup.setTintColor(Color.parseColor("#435D88"));
        }
        catch ( Exception e )
        { e.printStackTrace( ); }
    }

//    INTERNET FUNCTIONS

//    WEB SERVICE
    public class SendSMSTask extends AsyncTask < String, String, String >
    {
        /**
         * The progress dialog is created in onPreExecute and dismissed in onPostExecute, both on
         * the main thread. ResetPasswordTask inherits both.
         */
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            // The map's keys are the request parameter names with their case as written. Fields
            // never selected go into the map as null values.
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            map.put( "CampusId", campusId );
            map.put( "Routeid", RouteId );
            map.put( "MessageTemplateid", TemplateId );
            map.put( "Message", messageText );
            map.put("Academicyearid",academicyearid);
            Log.i( TAG, "doInBackground: " + map.toString() );
            // Runs on the background thread. The reply string is handed to onPostExecute on the
            // main thread.
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForTransportStudentsAL.asmx/WSSendSMS?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            // Takes the text that starts three characters after "tempuri.org" and ends before
            // "</string". If "</string" is missing, indexOf gives -1 as the end and substring
            // throws, so the whole reply is kept. If only "tempuri.org" is missing, the start
            // becomes -1 + 11 + 3 = 13.
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }
            try
            {
                // The extracted text is shown as the alert body with an empty title; it is not
                // checked for success or failure.
                ClsGlb.showAlert( context30, "", temp );
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
                // If showing the alert throws, the reset layout is hidden and a generic toast is
                // shown instead.
                resetLayout.setVisibility(View.GONE);
                Toast.makeText( context30, "Something went wrong", Toast.LENGTH_LONG ).show( );
            }
        }
    }

    // Sends the reset tab's username and new password to the reset service; the reply shows as
    // SendSMSTask shows its own.
    public class ResetPasswordTask extends SendSMSTask
    {
        /**
         * Only doInBackground is replaced. It sends the saved username from preferences, the
         * target user from messageText and both password fields, which the reset button has
         * already compared.
         */
        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "userName", ClsGlb.loadPref( context30, "username" ) );
            map.put( "User", messageText );
            map.put( "NewPassword", newPassword );
            map.put( "ConfirmPassword", confirmPassword );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSResetPasswordAL.asmx/WSUserDetails?", map );
        }
    }

    public class GetCampusesTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            // Only the saved username is sent; this request does not filter campuses by the chosen
            // year.
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForTransportStudentsAL.asmx/WSGetCampusDetails?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }

        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            // Same reply extraction as in SendSMSTask.
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                // The reply is parsed twice: Gson into Response for campusList, then org.json into
                // the string maps the spinner uses. A reply that cannot be parsed throws before
                // eCampuses is cleared, so the old rows stay.
                Response response = new Gson( ).fromJson( temp, Response.class );
                campusList = response.getData( );

                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                // Cleared before refilling so rows from an earlier request do not remain.
                ClsGlb.eCampuses.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "campusName";
                    // optString gives an empty string for a missing key, so every row has both map
                    // keys. The server's "Campus" field is stored under "campusName".
                    value = jsonObject.optString("Campus");
                    map.put(key,value);
                    key = "campusId";
                    value = jsonObject.optString("CampusId");
                    map.put(key,value);
                    ClsGlb.eCampuses.add(map);
                }
                // The placeholder goes to index 0 after the loop, shifting each campus up by one
                // so that spinner position n reads server row n-1. Example: rows X and Y become
                // [Campus, X, Y].
                map = new HashMap < > ( );
                key = "campusName";
                value = "Campus";
                map.put(key,value);
                key = "campusId";
                value = "0";
                map.put(key,value);
                ClsGlb.eCampuses.add(0,map);
                // The placeholder is added even for an empty reply, leaving eCampuses with one
                // row. In that case the spinner is not rebuilt and only the alert shows.
                if (jsonArray.length() == 0)
                {
                    ClsGlb.showAlert( context30, "Sorry", "No campus found." );
                }
                else setUpCampusSpinner( );
            }
            catch ( JSONException e )
            { e.printStackTrace( ); }
            catch ( Exception e )
            { e.printStackTrace( ); }
        }
    }
    public class GetUserTypesTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            // Sends the saved username and campusName. The reply fills eUserType without a
            // placeholder row, and control then passes to setUpUserTypeSpinner.
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            map.put( "campus", campusName );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                Response response = new Gson( ).fromJson( temp, Response.class );
                // The Gson result goes into classDataList, the same field GetClassDetailsTask
                // writes.
                classDataList = response.getData( );

                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                ClsGlb.eUserType.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "UserTypeId";
                    value = jsonObject.optString("UserTypeId");
                    map.put(key,value);
                    key = "UserType";
                    value = jsonObject.optString("UserType");
                    map.put(key,value);
                    ClsGlb.eUserType.add(map);
                }
                // An empty reply leaves eUserType empty and shows an alert, and the spinner is not
                // rewired.
                if (jsonArray.length() == 0)
                {
                    ClsGlb.showAlert( context30, "Sorry", "No UserTypes found." );
                }
                else setUpUserTypeSpinner( );
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
            }
        }
    }
    public class GetAcademicYearsTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;

        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            // Started from GtSvDt in report mode and from the user-type listener for parents and
            // students. The parameter key here is "userName", in lower camel case.
            map.put( "userName",ClsGlb.loadPref( context30, "username" ) );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForTransportStudentsAL.asmx/WSGetAcademicYears?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                // No placeholder is added, and setUpAcademicYearSpinner is called even when the
                // array is empty, which leaves an empty spinner.
                ClsGlb.eAcademicYears.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "Academicyearid";
                    value = jsonObject.optString("Academicyearid");
                    map.put(key,value);
                    key = "AcademicyearName";
                    value = jsonObject.optString("AcademicyearName");
                    map.put(key,value);
                    ClsGlb.eAcademicYears.add(map);
                }
                setUpAcademicYearSpinner( );
            }
            catch ( JSONException e )
            {
                e.printStackTrace( );
            }
        }
    }
    public class GetMessageTemplateTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            // Templates are requested per campus only, so campusId must already be set. Both the
            // route listener and the section listener start this task.
            map.put( "CampusId", campusId );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForTransportStudentsAL.asmx/WSGetMessageTemplate?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                Response response = new Gson( ).fromJson( temp, Response.class );

                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                // Cleared before refilling, so templates fetched for an earlier campus do not
                // remain.
                ClsGlb.eMessageTemplate.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "TemplateName";
                    value = jsonObject.optString("TemplateName");
                    map.put(key,value);
                    key = "TemplateId";
                    value = jsonObject.optString("TemplateId");
                    map.put(key,value);
                    key = "SMSMessage";
                    value = jsonObject.optString("SMSMessage");
                    map.put(key,value);
                    ClsGlb.eMessageTemplate.add(map);
                }

                // There is no empty-reply check here, so with no templates the spinner shows only
                // this placeholder. Its TemplateId "0" and its SMSMessage text never reach the
                // form.
                map = new HashMap < > ( );
                key = "TemplateName";
                value = "Template";
                map.put(key,value);
                key = "TemplateId";
                value = "0";
                map.put(key,value);
                key = "SMSMessage";
                value = "Template";
                map.put(key,value);
                // The placeholder is put at index 0, where the template listener skips it.
                ClsGlb.eMessageTemplate.add(0, map);
                setUpTemplateSpinner( );
            }
            catch ( JSONException e )
            {
                e.printStackTrace( );
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
            }
        }
    }
    public class GetRouteDetailsTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            // Sends both the campus name and its id along with the saved username.
            map.put( "campus", campusName );
            map.put( "campusId", campusId );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForTransportStudentsAL.asmx/WSGetRouteDetails?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                Response response = new Gson( ).fromJson( temp, Response.class );

                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                ClsGlb.eRouteDetails.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "Route";
                    value = jsonObject.optString("Route");
                    map.put(key,value);
                    key = "RouteId";
                    value = jsonObject.optString("RouteId");
                    map.put(key,value);
                    ClsGlb.eRouteDetails.add(map);
                }
                // Same placeholder scheme as eCampuses: a "Route" row with id "0" at index 0, so
                // spinner position n reads server row n-1.
                map = new HashMap < > ( );
                key = "Route";
                value = "Route";
                map.put(key,value);
                key = "RouteId";
                value = "0";
                map.put(key,value);
                ClsGlb.eRouteDetails.add(0,map);
                // Even for an empty reply, the placeholder stays in eRouteDetails; the alert shows
                // and the route spinner is not rebuilt.
                if (jsonArray.length() == 0)
                {
                    ClsGlb.showAlert( context30, "Sorry", "No Route Details found." );
                }
                else setUpRouteSpinner( );
            }
            catch ( JSONException e )
            {
                e.printStackTrace( );
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
            }
        }
    }
    public class GetClassDetailsTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            map.put( "campus", campusName );
            map.put( "CampusId", campusId );
            map.put( "RouteId", RouteId );
            // This request goes to a different service path than the transport requests, and it
            // sends the route as well as the campus.
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetClassDetails?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                Response response = new Gson( ).fromJson( temp, Response.class );
                classDataList = response.getData( );

                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                ClsGlb.eClasses.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "Class";
                    value = jsonObject.optString("Class");
                    map.put(key,value);
                    key = "ClassId";
                    value = jsonObject.optString("ClassId");
                    map.put(key,value);
                    // Every class starts unticked. The class grid reads and writes this
                    // "isChecked" string, and Boolean.parseBoolean treats any value other than
                    // "true" (ignoring case) as false.
                    key = "isChecked";
                    value = "false";
                    map.put(key,value);
                    ClsGlb.eClasses.add(map);
                }
                // The grid adapter is set before the empty check, so an empty reply still gives an
                // empty grid.
                gridViewClass.setAdapter(new SMSForTransportActivity.ClassAdapter( context30, classDataList) );
                if (jsonArray.length() == 0)
                {
                    ClsGlb.showAlert( context30, "Sorry", "No Class Details found." );
                }
                else setUpClassSpinner( );
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
            }
        }
    }
    public class GetSectionDetailsTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "UserName",ClsGlb.loadPref( context30, "username" ) );
            map.put( "campus", campusName );
            map.put( "CampusId", campusId );
            map.put( "RouteId", RouteId );
            // Needs classId and academicyearid, which the class and year listeners set before this
            // task can run.
            map.put( "AcademicyearId", academicyearid );
            map.put( "ClassId", classId );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetSectionsDetails?", map );
        }
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try { temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) ); }
            catch ( Exception e ) { temp = result; }

            try
            {
                Response response = new Gson( ).fromJson( temp, Response.class );
                // The Gson result goes into groupDataList, which is handed to each new
                // GroupAdapter.
                groupDataList = response.getData( );

                JSONObject jsonObject;
                HashMap < String, String > map;
                String key=null, value=null;
                JSONObject jsonObjectMain = new JSONObject(temp);
                JSONArray  jsonArray = jsonObjectMain.getJSONArray("data");

                ClsGlb.eSections.clear( );
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    map = new HashMap < > ( );
                    key = "Section";
                    value = jsonObject.optString("Section");
                    map.put(key,value);
                    key = "SectionId";
                    value = jsonObject.optString("SectionId");
                    map.put(key,value);
                    key = "isChecked";
                    value = "false";
                    map.put(key,value);
                    ClsGlb.eSections.add(map);
                }
                // As with classes, the section grid is rebuilt before the empty check, from the
                // freshly cleared and refilled eSections.
                gridViewGroup.setAdapter(new SMSForTransportActivity.GroupAdapter( context30, groupDataList) );
                if (jsonArray.length() == 0)
                {
                    ClsGlb.showAlert( context30, "Sorry", "No Section Details found." );
                }
                else setUpSectionSpinner( );
            }
            catch ( JSONException e )
            {
                e.printStackTrace( );
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
            }
        }
    }

    public class GtSvDt extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;

        @Override
        public String doInBackground(String ... strings )
        {
            HashMap < String, String > map = new HashMap < > ( );
            // Fetches the server date with an empty parameter map. Its reply both fills dateText
            // and, in report mode, starts the academic-year request, so a failed parse also skips
            // that request.
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSServerDate.asmx/GetServerDate?", map );
        }

        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }

        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );
            String temp;
            try {
                // Same marker extraction as in the other tasks, except that here a missing marker
                // throws out of this try.
                temp = result.substring( result.indexOf( "tempuri.org" ) + "tempuri.org".length( ) + 3, result.indexOf( "</string" ) );
                // Drops the first character, then shows the next ten, the length of the sample
                // string, as the date.
                temp = temp.substring(1);
                // A reply shorter than eleven characters after extraction throws here, so both the
                // date and the follow-up request are skipped.
                dateText.setText( "Date: " + temp.substring( 0, "2017/10/11".length( ) ) );

                // reportMode is 0 unless the reset tab was tapped before this reply arrived.
                if ( reportMode == 0 )
                    new GetAcademicYearsTask( ).execute();
            }
            catch ( Exception e )
            { e.printStackTrace( ); }
        }

    }

    public class ComplaintsAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public ComplaintsAdapter(Context context )
        {
            // Lists compliantsList through the activity field, so replacing or refilling that list
            // and then calling notifyDataSetChanged is enough to redraw.
            inflater = LayoutInflater.from( context );
        }

        @Override
        public Object getItem(int position )
        {
            // getItem returns the position itself, not the Compliant.
            return position;
        }

        @Override
        public long getItemId(int position )
        {
            return position;
        }

        @Override
        public int getCount( )
        {
            return compliantsList.size( );
        }

        @Override
        public View getView(int position , View view , ViewGroup parent )
        {
            // Each call inflates a new row. The text views found in it are kept in the adapter's
            // fields and overwritten by the next call.
            View v = inflater.inflate( R.layout.layout_stutus_item_list, null );
            compliantOnText = ( TextView ) v.findViewById( R.id.tvCompliantOn );
            departmentNameText = ( TextView ) v.findViewById( R.id.tvDepartmentName );
            descriptionText = ( TextView ) v.findViewById( R.id.tvDescription);
            complaintStatusText = ( TextView ) v.findViewById( R.id.tvCompliantStatus);
            remarksText = ( TextView ) v.findViewById( R.id.tvRemarks);
            closedDateText = ( TextView ) v.findViewById( R.id.tvClosedDate);
            // ListView asks only for positions below getCount, which is the list size, so this
            // block fills each row it requests.
            if ( position != compliantsList.size( ) )
            {
                Compliant compliant = compliantsList.get( position );
                compliantOnText.setText( "Complaint on: " + compliant.getCompliantOn( ) );
                departmentNameText.setText( "Department Name: " + compliant.getDepartmentName( ) );
                descriptionText.setText( "Description: "+ compliant.getDescription( ) );
                complaintStatusText.setText( "Status: " + compliant.getCompliantStatus( ) );
                remarksText.setText( "Comments: " + compliant.getRemarks( ) );
                closedDateText.setText( "Closed: "+ compliant.getClosedDate( ) );
            }
            return v;
        }

        public TextView compliantOnText, departmentNameText, complaintStatusText, remarksText, closedDateText, descriptionText;
    }


    public class GetCompliantsTask extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute( )
        {
            super.onPreExecute( );
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
            // A new list is assigned before the request. The adapter reads the field, so it sees
            // the new list from then on.
            compliantsList = new ArrayList < > ( );
        }

        @Override
        public String doInBackground(String ... params )
        {
            // buildCompliantsUrl makes the service call itself and returns the reply, so result in
            // onPostExecute is the reply text.
            String url = buildCompliantsUrl( );
            return url;
        }

        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );

            // The fixed 14 is the 11 characters of "tempuri.org" plus 3, matching the other tasks.
            // The renames lower-case the first letter of keys such as "ClosedDate" to "closedDate"
            // before Gson maps them to Compliant, and any failure leaves result unchanged.
            try { result = result.substring( result.indexOf( "tempuri.org" ) + 14, result.indexOf( "</string" ) ).replace( "UserType", "UserType" ).replace( "Description", "description" ).replace( "Description", "description" ).replace( "ClosedDate", "closedDate" ).replace( "Remarks", "remarks" ).replace( "CompliantOn", "compliantOn" ); }catch ( Exception e ){}
            try
            {
                compliantsList.clear( );
                Gson gson = new Gson( );
                // If the reply does not parse as Compliants or has no data list, the exception is
                // printed and the cleared list stays empty without a redraw.
                Compliants compliants = gson.fromJson( result, Compliants.class );
                List < Compliant > compliantsListTemp = compliants.getData( );
                compliantsList.addAll( compliantsListTemp );
                // An empty result shows the no-complaints text and hides the list; a non-empty one
                // makes the list visible.
                if ( compliantsList.size( ) == 0 )
                {
                    noComplaintsText.setVisibility(View.VISIBLE);
                    complaintsListView.setVisibility(View.GONE);
                }
                else
                    complaintsListView.setVisibility(View.VISIBLE);
                complaintsAdapter.notifyDataSetChanged( );
            }
            catch ( Exception e )
            { e.printStackTrace( ); }
        }

        public String buildCompliantsUrl( )
        {
            HashMap < String, String > map = new HashMap < > ( );
            // The saved username is sent under the key "messageText".
            map.put( "messageText",ClsGlb.loadPref( context30, "username" ) );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", map );
        }
    }

    public class SubmitComplaint extends AsyncTask < String, String, String >
    {
        public ProgressDialog pDialog;
        @Override
        public void onPreExecute( )
        {
            pDialog = ClsGlb.createProgressDialog( context30 );
            pDialog.show( );
        }

        @Override
        public String doInBackground(String ... params )
        {
            // buildSubmitUrl makes the service call and returns its reply, as in
            // GetCompliantsTask.
            String url = buildSubmitUrl( );
            return url;
        }
        @Override
        public void onPostExecute(String result )
        {
            super.onPostExecute( result );
            pDialog.dismiss( );

            // Same 14-character offset as in GetCompliantsTask; a failed cut leaves the full
            // reply.
            try { result = result.substring( result.indexOf( "tempuri.org" ) + 14, result.indexOf( "</string" ) ); }catch ( Exception e ){}

            // Any reply containing "success" in any letter case counts as success; everything else
            // gets the generic failure alert.
            if ( result.toLowerCase( ).contains( "success" ) )
                ClsGlb.showAlert( context30, "Success!", "Feedback posted successfully." );
            else
                ClsGlb.showAlert( context30, "Sorry!", "Something went wrong." );
        }

        public String buildSubmitUrl( )
        {
            HashMap < String, String > map = new HashMap < > ( );
            map.put( "messageText",ClsGlb.loadPref( context30, "username" ) );
            map.put( "campus", campusName );
            map.put( "UserTypeId", userTypeId );
            // The academic year sent is the first entry of eAcademicYears, not the one picked in
            // the spinner.
            map.put( "Academicyearid", ClsGlb.eAcademicYears.get( 0 ).get( "Academicyearid" ) );
            map.put( "CompliantSubject", complaintSubject );
            map.put( "CompliantDescription", complaintDescription );
            return RequestHelper.callService( new StringBuilder( ), AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", map );

        }
    }

    public class GroupAdapter extends BaseAdapter {

        public Context mContext;
        public final List<Data>  mDataList;

        /**
         * Draws one checkbox per ClsGlb.eSections entry and writes ticks back into those maps.
         * Rows come from ClsGlb.eSections, not from the list passed to the constructor.
         */
        public GroupAdapter(Context context, List<Data> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eSections .size();
        }

        @Override
        public Object getItem(int i) {
            return ClsGlb.eSections.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item id is 0, so ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new CheckBox is made on each call. Its id is the row index, and its text and hint
            // are the section name.
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(i);
            checkBox.setText(ClsGlb.eSections.get(i).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(i).get("Section"));
            // The checked state is set before the listener is attached, so restoring it does not
            // fire onCheckedChanged.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(i).get("isChecked")));
            // Each cell is a fixed 230 pixels wide, with height wrapping its content.
            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            final int position = i;
            checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener( )
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton , boolean b )
                {
                    Toast.makeText(mContext, compoundButton.getText().toString(),Toast.LENGTH_SHORT).show();
                    // Update the status to eSections HashMap
                    HashMap<String, String> orderMap = ClsGlb.eSections.get(position);
                    if (b) {
                        orderMap.put("isChecked", "true");
                    } else {
                        orderMap.put("isChecked", "false");
                    }
                    // Update the status to all  eSections HashMap if "All" checkbox is checked/unchecked
                    if(compoundButton.getText().toString().equalsIgnoreCase("All")) {
                        for (int j=0; j<ClsGlb.eSections.size(); j++) {
                            orderMap = ClsGlb.eSections.get(j);
                            if (b) {
                                orderMap.put("isChecked", "true");
                            } else {
                                orderMap.put("isChecked", "false");
                            }
                        }
                    } else {
                        // Any tick other than on "All" clears the last entry, which the code
                        // treats as the "All" row. Example: with sections A, B and All all ticked,
                        // unticking A sets A and All to "false" while B stays "true".
                        HashMap<String, String> allMap = ClsGlb.eSections.get(ClsGlb.eSections.size()-1);
                        allMap.put("isChecked", "false");
                    }
                    // A new adapter is set so every checkbox is rebuilt from the maps, which makes
                    // the bulk change from "All" visible.
                    gridViewGroup.setAdapter( new SMSForTransportActivity.GroupAdapter( context30, groupDataList) );
                    Log.i(TAG, "onCheckedChanged: " + position );
                }
            });
            return checkBox;
        }
    }

    public class ClassAdapter extends BaseAdapter {

        public Context mContext;
        public final List<Data>  mClassDataList;

        /**
         * Same scheme as GroupAdapter over ClsGlb.eClasses. The list passed in is stored, but rows
         * are drawn from eClasses.
         */
        public ClassAdapter(Context context, List<Data> classDataList) {
            mContext = context;
            mClassDataList = classDataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eClasses .size();
        }

        @Override
        public Object getItem(int i) {
            return ClsGlb.eClasses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(i);
            checkBox.setText(ClsGlb.eClasses.get(i).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(i).get("Class"));
            // As in GroupAdapter, the state is restored before the listener is attached, so
            // drawing a row does not fire it.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(i).get("isChecked")));
            final TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(i).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            // Class cells are a fixed 250 pixels wide, with height wrapping their content.
            checkBox.setLayoutParams(new AbsListView.LayoutParams(250, AbsListView.LayoutParams.WRAP_CONTENT));
            final int position = i;
            checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener( )
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton , boolean b )
                {
                    // The whole handler is inside a try, so an error, such as an index past the
                    // end of eClasses, is printed instead of escaping.
                    try {
                        Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();
                        // Update the status to eClasses HashMap
                        if (b) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }
                        // Update the status to all  eClasses HashMap if "All" checkbox is checked/unchecked
                        if(compoundButton.getText().toString().equalsIgnoreCase("All")) {
                            for (int j=0; j<ClsGlb.eClasses.size(); j++) {
                                if (b) {
                                    ClsGlb.eClasses.get(j).put("isChecked", "true");
                                } else {
                                    ClsGlb.eClasses.get(j).put("isChecked", "false");
                                }
                            }
                        } else {
                            // Ticking or unticking any class other than "All" clears the last
                            // entry, which is treated as the "All" row.
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size()-1).put("isChecked", "false");
                        }
                        // A fresh ClassAdapter redraws every cell from eClasses, so an "All"
                        // change shows on every checkbox.
                        gridViewClass.setAdapter( new SMSForTransportActivity.ClassAdapter( context30, classDataList) );
                        Log.i(TAG, "onCheckedChanged: " + position );

                    }catch ( Exception e ){e.printStackTrace();}
                }
            });
            return checkBox;
        }
    }

}
