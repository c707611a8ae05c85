/*
 * Declares the partner REST calls as a Retrofit interface. Retrofit builds the implementation at
 * runtime, and each method returns a Call that sends one request only when executed or enqueued; a
 * Call can run only once unless cloned. Relative paths resolve against the base URL of the
 * Retrofit instance that creates the proxy. Writes use url-encoded forms, multipart bodies or
 * DELETE, and reads use GET with query maps or path segments. Replies are converted into the pojo
 * named in each Call type, and several endpoints are declared more than once with different
 * argument shapes or reply types.
 */
package com.rallatra.partner.api.request;

import com.rallatra.partner.api.pojo.AppointmentList;
import com.rallatra.partner.api.pojo.AvailableSlot;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase1;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase2;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase3;
import com.rallatra.partner.api.pojo.DashBoardPatientList;
import com.rallatra.partner.api.pojo.DiseaseDashBoardDetail;
import com.rallatra.partner.api.pojo.DiseaseDashboard;
import com.rallatra.partner.api.pojo.DoctorAccount;
import com.rallatra.partner.api.pojo.DoctorClinic;
import com.rallatra.partner.api.pojo.DoctorDegree;
import com.rallatra.partner.api.pojo.DoctorDocumentList;
import com.rallatra.partner.api.pojo.DoctorDocumentUpload;
import com.rallatra.partner.api.pojo.DoctorMasterDegree;
import com.rallatra.partner.api.pojo.DoctorPackage;
import com.rallatra.partner.api.pojo.DoctorPrescription;
import com.rallatra.partner.api.pojo.DoctorProfile;
import com.rallatra.partner.api.pojo.DoctorSlot;
import com.rallatra.partner.api.pojo.EhrTreatment;
import com.rallatra.partner.api.pojo.GetInvestigation;
import com.rallatra.partner.api.pojo.GetProcedure;
import com.rallatra.partner.api.pojo.LinkDoctor;
import com.rallatra.partner.api.pojo.LinkPatient;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.MyDoctorList;
import com.rallatra.partner.api.pojo.PartnerDashboard;
import com.rallatra.partner.api.pojo.PatientList;
import com.rallatra.partner.api.pojo.PatientListSpinner;
import com.rallatra.partner.api.pojo.ProfileSetUp;
import com.rallatra.partner.api.pojo.ProfileSetUpBankDetails;
import com.rallatra.partner.api.pojo.ServiceList;
import com.rallatra.partner.api.pojo.ServiceListSpinner;
import com.rallatra.partner.api.pojo.TimeSlot;
import com.rallatra.partner.api.pojo.ViewEhrDiagnosis;
import com.rallatra.partner.api.pojo.ViewEhrReport;
import com.rallatra.partner.api.pojo.ViewEhrTreatment;
import com.rallatra.partner.api.pojo.ViewEhrVisitSummary;
import com.rallatra.partner.api.pojo.VisitSummary_List;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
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

public interface DoctorRequest {


    /**
     * Each map entry becomes one form pair, and Retrofit rejects a null key or null value with
     * IllegalArgumentException while building the request, so callers must leave out absent
     * fields. A Map holds one value per key, so repeated bracketed keys need the list overload
     * below.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/degree_speciality")
    Call<Message> postDoctorDegreeDetails(@FieldMap Map<String,String> params);

    /**
     * Each list is sent as the repeated key with its literal brackets, once per element in list
     * order, e.g. degree[]=A&degree[]=B. Nothing here keeps the four lists the same length. A null
     * list is skipped, and an empty list sends no pairs for that key.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/degree_speciality")
    Call<Message> postDoctorDegreeDetails(@Field("doctor_id") String doctor_id,
                                          @Field("degree[]") ArrayList<String> degree,
                                          @Field("speciality[]") ArrayList<String> speciality,
                                          @Field("registration_number[]") ArrayList<String> registration_number,
                                          @Field("registration_council[]") ArrayList<String> registration_council);

    /**
     * Same path and body shape as the map form of postDoctorDegreeDetails; only the method name
     * differs, so the route alone does not distinguish the two, only the fields placed in the map.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/degree_speciality")
    Call<Message> postDoctorMasterDegree(@FieldMap Map<String,String> params);

    /**
     * DELETE carries no body here, so the map is appended to the URL as query parameters that
     * Retrofit URL-encodes; a null map or null value fails while the request is built.
     */
    @DELETE("rallatraRest/api/partner/degree_speciality")
    Call<Message> deleteDoctorMasterDegree(@QueryMap Map<String,String> params);

