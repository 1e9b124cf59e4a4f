/*
 * Android screen that shows convention venue details, a list of nearby hotels and an agenda, each
 * fetched from the server with a Volley POST request. onCreate inflates the layout, binds the
 * views, starts the venue request and then asks for any missing runtime permissions. Two tab views
 * switch between the venue and agenda panels and fetch that panel's data again on every tap, but
 * only when a connection is available. Each response parses a JSON array into a reused model list
 * and attaches a new adapter to that panel's RecyclerView. Both requests share one progress wheel,
 * which is shown when a request starts and hidden when it succeeds or fails.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galroto.convention.R;
import com.galroto.convention.adapters.ConventionAgendaAdapter;
import com.galroto.convention.adapters.ConventionVenueAdapter;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.models.ConventionAgendaModel;
import com.galroto.convention.models.ConventionVenueModel;
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;
import com.galroto.convention.utils.SingletonVolley;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; initLayout registers it on the back icon and both tab
 * views.
 */
public class ConventionInfoActivity extends AppCompatActivity implements View.OnClickListener {


    //Varialbe Declaration
    Activity activity;
    ImageView ivBack;
    /**
     * After a tab tap, one panel is shown and the other is gone.
     */
    LinearLayout llAgenda, llVenue;
    RecyclerView rcvAgenda, rcvVenue;
    /**
     * tvA and tvV act as the agenda and venue tabs; the other four views are filled from the first
     * record of the venue response.
     */
    regular tvA, tvV, tvVenue, tvDate, tvTime, tvSeatid;

    /**
     * Both lists are created once in initLayout and reused; each response clears and refills its
     * list instead of making a new one.
     */
    ArrayList<ConventionAgendaModel> alAgenda;
    ArrayList<ConventionVenueModel> alVenue;

    /**
     * Each adapter stays null until its first successful parse, then is replaced on every later
     * success.
     */
    ConventionAgendaAdapter adapter;
    ConventionVenueAdapter adapter2;
    /**
     * Shared by both responses; each successful parse overwrites it with a fresh manager, so each
     * RecyclerView gets its own instance.
     */
    LinearLayoutManager llm;

    ConnectionDetector connectionDetector;

    /**
     * If both requests are in flight at once, whichever finishes first hides the wheel while the
     * other is still loading.
     */
    ProgressWheel pw;

    /**
     * Supplies the stored "sapId" value that the venue request sends.
     */
    MahindraSharedPreference sharedPreference;

    //Oncreate method for initialize the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_convention_info);
        // Must run before Venue(), which uses pw at once and whose response fills the lists and
        // views bound here.
        initLayout();

        // The venue panel loads on open without the connectivity check that the tab taps perform.
        Venue();

        //Permission Request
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

        // If any one of the seven permissions is missing, all seven are requested together with
        // request code 1; before Android M, hasPermissions returns true, so nothing is requested.
        if (!ConventionInfoActivity.hasPermissions(ConventionInfoActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(ConventionInfoActivity.this, PERMISSIONS, PERMISSION_ALL);
        }

    }

    //Layout Initialization
    public void initLayout() {

        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();

        alAgenda = new ArrayList<ConventionAgendaModel>();
        alVenue = new ArrayList<ConventionVenueModel>();

        pw = (ProgressWheel) findViewById(R.id.pwConventionInfo);

        tvA = (regular) findViewById(R.id.tvA);
        tvV = (regular) findViewById(R.id.tvV);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        llAgenda = (LinearLayout) findViewById(R.id.llAgenda);
        llVenue = (LinearLayout) findViewById(R.id.llVenue);
        rcvAgenda = (RecyclerView) findViewById(R.id.rcvAgenda);
        // The venue list is bound to the rcvHotelDistance view, which shows the hotel and distance
        // rows.
        rcvVenue = (RecyclerView) findViewById(R.id.rcvHotelDistance);

        tvVenue = (regular) findViewById(R.id.tvVenue);
        tvDate = (regular) findViewById(R.id.tvDate);
        tvTime = (regular) findViewById(R.id.tvTime);
        tvSeatid = (regular) findViewById(R.id.tvSeatid);

        ivBack.setOnClickListener(this);
        tvA.setOnClickListener(this);
        tvV.setOnClickListener(this);

    }


