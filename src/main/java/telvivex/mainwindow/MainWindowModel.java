package telvivex.mainwindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import telvivex.application.ApplicationRuntime;

import org.apache.commons.configuration.ConfigurationException;

/**
 * This is <code>MainWindowModel</code> class, which implements TelviVex application
 * model logic.
 * <p>
 * This <code>MainWindowModel</code> class is used as a model for retrieving
 * data from the <code>MainWindowController</code> class controller and sending
 * out magic packet.
 * <p>
 * Calculates data which is then used for assembling magic packet, that is later
 * sent out by the
 * {@link #sendMagicPacket(String hostName, byte[] data, String port)} method of
 * the model.
 * <p>
 * Method also saves and loads server list from configuration.
 */
final class MainWindowModel {

	/** Defines a set of constants used within the model class. */
	private final static byte[] SYNC_STREAM_BYTES = { (byte) 255, (byte) 255,
			(byte) 255, (byte) 255, (byte) 255, (byte) 255 };
	/**
	 * The magic packet is 6 sync bytes plus 16 copies of the 6-byte MAC address: 6 + 16 * 6 = 102,
	 * which is DATA_BYTES_LENGHT.
	 */
	private final static int SYNC_STREAM_BYTES_LENGHT = 6;
	private final static int MAC_ADDRESS_BYTES_LENGHT = 6;
	private final static int DATA_BYTES_LENGHT = 102;

	private ApplicationRuntime applicationRuntime = ApplicationRuntime
			.getInstance();

	/**
	 * Field processes magic packet data and assembles it from both
	 * <code>SYNC_STREAM_BYTES</code> and repeated
	 * <code>macAddressBytes</code>.
	 * 
	 * @param macAddress
	 *            contains user entered MAC address that is entered into a
	 *            <code>serverList</code> table cell by the user
	 * @return data <code>byte[]</code> that is then sent out as a magic packet
	 * @throws Exception
	 *             if exception occurs, wake packet will not be sent
	 */
	public byte[] getData(String macAddress) throws Exception {
		/** Byte array of the MAC address. */
		// Filled in parsing order; for "00:1A:2B:3C:4D:5E" the result is {0x00, 0x1A, 0x2B, 0x3C,
		// 0x4D, 0x5E}.
		byte[] macAddressBytes = new byte[MAC_ADDRESS_BYTES_LENGHT];

		/**
		 * Splits String MAC address using ":" delimiter to get only numerical
		 * values.
		 */
		String[] macAddressArray = macAddress.split("(\\:)");

		/** Checks if MAC address is of appropriate length. */
		if (macAddressArray.length != MAC_ADDRESS_BYTES_LENGHT) {
			// Six groups are required, so hyphen-separated or unseparated forms are rejected here.
			throw new DataFormatException();
		}

		/**
		 * Converts hexadecimal String numbers in MAC address to its
		 * hexadecimal byte representation.
		 */
		try {
			for (int i = 0; i < MAC_ADDRESS_BYTES_LENGHT; i++) {
				// The cast keeps the low 8 bits, so a group such as "1FF" is accepted and stored
				// as 0xFF; a non-hex group throws.
				macAddressBytes[i] = (byte) Integer.parseInt(
						macAddressArray[i], 16);
			}
		} catch (Exception e) {
			// Any parse failure is reported as a DataFormatException, so callers see one exception
			// type for all malformed input.
			throw new DataFormatException();
		}

		/**
		 * Copies sync stream bytes and repeated MAC address bytes to
		 * byte[] data[].
		 */
		byte[] data = new byte[DATA_BYTES_LENGHT];

		/** Copy sync stream into data[] byte array */
		System.arraycopy(SYNC_STREAM_BYTES, 0, data, 0,
				SYNC_STREAM_BYTES_LENGHT);

		// The offset runs 6, 12, ... 96; the last copy fills bytes 96 to 101, exactly the end of
		// the array.
		for (int offset = SYNC_STREAM_BYTES_LENGHT; offset < DATA_BYTES_LENGHT; offset += MAC_ADDRESS_BYTES_LENGHT) {
			/**
			 * Copies each macAddressBytes[]byte array to the data[] byte array.
			 * Loop is repeated for DATA_BYTES_LENGHT byte array elements.
			 */
			System.arraycopy(macAddressBytes, 0, data, offset,
					MAC_ADDRESS_BYTES_LENGHT);
		}

		return data;

	}

