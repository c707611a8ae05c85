/*
 * Declares the Retrofit service for the patient side of the REST API. Each method maps one request
 * to a relative path under rallatraRest/api/patient and returns a Call that sends nothing until
 * the caller executes or enqueues it. Reads are GET requests whose map entries become query
 * parameters. Writes are form-encoded POSTs whose map entries become body fields, and uploads are
 * multipart POSTs. Several record sections share the ehrbasic path, so only the map contents set
 * their requests apart, while the method chosen decides which type the reply is converted into.
 */
package com.rallatra.partner.api.request;

import com.rallatra.partner.api.pojo.AdviceList;
import com.rallatra.partner.api.pojo.DashBoardAddEditPojo;
import com.rallatra.partner.api.pojo.DashBoardDetailTest;
import com.rallatra.partner.api.pojo.DashBoardDiet;
import com.rallatra.partner.api.pojo.DashBoardInvestigationDetailList;
import com.rallatra.partner.api.pojo.DashBoardInvestigationList;
import com.rallatra.partner.api.pojo.DashBoardSymptoms;
import com.rallatra.partner.api.pojo.DashBoardSymptomsDetail;
import com.rallatra.partner.api.pojo.DashBoardTest;
import com.rallatra.partner.api.pojo.DashBoardVital;
import com.rallatra.partner.api.pojo.EhrDiagnosis;
import com.rallatra.partner.api.pojo.EhrFamilyHistorys;
import com.rallatra.partner.api.pojo.EhrGeneralExaminations;
import com.rallatra.partner.api.pojo.EhrHistoryPresent;
import com.rallatra.partner.api.pojo.EhrInvestigation;
import com.rallatra.partner.api.pojo.EhrNotes;
import com.rallatra.partner.api.pojo.EhrPastHistorys;
import com.rallatra.partner.api.pojo.EhrReport;
import com.rallatra.partner.api.pojo.EhrSocialHistorys;
import com.rallatra.partner.api.pojo.EhrSystematicExaminations;
import com.rallatra.partner.api.pojo.EhrTreatment;
import com.rallatra.partner.api.pojo.EhrVitals;
import com.rallatra.partner.api.pojo.MedicineList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.MyDoctorList;
import com.rallatra.partner.api.pojo.PatientAccount;
import com.rallatra.partner.api.pojo.PatientAccountDetails;
import com.rallatra.partner.api.pojo.PatientProfileSetUp;
import com.rallatra.partner.api.pojo.PrintPdf;
import com.rallatra.partner.api.pojo.SelectPatient;
import com.rallatra.partner.api.pojo.VisitSummaryDetail;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation from these annotations. The paths have no leading slash, so
 * each is appended to the path of the Retrofit base URL instead of replacing it.
 */
public interface PatientRequest {

    //  Patient Dashboard add Edit
    @GET("rallatraRest/api/patient/add_edit_dashboard")
    Call<DashBoardAddEditPojo> getDashBoardAddEditList(@QueryMap Map<String, String> params);

    //  Dashboard tests
    @GET("rallatraRest/api/patient/tests")
    Call<DashBoardTest> getDashBoardTest(@QueryMap Map<String, String> params);
    // Dashboard investigations
    @GET("rallatraRest/api/patient/investigation")
    Call<DashBoardInvestigationList> getDashBoardInvestigationList(@QueryMap Map<String, String> params);
    // Patient Dashboard DashBoardInvestigationDetailList
    @GET("rallatraRest/api/patient/DashBoardInvestigationDetailList")
    Call<DashBoardInvestigationDetailList> getDashBoardInvestigationDetailList(@QueryMap Map<String, String> params);
    // Select Patient
    @GET("rallatraRest/api/patient/patient_profile")
    Call<SelectPatient> getSelectPatient(@QueryMap Map<String, String> params);
    // Medication suggestions
    @GET("rallatraRest/api/patient/medication_suggestion")
    Call<MedicineList> getmedicationList(@QueryMap Map<String, String> params);
    // Patient Profile Setup
    @GET("rallatraRest/api/patient/profile")
    Call<PatientProfileSetUp> getPatientProfileSetUp(@QueryMap Map<String, String> params);

