// Stand-in for Luban (top.zibin.luban, not usable from the registries here): writes a smaller JPEG of each given
// image (long side cut down to about 1280 px, quality 60) into the app's cache dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<String>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public List<File> get() throws IOException {
            List<File> files = new ArrayList<File>();
            for (String path : paths) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The factor is the long side divided by 1280, rounded down, unlike Luban's own
                // estimate: a 4000 px side gives 3, which BitmapFactory rounds down to 2, so the
                // output is 2000 px.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    throw new IOException("cannot decode " + path);
                }
                File file = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                } finally {
                    out.close();
                }
                files.add(file);
            }
            return files;
        }
    }
}
