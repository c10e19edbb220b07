package com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser;

import com.calnolio.lisa.connections.olap.ln.as.task.mdx.ASMDXCalculationHelper;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXAxis;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXMember;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableColumn;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableContainer;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTuple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import ln.base_util.Util;

import org.xml.sax.Attributes;

/**
 * A delegate SAX handler that is responsible for parsing either the metadata or data
 * portion of an MDX Execute Response.
 * 
 * initially we parse the metadata(axes description) then the cell data.
 * 
 */
public final class MDXSAXDefaultHandler implements ListDelegateSAXHandler.DelegateHandler
{
    /**
     * An empty string.
     */
    private static final String EMPTY_STRING = "";

    /**
     * The Measures hierarchy.
     */
    private static final String MEASURES_HIERARCHY = "[Measures]";
    
    /**
     * Value of the name attribute that marks the slicer axis in both AxisInfo and Axis elements;
     * members read under it are kept only when they are measures.
     */
    private static final String SLICER_AXIS = "SlicerAxis";

    /**
     * Closing this element ends the response; endElement reports it so the delegating handler can
     * stop.
     */
    private static final String ROOT_ELEMENT = "root";
    
    /**
     * A boolean variable used to initially parse the metadata portion of an MDX Response.
     */
    private volatile boolean inMetadataPhase = true;
    
    /**
     * A {@code ASMDXTableContainer} instance containing the columns, members and properties
     * that are included in the Axes (metadata) portion of an MDX Execute Response.
     */
    private final ASMDXTableContainer tableContainer;

    /**
     * The Axes parser to be used when parsing the metadata portion of an MDX Response.
     */
    private final AxesParser axesParser;
    
    /**
     * The CellParser to be used when parsing the cell data portion of an MDX Response. 
     */
    private final CellParser cellParser;
    
    /**
     * A {@code ConcurrentLinkedQueue} containing fixed-size arrays of CellValues,
     * where each array is a row of the table that a user want to see at the front-end. Each such array contains
     * CellValue objects, where the column indexes calculated from the cell ordinals are used as array indexes.
     */
    private final ConcurrentLinkedQueue<CellValue[]> valuesQueue;

    /**
     * The Constructor.
     */
    public MDXSAXDefaultHandler()
    {
        // The field initializer already sets this; repeating it keeps every starting value of the
        // handler in one place.
        inMetadataPhase = true;
        tableContainer = new ASMDXTableContainer();        
        axesParser = new AxesParser();
        cellParser = new CellParser();
        valuesQueue = new ConcurrentLinkedQueue<CellValue[]>();
        // Starts false and becomes true either when CellData closes or when root closes while the
        // metadata phase is still running.
        finished = false;
    }

