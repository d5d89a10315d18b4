package com.vellarex.drivertracking;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.LoginReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;
import com.vellarex.drivertracking.room.DeliverXDatabase;
import com.vellarex.drivertracking.ui.savedaddress.SavedAddressFragment;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;
import com.vellarex.drivertracking.utils.SwipeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub server and a fresh local database, as a new install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        DeliverXDatabase previous = ReflectionHelpers.getStaticField(DeliverXDatabase.class, "instance");
        if (previous != null) {
            previous.close();
        }
        ReflectionHelpers.setStaticField(DeliverXDatabase.class, "instance", null);
        DeliverXDatabase.getDatbaseInstace(app);
        SavedAddressFragment.newAddaddressIds.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores what a successful sign-in of the seeded driver stores. */
    protected void signIn(String googleApiTrack) {
        SharedPrefsUtils.setStringPreference(app, "userId", "1");
        SharedPrefsUtils.setStringPreference(app, "username", "alex  morgan");
        SharedPrefsUtils.setStringPreference(app, "google_api_track", googleApiTrack);
    }

    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Lets posted work and server answers land, for about the given time. */
    protected void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        idle();
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Waits, letting the app's work run, until the condition holds (fails after 10 s). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** Moves the app's clock on, running delayed work that comes due. */
    protected void advance(long millis) {
        for (long step = 0; step < millis; step += 250) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            sleep(30);
        }
        idle();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The value a LiveData holds once its first value arrives. */
    protected <T> T valueOf(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    /** Today's route in Room, holding one stop; the reference follows the table as it changes. */
    protected AtomicReference<List<AddressRespPojo>> routeWithOneStop() {
        AtomicReference<List<AddressRespPojo>> route = new AtomicReference<>();
        AddressRepository repository = new AddressRepository(app);
        repository.getListLiveData("manualOrder").observeForever(route::set);
        AddressRespPojo stop = new AddressRespPojo();
        stop.setId(1);
        stop.setCustomerName("Maria Lopez");
        stop.setAddress("12 Harbor Street, Springfield");
        stop.setLatLong("39.7990,-89.6440");
        repository.insertData(Collections.singletonList(stop));
        waitFor(() -> route.get() != null && route.get().size() == 1);
        return route;
    }

    /** Whether the server now signs the seeded driver in with this password. */
    protected static boolean signsInWith(String password) throws IOException {
        LoginReqPojo request = new LoginReqPojo();
        request.setEmail("driver@example.com");
        request.setPassword(password);
        Integer status = APIClient.getClient("vellarex").create(APIInterface.class)
                .loginService(request).execute().body().getStatusCode();
        return Integer.valueOf(200).equals(status);
    }

    /** The view of a list's row, scrolled into place. */
    protected View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " is laid out", holder != null);
        return holder.itemView;
    }

    /** Swipes the row open and taps the list at x on that row as a finger would: down, then up. */
    protected void swipeAndTap(RecyclerView list, RecyclerView.ViewHolder row, float x) {
        swipeHelperOf(list).onSwiped(row, ItemTouchHelper.LEFT);
        float y = (row.itemView.getTop() + row.itemView.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The SwipeHelper that ItemTouchHelper drives on this list; a swipe ends in its onSwiped. */
    private static SwipeHelper swipeHelperOf(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            Object callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            if (callback instanceof SwipeHelper) {
                return (SwipeHelper) callback;
            }
        }
        throw new AssertionError("no swipe helper on the list");
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("view is enabled", view.isEnabled());
        view.performClick();
    }

    /** The first view under root whose text is the given one. */
    protected static View findByText(View root, CharSequence text) {
        if (root instanceof android.widget.TextView && text.toString().contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
