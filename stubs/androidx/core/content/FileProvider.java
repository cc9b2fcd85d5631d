// Stand-in for androidx.core's FileProvider (not usable from the registries here): gives the content:// URI of a
// file under the given authority (the SDK passes <package>.fileprovider), for the one member the SDK calls.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
