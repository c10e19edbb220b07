package ln.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An XML element: a name in a namespace, attributes in their order, and content (child elements and texts).
 * Read and written through {@link XMLUtil}.
 */
public class LNElement extends LNContent implements Cloneable {

	@NotNull
	private final String name;
	@NotNull
	private final LNNamespace namespace;
	@NotNull
	private final Map<String, String> attributes = new LinkedHashMap<>();
	@NotNull
	private final List<LNNamespace> additionalNamespaces = new ArrayList<>();
	@NotNull
	private final List<LNContent> content = new ArrayList<>();

	public LNElement(@NotNull String name) {
		this(name, LNNamespace.NO_NAMESPACE);
	}

	public LNElement(@NotNull String name, @Nullable LNNamespace namespace) {
		this.name = name;
		// A null namespace becomes NO_NAMESPACE, so the namespace is never null and matches() can
		// compare it directly.
		this.namespace = namespace == null ? LNNamespace.NO_NAMESPACE : namespace;
	}

	/**
	 * @return the local name of this element
	 */
	@NotNull
	public String getName() {
		return name;
	}

	/**
	 * @return the name with the namespace's prefix, as written in a document
	 */
	@NotNull
	String getQualifiedName() {
		// An empty prefix writes the bare name, even for a default namespace with a URI; that URI
		// is written as an xmlns declaration instead.
		return namespace.getPrefix().isEmpty() ? name : namespace.getPrefix() + ":" + name;
	}

	@NotNull
	public LNNamespace getNamespace() {
		return namespace;
	}

	/**
	 * Declares a further namespace on this element, so that it is written with it.
	 */
	public void addNamespaceDeclaration(@NotNull LNNamespace additional) {
		// Namespaces are equal when their URIs are equal, so a second prefix for an already
		// declared URI is not added.
		if (!additionalNamespaces.contains(additional)) {
			additionalNamespaces.add(additional);
		}
	}

	/**
	 * @return the namespaces declared on this element besides its own
	 */
	@NotNull
	public List<LNNamespace> getAdditionalNamespaces() {
		// Read-only view, so every addition goes through addNamespaceDeclaration and its duplicate
		// check.
		return Collections.unmodifiableList(additionalNamespaces);
	}

	// ---- attributes

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public void setAttribute(@NotNull String attributeName, @Nullable String value) {
		if (value == null) {
			attributes.remove(attributeName);
		} else {
			// Setting an existing name keeps its first position in the LinkedHashMap, so the
			// written order does not change.
			attributes.put(attributeName, value);
		}
	}

	/**
	 * Sets an attribute in a namespace; the namespace is declared on this element.
	 */
	public void setAttribute(@NotNull String attributeName, @Nullable String value, @NotNull LNNamespace ns) {
		// A namespace without a prefix is not declared, and qualify() leaves the name bare; the
		// attribute is then written in no namespace.
		if (!ns.getPrefix().isEmpty()) {
			addNamespaceDeclaration(ns);
		}
		// Stored under "prefix:name", so getAttribute(name) without the namespace does not find
		// it.
		setAttribute(qualify(attributeName, ns), value);
	}

	/**
	 * @return the attribute's value, or null if it has none
	 */
	@Nullable
	public String getAttribute(@NotNull String attributeName) {
		return attributes.get(attributeName);
	}

	@Nullable
	public String getAttribute(@NotNull String attributeName, @Nullable LNNamespace ns) {
		return attributes.get(qualify(attributeName, ns));
	}

	/**
	 * @return the attribute's value, or null if it has none; same as {@link #getAttribute(String)}
	 */
	@Nullable
	public String getValue(@NotNull String attributeName) {
		return attributes.get(attributeName);
	}

	/**
	 * @return the attributes by name, in the order they were set
	 */
	@NotNull
	public Map<String, String> getAttributes() {
		// Read-only view; its order is the order in which names were first set.
		return Collections.unmodifiableMap(attributes);
	}

	@NotNull
	private static String qualify(@NotNull String attributeName, @Nullable LNNamespace ns) {
		// Example: prefix "x" and name "id" give the key "x:id"; a null namespace or an empty
		// prefix gives "id".
		return ns == null || ns.getPrefix().isEmpty() ? attributeName : ns.getPrefix() + ":" + attributeName;
	}

	// ---- content

	/**
	 * Appends a child element.
	 * @return the child
	 */
	@NotNull
	public LNElement addChild(@NotNull LNElement child) {
		addContent(child);
		return child;
	}

	/**
	 * Appends a child element; same as {@link #addChild(LNElement)}.
	 */
	@NotNull
	public LNElement appendChild(@NotNull LNElement child) {
		return addChild(child);
	}

	/**
	 * Appends content; content held by another element is moved from there.
	 * @return this element
	 */
	@NotNull
	public LNElement addContent(@NotNull LNContent child) {
		// Removing the child from its old parent first keeps each node in at most one content
		// list. Adding a child that is already here moves it to the end.
		if (child.parent != null) {
			// Neither LNElement nor LNText overrides equals, so remove() finds this very node.
			child.parent.content.remove(child);
		}
		child.parent = this;
		content.add(child);
		return this;
	}

	/**
	 * Removes the first child element of the given name (no namespace).
	 * @return whether one was removed
	 */
	public boolean removeChild(@NotNull String childName) {
		return removeChild(childName, LNNamespace.NO_NAMESPACE);
	}

