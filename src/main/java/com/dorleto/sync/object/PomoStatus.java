/*
 * Carries a pomodoro timer status record made of string fields, and can be passed between Android
 * components as a Parcelable. Setters return this so calls can be chained. The is-methods compare
 * the status string against the three status constants. The Parcel constructor reads the seven
 * fields in the same order that writeToParcel writes them, so the two must always change together.
 */
package com.dorleto.sync.object;

import android.os.Parcel;
import android.os.Parcelable;

public class PomoStatus implements Parcelable {

    public static final String STATUS_STARTED = "started";
    public static final String STATUS_RESTING = "resting";
    public static final String STATUS_IDLE = "idle";
    private String account_id;
    private String token_id;
    private String status;
    private String uuid;
    private String started_at;
    private String ended_at;
    private String current_uuid;



    public PomoStatus() {
    }

    /**
     * Parcel strings are positional, so reordering a read here or a write in writeToParcel shifts
     * every later value into the wrong field.
     */
    protected PomoStatus(Parcel in) {
        account_id = in.readString();
        token_id = in.readString();
        status = in.readString();
        uuid = in.readString();
        started_at = in.readString();
        ended_at = in.readString();
        current_uuid = in.readString();
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getToken_id() {
        return token_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getStarted_at() {
        return started_at;
    }

    public String getEnded_at() {
        return ended_at;
    }

    public PomoStatus setCurrent_uuid(String current_uuid) {
        this.current_uuid = current_uuid;
        return this;
    }

    public PomoStatus setAccount_id(String account_id) {
        this.account_id = account_id;
        return this;
    }

    public PomoStatus setToken_id(String token_id) {
        this.token_id = token_id;
        return this;
    }

    public PomoStatus setStatus(String status) {
        this.status = status;
        return this;
    }

    public PomoStatus setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public PomoStatus setStarted_at(String started_at) {
        this.started_at = started_at;
        return this;
    }

    public PomoStatus setEnded_at(String ended_at) {
        this.ended_at = ended_at;
        return this;
    }

    /**
     * Throws NullPointerException while status is null, as on a new instance before setStatus is
     * called; a status other than the three constants makes all three checks false.
     */
    public boolean isIdle(){
        return getStatus().equals(STATUS_IDLE);
    }

    public boolean isStarted(){
        return getStatus().equals(STATUS_STARTED);
    }

    public boolean isResting(){
        return getStatus().equals(STATUS_RESTING);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor, and
     * to allocate arrays of them.
     */
    public static final Creator<PomoStatus> CREATOR = new Creator<PomoStatus>() {
        @Override
        public PomoStatus createFromParcel(Parcel in) {
            return new PomoStatus(in);
        }

        @Override
        public PomoStatus[] newArray(int size) {
            return new PomoStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, and the write order here fixes the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(account_id);
        parcel.writeString(token_id);
        parcel.writeString(status);
        parcel.writeString(uuid);
        parcel.writeString(started_at);
        parcel.writeString(ended_at);
        parcel.writeString(current_uuid);
    }
}
