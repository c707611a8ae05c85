/*
 * Moves a ManagePatientDashboard across a Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read. An instance met twice within one
 * parcel therefore comes back as one object. write and read must stay in step: both handle the
 * key, then id, name, profilePic and is_configured in that order. A change to one needs the same
 * change to the other.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ManagePatientDashboard, in the form of the other wrappers: an instance
 * already written is sent again only as its identity number.
 */
public class ManagePatientDashboard$$Parcelable
        implements Parcelable, ParcelWrapper<ManagePatientDashboard>
{

    private ManagePatientDashboard managePatientDashboard$$0;

    public ManagePatientDashboard$$Parcelable(ManagePatientDashboard managePatientDashboard$$0) {
        this.managePatientDashboard$$0 = managePatientDashboard$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        // A new collection per call means identity keys only mean something within this one
        // parcel.
        write(managePatientDashboard$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key first; a new instance then writes its four strings in the order
     * read() takes them back.
     */
    public static void write(ManagePatientDashboard managePatientDashboard$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        // A key of -1 means this instance has not been written to this parcel yet.
        int identity$$0 = identityMap$$0 .getKey(managePatientDashboard$$1);
        if (identity$$0 != -1) {
            parcel$$3 .writeInt(identity$$0);
        } else {
            // The key goes before the fields, so read() can tell a new instance from a repeat.
            parcel$$3 .writeInt(identityMap$$0 .put(managePatientDashboard$$1));
            parcel$$3 .writeString(managePatientDashboard$$1 .id);
            parcel$$3 .writeString(managePatientDashboard$$1 .name);
            parcel$$3 .writeString(managePatientDashboard$$1 .profilePic);
            parcel$$3 .writeString(managePatientDashboard$$1 .is_configured);
        }
    }

    @Override
    public ManagePatientDashboard getParcel() {
        return managePatientDashboard$$0;
    }

    public static final Parcelable.Creator<ManagePatientDashboard$$Parcelable> CREATOR = new Parcelable.Creator<ManagePatientDashboard$$Parcelable>() {

        @Override
        public ManagePatientDashboard$$Parcelable createFromParcel(Parcel parcel$$4) {
            // A fresh collection here matches the fresh one in writeToParcel.
            return new ManagePatientDashboard$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public ManagePatientDashboard$$Parcelable[] newArray(int size) {
            return new ManagePatientDashboard$$Parcelable[size];
        }
    }
    ;

    public static ManagePatientDashboard read(Parcel parcel$$6, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$6 .readInt();
        // A key already seen in this read refers to an instance built earlier.
        if (identityMap$$2 .containsKey(identity$$1)) {
            // A key still reserved belongs to an instance whose fields are still being read;
            // returning it would hand back a half-built object.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ManagePatientDashboard) identityMap$$2 .get(identity$$1));
        }
        // The new object is stored under a reserved slot before its fields are read.
        int reservation$$0 = identityMap$$2 .reserve();
        ManagePatientDashboard managePatientDashboard$$2 = new ManagePatientDashboard();
        identityMap$$2 .put(reservation$$0, managePatientDashboard$$2);
        managePatientDashboard$$2 .id = parcel$$6 .readString();
        managePatientDashboard$$2 .name = parcel$$6 .readString();
        managePatientDashboard$$2 .profilePic = parcel$$6 .readString();
        managePatientDashboard$$2 .is_configured = parcel$$6 .readString();
        // Also stored under the key from the parcel, so later repeats of that key return this
        // object.
        identityMap$$2 .put(identity$$1, managePatientDashboard$$2);
        return managePatientDashboard$$2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

}
