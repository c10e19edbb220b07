/*
 * Lets the user choose a TrueType font, either from the platform's default font files or from a
 * custom .ttf file, and previews a sample sentence in it. At construction every default file is
 * loaded as a size-16 Font; the font names fill a selection list and are mapped to their file
 * paths, and then the layout is built. Picking a list entry updates the preview and shows the
 * entry's path in the embedded file editor. The radio buttons switch between the list and an
 * editable file chooser. A chosen file is copied into the outer file name editor when one was
 * given, then loaded for the preview, and its success or failure is published through
 * fontIsValidProperty.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public class LNTrueTypeFontFileNameEditor extends JComponent implements Usable, SwingXComponent
{
    /**
     * Only stored and returned here; no child component reads it.
     */
    private boolean usable;
    /**
     * The optional outer editor; it stays null when none is given, and receives the absolute path
     * of each custom file.
     */
    private LNFileNameEditor fileNameEditor;

    private final ButtonGroup buttonGroup = new ButtonGroup();

    private LNRadioButton installedFontRadio = new LNRadioButton(UIText.DE("Installierte Schriftart"));
    private LNRadioButton customFontRadio = new LNRadioButton(UIText.DE("Individuell"));

    /**
     * Replaced in initFonts by a list built from the loaded names, which is also where its item
     * listener is attached.
     */
    private ListSelectionField fontList = new ListSelectionField();
    private LNFileNameEditor fontFileEditor = LNFileNameEditor.createOpenFileNameEditorEmbedded(
               UIText.DE("TrueType-Font auswählen"), UIText.DE("TrueType-Font auswählen"), LisaFileSupport.createExtensionFilter("ttf"));

    private static final Text sampleText = Text.valueOf("The quick brown fox jumps over the lazy dog.");
    private LNLabel previewLabel = LNLabel.createText(sampleText);

    private List<Font> fonts = new ArrayList<>();
    private List<String> fontNames = new ArrayList<>();
    /**
     * Maps a font name to the absolute path of its file; when two files give the same name, the
     * later file wins.
     */
    private Map<String, String> fontPaths = new HashMap<>();

    private static final int fontSize = 16;
    
    public static LNTrueTypeFontFileNameEditor createLNTrueTypeFontFileNameEditorEmbedded(LNFileNameEditor fileNameEditor)
    {
        return new LNTrueTypeFontFileNameEditor(fileNameEditor);
    }

    private LNTrueTypeFontFileNameEditor(LNFileNameEditor fileNameEditor)
    {
        if (fileNameEditor != null)
        {
            this.fileNameEditor = fileNameEditor;
        }
        // initFonts must run before initLayout, because the layout adds, and reads the selection
        // of, the fontList instance that initFonts creates.
        initFonts();
        initLayout();
        // With no loaded font nothing is selected, and the preview keeps its standard font.
        if (fontList.getSelectedItem() != null)
        {
            updatePreview();
        }
    }

    @Override
    public void setUsable(boolean isUsable)
    {
        this.usable = isUsable;
    }

    @Override
    public boolean isUsable()
    {
        return usable;
    }

    private void initFonts()
    {
        // The double cast treats the platform list as List<File>; an element that is not a File
        // would fail with a ClassCastException inside the loop.
        for (File fontFile : (List<File>) (List) PlatformUtil.getDefaultTrueTypeFontFiles())
        {
            Font font = null;
            try
            {
                font = Font.createFont(Font.TRUETYPE_FONT, fontFile).deriveFont((float)fontSize);
            }
            catch (FontFormatException | IOException e)
            {
                // A file that cannot be read or parsed is logged and skipped, and the loop goes on
                // with the next file.
                Logger.fatal(Text.valueOf("Could not create font: " + fontFile), e);
            }
            if (font != null)
            {
                fonts.add(font);
                // A duplicate name appears twice in the list, and findFont returns the first
                // matching font.
                fontNames.add(font.getName());
                fontPaths.put(font.getFontName(), fontFile.getAbsolutePath());
            }
        }

        fontList = new ListSelectionField(fontNames);
        fontList.addItemListener(fontSelectionListener);
    }

    private void initLayout()
    {
        buttonGroup.add(installedFontRadio);
        buttonGroup.add(customFontRadio);
        
        installedFontRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection", radioSelectionListener);
        // Installed-font mode is the starting state, matching the visible list and the disabled
        // file editor set below.
        installedFontRadio.setSelected(true);
        installedFontRadio.setMinimumSize(new Dimension(0, fontList.getPreferredSize().height));
        customFontRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection", radioSelectionListener);
        fontList.setVisible(true);

        fontFileEditor.setUsable(false);
        fontFileEditor.setMinimumSize(new Dimension(400, fontFileEditor.getPreferredSize().height));
        // Throws IllegalStateException if the selected name has no stored path; no selection gives
        // no path.
        fontFileEditor.setFileName(getFontPath((String) fontList.getSelectedItem()));
        // Added after the initial setFileName, so that call does not reach fileChangeListener.
        fontFileEditor.addPropertyChangeListener(fileChangeListener);

        LNLabel label = LNLabel.createCaption(UIText.DE("Schriftart:"));
        label.setMinimumSize(new Dimension(0, fontList.getPreferredSize().height));
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        layout.add(0, 0, label, FormPanel.LABEL_WEST);
        layout.add(1, 0, installedFontRadio);
        layout.add(2, 0, fontList, FormPanel.HORIZONTAL_FILL);
        layout.add(1, 1, customFontRadio);
        layout.add(1, 2, 2, 1, fontFileEditor);
        layout.add(1, 3, 2, 1, previewLabel);
        layout.setVerticalGapBefore(customFontRadio, FormGap.MINOR_GAP);
        previewLabel.setMinimumSize(new Dimension(50,50));
    }

    private void updatePreview()
    {
        // Callers pass only a non-null selection: the constructor checks for one first, and the
        // listener reacts only to SELECTED events.
        Font font = findFont((String) fontList.getSelectedItem());
        // Keeps the file editor showing the listed font's path, even while the editor is disabled.
        fontFileEditor.setFileName(getFontPath((String) fontList.getSelectedItem()));
        previewLabel.setFont(font);
        previewLabel.setText(sampleText);
    }

    private Font findFont(String name)
    {
        for (Font f : fonts)
        {
            if (name.equals(f.getName()))
            {
                return f;
            }
        }
        // Not reached for names taken from fontNames, since each of them came from a font in fonts
        // with the same getName.
        throw new IllegalStateException("snh");
    }

    private String getFontPath(String name)
    {
        // A null name is allowed and yields a null path; a non-null name with no stored path
        // throws.
        if (name != null && !fontPaths.containsKey(name))
        {
            throw new IllegalStateException("snh");
        }
        return fontPaths.get(name);
    }


    private ItemListener fontSelectionListener = event ->
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            updatePreview();
        }
    };

    private PropertyChangeListener radioSelectionListener = event ->
    {
        // Both radios share this listener; checking the source together with isSelected ignores
        // the events for the radio being deselected.
        if (event.getSource().equals(installedFontRadio) && installedFontRadio.isSelected() )
        {
            fontList.setVisible(true);
            // Switching back to installed fonts replaces any custom file with the listed font's
            // path.
            fontFileEditor.setFileName(getFontPath((String) fontList.getSelectedItem()));
            fontFileEditor.setUsable(false);
        }
        else if (event.getSource().equals(customFontRadio) && customFontRadio.isSelected())
        {
            fontList.setVisible(false);
            fontFileEditor.setUsable(true);
        }
    };

    /**
     * Starts as true, and only fileChangeListener changes it.
     */
    private ReadOnlyBooleanWrapper fontIsValid = new ReadOnlyBooleanWrapper(true);

    public ReadOnlyBooleanProperty fontIsValidProperty()
    {
        return fontIsValid.getReadOnlyProperty();
    }

    private PropertyChangeListener fileChangeListener = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent event)
        {
            // A change that leaves no file leaves both the validity flag and the preview
            // unchanged.
            if (fontFileEditor.getFile() != null) {
                File file = fontFileEditor.getFile();
                try {
                    if (fileNameEditor != null) {
                        // The outer editor is updated before the font is parsed, so it receives
                        // the path even when the file is not a valid font.
                        fileNameEditor.setFileName(file.getAbsolutePath());
                    }

                    Font f = Font.createFont(Font.TRUETYPE_FONT, file).deriveFont((float) fontSize);

                    previewLabel.setFont(f);
                    previewLabel.setText(sampleText);
                    // Resets the red error color left by an earlier failed file.
                    previewLabel.setForeground(Color.BLACK);
                    fontIsValid.set(true);
                } catch (FontFormatException | IOException exception) {
                    fontIsValid.set(false);
                    previewLabel.setText(UIText.DE("Bitte wählen Sie eine TrueTypeFont-Datei aus!"));
                    previewLabel.setForeground(Color.RED);
                    Logger.warning(Text.valueOf("Could not create font: "), exception);
                }
            }
        }
    };
}
