/*
 * Lets a user view and edit professional entries (degrees, specialities and registration rows with
 * a council spinner) inside a fragment whose host activity supplies progress and message dialogs.
 * On creation it reads the user id from shared preferences, builds two RecyclerViews for saved
 * degrees and specialities, and starts a chain of two requests. The first request loads the master
 * degree, speciality and council lists into fields. Only after it succeeds does the second load
 * the saved entries into the adapters and registration rows. Add buttons insert spinner rows
 * backed by copies of the master lists, each placed before its layout's last child, and saving
 * reads those rows back into four lists for one request. Each request first checks the host's
 * progress flag, so a call started while progress shows is dropped.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DoctorDegree;
import com.rallatra.partner.api.pojo.DoctorDegree_;
import com.rallatra.partner.api.pojo.DoctorMasterDegree;
import com.rallatra.partner.api.pojo.DoctorMcus;
import com.rallatra.partner.api.pojo.DoctorSpeciality;
import com.rallatra.partner.api.pojo.MasterDegree;
import com.rallatra.partner.api.pojo.MasterMci;
import com.rallatra.partner.api.pojo.MasterSpeciality;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.DoctorProfessionalProfileDegreeAdapter;
import com.rallatra.partner.detail.adapter.DoctorProfessionalProfileSpecialityAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A support-library Fragment whose host activity must implement ParentDialogsListener, since every
 * network callback below shows and hides progress and reports responses or failures through it.
 */
public class ProfileSetupProfessionalDetails extends Fragment {

    /**
     * masterDegree, masterSpecialities and masterMcis are filled by the first request and stay
     * null until it returns a body; the CreateUI methods and the save action check for null and
     * return early.
     */
    List<MasterDegree> masterDegree;
    /**
     * Both adapters are created in setVerticalRecycleView, refilled by getDoctorDegreeDetail, and
     * have their datasets edited in place by deleteDegreeSpeciality.
     */
    DoctorProfessionalProfileDegreeAdapter degreeAdapter;
    DoctorProfessionalProfileSpecialityAdapter specialityAdapter;
    List<MasterSpeciality> masterSpecialities;
    List<MasterMci> masterMcis;
    RecyclerView degreeRecycleView, specialityRecycleVew;

    /**
     * Set in onAttach; each request uses it for the progress flag and the progress and message
     * dialogs.
     */
    ParentDialogsListener parentDialogListener;
    EditText editTextSpeciality, editTextDegree, editTextRegNo, editTextRegCouncil;
    LinearLayout linearlayoutDegree, linearlayoutSpeciality, linearlayoutReg;

    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Read from shared preferences in onCreateView and sent as doctor_id by the loading request.
     */
    String user_id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens at attach time, so a host without ParentDialogsListener fails here with
        // a readable message instead of at the first dialog call.
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the inflater does not apply the root's XML layout
        // params.
        View view = inflater.inflate(R.layout.detail_fragment_professional_profile_setup, null);
        user_id = MySharedPreferenceClass.getMyUserId(getActivity());

        // Going by the click handlers below, the button found by the speciality id adds speciality
        // rows and the button found by the degree id adds degree rows, whatever the local variable
        // names suggest.
        Button button_AddDegree = view.findViewById(R.id.btnAddMoreSpeciality);
        Button button_AddSpeciality = view.findViewById(R.id.btnAddMoreDegree);
        Button button_AddReg = view.findViewById(R.id.btnAddMoreReg);

