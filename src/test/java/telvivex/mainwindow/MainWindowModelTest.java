/*
 * Checks that MainWindowModel.getData turns a colon-separated MAC address in mixed case into the
 * same bytes as MainWindowTest.magicPacket. It also checks that the method throws
 * DataFormatException for dashes, five groups or non-hex digits.
 */
package telvivex.mainwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.util.zip.DataFormatException;

import org.junit.Test;

/**
 * Tests the model's rule for turning a MAC address into magic packet data.
 */
public class MainWindowModelTest {

	@Test
	public void getDataBuildsPacketOrRejectsMalformedAddress() throws Exception {
		MainWindowModel model = new MainWindowModel();
		assertArrayEquals(MainWindowTest.magicPacket(0x0A, 0x1B, 0x2C, 0x3D,
				0x4E, 0xFF), model.getData("0a:1B:2c:3D:4e:fF"));
		// Each malformed address must throw, and fail reports whichever address got through.
		for (String macAddress : new String[] { "AA-BB-CC-DD-EE-FF",
				"AA:BB:CC:DD:EE", "AA:BB:CC:DD:EE:GG" }) {
			try {
				model.getData(macAddress);
				fail(macAddress);
			} catch (DataFormatException expected) {
			}
		}
	}
}
