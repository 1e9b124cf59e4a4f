/*
 * Shows a feedback screen with up to six rating questions and a free-text reason, and exchanges
 * them with a server over Volley POST requests. onCreate binds the views, then queues two
 * requests: one loads the question texts and reveals a label and bar for each, the other loads the
 * ratings this user already gave and fills and locks those bars. Each star change the user makes
 * posts that single rating at once, and a successful reply locks that bar. The post button sends
 * the typed reason after a connection check and an empty check. The user id comes from the stored
 * "sapId" preference, and the loading and reason requests share one progress wheel, so whichever
 * reply comes first hides it.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.galroto.convention.models.SubmittedFeedbackModel;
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

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{

    EditText etFeedback;
    ImageView ivBack;
    LinearLayout llPostFeedback;
    /**
     * Question labels, numbered 1 to 6 to match the question ids sent to and read from the server.
     */
    regular tvRatingtext1,tvRatingtext2,tvRatingtext3,tvRatingtext4,tvRatingtext5,tvRatingtext6;
    RatingBar ratingbar1,ratingbar2,ratingbar3,ratingbar4,ratingbar5,ratingbar6;
    /**
     * Last whole-star value each bar sent; written only by the bar listeners just before it is
     * passed to submitFeedback.
     */
    int ratingValue1,ratingValue2,ratingValue3,ratingValue4,ratingValue5,ratingValue6;
    /**
     * Question texts from getFeedbackQuestions; each is set only when the server sent a non-empty
     * value.
     */
    String question1,question2,question3,question4,question5,question6;
    ProgressWheel pw;
    String FlagQ1,FlagQ2,FlagQ3,FlagQ4,FlagQ5,FlagQ6;

    /**
     * Ratings this user already submitted, rebuilt from each getFeedbackSubmitted reply and handed
     * to setRating.
     */
    ArrayList<SubmittedFeedbackModel> submittedFeedbackModel ;

    /**
     * Read in every posting method for the user id sent as "Sapid".
     */
    MahindraSharedPreference sharedPreference;
    ConnectionDetector connectionDetector;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = FeedbackActivity.this;

        setContentView(R.layout.activity_feedback);
        // Must run before the two requests below, because both show the progress wheel at once and
        // their callbacks touch the bars; without it pw is still null and the call fails.
        initLayout();
        // The two replies may come back in either order, so setRating can fill and lock a bar
        // before its question has been revealed.
        getFeedbackQuestions();

        getFeedbackSubmitted();

        // Runtime permissions
        int REQUEST_PERMISSION = 1;
        // All of these are asked for in one request, and only when at least one is not yet
        // granted.
        String[] REQUESTED_PERMISSION = {
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // hasPermissions reports true below Android 6.0, so on older versions no request is made.
        if (!hasPermissions(this, REQUESTED_PERMISSION)) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSION, REQUEST_PERMISSION);
        }
    }

    /**
     * Binds every view, creates the helpers and the list, and wires the click and rating
     * listeners; it sends nothing to the network itself.
     */
    public void initLayout() {
        //Array list.
        submittedFeedbackModel = new ArrayList<>();

        //Initialization.
        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();
        pw = (ProgressWheel)findViewById(R.id.pw_feedback);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        etFeedback = (EditText)findViewById(R.id.etFeedback);
        tvRatingtext1 = (regular)findViewById(R.id.tvRatingtext1);
        tvRatingtext2 = (regular)findViewById(R.id.tvRatingtext2);
        tvRatingtext3 = (regular)findViewById(R.id.tvRatingtext3);
        tvRatingtext4 = (regular)findViewById(R.id.tvRatingtext4);
        tvRatingtext5 = (regular)findViewById(R.id.tvRatingtext5);
        tvRatingtext6 = (regular)findViewById(R.id.tvRatingtext6);

        ratingbar1 = (RatingBar)findViewById(R.id.ratingbar1);
        ratingbar2 = (RatingBar)findViewById(R.id.ratingbar2);
        ratingbar3 = (RatingBar)findViewById(R.id.ratingbar3);
        ratingbar4 = (RatingBar)findViewById(R.id.ratingbar4);
        ratingbar5 = (RatingBar)findViewById(R.id.ratingbar5);
        ratingbar6 = (RatingBar)findViewById(R.id.ratingbar6);

        llPostFeedback = (LinearLayout)findViewById(R.id.llPostFeedback);

        //on click listner
        ivBack.setOnClickListener(this);
        llPostFeedback.setOnClickListener(this);

        ratingbar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a change the user makes is sent; setRating from this screen, which shows a
                // rating given earlier, is not. The cast truncates fractional stars, so 3.5 becomes
                // 3 and is sent as "3". Every such change sends one request for that bar's
                // question number.
                if (!fromUser) return;
                ratingValue1 = (int) rating;
                submitFeedback(String.valueOf(ratingValue1),"1");
            }
        });

        // Bars 2 to 6 follow the same rule as bar 1, each sending its own question number from "2"
        // to "6".
        ratingbar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) return;
                ratingValue2 = (int) rating;
                submitFeedback(String.valueOf(ratingValue2),"2");
            }
        });

        ratingbar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) return;
                ratingValue3 = (int) rating;
                submitFeedback(String.valueOf(ratingValue3),"3");
            }
        });

        ratingbar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) return;
                ratingValue4 = (int) rating;
                submitFeedback(String.valueOf(ratingValue4),"4");
            }
        });

        ratingbar5.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) return;
                ratingValue5 = (int) rating;
                submitFeedback(String.valueOf(ratingValue5),"5");
            }
        });

        ratingbar6.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) return;
                ratingValue6 = (int) rating;
                submitFeedback(String.valueOf(ratingValue6),"6");
            }
        });

    }

    /**
     * Returns false at the first permission not granted; it returns true when all are granted,
     * below API 23, or when the context or the list is null. For example, with CAMERA denied on
     * API 23 or later, the loop stops there and returns false.
     */
    public static boolean hasPermissions(FeedbackActivity context, String... permissions) {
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
     * Shows the spinning wheel and posts with no parameters, since the anonymous subclass below
     * overrides nothing. The reply must be a JSON array whose position 0 to 5 maps to bar 1 to 6;
     * entries past the sixth are ignored, and with fewer than six the later bars keep their layout
     * visibility. For example, four entries reveal bars 1 to 4 only.
     */
    public void getFeedbackQuestions() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();

        String url = IUrls.getFeedbackQuestions;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pw.setVisibility(View.GONE);
                pw.stopSpinning();

                try {
                    // Text that is not a JSON array throws JSONException, which is only logged;
                    // the wheel is already hidden and no bar is revealed.
                    JSONArray array = new JSONArray(response);
                    if (array!= null && array.length()>0){
                        JSONObject object;
                        for(int i =0;i < array.length();i++){
                            object = array.getJSONObject(i);
                            if(i==0){
                                if (!object.getString("id").equalsIgnoreCase("") &&!object.getString("id").equalsIgnoreCase(null)
                                        && !object.getString("id").equalsIgnoreCase("null") && !object.getString("id").isEmpty()){
                                }
                                // A question is used only when its text is not empty and not the
                                // word "null" in any case; a missing "Question" key makes
                                // getString throw and ends the loop, leaving the earlier bars
                                // shown.
                                if (!object.getString("Question").equalsIgnoreCase("") && !object.getString("Question").equalsIgnoreCase(null)
                                        && !object.getString("Question").equalsIgnoreCase("null") && !object.getString("Question").isEmpty()){
                                    question1 = object.getString("Question");
                                    tvRatingtext1.setVisibility(View.VISIBLE);
                                    ratingbar1.setVisibility(View.VISIBLE);
                                    tvRatingtext1.setText(question1);
                                }

                            } else if(i==1){
                                if (!object.getString("id").equalsIgnoreCase("") &&!object.getString("id").equalsIgnoreCase(null)
                                        && !object.getString("id").equalsIgnoreCase("null") && !object.getString("id").isEmpty()){
                                }
                                if (!object.getString("Question").equalsIgnoreCase("") && !object.getString("Question").equalsIgnoreCase(null)
                                        && !object.getString("Question").equalsIgnoreCase("null") && !object.getString("Question").isEmpty()){
                                    question2 = object.getString("Question");
                                    tvRatingtext2.setVisibility(View.VISIBLE);
                                    ratingbar2.setVisibility(View.VISIBLE);
                                    tvRatingtext2.setText(question2);
                                }

                            }else if(i==2){
                                if (!object.getString("id").equalsIgnoreCase("") &&!object.getString("id").equalsIgnoreCase(null)
                                        && !object.getString("id").equalsIgnoreCase("null") && !object.getString("id").isEmpty()){
                                }
                                if (!object.getString("Question").equalsIgnoreCase("") && !object.getString("Question").equalsIgnoreCase(null)
                                        && !object.getString("Question").equalsIgnoreCase("null") && !object.getString("Question").isEmpty()){
                                    question3 = object.getString("Question");
                                    tvRatingtext3.setVisibility(View.VISIBLE);
                                    ratingbar3.setVisibility(View.VISIBLE);
                                    tvRatingtext3.setText(question3);
                                }

                            }else if(i==3){
                                if (!object.getString("id").equalsIgnoreCase("") &&!object.getString("id").equalsIgnoreCase(null)
                                        && !object.getString("id").equalsIgnoreCase("null") && !object.getString("id").isEmpty()){
                                }
                                if (!object.getString("Question").equalsIgnoreCase("") && !object.getString("Question").equalsIgnoreCase(null)
                                        && !object.getString("Question").equalsIgnoreCase("null") && !object.getString("Question").isEmpty()){
                                    question4 = object.getString("Question");
                                    tvRatingtext4.setVisibility(View.VISIBLE);
                                    ratingbar4.setVisibility(View.VISIBLE);
                                    tvRatingtext4.setText(question4);
                                }

                            }else if(i==4){
                                if (!object.getString("id").equalsIgnoreCase("") &&!object.getString("id").equalsIgnoreCase(null)
                                        && !object.getString("id").equalsIgnoreCase("null") && !object.getString("id").isEmpty()){
                                }
                                if (!object.getString("Question").equalsIgnoreCase("") && !object.getString("Question").equalsIgnoreCase(null)
                                        && !object.getString("Question").equalsIgnoreCase("null") && !object.getString("Question").isEmpty()){
                                    question5 = object.getString("Question");
                                    tvRatingtext5.setVisibility(View.VISIBLE);
                                    ratingbar5.setVisibility(View.VISIBLE);
                                    tvRatingtext5.setText(question5);
                                }

                            }else if(i==5){
                                if (!object.getString("id").equalsIgnoreCase("") &&!object.getString("id").equalsIgnoreCase(null)
                                        && !object.getString("id").equalsIgnoreCase("null") && !object.getString("id").isEmpty()){
                                }
                                if (!object.getString("Question").equalsIgnoreCase("") && !object.getString("Question").equalsIgnoreCase(null)
                                        && !object.getString("Question").equalsIgnoreCase("null") && !object.getString("Question").isEmpty()){
                                    question6 = object.getString("Question");
                                    tvRatingtext6.setVisibility(View.VISIBLE);
                                    ratingbar6.setVisibility(View.VISIBLE);

                                    // The reason box and post button are revealed only together
                                    // with the sixth question, so a reply with fewer than six
                                    // entries does not show them from here.
                                    etFeedback.setVisibility(View.VISIBLE);
                                    llPostFeedback.setVisibility(View.VISIBLE);

                                    tvRatingtext6.setText(question6);
                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error the wheel is hidden and nothing else changes; the
                // user gets no message.
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
            }
        })
        {
        };
        // Each attempt waits up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        // Volley delivers the listener callbacks on the main thread, which is why they can change
        // views directly.
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the user id and expects a JSON array of objects with "sapid", "questionid" and
     * "rating", builds one model per object, and passes the list to setRating. It shows the same
     * wheel as getFeedbackQuestions, so either reply hides it for both.
     */
    public void getFeedbackSubmitted() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();

        String url = IUrls.getSubmittedFeedback;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pw.setVisibility(View.GONE);
                pw.stopSpinning();

                // Clearing first makes the list hold only this reply's entries, so a repeated call
                // does not add duplicates.
                if (submittedFeedbackModel.size() > 0){
                    submittedFeedbackModel.clear();
                }

                try {
                    JSONArray array = new JSONArray(response);
                    if (array!= null && array.length()>0){
                        JSONObject object;
                        for(int i =0;i < array.length();i++){
                            object = array.getJSONObject(i);
                            SubmittedFeedbackModel fm = new SubmittedFeedbackModel();
                            // A field that is empty or the word "null" stays unset on the model; a
                            // missing key throws, ends the parse, and skips setRating, so no bar
                            // is filled.
                            if (!object.getString("sapid").equalsIgnoreCase("") &&!object.getString("sapid").equalsIgnoreCase(null)
                                    && !object.getString("sapid").equalsIgnoreCase("null") && !object.getString("sapid").isEmpty()){
                                fm.Sapid = object.getString("sapid");
                            }
                            if (!object.getString("questionid").equalsIgnoreCase("") &&!object.getString("questionid").equalsIgnoreCase(null)
                                    && !object.getString("questionid").equalsIgnoreCase("null") && !object.getString("questionid").isEmpty()){
                                fm.Questionid = object.getString("questionid");
                            }
                            if (!object.getString("rating").equalsIgnoreCase("") &&!object.getString("rating").equalsIgnoreCase(null)
                                    && !object.getString("rating").equalsIgnoreCase("null") && !object.getString("rating").isEmpty()){
                                fm.Rating = object.getString("rating");
                            }

                            // An entry is added even when some of its fields were left unset.
                            submittedFeedbackModel.add(fm);
                        }

                        // Only called for a non-empty array; an empty reply leaves every bar
                        // enabled and unrated.
                        setRating(submittedFeedbackModel);
                    }

                } catch (JSONException e) {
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
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // Read from the shared preference under the key "sapId"; the other posting methods
                // send the same value the same way.
                params.put("Sapid", sharedPreference.get(FeedbackActivity.this, "sapId"));
                return params;
            }
        };
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts one rating for one question with no wheel. A reply that is a non-empty JSON array
     * locks the bar for queid and shows the sent stars again; an empty array leaves the bar
     * enabled with no message. For example, queid "3" and rating "4" disable bar 3 showing four
     * stars.
     */
    public void submitFeedback(final String rating, final String queid) {

        String url = IUrls.submitFeedbackRating;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The reply's contents are not read; each element only has to be a JSON
                    // object, or getJSONObject throws and the bar stays enabled.
                    JSONArray array = new JSONArray(response);
                    if (array!= null && array.length()>0){
                        for(int i =0;i < array.length();i++){
                            array.getJSONObject(i);

                            if (queid.equalsIgnoreCase("1")){
                                ratingbar1.setEnabled(false);
                                // rating was built from an int in the listener, so parseInt
                                // succeeds here; the same lock is reapplied for each element of
                                // the array, which changes nothing after the first.
                                ratingbar1.setRating(Integer.parseInt(rating));
                            }

                            if (queid.equalsIgnoreCase("2")){
                                ratingbar2.setEnabled(false);
                                ratingbar2.setRating(Integer.parseInt(rating));
                            }

                            if (queid.equalsIgnoreCase("3")){
                                ratingbar3.setEnabled(false);
                                ratingbar3.setRating(Integer.parseInt(rating));
                            }

                            if (queid.equalsIgnoreCase("4")){
                                ratingbar4.setEnabled(false);
                                ratingbar4.setRating(Integer.parseInt(rating));
                            }

                            if (queid.equalsIgnoreCase("5")){
                                ratingbar5.setEnabled(false);
                                ratingbar5.setRating(Integer.parseInt(rating));
                            }

                            if (queid.equalsIgnoreCase("6")){
                                ratingbar6.setEnabled(false);
                                ratingbar6.setRating(Integer.parseInt(rating));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                }

            }

        }, new Response.ErrorListener() {
            // No progress wheel is shown for a single rating, so an error here is only told in a
            // toast; the bar stays enabled.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FeedbackActivity.this, "Error submitting feedback", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("Sapid", sharedPreference.get(FeedbackActivity.this, "sapId"));
                params.put("QuestionId", queid);
                // The star count goes under "RateFeedbackId" and the question number under
                // "QuestionId".
                params.put("RateFeedbackId", rating);
                return params;
            }
        };
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the typed reason with the user id and reads a "status" from each object in the reply
     * array. Only the two status texts checked below produce a toast; any other status, or an
     * object without one, is ignored silently.
     */
    public void submitFeedbackReason() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();

        String url = IUrls.submitFeedbackReason;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pw.setVisibility(View.GONE);
                pw.stopSpinning();

                try {
                    JSONArray array = new JSONArray(response);
                    if (array!= null && array.length()>0){
                        JSONObject object;
                        for(int i =0;i < array.length();i++){
                            object = array.getJSONObject(i);

                                if (object.has("status")) {
                                    String status = object.getString("status");
                                    // Matched as whole text, case ignored; on success the box is
                                    // cleared so the same reason is not sent twice by accident.
                                    if (status.equalsIgnoreCase("Reason Submitted Successfully")){
                                        etFeedback.setText("");
                                        Toast.makeText(FeedbackActivity.this, "Thankyou for your valueable feedback", Toast.LENGTH_SHORT).show();
                                    }else if(status.equalsIgnoreCase("Invalid Credentials")){
                                        Toast.makeText(FeedbackActivity.this, "Error submitting feedback", Toast.LENGTH_SHORT).show();
                                    }
                                }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On error the wheel is hidden and the typed text is kept, so the user can press
                // post again.
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("Sapid", sharedPreference.get(FeedbackActivity.this, "sapId"));
                // The box text is read when Volley builds the request body.
                params.put("FeedbackReason", etFeedback.getText().toString());
                return params;
            }
        };
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        SingletonVolley.getInstance(this).getRequestQueue();
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * For each entry, the trimmed question id "1" to "6" picks the bar, which gets the stars and
     * is disabled; any other id is skipped, and when an id repeats the last entry wins. For
     * example, questionid " 2 " with rating "4" shows four stars on bar 2 and locks it.
     */
    public void setRating(ArrayList<SubmittedFeedbackModel> alModel){
        if (alModel.size() > 0){
            for (int i = 0; i<alModel.size(); i++){
                if (alModel.get(i).Questionid.trim().equalsIgnoreCase("1")){
                    // Rating must be whole-number text; Integer.parseInt throws
                    // NumberFormatException for anything else, which the caller's JSONException
                    // catch does not handle.
                    ratingbar1.setRating(Integer.parseInt(alModel.get(i).Rating));
                    ratingbar1.setEnabled(false);
                }else if(alModel.get(i).Questionid.trim().equalsIgnoreCase("2")){
                    ratingbar2.setRating(Integer.parseInt(alModel.get(i).Rating));
                    ratingbar2.setEnabled(false);
                } else if(alModel.get(i).Questionid.trim().equalsIgnoreCase("3")){
                    ratingbar3.setRating(Integer.parseInt(alModel.get(i).Rating));
                    ratingbar3.setEnabled(false);
                } else if(alModel.get(i).Questionid.trim().equalsIgnoreCase("4")){
                    ratingbar4.setRating(Integer.parseInt(alModel.get(i).Rating));
                    ratingbar4.setEnabled(false);
                } else if(alModel.get(i).Questionid.trim().equalsIgnoreCase("5")){
                    ratingbar5.setRating(Integer.parseInt(alModel.get(i).Rating));
                    ratingbar5.setEnabled(false);
                } else if(alModel.get(i).Questionid.trim().equalsIgnoreCase("6")){
                    ratingbar6.setRating(Integer.parseInt(alModel.get(i).Rating));
                    ratingbar6.setEnabled(false);
                }
            }
        }
    }

    /**
     * Both lifecycle overrides only call super, so questions and past ratings load once per
     * onCreate and are not refreshed when the screen comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;

            // The connection is checked first, so with no network the dialog shows without looking
            // at the text; with a network, empty text gets a toast and no request.
            case R.id.llPostFeedback:
                if (connectionDetector.isConnectionAvailable()){
                    if (validateFeedbackReason()){
                        submitFeedbackReason();
                    }else
                        Toast.makeText(this, "Please enter feedback", Toast.LENGTH_SHORT).show();
                }else
                    connectionDetector.NetworkAlertDialog();
                break;
        }
    }

    /**
     * True when the box is not empty; text of only spaces counts as filled, so "  " passes and is
     * sent.
     */
    public boolean validateFeedbackReason(){
        return (!etFeedback.getText().toString().equalsIgnoreCase("")
                && !etFeedback.getText().toString().equalsIgnoreCase(null));
    }
}
