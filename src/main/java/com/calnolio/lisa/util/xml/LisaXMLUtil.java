package com.calnolio.lisa.util.xml;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.time.Day;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthFactory;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.util.EncryptionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

import ln.base_data.other.Symbol;
import ln.base_data.time.point.TimeOfDay;
import ln.base_io_old.IOService;
import ln.base_util.Base64;
import ln.base_util.FormatUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public final class LisaXMLUtil {

	private LisaXMLUtil() {}

	/**
	 * Reads a day encoded in the value of the given node.
	 */
	public static Day getDay(LNElement node, String nodeName) {
		String value = node.getValue(nodeName);
		if (value == null || value.length() == 0) {
			return null;
		}
		// The value must be a decimal integer; anything else throws NumberFormatException.
		return Day.getDay(Integer.parseInt(value));
	}

	/**
	 * Reads a month encoded in the value of the given node.
	 */
	public static Month getMonth(LNElement node, String nodeName) {
		String s = node.getValue(nodeName);
		if (s == null || s.length() == 0) {
			return null;
		}
		return MonthFactory.createMonth(s);
	}

	/**
	 * Reads a period encoded in the value of the given node.
	 */
	public static Period getPeriod(LNElement node, String nodeName) {
		String s = node.getValue(nodeName);
		if (s == null || s.length() == 0) {
			return null;
		}
		return PeriodFactory.createPeriod(s);
	}

	/**
	 * Reads a month range encoded in a node attribute.
	 */
	public static MonthRange getMonthRange(LNElement node, String nodeName) {
		String s = node.getAttribute(nodeName);
		if (s == null || s.length() == 0) {
			return null;
		}
		// The cast throws ClassCastException if the attribute encodes a period that is not a
		// MonthRange.
		return (MonthRange) PeriodFactory.createPeriod(s);
	}

	/**
	 * Reads an icon attribute encoding a {@link Symbol}. 
	 */
	public static int getIconID(LNElement element, String attribute) {
		return Symbol.valueOf(XMLUtil.getInteger(element, attribute)).getIconID();
	}
	
	/**
	 * Encodes a day for a node attribute.
	 */
	public static String toString(Day d) {
		// Null encodes as an empty string, which the getters read back as null.
		if (d == null) {
			return "";
		}
		return XMLUtil.toString(d.toPersistent());
	}

	/**
	 * Encodes a month for a node attribute.
	 */
	public static String toString(Month m) {
		if (m == null) {
			return "";
		}
		return XMLUtil.validateStringForXML(m.makePersistent());
	}

	/**
	 * Encodes a month range for a node attribute.
	 */
	public static String toString(MonthRange mr) {
		if (mr == null) {
			return "";
		}
		return XMLUtil.validateStringForXML(mr.makePersistent());
	}

	/**
	 * Encodes a period for a node attribute.
	 */
	public static String toString(Period p) {
		if (p == null) {
			return "";
		}
		return XMLUtil.validateStringForXML(p.makePersistent());
	}

	/**
	 * Encodes a time of day for a node attribute.
	 */
	public static String toString(TimeOfDay tod) {
		if (tod == null) {
			return "";
		}
		return XMLUtil.toString(tod.encode());
	}
		
	/**
	 * Each byte is shifted by 128 and written as two hex digits, so -128..127 maps to 00..ff. For
	 * example, 0 gives "80", -1 gives "7f", and -128 gives "0", which is padded to "00".
	 */
	@NotNull
	public static String toString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder byteChars = new StringBuilder(bytes.length + "X");
		for (byte b : bytes) {
			String hex = Integer.toHexString(b + 128);
			if (hex.length() != 2) {
				hex = FormatUtil.right("00" + hex, 2);
			}
			byteChars.append(hex);
		}

		return XMLUtil.validateStringForXML(byteChars.toString());
	}

	/**
	 * Uses the same encoding as toString(byte[]). A null element in the list throws
	 * NullPointerException on unboxing.
	 */
	public static String toString(List<Byte> bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder byteChars = new StringBuilder(bytes.size() + "X");
		for (Byte b : bytes) {
			String hex = Integer.toHexString(b + 128);
			if (hex.length() != 2) {
				hex = FormatUtil.right("00" + hex, 2);
			}
			byteChars.append(hex);
		}

		return XMLUtil.validateStringForXML(byteChars.toString());
	}

	/**
	 * Gets a decoded and decrypted {@link LNElement} from an element {@link String} which
	 * had been encoded in base64 and encrypted with password authentication. 
	 * @throws IOException if an error occurs. 
	 */
	public static LNElement getDecryptedElement(String encodedXML, PasswordHash password) 
	throws Base64.Base64FormatException, IOException {
		// The encrypted bytes are taken from the Base64-decoded text via XMLUtil.getByteArray and
		// decrypted with password before parsing.
		String en = Base64.decode(encodedXML);
		String decodedXML = en;
		InputStream is = EncryptionUtil.decryptedStream(new ByteArrayInputStream(XMLUtil.getByteArray(decodedXML)), password);
		try {
			return XMLUtil.transformStringToXMLElement(new String(IOService.get().loadAndClose(is)));
		} catch (IOException e) {
			throw new IOException("could not decrypt string element", e);
		}
	}

	/**
	 * Gets a decoded and decrypted {@link LNElement} from a base64 {@link String} which
	 * had been encrypted with password authentication. 
	 * @throws IOException if an error occurs. 
	 */
	public static LNElement getDecryptedElement(@NotNull LNElement node,
			String nodeName, PasswordHash password)
	throws IOException, Base64.Base64FormatException  {
		return getDecryptedElement(XMLUtil.getString(node, nodeName), password);
	}

	/**
	 * Returns a String containing an XML element, being encoded with base 64, and
	 * being encrypted with password authentication. 
	 */
	public static @NotNull String toEncryptedXMLString(LNElement e, PasswordHash password) {
		// The result is the Base64 of the hex text of the AES ciphertext, the form that
		// getDecryptedElement reads back.
		String strElement = XMLUtil.transformXMLElementToString(e);
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {				
			// CipherOutputStream writes its final padded block only when closed, so cos must be
			// closed before os is read.
			CipherOutputStream cos = new CipherOutputStream(
					os, createAesCipher(Cipher.ENCRYPT_MODE, password.getBytes()));	
			IOService.get().saveAndClose(strElement.getBytes(), cos);
			
		} catch(IOException ioe) {
			throw new RuntimeException(ioe);
		}		
		return Base64.encode(toString(os.toByteArray()));
	}

	/**
	 * Sets the System property for javax.xml.stream.XMLEventFactory
	 * to the default implementation.
	 */
	public static void setDefaultXMLEventFactory() {
		// With this property set, later XMLEventFactory.newFactory() lookups pick the platform
		// default over other implementations on the classpath.
		XMLEventFactory defaultFactory = XMLEventFactory.newDefaultFactory();
		System.setProperty(XMLEventFactory.class.getName(), defaultFactory.getClass().getName());	
	}
	
	/**
	 * Sets the System property for javax.xml.stream.XMLInputFactory
	 * to the default implementation.
	 */
	public static void setDefaultXMLInputFactory() {
		XMLInputFactory defaultFactory = XMLInputFactory.newDefaultFactory();
		System.setProperty(XMLInputFactory.class.getName(), defaultFactory.getClass().getName());	
	}

	/**
	 * Sets the System property for javax.xml.stream.XMLOutputFactory
	 * to the default implementation.
	 */
	public static void setDefaultXMLOutputFactory() {
		XMLOutputFactory defaultFactory = XMLOutputFactory.newDefaultFactory();
		System.setProperty(XMLOutputFactory.class.getName(), defaultFactory.getClass().getName());	
	}
	
	private static Cipher createAesCipher(int mode, byte[] key) {
		try {
			// Only the first 16 bytes of key form the AES-128 key, so the key array must hold at
			// least 16 bytes.
			SecretKeySpec cryptoKey = new SecretKeySpec(key, 0, 16, "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(mode, cryptoKey);
			return c;
		}
		catch(Exception ex) {
			return null;
		}
	}
}
