/*
 * Shows an element's type title and OID in one horizontal form row, adding a help button in
 * creation mode and a URI panel in URI-path configuration mode when the REST feature preview is
 * activated. The three static factories pick the ElementContext and ElementMode, and the
 * constructor builds the layout once, so the mode cannot change later. The OID caption and value
 * are visible only while the OID is non-null; either setTypeAndOID or the model listener
 * registered by setModelAndKey drives this. The URI path is looked up through URIPathService on
 * the first show or copy and kept in cachedUri until deactivate, while activate hides the URI
 * caption and value again.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.application.preview.FeaturePreviewKey;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.help.ShowHelpTopicUserAction;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.identifier.OID;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.uri.URIPath;
import ln.base_util.StringUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * A simple {@link InnerFormPanel} that shows an element's type title and OID.
 * <p>
 * In configuration mode with URI path, a 'URI-Optionen' link offers to show or copy the element's URI path.
 * </p>
 */
public class PanelTypeLabel extends InnerFormPanel implements Usable
{

    /**
     * Creation mode: the UI context and help ID feed the help button that initLayout adds only in
     * this mode.
     */
    public static PanelTypeLabel createForElementCreation(UIContext context, HelpID helpID)
    {
        return new PanelTypeLabel(new ElementContext(context, helpID), ElementMode.CREATION);
    }

    /**
     * The URI panel appears only if the REST feature preview is also activated when the layout is
     * built.
     */
    public static PanelTypeLabel createForElementConfigurationWithURIPath(@NotNull UIContext uiContext)
    {
        return new PanelTypeLabel(new ElementContext(uiContext, null), ElementMode.CONFIGURATION_WITH_URI_PATH);
    }

    /**
     * NO_CONTEXT has a null UI context, so isUsable reports false for labels made here.
     */
    public static PanelTypeLabel createForElementConfiguration()
    {
        return new PanelTypeLabel(ElementContext.NO_CONTEXT, ElementMode.CONFIGURATION);
    }

    /**
     * Bold title, filled either by the type key bound in setModelAndKey or directly by
     * setTypeAndOID.
     */
    private final PanelLabel titleLabel = new PanelLabel();
    private final PanelLabel uriValueLabel = new PanelLabel();
    private final PanelLabel oidValueLabel = new PanelLabel();

    private final LNLabel oidCaption = LNLabel.createCaption(UIText.DE("OID:"));
    private final LNLabel uriCaption = LNLabel.createCaption(UIText.DE("URI:"));
    private final LNHyperlink uriOptionsLink = new LNHyperlink(UIText.DE("URI-Optionen"));
    /**
     * Wired to the action listener only when DevelopmentServiceUtil requests the copy-OID button,
     * and placed in the layout only inside the URI panel.
     */
    private final LNHyperlink copyOidLink = new LNHyperlink(Text.valueOf("CopyOID"));

