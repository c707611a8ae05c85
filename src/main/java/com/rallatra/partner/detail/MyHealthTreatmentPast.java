/*
 * Shows a patient's past treatment as three lists (procedures, medications and advice) filled from
 * one treatment request, plus a procedure picker and a submit button. onCreateView builds the
 * empty lists and labels their header rows. It then calls getTreatmentPast with the stored patient
 * id for user type "3", or with the stored user id otherwise. selectProcedure fills the spinner
 * from the server and records the chosen name and id in fields that the submit button passes to
 * postProcedure, which reloads the lists after a successful post. All requests share the host
 * activity's progress dialog through ParentDialogsListener, and a request is dropped while another
 * holds it.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Advice;
import com.rallatra.partner.api.pojo.EhrTreatment;
import com.rallatra.partner.api.pojo.GetProcedure;
import com.rallatra.partner.api.pojo.Medication;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.Procedure;
import com.rallatra.partner.api.pojo.ProcedureList;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthTreatmentAdviceAdapter;
import com.rallatra.partner.detail.adapter.MyHealthTreatmentMedicationAdapter;
import com.rallatra.partner.detail.adapter.MyHealthTreatmentProcedureAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthTreatmentPast extends Fragment {

	/**
	 * Holds the spinner and submit button; it is hidden when the view is built and shown again
	 * only after a successful post by user type "3".
	 */
	LinearLayout layoutProcedure;

	RecyclerView procedureRecycleView;
	MyHealthTreatmentProcedureAdapter procedureAdapter;
	RecyclerView medicationRecycleView;
	MyHealthTreatmentMedicationAdapter medicationAdapter;
	RecyclerView adviceRecycleView;
	MyHealthTreatmentAdviceAdapter adviceAdapter;

	Button btnSubmitProcedure;
	Spinner spinnerProcedure;
	/**
	 * Set by the spinner's selection listener; both fields stay null until an item is chosen, and
	 * the submit button sends them as they are.
	 */
	String procedureName;
	String procedureID;

	String patientID;

	/**
	 * Host activity, cast in onAttach; every request uses it to show and hide the shared progress
	 * dialog and to report errors.
	 */
	ParentDialogsListener parentDialogListener;

	/**
	 * The host must implement ParentDialogsListener; otherwise attaching fails at once with a
	 * ClassCastException that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			parentDialogListener = (ParentDialogsListener) activity;
		}
		catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey("patient_id")) {
			patientID = String.valueOf(getArguments().getString("patient_id"));
		}
	}

	/**
	 * The adapters must exist before getTreatmentPast runs, because its callback writes into them;
	 * that is why setVerticalRecycleView comes first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.details_fragment_my_health_treatment_past, null);

		setVerticalRecycleView(rootView);

		layoutProcedure = (LinearLayout) rootView.findViewById(R.id.layoutProcedure);
		spinnerProcedure = (Spinner) rootView.findViewById(R.id.spinnerProcedure);
		btnSubmitProcedure = (Button) rootView.findViewById(R.id.btnSubmitProcedure);

		setContentHeadingText(rootView);

		// User type "3" requests with the stored patient id and every other type with the stored
		// user id; the procedure layout is hidden in both branches.
		if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
			getTreatmentPast(MySharedPreferenceClass.getMyPatientId(getActivity()), null);

			layoutProcedure.setVisibility(View.GONE);
		}
		else {
			layoutProcedure.setVisibility(View.GONE);
			getTreatmentPast(MySharedPreferenceClass.getMyUserId(getActivity()), null);
		}

		btnSubmitProcedure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the procedure last picked in the spinner for the stored patient id and
				// user id.
				postProcedure(MySharedPreferenceClass.getMyPatientId(getActivity()), MySharedPreferenceClass.getMyUserId(getActivity()), procedureName, procedureID);
			}
		});

		return rootView;
	}

	/**
	 * Each section header reuses one header layout with shared ids, so each label is looked up
	 * within that section's view. The medication header fills five columns and the other two fill
	 * three.
	 */
	public void setContentHeadingText(View view) {

		View header_proc = view.findViewById(R.id.procedure);
		((TextView) header_proc.findViewById(R.id.my_health_header_text_item_1))
				.setText("S.No.");
		((TextView) header_proc.findViewById(R.id.my_health_header_text_item_2))
				.setText("Procedure");
		((TextView) header_proc.findViewById(R.id.my_health_header_text_item_3))
				.setText("Date");

		View header_adv = view.findViewById(R.id.advice);
		((TextView) header_adv.findViewById(R.id.my_health_header_text_item_1))
				.setText("S.No.");
		((TextView) header_adv.findViewById(R.id.my_health_header_text_item_2))
				.setText("Advice");
		((TextView) header_adv.findViewById(R.id.my_health_header_text_item_3))
				.setText("Date");

		View header_med = view.findViewById(R.id.medication);
		((TextView) header_med.findViewById(R.id.my_health_header_text_item_1))
				.setText("S.No.");
		((TextView) header_med.findViewById(R.id.my_health_header_text_item_2))
				.setText("Medicine");
		((TextView) header_med.findViewById(R.id.my_health_header_text_item_3))
				.setText("Dose");
		((TextView) header_med.findViewById(R.id.my_health_header_text_item_4))
				.setText("Frequency");
		((TextView) header_med.findViewById(R.id.my_health_header_text_item_5))
				.setText("Date");
	}

	/**
	 * Gives each of the three lists its own empty backing list, adapter, vertical
	 * LinearLayoutManager and divider; data arrives later through getTreatmentPast.
	 */
	public void setVerticalRecycleView(View rootView)
	{
		ArrayList<Procedure> procedures = new ArrayList<Procedure>();
		procedureRecycleView = (RecyclerView) rootView.findViewById(R.id.procedureRecycleView);
		procedureAdapter = new MyHealthTreatmentProcedureAdapter(procedures);
		LinearLayoutManager layoutManagerProc = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		procedureRecycleView.setLayoutManager(layoutManagerProc);
		procedureRecycleView.setAdapter(procedureAdapter);

		DividerItemDecoration dividerItemDecorationProc = new DividerItemDecoration(procedureRecycleView.getContext(),
				layoutManagerProc.getOrientation());
		procedureRecycleView.addItemDecoration(dividerItemDecorationProc);

		ArrayList<Medication> medications = new ArrayList<Medication>();
		medicationRecycleView = (RecyclerView) rootView.findViewById(R.id.medicationRecycleView);
		medicationAdapter = new MyHealthTreatmentMedicationAdapter(medications);
		LinearLayoutManager layoutManagerMed = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		medicationRecycleView.setLayoutManager(layoutManagerMed);
		medicationRecycleView.setAdapter(medicationAdapter);

		DividerItemDecoration dividerItemDecorationMed = new DividerItemDecoration(medicationRecycleView.getContext(),
				layoutManagerMed.getOrientation());
		medicationRecycleView.addItemDecoration(dividerItemDecorationMed);

		ArrayList<Advice> advices = new ArrayList<Advice>();
		adviceRecycleView = (RecyclerView) rootView.findViewById(R.id.adviceRecycleView);
		adviceAdapter = new MyHealthTreatmentAdviceAdapter(advices);
		LinearLayoutManager layoutManagerAdv = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		adviceRecycleView.setLayoutManager(layoutManagerAdv);
		adviceRecycleView.setAdapter(adviceAdapter);

		DividerItemDecoration dividerItemDecorationAdv = new DividerItemDecoration(adviceRecycleView.getContext(),
				layoutManagerAdv.getOrientation());
		adviceRecycleView.addItemDecoration(dividerItemDecorationAdv);
	}

	/**
	 * Fetches the treatment record for the given id and replaces all three lists with it. It
	 * returns at once, with no request, when the shared progress dialog is already showing, so a
	 * second call during a load is dropped rather than queued.
	 */
	void getTreatmentPast(String patientID, String status) {

		if (parentDialogListener.isProgressBarRunning()) {
			return;
		}
		parentDialogListener.showProgressDialog();
		PatientRequest api = BasicBuilder.getClient().create(PatientRequest.class);
		Map<String, String> params = new HashMap<>();
		params.put("patient_id", patientID);
		// Sends the current time in Date.toString form, which depends on the device's default time
		// zone.
		params.put("date", new Date().toString());
		Call<EhrTreatment> call = api.getEhrTreatment(params);
		call.enqueue(new Callback<EhrTreatment>() {
			@Override
			public void onResponse(Call<EhrTreatment> call, Response<EhrTreatment> response) {
				// Each list is cleared before refilling, so a null section in the body leaves that
				// list empty rather than showing old rows.
				if (response.isSuccessful()) {
					procedureAdapter.clear();
					if (response.body().procedures != null) { procedureAdapter.getDataset().addAll(response.body().procedures); }
					procedureAdapter.notifyDataSetChanged();

					medicationAdapter.clear();
					if (response.body().medications != null) { medicationAdapter.getDataset().addAll(response.body().medications); }
					medicationAdapter.notifyDataSetChanged();

					adviceAdapter.clear();
					if (response.body().advices != null) { adviceAdapter.getDataset().addAll(response.body().advices); }
					adviceAdapter.notifyDataSetChanged();
				}
				else {
					// A non-success response is handed to the host for its error dialog; the
					// progress dialog is hidden on both paths.
					parentDialogListener.showMessageDialog(response, null, null);
				}
				parentDialogListener.hideProgressDialog();
			}

			@Override
			public void onFailure(Call<EhrTreatment> call, Throwable t) {
				parentDialogListener.hideProgressDialog();
				// Network or parse failures arrive here with no response, so only the Throwable is
				// passed on.
				parentDialogListener.showMessageDialog(null, t, null);
				Log.e("ContentValues", t.toString());
			}
		});
	}

	/**
	 * Loads the procedures available for this doctor and patient into the spinner and wires its
	 * selection listener to update procedureName and procedureID.
	 */
	void selectProcedure(String doctorID, String patientID) {

		if (parentDialogListener.isProgressBarRunning()) {
			return;
		}
		parentDialogListener.showProgressDialog();
		DoctorRequest api = BasicBuilder.getClient().create(DoctorRequest.class);
		Map<String, String> params = new HashMap<>();
		params.put("doctor_id", doctorID);
		params.put("patient_id", patientID);
		Call<GetProcedure> call = api.getProcedureList(params);
		call.enqueue(new Callback<GetProcedure>() {
			@Override
			public void onResponse(Call<GetProcedure> call, Response<GetProcedure> response) {
				// When the fragment is detached the spinner cannot be filled, so the callback only
				// releases the progress dialog.
				if (getActivity() == null) {
					parentDialogListener.hideProgressDialog();
					return;
				}
				if (response.body() != null) {

					List<ProcedureList> procedures = response.body().procedureList;
					Log.d("ContentValues","Procedure Array Size" +procedures.size());
					// ArrayAdapter shows each item through its toString, so that method decides
					// the text the spinner displays.
					ArrayAdapter<ProcedureList> adapterProcedure = new ArrayAdapter<ProcedureList>(getActivity(), android.R.layout.simple_spinner_item, procedures);
					adapterProcedure.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerProcedure.setAdapter(adapterProcedure);
					spinnerProcedure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							// Both fields are overwritten on each selection, and they are what the
							// submit button sends.
							procedureName = ((ProcedureList) spinnerProcedure.getSelectedItem()).procedureName;
							procedureID = ((ProcedureList) spinnerProcedure.getSelectedItem()).id;
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
				}
				else {
					parentDialogListener.showMessageDialog(response, null, null);
				}
				parentDialogListener.hideProgressDialog();
			}

			@Override
			public void onFailure(Call<GetProcedure> call, Throwable t) {
				parentDialogListener.hideProgressDialog();
				parentDialogListener.showMessageDialog(null, t, null);
			}
		});
	}

	/**
	 * Posts the chosen procedure for the patient, then reloads the lists on success.
	 */
	void postProcedure(final String patientID, final String doctorID, String procedureName, String procedureID) {

		if (parentDialogListener.isProgressBarRunning()) {
			return;
		}
		parentDialogListener.showProgressDialog();
		DoctorRequest api = BasicBuilder.getClient().create(DoctorRequest.class);
		Map<String, String> params = new HashMap<>();
		params.put("patient_id", patientID);
		params.put("doctor_id", doctorID);
		params.put("custom_pro", procedureName);
		params.put("procedure_id", procedureID);
		Call<Message> call = api.postProcedure(params);

		call.enqueue(new Callback<Message>() {
			@Override
			public void onResponse(Call<Message> call, Response<Message> response) {
				// The dialog is hidden before the reload below, because getTreatmentPast returns
				// without a request while the dialog is still running.
				parentDialogListener.hideProgressDialog();
				if (response.body() != null) {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();

					// After a post, user type "3" shows the procedure layout again and other types
					// keep it hidden; both reload with the patient id passed to this method.
					if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
						getTreatmentPast(patientID, null);

						layoutProcedure.setVisibility(View.VISIBLE);
					}
					else {
						layoutProcedure.setVisibility(View.GONE);
						getTreatmentPast(patientID, null);
					}
				}
				else {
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
