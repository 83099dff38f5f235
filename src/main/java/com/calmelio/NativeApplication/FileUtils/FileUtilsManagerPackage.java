/*
 * Gives React Native one native module, FileUtilsManager, built from the React context.
 */
package com.calmelio.NativeApplication.FileUtils;

import com.calmelio.NativeApplication.ModulePackage;

public class FileUtilsManagerPackage extends ModulePackage {
    public FileUtilsManagerPackage() {
        super(FileUtilsManager::new);
    }
}
