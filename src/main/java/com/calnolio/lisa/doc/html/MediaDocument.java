package com.calnolio.lisa.doc.html;

public class MediaDocument extends MediaBlock {
	public interface PersistentSource {}
	public static class InfoMessage {}
	public static class PDFProperties {}
}
