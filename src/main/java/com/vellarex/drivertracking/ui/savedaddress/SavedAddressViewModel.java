/*
 * Gives the saved-address screen access to stored address rows through an AddressRepository built
 * from the Application context. Reads return the repository's LiveData for an order id string, and
 * writes are passed through as they are. The fragment builds a route by calling deleteAll and then
 * insert for each selected address, and observes the rows stored under "manualOrder".
 */
package com.vellarex.drivertracking.ui.savedaddress;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.room.AddressRepository;

import java.util.List;

public class SavedAddressViewModel extends AndroidViewModel {

    private SavedAddressRepository savedAddressRepository;
    private AddressRepository addressRepository;
    private LiveData<List<AddressRespPojo>> listLiveData;
    private MutableLiveData<List<AddressRespPojo>> mutableLiveData;

    public SavedAddressViewModel(@NonNull Application application) {
        super(application);
        addressRepository = new AddressRepository(application);
        // A new repository is constructed here rather than taken from
        // SavedAddressRepository.getInstance.
        savedAddressRepository = new SavedAddressRepository();
    }

    public LiveData<List<AddressRespPojo>> getListLiveData(String order_id){
        return addressRepository.getListLiveData(order_id);
    }

    public void insert(AddressRespPojo respPojo){
        addressRepository.insertData(respPojo);
    }

    public void deleteById(Integer adddress_id){
        addressRepository.deleteById(adddress_id);
    }

    public void checkRecord(AddressRespPojo respPojo){
        addressRepository.checkRecord(respPojo);
    }

    public void deleteAll(){
        addressRepository.deleteAll();
    }
}
