/*
 * Shows one help entry: onCreate inflates the layout, reads a question and an HTML description
 * from the launching Intent, then initLayout looks up the views and fills them. The question goes
 * into a text view and the description into a WebView. Tapping the back icon closes the screen
 * with a slide animation. The layout must be inflated and the extras read before initLayout runs,
 * since it finds views by id and displays those strings.
 */
package com.galroto.convention.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galroto.convention.R;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.utils.ConnectionDetector;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.ProgressWheel;

public class InfoHelpActivity_Detail extends AppCompatActivity implements View.OnClickListener {

    ConnectionDetector connectionDetector;
    MahindraSharedPreference sharedPreference;
    Activity activity;
    /**
     * Filled from the "Question" and "Description" extras; each is null when the Intent lacks that
     * key.
     */
    String question,description;

    ImageView ivBack;
    ProgressWheel pw;
    WebView tvDescriptionDetail;
    regular tvQuestionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must come before initLayout, or every findViewById there returns null.
        setContentView(R.layout.activity_infohelp_detail);
        Intent intent = getIntent();
        question = intent.getStringExtra("Question");
        description = intent.getStringExtra("Description");
        initLayout();
    }

    public void initLayout() {

        connectionDetector = ConnectionDetector.getInstance(this);
        sharedPreference = new MahindraSharedPreference();

        pw = (ProgressWheel)findViewById(R.id.pwinfohelpdetail);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        // The question is cast to the regular view type, which must match the layout's element for
        // that id.
        tvQuestionDetail = (regular)findViewById(R.id.tvQuestionDetail);
        tvDescriptionDetail = (WebView)findViewById(R.id.tvDescriptionDetail);

        tvQuestionDetail.setText(question);
        // The description is rendered as HTML markup, not shown as literal text. It is loaded as
        // data with no base URL, so a "%" or "#" in it is shown as written.
        tvDescriptionDetail.loadDataWithBaseURL(null,description,"text/html","utf-8",null);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                // Calling overridePendingTransition right after finish makes these two animations
                // replace the default exit transition.
                InfoHelpActivity_Detail.this.finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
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
