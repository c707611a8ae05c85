/*
 * Moves a DiagnosisList through an Android Parcel. writeToParcel passes the held instance to the
 * static write, and CREATOR rebuilds it with read. The two share an IdentityCollection scheme, so
 * within one pass an instance already sent is written as its id only.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DiagnosisList$$Parcelable
    implements Parcelable, ParcelWrapper<com.rallatra.partner.api.pojo.DiagnosisList>
{

  private com.rallatra.partner.api.pojo.DiagnosisList diagnosisList$$0;

  public DiagnosisList$$Parcelable(com.rallatra.partner.api.pojo.DiagnosisList diagnosisList$$2) {
    diagnosisList$$0 = diagnosisList$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(diagnosisList$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.rallatra.partner.api.pojo.DiagnosisList diagnosisList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // A value of -1 means this instance is new in the pass; any other key is written alone as a
    // back-reference.
    int identity$$0 = identityMap$$0.getKey(diagnosisList$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The new id comes first and name follows. read expects that same pair in that order.
      parcel$$1 .writeInt(identityMap$$0.put(diagnosisList$$1));
      parcel$$1 .writeString(diagnosisList$$1.name);
    }
  }

  @Override
  public com.rallatra.partner.api.pojo.DiagnosisList getParcel() {
    return diagnosisList$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.rallatra.partner.api.pojo.DiagnosisList read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        // A reserved id is treated as an instance loop and ends reading with
        // ParcelerRuntimeException.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.rallatra.partner.api.pojo.DiagnosisList)identityMap$$1 .get(identity$$1));
    } else {
      // The reserved slot gets the empty object before name is read, so the pass knows about the
      // object while it is being filled.
      int key$$0 = identityMap$$1 .reserve();
      com.rallatra.partner.api.pojo.DiagnosisList diagnosisList$$3 = new com.rallatra.partner.api.pojo.DiagnosisList();
      identityMap$$1 .put(key$$0, diagnosisList$$3);
      diagnosisList$$3.name = parcel$$2 .readString();
      // Stored again under the parcel's id, so a later bare id resolves to this object.
      identityMap$$1 .put(identity$$1, diagnosisList$$3);
      return diagnosisList$$3;
    }
  }

  public static final Parcelable.Creator<DiagnosisList$$Parcelable> CREATOR = new Parcelable.Creator<DiagnosisList$$Parcelable>() {


    @Override
    public DiagnosisList$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A new IdentityCollection per parcel keeps ids in step with the new one used by
      // writeToParcel.
      return new DiagnosisList$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public DiagnosisList$$Parcelable[] newArray(int size) {
      return new DiagnosisList$$Parcelable[size];
    }
  }
  ;
}
