/*
 * Asks the user whether they will attend the convention and reports the answer to the server.
 * onCreate builds the screen, requests any missing runtime permissions and greets the user by
 * first name from stored preferences. A tap on the yes or no image, when a connection is
 * available, POSTs the stored "sapId" and "skey" through Volley to the attending or not-attending
 * endpoint. The JSON array reply is copied field by field into preferences and instance fields.
 * The activity then opens the main screen or the not-attending screen and finishes itself.
 * initLayout must run before any view or preference access, because it creates those references.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galroto.convention.R;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.utils.CircularImageView;
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;
import com.galroto.convention.utils.SingletonVolley;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendingConferenceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Custom text views: tvName shows the greeting, and the other two are bound but never written
     * here.
     */
    regular tvPost, tvFullName, tvName;
    /**
     * Reports connectivity and shows the no-network dialog; onClick checks it before either
     * request is sent.
     */
    ConnectionDetector connectionDetector;
    ImageView ivYes, ivNo;
    /**
     * Key/value store shared across screens; the request parameters are read from it, and the
     * response fields are written back into it.
     */
    MahindraSharedPreference sharedPreference;
    /**
     * Spinner shown while a request is in flight; both success and error callbacks hide it again.
     */
    ProgressWheel pw;
    CircularImageView ivProfilepic;
    /**
     * Most of these hold values copied from the latest server reply, and all but designation are
     * also written to preferences. designation stays only in memory, and otp is not assigned in
     * this class.
     */
    String sapno, mobileno, fullname, attendingconference, designation, firstName, profilepic, message, location, invitationletter, hotelinfo, flightinfo, conventionagenda, infohelp, feedback,otp;
    Activity activity;

    /**
     * Order matters: initLayout runs before the preference lookup at the end, since it creates
     * sharedPreference and binds tvName; swapping them would hit null references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.attendconvention);

        initLayout();
        // Request code passed to the permission dialog; nothing in this class reads the result
        // back.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // The dialog is shown only when at least one listed permission is missing; on devices
        // below Android 6.0 hasPermissions returns true, so no request is made.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // The greeting is set only when a "fullName" was stored earlier, for example by a previous
        // reply to either request; otherwise the layout's default text stays.
        if (sharedPreference.contains(this, "fullName")) {
            firstName = sharedPreference.get(this, "fullName");

            // Keeps text before the first space, so "First Last" yields "Hey First!". A
            // single-word name is used whole.
            if (firstName.contains(" ")) {
                firstName = firstName.substring(0, firstName.indexOf(" "));
            }
            tvName.setText("Hey "+firstName+"!");
        }
    }

    /**
     * Creates the helper objects and binds views. The activity itself is the click listener for
     * both answer images, so onClick dispatches on the view id.
     */
    public void initLayout() {
        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();
        pw = (ProgressWheel) findViewById(R.id.pwattend);
        ivProfilepic = (CircularImageView) findViewById(R.id.ivProfilePic);
        tvFullName = (regular) findViewById(R.id.tvFullName);
        tvName = (regular) findViewById(R.id.tvName);
        ivYes = (ImageView) findViewById(R.id.ivYes);
        ivNo = (ImageView) findViewById(R.id.ivNo);
        ivYes.setOnClickListener(this);
        ivNo.setOnClickListener(this);
    }

    /**
     * Returns false as soon as one permission is not granted and true otherwise. It also returns
     * true when the SDK is below Android 6.0 (install-time grants) or when context or permissions
     * is null, so the caller then skips the request.
     */
    public static boolean hasPermissions(AttendingConferenceActivity context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;

                }
            }
        }
        return true;
    }

    /**
     * Sends the "yes" answer. The reply is expected to be a JSON array of objects with lowercase
     * keys such as "sapid", "phonenumber" and "fullname". The spinner runs until either callback
     * fires.
     */
    public void Attending() {

        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, IUrls.attending, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers callbacks on the main thread, so the views can be updated
                // directly here.
                pw.stopSpinning();
                pw.setVisibility(View.INVISIBLE);
                try {
                    // A body that is not a JSON array, or an element missing any key read below,
                    // throws JSONException. Control then jumps to the catch, and fields already
                    // stored for that element stay saved.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(a);
                        // The same guard is used for every field: a value is stored only when it
                        // is non-empty and not the text "null" in any letter case; otherwise the
                        // stored value from before is kept.
                        if (!(jsonObject.getString("sapid").equalsIgnoreCase("") || jsonObject.getString("sapid").equalsIgnoreCase(null) || jsonObject.getString("sapid").equalsIgnoreCase("null") || jsonObject.getString("sapid").isEmpty())) {
                            sapno = jsonObject.getString("sapid");
                            sharedPreference.set(AttendingConferenceActivity.this, "sapId", sapno);
                        }
                        if (!(jsonObject.getString("phonenumber").equalsIgnoreCase("") || jsonObject.getString("phonenumber").equalsIgnoreCase(null) || jsonObject.getString("phonenumber").equalsIgnoreCase("null") || jsonObject.getString("phonenumber").isEmpty())) {
                            mobileno = jsonObject.getString("phonenumber");
                            sharedPreference.set(AttendingConferenceActivity.this, "phoneNo", mobileno);
                        }
                        // Only the file name after the last "/" is stored, with spaces turned into
                        // %20. For example "uploads/my photo.jpg" becomes "my%20photo.jpg". With
                        // no "/", lastIndexOf gives -1, so the whole string is kept.
                        if (!(jsonObject.getString("profilepic").equalsIgnoreCase("") || jsonObject.getString("profilepic").equalsIgnoreCase(null) || jsonObject.getString("profilepic").equalsIgnoreCase("null") || jsonObject.getString("profilepic").isEmpty())) {
                            profilepic = jsonObject.getString("profilepic");
                            String image = jsonObject.getString("profilepic").substring(jsonObject.getString("profilepic").lastIndexOf("/") + 1).replaceAll(" ","%20");
                            sharedPreference.set(AttendingConferenceActivity.this, "profilePic", image);
                        }
                        if (!(jsonObject.getString("fullname").equalsIgnoreCase("") || jsonObject.getString("fullname").equalsIgnoreCase(null) || jsonObject.getString("fullname").equalsIgnoreCase("null") || jsonObject.getString("fullname").isEmpty())) {
                            fullname = jsonObject.getString("fullname");
                            sharedPreference.set(AttendingConferenceActivity.this, "fullName", fullname);
                        }
                        // Unlike the other fields, this key is always overwritten: a blank or
                        // "null" value is stored as the literal text "null" rather than leaving
                        // the previous answer in place.
                        if (!(jsonObject.getString("attendingconference").equalsIgnoreCase("") || jsonObject.getString("attendingconference").equalsIgnoreCase(null) || jsonObject.getString("attendingconference").equalsIgnoreCase("null") || jsonObject.getString("attendingconference").isEmpty())) {
                            attendingconference = jsonObject.getString("attendingconference");
                            sharedPreference.set(AttendingConferenceActivity.this, "attendingconference", attendingconference);
                        } else {
                            attendingconference = "null";
                            sharedPreference.set(AttendingConferenceActivity.this, "attendingconference", attendingconference);
                        }
                        // Designation is held only in the field, not persisted, so later screens
                        // cannot read it from preferences.
                        if (!(jsonObject.getString("designation").equalsIgnoreCase("") || jsonObject.getString("designation").equalsIgnoreCase(null) || jsonObject.getString("designation").equalsIgnoreCase("null") || jsonObject.getString("designation").isEmpty())) {
                            designation = jsonObject.getString("designation");
                        }
                        // A new non-blank skey replaces the stored one, and getParams sends it
                        // with the next request.
                        if (!(jsonObject.getString("skey").equalsIgnoreCase("") || jsonObject.getString("skey").equalsIgnoreCase(null) || jsonObject.getString("skey").equalsIgnoreCase("null") || jsonObject.getString("skey").isEmpty())) {
                            sharedPreference.set(AttendingConferenceActivity.this, "skey", jsonObject.getString("skey"));
                        }

                        if (!(jsonObject.getString("message").equalsIgnoreCase("") || jsonObject.getString("message").equalsIgnoreCase(null) || jsonObject.getString("message").equalsIgnoreCase("null") || jsonObject.getString("message").isEmpty())) {
                            message = jsonObject.getString("message");
                            sharedPreference.set(AttendingConferenceActivity.this, "message", message);
                        }
                        if (!(jsonObject.getString("location").equalsIgnoreCase("") || jsonObject.getString("location").equalsIgnoreCase(null) || jsonObject.getString("location").equalsIgnoreCase("null") || jsonObject.getString("location").isEmpty())) {
                            location = jsonObject.getString("location");
                            sharedPreference.set(AttendingConferenceActivity.this, "location", location);
                        }
                        if (!(jsonObject.getString("InvitationLetter").equalsIgnoreCase("") || jsonObject.getString("InvitationLetter").equalsIgnoreCase(null) || jsonObject.getString("InvitationLetter").equalsIgnoreCase("null") || jsonObject.getString("InvitationLetter").isEmpty())) {
                            invitationletter = jsonObject.getString("InvitationLetter");
                            sharedPreference.set(AttendingConferenceActivity.this, "invitationLetter", invitationletter);
                        }
                        if (!(jsonObject.getString("HotelInfo").equalsIgnoreCase("") || jsonObject.getString("HotelInfo").equalsIgnoreCase(null) || jsonObject.getString("HotelInfo").equalsIgnoreCase("null") || jsonObject.getString("HotelInfo").isEmpty())) {
                            hotelinfo = jsonObject.getString("HotelInfo");
                            sharedPreference.set(AttendingConferenceActivity.this, "hotelInfo", hotelinfo);
                        }
                        if (!(jsonObject.getString("FlightInfo").equalsIgnoreCase("") || jsonObject.getString("FlightInfo").equalsIgnoreCase(null) || jsonObject.getString("FlightInfo").equalsIgnoreCase("null") || jsonObject.getString("FlightInfo").isEmpty())) {
                            flightinfo = jsonObject.getString("FlightInfo");
                            sharedPreference.set(AttendingConferenceActivity.this, "flightInfo", flightinfo);
                        }
                        if (!(jsonObject.getString("ConventionAgenda").equalsIgnoreCase("") || jsonObject.getString("ConventionAgenda").equalsIgnoreCase(null) || jsonObject.getString("ConventionAgenda").equalsIgnoreCase("null") || jsonObject.getString("ConventionAgenda").isEmpty())) {
                            conventionagenda = jsonObject.getString("ConventionAgenda");
                            sharedPreference.set(AttendingConferenceActivity.this, "conventionAgenda", conventionagenda);
                        }
                        if (!(jsonObject.getString("Info").equalsIgnoreCase("") || jsonObject.getString("Info").equalsIgnoreCase(null) || jsonObject.getString("Info").equalsIgnoreCase("null") || jsonObject.getString("Info").isEmpty())) {
                            infohelp = jsonObject.getString("Info");
                            sharedPreference.set(AttendingConferenceActivity.this, "infoHelp", infohelp);
                        }
                        if (!(jsonObject.getString("Feedback").equalsIgnoreCase("") || jsonObject.getString("Feedback").equalsIgnoreCase(null) || jsonObject.getString("Feedback").equalsIgnoreCase("null") || jsonObject.getString("Feedback").isEmpty())) {
                            feedback = jsonObject.getString("Feedback");
                            sharedPreference.set(AttendingConferenceActivity.this, "feedback", feedback);
                        }
                        // Navigation happens inside the loop, after each element's fields are
                        // stored. An empty array stores nothing, hides the spinner and leaves the
                        // user on this screen.
                        startActivity(new Intent(AttendingConferenceActivity.this, MainActivity.class));
                        // Finishing removes this screen from the back stack, so back from the main
                        // screen does not return to the question.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Log.e takes the exception message as the log text; the user only sees a
                    // generic toast.
                    Log.e("volly res exception", e.getMessage());
                    Toast.makeText(AttendingConferenceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pw.stopSpinning();
                pw.setVisibility(View.INVISIBLE);
                Toast.makeText(AttendingConferenceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("SapId", sharedPreference.get(AttendingConferenceActivity.this, "sapId"));
                params.put("skey", sharedPreference.get(AttendingConferenceActivity.this, "skey"));
                return params;
            }
        };
        // 60000 ms per attempt. DefaultRetryPolicy uses this as the initial timeout and scales it
        // by the backoff multiplier on each of the default retries.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        SingletonVolley.getInstance(this).addToRequestQueue(volleyRequest);


    }


    /**
     * Sends the "no" answer. The flow mirrors Attending, but this endpoint's reply uses
     * capitalised keys such as "SapId", "Phonenumber", "FullName", "AttendingConference" and
     * "Designation". Reply keys and preference keys are not the same strings, so both methods must
     * write to the same preference keys for later screens.
     */
    public void NotAttending() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, IUrls.notattending, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.stopSpinning();
                pw.setVisibility(View.INVISIBLE);
                try {
                    // A non-array body, or an element missing any key read below, falls to the
                    // catch after storing the fields parsed so far.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(a);
                        // The same non-empty, not-"null" guard as in Attending; only the source
                        // key names differ, and the preference keys are identical.
                        if (!(jsonObject.getString("SapId").equalsIgnoreCase("") || jsonObject.getString("SapId").equalsIgnoreCase(null) || jsonObject.getString("SapId").equalsIgnoreCase("null") || jsonObject.getString("SapId").isEmpty())) {
                            sapno = jsonObject.getString("SapId");
                            sharedPreference.set(AttendingConferenceActivity.this, "sapId", sapno);
                        }
                        if (!(jsonObject.getString("Phonenumber").equalsIgnoreCase("") || jsonObject.getString("Phonenumber").equalsIgnoreCase(null) || jsonObject.getString("Phonenumber").equalsIgnoreCase("null") || jsonObject.getString("Phonenumber").isEmpty())) {
                            mobileno = jsonObject.getString("Phonenumber");
                            sharedPreference.set(AttendingConferenceActivity.this, "phoneNo", mobileno);
                        }
                        if (!(jsonObject.getString("profilepic").equalsIgnoreCase("") || jsonObject.getString("profilepic").equalsIgnoreCase(null) || jsonObject.getString("profilepic").equalsIgnoreCase("null") || jsonObject.getString("profilepic").isEmpty())) {
                            profilepic = jsonObject.getString("profilepic");
                            // The file name after the last "/" is kept with spaces encoded,
                            // matching what Attending stores under "profilePic".
                            String image = jsonObject.getString("profilepic").substring(jsonObject.getString("profilepic").lastIndexOf("/") + 1).replaceAll(" ","%20");
                            sharedPreference.set(AttendingConferenceActivity.this, "profilePic", image);
                        }
                        if (!(jsonObject.getString("FullName").equalsIgnoreCase("") || jsonObject.getString("FullName").equalsIgnoreCase(null) || jsonObject.getString("FullName").equalsIgnoreCase("null") || jsonObject.getString("FullName").isEmpty())) {
                            fullname = jsonObject.getString("FullName");
                            sharedPreference.set(AttendingConferenceActivity.this, "fullName", fullname);
                        }
                        // A blank or "null" answer is saved as the text "null", so this key is
                        // always overwritten, as in Attending.
                        if (!(jsonObject.getString("AttendingConference").equalsIgnoreCase("") || jsonObject.getString("AttendingConference").equalsIgnoreCase(null) || jsonObject.getString("AttendingConference").equalsIgnoreCase("null") || jsonObject.getString("AttendingConference").isEmpty())) {
                            attendingconference = jsonObject.getString("AttendingConference");
                            sharedPreference.set(AttendingConferenceActivity.this, "attendingconference", attendingconference);
                        } else {
                            attendingconference = "null";
                            sharedPreference.set(AttendingConferenceActivity.this, "attendingconference", attendingconference);
                        }
                        if (!(jsonObject.getString("Designation").equalsIgnoreCase("") || jsonObject.getString("Designation").equalsIgnoreCase(null) || jsonObject.getString("Designation").equalsIgnoreCase("null") || jsonObject.getString("Designation").isEmpty())) {
                            designation = jsonObject.getString("Designation");
                        }
                        if (!(jsonObject.getString("skey").equalsIgnoreCase("") || jsonObject.getString("skey").equalsIgnoreCase(null) || jsonObject.getString("skey").equalsIgnoreCase("null") || jsonObject.getString("skey").isEmpty())) {
                            sharedPreference.set(AttendingConferenceActivity.this, "skey", jsonObject.getString("skey"));
                        }
                        // This reply is not read for "message" or "location", so their stored
                        // values stay as they were.
                        if (!(jsonObject.getString("InvitationLetter").equalsIgnoreCase("") || jsonObject.getString("InvitationLetter").equalsIgnoreCase(null) || jsonObject.getString("InvitationLetter").equalsIgnoreCase("null") || jsonObject.getString("InvitationLetter").isEmpty())) {
                            invitationletter = jsonObject.getString("InvitationLetter");
                            sharedPreference.set(AttendingConferenceActivity.this, "invitationLetter", invitationletter);
                        }
                        if (!(jsonObject.getString("HotelInfo").equalsIgnoreCase("") || jsonObject.getString("HotelInfo").equalsIgnoreCase(null) || jsonObject.getString("HotelInfo").equalsIgnoreCase("null") || jsonObject.getString("HotelInfo").isEmpty())) {
                            hotelinfo = jsonObject.getString("HotelInfo");
                            sharedPreference.set(AttendingConferenceActivity.this, "hotelInfo", hotelinfo);
                        }
                        if (!(jsonObject.getString("FlightInfo").equalsIgnoreCase("") || jsonObject.getString("FlightInfo").equalsIgnoreCase(null) || jsonObject.getString("FlightInfo").equalsIgnoreCase("null") || jsonObject.getString("FlightInfo").isEmpty())) {
                            flightinfo = jsonObject.getString("FlightInfo");
                            sharedPreference.set(AttendingConferenceActivity.this, "flightInfo", flightinfo);
                        }
                        if (!(jsonObject.getString("ConventionAgenda").equalsIgnoreCase("") || jsonObject.getString("ConventionAgenda").equalsIgnoreCase(null) || jsonObject.getString("ConventionAgenda").equalsIgnoreCase("null") || jsonObject.getString("ConventionAgenda").isEmpty())) {
                            conventionagenda = jsonObject.getString("ConventionAgenda");
                            sharedPreference.set(AttendingConferenceActivity.this, "conventionAgenda", conventionagenda);
                        }
                        if (!(jsonObject.getString("Info").equalsIgnoreCase("") || jsonObject.getString("Info").equalsIgnoreCase(null) || jsonObject.getString("Info").equalsIgnoreCase("null") || jsonObject.getString("Info").isEmpty())) {
                            infohelp = jsonObject.getString("Info");
                            sharedPreference.set(AttendingConferenceActivity.this, "infoHelp", infohelp);
                        }
                        if (!(jsonObject.getString("Feedback").equalsIgnoreCase("") || jsonObject.getString("Feedback").equalsIgnoreCase(null) || jsonObject.getString("Feedback").equalsIgnoreCase("null") || jsonObject.getString("Feedback").isEmpty())) {
                            feedback = jsonObject.getString("Feedback");
                            sharedPreference.set(AttendingConferenceActivity.this, "feedback", feedback);
                        }
                        // The destination here is the not-attending screen. As in Attending, an
                        // empty array leaves the user on this screen.
                        startActivity(new Intent(AttendingConferenceActivity.this, NotattendConferenceActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                    Toast.makeText(AttendingConferenceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pw.stopSpinning();
                pw.setVisibility(View.INVISIBLE);
                Toast.makeText(AttendingConferenceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The same two parameters as Attending: the server tells the answers apart only by
                // the endpoint URL.
                params.put("SapId", sharedPreference.get(AttendingConferenceActivity.this, "sapId"));
                params.put("skey", sharedPreference.get(AttendingConferenceActivity.this, "skey"));
                return params;
            }
        };
        // The same 60 s timeout and default retry policy as the attending request.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        SingletonVolley.getInstance(this).addToRequestQueue(volleyRequest);


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivYes:
                // Each tap queues a new request. The spinner does not block further taps, so
                // repeated taps can send the same answer more than once.
                if (connectionDetector.isConnectionAvailable()) {
                    Attending();
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;
            case R.id.ivNo:
                if (connectionDetector.isConnectionAvailable()) {
                    NotAttending();
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The default behaviour finishes this activity, so backing out skips the question without
        // sending an answer.
        super.onBackPressed();

    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
