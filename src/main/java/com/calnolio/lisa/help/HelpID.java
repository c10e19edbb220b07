package com.calnolio.lisa.help;

import java.io.Serializable;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A unique reference to a help topic.
 *
 */
public class HelpID implements Serializable {

    /**
     * Not final, because the element constructor assigns it after construction; it is otherwise
     * treated as immutable.
     */
    private String id;

    /**
     * Returns the help id of the given id.
     * If the given id is null or empty, null will be returned.
     *
     * @param id the id
     * @return help id
     */
    public static @Nullable HelpID create(@Nullable String id) {
        // Null and empty ids both become null rather than an id object, so a HelpID built through
        // this method always has a non-empty id.
        if (id == null || id.length() == 0) {
            return null;
        }
        return new HelpID(id);
    }

    /**
     * Returns the help id of the given id (which may contain static and variable parts).
     * If the given id is null or empty, null will be returned.
     * <p>
     * Obsolete, as it only wraps {@link #create(String)}.
     * </p>
     *
     * @param id the id, which is a pattern including static and variable parts
     * @return help id
     * @deprecated use {@link #create(String)}
     */
    public static @Deprecated HelpID createWithVariableString(String id) {
        return create(id);
    }

    /**
     * Loads an instance of the help id from the given element.
     *
     * @param element the serialization
     * @return help id
     */
    public static HelpID load(LNElement element) {
        // Unlike create, this path does no check on the id read from the element.
        return new HelpID(element);
    }

    /**
     * Constructor of a help id from the given id.
     *
     * @param id the id
     */
    private HelpID(String id) {
        this.id = id;
    }

    /**
     * Constructor of a help id from the given element.
     *
     * @param element the serialization.
     */
    private HelpID(LNElement element) {
        loadFromElement(element);
    }

    /**
     * Returns the id of the help id.
     *
     * @return the id
     */
    public String getID() {
        return id;
    }

    /**
     * Checks equality with another object.
     *
     * @param o the other object
     * @return true if and only if the other object is a help id and both have the
     *         same id, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HelpID helpID = (HelpID) o;

        // This compares and hashes the id string directly, so an id loaded as null from an element
        // would fail in equals and hashCode.
        return id.equals(helpID.id);
    }

    /**
     * Computes the hash code of the help id.
     *
     * @return the hash code of the id
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Creates the serialized form of the help id.
     *
     * @param name the name of the serialized element
     * @return element
     */
    LNElement createElement(String name) {
        final LNElement element = new LNElement(name);
        // The attribute name "id" must stay the same as the one read back in loadFromElement.
        element.setAttribute("id", XMLUtil.toString(id));
        return element;
    }

    /**
     * Loads the help id from the given element.
     *
     * @param e the serialized form
     */
    private void loadFromElement(LNElement e) {
        id = XMLUtil.getString(e, "id");
    }

}
