package com.calnolio.lisa.help;

import com.calnolio.healthcheck.service.UIHealthCheckReportingService;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * User action, which shows a specific topic of the help system.
 */
public class ShowHelpTopicUserAction extends AbstractUserAction {

    private HelpID helpID;
    private HelpIDHolder helpIDHolder;


    /**
     * Constructs a new 'shwo help for context' user action.
     *
     * @param context the UI context for this action.
     * @param helpID  the help ID of the topic to show.
     * @param symbol  the symbol for this user action, which is usually {@link Symbol#HELP_16} or {@link Symbol#HELP_24}.
     * @param text    the text for this user action.
     */
    public ShowHelpTopicUserAction(UIContext context, HelpID helpID, @NotNull Symbol symbol, @NotNull Data text) {
        super(context, text);
        applyHelpID(symbol, helpID);
    }


    /**
     * Constructs a new 'shwo help for context' user action.
     *
     * @param context the UI context for this action.
     * @param holder  the HelpIDHolder instance to be asked for the help ID of the topic to show, when this user action gets triggered.
     * @param large   whether a large symbol should be used.
     */
    public ShowHelpTopicUserAction(UIContext context, HelpIDHolder holder, boolean large) {
        super(context, Text.NIL);
        applyHelpIDHolder(symbolFor(large), holder);
    }


    /**
     * Constructs a new 'shwo help for context' user action.
     *
     * @param context the UI context for this action.
     * @param helpID  the help ID of the topic to show.
     * @param large   whether a large symbol should be used.
     */
    public ShowHelpTopicUserAction(UIContext context, HelpID helpID, boolean large) {
        this(context, helpID, large, Text.NIL);
    }


    /**
     * Constructs a new 'shwo help for context' user action.
     *
     * @param context the UI context for this action.
     * @param helpID  the help ID of the topic to show.
     * @param large   whether a large symbol should be used.
     * @param name    the text for this user action.
     */
    public ShowHelpTopicUserAction(UIContext context, HelpID helpID, boolean large, @NotNull Data name) {
        this(context, helpID, symbolFor(large), name);
    }


    /**
     * Sets the help ID for this user action. A non-null help ID takes precedence over a configured {@link HelpIDHolder}.
     *
     * @param helpID the help ID to use for this user action.
     */
    public void setHelpID(HelpID helpID) {
        this.helpID = helpID;
    }


    /**
     * Get the help ID, which is configured for this user action. Usually it is directly configured via {@link #ShowHelpTopicUserAction(UIContext, HelpID, Symbol, Data)}
     * or {@link #ShowHelpTopicUserAction(UIContext, HelpID, boolean)}. If not directly configured, the help ID is taken from the {@link HelpIDHolder},
     * configured via {@link #ShowHelpTopicUserAction(UIContext, HelpIDHolder, boolean)}.
     *
     * @return the help ID of this user action.
     */
    public HelpID getHelpID() {
        return helpID != null ? helpID : (helpIDHolder != null ? helpIDHolder.getHelpID() : null);
    }

    /**
     * Shows the help topic, which corresponds to the current context of this user action.
     */
    @Override
    protected void execute(ActionEvent e) {
        long start = System.nanoTime();
        HelpManager.getInstance().showHelp(getUIContext(), getHelpID());
        // Reporting is skipped for a missing or empty help ID; the help is still shown above in
        // both cases.
        if (getHelpID() != null && !getHelpID().getID().isEmpty()) {
            // The reporting service may be absent, and then nothing is reported.
            Optional.ofNullable(UIHealthCheckReportingService.INSTANCE).ifPresent(service -> {
                // Without an event or source the origin is reported as an empty string.
                String eventOrigin = e != null && e.getSource() != null
                        ? e.getSource().getClass().getName()
                        : "";
                long end = System.nanoTime();
                String helpId = getHelpID().getID();
                // Duration covers only the showHelp call, in whole milliseconds (1,500,000 ns
                // becomes 1 ms). The help ID is passed twice, for two separate arguments of
                // report.
                service.report(helpId, helpId, eventOrigin, TimeUnit.NANOSECONDS.toMillis(end - start), getClass().getName());
            });
        }
    }

    private static Symbol symbolFor(boolean large) {
        return (large ? Symbol.HELP_24 : Symbol.HELP_16);
    }

    private void applyHelpID(Symbol symbol, HelpID helpID) {
        setSymbol(symbol);
        this.helpID = helpID;
    }

    /**
     * Leaves helpID null, so getHelpID asks the holder each time the action runs.
     */
    private void applyHelpIDHolder(Symbol symbol, HelpIDHolder helpIDHolder) {
        setSymbol(symbol);
        this.helpIDHolder = helpIDHolder;
    }
}
