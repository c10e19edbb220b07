package calnolio.plaf.jre.service.res.codegenerator;

import com.calnolio.lisa.ui.UIContext;

import java.io.IOException;

import calnolio.api.rest.contract.ContainerResourceDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * iface class writer
 *
 */
public interface ClassWriter {

    /**
     * ALL overwrites every existing file without asking, NONE skips every existing file, and ASK
     * opens a dialog per existing file whose answer may switch the mode for the rest of the run.
     */
    public enum OverwriteMode { ALL, NONE, ASK }

    /**
     * writes classfile to a file, folder or whereever.
     * @param definition definition of the resource
     * @param classSourceData source data
     * @param context UIContext, may be null.
     * @return true if written. false if aborted.
     * @throws IOException IOException
     */
    boolean writeResourceFile(ContainerResourceDefinition definition, String classSourceData, @Nullable UIContext context)
            throws IOException;

    /**
     * returns filepath for class
     * @param definition resource definition
     * @return path including extension (w/o base folder)
     */
    String getResourceFilePath(ContainerResourceDefinition definition);

    /**
     * writes classfile to a file, folder or whereever.
     * @param packageName package name
     * @param definition definition of the resource
     * @param classSourceData source data
     * @param context UIContext, may be null.
     * @return true if written. false if aborted.
     * @throws IOException IOException
     */
    boolean writeContainerFile(String packageName, ContainerResourceDefinition definition, String classSourceData,
            @Nullable UIContext context) throws IOException;

    /**
     * returns filepath for class
     * @param packageName package name
     * @param definition resource definition
     * @return path including extension (w/o base folder)
     */
    String getContainerFilePath(String packageName, ContainerResourceDefinition definition);

    /**
     * checks OverwriteMode
     * @return overwriteMode
     */
    OverwriteMode getOverwriteMode();

    /**
     * checks overwrite for current file. returns true if nothing was done.
     * @return false if the current file should not be overwritten.
     */
    boolean isOverwrite();


}
