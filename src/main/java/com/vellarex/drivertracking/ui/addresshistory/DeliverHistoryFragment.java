/*
 * Shows a driver's delivery history as a list, loaded from a server for a preset time filter or a
 * custom date range. Each load goes through getDeliverHistoryAddress, which records its call in
 * historyCall so that only the newest call's answer changes the screen, and then chooses between
 * the list, empty and error states. The filter panel built by createrFilterView and the submit
 * button both pass a filter index to that method. The index picks a server code from filertCodes
 * and a result label from filertstrings. The two static date-picker dialogs write into the static
 * from_et and to_et, and the to-picker reads from_et to set its earliest date, so a from date must
 * be chosen first.
 */
package com.vellarex.drivertracking.ui.addresshistory;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.MainActivity;
import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.DeliverHistoryReqPojo;
import com.vellarex.drivertracking.model.DeliverHistoryRespPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;
import com.vellarex.drivertracking.utils.SharedPrefsUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DeliverHistoryFragment extends Fragment {

    private RecyclerView rcv_addresshistry;
    private HistoryAdapter mAdapter;
    private ProgressBar progressbar;
    /**
     * Body of the last successful response. It is replaced on each successful load and handed to a
     * new HistoryAdapter.
     */
    private List<DeliverHistoryRespPojo> addressRespPojos;
    private LinearLayout filter_lyt, customcal_lyt;
    private TextView lastdays_txt, no_fileter_data;
    private RelativeLayout no_data, filter_alert;
    private ListView filterList;
    private AlertDialog alertDialog1;
    private String selectedTime="30days";
    /**
     * Slot 0 holds the index of the checked filter row, which the filter adapter's getView reads
     * to tick exactly one radio button. It starts at 4, the same index that onResume loads.
     */
    private int[] selectedPosition = {4};
    private Button submt_btn;
    /**
     * These are static so the static nested picker dialogs can write the chosen dates back. They
     * point at the views from the most recent onCreateView until that view is destroyed.
     */
    public static EditText from_et, to_et;
    /**
     * The latest history request while the view is up; an answer to any other is for a filter no
     * longer chosen, or for a screen that is gone, and is dropped.
     */
    private Call<List<DeliverHistoryRespPojo>> historyCall;

    /**
     * values holds the row labels of the filter list, and filertstrings holds the label shown
     * above the results. Both are filled from resource arrays in onCreateView and are indexed by
     * the same filter index as filertCodes.
     */
    String[] values, filertstrings;
    /**
     * Server filter codes, indexed by filter position. Index 5 is the custom range, which the
     * response callback checks as type == 5, while the click handlers treat values.length - 1 as
     * custom, so these arrays and the resource arrays have to stay in the same order and length.
     */
    String[] filertCodes = {"30days", "QUARTER", "HALF YEAR", "YEAR", "ALL", "CUSTOME"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_deliver_history, container, false);

        rcv_addresshistry = view.findViewById(R.id.rcv_addresshistry);
        progressbar = view.findViewById(R.id.progressbar);
        filter_lyt = view.findViewById(R.id.filter_lyt);
        lastdays_txt = view.findViewById(R.id.lastdays_txt);
        no_data = view.findViewById(R.id.no_data);
        filterList = view.findViewById(R.id.filter_list);
        filter_alert = view.findViewById(R.id.filter_alert);
        // Writing the static fields here lets the date dialogs, which hold no reference to this
        // fragment, put the chosen dates into this view's fields.
        from_et = view.findViewById(R.id.from_et);
        to_et = view.findViewById(R.id.to_et);
        submt_btn = view.findViewById(R.id.submt_btn);
        customcal_lyt = view.findViewById(R.id.customcal_lyt);
        no_fileter_data = view.findViewById(R.id.no_fileter_data);

        values = this.getResources().getStringArray(R.array.filter_values);
        filertstrings = this.getResources().getStringArray(R.array.filter_Strings);

        // Marks the second navigation drawer entry as checked while this screen is shown.
        MainActivity.navigationView.getMenu().getItem(1).setChecked(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rcv_addresshistry.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        rcv_addresshistry.setItemAnimator(itemAnimator);

        // The header and toolbar views belong to the activity layout, so they are found through
        // the container's root view rather than this fragment's view; this needs a non-null
        // container.
        TextView headerTxt = container.getRootView().findViewById(R.id.header_title);
        TextView toolbar_logout = container.getRootView().findViewById(R.id.logout);
        headerTxt.setText(getString(R.string.deliver_hist));
        toolbar_logout.setVisibility(View.INVISIBLE);

        ImageView feedback_img = container.getRootView().findViewById(R.id.feedback_img);
        ImageView faq_img = container.getRootView().findViewById(R.id.faq_img);
        feedback_img.setVisibility(View.VISIBLE);
        faq_img.setVisibility(View.VISIBLE);

        // Opening the filter shows the panel and rebuilds its adapter, so the radio buttons
        // reflect the current selectedPosition.
        filter_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_alert.setVisibility(View.VISIBLE);
                createrFilterView();
            }
        });

        from_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFromDatePickerDialog(view);
            }
        });

        to_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The to-picker parses the from text to set its minimum date, so it opens only
                // once a from date has been entered.
                if (from_et.getText().toString().trim().length()>0) {
                    showToDatePickerDialog(view);
                }else {
                    Toast.makeText(getContext(), "Please select From Date first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String from = from_et.getText().toString().trim();
                String to = to_et.getText().toString().trim();
                // Both dates are required. The last filter index is sent, so the request carries
                // the custom filter code and the result label shows the range.
                if (from.length()>0 && to.length()>0) {
                    getDeliverHistoryAddress(values.length - 1, from, to);
                }else {
                    Toast.makeText(getContext(), "Please select the Dates", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Each call creates a new dialog, and the picked date reaches from_et through the static
     * field, not through this fragment; the View argument is unused.
     */
    public void showFromDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    public void showToDatePickerDialog(View v) {
        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Builds a new adapter over values each time the panel opens. Every row binds its radio button
     * to selectedPosition and gives both the radio button and the label the same click handling.
     */
    private void createrFilterView() {
        // now create an adapter class
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),R.layout.history_filter_row, values){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A row is inflated only when no recycled view is passed in. A recycled row is
                // still fully rebound below, including its click listeners.
                if (convertView == null) {
                    convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.history_filter_row, null);
                }
                final TextView filterName = convertView.findViewById(R.id.lang_name);
                filterName.setText(values[position]);
                final RadioButton radioButton = convertView.findViewById(R.id.radio_btn);

                // Each row sets its radio state explicitly, so a recycled row never keeps a tick
                // from another position.
                if (position == selectedPosition[0]) {
                    radioButton.setChecked(true);
                }else{
                    radioButton.setChecked(false);
                }

                // The tags carry the row index to the click listeners, which read it back as an
                // Integer.
                filterName.setTag(position);
                radioButton.setTag(position);

                radioButton.setOnClickListener(view -> {

                    selectedPosition[0] = (Integer) view.getTag();
                    // Choosing custom only reveals the date fields; no load happens until the
                    // submit button is pressed.
                    if (selectedPosition[0] == (values.length - 1)) {
                        customcal_lyt.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), "Custom", Toast.LENGTH_SHORT).show();
                    } else {
                        customcal_lyt.setVisibility(View.GONE);
                        getDeliverHistoryAddress(selectedPosition[0], "", "");
                        // Redraws the rows so the radio buttons follow the new selectedPosition.
                        notifyDataSetChanged();
                    }
                    filter_alert.setVisibility(View.GONE);
                });

                // The label repeats the radio button's handling, so tapping either one selects the
                // row.
                filterName.setOnClickListener(view -> {

                    selectedPosition[0] = (Integer) view.getTag();
                    if (selectedPosition[0] == (values.length - 1)) {
                        customcal_lyt.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), "Custom", Toast.LENGTH_SHORT).show();
                    } else {
                        customcal_lyt.setVisibility(View.GONE);
                        getDeliverHistoryAddress(selectedPosition[0], "", "");
                        notifyDataSetChanged();
                    }
                    filter_alert.setVisibility(View.GONE);
                }); return convertView; }};

        filterList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads with index 4 and empty dates. In filertCodes that index is "ALL",
        // and selectedPosition is left as it was.
        getDeliverHistoryAddress(4, "", "");
    }

    @Override
    public void onDestroyView() {
        // Clearing the static fields stops the dialogs from reaching a destroyed view. Clearing
        // historyCall makes any pending callback fail its identity check and return without
        // touching views.
        super.onDestroyView();
        from_et = null;
        to_et = null;
        historyCall = null;
    }

    /**
     * Sends one history request for filter index type and updates the views when the answer
     * arrives. For presets, from and to are empty strings; for the custom index they are the
     * dd/MM/yyyy texts and also appear in the label.
     */
    private void getDeliverHistoryAddress(final int type, String from, String to) {
        progressbar.setVisibility(View.VISIBLE);
        APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        DeliverHistoryReqPojo reqPojo = new DeliverHistoryReqPojo();
        // The user id comes from shared preferences under the key "userId".
        reqPojo.setUserId(SharedPrefsUtils.getStringPreference(getActivity(),"userId"));
        reqPojo.setFilterBy(filertCodes[type]);
        reqPojo.setFromDate(from);
        reqPojo.setToDate(to);
        Call<List<DeliverHistoryRespPojo>> call = apiInterface.getdeliverHistory(reqPojo);
        // Set before enqueue, so the callback's identity check already sees this call. Any earlier
        // call still pending then fails the check and its answer is ignored.
        historyCall = call;
        call.enqueue(new Callback<List<DeliverHistoryRespPojo>>() {
            @Override
            public void onResponse(Call<List<DeliverHistoryRespPojo>> call, Response<List<DeliverHistoryRespPojo>> response) {
                // An answer for any call other than the latest one is dropped.
                if (call != historyCall) {
                    return;
                }
                if (response.isSuccessful()) {
                    addressRespPojos = response.body();
                    // A null body is treated the same as an empty list.
                    if (addressRespPojos != null && addressRespPojos.size() > 0) {
                        filter_lyt.setVisibility(View.VISIBLE);
                        rcv_addresshistry.setVisibility(View.VISIBLE);
                        lastdays_txt.setVisibility(View.VISIBLE);
                        // For the custom range the label reads filertstrings[5], then from, then
                        // the localized R.string.to text, then to, joined by single spaces.
                        if (type == 5) {
                            lastdays_txt.setText(filertstrings[type] + " " + from + " " + getActivity().getResources().getString(R.string.to) + " " + to);
                        }else {
                            lastdays_txt.setText(filertstrings[type]);
                        }
                        no_data.setVisibility(View.GONE);
                        no_fileter_data.setVisibility(View.GONE);
                        // A fresh adapter is created for every successful load rather than
                        // updating the old one.
                        mAdapter = new HistoryAdapter(addressRespPojos);
                        rcv_addresshistry.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // With an empty custom result the filter bar and range label stay visible
                        // with the no-filter-data message, so the user can pick again. With an
                        // empty preset result the bar and label are hidden and the general no-data
                        // view is shown.
                        if (type == 5) {
                            filter_lyt.setVisibility(View.VISIBLE);
                            rcv_addresshistry.setVisibility(View.GONE);
                            lastdays_txt.setVisibility(View.VISIBLE);
                            lastdays_txt.setText(filertstrings[type] + " " + from + " " + getActivity().getResources().getString(R.string.to) + " " + to);
                            no_fileter_data.setVisibility(View.VISIBLE);
                        }else {
                            filter_lyt.setVisibility(View.GONE);
                            rcv_addresshistry.setVisibility(View.GONE);
                            lastdays_txt.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            no_fileter_data.setVisibility(View.GONE);
                        }
                    }
                    // The spinner is hidden here only on success; error statuses reach onFailure,
                    // which hides it there.
                    progressbar.setVisibility(View.GONE);
                } else {
                    // An error status ends the load as a failure does.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<DeliverHistoryRespPojo>> call, Throwable t) {
                if (call != historyCall) {
                    return;
                }
                // A failure hides the spinner, list and label and shows a toast, but leaves the
                // no-data views and the filter bar as they were.
                progressbar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
                rcv_addresshistry.setVisibility(View.GONE);
                lastdays_txt.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Date dialog for the from date. It opens on today and allows no later day, and writes its
     * result into the static from_et.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, yy, mm, dd);
            // Limits the choice to today or earlier.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month is zero-based, so day 5 with month index 2 builds "5/3/yyyy". The parse
            // and format round trip pads this to "05/03/yyyy", the form that ToDatePickerFragment
            // splits on "/".
            String strDate = day + "/" + (month+1)+ "/" + year;
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = input.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
            String mDate = newFormat.format(date);
            // Writes through the static field, which points at the current view's EditText.
            from_et.setText(mDate);
        }
    }

    /**
     * Date dialog for the to date. It is bounded from the from date up to now and writes its
     * result into the static to_et.
     */
    public static class ToDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The "from" date is stored as dd/MM/yyyy; it becomes the earliest selectable date
            String fromD = from_et.getText().toString().trim();
            // "05/03/yyyy" splits into day "05", month "03" and the year. Month 3 becomes Calendar
            // month 2 below.
            String[] strfromD = fromD.split("/");
            int yy = Integer.parseInt(strfromD[2]);
            int mm = Integer.parseInt(strfromD[1]);
            int dd = Integer.parseInt(strfromD[0]);

            final Calendar calendar = Calendar.getInstance();
            // Only the date fields are set, so the calendar keeps the current time of day.
            calendar.set(yy, mm-1, dd);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, yy, mm-1, dd);
            // The earliest selectable day is the from date and the latest is now.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Builds the same dd/MM/yyyy form as the from-picker, with the month shifted from
            // zero-based.
            String strDate = day + "/" + (month+1)+ "/" + year;
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = input.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
            String mDate = newFormat.format(date);
            // Writes through the static field into the current view's to field.
            to_et.setText(mDate);
        }
    }

    /**
     * Binds one delivery record per row: the capitalized customer name, the address, the end time
     * split into date and time, and a status that is either completed or reported, with a failure
     * text.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

        private List<DeliverHistoryRespPojo> addressPojos;

        public HistoryAdapter(List<DeliverHistoryRespPojo> addressPojos) {
            this.addressPojos = addressPojos;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deliverhistory_list_items, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The name passes through MainActivity.capitalizeWord before display.
            final String name = MainActivity.capitalizeWord(addressPojos.get(position).getAddressPojo().getCustomerName());
            holder.custmrnme_txt.setText(name);
            holder.address_txt.setText(addressPojos.get(position).getAddressPojo().getAddress());

            final String endTime = addressPojos.get(position).getEndTime();
            // Splits the end time on runs of whitespace to test its first token and, in the AM/PM
            // form, to take its pieces directly.
            String timeString[] = endTime.split("\\s+");

            // For the AM/PM form this expects at least three tokens: time, marker, date. For
            // example, "10:30 AM 05-03-yyyy" shows time "10:30 AM" and date "05-03-yyyy".
            if (addressPojos.get(position).getEndTime().contains("AM") || addressPojos.get(position).getEndTime().contains("PM")) {
                holder.time_txt.setText(timeString[0] + " " + timeString[1]);
                holder.date_txt.setText(timeString[2]);
            } else {
                // A first token like yyyy-MM-dd is parsed year first; any other first token is
                // parsed as dd-MM-yyyy. Both are then shown as dd-MM-yyyy with a 12-hour time, so
                // 14:05 shows as 02:05 PM.
                if (timeString[0].matches("\\d{4}-\\d{2}-\\d{2}")) {
                    try {
                        Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endTime);
                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat tf = new SimpleDateFormat("hh:mm a");
                        holder.date_txt.setText(df.format(mDate));
                        holder.time_txt.setText(tf.format(mDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        Date mDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(endTime);
                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat tf = new SimpleDateFormat("hh:mm a");
                        holder.date_txt.setText(df.format(mDate));
                        holder.time_txt.setText(tf.format(mDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            String appLanguage;
            // Each code's position matches one branch below, which reads the matching text from
            // the report object.
            String[] languagecodes = {"en", "es", "fr", "pt", "ru", "uk", "zh-tw", "zh-cn", "nl", "de", "ko"};

            // The status comparison ignores case; any other value is shown as reported, in red.
            if (addressPojos.get(position).getDeliveryStatus().equalsIgnoreCase("SUCCESS")) {
                holder.deliver_status_txt.setText(getString(R.string.completed_txt));
                holder.deliver_status_txt.setTextColor(getResources().getColor(R.color.green));
            }
            else {
                holder.deliver_status_txt.setText(getString(R.string.Reported_txt));
                holder.deliver_status_txt.setTextColor(getResources().getColor(R.color.red));
                // The description line is made visible only in this branch.
                holder.reported_descprt.setVisibility(View.VISIBLE);
                String failReason = null, failDesc;
                // A non-blank failure reason from the server wins over the localized report text.
                if (addressPojos.get(position).getFailedReason().trim().length()>0) {
                    failReason = addressPojos.get(position).getFailedReason();
                    failDesc = addressPojos.get(position).getFailedDescription();
                    if (failDesc.trim().length()>0) {
                        // With both a reason and a description, they are joined as "reason:
                        // description"; a blank description leaves the reason alone.
                        holder.reported_descprt.setText(failReason + ": " + failDesc);
                    }else {
                        holder.reported_descprt.setText(failReason);
                    }
                }else {
                    // No reason from the server: show the report text in the app language
                    appLanguage = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("language_code", "en");
                    // English reads getQueries, which is also the text used for any code not
                    // listed.
                    if (languagecodes[0].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getQueries();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[1].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getEs();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[2].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getFr();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[3].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getPt();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[4].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getRu();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[5].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getUk();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[6].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getTw();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[7].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getCn();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[8].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getNl();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[9].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getDe();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else if (languagecodes[10].equalsIgnoreCase(appLanguage)) {
                        failReason = addressPojos.get(position).getReportPojo().getKo();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    } else {
                        // A language code outside languagecodes falls back to the same getQueries
                        // text as English.
                        failReason = addressPojos.get(position).getReportPojo().getQueries();
                        failDesc = addressPojos.get(position).getFailedDescription();
                        if (failDesc.trim().length() > 0) {
                            holder.reported_descprt.setText(failReason + ": " + failDesc);
                        } else {
                            holder.reported_descprt.setText(failReason);
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return addressPojos.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position, so it follows the position and not the
            // record.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so RecyclerView reuses a
            // holder only for the same position.
            return position;
        }

        /**
         * Holds the six text views of one history row, looked up once when the row is inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView custmrnme_txt, date_txt, time_txt, address_txt, deliver_status_txt, reported_descprt;

            public MyViewHolder(View convertView) {
                super(convertView);

                custmrnme_txt = convertView.findViewById(R.id.custmrnme_txt);
                date_txt = convertView.findViewById(R.id.date_txt);
                time_txt = convertView.findViewById(R.id.time_txt);
                address_txt = convertView.findViewById(R.id.address_txt);
                deliver_status_txt = convertView.findViewById(R.id.deliver_status_txt);
                reported_descprt = convertView.findViewById(R.id.reported_descprt);
            }
        }
    }
}
