/*
 * Builds one help root's section, which HelpManager.showHelp reaches by registering Generator
 * under the root's history key. The generator finds the root by that key, and the constructor
 * wires the explorer tree, toolbar, popup, navigation and detail panel to it. Nodes are HelpTopic
 * objects throughout, cast directly by the view model, the detail controller and the print
 * provider.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.applicationframe.section.SectionGenerator;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDetailPanelController;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.explorer.AbstractExplorerViewModel;
import com.calnolio.lisa.doc.MediaDocumentSourceProvider;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The work area of one root of the help: its topics as the explorer tree, the selected topic's document in the detail
 * panel, with back and forward, search and print. Its key is the history key of the root.
 */
public class HelpSection extends DefaultExplorerDetailSection {

    private final HelpTopic root;

    /**
     * Generates the help section of the root whose history key is the key of the section class.
     */
    public static final class Generator implements SectionGenerator {

        @Override
        public Section generate(SectionGeneratorConfig config, SectionClass sectionClass) {
            // Only the roots are read (no flattening), and the first root whose history key equals
            // the section class key is used; later duplicates are never reached.
            for (HelpTopic root : HelpManager.getInstance().readHelpTopicRoots(false)) {
                if (root.getHistoryKey().equals(sectionClass.getKey())) {
                    return new HelpSection(config, root);
                }
            }
            // No root matches the key; generate declares no checked exceptions, so this exception
            // must be unchecked and reaches the caller of generate.
            throw new HelpNotAvailableException();
        }
    }

    private HelpSection(SectionGeneratorConfig config, HelpTopic root) {
        super(config, new HelpTopicName(root));
        this.root = root;
        // The section key must be the root's history key, because HelpManager looks the loaded
        // section up by that key to navigate to a topic.
        setKey(root.getHistoryKey());
        setHelpID(root.getHelpID());

        HelpTopicViewModel viewModel = new HelpTopicViewModel(root, getExplorerContext());
        getExplorer().setFormatModel(new NodeFormatModel());
        getExplorer().setViewModel(viewModel);
        // The toolbar is built before the popup controller because that controller is created from
        // it; the same instance becomes the section's toolbar further down.
        HelpSectionToolBar toolBar = new HelpSectionToolBar(config.getUiContainer().getNavigationManager(), this,
                root.getHistoryKey(), true);
        viewModel.setUserInteractionController(UIController.getInstance().getHelpPopupController(getExplorerContext(), toolBar));
        getExplorer().setNavigationController(new HelpTopicNavigationController(this, config.getUiContainer()));
        setDetailPanelController(new AbstractDetailPanelController() {
            @Override
            public List<Class<? extends DPSection>> getCurrentDPSectionClassList(Object topic) {
                // Only a HelpTopic node gets a detail section; any other object, including null,
                // gets an empty list.
                return topic instanceof HelpTopic ? List.of(HelpTopicDPSection.class) : List.of();
            }
        });
        setToolBar(toolBar);
    }

    /**
     * The topic a search starts from when none is selected: the root.
     */
    @NotNull
    public HelpTopic getDefaultTopic() {
        return root;
    }

    /**
     * Supplies the selected topic, or else the root, with its subtopics as one document, e.g. to print it.
     */
    @NotNull
    public MediaDocumentSourceProvider getMediaDocumentSourceProvider() {
        // The selection is read each time the provider is asked, not when it is created, so a
        // print after reselecting uses the new topic.
        return () -> {
            HelpTopic selected = (HelpTopic) getExplorer().getCurrentExplorerNode();
            return new HelpMediaDocumentSourceBook(selected != null ? selected : root,
                    UILocale.getUILocale(UILocaleManager.getUILocale().getLanguageTag()));
        };
    }

    /**
     * The topics below the root, each in one column.
     */
    @SuppressWarnings("rawtypes")
    private static final class HelpTopicViewModel extends AbstractExplorerViewModel {

        private HelpTopicViewModel(HelpTopic root, ExplorerContext context) {
            super(root, context);
        }

        @Override
        public Object getParent(Object topic) {
            return ((HelpTopic) topic).getParent();
        }

        @Override
        public Object getChild(Object topic, int index) {
            return ((HelpTopic) topic).getChild(index);
        }

        @Override
        public int getChildCount(Object topic) {
            return ((HelpTopic) topic).getChildCount();
        }

        @Override
        @SuppressWarnings("unchecked")
        public int getIndexOfChild(Object topic, Object child) {
            // The unchecked warning comes from calling a method of the raw HelpTopic type.
            return ((HelpTopic) topic).getIndexOf((HelpTopic) child);
        }

        @Override
        public boolean isLeaf(Object topic) {
            // A topic is a leaf exactly when it has zero children, so leaf state is never stored
            // apart from the topic's child list.
            return getChildCount(topic) == 0;
        }

        @Override
        public Object getDataItem(Object topic, int column) {
            // The single column's data item is the topic node itself, not a property of it.
            return topic;
        }

        @Override
        protected boolean setDataItem(Object topic, int column, Object value) {
            // Always refuses the edit, which keeps the tree read-only.
            return false;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getColumnLabelRowCount() {
            // No header rows, so the single column has no label.
            return 0;
        }

        @Override
        public Object getColumnLabel(int row, int column) {
            return null;
        }

        @Override
        public void sectionSelected() {
        }

        @Override
        public void sectionDeselected() {
        }
    }
}
