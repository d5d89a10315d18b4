/*
 * Checks how HomeViewModel and AddressRepository write order columns and status into the stored
 * route. Results are read back through LiveData observers. Writes do not finish within the call,
 * so both tests wait on observed lists instead of asserting right after a write. The first test
 * shows the manualOrder and sortId columns are independent. The second shows that checking the
 * same stop twice keeps one row and throws nothing uncaught.
 */
package com.vellarex.drivertracking.room;

import androidx.lifecycle.LiveData;

import com.vellarex.drivertracking.AppTestBase;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.ui.home.HomeViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RouteOrderTest extends AppTestBase {

    /**
     * Records the id list of every emitted snapshot, then idles in 50 ms steps until it equals
     * expected or 5 s of real time pass. Returning the last snapshot rather than failing lets the
     * caller's assertEquals show the actual order on timeout.
     */
    private List<Integer> idsOnceThey(LiveData<List<AddressRespPojo>> liveData, List<Integer> expected) {
        AtomicReference<List<Integer>> ids = new AtomicReference<>(new ArrayList<>());
        liveData.observeForever(list -> {
            List<Integer> now = new ArrayList<>();
            for (AddressRespPojo pojo : list) {
                now.add(pojo.getId());
            }
            ids.set(now);
        });
        long end = System.currentTimeMillis() + 5000;
        while (!ids.get().equals(expected) && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        return ids.get();
    }

    @Test
    public void reorderAndOptimizedOrderLandOnTheirRows() {
        HomeViewModel homeViewModel = new HomeViewModel(app);
        List<AddressRespPojo> stops = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            AddressRespPojo stop = new AddressRespPojo();
            stop.setId(id);
            stop.setManualOrder(id);
            stop.setOptimizeOrder(id);
            stops.add(stop);
        }
        homeViewModel.insertAll(stops);

        // Each call gives the stop whose id is the second argument the order in the first: ids 3,
        // 1, 2 get 0, 1, 2, so the manual list reads 3, 1, 2.
        homeViewModel.updateManualOrder(0, 3, "manualOrder");
        homeViewModel.updateManualOrder(1, 1, "manualOrder");
        homeViewModel.updateManualOrder(2, 2, "manualOrder");
        assertEquals(Arrays.asList(3, 1, 2), idsOnceThey(homeViewModel.getListLiveData("manualOrder"), Arrays.asList(3, 1, 2)));

        homeViewModel.updateManualOrder(0, 2, "sortId");
        homeViewModel.updateManualOrder(1, 3, "sortId");
        homeViewModel.updateManualOrder(2, 1, "sortId");
        assertEquals(Arrays.asList(2, 3, 1), idsOnceThey(homeViewModel.getListLiveData("sortId"), Arrays.asList(2, 3, 1)));
        // Writing sortId for every stop left the manualOrder column as it was.
        assertEquals(Arrays.asList(3, 1, 2), idsOnceThey(homeViewModel.getListLiveData("manualOrder"), Arrays.asList(3, 1, 2)));
    }

    @Test
    public void checkingTheSameStopTwiceStoresItOnceWithoutACrash() {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Swapping the default handler records an exception from any thread without its own
        // handler in crash. The previous handler is restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            AddressRepository repository = new AddressRepository(app);
            AddressRespPojo stop = new AddressRespPojo();
            stop.setId(7);
            // Same stop, same id 7, checked twice; the route must end with one row.
            repository.checkRecord(stop);
            repository.checkRecord(stop);
            AtomicReference<List<AddressRespPojo>> route = new AtomicReference<>();
            repository.getListLiveData("manualOrder").observeForever(route::set);
            waitFor(() -> route.get() != null && route.get().size() == 1);
            repository.updateData(7);
            // Waiting for the status "success" written by updateData shows both earlier checks
            // have settled before rows are counted.
            waitFor(() -> "success".equals(route.get().get(0).getStatus()));
            // Extra idle time lets any late second insert or crash surface before the final
            // checks.
            idleFor(300);
            assertEquals(1, route.get().size());
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
