package com.calnolio.lisa.util.filehandling;

import com.calnolio.lisa.util.FormattedNumber;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_io_old.FileNotDeletedException;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;
import ln.base_util.EncodingUtil;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtil {


    /** maximum number of candidate names tried when looking for a not existing file path **/
    private static final int maxNameAttempts = 10000;

    /** used to match the digest manifest */
    private static Pattern digestManifestPattern = Pattern.compile("SHA.*-Digest-Manifest");


    /**
     * delete a folder and its content recursively
     *
     * @param folder
     *   folder to delete
     *
     * @return boolean isDeleted
     */
    public static boolean deleteDirectory(@NotNull File folder) {
        try {
            // Every FileNotDeletedException is mapped to false. Other runtime errors still
            // propagate to the caller.
            FileSupport.deleteFile(folder, true);
            return true;
        } catch (FileNotDeletedException e) {
            return false;
        }
    }

    /**
     * reads a given file in lines and returns a list of all found lines
     *
     * @param file
     *          read file
     * @return readLines
     *          read lines
     */
    public static List<String> readFileLineContent(@NotNull File file) throws IOException {
        return readFileLineContent(new FileInputStream(file));
    }

    /**
     * reads a given file in lines and returns a list of all found lines
     *
     * @param in
     *          read lines of a given input stream
     * @return readLines
     *          read lines
     */
    public static List<String> readFileLineContent(@NotNull InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        // No charset is given, so decoding uses the platform default charset. The reader and the
        // stream passed in are always closed.
        try (BufferedReader sr = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = sr.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Returns the file size as a String in Byte, KB, MB or GB, depending on the amount of Bytes
     *
     * @param bytes
     *         file size as Byte count
     * @param decimals
     *         how many decimals the string should have
     * @return size, ex. 1236 Byte, 32 MB, 44 GB
     */
    public static String toReadableFilesizeString(long bytes, int decimals) {
        // Binary units are used, and each threshold is strictly greater than one unit, so exactly
        // 1024 bytes shows as "1024 Byte" and 1025 shows as "1.00 KB" (with 2 decimals). Negative
        // sizes always fall through to Byte.
        double gb = bytes / Math.pow(2, 30);
        double mb = bytes / Math.pow(2, 20);
        double kb = bytes / Math.pow(2, 10);
        if (gb > 1) {
            return DisplayDataFormatContextManager.toDisplayString(
                (Data) UIText.textDE("%1 GB").param("%1", new FormattedNumber(gb, decimals, true).toData()).build());
        } else if (mb > 1) {
            return DisplayDataFormatContextManager.toDisplayString(
                (Data) UIText.textDE("%1 MB").param("%1", new FormattedNumber(mb, decimals, true).toData()).build());
        } else if (kb > 1) {
            return DisplayDataFormatContextManager.toDisplayString(
                (Data) UIText.textDE("%1 KB").param("%1", new FormattedNumber(kb, decimals, true).toData()).build());
        } else {
            return DisplayDataFormatContextManager.toDisplayString((Data) UIText.textDE("%1 Byte").param("%1", bytes).build());
        }
    }

    /**
     * See {@link FileUtil#toReadableFilesizeString(long, int)}
     */
    public static String toReadableFilesizeString(long bytes) {
        return toReadableFilesizeString(bytes, 2);
    }

    /**
     * Calculates a checksum for the given array.
     * by {@link #calculateCheckSum(InputStream, boolean)}
     * @param data the data to calculate the checksum for
     * @return the checksum
     * @throws NullPointerException if data is null
     */
    public static String calculateCheckSum(byte @NotNull [] data) {
        try {
            return calculateCheckSum(new ByteArrayInputStream(data), true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calculates a checksum for the given data in the input stream.
     *
     * @param in the input stream with the data to calculate the checksum for
     * @param close if true closes the stream, if false keeps it open after reading
     * @return the checksum
     * @throws NullPointerException if the input stream is null
     * @throws IOException if failed reading from in
     */
    public static String calculateCheckSum(@NotNull InputStream in, boolean close) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int len = 0;
            int numRead = 0;
            byte[] buf = new byte[8192];
            // read returns 0 only for an empty buffer, so the loop stops at end of stream. numRead
            // is an int and wraps for inputs of 2 GiB or more.
            while ((len = in.read(buf)) > -1) {
                numRead += len;
                md.update(buf, 0, len);
            }
            return formatCheckSum(md, numRead);
        } catch (NoSuchAlgorithmException ex) {
            Logger.fatal(ex);
            throw new IOException(ex);
        } finally {
            if (close) {
                in.close();
            }
        }
    }
    /**
     * Calculates a checksum for a jar file.
     * The signature files (*.RSA files in META-INF) are left out from the check sum.
     * Manifest and *.SF files in META-INF contribute only their relevant lines, sorted.
     * The jar file is closed afterwards.
     * @param input jar file to calculate checksum from
     * @return value of checksum
     * @throws IOException if checksum can not be calculated
     */
    public static @NotNull String calculateCheckSumAsJarFile(@NotNull JarFile input) throws IOException {
        try (JarFile jar = input) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int len = 0;
            int numRead = 0;
            byte[] buf = new byte[8192];

            List<String> entries = new ArrayList<>();
            Enumeration<JarEntry> allEntries = input.entries();
            while (allEntries.hasMoreElements()) {
                JarEntry e = allEntries.nextElement();
                if (!isSignatureFile(e)) {
                    entries.add(e.getName());
                }
            }
            // Sorting entry names makes the digest independent of the order in which entries are
            // stored in the archive, so repacking the same content yields the same checksum.
            entries = new ArrayList<>(entries);
            Collections.sort(entries);
            for (String entry : entries) {
                // This stream is never closed here; it stays open until the enclosing JarFile is
                // closed.
                InputStream in = input.getInputStream(input.getJarEntry(entry));
                // Manifest and .SF files are hashed through their filtered and sorted lines rather
                // than their raw bytes, so that signing, which adds digest lines and can rewrap
                // lines, does not change the checksum.
                boolean isManifest = entry.contains("META-INF") &&
                            (entry.toLowerCase().endsWith(".sf") || entry.endsWith("MANIFEST.MF"));
                if (isManifest) {
                    for (String line : readSortedManifestLines(in)) {
                        // Line terminators are dropped by readLine, so "A" followed by "B" hashes
                        // the same as "AB". The count adds the UTF-8 bytes of the kept lines only.
                        byte[] b = line.getBytes(StandardCharsets.UTF_8);
                        numRead += b.length;
                        md.update(b, 0, b.length);
                    }
                } else {
                    while ((len = in.read(buf)) > -1) {
                        numRead += len;
                        md.update(buf, 0, len);
                    }
                }
            }
            return formatCheckSum(md, numRead);
        } catch (NoSuchAlgorithmException ex) {
            Logger.fatal(ex);
            throw new IOException(ex);
        }
    }

    /**
     * Reads the lines of the MANIFEST and removes any line that is ignorable
     * (see {@link #isIgnorableManifestLine(String)}).
     * Lines left are returned alphabetically sorted.
     *
     * @param in input stream wrapping zipfile-entry of the manifest
     * @return Sorted list of readed lines
     * @throws IOException if reading fails
     */
    private static @NotNull List<String> readSortedManifestLines(@NotNull InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        // The reader is closed when done, which also closes the entry stream that was passed in.
        try (LineNumberReader lnr = new LineNumberReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = lnr.readLine()) != null) {
                if (isIgnorableManifestLine(line)) {
                    continue;
                }
                lines.add(line);
            }
        }
        // The copy leaves the sort acting on a list owned by this method.
        lines = new ArrayList<>(lines);
        Collections.sort(lines);
        return lines;
    }

    /**
     * check if current line is a digest line matching {@link #digestManifestPattern},
     * a "Created-By" line, an empty line or a continuation line starting with a space.
     *
     * @param line check point
     * @return true if the line is to be ignored
     */
    private static boolean isIgnorableManifestLine(@NotNull String line) {
        // find() matches anywhere in the line, so any line containing, for example,
        // "SHA-256-Digest-Manifest" is ignored, not just lines starting with it.
        if (digestManifestPattern.matcher(line).find()) {
            return true;
        }
        if (line.startsWith("Created-By")) {
            return true;
        }
        // Continuation lines start with a space and carry the wrapped remainder of the previous
        // attribute. Dropping them keeps only the first 72-byte chunk of long values.
        if (line.isEmpty() || line.startsWith(" ")) {
            return true;
        }
        return false;
    }

    /** true for *.RSA entries inside META-INF */
    private static boolean isSignatureFile(@NotNull JarEntry e) {
        // Names are compared case-insensitively for the extension but case-sensitively for
        // "META-INF", and only .RSA counts as a signature. .DSA and .EC files are still hashed.
        if (!e.getName().toLowerCase().endsWith(".rsa")) {
            return false;
        }
        if (!e.getName().contains("META-INF")) {
            return false;
        }
        return true;
    }

    /**
     * Calculates a checksum for a jar file by reading all of its entries in their stored order,
     * including the signature files.
     * @param f jar file to calculate checksum from
     * @return value of checksum
     * @throws IOException if checksum can not be calculated
     */
    public static String calculateCheckSumIteratingAllEntries(@NotNull File f) throws IOException {
        return calculateCheckSumOfJar(f, true);
    }

    public static String calculateCheckSumIteratingAllEntriesExceptRSA(@NotNull File f) throws IOException {
        return calculateCheckSumOfJar(f, false);
    }


    /**
     * Entries are read in their stored order with no sorting, so the same content in a different
     * order gives a different checksum. The entry input streams are released only when the jar
     * closes.
     */
    private static @NotNull String calculateCheckSumOfJar(@NotNull File f, boolean withSinature) throws IOException {
        try (JarFile jarFile = new JarFile(f)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int len = 0;
            int numRead = 0;
            byte[] buf = new byte[8192];
            Enumeration<JarEntry> allEntries = jarFile.entries();
            while (allEntries.hasMoreElements()) {
                JarEntry e = allEntries.nextElement();
                if (!withSinature && isSignatureFile(e)) continue;
                InputStream in = jarFile.getInputStream(e);
                while ((len = in.read(buf)) > -1) {
                    numRead += len;
                    md.update(buf, 0, len);
                }
            }
            return formatCheckSum(md, numRead);
        } catch (NoSuchAlgorithmException ex) {
            Logger.fatal(ex);
            throw new IOException(ex);
        }
    }

    /**
     * Calculates a checksum as a jar file for a given file
     * NOTE: if the file IS NOT a jar file, it throws IOException!
     *
     * @param file  jar file to calculate checksum from
     * @return value of checksum
     * @throws IOException if checksum can not be calculated or the give file is not a jar
     */
    public static @NotNull String calculateCheckSumAsJarFile(@NotNull File file) throws IOException {
        return calculateCheckSumAsJarFile(new JarFile(file));
    }

    /**
     * Calculates a checksum as binary file ignoring any structure.
     * The whole file, including, if it is a jar, the signature files, is checked!
     * @param f file to calculate checksum from
     * @return value of checksum
     * @throws IOException if checksum can not be calculated
     */
    public static @NotNull String calculateCheckSumAsBinaryFile(@NotNull File f) throws IOException {
        try (FileInputStream fin = new FileInputStream(f)) {
            return calculateCheckSumOfChannel(fin.getChannel());
        }
    }

    /**
     * Safely calculates a checksum from the file.
     * Jars are treated appropriate as such.
     * Other types as binary files.
     * @param file  file to calculate checksum from
     * @return value of checksum
     * @throws IOException if checksum can not be calculated
     */
    public static @NotNull String calculateCheckSum(@NotNull File file) throws IOException {
        // The jar check looks only at the name suffix. A jar named otherwise is hashed as raw
        // bytes, and a non-jar ending in ".jar" makes JarFile throw IOException.
        if (file.getAbsolutePath().toLowerCase().endsWith(".jar")) {
            return calculateCheckSumAsJarFile(file);
        } else {
            try (FileInputStream fin = new FileInputStream(file)) {
                return calculateCheckSumOfChannel(fin.getChannel());
            }
        }
    }
    /**
     * Creates a file name from the input string that contains only valid characters
     * for all operating systems.
     *
     * E.g. the character '"' is a valid file name character for Win,
     * but it is replaced here.
     *
     * @throws NullPointerException if description is null
     */

    public static @NotNull String makeValidFileName(@NotNull String description) {
        // Only the trimmed name is altered. Control characters and reserved device names pass
        // through unchanged. An input of only spaces gives an empty string.
        return description.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Pack the given data in an array of bytes as ZIP stream.
     *
     *
     * @param f file handle to read from
     * @return packed object data
     * @throws IOException if reading or packing fails
     */
    public static byte[] zip(@NotNull File f) throws IOException {
        byte[] buffer = new byte[2048];
        ZipOutputStream zos = null;
        FileInputStream in = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            zos = new ZipOutputStream(bos);
            zos.putNextEntry(new ZipEntry(f.getName()));
            int length;
            in = new FileInputStream(f);
            while ((length = in.read(buffer)) != -1) {
                zos.write(buffer, 0, length);
            }
            // The stream is closed here, before toByteArray, because ZipOutputStream writes the
            // entry trailer and central directory on close. Without it the returned bytes are not
            // a complete zip. The second close in finally is for the failure path.
            FileSupport.close(zos);
            return bos.toByteArray();
        } finally {
            FileSupport.close(in);
            FileSupport.close(zos);
        }
    }

    /**
     * Unzips the given zipped byte array. No check or validation is done on the
     * content.
     *
     * @param zippedData zipped data
     * @return unzipped bytes of the first entry
     * @throws IOException if unpacking fails
     */
    public static byte[] unzip(byte @NotNull [] zippedData) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new ByteArrayInputStream(zippedData));
            // Only the first entry is read. If there are no entries, getNextEntry returns null and
            // the loop reads nothing, so an empty array is returned.
            zin.getNextEntry();
            while ((len = zin.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } finally {
            FileSupport.close(baos);
            if (zin != null) {
                FileSupport.close(zin);
            }
        }
    }

    /**
     * Returns the first bytes of a file decoded as UTF-8 string
     *
     * @param file file to read from
     * @param number count of bytes to read
     * @return the read bytes as string
     * @throws IOException if reading fails
     */
    public static String getFirstBytes(@NotNull File file, int number) throws IOException {
        try (FileInputStream stream = new FileInputStream(file)) {
            byte[] bytes = new byte[number];
            // read() returns -1 at end of file. That value is stored as byte 0xFF, so a file
            // shorter than number is padded with 0xFF bytes, which decode as replacement
            // characters.
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) stream.read();
            }
            return EncodingUtil.fromByteArrayUTF8(bytes);
        }
    }

    /**
     * Returns short name of a file from a given path.
     * <p>
     * ex. <code>user/<user>/sti/file.txt</code>
     * </p>
     *
     * @param path
     *            path of a file to retrieve the name from
     *
     * @return filename
     */
    public static @NotNull String getShortName(@NotNull String path) {
        // When there is no separator, lastIndexOf gives -1, so substring(0) returns the whole
        // path. Only the platform separator is recognized, so '/' is not split on Windows.
        long index = path.lastIndexOf(FileSystems.getDefault().getSeparator());
        return path.substring((int) index + 1);
    }

    /**
     * checks checksum format, and returns it, if it exists
     *
     * @param checkSum checksum string
     * @return digest or null
     */
    public static @Nullable String getDigestFromCheckSumStringOrNull(@NotNull String checkSum) {
        String[] checkSumParts = checkSum.split("\\|");
        if (3 == checkSumParts.length && "V1".equals(checkSumParts[0])) {
            return checkSumParts[2];
        }
        return null;
    }
    /**
     * checks checksum format, and returns digest
     *
     * @param checkSum checksum string
     * @return digest
     */
    public static @NotNull String getDigestFromCheckSumString(@NotNull String checkSum) {
        String digest = getDigestFromCheckSumStringOrNull(checkSum);
        if (digest != null) {
            return digest;
        }
        // This is reached when the string is not in the three-part "V1|count|digest" form.
        throw new IllegalStateException("snh");
    }


    public static @NotNull String getFileNameExtension(@NotNull String fileName) {
        return getFileNameExtension(fileName, "");
    }

    public static @NotNull String getFileNameExtension(@NotNull String fileName, @NotNull String defaultValue) {
        // The extension is the last dot followed by letters or digits, returned with the dot, as
        // in "x.tar.gz" giving ".gz". Names like "file." or "a.b-c" give the default value.
        Matcher m = Pattern.compile(".*(\\.\\p{Alnum}+)$").matcher(fileName);
        if (m.matches()) {
            return m.group(1);
        }
        return defaultValue;
    }

    /**
     * Returns base name of the file name if it represents a shared library,
     * i.e. ends with .dll, .so, .so.<number>, .<number>.so, .dylib or .jnilib.
     *
     * @throws IllegalArgumentException
     *   if file name does not represent a shared library
     *
     * @param fileName
     *   file name of shared library, can be without path as well
     * @return
     *   shared library base name
     */
    public static @NotNull String getSharedLibraryBaseName(@NotNull String fileName) {
        // Group 1 is a lazy match, so version suffixes go into the suffix part. "libfoo-1.2.so.3"
        // gives "libfoo", "foo.1.dylib" gives "foo", and a leading directory with either slash is
        // stripped.
        final Matcher matcher = Pattern.compile("(?:.*[/\\\\])?(.+?)(\\.[dD][lL][lL]|(-\\d+(\\.\\d+)*)?\\.so(\\.\\d+)*|([.-]\\d+(\\.\\d+)*)?\\.(dylib|jnilib))$").matcher(fileName);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            throw new IllegalArgumentException("file name '" + fileName + "' appears to be no valid shared library file name");
        }
    }

    public static boolean isDocumentationFileName(@NotNull String fileName) {
        final String lowerCase = fileName.toLowerCase();
        if (lowerCase.equals("readme")) {
            return true;
        }
        final String fileNameExtension = getFileNameExtension(lowerCase);
        return fileNameExtension.equals(".txt") || fileNameExtension.equals(".md") ||
               fileNameExtension.equals(".pdf") || fileNameExtension.equals(".doc");
    }

    /**
     * Similar to {@link Path#resolve(String)}, but makes sure the new path can only be subpath of given folder path
     *
     * @param directory
     *   the directory path to get a subdirectory for
     * @param subDirectoryName
     *   the name of subdirectory
     * @return
     *   subdirectory path
     */
    public static @NotNull Path getSubfolderByParentSafely(@NotNull Path directory, @NotNull String subDirectoryName) {
        // normalize resolves ".." in the name, and only a result whose direct parent equals
        // directory is accepted. "x/y", "..", "." and empty names all fall back to directory
        // itself. equals compares paths as given, so directory must already be in normalized form.
        final Path subdirectory = Path.of(directory.toString(), subDirectoryName);
        final Path normalizedSubfolder = subdirectory.normalize();
        return normalizedSubfolder.getParent().equals(directory) ? normalizedSubfolder : directory;
    }


    /**
     * Returns a not existing file path derived from the given one by appending numbers to the file name.
     * Each number is appended to the previous candidate's name.
     * If the given path is no regular file or no free candidate is found, the given path is returned.
     *
     * @param filePath
     *          file path.
     *
     * @return
     *          used file path.
     */
    public static Path getNextNotExistingFilePath(@NotNull Path filePath) {
        if (Files.isRegularFile(filePath)) {
            // Going through the URI turns the candidate into an absolute path, so the returned
            // path is absolute even when the input was relative.
            Path candidate = Path.of(filePath.toUri());
            // At most maxNameAttempts candidates are tried. If all of them exist, the check after
            // the loop fails and the original path is returned.
            for (int fileNumber = 0; fileNumber < maxNameAttempts && Files.exists(candidate); fileNumber++) {
                // Each attempt appends to the previous candidate, not to the original name. For
                // "a.txt" the names are "a.txt0", then "a.txt01", then "a.txt012", so names grow
                // by one or more digits per attempt.
                candidate = Path.of(candidate.getParent().toString(), candidate.getFileName().toString() + fileNumber);
            }
            if (!Files.exists(candidate)) {
                return candidate;
            }
        }
        return filePath;
    }

    /**
     * builds check sum string from message digest and readings
     *
     * @param md digest holding the read data
     * @param numRead count of read bytes
     * @return check sum string in the form V1|count|hex digest
     */
    private static @NotNull String formatCheckSum(@NotNull MessageDigest md, int numRead) {
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Integer.toHexString sign-extends negative bytes, so 0xAB gives "ffffffab"; right(…,
            // 2) keeps the last two chars "ab", and the "00" prefix pads small values, so 0x0A
            // gives "000a", which becomes "0A".
            sb.append(FormatUtil.right("00" + Integer.toHexString(b), 2).toUpperCase());
        }
        // The result reads "V1|<byte count>|<64 hex chars>". The count is an int, so inputs of 2
        // GiB or more wrap it negative. getDigestFromCheckSumStringOrNull splits on '|' and
        // expects exactly this three-part form.
        return "V1|" + numRead + "|" + sb;
    }

    private static @NotNull String calculateCheckSumOfChannel(FileChannel channel) throws IOException {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int len = 0;
            int numRead = 0;
            // The position is reset to zero before each read. flip limits the update to the bytes
            // just read, and clear rewinds the buffer for the next read.
            while ((len = channel.read(buffer)) > -1) {
                numRead += len;
                buffer.flip();
                md.update(buffer);
                buffer.clear();
            }
            return formatCheckSum(md, numRead);
        } catch (NoSuchAlgorithmException ex) {
            Logger.fatal(ex);
            throw new IOException(ex);
        }
    }

    private FileUtil() {
        throw new AssertionError("snh: Don't use");
    }

}
