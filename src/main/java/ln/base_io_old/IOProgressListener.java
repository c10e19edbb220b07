package ln.base_io_old;

/**
 * Is told how many bytes a copy has moved; see {@link IOService#copyStreams}.
 */
public interface IOProgressListener {

	/**
	 * @param currentRead the bytes of the last step
	 * @param totalRead the bytes so far
	 */
	void progressMade(long currentRead, long totalRead);

	/**
	 * @return after how many bytes at the least the listener is told again
	 */
	int getStepSize();
}
