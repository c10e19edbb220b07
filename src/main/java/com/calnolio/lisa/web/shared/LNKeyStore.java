/*
 * Loads a keystore that must hold exactly one private key, checks that key's certificate is
 * currently valid and builds an SSLContext from it for creating client and server sockets. PKCS12
 * input, or input given with CA certificates, is first rewritten as a JKS whose key chain has the
 * CAs appended. The same keystore and certificate feed three descriptions: a German-labelled
 * MediaDocument table, a Jackson JSON array and a short UIText. toPersistent and the byte[]
 * constructor round-trip the passwords and keystore bytes through a CRLF-separated, reversed and
 * offset byte format. Every constructor ends in loadKeyStore, which sets keyStore, certificate and
 * sslContext for the other methods, so bytes and passwords must be set before it runs.
 */
package com.calnolio.lisa.web.shared;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.util.crypto.BouncyCastleUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.UTC;
import ln.base_log.Logger;
import ln.base_util.EncodingUtil;
import ln.base_util.TextFileUtil;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.misc.NetscapeCertType;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * provides an simple access to a Java keystore / TrustStore
 */
public class LNKeyStore {
  /**
   * Type codes passed to the constructor and returned by getKeystoreType; the windows code makes
   * loading use PKCS12 and always forces conversion to JKS.
   */
  public static final byte KEYSTORE_TYPE_WINDOWS = 0;
  public static final byte KEYSTORE_TYPE_JAVA = 1;

  /**
   * the version of the format in {@link LNKeyStore#toPersistent()}
   */
  private static final String VERSION = "v2";
  /**
   * carriage return character in {@link LNKeyStore#toPersistent()} format
   */
  private static final byte CARRIAGE_RETURN = 13;
  /**
   * line feed character in {@link LNKeyStore#toPersistent()} format
   */
  private static final byte LINE_FEED = 10;
  /**
   * OID for the netscape certificate type extension
   */
  private static final String NETSCAPE_CERT_TYPE_OID = "2.16.840.1.113730.1.1";

  /**
   * Decides by suffix alone with a case-sensitive endsWith: only a name ending in exactly .pfx
   * gives the windows type, and every other name, including .PFX or .p12, is treated as Java.
   */
  public static byte getKeystoreType(@NotNull final String fileName) {
    if (fileName.endsWith(".pfx")) {
      return KEYSTORE_TYPE_WINDOWS;
    } else {
      return KEYSTORE_TYPE_JAVA;
    }
  }