    /**
     * Both values are URL-encoded into the path, so a slash inside type or id is escaped rather
     * than adding a segment, and a null value throws instead of sending; type "x" with id "7"
     * gives degree_speciality/x/7.
     */
    @DELETE("rallatraRest/api/partner/degree_speciality/{type}/{id}")
    Call<Message> deleteDoctorDegreeDetails(@Path("type") String type,
                                            @Path("id") String id);


    /**
     * Unlike the Map overload, this one can send weekday_1[] once per element, so three days give
     * three pairs; a null scalar argument is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/doctor_slot")
    Call<Message> postDoctorSlot(@Field("doctor_id") String doctor_id,
                                 @Field("from_time") String from_time,
                                 @Field("to_time") String to_time,
                                 @Field("slot_duration") String slot_duration,
                                 @Field("weekday_1[]") ArrayList<String> weekday_1);

    /**
     * Values are typed Object and become text through Retrofit's string conversion, which by
     * default calls toString, so a list placed here travels as a single value, not as repeated
     * pairs.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/doctor_slot")
    Call<Message> postDoctorSlot(@FieldMap Map<String, Object> params);

    /**
     * The id fills the last path segment; an empty string leaves the URL ending in a slash.
     */
    @DELETE("rallatraRest/api/partner/doctor_slot/{id}")
    Call<Message> deleteDoctorSlot(@Path("id") String id);

    /**
     * Shares the slots endpoint with doctorSlots; the two differ only in reply type, so the same
     * response is read into DoctorSlot here and into AvailableSlot there.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/slots")
    Call<DoctorSlot> doctorSlot(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("rallatraRest/api/partner/slots")
    Call<AvailableSlot> doctorSlots(@FieldMap Map<String,String> params);


    /**
     * The map form can carry one value per key, so a doctor with several clinics needs
     * postDoctorClinic, which repeats the bracketed keys.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/doctorclinic")
    Call<Message> doctorClinicDetailsSave(@FieldMap Map<String,String> params);

    /**
     * Sends plain form fields to the documents endpoint with no file bytes; file content goes
     * through the multipart uploadDocuments calls, and the reply is read as DoctorDocumentUpload
     * rather than Message.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/doctordocuments")
    Call<DoctorDocumentUpload> doctordocumentSave(@FieldMap Map<String,String> params);

    /**
     * The two mobile numbers are single fields, while each bracketed list is expanded element by
     * element in list order. Nothing ties the lists together except that order in the body, so
     * index i of every list, e.g. clinic_name[0] with city_id[0], describes one clinic only if
     * callers build the lists in step.
     */
    @FormUrlEncoded
    @POST("rallatraRest/api/partner/doctorclinic")
    Call<Message> postDoctorClinic(@Field("doctor_id") String doctor_id,
                                   @Field("mobile_number") String mobile_number,
                                   @Field("secondry_mobile_number") String secondry_mobile_number,
                                   @Field("country_id[]") ArrayList<String> country_id,
                                   @Field("state_id[]") ArrayList<String> state_id,
                                   @Field("city_id[]") ArrayList<String> city_id,
                                   @Field("pin_code[]") ArrayList<String> pin_code,
                                   @Field("phone_number[]") ArrayList<String> phone_number,
                                   @Field("clinic_name[]") ArrayList<String> clinic_name,
                                   @Field("clinic_address[]") ArrayList<String> clinic_address);


    /**
     * saveAppointment and addAppointment match in path, encoding and reply type; annotation order
     * has no effect, so the two calls send identical requests.
     */
    @POST("rallatraRest/api/partner/addAppointment")
    @FormUrlEncoded
    Call<Message> saveAppointment(@FieldMap Map<String,String> params);

