/*
 * Collects a written reason for not attending and posts it with the stored id and key. onClick
 * checks for a connection and a non-blank reason before calling ReasonNotAttending, which shows
 * the progress wheel and queues the request. On a Success status the attendance flag is saved as
 * false and MainActivity is started in place of this screen.
 */
package com.galroto.convention.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;
import com.galroto.convention.utils.SingletonVolley;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks an attendee who is not coming, or who revokes, for the reason, and sends it. Once the
 * server keeps it the attendee is saved as not attending and goes on to MainActivity.
 */
public class NotattendConferenceActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivBack;
    EditText etReason;
    regular tvSubmit;
    ProgressWheel pw;
    ConnectionDetector connectionDetector;
    MahindraSharedPreference sharedPreference;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_notattend);
        initLayout();
    }

    public void initLayout() {
        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etReason = (EditText) findViewById(R.id.etReason);
        tvSubmit = (regular) findViewById(R.id.tvSubmit);
        pw = (ProgressWheel) findViewById(R.id.pwNotAttend);

        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Both the success and the error callback hide the wheel. They run on the main thread, so they
     * can start activities directly.
     */
    public void ReasonNotAttending() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.reasonnotattending, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject.has("status")) {
                            String status = jsonObject.getString("status");
                            // Each array element that has a status is checked. A Success anywhere
                            // saves the flag and moves on; statuses other than these two show
                            // nothing.
                            if (status.equalsIgnoreCase("Success")) {
                                sharedPreference.set(NotattendConferenceActivity.this, "attendingconference", "false");
                                // MainActivity is started before finish, so the user lands there
                                // instead of going back to the screen that opened this one.
                                startActivity(new Intent(NotattendConferenceActivity.this, MainActivity.class));
                                finish();
                            } else if (status.equalsIgnoreCase("Invalid Credentials")) {
                                Toast.makeText(NotattendConferenceActivity.this, "Error submitting reason", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that isn't a JSON array is only logged, and no message is shown.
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
                // Hashtable refuses null values, so the stored id and key must be present when the
                // body is built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("SapId", sharedPreference.get(NotattendConferenceActivity.this, "sapId"));
                params.put("skey", sharedPreference.get(NotattendConferenceActivity.this, "skey"));
                // The text is sent untrimmed. The trim in onClick only decides whether anything
                // was typed, so "  late  " is sent with its spaces.
                params.put("Reason", etReason.getText().toString());
                return params;
            }
        };
        // Each attempt waits up to 60 000 ms. With the library's default retry count, a timed-out
        // reason may be posted more than once.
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
            case R.id.tvSubmit:
                if (connectionDetector.isConnectionAvailable()) {
                    // A reason made only of spaces trims to length 0 and is refused with a message
                    // instead of being sent.
                    if (etReason.getText().toString().trim().length() != 0) {
                        ReasonNotAttending();
                    } else {
                        Toast.makeText(this, "Please enter the reason", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;
        }
    }
}