  /**
   * @param type one of {@link #KEYSTORE_TYPE_JAVA} or {@link #KEYSTORE_TYPE_WINDOWS}
   * @throws LNKeyStoreNotValidException the bytes are no valid keystore with
   *         exactly one key
   */
  private static byte[] convertToJks(final byte[] pfxBytes, final byte type,
      final char[] pkStorePassword, final char[] pkPrivateKeyPassword,
      Certificate[] caCertificates) throws LNKeyStoreNotValidException {
    // First pass opens the input in its own format. An IOException from load, which KeyStore also
    // uses for a wrong password, maps to the invalid-store-password type, and other security
    // failures are wrapped.
    KeyStore keyStore;
    {
      try {
        keyStore = KeyStore.getInstance(type == KEYSTORE_TYPE_WINDOWS ?
            "PKCS12" : "JKS");
        keyStore.load(new ByteArrayInputStream(pfxBytes), pkStorePassword);
      } catch (final GeneralSecurityException e) {
        throw new LNKeyStoreNotValidException(e);
      } catch (final IOException e) {
        throw new LNKeyStoreNotValidException(LNKeyStoreNotValidException.TYPE_KEYSTORE_PASSWORD_INVALIDE);
      }
    }
    // Walks all aliases and keeps the single key entry, its key and its chain; a second key entry
    // aborts. A wrong key password makes getKey throw a GeneralSecurityException, which is
    // reported as an invalid private-key password.
    String alias;
    Key pk;
    Certificate[] clientCertificates;
    try {
      alias = null;
      pk = null;
      clientCertificates = null;
      final Enumeration<String> aliasEnum = keyStore.aliases();
      while (aliasEnum.hasMoreElements()) {
        final String entryAlias = aliasEnum.nextElement();
        if (keyStore.isKeyEntry(entryAlias)) {
          if (pk != null) {
            throw new LNKeyStoreNotValidException(LNKeyStoreNotValidException.TYPE_MULTIPLE_PRIVATE_KEYS);
          }
          alias = entryAlias;
          pk = keyStore.getKey(alias, pkPrivateKeyPassword);
          clientCertificates = keyStore.getCertificateChain(alias);
        }
      }
    } catch (final GeneralSecurityException e) {
      throw new LNKeyStoreNotValidException(LNKeyStoreNotValidException.TYPE_PRIVATE_KEYSTORE_PASSWORD_INVALIDE);
    }
    if (pk == null) {
      throw new LNKeyStoreNotValidException(LNKeyStoreNotValidException.TYPE_NO_PRIVATE_KEY);
    }
    // A null CA array counts as empty so the copies below work. The new chain is the key's own
    // chain followed by the CAs in the given order; for example, a chain of 2 plus 1 CA gives 3
    // entries, with the CA at index 2.
    if (caCertificates == null) {
      caCertificates = new Certificate[0];
    }
    final Certificate[] certificateChain = new Certificate[clientCertificates.
        length + caCertificates.length];
    System.arraycopy(clientCertificates, 0, certificateChain, 0,
        clientCertificates.length);
    System.arraycopy(caCertificates, 0, certificateChain,
        clientCertificates.length, caCertificates.length);
    // Second pass writes a fresh in-memory JKS holding only that key entry under its original
    // alias, protected by the same two passwords, so loadKeyStore can later reopen it with
    // keyStorePassword.
    try {
      keyStore = KeyStore.getInstance("JKS");
      keyStore.load(null, pkStorePassword);
      keyStore.setKeyEntry(alias, pk, pkPrivateKeyPassword, certificateChain);
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      keyStore.store(baos, pkStorePassword);
      return baos.toByteArray();
    } catch (final IOException e) {
      throw new LNKeyStoreNotValidException(LNKeyStoreNotValidException.TYPE_KEYSTORE_PASSWORD_INVALIDE);
    } catch (final GeneralSecurityException e) {
      throw new LNKeyStoreNotValidException(e);
    }
  }

  @NotNull
  private static UIText getDisplayName(X500Name x500Name) {
    UIText name = BouncyCastleUtils.getCommonName(x500Name);
    if (name.isNIL()) {
      name = BouncyCastleUtils.getOrganizationalUnit(x500Name);
    }
    if (name.isNIL()) {
      name = UIText.DE("Kein Wert gesetzt");
    }
    return name;
  }

  /**
   * byte stream of the keystore itself
   */
  private byte[] keyStoreBytes;
  /**
   * password for accessing the keystore
   */
  private char[] keyStorePassword;
  /**
   * private key password used to export certificate
   */
  private char[] privateKeyPassword;
  /**
   * Opened by loadKeyStore from keyStoreBytes; the description, JSON, validation and trust-manager
   * methods all read certificates through it.
   */
  private KeyStore keyStore;
  /**
   * this is the {@link SSLContext} of the SSL keystore that is required to
   * establish SSL connections
   */
  private SSLContext sslContext;

  /**
   * this is the certificate of the first private key in the keystore
   */
  private X509Certificate certificate;

  /**
   * keystores of another type than Java, or given together with CA
   * certificates, are converted to JKS
   * @throws LNKeyStoreNotValidException not managed
   */
  public LNKeyStore(final byte[] keyStoreBytes, final byte keyStoreType,
      final char[] keyStorePassword, final char[] privateKeyPassword,
      final Certificate[] caCertificates) throws LNKeyStoreNotValidException {
    // The passwords are copied so that later changes to the caller's arrays don't reach this
    // object; a null array throws NullPointerException from Arrays.copyOf.
    this.keyStorePassword = Arrays.copyOf(keyStorePassword,
        keyStorePassword.length);
    this.privateKeyPassword = Arrays.copyOf(privateKeyPassword,
        privateKeyPassword.length);
    // Conversion runs for PKCS12 input or when at least one CA certificate is given, because the
    // CAs must be merged into the key's chain. A Java-type store with a null or empty CA array is
    // copied unchanged.
    if (caCertificates != null && caCertificates.length > 0 ||
        keyStoreType == KEYSTORE_TYPE_WINDOWS) {
      final byte[] internalBytes = convertToJks(keyStoreBytes, keyStoreType,
          this.keyStorePassword, this.privateKeyPassword, caCertificates);
      this.keyStoreBytes = internalBytes;
    } else {
      this.keyStoreBytes = Arrays.copyOf(keyStoreBytes, keyStoreBytes.length);
    }
    loadKeyStore();
  }

