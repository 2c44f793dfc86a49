/*
 * Reads values from a DataInputStream in which each value is framed by an int prefix: -1 marks
 * null, and other prefixes give a length or a status. Byte arrays are the base for parcelables,
 * typed lists and bitmaps, which are rebuilt from the bytes through a temporary Parcel or through
 * BitmapFactory. readException reads a status and a message, and a nonzero status becomes a thrown
 * exception. File descriptors arrive as an int id that is looked up through ShizukuProvider.
 */
package rikka.appops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.ServiceSpecificException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParcelInputStream extends DataInputStream {

    public ParcelInputStream(InputStream in) {
        super(in);
    }

    /**
     * Always throws. Codes -1 to -8 map to fixed exception types, and any other code maps to
     * ParcelRemoteException. For -8, one more int is read after the message, so the stream stays
     * aligned. For -6 the message is dropped.
     */
    private void throwParcelException(int code, String msg) throws IOException, ParcelRemoteException {
        switch (code) {
            case -1:
                throw new SecurityException(msg);
            case -2:
                throw new BadParcelableException(msg);
            case -3:
                throw new IllegalArgumentException(msg);
            case -4:
                throw new NullPointerException(msg);
            case -5:
                throw new IllegalStateException(msg);
            case -6:
                throw new NetworkOnMainThreadException();
            case -7:
                throw new UnsupportedOperationException(msg);
            case -8:
                int code2 = readInt();
                throw new ServiceSpecificException(code2, msg);
            default:
                throw new ParcelRemoteException(msg);
        }
    }

    public final byte[] readByteArray() throws IOException {
        int N = readInt();
        if (N == -1) {
            return null;
        }

        if (N < 0) {
            throw new IOException("Invalid byte array length: " + N);
        }

        // The buffer starts at 8192 bytes at most, so a large declared length is not allocated up
        // front. For N=20000 it grows to 16384 and then to 20000, ending exactly N long. N=0
        // returns an empty array.
        byte[] val = new byte[Math.min(N, 8192)];
        // read until N bytes have arrived, growing the buffer as data comes in
        int offset = 0;
        while (offset < N) {
            if (offset == val.length) {
                // The long arithmetic keeps the doubling from overflowing int before it is capped
                // at N.
                val = Arrays.copyOf(val, (int) Math.min((long) N, (long) val.length * 2));
            }
            int read = read(val, offset, val.length - offset);
            if (read == -1) {
                throw new EOFException();
            }
            offset += read;
        }
        return val;
    }

    public final <T> List<T> readTypedList(Parcelable.Creator<T> creator) throws IOException {
        byte[] bytes = readByteArray();
        if (bytes == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        ArrayList<T> list = parcel.createTypedArrayList(creator);
        parcel.recycle();
        return list;
    }

    public final void readException() throws IOException, ParcelRemoteException {
        int code = readInt();
        // Status 0 means success and nothing more is read; otherwise a nullable message follows,
        // and throwParcelException reads any extra field.
        if (code != 0) {
            String msg = readNullableString();
            throwParcelException(code, msg);
        }
    }

    public ParcelFileDescriptor readParcelFileDescriptor() throws IOException {
        int id = readInt();
        if (id == -1) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // A non-null id is resolved by calling the get method of ShizukuProvider with
        // type_parcelable, through the ContentResolver of ShizukuManager's context. The descriptor
        // comes back under "data" in the reply.
        Bundle reply = ShizukuManager.getContext().getContentResolver().call(
                ShizukuProvider.CONTENT_URI, "get",
                "type_parcelable",
                bundle);
        return (ParcelFileDescriptor) reply.getParcelable("data");
    }

    public final Bitmap readBitmap() throws IOException {
        byte[] bytes = readByteArray();
        if (bytes == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmap is decoded as mutable; BitmapFactory returns null for bytes it cannot decode.
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public final <T> T readParcelable(Parcelable.Creator<T> creator) throws IOException {
        byte[] bytes = readByteArray();
        if (bytes == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        T ret = creator.createFromParcel(parcel);
        parcel.recycle();
        return ret;
    }

    public final String readNullableString() throws IOException {
        // Any marker other than -1 is followed by a readUTF string; writeNullableString in
        // ParcelOutputStream writes 0 as the marker.
        int marker = readInt();
        if (marker == -1) {
            return null;
        } else {
            return readUTF();
        }
    }
}
