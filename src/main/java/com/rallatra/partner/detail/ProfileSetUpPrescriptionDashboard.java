/*
 * Loads a partner's prescription template from the server, shows its header rows and body rows in
 * two vertical lists, lets the user attach files to rows, and posts each section back as a
 * multipart form. onCreateView builds both empty adapters first and then starts the fetch, because
 * the fetch callback writes straight into those adapters. File picking runs through showChooser
 * and onActivityResult. The two lastClickedPosition fields record which row, header or body,
 * receives the picked file's URI string. Every network method uses the host's
 * ParentDialogsListener for its progress and message dialogs, and each one returns early while a
 * progress dialog is already running.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Body;
import com.rallatra.partner.api.pojo.ChildPrescription;
import com.rallatra.partner.api.pojo.DoctorPrescription;
import com.rallatra.partner.api.pojo.DoctorPrescription_;
import com.rallatra.partner.api.pojo.Header;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.ProfileSetupPrescriptionBodyAdapter;
import com.rallatra.partner.detail.adapter.ProfileSetupPrescriptionHeaderAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

/**
 * Relies on the inherited isLacksPermissionsAndStartPermissionsActivity for the storage check in
 * showChooser.
 */
public class ProfileSetUpPrescriptionDashboard extends ParentFragment {
    ProfileSetupPrescriptionHeaderAdapter adapterHeader;
    ProfileSetupPrescriptionBodyAdapter adapter;
    /**
     * -1 means no row. A chooser tap sets one of these two to its row position and the other to
     * -1, so onActivityResult knows which list to update.
     */
    int lastClickedPositionHeader = -1;
    int lastClickedPositionBody = -1;
    String patientID;
    private String WidgetID;
    /**
     * These request codes tell the permission callback and the activity-result callback apart from
     * other requests this fragment may make.
     */
    private static final int REQUEST_STORAGE = 101;
    private static final int FileChooserRequest = 111;

    /**
     * These hold the raw lists from the last successful fetch. They are copied into the adapters,
     * whose datasets then hold the edited rows that the save methods read.
     */
    List<Header> headerList;
    List<Body> bodyList;
    Button btnSaveBody, btnSaveHeader;
    /**
     * The saved user id is read once in onCreate and used for the first fetch. The save buttons
     * read it again at click time.
     */
    private String doctorID;

