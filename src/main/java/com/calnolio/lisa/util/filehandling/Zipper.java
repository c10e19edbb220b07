/*
 * Packs files into a jar-format archive and extracts a zip or jar archive into a directory, with
 * the archive path fixed per instance. unzip walks every non-directory entry and builds its target
 * path, flattened to the bare name unless directory presets are used. It rejects any entry whose
 * canonical path leaves the target directory, asks the optional callback before replacing an
 * existing file, and then copies the entry's bytes. zip and zipFiles refuse to write over an
 * existing archive, open a JarOutputStream and write each file through writeJarEntry; zip reaches
 * subdirectories via zipRecursive. Errors meant for the user are raised as LNIOException with
 * German UI texts.
 */
package com.calnolio.lisa.util.filehandling;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_io_old.util.filehandling.FileSupport;

/**
 * Bietet einfache Methoden zum Deflaten und Inflaten von Verzeichnissen mit
 * Archiven zip oder jar.
 */

public class Zipper {

    /**
     * The target of zip and zipFiles and the source for unzip; it is set only by the constructor.
     */
    private File archive;

    public Zipper(File archive) {
        this.archive = archive;
    }

    /**
     * Gibt eine Map mit allen enthaltenen Files zurück. key = zipentry-name lower case (wenn directories
     * unterstützt werden, ist damit gewährleistet, dass keine Presets mit nur teilmässig gleichen Namen miteinander
     * verwechselt werden).
     */
    public Map unzip(File directory, boolean usesDirPresets, OverwriteCallback overwriteCallback) throws IOException {
        // Checked up front so that a missing archive raises an LNIOException carrying a UI
        // message, before ZipFile is opened.
        if (!archive.exists()) {
            throw new LNIOException(UITextBlock.textDE("Die Datei %1 konnte nicht gefunden werden!")
                    .param("%1", TextBlock.safeValueOf(archive.getAbsolutePath())).build());
        }
        // Raw map from the lower-cased entry name to the extracted File; entries skipped by the
        // callback are absent.
        Map fileMap = new HashMap();
        ZipFile file = null;
        try {
            file = new ZipFile(archive);
            for (Enumeration e = file.entries(); e.hasMoreElements(); ) {
                final ZipEntry entry = (ZipEntry) e.nextElement();
                //directories werden nicht extrahiert
                if (entry.isDirectory()) {
                    // Directory entries are not extracted; parent folders for file entries are
                    // created below instead.
                    continue;
                }

                String entryname = entry.getName();
                if (!usesDirPresets) {
                    // Flattening turns "presets/a/B.txt" into "B.txt", so equal names from
                    // different folders map to the same file and the later one meets the overwrite
                    // check.
                    entryname = new File(entryname).getName();
                }
                File dest = new File(directory, entryname);

                // Einträge außerhalb des Zielverzeichnisses werden abgewiesen
                File targetDir = (directory == null ? new File("") : directory).getCanonicalFile();
                // Canonical paths are compared, so entries such as "../x" cannot resolve outside
                // the target. Path.startsWith compares whole name elements, so "/tmp/out2" does
                // not count as inside "/tmp/out". With directory null, the current working
                // directory is the target.
                if (!dest.getCanonicalFile().toPath().startsWith(targetDir.toPath())) {
                    throw new IOException("Zip entry outside target directory: " + entryname);
                }

                if (dest.exists()) {
                    //überschreiben?
                    if (overwriteCallback != null && !overwriteCallback.overwrite(dest)) {
                        continue;
                    }
                    // The existing file is deleted before the copy when there is no callback or
                    // the callback agrees.
                    dest.delete();
                } else {
                    //Verzeichnisstruktur erstellen
                    FileSupport.createFileWithParentStructure(dest);
                }
                // copyStreamToFile also closes the entry's input stream.
                copyStreamToFile(dest, file.getInputStream(entry));
                // Because the key is lower-cased, entries that differ only in case share one key,
                // and the later File replaces the earlier one in the map.
                fileMap.put(entryname.toLowerCase(), dest);
            }
        } finally {
            if (file != null) {
                // Closing in finally releases the archive even when an entry is rejected or a copy
                // fails.
                file.close();
            }
        }
        return fileMap;
    }

