/*
 * Writes a fixed table of font configuration entries, laid out in the JDK fontconfig properties
 * format, into a newly created temporary file and returns that file's path. The table is one
 * immutable map built when the class is initialized. Adding an entry whose key is already present,
 * or a null key or value, makes Map.ofEntries throw, and the class then fails to load.
 * createFontConfigTmpFile is the only reader of that map; main calls it once and discards the
 * result. Each call creates a separate file that stays on disk after the call returns, so removing
 * it is up to the caller.
 */
package com.calnolio.lisa.ui;

import static java.util.Map.entry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Writes a fixed set of font configuration properties to a temporary fontconfig properties file.
 *
 */
public final class FontConfiguration {

    // font configuration properties written to the temporary file
    private static Map<String, String> fontProperties = Map.ofEntries(
        entry("allfonts.chinese-ms936", "SimSun"),
        entry("allfonts.chinese-ms936-extb", "SimSun-ExtB"),
        entry("allfonts.chinese-gb18030", "SimSun-18030"),
        entry("allfonts.chinese-gb18030-extb", "SimSun-ExtB"),
        entry("allfonts.chinese-hkscs", "MingLiU_HKSCS"),
        entry("allfonts.chinese-ms950-extb", "MingLiU-ExtB"),
        entry("allfonts.devanagari", "Mangal"),
        entry("allfonts.kannada", "Tunga"),
        entry("allfonts.dingbats", "Wingdings"),
        entry("allfonts.symbol", "Symbol"),
        entry("allfonts.symbols", "Segoe UI Symbol"),
        entry("allfonts.thai", "Leelawadee UI"),
        entry("allfonts.georgian", "Sylfaen"),
        entry("serif.plain.alphabetic", "Times New Roman"),
        entry("serif.plain.chinese-ms950", "MingLiU"),
        entry("serif.plain.chinese-ms950-extb", "MingLiU-ExtB"),
        entry("serif.plain.hebrew", "David"),
        entry("serif.plain.japanese", "MS Mincho"),
        entry("serif.plain.korean", "Batang"),
        entry("serif.bold.alphabetic", "Times New Roman Bold"),
        entry("serif.bold.chinese-ms950", "PMingLiU"),
        entry("serif.bold.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("serif.bold.hebrew", "David Bold"),
        entry("serif.bold.japanese", "MS Mincho"),
        entry("serif.bold.korean", "Batang"),
        entry("serif.italic.alphabetic", "Times New Roman Italic"),
        entry("serif.italic.chinese-ms950", "PMingLiU"),
        entry("serif.italic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("serif.italic.hebrew", "David"),
        entry("serif.italic.japanese", "MS Mincho"),
        entry("serif.italic.korean", "Batang"),
        entry("serif.bolditalic.alphabetic", "Times New Roman Bold Italic"),
        entry("serif.bolditalic.chinese-ms950", "PMingLiU"),
        entry("serif.bolditalic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("serif.bolditalic.hebrew", "David Bold"),
        entry("serif.bolditalic.japanese", "MS Mincho"),
        entry("serif.bolditalic.korean", "Batang"),
        entry("sansserif.plain.alphabetic", "Arial"),
        entry("sansserif.plain.chinese-ms950", "MingLiU"),
        entry("sansserif.plain.chinese-ms950-extb", "MingLiU-ExtB"),
        entry("sansserif.plain.hebrew", "David"),
        entry("sansserif.plain.japanese", "MS Gothic"),
        entry("sansserif.plain.korean", "Gulim"),
        entry("sansserif.bold.alphabetic", "Arial Bold"),
        entry("sansserif.bold.chinese-ms950", "PMingLiU"),
        entry("sansserif.bold.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("sansserif.bold.hebrew", "David Bold"),
        entry("sansserif.bold.japanese", "MS Gothic"),
        entry("sansserif.bold.korean", "Gulim"),
        entry("sansserif.italic.alphabetic", "Arial Italic"),
        entry("sansserif.italic.chinese-ms950", "PMingLiU"),
        entry("sansserif.italic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("sansserif.italic.hebrew", "David"),
        entry("sansserif.italic.japanese", "MS Gothic"),
        entry("sansserif.italic.korean", "Gulim"),
        entry("sansserif.bolditalic.alphabetic", "Arial Bold Italic"),
        entry("sansserif.bolditalic.chinese-ms950", "PMingLiU"),
        entry("sansserif.bolditalic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("sansserif.bolditalic.hebrew", "David Bold"),
        entry("sansserif.bolditalic.japanese", "MS Gothic"),
        entry("sansserif.bolditalic.korean", "Gulim"),
        entry("monospaced.plain.alphabetic", "Courier New"),
        entry("monospaced.plain.chinese-ms950", "MingLiU"),
        entry("monospaced.plain.chinese-ms950-extb", "MingLiU-ExtB"),
        entry("monospaced.plain.hebrew", "Courier New"),
        entry("monospaced.plain.japanese", "MS Gothic"),
        entry("monospaced.plain.korean", "GulimChe"),
        entry("monospaced.bold.alphabetic", "Courier New Bold"),
        entry("monospaced.bold.chinese-ms950", "PMingLiU"),
        entry("monospaced.bold.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("monospaced.bold.hebrew", "Courier New Bold"),
        entry("monospaced.bold.japanese", "MS Gothic"),
        entry("monospaced.bold.korean", "GulimChe"),
        entry("monospaced.italic.alphabetic", "Courier New Italic"),
        entry("monospaced.italic.chinese-ms950", "PMingLiU"),
        entry("monospaced.italic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("monospaced.italic.hebrew", "Courier New"),
        entry("monospaced.italic.japanese", "MS Gothic"),
        entry("monospaced.italic.korean", "GulimChe"),
        entry("monospaced.bolditalic.alphabetic", "Courier New Bold Italic"),
        entry("monospaced.bolditalic.chinese-ms950", "PMingLiU"),
        entry("monospaced.bolditalic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("monospaced.bolditalic.hebrew", "Courier New Bold"),
        entry("monospaced.bolditalic.japanese", "MS Gothic"),
        entry("monospaced.bolditalic.korean", "GulimChe"),
        entry("dialog.plain.alphabetic", "Arial"),
        entry("dialog.plain.chinese-ms950", "MingLiU"),
        entry("dialog.plain.chinese-ms950-extb", "MingLiU-ExtB"),
        entry("dialog.plain.hebrew", "David"),
        entry("dialog.plain.japanese", "MS Gothic"),
        entry("dialog.plain.korean", "Gulim"),
        entry("dialog.bold.alphabetic", "Arial Bold"),
        entry("dialog.bold.chinese-ms950", "PMingLiU"),
        entry("dialog.bold.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("dialog.bold.hebrew", "David Bold"),
        entry("dialog.bold.japanese", "MS Gothic"),
        entry("dialog.bold.korean", "Gulim"),
        entry("dialog.italic.alphabetic", "Arial Italic"),
        entry("dialog.italic.chinese-ms950", "PMingLiU"),
        entry("dialog.italic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("dialog.italic.hebrew", "David"),
        entry("dialog.italic.japanese", "MS Gothic"),
        entry("dialog.italic.korean", "Gulim"),
        entry("dialog.bolditalic.alphabetic", "Arial Bold Italic"),
        entry("dialog.bolditalic.chinese-ms950", "PMingLiU"),
        entry("dialog.bolditalic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("dialog.bolditalic.hebrew", "David Bold"),
        entry("dialog.bolditalic.japanese", "MS Gothic"),
        entry("dialog.bolditalic.korean", "Gulim"),
        entry("dialoginput.plain.alphabetic", "Courier New"),
        entry("dialoginput.plain.chinese-ms950", "MingLiU"),
        entry("dialoginput.plain.chinese-ms950-extb", "MingLiU-ExtB"),
        entry("dialoginput.plain.hebrew", "David"),
        entry("dialoginput.plain.japanese", "MS Gothic"),
        entry("dialoginput.plain.korean", "Gulim"),
        entry("dialoginput.bold.alphabetic", "Courier New Bold"),
        entry("dialoginput.bold.chinese-ms950", "PMingLiU"),
        entry("dialoginput.bold.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("dialoginput.bold.hebrew", "David Bold"),
        entry("dialoginput.bold.japanese", "MS Gothic"),
        entry("dialoginput.bold.korean", "Gulim"),
        entry("dialoginput.italic.alphabetic", "Courier New Italic"),
        entry("dialoginput.italic.chinese-ms950", "PMingLiU"),
        entry("dialoginput.italic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("dialoginput.italic.hebrew", "David"),
        entry("dialoginput.italic.japanese", "MS Gothic"),
        entry("dialoginput.italic.korean", "Gulim"),
        entry("dialoginput.bolditalic.alphabetic", "Courier New Bold Italic"),
        entry("dialoginput.bolditalic.chinese-ms950", "PMingLiU"),
        entry("dialoginput.bolditalic.chinese-ms950-extb", "PMingLiU-ExtB"),
        entry("dialoginput.bolditalic.hebrew", "David Bold"),
        entry("dialoginput.bolditalic.japanese", "MS Gothic"),
        entry("dialoginput.bolditalic.korean", "Gulim"),
        entry("sequence.allfonts", "alphabetic/default,dingbats,symbol"),
        entry("sequence.serif.GBK", "alphabetic,chinese-ms936,dingbats,symbol,chinese-ms936-extb"),
        entry("sequence.sansserif.GBK", "alphabetic,chinese-ms936,dingbats,symbol,chinese-ms936-extb"),
        entry("sequence.monospaced.GBK", "chinese-ms936,alphabetic,dingbats,symbol,chinese-ms936-extb"),
        entry("sequence.dialog.GBK", "alphabetic,chinese-ms936,dingbats,symbol,chinese-ms936-extb"),
        entry("sequence.dialoginput.GBK", "alphabetic,chinese-ms936,dingbats,symbol,chinese-ms936-extb"),
        entry("sequence.serif.GB18030", "alphabetic,chinese-gb18030,dingbats,symbol,chinese-gb18030-extb"),
        entry("sequence.sansserif.GB18030", "alphabetic,chinese-gb18030,dingbats,symbol,chinese-gb18030-extb"),
        entry("sequence.monospaced.GB18030", "chinese-gb18030,alphabetic,dingbats,symbol,chinese-gb18030-extb"),
        entry("sequence.dialog.GB18030", "alphabetic,chinese-gb18030,dingbats,symbol,chinese-gb18030-extb"),
        entry("sequence.dialoginput.GB18030", "alphabetic,chinese-gb18030,dingbats,symbol,chinese-gb18030-extb"),
        entry("sequence.serif.x-windows-950", "alphabetic,chinese-ms950,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.sansserif.x-windows-950", "alphabetic,chinese-ms950,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.monospaced.x-windows-950", "chinese-ms950,alphabetic,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.dialog.x-windows-950", "alphabetic,chinese-ms950,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.dialoginput.x-windows-950", "alphabetic,chinese-ms950,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.serif.x-MS950-HKSCS", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.sansserif.x-MS950-HKSCS", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.monospaced.x-MS950-HKSCS", "chinese-ms950,alphabetic,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.dialog.x-MS950-HKSCS", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.dialoginput.x-MS950-HKSCS", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.serif.x-MS950-HKSCS-XP", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.sansserif.x-MS950-HKSCS-XP", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.monospaced.x-MS950-HKSCS-XP", "chinese-ms950,alphabetic,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.dialog.x-MS950-HKSCS-XP", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.dialoginput.x-MS950-HKSCS-XP", "alphabetic,chinese-ms950,chinese-hkscs,dingbats,symbol,chinese-ms950-extb"),
        entry("sequence.allfonts.UTF-8.hi", "alphabetic/1252,devanagari,dingbats,symbol"),
        entry("sequence.allfonts.UTF-8.ja", "alphabetic,japanese,dingbats,symbol"),
        entry("sequence.allfonts.windows-1255", "hebrew,alphabetic/1252,dingbats,symbol"),
        entry("sequence.serif.windows-31j", "alphabetic,japanese,dingbats,symbol"),
        entry("sequence.sansserif.windows-31j", "alphabetic,japanese,dingbats,symbol"),
        entry("sequence.monospaced.windows-31j", "japanese,alphabetic,dingbats,symbol"),
        entry("sequence.dialog.windows-31j", "alphabetic,japanese,dingbats,symbol"),
        entry("sequence.dialoginput.windows-31j", "alphabetic,japanese,dingbats,symbol"),
        entry("sequence.serif.x-windows-949", "alphabetic,korean,dingbats,symbol"),
        entry("sequence.sansserif.x-windows-949", "alphabetic,korean,dingbats,symbol"),
        entry("sequence.monospaced.x-windows-949", "korean,alphabetic,dingbats,symbol"),
        entry("sequence.dialog.x-windows-949", "alphabetic,korean,dingbats,symbol"),
        entry("sequence.dialoginput.x-windows-949", "alphabetic,korean,dingbats,symbol"),
        entry("sequence.allfonts.x-windows-874", "alphabetic,thai,dingbats,symbol"),
        entry("sequence.fallback", "symbols,chinese-ms950,chinese-hkscs,chinese-ms936,chinese-gb18030,japanese,korean,chinese-ms950-extb,chinese-ms936-extb,georgian,kannada,thai"),
        entry("exclusion.alphabetic", "0700-1cff,1d80-1e9f,1f00-2017,2020-20ab,20ad-20b8,20bb-20bc,20be-f8ff"),
        entry("exclusion.chinese-gb18030", "0390-03d6,2200-22ef,2701-27be"),
        entry("exclusion.hebrew", "0041-005a,0060-007a,007f-00ff,20ac-20ac"),
        entry("proportional.MS_Gothic", "MS PGothic"),
        entry("proportional.MS_Mincho", "MS PMincho"),
        entry("proportional.MingLiU", "PMingLiU"),
        entry("proportional.MingLiU-ExtB", "PMingLiU-ExtB"),
        entry("filename.Arial", "ARIAL.TTF"),
        entry("filename.Arial_Bold", "ARIALBD.TTF"),
        entry("filename.Arial_Italic", "ARIALI.TTF"),
        entry("filename.Arial_Bold_Italic", "ARIALBI.TTF"),
        entry("filename.Courier_New", "COUR.TTF"),
        entry("filename.Courier_New_Bold", "COURBD.TTF"),
        entry("filename.Courier_New_Italic", "COURI.TTF"),
        entry("filename.Courier_New_Bold_Italic", "COURBI.TTF"),
        entry("filename.Times_New_Roman", "TIMES.TTF"),
        entry("filename.Times_New_Roman_Bold", "TIMESBD.TTF"),
        entry("filename.Times_New_Roman_Italic", "TIMESI.TTF"),
        entry("filename.Times_New_Roman_Bold_Italic", "TIMESBI.TTF"),
        entry("filename.SimSun", "SIMSUN.TTC"),
        entry("filename.SimSun-18030", "SIMSUN18030.TTC"),
        entry("filename.SimSun-ExtB", "SIMSUNB.TTF"),
        entry("filename.MingLiU", "MINGLIU.TTC"),
        entry("filename.MingLiU-ExtB", "MINGLIUB.TTC"),
        entry("filename.PMingLiU", "MINGLIU.TTC"),
        entry("filename.PMingLiU-ExtB", "MINGLIUB.TTC"),
        entry("filename.MingLiU_HKSCS", "hkscsm3u.ttf"),
        entry("filename.David", "DAVID.TTF"),
        entry("filename.David_Bold", "DAVIDBD.TTF"),
        entry("filename.MS_Mincho", "MSMINCHO.TTC"),
        entry("filename.MS_PMincho", "MSMINCHO.TTC"),
        entry("filename.MS_Gothic", "MSGOTHIC.TTC"),
        entry("filename.MS_PGothic", "MSGOTHIC.TTC"),
        entry("filename.Gulim", "gulim.TTC"),
        entry("filename.Batang", "batang.TTC"),
        entry("filename.GulimChe", "gulim.TTC"),
        entry("filename.Mangal", "MANGAL.TTF"),
        entry("filename.Tunga", "TUNGA.TTF"),
        entry("filename.Symbol", "SYMBOL.TTF"),
        entry("filename.Wingdings", "WINGDING.TTF"),
        entry("filename.Sylfaen", "sylfaen.ttf"),
        entry("filename.Segoe_UI_Symbol", "SEGUISYM.TTF")
    );

    /**
     * Command-line entry point that writes one file. The returned path is neither printed nor
     * kept, so a successful run prints nothing, and the new file has to be found in the temporary
     * directory.
     */
    public static void main(String[] args) {
        // The try covers only the single call, so the catch sees just the IOException that method
        // declares.
        try {
            // Only a failure to create the temporary file reaches this catch. Errors while writing
            // are caught and printed inside the method itself.
            createFontConfigTmpFile();
        } catch (IOException e) {
            // The exception is printed, and main still returns normally rather than propagating
            // it, so the caller of the program gets no thrown error.
            e.printStackTrace();
        }
    }

    /**
     * Creates the file, writes one key=value line per map entry, and returns the file's path. An
     * IOException escapes only when the temporary file itself cannot be created. Any exception
     * while opening the writer, writing or closing is printed and swallowed, so the returned path
     * may name a file holding all, some or none of the entries. A caller that needs a complete
     * file cannot tell these cases apart from the return value.
     */
    public static Path createFontConfigTmpFile() throws IOException {
        // The file is created in the directory named by the java.io.tmpdir system property, with a
        // name made of this prefix, a generated middle part and this suffix. It exists and is
        // empty when this returns, and it did not exist before the call, so two calls never share
        // a file. The prefix must be at least three characters or createTempFile throws
        // IllegalArgumentException; "fontconfig" has ten.
        File fontConfig = File.createTempFile("fontconfig", ".properties");
        // FileWriter truncates the new file and encodes with the platform default charset. Every
        // key and value in the table is ASCII, so the bytes are the same under any
        // ASCII-compatible default. Try-with-resources closes the writer, which flushes it, before
        // the catch below runs, so buffered lines reach the file whenever the close succeeds.
        try (FileWriter fw = new FileWriter(fontConfig)) {
            // Map.ofEntries fixes no iteration order, so the lines may come out in a different
            // order from the source listing and may differ between runs. That does no harm,
            // because each line is a separate property. Entries refer to each other only by name:
            // sequence.allfonts lists the subsets alphabetic/default, dingbats and symbol, each
            // resolved through allfonts.<subset> or <family>.<style>.<subset> keys. Each font name
            // then resolves through filename.<name>, with its spaces written as underscores. The
            // monospaced sequences put the CJK subset before alphabetic, so characters both
            // subsets cover are looked up in the CJK font first.
            for (Map.Entry<String, String> entry : fontProperties.entrySet()) {
                // Each line is the key, "=", the value and "\n", with no escaping. A key must
                // therefore contain no whitespace, "=" or ":", and a value no backslash or line
                // break, or a properties reader would split or change it. For example, the
                // sequence.allfonts entry becomes
                // sequence.allfonts=alphabetic/default,dingbats,symbol. Spaces inside multi-word
                // font names survive, because only whitespace right after the separator is skipped
                // on load. The line ending is always "\n", not the platform separator, and the
                // properties format accepts it.
                fw.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        } catch (Exception e) {
            // Catches any exception from opening the writer, from any write or from the close,
            // prints its stack trace, and lets the method go on to return the path.
            e.printStackTrace();
        }
        // Converts the File to a Path for the caller. It points at the created file even when
        // writing it failed above.
        return fontConfig.toPath();
    }
}
