/*
 * Geocodes the typed address text through the "distance" API client and lists each result's
 * formatted address; tapping a row returns that address and its coordinates to the caller as the
 * activity result. Two parallel lists hold the names and the coordinates, and each response
 * refills them together, so one row position indexes both. A row can only be tapped after a search
 * has filled the list.
 */
package com.vellarex.drivertracking.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Place picker for NewAddressActivity: the typed address is geocoded and the results are listed by
 * their formatted address. A tap returns that text as "PLACE" and its coordinates as "latLong".
 */
public class PlacesActivity extends AppCompatActivity {
    private EditText place_search_et;
    private ListView places_list;
    /**
     * Kept in step with placeNames: entry i holds the coordinates of row i, so both lists are
     * cleared and appended together.
     */
    private final List<String> placeNames = new ArrayList<>();
    private final List<LatLng> placeLatLngs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        place_search_et = findViewById(R.id.place_search_et);
        places_list = findViewById(R.id.places_list);
        Button place_search_btn = findViewById(R.id.place_search_btn);
        // The text is trimmed, so a query of only spaces counts as empty and is refused before any
        // request.
        place_search_btn.setOnClickListener(view -> searchPlaces(place_search_et.getText().toString().trim()));
        places_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("PLACE", placeNames.get(position));
            // LatLng is Parcelable, so the caller reads it back with getParcelableExtra.
            data.putExtra("latLong", placeLatLngs.get(position));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }

    private void searchPlaces(String query) {
        if (query.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.fields_errormsg), Toast.LENGTH_SHORT).show();
            return;
        }
        APIInterface apiInterface = APIClient.getClient("distance").create(APIInterface.class);
        apiInterface.getAddressLatLong(query, getString(R.string.google_maps_key)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both lists are emptied before parsing, so a failed or non-OK answer leaves no
                // stale rows and ends in the "no place found" toast below.
                placeNames.clear();
                placeLatLngs.clear();
                JsonObject body = response.body();
                // Results are read only when the HTTP call succeeded, a body arrived and its
                // status field is "OK"; any other answer keeps the lists empty.
                if (response.isSuccessful() && body != null && body.get("status").getAsString().equals("OK")) {
                    for (JsonElement result : body.getAsJsonArray("results")) {
                        JsonObject place = result.getAsJsonObject();
                        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
                        placeNames.add(place.get("formatted_address").getAsString());
                        placeLatLngs.add(new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble()));
                    }
                }
                // The adapter is replaced on every answer, even an empty one, so the shown rows
                // match the lists that the item listener reads by position.
                places_list.setAdapter(new ArrayAdapter<>(PlacesActivity.this, android.R.layout.simple_list_item_1, placeNames));
                if (placeNames.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_place_found), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure touches neither list nor the adapter, so rows from an
                // earlier search stay shown and can still be tapped.
                Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
