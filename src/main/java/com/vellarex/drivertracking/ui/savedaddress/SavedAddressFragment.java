/*
 * Lists the driver's saved addresses fetched from the server, lets the driver tick up to 25 of
 * them, and turns the ticked ones into the stored route before opening HomeFragment. Each onResume
 * clears the selection and fetches again. The fetch callback then observes the stored
 * "manualOrder" rows to re-tick addresses already on the route. Ticked ids live in selectedAddress
 * as strings. When the background location service was running at view creation, they are also
 * mirrored into the static newAddaddressIds. Searching swaps the adapter's list, so adapter
 * positions index the filtered list rather than addressRespPojos.
 */
package com.vellarex.drivertracking.ui.savedaddress;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.NewAddressActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.AddressReqPojo;
import com.vellarex.drivertracking.model.AddressRespPojo;
import com.vellarex.drivertracking.model.CommonPojo;
import com.vellarex.drivertracking.model.DeleteAddressReqPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.room.AddressRepository;
import com.vellarex.drivertracking.services.BackgroundLocationUpdateService;
import com.vellarex.drivertracking.ui.home.HomeFragment;
import com.vellarex.drivertracking.utils.FirebaseAnalyticsHelper;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;
import com.vellarex.drivertracking.utils.SwipeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SavedAddressFragment extends Fragment {

    private SavedAddressViewModel savedAddressViewModel;
    /**
     * Full address list from the last successful fetch. addressService replaces it with the
     * response body, so until then the adapter's list is a different, empty one.
     */
    private List<AddressRespPojo> addressRespPojos;
    private RecyclerView recyclerView;
    private AddressAdapter mAdapter;
    private RelativeLayout ll_no_data;
    private EditText et_search;
    private ProgressBar progressbar;
    /**
     * Result of the most recent search. After typing, the adapter shows this list, and swipe and
     * delete positions refer to it.
     */
    List<AddressRespPojo> filterdNames;
    FloatingActionButton add_address_fab;
    LinearLayout lyt;
    /**
     * Ids of ticked addresses, as strings. The checkbox listener caps it at 25. It is cleared on
     * every onResume and rebuilt from the stored rows.
     */
    private List<String> selectedAddress;
    private AddressRepository addressRepository;
    /**
     * Read once in onCreateView. If the service starts or stops while the view exists, the value
     * does not change.
     */
    private boolean serviceStatus;
    /**
     * Static, so it is shared by every instance of this fragment and outlives it. Add does not
     * check for an existing entry, and List.remove(Object) drops only the first matching string.
     */
    public static List<String> newAddaddressIds = new ArrayList<>();
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /** The stored rows last observed, so a later fetch can take its observer off. */
    private LiveData<List<AddressRespPojo>> storedRows;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same ViewModel instance survives configuration changes
        // of this fragment.
        savedAddressViewModel = ViewModelProviders.of(this).get(SavedAddressViewModel.class);
        View root = inflater.inflate(R.layout.fragment_saved_address, container, false);
        // The interstitial starts loading here so it may be ready by the time the route button is
        // tapped; if it is not loaded by then, it is skipped.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Marks the item at index 2 of the shared navigation menu as checked.
        MainActivity.navigationView.getMenu().getItem(2).setChecked(true);
        addressRepository = new AddressRepository(getActivity());
        addressRespPojos = new ArrayList<>();
        selectedAddress = new ArrayList<>();
        serviceStatus=isMyServiceRunning(BackgroundLocationUpdateService.class);
        recyclerView = root.findViewById(R.id.recycler_view);
        ll_no_data = root.findViewById(R.id.ll_no_data);
        progressbar = root.findViewById(R.id.progressbar);
        et_search = root.findViewById(R.id.et_search);
        add_address_fab = root.findViewById(R.id.add_address_fab);
        lyt = root.findViewById(R.id.lyt);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on the empty addressRespPojos created above; setData later swaps in
        // the fetched list.
        mAdapter = new AddressAdapter(addressRespPojos);
        recyclerView.setAdapter(mAdapter);

        // Each swiped row gets a delete and an edit button. Both handlers use pos as an index into
        // mAdapter.addressPojos, so while a search is active they act on the filtered row at that
        // position.
        new SwipeHelper(getActivity(), recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(getString(R.string.delete), 0, Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                deleteAlert(pos);
                            }
                        }
                ));
                underlayButtons.add(new UnderlayButton(getString(R.string.edit_btn), 0, Color.parseColor("#1875F4"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // Edit passes the row's fields to NewAddressActivity as extras,
                                // with the numeric id converted to a string. Returning from it
                                // triggers onResume, which fetches the list again.
                                Intent intent = new Intent(getActivity(), NewAddressActivity.class);
                                intent.putExtra("address_Id", String.valueOf(mAdapter.addressPojos.get(pos).getId()));
                                intent.putExtra("customer_Name", mAdapter.addressPojos.get(pos).getCustomerName());
                                intent.putExtra("order_Phone", mAdapter.addressPojos.get(pos).getOrderPhone());
                                intent.putExtra("old_address", mAdapter.addressPojos.get(pos).getAddress());
                                intent.putExtra("lat_long", mAdapter.addressPojos.get(pos).getLatLong());
                                intent.putExtra("countryCode", mAdapter.addressPojos.get(pos).getCountryCode());
                                startActivity(intent);
                            }
                        }
                ));
            }
        };

        // These views are looked up from the root of the whole view hierarchy, not from this
        // fragment's layout. The view with id logout is reused as the add-to-route button.
        ImageView feedback_img = container.getRootView().findViewById(R.id.feedback_img);
        ImageView faq_img = container.getRootView().findViewById(R.id.faq_img);
        feedback_img.setVisibility(View.GONE);
        faq_img.setVisibility(View.GONE);
        TextView header_title = container.getRootView().findViewById(R.id.header_title);
        TextView logout = container.getRootView().findViewById(R.id.logout);
        header_title.setText(getActivity().getResources().getString(R.string.saved_address));
        logout.setText(getActivity().getResources().getString(R.string.saved_direct_txt));
        logout.setTextColor(getResources().getColor(R.color.white));

        // While the "optimize" preference is true, the button is shown dimmed at alpha 0.4 and
        // disabled, so the listener below cannot fire.
        if (SharedPrefsUtils.getBooleanPreference(getActivity(), "optimize") == true) {
            logout.setVisibility(View.VISIBLE);
            logout.setAlpha(0.4f);
            logout.setEnabled(false);
        } else {
            logout.setVisibility(View.VISIBLE);
            logout.setAlpha(1.0f);
            logout.setEnabled(true);
        }

        // Builds the route by clearing all stored rows and then inserting each selected address.
        // Only ids that also appear in addressRespPojos are inserted, and the inner break stops at
        // the first match. After that it shows the ad if one is loaded and swaps in HomeFragment.
        logout.setOnClickListener(view1 -> {
            FirebaseAnalyticsHelper.sendEvent(mFirebaseAnalytics, "AddtoRoute_btn",
                    "AddtoRoute_success");
            savedAddressViewModel.deleteAll();
            for (String s : selectedAddress) {
                for (AddressRespPojo respPojo : addressRespPojos) {
                    // Selected ids are strings, so they are compared with the id's string form.
                    // For numeric ids, ignoring case changes nothing.
                    if (s.equalsIgnoreCase(respPojo.getId().toString())) {
                        savedAddressViewModel.insert(respPojo);
                        break;
                    }
                }
            }
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            // Replaces the nav host content and adds the transaction to the back stack, so Back
            // returns to this list.
            Fragment someFragment = new HomeFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, someFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();

        });

        add_address_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), NewAddressActivity.class);
                startActivity(intent);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //after the change calling the method and passing the search input
                filter(editable.toString());

            }
        });
        return root;
    }

    /**
     * Compares fully qualified class names against every running service that ActivityManager
     * reports. Integer.MAX_VALUE asks for the whole list rather than a capped number.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation in a dialog that Back and outside taps cannot close; only Yes or No
     * dismiss it.
     */
    private void deleteAlert(final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.address_delete_alert);
        TextView no_txt = dialog.findViewById(R.id.no_txt);
        TextView yes_txt = dialog.findViewById(R.id.yes_txt);

        yes_txt.setOnClickListener(view -> {
            // The id is read before the row is removed, and the server delete is sent first. The
            // row then leaves the list at once, without waiting for the response.
            int addressId = mAdapter.addressPojos.get(pos).getId();
            deleteAddressService(addressId);
            // Without a search, setData has made mAdapter.addressPojos and addressRespPojos the
            // same list, so the loop below finds nothing more to remove. With a search they
            // differ. For example, full ids [7, 9, 12] filtered to [9, 12] with pos 0 removes 9
            // here, then finds 9 at index 1 of the full list and removes it there too.
            mAdapter.addressPojos.remove(pos);
            if (addressRespPojos.size() > 0) {
                for (int i = 0; i < addressRespPojos.size(); i++) {
                    if (addressRespPojos.get(i).getId() == addressId) {
                        addressRespPojos.remove(i);
                        break;
                    }
                }
            }
            // The range notify makes the remaining rows rebind. The listeners set in
            // onBindViewHolder capture position, so without it they would act on stale indices
            // after the shift.
            mAdapter.notifyItemRemoved(pos);
            mAdapter.notifyItemRangeChanged(pos, mAdapter.getItemCount());
            dialog.dismiss();
        });

        no_txt.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Keeps a reference to whichever list it was last given (the initial one, setData or
     * filterList) without copying it. Changes made through addressPojos therefore change that same
     * list.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
        private List<AddressRespPojo> addressPojos;

        public AddressAdapter(List<AddressRespPojo> addressPojos) {
            this.addressPojos = addressPojos;
        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        @Override
        public int getItemViewType(int pos) {
            return pos;
        }

        /**
         * Ids equal positions, so a row's id changes when rows above it are removed.
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }


        @Override
        public AddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.saved_address_list_row, parent, false);
            return new AddressAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AddressAdapter.MyViewHolder holder, final int position) {

            String capitalizedText = MainActivity.capitalizeWord(addressPojos.get(position).getCustomerName());
            holder.name.setText(capitalizedText);
            holder.address.setText(addressPojos.get(position).getAddress());

            holder.edit_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The model's flag is applied before the new listener is attached. A listener left on
            // this holder from an earlier bind still runs if this call changes the box.
            if (addressPojos.get(position).isChecked()) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // A row tap only flips the model flag and rebinds everything. The selection list and
            // the 25 limit are then applied by the checkbox listener, which fires when the rebind
            // calls setChecked.
            holder.itemView.setOnClickListener(view -> {
                if (addressPojos.get(position).isChecked()) {
                    addressPojos.get(position).setChecked(false);
                } else
                    addressPojos.get(position).setChecked(true);
                notifyDataSetChanged();
            });

            // Checking adds the id only while fewer than 25 are selected; at 24 the 25th is
            // accepted. The size test comes before the contains test, so at 25 even an id already
            // present is refused. On refusal, setChecked(false) re-enters this listener with
            // isChecked false; that removes nothing from selectedAddress and clears the model
            // flag.
            holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (selectedAddress.size() < 25) {
                        if (!selectedAddress.contains(addressPojos.get(position).getId().toString()))
                            selectedAddress.add(addressPojos.get(position).getId().toString());
                        addressPojos.get(position).setChecked(true);
                        if (serviceStatus){
                            newAddaddressIds.add(String.valueOf(addressPojos.get(position).getId()));
                        }
                    } else {
                        holder.checkbox.setChecked(false);
                        Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                                "You can add 25 stops only", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } else {
                    if (selectedAddress.contains(addressPojos.get(position).getId().toString())) {
                        selectedAddress.remove(addressPojos.get(position).getId().toString());
                    }
                    addressPojos.get(position).setChecked(false);
                    if (serviceStatus){
                        newAddaddressIds.remove(String.valueOf(addressPojos.get(position).getId()));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return addressPojos.size();
        }

        /**
         * addressService passes addressRespPojos here, so afterwards the adapter and the fragment
         * share one list object.
         */
        public void setData(List<AddressRespPojo> pojos) {
            this.addressPojos = pojos;
            notifyDataSetChanged();
        }

        /**
         * Updates the model flag and, when the service was running, newAddaddressIds. It leaves
         * selectedAddress unchanged.
         */
        public void checkboxSelection(boolean b, int pos) {
            if (b) {
                addressPojos.get(pos).setChecked(true);
                if (serviceStatus){
                    newAddaddressIds.add(String.valueOf(addressPojos.get(pos).getId()));
                }
            } else {
                addressPojos.get(pos).setChecked(false);
                if (serviceStatus){
                    newAddaddressIds.remove(String.valueOf(addressPojos.get(pos).getId()));
                }
            }
        }

        /**
         * The filtered list replaces the adapter's reference, and the full list in
         * addressRespPojos stays as it was for the next search.
         */
        public void filterList(List<AddressRespPojo> filterdNames) {
            this.addressPojos = filterdNames;
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, address;
            public LinearLayout ll_address;
            public CheckBox checkbox;
            private ImageView edit_icon;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                address = view.findViewById(R.id.address);
                ll_address = view.findViewById(R.id.ll_address);
                checkbox = view.findViewById(R.id.checkbox);
                edit_icon = view.findViewById(R.id.edit_icon);
            }
        }
    }

    /**
     * Pops back to an entry named after the fragment's class name. Only when nothing was popped
     * and no fragment holds that tag does it commit a fading replace. That replace uses the class
     * name as both tag and back-stack name.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getActivity().getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.nav_host_fragment, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Clearing before the fetch lets the stored-rows observer rebuild the selection from scratch.
     * So returning from NewAddressActivity shows both new addresses and the current route ticks.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectedAddress.clear();
        addressService();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the driver id from the "userId" preference. Retrofit on Android runs enqueue callbacks
     * on the main thread, so the views are changed directly there.
     */
    private void addressService() {
        progressbar.setVisibility(View.VISIBLE);
        APIInterface apiInputInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        AddressReqPojo reqPojo = new AddressReqPojo();
        reqPojo.setDriverId(SharedPrefsUtils.getStringPreference(getActivity(), "userId"));

        Call<List<AddressRespPojo>> resp = apiInputInterface.addressService(reqPojo);

        resp.enqueue(new Callback<List<AddressRespPojo>>() {
            @Override
            public void onResponse(final Call<List<AddressRespPojo>> call, Response<List<AddressRespPojo>> response) {
                if (response.isSuccessful()) {
                    try {
                        // A null or empty body shows the no-data layout instead of the list.
                        addressRespPojos = response.body();
                        if (addressRespPojos != null && addressRespPojos.size() > 0) {
                            lyt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);

                            // Tied to the view's lifecycle, and an earlier fetch's observer is
                            // taken off first. Each stored row whose id matches a fetched address
                            // is marked checked and added to selectedAddress at most once. The
                            // adapter then gets the full list, and the same happens whenever the
                            // stored rows change.
                            if (storedRows != null) {
                                storedRows.removeObservers(getViewLifecycleOwner());
                            }
                            storedRows = savedAddressViewModel.getListLiveData("manualOrder");
                            storedRows.observe(getViewLifecycleOwner(), liveDataList -> {
                                for (AddressRespPojo respPojo : liveDataList) {
                                    for (AddressRespPojo pojo : addressRespPojos) {
                                        if (String.valueOf(respPojo.getId()).equalsIgnoreCase(String.valueOf(pojo.getId()))) {
                                            pojo.setChecked(true);
                                            if (!selectedAddress.contains(respPojo.getId().toString())) {
                                                selectedAddress.add(respPojo.getId().toString());
                                            }
                                            break;
                                        }
                                    }
                                }
                                mAdapter.setData(addressRespPojos);
                            });
                        } else {
                            lyt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                        progressbar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    // A non-2xx response goes to onFailure wrapped in HttpException, so it ends in
                    // the same failure toast and no-data state as a network error.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<AddressRespPojo>> call, Throwable t) {
                try {
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.failure), Toast.LENGTH_SHORT).show();
                    recyclerView.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on customer name, always run against the full list. For
     * example, "an" keeps "Dana" and "ANNA". An empty string keeps every row, because contains("")
     * is true.
     */
    private void filter(final String text) {
        filterdNames = new ArrayList<>();
        for (AddressRespPojo s : addressRespPojos) {
            //if the existing elements contains the search input
            if (s.getCustomerName().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }
        //calling a method of the adapter class and passing the filtered list
        mAdapter.filterList(filterdNames);
    }

    /**
     * The server result does not affect the list; the row is already removed locally. A failed
     * delete shows the failure message, since the address stays on the server.
     */
    private void deleteAddressService(final int id) {
        final APIInterface apiInputInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        final DeleteAddressReqPojo reqPojo = new DeleteAddressReqPojo();
        reqPojo.setRegId(SharedPrefsUtils.getStringPreference(getActivity(), "userId"));
        reqPojo.setAddressId(String.valueOf(id));

        Call<CommonPojo> resp = apiInputInterface.deleteAddressService(reqPojo);
        resp.enqueue(new Callback<CommonPojo>() {
            @Override
            public void onResponse(final Call<CommonPojo> call, Response<CommonPojo> response) {
                if (response.isSuccessful()) {
                    // Only a successful response's body is read here; an error response is passed
                    // to onFailure below.
                    response.body().getStatusCode().intValue();
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<CommonPojo> call, Throwable t) {
                Toast.makeText(recyclerView.getContext().getApplicationContext(), R.string.failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
