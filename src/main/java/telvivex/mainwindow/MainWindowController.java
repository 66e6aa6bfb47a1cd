package telvivex.mainwindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import telvivex.application.ApplicationRuntime;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * This is <code>MainWindowController</code> class, which implements TelviVex
 * application controller logic.
 * <p>
 * The {@link #MainWindowController(MainWindowModel mainWindowModel, MainWindowView mainWindowView)}
 * controller class constructor gets both MVC model and view as parameters. The
 * model and view are then passed to the controller.
 * <p>
 * Listener classes are being set to the view by the controller itself through
 * the constructor. Controller method is used as a listener for any events that
 * occur within the view.
 * <p>
 * Methods within the controller class will process the data that is then
 * further sent to the model, which processes the actual data and sends it back
 * to the view for display.
 */
final class MainWindowController implements ActionListener,
		ListSelectionListener {

	/** Fields containing instances for MVC pattern. */
	private MainWindowModel mainWindowModel;
	private MainWindowView mainWindowView;
	private ApplicationRuntime applicationRuntime = ApplicationRuntime
			.getInstance();

	/**
	 * Constructor gets the initialized instances of model and view as its
	 * parameters and also sets up all required listeners to the view.
	 * 
	 * @param mainWindowModel
	 *            initialized model
	 * @param mainWindowView
	 *            initialized view
	 */
	public MainWindowController(MainWindowModel mainWindowModel,
			MainWindowView mainWindowView) {
		this.mainWindowModel = mainWindowModel;
		this.mainWindowView = mainWindowView;

		/** Initialize listeners. */
		this.mainWindowView.setActionListener(this);
		// Listeners must be stored before setActions, which attaches whatever these fields hold at
		// that moment.
		this.mainWindowView.setListSelectionListener(this);

		/** Adds actions to the view elements. */
		this.mainWindowView.setActions();
	}

	/**
	 * Field controller's <code>actionPerformed</code> method is used as a
	 * listener method for all the view's events with <code>actionListener</code>
	 * added to them.
	 * 
	 * @param actionEvent
	 *            contains action event that has occurred in the view
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Commands match the strings set with setActionCommand in the view; an unknown command is
		// ignored.
		String actionCommand = actionEvent.getActionCommand();

		if (actionCommand.equals("save")) {
			onSaveMenuItemClick();

		} else if (actionCommand.equals("load")) {
			onLoadMenuItemClick();

		} else if (actionCommand.equals("about")) {
			onAboutMenuItemClick();

		} else if (actionCommand.equals("add")) {
			onAddServerButtonClick();

		} else if (actionCommand.equals("remove")) {
			onRemoveServerButtonClick();

		} else if (actionCommand.equals("wake")) {
			onWakeButtonClick();

		} else if (actionCommand.equals("wakeAll")) {
			onWakeAllButtonClick();

		} else if (actionCommand.equals("exit")) {
			onExitClick();

		}
	}

	/**
	 * Field controller's <code>valueChanged</code> method is used as a listener
	 * method for all the view's events with <code>listSelectionListener</code>
	 * added to them.
	 * 
	 * @param listSelectionEvent
	 *            contains list selection event that has occurred in the view
	 */
	public void valueChanged(ListSelectionEvent listSelectionEvent) {

		/**
		 * Checks if the list selection is empty. If there is at least one
		 * selected item on the list, remove and wake server buttons are
		 * enabled.
		 */
		if (mainWindowView.getServerListTable().getSelectionModel()
				.isSelectionEmpty()) {
			// Wake and Remove act on the current selection, so they are enabled only while at
			// least one row is selected.
			mainWindowView.setRemoveServerButtonEnabled(false);
			mainWindowView.setWakeButtonEnabled(false);

		} else {
			mainWindowView.setRemoveServerButtonEnabled(true);
			mainWindowView.setWakeButtonEnabled(true);
		}
	}

	/**
	 * Field processes a click on <code>File->Save</code> menu item.
	 */
	private void onSaveMenuItemClick() {

		/**
		 * In case that saving procedure is initialized during table cell
		 * editing, force cell editor to save what has been written into the
		 * table cell, before editing table cell.
		 */
		if (mainWindowView.getServerListTable().isEditing()) {
			// Stops an active edit so the typed text is committed to the model before rows are
			// read.
			mainWindowView.getServerListTable().getCellEditor()
					.stopCellEditing();
		}

		/** Gets number of the rows in the table. */
		int rowCount = mainWindowView.getServerListTable().getRowCount();

		/** Instantiates temporary server list with all cells content in it. */
		ArrayList<ServerItem> serverList = new ArrayList<ServerItem>(rowCount);

		for (int i = 0; i < rowCount; i++) {
			ServerItem serverItem = new ServerItem();

			try {
				// A row whose cell was never filled holds null, so toString throws; the catch
				// keeps the fields set so far and leaves the rest null.
				serverItem.setHostName(mainWindowView.getServerListModel()
						.getValueAt(i, 0).toString());

				serverItem.setMacAddress(mainWindowView.getServerListModel()
						.getValueAt(i, 1).toString());

				serverItem.setPort(mainWindowView.getServerListModel()
						.getValueAt(i, 2).toString());

			} catch (NullPointerException nullPointerException) {
				/** Does nothing. Cell is empty. */
			}

			// Every row is added, including partly filled ones, so the saved list has as many
			// entries as the table has rows.
			serverList.add(serverItem);
		}

		try {
			mainWindowModel.saveSettings(serverList);

		} catch (ConfigurationException e) {
			JOptionPane.showMessageDialog(null,
					"Server list could not be saved.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Field processes a click on <code>File->Load</code> menu item.
	 */
	private void onLoadMenuItemClick() {
		try {
			// Loaded first, so if the file is missing or unreadable the exception skips the table
			// clearing and the current rows stay.
			mainWindowModel.loadSettings();

			/** Checks, is there an editing session in progress. */
			if (mainWindowView.getServerListTable().isEditing()) {
				mainWindowView.getServerListTable().getCellEditor()
						.stopCellEditing();
			}

			/** Clears the list of servers. */
			while (mainWindowView.getServerListModel().getRowCount() > 0) {
				// Always removes index 0 because each removal shifts the remaining rows up.
				mainWindowView.getServerListModel().removeRow(0);
			}

			/**
			 * Gets the list of servers from configuration, and adds them back to
			 * the table.
			 */
			List<HierarchicalConfiguration> hierarchicalConfigurationList = applicationRuntime
					.getApplicationSettings().configurationsAt("servers.server");

			/** Retrieves all the servers from the configuration list. */
			for (HierarchicalConfiguration hierarchicalConfiguration : hierarchicalConfigurationList) {

				// Missing keys in a saved entry come back as null, leaving those cells empty.
				String hostName = hierarchicalConfiguration
						.getString("hostName");

				String macAddress = hierarchicalConfiguration
						.getString("macAddress");

				String port = hierarchicalConfiguration.getString("port");

				mainWindowView.getServerListModel().addRow(
						new Object[] { hostName, macAddress, port });
			}

			/** Enables wake all button, if it is required by server list. */
			if (mainWindowView.getServerListModel().getRowCount() > 0) {
				// Wake All is only switched on here, never off, so a load that finds no servers
				// leaves the button as it was.
				mainWindowView.setWakeAllButtonEnabled(true);
			}

			/** Catch required exception messages. */
		} catch (ConfigurationException e) {
			JOptionPane.showMessageDialog(null,
					"Server list could not be loaded.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Server list could not be loaded.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Field processes a click on <code>Help->About</code> menu item.
	 */
	private void onAboutMenuItemClick() {
		/** Displays application information. */
		JOptionPane
				.showMessageDialog(
						null,
						"telviVex "
								+ applicationRuntime.getApplicationVersion()
								+ "\n"
								+ "\n"
								+ "Author: Alex Example"
								+ "\n"
								+ "Libraries:"
								+ "\n"
								+ "MiGLayout 3.7.1"
								+ "\n"
								+ "Commons Collections 3.2.1"
								+ "\n"
								+ "Commons Configuration 1.6"
								+ "\n"
								+ "Commons Lang 2.5"
								+ "\n"
								+ "Commons Logging 1.1.1",
						"About", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Field processes a click on <code>Add Server</code> table button.
	 */
	private void onAddServerButtonClick() {

		/** Adds new row into table model. */
		mainWindowView.getServerListModel().addRow(new Object[] {});

		/** Table get focus. */
		mainWindowView.getServerListTable().requestFocusInWindow();

		/** Edits new cell which is added into table. */
		mainWindowView.getServerListTable().editCellAt(
				mainWindowView.getServerListModel().getRowCount() - 1, 0);

		/** Selects row of newly added cell. */
		mainWindowView
				.getServerListTable()
				.changeSelection(
						mainWindowView.getServerListModel().getRowCount() - 1,
						0, false, false);

		/** Enables wake all program button. */
		mainWindowView.setWakeAllButtonEnabled(true);
	}

	/**
	 * Field processes a click on <code>Remove Server</code> table button.
	 */
	private void onRemoveServerButtonClick() {

		/** Gets list of all selected rows in the table. */
		int selectedRows[] = mainWindowView.getServerListTable()
				.getSelectedRows();

		/**
		 * Checks, is there an editing session in progress. If editing is in
		 * progress regular cell content will be inserted into table, before the
		 * rows will be removed from table.
		 */
		if (mainWindowView.getServerListTable().isEditing()) {
			mainWindowView.getServerListTable().getCellEditor()
					.stopCellEditing();
		}

		/** Cycles through the list and removes one by one row from the table. */
		for (int i = 0; i < selectedRows.length; i++) {
			// Removes the first selected row on each pass; after a removal the selection shifts,
			// so the stored indices are used only for the count.
			mainWindowView.getServerListModel().removeRow(
					mainWindowView.getServerListTable().getSelectedRow());
		}

		/**
		 * Disables remove server button if there are no more items left in
		 * server list.
		 */
		if (mainWindowView.getServerListTable().getRowCount() == 0) {
			// Remove is disabled along with Wake All because an empty table can have no selection.
			mainWindowView.setRemoveServerButtonEnabled(false);
			mainWindowView.setWakeAllButtonEnabled(false);
		}
	}

	/**
	 * Field processes a click on <code>Wake</code> table button.
	 */
	private void onWakeButtonClick() {

		/** Gets list of all selected rows in the table. */
		int selectedRows[] = mainWindowView.getServerListTable()
				.getSelectedRows();

		for (int i = 0; i < selectedRows.length; i++) {

			try {
				// Any failure for one row, such as an empty cell or a bad MAC address, skips only
				// that row and the rest are still sent.
				String hostName = mainWindowView.getServerListModel()
						.getValueAt(selectedRows[i], 0).toString();

				String macAddress = mainWindowView.getServerListModel()
						.getValueAt(selectedRows[i], 1).toString();

				String port = mainWindowView.getServerListModel()
						.getValueAt(selectedRows[i], 2).toString();

				// Throws DataFormatException unless the address has six colon-separated hex
				// groups.
				byte[] data = mainWindowModel.getData(macAddress);

				mainWindowModel.sendMagicPacket(hostName, data, port);

			} catch (NullPointerException nullPointerException) {
				/** Do nothing. */
			} catch (DataFormatException dataFormatException) {
				/** Do nothing. */
			} catch (UnknownHostException unknownHostException) {
				/** Do nothing. */
			} catch (SocketException socketException) {
				/** Do nothing. */
			} catch (NumberFormatException numberFormatException) {
				/** Do nothing. */
			} catch (IllegalArgumentException illegalArgumentException) {
				/** Do nothing. */
			} catch (Exception exception) {
				/** Do nothing. */
			}
		}
	}

	/**
	 * Field processes a click on <code>Wake All</code> table button.
	 */
	private void onWakeAllButtonClick() {

		/** Gets the number of rows in the table */
		int rowCount = mainWindowView.getServerListTable().getRowCount();

		for (int i = 0; i < rowCount; i++) {
			try {
				// Unlike the Wake button, every row is processed whether selected or not, with the
				// same per-row skip on error.
				String hostName = mainWindowView.getServerListModel()
						.getValueAt(i, 0).toString();
				String macAddress = mainWindowView.getServerListModel()
						.getValueAt(i, 1).toString();
				String port = mainWindowView.getServerListModel()
						.getValueAt(i, 2).toString();

				byte[] data = mainWindowModel.getData(macAddress);

				mainWindowModel.sendMagicPacket(hostName, data, port);

			} catch (NullPointerException nullPointerException) {
				/** Do nothing. */
			} catch (DataFormatException dataFormatException) {
				/** Do nothing. */
			} catch (UnknownHostException unknownHostException) {
				/** Do nothing. */
			} catch (SocketException socketException) {
				/** Do nothing. */
			} catch (NumberFormatException numberFormatException) {
				/** Do nothing. */
			} catch (IllegalArgumentException illegalArgumentException) {
				/** Do nothing. */
			} catch (Exception exception) {
				/** Do nothing. */
			}
		}
	}

	/**
	 * Field processes a click on <code>Exit</code> button.
	 */
	private void onExitClick() {
		// The frame uses EXIT_ON_CLOSE, but dispose does not run that close operation; it only
		// releases the window.
		mainWindowView.dispose();
	}
}