    @POST("rallatraRest/api/partner/addAppointment")
    @FormUrlEncoded
    Call<Message> addAppointment(@FieldMap Map<String,String> params);

    /**
     * Writes the profile that getProfileSetupPartner reads back from the same path.
     */
    @POST("rallatraRest/api/partner/partnerprofile")
    @FormUrlEncoded
    Call<Message> partnerProfileSave(@FieldMap Map<String,String> params);

    @POST("rallatraRest/api/partner/bankdetails")
    @FormUrlEncoded
    Call<Message> postBankDetails(@FieldMap Map<String,String> params);

    /**
     * Each document is its own MultipartBody.Part whose form name and filename come from how the
     * caller built it, since Retrofit allows no name on a Part-typed parameter. A null argument
     * omits that part, so any subset of the six can be sent.
     */
    @Multipart
    @POST("rallatraRest/api/partner/doctor_doc")
    Call<Message> uploadDocuments(@Part("doctor_id") RequestBody doctor_id,
                                  @Part MultipartBody.Part id_proof,
                                  @Part MultipartBody.Part photo,
                                  @Part MultipartBody.Part residence,
                                  @Part MultipartBody.Part affidavit,
                                  @Part MultipartBody.Part affidavit1,
                                  @Part MultipartBody.Part prescription);

    /**
     * Array overload of the same upload: each non-null element is added as its own part in array
     * order, and a null array sends only doctor_id.
     */
    @Multipart
    @POST("rallatraRest/api/partner/doctor_doc")
    Call<Message> uploadDocuments(@Part("doctor_id") RequestBody doctor_id,
                                  @Part MultipartBody.Part[] doc);

    /**
     * Carries one text part named description and one file part; the description's media type
     * comes from its RequestBody.
     */
    @Multipart
    @POST("rallatraRest/api/partner/upload")
    Call<Message> upload(@Part("description") RequestBody description,
                         @Part MultipartBody.Part file);

    /**
     * Text fields travel as one part per map entry, named by its key, with files as extra parts;
     * the map and every value must be non-null or building the request fails.
     */
    @Multipart
    @POST("rallatraRest/api/partner/display_dashboard_page")
    Call<Message> postDiseaseDashBoardDetail(@PartMap Map<String, RequestBody> params,
                                             @Part MultipartBody.Part[] file);

    /**
     * Same endpoint without file parts, for saving the text fields alone.
     */
    @Multipart
    @POST("rallatraRest/api/partner/display_dashboard_page")
    Call<Message> postDiseaseDashBoardDetail(@PartMap Map<String, RequestBody> params);

    /**
     * Mirrors the dashboard pair above: one overload with file parts and one without, both on
     * configure_prescription.
     */
    @Multipart
    @POST("rallatraRest/api/partner/configure_prescription")
    Call<Message> postDoctorPrescription(@PartMap Map<String, RequestBody> params,
                                         @Part MultipartBody.Part[] file);

    @Multipart
    @POST("rallatraRest/api/partner/configure_prescription")
    Call<Message> postDoctorPrescription(@PartMap Map<String, RequestBody> params);

    @POST("rallatraRest/api/partner/clone_dashboard")
    @FormUrlEncoded
    Call<Message> postCloneDashboard(@FieldMap Map<String, String> params);

    /**
     * Reads use QueryMap, so each entry becomes a URL-encoded key=value in the query string and
     * nothing is sent in a body.
     */
    @GET("rallatraRest/api/partner/manage_patient_dashboard")
    Call<DashBoardPatientList> getConfigureDashboardPatientList(@QueryMap Map<String, String> params);

    /**
     * Steps 1 and 2 each pair a POST that saves with a GET on the same path that reads the stored
     * state back, into ConfigureDashBoardPhase1 and ConfigureDashBoardPhase2 respectively.
     */
    @POST("rallatraRest/api/partner/step1_patient_dashboard")
    @FormUrlEncoded
    Call<Message> postConfigureDashboardStep1(@FieldMap Map<String, String> params);

