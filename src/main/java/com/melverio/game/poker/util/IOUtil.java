/*
 * Static file helpers: a read loop that fills a buffer range, recursive deletion, file copying
 * through one shared 16 KB buffer, and creation of folders, files and streams that makes missing
 * parent directories first. copyFile uses createFile, and the String overloads delegate to the
 * File versions. The open helpers return null instead of throwing when the path is not an existing
 * regular file.
 */
package com.melverio.game.poker.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * One static 16 KiB buffer is reused by every copyFile call.
     */
    public static final byte[] BUFFER = new byte[16 * 1024];

    /**
     * The loop reads until pLength bytes are in place or the stream ends, then returns how many
     * bytes were stored from pOffset. Asking for 10 when the stream yields 4 then 6 returns 10.
     * Asking for 10 when it yields 4 and then ends returns 4. A pLength of 0 returns 0 after one
     * read call.
     */
    public static int read(InputStream pInputStream,
                           byte[] pBuffer, final int pOffset, final int pLength)
            throws IOException {
        int mOffset = pOffset;
        int mLength = pLength;
        while (true) {
            final int mNumRead = pInputStream.read(pBuffer, mOffset,
                    mLength);
            if (mNumRead == -1) {
                return mOffset - pOffset;
            }
            mOffset += mNumRead;
            mLength -= mNumRead;
            if (mLength == 0) {
                return mOffset - pOffset;
            }
        }
    }

    public static void deleteFile(File file){
        if(!file.exists())
            return;

        // Children are deleted first because File.delete does not remove a non-empty directory,
        // and the results of delete are not checked.
        if(file.isDirectory()){
            File[] files = file.listFiles();

            for(int i = 0; i < files.length; i++){
                deleteFile(files[i]);
            }
        }
        file.delete();
    }

    public static void copyFile(String source, String target) throws IOException{
        copyFile(new File(source), new File(target));
    }

    public static void copyFile(File source, File target) throws IOException{
        System.out.println("copy file:" + target);
        // createFile builds the target's parent directories before the output stream opens it, and
        // the copy then overwrites any existing content.
        IOUtil.createFile(target);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                source));
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(target));
        int len = 0;
        try {
            while ((len = bis.read(BUFFER)) != -1) {
                bos.write(BUFFER, 0, len);
            }
        } finally {
            bis.close();
            bos.close();
        }
    }

    public static File createFolder(String path) throws IOException{
        return createFolder(new File(path));

    }

    public static File createFolder(File file) throws IOException {
        if (file == null)
            return null;
        // An existing path, whether a file or a folder, is returned unchanged. Otherwise parents
        // are made before mkdir.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.mkdir();
        }
        return file;
    }

    public static void createFile(File file) throws IOException {
        if (file == null) {
            return;
        }
        // An existing file is left untouched, and the results of mkdirs and createNewFile are not
        // checked.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }

    public static File createFile(String path) throws IOException {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        IOUtil.createFile(file);
        return file;
    }

    public static FileInputStream openFileInput(String path) throws FileNotFoundException{
        return openFileInput(new File(path));
    }

    public static FileInputStream openFileInput(File file) throws FileNotFoundException{
        // A null path, a missing path or a path that is not a regular file gives null rather than
        // an exception, so callers must check for null.
        if(file == null || !file.exists()|| !file.isFile()){
            return null;
        }
        return new FileInputStream(file);
    }

    public static FileOutputStream openFileOutput(String path) throws FileNotFoundException{
        return openFileOutput(new File(path));
    }

    public static FileOutputStream openFileOutput(File file) throws FileNotFoundException{
        // Unlike createFile, this never creates the file, so a missing path gives null, while an
        // existing file is truncated by FileOutputStream.
        if(file == null || !file.exists()|| !file.isFile()){
            return null;
        }
        return new FileOutputStream(file);
    }

}
