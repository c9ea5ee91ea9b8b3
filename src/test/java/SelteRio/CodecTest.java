/*
 * Round-trips HTTP/3 settings frames and a versioned message through their byte forms, and checks
 * that a stopped timer refuses new tasks.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import java.util.TimerTask;
import org.junit.jupiter.api.Test;

class CodecTest
{
	@Test
	void settingsFrameWithThreeSettingsRoundTrips()
	{
		Http3Settings s = new Http3Settings();
		s.setQpackMaxTableCapacity(4096);
		s.setQpackMaxBlockedStreams(5);
		// Frame type 4 and length 5, then setting 1 with 4096 as the two-byte varint 0x5000, then
		// setting 7 with value 5.
		assertEquals("04050150000705", HexFormat.of().formatHex(s.encode()));
		// The same two settings plus a field section size of 16384 as a 4-byte varint.
		Http3Settings d = new Http3Settings();
		// The length byte 0x0a counts the five bytes of the first two settings plus the five bytes
		// of the extra one.
		d.decode(HexFormat.of().parseHex("040a0150000705" + "0680004000"));
		assertEquals(4096, d.getQpackMaxTableCapacity());
		assertEquals(5, d.getQpackMaxBlockedStreams());
		assertEquals(16384, d.getMaxFieldSectionSize());
	}

	@Test
	void emptySettingsFrameKeepsDefaults()
	{
		Http3Settings d = new Http3Settings();
		d.decode(new byte[] {4, 0});
		// An empty payload keeps the defaults: 10 blocked streams, and -1 for a field section size
		// that was never set.
		assertEquals(10, d.getQpackMaxBlockedStreams());
		assertEquals(-1, d.getMaxFieldSectionSize());
	}

	@Test
	void versionMessageRoundTrips()
	{
		VersionedMessage m = new VersionedMessage();
		m.setVersion(7);
		byte[] b = m.toBytes();
		assertEquals("000000050300000007", HexFormat.of().formatHex(b));
		VersionedMessage r = new VersionedMessage();
		r.fromBytes(b);
		assertEquals(7, r.getVersion());
	}

	@Test
	void stoppedTimerTakesNoMoreTasks()
	{
		StoppableTimer t = new StoppableTimer();
		t.stop();
		assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() {} }, 10));
	}
}
