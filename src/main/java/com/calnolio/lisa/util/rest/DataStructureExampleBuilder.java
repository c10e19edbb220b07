package com.calnolio.lisa.util.rest;

import com.calnolio.lisa.report.SimpleTableReport;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.xml.XMLUtil;

import calnolio.api.rest.contract.DataStructureEntriesProvider;
import calnolio.api.rest.contract.DataStructureEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class for building an example XML element from a {@link DataStructureEntriesProvider} or an simple table.
 *
 */
public final class DataStructureExampleBuilder
{

    /**
     * Private constructor.
     *
     * @throws AssertionError always
     */
    private DataStructureExampleBuilder()
    {
        throw new AssertionError();
    }

    /**
     * Creates an example XML from given DataStructureEntriesProvider and the content provider.
     *
     * @param dataStructureProvider the DataStructureEntriesProvider
     * @param contentProvider       the content provider
     *
     * @return the XML string, never <code>null</code>
     *
     * @throws IllegalArgumentException in case the XML document cannot be created or transformed
     */
    public static String createXMLString(DataStructureEntriesProvider dataStructureProvider, ContentProvider contentProvider)
    {
        String lineSeparator = System.getProperty("line.separator");
        try
        {
            try
            {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

                Document document = docBuilder.newDocument();
                document.setXmlStandalone(true);
                Element topElement = buildElement(document, dataStructureProvider, contentProvider);
                // If the provider name is not a valid XML element name, the document stays empty
                // and the result holds only the XML declaration, if any.
                if (topElement != null)
                {
                    document.appendChild(topElement);
                }

                // The line separator is forced to "\n" while transforming so the indented output
                // uses the same line breaks on every platform. The outer finally restores the
                // previous value even when the transform fails.
                System.setProperty("line.separator", "\n");

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // This output property is specific to the Apache/JDK transformer. Without it,
                // INDENT alone may produce no visible indentation.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

                DOMSource source = new DOMSource(document);
                StringWriter stringWriter = new StringWriter();

                StreamResult result = new StreamResult(stringWriter);

                transformer.transform(source, result);
                return stringWriter.toString();
            }
            catch (ParserConfigurationException | TransformerException e)
            {
                throw new IllegalArgumentException(e);
            }
        }
        finally
        {
            System.setProperty("line.separator", lineSeparator);
        }
    }

    /**
     * Creates a simple table report from given DataStructureEntriesProvider (in format column name: example value) and the content provider.
     * Nested data structures are flattened into the columns and the single row.
     *
     * @param dataStructureProvider the DataStructureEntriesProvider
     * @param contentProvider       the content provider
     *
     * @return the SimpleTableReport, never <code>null</code>
     */
    public static SimpleTableReport createSimpleTableReport(@NotNull DataStructureEntriesProvider dataStructureProvider, ContentProvider contentProvider)
    {
        SimpleTableReport report = new SimpleTableReport();

        addColumnsForEntries(report, dataStructureProvider, contentProvider, null);
        addRowValues(report, dataStructureProvider, contentProvider, null);

        return report;
    }


    /**
     * Creates recursively the example XML element from given DataStructureEntriesProvider. For every entry accepted by the content
     * provider that is no internal data structure, a child element with the example value is created. If the entry is an internal
     * {@link DataStructureEntriesProvider}, a child element is created and filled recursively with that data structure.
     *
     * @param document              the document, used to create the node
     * @param dataStructureProvider the DataStructureEntriesProvider
     * @param contentProvider       the content provider
     *
     * @return the example XML element, <code>null</code> in case the provider is not valid
     */
    @Nullable
    private static Element buildElement(Document document, DataStructureEntriesProvider dataStructureProvider, ContentProvider contentProvider)
    {
        // checkElementName returns a non-null value for an invalid name, in which case the element
        // is skipped rather than failing document creation.
        if (XMLUtil.checkElementName(dataStructureProvider.toString()) != null) //name of the object is validated:
        {
            return null;
        }
        else
        {
            Element element = document.createElement(dataStructureProvider.toString());

            for (DataStructureEntry cmo : dataStructureProvider.getDataStructureEntries())
            {
                // Entries the content provider rejects are left out of the XML, the columns and
                // the row values alike, so columns and values stay aligned.
                if (!contentProvider.hasContentType(cmo))
                {
                    continue;
                }
                DataStructureEntriesProvider cmop = contentProvider.getInternalDataStructure(cmo);

                if (cmop != null)
                {
                    Element childElement = document.createElement(cmo.getCurrentName());
                    // The child is wrapped again in an element named by the entry, giving
                    // entryName/providerName/... If the nested provider name is invalid,
                    // buildElement returns null and the entry element stays empty.
                    Element nestedElement = buildElement(document, cmop, contentProvider);
                    if (nestedElement != null)
                    {
                        childElement.appendChild(nestedElement);
                    }
                    element.appendChild(childElement);
                }
                else //cmo is an atomic attribute
                {
                    Element childElement = document.createElement(cmo.getCurrentName());
                    // Atomic entries become leaf elements whose text is the entry's example value.
                    childElement.setTextContent(XMLUtil.toString(cmo.getExample()));
                    element.appendChild(childElement);
                }
            }
            return element;
        }
    }

