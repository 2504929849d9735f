/*
 * Converts objects to and from Java serialization bytes: writeObjectFile serializes an object in
 * memory and writes the bytes to a file, readObjectFile loads a whole file into memory before
 * deserializing it, and readObjectFromByteArray deserializes bytes the caller already holds. Each
 * method logs failures and reports them through its return value, false or null, instead of
 * throwing checked exceptions.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectWriter {
    private static final int READER_BUFFER_SIZE = 8192;

    /**
     * Writes the object to a file.
     *
     * @param object object to process
     * @param file   file
     * @return true if successful
     */
    static boolean writeObjectFile(@Nullable Object object, @Nullable File file) {
        boolean result = false;
        // An existing file is deleted before writing; if the delete fails, nothing is written and
        // false is returned.
        if (file != null && (!file.exists() || file.delete())) {
            KidsLog.i("KS:Project", "writeObjectFile: Attempting to save file: " + file.getPath());
            // Resources open in order, so the file is created before serialization runs; an object
            // that cannot be serialized throws an IOException, leaves an empty file and returns
            // false.
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
                 ObjectOutputStream oos = new ObjectOutputStream(bos);
                 FileOutputStream fos = new FileOutputStream(file)) {
                // A null object is written as a null reference, which the readers give back as
                // null.
                oos.writeObject(object);
                fos.write(bos.toByteArray());
                result = true;
            } catch (IOException e) {
                KidsLog.e("KS:Project", "writeObjectFile: Error while writing object: ", e);
            }
        } else {
            if (file != null) KidsLog.e("KS:Project", "Object File already exists but could not be deleted.");
            else KidsLog.e("KS:Project", "Object File is null");
        }
        KidsLog.i("KS:Project", "writeObjectFile: Result: " + result);
        return result;
    }

    /**
     * Reads object from file
     *
     * @param file file to read
     * @return object
     */
    @Nullable
    public static Object readObjectFile(@Nullable File file) {
        Object result = null;
        // A null result can mean a null or missing file, a read or deserialization failure, or a
        // file that stored a null object.
        if (file != null && file.exists()) {
            KidsLog.i("KS:Project", "readObjectFile: Attempting to read object from: " + file.getPath());
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                try (InputStream stream = new FileInputStream(file)) {
                    byte[] buffer = new byte[READER_BUFFER_SIZE];
                    int read;
                    // Copies the file in 8192-byte chunks until read returns -1 at end of file.
                    while ((read = stream.read(buffer)) != -1) {
                        bos.write(buffer, 0, read);
                    }
                    // Unknown classes are caught here, while corrupt or truncated data raises an
                    // IOException that reaches the outer catch.
                    try (ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                         ObjectInputStream ois = new ObjectInputStream(bis)) {
                        result = ois.readObject();
                    } catch (ClassNotFoundException e) {
                        KidsLog.e("KS:Project", "readObjectFile: Error while reading object: ", e);
                    }
                }
            } catch (IOException e) {
                KidsLog.e("KS:Project", "readObjectFile: Error while reading object: ", e);
            }
        } else {
            if (file != null) KidsLog.e("KS:Project", "File " + file.getPath() + " does not exist");
            else KidsLog.e("KS:Project", "File is null");
        }
        return result;
    }

    @Nullable
    public static Object readObjectFromByteArray(@Nullable byte[] byteArray) {
        Object result = null;
        // Null input returns null without logging.
        if (byteArray == null) return result;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            result = ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            KidsLog.e("KS:Database", "Failed to read object from byte array.", e);
        }
        return result;
    }
}
