/*
 * Parcelable holders that carry an app's op entries across a Parcel. PackageOpsParcel writes the
 * package name, the uid, the entry count and then each OpEntryParcel inline, and its constructor
 * reads them back in that same order. Because the format has no field tags, the write and read
 * orders in each class must stay identical.
 */
package rikka.appops.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelModels {

    public static final class OpEntryParcel implements Parcelable {

        public static final Creator<OpEntryParcel> CREATOR = new Creator<OpEntryParcel>() {
            @Override
            public OpEntryParcel createFromParcel(Parcel source) {
                return new OpEntryParcel(source);
            }

            @Override
            public OpEntryParcel[] newArray(int size) {
                return new OpEntryParcel[size];
            }
        };

        private final int op;
        private final int mode;
        private final long time;
        private final long duration;
        private final int proxyUid;
        private final int proxyFlags;
        private final String proxyPackage;

        /**
         * Reads the seven fields in exactly the order writeToParcel writes them; a change to
         * either side must be mirrored.
         */
        OpEntryParcel(Parcel source) {
            op = source.readInt();
            mode = source.readInt();
            time = source.readLong();
            duration = source.readLong();
            proxyUid = source.readInt();
            proxyFlags = source.readInt();
            proxyPackage = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(op);
            dest.writeInt(mode);
            dest.writeLong(time);
            dest.writeLong(duration);
            dest.writeInt(proxyUid);
            dest.writeInt(proxyFlags);
            dest.writeString(proxyPackage);
        }
    }

    public static class PackageOpsParcel implements Parcelable {

        public static final Creator<PackageOpsParcel> CREATOR = new Creator<PackageOpsParcel>() {
            @Override
            public PackageOpsParcel createFromParcel(Parcel source) {
                return new PackageOpsParcel(source);
            }

            @Override
            public PackageOpsParcel[] newArray(int size) {
                return new PackageOpsParcel[size];
            }
        };

        private final String packageName;
        private final int uid;
        private final List<OpEntryParcel> ops;

        /**
         * Reads the count, then that many entries; each entry takes its seven fields straight from
         * the stream with no separator.
         */
        PackageOpsParcel(Parcel in) {
            this.packageName = in.readString();
            this.uid = in.readInt();
            ops = new ArrayList<>();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                ops.add(OpEntryParcel.CREATOR.createFromParcel(in));
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.packageName);
            dest.writeInt(this.uid);
            dest.writeInt(this.ops.size());
            for (int i = 0; i < this.ops.size(); i++) {
                // Entries are written inline rather than with writeParcelable, so no class name
                // precedes them; this matches the direct CREATOR call in the constructor.
                ops.get(i).writeToParcel(dest, flags);
            }
        }
    }
}