    /**
     * Returns the {@code ASMDXTableContainer} once the metadata phase of the
     * parsing is over, otherwise null.
     * 
     * @return The {@code ASMDXTableContainer} if the metadata phase is over,
     *         otherwise null
     */
    public ASMDXTableContainer getTableContainer()
    {
        // Returning null until the Axes element closes keeps callers from reading a container
        // whose axes, tuples and columns are still being filled.
        return inMetadataPhase ? null : tableContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean startElement(String uri, String localName, String qName, Attributes attributes)
    {
        //if we're still parsing the metadata then use the axesParser otherwise use the cellParser
        if (inMetadataPhase) {
            // The phase flag flips only when Axes closes, so every element up to and including
            // Axes goes to the axes parser and every later one to the cell parser.
            axesParser.startElement(localName, attributes);
        } else {
            cellParser.startElement(localName, attributes);
        }

        // Returning false means this start element never ends the delegation; only endElement can
        // signal that.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean endElement(String uri, String localName, String qName, StringBuilder elementText)
    {
        // True only when root closes, so the caller learns that the whole response has been read.
        boolean rootClosed = false;
        if (inMetadataPhase) {
            axesParser.endElement(localName, elementText);
        } else if (!cellParser.endElement(localName, elementText)) {
            // Reached only when the cell parser did not store a value, which is the case for every
            // closing element other than Value.
            if (Util.equals(localName, ROOT_ELEMENT)) {
                rootClosed = true;
            }
        }
        // Handles a response whose Axes element never closes: root closing while still in the
        // metadata phase both marks the parse finished and ends it.
        if (localName.equalsIgnoreCase(ROOT_ELEMENT) && inMetadataPhase && !finished) {
            finished = true;
            rootClosed = true;
        }
        return rootClosed ;
    }
    
    /**
     * A volatile boolean that if true it indicates that the XML parsing has finished.
     */
    private volatile boolean finished;

    /**
     * Returns true if the XML parsing has finished.
     * 
     * @return true if the XML parsing has finished
     */
    public boolean isFinish()
    {
        // Volatile, so a consumer thread polling this sees the flag as soon as the parsing thread
        // sets it.
        return finished;
    }
    
    /**
     * @return The {@code ValuesQueue}
     */
    public ConcurrentLinkedQueue<CellValue[]> getValuesQueue()
    {
        // The parsing thread adds rows while another thread may take them, which is why a
        // concurrent queue is used.
        return valuesQueue;
    }

    /**
	 * A helper inner class that is responsible for parsing the metadata portion
	 * of an MDX response. This involves recording all the columns, members, and
	 * properties of an MDX response in a {@code ASMDXTableContainer}.
	 * 
	 * The metadata portion of an MDX response is described in the format below:
	 * <MDXResponse ...> 
	 *   <AxesInfo ...>
	 *    <AxisInfo name="SlicerAxis" ...> 
	 *    </AxisInfo>
	 *    <AxisInfo name="Axis0" ...>
	 *     <HierarchyInfo name="[hierarchy_a]" ...caption...>
	 *       <MemberProperty ... caption...>
	 *       ...
	 *       <MemberProperty ... caption...>
	 *     </HierarchyInfo>
	 *     ...
	 *     <HierarchyInfo name="[hierarchy_w]" ...caption...>
	 *       <MemberProperty ... caption...>
	 *       ...
	 *       <MemberProperty ... caption...>
	 *     </HierarchyInfo>
	 *   </AxisInfo>
	 *   ...
	 *   <AxisInfo name="AxisN" ...>
	 *     <HierarchyInfo name="[hierarchy_x]" ...caption...>
	 *       <MemberProperty ... caption...>
	 *       ...
	 *       <MemberProperty ... caption...>
	 *     </HierarchyInfo>
	 *     ...
	 *     <HierarchyInfo name="[hierarchy_y]" ...caption...>
	 *       <MemberProperty ... caption...>
	 *       ...
	 *       <MemberProperty ... caption...>
	 *     </HierarchyInfo>
	 *   </AxisInfo>
	 * </AxesInfo>
	 *   <Axes>
	 *     <Axis name="SlicerAxis">
	 *       <Tuple>
	 *         <Member Hierarchy="[hierarchy_a]">
	 *           <Caption .../>  
	 *           <UName/>
	 *           <LNum/>
	 *           <MemberProp ...>
	 *           ...
	 *           <MemberProp ...>
	 *         </Member>
	 *         ...
	 *         <Member Hierarchy="[hierarchy_w]">
	 *           <Caption .../>
	 *           <UName/>
	 *           <LNum/>
	 *           <MemberProp ...>
	 *           ...
	 *           <MemberProp ...>
	 *         </Member>
	 *       </Tuple>
	 *     </Axis>
	 *    <Axis name="Axis0">
	 *     <Tuple>
	 *       <Member Hierarchy="[hierarchy_a]"> ... </Member>
	 *       ...
	 *       <Member Hierarchy="[hierarchy_b]"> ... </Member>
	 *     </Tuple>
	 *     ...
	 *     <Tuple>
	 *       <Member Hierarchy="[hierarchy_c]"> ... </Member>
	 *       ...
	 *       <Member Hierarchy="[hierarchy_d]"> ... </Member>
	 *     </Tuple>
	 *    </Axis> 
	 *    ...
	 *    <Axis name="AxisN">
	 *     <Tuple>
	 *       <Member Hierarchy="[hierarchy_x]"> ... </Member>
	 *       ...
	 *       <Member Hierarchy="[hierarchy_z]"> ... </Member>
	 *     </Tuple>
	 *     ...
	 *     <Tuple>
	 *       <Member Hierarchy="[hierarchy_v]"> ... </Member>
	 *       ...
	 *       <Member Hierarchy="[hierarchy_n]"> ... </Member>
	 *     </Tuple>
	 *    </Axis>
	 *   </Axes> 
	 * </MDXResponse> 
	 */
    private final class AxesParser
    {
    	/**
    	 * The fully qualified hierarchy name of the {@code <Member>} being read.
    	 */
        private String hierarchy;

        /**
         * True if the {@code <AxisInfo>} being read is the SlicerAxis.
         */
        private boolean inSlicerAxisInfo;

        /**
         * True if the {@code <Axis>} being read is the SlicerAxis.
         */
        private boolean inSlicerAxis;
        
        /**
         * True if the {@code <Member>} being read is a measure.
         */
        private boolean inMeasureHierarchy;

        /**
         * The member's caption.
         */
        private String caption;

        /**
         * True if the {@code <Member>} is being read.
         */
        private boolean inMember;
        
        /**
         * The {@code HashMap} containing the member properties temporarily
         * as they are parsed. The member properties is a mapping between the
         * member property element name and the member value.
         */
        private final Map<String, String> memberProperties = new LinkedHashMap<String, String>();

        /**
         * The member's unique name.
         */
        private String uniqueName;
       
        /**
         * The ordinal that identifies the member's position in its hierarchy.
         */
        private int ordinal;
        
        /**
         * The {@code ASMDXAxis} being read.
         */
        private ASMDXAxis currentAxis;
        
        /**
         * The {@code ASMDXTuple} being read.
         */
        private ASMDXTuple currentTuple;
        
        /**
         * True while the {@code <AxesInfo>} portion of an MDX Response is being parsed.
         */
        private  boolean inAxesInfo = true;
        
        /**
		 * A {@code List} containing some basic information for each member that
		 * we find while reading a {@code <Tuple>} element.
		 * When the end of the {@code <Tuple>} element is found, the appropriate column
		 * is retrieved (or created if it does not exist) from the table container for each
		 * member, and an {@code ASMDXMember} object is created for it and added to that
		 * column, the current axis and the current tuple.
		 */
        private final List<MemberInfo> pendingMembers = new ArrayList<MemberInfo>();
  
        /**
         * The {@code ASMDXTableColumn} corresponding to the hierarchy being read.
         */
        private ASMDXTableColumn currentColumn;

        /**
         * True if a {@code <HierarchyInfo>} element is being read.
         */
        private boolean inHierarchyInfo;
        
        /**
         * A private class containing some basic information for each member that
         * we find while reading the {@code <Tuple>} elements of an MDX Response.
         * 
         * The properties of this class are:
         * name: It identifies the column where that member belongs. For a dimension member
		 *       this is the hierarchy, for a measure it is the measure's unique name.
		 * caption: The member's caption.
		 * uniqueName: The member's unique name, read from the {@code <UName>} element.
		 * ordinal: The ordinal that identifies the member's position in its hierarchy. This gets
		 * 			  read when we meet the {@code <LNum>} element. 
		 * measure: If true, this {@code MemberInfo} object corresponds to a measure.
		 * properties: The member's properties, collected from the remaining child elements
		 * 			   of the {@code <Member>} element.
         */
        private final class MemberInfo
        {
            /**
             * A boolean indicating if this member is a measure.
             */
            private final boolean measure;
            
            /**
             * The name of the column associated to this member.
             */
            private final String name;
            
            /**
             * The member's unique name.
             */
            private final String uniqueName;
            
            /**
             * The member's caption.
             */
            private final String caption;

            /**
             * The ordinal that identifies the member's position in its hierarchy
             */
            private final int ordinal;
                      
            /**
             * The member's properties.
             */
            private final Map<String, String> properties = new LinkedHashMap<String, String>();
            
            /**
             * The constructor.
             * 
             * @param measure A boolean indicating if this member is a measure
             * @param name The member's name
             * @param uniqueName The member's unique name
             * @param caption The member's caption
             * @param ordinal The member's ordinal in its hierarchy
             * @param properties The member's properties
             */
            public MemberInfo(boolean measure, String name, String uniqueName, String caption, int ordinal, Map<String, String> properties)
            {
                this.measure = measure;
                this.name = name;
                this.uniqueName = uniqueName;
                this.caption = caption;
                this.ordinal = ordinal;
                // Copies the entries because the parser's shared map is cleared after every Member
                // element.
                this.properties.putAll(properties);
            }
        }
        
        /**
         * This method is to be called on receiving elements and based on the element name,
         * different actions are taken.
         *
         * @param localName The element name
         * @param attributes The element's attributes
         */

        public void startElement(String localName, Attributes attributes)
        {
            if (Util.equals(localName, "Member")) {
                // The Hierarchy attribute must be present; a Member without it throws a
                // NullPointerException on the next line.
                hierarchy = attributes.getValue(EMPTY_STRING, "Hierarchy");
                // Uses a prefix match, so any hierarchy whose name begins with [Measures] is
                // treated as a measure.
                inMeasureHierarchy = hierarchy.startsWith(MEASURES_HIERARCHY);
                inMember = true;

            } else if (Util.equals(localName, "Axis")) {
                String name = attributes.getValue(EMPTY_STRING, "name");
                inSlicerAxis = Util.equals(name, SLICER_AXIS);
                // create a new axis object which will be responsible for keeping track  
                // of tuples and the column(s) visible in this axis.
                currentAxis = new ASMDXAxis(name);
                // Every Axis element, including the slicer axis, is added to the container in the
                // order in which it appears.
                tableContainer.addAxis(currentAxis);
                
            } else if (Util.equals(localName, "AxisInfo")) {
                String name = attributes.getValue(EMPTY_STRING, "name");
                inSlicerAxisInfo = Util.equals(name, SLICER_AXIS);
                
            } else if (Util.equals(localName, "Tuple")) {
            	currentTuple = new ASMDXTuple();
            	// A Tuple is expected only inside an Axis; with no current axis this call throws a
            	// NullPointerException.
            	currentAxis.addTuple(currentTuple);
            	
            } else if (inAxesInfo){
            	// HierarchyInfo children are read only before AxesInfo closes, and entries under
            	// the slicer axis are skipped, so they add no columns.
            	if (!inSlicerAxisInfo && Util.equals(localName, "HierarchyInfo")){
            		String name = attributes.getValue(EMPTY_STRING, "name");
            		//SlicerAxisInfo will not be included in the metadata of the table as a column
            		//we get it from the SlicerAxis
            		if (!Util.equals(MEASURES_HIERARCHY, name)){
            			//create a dimension column, we most probably add it to the metadata
            			currentColumn = tableContainer.createDimensionColumn(name);
            			// Set only for non-measure hierarchies, so MemberProperty children of the
            			// Measures HierarchyInfo add no properties.
            			inHierarchyInfo = true;
            		}
            		
            	} else if (!inSlicerAxisInfo && inHierarchyInfo){
            		 String name = attributes.getValue(EMPTY_STRING, "name");
            		 // Each child element becomes a property of the column, keyed by its element
            		 // name and holding its name attribute.
            		 currentColumn.addDimensionProperty(localName, name);
            	}
            }
        }

        /**
         * This method is to be called on end elements and based on the element name,
         * different actions take place.
         * 
         * @param localName The element name
         * @param elementText The element text value
         */
        public void endElement(String localName, StringBuilder elementText)
        {
            // Caption, UName and LNum are only meaningful after AxesInfo closes; before that,
            // element names matching these are ignored.
            if (!inAxesInfo && Util.equals(localName, "Caption")) {
            	//slicer axis has a measure name in the caption,
            	// this is needed to only get the caption for the measures
                if (inSlicerAxis && !inMeasureHierarchy) {
                    // Skips the non-measure members of the slicer axis, so their values never
                    // overwrite the fields the next member will use.
                    return;
                }
                caption = (null != elementText) ? elementText.toString().trim() : null;

            } else if (!inAxesInfo &&Util.equals(localName, "UName")) {
                if (inSlicerAxis && !inMeasureHierarchy) {
                    return;
                }
                uniqueName = (null != elementText) ? elementText.toString().trim() : null;

            } else if (!inAxesInfo && Util.equals(localName, "LNum")) {
                if (inSlicerAxis && !inMeasureHierarchy) {
                    return;
                }
                // LNum must hold an integer; empty or non-numeric text throws a
                // NumberFormatException and aborts parsing.
                ordinal = Integer.parseInt(elementText.toString().trim());

            } else if (!inAxesInfo && !Util.equals(localName, "Member") && inMember) {
                // Any other child of a Member, such as a member property, is stored under its
                // element name; a repeated name keeps only the last value.
                memberProperties.put(localName, elementText.toString().trim());
                
            } else if (!inAxesInfo && Util.equals(localName, "Member")) {
                    // Only a measure keeps a slicer axis member; other slicer members are dropped
                    // while the state is still reset below.
                    if (!inSlicerAxis || inMeasureHierarchy) {
                        pendingMembers.add(
                            new MemberInfo(
                                inMeasureHierarchy,
                                inMeasureHierarchy ? uniqueName : hierarchy,
                                uniqueName,
                                caption,
                                ordinal,
                                memberProperties));              
                    }
                // The ordinal is not reset here, so a member without an LNum keeps the ordinal of
                // the previous member.
                caption = null;
                uniqueName = null;
                memberProperties.clear();
                inMember = false;
                
            } else if (Util.equals(localName, "Tuple")) {
                //update the visible columns (there should be no measure columns in the slicer axis)
                ASMDXTableColumn column;
                // The index i is the member's position in the tuple, and it becomes the column
                // index passed to the container.
                for (int i = 0; i < pendingMembers.size(); i++) {
                    MemberInfo memberInfo = pendingMembers.get(i);
                    if (memberInfo.measure) {
                    	// A measure column is keyed by the member's unique name, so each distinct
                    	// measure gets its own column.
                    	column = tableContainer.getOrCreateMeasureColumn(memberInfo.name, i);
                    } else {
                    	column = tableContainer.getColumnAndUpdateColumnIndex(memberInfo.name, i);
                    }
                    ASMDXMember member = 
                        new ASMDXMember(memberInfo.uniqueName, memberInfo.caption, memberInfo.ordinal, column, memberInfo.properties);
                    column.addMember(member);
                    currentAxis.addColumn(column);
                    currentTuple.addMember(member);
                    if (memberInfo.measure) {
                        //when we are reading a measure, update this count.
                        cellParser.setVisibleMeasureCount(tableContainer.getMeasureColumnCount());
                    }
                    
                }
                // clear for the next tuple
                pendingMembers.clear();
                currentTuple = null;
                
             } else if (Util.equals(localName, "HierarchyInfo")){
                 currentColumn = null;
                 inHierarchyInfo = false;

            } else if (Util.equals(localName, "CubeName")) {
 				tableContainer.setCubeName(elementText.toString().trim());
 				
            } else if (Util.equals(localName, "Axis")) {
 				currentAxis = null;
            	
            } else if (Util.equals(localName, "Axes")) {
                // Closing Axes ends the metadata phase: getTableContainer stops returning null and
                // later elements go to the cell parser.
                inMetadataPhase = false;
                
            } else if (Util.equals(localName, "AxesInfo")) {
                  inAxesInfo = false;
            	
            } else if (Util.equals(localName, "AxisInfo")) {
                  inSlicerAxisInfo = false;
                  
            } 
        }
    }

    /**
	 * A helper inner class that is responsible for parsing the cell data
	 * portion of an MDX response. The cell data portion of an MDX response is
	 * parsed at the end, after we have parsed the Axes metadata portion, and is
	 * described in the format below:
	 * 
	 * <CellData> 
	 *   <Cell CellOrdinal="0"> <Value>12345</Value> <FmtValue>12345</FmtValue>  </Cell> 
	 *   <Cell CellOrdinal="1"> <Value>-456789</Value> <FmtValue>-456,789</FmtValue> </Cell> 
	 *   <Cell CellOrdinal="2"> <Value/> <FmtValue/> </Cell> 
	 *   ...
	 * </CellData>
	 * 
	 * Values are collected in an array with one slot per visible measure column.
	 * The column index of each value is calculated from its cell ordinal, the value is
	 * stored at that index and the array is added to the {@code valuesQueue} once its row is complete.
	 * 
	 */
    private final class CellParser
    {
    	/**
    	 * The number of visible measures. The number of visible measures can change while
    	 * the tuples are read, so this variable is updated from
    	 * {@code ASMDXTableContainer.getMeasureColumnCount()} each time a measure is read.
    	 */
    	private int visibleMeasureCount; 
        
        /**
         * The array where cell values are stored until it gets added to the values queue.
         */
        private CellValue[] currentRow = null;

        /**
         * The row of the cells in {@link #currentRow}: their cell ordinal divided by the column count.
         */
        private int currentRowIndex;
        
        /**
         * The cell ordinal read from the {@code <Cell>} CellOrdinal attribute.
         */
        private int cellOrdinal;

        /**
         * The Cell's JDBC type, reset to {@code CellValue.NO_TYPE} for each {@code <Value>}.
         */
        private int jdbcType;

        /**
         * The Constructor.
         */
        public CellParser()
        {      		
        }
        
        /**
         * Sets the number of visible measures.
         * 
         * @param vCount The visible measures count
         */
        public void setVisibleMeasureCount(int vCount)
        {
            visibleMeasureCount = vCount;
        }
        
        /**
         * This method is to be called on receiving elements and based on the element name,
         * different actions take place. 
         * 
         * @param localName The element name
         * @param attributes The element's attributes
         */
        public void startElement(String localName, Attributes attributes)
        {
            if (Util.equals(localName, "Cell")) {
                // CellOrdinal must be present and numeric; otherwise parsing throws.
                cellOrdinal = Integer.parseInt(attributes.getValue(EMPTY_STRING, "CellOrdinal"));

            } else if (Util.equals(localName, "Value")) {
                // Nothing else assigns jdbcType, so every CellValue is created with NO_TYPE.
                jdbcType = CellValue.NO_TYPE;
                
            } 
        }
        
        /**
         * This method is to be called on end elements and based on the element name,
         * different actions take place.
         * 
         * @param localName The element name
         * @param elementText The element text value
         * @return true if a value was read
         */
        public boolean endElement(String localName, StringBuilder elementText)
        {
            if (Util.equals(localName, "Value")) {
                String value = elementText.toString().trim();
                // The computed index must lie between 0 and visibleMeasureCount minus 1, or the
                // store below throws ArrayIndexOutOfBoundsException; with zero visible measures it
                // always throws.
                int columnIndex = ASMDXCalculationHelper.calculateColumnIndex(tableContainer, cellOrdinal);
                // Cells of one row share their ordinal divided by the column count; empty cells
                // are left out of the response, so a row may end before its last slot.
                int rowIndex = cellOrdinal / tableContainer.getAxisTupleCount(0);
                if (currentRow != null && (currentRow[columnIndex] != null || rowIndex != currentRowIndex)) {
                    //the slot is taken or another row has started; queue the previous one.
                    valuesQueue.add(currentRow);
                    currentRow = null;
                }
                if (currentRow == null) {
                    //create a row with one slot per visible measure.
                    currentRow = new CellValue[visibleMeasureCount];
                    currentRowIndex = rowIndex;
                }
                currentRow[columnIndex] = new CellValue(cellOrdinal, jdbcType, value);
                if (columnIndex == currentRow.length - 1) {
                    //add the completed row in the queue.
                    valuesQueue.add(currentRow);
                    currentRow = null;
                }
                // Returning true tells the outer handler that this end element was a value, so it
                // does not check for root closing.
                return true;

            } else if (Util.equals(localName, "CellData")) {
                if (currentRow != null) {
                    valuesQueue.add(currentRow);
                    currentRow = null;
                }
            	// Marks the parse finished when CellData closes, before root closes, so consumers
            	// can stop waiting for more rows.
            	finished = true;
			}
            return false;
        }    
    }

    /**
     * A public class that represents a {@code CellValue}. 
     *
     * The properties of a {@code CellValue} are:
     * 
     * (i) The cell ordinal. This is 0-based cell identifier.
     * (ii) The cell's value 
     * (iii) The cell's JDBC type. This is needed in order to output correctly 
     * the value of the cell. 
     * 
     */

    public static class CellValue {
    	
       /**
        * The only type this parser ever assigns, meaning no JDBC type was read for the cell.
        */
       public static final int NO_TYPE = 0;

       /**
        * The cell ordinal.
        */
       private final int ordinal;

        /**
         * The JDBC data type.
         */
        private final int jdbcType;

        /**
         * The Value.
         */
        private final String value;

        /**
         * The Constructor.
         *
         * @param ordinal The cell ordinal
         * @param jdbcType The JDBC type
         * @param value The value
         */
        CellValue(int ordinal, int jdbcType, String value)
        {
            this.ordinal = ordinal;
            this.jdbcType = jdbcType;
            this.value = value;
        }

        /**
         * Returns the cell's ordinal. This is 0-based cell identifier.
         * 
         * @return The cell's ordinal
         */
        public int getOrdinal()
        {
            return ordinal;
        }

        /**
         * Returns the JDBC type of the value.
         * 
         * @return The JDBC type
         */
        public int getJDBCType()
        {
            return jdbcType;
        }

        /**
         * Returns the value of the cell.
         * 
         * @return The value of the cell
         */
        public String getValue()
        {
            return value;
        }
    }

}