  /**
   * creates a keystore from the bytes of a Java keystore
   * @param keyStoreBytes this byte stream contains the keystore
   */
  public LNKeyStore(final byte[] keyStoreBytes, final char[] keyStorePassword,
      final char[] privateKeyPassword) throws LNKeyStoreNotValidException {
    this(keyStoreBytes, KEYSTORE_TYPE_JAVA, keyStorePassword,
        privateKeyPassword, null);
  }

  /**
   * restores an {@link LNKeyStore} from serialized bytes
   */
  public LNKeyStore(final byte[] persistentBytes)
      throws LNKeyStoreNotValidException {
    // The fields are restored first because loadKeyStore reads keyStoreBytes, keyStorePassword and
    // privateKeyPassword.
    parsePersistent(persistentBytes);
    loadKeyStore();
  }

  /**
   * @return an unconnected {@link SSLSocket}
   */
  public SSLSocket createSSLSocket() throws IOException {
    // The socket comes from the context built in initSslContext and has no connection yet; the
    // caller must connect it.
    return (SSLSocket)getSocketFactory().createSocket();
  }

  /**
   * @param port this port to listen on for new connections
   * @return {@link SSLServerSocket}, listening on port for new connections
   */
  public SSLServerSocket createSSLServerSocket(final int port)
      throws IOException {
    return (SSLServerSocket)getServerSocketFactory().createServerSocket(port);
  }

  /**
   * @param port this port to listen on for new connections
   * @return {@link SSLServerSocket}, listening on port for new connections
   */
  public SSLServerSocket createSSLServerSocket(final int port,
      final InetAddress bindAddress) throws IOException {
    // 50 is the backlog of pending connections passed to the standard factory method; bindAddress
    // restricts which local address accepts connections.
    return (SSLServerSocket)getServerSocketFactory().createServerSocket(
        port, 50, bindAddress);
  }