    /**
     * Add column(s) to report for each entry in a given DataStructureEntriesProvider and its internal data structures.
     *
     * @param report                the report to save the column in
     * @param dataStructureProvider the DataStructureEntriesProvider
     * @param contentProvider       the content provider
     * @param currentParentName     the current parent name, <code>null</code> or empty if no current parent exists
     */
    private static void addColumnsForEntries(SimpleTableReport report, DataStructureEntriesProvider dataStructureProvider, ContentProvider contentProvider,
                                             @Nullable String currentParentName)
    {
        // A provider without entries still produces one column named after itself. addRowValues
        // adds an empty value for it, so that column stays empty in the row.
        if (dataStructureProvider.getDataStructureEntries().isEmpty())
        {
            // An empty or null parent name gives an unprefixed column name.
            report.addColumn(SimpleTableReport.HORIZONTAL_LEFT, new Data[] { StringUtil.isEmpty(currentParentName)
                    ? Text.safeValueOf(dataStructureProvider.toString()) : Text.safeValueOf(currentParentName + "." + dataStructureProvider.toString()) }, false);
        }
        else
        {
            for (DataStructureEntry cmo : dataStructureProvider.getDataStructureEntries())
            {
                if (!contentProvider.hasContentType(cmo))
                {
                    continue;
                }
                DataStructureEntriesProvider cmop = contentProvider.getInternalDataStructure(cmo);

                if (cmop != null) // nested data structure
                {
                    // Only the nested provider's own name becomes the prefix, not the full path,
                    // so names nested deeper than one level show only their closest parent, for
                    // example "inner.field".
                    addColumnsForEntries(report, cmop, contentProvider, cmop.toString());
                }
                else //cmo is an atomic attribute
                {
                    report.addColumn(SimpleTableReport.HORIZONTAL_LEFT, new Data[] { StringUtil.isEmpty(currentParentName)
                            ? Text.safeValueOf(cmo.getCurrentName()) : Text.safeValueOf(currentParentName + "." + cmo.getCurrentName()) }, false);
                }
            }
        }
    }

    /**
     * Add a row or values to report for each entry in a given DataStructureEntriesProvider and including its internal data structures.
     *
     * @param report                the report to save the values in the row in
     * @param dataStructureProvider the DataStructureEntriesProvider
     * @param contentProvider       the content provider
     * @param row                   the current row, if <code>null</code> the values are added to a new row
     */
    private static void addRowValues(SimpleTableReport report, DataStructureEntriesProvider dataStructureProvider, ContentProvider contentProvider,
                                     @Nullable SimpleTableReport.Row row)
    {
        List<? extends DataStructureEntry> entries = dataStructureProvider.getDataStructureEntries();

        // Returning early on empty means a top-level provider with no entries produces a report
        // with a column but no row.
        if (entries.isEmpty())
        {
            if (row != null)
            {
                row.addValue(Text.safeValueOf(""));
            }
            return;
        }
        // The row is created only at the top level. Nested structures append their values to the
        // same row, in the same order addColumnsForEntries adds the columns.
        if (row == null)
        {
            row = report.addRow();
        }
        for (DataStructureEntry cmo : entries)
        {
            if (!contentProvider.hasContentType(cmo))
            {
                continue;
            }
            DataStructureEntriesProvider cmop = contentProvider.getInternalDataStructure(cmo);

            if (cmop != null)
            {
                addRowValues(report, cmop, contentProvider, row);
            }
            else //cmo is an atomic attribute
            {
                row.addValue(cmo.getExample());
            }
        }
    }

    /**
     * Here the interface, used for providing all content types of the {@link DataStructureEntriesProvider}:
     * For each entry of the DataStructureEntry it is determined whether the contained value has an
     * valid content type, if this is true the a value or the internal datastructure is added to the parent node.
     *
     * @param <T> the type of the {@link DataStructureEntry}
     *
     */
    public interface ContentProvider<T extends DataStructureEntry>
    {
        /**
         * Determines whether the {@link DataStructureEntry} has an valid content type.
         *
         * @param entry the entry, never <code>null</code>
         *
         * @return true in case the contained value is valid, otherwise false.
         */
        boolean hasContentType(T entry);

        /**
         * Determines whether the {@link DataStructureEntry} contains an {@link DataStructureEntriesProvider}, defining a nested
         * data structure.
         *
         * @param entry the entry, never <code>null</code>
         *
         * @return the {@link DataStructureEntriesProvider}, <code>null</code> if no provider exists
         */
        @Nullable
        DataStructureEntriesProvider getInternalDataStructure(T entry);
    }
}
