/*
 * Holds the home screen's data. Stop address rows are read by order type from AddressRepository
 * and written back through it. A driving-time total is built from calls to the distance service:
 * each allStopsTimeCal call asks for one leg's traffic time, converts the text to minutes and adds
 * it to totalDuration, and publishes the sum through duration when asked. Nothing here clears the
 * total, so callers reset it with setTotalDuration before starting a new run.
 */
package com.vellarex.drivertracking.ui.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.DistanceAPIResponse;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends AndroidViewModel {
    private AddressRepository addressRepository;
    private LiveData<List<AddressRespPojo>> listLiveData;
    private String hr, min;

    public HomeViewModel(@NonNull Application application) {
        super(application);

        addressRepository = new AddressRepository(application);
        hr = application.getString(R.string.hr);
        min = application.getString(R.string.mins);

        // duration is created here, before any call can post to it, because its field declaration
        // further down has no initializer.
        duration = new MutableLiveData<>();
    }

    public LiveData<List<AddressRespPojo>> getListLiveData(String orderType) {
        return addressRepository.getListLiveData(orderType);
    }

    public void insert(AddressRespPojo addressModel) {
        addressRepository.insertData(addressModel);
    }

    public void insertAll(List<AddressRespPojo> addressModels) {
        addressRepository.insertData(addressModels);
    }

    public void deleteById(int id) {
        addressRepository.deleteById(id);
    }

    public void deleteAll() {
        addressRepository.deleteAll();
    }

    public void updateManualOrder(int manualorder, Integer id, String orderby) {
        addressRepository.updateManualOrder(manualorder, id, orderby);
    }

    public void updateDeliveryTime(String time, Integer id) {
        addressRepository.updateDeliveryTime( time, id);
    }

    /**
     * With setData false, a leg is only added to the total; with true, the sum is also published.
     * The published value is whatever has built up when that call's response arrives, e.g. legs of
     * 10 and 15 minutes already in give 25 plus this leg.
     */
    public void allStopsTimeCal(String origins, String dest, boolean setData) {

        try {
            APIInterface apiService = APIClient.getClient("distance").create(APIInterface.class);

            // The query asks for imperial units, driving mode and a departure time of now, and the
            // traffic duration read below is taken from this response.
            Call<DistanceAPIResponse> call = apiService.directsService(
                    "imperial",
                    origins,
                    dest,
                    "driving",
                    "now",
                    getApplication().getResources().getString(R.string.google_maps_key)
            );

            call.enqueue(new Callback<DistanceAPIResponse>() {
                @Override
                public void onResponse(Call<DistanceAPIResponse> call, Response<DistanceAPIResponse> response) {
                    // The body's status must be "OK". Any other status, a non-success reply, a
                    // failure or an exception while reading leaves both the total and duration
                    // unchanged.
                    if (response.isSuccessful() && response.body().getStatus().equals("OK")) {
                        try {

                            // Only the first row's first element is read, which is one origin to
                            // one destination. Its text, such as "1 hour 5 mins", is turned into
                            // minutes by wordToMinates.
                            String strdurationInTraffic =
                                    response.body().getRows().get(0).getElements().get(0).getDurationInTraffic().getText();

                            int stopTime = wordToMinates(strdurationInTraffic);
                            // For example, a total of 20 plus a leg of "12 mins" gives 32.
                            totalDuration += stopTime;

                            if (setData) {
                                duration.setValue(totalDuration);
                            }

                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<DistanceAPIResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Turns duration text into minutes by splitting on single spaces, e.g. "12 mins" gives 12, "1
     * hour 5 mins" gives 65, "2 hours" gives 120, and "2 days 3 hours" gives 2*1440 + 3*60 = 3060.
     * In the day form, any minutes after the hours are not counted.
     */
    private int wordToMinates(String duration) {
        int totalMinutes = 0;

        if (duration.contains("day")) {
            String[] arr_duration = duration.split(" ");
            int dayMin = Integer.parseInt(arr_duration[0]) * 24 * 60;
            int hrMin = arr_duration.length > 2 ? Integer.parseInt(arr_duration[2]) * 60 : 0;

            totalMinutes = dayMin + hrMin;

        } else if (duration.contains("hour")) {
            String[] arr_duration = duration.split(" ");
            int hrMin = Integer.parseInt(arr_duration[0]) * 60;

            totalMinutes = hrMin + (arr_duration.length > 2 ? Integer.parseInt(arr_duration[2]) : 0);

        } else {
            String[] arr_duration = duration.split(" ");
            totalMinutes = Integer.parseInt(arr_duration[0]);
        }
        return totalMinutes;
    }

    private MutableLiveData<Integer> duration;

    public LiveData<Integer> getduration() {
        return duration;
    }

    public void setduration(int time) {
        // This sets the LiveData value directly, so it must be called on the main thread, and it
        // leaves totalDuration untouched.
        duration.setValue(time);
    }

    /**
     * This is the running sum in minutes across allStopsTimeCal responses. It starts at 0 and only
     * changes by adding legs or through setTotalDuration.
     */
    private int totalDuration;

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
