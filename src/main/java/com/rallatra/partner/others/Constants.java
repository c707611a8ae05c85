/*
 * Holds the app's shared constants: server addresses, relative API paths, key strings, length
 * limits, folder names and groups of Android permissions. The class is final and has only static
 * fields, so callers read values directly as Constants.NAME. Three service addresses are built at
 * class load by joining the host with a relative path. The other addresses are full literals that
 * do not follow the host.
 */
package com.rallatra.partner.others;

import android.Manifest;

public final class Constants {
    public static final String PDF_LINK = "https://staging.clinicapp.example/assets/";

    public static final String HOST_LINK = "https://staging.clinicapp.example/";

    public static final String BASE_LINK = "rallatraRest/api/rallatra/";
    public static final String PARTNER_LINK = "rallatraRest/api/partner/";
    public static final String PATIENT_LINK = "rallatraRest/api/patient/";

    /**
     * Each built address is the host followed by a relative path. The host ends in a slash and the
     * paths have none at the start, so exactly one slash joins them. Changing HOST_LINK moves all
     * three.
     */
    public static final String BASE_URL = HOST_LINK + BASE_LINK;
    public static final String PARTNER_URL = HOST_LINK + PARTNER_LINK;
    public static final String PATIENT_URL = HOST_LINK + PATIENT_LINK;
    /**
     * These two are full literals, so changing HOST_LINK does not move them. The socket address
     * uses a tcp scheme with an explicit port rather than https.
     */
    public final static String MONITOR_HOST_URL = "https://clinicapp.example/rallatraRest/";
    public final static String SOCKET_URL = "tcp://queue.clinicapp.example:1883";


    public static final String FINANCIAL_EXCHANGE_LINK = "https://query.yahooapis.com/v1/public/";

    /**
     * This is a relative path with no host of its own. It ends in a question mark so that query
     * parameters can be appended straight after it.
     */
    public static final String CC_AVENUE = "ccavenueLib/getRSA.php?";

    public static final String PATIENT_IMAGE_URL = "patient_image_url";

    /**
     * Both upload folders are full literals ending in a slash, so a file name can be appended
     * directly. They repeat the host text instead of using HOST_LINK, so they must be edited
     * separately.
     */
    public static final String PATIENT_LIST_BASE_URL = "https://staging.clinicapp.example/assets/uploads/users/";

    public static final String DOCTOR_DOCUMENT_LIST_BASE_URL = "https://staging.clinicapp.example/assets/uploads/documents/";

    /**
     * The String values from here on are key strings, not addresses. Code that writes a value
     * under a key and code that reads it back must use the same constant, so changing a value here
     * changes the key for both.
     */
    public static final String ARG_ITEM_ID = "item_id";

    public static final String DOCTOR_ID = "doctor_id";

    public static final String PATIENT_ID = "patient_id";

    public static final String WIDGET_ID = "widget_id";

    public static final String DATE = "date";

    public static final String API_MESSAGE = "api_message";

    public static final String START_TIME = "startTime";

    public static final String END_TIME = "endTime";

    public static final String BOOKING_ID = "bookingID";

    public static final String DEGREE = "degree";

    public static final String REGISTRATION_CERTIFICATE = "registration_certificate";

    public static final String SIGNATURE = "signature";

    public static final String PAN_CARD = "pan_card";

    public static final String USER_PIC = "user_pic";

    public static final String FRAGMENT_TAG = "fragment_tag";

    public static final String PUSH_NOTIFICATION = "push_notification";

    public static final String TITLE = "title";

    public static final String MY_BUNDLE = "my_bundle";

    public static final String NOTIFICATION_FRAGMENT_TAG = "notification_fragment_tag";

    public static final String MESSAGE_FRAGMENT_TAG = "message_fragment_tag";

    /**
     * 30000 milliseconds is 30 seconds.
     */
    public static final int VIDEO_CALL_TIME_IN_MILLISECOND = 30000;

    /**
     * APPLICATION_FOLDER is a bare name. The two folder-name constants add a leading slash so they
     * can be appended to an existing directory path. All three name the same folder.
     */
    public static final String APPLICATION_FOLDER = "RallatraHealth";
    public static final String IMAGE_FOLDER_NAME = "/RallatraHealth";
    public static final String DOC_FOLDER_NAME = "/RallatraHealth";

    /**
     * Lengths are in characters: a password needs at least 8, and a mobile number may have at most
     * 14.
     */
    public static final int PASSWORD_MINIMUM_LENGTH = 8;

    public static final int MOBILE_NUMBER_MAX_LENGTH = 14;

    public static final String TWILLIO_ID = "twillio_id";
    public static final String TWILLIO_TOKEN = "twillio_token";

    /**
     * These arrays are static final, but their elements can still be replaced in place, so callers
     * should only read them. A whole array can be passed as a single permission request.
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    public static final String[] PERMISSIONS_PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    public static final String[] PERMISSIONS_MICROPHONE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };


    //Filtername
    public static final String FILTER = "filter";

    //Investigation

    public static final String TEST_ID = "test_id";
    public static final String TEST_NAME = "test_name";

    public static final String TEST_CHILD_ID = "test_child_id";

    public static final String INVESTIGATION_ID = "investigation_id";
    public static final String INVESTIGATION_NAME = "investigation_name";


    public static final String PATIENT_ADDRESS = "patient_address";

    public static final String PATIENT_NAME = "patient_name";

    //Disease
    public static final String DISEASETRENDLIST ="disease_dashboard_trend_list" ;
    public static final String DISEASE_ALARM_LIST ="disease_alarm_list" ;

    public static final String PARENT_ID = "parent_id";
    public static final String SYMPTOMS_ID = "symptoms_id";
    public static final String SYMPTOMS_NAME = "symptoms_name";

    public static final String SYMPTOMS_TYPE ="symptoms_type";
    public static final String SYMPTOMS_ALARM_TYPE ="symptoms_alarm_type";

    //Monitoring
    public static final String MONITERING_PATIENT = "monitering_patient";
    public static final String DASHBOARD_ITEM_ID = "dashboards_item_id";
    public static final String MONITERING_ID = "monitering_id";

    public static final String MANAGE_PATIENT_DETAIL_LIST="manage_patient_detail_list";
}
