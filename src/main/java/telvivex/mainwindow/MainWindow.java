package telvivex.mainwindow;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main telviVex application class.
 * <p>
 * Starts application in <code>Event Dispatch</code> thread. This class controls
 * and utilize <code>MainWindowView</code>,<code>MainWindowModel</code> and
 * <code>MainWindowController</code> class.
 */
public final class MainWindow {

	/** Defines variables for telviVex MVC. */
	private static MainWindowModel mainWindowModel;
	/**
	 * These are written only inside the Event Dispatch thread task below, so they are read and
	 * written on that thread alone.
	 */
	private static MainWindowView mainWindowView;
	private static MainWindowController mainWindowController;

	/**
	 * Main application method sets and prepares MVC instances before actual
	 * start of the telviVex application, which is run by the
	 * <code>Event Dispatch</code> thread.
	 * 
	 * @param args
	 *            command line parameters (unused)
	 */
	public static void main(String[] args) {

		/** Sets default look and feel decorations for frames. */
		MainWindowView.setDefaultLookAndFeelDecorated(true);

		/** Try to set system Look and Feel. */
		try {
			// A failure here is reported in a dialog and startup continues with the default look
			// and feel rather than aborting.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			/** Catch required exception messages. */
		} catch (ClassNotFoundException classNotFoundException) {
			JOptionPane
					.showMessageDialog(
							null,
							"Class, which supports system look and feel, has not been found.",
							"Error", JOptionPane.ERROR_MESSAGE);
		} catch (InstantiationException instantiationException) {
			// This branch is reached when the look-and-feel class cannot be instantiated; the
			// dialog text describes it as out of memory.
			JOptionPane.showMessageDialog(null, "Out of memory.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (IllegalAccessException illegalAccessException) {
			JOptionPane.showMessageDialog(null, "Illegal access.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (UnsupportedLookAndFeelException e) {
			JOptionPane.showMessageDialog(null,
					"Unsuported platform look and feel.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		/** Class runs itself in Event Dispatch thread. */
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The view is built before the controller because the controller constructor
				// registers listeners on the view's existing components.
				mainWindowView = new MainWindowView();
				mainWindowModel = new MainWindowModel();
				mainWindowController = new MainWindowController(mainWindowModel,
						mainWindowView);

				// Shown only after the controller has wired all listeners, so no user action can
				// arrive before handlers exist.
				mainWindowView.setVisible(true);
			}

		});

	}
}
