/*
 * A Swing TreeNode for the menu tree. Each node holds a translatable name, a symbol, an optional
 * section key, a row format id and a description. Children are kept in a list, and parent links
 * are set by addChild and cleared by removeAllChildren, so the tree must be built through addChild
 * for getParent and path building to work. The description comes from a DescriptionSource: either
 * a fixed document, or a SectionClass that is asked on every call. The display name comes from a
 * NameSupport and is cached in toString for each language tag. A Key, built from a string or from
 * the numeric item id, identifies nodes by value.
 */
package com.calnolio.lisa.widgets.menutree;

import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.treetable.FormatableNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node of the menu tree.
 */
public class MenuNode implements TreeNode, FormatableNode {

    /**
     * Only MenuNode instances are added here, through addChild, and removeAllChildren casts
     * entries back to MenuNode.
     */
    private List<TreeNode> children = new ArrayList<TreeNode>();
    private final NameData originalName;
    private final Symbol symbol;
    /**
     * Set by the parent's addChild and cleared by removeAllChildren; null for the root or a node
     * that is not attached.
     */
    private MenuNode parent;
    private final String sectionKey;
    private final boolean folderFlag;
    private final DescriptionSource descriptionSource;
    private final int rowFormatId;
    private final long menuItemOid;
    /**
     * Both cache fields belong to toString, which recomputes the name whenever the current
     * language tag differs from cachedLanguageTag.
     */
    private transient String cachedDisplayName;
    private transient LanguageTag cachedLanguageTag;
    private final NameSupport nameSupport;
    private final Key key;

    /**
     * Creates a menu node with the given description document.
     */
    public MenuNode(@NotNull NameData originalName,
                                   @NotNull Symbol symbol,
                                   Key key,
                                   String sectionKey,
                                   MediaDocument description,
                                   int rowFormatId,
                                   boolean folderFlag) {
        // Uses -1 as the item id, which the default LocalizedNameSupport passes on to translation;
        // the caller's key is kept instead of one built from the id.
        this(-1, originalName, symbol, key, sectionKey, new DocumentDescriptionSource(description), rowFormatId, folderFlag);
    }

    public MenuNode(@NotNull NameData originalName,
                                   @NotNull Symbol symbol,
                                   Key key,
                                   String sectionKey,
                                   MediaDocument description,
                                   boolean folderFlag) {
        // The row format is derived from folderFlag: the folder format for folders, the content
        // format otherwise.
        this(-1, originalName, symbol, key, sectionKey, new DocumentDescriptionSource(description),
                folderFlag ? Resources.FORMAT_FOLDER_6_BLACK : Resources.FORMAT_CONTENT_BLACK, folderFlag);
    }

    public MenuNode(long menuItemOid,
                                   @NotNull NameData originalName,
                                   @NotNull Symbol symbol,
                                   String sectionKey,
                                   MediaDocument description,
                                   int rowFormatId,
                                   boolean folderFlag) {
        // The key is built from the item id, so id 42 gives a key whose persistent form is "42".
        this(menuItemOid, originalName, symbol, new Key(menuItemOid), sectionKey,
                new DocumentDescriptionSource(description), rowFormatId, folderFlag);
    }

    public MenuNode(@NotNull NameData originalName,
                                   long menuItemOid,
                                   SectionClass sectionClass,
                                   int rowFormatId,
                                   boolean folderFlag,
                                   NameSupport nameSupport) {
        // A NIL section symbol is replaced with Symbol.EMPTY_16, and the description is read from
        // the section class each time getDescription is called.
        this(menuItemOid, originalName, sectionClass.getSymbol().isNIL() ? Symbol.EMPTY_16 : sectionClass.getSymbol(),
                new Key(menuItemOid), sectionClass.getKey(), new SectionDescriptionSource(sectionClass),
                rowFormatId, folderFlag, nameSupport);
    }

    private MenuNode(long menuItemOid,
                                    @NotNull NameData originalName,
                                    @NotNull Symbol symbol,
                                    Key key,
                                    String sectionKey,
                                    DescriptionSource descriptionSource,
                                    int rowFormatId,
                                    boolean folderFlag) {
        // Passes a null NameSupport so that the full constructor installs the default
        // LocalizedNameSupport.
        this(menuItemOid, originalName, symbol, key, sectionKey, descriptionSource, rowFormatId, folderFlag, null);
    }

    private MenuNode(long menuItemOid,
                                    @NotNull NameData originalName,
                                    @NotNull Symbol symbol,
                                    Key key,
                                    String sectionKey,
                                    DescriptionSource descriptionSource,
                                    int rowFormatId,
                                    boolean folderFlag,
                                    @Nullable NameSupport nameSupport) {
        // Without a supplied NameSupport, the node translates originalName against menuItemOid on
        // every getName call.
        this.nameSupport = nameSupport == null ? new LocalizedNameSupport(originalName, menuItemOid) : nameSupport;
        this.menuItemOid = menuItemOid;
        this.originalName = originalName;
        this.symbol = symbol;
        this.sectionKey = sectionKey;
        this.descriptionSource = descriptionSource;
        this.folderFlag = folderFlag;
        this.rowFormatId = rowFormatId;
        this.key = key;
    }

