/*
 * Lets a doctor view, add and delete weekly video-consultation time slots, either as a dialog or
 * embedded in a host screen. On view creation it fetches the selectable times into the from/to
 * spinners and the doctor's saved slots into a RecyclerView, both through Retrofit calls whose
 * callbacks fill the widgets later on the main thread. Saving builds a comma-separated day list
 * from seven switches, posts it with the chosen times and duration, then reloads the saved slots.
 * Deleting removes one row after the server confirms. The host's ParentDialogsListener owns the
 * shared progress dialog, which also acts as a busy flag that every request except the saved-slot
 * load checks before starting.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentActivity;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DoctorSlot;
import com.rallatra.partner.api.pojo.DoctorSlot_;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.Slot;
import com.rallatra.partner.api.pojo.TimeSlot;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.DoctorProfessionalManageVideoAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageVideoConsultant extends DialogFragment {
    /**
     * Added in place of each unchecked day, so only checked days put a name into the posted list.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Stays GONE when the fragment is embedded; onCreateDialog, which DialogFragment runs before
     * onCreateView only when showing as a dialog, sets it to VISIBLE so the close icon appears.
     */
    int closeButtonVisibility = View.GONE;
    RecyclerView manageVideoRecycleView;
    DoctorProfessionalManageVideoAdapter manageVideoAdapter;
    Spinner spinnerFrmTime, spinnerToTime, spinnerTimeSlot;
    SwitchButton switchMonday, switchTuesday, switchWednesday, switchThursday, switchFriday, switchSaturday, switchSunday;
    /**
     * All selectable times from the last time-slot response; the to-time spinner is rebuilt from a
     * tail of this list, so it has to be set before either spinner gets an adapter.
     */
    public List<Slot> slots;
    /**
     * Read from shared preferences in onCreateView and used for both loading and posting slots.
     */
    String userID;
    View rootView;
    String itemId;

    /**
     * Host activity cast in onAttach; it shows and hides the progress dialog, reports errors and
     * tells whether a request is already in flight.
     */
    ParentDialogsListener parentDialogListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ParentDialogsListener; otherwise attaching fails at once
            // with a ClassCastException that carries a clearer message.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ManageVideoConsultant() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, so the null check lets the fragment be created without a
        // bundle.
        if (getArguments() != null) {
            if (getArguments().containsKey("item_id")) {
                // Use the passed item as the toolbar title
                itemId = getArguments().getString("item_id");
                Activity activity = getActivity();
                // Looks in the host activity's layout, not the fragment's; hosts without this
                // toolbar simply skip the title.
                CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
                if (appBarLayout != null) {
                    appBarLayout.setTitle(itemId);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.dialogue_fragment_manage_video, container, false);
        // Hidden at first and later given closeButtonVisibility, so it shows only in dialog mode.
        rootView.findViewById(R.id.imageView_close).setVisibility(View.GONE);
        setContentHeadingText(rootView);
        setVerticalRecycleView(rootView);
        // Called before the spinners are looked up below; this works because the request is
        // asynchronous and its callback, which touches the spinners, runs only after onCreateView
        // returns.
        getTimeSlotDetail();
        userID = MySharedPreferenceClass.getMyUserId(getActivity());
        // getManageVideoDetail has no busy check, so it starts alongside the time-slot request
        // that has already shown the progress dialog.
        parentDialogListener.showProgressDialog();
        getManageVideoDetail(userID);

        spinnerFrmTime = (Spinner) rootView.findViewById(R.id.spinnerFrmTime);
        spinnerToTime = (Spinner) rootView.findViewById(R.id.spinnerToTime);
        spinnerTimeSlot = (Spinner) rootView.findViewById(R.id.spinnerTimeSlot);

        spinnerFrmTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only offer end times from the selected start time onwards
                ArrayAdapter<Slot> adapter = (ArrayAdapter<Slot>) spinnerToTime.getAdapter();
                // clear() empties only this adapter's own list, because each spinner adapter was
                // built over a new ArrayList copy of slots.
                adapter.clear();
                // Example: with slots [A, B, C, D] and C chosen as start (position 2), the to-time
                // list becomes [C, D], so an end before the start can't be picked.
                adapter.addAll(slots.subList(position, slots.size()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        switchMonday = (SwitchButton) rootView.findViewById(R.id.switchMonday);
        switchTuesday = (SwitchButton) rootView.findViewById(R.id.switchTuesday);
        switchWednesday = (SwitchButton) rootView.findViewById(R.id.switchWednesday);
        switchThursday = (SwitchButton) rootView.findViewById(R.id.switchThursday);
        switchFriday = (SwitchButton) rootView.findViewById(R.id.switchFriday);
        switchSaturday = (SwitchButton) rootView.findViewById(R.id.switchSaturday);
        switchSunday = (SwitchButton) rootView.findViewById(R.id.switchSunday);

        // VISIBLE only when onCreateDialog ran first, that is, in dialog mode.
        rootView.findViewById(R.id.imageView_close).setVisibility(closeButtonVisibility);
        rootView.findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btnSavenNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if a request is already running or the time slots haven't loaded
                // yet.
                postManageVideoDetail(userID);
            }
        });
        rootView.findViewById(R.id.btnAddMoreSlots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        closeButtonVisibility = View.VISIBLE;
        return dialog;
    }

    /**
     * Fills the four column headers of the included header row above the slot table.
     */
    public void setContentHeadingText(View rootView) {
        View view = rootView.findViewById(R.id.manageVideo);
        TextView textView = (TextView) view.findViewById(R.id.my_health_header_text_item_1);
        textView.setText("Day");
        textView = (TextView) view.findViewById(R.id.my_health_header_text_item_2);
        textView.setText("Time Slot");
        textView = (TextView) view.findViewById(R.id.my_health_header_text_item_3);
        textView.setText("Time Slot Duration");
        textView = (TextView) view.findViewById(R.id.my_health_header_text_item_4);
        textView.setText("Action");
    }

    /**
     * The adapter starts empty and getManageVideoDetail fills it later; a row tap passes its
     * position, which is used to find the slot and delete it by id.
     */
    public void setVerticalRecycleView(View rootview) {
        ArrayList<DoctorSlot_> itemList = new ArrayList<>();
        manageVideoRecycleView = (RecyclerView) rootview.findViewById(
                R.id.manageVideoRecycleView);
        manageVideoAdapter = new DoctorProfessionalManageVideoAdapter(
                itemList, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                // The dataset entry is cast to DoctorSlot_, so the adapter must only hold those.
                DoctorSlot_ manageVideoDetail = (DoctorSlot_) manageVideoAdapter.getDataset().get(position);
                deleteDegreeSpeciality(String.valueOf(manageVideoDetail.id), position);

            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manageVideoRecycleView.setLayoutManager(layoutManager);
        manageVideoRecycleView.setAdapter(manageVideoAdapter);
    }

    /**
     * Collects the form and posts one slot rule for the doctor; on success the saved-slot list is
     * reloaded, and that reload hides the progress dialog.
     */
    void postManageVideoDetail(String doctor_id) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        // A null adapter means the time slots never loaded, so it retries that fetch instead of
        // posting.
        if (spinnerFrmTime.getAdapter() == null) {
            getTimeSlotDetail();
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient()
                .create(DoctorRequest.class);
        // Example: with only Monday and Friday checked, days is "Monday,Friday," and split gives
        // [Monday, Friday], because split drops the trailing empty string; with no day checked,
        // days is empty and split yields one empty string.
        String days = (switchMonday.isChecked() ? "Monday," : EMPTY_STRING) +
                (switchTuesday.isChecked() ? "Tuesday," : EMPTY_STRING) +
                (switchWednesday.isChecked() ? "Wednesday," : EMPTY_STRING) +
                (switchThursday.isChecked() ? "Thursday," : EMPTY_STRING) +
                (switchFriday.isChecked() ? "Friday," : EMPTY_STRING) +
                (switchSaturday.isChecked() ? "Saturday," : EMPTY_STRING) +
                (switchSunday.isChecked() ? "Sunday," : EMPTY_STRING);
        String timeArray[] = days.split(",");

        // From and to send the selected Slot's timeSlotData; the duration is the selected
        // spinnerTimeSlot item, which must be a String for the cast to work.
        Call<Message> call = doctorRequest.postDoctorSlot(
                doctor_id,
                ((Slot) spinnerFrmTime.getAdapter().getItem(spinnerFrmTime.getSelectedItemPosition())).timeSlotData,
                ((Slot) spinnerToTime.getAdapter().getItem(spinnerToTime.getSelectedItemPosition())).timeSlotData,
                ((String) spinnerTimeSlot.getAdapter().getItem(spinnerTimeSlot.getSelectedItemPosition())),
                new ArrayList<String>(Arrays.asList(timeArray)));
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body() != null) {
                    // The progress dialog stays up through the reload; getManageVideoDetail hides
                    // it when the reload ends.
                    getManageVideoDetail(userID);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Loads all selectable times, stores them in slots and gives each time spinner an adapter over
     * its own copy of the list.
     */
    void getTimeSlotDetail() {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient()
                .create(DoctorRequest.class);
        Call<TimeSlot> call = doctorRequest.getTimeSlot();
        call.enqueue(new Callback<TimeSlot>() {
            @Override
            public void onResponse(Call<TimeSlot> call, Response<TimeSlot> response) {
                if (response.body() != null) {

                    // Stored before any adapter is set, because the from spinner's selection
                    // callback reads slots.
                    slots = response.body().slots;
                    ArrayAdapter<Slot> spSlotFrmAdapter = new ArrayAdapter<Slot>(spinnerFrmTime.getContext(),
                            android.R.layout.simple_spinner_item, new ArrayList<Slot>(slots));
                    spSlotFrmAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    spinnerFrmTime.setAdapter(spSlotFrmAdapter);

                    ArrayAdapter<Slot> spSlotToAdapter = new ArrayAdapter<Slot>(spinnerToTime.getContext(),
                            android.R.layout.simple_spinner_item, new ArrayList<Slot>(slots));
                    spSlotToAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    spinnerToTime.setAdapter(spSlotToAdapter);

                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<TimeSlot> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(ContentValues.TAG, t.toString());
            }
        });
    }

    /**
     * Replaces the table with the doctor's saved slots; every outcome hides the progress dialog,
     * including the one left up by a save.
     */
    void getManageVideoDetail(String doctor_id) {
        DoctorRequest doctorRequest = BasicBuilder.getClient()
                .create(DoctorRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("doctor_id", doctor_id);
        Call<DoctorSlot> call = doctorRequest.getDoctorSlot(params);
        call.enqueue(new Callback<DoctorSlot>() {
            @Override
            public void onResponse(Call<DoctorSlot> call, Response<DoctorSlot> response) {
                if (response.body() != null) {
                    // Clearing first means a reload after saving shows the server's list once,
                    // without duplicate rows.
                    manageVideoAdapter.clear();
                    manageVideoAdapter.getDataset()
                            .addAll(response.body().doctorSlot);
                    manageVideoAdapter.notifyDataSetChanged();
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DoctorSlot> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(ContentValues.TAG, t.toString());
            }
        });
    }

    /**
     * Deletes one slot by id and removes the tapped row only after the server returns a body, so
     * on failure the list still matches the server.
     */
    void deleteDegreeSpeciality(String slotID, final int position) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient()
                .create(DoctorRequest.class);
        Call<Message> call = doctorRequest.deleteDoctorSlot(slotID);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body() != null) {
                    ((ParentActivity) parentDialogListener).hideDialog();
                    manageVideoAdapter.getDataset().remove(position);
                    // Uses the position captured at tap time; removal is signalled per item and
                    // then as a full refresh.
                    manageVideoAdapter.notifyItemRemoved(position);
                    manageVideoAdapter.notifyDataSetChanged();
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);

                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }
}
