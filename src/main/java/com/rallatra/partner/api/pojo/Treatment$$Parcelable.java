/*
 * Flattens a Treatment into an Android Parcel and rebuilds it. write emits an identity key, then
 * createdDate, then the medication and procedure lists through their converters, and read consumes
 * that same sequence. An IdentityCollection shared across one pass lets a repeated instance travel
 * as a bare key and come back as the same object.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.parcelerconverter.TreatmentMedicationParcelerConverter;
import com.rallatra.partner.api.parcelerconverter.TreatmentProcedureParcelerConverter;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Treatment$$Parcelable
        implements Parcelable, ParcelWrapper<Treatment>
{

    private Treatment treatment;

    public Treatment$$Parcelable(Treatment treatment)
    {
        this.treatment = treatment;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(treatment, parcel, flags, new IdentityCollection());
    }

    public static void write(Treatment treatment, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // Any key other than -1 means this instance was already written in this pass, so only its
        // key goes out.
        int key = identitycollection.getKey(treatment);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identitycollection.put(treatment));
        // Reads must follow this exact order (createdDate, medication, procedure), since a Parcel
        // carries no field names.
        parcel.writeString(treatment.createdDate);
        (new TreatmentMedicationParcelerConverter()).toParcel(treatment.medication, parcel);
        (new TreatmentProcedureParcelerConverter()).toParcel(treatment.procedure, parcel);
    }

    public Treatment getParcel()
    {
        return treatment;
    }

    public int describeContents()
    {
        return 0;
    }

    public static Treatment read(Parcel parcel, IdentityCollection identitycollection)
    {
        int id = parcel.readInt();
        if(identitycollection.containsKey(id)) {
            // A reserved key belongs to an object still being built further up this read, so a
            // reference back to it cannot be resolved and reading stops with an exception.
            if(identitycollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Treatment) identitycollection.get(id);
            }
        }
        // Reserving and registering the new object before its fields are read is what lets nested
        // reads detect a loop. The final put under the written id lets later references return
        // this same object.
        int reserved = identitycollection.reserve();
        Treatment treatment = new Treatment();
        identitycollection.put(reserved, treatment);
        treatment.createdDate = parcel.readString();
        treatment.medication = (List<TreatmentMedication>) (new TreatmentMedicationParcelerConverter()).fromParcel(parcel);

        treatment.procedure = (List<TreatmentProcedure>) (new TreatmentProcedureParcelerConverter()).fromParcel(parcel);
        identitycollection.put(id, treatment);
        return treatment;
    }

    public static final android.os.Parcelable.Creator<Treatment$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Treatment$$Parcelable>() {
        public Treatment$$Parcelable createFromParcel(Parcel parcel) {
            return new Treatment$$Parcelable(Treatment$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Treatment$$Parcelable[] newArray(int size) {
            return new Treatment$$Parcelable[size];
        }
    };
}
