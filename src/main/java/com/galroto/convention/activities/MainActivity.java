/*
 * Shows the main screen after login: a QR code and name taken from saved preferences, a home
 * fragment, and a side drawer whose entries depend on feature flags fetched from the server.
 * onCreate builds the views and posts the flags request; its response writes each usable flag into
 * preferences and then calls setupNavigationDrawer, which reads those preferences to pick the menu
 * and route clicks. The flight entry goes through clickDownload, which either opens a file already
 * saved in the MFCONFO folder on external storage or asks before running DownloadFileFromURL.
 * Preferences act as the shared state between the network response, the menu and the download
 * path.
 */
package com.galroto.convention.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galroto.convention.R;
import com.galroto.convention.adapters.Drawer_Menu_Adapter;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.fonts.bold;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.fragments.HomeFragment;
import com.galroto.convention.utils.FileOpen;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.SingletonVolley;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer clicks come from a ListView inside the drawer, so the NavigationView listener this class
 * implements does not drive the menu.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    DrawerLayout drawer;
    ListView menu_list;
    Toolbar toolbar;
    ArrayList<String> MenuItems;
    ArrayList<Integer> MenuIcon;
    Drawer_Menu_Adapter adapter;
    /**
     * A single sign-out dialog built once in onCreate; both menu layouts reuse it and set its
     * button listeners just before showing it.
     */
    Dialog dialog;
    regular dialogBtnOk,dialogBtnCancel;
    /**
     * Holds the latest fragment transaction; each use replaces it, and it is never reused after
     * commit.
     */
    FragmentTransaction tx;
    /**
     * Preference helper through which the flags response, the menu, the QR code and the sign-out
     * path share their data.
     */
    MahindraSharedPreference sharedPreference;
    ImageView ivQrcode;
    Bitmap qrImage;
    bold tvFullName;

    /**
     * Last values copied from the flags response; most are also written to preferences, which is
     * where the menu reads them.
     */
    String flighturl,invitationletter,invitationletterurl,hotelinfo,flightinfo,
            conventionagenda,infohelp,feedback,liveQuestions,invited,kycdetails;
    /**
     * Download state shared between clickDownload and DownloadFileFromURL: Filename is set before
     * the task starts and read again in onPostExecute, and directory is set inside the task before
     * the output file is opened.
     */
    String file_url,Filename,directory,date,message,photoflag;
    /**
     * The MFCONFO folder on external storage; clickDownload and onPostExecute build file paths
     * under it.
     */
    File f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The drawer reference is stored in a field here because setupNavigationDrawer and the
        // item click handler both use it.
        setSupportActionBar(toolbar);    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        menu_list = (ListView)findViewById(R.id.menu_list);

        sharedPreference=new MahindraSharedPreference();
        ivQrcode=(ImageView)findViewById(R.id.ivQrcode);
        tvFullName=(bold)findViewById(R.id.tvFullName);

        // The dialog is created once with no title and its buttons looked up here, so the click
        // handler only attaches listeners and shows it.
        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signout);
        dialogBtnOk=(regular)dialog.findViewById(R.id.submitBtnBox2);
        dialogBtnCancel=(regular)dialog.findViewById(R.id.cancelBtnBox2);

        f = new File(Environment.getExternalStorageDirectory(),"MFCONFO");

        // The QR code is drawn from the sapId already in preferences, before the flags request
        // below can store a newer one.
        GenerateQrCode();

        if (sharedPreference.contains(MainActivity.this,"fullName")) {
            tvFullName.setText(sharedPreference.get(MainActivity.this,"fullName"));
        }


        // Flag API Call
        getAllFlags();

        // The first home fragment is not added to the back stack, so Back on it reaches
        // onBackPressed with an empty stack and leaves the screen.
        tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.frame_container, new HomeFragment());
        tx.commit();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves the item unselected; the ListView listener set up in
        // setupNavigationDrawer handles the real menu clicks.
        return false;
    }


    /**
     * Called from the flags response, possibly once per element, or from its error listener with
     * the values saved before; each call replaces the adapter and the click listener, so only the
     * last set is active.
     */
    public void setupNavigationDrawer(){

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle's own hamburger indicator is turned off and a custom icon set, so the toolbar
        // click listener below has to open the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.drawer_icon);
        // The toggle is still registered as drawer listener so its state stays in sync with
        // opening and closing.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //customize toolbar listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
            }
        });


        // Both preference values must equal "true" ignoring case, so "True" or "TRUE" also select
        // the full menu; any other value, for either key, gives the short menu of three entries.
        if (sharedPreference.get(MainActivity.this,"invited").equalsIgnoreCase("true")
                && sharedPreference.get(MainActivity.this,"attendingconference").equalsIgnoreCase("true")) {

            // Item names and icons are parallel lists: index i of MenuItems is drawn with index i
            // of MenuIcon, and the same index is the position the click handler switches on.
            MenuItems = new ArrayList<>();
            MenuItems.add("Home");
            MenuItems.add("Flight Info");
            MenuItems.add("Hotel Info");
            MenuItems.add("Info / Help");
            MenuItems.add("Conference Info");
            MenuItems.add("Notification");
            MenuItems.add("Post Questions");
            MenuItems.add("Signout");
            MenuIcon = new ArrayList<>();
            MenuIcon.add(R.drawable.icon_home);
            MenuIcon.add(R.drawable.icon_travel);
            MenuIcon.add(R.drawable.icon_hotel);
            MenuIcon.add(R.drawable.info_icon);
            MenuIcon.add(R.drawable.icon_conference_info);
            MenuIcon.add(R.drawable.icon_notification);
            MenuIcon.add(R.drawable.icon_post_que);
            MenuIcon.add(R.drawable.icon_signout);

            adapter = new Drawer_Menu_Adapter(this, MenuItems, MenuIcon);
            menu_list.setAdapter(adapter);

        }else{

            MenuItems = new ArrayList<>();
            MenuItems.add("Home");
            MenuItems.add("Post Questions");
            MenuItems.add("Signout");
            MenuIcon = new ArrayList<>();
            MenuIcon.add(R.drawable.icon_home);
            MenuIcon.add(R.drawable.icon_post_que);
            MenuIcon.add(R.drawable.icon_signout);

            adapter = new Drawer_Menu_Adapter(this, MenuItems, MenuIcon);
            menu_list.setAdapter(adapter);
        }

        // Each case number below must match the index of its entry in the list built above;
        // reordering one list without the switch opens the wrong screen.
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                drawer.closeDrawer(GravityCompat.START);

                // The same condition is checked again at click time, so the switch used matches
                // the adapter built from the same preference values.
                if (sharedPreference.get(MainActivity.this,"invited").equalsIgnoreCase("true")
                        && sharedPreference.get(MainActivity.this,"attendingconference").equalsIgnoreCase("true")) {

                    switch (position) {
                        case 0:

                            tx = getSupportFragmentManager().beginTransaction();
                            tx.replace(R.id.frame_container, new HomeFragment());
                            tx.addToBackStack(null);
                            tx.commit();

                            break;
                        case 1:

                            // Three outcomes: if "flightInfo" is absent nothing happens, if it is
                            // "true" the stored flightUrl is downloaded or opened, and any other
                            // value shows the not-available toast. The other flagged entries
                            // follow the same pattern.
                            if (sharedPreference.contains(MainActivity.this, "flightInfo")){
                                if (sharedPreference.get(MainActivity.this,"flightInfo").equalsIgnoreCase("true")){
                                    if (sharedPreference.contains(MainActivity.this,"flightUrl")){
                                        // If flightInfo is "true" but no flightUrl was stored, the
                                        // tap does nothing; an empty or "null" url passed here
                                        // shows the no-link toast inside clickDownload.
                                        clickDownload(sharedPreference.get(MainActivity.this,"flightUrl"));
                                    }
                                }else{
                                    Toast.makeText(MainActivity.this, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                                }
                            }

                            break;
                        case 2:
                            if (sharedPreference.contains(MainActivity.this, "hotelInfo")){
                                if (sharedPreference.get(MainActivity.this,"hotelInfo").equalsIgnoreCase("true")){
                                    Intent hotel = new Intent(MainActivity.this, HotelInfoActivity.class);
                                    startActivity(hotel);
                                }else{
                                    Toast.makeText(MainActivity.this, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 3:
                            if (sharedPreference.contains(MainActivity.this,"infoHelp")){
                                if (sharedPreference.get(MainActivity.this,"infoHelp").equalsIgnoreCase("true")){
                                    Intent info = new Intent(MainActivity.this, InfoHelpActivity.class);
                                    startActivity(info);
                                }else{
                                    Toast.makeText(MainActivity.this, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 4:

                            if (sharedPreference.contains(MainActivity.this,"conventionAgenda")){
                                if (sharedPreference.get(MainActivity.this,"conventionAgenda").equalsIgnoreCase("true")){
                                    Intent conf = new Intent(MainActivity.this, ConventionInfoActivity.class);
                                    startActivity(conf);
                                }else{
                                    Toast.makeText(MainActivity.this, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 5:
                            // Notifications are the only full-menu entry opened without checking a
                            // flag.
                            Intent notificationActivity = new Intent(MainActivity.this, NotificationActivity.class);
                            startActivity(notificationActivity);
                            break;
                        case 6:

                            if (sharedPreference.contains(MainActivity.this,"liveQuestion")){
                                if (sharedPreference.get(MainActivity.this,"liveQuestion").equalsIgnoreCase("true")){
                                    Intent question = new Intent(MainActivity.this, PostQuestions.class);
                                    startActivity(question);
                                }else{
                                    Toast.makeText(MainActivity.this, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                                }
                            }

                            break;
                        case 7:

                            // Listeners are set on every Signout tap, replacing the previous ones
                            // on the shared dialog.
                            dialogBtnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // start login activity
                                    sharedPreference.clear(MainActivity.this);
                                    Intent loginactivity = new Intent(MainActivity.this, LoginActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes this activity and
                                    // everything below it, so Back from the login screen cannot
                                    // return here after preferences were cleared.
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(loginactivity);
                                    dialog.dismiss();
                                }
                            });

                            dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                            break;
                    }
                }else{
                    // Short menu: position 0 is Home, 1 is Post Questions and 2 is Signout,
                    // matching the three-item list built above.
                    switch (position) {
                        case 0:

                            tx = getSupportFragmentManager().beginTransaction();
                            tx.replace(R.id.frame_container, new HomeFragment());
                            tx.addToBackStack(null);
                            tx.commit();

                            break;

                        case 1:

                            // Post Questions is still gated by the "liveQuestion" flag even in the
                            // short menu.
                            if (sharedPreference.contains(MainActivity.this,"liveQuestion")){
                                if (sharedPreference.get(MainActivity.this,"liveQuestion").equalsIgnoreCase("true")){
                                    Intent question = new Intent(MainActivity.this, PostQuestions.class);
                                    startActivity(question);
                                }else{
                                    Toast.makeText(MainActivity.this, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                                }
                            }

                            break;
                        case 2:

                            dialogBtnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // start login activity
                                    sharedPreference.clear(MainActivity.this);
                                    Intent loginactivity = new Intent(MainActivity.this, LoginActivity.class);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    loginactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(loginactivity);
                                    dialog.dismiss();
                                }
                            });

                            dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                            break;
                    }

                }

            }
        });
    }

    /**
     * Posts the stored sapId and skey and processes the reply as a JSON array of flag objects,
     * writing usable fields to preferences and then building the drawer; an empty array is treated
     * as a rejected login.
     */
    public void getAllFlags(){

        StringRequest stringRequest=new StringRequest(Request.Method.POST, IUrls.getAllFlags2, new Response.Listener<String>(){

            @Override
            public void onResponse(String s) {
                try {

                    // A reply that is not a JSON array throws here and goes to the catch, which
                    // only logs, so no drawer is built.
                    JSONArray array=new JSONArray(s);

                    // An empty array clears every preference and sends the user back to login with
                    // the task cleared, so this screen is left without a menu.
                    if (array.length()==0){
                        sharedPreference.clear(MainActivity.this);
                        Intent loginactivity = new Intent(MainActivity.this, LoginActivity.class);
                        loginactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        loginactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(loginactivity);
                    }else{


                   // Each element repeats the same work, and a later element overwrites what an
                   // earlier one saved. getString throws if a key is absent, which jumps to the
                   // catch and skips the rest of the loop, including the drawer setup.
                   for (int i=0;i<array.length();i++){
                    JSONObject jsonObject = array.getJSONObject(i);

                       // A field is copied only when it is neither empty nor the text "null" in
                       // any case. For example a SapId of "NULL" is skipped and the previously
                       // saved sapId stays; a SapId of "12345" replaces it.
                       if((!jsonObject.getString("SapId").equalsIgnoreCase(""))&&(!jsonObject.getString("SapId").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("SapId").equalsIgnoreCase("null"))&&(!jsonObject.getString("SapId").isEmpty())) {

                           // The new sapId and skey are sent with the next flags request; the QR
                           // code already drawn in onCreate still shows the value saved before
                           // this reply.
                           sharedPreference.set(MainActivity.this, "sapId", jsonObject.getString("SapId"));
                       }

                       if((!jsonObject.getString("Skey").equalsIgnoreCase(""))&&(!jsonObject.getString("Skey").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("Skey").equalsIgnoreCase("null"))&&(!jsonObject.getString("Skey").isEmpty())) {

                           sharedPreference.set(MainActivity.this, "skey", jsonObject.getString("Skey"));
                       }

                       if((!jsonObject.getString("InvitationLetter").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("InvitationLetter").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("InvitationLetter").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("InvitationLetter").isEmpty())){

                           // The invitation letter value is both kept in a field and written to
                           // preferences under "invitationLetter".
                           invitationletter = jsonObject.getString("InvitationLetter");
                          sharedPreference.set(MainActivity.this,"invitationLetter",invitationletter);

                       }

                       if((!jsonObject.getString("HotelInfo").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("HotelInfo").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("HotelInfo").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("HotelInfo").isEmpty())){

                           hotelinfo = jsonObject.getString("HotelInfo");
                           // Stored under "hotelInfo", which the Hotel Info entry reads; the same
                           // key names link each field here to its menu case.
                           sharedPreference.set(MainActivity.this,"hotelInfo",hotelinfo);

                       }

                       if((!jsonObject.getString("FlightInfo").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("FlightInfo").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("FlightInfo").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("FlightInfo").isEmpty())){

                           flightinfo = jsonObject.getString("FlightInfo");
                           sharedPreference.set(MainActivity.this,"flightInfo",flightinfo);

                       }

                       if((!jsonObject.getString("ConventionAgenda").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("ConventionAgenda").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("ConventionAgenda").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("ConventionAgenda").isEmpty())){

                           conventionagenda = jsonObject.getString("ConventionAgenda");
                           sharedPreference.set(MainActivity.this,"conventionAgenda",conventionagenda);

                       }

                       if((!jsonObject.getString("Info").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("Info").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("Info").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("Info").isEmpty())){

                           infohelp = jsonObject.getString("Info");
                           sharedPreference.set(MainActivity.this,"infoHelp",infohelp);

                       }

                       if((!jsonObject.getString("Feedback").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("Feedback").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("Feedback").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("Feedback").isEmpty())){

                           feedback = jsonObject.getString("Feedback");
                           sharedPreference.set(MainActivity.this,"feedback",feedback);


                       }


                       if((!jsonObject.getString("FlightUrl").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("FlightUrl").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("FlightUrl").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("FlightUrl").isEmpty())){

                           flighturl = jsonObject.getString("FlightUrl");
                           sharedPreference.set(MainActivity.this,"flightUrl",flighturl);

                       }

                       if((!jsonObject.getString("InvitationLetter1").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("InvitationLetter1").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("InvitationLetter1").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("InvitationLetter1").isEmpty())){

                           // InvitationLetter1, CurrentDate and Message are kept only in fields of
                           // this activity and not written to preferences.
                           invitationletterurl = jsonObject.getString("InvitationLetter1");


                       }

                       if((!jsonObject.getString("CurrentDate").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("CurrentDate").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("CurrentDate").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("CurrentDate").isEmpty())){

                           date = jsonObject.getString("CurrentDate");

                       }

                       if((!jsonObject.getString("Message").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("Message").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("Message").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("Message").isEmpty())){

                           message = jsonObject.getString("Message");
                       }

                       if((!jsonObject.getString("PhotoFlag").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("PhotoFlag").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("PhotoFlag").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("PhotoFlag").isEmpty())){

                           photoflag = jsonObject.getString("PhotoFlag");
                           // The PhotoFlag value is saved under the key "photo", not under its
                           // JSON name.
                           sharedPreference.set(MainActivity.this,"photo",photoflag);

                       }

                       if((!jsonObject.getString("LiveQuestion").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("LiveQuestion").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("LiveQuestion").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("LiveQuestion").isEmpty())){

                           liveQuestions = jsonObject.getString("LiveQuestion");
                           sharedPreference.set(MainActivity.this,"liveQuestion",liveQuestions);
                       }

                       if((!jsonObject.getString("Invited").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("Invited").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("Invited").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("Invited").isEmpty())){

                           invited = jsonObject.getString("Invited");
                           // Saved "Invited" is one half of the condition that picks the full
                           // menu; the check is case-insensitive, so "True" counts as true.
                           sharedPreference.set(MainActivity.this,"invited",invited);
                       }

                       if((!jsonObject.getString("kycdetails").equalsIgnoreCase(""))
                               &&(!jsonObject.getString("kycdetails").equalsIgnoreCase(null))
                               &&(!jsonObject.getString("kycdetails").equalsIgnoreCase("null"))
                               &&(!jsonObject.getString("kycdetails").isEmpty())){

                           kycdetails = jsonObject.getString("kycdetails");
                           // Stored under the key "kyc".
                           sharedPreference.set(MainActivity.this,"kyc",kycdetails);
                       }

                       // The drawer is built only after the flags are saved, because the menu and
                       // its click handling read "invited" and "attendingconference" from
                       // preferences. If the JSON cannot be parsed, this line never runs; if the
                       // request fails, the error listener builds it from the values saved before.
                       setupNavigationDrawer();
                   }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only logging happens here; preferences written before the failing field keep
                    // their new values.
                    Log.e("volly res exception",e.getMessage());
                }


            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the drawer is still built, using whatever flags
                // earlier runs left in preferences.
                Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                setupNavigationDrawer();
            }

        } ){

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Keys sent are "Sapid" and "Skey"; the values come from preferences saved at
                // login or by an earlier flags response.
                Map<String,String> params=new Hashtable<String, String>();

                params.put("Sapid", sharedPreference.get(MainActivity.this,"sapId"));
                params.put("Skey",sharedPreference.get(MainActivity.this,"skey"));

                return params;
            }

        };
        // Each attempt waits up to 60000 ms, that is 60 seconds, before timing out; retries and
        // backoff use Volley's defaults.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        // The shared queue from the singleton runs the request and delivers the listeners on the
        // main thread.
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    public void GenerateQrCode(){
        try {
            // The saved sapId is the only content encoded into the QR image.
            String myCode=sharedPreference.get(MainActivity.this,"sapId");
            // QRGen renders the text to a bitmap at its default size.
            qrImage = QRCode.from(myCode).bitmap();
            Log.i("qrCode", String.valueOf(qrImage));
            ivQrcode.setImageBitmap(qrImage);
        }catch (Exception e){
            Toast.makeText(this, "Error generating QR-Code", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An open drawer is closed first, so Back never leaves the screen while the menu is
        // showing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Back first returns to a fragment on the back stack, and leaves only when there is none.
            boolean leaving = getSupportFragmentManager().getBackStackEntryCount() == 0;
            super.onBackPressed();
            if (leaving) finish();
        }
    }


    /**
     * Opens or downloads the document at the given url into the MFCONFO folder, naming the local
     * file after the last path segment of the url.
     */
    public void clickDownload(final String url){

         // Null, empty and the text "null" in any case all count as no link and end in the toast
         // below.
         if ((url != null) && (!url.equalsIgnoreCase("")) && (!url.equalsIgnoreCase("null")) && (!url.isEmpty())) {

         //extract file name with its extension
         Filename = url.substring(url.lastIndexOf("/") + 1).replaceAll(" ", "%20");

         File downloadedfile = new File(f + "/" + Filename);

        // A file of the same name already in the folder is opened directly, so a document is
        // downloaded only once unless it is deleted.
        if (downloadedfile.exists() == false) {

            // Ask before starting the download
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
            alertdialog.setMessage("Do you want download this file?");
            alertdialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The task receives the url and the local file name as its two parameters, in
                    // that order.
                    new DownloadFileFromURL().execute(url, Filename);

                }
            });

            alertdialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });

            AlertDialog alert = alertdialog.create();
            alert.show();
        } else {

            File file = new File(f + "/" + Filename);

            try {
                // An IOException from opening the file is only printed; the user sees no message.
                FileOpen.openFile(MainActivity.this, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }else{
             Toast.makeText(this, "No link for download", Toast.LENGTH_LONG).show();
         }
    }

    /**
     * Downloads one url into the MFCONFO folder with a horizontal progress dialog, then opens the
     * result; it is an inner class so it reads and writes the activity's Filename, directory and f
     * fields.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog waitDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            waitDialog = new ProgressDialog(MainActivity.this);
            waitDialog.setMessage("Downloading...");
            // The dialog cannot be dismissed by Back or an outside tap, so the Cancel button is
            // the only way to stop the download from the user's side.
            waitDialog.setCancelable(false);
            waitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            waitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // cancel(true) interrupts the background work; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so no completion toast or file opening
                    // follows.
                    cancel(true);
                }
            });

            waitDialog.show();

        }

        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // A local folder object is made here so the task does not depend on the activity's
                // f; mkdirs creates the folder and any missing parents on first use.
                File f = new File(Environment.getExternalStorageDirectory(),"MFCONFO");
                if (!f.exists()) {
                    f.mkdirs();
                }

                URL url = new URL(f_url[0]);
                file_url = f_url[0];
                // This first connection is used only to read the content length; the data itself
                // is read from a second connection opened by openStream below.
                URLConnection conection = url.openConnection();
                conection.connect();

                // The length is taken from the server's response header and is used as the 100
                // percent mark for progress.
                int lenghtOfFile = conection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 10240);

                String Filename = f_url[1];
                // directory is assigned before the output stream is created, so whenever output is
                // non-null in the catch, the path used to delete the partial file is set.
                directory = Environment.getExternalStorageDirectory().getPath()+"/MFCONFO" ;
                Log.d("Filename",Filename);
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/MFCONFO/"+Filename);

                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream; each chunk of up to 1024 bytes is counted
                // before being written.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Progress is a whole percent of the bytes read. For example 512000 of 1024000
                    // bytes gives (512000 * 100) / 1024000 = 50. The multiplication is done in
                    // long, so large files do not overflow before the division.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Any non-null result tells onPostExecute the download finished; null means it
                // failed.
                return "success";
            } catch (Exception e) {
                // A failed or cancelled download closes both streams and removes the partly
                // written file, so the next tap downloads it again instead of opening it.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                // The file is deleted only if it was opened for writing; a failure before that,
                // such as a bad url, leaves nothing to remove.
                if (output != null) new File(directory, f_url[1]).delete();
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percent arrives as text and is parsed back to an int; the bar uses the progress
            // dialog's default maximum of 100.
            waitDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    Toast.makeText(MainActivity.this,"Download complete", Toast.LENGTH_SHORT).show();
                    Toast.makeText(MainActivity.this, "File Saved At "+ directory, Toast.LENGTH_LONG).show();


                    // The path is rebuilt from the activity's Filename field, which holds the same
                    // name that clickDownload passed to the task.
                    File file = new File(f+"/" + Filename);

                    FileOpen.openFile(MainActivity.this, file);

                } else {
                    // A null result covers every exception caught in doInBackground, including
                    // network, storage and url errors.
                    Toast.makeText(MainActivity.this,"   Download Failed !!!  ", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                // An exception while opening the saved file ends the method without a message; the
                // finally block still closes the progress dialog.
                return;
            }
            finally {
                // The progress dialog is closed on both success and failure, after the toasts are
                // shown.
                if(waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
            }
        }

    }

}