    @GET("rallatraRest/api/partner/step1_patient_dashboard")
    Call<ConfigureDashBoardPhase1> getConfigureDashboardStep1(@QueryMap Map<String, String> params);

    @POST("rallatraRest/api/partner/step2_patient_dashboard")
    @FormUrlEncoded
    Call<Message> postConfigureDashboardStep2(@FieldMap Map<String, String> params);

    @GET("rallatraRest/api/partner/step2_patient_dashboard")
    Call<ConfigureDashBoardPhase2> getConfigureDashboardStep2(@QueryMap Map<String, String> params);

    /**
     * The alarm step keeps the same GET/POST pairing, but it reads into ConfigureDashBoardPhase3
     * from dashboard_alarm rather than a step-numbered path.
     */
    @GET("rallatraRest/api/partner/dashboard_alarm")
    Call<ConfigureDashBoardPhase3> getDashBoardAlarm(@QueryMap Map<String, String> params);

    @POST("rallatraRest/api/partner/dashboard_alarm")
    @FormUrlEncoded
    Call<Message> postDashBoardAlarm(@FieldMap Map<String, String> params);

    @POST("rallatraRest/api/partner/link_doctor_patient")
    @FormUrlEncoded
    Call<Message> postLinkDoctorPatient(@FieldMap Map<String, String> params);

    /**
     * Three fixed fields; a null argument is dropped from the form rather than sent as an empty
     * value.
     */
    @POST("rallatraRest/api/partner/request_additional")
    @FormUrlEncoded
    Call<Message> postRequestParams(@Field("doctor_id") String doctor_id,
                                    @Field("dashboard_item_id") String dashboard_item_id,
                                    @Field("message") String message);

    @POST("rallatraRest/api/partner/procedure")
    @FormUrlEncoded
    Call<Message> postProcedure(@FieldMap Map<String,String> params);

    /**
     * The today_patients reply is read as PartnerDashboard.
     */
    @GET("rallatraRest/api/partner/today_patients")
    Call<PartnerDashboard> getPartnerDashBoard(@QueryMap Map<String,String> params);

