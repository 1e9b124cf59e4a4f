/*
 * Lists help topics. On creation it posts to IUrls.info, turns each element of the JSON array
 * reply into an InfoHelpModel in alInfoHelp, and shows them in a RecyclerView through a new
 * InfoHelpAdapter. Tapping a row opens InfoHelpActivity_Detail with that row's subject and
 * description. The list belongs to this activity and is read by the click listener, so row
 * positions must stay in step with it. Back finishes the screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galroto.convention.R;
import com.galroto.convention.adapters.InfoHelpAdapter;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.models.InfoHelpModel;
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;
import com.galroto.convention.utils.SingletonVolley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoHelpActivity extends AppCompatActivity implements View.OnClickListener {

    ConnectionDetector connectionDetector;
    Activity activity;
    MahindraSharedPreference sharedPreference;
    RecyclerView rcvInfoHelp;
    ProgressWheel pw;
    InfoHelpAdapter adapter;
    /**
     * Filled only inside onResponse and handed to the adapter; the click listener indexes it by
     * position.
     */
    ArrayList<InfoHelpModel> alInfoHelp;
    ImageView ivBack;
    LinearLayoutManager llm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_infohelp);

        // initLayout must run before infoHelp, because the reply handler clears and fills
        // alInfoHelp and uses the views found there.
        initLayout();

        infoHelp();

        // The same permission set as the hotel screen; the dialog appears only if any of them is
        // missing.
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


    public void initLayout() {

        connectionDetector = ConnectionDetector.getInstance(this);

        sharedPreference = new MahindraSharedPreference();

        // The empty list is created before any request can answer, so onResponse never finds it
        // null.
        alInfoHelp = new ArrayList<InfoHelpModel>();

        pw = (ProgressWheel) findViewById(R.id.pwinfohelp);

        ivBack = (ImageView) findViewById(R.id.ivBack);

        rcvInfoHelp = (RecyclerView) findViewById(R.id.rcvInfohelp);

        ivBack.setOnClickListener(this);
    }

    /**
     * Returns true below Android M or when either argument is null; otherwise it returns false at
     * the first permission not granted, and true if all are granted.
     */
    public static boolean hasPermissions(InfoHelpActivity context, String... permissions) {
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
     * Posts with no form parameters, since the anonymous subclass below overrides nothing.
     */
    public void infoHelp() {

        pw.setVisibility(View.VISIBLE);

        pw.spin();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                IUrls.info, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                JSONArray array;

                pw.setVisibility(View.GONE);
                pw.stopSpinning();

                // Clears earlier rows, so a repeated reply replaces the list instead of adding to
                // it.
                if(alInfoHelp.size()>0)
                {
                    alInfoHelp.clear();
                }
                try {

                    array = new JSONArray(s);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        // A field keeps the model's default when its value is empty or the text
                        // "null"; the row is still added.
                        InfoHelpModel infoHelpModel = new InfoHelpModel();

                        // A missing key throws JSONException, which stops the loop. Rows added so
                        // far stay in the list, but no adapter is attached, because that happens
                        // after the loop.
                        if (!jsonObject.getString("Id").equalsIgnoreCase("") &&
                                !jsonObject.getString("Id").equalsIgnoreCase(null) &&
                                !jsonObject.getString("Id").equalsIgnoreCase("null") &&
                                !jsonObject.getString("Id").isEmpty()) {

                            infoHelpModel.Id = jsonObject.getString("Id");
                        }

                        if (!jsonObject.getString("subject").equalsIgnoreCase("") &&
                                !jsonObject.getString("subject").equalsIgnoreCase(null) &&
                                !jsonObject.getString("subject").equalsIgnoreCase("null") &&
                                !jsonObject.getString("subject").isEmpty()) {
                            infoHelpModel.Question = jsonObject.getString("subject");
                        }

                        if (!jsonObject.getString("Description").equalsIgnoreCase("") &&
                                !jsonObject.getString("Description").equalsIgnoreCase(null) &&
                                !jsonObject.getString("Description").equalsIgnoreCase("null") &&
                                !jsonObject.getString("Description").isEmpty()) {
                            infoHelpModel.Description = jsonObject.getString("Description");
                        }

                        alInfoHelp.add(infoHelpModel);
                    }


                    // A new adapter and layout manager are attached on each successful parse.
                    adapter = new InfoHelpAdapter(InfoHelpActivity.this, alInfoHelp);
                    llm = new LinearLayoutManager(InfoHelpActivity.this);
                    rcvInfoHelp.setLayoutManager(llm);
                    rcvInfoHelp.setAdapter(adapter);
                    adapter.setOnItemClickListener(new InfoHelpAdapter.onItemClickListener() {
                        @Override
                        public void onItemClick(InfoHelpAdapter adapter, View v, int position) {

                            Intent intent = new Intent(InfoHelpActivity.this,InfoHelpActivity_Detail.class);

                            // position is used directly as an index into alInfoHelp, the list this
                            // adapter was built on.
                            String question = alInfoHelp.get(position).Question;

                            String description = alInfoHelp.get(position).Description;

                                // Passed under the keys "Question" and "Description"; either may
                                // be the model default if the reply lacked it.
                                intent.putExtra("Question",question);
                                intent.putExtra("Description",description);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pw.setVisibility(View.GONE);
                pw.stopSpinning();
                // Shown on any Volley failure; the list stays as it was.
                Toast.makeText(InfoHelpActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
        };

        // 60000 ms per attempt, with Volley's default retry count and backoff.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(InfoHelpActivity.this).getRequestQueue();
        SingletonVolley.getInstance(InfoHelpActivity.this).addToRequestQueue(stringRequest);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ivBack:
                finish();
                break;
        }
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
