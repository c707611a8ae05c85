/*
 * Parcels an UploadReport as an identity key followed by name and then link, and read takes the
 * key, name and link back in that order. Within one pass, an instance seen before is written as
 * its key alone, and reading that key returns the object built the first time.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UploadReport$$Parcelable
        implements Parcelable, ParcelWrapper<UploadReport>
{

    private UploadReport uploadReport;

    public UploadReport$$Parcelable(UploadReport uploadReport)
    {
        this.uploadReport = uploadReport;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(uploadReport, parcel, flags, new IdentityCollection());
    }

    public static void write(UploadReport uploadReport, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(uploadReport);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identitycollection.put(uploadReport));
        // Swapping these two writes without swapping the reads would put the link into name and
        // the name into link.
        parcel.writeString(uploadReport.name);
        parcel.writeString(uploadReport.link);
    }

    public UploadReport getParcel()
    {
        return uploadReport;
    }

    public int describeContents()
    {
        return 0;
    }

    public static UploadReport read(Parcel parcel, IdentityCollection identitycollection)
    {
        int id = parcel.readInt();
        // A known but reserved id means the object is still under construction in this read, so it
        // cannot be returned and an exception is thrown.
        if(identitycollection.containsKey(id)) {
            if(identitycollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (UploadReport) identitycollection.get(id);
            }
        }
        int reserved = identitycollection.reserve();
        UploadReport uploadreport = new UploadReport();
        identitycollection.put(reserved, uploadreport);
        uploadreport.name = parcel.readString();
        uploadreport.link = parcel.readString();
        identitycollection.put(id, uploadreport);
        return uploadreport;
    }

    public static final android.os.Parcelable.Creator<UploadReport$$Parcelable> CREATOR = new android.os.Parcelable.Creator<UploadReport$$Parcelable>() {
        public UploadReport$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts its own IdentityCollection, so keys never carry over between
            // parcels.
            return new UploadReport$$Parcelable(UploadReport$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UploadReport$$Parcelable[] newArray(int size) {
            return new UploadReport$$Parcelable[size];
        }
    };
}
