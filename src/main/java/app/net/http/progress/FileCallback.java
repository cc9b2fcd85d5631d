/*
 * A download listener that streams the body into destDir/fileName in 8192-byte chunks on the
 * network thread, then calls onSuccess(File) on that same thread. Any I/O error propagates to
 * DownloadListener, which reports it through onFailure and closes the response.
 */
package app.net.http.progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.http.listener.DownloadListener;
import okhttp3.Response;

/**
 * 把下载内容写入 destDir/fileName，完成后回调 onSuccess(File)
 */
public abstract class FileCallback extends DownloadListener {
    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public abstract void onSuccess(File file);

    @Override
    protected void onResponse(Response response) throws Exception {
        File file = new File(destDir, fileName);
        InputStream in = response.body().byteStream();
        // FileOutputStream truncates an existing file with the same name. The directory must
        // already exist, or the constructor throws FileNotFoundException.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
        // Called only after the output stream is closed, so the file is complete when the subclass
        // sees it.
        onSuccess(file);
    }
}
