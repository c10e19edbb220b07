package ln.application;

import java.io.File;

/**
 * The directories the application writes to. By default they are subdirectories of the working directory of the
 * process; subclasses root them elsewhere.
 */
public class ApplicationPathes {

    /**
     * Read once, when the object is created. The getters only build File objects and create no
     * directories.
     */
    private final File baseDir = new File(System.getProperty("user.dir"));

    public File getLogDir() {
        return new File(baseDir, "log");
    }

    public File getLinkDir() {
        return new File(baseDir, "link");
    }

    public File getTempDir() {
        return new File(baseDir, "temp");
    }

    public File getConfigDir() {
        return new File(baseDir, "config");
    }
}
