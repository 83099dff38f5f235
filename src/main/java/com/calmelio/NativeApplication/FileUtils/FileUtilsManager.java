/*
 * Lets JavaScript update a file's modification time from a file URI. The scheme's slashes are
 * normalized first, and the outcome is reported through a promise.
 */
package com.calmelio.NativeApplication.FileUtils;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

import javax.annotation.Nullable;

public class FileUtilsManager extends ReactContextBaseJavaModule {
    public FileUtilsManager (ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "FileUtils";
    }

    @Nullable
    private String slashifyFilePath(@Nullable String filePath) {
        if (filePath == null) {
            return null;
        }
        if (filePath.startsWith("file:///")) {
            return filePath;
        }
        return filePath.replaceAll("^file:/*", "file:///");
    }

    @ReactMethod
    public void touchFile (String uriString, Promise promise) {
        uriString = slashifyFilePath(uriString);

        Uri uri = Uri.parse(uriString);
        File f = new File(uri.getPath());

        try {
            // setLastModified returns false rather than throwing when the file is missing or
            // cannot be changed, so both cases reject as not found.
            boolean success = f.setLastModified(System.currentTimeMillis());

            if (!success) {
                promise.reject("E_FILE_NOT_FOUND", "File not found");
                return;
            }

            promise.resolve(null);
        }
        catch (SecurityException e) {
            promise.reject("E_PERMISSION_ERROR", "Permission denied");
        }
    }
}
