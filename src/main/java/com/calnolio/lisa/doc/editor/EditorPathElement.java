package com.calnolio.lisa.doc.editor;

import java.util.Arrays;

import javax.swing.text.html.HTML;

/**
 * An entry of an HTML tag path.
 */
public class EditorPathElement
{

	/**
	 * Any position in the HTML element tree.
	 */
	public static final byte ANY = 1;

	/**
	 * The first position in the HTML element tree.
	 */
	public static final byte FIRST = 2;

	/**
	 * The second position in the HTML element tree.
	 */
	public static final byte SECOND = 3;

	/**
	 * Any position in the last level of the HTML element tree.
	 */
	public static final byte LAST = 4;

	/**
	 * The element tree has only one element and the position in the last element. Also @see {@link #LAST}.
	 */
	public static final byte SINGLE = 5;

	/**
	 * Any position in the last level of the HTML element tree, but not the first.
	 */
	public static final byte NOT_SINGLE = 6;

	/**
	 * Any position in the last level of the HTML element tree, but not of the last element.
	 */
	public static final byte NOT_LAST = 7;

	/**
	 * Any position in the last level of the HTML element tree, but not of the first element.
	 */
	public static final byte NOT_FIRST = 8;

	/**
	 * The array is copied when the object is built, but the getter hands out the internal array
	 * itself.
	 */
	private HTML.Tag[] tags;
	private byte position;
	/**
	 * null means the emptiness of the element is not checked; TRUE requires an empty element and
	 * FALSE a non-empty one.
	 */
	private Boolean empty;


	/**
	 * Creates an entry for an HTML element tag name in the HTML tag tree. The tags name can have any of the listed
	 * positions in the tree.
	 *
	 * @param tag The name of the HTML markup element.
	 * @param position The position in the HTML tag tree.
	 */
	public EditorPathElement(HTML.Tag tag, byte position)
	{
		this(new HTML.Tag[] {tag}, position, null);
	}


	/**
	 *
	 * Creates an entry for an HTML element tag name in the HTML tag tree. The tags name can have any of the listed
	 * positions and an empty value in the tree.
	 *
	 * @param tag The name of the HTML markup element.
	 * @param position The position in the HTML tag tree.
	 * @param empty Whether the element has to be empty. A true value indicates an empty and a false value a non empty
	 *        element, null means no check.
	 */
	public EditorPathElement(HTML.Tag tag, byte position, Boolean empty)
	{
		this(new HTML.Tag[] {tag}, position, empty);
	}


	/**
	 * Creates an entry for several HTML element tag names in the HTML tag tree. The tags names can have any of the
	 * listed positions and an empty value in the tree.
	 *
	 * @param tags The names of an HTML markup element to be read.
	 * @param position The position in the HTML tag tree.
	 * @param empty Whether the element has to be empty. A true value indicates an empty and a false value a non empty
	 *        element, null means no check.
	 */
	public EditorPathElement(HTML.Tag[] tags, byte position, Boolean empty)
	{
		// A defensive copy keeps later changes to the caller's array out of this element; a null
		// array stays null.
		this.tags = tags == null ? null : Arrays.copyOf(tags, tags.length);
		this.position = position;
		this.empty = empty;
	}


	/**
	 * Returns the HTML tag names that should be read from the tag path.
	 *
	 * @return The HTML markup elements to be read from the tree.
	 */
	public HTML.Tag[] getTags()
	{
		return tags;
	}


	/**
	 * Returns the position between all position in the HTML element tree.
	 *
	 * @return The position as bytes.
	 * @see #ANY
	 * @see #FIRST
	 * @see #LAST
	 * @see #SINGLE
	 */
	public byte getPositon()
	{
		return position;
	}


	/**
	 * Indicates whether there are any differences between empty and not empty HTML markup elements. Also @see
	 * {@link #isEmpty()}.
	 *
	 * @return True if there are any differences between empty and not empty HTML markup elements else false.
	 */
	public boolean isCheckForEmpty()
	{
		// isEmpty should only be called when this returns true.
		return empty != null;
	}


	/**
	 * Returns whether an HTML markup is empty or not. Also @see {@link #isCheckForEmpty()}.
	 *
	 * @return True if the markup element has an empty value else false.
	 */
	public boolean isEmpty()
	{
		// Unboxing throws a NullPointerException when no emptiness check was requested, so
		// isCheckForEmpty must be called first.
		return empty;
	}


	/**
	 * Returns a textual representation of this element.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("[");
		// Fails on an element built with a null tags array.
		for (int i = 0; i < tags.length; i++)
		{
			if (i > 0)
			{
				builder.append(";");
			}
			builder.append(tags[i]);
		}
		return builder.toString() + "] pos: " + position + ", empty: " + empty;
	}
}
