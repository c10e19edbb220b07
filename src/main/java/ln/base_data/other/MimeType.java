package ln.base_data.other;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The media types of files that the program knows, with their file extensions.
 */
public enum MimeType {
    PDF(List.of("application/pdf"), List.of("pdf")),
    PNG(List.of("image/png"), List.of("png")),
    JPEG(List.of("image/jpeg"), List.of("jpg", "jpeg")),
    GIF(List.of("image/gif"), List.of("gif")),
    SVG(List.of("image/svg+xml"), List.of("svg")),
    HTML(List.of("text/html"), List.of("html", "htm")),
    TEXT(List.of("text/plain"), List.of("txt")),
    CSV(List.of("text/csv"), List.of("csv")),
    XML(List.of("application/xml", "text/xml"), List.of("xml")),
    JSON(List.of("application/json"), List.of("json")),
    ZIP(List.of("application/zip"), List.of("zip")),
    XLS(List.of("application/vnd.ms-excel"), List.of("xls")),
    XLSX(List.of("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), List.of("xlsx")),
    DOCX(List.of("application/vnd.openxmlformats-officedocument.wordprocessingml.document"), List.of("docx"));

    private final List<String> types;
    private final List<String> fileExtensions;

    MimeType(@NotNull List<String> types, @NotNull List<String> fileExtensions) {
        this.types = types;
        this.fileExtensions = fileExtensions;
    }

    /**
     * The media type names, the usual one first.
     */
    @NotNull
    public List<String> getTypes() {
        return types;
    }

    /**
     * The file extensions without dot, the usual one first.
     */
    @NotNull
    public List<String> getFileExtensions() {
        return fileExtensions;
    }

    /**
     * The usual file extension without dot, e.g. "png".
     */
    @NotNull
    public String getRawFileExtension() {
        return fileExtensions.get(0);
    }

    /**
     * The type of the file by the extension of its name; null if unknown.
     */
    @Nullable
    public static MimeType inferMimeType(@NotNull String fileName) {
        // Without a dot, lastIndexOf gives -1, so the whole name is taken as the extension.
        // "archive.tar.gz" gives "gz", and a name ending in a dot gives "", which matches no type.
        // Locale.ROOT keeps the lower-casing independent of the user's locale.
        final String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (MimeType mimeType : values()) {
            // The first constant in declaration order wins, so an extension should belong to one
            // constant only.
            if (mimeType.fileExtensions.contains(extension)) return mimeType;
        }
        return null;
    }

    /**
     * The type of the given media type name; null if unknown.
     */
    @Nullable
    public static MimeType forType(@NotNull String type) {
        for (MimeType mimeType : values()) {
            // The match ignores case, because all listed names are lower case. Parameters are not
            // stripped, so "text/plain; charset=utf-8" gives null.
            if (mimeType.types.contains(type.toLowerCase(Locale.ROOT))) return mimeType;
        }
        return null;
    }
}
