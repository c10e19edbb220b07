/*
 * Application paths rooted in the installation directory, which is resolved once at construction
 * from ProgramEnvironment; log, link, temp and config directories are fixed subfolders of it,
 * while the JRE bin path comes from the running JVM.
 */
package com.calnolio.lisa.application.installation;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.ProgramEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import ln.application.Application;
import ln.application.ApplicationPathes;

import org.jetbrains.annotations.NotNull;

public class InstallationApplicationPathes extends ApplicationPathes {

    public static InstallationApplicationPathes getInstance() {
        // Throws ClassCastException if the registered application paths are of another
        // ApplicationPathes type.
        return (InstallationApplicationPathes) Application.getApplicationPaths();
    }

    private final File workingDir;

    public InstallationApplicationPathes() {
        super();

        // Construction fails with IllegalStateException when the installation directory cannot be
        // converted to a JDK path.
        this.workingDir = resolveInstallationDir();

    }

    public File getWorkingDir() {
        return workingDir;
    }

    @Override
    public File getLogDir() {
        // Returns a new File on each call and does not create the directory; for example, an
        // installation dir /opt/app gives /opt/app/log.
        return new File(workingDir, "log");
    }

    @Override
    public File getLinkDir() {
        return new File(workingDir, "link");
    }

    @Override
    public File getTempDir() {
        return new File(workingDir, "temp");
    }

    public File getJREPath() {
        // Uses the java.home of the JVM running this code, independent of the installation
        // directory.
        return new File(System.getProperty("java.home"), "bin");
    }

    @Override
    public File getConfigDir() {
        return new File(workingDir, "config");
    }

    @NotNull
    public Path getInstallationDir() {
        return workingDir.toPath();
    }

    private static File resolveInstallationDir() {
        final ProgramEnvironment environment = ProgramEnvironment.get();
        final DirectoryPath directoryPath = environment.installationDir;
        try {
            // An IOException from the path conversion is rethrown as unchecked, naming the source
            // directory.
            return JdkFileBridge.toJdkPath(directoryPath).toFile();
        } catch (IOException e) {
            throw new IllegalStateException("cant initialize install dir from " + directoryPath, e);
        }
    }
}
