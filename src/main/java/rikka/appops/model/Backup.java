/*
 * Holds a parcelable snapshot of per-package op modes, along with the op-name table their codes
 * index into, plus fallbackName, a list kept parallel to ops. The Parcel constructor and
 * writeToParcel move the same four fields in the same order. installedPackages is left out of the
 * parcel and has to be supplied through setInstalledPackages. convert() rewrites each entry's code
 * from a table index to this device's code and drops packages left with nothing, so it has to run
 * before the codes are used on the device.
 */
package rikka.appops.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rikka.appops.BackupField;
import rikka.appops.Pair;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;
import rikka.appops.support.DefaultOpNames;

/**
 * Parcelable backup of op modes. Op codes inside ops are indices into opNames, not device op
 * codes, until convert() maps them.
 */
@Keep
public class Backup implements Parcelable {

    private static final int VERSION = 1;

    @BackupField
    private int version = VERSION;

    @BackupField
    private List<String> opNames;

    @BackupField
    private List<PackageOps> ops;

    @BackupField
    private List<String> fallbackName;

    /**
     * Not parcelled, so it is null after construction or unparcelling until setInstalledPackages
     * runs.
     */
    private List<Pair<Integer, ArrayList<String>>> installedPackages;

    public static Backup createEmpty() {
        Backup backup = new Backup();
        // Arrays.asList gives a fixed-size list over the default names array, so opNames cannot be
        // resized.
        backup.opNames = Arrays.asList(DefaultOpNames.OP_NAMES);
        backup.ops = new ArrayList<>();
        backup.fallbackName = new ArrayList<>();
        return backup;
    }

    public int getVersion() {
        return version;
    }

    private Backup() {

    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field is misread.
     */
    protected Backup(Parcel in) {
        version = in.readInt();
        opNames = in.createStringArrayList();
        ops = in.createTypedArrayList(PackageOps.CREATOR);
        fallbackName = in.createStringArrayList();
    }

    public boolean convert() {
        // Mismatched sizes would break the index pairing, so the method gives up before changing
        // anything.
        if (ops.size() != fallbackName.size()) {
            return false;
        }
        try {
            // Walks backwards because entries are removed from ops, and from the parallel
            // fallbackName, inside the loop.
            for (int i = ops.size() - 1; i >= 0; i--) {
                PackageOps packageOps = ops.get(i);
                String packageName = packageOps.getPackageName();
                // system packages are never restored
                if ("android".equals(packageName) || "media".equals(packageName) || "audioserver".equals(packageName) || "cameraserver".equals(packageName)) {
                    ops.remove(i);
                    fallbackName.remove(i);
                } else {
                    // map op codes stored by name to the codes of this device, dropping unknown ones
                    List<OpEntry> entries = new ArrayList<>(packageOps.getOps());
                    packageOps.getOps().clear();
                    for (OpEntry entry : entries) {
                        // Example: with opNames ["A", "B"], an entry stored as op 1 is looked up
                        // by "B". A stored index outside opNames throws, and the catch below turns
                        // that into false.
                        int code = AppOpsManagerCompat.opFromName(opNames.get(entry.getOp()));
                        if (code != -1) {
                            packageOps.getOps().add(new OpEntry(code, entry.getMode()));
                        }
                    }
                    AppOpsHelper.sortOps(packageOps);
                    if (packageOps.getOps().isEmpty()) {
                        ops.remove(i);
                        fallbackName.remove(i);
                    }
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Collects the first value of each pair whose list holds packageName, once per match, so a
     * name listed twice in one pair adds that pair's value twice. installedPackages must be set
     * before this is called.
     */
    public List<Integer> installed(String packageName) {
        List<Integer> ret = new ArrayList<>();
        for (Pair<Integer, ArrayList<String>> pair : installedPackages) {
            for (String s : pair.second) {
                if (s.equals(packageName)) {
                    ret.add(pair.first);
                }
            }
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeStringList(opNames);
        dest.writeTypedList(ops);
        dest.writeStringList(fallbackName);
    }

    public static final Creator<Backup> CREATOR = new Creator<Backup>() {
        @Override
        public Backup createFromParcel(Parcel in) {
            return new Backup(in);
        }

        @Override
        public Backup[] newArray(int size) {
            return new Backup[size];
        }
    };

    public List<Pair<Integer, ArrayList<String>>> getInstalledPackages() {
        return installedPackages;
    }

    public void setInstalledPackages(List<Pair<Integer, ArrayList<String>>> installedPackages) {
        this.installedPackages = installedPackages;
    }

    public List<String> getFallbackName() {
        return fallbackName;
    }

    public List<String> getOpNames() {
        return opNames;
    }

    public List<PackageOps> getOps() {
        return ops;
    }
}
