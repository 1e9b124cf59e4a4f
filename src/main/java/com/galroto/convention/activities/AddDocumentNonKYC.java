/*
 * Picks a document photo through the cropper library, shrinks and encodes it, and posts it to the
 * KYC endpoint. onCreate asks for storage and camera permissions. A tap on the document image
 * opens the crop screen, and onActivityResult decodes the crop into photo, imageName and
 * base64Str. Submit needs a connection and a non-empty base64Str, so a crop must finish before
 * UploadDocument can run. UploadDocument sends the stored id, key, file name and Base64 text; on a
 * Success status it saves the kyc flag and closes the screen.
 */
package com.galroto.convention.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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

/**
 * Lets an attendee without KYC details send a cropped photo of a document. Once the server keeps
 * it, "kyc" is saved as "true" and the home tile shows as done.
 */
public class AddDocumentNonKYC extends AppCompatActivity implements View.OnClickListener {

    ImageView ivBack, ivDocument;
    regular tvSubmitDocument;
    ProgressWheel pw;
    ConnectionDetector connectionDetector;
    MahindraSharedPreference sharedPreference;
    Activity activity;
    Bitmap photo;
    /**
     * Both start empty. onClick reads an empty base64Str as "no photo chosen yet", and
     * onActivityResult replaces both only after a crop decodes.
     */
    String base64Str = "", imageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_adddocument);
        initLayout();
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // The system prompt appears only when at least one of the three is missing; if all are
        // granted nothing is shown.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    public void initLayout() {
        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDocument = (ImageView) findViewById(R.id.ivDocument);
        tvSubmitDocument = (regular) findViewById(R.id.tvSubmitDocument);
        pw = (ProgressWheel) findViewById(R.id.pwDocument);

        ivBack.setOnClickListener(this);
        ivDocument.setOnClickListener(this);
        tvSubmitDocument.setOnClickListener(this);
    }

    /**
     * Returns false at the first permission not granted. Below API 23 permissions are granted at
     * install, so it returns true without checking. A null context or a null array also yields
     * true.
     */
    public static boolean hasPermissions(AddDocumentNonKYC context, String... permissions) {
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
     * Shows the progress wheel, then queues a POST whose callbacks hide it again on either
     * outcome. Volley delivers both callbacks on the main thread, so they can touch views and
     * finish the screen directly.
     */
    public void UploadDocument() {
        pw.setVisibility(View.VISIBLE);
        pw.spin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, IUrls.KYC, new Response.Listener<String>() {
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
                            // Only these two statuses are acted on. Any other status, or an
                            // element without one, leaves the screen as it is with no message.
                            if (status.equalsIgnoreCase("Success")) {
                                sharedPreference.set(AddDocumentNonKYC.this, "kyc", "true");
                                Toast.makeText(AddDocumentNonKYC.this, "Document submitted successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equalsIgnoreCase("Invalid Credentials")) {
                                Toast.makeText(AddDocumentNonKYC.this, "Error submitting document", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that isn't a JSON array lands here and is only logged; the wheel was
                    // already hidden above.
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
                // Hashtable refuses null values, so the stored id and key must be present or
                // building the body throws.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("SapId", sharedPreference.get(AddDocumentNonKYC.this, "sapId"));
                params.put("skey", sharedPreference.get(AddDocumentNonKYC.this, "skey"));
                params.put("imagename", imageName);
                // The Base64 text made in onActivityResult, about a third larger than the
                // compressed JPEG bytes plus line breaks.
                params.put("imagearray", base64Str);
                return params;
            }
        };
        // Each attempt waits up to 60 000 ms. With the library's default retry count, an upload
        // that times out can be posted again, so the server may receive it more than once.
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
            case R.id.ivDocument:
                // Opens the cropper's own screen with guidelines shown; its result returns to
                // onActivityResult under the cropper's request code.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                break;
            case R.id.tvSubmitDocument:
                if (connectionDetector.isConnectionAvailable()) {
                    // base64Str is non-empty only after a crop has decoded, so this is the check
                    // that a photo was chosen.
                    if (base64Str.length() != 0) {
                        UploadDocument();
                    } else {
                        Toast.makeText(this, "Please select a photo", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    connectionDetector.NetworkAlertDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and other request codes are ignored, leaving any earlier photo in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            String filePath = CropImage.getActivityResult(data).getUri().getPath();
            if (filePath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels: a 2000×1500 crop
                // becomes 1000×750, which keeps memory use and the upload smaller.
                options.inSampleSize = 2;
                photo = BitmapFactory.decodeFile(filePath, options);
                // decodeFile returns null when the file can't be decoded; the previous photo, name
                // and text then stay as they were.
                if (photo != null) {
                    imageName = new File(filePath).getName();
                    ivDocument.setImageBitmap(photo);
                    // 7000 is only the starting buffer size; the stream grows as the JPEG is
                    // written.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(7000);
                    // Quality 100 keeps the most detail, so the size saving comes only from the
                    // halved dimensions above.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // Base64.DEFAULT wraps the output with line breaks; getParams sends this text
                    // as imagearray.
                    base64Str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                }
            }
        }
    }
}
