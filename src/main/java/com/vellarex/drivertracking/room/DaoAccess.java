/*
 * Room generates this DAO's SQL access for the single AddressRespPojo table. The two list queries
 * sort by manualOrder or optimizeOrder, with deliveryTime breaking ties between rows at the same
 * position, and return LiveData that re-emits when the table changes. Updates and deletes match by
 * id and change nothing when no row has it.
 */
package com.vellarex.drivertracking.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.vellarex.drivertracking.model.AddressRespPojo;

import java.util.List;

@Dao
public interface DaoAccess {
    @Insert
    void insertAddress(AddressRespPojo addressRespPojo);

    @Insert
    void insertAddress(List<AddressRespPojo> addressRespPojos);

    @Query("select * from AddressRespPojo order by manualOrder, deliveryTime ASC")
    LiveData<List<AddressRespPojo>> fetchManualTasks();

    @Query("select * from AddressRespPojo  order by optimizeOrder, deliveryTime ASC")
    LiveData<List<AddressRespPojo>> fetchOptimizeTasks();

    @Query("UPDATE AddressRespPojo set status = :status where id =:id")
    void updateAddress(int id, String status);

    @Query("UPDATE AddressRespPojo set manualOrder = :newSortOrder where id =:sortId")
    void updateManualOrder(int sortId, int newSortOrder);

    @Query("UPDATE AddressRespPojo set optimizeOrder = :newSortOrder where id =:sortId")
    void updateOptimizeOrder(int sortId, int newSortOrder);

    @Query("UPDATE AddressRespPojo set deliveryTime = :deliveryTime where id =:sortId")
    void updateDeliveryTime(String deliveryTime, int sortId);

    @Query("delete from  AddressRespPojo")
    void deleteAllData();

    @Query("Select count(*) from AddressRespPojo where id ==:id")
    int checkRecord(int id);

    @Query("delete from  AddressRespPojo where id =:id")
    void deleteById(Integer id);

    /**
     * Returns Integer because MAX over no rows is null.
     */
    @Query("SELECT MAX(manualOrder) from AddressRespPojo")
    Integer getMaxSortOrder();
}