    public long getMenuItemOID() {
        return menuItemOid;
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getRowFormatID() {
        return rowFormatId;
    }

    public @NotNull Symbol getSymbol() {
        return symbol;
    }

    public @Nullable String getSectionKey() {
        return sectionKey;
    }

    public MediaDocument getDescription() {
        return descriptionSource.getDescription();
    }

    public Key getKey() {
        return key;
    }

    public boolean isFolder() {
        // A node counts as a folder if it is flagged or currently has children, so an unflagged
        // node becomes a folder once a child is added; isLeaf, by contrast, ignores the flag.
        return folderFlag || !children.isEmpty();
    }

    /**
     * Appends the child at the end and sets its parent link, which getParent and the path builders
     * in MenuTree and MenuTreeModel follow.
     */
    public void addChild(MenuNode newChild) {
        children.add(newChild);
        newChild.parent = this;
    }

    public void removeAllChildren() {
        // Takes the first child each round and clears its parent link before removing it, so no
        // detached child keeps pointing back here.
        while (!children.isEmpty()) {
            MenuNode child = (MenuNode) children.get(0);
            child.parent = null;
            children.remove(child);
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public TreeNode getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    /**
     * Every node accepts children, whatever its folderFlag.
     */
    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        // Based only on the actual child count, so a flagged folder with no children is reported
        // as a leaf.
        return getChildCount() == 0;
    }

    public Enumeration children() {
        return Collections.enumeration(children);
    }

    public String toString() {
        // The language tag is read on every call, but the name is only recomputed on the first
        // call or after the tag has changed.
        LanguageTag languageTag = BaseLocaleManager.getLanguageTag();
        if (cachedLanguageTag == null || !cachedLanguageTag.equals(languageTag)) {
            cachedLanguageTag = languageTag;
            cachedDisplayName = DisplayDataFormatContextManager.toDisplayString((Data) nameSupport.getName());
        }
        return cachedDisplayName;
    }

    public @NotNull NameData getOriginalName() {
        return originalName;
    }

    /**
     * A value-based node identifier: equality and hash use the string only, so new Key("42")
     * equals new Key(42L).
     */
    public static final class Key {

        private final String value;

        public Key(String string) {
            if (string == null) {
                // Both constructors leave value non-null, so the null branches in equals and
                // hashCode are not taken for keys built here.
                throw new IllegalArgumentException("snh: key may not be null!");
            }
            this.value = string;
        }

        public Key(long l) {
            this.value = String.valueOf(l);
        }

        /**
         * Returns the string that MenuTree stores for expanded nodes and later passes back into
         * Key(String).
         */
        public String toPersistent() {
            return value;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            // True exactly when both values are equal strings, or both are null.
            return !(value != null ? !value.equals(key.value) : key.value != null);

        }

        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }
    }

    /**
     * The default name source; it translates on each call and caches nothing itself, so the
     * toString cache is what limits translation calls.
     */
    private static class LocalizedNameSupport implements NameSupport {

        private final NameData name;
        private final long oid;

        private LocalizedNameSupport(@NotNull NameData name, long oid) {
            this.name = name;
            this.oid = oid;
        }

        @NotNull
        public NameData getName() {
            // Translates the stored name for this oid through the UI translation service.
            return ModelLocaleManager.getInstance()
                    .translate(oid, name, UILocaleManager.getTranslationService());
        }
    }

    /**
     * Supplies the name shown by toString; callers of the SectionClass constructor may pass their
     * own, and null selects the default.
     */
    public static interface NameSupport {

        @NotNull
        public NameData getName();
    }

    /**
     * Lets getDescription work the same way whether the description is a fixed document or comes
     * from a section class.
     */
    private static interface DescriptionSource {

        public MediaDocument getDescription();
    }

    /**
     * Returns exactly the document given at construction, including null if null was passed.
     */
    private static class DocumentDescriptionSource implements DescriptionSource {

        private final MediaDocument document;

        private DocumentDescriptionSource(MediaDocument document) {
            this.document = document;
        }

        public MediaDocument getDescription() {
            return document;
        }
    }

    /**
     * Asks the section class on each call, so later changes to its description show through.
     */
    private static class SectionDescriptionSource implements DescriptionSource {

        private final SectionClass sectionClass;

        private SectionDescriptionSource(SectionClass sectionClass) {
            this.sectionClass = sectionClass;
        }

        public MediaDocument getDescription() {
            return sectionClass.getDescription();
        }
    }
}
