package com.calnolio.lisa.log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.Date;

/**
 * Speichert pro Tag den Speicherverbrauch der Datenbank.
 */
public class DatabaseMemoryHistory implements Serializable {
	/** Liste nach absteigendem Zeitpunkt sortiert */
	private final List<DatabaseMemoryData> memoryDataList;

	/**
	 * @param memoryDataList Liste sollte nach absteigendem Zeitpunkt sortiert sein.
	 */
	public DatabaseMemoryHistory(List<DatabaseMemoryData> memoryDataList) {
		this.memoryDataList = memoryDataList;
	}

	public List<DatabaseMemoryData> getMemoryDataList() {
		return memoryDataList;
	}

	public long getCurrentMemoryUsageInBytes() {
		// Returns -1 when no value has been recorded yet.
		return memoryDataList.isEmpty() ? -1 : memoryDataList.get(0).getMemoryUsageInBytes();
	}

	/**
	 * Fügt neuen DatabaseMemoryData hinzu.
	 * Ist im gleichen Tag oder entspricht der bisherige Wert der Hälfte des maximalen Speichers, wird der jeweilige Wert überschrieben.
	 */
	public void addMemoryData(DatabaseMemoryData memoryData) {
		if (memoryDataList.size() == 0) {
			memoryDataList.add(memoryData);
		} else {
			DatabaseMemoryData lastMemoryData = memoryDataList.get(0);
			// A previous value equal to exactly half of maxMemory is replaced instead of kept as
			// its own day.
			if (isHalfOfMaxMemory(lastMemoryData.getMemoryUsageInBytes()) || isSameDay(lastMemoryData, memoryData)) {
				// Same day (or the half-max case) overwrites the newest entry so the list holds at
				// most one value per day.
				memoryDataList.set(0, memoryData);
			} else {
				// Inserting at index 0 keeps the list sorted newest first, which removeOldEntries
				// and getCurrentMemoryUsageInBytes rely on.
				memoryDataList.add(0, memoryData);
			}
			removeOldEntries();
		}
	}

	private void removeOldEntries() {
		Date prevDate = Date.NIL;
		// Tomorrow is the exclusive bound; entries from today or earlier stay.
		Date endDate = Date.today().next();
		Iterator<DatabaseMemoryData> iterator = memoryDataList.iterator();
		while (iterator.hasNext()) {
			DatabaseMemoryData memoryData = iterator.next();
			Date date = TimeUtil.legacyLongToUTC(memoryData.getTime()).toLocalDateTime().getDate();
			// Removes any entry not strictly older than the one kept before it, or dated tomorrow
			// or later; assumes newest-first order. With dates 5th, 5th, 3rd only the first 5th
			// survives.
			if (!prevDate.isNIL() && !date.isBefore(prevDate) || !date.isBefore(endDate)) {
				iterator.remove();
				continue;
			}
			prevDate = date;
		}
	}

	private boolean isSameDay(DatabaseMemoryData lastMemoryData, DatabaseMemoryData current) {
		Date prevDate = TimeUtil.legacyLongToUTC(lastMemoryData.getTime()).toLocalDateTime().getDate();
		Date currentDate = TimeUtil.legacyLongToUTC(current.getTime()).toLocalDateTime().getDate();
		return prevDate.equals(currentDate);
	}

	private boolean isHalfOfMaxMemory(long memoryUsageInBytes) {
		// Integer division; an odd maxMemory is rounded down before comparing.
		return memoryUsageInBytes == (Runtime.getRuntime().maxMemory() / 2);
	}
}
