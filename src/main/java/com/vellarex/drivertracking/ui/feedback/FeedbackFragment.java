/*
 * Shows a feedback form with a title, a description and a star rating, checks on submit that all
 * three are filled, and posts them with the stored user id through the Retrofit API. The click
 * handler first copies the inputs into the fields title, description and rating, and
 * submitFeedback then sends those fields, so it only gives current values when called after that
 * copy. A successful reply clears the form. A network failure shows the error text as a toast.
 */
package com.vellarex.drivertracking.ui.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.FeedbackReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment {

    EditText title_et, description_et;
    RatingBar ratting_bar;
    /**
     * These hold the values read at the last submit click, and submitFeedback sends them rather
     * than reading the views again.
     */
    String title, description;
    float rating;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feedback, container, false);

        title_et = root.findViewById(R.id.title_et);
        description_et = root.findViewById(R.id.description_et);
        ratting_bar = root.findViewById(R.id.ratting_bar);

        Button feedbacksubmit_btn = root.findViewById(R.id.feedbacksubmit_btn);

        // The header and logout views belong to the host layout and are reached through the
        // container's root view, so this needs a non-null container inside a host that has both
        // views.
        TextView header_title = container.getRootView().findViewById(R.id.header_title);
        TextView logout_tv = container.getRootView().findViewById(R.id.logout);
        header_title.setText(getActivity().getResources().getString(R.string.nav_feedback));
        logout_tv.setVisibility(View.INVISIBLE);

        feedbacksubmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                title = title_et.getText().toString().trim();
                description = description_et.getText().toString().trim();
                rating = ratting_bar.getRating();

                // A rating of zero means no star was chosen, so it counts as empty, and text of
                // only spaces is empty after the trim.
                if (title.length() > 0 && description.length() > 0 && rating > 0){

                    submitFeedback();

                } else {

                    Toast.makeText(getContext(),
                            getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();

                }
            }
        });

        return root;
    }

    private void submitFeedback() {
        APIInterface apiService =
                APIClient.getClient("vellarex").create(APIInterface.class);

        FeedbackReqPojo reqPojo = new FeedbackReqPojo();

        reqPojo.setUserId(SharedPrefsUtils.getStringPreference(getActivity(), "userId"));
        reqPojo.setTitle(title);
        reqPojo.setDescription(description);
        // The rating goes out as a whole-number string, e.g. 3.5 stars rounds to "4" and 2.4 stars
        // to "2".
        reqPojo.setRating(String.valueOf(Math.round(rating)));

        Call<CommonPojo> call = apiService.submitfeedback(reqPojo);
        call.enqueue(new Callback<CommonPojo>() {
            @Override
            public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {

                // Only an HTTP 200 clears the form; any other reply leaves the input in place and
                // shows no message.
                if(response.isSuccessful() && response.code() == 200) {

                    title_et.setText("");
                    description_et.setText("");
                    ratting_bar.setRating(0);

                }

            }

            @Override
            public void onFailure(Call<CommonPojo> call, Throwable t) {

                // Shows the throwable's own message, which may be null. The view's context is used
                // because the screen may have been left, and the activity gone, by now.
                Toast.makeText(ratting_bar.getContext().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
