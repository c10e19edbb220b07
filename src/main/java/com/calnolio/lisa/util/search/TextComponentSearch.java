/*
 * Finds the next literal occurrence of the search string in a JTextComponent, starting at the
 * offset saved in the context. It selects the match, scrolls it into view and saves the match end
 * as the next offset. It then runs the pattern again from that offset to see whether any further
 * match follows, and if none does it tells the user this was the last one. When no match is found,
 * the user can choose to restart from offset 0, which calls search again.
 */
package com.calnolio.lisa.util.search;

import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JViewport;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.ui_x.XWindow;

/**
 * Implementation for a text search on a {@link JTextComponent}. When nothing
 * is found the user is asked in the passed window whether to search again from the beginning.
 */
public class TextComponentSearch implements Search<JTextComponent> {
	/**
	 * Used for messages. When null, no dialogs are shown, and both the last-match case and the
	 * no-match case return false.
	 */
	private final XWindow window;

    public TextComponentSearch(XWindow window) {
        this.window = window;
    }

    @Override
	public boolean search(final JTextComponent textComp,
			final SearchContext searchContext) {

			textComp.requestFocusInWindow();
			final String shortenedSearchName;
			// Long strings are cut for the messages: a 25-character string shows as its first 20
			// characters followed by "...".
			if (searchContext.getSearchString().length() > 20) {
				shortenedSearchName = String.format("%s...",
						searchContext.getSearchString().substring(0, 20));
			} else {
				shortenedSearchName = searchContext.getSearchString();
			}

            // The matcher runs on the text from the saved offset onward, so match positions are
            // relative to that offset.
            final Matcher searchMatcher = createMatcher(textComp.getText(), searchContext);

            final int oldIndexOfNextSearchPosition = searchContext.getIndexOfNextSearchPositionInText();
            boolean nextResultFound = searchMatcher.find();
			if (nextResultFound) {
				// Converts back to document positions. For a saved offset of 10 and a match at
				// 3..7 in the substring, the selection is 13..17 and the next search starts at 17.
				final int newStartPosition = oldIndexOfNextSearchPosition
						+ searchMatcher.start();
				final int newEndPosition = oldIndexOfNextSearchPosition
						+ searchMatcher.end();
				searchContext.setIndexOfNextSearchPositionInText(newEndPosition);

				if (textComp.getParent() instanceof JViewport) {
					final JViewport viewport = (JViewport) textComp.getParent();
					try {
						final Rectangle position = textComp
								.modelToView(newStartPosition);
						// Aims to centre the match: the view origin is placed half a view width
						// and half a view height before it, clamped at 0.
						int xPos = (int) (position.x - (viewport.getViewRect()
								.getWidth() / 2));
						int yPos = (int) (position.y - (viewport.getViewRect()
								.getHeight() / 2));
						final Point newViewPortPosition = new Point(
								xPos < 0 ? 0 : xPos, yPos < 0 ? 0 : yPos);
						// The view is moved only when the computed origin is outside the visible
						// rectangle.
						if (!viewport.getViewRect().contains(newViewPortPosition)) {
							viewport.setViewPosition(newViewPortPosition);
						}
					} catch (BadLocationException exception) {
						// scrolling is skipped, the match is still selected
					}
				}
				textComp.select(newStartPosition, newEndPosition);

				// Runs again from the new offset, purely to test whether another match exists
				// after this one.
				nextResultFound = createMatcher(textComp.getText(), searchContext).find();
				if (nextResultFound) {
					return true;
				} else {
					// The selected match is still reported as found; the message only notes that
					// it was the last one.
					if (window != null) {
						LNOptionPane
								.showInformationMessage(
										window,
										UIText.DE("Information"),
										UIText.textDE(
												"Dies ist das letzte gefundene Ergebnis mit dem Suchbegriff '%1'.")
												.param("%1",
														Text.safeValueOf(shortenedSearchName))
												.build());
						return true;
					} else {
						return false;
					}
				}
			} else {
				// Without a window there is no one to ask, so a failed search simply returns
				// false.
				if (window == null) {
					return false;
				}
				final boolean startFromBeginning = LNOptionPane
						.showYesNoDialog(
								window,
								UIText.DE("Suchen"),
								UITextBlock.textDE(
										"Der Text '%1' wurde nicht gefunden!\nMöchten Sie die Suche noch einmal vom Anfang des Dokuments durchführen?")
										.param("%1",
												TextBlock.safeValueOf(shortenedSearchName))
										.build());
				// Restarts from offset 0 through a recursive call; if there is still no match, the
				// question is asked again.
				if (startFromBeginning) {
					searchContext.setIndexOfNextSearchPositionInText(0);
					return search(textComp, searchContext);
				} else {
					return false;
				}
			}
	}

	private Matcher createMatcher(String text, SearchContext searchContext) {
		// Pattern.quote makes regex characters in the search string match literally; the \b
		// anchors then allow only matches that start and end at word boundaries.
		String searchString = Pattern.quote(searchContext.getSearchString());
		if (searchContext.isSearchForWholeWords()) {
			searchString = String.format("\\b%s\\b", searchString);
		}
		// UNICODE_CASE together with CASE_INSENSITIVE makes case folding cover non-ASCII letters
		// as well.
		int flags = searchContext.isCaseSensitiveSearch() ? 0
				: Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		// An offset of 50 on a 30-character text gives an empty substring, so find fails and the
		// restart prompt follows.
		final int indexOfNextSearchPosition = searchContext.getIndexOfNextSearchPositionInText();
		// The saved offset is limited to the text length, since the text can get shorter
		// between searches.
		return Pattern.compile(searchString, flags).matcher(
				text.substring(Math.min(indexOfNextSearchPosition, text.length())));
	}
}
