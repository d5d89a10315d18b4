/*
 * Runs a change-password screen with fields for the current password, a new one and a
 * confirmation. While the new password is typed, four indicators show whether it has at least
 * eight characters after trimming, an uppercase letter, a digit and a character that is not an
 * ASCII letter or digit. The submit button is enabled only when all four hold. The confirmation
 * field shows its own match indicator. On submit, non-empty matching values are sent with the
 * stored user id. A 200 status code in the reply body clears shared preferences and local address
 * data, then restarts the app at LoginActivity in a fresh task.
 */
package com.vellarex.drivertracking.ui.resetpassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.auth.LoginActivity;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.ResetPasswrdReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {

    /**
     * This is only created after a successful reset, where it is used to delete all stored address
     * rows.
     */
    private AddressRepository addressRepository;

    ImageView cnfrmpswrd_img;

    LinearLayout cnfrmpass_errorlyt;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);

        EditText currentpass_et = root.findViewById(R.id.currentpass_et);
        EditText newpass_et = root.findViewById(R.id.newpass_et);
        EditText cnfrmpass_et = root.findViewById(R.id.cnfrmpass_et);

        Button passwordsubmt_btn = root.findViewById(R.id.passwordsubmt_btn);

        TableRow passwrd_line1 = root.findViewById(R.id.passwrd_line1);
        TableRow passwrd_line2 = root.findViewById(R.id.passwrd_line2);

        ImageView pswrd_img1 = root.findViewById(R.id.pswrd_img1);
        ImageView pswrd_img2 = root.findViewById(R.id.pswrd_img2);
        ImageView pswrd_img3 = root.findViewById(R.id.pswrd_img3);
        ImageView pswrd_img4 = root.findViewById(R.id.pswrd_img4);


        cnfrmpass_errorlyt = root.findViewById(R.id.cnfrmpass_errorlyt);
        cnfrmpswrd_img = root.findViewById(R.id.cnfrmpswrd_img);

        // The header and logout views belong to the host layout and are reached through the
        // container's root view, so this needs a non-null container.
        TextView header_title = container.getRootView().findViewById(R.id.header_title);
        TextView logout_tv = container.getRootView().findViewById(R.id.logout);
        header_title.setText(getActivity().getResources().getString(R.string.reset_pass));
        logout_tv.setVisibility(View.INVISIBLE);

        newpass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The requirement rows appear on the first edit of the new password and stay
                // visible from then on.
                passwrd_line1.setVisibility(View.VISIBLE);
                passwrd_line2.setVisibility(View.VISIBLE);

                // The pattern matches only text made wholly of ASCII letters and digits, including
                // empty text, so a match means there is no special character. For example,
                // "Abcdefg1" matches and fails the fourth rule, while "Abcdefg1!" does not match
                // and passes it.
                Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
                Matcher matcher = pattern.matcher(s.toString().trim());

                // Length is measured after the trim, so "Abcdefg " with a trailing space counts as
                // 7 and fails.
                if (s.toString().trim().length() >= 8) {

                    pswrd_img1.setImageResource(R.drawable.ok_sign);
                } else {
                    pswrd_img1.setImageResource(R.drawable.mistake_sign);
                }

                // The uppercase and digit checks use the untrimmed text, unlike the length check.
                // String.matches must match the whole string, so the .* on each side lets the
                // character appear anywhere.
                if (s.toString().matches("(.*[A-Z].*)")) {

                    pswrd_img2.setImageResource(R.drawable.ok_sign);
                } else {
                    pswrd_img2.setImageResource(R.drawable.mistake_sign);
                }

                if (s.toString().matches("(.*[0-9].*)")) {

                    pswrd_img3.setImageResource(R.drawable.ok_sign);
                } else {
                    pswrd_img3.setImageResource(R.drawable.mistake_sign);
                }

                // The check is inverted: matching the letters-and-digits pattern is marked as a
                // mistake.
                if (matcher.matches()) {
                    pswrd_img4.setImageResource(R.drawable.mistake_sign);
                } else {
                    pswrd_img4.setImageResource(R.drawable.ok_sign);
                }

                // This repeats the four checks as nested conditions, so the button is enabled
                // exactly when all four indicators show ok. For example, "Abcdefg1" fails only the
                // special-character rule and keeps the button disabled.
                if (s.toString().trim().length() >= 8) {
                    if (s.toString().matches("(.*[A-Z].*)")) {
                        if (s.toString().matches("(.*[0-9].*)")) {
                            if (matcher.matches()) {
                                passwordsubmt_btn.setEnabled(false);
                            } else {
                                passwordsubmt_btn.setEnabled(true);
                            }
                        } else
                            passwordsubmt_btn.setEnabled(false);
                    } else
                        passwordsubmt_btn.setEnabled(false);
                } else
                    passwordsubmt_btn.setEnabled(false);

            }
        });

        cnfrmpass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // This indicator does not affect the button. It compares the untrimmed
                // confirmation with the new password as it is now. Editing the new password later
                // does not refresh it, because only this field's watcher sets it.
                cnfrmpass_errorlyt.setVisibility(View.VISIBLE);

                if (s.toString().equals(newpass_et.getText().toString())) {
                    cnfrmpswrd_img.setImageResource(R.drawable.ok_sign);

                } else {

                    cnfrmpswrd_img.setImageResource(R.drawable.mistake_sign);

                }
            }
        });

        passwordsubmt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String oldpassword = currentpass_et.getText().toString().trim();
                String newpassword = newpass_et.getText().toString().trim();
                String confirmpassword = cnfrmpass_et.getText().toString().trim();

                // Values are trimmed here, as the length and special-character checks above
                // trimmed them. A mismatch stops the request before any network call.
                if (oldpassword.length() > 0 && newpassword.length() > 0 && confirmpassword.length() > 0 ) {

                    if (newpassword.equals(confirmpassword)) {

                        resetPassword(oldpassword, newpassword, confirmpassword);

                    } else {

                        Toast.makeText(getContext(),
                                getString(R.string.confrm_passwrd_errmsg), Toast.LENGTH_SHORT).show();

                    }
                    
                } else {

                    Toast.makeText(getContext(),
                            getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();

                }
            }
        });

        return root;
    }

    private void resetPassword(String oldpassword, String newpassword, String confirmpassword) {
        // The dialog cannot be cancelled by the user, so it stays until one of the callbacks below
        // dismisses it. Each path through both callbacks does dismiss it.
        final ProgressDialog progressBar = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
        progressBar.setCancelable(false);
        progressBar.setMessage("Loading...");
        progressBar.show();

        APIInterface apiService =
                APIClient.getClient("vellarex").create(APIInterface.class);

        ResetPasswrdReqPojo pswrdReq = new ResetPasswrdReqPojo();

        pswrdReq.setNewPassword(newpassword);
        pswrdReq.setOldPassword(oldpassword);
        pswrdReq.setUserId(SharedPrefsUtils.getStringPreference(getActivity(), "userId"));

        Call<CommonPojo> call = apiService.sendRequestPasswrd(pswrdReq);
        call.enqueue(new Callback<CommonPojo>() {
            @Override
            public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {

                // Success needs both an HTTP success and a statusCode of 200 inside the body. An
                // HTTP success carrying any other code falls through to the retry message.
                if (response.isSuccessful() && response.body().getStatusCode() == 200) {

                    addressRepository = new AddressRepository(getActivity());

                    // clear sharedpref here
                    SharedPrefsUtils.clearSharedPreference(getContext());

                    // clear room data here
                    addressRepository.deleteAll();

                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current task
                    // and starts the login screen as the only one, so Back cannot return to the
                    // signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    Toast.makeText(getContext(),
                            getString(R.string.passwrd_reset_sccfl), Toast.LENGTH_SHORT).show();

                    progressBar.dismiss();

                } else {
                    progressBar.dismiss();
                    Toast.makeText(getContext(),
                            getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<CommonPojo> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(getContext(),
                        getString(R.string.failure), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