        linearlayoutDegree = view.findViewById(R.id.linearlayoutDegree);
        linearlayoutSpeciality = view.findViewById(R.id.linearlayoutSpeciality);
        linearlayoutReg = view.findViewById(R.id.linearlayoutReg);
        Button button_save = view.findViewById(R.id.btnSaveProfessionalDetails);

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDoctorContactDetail();
            }
        });


        button_AddDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateUISpeciality();
            }
        });




        button_AddSpeciality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateUIDegree();
            }
        });

        button_AddReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows added from this button pass View.VISIBLE, so they can be removed, unlike
                // the blank row built when no registrations are saved.
                CreateUIReg(View.VISIBLE);
            }
        });

        // The RecyclerView adapters must exist before the request chain starts, because the second
        // request's response writes into their datasets.
        setContentHeadingText(view);
        setVerticalRecycleView(view);
        getDoctorProfessionalSpinnerDetail(user_id);

        return view;
    }

    /**
     * No row is added until masterDegree is loaded, because new ArrayList<>(null) throws a
     * NullPointerException. The rows use the same item layout as specialities, so the spinner id
     * is shared.
     */
    public void CreateUIDegree(){
        if(masterDegree == null)return;
        // Each row is inflated without a parent and added afterwards; the close handler captures
        // this exact instance, so it removes only its own row.
        LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.detail_profile_professional_add_degree_speciality_item, null);

        ImageView professional_edit_close_button = itemView.findViewById(R.id.professional_edit_close_button);
        professional_edit_close_button.setVisibility(View.VISIBLE);
        professional_edit_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearlayoutDegree.removeView(itemView);
            }
        });

        // Inserting at getChildCount() - 1 keeps the layout's last child at the end. With three
        // children, the new row goes to index 2 and the old last child moves to 3. On an empty
        // layout the index is -1, which addView treats as append.
        linearlayoutDegree.addView(itemView,linearlayoutDegree.getChildCount() - 1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Each row gets its own adapter over a fresh list copied from the master list, so rows
        // never share adapter state.
        Spinner spinnerSpeciality = (Spinner) itemView.findViewById(R.id.spinnerDocDegreeSpeciality);
        ArrayAdapter<MasterDegree> specialityAdapter = new ArrayAdapter<>(spinnerSpeciality.getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<>(masterDegree));
        specialityAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSpeciality.setAdapter(specialityAdapter);

    }

    /**
     * No row is added until masterSpecialities is loaded, or the list copy would throw.
     */
    public void CreateUISpeciality(){
        if(masterSpecialities == null)return;
        LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.detail_profile_professional_add_degree_speciality_item, null);

        ImageView professional_edit_close_button = (ImageView) itemView.findViewById(R.id.professional_edit_close_button);
        professional_edit_close_button.setVisibility(View.VISIBLE);
        professional_edit_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearlayoutSpeciality.removeView(itemView);
            }
        });

        // Inserted before the last child by the same rule as degree rows, which the save loop
        // relies on when it skips that child.
        linearlayoutSpeciality.addView(itemView,linearlayoutSpeciality.getChildCount() - 1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Spinner spinnerSpeciality = (Spinner) itemView.findViewById(R.id.spinnerDocDegreeSpeciality);
        ArrayAdapter<MasterSpeciality> specialityAdapter = new ArrayAdapter<>(spinnerSpeciality.getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<>(masterSpecialities));
        specialityAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSpeciality.setAdapter(specialityAdapter);

    }

    /**
     * No row is added until masterMcis is loaded. The visibility argument only controls the close
     * button: View.GONE gives a row that cannot be removed, View.VISIBLE one that can.
     */
    public void CreateUIReg(int visibility){
        if(masterMcis == null)return;
        LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.detail_profile_professional_add_registration_item, null);

        ImageView professional_edit_close_button = (ImageView) itemView.findViewById(R.id.professional_edit_close_button);
        // The caller decides whether this row can be removed: the listener is always attached, but
        // with View.GONE the button is hidden.
        professional_edit_close_button.setVisibility(visibility);
        professional_edit_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearlayoutReg.removeView(itemView);
            }
        });

        // Same placement rule as the other rows, so the registration loop in
        // getProfessionalChildValue reads every row and skips the trailing child.
        linearlayoutReg.addView(itemView,linearlayoutReg.getChildCount() - 1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Spinner spinnerMci = (Spinner) itemView.findViewById(R.id.spinnerDocRegCouncil);
        ArrayAdapter<MasterMci> mciAdapter = new ArrayAdapter<>(spinnerMci.getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<>(masterMcis));
        mciAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMci.setAdapter(mciAdapter);

    }

    /**
     * Builds one prefilled registration row per saved entry, in list order, each placed before the
     * last child. It copies masterMcis, so it depends on the master request having already run,
     * which the call chain guarantees. The close button gets no listener or visibility change
     * here, so it keeps what the item layout sets.
     */
    public void UpdateUIReg(List<DoctorMcus> doctorMcus){
        // The inflater is fetched once through the activity and reused for every row in the loop.
        LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i =0; i<doctorMcus.size();i++) {
            DoctorMcus doctorMcu = doctorMcus.get(i);
            final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.detail_profile_professional_add_registration_item, null);

            EditText editText_registration = (EditText) itemView.findViewById(R.id.editTextDocRegistrationNo);
            editText_registration.setText(doctorMcu.registrationNumber);

            Spinner spinnerMci = (Spinner) itemView.findViewById(R.id.spinnerDocRegCouncil);
            ArrayAdapter<MasterMci> mciAdapter = new ArrayAdapter<>(spinnerMci.getContext(),
                    android.R.layout.simple_spinner_item, new ArrayList<>(masterMcis));
            mciAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMci.setAdapter(mciAdapter);
            // Util.containsDoctorRegistrationId maps the saved council id to a position in
            // masterMcis. The selection is set without animation before the row is attached.
            spinnerMci.setSelection(Util.containsDoctorRegistrationId(masterMcis,doctorMcu.mciId), false);
            linearlayoutReg.addView(itemView,linearlayoutReg.getChildCount() - 1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }


    /**
     * Both header blocks include the same item layout, so the same two text ids are looked up
     * under each block's root to set its column labels.
     */
    public void setContentHeadingText(View view) {
        View view_contact = view.findViewById(R.id.degree);
        ((TextView) view_contact.findViewById(R.id.my_health_header_text_item_1)).setText("Degree");
        ((TextView) view_contact.findViewById(R.id.my_health_header_text_item_2)).setText("Action");

        View view_address = view.findViewById(R.id.speciality);
        ((TextView) view_address.findViewById(R.id.my_health_header_text_item_1)).setText("Speciality");
        ((TextView) view_address.findViewById(R.id.my_health_header_text_item_2)).setText("Action");

    }

    /**
     * Both lists start empty, and rows arrive later from getDoctorDegreeDetail. Each row's action
     * callback reports its adapter position, which becomes a server delete of that entry's id.
     */
    public void setVerticalRecycleView(View view) {
        List<DoctorDegree_> doctorDegrees_data = new ArrayList<>();
        degreeRecycleView = view.findViewById(R.id.degreeRecycleView);
        degreeAdapter = new DoctorProfessionalProfileDegreeAdapter(doctorDegrees_data, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                // The position is passed on so that, once the server confirms,
                // deleteDegreeSpeciality removes the same index from the local dataset.
                DoctorDegree_ doctorDegree_ = (DoctorDegree_) degreeAdapter.getDataset().get(position);
                deleteDegreeSpeciality("degree",String.valueOf(doctorDegree_.id),position);

            }
        });
        RecyclerView.LayoutManager degreeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        degreeRecycleView.setLayoutManager(degreeLayoutManager);
        degreeRecycleView.setAdapter(degreeAdapter);

        // The divider's orientation is taken from the layout manager so it matches the vertical
        // list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(degreeRecycleView.getContext(),
                ((LinearLayoutManager) degreeLayoutManager).getOrientation());
        degreeRecycleView.addItemDecoration(dividerItemDecoration);

        List<DoctorSpeciality> doctorSpecialities_data = new ArrayList<>();
        specialityRecycleVew = view.findViewById(R.id.specialityRecycleView);
        specialityAdapter = new DoctorProfessionalProfileSpecialityAdapter(doctorSpecialities_data, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                DoctorSpeciality doctorSpeciality = (DoctorSpeciality) specialityAdapter.getDataset().get(position);
                // The type string "speciality" falls through to the non-degree branch in
                // deleteDegreeSpeciality.
                deleteDegreeSpeciality("speciality",String.valueOf(doctorSpeciality.id),position);
            }
        });
        RecyclerView.LayoutManager specialityLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        specialityRecycleVew.setLayoutManager(specialityLayoutManager);
        specialityRecycleVew.setAdapter(specialityAdapter);

        DividerItemDecoration dividerItemDecorationSpeciality = new DividerItemDecoration(specialityRecycleVew.getContext(),
                ((LinearLayoutManager) specialityLayoutManager).getOrientation());
        specialityRecycleVew.addItemDecoration(dividerItemDecorationSpeciality);

    }

    /**
     * First link of the load chain. It fetches the master lists that every spinner uses, then
     * starts the load of saved entries.
     */
    void getDoctorProfessionalSpinnerDetail(final String UserID){

        // The host's progress flag is the guard against overlapping requests: while it is set,
        // this call returns without doing anything.
        if(parentDialogListener.isProgressBarRunning())return;
        parentDialogListener.showProgressDialog();

        DoctorRequest service = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> info = new HashMap<>();
        info.put("doctor_id",UserID);

        Call<DoctorMasterDegree> call = service.getDoctorMasterDegree(info);

        call.enqueue(new Callback<DoctorMasterDegree>() {
            @Override
            public void onResponse(Call<DoctorMasterDegree> call, Response<DoctorMasterDegree> response) {

                // Retrofit leaves the body null on an unsuccessful HTTP status, so such responses
                // take the error branch and the chain stops there.
                if(response.body()!=null) {
                    masterDegree = response.body().masterDegree;
                    masterSpecialities = response.body().masterSpeciality;
                    masterMcis = response.body().masterMci;

                    // findViewById returns the first matching view in the tree. Because the add
                    // methods refuse to add rows until these lists are set, the spinners found
                    // here are the ones already in each section's layout.
                    Spinner spinnerSpeciality = (Spinner) linearlayoutDegree.findViewById(R.id.spinnerDocDegreeSpeciality);
                    ArrayAdapter<MasterDegree> specialityAdapter = new ArrayAdapter<>(spinnerSpeciality.getContext(),
                            android.R.layout.simple_spinner_item, new ArrayList<>(masterDegree));
                    specialityAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSpeciality.setAdapter(specialityAdapter);
                    Spinner DegreespinnerSpeciality = (Spinner) linearlayoutSpeciality.findViewById(R.id.spinnerDocDegreeSpeciality);
                    ArrayAdapter<MasterSpeciality> DegreespecialityAdapter = new ArrayAdapter<>(DegreespinnerSpeciality.getContext(),
                            android.R.layout.simple_spinner_item, new ArrayList<>(masterSpecialities));
                    DegreespecialityAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    DegreespinnerSpeciality.setAdapter(DegreespecialityAdapter);

                    // Progress must be hidden before the chained call. getDoctorDegreeDetail
                    // returns at once while the progress flag is set, so swapping these two lines
                    // would skip loading the saved entries.
                    parentDialogListener.hideProgressDialog();
                    getDoctorDegreeDetail(UserID);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                }

            }

            @Override
            public void onFailure(Call<DoctorMasterDegree> call, Throwable t) {
                // On failure, progress is hidden and the throwable is passed to the host dialog.
                // The saved entries are then never requested.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Second link of the chain. It is called only from a successful master response, so masterMcis
     * has already been assigned when registration rows are built.
     */
    void getDoctorDegreeDetail(String UserID){

        if(parentDialogListener.isProgressBarRunning())return;
        parentDialogListener.showProgressDialog();

        DoctorRequest service = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> info = new HashMap<>();
        info.put("doctor_id",UserID);

        Call<DoctorDegree> call = service.getDoctorDegreeDetails(info);

        call.enqueue(new Callback<DoctorDegree>() {
            @Override
            public void onResponse(Call<DoctorDegree> call, Response<DoctorDegree> response) {

                if(response.body()!=null) {
                    // Each adapter's own dataset is cleared, refilled and notified, so a reload
                    // replaces the rows instead of appending to them.
                    degreeAdapter.clear();
                    degreeAdapter.getDataset().addAll(response.body().doctorDegree);
                    degreeAdapter.notifyDataSetChanged();

                    specialityAdapter.clear();
                    specialityAdapter.getDataset().addAll(response.body().doctorSpeciality);
                    specialityAdapter.notifyDataSetChanged();
                    // The activity is checked because both row builders get their inflater through
                    // getActivity.
                    if(getActivity() == null) {
                        // Detached from the activity, so no registration rows can be built.
                    } else if(response.body().doctorMci!=null && response.body().doctorMci.size()>0) {
                        UpdateUIReg(response.body().doctorMci);
                    }else {
                        // With no saved registrations, one blank row is added with its close
                        // button GONE, so the form starts with a registration row the user cannot
                        // remove.
                        CreateUIReg(View.GONE);
                    }
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }

            }

            @Override
            public void onFailure(Call<DoctorDegree> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Reads the form into four lists and builds the save call without sending it. Each loop stops
     * one short of the child count, skipping the trailing child that the row builders keep last.
     * For example, with 3 children, indices 0 and 1 are read. Each row's spinner needs a selected
     * item for getItem to return an entry.
     */
    Call<Message> getProfessionalChildValue(){
        int docReg = linearlayoutReg.getChildCount();
        // The constructor argument only sets capacity, so both lists start empty and grow in step.
        // Index i of each list describes the same row.
        ArrayList<String> Doc_Registration_No = new ArrayList<>(docReg);
        ArrayList<String> Doc_Registration_Council_ID = new ArrayList<>(docReg);
        for (int i = 0 ; i < docReg -1 ; i++) {
            final View view_child = linearlayoutReg.getChildAt(i);

            Doc_Registration_No.add(String.valueOf(((EditText) view_child.findViewById(R.id.editTextDocRegistrationNo)).getText()));

            Spinner spinnerSpeciality = view_child.findViewById(R.id.spinnerDocRegCouncil);
            // The council id comes from the MasterMci at the selected position in that row's own
            // adapter copy.
            MasterMci masterMci = (MasterMci) spinnerSpeciality.getAdapter().getItem(spinnerSpeciality.getSelectedItemPosition());
            Doc_Registration_Council_ID.add(String.valueOf(masterMci.id));
        }

        int doc1 = linearlayoutDegree.getChildCount();
        ArrayList<String> Doc_Degree = new ArrayList<>(doc1);
        for (int i = 0 ; i < doc1 -1 ; i++) {
            final View view_child = linearlayoutDegree.getChildAt(i);
            Spinner spinnerDegree = view_child.findViewById(R.id.spinnerDocDegreeSpeciality);
            MasterDegree masterDegree = (MasterDegree) spinnerDegree.getAdapter().getItem(spinnerDegree.getSelectedItemPosition());
            // Degrees and specialities are sent by name, while councils are sent by id.
            Doc_Degree.add(masterDegree.degreeName);
        }

        int doc2 = linearlayoutSpeciality.getChildCount();
        ArrayList<String> Doc_Speciality = new ArrayList<>(doc2);
        for (int i = 0 ; i < doc2 -1 ; i++) {
            final View view_child = linearlayoutSpeciality.getChildAt(i);
            Spinner spinnerSpeciality = view_child.findViewById(R.id.spinnerDocDegreeSpeciality);
            MasterSpeciality masterSpeciality = (MasterSpeciality) spinnerSpeciality.getAdapter().getItem(spinnerSpeciality.getSelectedItemPosition());
            Doc_Speciality.add(masterSpeciality.specialityName);
        }

        // The user id is read again from shared preferences here, rather than taken from the
        // user_id field.
        String userID= MySharedPreferenceClass.getMyUserId(getActivity());
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        return doctorRequest.postDoctorDegreeDetails(userID, Doc_Degree ,Doc_Speciality ,Doc_Registration_No ,Doc_Registration_Council_ID);
    }

    /**
     * Builds the request from the current form and sends it. A tap while another request shows
     * progress, or before the master lists have loaded, is ignored.
     */
    void postDoctorContactDetail() {
        if(masterDegree == null)return;
        if(parentDialogListener.isProgressBarRunning())return;
        parentDialogListener.showProgressDialog();

       // The form is read on the calling thread after progress is shown; only the network call
       // itself runs asynchronously.
       getProfessionalChildValue().enqueue(new Callback<Message>() {
           @Override
           public void onResponse(Call<Message> call, Response<Message> response) {

               // On success the server message is shown before progress is hidden; the error
               // branch hides progress first.
               if(response.body()!=null) {
                   parentDialogListener.showMessageDialog(response,null,null);
                   parentDialogListener.hideProgressDialog();
               } else {
                   parentDialogListener.hideProgressDialog();
                   parentDialogListener.showMessageDialog(response,null,null);
                   Log.e("Error Code", String.valueOf(response.code()));
                   Log.e("Error Body", response.message());
               }

           }

           @Override
           public void onFailure(Call<Message> call, Throwable t) {
               parentDialogListener.hideProgressDialog();
               parentDialogListener.showMessageDialog(null,t,null);
               Log.e("ContentValues", t.toString());
           }
       });
    }

    /**
     * type selects the server record kind and the local list: "degree" edits the degree adapter,
     * and any other value edits the speciality adapter. position is the adapter index captured
     * when the row was tapped.
     */
    void deleteDegreeSpeciality(final String type, String id, final int position){
        if(parentDialogListener.isProgressBarRunning())return;
        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        doctorRequest.deleteDoctorDegreeDetails(type, id).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if(response.body()!=null) {
                    // The local row is removed only after the server returns a body, so a failed
                    // delete leaves the list unchanged.
                    if(type.equals("degree")) {
                        degreeAdapter.getDataset().remove(position);
                        degreeAdapter.notifyItemRemoved(position);
                        // After the removal notice, notifyDataSetChanged rebinds every remaining
                        // row against the shortened dataset.
                        degreeAdapter.notifyDataSetChanged();
                    } else {
                        specialityAdapter.getDataset().remove(position);
                        specialityAdapter.notifyItemRemoved(position);
                        specialityAdapter.notifyDataSetChanged();
                    }
                    // Progress is hidden before the server's confirmation message is shown.
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // Network failures leave both lists untouched and report the throwable through the
                // host dialog.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

}
