/*
 * Checks BinMessageParser on a join request and its response, encoded back to back and fed to the
 * parser in two reads. The first read holds only 9 bytes, which is less than the request frame,
 * and must yield null. The second read completes both messages, which come out in order. A short
 * byte sequence with an unknown field kind must throw BinParseException.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class BinMessageParserTest {

	/** A join as ChannelBroker sends it and the server's OK with the members, fed in two pieces. */
	@Test
	public void requestAndResponseRoundTrip() throws Exception {
		BinRequest join = new BinRequest((byte) 3);
		join.addHeader(new BinHeader((byte) 13, 4L));
		join.addHeader(new BinHeader((byte) 4, 300L));
		join.addHeader(new BinHeader((byte) 18, "1room"));
		join.addBody(new BinBody("token"));
		// The response is built from join, and the key comparison later checks that this link
		// survives encoding and parsing.
		BinResponse ok = new BinResponse(join);
		ok.addBody(new BinBody("[{\"userId\":\"5\"}]"));
		byte[] wire = ByteBuffer.allocate(join.toBytes().length + ok.toBytes().length).put(join.toBytes())
				.put(ok.toBytes()).array();

		BinMessageParser parser = new BinMessageParser();
		// The second call passes only the remaining bytes and their count, so the parser itself
		// must keep these first 9 bytes until the rest arrives.
		assertNull(parser.parse(wire, 9));
		List<BinMessage> messages = parser.parse(Arrays.copyOfRange(wire, 9, wire.length), wire.length - 9);
		BinRequest request = messages.get(0).toRequest();
		assertTrue(request.isMethod((byte) 3));
		// The values 4 and 300 were written as headers of kinds 13 and 4, and are read back
		// through the Event and Csequence fields.
		assertEquals(4, request.Event.getInt64());
		assertEquals(300, request.Csequence.getInt64());
		assertEquals("1room", request.getHeader((byte) 18).getString());
		assertEquals("token", request.getBody().getString());
		BinResponse response = messages.get(1).toResponse();
		assertTrue(response.isResponseCode((byte) 0x80));
		assertEquals(join.getKey(), response.getKey());
		assertEquals("[{\"userId\":\"5\"}]", response.getBody().getString());
	}

	/** A frame with a field of unknown kind is refused. */
	@Test(expected = BinParseException.class)
	public void malformedFrameIsRefused() throws Exception {
		new BinMessageParser().parse(new byte[] {3, 0, 0, 0, 2, 9, 9}, 7);
	}
}
