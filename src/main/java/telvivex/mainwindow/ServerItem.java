package telvivex.mainwindow;

/**
 * Class <code>ServerItem</code> holds <code>serverList</code> items that are
 * entered into a table by the user.
 */
public class ServerItem {
	/**
	 * Values are stored as given; a field stays null when its table cell was empty.
	 */
	private String hostName;
	private String macAddress;
	/**
	 * The port is kept as text and is only parsed when a packet is sent.
	 */
	private String port;

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPort() {
		return port;
	}
}
