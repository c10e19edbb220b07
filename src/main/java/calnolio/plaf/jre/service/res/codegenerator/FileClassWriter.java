/*
 * Writes generated Java source text into files below a base directory and, for existing files,
 * asks in a modal dialog whether to overwrite them. Both public write methods turn a definition
 * into a relative path and hand it to writeFile, which resolves it against the base directory,
 * checks the overwrite state, may show FileOverwriteDialog and finally writes with the configured
 * charset. The fields overwriteMode and overwrite live as long as the writer, so one answer in the
 * dialog carries over to every later file. Without a UIContext no dialog is shown and the mode is
 * not consulted.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.AbstractAction;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import calnolio.api.rest.contract.ContainerResourceDefinition;
import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

import org.jetbrains.annotations.Nullable;

/**
 * writes files into folder structure. prompts for overwriting.
 *
 */
public class FileClassWriter  implements ClassWriter {

    /**
     * Root folder; every relative path from the get...FilePath methods is resolved against it.
     */
    private final File baseDirectory;
    /**
     * Passed to OutputStreamWriter; an unknown charset name makes the write throw an
     * UnsupportedEncodingException, which is an IOException.
     */
    private final String charsetName;

    /**
     * Starts as the constructor's mode and is replaced by the dialog's choice, so choosing All or
     * None ends prompting for this writer.
     */
    private OverwriteMode overwriteMode;
    /**
     * Starts true and changes only through the dialog; the last answer also applies to later files
     * that are not prompted for.
     */
    private boolean overwrite = true;



    /**
     * c'tor
     * @param baseDirectory base directory for all files
     * @param charsetName name of the charset to encode
     * @param mode the mode, how the files shall get overwrite
     */
    public FileClassWriter(File baseDirectory, String charsetName, OverwriteMode mode) {
        this.baseDirectory = baseDirectory;
        this.charsetName = charsetName;
        this.overwriteMode = mode;
    }

    @Override
    public boolean writeResourceFile(ContainerResourceDefinition definition, String classSourceData, @Nullable UIContext context)
            throws IOException {
        return writeFile(getResourceFilePath(definition), classSourceData, context);
    }

    @Override
    public String getResourceFilePath(ContainerResourceDefinition definition) {
        // Example: an expanded class name "a.b.Foo" becomes "a/b/Foo.java" where the separator is
        // '/'.
        return definition.getExpandedJavaClassName().replace('.', File.separatorChar) + ".java";
    }

    @Override
    public boolean writeContainerFile(String packageName, ContainerResourceDefinition definition, String classSourceData,
            @Nullable UIContext context) throws IOException {
        return writeFile(getContainerFilePath(packageName, definition), classSourceData, context);
    }

    @Override
    public String getContainerFilePath(String packageName, ContainerResourceDefinition definition) {
        // Example: package "a.b" gives "a/b/" followed by the file name from ContainerUtil for the
        // definition.
        return packageName.replace('.', File.separatorChar)
                + File.separatorChar
                + ContainerUtil.getFilename(definition);
    }

    @Override
    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    @Override
    public boolean isOverwrite() {
        return overwrite;
    }

