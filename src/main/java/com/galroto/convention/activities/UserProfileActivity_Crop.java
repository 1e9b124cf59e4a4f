/*
 * Shows a profile screen where the user picks a T-shirt size and, optionally, a cropped profile
 * photo, then posts them to a profile-update endpoint. On creation it binds the views, restores
 * any saved size and picture from shared preferences, and asks for runtime permissions. Tapping
 * the photo opens the cropper, whose result is decoded, shown, and kept as a Base64 JPEG in
 * base64Str with its file name in imageName. The size buttons and the restored data both write the
 * Shirt field, which the submit handler checks before UpDateProfile sends everything. A successful
 * response carrying profile fields is saved to preferences and leads on to MainActivity.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity_Crop extends Activity implements View.OnClickListener {
    Activity activity;

    RadioButton rbVeg, rbNonVeg;
    RadioButton rbSizeM, rbSizeL, rbSizeXL, rbSizeXXL;
    CircularImageView ivProfilePicUserProfile;
    RadioGroup rgFood, rgShirt;

    regular tvSubmitUserDetails, tvFullName;
    MahindraSharedPreference sharedPreference;
    ConnectionDetector connectionDetector;
    ProgressWheel pw;
    Dialog d;

    /**
     * Latest bitmap decoded from the cropper's output; it is shown in the profile image and
     * compressed into base64Str.
     */
    Bitmap photo;

    /**
     * All start empty; base64Str and imageName change only after a successful crop, and Shirt
     * stays empty until a size is tapped or restored, which is what validateShirt tests.
     */
    String base64Str = "", imageName = "", Food = "", Shirt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // The layout must be inflated before initLayout looks up views, and initLayout must run
        // before setStoredData because the latter uses sharedPreference and the size buttons.
        setContentView(R.layout.userprofile);
        initLayout();
        setStoredData();
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // The permission request uses request code 1 and is only made when at least one listed
        // permission is not yet granted.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * Stops at the first permission that is not granted and returns false; below Android M, or
     * with a null context or array, it returns true without checking, since older versions grant
     * permissions at install time.
     */
    public static boolean hasPermissions(UserProfileActivity_Crop context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void initLayout() {
        sharedPreference = new MahindraSharedPreference();
        connectionDetector = ConnectionDetector.getInstance(this);

        ivProfilePicUserProfile = (CircularImageView) findViewById(R.id.ivProfilePicUserProfile);
        pw = (ProgressWheel) findViewById(R.id.pwattend);

        tvSubmitUserDetails = (regular) findViewById(R.id.tvSubmitUserDetails);
        tvFullName = (regular) findViewById(R.id.tvFullName);
        rgFood = (RadioGroup) findViewById(R.id.radioFood);
        rbVeg = (RadioButton) findViewById(R.id.Veg);
        rbNonVeg = (RadioButton) findViewById(R.id.NonVeg);
        rbSizeM = (RadioButton) findViewById(R.id.sizeM);
        rbSizeL = (RadioButton) findViewById(R.id.sizeL);
        rbSizeXL = (RadioButton) findViewById(R.id.sizeXL);
        rbSizeXXL = (RadioButton) findViewById(R.id.sizeXXL);

        ivProfilePicUserProfile.setOnClickListener(this);
        tvSubmitUserDetails.setOnClickListener(this);

        // The four size buttons share this activity as click listener, and onClick keeps them
        // mutually exclusive by checking one and unchecking the rest by hand.
        rbSizeM.setOnClickListener(this);
        rbSizeL.setOnClickListener(this);
        rbSizeXL.setOnClickListener(this);
        rbSizeXXL.setOnClickListener(this);
    }

    public void setStoredData() {
        // Restores nothing until "userDataSaved" exists, a flag written by UpDateProfile after a
        // profile record comes back.
        if (sharedPreference.contains(this, "userDataSaved")) {

            // The picture URL is IUrls.imageUrl plus the stored file name; the profile drawable
            // shows while loading and if loading fails.
            if (sharedPreference.contains(this, "profilePic"))
                Glide.with(this).load(IUrls.imageUrl + sharedPreference.get(this, "profilePic")).apply((new RequestOptions())
                        .placeholder(R.drawable.profile)
                        .error(R.drawable.profile).dontAnimate().dontTransform())
                        .into(ivProfilePicUserProfile);

            // Matching ignores case, so a stored "xl" selects the XL button and sets Shirt to
            // "XL".
            if (sharedPreference.get(this, "tShirtsize").equalsIgnoreCase("M")) {
                rbSizeL.setChecked(false);
                rbSizeXL.setChecked(false);
                rbSizeXXL.setChecked(false);
                rbSizeM.setChecked(true);
                Shirt = "M";
            } else if (sharedPreference.get(this, "tShirtsize").equalsIgnoreCase("L")) {
                rbSizeL.setChecked(true);
                rbSizeXL.setChecked(false);
                rbSizeXXL.setChecked(false);
                rbSizeM.setChecked(false);
                Shirt = "L";
            } else if (sharedPreference.get(this, "tShirtsize").equalsIgnoreCase("XL")) {
                rbSizeL.setChecked(false);
                rbSizeXL.setChecked(true);
                rbSizeXXL.setChecked(false);
                rbSizeM.setChecked(false);
                Shirt = "XL";
            } else {
                rbSizeL.setChecked(false);
                rbSizeXL.setChecked(false);
                rbSizeXXL.setChecked(true);
                rbSizeM.setChecked(false);
                Shirt = "XXL";
            }


        }
    }

    /**
     * Shows the progress wheel, posts the form, and parses the reply as a JSON array whose
     * elements are either status messages or a profile record to store.
     */
    public void UpDateProfile() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.UpdateProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pw.stopSpinning();
                pw.setVisibility(View.INVISIBLE);
                try {
                    // Parse the returned JSON data
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        // Elements with a "status" key only produce a toast; elements without one
                        // are treated as the saved profile.
                        if (json_data.has("status")) {
                            String status = json_data.getString("status");
                            if (status.equalsIgnoreCase("No Records Founds.")) {
                                Toast.makeText(UserProfileActivity_Crop.this, "No Records Founds.", Toast.LENGTH_SHORT).show();
                            } else if (status.equalsIgnoreCase("success")) {
                                Toast.makeText(UserProfileActivity_Crop.this, "Otp Verified", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // save data
                            if (!json_data.getString("profilepic").equalsIgnoreCase("")
                                    && !json_data.getString("profilepic").equalsIgnoreCase(null)
                                    && !json_data.getString("profilepic").equalsIgnoreCase("null")
                                    && !json_data.getString("profilepic").isEmpty()) {
                                // Keeps only the last path segment with spaces encoded, e.g.
                                // "uploads/my pic.jpg" becomes "my%20pic.jpg", which setStoredData
                                // later appends to IUrls.imageUrl.
                                String image = json_data.getString("profilepic");
                                String fileName = image.substring(image.lastIndexOf("/") + 1).replaceAll(" ", "%20");
                                sharedPreference.set(UserProfileActivity_Crop.this, "profilePic", fileName);
                            }
                            // Each field is stored only when it is non-empty and not the text
                            // "null", so a blank server value leaves the earlier stored value in
                            // place; getString throws JSONException if a key is absent, which
                            // jumps to the catch and skips the rest of the array.
                            if (!json_data.getString("TshirtSize").equalsIgnoreCase("")
                                    && !json_data.getString("TshirtSize").equalsIgnoreCase(null)
                                    && !json_data.getString("TshirtSize").equalsIgnoreCase("null")
                                    && !json_data.getString("TshirtSize").isEmpty()) {
                                sharedPreference.set(UserProfileActivity_Crop.this, "tShirtsize", json_data.getString("TshirtSize"));
                            }

                            if (!json_data.getString("FullName").equalsIgnoreCase("")
                                    && !json_data.getString("FullName").equalsIgnoreCase(null)
                                    && !json_data.getString("FullName").equalsIgnoreCase("null")
                                    && !json_data.getString("FullName").isEmpty()) {
                                sharedPreference.set(UserProfileActivity_Crop.this, "fullName", json_data.getString("FullName"));
                            }

                            if (!json_data.getString("FoodPreference").equalsIgnoreCase("")
                                    && !json_data.getString("FoodPreference").equalsIgnoreCase(null)
                                    && !json_data.getString("FoodPreference").equalsIgnoreCase("null")
                                    && !json_data.getString("FoodPreference").isEmpty()) {
                                sharedPreference.set(UserProfileActivity_Crop.this, "foodPreference", json_data.getString("FoodPreference"));
                            }

                            if (!json_data.getString("SapId").equalsIgnoreCase("")
                                    && !json_data.getString("SapId").equalsIgnoreCase(null)
                                    && !json_data.getString("SapId").equalsIgnoreCase("null")
                                    && !json_data.getString("SapId").isEmpty()) {
                                sharedPreference.set(UserProfileActivity_Crop.this, "sapId", json_data.getString("SapId"));
                            }

                            if (!json_data.getString("Designation").equalsIgnoreCase("")
                                    && !json_data.getString("Designation").equalsIgnoreCase(null)
                                    && !json_data.getString("Designation").equalsIgnoreCase("null")
                                    && !json_data.getString("Designation").isEmpty()) {
                            }
                            if (!json_data.getString("skey").equalsIgnoreCase("")
                                    && !json_data.getString("skey").equalsIgnoreCase(null)
                                    && !json_data.getString("skey").equalsIgnoreCase("null")
                                    && !json_data.getString("skey").isEmpty()) {
                                sharedPreference.set(UserProfileActivity_Crop.this, "skey", json_data.getString("skey"));

                            }

                            // Setting this flag makes setStoredData restore the size and picture
                            // the next time this screen opens, before moving on to MainActivity
                            // and closing this one.
                            sharedPreference.set(UserProfileActivity_Crop.this, "userDataSaved", "yes");
                            Toast.makeText(UserProfileActivity_Crop.this, "Data saved successfully", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(UserProfileActivity_Crop.this, MainActivity.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only logs and hides the wheel, so the user stays on this
                    // screen with no message.
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());
                    pw.stopSpinning();
                    pw.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors and timeouts, after retries, just hide the wheel without telling
                // the user.
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();

                params.put("SapId", sharedPreference.get(UserProfileActivity_Crop.this, "sapId"));
                params.put("skey", sharedPreference.get(UserProfileActivity_Crop.this, "skey"));
                params.put("profilepic", imageName);
                params.put("imagearray", base64Str);
                params.put("FoodPreference", "Veg");
                params.put("TshirtSize", Shirt);
                return params;
            }
        };

        // to send request multiple time if no response 0ne time
        int socketTimeout = 60000;
        // Each attempt waits up to 60000 ms; Volley retries a timed-out request the default number
        // of times, scaling the timeout by the default backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // get volly request queue instance
        SingletonVolley.getInstance(this).getRequestQueue();

        // add the request to the request queue by the volly engine
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the photo, the four size buttons and the submit view, all
        // registered in initLayout.
        switch (view.getId()) {
            case R.id.ivProfilePicUserProfile:
                SetPhoto();
                break;

            case R.id.sizeM:
                rbSizeL.setChecked(false);
                rbSizeXL.setChecked(false);
                rbSizeXXL.setChecked(false);
                rbSizeM.setChecked(true);
                Shirt = "M";
                break;
            case R.id.sizeL:
                rbSizeL.setChecked(true);
                rbSizeXL.setChecked(false);
                rbSizeXXL.setChecked(false);
                rbSizeM.setChecked(false);
                Shirt = "L";
                break;

            case R.id.sizeXL:
                rbSizeL.setChecked(false);
                rbSizeXL.setChecked(true);
                rbSizeXXL.setChecked(false);
                rbSizeM.setChecked(false);
                Shirt = "XL";
                break;

            case R.id.sizeXXL:
                rbSizeL.setChecked(false);
                rbSizeXL.setChecked(false);
                rbSizeXXL.setChecked(true);
                rbSizeM.setChecked(false);
                Shirt = "XXL";
                break;

            // Checks connectivity first, showing the network dialog if offline, and only then
            // requires a size before sending the request.
            case R.id.tvSubmitUserDetails:
                if (connectionDetector.isConnectionAvailable()) {
                    if (validateShirt()) {
                        UpDateProfile();
                    } else {
                        Toast.makeText(UserProfileActivity_Crop.this, "Please fill in proper details", Toast.LENGTH_LONG).show();

                    }
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;

        }
    }

    public void SetPhoto() {
        // Starts the cropper screen with guidelines shown; its result comes back to
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request code are ignored here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropper returns a file URI, so its path points at the cropped image on disk.
                String filePath = resultUri.getPath();

                if (filePath != null) {

                    File f = new File(filePath);
                    // This name is sent as the profilepic parameter next to the Base64 data.
                    imageName = f.getName();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, so a 2000x1500 crop decodes as
                    // 1000x750, a quarter of the pixels.
                    options.inSampleSize = 2; // shrink it down otherwise we will use stupid amounts of memory
                    photo = BitmapFactory.decodeFile(filePath, options);
                    if (photo != null) {
                        ivProfilePicUserProfile.setImageBitmap(photo);
                        // The 7000-byte buffer is only an initial size and grows as the JPEG is
                        // written at quality 100; Base64.DEFAULT wraps the output into lines with
                        // newlines.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(7000);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        base64Str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                    }
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cropper error only shows a generic toast and leaves any earlier photo data
                // unchanged.
                Exception error = result.getError();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True once Shirt holds text; both tests reject the same empty string.
     */
    public boolean validateShirt() {
        return !(Shirt.length() == 0 || Shirt.equalsIgnoreCase(""));
    }

    /**
     * True only when Food holds text.
     */
    public boolean validateFoodPrefrence() {
        return !(Food.length() == 0 || Food.equalsIgnoreCase(""));
    }

    /**
     * True only after a photo has been cropped and encoded into base64Str.
     */
    public boolean validateImagearray() {
        return !(base64Str.length() == 0 || base64Str.equalsIgnoreCase(""));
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
