package com.calnolio.lisa.help;

import ln.base_log.Logger;

/**
 * Media document source whose topic is chosen by a help id instead of the detail panel's current
 * node.
 */
public class HelpIDMediaDocumentSource extends HelpMediaDocumentSource {

    private HelpID helpID;

    /**
     * Constructor for construction with a 'lazy' help id.
     */
    public HelpIDMediaDocumentSource() {
    }

    /**
     * If help is available and the id gives a help topic, sets the help id and shows the media
     * document of that topic.
     *
     * @param helpID help_id, perhaps null!
     */
    public void setHelpID(HelpID helpID) {
        // When help is unavailable, the id is not even stored, so the source keeps its previous
        // document.
        if (HelpManager.getInstance().isHelpAvailable()) {
            final HelpID previousHelpID = this.helpID;
            this.helpID = helpID;
            final HelpTopic currentHelpTopic = getCurrentHelpTopic();
            if (currentHelpTopic == null) {
                // No topic for this id: keep the previous id so it still matches the shown document.
                this.helpID = previousHelpID;
            } else {
                try {
                    setMediaDocument(currentHelpTopic.getMediaDocument());
                } catch (HelpNotAvailableException e) {
                    Logger.fatal(e);
                }
            }
        }
    }

    @Override
    protected HelpTopic getCurrentHelpTopic() {
        try {
            // A null or unknown id gives a null topic instead of an exception.
            return HelpManager.getInstance().readHelpTopic(helpID);
        } catch (HelpNotAvailableException e) {
            return null;
        }
    }

}
