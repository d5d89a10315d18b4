/*
 * Tests NewAddressActivity's add and edit flows against the stub server: the country default, the
 * place picker round trip, the saved record and the refusals. Saved results are checked by
 * fetching the driver's address book over the API and finding the record by its customer name,
 * which the app stores with each word capitalised. The place picker is built as its own activity
 * and its result handed back by hand.
 */
package com.vellarex.drivertracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;

import com.vellarex.drivertracking.model.AddressReqPojo;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.ui.address.PlacesActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewAddressActivityTest extends AppTestBase {

    /**
     * Every start signs in first, so saves go out for driver "1", the id that storedAddress
     * queries.
     */
    private NewAddressActivity start(Intent intent) {
        signIn("N");
        return Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the first record in the book with exactly this name, or null when none matches.
     */
    private AddressRespPojo storedAddress(String customerName) throws Exception {
        AddressReqPojo req = new AddressReqPojo();
        req.setDriverId("1");
        List<AddressRespPojo> book = APIClient.getClient("vellarex").create(APIInterface.class).addressService(req).execute().body();
        for (AddressRespPojo address : book) {
            if (address.getCustomerName().equals(customerName)) {
                return address;
            }
        }
        return null;
    }

    /** Runs the place picker the address field opened: types the text, searches, picks the first result. */
    private PlacesActivity pickPlace(Intent pickerIntent, String text) {
        // Built from the intent the address field started, then driven as a user would drive it.
        PlacesActivity picker = Robolectric.buildActivity(PlacesActivity.class, pickerIntent).setup().get();
        type(picker, R.id.place_search_et, text);
        picker.findViewById(R.id.place_search_btn).performClick();
        ListView results = picker.findViewById(R.id.places_list);
        waitFor(() -> results.getAdapter() != null);
        // With no results there is nothing to tap and the picker stays open.
        if (results.getAdapter().getCount() > 0) {
            // Lets delayed work due in the next 50 ms run before the tap.
            advance(50);
            results.performItemClick(results.getChildAt(0), 0, 0);
        }
        return picker;
    }

    @Test
    public void newAddressIsSavedWithThePickedPlace() throws Exception {
        // A network country of gb makes the code spinner start on GB.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("gb");
        NewAddressActivity activity = start(new Intent());
        assertTrue(((Spinner) activity.findViewById(R.id.codes_spinner)).getSelectedItem().toString().contains("GB"));
        // The country picker offers the app's ten countries, whose dial codes an edit can split off.
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).launchCountrySelectionDialog();
        Dialog countries = ShadowDialog.getLatestDialog();
        assertEquals(10, ((RecyclerView) countries.findViewById(R.id.recycler_countryDialog)).getAdapter().getItemCount());
        countries.dismiss();
        type(activity, R.id.customer_name, "zoe  park");
        type(activity, R.id.mobile_num, "5550199");

        activity.findViewById(R.id.auto_address).performClick();
        // Tapping the address field opens the picker for a result.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlacesActivity.class.getName(), opened.intent.getComponent().getClassName());
        PlacesActivity picker = pickPlace(opened.intent, "riverside");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("Riverside Mall", picked.getStringExtra("PLACE"));
        // The picker's result is handed to the activity by hand, since the two activities were
        // built separately.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertEquals("Riverside Mall", ((EditText) activity.findViewById(R.id.auto_address)).getText().toString());

        activity.findViewById(R.id.addtodirectory_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.address_saved_success), latestToast());
        // The typed name with a double space is stored as the two capitalised words.
        AddressRespPojo saved = storedAddress("Zoe Park");
        LatLng place = picked.getParcelableExtra("latLong");
        // The location is stored as "lat,lng" text built from the picked coordinates.
        assertEquals(place.latitude + "," + place.longitude, saved.getLatLong());
        assertEquals("Riverside Mall", saved.getAddress());
    }

    /** Opens the first address of the book for editing, with the given phone and stored country code. */
    private NewAddressActivity edit(String phone, String countryCode) {
        Intent intent = new Intent();
        intent.putExtra("address_Id", "1");
        intent.putExtra("customer_Name", "Maria Lopez");
        intent.putExtra("order_Phone", phone);
        intent.putExtra("old_address", "12 Harbor Street, Springfield");
        intent.putExtra("lat_long", "39.7990,-89.6440");
        intent.putExtra("countryCode", countryCode);
        return start(intent);
    }

    @Test
    public void editKeepsTheStoredLocationOfAnUnchangedAddress() throws Exception {
        NewAddressActivity activity = edit("+15555550101", "US");
        // With stored code US, a phone of +1 and ten digits shows only the ten digits; the dial
        // code is split off.
        assertEquals("5555550101", ((EditText) activity.findViewById(R.id.mobile_num)).getText().toString());
        assertEquals("12 Harbor Street, Springfield", ((EditText) activity.findViewById(R.id.auto_address)).getText().toString());

        type(activity, R.id.customer_name, "maria lopez-diaz");
        activity.findViewById(R.id.addtodirectory_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.address_update_success), latestToast());
        // Only letters after a space are capitalised, so the part after the hyphen stays lower
        // case.
        AddressRespPojo updated = storedAddress("Maria Lopez-diaz");
        assertEquals(1, updated.getId().intValue());
        // An unchanged address keeps its coordinates, saved as the parsed numbers printed again,
        // so 39.7990 comes back as 39.799.
        assertEquals("39.799,-89.644", updated.getLatLong());
        // The phone is stored again with its dial code in front.
        assertEquals("+15555550101", updated.getOrderPhone());
    }

    @Test
    public void editWithNoStoredCountryTakesTheDialCodeInBrackets() throws Exception {
        // With no stored country, the dial code inside the brackets, 44, selects GB and the rest
        // fills the phone field.
        NewAddressActivity activity = edit("(+44)7700900123", "");
        assertEquals("7700900123", ((EditText) activity.findViewById(R.id.mobile_num)).getText().toString());
        assertEquals("GB", ((CountryCodePicker) activity.findViewById(R.id.ccp)).getSelectedCountryNameCode());
        activity.findViewById(R.id.addtodirectory_btn).performClick();
        waitFor(activity::isFinishing);
        // Saved back as plus, dial code and number, with the brackets gone.
        assertEquals("+447700900123", storedAddress("Maria Lopez").getOrderPhone());
    }

    @Test
    public void emptyFieldsUnpickedPlaceAndUnknownPlaceAreRefused() {
        NewAddressActivity activity = start(new Intent());
        type(activity, R.id.customer_name, "zoe park");
        activity.findViewById(R.id.addtodirectory_btn).performClick();
        // A missing phone and address are refused with the fields toast.
        assertEquals(activity.getString(R.string.fields_errormsg), latestToast());

        type(activity, R.id.mobile_num, "5550199");
        // Text typed into the address field rather than picked is refused with the failure toast,
        // no save request is sent and the screen stays open.
        type(activity, R.id.auto_address, "somewhere typed");
        activity.findViewById(R.id.addtodirectory_btn).performClick();
        idleFor(300);
        assertEquals(activity.getString(R.string.failure), latestToast());
        assertFalse(server.requests().contains("/deliverX/rest/saveAddress"));
        assertFalse(activity.isFinishing());

        // A search with no results shows the no place found toast and keeps the picker open.
        PlacesActivity picker = pickPlace(new Intent(), "zzz nowhere");
        assertEquals(activity.getString(R.string.no_place_found), latestToast());
        assertFalse(picker.isFinishing());
    }
}