    /**
     * Der Inhalt des Verzeichnis directory wird als Archiv gezippt. Directories innerhalb
     * von directory werden je nach level berücksichtigt. Dateien innerhalb werden über den
     * filter geschickt.
     *
     * @param directory das zu zippende Verzeichnis
     * @param filter    der Gültigkeitsfilter für die zu zippenden Dateien
     * @param level     true = Unterverzeichnisse werden rekursiv berücksichtigt
     */
    public void zip(File directory, FilenameFilter filter, boolean level) throws IOException {
        // An existing but empty archive file is accepted and overwritten here, while zipFiles
        // rejects any existing archive.
        if (archive.exists() && (archive.length() > 0)) {
            throw new LNIOException(UIText.textDE("Die Datei '%1' existiert bereits!")
                    .param("%1", Text.safeValueOf(archive.getAbsolutePath())).build());
        }
        if (!directory.exists()) {
            throw new LNIOException(UIText.textDE("Das Verzeichnis '%1' konnte nicht gefunden werden!")
                    .param("%1", Text.safeValueOf(directory.getAbsolutePath())).build());
        }
        if (!directory.isDirectory()) {
            throw new LNIOException(UIText.textDE("Die Datei '%1' ist kein Verzeichnis!")
                    .param("%1", Text.safeValueOf(directory.getAbsolutePath())).build());
        }

        FileOutputStream out = null;
        JarOutputStream jar = null;
        try {
            out = new FileOutputStream(archive);
            // jar.close() in finally writes the archive's end data and closes out as well, so the
            // later out.close() has no further effect.
            jar = new JarOutputStream(out);
            // Top-level children become entries under their own names, without the directory's
            // name as a prefix; a null from listFiles is treated as an empty directory.
            File[] files = directory.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                File file = files[i];
                zipRecursive(file, file.getName(), filter, jar, level);
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Packt die übergebenen Dateien ohne Verzeichnisstruktur in das Archiv.
     */
    public void zipFiles(File[] files) throws IOException {
        if (archive.exists()) {
            throw new LNIOException(UITextBlock.textDE("Die Datei '%1' existiert bereits!")
                    .param("%1", TextBlock.safeValueOf(archive.getAbsolutePath())).build());
        }

        FileOutputStream out = null;
        JarOutputStream jar = null;
        try {
            out = new FileOutputStream(archive);
            jar = new JarOutputStream(out);
            for (File file : files) {
                // Only the bare name is used, so two files with the same name from different
                // folders produce a duplicate entry, which ZipOutputStream rejects with a
                // ZipException.
                writeJarEntry(file.getName(), jar, file);
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    private void zipRecursive(File file, String entry, FilenameFilter filter, JarOutputStream jar, boolean recursive)
            throws IOException {
        // Directories never get entries of their own; with recursive false their contents are
        // dropped, so only top-level files are zipped.
        if (file.isDirectory()) {
            if (recursive) {
                File[] children = file.listFiles();
                for (int i = 0; children != null && i < children.length; i++) {
                    File child = children[i];
                    // Entry names always use '/' as the separator, whatever the platform, e.g.
                    // "sub/a.txt".
                    zipRecursive(child, entry + "/" + child.getName(), filter, jar, recursive);
                }
            }
            return;
        }
        // The filter applies only to files, never to directories, and it is given each file's own
        // parent folder rather than the root being zipped.
        if (filter != null && !filter.accept(file.getParentFile(), file.getName())) {
            return;
        }
        writeJarEntry(entry, jar, file);
    }

    private void writeJarEntry(String entry, JarOutputStream jar, File file) throws IOException {
        // putNextEntry also finishes any previously open entry, so the entry written here stays
        // open until the next entry or close().
        jar.putNextEntry(new JarEntry(entry));
        byte[] buf = new byte[2048];
        int len;
        FileInputStream in = new FileInputStream(file);
        try {
            while ((len = in.read(buf)) != -1) {
                jar.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     *
     * @param dest Output File
     * @param in   InputStream
     * @throws IOException
     */
    private void copyStreamToFile(File dest, InputStream in) throws IOException {
        OutputStream out = null;
        try {
            //bereite Zielstream vor
            out = new BufferedOutputStream(new FileOutputStream(dest));
            //Kopiere...
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            try {
                // The nested finally closes the output stream even if closing the input throws.
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Callback für eine Abfrage, ob eine Überschreiben bestätigt wird.
     */
    public interface OverwriteCallback {

        /**
         * Returns if a file should be overwritten.
         */
        boolean overwrite(File file) throws IOException;
    }

}
