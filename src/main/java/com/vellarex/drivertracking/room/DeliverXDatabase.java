/*
 * Room database whose one table holds AddressRespPojo rows, reached through the DAO that daoAccess
 * returns; getDatbaseInstace hands out one shared instance.
 */
package com.vellarex.drivertracking.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.vellarex.drivertracking.model.AddressRespPojo;

/**
 * The local store of today's route, one database for the whole app.
 */
@Database(entities = {AddressRespPojo.class}, version = 1, exportSchema = false)
public abstract class DeliverXDatabase extends RoomDatabase {
    private static DeliverXDatabase instance;

    public abstract DaoAccess daoAccess();

    // Synchronized so two threads can't both build it; the application context keeps the instance
    // from holding an activity.
    public static synchronized DeliverXDatabase getDatbaseInstace(Context context) {
        if (instance == null) {
            // Schema version 1 with no migrations: changing AddressRespPojo's columns needs a
            // version bump and a migration, or Room fails when it opens the file.
            instance = Room.databaseBuilder(context.getApplicationContext(), DeliverXDatabase.class, "deliverx_db").build();
        }
        return instance;
    }
}