    private boolean writeFile(String filePath, String classSourceData, @Nullable UIContext context) throws IOException {

        File resultFile = new File(baseDirectory, filePath);

        // Files that do not exist yet, or calls without a context, skip the prompt and the mode
        // check and fall through to the write check.
        if (resultFile.exists() && context != null) {
            if (overwriteMode == OverwriteMode.ASK) {
                ResultMap<String> resultMap = FileOverwriteDialog.show(context, resultFile);
                // Cancelling returns false and leaves the mode and flag unchanged, so the next
                // existing file prompts again.
                if (resultMap.wasDialogCanceled()) {
                    return false;
                }
                // Yes and No keep ASK so the next existing file prompts again; All and None switch
                // the mode for every later call.
                overwriteMode = (OverwriteMode) resultMap.get("overwriteMode");
                overwrite = (Boolean) resultMap.get("isOverwrite");
            }
            // Reached both after a None answer and when the mode was already NONE, so existing
            // files are then skipped without asking.
            if (overwriteMode == OverwriteMode.NONE) {
                return false;
            }
        }

        // When false for an existing file, nothing is written, but true is still returned, so a
        // "No" answer looks like a success to the caller. A file that does not exist yet is always written.
        if (overwrite || !resultFile.exists()) {
            // Runs before the stream is opened because FileOutputStream throws
            // FileNotFoundException when the parent folders are missing.
            FileSupport.createFileWithParentStructure(resultFile);
            // FileOutputStream truncates an existing file; try-with-resources flushes and closes
            // the buffered writer even when write throws.
            try (Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resultFile), charsetName))) {
                w.write(classSourceData);
            }
        }
        return true;

    }


    //#####################################INNER CLASS####################################################################
    /**
     * shows file confirmation
     */
    private static class FileOverwriteDialog {

        /**
         * Creates and shows the file overwrite confirmation dialog
         * @param context context
         * @param file file
         * @return chosen overwrite mode and overwrite flag
         */
        static ResultMap<String> show(UIContext context, File file) {

            // The constructor builds the label and the button actions before the builder below
            // takes content.panel and the buttons.
            FileOverwriteDialog content = new FileOverwriteDialog(file);
            // The OK button is hidden, so the dialog ends through the four added buttons, each of
            // which commits it, or through cancel.
            XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
                                                  .owner(context)
                                                  .content(content.panel)
                                                  .title(UIText.DE("Soll die vorhandene Datei überschrieben werden?"))
                                                  .defaultButton(content.yesButton)
                                                  .okayButtonHidden()
                                                  .withAdditionalRightComponent(content.yesButton)
                                                  .withAdditionalRightComponent(content.noButton)
                                                  .withAdditionalRightComponent(content.allButton)
                                                  .withAdditionalRightComponent(content.noneButton)
                                                  .create();

            // The result is read once show returns, from the fields set by the action of the
            // button that was clicked.
            dialog.show();

            // The keys must match those read in writeFile, which casts the values to OverwriteMode
            // and Boolean.
            ResultMap<String> ret = new ResultMap<String>(dialog.isCanceled());
            ret.set("overwriteMode", content.getOverwriteMode());
            ret.set("isOverwrite", content.isOverwrite());
            return ret;
        }

        private final File file;

        /**
         * These defaults are what show returns when no button action has run.
         */
        private OverwriteMode overwriteMode = OverwriteMode.ASK;
        private boolean overwrite = false;
        private final FormPanel panel = new FormPanel(true);
        private final LNButton yesButton = new LNButton(UIText.DE("Ja"));
        private final LNButton noButton = new LNButton(UIText.DE("Nein"));
        private final LNButton allButton = new LNButton(UIText.DE("Alle"));
        private final LNButton noneButton = new LNButton(UIText.DE("Keine"));



        private FileOverwriteDialog(File file) {
            this.file = file;
            buildContent();
        }

        private void buildContent() {
            panel.add(0, 0, new LNLabel(UIText.textDE("Die Datei '%1' existiert bereits. Soll sie überschrieben werden?")
                                              .param("%1", Text.safeValueOf(file.getAbsolutePath())).build()));
            // Each action sets both fields before committing, so the values read in show always
            // match the clicked button.
            yesButton.setAction(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    overwriteMode = OverwriteMode.ASK;
                    overwrite = true;
                    // Finds the dialog that holds the panel and commits it, which ends the dialog
                    // without marking it cancelled.
                    LNSwingUtilities.getXDialogAncestor(panel).commit();
                }
            });
            noButton.setAction(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    overwriteMode = OverwriteMode.ASK;
                    overwrite = false;
                    LNSwingUtilities.getXDialogAncestor(panel).commit();
                }
            });
            // All and None, unlike Yes and No, change the mode, which writeFile then keeps for the
            // remaining files.
            allButton.setAction(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    overwriteMode = OverwriteMode.ALL;
                    overwrite = true;
                    LNSwingUtilities.getXDialogAncestor(panel).commit();
                }
            });
            noneButton.setAction(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    overwriteMode = OverwriteMode.NONE;
                    overwrite = false;
                    LNSwingUtilities.getXDialogAncestor(panel).commit();
                }
            });
        }


        private OverwriteMode getOverwriteMode() {
            return overwriteMode;
        }

        private boolean isOverwrite() {
            return overwrite;
        }


    }


}
