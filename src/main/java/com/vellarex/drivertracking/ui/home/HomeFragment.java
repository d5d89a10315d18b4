/*
 * Runs the home screen of a delivery route: stops from HomeViewModel are listed in manual or
 * optimized order, can be dragged, swiped away, marked delivered or reported failed, and a run
 * starts or stops BackgroundLocationUpdateService. Fixes from a GoogleApiClient and the fused
 * provider fill the latitude and longitude strings, which stay "0.0" until then and gate starting
 * and optimizing. Starting has smsRun ask for one leg at a time, chain arrival estimates in
 * smsTime and text each customer before the service starts. Optimizing finds the farthest stop,
 * requests an ordered route to it and writes that order back.
 */
package com.vellarex.drivertracking.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.ClickSendReqPojo;
import com.vellarex.drivertracking.model.ClickSendResponsePojo;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.DistanceAPIResponse;
import com.vellarex.drivertracking.model.GoogleApiTrackReqPojo;
import com.vellarex.drivertracking.model.MarkCompleReqPojo;
import com.vellarex.drivertracking.model.OptimizeRouteRespPojo;
import com.vellarex.drivertracking.model.ReportSpinnerPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;
import com.vellarex.drivertracking.services.BackgroundLocationUpdateService;
import com.vellarex.drivertracking.ui.savedaddress.SavedAddressFragment;
import com.vellarex.drivertracking.utils.FirebaseAnalyticsHelper;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;
import com.vellarex.drivertracking.utils.SwipeHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own GoogleApiClient connection and failure listener and as a LocationListener;
 * onLocationChanged is also called directly with the last known location and with each fused
 * update.
 */
