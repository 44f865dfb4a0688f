/*
 * Converts a PomoServiceHelper to and from an Android Parcel so it can travel through Parcelable
 * APIs. The static write and read methods must handle fields in exactly the same order, because
 * the parcel holds only raw values and no field names. An IdentityCollection gives each instance
 * an int id, so an instance already seen in the same pass is written as its id alone and read back
 * as the same object. CREATOR starts a read and writeToParcel starts a write, each with a fresh
 * collection.
 */
package com.dorleto.service.helper;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PomoServiceHelper$$Parcelable implements Parcelable, ParcelWrapper<PomoServiceHelper> {
  private PomoServiceHelper pomoServiceHelper;

  public static final Parcelable.Creator<PomoServiceHelper$$Parcelable> CREATOR = new Creator<PomoServiceHelper$$Parcelable>() {
    @Override
    public PomoServiceHelper$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new PomoServiceHelper$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public PomoServiceHelper$$Parcelable[] newArray(int size) {
      return new PomoServiceHelper$$Parcelable[size];
    }
  };

  public PomoServiceHelper$$Parcelable(PomoServiceHelper pomoServiceHelper) {
    this.pomoServiceHelper = pomoServiceHelper;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(pomoServiceHelper, parcel, flags, new IdentityCollection());
  }

  public static void write(PomoServiceHelper helper, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 when this helper has not been written yet in this pass; only then are the
    // new id and all fields written, otherwise only the existing id.
    int id = identityMap.getKey(helper);
    if (id == -1) {
      parcel.writeInt(identityMap.put(helper));
      // Booleans go out as 1 or 0, and read turns them back with "== 1".
      parcel.writeInt(helper.isShowCountdownNoti ? 1 : 0);
      parcel.writeInt(helper.shouldPlayTick ? 1 : 0);
      parcel.writeInt(helper.isEnableAndroidWear ? 1 : 0);
      parcel.writeLong(helper.finishTimeInMillis);
      // The length prefix -1 marks a null list, kept apart from an empty list, which writes 0; for
      // example ["a","b"] writes 2, "a", "b".
      if (helper.blockAppList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(helper.blockAppList.size());
        for (String string : helper.blockAppList) {
          parcel.writeString(string);
        }
      }
      parcel.writeInt(helper.isEnableLockScreen ? 1 : 0);
      parcel.writeInt(helper.tickingSoundResId);
      parcel.writeInt(helper.shouldBlockApps ? 1 : 0);
      parcel.writeInt(helper.isPomoRunning ? 1 : 0);
      parcel.writeInt(helper.isLastMinEnabled ? 1 : 0);
      parcel.writeInt(helper.shouldWakeLock ? 1 : 0);
    } else {
      parcel.writeInt(id);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public PomoServiceHelper getParcel() {
    return pomoServiceHelper;
  }

  public static PomoServiceHelper read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    // A known id that is still only reserved means the instance is being built while it refers to
    // itself, so reading stops; a filled id returns the shared instance.
    if (identityMap.containsKey(id)) {
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PomoServiceHelper) identityMap.get(id);
    }
    // Reserving a slot and storing the new object before its fields are read lets any reference
    // met during the read find this instance.
    int reservation = identityMap.reserve();
    PomoServiceHelper helper = new PomoServiceHelper();
    identityMap.put(reservation, helper);
    // Reads follow write's order; moving one line shifts every later value into the wrong field.
    helper.isShowCountdownNoti = parcel.readInt() == 1;
    helper.shouldPlayTick = parcel.readInt() == 1;
    helper.isEnableAndroidWear = parcel.readInt() == 1;
    helper.finishTimeInMillis = parcel.readLong();
    int size = parcel.readInt();
    java.util.ArrayList<java.lang.String> list;
    // Any negative size gives a null list, matching the -1 that write uses for null.
    if (size < 0) {
      list = null;
    } else {
      list = new java.util.ArrayList<java.lang.String>(size);
      for (int i = 0; i < size; i++) {
        java.lang.String value;
        value = parcel.readString();
        list.add(value);
      }
    }
    helper.blockAppList = list;
    helper.isEnableLockScreen = parcel.readInt() == 1;
    helper.tickingSoundResId = parcel.readInt();
    helper.shouldBlockApps = parcel.readInt() == 1;
    helper.isPomoRunning = parcel.readInt() == 1;
    helper.isLastMinEnabled = parcel.readInt() == 1;
    helper.shouldWakeLock = parcel.readInt() == 1;
    // Registering under the id taken from the parcel lets later occurrences of that id in the same
    // parcel resolve to this object.
    identityMap.put(id, helper);
    return helper;
  }
}