    /**
     * The host activity must implement ParentDialogsListener, or attaching fails with a
     * ClassCastException naming the activity. Every network method below needs this listener for
     * its dialogs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    /**
     * This is set in onAttach and stays null before that, so no network method may run earlier.
     */
    ParentDialogsListener parentDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // This must run before onCreateView, which passes doctorID to the first fetch.
        doctorID = MySharedPreferenceClass.getMyUserId(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the container's layout parameters are not
        // applied to its root.
        View rootView = inflater.inflate(R.layout.detail_profile_setup_prescription, null);
        // The adapters must exist before getAllWidgetDetail runs, since its response callback
        // fills them through updateBodyList and updateHeaderList.
        showPrescriptionDetail(rootView);
        getAllWidgetDetail(doctorID);

        // Kept for the Snackbar shown when a body row is tapped.
        rootViewForSnack = rootView;
        btnSaveBody = (Button) rootView.findViewById(R.id.btnSaveBody);
        btnSaveBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each save button posts only its own section, sending "body" or "header" as the
                // type field.
                postBodyData(MySharedPreferenceClass.getMyUserId(getActivity()), "body");
            }
        });
        btnSaveHeader = (Button) rootView.findViewById(R.id.btnSaveHeader);
        btnSaveHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postHeaderData(MySharedPreferenceClass.getMyUserId(getActivity()), "header");
            }
        });
        return rootView;
    }

    View rootViewForSnack;

    /**
     * Builds the header list around an empty adapter that updateHeaderList fills later. A tap on a
     * row's chooseFileButton makes that row the file target and clears the body target before the
     * chooser opens.
     */
    public void setHeaderRecycleView(View rootView) {

        ArrayList<Header> patients_list = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) rootView
                .findViewById(R.id.prescriptionHeaderRecyclerView);
        adapterHeader = new ProfileSetupPrescriptionHeaderAdapter(
                patients_list,
                new ViewListener() {

                    @Override
                    public void onClick(int position, View v) {
                        switch (v.getId()) {
                            case R.id.chooseFileButton:

                                lastClickedPositionBody = -1;
                                lastClickedPositionHeader = position;
                                showChooser();

                                break;
                        }
                    }
                }
        );
        // The same grid_spacing dimension is used on all four sides of every item.
        int spacingInPixelsforD1 = getResources().getDimensionPixelSize(
                R.dimen.grid_spacing);

        recyclerView.addItemDecoration(new RecycleViewSpacingAllSides(
                spacingInPixelsforD1, spacingInPixelsforD1,
                spacingInPixelsforD1, spacingInPixelsforD1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterHeader);
    }

    void showPrescriptionDetail(View rootView) {
        setHeaderRecycleView(rootView);
        setBodyRecycleView(rootView);
    }


    /**
     * Works like setHeaderRecycleView but for body rows. It also answers a tap on a row's
     * my_patient_layout with a Snackbar that gives the position.
     */
    public void setBodyRecycleView(View rootView) {

        ArrayList<Body> patients_list = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) rootView
                .findViewById(R.id.prescriptionBodyRecyclerView);
        adapter = new ProfileSetupPrescriptionBodyAdapter(
                patients_list,
                new ViewListener() {

                    @Override
                    public void onClick(int position, View v) {
                        switch (v.getId()) {
                            case R.id.chooseFileButton:

                                lastClickedPositionHeader = -1;
                                lastClickedPositionBody = position;
                                showChooser();

                                break;
                            case R.id.my_patient_layout:
                                Snackbar.make(
                                        rootViewForSnack,
                                        "clicked on Vertical detail_profile_professional_list_item at position : "
                                                + position, Snackbar.LENGTH_LONG).show();
                                break;
                        }
                    }

                }
        );
        int spacingInPixelsforD1 = getResources().getDimensionPixelSize(
                R.dimen.grid_spacing);

        recyclerView.addItemDecoration(new RecycleViewSpacingAllSides(
                spacingInPixelsforD1, spacingInPixelsforD1,
                spacingInPixelsforD1, spacingInPixelsforD1));

        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        // The adapter's list is still empty here, so this only refreshes the newly attached list.
        adapter.notifyDataSetChanged();
    }


    /**
     * Maps each server type string to the adapter's view type: text 0, file 1, radio 2, checkbox
     * 3. For example, a row whose type is "checkbox" gets view type 3. Rows with a null or
     * unlisted type keep whatever viewType they already had.
     */
    void updateBodyList() {

        for (int i = 0; i < bodyList.size(); i++) {
            Body body = bodyList.get(i);
            String type = null;
            if (body.type != null) {
                type = body.type;
                switch (type) {
                    case "text":
                        body.viewType = 0;
                        break;
                    case "file":
                        body.viewType = 1;
                        break;
                    case "radio":
                        body.viewType = 2;
                        break;
                    case "checkbox":
                        body.viewType = 3;
                        break;
                }
            }
        }

        // Clearing first makes a later fetch replace the rows instead of appending duplicates.
        adapter.clear();
        adapter.getDataset().addAll(bodyList);
        adapter.notifyDataSetChanged();


    }


    /**
     * Uses the same mapping as updateBodyList but has no checkbox case, so header rows only get
     * view types 0 to 2. The switch reads type with no null check, so every header row must carry
     * a type.
     */
    void updateHeaderList() {

        for (int i = 0; i < headerList.size(); i++) {
            Header header = headerList.get(i);
            String type = header.type;
            switch (type) {
                case "text":
                    header.viewType = 0;
                    break;
                case "file":
                    header.viewType = 1;
                    break;
                case "radio":
                    header.viewType = 2;
                    break;
            }

        }
        adapterHeader.clear();
        adapterHeader.getDataset().addAll(headerList);
        adapterHeader.notifyDataSetChanged();
    }


    /**
     * Reopens the chooser after the storage permission answer. showChooser runs its permission
     * check again on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            showChooser();
        }
    }

    /**
     * Returns early when the inherited check reports missing storage permissions. Otherwise it
     * shows a chooser whose result comes back to onActivityResult under FileChooserRequest.
     */
    private void showChooser() {
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE)) {
            return;
        }

        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, getString(R.string.file_chooser_title));
        try {
            // If no app can handle the intent, the exception is swallowed and the row's value
            // stays as it was.
            startActivityForResult(intent, FileChooserRequest);
        } catch (ActivityNotFoundException e) {
            // No app available to pick a file
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FileChooserRequest:
                // A cancelled pick or missing data leaves the row's value unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The URI of the selected file!
                    Uri uri = data.getData();
                    Log.i(TAG, "Uri = " + uri.toString());
                    try {
                        // Get the file path from the URI
                        String path = FileUtils.getPath(getActivity(), uri);

                        Log.i(TAG, "File Selected Path: " + path);
                        Log.i(TAG, "File Selected Uri String: " + uri.toString());
                        // The URI string, not the resolved path, becomes the row value, and the
                        // save methods parse it back with Uri.parse. The path is only logged here.
                        // A body position of 0 or more takes priority; otherwise the header
                        // position is used.
                        if (lastClickedPositionBody >= 0) {
                            Body body = adapter.getDataset().get(lastClickedPositionBody);
                            body.value = uri.toString();
                            adapter.notifyItemChanged(lastClickedPositionBody);
                        } else {
                            Header header = adapterHeader.getDataset().get(lastClickedPositionHeader);
                            header.value = uri.toString();
                            adapterHeader.notifyItemChanged(lastClickedPositionHeader);
                        }

                    } catch (Exception e) {
                        // Any failure while resolving the path or updating the row is logged, and
                        // the pick is dropped.
                        Log.e("ff", "File select error", e);
                    }
                }
                break;
        }
        // This is passed on for every request code, including the file chooser's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps a string as a request part whose media type comes from MULTIPART_FORM_DATA, which
     * holds text/plain.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    public static final String MULTIPART_FORM_DATA = "text/plain";

    /**
     * Builds a form from the header adapter's current rows: partner_id and type, then one entry
     * per row keyed by the row id. File rows become file parts. Every other type, including radio
     * and text, is sent as its value string.
     */
    void postHeaderData(String partnerId, String type) {
        // While a request is in progress, a second one is refused, so repeated taps with the
        // dialog showing send nothing.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody IdBody = createPartFromString(partnerId);
        RequestBody typeBody = createPartFromString(type);
        map.put("partner_id", IdBody);
        map.put("type", typeBody);

        List<Header> dataset = adapterHeader.getDataset();
        boolean fileUpload = false;
        for (int i = 0; i < dataset.size(); i++) {
            Header header = dataset.get(i);
            switch (header.type) {
                case "file":
                    // A file row with no picked value, or whose URI cannot be resolved to a File,
                    // is left out of the form rather than sent empty.
                    if (header.value == null) {
                        break;
                    }
                    RequestBody requestFile = null;
                    Uri uri = Uri.parse(header.value);
                    File file = FileUtils.getFile(getActivity(), uri);
                    if (file == null) {
                        break;
                    }
                    // The part's media type comes from the content resolver. When the resolver has
                    // none, the part is created without a media type.
                    String mimeType = getActivity().getContentResolver().getType(uri);
                    requestFile = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file);
                    String filePathNew = FileUtils.getPath(getActivity(), uri);
                    // The form field name is the row id, and the file name sent is the path
                    // resolved from the URI.
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData(header.id, filePathNew, requestFile);
                    parts.add(body);
                    fileUpload = true;
                    break;
                case "radio":
                case "text":
                default:
                    RequestBody typeBody1 = createPartFromString(header.value);
                    map.put(header.id, typeBody1);
                    break;
            }

        }
        DoctorRequest test = BasicBuilder.getClient().create(DoctorRequest.class);
        // With no file parts the map-only overload is used. Otherwise the parts go along with the
        // map as an array.
        Call<Message> message = fileUpload == false ? test.postDoctorPrescription(map) :
                test.postDoctorPrescription(map,
                        parts.toArray(new MultipartBody.Part[parts.size()]));
        message.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Both branches hide the dialog and pass the response to showMessageDialog, so a
                // null body is reported the same way as any other reply.
                if (response.body() != null) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // A network failure passes the throwable to showMessageDialog instead of a
                // response.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Follows the same flow as postHeaderData over the body adapter's rows. It adds one case:
     * checkbox rows send the ids of their checked children.
     */
    void postBodyData(String partnerId, String type) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody IdBody = createPartFromString(partnerId);
        RequestBody typeBody = createPartFromString(type);
        map.put("partner_id", IdBody);
        map.put("type", typeBody);

        List<Body> dataset = adapter.getDataset();
        boolean fileUpload = false;
        for (int i = 0; i < dataset.size(); i++) {
            Body body = dataset.get(i);

            switch (body.type) {
                case "file":
                    if (body.value == null) {
                        break;
                    }
                    RequestBody requestFile = null;
                    Uri uri = Uri.parse(body.value);
                    File file = FileUtils.getFile(getActivity(), uri);
                    if (file == null) {
                        break;
                    }
                    String mimeType = getActivity().getContentResolver().getType(uri);
                    requestFile = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file);
                    String filePathNew = FileUtils.getPath(getActivity(), uri);
                    MultipartBody.Part bodyNew =
                            MultipartBody.Part.createFormData(body.id, filePathNew, requestFile);
                    parts.add(bodyNew);
                    fileUpload = true;
                    break;
                case "checkbox":
                    // Comma-separated ids of the checked child entries
                    String results = "";
                    List<ChildPrescription> childPrescription = body.childPrescription;
                    if (childPrescription != null) {
                        for (int k = 0; k < childPrescription.size(); k++) {
                            ChildPrescription childPrescriptionInst = childPrescription.get(k);
                            // Only a checked value of exactly "1" counts. Say the children have
                            // ids 4, 7 and 9, and 4 and 9 are checked: results becomes "4,9,", and
                            // the trim below turns it into "4,9".
                            if ("1".equals(childPrescriptionInst.checked)) {
                                results += childPrescriptionInst.id + ",";
                            }
                        }
                    }
                    // The empty check keeps substring from failing when nothing is checked. In
                    // that case an empty string is sent for the row.
                    if (!results.isEmpty())
                        results = results.substring(0, results.length() - 1);

                    RequestBody typeBody1 = createPartFromString(results);
                    map.put(body.id, typeBody1);
                    break;
                case "text":
                case "radio":
                default:
                    // Text, radio and unknown types all send the raw value string under the row
                    // id.
                    RequestBody typeBody2 = createPartFromString(body.value);
                    map.put(body.id, typeBody2);
                    break;
            }
        }
        DoctorRequest test = BasicBuilder.getClient().create(DoctorRequest.class);
        Call<Message> message = fileUpload == false ? test.postDoctorPrescription(map) :
                test.postDoctorPrescription(map,
                        parts.toArray(new MultipartBody.Part[parts.size()]));
        message.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body() != null) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Fetches the template with partner_id as the only request value. On a non-null body it stores
     * both lists and pushes them into the adapters before hiding the progress dialog. A null body
     * hides the dialog and shows the response as a message, leaving the lists and adapters as they
     * were.
     */
    void getAllWidgetDetail(String partnerId) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest test = BasicBuilder.getClient().create(DoctorRequest.class);
        Call<DoctorPrescription> doctorPrescriptionCall = null;

        Map<String, String> request = new HashMap<>();
        request.put("partner_id", partnerId);


        doctorPrescriptionCall = test.getDoctorPrescription(request);


        doctorPrescriptionCall.enqueue(new Callback<DoctorPrescription>() {
            @Override
            public void onResponse(Call<DoctorPrescription> call, Response<DoctorPrescription> response) {
                if (response.body() != null) {
                    DoctorPrescription_ doctorPrescription = response.body()
                            .doctorPrescription;

                    // updateBodyList and updateHeaderList read these fields, so they must be
                    // assigned first.
                    bodyList = doctorPrescription.body;
                    headerList = doctorPrescription.header;
                    updateBodyList();
                    updateHeaderList();
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);

                }
            }

            @Override
            public void onFailure(Call<DoctorPrescription> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });
    }
}
