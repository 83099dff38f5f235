/*
 * Exercises FileUtils' touchFile through JsHost on real files in a temporary folder. Each file is
 * first backdated to 1,000,000 ms after the epoch, so any touch leaves lastModified larger. A
 * JsHost.Result takes the place of the JavaScript promise and records whether and how it was
 * settled.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmelio.NativeApplication.FileUtils.FileUtilsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void touchFileMovesTheModificationTimeAndResolves() throws Exception {
        File file = folder.newFile("note.txt");
        file.setLastModified(1_000_000L);
        JsHost.Result result = new JsHost.Result();

        ((FileUtilsManager) new JsHost().module("FileUtils")).touchFile("file://" + file.getPath(), result);

        assertTrue(result.settled);
        assertNull(result.code);
        // Compared with the backdated value rather than with a clock reading.
        assertTrue(file.lastModified() > 1_000_000L);
    }

    @Test
    public void aUriWithOneSlashIsReadAsAnAbsolutePath() throws Exception {
        File file = folder.newFile("single.txt");
        file.setLastModified(1_000_000L);

        ((FileUtilsManager) new JsHost().module("FileUtils")).touchFile("file:" + file.getPath(), new JsHost.Result());

        assertTrue(file.lastModified() > 1_000_000L);
    }

    @Test
    public void aMissingFileRejectsWithNotFound() {
        JsHost.Result result = new JsHost.Result();

        ((FileUtilsManager) new JsHost().module("FileUtils")).touchFile("file://" + folder.getRoot() + "/missing.txt", result);

        // Only the rejection code is checked, because Result.reject(String, String) does not keep
        // the message.
        assertEquals("E_FILE_NOT_FOUND", result.code);
    }
}
