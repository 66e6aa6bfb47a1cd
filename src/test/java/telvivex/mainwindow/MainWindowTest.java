/*
 * Runs each test against a real window opened by MainWindow.main, then presses its buttons and
 * menu items by action command on the Event Dispatch thread. The wake tests point rows at a
 * loopback UDP socket bound to a free port and compare each received datagram with magicPacket.
 * The Save and Load tests use telvivex.xml in the working directory, which is deleted before and
 * after each test so that runs do not see each other's files. Actions that open a message dialog
 * are clicked with invokeLater, and clickForDialog polls the windows until the dialog shows;
 * closeDialog then disposes it and returns its title.
 */
package telvivex.mainwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives each job through a window started by <code>MainWindow.main</code>,
 * with the listeners that the controller registers.
 */
public class MainWindowTest {

	/** Window started for the current test. */
	private MainWindowView view;

	/** UDP receiver on the loopback address, for the magic packets. */
	private DatagramSocket socket;

	/** File that Save writes and Load reads, in the working directory. */
	private final File settingsFile = new File("telvivex.xml");

	@Before
	public void startWindow() throws Exception {
		MainWindow.main(new String[0]);
		// The empty invokeAndWait returns only after the tasks already queued on the EDT have run,
		// including any that main posted, so the window can be found below.
		onEdt(new Runnable() {
			public void run() {
			}
		});
		// The last showing MainWindowView wins; windows from earlier tests were disposed in
		// closeWindow and are no longer showing.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MainWindowView && frame.isShowing()) {
				view = (MainWindowView) frame;
			}
		}
		settingsFile.delete();
		// Port 0 lets the system pick a free port, which the tests then type into rows; the 2000
		// ms timeout makes receive throw SocketTimeoutException instead of hanging.
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		socket.setSoTimeout(2000);
	}

	@After
	public void closeWindow() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				view.dispose();
			}
		});
		socket.close();
		// File.delete also removes the empty directory that saveAndLoadRoundTrip creates under
		// this name.
		settingsFile.delete();
	}

	@Test
	public void startShowsEmptyWindow() {
		assertTrue(view.isShowing());
		assertEquals("telviVex", view.getTitle());
		assertEquals("File", view.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", view.getJMenuBar().getMenu(1).getText());
		assertEquals(0, view.getServerListTable().getRowCount());
		assertFalse(button("wakeAll").isEnabled());
		assertTrue(button("exit").isShowing());
	}

	@Test
	public void addSelectAndRemoveToggleButtons() throws Exception {
		click("add");
		click("add");
		assertEquals(2, view.getServerListModel().getRowCount());
		// Each Add selects the new row and opens its editor, so after two Adds row 1 is selected
		// and editing.
		assertTrue(view.getServerListTable().isEditing());
		assertEquals(1, view.getServerListTable().getSelectedRow());
		assertTrue(button("wakeAll").isEnabled());
		assertTrue(button("remove").isEnabled());
		assertTrue(button("wake").isEnabled());

		// Remove and wake follow the selection, so clearing it disables both.
		onEdt(new Runnable() {
			public void run() {
				view.getServerListTable().clearSelection();
			}
		});
		assertFalse(button("remove").isEnabled());
		assertFalse(button("wake").isEnabled());

		onEdt(new Runnable() {
			public void run() {
				view.getServerListTable().selectAll();
			}
		});
		// Removing every selected row empties the table, which disables wakeAll as well.
		click("remove");
		assertEquals(0, view.getServerListModel().getRowCount());
		assertFalse(button("remove").isEnabled());
		assertFalse(button("wakeAll").isEnabled());
	}

	@Test
	public void wakeSendsSelectedRowsAndSkipsBadOnes() throws Exception {
		String port = String.valueOf(socket.getLocalPort());
		addRow("127.0.0.1", "00:11:22:33:44:55", port);
		addRow("127.0.0.1", "AA-BB", port);
		addRow("127.0.0.1", "66:77:88:99:AA:BB", port);
		// Rows 1 and 2 are selected: row 1's MAC "AA-BB" is skipped, row 0 is outside the
		// selection, so only row 2's packet may arrive.
		onEdt(new Runnable() {
			public void run() {
				view.getServerListTable().setRowSelectionInterval(1, 2);
			}
		});
		click("wake");
		assertArrayEquals(magicPacket(0x66, 0x77, 0x88, 0x99, 0xAA, 0xBB),
				receive());
		assertNothingMore();
	}

	@Test
	public void wakeAllSendsEveryGoodRow() throws Exception {
		String port = String.valueOf(socket.getLocalPort());
		addRow("127.0.0.1", "00:11:22:33:44:55", port);
		// Both the blank row from a plain Add and the row with port "notAPort" must be skipped
		// without stopping the later row; packets are expected in table order.
		click("add");
		addRow("127.0.0.1", "00:11:22:33:44:56", "notAPort");
		addRow("127.0.0.1", "66:77:88:99:AA:BB", port);
		click("wakeAll");
		assertArrayEquals(magicPacket(0x00, 0x11, 0x22, 0x33, 0x44, 0x55),
				receive());
		assertArrayEquals(magicPacket(0x66, 0x77, 0x88, 0x99, 0xAA, 0xBB),
				receive());
		assertNothingMore();
	}

	@Test
	public void saveAndLoadRoundTrip() throws Exception {
		addRow("host-a", "00:11:22:33:44:55", "9");
		// Row 1 only gets "host-b" typed into its open editor, and the later assertion shows that
		// Save stores that pending text.
		click("add");
		onEdt(new Runnable() {
			public void run() {
				((JTextField) view.getServerListTable().getEditorComponent())
						.setText("host-b");
			}
		});
		click("save");
		assertTrue(settingsFile.isFile());

		// Load must replace this unsaved row; the cells that were never set in row 1 come back as
		// null.
		addRow("host-c", "00:11:22:33:44:57", "9");
		click("load");
		assertEquals(2, view.getServerListModel().getRowCount());
		assertEquals(Arrays.asList("host-a", "00:11:22:33:44:55", "9"),
				row(0));
		assertEquals(Arrays.asList("host-b", null, null), row(1));
		assertTrue(button("wakeAll").isEnabled());

		// A directory with the settings file's name makes the write fail, so Save shows a dialog
		// titled Error.
		settingsFile.delete();
		settingsFile.mkdir();
		assertEquals("Error", closeDialog(clickForDialog("save")));
	}

	@Test
	public void loadWithoutFileKeepsRows() throws Exception {
		addRow("host-a", "00:11:22:33:44:55", "9");
		assertEquals("Error", closeDialog(clickForDialog("load")));
		assertEquals(1, view.getServerListModel().getRowCount());
		assertEquals(Arrays.asList("host-a", "00:11:22:33:44:55", "9"),
				row(0));
	}

	@Test
	public void aboutListsLibraries() throws Exception {
		JOptionPane optionPane = clickForDialog("about");
		assertTrue(optionPane.getMessage().toString().contains(
				"MiGLayout 3.7.1"));
		assertEquals("About", closeDialog(optionPane));
	}

	@Test
	public void exitClosesWindow() throws Exception {
		click("exit");
		// isDisplayable is false only after dispose, not after merely hiding the window.
		assertFalse(view.isDisplayable());
	}

	/** Runs a task on the Event Dispatch thread and waits for it. */
	private static void onEdt(Runnable task) throws Exception {
		// Must not be called from the EDT itself; an exception thrown by the task comes back
		// wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(task);
	}

	/** Clicks the view's button or menu item with the action command. */
	private void click(final String actionCommand) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button(actionCommand).doClick();
			}
		});
	}

	/** Clicks without waiting, and returns the message dialog that opens. */
	private JOptionPane clickForDialog(final String actionCommand)
			throws Exception {
		// invokeLater keeps the test thread free while the dialog is open, so it can look for the
		// dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button(actionCommand).doClick();
			}
		});
		// Polls 100 times at 50 ms, about 5 seconds, before giving up.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window != view
						&& find(window, JOptionPane.class) != null) {
					return find(window, JOptionPane.class);
				}
			}
		}
		throw new AssertionError("no dialog after " + actionCommand);
	}

	/** Closes the dialog of a message and returns its title. */
	private static String closeDialog(JOptionPane optionPane) throws Exception {
		// The title is read after dispose, which leaves the Dialog object's title intact.
		final Dialog dialog = (Dialog) SwingUtilities
				.getWindowAncestor(optionPane);
		onEdt(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
		return dialog.getTitle();
	}

	/** Adds a row with the toolbar's Add and fills its cells. */
	private void addRow(final String hostName, final String macAddress,
			final String port) throws Exception {
		click("add");
		onEdt(new Runnable() {
			public void run() {
				// Cancelling the editor that Add opened keeps it from later storing its own value
				// over the cells set below.
				view.getServerListTable().getCellEditor().cancelCellEditing();
				int row = view.getServerListModel().getRowCount() - 1;
				view.getServerListModel().setValueAt(hostName, row, 0);
				view.getServerListModel().setValueAt(macAddress, row, 1);
				view.getServerListModel().setValueAt(port, row, 2);
			}
		});
	}

	/** Returns the cells of a table row. */
	private List<Object> row(int row) {
		return Arrays.asList(view.getServerListModel().getValueAt(row, 0),
				view.getServerListModel().getValueAt(row, 1), view
						.getServerListModel().getValueAt(row, 2));
	}

	/** Finds the first button or menu item with the action command. */
	private AbstractButton button(String actionCommand) {
		// The search starts at the root pane so that menu items under the menu bar are found too;
		// the first match in depth-first order wins.
		for (Component component : components(view.getRootPane())) {
			if (component instanceof AbstractButton
					&& actionCommand.equals(((AbstractButton) component)
							.getActionCommand())) {
				return (AbstractButton) component;
			}
		}
		throw new AssertionError("no button " + actionCommand);
	}

	/** Finds the first component of a type under a container. */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : components(container)) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		return null;
	}

	/** Lists a container's components, and the items of its menus. */
	private static List<Component> components(Container container) {
		// A JMenu's items live in its popup, which getComponents does not return, so
		// getMenuComponents is used for menus.
		Component[] children = container instanceof JMenu ? ((JMenu) container)
				.getMenuComponents() : container.getComponents();
		List<Component> all = new ArrayList<Component>();
		for (Component child : children) {
			all.add(child);
			if (child instanceof Container) {
				all.addAll(components((Container) child));
			}
		}
		return all;
	}

	/** Receives one datagram. */
	private byte[] receive() throws Exception {
		// The 200-byte buffer holds a 102-byte packet, and copyOf trims the result to the bytes
		// actually received.
		DatagramPacket packet = new DatagramPacket(new byte[200], 200);
		socket.receive(packet);
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}

	/** Fails when another datagram arrives. */
	private void assertNothingMore() throws Exception {
		// Any datagram arriving within 300 ms fails the test; the shorter timeout keeps the check
		// quick.
		socket.setSoTimeout(300);
		try {
			receive();
			throw new AssertionError("unexpected packet");
		} catch (SocketTimeoutException expected) {
		}
	}

	/** Builds the expected magic packet: 6 bytes 0xFF, then the MAC 16 times. */
	static byte[] magicPacket(int... mac) {
		// 6 header bytes plus 16 copies of the 6 MAC bytes give 102; for example, i=6 takes
		// mac[0], i=11 takes mac[5] and i=12 wraps back to mac[0].
		byte[] packet = new byte[102];
		Arrays.fill(packet, 0, 6, (byte) 0xFF);
		for (int i = 6; i < 102; i++) {
			packet[i] = (byte) mac[(i - 6) % 6];
		}
		return packet;
	}
}