	/**
	 * Removes the first child element of the given name and namespace.
	 * @return whether one was removed
	 */
	public boolean removeChild(@NotNull String childName, @Nullable LNNamespace ns) {
		LNElement child = getChild(childName, ns);
		// No matching child gives false and changes nothing.
		return child != null && removeContent(child);
	}

	/**
	 * Removes this element from its parent.
	 * @return this element
	 */
	@NotNull
	public LNElement detach() {
		if (parent != null) {
			parent.removeContent(this);
		}
		return this;
	}

	private boolean removeContent(@NotNull LNContent child) {
		if (content.remove(child)) {
			// The parent is cleared only for content that was actually held here.
			child.parent = null;
			return true;
		}
		return false;
	}

	/**
	 * @return the content of this element (live, in document order)
	 */
	@NotNull
	public List<LNContent> getContent() {
		// Edits made through this list bypass addContent and removeContent, so they do not set or
		// clear the parent of the nodes involved.
		return content;
	}

	/**
	 * @return whether this element holds neither elements nor text
	 */
	public boolean isEmptyContent() {
		// A text of "" counts as content, so the element is written with an opening and a closing
		// tag instead of "<a/>".
		return content.isEmpty();
	}

	/**
	 * @return the first child element of the given name in no namespace, or null
	 */
	@Nullable
	public LNElement getChild(@NotNull String childName) {
		return getChild(childName, LNNamespace.NO_NAMESPACE);
	}

	/**
	 * @return the first child element of the given name and namespace, or null
	 */
	@Nullable
	public LNElement getChild(@NotNull String childName, @Nullable LNNamespace ns) {
		for (LNContent c : content) {
			// Returns the first match in document order.
			if (c instanceof LNElement && ((LNElement) c).matches(childName, ns)) {
				return (LNElement) c;
			}
		}
		return null;
	}

	/**
	 * @return all child elements, in document order
	 */
	@NotNull
	public List<LNElement> getChildren() {
		// Builds a new list on each call; changing it does not change this element.
		List<LNElement> result = new ArrayList<>();
		for (LNContent c : content) {
			if (c instanceof LNElement) {
				result.add((LNElement) c);
			}
		}
		return result;
	}

	/**
	 * @return the child elements of the given name in no namespace
	 */
	@NotNull
	public List<LNElement> getChildren(@NotNull String childName) {
		return getChildren(childName, LNNamespace.NO_NAMESPACE);
	}

	@NotNull
	public List<LNElement> getChildren(@NotNull String childName, @Nullable LNNamespace ns) {
		List<LNElement> result = new ArrayList<>();
		for (LNContent c : content) {
			if (c instanceof LNElement && ((LNElement) c).matches(childName, ns)) {
				result.add((LNElement) c);
			}
		}
		return result;
	}

	private boolean matches(@NotNull String childName, @Nullable LNNamespace ns) {
		// Namespaces are compared by URI only and the prefix is ignored; a null namespace means no
		// namespace.
		return name.equals(childName) && namespace.equals(ns == null ? LNNamespace.NO_NAMESPACE : ns);
	}

	// ---- text

	/**
	 * @return the text directly held by this element (not that of child elements)
	 */
	@NotNull
	public String getText() {
		StringBuilder sb = new StringBuilder();
		for (LNContent c : content) {
			if (c instanceof LNText) {
				sb.append(((LNText) c).getText());
			}
		}
		return sb.toString();
	}

	/**
	 * Appends a text.
	 * @return this element
	 */
	@NotNull
	public LNElement addText(@NotNull String text) {
		return addContent(new LNText(text));
	}

	/**
	 * Replaces the whole content by the given text.
	 * @return this element
	 */
	@NotNull
	public LNElement setText(@Nullable String text) {
		// Parents are cleared before the list is emptied, so the removed nodes read as detached.
		for (LNContent c : content) {
			c.parent = null;
		}
		content.clear();
		// A null or "" text leaves the content empty, so the element is written as "<a/>".
		if (text != null && !text.isEmpty()) {
			addContent(new LNText(text));
		}
		return this;
	}

	/**
	 * @return the text of this element and all its descendants, in document order
	 */
	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		for (LNContent c : content) {
			// Descendant texts are joined with no separator: "<a>x<b>y</b>z</a>" gives "xyz".
			sb.append(c.getValue());
		}
		return sb.toString();
	}

	/**
	 * @return a deep copy of this element without parent
	 */
	@Override
	public LNElement clone() throws CloneNotSupportedException {
		// A fresh element is built rather than using super.clone(), because the collections are
		// final and must not be shared with the original. The copy has no parent.
		LNElement copy = new LNElement(name, namespace);
		copy.attributes.putAll(attributes);
		copy.additionalNamespaces.addAll(additionalNamespaces);
		for (LNContent c : content) {
			// Non-element content is copied as a new LNText. Passing the original node would move
			// it out of this element through addContent.
			copy.addContent(c instanceof LNElement ? ((LNElement) c).clone() : new LNText(c.getValue()));
		}
		return copy;
	}

	@Override
	public String toString() {
		// Serializes the whole subtree, so the cost grows with its size.
		return XMLUtil.transformXMLElementToString(this);
	}
}
