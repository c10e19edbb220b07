package com.calnolio.lisa.help;

import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.MediaPartExternalizer;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.io.IOUtil;
import com.calnolio.lisa.io.ZippedOutputStream;
import com.calnolio.lisa.util.DataCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

import ln.base_io_old.IOService;
import ln.base_util.ArrayUtil;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Describes the content of a help project. This contains one or several root {@link HelpTopic}s each containing a list of hierarchically grouped {@link HelpTopic}s.
 * <p>
 * In addition to that, the project also contains the keys of the languages of the project.
 */
public final class HelpProject {

  private static final String VERSION = "v2";

  /**
   * Builds the resource name of a topic's content document from its OID, e.g. OID 42 gives
   * "HelpTopic_42_content". loadContentDocument localizes this name before it is looked up.
   */
  public static String getContentEntryName(long oid) {
    return "HelpTopic_" + oid + "_content";
  }

  /**
   * Loads new {@link MediaDocument}s on demand.
   */
  private final DataCache.CacheDataProvider<String, MediaDocument> documentProvider = new DataCache.CacheDataProvider<>() {
    @Override
    public MediaDocument loadData(String key) throws IOException {
      // Entries are read through the class loader, so the help archive must be on the classpath. A
      // missing entry returns null rather than throwing, hence the explicit check below.
      try (InputStream is = getClass().getClassLoader().getResourceAsStream(key)) {
        if (is == null) {
          throw new IOException("entry not found: " + key);
        }
        // The cast assumes the externalized entry always holds a MediaDocument. Any other
        // MediaPart fails here with a ClassCastException.
        MediaDocument result = (MediaDocument) MediaPartExternalizer.toMediaPart(IOUtil.inputStreamToByteArray(is));
        result.browse(path -> {
          MediaPart mediaPart = path.getLast();
          if (mediaPart instanceof ObjectContent) {
            MediaDocumentObject mediaDocumentObject = ((ObjectContent) mediaPart).getMediaDocumentObject();
            if (mediaDocumentObject instanceof MediaDocumentFile) {
              // Files embedded in the project archive are marked as executable
              ((MediaDocumentFile) mediaDocumentObject).setExecutable(true);
            }
          }
          // The browse callback returns 1 for every part, and the result is never used here.
          return 1;
        });
        return result;
      }
    }

    @Override
    public int sizeOf(MediaDocument item) {
      // Every document reports size 0, so the cache cannot weigh entries by their byte size.
      return 0;
    }
  };

  /** The child {@link HelpTopic}s of the hierarchy tree. */
  private HelpTopicRootImpl[] roots = new HelpTopicRootImpl[0];

  /** The cache with recently accessed {@link MediaDocument}s. */
  private final DataCache<String, MediaDocument> documentCache = new DataCache<>(documentProvider);

  /** Flag indicating if this project has been initialized. */
  private boolean initialized = false;

  /** The keys of the languages supported by this project. */
  private List<String> languageKeys;

  /**
   * Creates a new HelpProject.
   * 
   * @param languageKeys the keys of the languages supported by this project
   */
  public HelpProject(List<String> languageKeys) {
    this.languageKeys = languageKeys;
  }

  /**
   * Creates an empty HelpProject whose languages and roots are loaded by {@link #initialize()}.
   */
  public HelpProject() {
  }

  /**
   * Keeps the order of the roots and returns only those that isShowInHelpMenu accepts for the
   * given preview flag. If none qualify, the result is an empty array, not null.
   */
  public HelpTopicRootImpl[] getHelpMenuRoots(boolean preview) {
    List<HelpTopicRootImpl> l = new ArrayList<>();
    for (HelpTopicRootImpl topic : roots) {
      if (topic.isShowInHelpMenu(preview)) {
        l.add(topic);
      }
    }
    return l.toArray(new HelpTopicRootImpl[0]);
  }

  /**
   * Looks for a {@link HelpTopic} with the given {@link HelpID} in all roots.
   * 
   * @param helpID the requested {@link HelpID}
   * @return the {@link HelpTopic} with the given {@link HelpID}
   * @throws HelpNotAvailableException iff the requested help topic could not be found
   */
  public HelpTopicImpl search(HelpID helpID) throws HelpNotAvailableException {
    // Roots are searched in insertion order, and the first match wins. A HelpID that occurs in
    // several roots therefore resolves to the earliest root.
    for (int i = 0; i < getRootCount(); i++) {
      HelpTopicImpl result = getRoot(i).search(helpID);
      if (result != null) {
        return result;
      }
    }
    throw new HelpNotAvailableException(helpID.getID());
  }

  /**
   * Uses the same first-match rule as the HelpID search, but looks the topic up by OID.
   */
  public HelpTopic search(long oid) throws HelpNotAvailableException {
    for (int i = 0; i < getRootCount(); i++) {
      HelpTopicImpl result = getRoot(i).search(oid);
      if (result != null) {
        return result;
      }
    }
    throw new HelpNotAvailableException("HelpTopic with OID: " + oid + " could not be found.");
  }

  /**
   * Adds a {@link HelpTopic} to the list of root nodes.
   * 
   * @param node the root node to be added
   */
  public void addRoot(HelpTopicRootImpl node) {
    // Replaces the array instead of changing it in place. An array that getHelpMenuRoots or a
    // caller took earlier keeps the old contents.
    roots = ArrayUtil.addToArray(roots, node, new HelpTopicRootImpl[0]);
  }

  /**
   * Returns the number of {@link HelpTopic} root nodes.
   * 
   * @return the number of {@link HelpTopic} root nodes
   */
  public int getRootCount() {
    return roots.length;
  }