    // Payment success
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/payment_success")
    Call<Message> postPaymentSuccess(@FieldMap Map<String, String> map);

    // PDF
  @GET("rallatraRest/api/patient/generate_print_pdf")
    Call<PrintPdf> getPDF(@QueryMap Map<String, String> params);

    //  Diagnosis
     @GET("rallatraRest/api/patient/ehrdiagnosis")
     Call<EhrDiagnosis> getEhrDiagnosis(@QueryMap Map<String, String> params);
     /**
      * Same URL as the GET above, but the map goes into a form-encoded body. Retrofit rejects a
      * null map, key or value with an IllegalArgumentException while building the request.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/ehrdiagnosis")
     Call<Message> postEhrDiagnosis(@FieldMap Map<String, String> map);
     //  Treatment
     @GET("rallatraRest/api/patient/ehrtreatment")
     Call<EhrTreatment> getEhrTreatment(@QueryMap Map<String, String> params);
     /**
      * Treatment uses the same read/write pair as diagnosis, and the write reply is only a
      * Message.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/ehrtreatment")
     Call<Message> postEhrTreatment(@FieldMap Map<String, String> map);
     //  Personal History
     @GET("rallatraRest/api/patient/ehrbasic")
     Call<EhrHistoryPresent> getEhrHistoryPresent(@QueryMap Map<String, String> params);
     /**
      * Sends exactly the same kind of request as getEhrHistoryPresent. Only the query map tells
      * the server which section is wanted, and the body is always converted into EhrSocialHistorys
      * whatever the map asks for.
      */
     @GET("rallatraRest/api/patient/ehrbasic")
     Call<EhrSocialHistorys> getEhrHistorySocial(@QueryMap Map<String, String> params);
     /**
      * Past history shares the ehrbasic path too, so the caller's params must select that section.
      */
     @GET("rallatraRest/api/patient/ehrbasic")
     Call<EhrPastHistorys> getEhrHistoryPast(@QueryMap Map<String, String> params);
     /**
      * Family history is the last of the four history reads on ehrbasic and differs from the
      * others only in its params and reply type.
      */
     @GET("rallatraRest/api/patient/ehrbasic")
     Call<EhrFamilyHistorys> getEhrHistoryFamily(@QueryMap Map<String, String> params);

     //  Examinations
     @GET("rallatraRest/api/patient/ehrbasic")
     Call<EhrGeneralExaminations> getEhrGeneralExamination(@QueryMap Map<String, String> params);
     /**
      * Shares ehrbasic with the general examination read, so the two differ only in their query
      * map and reply type.
      */
     @GET("rallatraRest/api/patient/ehrbasic")
     Call<EhrSystematicExaminations> getEhrSystematicExamination(@QueryMap Map<String, String> params);

