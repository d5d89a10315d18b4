/*
 * Sends the saved-address request through Retrofit and hands back a LiveData that receives the
 * answer later. getInstance lazily creates one shared instance, though SavedAddressViewModel
 * constructs its own with new. Each instance builds its own APIInterface when it is created.
 */
package com.vellarex.drivertracking.ui.savedaddress;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vellarex.drivertracking.model.AddressReqPojo;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SavedAddressRepository {

    private APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
    private static SavedAddressRepository savedAddressRepository;

    public static SavedAddressRepository getInstance(){
        if (savedAddressRepository==null){
            savedAddressRepository = new SavedAddressRepository();
        }
        return savedAddressRepository;
    }

    /**
     * Requests the addresses for the given request and returns the LiveData that takes the answer.
     * A successful response sets its body, which may be null, and a failure sets null.
     */
    public LiveData<List<AddressRespPojo>> getAddressFromApi(AddressReqPojo pojo){
        // A fresh LiveData per call, so each caller observes only its own request.
        final MutableLiveData<List<AddressRespPojo>> mutableLiveData = new MutableLiveData<>();
        Call<List<AddressRespPojo>> call = apiInterface.addressService(pojo);

        call.enqueue(new Callback<List<AddressRespPojo>>() {
            @Override
            public void onResponse(Call<List<AddressRespPojo>> call, Response<List<AddressRespPojo>> response) {
                // A non-2xx response sets nothing, so observers of that LiveData never get a value
                // for it. Retrofit delivers callbacks on the Android main thread, which setValue
                // requires.
                if (response.isSuccessful()){
                    mutableLiveData.setValue(response.body());
                }

            }

            @Override
            public void onFailure(Call<List<AddressRespPojo>> call, Throwable t) {
                mutableLiveData.setValue(null);
            }
        });
        return mutableLiveData;
    }
}