	/**
	 * Field processes <code>sendMagicPacket</code> sends assembled
	 * magic packet data to the desired PC.
	 * 
	 * @param hostName
	 *            contains user entered hostname that is entered into a
	 *            <code>serverList</code> table cell by the user
	 * @param data
	 *            byte array with assembled magic packet data that is then
	 *            sent to the hostname user entered previously into the
	 *            serverList cell on the specified port
	 * @param port
	 *            contains user entered port that is entered into a
	 *            <code>serverList</code> table cell by the user
	 * @throws Exception
	 *             if exception occurs, wake packet will not be sent
	 */
	public void sendMagicPacket(String hostName, byte[] data, String port)
			throws Exception {

		// Resolving a name may perform a DNS lookup and throws UnknownHostException when it cannot
		// be resolved.
		InetAddress address = InetAddress.getByName(hostName);
		// parseInt throws on a non-numeric port, and DatagramPacket rejects ports outside 0 to
		// 65535.
		DatagramPacket magicPacketData = new DatagramPacket(data, data.length,
				address, Integer.parseInt(port));

		// A new socket is opened for each packet and closed even if send throws.
		DatagramSocket magicPacketSocket = new DatagramSocket();
		try {
			magicPacketSocket.send(magicPacketData);
		} finally {
			magicPacketSocket.close();
		}
	}

	/*
	 * The methods below serialize serverList table contents to the disk within
	 * the telvivex.xml settings file, using the Apache Commons Configuration API.
	 */

	/**
	 * Field <code>saveSettings</code> method saves contents of the
	 * <code>serverList</code> within current table. It does that by clearing
	 * the <code>servers</code> configuration tree first. Then it saves
	 * <code>hostName</code>, <code>macAddress</code> and <code>port</code>
	 * data of <code>serverList</code> table cells into configuration file.
	 */
	public void saveSettings(ArrayList<ServerItem> serverList)
			throws ConfigurationException {

		// The relative path resolves against the process working directory, not the application
		// location.
		File file = new File("telvivex.xml");

		/**
		 * Clears out configuration tree that is being used to store
		 * <code>serverList</code> data.
		 */
		applicationRuntime.getApplicationSettings().clearTree("servers");

		/**
		 * Set configuration file into which settings are going to be stored.
		 */
		applicationRuntime.getApplicationSettings().setFile(file);

		/**
		 * Saves <code>serverList</code> table data into configuration file,
		 * while incrementing counter for a one.
		 */
		for (int i = 0; i < serverList.size(); i++) {
			String hostName = serverList.get(i).getHostName();
			String macAddress = serverList.get(i).getMacAddress();
			String port = serverList.get(i).getPort();

			// The index suffix makes each entry a separate server node, so entry i maps to the
			// i-th table row; a null value adds no property.
			applicationRuntime.getApplicationSettings().setProperty(
					"servers.server" + "(" + i + ").hostName", hostName);

			applicationRuntime.getApplicationSettings().setProperty(
					"servers.server" + "(" + i + ").macAddress", macAddress);

			applicationRuntime.getApplicationSettings().setProperty(
					"servers.server" + "(" + i + ").port", port);
		}

		/**
		 * Actually saves configuration to a disk. Calls <code>save</code> method
		 * from configuration API.
		 */
		applicationRuntime.getApplicationSettings().save();
	}

	/**
	 * Field loads the <code>telvivex.xml</code> configuration file from a disk
	 * into the application settings.
	 */
	public void loadSettings() throws ConfigurationException, IOException {
		/**
		 * Creates an object for reading bytes of a file.
		 */
		FileInputStream configurationFile = new FileInputStream("telvivex.xml");

		/**
		 * Clears out previous application settings.
		 */
		applicationRuntime.getApplicationSettings().clear();

		/**
		 * Loads the configuration from the file.
		 */
		try {
			applicationRuntime.getApplicationSettings().load(configurationFile);
		} finally {
			configurationFile.close();
		}
	}
}
