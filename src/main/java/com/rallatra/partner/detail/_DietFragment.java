/*
 * Shows a patient's diet plan as HTML. The view builds a WebView, and getDiet fetches the plan
 * through the Retrofit PatientRequest service, then loads the returned markup wrapped with a
 * stylesheet link. The host activity must implement ParentDialogsListener, whose progress dialog
 * is shared state: a fetch is skipped while it is showing. onStop cancels an in-flight call and
 * hides the dialog, and onStart issues a cancelled fetch again. Users whose type is "3" get an
 * add/edit button that opens the diet editor; for everyone else the button is hidden.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardDiet;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class _DietFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ParentDialogsListener parentDialogListener;

    /**
     * Reset to empty whenever the view is built, then holds the HTML body of the last successful
     * response.
     */
    String dietHtml;
    WebView mWebView;

    private String userType;

    private String patientID;

    public static _DietFragment newInstance(String param1, String param2) {
        _DietFragment fragment = new _DietFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The last request made; onStop cancels it, and onStart checks it to decide whether to fetch
     * again.
     */
    Call<DashBoardDiet> call;

    public _DietFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Stays null when absent, and is then sent as the patient_id request parameter.
            patientID = getArguments().getString("patient_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout._fragment_diet, container, false);

        dietHtml ="";
        ViewGroup linearLayout = (ViewGroup) rootView.findViewById(R.id.diet_detail_linear_layout);

        // The WebView is created in code and appended to the layout, so each onCreateView adds a
        // fresh one. JavaScript and built-in zoom are enabled, and a plain WebViewClient keeps
        // link loads inside the view.
        mWebView = new WebView(getActivity());
        linearLayout.addView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient());

        userType = MySharedPreferenceClass.getMyUserType(getContext());

        // The user type comes from shared preferences; only "3" keeps the add/edit button active.
        if(userType.equals("3")) {
            rootView.findViewById(R.id.dashboard_add_edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("title","Diet");
                    args.putString("patient_id",patientID);
                    // "5" identifies the diet item for the editor. The transaction uses back stack
                    // name "5", the same name the dashboard gives the Diet tab, so switching tabs
                    // pops the editor.
                    args.putString("dashboards_item_id","5");
                    Fragment pFragment = new _DashBoardAddEditDiet();
                    pFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                    fragmentTransaction.addToBackStack("5").commit();//if written, this transaction will be added to backstack

                }
            });
        }else {
            rootView.findViewById(R.id.dashboard_add_edit_button).setVisibility(View.GONE);
        }

        getDiet(patientID);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement ParentDialogsListener, since every
        // fetch and callback calls into it.
        if (!(activity instanceof ParentDialogsListener)) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
        parentDialogListener = ((ParentDialogsListener) getActivity());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentDialogListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch cancelled in onStop is issued again when the fragment becomes visible.
        if (call != null && call.isCanceled()) getDiet(patientID);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling makes onFailure run with isCanceled() true, and then no dialog is shown. Its
        // progress dialog is hidden here, or the next page's load would be dropped.
        if (call != null) {
            call.cancel();
        }
        parentDialogListener.hideProgressDialog();
    }

    void getDiet(String patientID) {

        // The shared progress dialog also acts as a busy flag: while any load has it showing, no
        // request is made here and call keeps its previous value.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        //Defining retrofit api service
        PatientRequest patientsAPILogin = BasicBuilder.getClient().create(PatientRequest.class);


        Map<String, String> params = new HashMap<String, String>();
        params.put("patient_id", patientID);

        call = patientsAPILogin.getDiet(params);

        call.enqueue(new Callback<DashBoardDiet>() {
            @Override
            public void onResponse(Call<DashBoardDiet> call, Response<DashBoardDiet> response) {

                if (response.body() != null) {

                    dietHtml = response.body().dietHtml;
                    String sticker = "<html><head>"
                            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"myTable.css\" />"
                            + "<head>";


                    String dataHtml = sticker+dietHtml+"<html>";
                    mWebView.loadDataWithBaseURL("file:///android_asset/",dataHtml, "text/html",  "UTF-8", null);
                    parentDialogListener.hideProgressDialog();

                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DashBoardDiet> call, Throwable t) {
                // A cancelled call shows nothing, because onStop has already hidden the dialog.
                if (!call.isCanceled()) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e("ContentValues", t.toString());
                }
            }
        });
    }
}
