/*
 * Collects a feedback title, description and star rating and posts them to the server. The submit
 * button copies the trimmed texts and the rating into fields and checks that all three are given.
 * Only then does it call submitFeedback, which reads those fields to build the request. On a 200
 * response the code logs an analytics event, clears the form and shows a success dialog whose OK
 * button closes the screen; other outcomes show a toast.
 */
package com.vellarex.drivertracking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.FeedbackReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.utils.FirebaseAnalyticsHelper;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends AppCompatActivity {

    /**
     * Filled by the submit click just before submitFeedback runs, which reads them.
     */
    String title,description;
    float rating;
    EditText title_et,description_et;
    RatingBar ratting_bar;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        title_et = findViewById(R.id.title_et);
        description_et = findViewById(R.id.description_et);
        ratting_bar = findViewById(R.id.ratting_bar);

        Button feedbacksubmit_btn = findViewById(R.id.feedbacksubmit_btn);
        feedbacksubmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title = title_et.getText().toString().trim();
                description = description_et.getText().toString().trim();
                rating = ratting_bar.getRating();


                // A rating of 0 means no star is set, so it is rejected like an empty text; for
                // example, title "Late" with a blank description and 4 stars shows the error
                // toast.
                if (title.length() > 0 && description.length() > 0 && rating > 0){
                    submitFeedback();
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showAlert() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so only OK closes it; OK also leaves the screen through onBackPressed.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.success_alert);

        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });

        dialog.show();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button; returning true marks the event
        // handled.
        onBackPressed();
        return true;
    }

    private void submitFeedback() {
        final APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);

        FeedbackReqPojo feedbackReqPojo = new FeedbackReqPojo();
        feedbackReqPojo.setUserId(SharedPrefsUtils.getStringPreference(this,"userId"));
        feedbackReqPojo.setTitle(title);
        feedbackReqPojo.setDescription(description);
        // The rating is rounded to a whole number and sent as text; Math.round rounds halves up,
        // so 3.5 stars becomes "4".
        feedbackReqPojo.setRating(String.valueOf(Math.round(rating)));

        Call<CommonPojo> call = apiInterface.submitfeedback(feedbackReqPojo);
        call.enqueue(new Callback<CommonPojo>() {
            @Override
            public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {
                if (response.isSuccessful()){

                    // Only status 200 counts as success; another 2xx code passes isSuccessful but
                    // leaves the form as is and shows nothing.
                    if (response.code() == 200){
                        FirebaseAnalyticsHelper.sendEvent(mFirebaseAnalytics, "Feedback_btn", "feedbackSubmit_success");

                        title_et.setText("");
                        description_et.setText("");
                        ratting_bar.setRating(0.0f);
                        showAlert();
                    }


                }else {
                    // Non-2xx responses get the feedback-specific message; network failures below
                    // get the generic one.
                    Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