  /**
   * Compares only the issuer and subject distinguished names; no signature is checked. It is false
   * when no certificate was loaded.
   */
  public boolean isSelfSigned() {
    if (certificate != null) {
      final Principal issuer = certificate.getIssuerDN();
      final Principal subject = certificate.getSubjectDN();
      return issuer != null && issuer.equals(subject);
    }
    return false;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  /**
   * Returns the held array itself, so changes by the caller also change what toPersistent writes.
   */
  public byte[] getKeyStoreBytes() {
    return keyStoreBytes;
  }

  public char[] getKeyStorePassword() {
    return keyStorePassword;
  }

  public char[] getPrivateKeyPassword() {
    return privateKeyPassword;
  }

  /**
   * Builds a two-column table: a header row, then one row per certificate in the key's chain. The
   * left cell holds the subject display name with the c_strong style. The right cell holds a
   * nested table of organization, country, validity and issuer.
   */
  public MediaDocument getDescriptionDocument() {
    final MediaDocument md = new MediaDocument();
    {
      try {
        // The alias is recovered from the stored certificate, and the full chain is then read
        // under that alias.
        final String alias = keyStore.getCertificateAlias(certificate);
        final Certificate[] certs = keyStore.getCertificateChain(alias);
        {
          final TableBlock table = new TableBlock((byte)2);
          {
            final TableRowBlock header = new TableRowBlock();
            header.addTableDataBlock(new TableDataBlock(true,
                UIText.DE("Zertifikatskette")));
            header.addTableDataBlock(new TableDataBlock(true,
                UIText.DE("Zertifikatsdetails")));
            table.addTableRow(header);
          }
          for (int i = 0; i < certs.length; ++i) {
            final X509Certificate x509 = (X509Certificate)certs[i];
            final TableRowBlock row = new TableRowBlock();
            // The row is attached to the table first and filled with its two cells afterwards.
            table.addTableRow(row);
            final JcaX509CertificateHolder certHolder =
                new JcaX509CertificateHolder(x509);
            final X500Name subject = certHolder.getSubject();
            final X500Name issuer = certHolder.getIssuer();
            {
              final TextContent text = new TextContent(getDisplayName(subject),
                  "c_strong");
              final ParagraphBlock pb = new ParagraphBlock(text);
              final TableDataBlock cell = new TableDataBlock(pb);
              row.addTableDataBlock(cell);
            }
            {
              final TableBlock infoTable = new TableBlock((byte)2);
              {
                final TableRowBlock certRow = new TableRowBlock();
                {
                  final TableDataBlock certData = new TableDataBlock(true,
                      UIText.DE("Organisation"));
                  certData.setHorizontalAlignment(MediaPart.LEFT);
                  certRow.addTableDataBlock(certData);
                }
                {
                  final Data value = BouncyCastleUtils.getOrganization(subject);
                  certRow.addTableDataBlock(new TableDataBlock(value));
                }
                infoTable.addTableRow(certRow);
              }
              {
                final TableRowBlock certRow = new TableRowBlock();
                {
                  final TableDataBlock certData = new TableDataBlock(true,
                      UIText.DE("Land"));
                  certData.setHorizontalAlignment(MediaPart.LEFT);
                  certRow.addTableDataBlock(certData);
                }
                {
                  final Data value = BouncyCastleUtils.getCountry(subject);
                  certRow.addTableDataBlock(new TableDataBlock(value));
                }
                infoTable.addTableRow(certRow);
              }
              {
                final TableRowBlock certRow = new TableRowBlock();
                {
                  final TableDataBlock certData = new TableDataBlock(true,
                      UIText.DE("Gültigkeit"));
                  certData.setHorizontalAlignment(MediaPart.LEFT);
                  certRow.addTableDataBlock(certData);
                }
                {
                  // The validity bounds are converted from epoch milliseconds to UTC, then to
                  // local date-time, and only the date part is shown.
                  final Date notBefore = TimeUtil.legacyLongToUTC(
                      x509.getNotBefore().getTime()).toLocalDateTime().getDate();
                  final Date notAfter = TimeUtil.legacyLongToUTC(
                      x509.getNotAfter().getTime()).toLocalDateTime().getDate();
                  final UIText text = UIText.textDE("%1 bis %2").param("%1",
                      notBefore).param("%2", notAfter).build();
                  certRow.addTableDataBlock(new TableDataBlock(text));
                }
                infoTable.addTableRow(certRow);
              }
              {
                final TableRowBlock certRow = new TableRowBlock();
                {
                  final TableDataBlock certData = new TableDataBlock(true,
                      UIText.DE("Aussteller"));
                  certData.setHorizontalAlignment(MediaPart.LEFT);
                  certRow.addTableDataBlock(certData);
                }
                {
                  final Data value = getDisplayName(issuer);
                  certRow.addTableDataBlock(new TableDataBlock(value));
                }
                infoTable.addTableRow(certRow);
              }
              {
                final TableDataBlock cell = new TableDataBlock();
                cell.addBlock(infoTable);
                infoTable.setHorizontalAlignment(MediaPart.LEFT);
                // Index 0 is the key entry's own certificate, so only that row gets the annotation
                // that the private key is held.
                if (i == 0) {
                  final InfoBlock ib = new InfoBlock(InfoBlock.TYPE_ANNOTATION);
                  {
                    final Data text = UIText.DE("Sie besitzen einen privaten Schlüssel für dieses Zertifikat.");
                    final TextContent content = new TextContent(text);
                    final ParagraphBlock block = new ParagraphBlock(content);
                    ib.addBlock(block);
                  }
                  cell.addBlock(ib);
                }
                row.addTableDataBlock(cell);
              }
            }
          }
          md.addBlock(table);
        }
      } catch (final Exception e) {
        // The table is added to the document only at the end of the try, so a failure at any
        // certificate drops the whole table and leaves just the logged error paragraph; the method
        // returns a document instead of throwing.
        Logger.fatal(e);
        final ParagraphBlock pb = new ParagraphBlock(new TextContent(
            UIText.DE("Beim Laden des Zertifikatsspeichers ist ein Fehler aufgetreten!")));
        md.addBlock(pb);
      }
    }
    return md;
  }

  /**
   * @return an array with the name and the details of each certificate in the
   *         chain
   */
  public JsonNode getJsonNode(final ObjectMapper objectMapper)
      throws KeyStoreException, CertificateEncodingException {
    // Walks the same chain as the description document and yields one object per certificate in
    // chain order, each with name and details; unlike the document, exceptions here propagate to
    // the caller.
    final String alias = keyStore.getCertificateAlias(certificate);
    final Certificate[] certificates = keyStore.getCertificateChain(alias);
    final ArrayNode certificatesNode = objectMapper.createArrayNode();
    for (final Certificate certificate : certificates) {
      final X509Certificate x509Certificate = (X509Certificate)certificate;
      final JcaX509CertificateHolder certHolder =
          new JcaX509CertificateHolder(x509Certificate);
      final ObjectNode certNode = objectMapper.createObjectNode();
      certificatesNode.add(certNode);
      certNode.put("name", getDisplayName(certHolder.getSubject()).toString());
      certNode.set("details",
          getCertificateDetails(objectMapper, x509Certificate, certHolder));
    }
    return certificatesNode;
  }

  /**
   * @return the details of the given cert as JSON object
   */
  private JsonNode getCertificateDetails(final ObjectMapper objectMapper,
      final X509Certificate certificate,final JcaX509CertificateHolder certHolder) {
    final X500Name subject = certHolder.getSubject();
    final X500Name issuer = certHolder.getIssuer();
    final ObjectNode details = objectMapper.createObjectNode();
    details.put("organization",
        BouncyCastleUtils.getOrganization(subject).toString());
    details.put("country", BouncyCastleUtils.getCountry(subject).toString());
    // Each date part is zero-padded to four, two and two digits and joined with hyphens before
    // being placed into the German range template.
    final Date notBefore = UTC.valueOf(certificate.getNotBefore().getTime()).
        toLocalDateTime().getDate();
    final String notBeforeString = String.format("%04d-%02d-%02d",
        notBefore.getYear(), notBefore.getMonth(), notBefore.getDay());
    final Date notAfter = UTC.valueOf(certificate.getNotAfter().getTime()).
        toLocalDateTime().getDate();
    final String notAfterString = String.format("%04d-%02d-%02d",
        notAfter.getYear(), notAfter.getMonth(), notAfter.getDay());
    // The validity is stored as one localized text, not as separate start and end fields.
    final String validity = UIText.textDE("%1 bis %2").
        param("%1", Text.valueOf(notBeforeString)).
        param("%2", Text.valueOf(notAfterString)).build().toString();
    details.put("validity", validity);
    details.put("issuer", getDisplayName(issuer).toString());
    return details;
  }

  /**
   * @return a short description of the certificate and its validity period
   */
  @SuppressWarnings("null")
  @NotNull
  public UIText getCertificateDescription() {
    // The subject DN string is wrapped with Text.safeValueOf, while the two dates are passed as
    // UTC values for UIText to format.
    return UIText.textDE("Zertifikat: %1, gültig von %2 bis %3").param("%1",
        Text.safeValueOf(getSubjectName())).param("%2", getNotBeforeDate()).
        param("%3", getNotAfterDate()).build();
  }

  /**
   * @return a {@link LNKeyStore} serialized into the following format, with
   *         the bytes scrambled afterwards; it can be restored later.
   *         <pre>
   *         [version] CRLF
   *         [keyStorePassword] CRLF
   *         [privateKeyPassword] CRLF
   *         [keyStoreBytes.length] CRLF
   *         [keyStoreBytes]
   *         </pre>
   */
  public byte[] toPersistent() {
    // The passwords are written as UTF-8 and the length as decimal digits in Windows-1252. The
    // keystore bytes follow with no terminator because parsePersistent reads them by that length.
    // No password may contain a CR LF pair, since parsing splits at the first one.
    try {
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      baos.write(EncodingUtil.toByteArrayUTF8(VERSION));
      baos.write(CARRIAGE_RETURN);
      baos.write(LINE_FEED);
      baos.write(EncodingUtil.toByteArrayUTF8(new String(keyStorePassword)));
      baos.write(CARRIAGE_RETURN);
      baos.write(LINE_FEED);
      baos.write(EncodingUtil.toByteArrayUTF8(new String(privateKeyPassword)));
      baos.write(CARRIAGE_RETURN);
      baos.write(LINE_FEED);
      baos.write(EncodingUtil.toByteArrayWindows1252("" +
          keyStoreBytes.length));
      baos.write(CARRIAGE_RETURN);
      baos.write(LINE_FEED);
      baos.write(keyStoreBytes);
      baos.close();
      // The finished buffer is reversed and offset by shuffleBytes; only the byte[] constructor
      // can read the result.
      return shuffleBytes(baos.toByteArray());
    } catch (final IOException e) {
      // ByteArrayOutputStream does not throw on write, so this branch only satisfies the checked
      // signature of OutputStream.write.
      throw new RuntimeException(e);
    }
  }

  /**
   * @return 'true' when the certificate has no netscape certificate type
   *          extension or is marked as SSL server certificate there,
   *          'false' otherwise
   * @throws LNKeyStoreNotValidException not managed
   * @throws IOException not managed
   */
  public boolean isSSLServerCertificate() throws LNKeyStoreNotValidException,
      IOException {
    try {
      // Looks the certificate up again through its alias; for a key entry this is the first
      // certificate of its chain, the same one held in the field.
      final String alias = keyStore.getCertificateAlias(certificate);
      final X509Certificate x509Certificate = (X509Certificate)keyStore.
          getCertificate(alias);
      final byte[] extVal = x509Certificate.
          getExtensionValue(NETSCAPE_CERT_TYPE_OID);
      // A missing extension means no usage restriction, so the certificate is accepted as a server
      // certificate.
      if (extVal == null) {
        return true;
      }
      final DERBitString netscapeCert = (DERBitString)JcaX509ExtensionUtils.
          parseExtensionValue(extVal);
      final NetscapeCertType netscapeCertType = new NetscapeCertType(
          netscapeCert);
      // Only the sslServer bit is tested, so a certificate marked for both client and server use
      // also returns true.
      final boolean isServer = (netscapeCertType.intValue() &
          NetscapeCertType.sslServer) > 0;
      return isServer;
    } catch (final KeyStoreException e) {
      throw new LNKeyStoreNotValidException(e);
    }
  }

  /**
   * @throws LNKeyStoreNotValidException when certificate chain is not valid
   */
  public void validateCertificateChain()
      throws LNKeyStoreNotValidException {
    try {
      final String alias = keyStore.getCertificateAlias(certificate);
      final Certificate[] certClientServerChain =
          keyStore.getCertificateChain(alias);
      // A one-element chain has no links to check.
      if (certClientServerChain.length == 1) {
        return;
      }
      // after is index i-1 and before is index i. Each issuer DN must equal the next subject DN:
      // for a chain of leaf, intermediate and root, i=1 compares the leaf issuer with the
      // intermediate subject and i=2 compares the intermediate issuer with the root subject.
      // Signatures are not verified.
      for(int i = 1; i < certClientServerChain.length; ++i) {
        final X509Certificate after = (X509Certificate)
            certClientServerChain[i-1];
        final X509Certificate before = (X509Certificate)
            certClientServerChain[i];
        final Principal iPrincipal = after.getIssuerDN();
        final Principal sPrincipal = before.getSubjectDN();
        if (!iPrincipal.equals(sPrincipal)) {
          throw new LNKeyStoreNotValidException(after, before);
        }
      }
    } catch (final GeneralSecurityException e) {
      throw new LNKeyStoreNotValidException(e);
    }
  }

  /**
   * @return SSL socket factory, cannot fail
   */
  private SSLSocketFactory getSocketFactory() {
    // sslContext is set in initSslContext during loadKeyStore, so it is non-null once any
    // constructor has returned.
    return sslContext.getSocketFactory();
  }

  /**
   * @return SSL server socket factory, cannot fail
   */
  private SSLServerSocketFactory getServerSocketFactory() {
    return sslContext.getServerSocketFactory();
  }

  /**
   * loads the internal KeyStore objects
   */
  private void loadKeyStore() throws LNKeyStoreNotValidException {
    try {
      // The platform default type must be able to read keyStoreBytes, which is either the JKS
      // written by convertToJks or the caller's bytes copied unchanged.
      this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      this.keyStore.load(new ByteArrayInputStream(keyStoreBytes),
          keyStorePassword);
      final Enumeration<String> aliasEnum = this.keyStore.aliases();
      // Takes the first key entry found; break ends the scan there, and its certificate becomes
      // the one that every other method reports and uses.
      while (aliasEnum.hasMoreElements()) {
        final String alias = aliasEnum.nextElement();
        if (keyStore.isKeyEntry(alias)) {
          if (certificate != null) {
            throw new LNKeyStoreNotValidException((byte)6);
          }
          certificate = (X509Certificate)keyStore.getCertificate(alias);
          try {
            // An expired or not-yet-valid certificate rejects the whole keystore, and the
            // exception carries that certificate.
            certificate.checkValidity();
          } catch (final CertificateExpiredException
              | CertificateNotYetValidException e) {
            throw new LNKeyStoreNotValidException(certificate);
          }
          break;
        }
      }
      if (certificate == null) {
        throw new LNKeyStoreNotValidException((byte)7);
      }
      // The SSL context is built only after a key entry with a currently valid certificate has
      // been found.
      initSslContext();
    } catch (final GeneralSecurityException e) {
      // Security and load failures are logged and rethrown as coded exceptions; the IOException
      // branch also covers a wrong store password given to load.
      Logger.fatal(e);
      throw new LNKeyStoreNotValidException((byte)3);
    } catch (final IOException e) {
      Logger.fatal(e);
      throw new LNKeyStoreNotValidException((byte)2);
    }
  }

  public KeyStore getKeyStore() {
    return keyStore;
  }

  /**
   * @return a list {@link TrustManager TrustManagers} that will be used to
   *          verify everything in an SSL connection using the corresponding
   *          {@link SSLSocket}, {@link SSLServerSocket},
   *          {@link SSLSocketFactory} or {@link SSLServerSocketFactory}
   * @throws GeneralSecurityException not managed
   */
  public TrustManager[] createTrustManagers() throws GeneralSecurityException {
    // Each call builds a new factory from the same keystore, so the returned managers trust
    // exactly the certificates it contains.
    final TrustManagerFactory trustFactory = TrustManagerFactory.
        getInstance("SunX509");
    trustFactory.init(keyStore);
    return trustFactory.getTrustManagers();
  }

  /**
   * initializes {@link #sslContext}
   */
  private void initSslContext() throws GeneralSecurityException {
    // The one keystore serves as both trust store and key store. Trust managers come from its
    // certificates, and key managers come from its key entry unlocked with privateKeyPassword.
    // Without that password keyManagers stays null, and SSLContext.init then uses the provider's
    // default key managers.
    final TrustManagerFactory trustFactory = TrustManagerFactory.
        getInstance("SunX509");
    trustFactory.init(keyStore);
    KeyManager[] keyManagers = null;
    if (privateKeyPassword != null) {
      final KeyManagerFactory keyFactory =
          KeyManagerFactory.getInstance("SunX509");
      keyFactory.init(keyStore, privateKeyPassword);
      keyManagers = keyFactory.getKeyManagers();
    }
    sslContext = SSLContext.getInstance("SSL");
    sslContext.init(keyManagers, trustFactory.getTrustManagers(),
        new SecureRandom());
  }

  /**
   * @return the subject name of {@link #certificate}
   */
  private String getSubjectName() {
    return certificate.getSubjectDN().getName();
  }

  /**
   * @return 'notBefore' date of validity period of {@link #certificate}'s
   */
  private UTC getNotBeforeDate() {
    return UTC.valueOf(certificate.getNotBefore().getTime());
  }

  /**
   * @return 'notAfter' date of validity period of {@link #certificate}'s
   */
  private UTC getNotAfterDate() {
    return UTC.valueOf(certificate.getNotAfter().getTime());
  }

  /**
   * restores the keystore fields from bytes written by {@link #toPersistent()}
   * @see #toPersistent()
   */
  private void parsePersistent(final byte[] keyStoreBytes) {
    // Undoes shuffleBytes first, then reads four CRLF-terminated segments, moving startIndex past
    // each segment plus its two CRLF bytes. Example: v2 takes bytes 0 to 1, CR LF takes 2 to 3,
    // and the password segment starts at 4.
    final byte[] unshuffledBytes = unshuffleBytes(keyStoreBytes);
    int startIndex = 0;
    final byte[] versionBytes = readCrlfSegment(unshuffledBytes, startIndex);
    startIndex += versionBytes.length + 2;
    final String version = EncodingUtil.fromByteArrayUTF8(versionBytes);
    // Any version other than the one written by toPersistent is rejected before the passwords are
    // read.
    if (version.equals(VERSION) == false) {
      throw new IllegalArgumentException("wrong version: " + version);
    }
    {
      final byte[] passwordBytes = readCrlfSegment(unshuffledBytes,
          startIndex);
      startIndex += passwordBytes.length + 2;
      keyStorePassword = EncodingUtil.fromByteArrayUTF8(passwordBytes).
          toCharArray();
    }
    {
      final byte[] passwordBytes = readCrlfSegment(unshuffledBytes,
          startIndex);
      startIndex += passwordBytes.length + 2;
      privateKeyPassword = EncodingUtil.fromByteArrayUTF8(passwordBytes).
          toCharArray();
    }
    final int size;
    {
      final byte[] lengthBytes = readCrlfSegment(unshuffledBytes,
          startIndex);
      startIndex += lengthBytes.length + 2;
      final String lengthString = TextFileUtil.
          fromByteArrayWindows1252(lengthBytes);
      // The length is parsed as decimal and the keystore bytes are copied from startIndex. Bytes
      // past size are ignored, and a size larger than what remains makes System.arraycopy throw.
      size = Integer.parseInt(lengthString);
    };
    this.keyStoreBytes = new byte[size];
    System.arraycopy(unshuffledBytes, startIndex, this.keyStoreBytes, 0, size);
  }

  /**
   * @param start this is the first index to read the segment bytes from the
   *        underlying array
   * @return all bytes up to the next CRLF, CRLF doesn't count
   */
  private byte[] readCrlfSegment(final byte[] bytes, final int start) {
    // The loop stops at bytes.length - 1 so that bytes[i + 1] stays in range. A CR LF right at
    // start yields an empty segment, and if no pair follows start, IllegalStateException is
    // thrown.
    for (int i = start; i < bytes.length - 1; ++i) {
      final byte b1 = bytes[i];
      if (b1 == CARRIAGE_RETURN && bytes[i + 1] == LINE_FEED) {
        final byte[] segmentBytes = new byte[i - start];
        System.arraycopy(bytes, start, segmentBytes, 0, segmentBytes.length);
        return segmentBytes;
      }
    }
    throw new IllegalStateException("not CRLF found!");
  }

  private byte[] unshuffleBytes(final byte[] shuffledBytes) {
    final byte[] unshuffled = new byte[shuffledBytes.length];
    {
      for (int i = 0; i < unshuffled.length; ++i) {
        // Subtracts the per-index offset that shuffleBytes added and then reverses, undoing
        // shuffleBytes' reverse-then-add in the opposite order. ^ is XOR and the cast keeps the
        // low 8 bits: i=0 gives 2*13*7=182, and i=1 gives 3*13*8=312, which wraps to 56. The int
        // overflow for long arrays only changes the high bits, so both sides still agree.
        unshuffled[i] = (byte)(shuffledBytes[i] - (i ^ 2) * 13 * (7 + i));
      }
    }
    return reverseBytes(unshuffled);
  }

  private byte[] shuffleBytes(final byte[] bytes) {
    final byte[] shuffled = reverseBytes(bytes);
    {
      for (int i = 0; i < shuffled.length; ++i) {
        // The compound += narrows back to byte and keeps the low 8 bits, matching the cast in
        // unshuffleBytes.
        shuffled[i] += (i ^ 2) * 13 * (7 + i);
      }
    }
    return shuffled;
  }

  /**
   * Returns a new array and leaves the input untouched, so shuffleBytes can change its result in
   * place.
   */
  private byte[] reverseBytes(final byte[] bytes) {
    final byte[] reverseBytes = new byte[bytes.length];
    for (int i = 0; i < bytes.length; ++i) {
      reverseBytes[bytes.length - i - 1] = bytes[i];
    }
    return reverseBytes;
  }
}
