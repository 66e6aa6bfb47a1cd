package telvivex.mainwindow;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * This is <code>MainWindowView</code> class, which implements main TelviVex
 * application view logic.
 * <p>
 * This <code>MainWindowView</code> class extends <code>JFrame</code> class to
 * present application view.
 * <p>
 * In {@link #setMainWindow()} method, main application window is prepared,
 * before it is sent to the controller.
 * <p>
 * {@link #setActionListener(ActionListener actionListener)}and
 * {@link #setListSelectionListener(ListSelectionListener listSelectionListener)}
 * methods allows setting of the listeners into the view class from the
 * controller.
 */
final class MainWindowView extends JFrame {
	private static final long serialVersionUID = 1L;

	/** Field instances for view's listener. */
	private ActionListener actionListener;
	private ListSelectionListener listSelectionListener;

	/** Defines menu items. */
	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenuItem saveMenuItem;
	private JMenuItem loadMenuItem;
	private JMenuItem exitMenuItem;
	private JMenu helpMenu;
	private JMenuItem aboutMenuItem;

	/** Defines toolbar items. */
	private JToolBar toolBar;
	private JButton addServerButton;
	private JButton removeServerButton;
	private JButton wakeButton;
	private JButton wakeAllButton;

	/** Defines jTable model instance. */
	private DefaultTableModel tableModel;
	/** Defines jTable instance. */
	private JTable serverList;
	/** Defines server list's scroll pane. */
	private JScrollPane scrollPane;

	private JButton exitButton;

	/**
	 * Default constructor, which calls {@link #setMainWindow()} method.
	 */
	public MainWindowView() {
		// All components are built in the constructor, so listeners can be attached right after
		// construction.
		setMainWindow();
	}

	/**
	 * Method <code>setMainWindow</code> sets all visible components of the
	 * application view.
	 */
	private void setMainWindow() {
		/** Sets standard close operation. */
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		/** Enables main window resize. */
		setResizable(true);

		/** Sets image for telviVex program icon. */
		URL url = this.getClass().getResource("/telvivex/img/icon.png");

		// The URL is null when the icon resource is missing.
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		setIconImage(image);

		/** Sets the main window title. */
		setTitle("telviVex");

		/** Sets the main window layout manager */
		setLayout(new MigLayout("", "[]", "[][][]"));

		/*
		 * *************************************************************
		 * Begin declaration of main window items.
		 * *************************************************************
		 */

		/** Declares menu bar. */
		menuBar = new JMenuBar();

		/** Declares file menu. */
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);

		/** Declares file menu item <code>Save</code>. */
		saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				ActionEvent.CTRL_MASK));
		saveMenuItem.setActionCommand("save");

		/** Declares file menu item <code>Load</code>. */
		loadMenuItem = new JMenuItem("Load", KeyEvent.VK_L);
		loadMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
				ActionEvent.CTRL_MASK));
		loadMenuItem.setActionCommand("load");

		/** Declares file menu item <code>Exit</code>. */
		exitMenuItem = new JMenuItem("Exit", KeyEvent.VK_X);
		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				ActionEvent.CTRL_MASK));
		exitMenuItem.setActionCommand("exit");

		/** Declares help menu. */
		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);

		/** Declares help menu item <code>About</code>. */
		aboutMenuItem = new JMenuItem("About", KeyEvent.VK_A);
		aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				ActionEvent.CTRL_MASK));
		aboutMenuItem.setActionCommand("about");

		/** Declares the main window toolbar. */
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		/** Declares toolbar button with <code>Add Server</code> item. */
		URL urlAdd = this.getClass().getResource("/telvivex/img/add.png");
		// ImageIcon fails when the resource is missing, so these images must be present on the
		// classpath.
		ImageIcon imageAdd = new ImageIcon(urlAdd);
		addServerButton = new JButton(imageAdd);
		addServerButton.setToolTipText("Add server to the list.");
		addServerButton.setActionCommand("add");
		addServerButton.setMnemonic(KeyEvent.VK_A);
		toolBar.add(addServerButton);
		/** Adds horizontal invisible separator to the toolbar. */
		toolBar.addSeparator(new Dimension(5, 0));

		/** Declares toolbar button with <code>Remove Server</code> item. */
		URL urlRemove = this.getClass().getResource("/telvivex/img/remove.png");
		ImageIcon imageRemove = new ImageIcon(urlRemove);
		removeServerButton = new JButton(imageRemove);
		removeServerButton.setToolTipText("Remove server from the list.");
		removeServerButton.setActionCommand("remove");
		removeServerButton.setMnemonic(KeyEvent.VK_R);
		/**
		 * <code>Remove Server</code> button is disabled by default, due to no
		 * items selected in list, as default.
		 */
		removeServerButton.setEnabled(false);
		toolBar.add(removeServerButton);
		toolBar.addSeparator();

		/** Declares toolbar button with <code>Wake</code> item. */
		URL urlWake = this.getClass().getResource("/telvivex/img/wake.png");
		ImageIcon imageWake = new ImageIcon(urlWake);
		wakeButton = new JButton("Wake", imageWake);
		wakeButton
				.setToolTipText("Send Wake-On-LAN packet to the selected server.");
		wakeButton.setActionCommand("wake");
		wakeButton.setMnemonic(KeyEvent.VK_W);
		/**
		 * <code>Wake</code> button is disabled by default, due to no items
		 * selected in list, as default.
		 */
		wakeButton.setEnabled(false);
		toolBar.add(wakeButton);
		toolBar.addSeparator(new Dimension(5, 0));

		/** Declares toolbar button with <code>Wake All</code> item. */
		URL urlWakeAll = this.getClass().getResource("/telvivex/img/wakeAll.png");
		ImageIcon wakeAllImage = new ImageIcon(urlWakeAll);
		wakeAllButton = new JButton("Wake All", wakeAllImage);
		wakeAllButton
				.setToolTipText("Send multiple Wake-On-LAN packets to wake all the servers on the list.");
		wakeAllButton.setActionCommand("wakeAll");
		// L is used because A already belongs to the Add button.
		wakeAllButton.setMnemonic(KeyEvent.VK_L);
		/**
		 * <code>Wake All</code> button is disabled by default, due to no items
		 * in list, as default.
		 */
		wakeAllButton.setEnabled(false);
		toolBar.add(wakeAllButton);

		/** Initializes the list of servers. */
		String columnNames[] = { "IP/hostname", "MAC address", "Port" };
		/** Initially sets empty cells of server list. */
		Object[][] dataCollection = null;
		// A null data array gives a model with zero rows and the three named columns.
		tableModel = new DefaultTableModel(dataCollection, columnNames);
		serverList = new JTable(tableModel);
		serverList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Typing into a selected cell moves focus into its editor, so entry starts without a
		// double-click.
		serverList.setSurrendersFocusOnKeystroke(true);
		// The visible height is set to ten rows at the current row height.
		serverList.setPreferredScrollableViewportSize(new Dimension(serverList
				.getPreferredScrollableViewportSize().width, 10 * serverList
				.getRowHeight()));
		serverList.setFillsViewportHeight(true);
		/** Scroll pane is also added to server list. */
		scrollPane = new JScrollPane(serverList);

		/** Declares button with <code>Exit</code> item. */
		URL urlExit = this.getClass().getResource("/telvivex/img/exit.png");
		ImageIcon imageExit = new ImageIcon(urlExit);
		exitButton = new JButton("Exit", imageExit);
		exitButton.setToolTipText("Closes application.");
		exitButton.setActionCommand("exit");
		exitButton.setMnemonic(KeyEvent.VK_X);

		/*
		 * *************************************************************
		 * End declaration of main window items.
		 * *************************************************************
		 */

		/*
		 * *************************************************************
		 * Begin adding corresponding main window items.
		 * *************************************************************
		 */

		setJMenuBar(menuBar);
		menuBar.add(fileMenu);
		fileMenu.add(saveMenuItem);
		fileMenu.add(loadMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);
		menuBar.add(helpMenu);
		helpMenu.add(aboutMenuItem);
		add(toolBar, "wrap");
		add(scrollPane, "push, grow, wrap");
		// Exit sends the same "exit" command as the File menu item.
		add(exitButton, "align right, bottom, gapy 20");

		/*
		 * *************************************************************
		 * End adding corresponding main application items.
		 * *************************************************************
		 */

		/** Packs main application window. */
		pack();

		/** Centers application window screen. */
		setLocationRelativeTo(null);

	}

	/** Sets the actionListener. */
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/** Sets the listSelectionListener. */
	public void setListSelectionListener(
			ListSelectionListener listSelectionListener) {
		this.listSelectionListener = listSelectionListener;
	}

	/** Sets view's elements listeners. */
	public void setActions() {
		// Attaches whatever listener was stored before this call; if it was never set, null is
		// passed.
		saveMenuItem.addActionListener(actionListener);
		loadMenuItem.addActionListener(actionListener);
		exitMenuItem.addActionListener(actionListener);
		aboutMenuItem.addActionListener(actionListener);
		addServerButton.addActionListener(actionListener);
		removeServerButton.addActionListener(actionListener);
		wakeButton.addActionListener(actionListener);
		wakeAllButton.addActionListener(actionListener);
		exitButton.addActionListener(actionListener);

		// Selection events come from the table's selection model, which the controller uses to
		// enable Wake and Remove.
		serverList.getSelectionModel().addListSelectionListener(
				listSelectionListener);
	}

	/** Gets "Server List" jTable model from the main application window. */
	public DefaultTableModel getServerListModel() {
		return tableModel;
	}

	/** Gets "Server List" jTable from the main application window. */
	public JTable getServerListTable() {
		return serverList;
	}

	/**
	 * Sets "Remove Server" button enable or disable in the the main application
	 * window
	 */
	public void setRemoveServerButtonEnabled(boolean enabled) {
		removeServerButton.setEnabled(enabled);
	}

	/** Sets "Wake" button enable or disable in the the main application window */
	public void setWakeButtonEnabled(boolean enabled) {
		wakeButton.setEnabled(enabled);
	}

	/**
	 * Sets "Wake All" button enable or disable in the the main application
	 * window
	 */
	public void setWakeAllButtonEnabled(boolean enabled) {
		wakeAllButton.setEnabled(enabled);
	}
}
