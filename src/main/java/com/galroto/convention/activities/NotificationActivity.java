/*
 * Fetches the attendee's announcements as soon as the screen opens and shows them in a vertical
 * list. onCreate calls getNotifications only when a connection is up; otherwise it shows the
 * network dialog and the list stays empty. getNotifications posts the stored id and turns each
 * JSON object in the reply into a NotificationModel. It skips values that are empty or the text
 * null, then builds a fresh adapter over alNotification.
 */
package com.galroto.convention.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galroto.convention.R;
import com.galroto.convention.adapters.NotificationAdapter;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.models.NotificationModel;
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
 * Lists the convention's announcements for the signed-in attendee.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivBack;
    RecyclerView rcvNotification;
    ProgressWheel pw;
    NotificationAdapter adapter;
    /**
     * Backs the adapter. It is cleared at the start of every response, so a repeated fetch doesn't
     * append duplicates.
     */
    ArrayList<NotificationModel> alNotification;
    ConnectionDetector connectionDetector;
    MahindraSharedPreference sharedPreference;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_notification);
        initLayout();
        if (connectionDetector.isConnectionAvailable()) {
            getNotifications();
        } else {
            connectionDetector.NetworkAlertDialog();
        }
    }

    public void initLayout() {
        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();
        alNotification = new ArrayList<NotificationModel>();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rcvNotification = (RecyclerView) findViewById(R.id.rcvNotification);
        pw = (ProgressWheel) findViewById(R.id.pwNotification);

        ivBack.setOnClickListener(this);
    }

    public void getNotifications() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.notification, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
                // Cleared before parsing, so if parsing then fails the list holds only the rows
                // parsed before the error and no new adapter is set.
                alNotification.clear();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        NotificationModel model = new NotificationModel();
                        // getString throws if a key is missing, which aborts the whole loop. A
                        // value of "" or "null" in any case leaves the model's default "": for
                        // example, Date "null" ends up as "".
                        if (!jsonObject.getString("AnnouncementTitle").equalsIgnoreCase("") && !jsonObject.getString("AnnouncementTitle").equalsIgnoreCase("null")) {
                            model.AnnouncementTitle = jsonObject.getString("AnnouncementTitle");
                        }
                        if (!jsonObject.getString("Notificationmessage").equalsIgnoreCase("") && !jsonObject.getString("Notificationmessage").equalsIgnoreCase("null")) {
                            model.Notificationmessage = jsonObject.getString("Notificationmessage");
                        }
                        if (!jsonObject.getString("Date").equalsIgnoreCase("") && !jsonObject.getString("Date").equalsIgnoreCase("null")) {
                            model.Date = jsonObject.getString("Date");
                        }
                        if (!jsonObject.getString("Time").equalsIgnoreCase("") && !jsonObject.getString("Time").equalsIgnoreCase("null")) {
                            model.Time = jsonObject.getString("Time");
                        }
                        // Every element is added, even one whose four fields all stayed empty.
                        alNotification.add(model);
                    }
                    // A new adapter and layout manager are set on each response instead of
                    // updating the old adapter.
                    adapter = new NotificationAdapter(NotificationActivity.this, alNotification);
                    rcvNotification.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                    rcvNotification.setAdapter(adapter);
                } catch (JSONException e) {
                    // Parse failures are only logged. Rows added before the failing element stay
                    // in alNotification, but no adapter is attached to them.
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // Only the id is sent. Hashtable refuses null, so the id must already be stored
                // when the request body is built.
                params.put("SapId", sharedPreference.get(NotificationActivity.this, "sapId"));
                return params;
            }
        };
        // Each attempt waits up to 60 000 ms, and the library's default retry count and backoff
        // apply.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
