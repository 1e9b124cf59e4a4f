/*
 * Runs a two-step sign-in: the SAP id and mobile number go to the login endpoint, and a "Login
 * Success." reply switches the screen to OTP entry and starts the SMS Retriever so a received code
 * can fill the OTP field. Submitting the OTP posts it with the stored device token. A reply object
 * without a "status" key is treated as the user's profile, and its non-blank fields are copied
 * into fields and shared preferences. The screen then routes by the AttendingConference value.
 * onCreate needs initLayout to run first, and the receiver it registers is released in onDestroy.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.galroto.convention.receiver.MySMSBroadcastReceiver;
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;
import com.galroto.convention.utils.SingletonVolley;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MySMSBroadcastReceiver.otpReceiverListener {

    EditText etMobileNo,etSapNo;
    TextView tvLogin,tvLoginOtp,tvResendOtp;
    ProgressWheel pw;
    /**
     * Profile values filled from the OTP reply. sapno and mobileno also hold the typed input that
     * both request bodies read when they are sent.
     */
    String  conventionagenda, invitationletter, foodpref, tshirtsize, attendingconference, fullname, profilepic, photo, mobileno, designation, sapno, flightinfo, hotelinfo, invited, liveQuestions, feedback, infohelp;
    LinearLayout llMobileno,llSapNo,llSapMobile,llOtp,llOtp2;
    /**
     * Holds the code from etOtp, captured on the OTP button click. OTP().getParams reads it when
     * Volley builds the body.
     */
    String otp;
    GoogleApiClient mGoogleApiClient;
    EditText etOtp;
    String kycdetails;
    private MySMSBroadcastReceiver.otpReceiverListener otpReceiverListener;
    private MySMSBroadcastReceiver smsBroadcastReceiver;
    IntentFilter intentFilter;
    ConnectionDetector connectionDetector;
    MahindraSharedPreference sharedPreference;
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_login);

        // Must stay first: it creates connectionDetector, sharedPreference, intentFilter and
        // smsBroadcastReceiver, which the lines below dereference, so moving it later throws
        // NullPointerException.
        initLayout();
        final int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };


        // The request lists every permission but is only made when at least one is missing. It is
        // asynchronous, so onCreate carries on without waiting for the user's answer.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        if (connectionDetector.isConnectionAvailable()) {

            // The token is fetched and stored under "DeviceToken" only when a connection exists.
            // OTP() reads it back from preferences, so an offline start leaves whatever was stored
            // before.
            String tokenRefreshed = FirebaseInstanceId.getInstance().getToken();
            sharedPreference.set(this, "DeviceToken", tokenRefreshed);

        }

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // The receiver gets this activity as its listener, so otpReceived and otpTimeout are
        // called here. It is registered before any login so a code can arrive once the retriever
        // starts.
        smsBroadcastReceiver.otpInit(this);
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcastReceiver,intentFilter);

    }

    public void initLayout(){
        sharedPreference=new MahindraSharedPreference();
        intentFilter=new IntentFilter();
        otpReceiverListener=this;
        smsBroadcastReceiver=new MySMSBroadcastReceiver();
        connectionDetector = ConnectionDetector.getInstance(this);
        etMobileNo=(EditText)findViewById(R.id.etMobileNo);
        etSapNo=(EditText) findViewById(R.id.etSapId);
        tvLogin=(TextView)findViewById(R.id.tvLogin);
        pw=(ProgressWheel)findViewById(R.id.pwLogin);
        tvLoginOtp=(TextView)findViewById((R.id.tvLoginOtp));
        tvResendOtp=(TextView)findViewById(R.id.tvResendOtp);
        llMobileno=(LinearLayout)findViewById(R.id.llMobileNo);
        llSapNo=(LinearLayout)findViewById(R.id.llSapNo);
        llSapMobile=(LinearLayout)findViewById(R.id.llSapMobile);
        llOtp=(LinearLayout)findViewById(R.id.llOtp);
        llOtp2=(LinearLayout)findViewById(R.id.llOtp2);
        etOtp=(EditText)findViewById((R.id.etOtp));

        tvLogin.setOnClickListener(this);
        tvLoginOtp.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);

    }
    /**
     * Returns true below API 23, where permissions are granted at install, or when context or
     * permissions is null. Otherwise it returns false at the first permission not granted. For
     * example, denied CAMERA gives false, and the whole array is requested again.
     */
    public static boolean hasPermissions(LoginActivity context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the spinner, then posts SAP id and phone number. Every outcome (reply, parse failure
     * or network error) hides it again.
     */
    public void Login(){
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, IUrls.Login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
                try {
                    // The reply must be a JSON array. Each element carrying "status" is compared
                    // case-insensitively, and elements without it are skipped.
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject.has("status"))
                        {
                            String valuestatus=jsonObject.getString("status");
                            // Any status text other than these two leaves the form as it is and
                            // shows no message.
                            if(valuestatus.equalsIgnoreCase("Invalid Credentials."))
                            {
                                Toast.makeText(LoginActivity.this,"Invalid Credentials",Toast.LENGTH_SHORT).show();
                            }
                            else if(valuestatus.equalsIgnoreCase("Login Success."))
                            {
                                // The retriever is started before the OTP fields are shown so the
                                // code SMS sent in answer to this login can be caught. The SAP and
                                // mobile inputs are hidden, leaving only OTP entry.
                                startSmsReceiver();
                                tvLogin.setVisibility(View.GONE);
                                llSapMobile.setVisibility(View.GONE);
                                llOtp.setVisibility(View.VISIBLE);
                                llOtp2.setVisibility(View.VISIBLE);
                            }

                        }


                    }
                }catch (JSONException e){
                    // Reached when the body is not a JSON array, such as a plain-text or object
                    // reply. The user sees the same generic toast as for a network error.
                    e.printStackTrace();
                    Log.e("volly res exception",e.getMessage());
                    Toast.makeText(LoginActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=new Hashtable<String, String>();
                // Built when Volley prepares the body, so it sends the values onClick read just
                // before calling Login(). Hashtable rejects null values, and getText().toString()
                // never yields null.
                params.put("Sapid",sapno);
                params.put("Phonenumber",mobileno);
                return params;
            }
        };

        // Volley grows the timeout by the backoff multiplier after each failed attempt. With the
        // default of one retry and multiplier 1, a silent server means 60 s plus 120 s before the
        // error listener runs.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(LoginActivity.this).getRequestQueue();
        SingletonVolley.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);


    }

    /**
     * Posts phone number, OTP, a fixed skey and the device token. Status objects in the reply only
     * produce toasts, while an object without "status" is the profile record that completes login
     * and leaves this screen.
     */
    public void OTP(){
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, IUrls.Otp2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.stopSpinning();
                // Unlike Login(), the spinner is made INVISIBLE here, so it keeps its layout space
                // after the reply.
                pw.setVisibility(View.INVISIBLE);
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject.has("status"))
                        {
                            String valuestatus=jsonObject.getString("status");
                            // A wrong code is reported only through this status text. The screen
                            // stays on OTP entry so another code can be tried.
                            if(valuestatus.equalsIgnoreCase("No Records Founds."))
                            {
                                Toast.makeText(LoginActivity.this,"Invalid Otp",Toast.LENGTH_SHORT).show();

                            }
                            else if(valuestatus.equalsIgnoreCase("success")){

                                Toast.makeText(LoginActivity.this,"Otp Verified",Toast.LENGTH_SHORT).show();

                            }


                        }
                        else{
                            // Each field block has the same rule: the value is kept only when it
                            // is non-empty and not the text "null" in any case, so "" or "NULL"
                            // leave the old field and preference untouched. getString throws if a
                            // key is absent, which jumps to the catch and skips the login flag and
                            // navigation.
                            if (!jsonObject.getString("sapid").equalsIgnoreCase("") && !jsonObject.getString("sapid").equalsIgnoreCase(null) && !jsonObject.getString("sapid").equalsIgnoreCase("null") && !jsonObject.getString("sapid").isEmpty()) {
                                sapno = jsonObject.getString("sapid");
                                sharedPreference.set(LoginActivity.this,"sapId",sapno);
                            } //SapNo

                            if (!jsonObject.getString("phonenumber").equalsIgnoreCase("") && !jsonObject.getString("phonenumber").equalsIgnoreCase(null) && !jsonObject.getString("phonenumber").equalsIgnoreCase("null") && !jsonObject.getString("phonenumber").isEmpty()) {


                                mobileno = jsonObject.getString("phonenumber");
                                sharedPreference.set(LoginActivity.this,"phoneNo",mobileno);

                            } //PhoneNumber

                            if (!jsonObject.getString("profilepic").equalsIgnoreCase("") && !jsonObject.getString("profilepic").equalsIgnoreCase(null) && !jsonObject.getString("profilepic").equalsIgnoreCase("null") && !jsonObject.getString("profilepic").isEmpty()) {
                                profilepic = jsonObject.getString("profilepic");
                                // Only the last path segment is stored, with spaces encoded. For
                                // example, "pics/my photo.jpg" is stored as "my%20photo.jpg",
                                // while profilepic keeps the full value.
                                String image=jsonObject.getString("profilepic").substring(jsonObject.getString("profilepic").lastIndexOf("/")+1)
                                        .replaceAll(" ", "%20");
                                sharedPreference.set(LoginActivity.this,"profilePic",image);

                            } //ProfilePic

                            if (!jsonObject.getString("FullName").equalsIgnoreCase("") && !jsonObject.getString("FullName").equalsIgnoreCase(null) && !jsonObject.getString("FullName").equalsIgnoreCase("null") && !jsonObject.getString("FullName").isEmpty()) {
                                fullname = jsonObject.getString("FullName");
                                sharedPreference.set(LoginActivity.this,"fullName",fullname);

                            } //FullName

                            if (!jsonObject.getString("AttendingConference").equalsIgnoreCase("") && !jsonObject.getString("AttendingConference").equalsIgnoreCase(null) && !jsonObject.getString("AttendingConference").equalsIgnoreCase("null") && !jsonObject.getString("AttendingConference").isEmpty()) {

                                attendingconference = jsonObject.getString("AttendingConference");


                            } //AttendingConference

                            else
                            {
                                // A blank or "null" AttendingConference becomes the text "null",
                                // which the routing below sends to AttendingConferenceActivity.
                                attendingconference="null";
                            }

                            if (!jsonObject.getString("Designation").equalsIgnoreCase("") && !jsonObject.getString("Designation").equalsIgnoreCase(null) && !jsonObject.getString("Designation").equalsIgnoreCase("null") && !jsonObject.getString("Designation").isEmpty()) {

                                // Designation is kept in the field only, not written to
                                // preferences.
                                designation = jsonObject.getString("Designation");

                            }

                            if (!jsonObject.getString("skey").equalsIgnoreCase("") && !jsonObject.getString("skey").equalsIgnoreCase(null) && !jsonObject.getString("skey").equalsIgnoreCase("null") && !jsonObject.getString("skey").isEmpty()) {

                                // The server's skey is saved here, separately from the fixed value
                                // sent in the request body.
                                sharedPreference.set(LoginActivity.this,"skey",jsonObject.getString("skey"));

                            }

                            if (!jsonObject.getString("tshirtsize").equalsIgnoreCase("") && !jsonObject.getString("tshirtsize").equalsIgnoreCase(null) && !jsonObject.getString("tshirtsize").equalsIgnoreCase("null") && !jsonObject.getString("tshirtsize").isEmpty()) {

                                tshirtsize = jsonObject.getString("tshirtsize");
                                sharedPreference.set(LoginActivity.this,"tShirtsize",tshirtsize);


                            }

                            if (!jsonObject.getString("FoodPreference").equalsIgnoreCase("") && !jsonObject.getString("FoodPreference").equalsIgnoreCase(null) && !jsonObject.getString("FoodPreference").equalsIgnoreCase("null") && !jsonObject.getString("FoodPreference").isEmpty()) {

                                foodpref = jsonObject.getString("FoodPreference");
                                sharedPreference.set(LoginActivity.this,"foodPreference",foodpref);

                            } //FoodPreference

                            if (!jsonObject.getString("InvitationLetter").equalsIgnoreCase("") && !jsonObject.getString("InvitationLetter").equalsIgnoreCase(null) && !jsonObject.getString("InvitationLetter").equalsIgnoreCase("null") && !jsonObject.getString("InvitationLetter").isEmpty()) {

                                invitationletter = jsonObject.getString("InvitationLetter");
                                sharedPreference.set(LoginActivity.this,"invitationLetter",invitationletter);


                            } //InvitationLetter

                            if (!jsonObject.getString("HotelInfo").equalsIgnoreCase("") && !jsonObject.getString("HotelInfo").equalsIgnoreCase(null) && !jsonObject.getString("HotelInfo").equalsIgnoreCase("null") && !jsonObject.getString("HotelInfo").isEmpty()) {

                                hotelinfo = jsonObject.getString("HotelInfo");
                                sharedPreference.set(LoginActivity.this,"hotelInfo",hotelinfo);

                            } //HotelInfo

                            if (!jsonObject.getString("FlightInfo").equalsIgnoreCase("") && !jsonObject.getString("FlightInfo").equalsIgnoreCase(null) && !jsonObject.getString("FlightInfo").equalsIgnoreCase("null") && !jsonObject.getString("FlightInfo").isEmpty()) {

                                flightinfo = jsonObject.getString("FlightInfo");
                                sharedPreference.set(LoginActivity.this,"flightInfo",flightinfo);


                            } //FlightInfo

                            if (!jsonObject.getString("ConventionAgenda").equalsIgnoreCase("") && !jsonObject.getString("ConventionAgenda").equalsIgnoreCase(null) && !jsonObject.getString("ConventionAgenda").equalsIgnoreCase("null") && !jsonObject.getString("ConventionAgenda").isEmpty()) {

                                conventionagenda = jsonObject.getString("ConventionAgenda");
                                sharedPreference.set(LoginActivity.this,"conventionAgenda",conventionagenda);


                            } //ConventionAgenda

                            if (!jsonObject.getString("Info").equalsIgnoreCase("") && !jsonObject.getString("Info").equalsIgnoreCase(null) && !jsonObject.getString("Info").equalsIgnoreCase("null") && !jsonObject.getString("Info").isEmpty()) {

                                infohelp = jsonObject.getString("Info");
                                sharedPreference.set(LoginActivity.this,"infoHelp",infohelp);

                            } //Info

                            if (!jsonObject.getString("Feedback").equalsIgnoreCase("") && !jsonObject.getString("Feedback").equalsIgnoreCase(null) && !jsonObject.getString("Feedback").equalsIgnoreCase("null") && !jsonObject.getString("Feedback").isEmpty()) {

                                feedback = jsonObject.getString("Feedback");
                                sharedPreference.set(LoginActivity.this,"feedback",feedback);


                            } //Feedback

                            if (!jsonObject.getString("PhotoFlag").equalsIgnoreCase("") && !jsonObject.getString("PhotoFlag").equalsIgnoreCase(null) && !jsonObject.getString("PhotoFlag").equalsIgnoreCase("null") && !jsonObject.getString("PhotoFlag").isEmpty()) {

                                photo = jsonObject.getString("PhotoFlag");
                                sharedPreference.set(LoginActivity.this,"photo",photo);


                            } //PhotoFlag

                            if (!jsonObject.getString("LiveQuestion").equalsIgnoreCase("") && !jsonObject.getString("LiveQuestion").equalsIgnoreCase(null) && !jsonObject.getString("LiveQuestion").equalsIgnoreCase("null") && !jsonObject.getString("LiveQuestion").isEmpty()) {

                                liveQuestions = jsonObject.getString("LiveQuestion");
                                sharedPreference.set(LoginActivity.this,"liveQuestion",liveQuestions);


                            } //LiveQuestion

                            if(!jsonObject.getString("Invited").equalsIgnoreCase("")&&!jsonObject.getString("Invited").equalsIgnoreCase(null)&&!jsonObject.getString("Invited").equalsIgnoreCase("null")&&!jsonObject.getString("Invited").isEmpty())
                            {
                                invited=jsonObject.getString("Invited");
                                sharedPreference.set(LoginActivity.this,"invited",invited);
                            } //Invited

                            if (!jsonObject.getString("kycdetails").equalsIgnoreCase("") && !jsonObject.getString("kycdetails").equalsIgnoreCase(null) && !jsonObject.getString("kycdetails").equalsIgnoreCase("null") && !jsonObject.getString("kycdetails").isEmpty()) {

                                kycdetails = jsonObject.getString("kycdetails");
                                // Unlike the other keys, kyc is stored through the application
                                // context rather than the activity.
                                sharedPreference.set(getApplicationContext(), "kyc",kycdetails);


                            }
                            // The logged-in flag is written before routing, so it is set even when
                            // attendingconference matches none of the three cases below.
                            sharedPreference.set(LoginActivity.this,"isLoggedin","yes");

                            // This test always passes: attendingconference is either a checked
                            // non-empty server value or "null". "true" and "false" are saved and
                            // open MainActivity, "null" opens AttendingConferenceActivity, and any
                            // other text, such as "yes", stays on this screen.
                            if(attendingconference.length()!=0)
                            {
                                if (attendingconference.equalsIgnoreCase("false")) {

                                    sharedPreference.set(LoginActivity.this,"attendingconference","false");
                                    Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                                else if(attendingconference.equalsIgnoreCase("true"))
                                {
                                    sharedPreference.set(LoginActivity.this,"attendingconference","true");
                                    Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else if(attendingconference.equalsIgnoreCase("null"))
                                {
                                    sharedPreference.set(LoginActivity.this,"attendingconference","null");
                                    Intent intent=new Intent(LoginActivity.this,AttendingConferenceActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }



                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.e("volly res exception",e.getMessage());
                    Toast.makeText(LoginActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pw.stopSpinning();
                pw.setVisibility(View.INVISIBLE);
                Toast.makeText(LoginActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=new Hashtable<String, String>();
                // The key casing differs from Login() ("PhoneNumber" versus "Phonenumber").
                // Hashtable throws NullPointerException on a null value, so mobileno, otp and the
                // stored DeviceToken must all be non-null when the body is built.
                params.put("PhoneNumber",mobileno);
                params.put("OTP",otp);
                params.put("skey","1234");
                params.put("DeviceToken", sharedPreference.get(LoginActivity.this,"DeviceToken"));
                return params;
            }
        };

        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(LoginActivity.this).getRequestQueue();
        SingletonVolley.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);


    }


    @Override
    public void onClick(View v) {

        // Login and resend share one path. Both re-read the inputs and call Login() again, which
        // restarts the SMS retriever on success. Validation only runs when a connection exists;
        // offline, the network dialog is shown instead.
        switch (v.getId()){

            case R.id.tvLogin:
            case R.id.tvResendOtp:
                sapno=etSapNo.getText().toString();
                mobileno=etMobileNo.getText().toString();
                if (connectionDetector.isConnectionAvailable()) {
                    if (validatesapNo()&&validatemobileno()){
                        Login();
                    }
                    else{
                        Toast.makeText(this,"Please fill in proper details",Toast.LENGTH_LONG).show();
                    }

                } else {
                    connectionDetector.NetworkAlertDialog();

                }
                break;
            case R.id.tvLoginOtp:
                otp = etOtp.getText().toString();
                // Only emptiness is checked, so any non-empty text is sent and left to the server
                // to reject.
                if(otp.length()!=0){

                    OTP();
                }
                else{
                    Toast.makeText(this,"Please enter Otp",Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }
    /**
     * Accepts any non-empty SAP id. The second condition is true exactly when the first is.
     */
    public boolean validatesapNo(){
        if (sapno.length() == 0 || sapno.equalsIgnoreCase("")) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Requires at least 10 characters, with no digit or upper-length check. For example, "98765"
     * fails while an 11-character entry passes.
     */
    public boolean validatemobileno(){
        if (mobileno.length() == 0 || mobileno.equalsIgnoreCase("")||mobileno.length()<10) {
            return false;
        } else {

            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so it is released when the screen is destroyed.
        unregisterReceiver(smsBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Both task listeners are empty, so if the retriever fails to start nothing is shown and the
     * code must be typed by hand.
     */
    private void startSmsReceiver() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }
    /**
     * Required by the GoogleApiClient callback interfaces. None of these three acts on connection
     * state, and enableAutoManage handles the connection itself.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Called by the receiver through its listener. It shows the generic message and leaves the OTP
     * field as it is, so a code can still be typed.
     */
    @Override
    public void otpTimeout() {
        Toast.makeText(this,"Something went wrong",Toast.LENGTH_SHORT).show();

        }

    /**
     * Clears the field and fills it with the received code, also shown in a toast. It does not
     * submit: the user still taps the OTP button, which reads etOtp.
     */
    @Override
    public void otpReceived(String otp) {
        etOtp.setText(null);
        if (smsBroadcastReceiver != null) {
        }
        Toast.makeText(this, "Your OTP is " +otp, Toast.LENGTH_SHORT).show();
        etOtp.setText(otp);



    }
}
