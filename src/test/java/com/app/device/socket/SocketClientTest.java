/*
 * Checks that SocketClient connects to a plain loopback server socket, frames an outgoing message
 * with a 20-byte header, and hands raw replies, the peer closing and an unresolvable host to its
 * SocketCallback. Every callback pushes its argument onto one queue, and the test polls that queue
 * in the order the events must arrive.
 */
package com.app.device.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.UnresolvedAddressException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A message through SocketClient to a plain device socket on 127.0.0.1, and the device's reply back. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @Test
    public void messageGoesOutWithItsHeaderAndTheReplyComesBackThroughOnData() throws Exception {
        // Capacity 8 is far above the handful of events one run produces; every callback adds its
        // argument here, so a poll reads them in arrival order.
        BlockingQueue<Object> seen = new ArrayBlockingQueue<>(8);
        // Port 0 takes any free port, and binding to loopback keeps the test off the network;
        // device.getLocalPort() then tells the client where to connect.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketCallback callback = new SocketCallback() {
                @Override
                public void onError(Exception e, int type) {
                    seen.add(e);
                }

                @Override
                public void onConnected(SocketClient c) {
                    seen.add(c);
                }

                @Override
                public void onData(byte[] data) {
                    seen.add(data);
                }
            };
            SocketClient client = new SocketClient("Kitchen", "127.0.0.1", device.getLocalPort(), callback);
            client.start();
            try (Socket peer = device.accept()) {
                // poll returns null after 10 seconds, so a missing onConnected fails here rather
                // than hanging; assertSame also proves the callback receives this very client.
                assertSame(client, seen.poll(10, TimeUnit.SECONDS));
                client.sendMessage("getStatus");

                // readFully blocks until all 20 header bytes have arrived, then the 9 ASCII bytes
                // of "getStatus" follow with nothing in between.
                byte[] header = new byte[20];
                DataInputStream in = new DataInputStream(peer.getInputStream());
                in.readFully(header);
                assertArrayEquals(new byte[]{0x18, (byte) 0x96, 0x18, 0x20, 9, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0}, header);
                byte[] payload = new byte[9];
                in.readFully(payload);
                assertEquals("getStatus", new String(payload, StandardCharsets.US_ASCII));

                // The reply is sent with no header, and onData still delivers exactly these bytes.
                peer.getOutputStream().write("{\"vol\":30}".getBytes(StandardCharsets.US_ASCII));
                byte[] data = (byte[]) seen.poll(10, TimeUnit.SECONDS);
                assertEquals("{\"vol\":30}", new String(data, StandardCharsets.US_ASCII));
                // Exactly one onData for the reply: no extra or split callbacks are queued.
                assertTrue(seen.isEmpty());

                // the speaker goes away: the client stops and says so
                peer.close();
                assertTrue(seen.poll(10, TimeUnit.SECONDS) instanceof IOException);
            } finally {
                // The finally block shuts the client down even when an assertion above fails, so
                // its thread does not outlive the test.
                client.close();
                client.quitSafely();
            }
            // The same callback and queue are reused; a host under the reserved .invalid name can
            // never resolve, so the next event must be an error.
            SocketClient unknown = new SocketClient("Hall", "no-such-speaker.invalid", 8899, callback);
            unknown.start();
            try {
                assertTrue(seen.poll(10, TimeUnit.SECONDS) instanceof UnresolvedAddressException);
            } finally {
                unknown.quitSafely();
            }
        }
    }
}
