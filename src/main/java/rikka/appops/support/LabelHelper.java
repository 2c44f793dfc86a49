/*
 * Maps an app label to the bucket label of an ICU AlphabeticIndex. The index is built for the
 * app's first locale, with English letters added.
 */
package rikka.appops.support;

import android.content.Context;
import android.icu.text.AlphabeticIndex;

/**
 * The index group an app label sorts under: its initial letter in the user's alphabet (for
 * Chinese, the Pinyin initial), or "#".
 */
public class LabelHelper {

    private final AlphabeticIndex.ImmutableIndex index;

    public LabelHelper(Context context) {
        // Adding the English labels gives Latin names their own A to Z buckets even in a locale
        // with another script.
        index = new AlphabeticIndex<String>(context.getResources().getConfiguration().getLocales().get(0))
                .addLabels(java.util.Locale.ENGLISH)
                .buildImmutableIndex();
    }

    public String getLabel(CharSequence label) {
        String bucket = index.getBucket(index.getBucketIndex(label)).getLabel();
        // The "…" label and an empty label both become "#", so names outside the alphabet share
        // one group.
        return bucket.isEmpty() || bucket.equals("…") ? "#" : bucket;
    }
}
