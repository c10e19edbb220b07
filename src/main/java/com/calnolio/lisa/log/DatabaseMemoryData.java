package com.calnolio.lisa.log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ln.base_util.HessianCompression;

/**
 * Speichert Zeitpunkt und Speicherverbrauch der Datenbank in Byte. Über den Zeitpunkt kann erkannt werden, ob es Speicherverbrauchswerte des gleichen Tages oder alter gibt.
 */
public class DatabaseMemoryData implements Serializable {
	/**
	 * Both fields are transient so default serialization skips them; writeObject and readObject
	 * carry them instead.
	 */
	private transient long time;
	private transient long memoryUsageInBytes;

	public DatabaseMemoryData(long time, long memoryUsageInBytes) {
		this.time = time;
		this.memoryUsageInBytes = memoryUsageInBytes;
	}

	public long getTime() {
		return time;
	}

	public long getMemoryUsageInBytes() {
		return memoryUsageInBytes;
	}

	private void writeObject(ObjectOutputStream o) throws IOException {
		o.defaultWriteObject();
		// The write order here, time then usage, must match the read order in readObject or the
		// values swap on deserialization.
		HessianCompression.writeLong(o, time);
		HessianCompression.writeLong(o, memoryUsageInBytes);
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		time = HessianCompression.readNextLong(in);
		memoryUsageInBytes = HessianCompression.readNextLong(in);
	}
}
