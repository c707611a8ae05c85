/*
 * Writes a Visit into an Android Parcel and rebuilds it from one, tracking instances by identity
 * so that an object seen twice is stored once and read back as the same instance. writeToParcel
 * and the CREATOR both start a fresh IdentityCollection, while the static write and read take one
 * in so an enclosing object's wrapper can share its map across nested values.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Visit$$Parcelable implements Parcelable, ParcelWrapper<Visit> {
  /**
   * The Android framework calls this to rebuild wrappers; it unwraps nothing itself, so callers
   * use getParcel for the Visit.
   */
  public static final Creator<Visit$$Parcelable> CREATOR = new Creator<Visit$$Parcelable>() {
        @Override
        public Visit$$Parcelable createFromParcel(Parcel parcel) {
          return new Visit$$Parcelable(Visit$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Visit$$Parcelable[] newArray(int size) {
          return new Visit$$Parcelable[size];
        }
      };

  private Visit visit$$0;

  public Visit$$Parcelable(Visit visit$$1) {
    visit$$0 = visit$$1;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(visit$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Stores either a back-reference key or a new key followed by the fields.
   */
  public static void write(Visit instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    int key = identityMap.getKey(instance);
    // getKey returns -1 only for instances not yet written; a known instance costs just its int
    // key.
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      parcel.writeInt(identityMap.put(instance));
      // The field order here must match the readString order in read, since a Parcel carries no
      // field names.
      parcel.writeString(instance.tab);
      parcel.writeString(instance.description);
    }
  }

  @Override
  public Visit getParcel() {
    return visit$$0;
  }

  /**
   * Reads the leading int as the instance's position, then reuses the cached instance or builds
   * and registers a new one.
   */
  public static Visit read(Parcel parcel, IdentityCollection identityMap) {
    int position = parcel.readInt();
    if (identityMap.containsKey(position)) {
      // A reserved slot means the instance is still being built further up the call chain.
      if (identityMap.isReserved(position)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Visit) identityMap.get(position);
    }

    // Reserving before the fields are read marks this instance as in progress for the loop check
    // above.
    int key = identityMap.reserve();
    Visit visit$$3 = new Visit();
    identityMap.put(key, visit$$3);
    visit$$3.tab = parcel.readString();
    visit$$3.description = parcel.readString();
    // Registering under the written position lets later back-references with this key resolve to
    // this object.
    identityMap.put(position, visit$$3);
    return visit$$3;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