    private final ElementContext context;
    private final ElementMode mode;
    /**
     * URI string last resolved by showUri or copyUri; resolveUri returns it while it is non-empty,
     * and deactivate clears it so the next lookup asks the service again.
     */
    private String cachedUri;
    private PanelModel model;
    /**
     * The OID key; the copy and URI actions unbox its value as a Long, so they need a non-null
     * Long stored under it.
     */
    private String key;
    private final PropertyChangeListener modelListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // Reads the model's current value rather than the event's new value, and only toggles
            // OID visibility.
            updateOidVisible(model.get(key));
        }
    };

    private final ActionListener actionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Both links share this listener; the event source picks the action.
            if(e.getSource() == uriOptionsLink)
            {
                // A fresh two-entry popup is built on each click and shown just below the link, at
                // y equal to the link's height.
                final UserActionList list = new UserActionList();
                list.add(new AbstractUserAction(context.uiContext, UIText.DE("Anzeigen"))
                {
                    @Override
                    protected void execute(final ActionEvent e)
                    {
                        showUri();
                    }
                });
                list.add(new AbstractUserAction(context.uiContext, UIText.DE("Kopieren"))
                {
                    @Override
                    protected void execute(final ActionEvent e)
                    {
                        copyUri();
                    }
                });
                PopupManager.showPopup(list,
                        uriOptionsLink, 0, uriOptionsLink.getHeight(), false);
            }
            else if(e.getSource() == copyOidLink)
            {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                long value = (Long)model.get(key);
                // Copies the OID as decimal text, e.g. 42 becomes "42".
                clipboard.setContents(new StringSelection(String.valueOf(value)), null);
            }
        }
    };

    /**
     * Instances come only from the three factories; the layout is fixed here by the given mode.
     */
    private PanelTypeLabel(ElementContext context, ElementMode mode)
    {
        this.context = context;
        this.mode = mode;
        initLayout();
    }

    public void activate()
    {
        // Each activation starts with the URI caption and value hidden, leaving only the options
        // link.
        setUriVisible(false);
    }

    public void deactivate()
    {
        cachedUri = null;
    }

    /**
     * Sets title and OID without a model; the OID label text changes only for a non-null oid, and
     * for null the caption and value are hidden instead.
     */
    public void setTypeAndOID(final Long oid, @NotNull final Data typeTitle)
    {
        titleLabel.setText(typeTitle);
        if(oid != null)
        {
            oidValueLabel.setText(OID.valueOf(oid.longValue()));
        }

        updateOidVisible(oid);
    }

    /**
     * Binds the title and OID labels to their keys and listens on the OID key; the listener is
     * removed beforehand only when the OID key differs from the previous one.
     */
    public void setModelAndKey(PanelModel theModel, String typeKey, String oidKey)
    {
        if(key != null && !key.equals(oidKey))
        {
            theModel.getPropertyChangeFacade().removePropertyChangeListener(key, modelListener);
        }
        titleLabel.setModelAndKey(theModel, typeKey);
        oidValueLabel.setModelAndKey(theModel, oidKey);
        model = theModel;
        key = oidKey;
        theModel.getPropertyChangeFacade().addPropertyChangeListener(oidKey, modelListener);
        // Firing the OID property makes the listener run once, so visibility matches the value
        // already in the model.
        theModel.firePropertyChange(oidKey);
    }

    @Override
    public void setUsable(final boolean usable)
    {
        uriOptionsLink.setUsable(usable);
        // The usable flag applies to the URI options link; the copy link is set usable in every
        // case.
        copyOidLink.setUsable(true);
    }

    @Override
    public boolean isUsable()
    {
        // True whenever a UI context exists, which holds for the creation and URI-path factories
        // given a non-null context, false for plain configuration.
        return context.getUiContext() != null;
    }

    private void initLayout()
    {
        titleLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        // Column order: filling title, OID caption, optional help button, OID value, optional URI
        // panel.
        final HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(this);
        layout.addFillableColumn(titleLabel);
        layout.addColumn(oidCaption);
        if(mode == ElementMode.CREATION)
        {
            // Creation mode has an additional help button
            final ShowHelpTopicUserAction action = new ShowHelpTopicUserAction(context.getUiContext(), context.getHelpId(), false);
            action.setTooltip(UIText.DE("Hilfe für dieses Element"));
            layout.addColumn(action.createToolbarButton(), FormAlignment.NORTHEAST);
        }
        layout.addColumn(oidValueLabel);
        if(FeaturePreviewKey.REST.isActivated() && mode == ElementMode.CONFIGURATION_WITH_URI_PATH)
        {
            layout.addColumn(createUriPanel());
            uriOptionsLink.addActionListener(actionListener);
        }
        if(DevelopmentServiceUtil.isCopyOIDButtonRequested())
        {
            copyOidLink.addActionListener(actionListener);
        }
    }

    private void updateOidVisible(Object id)
    {
        // Any non-null id shows both caption and value; null hides both.
        final boolean visible = (id != null);
        oidValueLabel.setVisible(visible);
        oidCaption.setVisible(visible);
    }

    private void setUriVisible(final boolean visible)
    {
        uriCaption.setVisible(visible);
        uriValueLabel.setVisible(visible);
    }

    private InnerFormPanel createUriPanel()
    {
        final InnerFormPanel uriPanel = new InnerFormPanel();
        final FormLayout layout = FormLayout.createEmbeddedDefault(uriPanel);
        layout.add(0, 0, uriCaption);
        layout.add(1, 0, uriValueLabel);
        layout.add(2, 0, uriOptionsLink);
        if(DevelopmentServiceUtil.isCopyOIDButtonRequested())
        {
            layout.add(3, 0, copyOidLink);
        }
        return uriPanel;
    }

    private String resolveUri()
    {
        long id = (Long)model.get(key);
        // On a cache miss the service is asked; when it returns URIPath.NIL a localized message is
        // returned in place of a path, and callers cache and show or copy it like a path.
        if(StringUtil.isEmpty(cachedUri))
        {
            final URIPathService uriPathService = URIPathService.get();
            final URIPath uriPath = uriPathService.retrieveURIPathForOID(id);
            if(Util.equals(uriPath, URIPath.NIL))
            {
                return DisplayDataFormatContextManager.toDisplayString(UIText.DE("Kein URI-Pfad gefunden!"));
            }
            else
            {
                return uriPath.stringValue();
            }
        }
        return cachedUri;
    }

    private void showUri()
    {
        // Storing the result lets a later copy reuse it without another service call.
        cachedUri = resolveUri();
        uriValueLabel.setText(Text.safeValueOf(cachedUri));
        setUriVisible(true);
    }

    private void copyUri()
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Shares resolution and cache with showUri, so a URI shown first is copied straight from
        // cachedUri.
        cachedUri = resolveUri();
        clipboard.setContents(new StringSelection(cachedUri), null);
    }

    private static class ElementContext
    {
        /**
         * Shared by every plain-configuration label; it holds no help ID and no UI context.
         */
        private static ElementContext NO_CONTEXT = new ElementContext(null, null);

        private final UIContext uiContext;
        private final HelpID helpId;

        ElementContext(final UIContext uiContext, final HelpID helpId)
        {
            this.uiContext = uiContext;
            this.helpId = helpId;
        }

        public UIContext getUiContext()
        {
            return uiContext;
        }

        HelpID getHelpId()
        {
            return helpId;
        }
    }

    /**
     * Chosen by the factory and read only in initLayout.
     */
    private enum ElementMode
    {
        CREATION,
        CONFIGURATION,
        CONFIGURATION_WITH_URI_PATH
    }

}
