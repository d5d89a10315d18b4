/*
 * Hands a screen the stored address rows for an order id as LiveData, passing each request to an
 * AddressRepository built from the Application context so the repository outlives any one
 * Activity. Each call makes a new repository request, so each call may return a different
 * LiveData.
 */
package com.vellarex.drivertracking.ui.roundmap;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.room.AddressRepository;

import java.util.List;

public class RoundMapViewModel extends AndroidViewModel {

    private AddressRepository addressRepository;
    private LiveData<List<AddressRespPojo>> listLiveData;

    public RoundMapViewModel(@NonNull Application application) {
        super(application);
        addressRepository = new AddressRepository(application);
    }

    public LiveData<List<AddressRespPojo>> getListLiveData(String order_id){
        return addressRepository.getListLiveData(order_id);
    }

}
