/*
 * Builds a one-section detail panel over a small Account object. AccountModel copies the fields
 * into keyed values on load and writes them back on commit, AccountSection binds three widgets to
 * those keys, and accountConfig wraps both in a modal dialog config that opens in edit mode. Each
 * test opens the dialog with invokeLater, because the show calls return only once the dialog
 * closes. It then finds the widgets with Shown, acts on them on the event thread and reads the
 * dialog's result from a CompletableFuture with a 10-second wait.
 */
package com.calnolio.lisa.panelwidgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDetailPanelController;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.detailpanel.NonScrollingDPSection;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class DetailPanelDialogCreatorTest {

	/** The account the dialog edits, as the explorer node. */
	static final class Account {
		/**
		 * These starting values are what the tests expect to see: "Kasse" is checked as the
		 * initial name text.
		 */
		String name = "Kasse";
		long number = 1000;
		boolean active = true;
	}

	/** Reads the account into the keys the widgets are bound to and writes them back on commit. */
	public static final class AccountModel extends AbstractDPSectionModel {
		@Override
		public void loadData() {
			// The explorer node is the Account given to accountConfig, and the cast fails for any
			// other node type.
			Account account = (Account) context.getCurrentExplorerNode();
			set("name", account.name);
			set("number", new NaturalFormattedNumber(account.number, false));
			set("active", account.active);
		}

		@Override
		protected boolean doCommitChanges() {
			Account account = (Account) context.getCurrentExplorerNode();
			// The casts mirror the types loadData stored under each key, so the widgets must keep
			// those types. Commit always reports success.
			account.name = (String) get("name");
			account.number = ((NaturalFormattedNumber) get("number")).longValue();
			account.active = (Boolean) get("active");
			return true;
		}

		@Override
		protected void doAbortChanges() {
			// Aborting reloads the values from the account and so throws away the unsaved edits.
			loadData();
		}

		@Override
		public void lockPanelData() {
		}

		@Override
		public void activate() {
		}

		@Override
		public void deactivate() {
		}
	}

	public static final class AccountSection extends NonScrollingDPSection {
		private final PanelStringField name = new PanelStringField();
		/**
		 * The range is 1 to 9999, so a typed 12000 is held to 9999.
		 */
		private final PanelNaturalFormattedNumberField number = new PanelNaturalFormattedNumberField(1, 9999);
		private final PanelCheckBox active = new PanelCheckBox(UIText.DE("aktiv"));

		public AccountSection() {
			FormLayout layout = FormLayout.createEmbeddedDefault(this);
			layout.add(0, 0, name);
			layout.add(0, 1, number);
			layout.add(0, 2, active);
		}

		@Override
		public void initDPSection() {
			// Each widget is bound to the key loadData writes, so loaded values show in the
			// widgets and edited values reach the model.
			name.setModelAndKey(model, "name");
			number.setModelAndKey(model, "number");
			active.setModelAndKey(model, "active");
		}

		@Override
		public Class<?> getDPSectionModelClass() {
			// Names the model class that belongs to this section.
			return AccountModel.class;
		}
	}

	/** @return the config of a modal dialog that opens in edit mode on the account */
	private static DetailPanelDialogCreator.Config accountConfig(UIContainer frame, Account account) {
		// The controller returns AccountSection for every node, so the dialog always shows this
		// single section.
		return new DetailPanelDialogCreator.Config.ConfigBuilder(frame.getXWindow(), frame.getUIContext(),
				null, new AbstractDetailPanelController() {
					@Override
					public List<Class<? extends DPSection>> getCurrentDPSectionClassList(Object node) {
						return List.of(AccountSection.class);
					}
				}, account, UIText.DE("Konto")).modal(true).enterEditModeOnStart(true).buildConfig();
	}

	/** Opens the business-event dialog on an account without a commit listener and makes the given press on its OK button; @return what it returns once closed */
	private static CompletableFuture<DetailPanelContext> showBusinessEventsAndPress(Consumer<AbstractButton> press) throws Exception {
		UIContainer frame = RunningClient.frame();
		CompletableFuture<DetailPanelContext> closed = new CompletableFuture<>();
		// The commit listener and the other trailing arguments are null. The future completes with
		// the returned context once the dialog closes.
		SwingUtilities.invokeLater(() -> closed.complete(DetailPanelDialogCreator.showBusinessEvents(null, accountConfig(frame, new Account()),
				frame.getUIContext(), null, null)));
		// The first enabled string field is the name field, and it is enabled because the dialog
		// opens in edit mode.
		PanelStringField name = Shown.find(PanelStringField.class, f -> f.isEnabled());
		// Matching is limited to buttons inside the dialog's window, so an OK button elsewhere in
		// the client is not picked. endsWith allows text placed before "OK".
		AbstractButton ok = Shown.find(AbstractButton.class, b -> b.getText() != null && b.getText().endsWith("OK") && SwingUtilities.isDescendingFrom(b, SwingUtilities.getWindowAncestor(name)));
		// The press is queued on the event thread, and the future is returned for the caller to
		// wait on.
		SwingUtilities.invokeLater(() -> press.accept(ok));
		return closed;
	}

	/** The detail dialog opens in edit mode on the account; a number out of range is held to the limit; OK writes the typed values. */
	@Test
	@Timeout(60)
	void typedValuesAreCommittedWithOK() throws Exception {
		UIContainer frame = RunningClient.frame();
		Account account = new Account();
		DetailPanelDialogCreator.Config config = accountConfig(frame, account);
		CompletableFuture<Boolean> canceled = new CompletableFuture<>();
		// The returned flag is stored as "canceled", and it must be false after OK.
		SwingUtilities.invokeLater(() -> canceled.complete(DetailPanelDialogCreator.showDialog(null, config, frame.getUIContext(),
				DetailPanelDialogCreator.DialogSizeConfig.onlyPack(), true)));
		PanelStringField name = Shown.find(PanelStringField.class, f -> f.isEnabled());
		// The section is reached as the name field's ancestor to get at its number and active
		// widgets.
		AccountSection section = (AccountSection) SwingUtilities.getAncestorOfClass(AccountSection.class, name);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Kasse", name.getText());
			name.setText("Bank");
			name.commitEditing();
			section.number.setText("12000");
			section.number.commitEditing();
			// 12000 lies above the upper bound of 9999, so the model holds 9999.
			assertEquals(new NaturalFormattedNumber(9999, false), section.getDPSectionModel().get("number"), "12000 is held to the upper limit");
			// 1200 is inside 1 to 9999 and is kept as typed.
			section.number.setText("1200");
			section.number.commitEditing();
			// The click turns active from its starting true to false, which gives the "false"
			// expected below.
			section.active.doClick();
		});
		AbstractButton ok = Shown.find(AbstractButton.class, b -> b.getText() != null && b.getText().endsWith("OK") && SwingUtilities.isDescendingFrom(b, SwingUtilities.getWindowAncestor(name)));
		SwingUtilities.invokeLater(ok::doClick);
		assertFalse(canceled.get(10, TimeUnit.SECONDS));
		assertEquals("Bank 1200 false", account.name + " " + account.number + " " + account.active);
	}

	/** A detail dialog asked to open in edit mode, with Escape not cancelling it, opens in edit mode. */
	@Test
	@Timeout(60)
	void dialogWithoutEscapeCancellationOpensInEditMode() throws Exception {
		UIContainer frame = RunningClient.frame();
		DetailPanelDialogCreator.Config config = accountConfig(frame, new Account());
		CompletableFuture<Boolean> canceled = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> canceled.complete(DetailPanelDialogCreator.showDialog(null, config, frame.getUIContext(),
				DetailPanelDialogCreator.DialogSizeConfig.onlyPack(), false, true)));
		// Finding an enabled name field shows that the dialog opened in edit mode.
		PanelStringField name = Shown.find(PanelStringField.class, f -> f.isEnabled());
		AbstractButton ok = Shown.find(AbstractButton.class, b -> b.getText() != null && b.getText().endsWith("OK") && SwingUtilities.isDescendingFrom(b, SwingUtilities.getWindowAncestor(name)));
		SwingUtilities.invokeLater(ok::doClick);
		assertFalse(canceled.get(10, TimeUnit.SECONDS));
	}

	/** The business-event dialog, opened without a commit listener, closes with OK. */
	@Test
	@Timeout(60)
	void businessEventDialogWithoutCommitListenerClosesWithOK() throws Exception {
		// A non-null context shows that the dialog returned after OK even with no commit listener.
		assertNotNull(showBusinessEventsAndPress(AbstractButton::doClick).get(10, TimeUnit.SECONDS));
	}

	/** The business-event dialog is cancelled by Escape, which asks whether to keep the changes. */
	@Test
	@Timeout(60)
	void businessEventDialogIsCancelledByEscape() throws Exception {
		// Escape is delivered through the key bindings with the OK button as source, so the
		// dialog's own Escape binding handles it as a real key press would.
		CompletableFuture<DetailPanelContext> closed = showBusinessEventsAndPress(ok -> SwingUtilities.processKeyBindings(new KeyEvent(ok,
				KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		// "Nein" answers the question whether to keep the changes, and the dialog then closes.
		Shown.click("Nein");
		assertNotNull(closed.get(10, TimeUnit.SECONDS));
	}
}
