/*
 * Handles sign-in before the main screen. onCreate looks in shared preferences for a stored
 * userId; if one is there it goes straight to MainActivity before any layout is set, otherwise it
 * builds three onboarding pages and the form. The button checks both fields, then login posts them
 * to the backend through APIClient, whose callbacks run on the main thread. A reply with status
 * 200 stores the user's id, name and googleApiTrack value and opens MainActivity, so later
 * launches take the same userId path.
 */
package com.vellarex.drivertracking.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.OnBoard_Adapter;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.LoginReqPojo;
import com.vellarex.drivertracking.model.LoginRespPojo;
import com.vellarex.drivertracking.model.OnBoardItem;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A signed-in driver goes straight on to MainActivity; otherwise the onboarding
 * pages show above the sign-in form.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText email_et, password_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after openMain keeps the login layout from being inflated for a driver
        // who is already signed in.
        if (SharedPrefsUtils.getStringPreference(this, "userId") != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        // Pages show in the order they are added; each holds an image and three string resources.
        ArrayList<OnBoardItem> onBoardItems = new ArrayList<>();
        onBoardItems.add(new OnBoardItem(R.drawable.onboard_1, R.string.onboard_title1, R.string.onboard_desc1_1, R.string.onboard_desc1_2));
        onBoardItems.add(new OnBoardItem(R.drawable.onboard_2, R.string.onboard_title2, R.string.onboard_desc2_1, R.string.onboard_desc2_2));
        onBoardItems.add(new OnBoardItem(R.drawable.onboard_3, R.string.onboard_title3, R.string.onboard_desc3_1, R.string.onboard_desc3_2));
        ViewPager onboard_pager = findViewById(R.id.onboard_pager);
        onboard_pager.setAdapter(new OnBoard_Adapter(this, onBoardItems));
        email_et = findViewById(R.id.email_et);
        password_et = findViewById(R.id.password_et);
        Button login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(view -> {
            String email = email_et.getText().toString().trim();
            String password = password_et.getText().toString().trim();
            // Both fields are trimmed first, so input of only spaces counts as empty and no
            // request is sent.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();
            } else {
                login(email, password);
            }
        });
    }

    private void login(String email, String password) {
        // Not cancelable, so the driver can't tap again while the call runs; both callbacks
        // dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        LoginReqPojo loginReqPojo = new LoginReqPojo();
        loginReqPojo.setEmail(email);
        loginReqPojo.setPassword(password);
        APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        apiInterface.loginService(loginReqPojo).enqueue(new Callback<LoginRespPojo>() {
            @Override
            public void onResponse(Call<LoginRespPojo> call, Response<LoginRespPojo> response) {
                progressDialog.dismiss();
                // Only a 2xx HTTP reply whose body carries statusCode 200 counts as success; any
                // other reply shows login_failed.
                if (response.isSuccessful() && response.body().getStatusCode() == 200) {
                    LoginRespPojo loginRespPojo = response.body();
                    // userId is the key onCreate checks, so writing it is what keeps the driver
                    // signed in on the next launch.
                    SharedPrefsUtils.setStringPreference(LoginActivity.this, "userId", loginRespPojo.getUserId());
                    SharedPrefsUtils.setStringPreference(LoginActivity.this, "username", loginRespPojo.getUserName());
                    SharedPrefsUtils.setStringPreference(LoginActivity.this, "google_api_track", loginRespPojo.getGoogleApiTrack());
                    openMain();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                }
            }

            // Runs on network or parsing errors, not on server error codes, which reach
            // onResponse.
            @Override
            public void onFailure(Call<LoginRespPojo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so Back from MainActivity closes the
        // app instead of returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
