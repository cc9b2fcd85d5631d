// Stand-in for androidx.core's ContextCompat (not usable from the registries here): a small working
// replacement for the one member the SDK calls.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
