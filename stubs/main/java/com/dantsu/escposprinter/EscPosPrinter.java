package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stands in for the ESC/POS printer library's EscPosPrinter (com.dantsu.escposprinter, not served
// here): turns the formatted text into ESC/POS bytes and writes them to the printer connection.
// Each text line is one printed line: [L]/[C]/[R] align it, a [L]..[R] pair is padded to the
// characters per line, <b> is bold and <font size='big|tall|wide|normal'> the size (any other
// size prints normal); the paper is fed and cut at the end.
public class EscPosPrinter {
    /**
     * Only these tags are read; other tags the library handles, such as <u>, <img>, <barcode> or
     * <qrcode>, are printed here as literal text.
     */
    private static final Pattern TAG = Pattern.compile("\\[([LCR])]|<b>|</b>|<font size='([^']*)'>|</font>");
    private static final Charset CHARSET = Charset.forName("windows-1252");

    private BluetoothConnection connection;
    private final int charsPerLine;

    /**
     * dpi and widthMm are ignored here, while the library uses them for images; a connection that
     * is not already connected throws here, where the library's constructor opens it.
     */
    public EscPosPrinter(BluetoothConnection connection, int dpi, float widthMm, int charsPerLine) throws EscPosConnectionException {
        if (connection == null || !connection.isConnected()) {
            throw new EscPosConnectionException("Unable to connect to bluetooth device.");
        }
        this.connection = connection;
        this.charsPerLine = charsPerLine;
    }

    public void printFormattedTextAndCut(String text) throws EscPosConnectionException {
        if (connection == null) {
            throw new EscPosConnectionException("The printer is disconnected.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ESC @ resets the printer, ESC t 16 selects code page 1252.
        write(out, 0x1B, 0x40, 0x1B, 0x74, 16);
        for (String line : text.split("\n")) {
            printLine(out, line);
        }
        // ESC d 4 feeds four lines past the cutter, GS V 1 cuts.
        write(out, 0x1B, 0x64, 4, 0x1D, 0x56, 1);
        connection.write(out.toByteArray());
    }

    public void disconnectPrinter() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /** A piece of text in one style: size is the GS ! value (0x10 double width, 0x01 double height). */
    private static class Run {
        final String text;
        final boolean bold;
        final int size;

        Run(String text, boolean bold, int size) {
            this.text = text;
            this.bold = bold;
            this.size = size;
        }

        int width() {
            return text.length() * ((size >> 4) + 1);
        }
    }

    private void printLine(ByteArrayOutputStream out, String line) {
        List<Character> aligns = new ArrayList<>();
        List<List<Run>> columns = new ArrayList<>();
        boolean bold = false;
        int size = 0;
        Matcher m = TAG.matcher(line);
        int at = 0;
        while (true) {
            boolean found = m.find();
            String text = line.substring(at, found ? m.start() : line.length());
            if (!text.isEmpty()) {
                if (columns.isEmpty()) {
                    aligns.add('L');
                    columns.add(new ArrayList<>());
                }
                columns.get(columns.size() - 1).add(new Run(text, bold, size));
            }
            if (!found) {
                break;
            }
            at = m.end();
            String tag = m.group();
            if (m.group(1) != null) {
                aligns.add(m.group(1).charAt(0));
                columns.add(new ArrayList<>());
            } else if (tag.equals("<b>") || tag.equals("</b>")) {
                bold = tag.equals("<b>");
            } else if (m.group(2) != null) {
                size = sizeOf(m.group(2));
            } else {
                size = 0;
            }
        }
        char align = aligns.isEmpty() ? 'L' : aligns.get(0);
        // ESC a n: 0 left, 1 centre, 2 right; a line of several columns starts at the left.
        write(out, 0x1B, 0x61, columns.size() > 1 ? 0 : "LCR".indexOf(align));
        int used = 0;
        for (List<Run> column : columns) {
            for (Run run : column) {
                used += run.width();
            }
        }
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                // Plain spaces between columns; the last one is pushed to the right edge.
                int gap = i == columns.size() - 1 ? Math.max(1, charsPerLine - used) : 1;
                used += i == columns.size() - 1 ? 0 : 1;
                write(out, 0x1D, 0x21, 0, 0x1B, 0x45, 0);
                byte[] spaces = new String(new char[gap]).replace('\0', ' ').getBytes(CHARSET);
                out.write(spaces, 0, spaces.length);
            }
            for (Run run : columns.get(i)) {
                // GS ! n sets the size, ESC E n bold.
                write(out, 0x1D, 0x21, run.size, 0x1B, 0x45, run.bold ? 1 : 0);
                byte[] bytes = run.text.getBytes(CHARSET);
                out.write(bytes, 0, bytes.length);
            }
        }
        write(out, 0x1D, 0x21, 0, 0x1B, 0x45, 0, 0x0A);
    }

    private static int sizeOf(String name) {
        switch (name) {
            case "big":
                return 0x11;
            case "tall":
                return 0x01;
            case "wide":
                return 0x10;
            default:
                return 0;
        }
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
