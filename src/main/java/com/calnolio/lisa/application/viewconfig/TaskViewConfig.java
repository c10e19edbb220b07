package com.calnolio.lisa.application.viewconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ln.base_util.LNStringTokenizer;

/**
 * Configuration object for the TaskTable. Contains all settings of the TaskTable which
 * should be persistent.
 */
public class TaskViewConfig implements Serializable {
	/**
	 * Leading token of every persisted string; parsePersistent rejects any other value.
	 */
	private static final String PERSISTENT_VERSION = "TaskViewConfig_V1";
	private static final String TOKEN_SEPARATOR = "|";
	private static final String TASK_STATE_SEPARATOR = "#";
	private static final String COLUMN_SEPARATOR = "$";

	public final static byte SORT_TYPE_DUE_DATE = 0;
	public final static byte SORT_TYPE_FOLDER_STRUCTURE = 1;

	public final static byte STATE_OPENED = 0;
	public final static byte STATE_IN_PROCESS = 1;
	public final static byte STATE_FINISHED = 2;

	public final static byte COLUMN_TYPE_TASK_NODE = 1;
	/**
	 * Kept only so parseColumnTypes can strip this value from older persisted configs.
	 */
	private final static byte COLUMN_TYPE_EXCLUDED_TWO = 2; // Do not use, no longer in use
	public final static byte COLUMN_TYPE_DAY_RANGE = 3;
	public final static byte COLUMN_TYPE_PROJECT = 4;
	public final static byte COLUMN_TYPE_ASSIGNED_USERS = 5;
	public final static byte COLUMN_TYPE_WATCHERS = 6;
    private final static byte COLUMN_TYPE_EXCLUDED_SEVEN = 7; // no longer in use
    public final static byte COLUMN_TYPE_END_DAY = 8;

    private List<Byte> taskStates;
	private byte sortType;
	private List<Byte> configuredColumnTypes = new ArrayList<>();
	private boolean displayCurrentWeek;

	private static List<Byte> defaultTaskStates() {
		List<Byte> defaultStates = new ArrayList<>(4);
		defaultStates.add(STATE_OPENED);
		defaultStates.add(STATE_IN_PROCESS);
		defaultStates.add(STATE_FINISHED);
		return defaultStates;
	}

	public TaskViewConfig() {
		// The no-argument constructor delegates first so that the default columns are appended to
		// a fresh list.
		this(defaultTaskStates(), SORT_TYPE_FOLDER_STRUCTURE, new ArrayList<>(), true);

		configuredColumnTypes.add(COLUMN_TYPE_PROJECT);
		configuredColumnTypes.add(COLUMN_TYPE_ASSIGNED_USERS);
        configuredColumnTypes.add(COLUMN_TYPE_WATCHERS);
        configuredColumnTypes.add(COLUMN_TYPE_END_DAY);
	}

	/**
	 * Specific constructor of the class {@link TaskViewConfig}.
	 * 
	 * @param persistent
	 *            the persistent
	 */
	public TaskViewConfig(String persistent) {
		// Throws IllegalArgumentException when the version token does not match.
		parsePersistent(persistent);
	}

	/**
	 * Constructor of the class {@link TaskViewConfig}.
	 * 
	 * @param taskStates
	 *            the task states
	 * @param sortType
	 *            the sort type
	 * @param configuredColumnTypes
	 *            the configured column types
	 * @param displayCurrentWeek
	 *            the display current week by default
	 */
	public TaskViewConfig(List<Byte> taskStates, byte sortType, List<Byte> configuredColumnTypes,
			boolean displayCurrentWeek) {
		this.taskStates = taskStates;
		this.sortType = sortType;
		this.configuredColumnTypes = configuredColumnTypes;
		this.displayCurrentWeek = displayCurrentWeek;
	}

	/**
	 * Gets the task state list.
	 * 
	 * @return the task state list
	 */
	public List<Byte> getTaskStateList() {
		return taskStates;
	}

	/**
	 * Gets the sort type.
	 * 
	 * @return the sort type
	 */
	public byte getSortType() {
		return sortType;
	}

	/**
	 * Gets the configured column types.
	 * 
	 * @return the configured column types
	 */
	public List<Byte> getConfiguredColumnsTypes() {
		return configuredColumnTypes;
	}

	/**
	 * Checks if is display current week.
	 * 
	 * @return true, if is display current week
	 */
	public boolean isDisplayCurrentWeek() {
		return displayCurrentWeek;
	}

	/**
	 * To persistent.
	 * 
	 * @return the string
	 */
	public String toPersistent() {
		// Example: "TaskViewConfig_V1|1|0#1#2|4$5$6$8|true" for the default configuration.
		return PERSISTENT_VERSION + TOKEN_SEPARATOR + sortType + TOKEN_SEPARATOR
				+ taskStatesToString() + TOKEN_SEPARATOR + columnTypesToString() + TOKEN_SEPARATOR
				+ displayCurrentWeek;
	}