     /**
      * Every ehrbasic POST goes to one URL, so the field map has to carry whatever marks this as a
      * general examination save.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/ehrbasic")
     Call<Message> postEhrGeneralExamination(@FieldMap Map<String, String> map);
     /**
      * Identical request shape to the general examination post, so the fields alone distinguish
      * it.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/ehrbasic")
     Call<Message> postEhrSystematicExamination(@FieldMap Map<String, String> map);
     /**
      * Unlike the two posts above, this one targets its own examination path instead of ehrbasic.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/examination")
     Call<Message> postEhrExamination(@FieldMap Map<String, String> map);
    /**
     * The present-history save also goes to ehrbasic and depends on its fields to name the
     * section.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrbasic")
    Call<Message> postEhrHistoryPresent(@FieldMap Map<String, String> map);

    /**
     * Social history save, again the shared ehrbasic URL.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrbasic")
    Call<Message> postEhrHistorySocial(@FieldMap Map<String, String> map);

    /**
     * Past history save follows the same shared-URL rule.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrbasic")
    Call<Message> postEhrHistoryPast(@FieldMap Map<String, String> map);

    /**
     * Family history save, the last of the four history writes on ehrbasic.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrbasic")
    Call<Message> postEhrHistoryFamily(@FieldMap Map<String, String> map);
    //  Notes
    @GET("rallatraRest/api/patient/ehrbasic")
    Call<EhrNotes> getEhrNotes(@QueryMap Map<String, String> params);
    /**
     * Notes are saved through ehrbasic as well, so the fields must identify them as notes.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrbasic")
    Call<Message> postEhrNotes(@FieldMap Map<String, String> map);
    // Vitals
     @GET("rallatraRest/api/patient/ehrvitals")
     Call<EhrVitals> getEhrVitals(@QueryMap Map<String, String> params);
     /**
      * Vitals have their own path, used for both the read and this form-encoded save.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/ehrvitals")
     Call<Message> postEhrVitals(@FieldMap Map<String, String> map);
    //  Reports
    @GET("rallatraRest/api/patient/ehrreports")
    Call<EhrReport> getReports(@QueryMap Map<String, String> params);
    /**
     * Builds the same GET as getReports, with the same path, query map handling and response type.
     */
    @GET("rallatraRest/api/patient/ehrreports")
    Call<EhrReport> getEhrReport(@QueryMap Map<String, String> params);
    /**
     * Saves report data as form fields; file uploads for reports go through the multipart methods
     * below instead.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrreports")
    Call<Message> postEhrReport(@FieldMap Map<String, String> map);

    /**
     * The visit summary reply is converted into EhrReport, the same type the report reads use.
     */
    @GET("rallatraRest/api/patient/visitsummary")
    Call<EhrReport> getEhrVisitSummary(@QueryMap Map<String, String> params);

    /**
     * The named RequestBody parts are sent as form parts under those names. The unnamed
     * MultipartBody.Part must carry its own name and filename. Retrofit skips a null RequestBody
     * or null part instead of sending it empty.
     */
    @Multipart
    @POST("rallatraRest/api/patient/upload_patient_report")
    Call<Message> uploadPatientReport(@Part("patient_id") RequestBody pid, @Part("title") RequestBody title, @Part("date") RequestBody date,@Part MultipartBody.Part image);
    /**
     * Overload of the upload above with the same URL and an extra doctor_id part. Which overload
     * runs depends only on the argument list the caller passes.
     */
    @Multipart
    @POST("rallatraRest/api/patient/upload_patient_report")
    Call<Message> uploadPatientReport(@Part("patient_id") RequestBody pid, @Part("title") RequestBody title, @Part("date") RequestBody date, @Part("doctor_id") RequestBody doctor_id, @Part MultipartBody.Part image);
    /**
     * This array overload posts to upload_multiple_report instead. Each array element becomes its
     * own part, so an empty array sends just the four text parts.
     */
    @Multipart
    @POST("rallatraRest/api/patient/upload_multiple_report")
    Call<Message> uploadPatientReport(@Part("patient_id") RequestBody pid, @Part("title") RequestBody title, @Part("date") RequestBody date,  @Part("doctor_id") RequestBody doctor_id, @Part MultipartBody.Part[] image);


