// Stand-in for androidx.fragment's FragmentActivity (not usable from the registries here): the SDK's
// activities only need a plain Activity under this name.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
