/*
 * Drives the convention home screen. It shows the stored profile picture and name, and on every
 * resume it asks the server for per-user feature flags. Each flag stored as "true" switches its
 * icon to the active drawable and lets a tap open a screen or download and open a document into a
 * folder on external storage. Picking a photo runs the crop screen, then encodes the result and
 * posts it with the stored profile fields. Inside a hard-coded time window it also checks location
 * and Bluetooth and scans for beacons; a scan hit posts a check-in whose response stops the scan.
 * initLayout must run before every other method because it creates the views and helpers they all
 * read.
 */
package com.galroto.convention.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.convention.R;
import com.galroto.convention.activities.AddDocumentNonKYC;
import com.galroto.convention.activities.ConventionInfoActivity;
import com.galroto.convention.activities.FeedbackActivity;
import com.galroto.convention.activities.HotelInfoActivity;
import com.galroto.convention.activities.InfoHelpActivity;
import com.galroto.convention.activities.LoginActivity;
import com.galroto.convention.activities.NotattendConferenceActivity;
import com.galroto.convention.activities.PostQuestions;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.utils.CircularImageView;
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.FileOpen;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;
import com.galroto.convention.utils.SingletonVolley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.ufobeaconsdk.callback.OnFailureListener;
import com.ufobeaconsdk.callback.OnScanSuccessListener;
import com.ufobeaconsdk.callback.OnSuccessListener;
import com.ufobeaconsdk.main.UFOBeaconManager;
import com.ufobeaconsdk.main.UFODevice;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    ImageView ivInvitationLetter, ivFlightInfo, ivHotelInfo, ivInfohelp, ivConferenceInfo, ivFeedback, ivAddPhotos, ivAddQuestions;
    CircularImageView userProfPic;
    regular tvFullName, tvName, tvMessage;
    /**
     * Two instances of the same preferences helper, both created in initLayout; spBluetooth is
     * only written, setting "bluetooth" to "true" after a successful check-in, while
     * sharedPreference holds every other key.
     */
    MahindraSharedPreference sharedPreference, spBluetooth;
    ProgressWheel pw;
    /**
     * Holds only the latest flags request from getFlagIcons so onPause can hand it to the queue;
     * doCheckIn and UpDateProfile build local requests that are never stored here.
     */
    StringRequest stringRequest;
    /**
     * Assigned only in getFlagIcons, so it stays null until the first flags request is queued, and
     * onPause then skips the cancel call.
     */
    RequestQueue queue;
    ConnectionDetector connectionDetector;
    LinearLayout ll1, ll2, ll3, llRevoke;
    private FirebaseAnalytics mFirebaseAnalytics;
    UFOBeaconManager ufoBeaconManager;
    /**
     * Cropped profile photo decoded in onActivityResult; it is shown in userProfPic and re-encoded
     * for upload.
     */
    Bitmap photo;
    BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    /**
     * Copies of values from the last flags response; message feeds tvMessage, and firstName holds
     * the stored full name up to its first space.
     */
    String photoflag, liveQuestions, invited, message, firstName;
    /**
     * base64Str and imageName start empty and are filled by onActivityResult just before
     * UpDateProfile runs, so its request body carries the most recently cropped photo.
     */
    String date, kycdetails, base64Str = "", imageName = "";

    /**
     * Download folder on external storage, set in initLayout; clickDownload checks it for an
     * existing file and onPostExecute opens the saved file from it.
     */
    File f;
    /**
     * Download URLs from the flags response; they stay null until a response with non-empty values
     * arrives, and until then clickDownload answers with its no-link toast.
     */
    String flighturl, invitationletterurl;
    /**
     * Name chosen by the last clickDownload call; DownloadFileFromURL.onPostExecute rebuilds the
     * saved file's path from this field.
     */
    String Filename;
    /**
     * Written by doInBackground; directory is shown in the completion toast and used to delete a
     * partly written file after a failure.
     */
    String file_url, directory;
    String invitationletter, hotelinfo, flightinfo, conventionagenda, infohelp, feedback;

    /**
     * Revoke confirmation dialog, built once per view in initLayout and shown again on every tap
     * of llRevoke.
     */
    Dialog dialog;
    regular dialogBtnOk, dialogBtnCancel;

    public HomeFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is refreshed in each of these callbacks so toasts, dialogs and preference reads
        // use the host activity the fragment is currently attached to.
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext = getActivity();
        // connectionDetector is created in initLayout during onCreateView, which the fragment
        // lifecycle runs before onResume, so it is ready here. Flags are fetched again on every
        // resume, so icons pick up server changes after returning from another screen.
        if (connectionDetector.isConnectionAvailable()) {
            getFlagIcons();
        } else connectionDetector.NetworkAlertDialog();
    }

    /**
     * Runs only when checkForEvent is true. With location on, it starts the beacon scan if
     * Bluetooth is enabled and otherwise asks the user to enable it; with location off, it shows
     * the location alert and no scan starts. Since onCreateView is the only caller, a user who
     * turns on Bluetooth or location afterwards gets no scan until the view is created again
     * inside the window.
     */
    private void checkForBluetooth() throws Exception {
        if (isLocationEnabled(getActivity())) {
            // getDefaultAdapter returns null on hardware without Bluetooth, so this branch only
            // reports the missing support.
            if (mBluetoothAdapter == null) {
                Toast.makeText(mContext, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
            } else if (!mBluetoothAdapter.isEnabled()) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Bluetooth not enabled");
                builder.setMessage("Please enable bluetooth in settings and restart this application.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 1 is not handled in onActivityResult, which only acts on
                        // the crop request code, so the result of this enable request is ignored.
                        startActivityForResult(enableBtIntent, 1);
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                builder.show();
            } else {
                startscan();
            }
        } else {
            buildAlertMessageNoGps();
        }
        // Runs after the branch above whatever its outcome, so its toast follows any dialog; the
        // failure callback ignores its code and message.
        ufoBeaconManager.isBluetoothEnabled(new OnSuccessListener() {
            @Override
            public void onSuccess(boolean b) {
                if (b) {
                    Toast.makeText(mContext, "Bluetooth enables", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Bluetooth not enables", Toast.LENGTH_SHORT).show();
                }
            }
        }, new OnFailureListener() {

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    private void buildAlertMessageNoGps() {
        // Outside touches cannot close this alert, so the user must press OK, which opens the
        // system location settings; coming back does not run the Bluetooth check again.
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Location Services Not Active");
        builder.setMessage("Please enable Location Services and GPS");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Show location settings when the user acknowledges the alert dialog
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        final Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * On KitKat and later it reads the secure LOCATION_MODE setting; if that setting is missing,
     * the exception is printed and locationMode keeps its initial 0, which equals
     * LOCATION_MODE_OFF, so location counts as disabled. Older versions read the comma-separated
     * list of allowed providers instead, and any non-empty list counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean ismLocationEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            ismLocationEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            return ismLocationEnabled;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            ismLocationEnabled = !TextUtils.isEmpty(locationProviders);
            return ismLocationEnabled;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flags request object is passed as the cancel tag; the null check covers a pause that
        // happens before getFlagIcons has ever queued a request.
        if (queue != null) {
            queue.cancelAll(stringRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initLayout must run first: it finds the views and creates sharedPreference and
        // connectionDetector, which every later step in this method reads.
        View v = inflater.inflate(R.layout.home, container, false);
        mContext = getActivity();
        initLayout(v);

        // requestPermissions is called on the host activity, so the result for request code 1 goes
        // to the activity, not to this fragment; on versions before M hasPermissions returns true
        // and no request is made.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }
        // The stored picture name is appended to the image base URL; until a name is stored, and
        // on any load error, the bundled profile drawable is shown. dontTransform keeps Glide from
        // applying a transformation based on the view's scale type.
        Glide.with(mContext)
                .load(IUrls.imageUrl + sharedPreference.get(mContext, "profilePic"))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.profile)
                        .error(R.drawable.profile)
                        .dontAnimate()
                        .dontTransform())
                .into(userProfPic);
        // The greeting uses the first word of the stored name, e.g. "First Last" gives "Hey First
        // !"; a name without a space is used whole.
        if (sharedPreference.contains(mContext, "fullName")) {
            tvFullName.setText(sharedPreference.get(mContext, "fullName"));
            firstName = sharedPreference.get(mContext, "fullName");
            if (firstName.contains(" ")) {
                firstName = firstName.substring(0, firstName.indexOf(" "));
            }
            tvName.setText("Hey " + firstName + " !");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The revoke option is settled before the beacon logic; checkForBluetooth runs only inside
        // the event window, and its exceptions are printed so the layout is still returned.
        hideButton();
        if (checkForEvent()) {
            try {
                checkForBluetooth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Returns true without checking on versions before M, where permissions are granted at
     * install, and also when context or the array is null; otherwise it returns false at the first
     * permission that is not granted.
     */
    public static boolean hasPermissions(FragmentActivity context, String... permissions) {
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
     * Each success callback hops to the UI thread and, when online, calls doCheckIn. The scan is
     * stopped only in the check-in response handler, so callbacks that arrive before that response
     * each send their own check-in.
     */
    private void startscan() {
        ufoBeaconManager.startScan(new OnScanSuccessListener() {

            @Override
            public void onSuccess(final UFODevice ufodevice) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Start scan", Toast.LENGTH_SHORT).show();
                        // Logs the detected device and its distance and scan record for debugging
                        // only; nothing here filters by device.
                        Log.i("id: ", "" + ufodevice.getBtdevice());
                        Log.i("distance", ufodevice.getDistanceInString() + "\n Record:" + ufodevice.getScanRecord());
                        if (connectionDetector.isConnectionAvailable()) {
                            doCheckIn();
                        } else connectionDetector.NetworkAlertDialog();
                    }
                });
            }
        }, new OnFailureListener() {

            @Override
            public void onFailure(int i, String s) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * Posts the stored sapId with flag "0" to the check-in URL. The response handler stops the
     * scan before parsing, so even an unparsable reply ends scanning. A status of "Success"
     * records the check-in in spBluetooth; "You have already Checked-In" only toasts; other
     * statuses and network errors are dropped without a message.
     */
    private void doCheckIn() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.checkIn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("res", s);
                        try {
                            stopscan();
                            JSONArray array = new JSONArray(s);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                if (jsonObject.has("status")) {
                                    if (jsonObject.get("status").equals("Success")) {
                                        spBluetooth.set(mContext, "bluetooth", "true");
                                        Toast.makeText(mContext, "User successfully Checked in for convention.", Toast.LENGTH_LONG).show();
                                    } else if (jsonObject.get("status").equals("You have already Checked-In")) {
                                        Toast.makeText(mContext, "This person is already checked in for the convention", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("volly res exception", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("SapId", sharedPreference.get(mContext, "sapId"));
                params.put("flag", "0");
                return params;
            }
        };
        // Timeout of 60000 ms with Volley's default retry count and backoff multiplier; with the
        // default multiplier of 1 the single retry waits up to 120000 ms.
        int socketTimeout = 1000 * 60;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(getActivity()).getRequestQueue();
        SingletonVolley.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Called from the check-in response; both callbacks move to the UI thread, and only success
     * shows a toast.
     */
    private void stopscan() {
        ufoBeaconManager.stopScan(new OnSuccessListener() {

            @Override
            public void onSuccess(boolean b) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Stop scan", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, new OnFailureListener() {

            @Override
            public void onFailure(int i, String s) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Shows the spinner and posts the stored sapId and skey to fetch this user's feature flags. An
     * empty array means the server found no record for them: all preferences are cleared and the
     * login screen starts with NEW_TASK and CLEAR_TASK, which removes this activity's task.
     * Otherwise each object's values are stored and setFlagsandMessages redraws the icons.
     */
    public void getFlagIcons() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();

        stringRequest = new StringRequest(Request.Method.POST, IUrls.getAllFlags2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The spinner is hidden before parsing, so it disappears even when the
                        // body is not valid JSON.
                        pw.setVisibility(View.GONE);
                        pw.stopSpinning();
                        try {
                            JSONArray array = new JSONArray(s);
                            if (array.length() == 0) {
                                // Empty response: session is no longer valid, go back to login
                                sharedPreference.clear(mContext);
                                Intent loginactivity = new Intent(mContext, LoginActivity.class);
                                loginactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                loginactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(loginactivity);
                            } else {
                                // Every key is read with getString, which throws JSONException
                                // when the key is absent; the catch below then abandons the rest
                                // of that object and any later ones, keeping the values already
                                // stored.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // The guard rejects an empty value and the text "null", which
                                    // getString returns for a JSON null; equalsIgnoreCase(null)
                                    // returns false for any string, so only the other terms can
                                    // reject. A rejected value leaves the previously stored
                                    // preference in place instead of clearing it.
                                    if (!jsonObject.getString("SapId").equalsIgnoreCase("") &&
                                            !jsonObject.getString("SapId").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("SapId").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("SapId").isEmpty()) {
                                        // sapId and skey are written back, so the next flags,
                                        // check-in and profile requests send whatever the server
                                        // returned most recently.
                                        sharedPreference.set(mContext, "sapId", jsonObject.getString("SapId"));

                                    }
                                    if (!jsonObject.getString("Skey").equalsIgnoreCase("") &&
                                            !jsonObject.getString("Skey").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("Skey").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("Skey").isEmpty()) {
                                        sharedPreference.set(mContext, "skey", jsonObject.getString("Skey"));
                                    }

                                    if (!jsonObject.getString("InvitationLetter").equalsIgnoreCase("") &&
                                            !jsonObject.getString("InvitationLetter").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("InvitationLetter").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("InvitationLetter").isEmpty()) {
                                        // Each feature flag is stored as text; setFlagsandMessages
                                        // and onClick later compare it with "true", ignoring case.
                                        invitationletter = jsonObject.getString("InvitationLetter");
                                        sharedPreference.set(mContext, "invitationLetter", invitationletter);

                                    }
                                    if (!jsonObject.getString("HotelInfo").equalsIgnoreCase("") &&
                                            !jsonObject.getString("HotelInfo").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("HotelInfo").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("HotelInfo").isEmpty()) {
                                        hotelinfo = jsonObject.getString("HotelInfo");
                                        sharedPreference.set(mContext, "hotelInfo", hotelinfo);

                                    }
                                    if (!jsonObject.getString("FlightInfo").equalsIgnoreCase("") &&
                                            !jsonObject.getString("FlightInfo").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("FlightInfo").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("FlightInfo").isEmpty()) {
                                        flightinfo = jsonObject.getString("FlightInfo");
                                        sharedPreference.set(mContext, "flightInfo", flightinfo);

                                    }
                                    if (!jsonObject.getString("ConventionAgenda").equalsIgnoreCase("") &&
                                            !jsonObject.getString("ConventionAgenda").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("ConventionAgenda").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("ConventionAgenda").isEmpty()) {
                                        conventionagenda = jsonObject.getString("ConventionAgenda");
                                        sharedPreference.set(mContext, "conventionAgenda", conventionagenda);

                                    }
                                    if (!jsonObject.getString("Info").equalsIgnoreCase("") &&
                                            !jsonObject.getString("Info").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("Info").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("Info").isEmpty()) {
                                        infohelp = jsonObject.getString("Info");
                                        sharedPreference.set(mContext, "infoHelp", infohelp);

                                    }
                                    if (!jsonObject.getString("Feedback").equalsIgnoreCase("") &&
                                            !jsonObject.getString("Feedback").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("Feedback").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("Feedback").isEmpty()) {
                                        feedback = jsonObject.getString("Feedback");
                                        sharedPreference.set(mContext, "feedback", feedback);

                                    }
                                    if (!jsonObject.getString("FlightUrl").equalsIgnoreCase("") &&
                                            !jsonObject.getString("FlightUrl").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("FlightUrl").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("FlightUrl").isEmpty()) {
                                        // The URL is also stored under "flightUrl", but onClick
                                        // passes the field to clickDownload, so until a response
                                        // fills the field the flight download reports no link.
                                        flighturl = jsonObject.getString("FlightUrl");
                                        sharedPreference.set(mContext, "flightUrl", flighturl);

                                    }

                                    if (!jsonObject.getString("InvitationLetter1").equalsIgnoreCase("") &&
                                            !jsonObject.getString("InvitationLetter1").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("InvitationLetter1").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("InvitationLetter1").isEmpty()) {
                                        // Kept only in this field, so the invitation download
                                        // works only after a response has arrived during this
                                        // fragment's lifetime.
                                        invitationletterurl = jsonObject.getString("InvitationLetter1");

                                    }

                                    if (!jsonObject.getString("CurrentDate").equalsIgnoreCase("") &&
                                            !jsonObject.getString("CurrentDate").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("CurrentDate").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("CurrentDate").isEmpty()) {
                                        date = jsonObject.getString("CurrentDate");
                                    }
                                    if (!jsonObject.getString("Message").equalsIgnoreCase("") &&
                                            !jsonObject.getString("Message").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("Message").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("Message").isEmpty()) {
                                        // message survives across responses in the field; an empty
                                        // value keeps the previous text, which setFlagsandMessages
                                        // then shows again.
                                        message = jsonObject.getString("Message");
                                    }

                                    if (!jsonObject.getString("PhotoFlag").equalsIgnoreCase("") &&
                                            !jsonObject.getString("PhotoFlag").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("PhotoFlag").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("PhotoFlag").isEmpty()) {
                                        // PhotoFlag goes to the "photo" key that gates the
                                        // add-photos tap, while kycdetails below goes to "kyc",
                                        // which only chooses the add-photos icon.
                                        photoflag = jsonObject.getString("PhotoFlag");
                                        sharedPreference.set(mContext, "photo", photoflag);

                                    }

                                    if (!jsonObject.getString("LiveQuestion").equalsIgnoreCase("") &&
                                            !jsonObject.getString("LiveQuestion").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("LiveQuestion").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("LiveQuestion").isEmpty()) {
                                        liveQuestions = jsonObject.getString("LiveQuestion");
                                        sharedPreference.set(mContext, "liveQuestion", liveQuestions);

                                    }
                                    if (!jsonObject.getString("Invited").equalsIgnoreCase("") &&
                                            !jsonObject.getString("Invited").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("Invited").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("Invited").isEmpty()) {
                                        invited = jsonObject.getString("Invited");
                                        sharedPreference.set(mContext, "invited", invited);
                                    }

                                    if (!jsonObject.getString("kycdetails").equalsIgnoreCase("") &&
                                            !jsonObject.getString("kycdetails").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("kycdetails").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("kycdetails").isEmpty()) {
                                        kycdetails = jsonObject.getString("kycdetails");
                                        sharedPreference.set(mContext, "kyc", kycdetails);
                                    }

                                    // Called once per array object, so with several objects the
                                    // screen is redrawn after each and the last object's stored
                                    // values decide the final state.
                                    setFlagsandMessages();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("volly res exception", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server errors only hide the spinner; icons keep the state
                        // drawn from stored preferences.
                        pw.stopSpinning();
                        pw.setVisibility(View.GONE);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // getParams runs when Volley builds the body, so it reads sapId and skey at send
                // time, including a retry, not when the request was created.
                Map<String, String> params = new Hashtable<>();
                params.put("Sapid", sharedPreference.get(mContext, "sapId"));
                params.put("Skey", sharedPreference.get(mContext, "skey"));
                return params;
            }
        };
        int socketTimeout = 1000 * 60;// 60 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        // queue is kept only so onPause can reach it.
        queue = SingletonVolley.getInstance(getActivity()).getRequestQueue();
        SingletonVolley.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Both "invited" and "attendingconference" must read "true" to show rows ll1 and ll2;
     * otherwise only ll3 is visible. Icons switch to their active drawables for flags equal to
     * "true", but nothing switches them back, so an icon shown active stays active until the view
     * is inflated again.
     */
    public void setFlagsandMessages() {
        if (sharedPreference.get(mContext, "invited").equalsIgnoreCase("true") &&
                sharedPreference.get(mContext, "attendingconference").equalsIgnoreCase("true")) {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.GONE);
        } else {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.VISIBLE);
        }
        try {
            if (sharedPreference.get(mContext, "invitationLetter").equalsIgnoreCase("true")) {
                ivInvitationLetter.setImageDrawable(getResources().getDrawable(R.drawable.invitation_letter_m));
            }
            if (sharedPreference.get(mContext, "flightInfo").equalsIgnoreCase("true")) {
                ivFlightInfo.setImageDrawable(getResources().getDrawable(R.drawable.bottom_button5_m));
            }
            if (sharedPreference.get(mContext, "hotelInfo").equalsIgnoreCase("true")) {
                ivHotelInfo.setImageDrawable(getResources().getDrawable(R.drawable.bottom_button4_m));
            }
            if (sharedPreference.get(mContext, "infoHelp").equalsIgnoreCase("true")) {
                ivInfohelp.setImageDrawable(getResources().getDrawable(R.drawable.bottom_button2_m));
            }
            if (sharedPreference.get(mContext, "conventionAgenda").equalsIgnoreCase("true")) {
                ivConferenceInfo.setImageDrawable(getResources().getDrawable(R.drawable.bottom_button6_m));
            }
            if (sharedPreference.get(mContext, "feedback").equalsIgnoreCase("true")) {
                ivFeedback.setImageDrawable(getResources().getDrawable(R.drawable.feebback_button_m));
            }

            if (sharedPreference.get(mContext, "kyc").equalsIgnoreCase("true")) {
                ivAddPhotos.setImageDrawable(getResources().getDrawable(R.drawable.add_photos_main));
            }
            if (sharedPreference.get(mContext, "liveQuestion").equalsIgnoreCase("true")) {
                ivAddQuestions.setImageDrawable(getResources().getDrawable(R.drawable.postquest_but_main));
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
        }

        // A null or empty message leaves tvMessage showing its earlier text.
        if (message != null &&
                message.length() > 0) {
            tvMessage.setText(message);
        }
    }

    // Hides the revoke option once the cut-off date has passed
    public void hideButton() {
        // The cut-off is parsed as dd/MM/yyyy, so it means local midnight at the start of that
        // day; a parse failure is swallowed and leaves llRevoke visible, and nothing here shows it
        // again once hidden.
        String userDate = "13/04/2018";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = userDate;
        try {
            Date now = new Date();
            Date strtDate = sdf.parse(strDate);
            if (now.after(strtDate)) {
                llRevoke.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only strictly between the two hard-coded times, four minutes apart in the
     * device's time zone; both bounds are excluded because after and before are strict. A parse
     * failure prints the exception and returns false, so no beacon logic runs.
     */
    public boolean checkForEvent() {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String userStartDate = "16/04/2019 17:03:00";
        String userEndDate = "16/04/2019 17:07:00";
        try {
            Date startDate = sdf.parse(userStartDate);
            Date endDate = sdf.parse(userEndDate);
            Date now = new Date();
            if (now.after(startDate) && now.before(endDate)) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return flag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userProfPic:
                SetPhoto();
                break;
            case R.id.llRevoke:
                // The dialog buttons get fresh listeners on each tap before show, replacing the
                // previous ones. OK opens the not-attending screen and finishes the host activity
                // before dismissing the dialog.
                dialogBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, NotattendConferenceActivity.class));
                        getActivity().finish();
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
            case R.id.ivInvitationLetter:
                if (sharedPreference.contains(mContext, "invitationLetter")) {
                    if (sharedPreference.get(mContext, "invitationLetter").equalsIgnoreCase("true")) {
                        // invitationletterurl comes only from the flags response, so a tap before
                        // it arrives gets the no-link toast from clickDownload.
                        clickDownload(invitationletterurl, "invitation");
                    } else
                        Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.ivFlightInfo:
                if (sharedPreference.contains(mContext, "flightInfo")) {
                    if (sharedPreference.get(mContext, "flightInfo").equalsIgnoreCase("true")) {
                        clickDownload(flighturl, "flight");
                    } else
                        Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.ivHotelInfo:
                if (sharedPreference.contains(mContext, "hotelInfo")) {
                    if (sharedPreference.get(mContext, "hotelInfo").equalsIgnoreCase("true")) {
                        Intent hotel = new Intent(mContext, HotelInfoActivity.class);
                        startActivity(hotel);
                    } else
                        Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.ivInfoHelp:
                if (sharedPreference.contains(mContext, "infoHelp")) {
                    if (sharedPreference.get(mContext, "infoHelp").equalsIgnoreCase("true")) {
                        Intent infohelp = new Intent(mContext, InfoHelpActivity.class);

                        startActivity(infohelp);
                    } else
                        Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();

                }

                break;
            case R.id.ivConferenceInfo:
                if (sharedPreference.contains(mContext, "conventionAgenda")) {
                    if (sharedPreference.get(mContext, "conventionAgenda").equalsIgnoreCase("true")) {
                        Intent conferenceinfo = new Intent(mContext, ConventionInfoActivity.class);
                        startActivity(conferenceinfo);
                    } else
                        Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.ivFeedback:
                if (sharedPreference.contains(mContext, "feedback")) {
                    if (sharedPreference.get(mContext, "feedback").equalsIgnoreCase("true")) {
                        Intent feedback = new Intent(mContext, FeedbackActivity.class);
                        startActivity(feedback);
                    } else
                        Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivAddPhotos:
                // Unlike the cases above, these two read the key without a contains check and
                // compare the value directly.
                if (sharedPreference.get(mContext, "photo").equalsIgnoreCase("true")) {
                    Intent nonkyc = new Intent(mContext, AddDocumentNonKYC.class);
                    startActivity(nonkyc);
                } else
                    Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                break;

            case R.id.ivAddQuestions:
                if (sharedPreference.get(mContext, "liveQuestion").equalsIgnoreCase("true")) {
                    Intent question = new Intent(mContext, PostQuestions.class);
                    startActivity(question);
                } else
                    Toast.makeText(mContext, "Currently this feature is not available", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    public void SetPhoto() {
        // The crop library starts its activity from this fragment, so the result arrives in this
        // fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request code is handled here. A crop error is read and then dropped, so the
        // photo and upload are left unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = result.getUri();
                String path = selectedImageUri.getPath();
                if (path != null) {
                    File f = new File(path);
                    imageName = f.getName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves both dimensions, e.g. a 2000x1500 crop decodes to
                    // 1000x750, a quarter of the pixels, which shrinks the upload.
                    options.inSampleSize = 2;
                    photo = BitmapFactory.decodeFile(path, options);
                    // A file that cannot be decoded gives null, and display and upload are both
                    // skipped without a message.
                    if (photo != null) {
                        userProfPic.setImageBitmap(photo);
                        // 7000 is only the starting capacity; the stream grows for larger images.
                        // JPEG at quality 100, then Base64.DEFAULT, which inserts line breaks,
                        // gives the text sent as imagearray.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(7000);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageArrayBytes = baos.toByteArray();
                        base64Str = Base64.encodeToString(imageArrayBytes, Base64.DEFAULT);
                        // UpDateProfile reads base64Str and imageName from the fields just set.
                        UpDateProfile();
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Posts the cropped photo with the stored sapId, skey and T-shirt size; FoodPreference is
     * always sent as "Veg". Objects carrying a status only toast; any other object is taken as the
     * updated profile, and its non-empty values overwrite the stored ones.
     */
    public void UpDateProfile() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.UpdateProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pw.stopSpinning();
                        // INVISIBLE keeps the spinner's layout space after success, while the
                        // error paths use GONE.
                        pw.setVisibility(View.INVISIBLE);
                        try {
                            JSONArray array = new JSONArray(s);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                if (jsonObject.has("status")) {
                                    String status = jsonObject.getString("status");
                                    if (status.equalsIgnoreCase("No Records Founds.")) {
                                        Toast.makeText(mContext, "No Records Founds.", Toast.LENGTH_SHORT).show();
                                    } else if (status.equalsIgnoreCase("success")) {
                                        Toast.makeText(mContext, "Otp Verified", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (!jsonObject.getString("profilepic").equalsIgnoreCase("") &&
                                            !jsonObject.getString("profilepic").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("profilepic").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("profilepic").isEmpty()) {
                                        // Keeps the text after the last '/' and encodes spaces,
                                        // e.g. "uploads/my pic.jpg" becomes "my%20pic.jpg", which
                                        // onCreateView appends to the image base URL the next time
                                        // the view is created.
                                        String image = jsonObject.getString("profilepic").substring(jsonObject.getString("profilepic").lastIndexOf("/")+1).replaceAll(" ", "%20");
                                        sharedPreference.set(mContext, "profilePic", image);

                                    }
                                    if (!jsonObject.getString("TshirtSize").equalsIgnoreCase("") &&
                                            !jsonObject.getString("TshirtSize").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("TshirtSize").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("TshirtSize").isEmpty()) {
                                        sharedPreference.set(mContext, "tShirtsize", jsonObject.getString("TshirtSize"));

                                    }

                                    if (!jsonObject.getString("FullName").equalsIgnoreCase("") &&
                                            !jsonObject.getString("FullName").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("FullName").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("FullName").isEmpty()) {
                                        sharedPreference.set(mContext, "fullName", jsonObject.getString("FullName"));

                                    }
                                    if (!jsonObject.getString("FoodPreference").equalsIgnoreCase("") &&
                                            !jsonObject.getString("FoodPreference").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("FoodPreference").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("FoodPreference").isEmpty()) {
                                        sharedPreference.set(mContext, "foodPreference", jsonObject.getString("FoodPreference"));

                                    }

                                    if (!jsonObject.getString("SapId").equalsIgnoreCase("") &&
                                            !jsonObject.getString("SapId").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("SapId").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("SapId").isEmpty()) {
                                        sharedPreference.set(mContext, "sapId", jsonObject.getString("SapId"));

                                    }
                                    if (!jsonObject.getString("Designation").equalsIgnoreCase("") &&
                                            !jsonObject.getString("Designation").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("Designation").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("Designation").isEmpty()) {
                                    }
                                    if (!jsonObject.getString("skey").equalsIgnoreCase("") &&
                                            !jsonObject.getString("skey").equalsIgnoreCase(null) &&
                                            !jsonObject.getString("skey").equalsIgnoreCase("null") &&
                                            !jsonObject.getString("skey").isEmpty()) {
                                        sharedPreference.set(mContext, "skey", jsonObject.getString("skey"));
                                    }
                                    // Marked saved after each profile object, even when every
                                    // field above was rejected.
                                    sharedPreference.set(mContext, "userDataSaved", "yes");
                                    Toast.makeText(mContext, "Data saved successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("volly res exception", e.getMessage());
                            pw.stopSpinning();
                            pw.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pw.stopSpinning();
                        pw.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Built at send time, so the photo fields hold whatever onActivityResult last
                // stored, and the stored profile keys are read fresh.
                Map<String, String> params = new Hashtable<>();
                params.put("SapId", sharedPreference.get(mContext, "sapId"));
                params.put("skey", sharedPreference.get(mContext, "skey"));
                params.put("profilepic", imageName);
                params.put("imagearray", base64Str);
                params.put("FoodPreference", "Veg");
                params.put("TshirtSize", sharedPreference.get(mContext, "tShirtsize"));
                return params;
            }
        };
        int socketTimeout = 1000 * 60;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(getActivity()).getRequestQueue();
        SingletonVolley.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * The local name is the text after the last '/' with spaces replaced by %20, e.g.
     * ".../docs/Hotel List.pdf" gives "Hotel%20List.pdf". If that file already exists in the
     * download folder it opens at once; otherwise the user confirms and DownloadFileFromURL
     * fetches it under the same name, so a later tap finds and opens it.
     */
    public void clickDownload(final String url, String which) {
        if (url != null &&
                !url.equalsIgnoreCase("") &&
                !url.equalsIgnoreCase("null") &&
                !url.isEmpty()) {
            Filename = url.substring(url.lastIndexOf("/") + 1).replaceAll(" ", "%20");
            File file2 = new File(f + "/" + Filename);
            if (!file2.exists()) {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                        mContext);
                alertdialog.setMessage("Do you want download this file?");
                alertdialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The url and name are passed as the task's parameters;
                                // doInBackground reads them as f_url[0] and f_url[1].
                                new DownloadFileFromURL().execute(
                                        url, Filename);

                            }
                        });
                alertdialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert11 = alertdialog.create();
                alert11.show();
            } else {
                File file = new File(f + "/" + Filename);

                try {
                    // An IOException from opening the file is printed and the tap has no visible
                    // result.
                    FileOpen.openFile(mContext, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Shown for a null, empty or "null" url, including a field the flags response has not
            // filled yet.
            Toast.makeText(mContext, "No link for download", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onCreateView calls this first. sharedPreference is created before the visibility check at
     * the end, which reads it, and mContext must already be set for that read.
     */
    public void initLayout(View v) {
        connectionDetector = ConnectionDetector.getInstance(getActivity());
        ivInvitationLetter = (ImageView) v.findViewById(R.id.ivInvitationLetter);
        ivFlightInfo = (ImageView) v.findViewById(R.id.ivFlightInfo);
        ivHotelInfo = (ImageView) v.findViewById(R.id.ivHotelInfo);
        ivInfohelp = (ImageView) v.findViewById(R.id.ivInfoHelp);
        ivConferenceInfo = (ImageView) v.findViewById(R.id.ivConferenceInfo);
        ivFeedback = (ImageView) v.findViewById(R.id.ivFeedback);
        ivAddPhotos = (ImageView) v.findViewById(R.id.ivAddPhotos);
        ivAddQuestions = (ImageView) v.findViewById(R.id.ivAddQuestions);
        pw = (ProgressWheel) v.findViewById(R.id.pwhome);
        userProfPic = (CircularImageView) v.findViewById(R.id.userProfPic);
        llRevoke = (LinearLayout) v.findViewById(R.id.llRevoke);
        tvFullName = (regular) v.findViewById(R.id.tvFullName);
        tvName = (regular) v.findViewById(R.id.tvName);
        tvMessage = (regular) v.findViewById(R.id.tvMessage);
        ll1 = (LinearLayout) v.findViewById(R.id.ll1);
        ll2 = (LinearLayout) v.findViewById(R.id.ll2);
        ll3 = (LinearLayout) v.findViewById(R.id.ll3);
        // The beacon manager and Bluetooth adapter are created each time the view is inflated.
        ufoBeaconManager = new UFOBeaconManager(getActivity());
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Download folder at the external storage root; doInBackground creates it if missing, and
        // clickDownload and onPostExecute build paths from it.
        f = new File(Environment.getExternalStorageDirectory(), "MFCONFO");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        sharedPreference = new MahindraSharedPreference();
        spBluetooth = new MahindraSharedPreference();


        ivInvitationLetter.setOnClickListener(this);
        ivFlightInfo.setOnClickListener(this);
        ivHotelInfo.setOnClickListener(this);
        ivInfohelp.setOnClickListener(this);
        ivConferenceInfo.setOnClickListener(this);
        ivFeedback.setOnClickListener(this);
        llRevoke.setOnClickListener(this);
        userProfPic.setOnClickListener(this);
        ivAddPhotos.setOnClickListener(this);
        ivAddQuestions.setOnClickListener(this);
        // Applies the stored flags before the server answers, so a returning user first sees the
        // last known layout; setFlagsandMessages later sets all three rows either way.
        if (!sharedPreference.get(mContext, "invited").equalsIgnoreCase("true") ||
                !sharedPreference.get(mContext, "attendingconference").equalsIgnoreCase("true")) {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.VISIBLE);
        }
        // The revoke dialog has no title bar; its button listeners are attached in onClick before
        // each show.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_revoke);
        dialogBtnOk = (regular) dialog.findViewById(R.id.submitBtnBox2);
        dialogBtnCancel = (regular) dialog.findViewById(R.id.cancelBtnBox2);
    }

    /**
     * Takes the url and file name as its two parameters, downloads on a background thread while a
     * dialog shows percentage progress, and opens the saved file on success. Progress values
     * travel as strings and are parsed back to integers on the UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ProgressDialog waitDialog;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back and outside touches cannot close this dialog; only its Cancel button does,
            // which dismisses it and calls cancel(true) to interrupt the background work.
            // AsyncTask then calls onCancelled instead of onPostExecute, so no result toast
            // follows.
            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage("Downloading...");

            waitDialog.setCancelable(false);
            waitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            waitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    DownloadFileFromURL.this.cancel(true);
                }
            });
            waitDialog.show();
        }

        /**
         * Starting Download
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {

                File f = new File(Environment.getExternalStorageDirectory(), "MFCONFO");
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The first connection is used only to read the content length; url.openStream
                // opens a second connection for the body.
                URL url = new URL(f_url[0]);
                file_url = f_url[0];
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 10k buffer
                input = new BufferedInputStream(url.openStream(), 10240);

                // Output stream to write file
                String Filename = f_url[1];
                // directory is set before the output stream opens, so the catch block can build
                // the partial file's path from it.
                directory = Environment.getExternalStorageDirectory().getPath() + "/MFCONFO";
                Log.d("Filename", Filename);
                // The write path equals the folder in f plus the name, the same path clickDownload
                // checked for existence.
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/MFCONFO/" + Filename);

                byte data[] = new byte[1024];

                long total = 0;

                // The percentage is computed in long arithmetic before the int cast, e.g. 512000
                // of 1024000 bytes gives 50, and is sent as text to onProgressUpdate.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // A non-null result tells onPostExecute that the file was saved completely.
                return "success";
            } catch (Exception e) {
                // A failed or cancelled download closes both streams and removes the partly
                // written file, so the next tap downloads it again instead of opening it.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                // output is non-null only once the file has been created, so a failure while
                // connecting deletes nothing.
                if (output != null) new File(directory, f_url[1]).delete();
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            waitDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            // The path to open is rebuilt from f and the Filename field set by clickDownload; any
            // exception while opening is swallowed, and null shows the failure toast instead.
            try {
                if (result != null) {
                    Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT).show();
                    Toast.makeText(mContext, "File Saved At " + directory, Toast.LENGTH_LONG).show();
                    File file1 = new File(f + "/" + Filename);
                    FileOpen.openFile(mContext, file1);
                } else {
                    Toast.makeText(mContext, " Download Failed !!!  ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            } finally {
                // The finally block dismisses the progress dialog whether the open succeeded,
                // failed or threw.
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }

    }
}
