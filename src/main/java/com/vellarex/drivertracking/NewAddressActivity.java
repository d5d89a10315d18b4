/*
 * Handles a screen that creates or edits a customer delivery address made of a name, a phone
 * number with its country, and a place picked in PlacesActivity. If the intent carries an
 * "address_Id" extra, it fills the fields from the intent extras and sends an update request.
 * Otherwise it preselects the dial-code spinner from the network country and sends a save request.
 * The picker result stores coordinates in latLngofAdreess, which both requests send as "lat,long"
 * text. Both requests run asynchronously through Retrofit behind a modal progress dialog, and a
 * body status of 200 closes the screen.
 */
package com.vellarex.drivertracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.SaveAddressReqPojo;
import com.vellarex.drivertracking.model.UpdateAddressReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.ui.address.GalleryViewModel;
import com.vellarex.drivertracking.ui.address.PlacesActivity;
import com.vellarex.drivertracking.utils.FirebaseAnalyticsHelper;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAddressActivity extends AppCompatActivity {
    private EditText mobile;
    private EditText customerName;
    private EditText autoPlace;
   /**
    * Coordinates of the chosen address, set from the place picker result or, when an edited
    * address text is unchanged, parsed from the stored "lat_long" extra; until then it is null.
    */
   private LatLng latLngofAdreess;
    /**
     * Request code that onActivityResult matches to recognise the PlacesActivity result.
     */
    private final int AUTOCOMPLETE_REQUEST = 2;
    private static final String TAG = NewAddressActivity.class.getSimpleName();
    private CountryCodePicker ccp;
    private Spinner codeSpinner;
    private Toolbar toolbar;
    private GalleryViewModel galleryViewModel;
    Button addtodirectory_btn;
    /**
     * Updated only by the listener registered in onCountryPickerClick; both requests read the dial
     * code straight from ccp instead.
     */
    private String selectedCountryCode;
    /**
     * Upper-case ISO country of the mobile network, used by getSelectedItem to find a spinner
     * entry.
     */
    String countryCodeValue;
    /**
     * Loaded in onCreate and shown only after a successful save, and only if loading finished by
     * then.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        galleryViewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        setContentView(R.layout.activity_new_address);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // In edit mode these extras supply customer_Name, countryCode, order_Phone and
        // old_address; validateData reads address_Id, lat_long and old_address again from the
        // intent.
        Bundle bundle=getIntent().getExtras();


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        customerName = findViewById(R.id.customer_name);
        mobile = findViewById(R.id.mobile_num);
        addtodirectory_btn = findViewById(R.id.addtodirectory_btn);
        codeSpinner = findViewById(R.id.codes_spinner);
        autoPlace = findViewById(R.id.auto_address);
        ccp = findViewById(R.id.ccp);
        // Edit mode: the stored phone is split back into a country selection on ccp and the local
        // number shown in the mobile field.
        if (getIntent().hasExtra("address_Id")) {
            customerName.setText(bundle.getString("customer_Name"));
            String countyNames[] = getResources().getStringArray(R.array.county_codes3);
            String countyCodes[] = getResources().getStringArray(R.array.countycodes_splitarray);
            String countryCode=(bundle.getString("countryCode"));
            String phoneNum = (bundle.getString("order_Phone"));
            String code=null;
            // With no stored country code, the code is taken from between the brackets, e.g.
            // "(+44)12345" gives "+44".
            if(countryCode.isEmpty() && phoneNum.contains("(")) {
                countryCode = phoneNum.substring(phoneNum.indexOf("(") + 1, phoneNum.indexOf(")"));
            }
            // The first dial code found anywhere in the phone wins and is removed along with the
            // empty brackets, e.g. "(+44)12345" becomes "()12345" and then "12345"; an exception
            // on one entry is logged and the scan moves to the next.
            for (int k = 0; k < countyCodes.length; k++) {
                try {
                        if (phoneNum.contains(countyCodes[k])) {
                            // A code of "+1" is set on the picker as "US", any other dial code
                            // taken from the brackets as the name code of its county_codes3
                            // entry (e.g. "+44" as "GB"), and a stored value as a name code.
                            if(countryCode.equals("+1"))
                            {
                                ccp.setCountryForNameCode("US");
                            }else if(countryCode.startsWith("+")) {
                                ccp.setCountryForNameCode(countyNames[k].split(" ")[0]);
                            }else {
                                ccp.setCountryForNameCode(countryCode);
                            }
                            code = countyCodes[k];
                            phoneNum = phoneNum.replace(code, "");
                            phoneNum = phoneNum.replace("()", "");
                            mobile.setText(phoneNum);
                            break;
                        }
                } catch (Exception e) {
                    Log.d("update address number", e.toString());
                }
            }
            addtodirectory_btn.setText(getString(R.string.addresupdate_btn));
            autoPlace.setText(bundle.getString("old_address"));
        }
        else {
            // New-address mode: the network ISO, e.g. "gb", is upper-cased to "GB" and used to
            // preselect the spinner.
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCodeValue = manager.getNetworkCountryIso().toUpperCase();
            getSelectedItem();
        }
        // The Places SDK is set up with the maps key before the picker can be opened from the
        // address field.
        Places.initialize(getApplicationContext(),getString(R.string.google_maps_key));
        Places.createClient(this);
        addtodirectory_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();
            }
        });
        // The address field opens PlacesActivity rather than taking typed text; the chosen place
        // comes back through onActivityResult.
        autoPlace.setOnClickListener(view -> {
            Intent intent=new Intent(NewAddressActivity.this,PlacesActivity.class);
            startActivityForResult(intent,AUTOCOMPLETE_REQUEST);
        });
    }

    /**
     * Matching uses contains, so countryCodeValue may sit anywhere in an entry; the first matching
     * index is selected, and with no match the spinner keeps its current selection.
     */
    private void getSelectedItem() {
        //the spinner entry matching the network country is selected by default
        String[] codesarray = getResources().getStringArray(R.array.county_codes3);
        for (int i = 0; i < codesarray.length; i++) {
            if (codesarray[i].contains(countryCodeValue)) {
                codeSpinner.setSelection(i);
                break;
            }
        }
    }
    /**
     * Each call registers a fresh listener on ccp, replacing the previous one, and the listener
     * records the chosen dial code with its plus sign.
     */
    public void onCountryPickerClick(View view){
        ccp.setOnCountryChangeListener(() -> selectedCountryCode = ccp.getSelectedCountryCodeWithPlus());
    }

    /**
     * A RESULT_OK result fills the address text and coordinates together; any other result code
     * leaves both as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTOCOMPLETE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String place=data.getStringExtra("PLACE");
                latLngofAdreess=data.getParcelableExtra("latLong");
                autoPlace.setText(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // A picker error is only logged, and the previous address and coordinates stay in
                // place.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.getStatusMessage());

            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Each of the three fields must be non-blank after trimming and all share one error message;
     * the presence of address_Id then chooses update over save.
     */
    private void validateData() {
        if (TextUtils.isEmpty(customerName.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(autoPlace.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();
        } else if (getIntent().hasExtra("address_Id")){
           updateAddress((getIntent().getExtras().getString("address_Id")),
                   (getIntent().getExtras().getString("lat_long")),
                   (getIntent().getExtras().getString("old_address")));
        }
        else {
            saveAddressService();
        }
    }

    private void updateAddress(String address_Id, String lat_Log,String old_address) {
        final ProgressDialog progressDialog = new ProgressDialog(NewAddressActivity.this,R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.setMessage("Loading..."); // set message
        progressDialog.show();
        try {
            // An address whose text is unchanged (ignoring case) reuses the stored coordinates,
            // e.g. "12.5,77.6" gives latitude 12.5 and longitude 77.6; a changed address relies on
            // the picker result instead.
            if(autoPlace.getText().toString().equalsIgnoreCase(old_address)) {
                String[] latlongarr = lat_Log.split(",");
                double latitude = Double.parseDouble(latlongarr[0]);
                double longitude = Double.parseDouble(latlongarr[1]);
                  latLngofAdreess = new LatLng(latitude, longitude);
            }
                // A longitude of zero counts as no location, so a saving-failed message is shown
                // and no request is sent.
                if(latLngofAdreess.longitude!=0) {
                    String customername = MainActivity.capitalizeWord(customerName.getText().toString().trim());
                    String selectedCode = codeSpinner.getSelectedItem().toString();
                    String[] codearr = selectedCode.split("\\(");
                    codearr[1].split("\\)");
                    // The phone is the picker's dial code plus the trimmed local digits, e.g.
                    // "+44" + "12345" = "+4412345", while the country is sent separately as a name
                    // code such as "GB".
                    String phone = ccp.getSelectedCountryCodeWithPlus() + mobile.getText().toString().trim();
                    APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
                    UpdateAddressReqPojo saveAddressReqPojo = new UpdateAddressReqPojo();
                    saveAddressReqPojo.setCustomerName(customername);
                    saveAddressReqPojo.setOrderPhone(phone);
                    saveAddressReqPojo.setCountryCode(ccp.getSelectedCountryNameCode());
                    saveAddressReqPojo.setId(address_Id);
                    saveAddressReqPojo.setAddress(autoPlace.getText().toString());
                    saveAddressReqPojo.setLatLong(latLngofAdreess.latitude + "," + latLngofAdreess.longitude);
                    // The request is tied to the user id kept in shared preferences.
                    saveAddressReqPojo.setUserId(SharedPrefsUtils.getStringPreference(NewAddressActivity.this, "userId"));
                    apiInterface.updateaddress(saveAddressReqPojo).enqueue(new Callback<CommonPojo>() {
                        @Override
                        public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {
                            progressDialog.dismiss();
                            // Success needs both an HTTP success and a status code of 200 in the
                            // body; only then does the screen close.
                            if (response.isSuccessful() && response.body().getStatusCode() == 200) {
                                Toast.makeText(getApplicationContext(), getString(R.string.address_update_success), Toast.LENGTH_SHORT).show();
                                moveToHome();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonPojo> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.address_saving_failed), Toast.LENGTH_SHORT).show();
                }
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works like updateAddress, but the name is capitalised without trimming, the status is sent
     * as "pending", and the coordinates can only come from the place picker.
     */
    private void saveAddressService() {
        final ProgressDialog progressDialog = new ProgressDialog(NewAddressActivity.this,R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.setMessage("Loading..."); // set message
        progressDialog.show();
        try {
            // If no place was picked, latLngofAdreess is null, so this check throws and the catch
            // below shows the failure message.
            if(latLngofAdreess.longitude!=0) {
                String customername = MainActivity.capitalizeWord(customerName.getText().toString());
                String selectedCode = codeSpinner.getSelectedItem().toString();
                String[] codearr = selectedCode.split("\\(");
                codearr[1].split("\\)");
                String phone = ccp.getSelectedCountryCodeWithPlus() + mobile.getText().toString().trim();
                APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
                SaveAddressReqPojo saveAddressReqPojo = new SaveAddressReqPojo();
                saveAddressReqPojo.setAddress(autoPlace.getText().toString());
                saveAddressReqPojo.setCustomerName(customername);
                saveAddressReqPojo.setDeliveryStatus("pending");
                saveAddressReqPojo.setLatLong(latLngofAdreess.latitude + "," + latLngofAdreess.longitude);
                saveAddressReqPojo.setOrderPhone(phone);
                saveAddressReqPojo.setCountryCode(ccp.getSelectedCountryNameCode());
                saveAddressReqPojo.setUserId(SharedPrefsUtils.getStringPreference(NewAddressActivity.this, "userId"));

                apiInterface.saveAddressService(saveAddressReqPojo).enqueue(new Callback<CommonPojo>() {
                    @Override
                    public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {
                        progressDialog.dismiss();
                        if (response.isSuccessful() && response.body().getStatusCode() == 200) {
                            // The interstitial is shown only if it has finished loading; the
                            // analytics event and the finish of the screen happen either way.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                            FirebaseAnalyticsHelper.sendEvent(mFirebaseAnalytics,
                                    "AddressSaving_btn", "AddressSaving_success");
                            Toast.makeText(getApplicationContext(), getString(R.string.address_saved_success), Toast.LENGTH_SHORT).show();
                            moveToHome();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonPojo> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_LONG).show();
                    }
                });
            }
            else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.address_saving_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Finishing returns to whichever activity opened this one.
     */
    private void moveToHome() {
        finish();
    }

    /**
     * Geocodes free text, asking for up to five matches and using the first. A null list returns
     * null, while an IOException or any other exception (for example an empty list) shows a toast
     * and returns (0,0), which the zero-longitude checks treat as no location.
     */
    public LatLng getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng latLng=null;

        try {
            address = coder.getFromLocationName(strAddress,5);
            if (address==null) {
                return null;
            }
            Address location=address.get(0);
            latLng = new LatLng(location.getLatitude(), location.getLongitude() );
        } catch (IOException ex) {

            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.address_saving_failed), Toast.LENGTH_SHORT).show();
            latLng = new LatLng(0, 0);
        }
        catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.address_saving_failed), Toast.LENGTH_SHORT).show();
            latLng = new LatLng(0, 0);
        }

        return  latLng;
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
