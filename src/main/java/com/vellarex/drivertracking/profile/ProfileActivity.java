/*
 * Runs the signed-in driver's profile screen, which offers a password change, logout and a choice
 * of app language. Two text watchers recompute four strength flags and a confirmation flag as the
 * user types. validationPwd reads those flags before changePwd sends the old and new passwords,
 * with the stored userId, to the server. Logout clears shared preferences and the local address
 * store, stops the location service and restarts at the login screen. The language dialog keeps
 * its choice in a one-element array shared by the list rows and the Done button, and setLocale
 * then applies the choice, saves it under language_code and relaunches MainActivity.
 */
package com.vellarex.drivertracking.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.auth.LoginActivity;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.ResetPasswrdReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;
import com.vellarex.drivertracking.services.BackgroundLocationUpdateService;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    private TextView cancel_txt, ll_change_pwd_txt;
    private LinearLayout ll_change_pwd_view, ll_logout, ll_app_lan, cnfrmpass_errorlyt;
    private EditText old_password, password, cfrm_password;
    private String username;
    private ImageView pswrd_img1, pswrd_img2, pswrd_img3, pswrd_img4, cnfrmpswrd_img;
    private TableRow passwrd_line1, passwrd_line2;
    private AddressRepository addressRepository;
    /**
     * Set only by the two text watchers and read only by validationPwd. They start false, so
     * Change is refused until the new password field has been typed into.
     */
    private boolean minChar = false, upperCase = false, specialChar = false, oneNumber = false, cnfmPwd = false;
    private AdView mAdView;
    /**
     * Parallel to languagesCode: label i belongs to code i, and the dialog's selected position
     * indexes both arrays, so a new language must go into both at the same index.
     */
    private String[] languages = {"English", "简体中文", "中國傳統的", "Nederlands", "Française", "Deutsche", "한국어", "Portuguesa", "русский", "Española", "українська"};
    private String[] languagesCode = {"en", "zh-cn", "zh-tw", "nl", "fr", "de", "ko", "pt", "ru", "es", "uk"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Kept in a field because logout needs it to empty the stored addresses.
        addressRepository = new AddressRepository(this);
        initUI();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initUI() {
        ((TextView) findViewById(R.id.name)).setText(MainActivity.capitalizeWord(SharedPrefsUtils.getStringPreference(this, "username")).trim());
        old_password = findViewById(R.id.old_password);
        password = findViewById(R.id.password);
        cfrm_password = findViewById(R.id.cfrm_password);
        passwrd_line1 = findViewById(R.id.passwrd_line1);
        passwrd_line2 = findViewById(R.id.passwrd_line2);
        pswrd_img1 = findViewById(R.id.pswrd_img1);
        pswrd_img2 = findViewById(R.id.pswrd_img2);
        pswrd_img3 = findViewById(R.id.pswrd_img3);
        pswrd_img4 = findViewById(R.id.pswrd_img4);
        cnfrmpass_errorlyt = findViewById(R.id.cnfrmpass_errorlyt);
        cnfrmpswrd_img = findViewById(R.id.cnfrmpswrd_img);
        ll_change_pwd_txt = findViewById(R.id.ll_change_pwd_txt);
        cancel_txt = findViewById(R.id.cancel_txt);
        ll_change_pwd_view = findViewById(R.id.ll_change_pwd_view);
        ll_logout = findViewById(R.id.ll_logout);
        ll_app_lan = findViewById(R.id.ll_app_lan);

        // The change-password panel is only shown and hidden. Cancel does not clear the fields or
        // the flags, so reopening the panel keeps the earlier input and its state.
        findViewById(R.id.ll_change_pwd).setOnClickListener(view -> ll_change_pwd_view.setVisibility(View.VISIBLE));
        ll_change_pwd_txt.setOnClickListener(view -> {
            // Nothing is sent unless every check passes, and the values sent are trimmed.
            if (validationPwd())
                changePwd(old_password.getText().toString().trim(), password.getText().toString().trim());
        });
        cancel_txt.setOnClickListener(view -> ll_change_pwd_view.setVisibility(View.GONE));
        ll_logout.setOnClickListener(view -> logoutAlert());
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The rule rows stay hidden until the first edit of the new password.
                passwrd_line1.setVisibility(View.VISIBLE);
                passwrd_line2.setVisibility(View.VISIBLE);
                // Matches only when the text contains no special character
                Pattern specialCharsPattern = Pattern.compile("[a-zA-Z0-9]*");
                // Any character outside ASCII letters and digits counts as special, including an
                // inner space or an accented letter. For example, "Abcdefg1" matches the pattern,
                // so specialChar is false, while "Abcdefg1!" does not match, so it is true.
                Matcher matcherSpecialChars = specialCharsPattern.matcher(editable.toString().trim());
                // Length is counted after trimming, so "Abcde1! " gives 7 and fails, even though
                // the raw text has 8 characters.
                if (editable.toString().trim().length() >= 8) {
                    pswrd_img1.setImageResource(R.drawable.ok_sign);
                    minChar = true;
                } else {
                    pswrd_img1.setImageResource(R.drawable.mistake_sign);
                    minChar = false;
                }

                if (editable.toString().matches("(.*[A-Z].*)")) {
                    pswrd_img2.setImageResource(R.drawable.ok_sign);
                    upperCase = true;
                } else {
                    pswrd_img2.setImageResource(R.drawable.mistake_sign);
                    upperCase = false;
                }

                if (editable.toString().matches("(.*[0-9].*)")) {
                    pswrd_img3.setImageResource(R.drawable.ok_sign);
                    oneNumber = true;
                } else {
                    pswrd_img3.setImageResource(R.drawable.mistake_sign);
                    oneNumber = false;
                }

                if (!matcherSpecialChars.matches()) {
                    pswrd_img4.setImageResource(R.drawable.ok_sign);
                    specialChar = true;
                } else {
                    pswrd_img4.setImageResource(R.drawable.mistake_sign);
                    specialChar = false;
                }
                // Re-runs the four tests rather than reading the flags. Only when all of them pass
                // is the confirm field checked again, so a confirmation typed before the new
                // password became strong is judged once it does. If any test fails, cnfmPwd keeps
                // its old value, but validationPwd never reaches it in that case.
                if (editable.toString().trim().length() >= 8 && editable.toString().matches("(.*[A-Z].*)") && editable.toString().matches("(.*[0-9].*)") && !matcherSpecialChars.matches()) {
                    String cnfrmPass = cfrm_password.getText().toString().trim();
                    // An empty confirmation never counts here. The trimmed confirmation is
                    // compared with the untrimmed new password.
                    if (cnfrmPass.length() > 0 && cnfrmPass.equals(editable.toString())) {
                        cnfmPwd = true;
                        cnfrmpswrd_img.setImageResource(R.drawable.ok_sign);
                    } else {
                        cnfmPwd = false;
                        cnfrmpswrd_img.setImageResource(R.drawable.mistake_sign);
                    }
                }
            }
        });

        ll_app_lan.setOnClickListener(view -> languagesDialog());

        cfrm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares both texts untrimmed. Two empty fields therefore set cnfmPwd true,
                // which is harmless because the strength flags are still false.
                cnfrmpass_errorlyt.setVisibility(View.VISIBLE);
                if (editable.toString().equals(password.getText().toString())) {
                    cnfrmpswrd_img.setImageResource(R.drawable.ok_sign);
                    cnfmPwd = true;
                } else {
                    cnfrmpswrd_img.setImageResource(R.drawable.mistake_sign);
                    cnfmPwd = false;
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its own buttons. Its cancel_txt is
     * looked up inside the dialog's layout, not the activity's view of the same id.
     */
    public void logoutAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_alert);
        TextView cancel = dialog.findViewById(R.id.cancel_txt);
        TextView logout_txt = dialog.findViewById(R.id.logout_txt);
        logout_txt.setOnClickListener(view -> logout());
        cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Checks run in a fixed order, and the first failure shows its message and stops. The order
     * is: old password empty, then strength, then confirmation, then new equal to old. For
     * example, a strong, confirmed new password equal to the old one fails only at the last step.
     */
    private boolean validationPwd() {
        if (old_password.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_old_pwd), Toast.LENGTH_SHORT).show();
            return false;
        } else if (minChar && upperCase && specialChar && oneNumber) {
            if (!cnfmPwd) {
                Toast.makeText(getApplicationContext(), getString(R.string.confrm_passwrd_errmsg), Toast.LENGTH_SHORT).show();
                return false;
            } else if (old_password.getText().toString().trim().equals(password.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), getString(R.string.old_new_passwrd_check), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_new_pwd), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Clears preferences and local addresses, stops the location service, then starts login in a
     * new cleared task so nothing from the old session stays on the back stack.
     */
    private void logout() {
        SharedPrefsUtils.clearSharedPreference(this);
        addressRepository.deleteAll();
        stopService(new Intent(this, BackgroundLocationUpdateService.class));
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    /**
     * The progress dialog cannot be cancelled and is dismissed in each callback branch. Retrofit's
     * enqueue runs the callback on Android's main thread, so the views can be touched there.
     */
    private void changePwd(String oldPassword, String password) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        ResetPasswrdReqPojo resetPasswrdReqPojo = new ResetPasswrdReqPojo();
        resetPasswrdReqPojo.setNewPassword(password);
        resetPasswrdReqPojo.setOldPassword(oldPassword);
        resetPasswrdReqPojo.setUserId(SharedPrefsUtils.getStringPreference(this, "userId"));
        apiInterface.sendRequestPasswrd(resetPasswrdReqPojo).enqueue(new Callback<CommonPojo>() {
            @Override
            public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {
                // Both a non-2xx HTTP reply and a body status other than 200 are reported as a
                // wrong old password.
                if (response.isSuccessful() && response.body().getStatusCode() == 200) {
                    ll_change_pwd_view.setVisibility(View.GONE);
                    // Qualified because the parameter named password shadows the field. Clearing
                    // fires both watchers in order. The new-password watcher fails all four tests
                    // and leaves cnfmPwd alone. The confirm watcher then sees "" equal to "" and
                    // sets cnfmPwd true. The strength flags stay false, so another change needs a
                    // new password typed again.
                    ProfileActivity.this.password.setText("");
                    cfrm_password.setText("");
                    Toast.makeText(getApplicationContext(), getString(R.string.passwrd_reset_sccfl), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.old_wrngpasswrd), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonPojo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes this screen and returns to whatever is below it on the back stack.
     */
    public void backBtn(View view) {
        finish();
    }

    private void languagesDialog() {
        // A one-element array so that the lambdas and the adapter, which can only capture
        // effectively final locals, can still update the selection.
        int selectedPosition[] = {0};
        String languageCode = SharedPrefsUtils.getStringPreference(this, "language_code");
        // With no code stored yet, or one not offered here, the app is in English, as the other
        // readers of language_code take.
        if (!Arrays.asList(languagesCode).contains(languageCode)) {
            languageCode = "en";
        }
        // After the fallback above, indexOf always finds the code. For example, an unknown stored
        // value becomes "en", which gives position 0.
        selectedPosition[0] = Arrays.asList(languagesCode).indexOf(languageCode);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.row, null);
        ListView lv = convertView.findViewById(R.id.listView);
        Button done_btn = convertView.findViewById(R.id.done_btn);

        // Uses the app's own simple_list_item_1 row, which holds a lang_name text and a radio_btn
        // button.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, languages) {

            @NonNull
            @Override
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                // Rows may be recycled. Each bind therefore resets the checked state, tags and
                // listeners, so a reused row never keeps another position's values.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.simple_list_item_1, null);
                }

                TextView textView = convertView.findViewById(R.id.lang_name);
                textView.setText(languages[position]);
                RadioButton radioButton = convertView.findViewById(R.id.radio_btn);
                // The radio buttons are not in a group. Only one is checked because every redraw
                // checks the single row at selectedPosition.
                if (position == selectedPosition[0])
                    radioButton.setChecked(true);
                else
                    radioButton.setChecked(false);

                textView.setTag(position);
                radioButton.setTag(position);

                // Changes the Done label to the chosen language's word. Every one of the eleven
                // codes has a branch, so the final else runs only for a code added later without
                // one.
                radioButton.setOnClickListener(view -> {
                    if (languagesCode[position].equalsIgnoreCase("en")) {
                        done_btn.setText("Select");
                    } else if (languagesCode[position].equalsIgnoreCase("de")) {
                        done_btn.setText("Wählen");
                    } else if (languagesCode[position].equalsIgnoreCase("es")) {
                        done_btn.setText("Seleccione");
                    } else if (languagesCode[position].equalsIgnoreCase("fr")) {
                        done_btn.setText("Sélectionner");
                    } else if (languagesCode[position].equalsIgnoreCase("ko")) {
                        done_btn.setText("고르다");
                    } else if (languagesCode[position].equalsIgnoreCase("nl")) {
                        done_btn.setText("selecteer");
                    } else if (languagesCode[position].equalsIgnoreCase("pt")) {
                        done_btn.setText("Selecione");
                    } else if (languagesCode[position].equalsIgnoreCase("ru")) {
                        done_btn.setText("Выбрать");
                    } else if (languagesCode[position].equalsIgnoreCase("uk")) {
                        done_btn.setText("Виберіть");
                    } else if (languagesCode[position].equalsIgnoreCase("zh-cn")) {
                        done_btn.setText("选择");
                    } else if (languagesCode[position].equalsIgnoreCase("zh-tw")) {
                        done_btn.setText("选择");
                    } else {
                        done_btn.setText("Select");
                    }

                    // The tag was set to this row's position just above. notifyDataSetChanged
                    // redraws the list, which unchecks the previously chosen row.
                    selectedPosition[0] = (int) view.getTag();
                    notifyDataSetChanged();
                });

                // Does the same as the radio listener, so tapping the label also selects the row.
                textView.setOnClickListener(view -> {
                    if (languagesCode[position].equalsIgnoreCase("en")) {
                        done_btn.setText("Select");
                    } else if (languagesCode[position].equalsIgnoreCase("de")) {
                        done_btn.setText("Wählen");
                    } else if (languagesCode[position].equalsIgnoreCase("es")) {
                        done_btn.setText("Seleccione");
                    } else if (languagesCode[position].equalsIgnoreCase("fr")) {
                        done_btn.setText("Sélectionner");
                    } else if (languagesCode[position].equalsIgnoreCase("ko")) {
                        done_btn.setText("고르다");
                    } else if (languagesCode[position].equalsIgnoreCase("nl")) {
                        done_btn.setText("selecteer");
                    } else if (languagesCode[position].equalsIgnoreCase("pt")) {
                        done_btn.setText("Selecione");
                    } else if (languagesCode[position].equalsIgnoreCase("ru")) {
                        done_btn.setText("Выбрать");
                    } else if (languagesCode[position].equalsIgnoreCase("uk")) {
                        done_btn.setText("Виберіть");
                    } else if (languagesCode[position].equalsIgnoreCase("zh-cn")) {
                        done_btn.setText("选择");
                    } else if (languagesCode[position].equalsIgnoreCase("zh-tw")) {
                        done_btn.setText("选择");
                    } else {
                        done_btn.setText("Select");
                    }

                    selectedPosition[0] = (int) view.getTag();
                    notifyDataSetChanged();
                });
                return convertView;
            }
        };
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialogBuilder.setView(convertView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Pressing Done without picking anything keeps the starting position. In that case the
        // current language is applied again and MainActivity still restarts.
        done_btn.setOnClickListener(view -> {
            alertDialog.dismiss();
            // The second argument is received as appverion, which setLocale does not read.
            setLocale(languagesCode[selectedPosition[0]], "en");
        });
    }

    /**
     * Maps the two Chinese codes to Locale constants because new Locale("zh-cn") would take the
     * whole string as a language name. The other codes go straight in, so "de" gives new
     * Locale("de").
     */
    public void setLocale(String lang, String appverion) {
        Locale locale;
        if (lang.equalsIgnoreCase("zh-tw")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            if (lang.equalsIgnoreCase("zh-cn")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                locale = new Locale(lang);
            }
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the locale on this activity's Resources. Screens created after this point load
        // strings for the new locale.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        // Stores the short code, not the Locale, so other readers of language_code see values such
        // as "zh-tw".
        SharedPrefsUtils.setStringPreference(this, "language_code", lang);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Clears the existing task so that no activity inflated under the old language stays on
        // the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
