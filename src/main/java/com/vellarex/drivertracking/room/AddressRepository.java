/*
 * Keeps the local address list in Room, running each write on a new AsyncTask and handing reads
 * back as LiveData. All writes go through the one DAO taken in the constructor; execute() queues
 * tasks on AsyncTask's shared serial executor, so writes from this class run one at a time in the
 * order they were started, and none returns a result to the caller. The order key, "manualOrder"
 * or anything else, chooses whether the manualOrder or the optimizeOrder column is read or
 * written.
 */
package com.vellarex.drivertracking.room;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.vellarex.drivertracking.model.AddressRespPojo;

import java.util.List;

public class AddressRepository {
    private DaoAccess daoAccess;
    /**
     * Holds only the LiveData last returned by getListLiveData; each call replaces it with a new
     * query.
     */
    private LiveData<List<AddressRespPojo>> listLiveData;

    public AddressRepository(Context context) {
        DeliverXDatabase deliverXDatabase = DeliverXDatabase.getDatbaseInstace(context);
        daoAccess = deliverXDatabase.daoAccess();
    }

    /**
     * Fire-and-forget. No task reference is kept, so an insert failure is thrown only on the
     * background thread.
     */
    public void insertData(final List<AddressRespPojo> addressRespPojos) {
        // Unlike the single-row insert, the list is stored with whatever manual order each row
        // already carries.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                daoAccess.insertAddress(addressRespPojos);
                return null;
            }
        }.execute();
    }

    public void insertData(final AddressRespPojo addressRespPojos) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                insertLast(addressRespPojos);
                return null;
            }
        }.execute();
    }

    /**
     * Inserts the row after the last one in manual order, on the calling thread. The order is
     * 0-based, as the positions that drags and optimizing write.
     */
    private void insertLast(AddressRespPojo addressRespPojo) {
        // MAX returns null on an empty table, giving order 0; with existing orders 0, 1 and 2 it
        // returns 2, so the new row gets 3.
        Integer maxOrder = daoAccess.getMaxSortOrder();
        addressRespPojo.setManualOrder(maxOrder == null ? 0 : maxOrder + 1);
        daoAccess.insertAddress(addressRespPojo);
    }

    public void updateData(final int id) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Writes the fixed status "success"; an id with no matching row changes nothing.
                daoAccess.updateAddress(id, "success");
                return null;
            }
        }.execute();
    }

    public void deleteAll() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                daoAccess.deleteAllData();
                return null;
            }
        }.execute();
    }

    /**
     * Inserts only when no row has this id. The insert runs inside this task, so a second check
     * queued for the same id sees the row.
     */
    public void checkRecord(final AddressRespPojo addressRespPojo) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (daoAccess.checkRecord(addressRespPojo.getId()) == 0) {
                    insertLast(addressRespPojo);
                }
                return null;
            }
        }.execute();
    }

    public void deleteById(final Integer id) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                daoAccess.deleteById(id);
                return null;
            }
        }.execute();
    }

    public void updateManualOrder(final int updatedId, final int sId, final String oderBy) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // sId names the row and updatedId is its new position, the reverse of the DAO's
                // parameter order; any key but "manualOrder", ignoring case, writes optimizeOrder
                // instead, and a null key throws on the background thread.
                if (oderBy.equalsIgnoreCase("manualOrder"))
                    daoAccess.updateManualOrder(sId, updatedId);
                else
                    daoAccess.updateOptimizeOrder(sId, updatedId);
                return null;
            }
        }.execute();
    }

    public void updateDeliveryTime(final String deliveryTime, final int sId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
               daoAccess.updateDeliveryTime(deliveryTime, sId);
                return null;
            }
        }.execute();
    }

    public LiveData<List<AddressRespPojo>> getListLiveData(String orderby) {
        // Runs on the caller's thread, so a null order key throws there; Room runs the chosen
        // query when the LiveData is observed and reruns it after writes to the table.
        if(orderby.equalsIgnoreCase("manualOrder"))
        this.listLiveData = daoAccess.fetchManualTasks();
        else
            this.listLiveData = daoAccess.fetchOptimizeTasks();

        return listLiveData;
    }
}
