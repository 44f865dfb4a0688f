/*
 * Turns a timer message into bytes with DataOutputStream and reads it back with DataInputStream.
 * decode must read the fields in the order encode writes them: title, start, mode, end. Instances
 * come only from decode and are read through the getters.
 */
package com.shared.wear;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The "/start/timer" message the phone sends the watch when a run starts: the task's title, the
 * start and end (WireFormat) and the running status (1 pomo, 2 break).
 */
public class TimerMessage {

    private final String title;
    private final long start;
    private final int mode;
    private final long end;

    private TimerMessage(String title, long start, int mode, long end) {
        this.title = title;
        this.start = start;
        this.mode = mode;
        this.end = end;
    }

    public static byte[] encode(String title, long start, int mode, long end) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // A null title is written as an empty string, so decode never returns a null title.
            out.writeUTF(title == null ? "" : title);
            out.writeLong(start);
            out.writeInt(mode);
            out.writeLong(end);
        } catch (IOException e) {
            // Writing to an in-memory stream leaves nothing to recover from, so the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static TimerMessage decode(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Java evaluates arguments left to right, so the reads follow the written order; a
        // truncated array makes a read throw EOFException.
        return new TimerMessage(in.readUTF(), in.readLong(), in.readInt(), in.readLong());
    }

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public int getMode() {
        return mode;
    }

    public long getEnd() {
        return end;
    }
}