    /**
     * getDoctorAppointment calls patientapp and getPatientAppointment below calls partnerapp; both
     * read into AppointmentList.
     */
    @GET("rallatraRest/api/partner/patientapp")
    Call<AppointmentList> getDoctorAppointment(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/partnerapp")
    Call<AppointmentList> getPatientAppointment(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/partnerprofile")
    Call<ProfileSetUp> getProfileSetupPartner(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/bankdetails")
    Call<ProfileSetUpBankDetails> getProfileSetupBankDetails(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/doctorclinic")
    Call<DoctorClinic> getDoctorClinic(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/treatment")
    Call<ViewEhrTreatment> getTreatmentList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/diagnosis")
    Call<ViewEhrDiagnosis> getDiagnosisList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/reports")
    Call<ViewEhrReport> getReportList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/patient_visit_summary")
    Call<ViewEhrVisitSummary> getVisitSummaryList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/patient_visit_summary_date")
    Call<VisitSummary_List> getVisitSummary(@QueryMap Map<String,String> params);

    /**
     * Path form of getDoctorClinic: the int is written into the last segment as its decimal text,
     * so unlike the String ids elsewhere it can never be null.
     */
    @GET("rallatraRest/api/partner/doctorclinic/doctor_id/{id}")
    Call<DoctorClinic> getDoctorClinicDetails(@Path("id") int doctor_id);

    @GET("rallatraRest/api/partner/link_patient_list")
    Call<LinkPatient> getLinkPatientList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/link_doctor_list")
    Call<LinkDoctor> getLinkDoctorList(@QueryMap Map<String,String> params);

    /**
     * Same path as getLinkDoctorList, but it sends no query parameters and reads the reply as
     * MyDoctorList.
     */
    @GET("rallatraRest/api/partner/link_doctor_list")
    Call<MyDoctorList> getDoctorList();

    @GET("rallatraRest/api/partner/doctordocuments/doctor_id/{id}")
    Call<DoctorDocumentList> getDoctorDocument(@Path("id") int doctor_id);

    @GET("rallatraRest/api/partner/doctorprofile/doctor_id/{id}")
    Call<DoctorProfile> getDoctorProfile(@Path("id") int doctor_id);

    @GET("rallatraRest/api/partner/degree_speciality")
    Call<DoctorDegree> getDoctorDegreeDetails(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/prescription")
    Call<DoctorPrescription> getDoctorPrescription(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/doctorapp")
    Call<EhrTreatment> getEhrTreatment(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/master_degree_speciality")
    Call<DoctorMasterDegree> getDoctorMasterDegree(@QueryMap Map<String,String> params);

    /**
     * Reads what postDoctorSlot writes on doctor_slot, into DoctorSlot, the same type that
     * doctorSlot gets from the slots endpoint.
     */
    @GET("rallatraRest/api/partner/doctor_slot")
    Call<DoctorSlot> getDoctorSlot(@QueryMap Map<String,String> params);

    /**
     * Takes no arguments, so every call requests the same URL.
     */
    @GET("rallatraRest/api/partner/timeslots")
    Call<TimeSlot> getTimeSlot();

    @GET("rallatraRest/api/partner/accounts")
    Call<DoctorAccount> getDoctorAccount(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/doctor_package")
    Call<DoctorPackage> getDoctorPackage(@QueryMap Map<String,String> params);


    @GET("rallatraRest/api/partner/doctordocuments")
    Call<DoctorDocumentList> getDoctorDocuments(@QueryMap Map<String,String> params);


    @POST("rallatraRest/api/partner/doctor_package")
    @FormUrlEncoded
    Call<Message> postDoctorPackage(@FieldMap Map<String, String> params);

    @DELETE("rallatraRest/api/partner/doctordocuments/doctor_id/{id}")
    Call<Message> deleteDoctorDocument(@Path("type") String type,
                                       @Path("id") int id,
                                       @Path("doctor_id") int doctorId);

    /**
     * Three calls share this path. This one takes a String id that is encoded into the segment and
     * must not be null, while the next two take an int and differ only in reply type.
     */
    @GET("rallatraRest/api/partner/serviceList/doctor_id/{id}")
    Call<ServiceListSpinner> getServiceListSpinners(@Path("id") String doctor_id);

    @GET("rallatraRest/api/partner/serviceList/doctor_id/{id}")
    Call<ServiceListSpinner> getServiceListSpinner(@Path("id") int doctor_id);

    @GET("rallatraRest/api/partner/serviceList/doctor_id/{id}")
    Call<ServiceList> getServiceList(@Path("id") int doctor_id);

    /**
     * The patient list is fetched by doctor id here or by partner id below; the two paths differ
     * only in the segment name before the id.
     */
    @GET("rallatraRest/api/partner/patientList/doctor_id/{id}")
    Call<PatientListSpinner> getPatientListSpinner(@Path("id") int doctor_id);

    @GET("rallatraRest/api/partner/patientList/partner_id/{id}")
    Call<PatientListSpinner> getPatientListSpinners(@Path("id") int partner_id);

    @GET("rallatraRest/api/partner/patientList")
    Call<PatientList> getPatientList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/diseasedashboard")
    Call<DiseaseDashboard> getDiseaseDashboard(@QueryMap Map<String, String> params);

    /**
     * Reads the dashboard page that postDiseaseDashBoardDetail writes, as DiseaseDashBoardDetail.
     */
    @GET("rallatraRest/api/partner/display_dashboard_page")
    Call<DiseaseDashBoardDetail> getDiseaseDashboardDetail(@QueryMap Map<String, String> params);

    /**
     * Both suggestion lookups take free-form query maps whose entries Retrofit URL-encodes, so
     * callers pass raw text.
     */
    @GET("rallatraRest/api/partner/suggestion_procedure")
    Call<GetProcedure> getProcedureList(@QueryMap Map<String,String> params);

    @GET("rallatraRest/api/partner/suggestion_investigations")
    Call<GetInvestigation> getInvestigationList(@QueryMap Map<String,String> params);

}