    // Permission Checking for PERMISSIONS Granted Or Not
    public static boolean hasPermissions(ConventionInfoActivity context, String... permissions) {
        // Returns true before Android M or when the context or the array is null; otherwise it
        // returns false at the first permission not granted. For example, if CAMERA is denied and
        // the rest are granted, the loop stops at CAMERA and returns false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    //get agenda data
    public void Agenda() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        // POST with no body parameters; the empty anonymous subclass overrides nothing.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.agenda, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.setVisibility(View.GONE);
                pw.stopSpinning();
                // Clearing before the refill keeps repeated tab taps from adding the same rows
                // twice.
                if (alAgenda.size() > 0) {
                    alAgenda.clear();
                }
                try {
                    // The body must be a top-level JSON array; any other body throws
                    // JSONException, which is caught below.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        ConventionAgendaModel model = new ConventionAgendaModel();
                        // A field is copied only if it is non-empty and not the literal "null" in
                        // any case; otherwise the model keeps its default. equalsIgnoreCase(null)
                        // is always false, so that clause always passes. getString throws if the
                        // key is absent, which ends the loop and leaves a partial list.
                        if (!jObject.getString("Id").equalsIgnoreCase("") && !jObject.getString("Id").equalsIgnoreCase(null) && !jObject.getString("Id").equalsIgnoreCase("null") && !jObject.getString("Id").isEmpty()) {
                            model.Id = jObject.getString("Id");
                        }

                        if (!jObject.getString("Time").equalsIgnoreCase("") && !jObject.getString("Time").equalsIgnoreCase(null) && !jObject.getString("Time").equalsIgnoreCase("null") && !jObject.getString("Time").isEmpty()) {
                            model.Time = jObject.getString("Time");
                        }

                        if (!jObject.getString("Event").equalsIgnoreCase("") && !jObject.getString("Event").equalsIgnoreCase(null) && !jObject.getString("Event").equalsIgnoreCase("null") && !jObject.getString("Event").isEmpty()) {
                            model.Event = jObject.getString("Event");
                        }
                        alAgenda.add(model);
                    }
                    // The adapter and layout manager are rebuilt only after the whole array
                    // parses.
                    adapter = new ConventionAgendaAdapter(ConventionInfoActivity.this, alAgenda);
                    llm = new LinearLayoutManager(ConventionInfoActivity.this);
                    rcvAgenda.setLayoutManager(llm);
                    rcvAgenda.setAdapter(adapter);

                } catch (JSONException j) {
                    j.printStackTrace();
                    Log.e("volley res exception", j.getMessage());
                    // The list was cleared or partly refilled under an adapter already attached.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pw.setVisibility(View.GONE);
                pw.stopSpinning();
            }
        }) {

        };
        // The timeout is 60000 ms; DefaultRetryPolicy retries DEFAULT_MAX_RETRIES times and scales
        // the timeout by the backoff multiplier on each try.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The returned queue is discarded; the enqueue happens on the next line.
        SingletonVolley.getInstance(ConventionInfoActivity.this).getRequestQueue();
        SingletonVolley.getInstance(ConventionInfoActivity.this).addToRequestQueue(stringRequest);
    }


    //get the data for the ventue
    public void Venue() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.venue2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.setVisibility(View.GONE);
                pw.stopSpinning();
                if (alVenue.size() > 0) {
                    alVenue.clear();
                }
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        // first entry holds the convention venue details, the rest are nearby hotels
                        if (i == 0) {
                            // A blank or "null" value leaves the view with whatever text it
                            // already had, including text from an earlier response.
                            if (!jObject.getString("HotelName").equalsIgnoreCase("") && !jObject.getString("HotelName").equalsIgnoreCase(null) && !jObject.getString("HotelName").equalsIgnoreCase("null") && !jObject.getString("HotelName").isEmpty()) {
                                tvVenue.setText(jObject.getString("HotelName"));
                            }

                            if (!jObject.getString("DATE").equalsIgnoreCase("") && !jObject.getString("DATE").equalsIgnoreCase(null) && !jObject.getString("DATE").equalsIgnoreCase("null") && !jObject.getString("DATE").isEmpty()) {
                                tvDate.setText(jObject.getString("DATE"));
                            }

                            if (!jObject.getString("time").equalsIgnoreCase("") && !jObject.getString("time").equalsIgnoreCase(null) && !jObject.getString("time").equalsIgnoreCase("null") && !jObject.getString("time").isEmpty()) {
                                tvTime.setText(jObject.getString("time"));
                            }

                            if (!jObject.getString("seatid").equalsIgnoreCase("") && !jObject.getString("seatid").equalsIgnoreCase(null) && !jObject.getString("seatid").equalsIgnoreCase("null") && !jObject.getString("seatid").isEmpty()) {
                                tvSeatid.setText(jObject.getString("seatid"));
                            }
                        } else {
                            // Each record after index 0 becomes one row holding only its hotel
                            // name and distance.
                            ConventionVenueModel model = new ConventionVenueModel();
                            if (!jObject.getString("HotelName").equalsIgnoreCase("") && !jObject.getString("HotelName").equalsIgnoreCase(null) && !jObject.getString("HotelName").equalsIgnoreCase("null") && !jObject.getString("HotelName").isEmpty()) {
                                model.Hotel = jObject.getString("HotelName");
                            }

                            if (!jObject.getString("Distance").equalsIgnoreCase("") && !jObject.getString("Distance").equalsIgnoreCase(null) && !jObject.getString("Distance").equalsIgnoreCase("null") && !jObject.getString("Distance").isEmpty()) {
                                model.Distance = jObject.getString("Distance");
                            }
                            alVenue.add(model);
                        }
                    }
                    // The list has one entry fewer than the array, because index 0 goes to the
                    // header views.
                    adapter2 = new ConventionVenueAdapter(ConventionInfoActivity.this, alVenue);
                    llm = new LinearLayoutManager(ConventionInfoActivity.this);
                    rcvVenue.setLayoutManager(llm);
                    rcvVenue.setAdapter(adapter2);
                } catch (JSONException j) {
                    j.printStackTrace();
                    Log.e("volly res exception", j.getMessage());
                    // Tells an adapter that is already attached that its list was cleared or
                    // partly refilled before the parse failed.
                    if (adapter2 != null) adapter2.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and views keep their previous contents.
                pw.setVisibility(View.GONE);
                pw.stopSpinning();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable does not accept null values, so put throws if the stored "sapId"
                // lookup gives null.
                Map<String, String> params = new Hashtable<String, String>();
                // Sent as the form field "sapid".
                params.put("sapid", sharedPreference.get(ConventionInfoActivity.this, "sapId"));
                return params;
            }
        };
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(ConventionInfoActivity.this).getRequestQueue();
        SingletonVolley.getInstance(ConventionInfoActivity.this).addToRequestQueue(stringRequest);

    }


    //OnClick implementation
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view, matching the three listeners set in
        // initLayout.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvA:
                // When offline, the detector's alert is shown and the panels and tab colours stay
                // as they were.
                if (connectionDetector.isConnectionAvailable()) {
                    llVenue.setVisibility(View.GONE);
                    llAgenda.setVisibility(View.VISIBLE);
                    // The red background marks the active tab and the grey background marks the
                    // other.
                    tvA.setBackgroundResource(R.drawable.rounder_corner_red);
                    tvV.setBackgroundResource(R.drawable.round_corner_grey);
                    // Fetches the agenda again on every tap, even if it is already shown.
                    Agenda();
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;
            case R.id.tvV:
                if (connectionDetector.isConnectionAvailable()) {
                    llVenue.setVisibility(View.VISIBLE);
                    llAgenda.setVisibility(View.GONE);
                    tvA.setBackgroundResource(R.drawable.round_corner_grey);
                    tvV.setBackgroundResource(R.drawable.rounder_corner_red);
                    // Fetches the venue again on every tap, replacing the header text and the
                    // hotel list.
                    Venue();
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;
            default:
                break;
        }
    }

    //Onresume
    @Override
    protected void onResume() {
        // Only calls super; nothing is refreshed when the activity resumes.
        super.onResume();
    }

    //OnStart
    @Override
    protected void onStart() {
        // Only calls super; all loading starts in onCreate or on tab taps.
        super.onStart();
    }
}
