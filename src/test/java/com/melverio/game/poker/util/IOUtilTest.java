/*
 * Plain JUnit tests of IOUtil in a temporary folder: copying, making and deleting files and
 * folders, opening missing files, and filling a buffer from a stream.
 */
package com.melverio.game.poker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file helpers. */
public class IOUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void copyFileMakesParentsAndCopiesTheBytes() throws IOException {
        File source = temp.newFile("source.bin");
        byte[] bytes = new byte[40000];
        for (int i = 0; i < bytes.length; i++) {
            // Byte values repeat every 256, so a dropped or shifted byte breaks the comparison.
            bytes[i] = (byte) i;
        }
        Files.write(source.toPath(), bytes);
        // Folders a and b do not exist yet, so copyFile must make them.
        File target = new File(temp.getRoot(), "a/b/target.bin");

        IOUtil.copyFile(source.getPath(), target.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void createAndDeleteAFolderTree() throws IOException {
        File folder = IOUtil.createFolder(temp.getRoot() + "/x/y");
        File file = IOUtil.createFile(temp.getRoot() + "/x/z/file.txt");
        assertTrue(folder.isDirectory());
        assertTrue(file.isFile());

        // Deleting x removes the folders and the file inside it too.
        IOUtil.deleteFile(new File(temp.getRoot(), "x"));
        assertFalse(file.exists());
        assertFalse(new File(temp.getRoot(), "x").exists());
    }

    @Test
    public void openAnswersNullForAMissingFile() throws IOException {
        assertNull(IOUtil.openFileInput(temp.getRoot() + "/missing.txt"));
        // Opening for output also gives null when the file is missing, and does not create it.
        assertNull(IOUtil.openFileOutput(temp.getRoot() + "/missing.txt"));
    }

    @Test
    public void readFillsTheBufferFromAStreamThatGivesLittleAtATime() throws IOException {
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream("abcdefgh".getBytes("UTF-8"))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Hands back at most 3 bytes per call, so read must loop to fill the request.
                return super.read(b, off, Math.min(len, 3));
            }
        };
        byte[] buffer = new byte[10];
        // Six bytes at offset 1 take two reads of three.
        assertEquals(6, IOUtil.read(trickle, buffer, 1, 6));
        assertEquals("abcdef", new String(buffer, 1, 6, "UTF-8"));
        // Asking for 10 when only 2 bytes remain returns the 2 read before the stream ends.
        assertEquals(2, IOUtil.read(trickle, buffer, 0, 10));
    }
}
