/*
 * Turns a URL into a lowercase file extension and maps that extension to a MIME type, answering
 * "js" itself before asking the platform MimeTypeMap.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypes {
    public static String getFileExtension(String url) {
        String result = url.toLowerCase();
        String fileExtension = "";

        if (TextUtils.isEmpty(result)) {
            return fileExtension;
        }

        int hashIndex = result.lastIndexOf('#');
        // A '#' or '?' at index 0 is left in place because only positive indexes are cut.
        if (hashIndex > 0) {
            result = result.substring(0, hashIndex);
        }

        int queryIndex = result.lastIndexOf('?');
        if (queryIndex > 0) {
            result = result.substring(0, queryIndex);
        }

        int slashIndex = result.lastIndexOf('/');
        if (slashIndex >= 0) {
            result = result.substring(slashIndex + 1);
        }

        if (result.isEmpty()) {
            return fileExtension;
        }

        int dotIndex = result.lastIndexOf('.');
        if (dotIndex < 0) {
            return fileExtension;
        }

        fileExtension = result.substring(dotIndex + 1);

        return fileExtension;
    }

    public static String getMimeTypeFromExtension2(String extension) {
        if ("js".equals(extension)) {
            return "application/javascript";
        }

        // MimeTypeMap returns null when it has no mapping for the extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getMimeTypeFromUrl(String url) {
        String extension = getFileExtension(url);
        if ("js".equals(extension)) {
            return "application/javascript";
        }

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(url));
    }
}