    // Medication Add
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/medication")
     Call<Message> postMedication(@FieldMap Map<String, String> map);
    // Investigation Add
    @GET("rallatraRest/api/patient/ehrinvestigations")
    Call<EhrInvestigation> getEhrInvestigation(@QueryMap Map<String, String> params);
    /**
     * Saves investigations through the same path the GET above reads from.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/ehrinvestigations")
    Call<Message> postEhrInvestigation(@FieldMap Map<String, String> map);
    // Dashboard test details
    @GET("rallatraRest/api/patient/tests_list")
    Call<DashBoardDetailTest> getTestDashBoardDetailTest(@QueryMap Map<String, String> params);
       // Dashboard vitals
    @GET("rallatraRest/api/patient/vital_list")
    Call<DashBoardVital> getVitalList(@QueryMap Map<String, String> params);
    // symptoms
    @GET("rallatraRest/api/patient/symptoms")
    Call<DashBoardSymptoms> getSymptomsListTest(@QueryMap Map<String, String> params);

    // symptoms
     @GET("rallatraRest/api/patient/symptoms_list")
     Call<DashBoardSymptomsDetail> getSymptomsDetailList(@QueryMap Map<String, String> params);
     /**
      * Posts symptoms to the symptoms_list path that getSymptomsDetailList reads from.
      */
     @FormUrlEncoded
     @POST("rallatraRest/api/patient/symptoms_list")
     Call<Message> postSymptoms(@FieldMap Map<String, String> map);

   //   Image upload
    @POST("rallatraRest/api/patient/uploadimage/patient_id/{id}")
    @Multipart
    Call<Message> upload(
            @Path("id") String id,
            @Part MultipartBody.Part file
    );

   /**
    * Each map key becomes a part name with its RequestBody as content. Parts are added in
    * parameter order, so the map parts come before the file part.
    */
   @Multipart
   @POST("rallatraRest/api/patient/uploadimage")
   Call<Message> upload(@PartMap Map<String, RequestBody> map,
                         @Part MultipartBody.Part file);
    /**
     * Here the patient id travels as a multipart field instead of in the URL path, as it does in
     * the Path-based upload overload.
     */
    @POST("rallatraRest/api/patient/uploadimage")
    @Multipart
    Call<Message> uploadImage(
            @Part("patient_id") RequestBody patient_id,
            @Part MultipartBody.Part image);
    /**
     * This overload has no separate file parameter, so every part, including any image, must be
     * placed in the map. It targets the same uploadimage URL as the two methods above.
     */
    @Multipart
    @POST("rallatraRest/api/patient/uploadimage")
    Call<Message> uploadImage(@PartMap Map<String, RequestBody> fileUpload);



    // Dashboard Add Edit
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/add_edit_dashboard")
    Call<Message> postDashBoardAddEdit(
           @Field("patient_id") String patient_id,
           @Field("dashboards_item_id") String dashboards_item_id,
           @Field("save_dashboard[]") ArrayList<String> save_dashboard
    );
   // patient_account
   @GET("rallatraRest/api/patient/accounts")
   Call<PatientAccount> getPatientAccount(@QueryMap Map<String, String> params);
   // Patient Detail Account
   @GET("rallatraRest/api/patient/accounts_details")
   Call<PatientAccountDetails> getPatientAccountDetails(@QueryMap Map<String, String> params);
   // My Doctor List
   @GET("rallatraRest/api/patient/doctors_list")
   Call<MyDoctorList> getDoctorList(@QueryMap Map<String, String> params);
    // Diet
    @GET("rallatraRest/api/patient/diet_plan")
    Call<DashBoardDiet> getDiet(@QueryMap Map<String, String> params);
   // Advice
   @GET("rallatraRest/api/patient/patient_advice")
   Call<AdviceList> getPatientAdviseList(@QueryMap Map<String, String> params);
    // Advice
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/patient_advice")
    Call<Message> postPatientAdvise(@FieldMap Map<String, String> map);
    // manual Report
    @FormUrlEncoded
    @POST("rallatraRest/api/patient/testreport")
    Call<Message> postManualReport(@FieldMap Map<String, String> map);

    // Visit summary detail
    @GET("rallatraRest/api/patient/patient_visit_summary")
    Call<VisitSummaryDetail> getVisitSummaryDetail(@QueryMap Map<String, String> params);
}
