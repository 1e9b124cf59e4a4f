/*
 * Shows the signed-in user's hotel stay. On creation it draws a QR code from the stored "sapId",
 * then posts that same id to IUrls.hotelInfo and fills the hotel, room, date and up to two
 * coordinator views from the JSON reply. The reply also sets the latitude, longitude and hotelName
 * fields, which the map click reads later, so the map query carries real values only after the
 * response has arrived. All clicks go through a single onClick: back finishes, the map opens a
 * location view, and each coordinator phone starts a call.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks; initLayout registers this activity on the map, back and both
 * coordinator phone views, so onClick receives only those ids.
 */
public class HotelInfoActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivBack, ivMap, ivQrcode;
    regular tvHotelName, tvRoomNo, tvRoomType, tvCheckin, tvCheckout, tvCoordinator1Name, tvCoordinator2Name, tvCoordinator1Phone, tvCoordinator2Phone;
    ConnectionDetector connectionDetector;
    ProgressWheel pw;
    Activity activity;
    /**
     * These stay empty until a response supplies values that are neither empty nor "null"; onClick
     * builds the map query from whatever they hold at click time.
     */
    String latitude = "", longitude = "", hotelName = "";
    MahindraSharedPreference sharedPreference;
    Bitmap qrImage;
    CircularImageView ivCoordinator1, ivCoordinator2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_hotelinfo);

        // initLayout must run first, because GenerateQrCode needs ivQrcode and sharedPreference,
        // and getHotelInformation needs pw and the text views it fills.
        initLayout();

        GenerateQrCode();

        // Queues the network call and returns at once; the views are filled later, when Volley
        // delivers the reply on the main thread.
        getHotelInformation();

        // Request code 1 covers the whole set; the dialog is requested only if at least one listed
        // permission is still not granted.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

    }

    /**
     * Binds every view and helper the other methods use and makes this activity the click listener
     * for four views; it must run after setContentView, otherwise findViewById finds nothing and
     * returns null.
     */
    public void initLayout() {

        connectionDetector = ConnectionDetector.getInstance(this);

        sharedPreference = new MahindraSharedPreference();

        pw = (ProgressWheel) findViewById(R.id.pwhotel);

        tvHotelName = (regular) findViewById(R.id.tvHotelName);
        tvRoomNo = (regular) findViewById(R.id.tvRoomNo);
        tvRoomType = (regular) findViewById(R.id.tvRoomType);
        tvCheckin = (regular) findViewById(R.id.tvCheckin);
        tvCheckout = (regular) findViewById(R.id.tvCheckout);

        ivMap = (ImageView) findViewById(R.id.ivMap);
        ivQrcode = (ImageView) findViewById(R.id.ivQrcode);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        ivCoordinator1 = (CircularImageView) findViewById(R.id.ivCoordinator1);
        ivCoordinator2 = (CircularImageView) findViewById(R.id.ivCoordinator2);

        tvCoordinator1Name = (regular) findViewById(R.id.tvCoordinator1Name);
        tvCoordinator2Name = (regular) findViewById(R.id.tvCoordinator2Name);
        tvCoordinator1Phone = (regular) findViewById(R.id.tvCoordinator1Phone);
        tvCoordinator2Phone = (regular) findViewById(R.id.tvCoordinator2Phone);

        ivMap.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCoordinator1Phone.setOnClickListener(this);
        tvCoordinator2Phone.setOnClickListener(this);
    }

    /**
     * Returns false at the first permission not granted and true once all are granted. Below
     * Android M it returns true without checking, since runtime grants do not exist there, and it
     * also returns true when context or permissions is null.
     */
    public static boolean hasPermissions(HotelInfoActivity context, String... permissions) {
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
     * Posts the stored "sapId" and fills the screen from a JSON array reply. Each array element is
     * processed in turn, and each field is written only when its value is neither empty nor the
     * text "null". With several elements, the last usable value of each field wins, and an
     * unusable one leaves the earlier value in place.
     */
    public void getHotelInformation() {

        // The spinner started here is stopped and hidden in both the success and the error
        // listener.
        pw.setVisibility(View.VISIBLE);
        pw.spin();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                IUrls.hotelInfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                pw.stopSpinning();
                pw.setVisibility(View.GONE);
                JSONArray array;

                // A missing key makes getString or getJSONArray throw JSONException, which ends
                // all remaining parsing; views already set keep their values.
                try {

                    // Android's JSONObject.getString turns a JSON null into the text "null", which
                    // is why every check below also compares against that string.
                    array = new JSONArray(s);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        if (!jsonObject.getString("hotelname").equalsIgnoreCase("") &&
                                !jsonObject.getString("hotelname").equalsIgnoreCase(null) &&
                                !jsonObject.getString("hotelname").equalsIgnoreCase("null") &&
                                !jsonObject.getString("hotelname").isEmpty()) {

                            tvHotelName.setText(jsonObject.getString("hotelname"));
                            // Kept for the map query as well as displayed.
                            hotelName = jsonObject.getString("hotelname");
                        }

                        if (!jsonObject.getString("roomtype").equalsIgnoreCase("") &&
                                !jsonObject.getString("roomtype").equalsIgnoreCase(null) &&
                                !jsonObject.getString("roomtype").equalsIgnoreCase("null") &&
                                !jsonObject.getString("roomtype").isEmpty()) {
                            tvRoomType.setText(jsonObject.getString("roomtype"));
                        }

                        if (!jsonObject.getString("roomnumber").equalsIgnoreCase("") &&
                                !jsonObject.getString("roomnumber").equalsIgnoreCase(null) &&
                                !jsonObject.getString("roomnumber").equalsIgnoreCase("null") &&
                                !jsonObject.getString("roomnumber").isEmpty()) {

                            tvRoomNo.setText(jsonObject.getString("roomnumber"));
                        }

                        if (!jsonObject.getString("checkindate").equalsIgnoreCase("") &&
                                !jsonObject.getString("checkindate").equalsIgnoreCase(null) &&
                                !jsonObject.getString("checkindate").equalsIgnoreCase("null") &&
                                !jsonObject.getString("checkindate").isEmpty()) {

                            tvCheckin.setText(jsonObject.getString("checkindate"));

                        }


                        if (!jsonObject.getString("checkoutdate").equalsIgnoreCase("") &&
                                !jsonObject.getString("checkoutdate").equalsIgnoreCase(null) &&
                                !jsonObject.getString("checkoutdate").equalsIgnoreCase("null") &&
                                !jsonObject.getString("checkoutdate").isEmpty()) {
                            tvCheckout.setText(jsonObject.getString("checkoutdate"));
                        }

                        if (!jsonObject.getString("latitude").equalsIgnoreCase("") &&
                                !jsonObject.getString("latitude").equalsIgnoreCase(null) &&
                                !jsonObject.getString("latitude").equalsIgnoreCase("null") &&
                                !jsonObject.getString("latitude").isEmpty()) {
                            latitude = jsonObject.getString("latitude");
                        }


                        if (!jsonObject.getString("longitude").equalsIgnoreCase("") &&
                                !jsonObject.getString("longitude").equalsIgnoreCase(null) &&
                                !jsonObject.getString("longitude").equalsIgnoreCase("null") &&
                                !jsonObject.getString("longitude").isEmpty()) {
                            longitude = jsonObject.getString("longitude");
                        }


                        // Only the first two coordinators are shown, with k choosing the slot;
                        // entries from index 2 on are fetched but not used.
                        JSONArray coordinator = jsonObject.getJSONArray("coordinator");

                        for (int k = 0; k < coordinator.length(); k++) {

                            JSONObject coordinatorobject = coordinator.getJSONObject(k);

                            if (k == 0) {

                                if (!coordinatorobject.getString("name").equalsIgnoreCase("") &&
                                        !coordinatorobject.getString("name").equalsIgnoreCase(null) &&
                                        !coordinatorobject.getString("name").equalsIgnoreCase("null") &&
                                        !coordinatorobject.getString("name").isEmpty()) {

                                    tvCoordinator1Name.setText(coordinatorobject.getString("name"));
                                }

                                if (!coordinatorobject.getString("phonenumber").equalsIgnoreCase("") &&
                                        !coordinatorobject.getString("phonenumber").equalsIgnoreCase(null) &&
                                        !coordinatorobject.getString("phonenumber").equalsIgnoreCase("null") &&
                                        !coordinatorobject.getString("phonenumber").isEmpty()) {

                                    tvCoordinator1Phone.setText(coordinatorobject.getString("phonenumber"));
                                }


                                if (!coordinatorobject.getString("profilepic").equalsIgnoreCase("") &&
                                        !coordinatorobject.getString("profilepic").equalsIgnoreCase(null) &&
                                        !coordinatorobject.getString("profilepic").equalsIgnoreCase("null") &&
                                        !coordinatorobject.getString("profilepic").isEmpty()) {

                                    // Keep only the file name and escape spaces for the URL
                                    String image = coordinatorobject.getString("profilepic").substring(coordinatorobject.getString("profilepic").lastIndexOf("/") + 1).replaceAll(" ", "%20");

                                    // Example: "uploads/a b.jpg" has its last '/' at index 7, so
                                    // substring(8) gives "a b.jpg", which becomes "a%20b.jpg" and
                                    // is appended to IUrls.imageUrlCoordinator. With no '/',
                                    // lastIndexOf gives -1 and the whole value is kept. The
                                    // profile drawable shows while the image loads and if it
                                    // fails.
                                    Glide.with(getApplicationContext()).load(IUrls.imageUrlCoordinator + image)
                                            .apply(new RequestOptions().placeholder(R.drawable.profile).error(R.drawable.profile).dontAnimate().dontTransform()).into(ivCoordinator1);
                                }

                            }
                            // Second slot, following the same rules as the first: name, phone and
                            // photo are each set only when usable.
                            if (k == 1) {
                                if (!coordinatorobject.getString("name").equalsIgnoreCase("") &&
                                        !coordinatorobject.getString("name").equalsIgnoreCase(null) &&
                                        !coordinatorobject.getString("name").equalsIgnoreCase("null") &&
                                        !coordinatorobject.getString("name").isEmpty()) {
                                    tvCoordinator2Name.setText(coordinatorobject.getString("name"));
                                }

                                if (!coordinatorobject.getString("phonenumber").equalsIgnoreCase("") &&
                                        !coordinatorobject.getString("phonenumber").equalsIgnoreCase(null) &&
                                        !coordinatorobject.getString("phonenumber").equalsIgnoreCase("null") &&
                                        !coordinatorobject.getString("phonenumber").isEmpty()) {

                                    tvCoordinator2Phone.setText(coordinatorobject.getString("phonenumber"));
                                }


                                if (!coordinatorobject.getString("profilepic").equalsIgnoreCase("") &&
                                        !coordinatorobject.getString("profilepic").equalsIgnoreCase(null) &&
                                        !coordinatorobject.getString("profilepic").equalsIgnoreCase("null") &&
                                        !coordinatorobject.getString("profilepic").isEmpty()) {

                                    String image = coordinatorobject.getString("profilepic").substring(coordinatorobject.getString("profilepic").lastIndexOf("/") + 1).replaceAll(" ", "%20");

                                    Glide.with(getApplicationContext()).load(IUrls.imageUrlCoordinator + image)
                                            .apply(new RequestOptions().placeholder(R.drawable.profile).error(R.drawable.profile).dontAnimate().dontTransform()).into(ivCoordinator2);
                                }

                            }

                        }

                    }

                } catch (JSONException e) {
                    // The spinner was already hidden at the top of onResponse, so a parse failure
                    // leaves whatever fields were filled and shows the user no message.
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
                // Any Volley failure ends here, including a timeout after the retries set below.
                Toast.makeText(HotelInfoActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the form body of the POST; Hashtable rejects null keys and
                // values with NullPointerException.
                Map<String, String> params = new Hashtable<String, String>();

                params.put("sapid", sharedPreference.get(getApplicationContext(), "sapId"));

                return params;
            }
        };

        // 60000 ms per attempt; the retry count and backoff multiplier stay at Volley's defaults.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(HotelInfoActivity.this).getRequestQueue();
        SingletonVolley.getInstance(HotelInfoActivity.this).addToRequestQueue(stringRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onDestroy pauses the application's image loads, so they are resumed for this screen.
        Glide.with(getApplicationContext()).resumeRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image loads were started through the application context rather than this activity,
        // so they are not stopped with it and are paused here explicitly; onResume resumes them.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;

            // Needs a connection; without one, the detector's dialog is shown instead of the map.
            case R.id.ivMap:

                if (connectionDetector.isConnectionAvailable()) {

                    try {
                        // Example: latitude "12.97", longitude "77.59" and hotelName "Grand" give
                        // a query ending in "q=loc:12.97,77.59 (Grand)". Before the reply arrives
                        // all three are empty, which gives "loc:, ()".
                        String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + hotelName + ")";

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // Uri.parse does not validate, so a failure shows up only if no activity
                        // handles the ACTION_VIEW intent; the catch turns that into a toast.
                        startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(this, "There was some error in Redirecting", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;

            case R.id.tvCoordinator1Phone:

                // Uses the text already on screen, so the number dialled is whatever the reply
                // last set, or the view's existing text if the reply had none.
                if (!tvCoordinator1Phone.getText().toString().equalsIgnoreCase("") &&
                        !tvCoordinator1Phone.getText().toString().equalsIgnoreCase("null") &&
                        !tvCoordinator1Phone.getText().toString().equalsIgnoreCase(null)) {
                    try {

                        String uri = "tel:" + tvCoordinator1Phone.getText();
                        // ACTION_CALL dials directly instead of opening the dialer, so it depends
                        // on the CALL_PHONE grant checked below.
                        Intent callintent = new Intent(Intent.ACTION_CALL);
                        callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callintent.setData(Uri.parse(uri));

                        // Without the call permission nothing happens
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        startActivity(callintent);

                    } catch (Exception e) {
                        Toast.makeText(this, "Something went wrong !", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "Phone number is empty !", Toast.LENGTH_SHORT).show();

                }

                break;

            case R.id.tvCoordinator2Phone:

                // Same as the first phone, but no permission check comes before startActivity; any
                // exception it throws becomes the toast below.
                if (!tvCoordinator2Phone.getText().toString().equalsIgnoreCase("") &&
                        !tvCoordinator2Phone.getText().toString().equalsIgnoreCase("null") &&
                        !tvCoordinator2Phone.getText().toString().equalsIgnoreCase(null)) {
                    try {
                        String uri = "tel:" + tvCoordinator2Phone.getText();
                        Intent callintent = new Intent(Intent.ACTION_CALL);
                        callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callintent.setData(Uri.parse(uri));
                        startActivity(callintent);

                    } catch (Exception e) {
                        Toast.makeText(this, "Something went wrong !", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(this, "Phone number is empty !", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Encodes the stored "sapId" string with QRGen into a bitmap and shows it in ivQrcode; any
     * exception is reported by a toast, so onCreate continues.
     */
    public void GenerateQrCode() {

        try {
            qrImage = QRCode.from(sharedPreference.get(this, "sapId")).bitmap();
            // Logs the Bitmap's toString, not its pixels.
            Log.i("qrCode", String.valueOf(qrImage));
            ivQrcode.setImageBitmap(qrImage);
        } catch (Exception e) {

            Toast.makeText(this, "Error generating QR-Code", Toast.LENGTH_SHORT).show();
        }

    }
}
