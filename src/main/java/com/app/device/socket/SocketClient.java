/*
 * Keeps one non-blocking TCP connection to a device and exchanges framed messages with it. After
 * start(), the HandlerThread's looper runs onLooperPrepared, which opens and registers the channel
 * on that thread and then hands readLoop to a shared thread pool. readLoop polls the selector,
 * finishes the connect and forwards received bytes to the SocketCallback, while writeBuffer and
 * close post their work to the handler thread. The running flag, read by both threads, stops the
 * loop; writes and close are dropped until the handler exists.
 */
package com.app.device.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.app.device.util.ByteUtil;
import com.app.device.util.ThreadUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient extends HandlerThread {
    /**
     * Both channel and selector are created on the handler thread during setup and set to null by
     * close, while readLoop uses them from the pool thread.
     */
    private SocketChannel channel;

    private Selector      selector;

    /**
     * Static, so every SocketClient runs its readLoop on this one cached pool, which creates
     * threads as needed and reuses idle ones.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Null until onLooperPrepared runs; writeBuffer and close return without doing anything before
     * that.
     */
    private Handler       handler;

    private String deviceName = "";
    private String host = "";
    /**
     * Holds 8899 only until the constructor assigns the given port.
     */
    private int port = 8899;
    SocketCallback callback = null;
    /**
     * Volatile because the handler thread writes it while the pool thread reads it in readLoop;
     * false ends readLoop after its current pass.
     */
    private volatile boolean running = true;

    /**
     * Only stores the settings; no connection is attempted until the thread is started and its
     * looper is prepared.
     */
    public SocketClient(String deviceName, String host, int port, SocketCallback callback) {
        super("");
        this.deviceName = deviceName;
        this.host = host;
        this.port = port;
        this.callback = callback;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Binds the handler to this thread's looper, so the setup task and every write and close
        // task run one at a time, in post order, on this thread.
        handler = new Handler(Looper.myLooper());
        if (handler == null) {
            return;
        }
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                setRunning(true);
                try {
                    // In non-blocking mode connect usually returns before the handshake ends, and
                    // readLoop completes it with finishConnect once the key turns connectable.
                    channel = SocketChannel.open();
                    channel.configureBlocking(false);
                    channel.connect(new InetSocketAddress(host, port));
                    selector = Selector.open();

                    // Registering for OP_CONNECT and OP_READ together lets readLoop handle the
                    // handshake and the incoming data through one selector.
                    channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ);
                } catch (IOException | UnresolvedAddressException e) {
                    // UnresolvedAddressException is caught alongside IOException because an
                    // unknown host surfaces from connect as this unchecked exception; after a
                    // setup failure readLoop is never started and no retry follows.
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError(e, 1);
                    }
                    LogUtil.log("Device", describe() + ",error=[init error] " + e.getLocalizedMessage() + ":socket closed");
                    return;
                }
                LogUtil.log("Device", describe() + ":socket start");
                // readLoop blocks in select, so it runs on the pool and leaves the handler thread
                // free for writes and close.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        readLoop();
                    }
                });
            }
        });
    }

    private String describe() {
        return "deviceName=" + deviceName + ",port=" + port;
    }

    private boolean isRunning() {
        return running;
    }


    private void readLoop() {
        while (isRunning()) {
            try {
                // select returns after at most 2000 ms even when nothing is ready, so the loop
                // rechecks running regularly.
                int readyChannels = selector.select(2000);
                Set<SelectionKey> selectedKeys;
                Iterator<SelectionKey> iterator;
                SelectionKey selectionKey;
                SocketChannel socketChannel;
                if (readyChannels > 0) {
                    selectedKeys = selector.selectedKeys();
                    if (isRunning() && selectedKeys != null) {
                        iterator = selectedKeys.iterator();
                        while (isRunning() && iterator.hasNext()) {
                            selectionKey = iterator.next();
                            // The key must be removed by hand, because the selector never clears
                            // its selected set and a stale key would be handled again on the next
                            // pass.
                            iterator.remove();
                            socketChannel = (SocketChannel) selectionKey.channel();
                            if (!isRunning()) {
                                break;
                            } else if (selectionKey.isConnectable()) {
                                // isConnectionPending is true while the connect begun in setup is
                                // unfinished; finishConnect either completes it or throws into the
                                // catch below, and only a completed connect fires onConnected.
                                if (socketChannel.isConnectionPending()) {
                                    socketChannel.finishConnect();
                                    LogUtil.log("Device", describe() + ":socket connected");
                                    if (null != callback) {
                                        callback.onConnected(this);
                                    }
                                } else {
                                    // A connectable key with no pending connect counts as a
                                    // dropped link: the client closes and pauses, and since close
                                    // only posts running=false, the loop ends once the handler
                                    // thread has run that task.
                                    LogUtil.log("Device", describe() + ",error=socket disconnected:socket closed");
                                    close();
                                    ThreadUtil.sleep(6);
                                    continue;
                                }
                            } else if (isRunning() && selectionKey.isReadable()) {
                                // A fresh 256-byte buffer per read event; a longer burst stays
                                // readable and arrives over later passes as several onData calls
                                // of at most 256 bytes.
                                ByteBuffer buf  = ByteBuffer.wrap(new byte[256]);
                                // read returns -1 at end of stream, 0 when nothing was available,
                                // and otherwise the number of bytes placed in buf.
                                int        num = socketChannel.read(buf);
                                if (num < 0) {
                                    // The peer closed the connection: stop and report it.
                                    LogUtil.log("Device", describe() + ",error=socket disconnected:socket closed");
                                    // running is cleared directly instead of waiting for the
                                    // posted close, so the loop stops at once.
                                    setRunning(false);
                                    close();
                                    if (null != callback) {
                                        callback.onError(new IOException("socket closed by peer"), 1);
                                    }
                                    break;
                                }
                                if (num > 0 && null != callback) {
                                    // Only the num bytes read are passed.
                                    callback.onData(Arrays.copyOf(buf.array(), num));
                                }
                                buf.clear();
                            }
                        }
                        // After handling keys the loop selects again at once; the sleep below runs
                        // only when the loop stopped or no selected set was returned.
                        continue;
                    }
                    ThreadUtil.sleep(6);
                } else {
                    ThreadUtil.sleep(6);
                }
            } catch (Exception e) {
                // Any failure in a pass, such as a finishConnect or read error, is logged and
                // closes the client; the loop ends only when the posted close clears running.
                e.printStackTrace();
                LogUtil.log("Device", describe() + ",error=[read error]" + e.getLocalizedMessage() + ":socket closed");
                close();
                ThreadUtil.sleep(6);
            }
        }
    }

    private void setRunning(boolean b) {
        this.running = b;
    }

    // Packet layout: start code, payload length, index (4 bytes each), 8 zero bytes, then the payload
    public synchronized void sendMessage(String message) {
        // The length counts the bytes that getBytes() produces in the platform charset, not the
        // characters.
        int length = message.getBytes().length;
        // The frame is built in a fixed 256-byte array, so the payload must fit in 236 bytes; a
        // longer one throws ArrayIndexOutOfBoundsException in the copy loop below.
        byte[] data = new byte[256];
        int start_code = (int) ByteUtil.toLong(538482200);
        int pack_len = (int) ByteUtil.toLong(length);
        int up_index = (int) ByteUtil.toLong(0);
        ByteUtil.putInt(data, 0, start_code);
        ByteUtil.putInt(data, 4, pack_len);
        ByteUtil.putInt(data, 8, up_index);
        for (int i = 12; i < 20; i++) {
            data[i] = 0;
        }
        byte[] payload = message.getBytes();
        for (int i = 0; i < payload.length; i++) {
            data[i + 20] = payload[i];
        }
        // Example: message "hi" gives 2 payload bytes, so size is 22 and the wrapped buffer covers
        // only bytes 0 to 21.
        int size = 20 + payload.length;
        ByteBuffer buf = ByteBuffer.wrap(data, 0, size);
        writeBuffer(buf);
    }

    /**
     * Sends on the handler thread, in post order with other writes and close, through one
     * channel.write call; the data is dropped when the client is stopped or closed, or when the
     * channel is not yet connected.
     */
    public void writeBuffer(final ByteBuffer buffer) {
        if (handler == null) {
            return;
        }
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (isRunning() && selector != null && channel != null && channel
                        .isConnected()) {
                    try {
                        channel.write(buffer);
                    } catch (IOException e) {
                        // A failed write reports type 1 to the callback and closes the client.
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onError(e, 1);
                        }
                        close();
                    } finally {
                        // After the write attempt, whether it succeeded or not, clear resets
                        // position and limit to the whole backing array, so a caller reusing the
                        // buffer must set them again.
                        buffer.clear();
                    }
                }
            }
        });
    }

    /**
     * The task is posted rather than run inline, so running turns false and resources close only
     * when the handler thread reaches it, after any writes posted earlier.
     */
    public synchronized void close() {
        if (handler == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                setRunning(false);
                LogUtil.log("Device", describe() + ":socket stop");
                try {
                    // The selector is closed first, which cancels the channel's key, and then both
                    // directions of the socket are shut down before the socket and channel are
                    // closed.
                    if (selector != null) {
                        selector.close();
                        selector = null;
                    }
                    if (channel != null) {
                        Socket socket = channel.socket();
                        // shutdownInput and shutdownOutput throw on a closed or unconnected
                        // socket, hence these checks.
                        if (socket != null && !socket.isClosed() && socket.isConnected()) {
                            if (!socket.isInputShutdown()) {
                                socket.shutdownInput();
                            }
                            if (!socket.isOutputShutdown()) {
                                socket.shutdownOutput();
                            }
                            socket.close();
                        }
                        channel.close();
                        channel = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Second pass releases whatever the first one left open
                    System.gc();
                    try {
                        if (selector != null) {
                            selector.close();
                            selector = null;
                        }
                        if (channel != null) {
                            Socket socket = channel.socket();
                            if (socket != null && !socket.isClosed() && socket.isConnected()) {
                                if (!socket.isInputShutdown()) {
                                    socket.shutdownInput();
                                }
                                if (!socket.isOutputShutdown()) {
                                    socket.shutdownOutput();
                                }
                                if (!socket.isClosed()) {
                                    socket.close();
                                }
                            }
                            channel.close();
                            channel = null;
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

}
