/*
 * Declares the hooks that a development build plugs into the program, covering paths, resources,
 * dictionaries, database settings, licenses and database log reports. The static accessors hand
 * out the single implementation that DevelopmentServiceUtil finds through ServiceLoader when its
 * class is loaded, so every caller gets the same instance or none.
 */
package com.calnolio.lisa.util.development;

import com.calnolio.base.crypto.Password;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileSystemPath;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.license.LicenseModule;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.RamSettings;
import com.calnolio.program.SwReleaseInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.time.point.Date;
import ln.imdb.DatabaseException;
import ln.imdb.ModuleIMDB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DevelopmentService {
    /**
     *
     * @return The DevelopmentService if present or Optional.empty()
     */
    static Optional<DevelopmentService> get() {
        // DevelopmentServiceUtil.service is null when zero or more than one implementation was
        // found, and Optional.ofNullable turns both cases into Optional.empty().
        return Optional.ofNullable(DevelopmentServiceUtil.service);
    }

    /**
     * Return the {@link DevelopmentService}, if present, of fail otherwise.
     *
     * @return the {@link DevelopmentService}
     * @throws IllegalStateException if no {@link DevelopmentService} was found
     */
    static DevelopmentService getElseThrow() {
        // Use this where running without a development module is an error; the ambiguous case of
        // two implementations also ends here, because get() is empty then too.
        return get()
            .orElseThrow(() -> new IllegalStateException("No DevelopmentService implementation found. Please start the application based on the correct dev_* module."));
    }

    void initProgramPaths();

    void initDevelopmentEnvironment();

    void beforeApplicationRun();

    @NotNull
    DirectoryPath getSourceModulesDirAsDirectoryPath();

    @NotNull
    Path getSourceModulesDirAsPath();

    ProgramEnvironment createProgramEnvironment();

    List<DirectoryPath> getPrototypeBuildProgramResources();

    @Nullable
    FilePath findExistingProgramResource(String filename);

    SwReleaseInfo getSwReleaseInfo();

    List<FileSystemPath> getDriverContainerContent();

    void copyDriverJarsToProgramResources();

    /**
     * Callers must handle the checked IOException when the dictionary cannot be read.
     */
    Dictionary loadDictionary(LanguageTag languageTag, String moduleName) throws IOException;

    @NotNull
    Path getSarahBuildsDirectory();

    void setSarahBuildsDirectory(final Path sarahBuildsDirectory);

    Password getDefaultModelEncryptionKey();

    RamSettings getDefaultRAMSettings(boolean inMemoryDBRequested);

    /**
     * Both this and getLocalServerChangeEventFileDatabaseConfig take the same non-null event
     * filename argument.
     */
    boolean hasLocalServerChangeEventFile(@NotNull String eventFilename);

    JDBCDatabaseConfig getLocalServerChangeEventFileDatabaseConfig(@NotNull String eventFilename);

    /**
     * The license modules to use for license checking.
     */
    Set<LicenseModule> getLicenseModules();

    /**
     * Declares the checked DatabaseException, so callers must handle database failures when
     * listing the log files.
     */
    List<File> getIMDBLogFiles(ModuleIMDB moduleIMDB) throws DatabaseException;

    SimpleTableReport createImdbLogFileReport(List<String> modulePaths, List<Long> logFileNumbersMin, List<Long> logFileNumbersMax);

    @NotNull
    FilePath downloadProgramResource(final String path);

    /**
     * Estimated EOL date.
     */
    @NotNull
    Date getEstimatedEolDate();
}
