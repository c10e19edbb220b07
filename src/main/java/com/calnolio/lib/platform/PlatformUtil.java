package com.calnolio.lib.platform;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ln.base_io_old.util.FileExecutionException;
import ln.base_util.exception.NotSupportedException;

import org.jetbrains.annotations.NotNull;

/**
 * Access to what the operating system offers: opening files and addresses with their default programs, the browser's
 * proxy settings and the installed fonts.
 */
public final class PlatformUtil {

    /**
     * Created eagerly with the class, so getInstance always returns the same object.
     */
    private static final PlatformUtil INSTANCE = new PlatformUtil();

    private PlatformUtil() {
    }

    @NotNull
    public static PlatformUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The TrueType font files in the font directories of the system.
     */
    @NotNull
    public static List<File> getDefaultTrueTypeFontFiles() {
        // Defaults to "" when the property is missing, which falls through to the Unix directory.
        // Lower-casing lets "Windows 10" and "Mac OS X" match.
        String os = System.getProperty("os.name", "").toLowerCase();
        Path fontDir = os.startsWith("windows") ? Path.of(System.getenv("WINDIR"), "Fonts")
            : os.startsWith("mac") ? Path.of("/Library/Fonts") : Path.of("/usr/share/fonts");
        // A missing font directory gives an empty list instead of an exception from Files.walk.
        if (!Files.isDirectory(fontDir)) {
            return List.of();
        }
        // Walks subdirectories too. The stream holds open directory handles, so it is closed by
        // try-with-resources. The suffix match ignores case, so ".TTF" is found; other font types
        // are not.
        try (Stream<Path> files = Files.walk(fontDir)) {
            return files.filter(file -> file.getFileName().toString().toLowerCase().endsWith(".ttf"))
                .map(Path::toFile)
                .collect(Collectors.toList());
        } catch (IOException e) {
            // An I/O error from opening the walk gives an empty list rather than a failure.
            return List.of();
        }
    }

    public void browseURL(@NotNull URL url) throws FileExecutionException, NotSupportedException {
        try {
            // URL.toURI fails on text that is not a valid URI, such as an unescaped space.
            browseURI(url.toURI());
        } catch (URISyntaxException e) {
            throw new FileExecutionException("Invalid address " + url, e);
        }
    }

    /**
     * Opens the address in the default browser.
     */
    public void browseURI(@NotNull URI uri) throws FileExecutionException, NotSupportedException {
        // Throws NotSupportedException before anything is attempted if browsing is unavailable.
        Desktop desktop = getDesktop(Desktop.Action.BROWSE);
        try {
            desktop.browse(uri);
        } catch (IOException e) {
            throw new FileExecutionException("Could not open " + uri, e);
        }
    }

    /**
     * Opens the file with the program the system associates with it.
     */
    public void execViaShell(@NotNull File file) throws FileExecutionException, NotSupportedException {
        Desktop desktop = getDesktop(Desktop.Action.OPEN);
        try {
            desktop.open(file);
        } catch (IOException | IllegalArgumentException e) {
            throw new FileExecutionException("Could not open " + file, e);
        }
    }

    /**
     * The proxy that programs of this system are told to use in the environment variables {@code http_proxy} and
     * {@code no_proxy}; without {@code http_proxy} no proxy is used.
     */
    @NotNull
    public BrowserSettings currentBrowserSettings() {
        String proxy = System.getenv("http_proxy");
        String noProxy = System.getenv("no_proxy");
        // "a,b" gives ["a", "b"]; String.split drops trailing empty entries.
        String[] noProxyHosts = noProxy == null ? new String[0] : noProxy.split(",");
        // No or blank http_proxy means no proxy, but the settings still count as available.
        if (proxy == null || proxy.isBlank()) {
            return new BrowserSettings(true, null, 0, noProxyHosts);
        }
        URI proxyUri = URI.create(proxy.contains("://") ? proxy : "http://" + proxy);
        // If no host can be read, the settings are marked unavailable. A URI without a port
        // reports -1, which becomes 80.
        return new BrowserSettings(proxyUri.getHost() != null, proxyUri.getHost(),
            proxyUri.getPort() > 0 ? proxyUri.getPort() : 80, noProxyHosts);
    }

    /**
     * Both checks are needed: the desktop itself may be unsupported, or it may lack this action.
     */
    private static Desktop getDesktop(Desktop.Action action) throws NotSupportedException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
            throw new NotSupportedException("The desktop of this system does not support " + action);
        }
        return Desktop.getDesktop();
    }
}
