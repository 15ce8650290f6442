/*
 * Holds a Scheduler decoded from a scheduler action status payload and carries it across Android
 * Parcels. All decoding is handed to Scheduler.fromBytes, and the parcel form holds just that one
 * object.
 */
package com.talsarex.ble.mesh.base.core.message.scheduler;

import android.os.Parcel;
import android.os.Parcelable;

import com.talsarex.ble.mesh.base.core.message.StatusMessage;
import com.talsarex.ble.mesh.base.entity.Scheduler;

public class SchedulerActionStatusMessage extends StatusMessage implements Parcelable {
    @Override
    public void parse(byte[] params) {
        // This does no length check of its own, and each call replaces any earlier scheduler with
        // whatever fromBytes returns.
        scheduler = Scheduler.fromBytes(params);
    }

    /**
     * Null until parse runs or the Parcel constructor fills it.
     */
    private Scheduler scheduler;

    public SchedulerActionStatusMessage() {
    }

    protected SchedulerActionStatusMessage(Parcel in) {
        scheduler = in.readParcelable(Scheduler.class.getClassLoader());
    }

    public static final Creator<SchedulerActionStatusMessage> CREATOR = new Creator<SchedulerActionStatusMessage>() {
        @Override
        public SchedulerActionStatusMessage createFromParcel(Parcel in) {
            return new SchedulerActionStatusMessage(in);
        }

        @Override
        public SchedulerActionStatusMessage[] newArray(int size) {
            return new SchedulerActionStatusMessage[size];
        }
    };

    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, which matches the single read in the Parcel constructor.
        dest.writeParcelable(scheduler, flags);
    }
}
