package com.calnolio.lisa.log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ln.base_util.HessianCompression;

/**
 * Container for memory data recorded.
 */
public class ServerMemoryData implements Serializable{

    /**
     * All fields are transient and written by writeObject instead, so default serialization writes
     * none of them.
     */
    private transient long time;
    private transient long usedMemory;
    private transient long maxMemory;
    private transient long loadedDBSizeInBytes;


    /**
     * Creates a new {@code ServerMemoryData}.
     *
     * @param time the time the data was recorded
     * @param usedMemory the memory used in bytes
     * @param maxMemory the maximum memory that can be used in bytes
     * @param loadedDBSizeInBytes the size of the loaded database objects in bytes
     */
    public ServerMemoryData( long time, long usedMemory, long maxMemory, long loadedDBSizeInBytes ){
        this.time = time;
        this.usedMemory = usedMemory;
        this.maxMemory = maxMemory;
        this.loadedDBSizeInBytes = loadedDBSizeInBytes;
    }


    /**
     * Returns the recorded time.
     *
     * @return the recorded time
     */
    public long getTime(){
        return time;
    }


    /**
     * Returns the used memory recorded in bytes.
     *
     * @return the used memory recorded in bytes
     */
    public long getUsedMemory(){
        return usedMemory;
    }


    /**
     * Returns the maximum memory recorded in bytes.
     *
     * @return the maximum memory recorded in bytes
     */
    public long getMaxMemory(){
        return maxMemory;
    }


    /**
     * Returns the recorded size of the loaded database objects.
     *
     * @return the loaded database size (in bytes)
     */
    public long getLoadedDBSizeInBytes(){
        return loadedDBSizeInBytes;
    }


    /**
     * Writes the four values in a fixed order after the default data; readObject must read them in
     * the same order.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException{
        out.defaultWriteObject();
        HessianCompression.writeLong( out, time );
        HessianCompression.writeLong( out, usedMemory );
        HessianCompression.writeLong( out, maxMemory );
        HessianCompression.writeLong( out, loadedDBSizeInBytes );
    }


    /**
     * Reads the values in the order writeObject wrote them: time, used, max, then loaded database
     * size.
     */
    private void readObject( ObjectInputStream in ) throws ClassNotFoundException, IOException{
        in.defaultReadObject();
        time = HessianCompression.readNextLong( in );
        usedMemory = HessianCompression.readNextLong( in );
        maxMemory = HessianCompression.readNextLong( in );
        loadedDBSizeInBytes = HessianCompression.readNextLong( in );
    }

}