    /** {@inheritDoc} */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass") // checks parameter class
    @Override
	public boolean equals(Object o) {
		try {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			TaskViewConfig that = (TaskViewConfig)o;
			if (displayCurrentWeek != that.displayCurrentWeek) return false;
			if (sortType != that.sortType) return false;
			if (configuredColumnTypes != null ? !configuredColumnTypes.equals(that.configuredColumnTypes) : that.configuredColumnTypes != null)
				return false;
			if (taskStates != null ? !taskStates.equals(that.taskStates) : that.taskStates != null)
				return false;

			return true;
		} finally {
		}
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		try {
			int result = taskStates != null ? taskStates.hashCode() : 0;
			result = 31 * result + (int)sortType;
			result = 31 * result + (configuredColumnTypes != null ? configuredColumnTypes.hashCode() : 0);
			result = 31 * result + (displayCurrentWeek ? 1 : 0);
			return result;
		} finally {
		}
	}

	/**
	 * Builds a string of all task states, separated by {@link #TASK_STATE_SEPARATOR}.
	 * 
	 * @return string of all task states
	 */
	private String taskStatesToString() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < taskStates.size() - 1; i++) {
			buffer.append(taskStates.get(i));
			buffer.append(TASK_STATE_SEPARATOR);
		}
		// Expects at least one task state; an empty list throws here, and parseTaskStates never
		// produces one.
		buffer.append(taskStates.get(taskStates.size() - 1));
		return buffer.toString();
	}

	/**
	 * Builds a string of all configuredColumnTypes, separated by
	 * {@link #COLUMN_SEPARATOR}.
	 * 
	 * @return string of all column types
	 */
	private String columnTypesToString() {
		// An empty list writes an empty token, giving two separators in a row in toPersistent.
		if (configuredColumnTypes.isEmpty()) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < configuredColumnTypes.size() - 1; i++) {
			buffer.append(configuredColumnTypes.get(i));
			buffer.append(COLUMN_SEPARATOR);
		}
		buffer.append(configuredColumnTypes.get(configuredColumnTypes.size() - 1));
		return buffer.toString();
	}

	/**
	 * Parses the {@link TaskViewConfig} from an string.
	 */
	private void parsePersistent(String persistent) {
		LNStringTokenizer tokenizer = new LNStringTokenizer(persistent, TOKEN_SEPARATOR);

		if (PERSISTENT_VERSION.equals(tokenizer.nextToken())) {
			sortType = Byte.valueOf(tokenizer.nextToken());
			taskStates = parseTaskStates(tokenizer.nextToken());
			// Column types and the week flag are optional, so shorter persisted strings still
			// parse, with an empty column list and true.
			if (tokenizer.hasMoreTokens()) {
				configuredColumnTypes = parseColumnTypes(tokenizer.nextToken());
			} else {
				configuredColumnTypes = new ArrayList<>();
			}
			displayCurrentWeek = true; // default: true
			if (tokenizer.hasMoreTokens()) {
				displayCurrentWeek = Boolean.parseBoolean(tokenizer.nextToken());
			}
		} else {
			throw new IllegalArgumentException("Could not parse: " + persistent);
		}
	}

	/**
	 * Parses a string to a list of task states.
	 * 
	 * @param string
	 *            the string
	 * @return the list
	 */
	private List<Byte> parseTaskStates(String string) {
		LNStringTokenizer tokenizer = new LNStringTokenizer(string, TASK_STATE_SEPARATOR);
		List<Byte> states = new ArrayList<>();
		while (tokenizer.hasMoreTokens()) {
			states.add(Byte.valueOf(tokenizer.nextToken()));
		}
		
		// make sure that state "scheduled" is not parsed into a persistent
		states.remove(Byte.valueOf((byte) 3));
		// At least one state is kept so that taskStatesToString can always run.
		if (states.isEmpty()) {
			states.add(Byte.valueOf(STATE_OPENED));
		}
		return states;
	}

	/**
	 * Parses a string to a list.
	 * 
	 * @param string
	 *            the string
	 * @return the list
	 */
	private List<Byte> parseColumnTypes(String string) {
		LNStringTokenizer tokenizer = new LNStringTokenizer(string,
				COLUMN_SEPARATOR);
		List<Byte> columnTypes = new ArrayList<>();
		while (tokenizer.hasMoreTokens()) {
			columnTypes.add(Byte.valueOf(tokenizer.nextToken()));
		}
		
		// Remove columns that are no longer displayed but might still be persisted in older configs
        columnTypes.remove(Byte.valueOf(COLUMN_TYPE_EXCLUDED_SEVEN));
		// List.remove(Object) drops only the first match, so a value that appears twice leaves one
		// copy behind.
		columnTypes.remove(Byte.valueOf(COLUMN_TYPE_EXCLUDED_TWO));
		return columnTypes;
	}
	
}