  /**
   * Returns the root node with the given index.
   * 
   * @param index the index of the requested root node
   * @return the root node with the given index
   */
  public HelpTopicRootImpl getRoot(int index) {
    return roots[index];
  }

  /**
   * Saves the help project description to the given {@link ZippedOutputStream}
   * 
   * @param zos the {@link ZippedOutputStream} to write to
   * @param version the version of the archive format
   * 
   * @throws IOException if an I/O error occurs
   */
  public void saveMetaInfo(ZippedOutputStream zos, byte version) throws IOException {
    // Only archive format 71 can be written. Any other value is treated as a programming error,
    // not an I/O failure.
    switch (version) {
    case 71:
      writeMetaInfo(zos, version);
      break;
    default:
      throw new IllegalStateException("snh: unknown version: " + version);
    }
  }

  /**
   * Initializes the {@link HelpProject} once by loading its meta info, i.e. the languages and the root topics.
   * 
   * @throws IOException if an error occurs while loading the meta info
   */
  public void initialize() throws IOException {
    // Not synchronized. Two threads calling this concurrently could both load, and the roots would
    // then be added twice.
    if (!initialized) {
      loadMetaInfo();
      initialized = true;
    }
  }

  /**
   * Loads the {@link File} described by the given {@link MediaDocumentFile} from this help project's archive. The loaded contents get written to the given target {@link File}
   * .
   * 
   * @param mediaDocumentFile the {@link MediaDocumentFile} to be loaded
   * @param target a reference to the {@link File} that shall be written
   * @param flo a {@link FileLoaderObserver} to be notified when the file is written.
   */
  public void loadFile(MediaDocumentFile mediaDocumentFile, File target, FileLoaderObserver flo, HelpTopic topic) {
    String modelFileName = mediaDocumentFile.getModelFileName();
    String entryName = HelpManager.getLocalizedEntryName(modelFileName, topic.getCurrentRelevantLanguageKey());
    try {
      // If the entry is missing, the class loader returns null and the ZipInputStream constructor
      // throws. That NullPointerException is not an IOException, so flo is never notified.
      ZipInputStream zipStream = new ZipInputStream(getClass().getClassLoader().getResourceAsStream(entryName));
      // Only the first zip entry is copied. Each file resource is expected to wrap exactly one
      // entry.
      zipStream.getNextEntry();
      IOService.get().copyAndCloseStreams(zipStream, new FileOutputStream(target));
      flo.succeeded(target);
    }
    catch (IOException e) {
      flo.failed(e);
    }
  }

  /**
   * Returns the content document of the given {@link HelpTopic} from cache, or loads it from archive if necessary.
   * 
   * @param topic the {@link HelpTopic} whose content document has to be loaded
   * @return the {@link MediaDocument} description for the given {@link HelpTopic}
   * @throws IOException if an error occurs while loading the content
   */
  MediaDocument loadContentDocument(HelpTopic topic) throws IOException {
    MediaDocument doc;
    String entryName = getContentEntryName(topic.getOID());
    entryName = HelpManager.getLocalizedEntryName(entryName, topic.getCurrentRelevantLanguageKey());
    try {
      doc = documentCache.getData(entryName);
    }
    catch (IOException e) {
      // Wraps the cache's IOException, so callers see the original as the cause.
      throw new IOException(e);
    }
    return doc;
  }

  Set<String> getLanguageKeySet() {
    // Returns a fresh copy, so callers can modify it without affecting the project. Throws if
    // languageKeys is still null, which happens when the no-arg constructor was used without
    // initialize().
    return new HashSet<>(languageKeys);
  }

  private void writeMetaInfo(ZippedOutputStream zos, byte version) throws IOException {
    LNElement metaInfoEle = new LNElement("MetaInfo");
    metaInfoEle.setAttribute("version", XMLUtil.toString(VERSION));
    for (String languageKey : languageKeys) {
      LNElement languageEle = new LNElement("Language");
      languageEle.setAttribute("languageKey", languageKey);
      metaInfoEle.addChild(languageEle);
    }
    for (HelpTopicRootImpl root : roots) {
      metaInfoEle.addChild(root.serialize("HelpTopicRoot", version));
    }
    // The entry name is versioned on write, but loadMetaInfo reads the unversioned name from
    // getEntryName. Both must resolve to the same entry for a saved project to load again.
    zos.putEntry(HelpManager.getVersionedEntryName("metaInfo", version), metaInfoEle);
  }

  private void loadMetaInfo() throws IOException {
    LNElement metaInfoEle = IOUtil.inputStreamToElement(getClass().getClassLoader().getResourceAsStream(HelpManager.getEntryName("metaInfo")));
    String version = XMLUtil.getString(metaInfoEle, "version");
    // The stored format tag must equal VERSION exactly. A missing attribute also fails, because it
    // compares as unequal.
    if (!Util.equals(version, VERSION)) {
      throw new IllegalArgumentException("Unsupported help project version: " + version);
    }
    languageKeys = new ArrayList<>();
    // Raw cast, because getChildren returns an untyped List.
    for (LNElement languageEle : (List<LNElement>) (List) metaInfoEle.getChildren("Language")) {
      String languageKey = XMLUtil.getString(languageEle, "languageKey");
      languageKeys.add(languageKey);
    }
    // Roots are appended to any that are already present. This is why initialize() guards against
    // running a second time.
    for (LNElement rootEle : (List<LNElement>) (List) metaInfoEle.getChildren("HelpTopicRoot")) {
      addRoot(new HelpTopicRootImpl(rootEle));
    }
  }
}
