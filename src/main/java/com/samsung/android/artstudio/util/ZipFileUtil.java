/*
 * Packs and unpacks ZIP archives and reads one named entry out of a project archive. compressDir
 * writes the top-level files of a directory into one archive as flat entries. decompressFile
 * writes archive entries under a destination folder and skips any entry whose canonical path falls
 * outside that folder. extractStickerTemplateFromProject opens a project file read-only, loads the
 * entry named "sticker_template" into memory through the private byte-array extractor, and
 * deserializes it with ObjectWriter. I/O errors are caught and logged through KidsLog, so callers
 * see failure only as a false or null return, or not at all for compressDir.
 */
package com.samsung.android.artstudio.util;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.project.ObjectWriter;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFileUtil {
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. It serves both as the chunk length passed to read and as
     * the size of the buffered streams, so each copy allocates arrays of this size (decompressFile
     * does so once per entry).
     */
    private static final int COMPRESS_FILE_BUFFER_SIZE = 2 * 1024 * 1024;

    /**
     * Entry names come from file.getName() alone, so the archive has no folder structure. Entry
     * order is whatever listFiles returns, which the platform does not sort.
     */
    public static void compressDir(@Nullable File dirToCompress, @Nullable File outFile) {
        // Null arguments are only logged, and no output file is created.
        if (dirToCompress == null || outFile == null) {
            KidsLog.e(
                    "KS:Application",
                    "ZipFile: Invalid folder to compress or destination file. Folder to compress: "
                            + (dirToCompress != null ? "is not null." : "is null.")
                            + " Destination File: "
                            + (outFile == null ? "is null." : "is not null."));
        } else {
            if (dirToCompress.exists() && dirToCompress.isDirectory()) {
                // listFiles returns null when the directory cannot be read, which is handled by
                // its own branch.
                final File[] fileList = dirToCompress.listFiles();
                if (fileList != null) {
                    // Closing the ZipOutputStream first writes the archive's central directory.
                    // The outer try then closes the file stream again, which has no effect once it
                    // is closed.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
                        try (ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream))) {
                            // A single buffer is reused for every file, because the data is
                            // written out before the next read.
                            byte[] buffer = new byte[COMPRESS_FILE_BUFFER_SIZE];
                            KidsLog.i("KS:Application", "ZipFile: Compressing: "+dirToCompress+" into "+outFile);
                            for (File file : fileList) {
                                try (
                                        FileInputStream inputStream = new FileInputStream(file);
                                        BufferedInputStream bufferedInputStream =
                                                new BufferedInputStream(inputStream, COMPRESS_FILE_BUFFER_SIZE)) {
                                    // An entry must be opened before its bytes are written.
                                    // putNextEntry ends the previous entry, and closing the stream
                                    // ends the last one.
                                    outputStream.putNextEntry(new ZipEntry(file.getName()));
                                    int count;
                                    // read may return fewer bytes than the buffer holds, so only
                                    // count bytes are written. -1 marks the end of the file.
                                    while ((count = bufferedInputStream.read(buffer, 0, COMPRESS_FILE_BUFFER_SIZE)) != -1) {
                                        outputStream.write(buffer, 0, count);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // The catch sits outside the loop, so one unreadable file stops the whole
                        // archive and leaves a partly written outFile behind.
                        KidsLog.e("KS:Application", "ZipFile: Error while compressing file", e);
                    }
                } else {
                    KidsLog.e("KS:Application", "ZipFile: list of files is null");
                }
            } else {
                KidsLog.e(
                        "KS:Application",
                        "ZipFile: Invalid folder to compress. Path: " + dirToCompress.getPath()
                                + " exists: " + dirToCompress.exists() + " isDirectory: " + dirToCompress.isDirectory());
            }
        }
    }

    /**
     * Returns true when the last entry processed was written and no I/O exception followed. For
     * example, entries "a" then "../b" give: "a" is written, "../b" is skipped, and the result is
     * true. An archive with no entries returns false.
     */
    public static boolean decompressFile(@Nullable File zipFile, @Nullable File destFolder) {
        boolean success = false;

        if (zipFile == null || destFolder == null) {
            KidsLog.e(
                    "KS:UseCase",
                    "Failed to unzip file. "
                            + ((zipFile == null) ? "Input file" : "Output directory")
                            + " is null."
            );
        } else {
            try (ZipFile zip = new ZipFile(zipFile)) {
                try {
                    // The canonical path is computed once, with ".." and links resolved, so each
                    // entry's resolved path can be compared against it.
                    final String destCanonicalPath = destFolder.getCanonicalPath();
                    Enumeration<?> entries = zip.entries();

                    while (entries.hasMoreElements()) {
                        ZipEntry zipEntry = (ZipEntry) entries.nextElement();

                        KidsLog.i(
                                "KS:UseCase",
                                "Extracted file " + zipEntry.getName()
                        );

                        // The entry name is joined to the folder unchanged, so a name containing
                        // ".." can resolve outside the folder. The check on the next line catches
                        // this.
                        File unzipFile = new File(destFolder.getAbsolutePath(), zipEntry.getName());

                        // The appended separator stops a sibling folder from matching the prefix.
                        // With a destination of /data/out, an entry that resolves to /data/out2/x
                        // starts with "/data/out" but not with "/data/out/", so it is skipped. An
                        // entry that resolves to the folder itself is skipped as well.
                        if (!unzipFile.getCanonicalPath().startsWith(destCanonicalPath + File.separator)) {
                            KidsLog.e(
                                    "KS:UseCase",
                                    "Skipped ZIP entry " + zipEntry.getName() + ": outside of output directory."
                            );
                            continue;
                        }

                        // If the target cannot be opened, the IOException leaves the loop. The
                        // method then returns false, even if earlier entries were already written.
                        try (
                                BufferedInputStream inputStream
                                        = new BufferedInputStream(zip.getInputStream(zipEntry));
                                FileOutputStream fout = new FileOutputStream(unzipFile);
                                BufferedOutputStream outputStream
                                        = new BufferedOutputStream(fout, COMPRESS_FILE_BUFFER_SIZE)
                        ) {
                            int count;
                            byte[] buffer = new byte[COMPRESS_FILE_BUFFER_SIZE];

                            while ((count = inputStream.read(buffer, 0, COMPRESS_FILE_BUFFER_SIZE)) != -1) {
                                outputStream.write(buffer, 0, count);
                            }

                            outputStream.flush();

                            success = true;
                        }
                    }
                } catch (IllegalStateException e) {
                    KidsLog.e(
                            "KS:UseCase",
                            "Failed to read ZIP entries from " + zip.getName() + ": ZIP file has been closed.",
                            e);
                }
            } catch (ZipException e) {
                KidsLog.e(
                        "KS:UseCase",
                        "Failed to unzip file " + zipFile.getAbsolutePath() + ": ZIP format error.",
                        e);
                success = false;
            } catch (IOException e) {
                KidsLog.e(
                        "KS:UseCase",
                        "Failed to unzip file " + zipFile.getAbsolutePath() + ": I/O error.",
                        e);
                success = false;
            }
        }

        return success;
    }

    /**
     * Reads the archive from fd in order and keeps only the first entry whose name matches
     * fileName exactly. Returns null for a missing or empty name, an absent entry, or an error.
     * Returns an empty array if the entry exists but has no data.
     */
    @Nullable
    private static byte[] extractSingleFileAsByteArray(@NonNull FileDescriptor fd, @Nullable String fileName) {
        byte[] resultByteArray = null;
        if (fileName == null || fileName.isEmpty()) {
            KidsLog.e(
                    "KS:UseCase",
                    "Failed to unzip FileDescriptor. Invalid file to be extracted: " + fileName
            );
        } else {
            // Closing the ZipInputStream also closes the FileInputStream opened over fd.
            try (ZipInputStream zipInputStream =
                         new ZipInputStream(new FileInputStream(fd))) {
                try {
                    /* Walk through all files and extract the designated file */
                    ZipEntry zipEntry;
                    // The condition both moves to the next entry and tests its name, which is why
                    // the loop body is empty.
                    while ((zipEntry = zipInputStream.getNextEntry()) != null
                            && !fileName.equals(zipEntry.getName())) {
                        // intentionally empty
                    }

                    // A null zipEntry here means the archive ended without a matching entry.
                    if (zipEntry != null && fileName.equals(zipEntry.getName())) {
                        KidsLog.i(
                                "KS:UseCase",
                                "Extracted file " + zipEntry.getName()
                        );

                        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            byte[] buffer = new byte[COMPRESS_FILE_BUFFER_SIZE];
                            int count;
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // the end of the archive, so only the matched entry's bytes are
                            // copied.
                            while ((count = zipInputStream.read(buffer, 0, COMPRESS_FILE_BUFFER_SIZE)) != -1) {
                                baos.write(buffer, 0, count);
                            }

                            baos.flush();
                            // The whole decompressed entry is held in memory.
                            resultByteArray = baos.toByteArray();
                        }
                    }
                } catch (IllegalStateException e) {
                    KidsLog.e(
                            "KS:UseCase",
                            "Failed to read ZIP entries from " + fd + ": ZIP file has been closed.",
                            e);
                }
            } catch (ZipException e) {
                KidsLog.e(
                        "KS:UseCase",
                        "Failed to unzip FileDescriptor " + fd + ": ZIP format error.",
                        e);
            } catch (IOException e) {
                KidsLog.e(
                        "KS:UseCase",
                        "Failed to unzip FileDescriptor " + fd + ": I/O error.",
                        e);
            }
        }

        return resultByteArray;
    }

    /**
     * Returns null on every failure path, each of which is logged with the project path.
     */
    @Nullable
    public static StickerTemplate extractStickerTemplateFromProject(@NonNull String projectPath) {
        StickerTemplate sticker = null;

        // Nothing is opened unless FileUtil.checkFilepathIntegrity accepts the path.
        if (FileUtil.checkFilepathIntegrity(projectPath)) {
            try (ParcelFileDescriptor projectFileDescriptor =
                         ParcelFileDescriptor.open(new File(projectPath), ParcelFileDescriptor.MODE_READ_ONLY)) {
                if (projectFileDescriptor != null) {
                    byte[] templateArray = ZipFileUtil.extractSingleFileAsByteArray(
                            projectFileDescriptor.getFileDescriptor(), "sticker_template");

                    // An empty array counts as failure as well, so deserialization is only
                    // attempted on actual bytes.
                    if (templateArray != null && templateArray.length > 0) {
                        // If the stored object is not a StickerTemplate, the cast throws
                        // ClassCastException, which the catch below logs.
                        sticker = ((StickerTemplate) ObjectWriter.readObjectFromByteArray(templateArray));
                    } else {
                        KidsLog.e(
                                "KS:UseCase",
                                "Failed to extract sticker template from project: " + projectPath
                                        + ". Invalid sticker template array."
                        );
                    }

                } else {
                    KidsLog.e(
                            "KS:UseCase",
                            "Failed to extract sticker template from project: " + projectPath
                                    + ". ParcelFileDescriptor is null."
                    );
                }
            } catch (Exception e) {
                // Catching Exception covers a missing file from open, a failed cast, and anything
                // readObjectFromByteArray throws, so the caller only sees null.
                KidsLog.e(
                        "KS:UseCase",
                        "Failed to extract sticker template from project: " + projectPath,
                        e
                );
            }
        } else {
            KidsLog.e(
                    "KS:UseCase",
                    "Failed to extract sticker template. Invalid project: " + projectPath
            );
        }

        return sticker;
    }

}
