/*
 * Lists the class names in the app's dex whose fully qualified names start with the given prefix.
 */
package app.router.util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * 扫描应用 dex 中指定包下的类名
 */
public class ClassScanner {

    public static Set<String> getClassNames(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        // The dex is read from the installed APK path in ApplicationInfo.sourceDir.
        DexFile dexFile = new DexFile(context.getApplicationInfo().sourceDir);
        try {
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                // This is a plain prefix test: "com.a" matches both "com.a.B" and "com.ab.C".
                if (className.startsWith(packageName)) {
                    classNames.add(className);
                }
            }
        } finally {
            // Closed in finally, so the DexFile is released even if enumeration throws.
            dexFile.close();
        }
        return classNames;
    }
}
