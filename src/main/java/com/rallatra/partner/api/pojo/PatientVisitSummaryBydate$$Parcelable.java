/*
 * Wraps a PatientVisitSummaryBydate so it can travel in an Android Parcel, writing and reading its
 * five string fields in one fixed order. write first looks the object up in an IdentityCollection.
 * A seen object is written as just its identity number; a new one gets a number followed by its
 * fields. read reverses this, returning the built instance for a known number or creating,
 * registering and filling a new one. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so sharing is tracked only within one parcel operation.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PatientVisitSummaryBydate$$Parcelable
    implements Parcelable, ParcelWrapper<PatientVisitSummaryBydate>
{

    private PatientVisitSummaryBydate patientVisitSummaryBydate$$0;

    public PatientVisitSummaryBydate$$Parcelable(PatientVisitSummaryBydate bydate) {
        patientVisitSummaryBydate$$0 = bydate;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(patientVisitSummaryBydate$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * The writeString order, doctorName, patientId, doctorId, profilePic and visitSummaryDate,
     * must match read's readString order exactly, or fields silently swap.
     */
    public static void write(PatientVisitSummaryBydate bydate, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(bydate);
        // If the same instance is written twice in one pass, the second write emits only its
        // identity int, and read hands back the shared object.
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            identity = identityMap .put(bydate);
            parcel .writeInt(identity);
            parcel .writeString(bydate .doctorName);
            parcel .writeString(bydate .patientId);
            parcel .writeString(bydate .doctorId);
            parcel .writeString(bydate .profilePic);
            parcel .writeString(bydate .visitSummaryDate);
        }
    }

    public static final Parcelable.Creator<PatientVisitSummaryBydate$$Parcelable> CREATOR = new Parcelable.Creator<PatientVisitSummaryBydate$$Parcelable>() {


        @Override
        public PatientVisitSummaryBydate$$Parcelable[] newArray(int size) {
            return new PatientVisitSummaryBydate$$Parcelable[size] ;
        }

        @Override
        public PatientVisitSummaryBydate$$Parcelable createFromParcel(Parcel parcel) {
            return new PatientVisitSummaryBydate$$Parcelable(read(parcel, new IdentityCollection()));
        }

    }
    ;

    @Override
    public PatientVisitSummaryBydate getParcel() {
        return patientVisitSummaryBydate$$0;
    }

    public static PatientVisitSummaryBydate read(Parcel parcel, IdentityCollection identityMap) {
        int existingIndex = parcel .readInt();
        if (identityMap .containsKey(existingIndex)) {
            // A number that is reserved but not yet filled means this object is still being built,
            // so it refers to itself and reading cannot go on.
            if (identityMap .isReserved(existingIndex)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PatientVisitSummaryBydate) identityMap .get(existingIndex));
        }
        // The new object is reserved and registered before its fields are read, so a reference
        // back to it during the read can be detected.
        int reservation = identityMap .reserve();
        PatientVisitSummaryBydate bydate = new PatientVisitSummaryBydate();
        identityMap .put(reservation, bydate);
        bydate .doctorName = parcel .readString();
        bydate .patientId = parcel .readString();
        bydate .doctorId = parcel .readString();
        bydate .profilePic = parcel .readString();
        bydate .visitSummaryDate = parcel .readString();
        // Also registered under the number read from the parcel, so later occurrences of that
        // number resolve to this same instance.
        identityMap .put(existingIndex, bydate);
        return bydate;
    }

}