public class HomeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Failure reasons from getSpinnerData, null until that call succeeds; the report dialog lists
     * them and treats the last one as the free-text "other" choice.
     */
    List<ReportSpinnerPojo> reportSpinnerPojoList;
    /**
     * Stop list last emitted to the onResume observer, held by the adapter as the same list
     * object; it is null until the first emission, so the start, optimize and delete handlers rely
     * on that having happened.
     */
    List<AddressRespPojo> addressRespPojos;
    /**
     * Coordinates kept as text because they are only joined into "lat,lng" origins; "0.0" means no
     * fix yet and is what the start button, the toggle and the optimize dialog test for.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    private RecyclerView recyclerView;
    private AddressRepository addressRepository;
    private HomeViewModel homeViewModel;
    private AddressAdapter mAdapter;
    /**
     * True while a run is active: it unlocks the first row's buttons and lets newAddressData send
     * estimates. onCreateView restores it from the "start_sts" preference, and stopping, an empty
     * list or startService change it.
     */
    boolean deliverStart = false;
    /**
     * Blocking dialog shown while the start estimates go out; startService dismisses it, so it
     * stays up until the last stop has its estimate.
     */
    private ProgressDialog progressDialogForStart;
    /**
     * Shown when the list has stops; no_data is shown instead when it is empty, and each path that
     * changes the list sets both.
     */
    LinearLayout ll_found_data;
    // Firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Header title that lives in the activity layout, found through the container's root view.
     */
    private TextView title;
    private Location mCurrentLocation;
    /**
     * Matches the case in onRequestPermissionsResult.
     */
    private final static int GPS_PERMISSION_REQUEST_CODE = 101;
    private static final int GPS_BACKGROUND_PERMISSION_REQUEST_CODE = 102;
    /**
     * Passed to startResolutionForResult and matched in onActivityResult, where an accepted
     * settings change leads to a new total-time request.
     */
    private static final int REQUEST_CHECK_SETTINGS = 103;
    String spinnerSelected = "";
    RelativeLayout no_data;
    /**
     * Fused client for continuous updates; mLocationCallback receives them, and the same client
     * removes them in onDestroyView.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Handler that reposts smsRun; sendDeliverTimeToAll makes a new one for each run and
     * distanceCalServiceStart removes smsRun from it.
     */
    private Handler handler;
    private LocationCallback mLocationCallback;
    /**
     * Set by onResume and cleared by the next fix, so the total duration is recomputed once per
     * resume, not on every 10 s update.
     */
    private Boolean totalCalChange = false;
    private TextView optimize_txt;
    private ToggleButton toggle_btn;
    /**
     * Client whose connection drives onConnected; built and connected in buildGoogleApiClient,
     * disconnected in onDestroyView.
     */
    protected GoogleApiClient mGoogleApiClient;
    Button startDeliver;
    private TextView optimize;
    private TextView total_duration;
    /**
     * The 10 s high-accuracy request built in onConnected and reused by requestLocationUpdate.
     */
    private LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * The "optimize" preference at view creation; it picks the first sort column and whether drag
     * is attached.
     */
    private boolean optimizeRoute;
    /**
     * Column name passed to the view model both to read the list in order and to write new
     * positions: "sortId" in optimized mode and "manualOrder" otherwise.
     */
    private String orderBy;
    /**
     * Index of the chosen report reason, -1 for none. It is shared by ReportAdapter and the report
     * dialog and is not reset when a dialog opens, so a new dialog starts with the previous choice
     * checked.
     */
    private int selectedPosition = -1;
    /**
     * Free-text field of the report dialog open now; reportClick shows it only for the last reason
     * and the done button reads it.
     */
    private EditText other_report;
    /**
     * Estimated arrival of the last stop handled: null makes the next leg count from now,
     * otherwise each leg's minutes are added to it.
     */
    private Date smsTime;
    /**
     * Index of the next stop smsRun asks about; distanceCalServiceStart raises it only after a
     * leg's estimate has been sent.
     */
    private int sendSmsCount = 0;
    /**
     * True while smsRun's request has not come back, so a slow answer is not asked for twice.
     */
    private boolean smsPending;
    /**
     * Farthest stop as the distance service spells it, set by distanceCalService and used as the
     * route destination in googleOptimizeRouteService.
     */
    private String destinationAddress;
    private List<AddressRespPojo> optimizeAddressRespPojos;
    /**
     * The list observed now; onResume lets it go before observing the list in the current order.
     */
    private LiveData<List<AddressRespPojo>> listLiveData;
    /**
     * Shows the number of stops, updated on every list emission.
     */
    private TextView location_count;
    /**
     * Language codes whose order matches the branches in ReportAdapter.onBindViewHolder: index 0
     * reads getQueries, 1 reads getEs, and so on up to 10, which reads getFr.
     */
    private String[] languagesCode = {"en", "es", "pt", "ru", "uk", "zh-tw", "zh-cn", "nl", "de", "ko", "fr"};
    /**
     * Kept from onAttach so ReportAdapter can read the default preferences.
     */
    private Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Inflates the list screen and wires every control. The reasons are requested first since that
     * call is asynchronous and the report dialog needs them later, the settings prompt goes out
     * before any button can be used, and buildGoogleApiClient runs last, after every field its
     * callbacks use is set. The list itself is observed in onResume, not here.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Scoped to the activity, so the list and duration outlive this fragment while
        // SavedAddressFragment replaces it.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        optimizeRoute = SharedPrefsUtils.getBooleanPreference(getActivity(), "optimize");
        getSpinnerData();
        final TextView textView = root.findViewById(R.id.text_home);
        no_data = root.findViewById(R.id.no_data);
        ll_found_data = root.findViewById(R.id.ll_found_data);
        location_count = root.findViewById(R.id.location_count);
        total_duration = root.findViewById(R.id.total_duration);
        // Placeholder until the duration observer below fires.
        total_duration.setText(getActivity().getResources().getString(R.string.calculating_txt));

        progressDialogForStart = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        // Marks the Home entry in the activity's navigation drawer, reached through a static field
        // of MainActivity.
        MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
        title = container.getRootView().findViewById(R.id.header_title);
        title.setText(getActivity().getResources().getString(R.string.menu_home));
        // The feedback and FAQ icons are shown and logout hidden while this screen is on top.
        ImageView comments = container.getRootView().findViewById(R.id.feedback_img);
        ImageView faq = container.getRootView().findViewById(R.id.faq_img);
        comments.setVisibility(View.VISIBLE);
        faq.setVisibility(View.VISIBLE);
        TextView logout = container.getRootView().findViewById(R.id.logout);
        textView.setText("logout");
        logout.setVisibility(View.GONE);
        // The observer is tied to the fragment rather than its view. A positive value is minutes,
        // e.g. 156 becomes " ~2 hr 36 mins"; zero or less, which every failure path sets, shows
        // the unable text.
        homeViewModel.getduration().observe(HomeFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer data) {
                if (data > 0) {
                    total_duration.setText(" ~" + minsToWords(data));
                } else {
                    total_duration.setText(" ~ unable to calculate");
                }
            }
        });

        addressRepository = new AddressRepository(getActivity());
        recyclerView = root.findViewById(R.id.recycler_view);
        startDeliver = root.findViewById(R.id.start_deliver);
        optimize = root.findViewById(R.id.optimize);
        toggle_btn = root.findViewById(R.id.toggle_btn);
        optimize_txt = root.findViewById(R.id.optimize_txt);
        // Asks the system, once per view creation, to turn on high-accuracy location if it is off.
        displayLocationSettingsRequest(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        // add created address adapter to recycler view
        mAdapter = new AddressAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Long-press drag calls the adapter's onRowMoved. Drag is attached only in manual mode,
        // because in optimized mode the order comes from the route service.
        ItemMoveCallback callback = new ItemMoveCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        if (optimizeRoute) {
            touchHelper.attachToRecyclerView(null);
        } else {
            touchHelper.attachToRecyclerView(recyclerView);
        }
        // delete address on slide function
        SwipeHelper swipeHelper = new SwipeHelper(getActivity(), recyclerView) {

            // Each swiped row offers one red delete button; its click passes the row position to
            // deleteAlert.
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder,
                                                  List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        getString(R.string.delete),
                        0,
                        Color.parseColor("#FF3C30"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                deleteAlert(pos);
                            }
                        }
                ));
            }
        };
        // check deliver status
        if (SharedPrefsUtils.getBooleanPreference(getActivity(), "start_sts")) {
            // A run saved as started keeps Optimize disabled and the button on stop after the view
            // is recreated.
            toggleEnabled(false);
            deliverStart = true;
            startDeliver.setText(getActivity().getResources().getString(R.string.stop_delivery));
        } else {
            toggleEnabled(true);
        }
        // invoke the add address fragment
        FloatingActionButton fab = root.findViewById(R.id.fab);
        // Opens the saved-address screen in place of this one.
        fab.setOnClickListener(view -> replaceFragment(new SavedAddressFragment()));
        // start deliver click event
        startDeliver.setOnClickListener(v -> {
            // The button's text decides start or stop. Starting goes through four checks in turn:
            // a non-empty list, fine-location permission, GPS on and a first fix; only when all
            // pass is "start_sts" saved and the estimate chain begun.
            if (startDeliver.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.start_all))) {
                FirebaseAnalyticsHelper.sendEvent(mFirebaseAnalytics, "StartAll_btn", "StartAll_success");
                // addressRespPojos is set by the onResume observer.
                if (addressRespPojos.size() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.address_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (!checkPermission()) {
                        requestPermission();
                    } else {
                        if (!CheckGpsStatus()) {
                            // With GPS off, the settings prompt is shown again and nothing starts.
                            displayLocationSettingsRequest(getActivity());
                        } else {
                            if (!latitude.equals("0.0")) {
                                toggleEnabled(false);
                                progressDialogForStart.setCancelable(false);
                                progressDialogForStart.setMessage("Please wait...");
                                progressDialogForStart.show();
                                // The start dialog stays up until startService dismisses it after
                                // the last estimate.
                                sendDeliverTimeToAll(latitude + "," + longitude);
                                SharedPrefsUtils.setBooleanPreference(getActivity(), "start_sts", true);
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.location_notavailable), Toast.LENGTH_SHORT).show();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Stopping clears the saved run, halts the service and re-enables Optimize; the
                // stored stops are kept.
                SharedPrefsUtils.setBooleanPreference(getActivity(), "start_sts", false);
                FirebaseAnalyticsHelper.sendEvent(mFirebaseAnalytics, "StopAll_btn", "stopAll_success");
                deliverStart = false;
                startDeliver.setText(getActivity().getResources().getString(R.string.start_all));
                Intent serviceIntent = new Intent(getActivity(), BackgroundLocationUpdateService.class);
                getActivity().stopService(serviceIntent);
                // Rebinding disables the first row's buttons now that deliverStart is false.
                mAdapter.notifyDataSetChanged();
                toggleEnabled(true);
            }
        });
        if (optimizeRoute) {
            orderBy = "sortId";
        } else {
            orderBy = "manualOrder";
        }
        // The checked state is set before the listener is attached, so restoring it here does not
        // start an optimization.
        toggle_btn.setChecked(optimizeRoute);
        // Checking locks the list order and asks for an optimized route from the current fix;
        // unchecking restores drag and calls onResume to observe the list in manual order again.
        // The preference is saved either way, even when there was no fix to optimize from.
        toggle_btn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                touchHelper.attachToRecyclerView(null);
                orderBy = "sortId";
                // optimize service call, through the farthest stop and from a current position as
                // the Optimize dialog does
                if (!latitude.equals("0.0")) {
                    distanceCalService();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "current location not available",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                touchHelper.attachToRecyclerView(recyclerView);
                orderBy = "manualOrder";
                onResume();
            }
            SharedPrefsUtils.setBooleanPreference(getActivity(), "optimize", isChecked);
        });
        // check running status when app opened
        if (SharedPrefsUtils.getBooleanPreference(getActivity(), "start_sts")) {
            // A run saved as started with no service running gets a continue-or-clear popup.
            if (!isMyServiceRunning(BackgroundLocationUpdateService.class)) {
                ShowContinueRoutePopup();
            }
        }
        // Optimize confirms first, reusing the logout layout with its buttons relabeled Yes and
        // No.
        optimize.setOnClickListener(v -> {
            final Dialog dialogPopup = new Dialog(getActivity());
            dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogPopup.setCancelable(false);
            dialogPopup.setContentView(R.layout.logout_alert);
            TextView title = dialogPopup.findViewById(R.id.title);
            TextView alert_body = dialogPopup.findViewById(R.id.alert_body);
            title.setText(getActivity().getResources().getString(R.string.optimize));
            alert_body.setText(getActivity().getResources().getString(R.string.optimize_route_body));
            TextView cancel = dialogPopup.findViewById(R.id.cancel_txt);
            TextView logout_txt = dialogPopup.findViewById(R.id.logout_txt);
            logout_txt.setText(getActivity().getResources().getString(R.string.yes));
            cancel.setText(getActivity().getResources().getString(R.string.no));
            logout_txt.setOnClickListener(view -> {
                // Optimization needs a fix because the route starts at the current position.
                if (!latitude.equals("0.0")) {
                    // google api tracking
                    googleApiTrackService("directions", addressRespPojos.size(), "optimize");
                    distanceCalService();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "current location not available",
                            Toast.LENGTH_SHORT).show();
                }
                dialogPopup.dismiss();
            });
            cancel.setOnClickListener(v1 -> dialogPopup.dismiss());
            dialogPopup.show();
        });
        buildGoogleApiClient();
        return root;
    }
    // start toggle enable
    final void toggleEnabled(boolean val) {
        // true restores Optimize; false dims it to 40 % and disables it. Only this action is
        // affected, not the toggle.
        if (val) {
            optimize.setAlpha(1);
            optimize.setEnabled(true);
        } else {
            optimize.setAlpha(0.4f);

            optimize.setEnabled(false);
        }
    }
    // google api response wayPointOrder asceinding check
    public static boolean isSorted(List<Integer> a) {
        // IntStream needs API 24, so older devices get false and the caller always writes the
        // returned order. The check is pairwise: [0,1,2] is sorted, [1,0,2] fails at the first
        // pair, and an empty or single list gives an empty range, which allMatch treats as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return IntStream.range(0, a.size() - 1)
                    .allMatch(i -> a.get(i) <= a.get(i + 1));
        }
        return false;
    }

    // delete address alert
    private void deleteAlert(int pos) {
        // Confirms a swipe delete of the row at pos.
        final Dialog dialogPopup = new Dialog(getActivity());
        dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPopup.setCancelable(false);
        dialogPopup.setContentView(R.layout.address_delete_alert);
        TextView no_txt = dialogPopup.findViewById(R.id.no_txt);
        TextView yes_txt = dialogPopup.findViewById(R.id.yes_txt);
        yes_txt.setOnClickListener(view -> {
            // The row's id is read before the delete, while pos still points at this row.
            int sid = mAdapter.addressPojos.get(pos).getId();
            homeViewModel.deleteById(sid);
            // The check waits 500 ms for the observer to deliver the list after the delete; an
            // empty list ends the run and shows the empty state, otherwise the total time is asked
            // for again.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (addressRespPojos.size() == 0) {
                        deliverStart = false;
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "optimize", false);
                        startDeliver.setText(getActivity().getResources().getString(R.string.start_all));
                        toggleEnabled(true);
                        Intent serviceIntent = new Intent(getActivity(), BackgroundLocationUpdateService.class);
                        getActivity().stopService(serviceIntent);
                        ll_found_data.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        calcuateAllStopsTime();
                    }
                }
            }, 500);

            // Removes the row on screen right away; the observer's later emission replaces the
            // data.
            mAdapter.notifyItemRemoved(pos);
            dialogPopup.dismiss();
        });
        no_txt.setOnClickListener(v1 -> dialogPopup.dismiss());
        dialogPopup.show();
    }
    // optimize service call up on current location to farthest distance address
    private void googleOptimizeRouteService() {
        // Sends one route request from the current fix to destinationAddress with every stop as a
        // waypoint after "optimize:true", e.g. "optimize:true|A|B|C". The dialog blocks the screen
        // until the response is handled.
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setCancelable(false);
        dialog.setMessage("Optimizing...");
        dialog.show();
        APIInterface apiInterface = APIClient.getClient("distance").create(APIInterface.class);
        StringBuffer waypoint_sb = new StringBuffer();
        waypoint_sb.append("optimize:" + true);
        for (AddressRespPojo pojo : addressRespPojos) {
            waypoint_sb.append("|" + pojo.getAddress());
        }
        String end = addressRespPojos.get(addressRespPojos.size() - 1).getAddress();
        String destination[] = end.split(",");
        String origin = latitude + "," + longitude;
        // The destination is the farthest stop found by distanceCalService, so that call must
        // finish first; it calls this method itself.
        Call<OptimizeRouteRespPojo> call = apiInterface.optimizeRoute(origin, destinationAddress, "driving", "now", waypoint_sb.toString(), getString(R.string.google_maps_key));
        call.enqueue(new Callback<OptimizeRouteRespPojo>() {
            @Override
            public void onResponse(Call<OptimizeRouteRespPojo> call, Response<OptimizeRouteRespPojo> response) {
                // The status is read only on a successful response, since only then is the body
                // read.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("OK")) {
                    optimizeAddressRespPojos = new ArrayList<>();
                    // An already ascending order keeps the stored order.
                    if (isSorted(response.body().getRoutes().get(0).getWaypointOrder())) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.sorted_order), Toast.LENGTH_SHORT).show();
                    } else {
                        int i = 0;
                        // Each entry names the original stop that now belongs at position i, so
                        // order [2,0,1] gives stop 2 position 0, stop 0 position 1 and stop 1
                        // position 2 under the current orderBy column.
                        for (int pos : response.body().getRoutes().get(0).getWaypointOrder()) {
                            Log.v(TAG, "route optimization route->" + pos);
                            homeViewModel.updateManualOrder(i, addressRespPojos.get(pos).getSid(), orderBy);
                            i++;
                        }
                        // Two seconds later the list is observed again in the new order, the total
                        // time is asked for and the dialog closes.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            onResume();
                            calcuateAllStopsTime();
                            dialog.dismiss();
                            Toast.makeText(getActivity(), getResources().getString(R.string.sorted_order_sucess), Toast.LENGTH_SHORT).show();
                        }, 2000);
                    }

                } else {
                    // A failed or non-OK response leaves the order unchanged.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_optimization), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OptimizeRouteRespPojo> call, Throwable t) {
                dialog.dismiss();
                Log.v(TAG, "route optimization error->" + t.getMessage());
            }
        });
    }
    // replace add location fragment
    private void replaceFragment(Fragment fragment) {
        // The fragment's class name is the back-stack name; popping to it with flag 0 removes only
        // entries above it and does nothing when it is absent. The replace itself is not added to
        // the back stack here.
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        manager.popBackStackImmediate(backStateName, 0);

        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.slide_in_left
                , android.R.anim.slide_out_right);
        ft.replace(R.id.nav_host_fragment, fragment, null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // liveData response, observed while the view lives; the list observed before goes first
        if (listLiveData != null) {
            listLiveData.removeObservers(getViewLifecycleOwner());
        }
        // The new query follows the current orderBy; the toggle, onRowMoved and the optimize
        // handler call onResume directly to pick up an order change.
        listLiveData = homeViewModel.getListLiveData(orderBy);
        // The lambda parameter hides the field, hence the explicit this. assignment. Each emission
        // feeds the field, MainActivity's static copy and the adapter as the same list object.
        listLiveData.observe(getViewLifecycleOwner(), addressRespPojos -> {
            try {
                location_count.setText(addressRespPojos.size() + " " + getResources().getString(R.string.locations));
                this.addressRespPojos = addressRespPojos;
                MainActivity.mapsaddressRespPojos = addressRespPojos;
                mAdapter.setData(addressRespPojos);
                mAdapter.notifyDataSetChanged();
                if (addressRespPojos.size() > 0) {
                    ll_found_data.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);

                } else {
                    // An empty list ends the run: alreadyStartedService clears the saved state and
                    // stops the service.
                    alreadyStartedService();
                    ll_found_data.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
                // A single stop has nothing to optimize, so Optimize is disabled.
                if (addressRespPojos.size() == 1) {
                    toggleEnabled(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "route list update failed", e);
            }
        });
        // smos send to changed customer after 3 second.
        Handler handler = new Handler();
        // Three seconds after each resume, stops added while a run is active get their estimate.
        handler.postDelayed(() -> newAddressData(), 3000);

        totalCalChange = true;

    }
    // popup two option continue/delete when delivery was started but the service is not running.
    private void ShowContinueRoutePopup() {
        // Reuses the delete-confirmation layout with the continue-route text.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.address_delete_alert);
        TextView title = dialog.findViewById(R.id.title);
        TextView alert_body = dialog.findViewById(R.id.alert_body);
        TextView no_txt = dialog.findViewById(R.id.no_txt);
        TextView yes_txt = dialog.findViewById(R.id.yes_txt);
        alert_body.setText(getString(R.string.starll_popup));
        // Continue restarts the service with the current list.
        yes_txt.setOnClickListener(view -> {
            startService();
            dialog.dismiss();
        });
        // Clearing deletes every stop; the observer then sees an empty list and resets the run.
        no_txt.setOnClickListener(v -> {
            homeViewModel.deleteAll();
            dialog.dismiss();
        });
        dialog.show();
    }
    // min to word convert like "2 hr 36 mins"
    private String minsToWords(int timeIn) {
        // Whole hours and the remainder in minutes: 156 gives 2 and 36, and 45 gives 0 and 45,
        // shown as "0 hr 45 mins".
        int hours = timeIn / 60;
        int mins = timeIn % 60;

        // The hour and minute labels come from string resources, so the words follow the app
        // language.
        return hours + " " + getActivity().getResources().getString(R.string.hr) + " " + mins + " " + getActivity().getResources().getString(R.string.mins);
    }
    // new address added send to all addressstarted address deliver status.
    private void sendNewDeliveryStatusSMS(List<String> newAddressIds) {
        // The chain resumes from the last stored estimate, so a new stop is timed after the stop
        // before it rather than from now.
        long currentDate = SharedPrefsUtils.getLongPreference(getActivity(), "lastDeliveryTime");
        smsTime = new Date(currentDate);
        try {
            if (addressRespPojos != null) {
                for (String sid : newAddressIds) {
                    // Looks up each new id's position in the current list. The estimate for that
                    // stop starts from the address just before it (a first stop from the current
                    // position), 3 s later. The inner loop stops at the first match.
                    for (int i = 0; i < addressRespPojos.size(); i++) {
                        if (sid.equalsIgnoreCase(String.valueOf(addressRespPojos.get(i).getId()))) {
                            int finalPos = i;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                distanceCalServiceStart(finalPos == 0 ? latitude + "," + longitude : addressRespPojos.get(finalPos - 1).getAddress(), addressRespPojos.get(finalPos));
                            }, 3000);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Switches the screen to the running state and restarts the location service with the full
     * stop list. The service is stopped before it is started, so it begins from this list with
     * service_status -1; the list must be an ArrayList for the parcelable extra cast.
     */
    private void startService() {
        try {
            if (progressDialogForStart != null && progressDialogForStart.isShowing()) {
                progressDialogForStart.dismiss();
            }
            mAdapter.notifyDataSetChanged();
            deliverStart = true;
            startDeliver.setText(getActivity().getResources().getString(R.string.stop_delivery));
            Intent serviceIntent = new Intent(getActivity(), BackgroundLocationUpdateService.class);
            getActivity().stopService(serviceIntent);
            serviceIntent.putParcelableArrayListExtra("address", (ArrayList<? extends Parcelable>) addressRespPojos);
            serviceIntent.putExtra("service_status", -1);
            getActivity().startService(serviceIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Brings the screen and service in line with the current list. An empty list clears
     * "start_sts" and "optimize", resets the button and stops the service; otherwise the service
     * is stopped and started again with the list and service_status 1. It runs on every empty
     * emission and after each stop is closed.
     */
    private void alreadyStartedService() {
        Intent serviceIntent = new Intent(getActivity(), BackgroundLocationUpdateService.class);
        if (addressRespPojos.size() == 0) {
            deliverStart = false;
            SharedPrefsUtils.setBooleanPreference(getActivity(), "start_sts", false);
            SharedPrefsUtils.setBooleanPreference(getActivity(), "optimize", false);
            startDeliver.setText(getActivity().getResources().getString(R.string.start_all));
            toggleEnabled(true);
            getActivity().stopService(serviceIntent);
            ll_found_data.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else {
            ll_found_data.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            getActivity().stopService(serviceIntent);
            serviceIntent.putParcelableArrayListExtra("address", (ArrayList<? extends Parcelable>) addressRespPojos);
            serviceIntent.putExtra("service_status", 1);
            getActivity().startService(serviceIntent);
        }
    }
    // start total time calculated for all address wayPoints
    final void calcuateAllStopsTime() {
        // Asks for the route from the current fix through every stop in list order
        // ("optimize:false") to the last stop, and publishes the summed minutes through the view
        // model. An empty list fails at the destination lookup and is caught below, so no duration
        // is published.
        try {
            APIInterface apiInterface = APIClient.getClient("distance").create(APIInterface.class);
            StringBuffer waypoint_sb = new StringBuffer();
            waypoint_sb.append("optimize:" + false);
            for (int i = 0; i < addressRespPojos.size(); i++) {
                waypoint_sb.append("|" + addressRespPojos.get(i).getAddress());
            }
            String origin = latitude + "," + longitude;
            // The last stop is both the final waypoint and the destination, so the route ends with
            // a leg from that stop to itself.
            Call<OptimizeRouteRespPojo> call = apiInterface.optimizeRoute(origin, addressRespPojos.get(addressRespPojos.size() - 1).getAddress(), "driving", "now", waypoint_sb.toString(), getString(R.string.google_maps_key));
            Gson gson = new Gson();
            // The request URL is built only for the log.
            String url = call.request().url().toString();
            Log.v(TAG, "distance cal url->" + url);
            call.enqueue(new Callback<OptimizeRouteRespPojo>() {
                @Override
                public void onResponse(Call<OptimizeRouteRespPojo> call, Response<OptimizeRouteRespPojo> response) {
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("OK")) {
                        HomeFragment.this.googleApiTrackService("directions", addressRespPojos.size(), "duration");
                        int totalDuration = 0;
                        // The last leg is the stop-to-itself leg and is skipped. With stops A and
                        // B the legs are fix to A, A to B and B to B, and only the first two are
                        // summed.
                        for (int i = 0; i < response.body().getRoutes().get(0).getLegs().size() - 1; i++) {
                            totalDuration += wordToMinates(response.body().getRoutes().get(0).getLegs().get(i).getDuration().getText());
                        }
                        homeViewModel.setduration(totalDuration);
                    } else {
                        //calculating error message show here
                        String errorresponse = gson.toJson(response.body());
                        Log.v(TAG, "time cal error->" + errorresponse);
                        // Zero makes the duration observer show the unable text.
                        homeViewModel.setduration(0);
                    }
                }

                @Override
                public void onFailure(Call<OptimizeRouteRespPojo> call, Throwable t) {
                    homeViewModel.setduration(0);
                    Log.v(TAG, "route optimization error->" + t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix, whether last known or fused, lands here and updates the shared MainActivity
        // location.
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        MainActivity.LatLongSaved = location;
        try {
            // Only the first fix after a resume triggers a new total: the duration is cleared
            // through setTotalDuration and a route request goes out.
            if (totalCalChange) {
                totalCalChange = false;
                homeViewModel.setTotalDuration(0);
                calcuateAllStopsTime();
            }
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The provider callbacks come from LocationListener; fixes arrive through direct calls to
     * onLocationChanged, so these have nothing to do.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine or coarse permission, no location is read or requested.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // The last known location, when there is one, is applied at once so estimates can start
        // before the first update.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            onLocationChanged(location);
        }
        // One update every 10 s at high accuracy, with the fastest interval equal to it.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000); //10 seconds
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
        // Updates start only when the settings check succeeds. A resolvable failure is not acted
        // on here; the prompt comes from displayLocationSettingsRequest instead.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(result -> {
                    Log.e(TAG, "GPS Success");
                    requestLocationUpdate();
                })
                .addOnFailureListener(e -> {
                    // The failure is treated as an ApiException to read the settings status code.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.";
                            Log.e(TAG, errorMessage);

                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e(TAG, "checkLocationSettings -> onCanceled");
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed()");
    }

    /**
     * Both location clients are created here, then the GoogleApiClient connects; updates are
     * requested later, from onConnected, through mLocationCallback.
     */
    protected synchronized void buildGoogleApiClient() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mSettingsClient = LocationServices.getSettingsClient(getActivity());
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        connectGoogleClient();
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.e(TAG, "Location Received");
                // Each fused result's latest location is handled like any other fix.
                mCurrentLocation = locationResult.getLastLocation();
                onLocationChanged(mCurrentLocation);
            }
        };
    }

    private void connectGoogleClient() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        // Without Play services the client never connects, so no fix arrives here and latitude
        // stays "0.0".
        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }

    public void newAddressData() {
        // Stops added while delivering get their estimate; without a delivery there is none to send.
        if (deliverStart && SavedAddressFragment.newAddaddressIds.size() > 0) {
            // The ids come from SavedAddressFragment's static list; distanceCalServiceStart
            // removes each id once its estimate is sent.
            sendNewDeliveryStatusSMS(SavedAddressFragment.newAddaddressIds);
        }
    }
    // get report reason list from server
    private void getSpinnerData() {
        // The reasons load once per view creation; a failure only shows a toast and leaves the
        // list null, which the report dialog shows as empty.
        APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        Call<List<ReportSpinnerPojo>> spin_call = apiInterface.getSpinnerData();
        spin_call.enqueue(new Callback<List<ReportSpinnerPojo>>() {

            @Override
            public void onResponse(Call<List<ReportSpinnerPojo>> call, Response<List<ReportSpinnerPojo>> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    reportSpinnerPojoList = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<ReportSpinnerPojo>> call, Throwable t) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });

    }
    // location permission check
    private boolean checkPermission() {
        // Only fine location counts; coarse alone is treated as not granted.
        return ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    // location permission request
    private void requestPermission() {
        // The result arrives in onRequestPermissionsResult under GPS_PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GPS_PERMISSION_REQUEST_CODE);
    }
    // request continuous location updates
    @SuppressLint("MissingPermission")
    private void requestLocationUpdate() {
        // Updates arrive on the calling thread's looper; onConnected's success listener calls this
        // on the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }
    // request for location update permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant, a toast confirms it only when GPS is already on. On a denial the request is
        // made again at once on API 23 and above.
        switch (requestCode) {
            case GPS_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean foreground = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (foreground) {
                        if (CheckGpsStatus()) {
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.permission_acceped), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermission();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only the GPS provider is checked, so network-only location counts as off.
     */
    public boolean CheckGpsStatus() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    // display gps check alert if gps disabled
    private void displayLocationSettingsRequest(Context context) {
        // A separate client serves this check and is disconnected when the result comes in.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        // 1 s interval and 500 ms fastest at high accuracy; this request only tests the settings
        // and receives no fixes.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // This client serves one check only.
                googleApiClient.disconnect();
                // SUCCESS only logs, RESOLUTION_REQUIRED shows the system dialog under
                // REQUEST_CHECK_SETTINGS, and the other codes only log or do nothing.
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult()", Integer.toString(resultCode));

        // A settings change accepted through the resolution dialog leads to a new total; other
        // results are ignored.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        calcuateAllStopsTime();
                        break;
                }
                break;
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Looks for the service by class name among running services; used only to decide whether
        // to offer the continue popup.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    // notify delverytime to all status when start clicked on
    private void sendDeliverTimeToAll(String start) {
        // A run's estimates count from now and start at the first stop; a new handler holds this
        // run's smsRun, and the first tick runs at once on this thread.
        smsTime = null;
        sendSmsCount = 0;
        handler = new Handler();
        smsRun.run();
    }

    /**
     * Repeats every 2 s until distanceCalServiceStart removes it. sendSmsCount is the index of the
     * next stop to estimate; a tick asks for it only when no earlier request is still out. The
     * first leg starts at the current position, and each later leg starts at the previous stop's
     * address.
     */
    Runnable smsRun = new Runnable() {

        public void run() {
            try {
                if (!smsPending) {
                    if (sendSmsCount == 0) {
                        distanceCalServiceStart(latitude+","+longitude, addressRespPojos.get(sendSmsCount));
                    } else {
                        distanceCalServiceStart(addressRespPojos.get(sendSmsCount - 1).getAddress(), addressRespPojos.get(sendSmsCount));
                    }
                    // The flag is set after the call is queued; Retrofit delivers the response
                    // later on the main thread, so the callback cannot clear it before this line.
                    smsPending = true;
                }
            } catch (Exception e) {
                Log.e("smscount_issue", e.toString());
            }
            // The repost happens on every tick, even after an exception, and stops only when
            // distanceCalServiceStart removes smsRun after the last stop.
            handler.postDelayed(this, 2000);
        }
    };
    // deliverTime move to all address ready to deliver
    private void distanceCalServiceStart(String start, AddressRespPojo addressRespPojo) {
        // Asks for one leg from start to the stop's address, in imperial units, leaving now, and
        // turns its traffic duration into the stop's estimate and text message.
        try {
            APIInterface apiInterface = APIClient.getClient("distance").create(APIInterface.class);
            Call<DistanceAPIResponse> call = apiInterface.directsService("imperial", start, addressRespPojo.getAddress(), "driving", "now", getString(R.string.google_maps_key));
            call.enqueue(new Callback<DistanceAPIResponse>() {
                @Override
                public void onResponse(Call<DistanceAPIResponse> call, Response<DistanceAPIResponse> response) {
                    // The flag is cleared on any answer. A non-OK answer leaves sendSmsCount
                    // unchanged, so smsRun asks for the same stop on its next tick.
                    smsPending = false;
                    if (response.isSuccessful() && response.body().getStatus().equals("OK")) {
                        // google api tracking
                        googleApiTrackService("distancematrix", 0, "start route");
                        try {
                            // One origin and one destination give a single row with a single
                            // element.
                            String duration = response.body().getRows().get(0).getElements().get(0).getDurationInTraffic().getText();
                            int legMinutes = wordToMinates(duration);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
                            SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");
                            Date timenow = new Date();
                            Calendar cal = Calendar.getInstance();
                            // Legs chain: with smsTime at 10:00, "25 mins" gives 10:25 and a
                            // following "1 hour 5 mins" gives 11:30; the first leg of a run counts
                            // from now.
                            if (smsTime == null) {
                                cal.setTime(timenow);
                            } else {
                                cal.setTime(smsTime);
                            }
                            cal.add(Calendar.MINUTE, legMinutes);
                            smsTime = cal.getTime();
                            // last deliver time from for all stops
                            SharedPrefsUtils.setLongPreference(getActivity(), "lastDeliveryTime", smsTime.getTime());
                            // Reads as the hh:mm a time, then " on ", then the MMM dd day, then
                            // the dot resource.
                            String deliveryTime = fmtOut.format(cal.getTime()) + " on " + dateFormat.format(cal.getTime()) + getString(R.string.dot);
                            String msg = "Dear " + addressRespPojo.getCustomerName() + ", \n \nYour delivery is on the way and is expected to reach approximately at ";
                            Log.v(TAG, "Message->" + msg);
                            // The stop no longer counts as new once its estimate is made.
                            if (SavedAddressFragment.newAddaddressIds.contains(String.valueOf(addressRespPojo.getId()))) {
                                SavedAddressFragment.newAddaddressIds.remove(String.valueOf(addressRespPojo.getId()));

                            }
                            // Stored on the stop in dd-MMM-yyyy HH:mm:ss form, separate from the
                            // text sent to the customer.
                            String deliveryTimeStamp = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(cal.getTime());
                            homeViewModel.updateDeliveryTime(deliveryTimeStamp, addressRespPojo.getSid());
                            sendSmsService(msg + deliveryTime, addressRespPojo.getOrderPhone());
                            // The count advances only after the message goes out, for added stops
                            // too; reaching the list size ends the chain, and 2 s later
                            // startService starts the service and closes the start dialog.
                            sendSmsCount++;
                            if (sendSmsCount == addressRespPojos.size()) {
                                handler.removeCallbacks(smsRun);
                                Handler secondHandler = new Handler();
                                secondHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        startService();
                                    }
                                }, 2000);

                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<DistanceAPIResponse> call, Throwable t) {
                    smsPending = false;
                }
            });
        } catch (Exception e) {

        }
    }
    // find the farthest address, then optimize the route to it
    private void distanceCalService() {
        // Finds the stop farthest from the current fix by road distance, then hands over to
        // googleOptimizeRouteService with it as destination.
        try {
            StringBuffer origin = new StringBuffer();
            StringBuffer destination = new StringBuffer();
            origin.append(latitude + "," + longitude);
            for (AddressRespPojo pojo : addressRespPojos) {
                // Destinations are joined with "|", with a trailing one, giving one row of
                // elements in stop order.
                destination.append(pojo.getAddress() + "|");
            }
            APIInterface apiInterface = APIClient.getClient("distance").create(APIInterface.class);
            Call<DistanceAPIResponse> call = apiInterface.directsService("imperial", origin.toString(), destination.toString(), "driving", "now", getString(R.string.google_maps_key));
            call.enqueue(new Callback<DistanceAPIResponse>() {
                @Override
                public void onResponse(Call<DistanceAPIResponse> call, Response<DistanceAPIResponse> response) {
                    // A non-OK answer ends the optimization without a message.
                    if (response.isSuccessful() && response.body().getStatus().equals("OK")) {
                        // google api tracking
                        googleApiTrackService("distancematrix", 0, "duration");
                        // The whole body is logged as JSON.
                        Gson gson = new Gson();
                        String error = gson.toJson(response.body());
                        Log.v("GOOGLE Response", "response->>>>>>>>" + error);
                        // Keeps the largest distance value: for [3000, 12000, 8000] index 1 wins,
                        // and destinationAddress takes the service's address text for it. If every
                        // value is 0, destinationAddress keeps its earlier value.
                        int maxDistance = 0;
                        try {
                            for (int i = 0; i < response.body().getRows().get(0).getElements().size(); i++) {
                                if (maxDistance < response.body().getRows().get(0).getElements().get(i).getDistance().getValue()) {
                                    maxDistance = response.body().getRows().get(0).getElements().get(i).getDistance().getValue();
                                    destinationAddress = response.body().getDestinationAddresses().get(i);
                                }
                            }

                            // The optimize request starts only after a scan without an exception;
                            // any exception instead publishes 0, which shows the unable text.
                            googleOptimizeRouteService();
                        } catch (NullPointerException e) {
                            homeViewModel.setduration(0);
                        } catch (Exception e) {
                            homeViewModel.setduration(0);
                        }
                        Log.v(TAG, "maxDistance->>>>>>>>" + maxDistance);
                    }
                }

                @Override
                public void onFailure(Call<DistanceAPIResponse> call, Throwable t) {
                    Log.v("GOOGLE Response", "error->>>>>>>>" + t.getMessage());
                }
            });
        } catch (Exception e) {

        }
    }
    // json response time will convert min response
    private int wordToMinates(String duration) {
        // Converts a duration text into whole minutes. Examples: "1 day 3 hours" gives 1*24*60 +
        // 3*60 = 1620, "2 hours 5 mins" gives 125, "2 hours" gives 120, and "45 mins" gives 45.
        // The day and hour branches read the third token, when there is one, as a number. In the
        // day branch that third token is hours; any minutes after it are not counted.
        int minutes;
        // Checked before "hour", since day texts such as "1 day 3 hours" contain both words.
        if (duration.contains("day")) {

            String[] split = duration.split(" ");
            int day = Integer.parseInt(split[0]);
            int dayHour = day * 24;
            int day24Min = dayHour * 60;
            int hourMin = split.length > 2 ? Integer.parseInt(split[2]) * 60 : 0;
            minutes = day24Min + hourMin;
        } else if (duration.contains("hour")) {
            String[] split = duration.split(" ");
            int hour = Integer.parseInt(split[0]);
            int hourMin = hour * 60;
            int min = split.length > 2 ? Integer.parseInt(split[2]) : 0;
            minutes = hourMin + min;
        } else {
            // Any other text, e.g. "1 min", is read from its leading number; a non-number there
            // throws NumberFormatException.
            String[] split = duration.split(" ");
            minutes = Integer.parseInt(split[0]);
        }
        return minutes;
    }
    // send sms to the customer
    public void sendSmsService(String msg, String number) {
        try {
            Log.e("SMS status ", msg + ": " + number);
            // Posts one message with the given body and number through the "sms" client; the
            // response is not acted on.
            APIInterface apiInterface = APIClient.getClient("sms").create(APIInterface.class);
            List<ClickSendReqPojo.Message> messageList = new ArrayList<>();
            ClickSendReqPojo.Message message = new ClickSendReqPojo.Message();
            message.setBody(msg);
            message.setSource("DeliverX");
            message.setTo(number);
            message.setFrom("+15555550100");
            messageList.add(message);
            ClickSendReqPojo req = new ClickSendReqPojo();
            req.setMessages(messageList);
            Call<ClickSendResponsePojo> call = apiInterface.clickSendService(req);
            call.enqueue(new Callback<ClickSendResponsePojo>() {
                @Override
                public void onResponse(Call<ClickSendResponsePojo> call, Response<ClickSendResponsePojo> response) {
                    int status = response.isSuccessful() ? response.body().getHttpCode().intValue() : response.code();
                }

                @Override
                public void onFailure(Call<ClickSendResponsePojo> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }
    // google api usage tracking, only when enabled for the user
    private void googleApiTrackService(String apiName, int wayPointsCount, String apiEvent) {
        // Tracking runs only when the stored "google_api_track" value is "Y" in any letter case; a
        // missing value skips it.
        String googleApiTrack = SharedPrefsUtils.getStringPreference(getActivity(), "google_api_track");
        if (googleApiTrack != null && googleApiTrack.equalsIgnoreCase("Y")) {
            APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
            GoogleApiTrackReqPojo trackReqPojo = new GoogleApiTrackReqPojo();
            trackReqPojo.setUserId(SharedPrefsUtils.getStringPreference(getActivity(), "userId"));
            trackReqPojo.setApiName(apiName);
            trackReqPojo.setApiEvent(apiEvent);
            // wayPointsCount is the number of stops for route requests and 0 for distance
            // requests.
            trackReqPojo.setWayPointsCount(wayPointsCount);
            Call<CommonPojo> call = apiInterface.googleApiTrack(trackReqPojo);
            call.enqueue(new Callback<CommonPojo>() {
                @Override
                public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {
                }

                @Override
                public void onFailure(Call<CommonPojo> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location updates (requested once the client connected) and the API client started
        // with the view end with it.
        if (mGoogleApiClient.isConnected()) {
            // Updates are removed only while the client is connected, since they are requested
            // only after it connects.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Callbacks ItemMoveCallback sends to the list adapter; only onRowMoved does any work.
     */
    public interface ItemTouchHelperContract {
        void onRowSelected(AddressAdapter.MyViewHolder myViewHolder);
        void onRowClear(AddressAdapter.MyViewHolder myViewHolder);
        void onRowMoved(int fromPosition, int toPosition);
    }

    /**
     * Binds the stop list. setData keeps the list it is given, which is the fragment's own list,
     * so removing a row here also shrinks addressRespPojos.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> implements ItemTouchHelperContract {
        private List<AddressRespPojo> addressPojos;

        public AddressAdapter(List<AddressRespPojo> addressPojos) {
            this.addressPojos = addressPojos;
        }

        public void setData(List<AddressRespPojo> arrayList) {
            this.addressPojos = arrayList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.address_list_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Names pass through MainActivity.capitalizeWord before display.
            final String name = MainActivity.capitalizeWord(addressPojos.get(position).getCustomerName());
            holder.name.setText(name);
            holder.address.setText(addressPojos.get(position).getAddress());
            //make first address highlighted
            if (position == 0 && deliverStart) {
                // Only the first stop is actionable, and only during a run; other rows are dimmed
                // to 30 % and disabled.
                holder.mark_completed.setEnabled(true);
                holder.report_delivery.setEnabled(true);
                holder.report_delivery.setAlpha(1);
                holder.mark_completed.setAlpha(1);
            } else {
                holder.report_delivery.setAlpha(0.3f);
                holder.mark_completed.setAlpha(0.3f);
                holder.report_delivery.setEnabled(false);
                holder.mark_completed.setEnabled(false);
            }
            // mark completed function notify
            holder.mark_completed.setOnClickListener(view -> {
                // The position captured at bind time is used; list changes rebind every row
                // through notifyDataSetChanged.
                markCompleteAlert(position);
            });
            holder.ll_address.setOnClickListener(view -> {

            });
            // delivery report view click service
            holder.report_delivery.setOnClickListener(view -> {
                reportDeliverAlert(position);
            });
        }
        // alert show report issue
        private void reportDeliverAlert(int position) {
            // Builds the reason picker around the shared reasons list; an empty or missing list
            // gives no rows.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.report_alert, null);
            RecyclerView report_recycler = mView.findViewById(R.id.report_recycler);
            Button done_btn = mView.findViewById(R.id.done_btn);
            // other_report is a field so ReportAdapter.reportClick can show or hide this dialog's
            // text box.
            other_report = mView.findViewById(R.id.other_report);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            ReportAdapter reportAdapter = new ReportAdapter(reportSpinnerPojoList);
            report_recycler.setAdapter(reportAdapter);
            report_recycler.setLayoutManager(mLayoutManager);
            report_recycler.setItemAnimator(new DefaultItemAnimator());
            report_recycler.setAdapter(reportAdapter);
            reportAdapter.notifyDataSetChanged();
            mBuilder.setView(mView);
            AlertDialog alertDialog = mBuilder.create();
            alertDialog.show();
            // Done requires a reason; the last reason, the free-text one, also requires text. A
            // valid choice sends a FAIL status with the trimmed text as description, an empty
            // reason and the chosen reason's id.
            done_btn.setOnClickListener(v -> {
                if (selectedPosition == -1) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.select_problem), Toast.LENGTH_SHORT).show();
                } else if (selectedPosition == reportAdapter.getItemCount() - 1 && other_report.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.enter_problem), Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    updatedeliverStatus(position, other_report.getText().toString().trim(), "", "FAIL", String.valueOf(reportSpinnerPojoList.get(selectedPosition).getId()), selectedPosition);
                }
            });
        }

        /**
         * Confirms delivery; Yes sends a SUCCESS status with report id "1" and reason position 0,
         * which the success path does not read.
         */
        private void markCompleteAlert(int position) {
            final Dialog dialogPopup = new Dialog(getActivity());
            dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogPopup.setCancelable(false);
            dialogPopup.setContentView(R.layout.logout_alert);

            TextView title = dialogPopup.findViewById(R.id.title);
            TextView alert_body = dialogPopup.findViewById(R.id.alert_body);
            title.setText(getActivity().getResources().getString(R.string.order_delivery));
            alert_body.setText(getActivity().getResources().getString(R.string.cfm_delivery));
            TextView cancel = dialogPopup.findViewById(R.id.cancel_txt);
            TextView logout = dialogPopup.findViewById(R.id.logout_txt);
            logout.setText(getActivity().getResources().getString(R.string.yes));
            cancel.setText(getActivity().getResources().getString(R.string.no));
            logout.setOnClickListener(view -> {
                updatedeliverStatus(position, "", "", "SUCCESS", "1", 0);
                dialogPopup.dismiss();
            });
            cancel.setOnClickListener(v -> dialogPopup.dismiss());
            dialogPopup.show();
        }

        @Override
        public int getItemCount() {
            return addressPojos.size();
        }

        @Override
        public void onRowSelected(MyViewHolder myViewHolder) {

        }

        @Override
        public void onRowClear(MyViewHolder myViewHolder) {

        }

        /**
         * onMove calls this for every position the dragged row passes, so each step writes orders,
         * asks for a new total and observes the list again.
         */
        @Override
        public void onRowMoved(int fromPosition, int toPosition) {

            // Items are swapped one step at a time. Moving from 0 to 2 swaps (0,1) and then (1,2).
            // After each swap, the two swapped rows are written with their new indexes as their
            // order.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(addressPojos, i, i + 1);
                    homeViewModel.updateManualOrder(i + 1,addressPojos.get(i + 1).getSid(),orderBy);
                    homeViewModel.updateManualOrder(i,addressPojos.get(i).getSid(),orderBy);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(addressPojos, i, i - 1);
                    homeViewModel.updateManualOrder(i - 1,addressPojos.get(i - 1).getSid(),orderBy);
                    homeViewModel.updateManualOrder(i,addressPojos.get(i).getSid(),orderBy);
                }
            }
            calcuateAllStopsTime();
            notifyItemMoved(fromPosition, toPosition);
            notifyDataSetChanged();
            // Observing again picks up the stored order, which replaces this in-memory one.
            onResume();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView address;
            public LinearLayout ll_address;
            public LinearLayout mark_completed;
            public LinearLayout report_delivery;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                address = view.findViewById(R.id.address);
                ll_address = view.findViewById(R.id.ll_address);
                mark_completed = view.findViewById(R.id.mark_completed);
                report_delivery = view.findViewById(R.id.report_delivery);
            }
        }
        // success /failed deliver status update to server
        private void updatedeliverStatus(int position, String failed_descrpt, String failed_reason, String deliversts, String report_id, int reportpos) {
            // Posts the outcome for the stop at position with the end time as "hh:mm a dd-MM-yyyy"
            // and an empty start time; the local list is touched only after a 200 response.
            APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
            MarkCompleReqPojo markCompleReqPojo = new MarkCompleReqPojo();
            markCompleReqPojo.setUserId(SharedPrefsUtils.getStringPreference(getActivity(), "userId"));
            markCompleReqPojo.setAddressId(String.valueOf(addressPojos.get(position).getId()));
            long timeStamp = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
            String net_date = (sdf.format(timeStamp));
            String time = sdf1.format(timeStamp);
            markCompleReqPojo.setEndTime(time + " " + net_date);
            markCompleReqPojo.setStartDateTime("");
            markCompleReqPojo.setFailedReason(failed_reason);
            markCompleReqPojo.setFailedDescription(failed_descrpt);
            markCompleReqPojo.setDeliveryStatus(deliversts);
            markCompleReqPojo.setReportId(report_id);
            Call<CommonPojo> call = apiInterface.getdeliverHistory(markCompleReqPojo);
            call.enqueue(new Callback<CommonPojo>() {

                @Override
                public void onResponse(Call<CommonPojo> call, Response<CommonPojo> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        // The customer text depends on the outcome: success has a fixed text, a
                        // failure with the "other" reason quotes the driver's description, and any
                        // other reason quotes that reason's queries text in lower case.
                        if (deliversts.equalsIgnoreCase("SUCCESS")) {
                            String name = addressPojos.get(position).getCustomerName();
                            String msg = "Dear " + name + ", \n \nYour delivery has been successfully delivered. ";
                            sendSmsService(msg, addressPojos.get(position).getOrderPhone());
                        } else {
                            if (reportSpinnerPojoList.get(reportpos).getQueries().equalsIgnoreCase("other")) {
                                String msg = "Dear " + addressPojos.get(position).getCustomerName() + ", \n \nYour delivery could not be completed because " + failed_descrpt;
                                sendSmsService(msg, addressPojos.get(position).getOrderPhone());
                            } else {
                                String msg = "Dear " + addressPojos.get(position).getCustomerName() + ", \n \nYour delivery could not be completed because " + reportSpinnerPojoList.get(reportpos).getQueries().toLowerCase();
                                sendSmsService(msg, addressPojos.get(position).getOrderPhone());
                            }
                        }
                        // The id for the delete is read before the row is removed from the list,
                        // which is the same list the fragment holds.
                        homeViewModel.deleteById(addressPojos.get(position).getId());
                        addressPojos.remove(position);
                        notifyDataSetChanged();
                        notifyItemRangeRemoved(position, getItemCount());
                        // The service restarts with the remaining stops, or the run ends when none
                        // are left, and the total time is asked for again.
                        alreadyStartedService();
                        calcuateAllStopsTime();
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo> call, Throwable t) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Adapts ItemTouchHelper to the adapter contract: long-press drag up and down only, with swipe
     * off here; the swipe buttons come from SwipeHelper.
     */
    private class ItemMoveCallback extends ItemTouchHelper.Callback {

        private final ItemTouchHelperContract mAdapter;

        public ItemMoveCallback(ItemTouchHelperContract adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            final int swipeFlags =0;
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Returning true tells the helper the move happened, so dragging continues from the
            // new position.
            mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only drag and swipe states forward the row; the idle state carries no holder to
            // report.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof AddressAdapter.MyViewHolder) {
                    AddressAdapter.MyViewHolder myViewHolder =
                            (AddressAdapter.MyViewHolder) viewHolder;
                    mAdapter.onRowSelected(myViewHolder);
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            if (viewHolder instanceof AddressAdapter.MyViewHolder) {
                AddressAdapter.MyViewHolder myViewHolder =
                        (AddressAdapter.MyViewHolder) viewHolder;
                mAdapter.onRowClear(myViewHolder);
            }

        }

    }

    // report reason list adapter, text shown in the saved app language
    public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {
        private List<ReportSpinnerPojo> mDataset;

        public ReportAdapter(List<ReportSpinnerPojo> reportSpinnerPojoList) {
            // Holds the list it is given, which is null when the reasons did not load.
            mDataset = reportSpinnerPojoList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.report_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The language is read from the default preferences on every bind, with "en" when
            // unset; a code outside languagesCode falls back to the default text.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomeFragment.this.context);
            String currentLanguage = preferences.getString("language_code", "en");
            if (languagesCode[0].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getQueries());
            } else if (languagesCode[1].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getEs());
            } else if (languagesCode[2].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getPt());
            } else if (languagesCode[3].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getRu());
            } else if (languagesCode[4].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getUk());
            } else if (languagesCode[5].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getTw());
            } else if (languagesCode[6].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getCn());
            } else if (languagesCode[7].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getNl());
            } else if (languagesCode[8].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getDe());
            } else if (languagesCode[9].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getKo());
            } else if (languagesCode[10].equalsIgnoreCase(currentLanguage)) {
                holder.reportQuery.setText(mDataset.get(position).getFr());
            } else {
                holder.reportQuery.setText(mDataset.get(position).getQueries());
            }
            // The radio state follows selectedPosition, so only one row shows checked after a
            // rebind.
            if (position == selectedPosition) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            holder.reportQuery.setOnClickListener(v -> {
                reportClick(position);
            });
            holder.radioButton.setOnClickListener(v -> {
                reportClick(position);
            });
        }

        private void reportClick(int position) {
            // The last reason is the free-text one and reveals the text box; any other hides it.
            if (position == getItemCount() - 1) {
                other_report.setVisibility(View.VISIBLE);
            } else {
                other_report.setVisibility(View.GONE);
            }
            selectedPosition = position;
            // Rebinding every row moves the check mark to the new choice.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // No reasons when loading them failed.
            return mDataset == null ? 0 : mDataset.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView reportQuery;
            public RadioButton radioButton;

            public MyViewHolder(View view) {
                super(view);
                reportQuery = view.findViewById(R.id.report_query);
                radioButton = view.findViewById(R.id.radio_btn);
            }
        }
    }

}
