/*
 * Shows a day's appointments for the signed-in user, with a horizontal strip of action buttons, a
 * calendar and a search box above the list. onCreate reads the toolbar title and the user id.
 * onCreateView builds both lists, loads today's appointments and attaches the calendar and search
 * listeners. Selecting a day calls getAppointmentList, which posts appt_date and partner_id
 * through Retrofit and replaces the rows in the vertical adapter. The first button of a row starts
 * VideoActivity with that appointment's ids and times, and strip taps either open booking dialogs
 * or ask the host DetailFragmentListener to change the detail page.
 */
package com.rallatra.partner.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.AppointmentList;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.AppointmentHorizontalAdapter;
import com.rallatra.partner.detail.adapter.AppointmentVerticalAdapter;
import com.rallatra.partner.master.listener.ItemClickSupport;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.detail.viewitem.AppointmentHorizontalItem;
import com.rallatra.partner.dialogue.AddPatient;
import com.rallatra.partner.dialogue.AppointmentBook;
import com.rallatra.partner.dialogue.AppointmentBookByPatient;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.video.VideoActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Appointment extends ParentFragment implements NextCloseDialogListener {

    /**
     * Title passed in the arguments under item_id; it is set only when that key is present.
     */
    String itemId ;
    RecyclerView verticalRecycleView ;
    RecyclerView horizontalRecyclerView ;
    MaterialCalendarView calendarView ;
    /**
     * The user's own id from shared preferences, sent as partner_id on every appointment load.
     */
    String userID ;
    String userType ;
    int profile_id = 259 ;
    /**
     * Last query passed to search; submitting the same query again shows no Snackbar.
     */
    String previousSearchViewString = "" ;
    /**
     * Root of the inflated layout and anchor for this fragment's Snackbars. It is assigned in
     * onCreateView after the search listener is attached.
     */
    View rootViewForSnack ;
    /**
     * Row whose first button was tapped, kept so onRequestPermissionsResult can start the call for
     * the same row.
     */
    int callingPosition ;
    AppointmentVerticalAdapter vertical_adapter;
    /**
     * Request codes checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 103;
    private static final int REQUEST_MICROPHONE = 104;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Appointment() {

    }

    /**
     * Host activity cast in onAttach; the action strip calls it to switch the detail page.
     */
    DetailFragmentListener mListener ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here. Both paths in Activity that create this fragment
        // give it an arguments bundle first.
        if (getArguments().containsKey("item_id")) {

            itemId = getArguments().getString("item_id");

            // Show the item id as the toolbar title.
            android.app.Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(itemId);
            }
        }

        // Read here so the id is ready before onCreateView starts the first load.
        userID = MySharedPreferenceClass.getMyUserId(getActivity()) ;
    }

    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);

        try
        {
            // Fails at attach time with a clear message when the host does not implement
            // DetailFragmentListener, since strip taps call it.
            mListener = (DetailFragmentListener)context;
        }
        catch (ClassCastException castException)
        {
            /** The activity does not implement the listener. */
            throw(new ClassCastException(context.toString()
                    + " must implement DetailFragmentListener"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment_appointment, container, false);

        // Both lists must exist before the first load, because its callback fills
        // vertical_adapter.
        setHorizontalRecycleView(rootView);
        setVerticalRecycleView(rootView);

        // Today's date
        Date date = new Date();

        // Load the appointments of today
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayAsString = sdf.format(date);
        // Today is formatted as yyyy-MM-dd in the default locale and time zone, the same pattern
        // the calendar listener uses for the day it sends.
        getAppointmentList(userID,todayAsString);

        SearchView mySearchView = rootView.findViewById(R.id.search);

        // Move the search icon to the end of the search view
        ImageView icon = mySearchView.findViewById(R.id.search_mag_icon);
        // Removing the magnifier icon and adding it back makes it the last child of its parent, so
        // it sits after the query field.
        ViewGroup vg = (ViewGroup) icon.getParent();
        vg.removeView(icon);
        vg.addView(icon);

        mySearchView.setOnQueryTextListener(searchQueryListener);

        rootViewForSnack = rootView ;

        calendarView = (MaterialCalendarView) rootView.findViewById(R.id.calendarView);

        // Each date event from the calendar triggers a fresh load for that day, formatted the same
        // way as today's date.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayAsString = sdf.format(date.getDate());
                getAppointmentList(userID,todayAsString);
            }
        });


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The click listener is added in onStart and removed in onStop, so strip taps are handled
        // only while the fragment is started. horizontalRecyclerView is already set by then,
        // because onCreateView runs before onStart.
        setHorizontalRecycleViewListener(horizontalRecyclerView);

    }

    @Override
    public void onStop() {
        super.onStop();
        removeHorizontalRecycleViewListener(horizontalRecyclerView);
    }

    public void setHorizontalRecycleView(View rootView)
    {
        // Strip entry i takes strings[i] and the color at index i, or 0 when that index has no
        // color. The loop reads indexes 0 and 1, so both resource arrays need at least two
        // entries.
        List<AppointmentHorizontalItem> item_list = new ArrayList<>(6);

        Resources res = getResources() ;

        TypedArray colors = res.obtainTypedArray(R.array.doctor_appointment_horizontal_color_array) ;

        userType = MySharedPreferenceClass.getMyUserType(getContext());

        TypedArray typed_color_array;
        String[] strings;

        typed_color_array = res.obtainTypedArray(R.array.doctor_appointment_horizontal_color_array);
        strings = res.getStringArray(R.array.doctor_appointment_horizontal_string_array);

        for (int i=0;i<2; i++)
        {
            AppointmentHorizontalItem horizontalItem = new AppointmentHorizontalItem(
                    strings[i],
                    colors.getColor(i, 0)
            );
            item_list.add(horizontalItem);
        }
        // Both TypedArrays are recycled once the colors have been copied into the items.
        colors.recycle();
        typed_color_array.recycle();

        horizontalRecyclerView = rootView.findViewById(R.id.recycleview_appointment_buttons) ;

        AppointmentHorizontalAdapter horizontal_adapter = new AppointmentHorizontalAdapter(item_list);

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        // One integer resource spaces the items on three sides, with 0 passed for the fourth.
        int horizontalSpace = getResources().getInteger(R.integer.Detail_Appoint_Horizon_space) ;
        RecycleViewSpacingAllSides linearItemDecoration =
                new RecycleViewSpacingAllSides(horizontalSpace, horizontalSpace, 0, horizontalSpace) ;

        horizontalRecyclerView.addItemDecoration(linearItemDecoration);
        horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalRecyclerView.setAdapter(horizontal_adapter);
    }

    public void setVerticalRecycleView(View rootView)
    {
        ArrayList<com.rallatra.partner.api.pojo.Appointment> appointmentList = new ArrayList<>(6) ;

        verticalRecycleView = rootView.findViewById(R.id.recycleview_appointment);

        // The adapter starts with an empty list, and getAppointmentList later clears and refills
        // its dataset.
        vertical_adapter = new AppointmentVerticalAdapter(getActivity(), appointmentList ,new ViewListener() {

            @Override
            public void onClick(int position, View view) {

                Snackbar snackbar;
                String text;

                // Buttons are told apart by view id. The first starts a video call for the row;
                // the second only shows a Snackbar with the position.
                switch(view.getId()){

                    case R.id.appointment_list_first_button:
                        callingPosition = position;
                        startCallingVideo(callingPosition);
                        break;
                    case R.id.appointment_list_second_button:
                        text = "clicked on Vertical detail_profile_professional_list_item at position : " + position + " button: 2";

                        snackbar = Snackbar.make(rootViewForSnack, text, Snackbar.LENGTH_LONG);
                        snackbar.show();
                        break;
                }
            }
        });

        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        verticalRecycleView.setLayoutManager(verticalLayoutManager);
        verticalRecycleView.setAdapter(vertical_adapter);
    }

    private void startCallingVideo(int callingPosition) {
        Intent intent = new Intent (getActivity(), VideoActivity.class);
        // The position indexes the adapter's current dataset. If a reload happens between the tap
        // and this call, it picks whatever row now sits at that index. did and pid are sent as
        // strings; the booking id and the times are passed unchanged.
        com.rallatra.partner.api.pojo.Appointment app = (com.rallatra.partner.api.pojo.Appointment) vertical_adapter.getDataset().get(callingPosition);
        intent.putExtra("partner_id", String.valueOf(app.did));
        intent.putExtra("patient_id",  String.valueOf(app.pid));
        intent.putExtra("bookingID",  app.booking_id);
        intent.putExtra("startTime", app.apptStartDate);
        intent.putExtra("endTime", app.apptEndDate);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for either REQUEST_CAMERA or REQUEST_MICROPHONE starts the call for the stored
        // row; any other request code is ignored.
        if (requestCode != REQUEST_CAMERA) {
            if (requestCode == REQUEST_MICROPHONE) {
                startCallingVideo(callingPosition);
                return;
            }
            return;
        }
        startCallingVideo(callingPosition);
    }

    public void setHorizontalRecycleViewListener(RecyclerView rootView)
    {
        ItemClickSupport.addTo(rootView).setOnItemClickListener(new  ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {

                // Positions 0 and 1 open the two booking dialogs. Positions 3 and 4 ask the host
                // for detail type 3, which Activity.showDetailPage maps to MyPatient; position 4
                // also adds the monitering_patient key and asks for the title to be looked up. If
                // type 3 is already current, the host ignores both requests.
                switch(position){
                    case 0:
                        AppointmentBook appointmentDialogue = new AppointmentBook();
                        appointmentDialogue.show(getActivity().getSupportFragmentManager(), "missiles");
                        break ;

                    case 1:
                        DialogFragment appointmentDialogueByPatient = new AppointmentBookByPatient();
                        appointmentDialogueByPatient.show(getActivity().getSupportFragmentManager(), "missiles");

                        break ;

                    case 2:
                        DialogFragment addPatientDialogue = new AddPatient();
                        addPatientDialogue.show(getActivity().getSupportFragmentManager(), "missiles");
                        break ;

                    case 3:
                        // Call to fragment activity parent implementing the interface
                        mListener.getDetailFragment(3);

                        break ;

                    case 4:
                        // Call to fragment activity parent implementing the interface
                        Bundle bundle = new Bundle();
                        bundle.putString("monitering_patient", "monitering_patient");

                        mListener.getDetailFragment(3, true, bundle);
                        break ;
                }
            }
        });
    }

    public void removeHorizontalRecycleViewListener(RecyclerView rootView)
    {
        // Detaches what setHorizontalRecycleViewListener added, so the next onStart can add it
        // again without stacking listeners.
        ItemClickSupport.removeFrom(rootView);
    }

    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String text) {

            search(text);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String text) {

            // Typing on its own runs no search; only clearing the box does, with the empty query.
            // For example, after submitting ann, clearing the box shows the search Snackbar with
            // an empty query and stores that as the last query.
            if (TextUtils.isEmpty(text)) {

                search("");
            }

            return true;
        }

        public void search(String text) {
            // A Snackbar appears only when the query differs from the last one, and the query is
            // stored in either case.
            if (!previousSearchViewString.equals(text)) {
                Snackbar snackbar = Snackbar.make(rootViewForSnack, "search : " + text, Snackbar.LENGTH_LONG);
                snackbar.show();
            }

            previousSearchViewString = text;
        }
    };

    @Override
    public void onDialogPositiveClick(DialogFragment appointmentDialog) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment diaLogPopUpDialog)
    {
        diaLogPopUpDialog.dismiss() ;
    }


    void getAppointmentList(String partnerID, String todayDate) {

        // While the progress dialog is showing, new loads are dropped rather than queued. Picking
        // another day during a load therefore leaves the list showing the earlier day.
        if (parentDialogListener.isProgressBarRunning())
            return ;

        parentDialogListener.showProgressDialog() ;

        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> params = new HashMap<>();

        params.put("appt_date", todayDate);
        params.put("partner_id", partnerID);

        //Defining the call
        Call<AppointmentList> call = request.getPatientAppointment(params);

        //Putting the call in queue
        call.enqueue(new Callback<AppointmentList>() {
            @Override
            public void onResponse(Call<AppointmentList> call, Response<AppointmentList> response) {

                if (response.body()!= null){
                    List myList = response.body().appointments ;
                    Log.d("ContentValues", "State Array Size" + myList.size());
                    // Old rows are cleared before the new ones are added, so the list shows
                    // exactly the returned appointments. The progress dialog is hidden after the
                    // refresh.
                    vertical_adapter.clear();
                    vertical_adapter.getDataset().addAll(myList);
                    vertical_adapter.notifyDataSetChanged();
                    parentDialogListener.hideProgressDialog() ;

                }
                else {
                    // Retrofit returns a null body for non-2xx responses, so server errors land
                    // here as well. The list is emptied and the response is shown in a message
                    // dialog.
                    vertical_adapter.clear();
                    vertical_adapter.notifyDataSetChanged();
                    parentDialogListener.hideProgressDialog() ;
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<AppointmentList> call, Throwable t) {
                // Network and conversion failures leave the list with its previous rows; the
                // throwable is shown in a message dialog and logged.
                parentDialogListener.hideProgressDialog() ;
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

}
