/*
 * Wraps a ResultReceiver so that a listener can be handed to another component inside a Parcel.
 * The creating side holds the listener and the handler. A copy read from a Parcel holds only the
 * receiver, and its send reaches the original listener on that handler's thread.
 */
package rikka.appops;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * Carries WorkService's progress (10001) and result (10002) back to the screen that started it,
 * across processes.
 */
public class ResultCallback implements Parcelable {

    public interface Listener {
        void onResult(int resultCode, Bundle resultData);
    }

    private final ResultReceiver receiver;

    public ResultCallback(Handler handler, Listener listener) {
        receiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                listener.onResult(resultCode, resultData);
            }
        };
    }

    /**
     * CREATOR uses this constructor; the copy has no listener of its own and only forwards through
     * the receiver.
     */
    protected ResultCallback(Parcel in) {
        receiver = in.readParcelable(ResultReceiver.class.getClassLoader());
    }

    public void send(int resultCode, Bundle resultData) {
        receiver.send(resultCode, resultData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the receiver is written, since the listener cannot be parcelled.
        dest.writeParcelable(receiver, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ResultCallback> CREATOR = new Creator<ResultCallback>() {
        @Override
        public ResultCallback createFromParcel(Parcel in) {
            return new ResultCallback(in);
        }

        @Override
        public ResultCallback[] newArray(int size) {
            return new ResultCallback[size];
        }
    };
}
