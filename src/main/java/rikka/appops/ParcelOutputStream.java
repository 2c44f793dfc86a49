/*
 * Writes the framing that ParcelInputStream reads: an int marker or length comes first, with -1
 * standing for null.
 */
package rikka.appops;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ParcelOutputStream extends DataOutputStream {

    public ParcelOutputStream(OutputStream out) {
        super(out);
    }

    public final void writeNullableString(String value) throws IOException {
        if (value == null) {
            writeInt(-1);
        } else {
            writeInt(0);
            // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
            writeUTF(value);
        }
    }

    /**
     * Writes a length prefix and then each int, so an empty array writes only 0.
     */
    public final void writeNullableIntArray(int[] values) throws IOException {
        if (values != null) {
            writeInt(values.length);
            int i = values.length;
            int j = 0;

            while (j < i) {
                writeInt(values[j]);
                j++;
            }
        } else {
            writeInt(-1);
        }

    }
}
