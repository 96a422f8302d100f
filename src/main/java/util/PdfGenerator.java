package util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes the invoice the server sends as HTML into a PDF file: the page's text, line by line, in
 * Helvetica on A4 pages (a plain PDF written here, so no print service or WebView is needed).
 */
public class PdfGenerator {
    /**
     * The shared generator; created lazily by its caller under the class lock.
     */
    public static PdfGenerator instance;

    /**
     * A4 in PDF points (1/72 inch): 595 x 842.
     */
    public static final int PAGE_WIDTH = 595;
    public static final int PAGE_HEIGHT = 842;
    public static final int MARGIN = 40;
    public static final int FONT_SIZE = 10;
    /**
     * With the 40-point margins this gives (842 - 80) / 14 = 54 lines per page.
     */
    public static final int LINE_HEIGHT = 14;
    /**
     * A character count, not a measured width; wrap breaks lines at this length.
     */
    public static final int CHARS_PER_LINE = 95;

    public PdfGenerator() {
    }

    /**
     * Writes html as a PDF to out and tells the user where it went. Returns false (after a
     * message) when the file could not be written.
     */
    public boolean generate(Context context, String html, File out) {
        try {
            File dir = out.getParentFile();
            // The mkdirs result is not checked; if the directory is still missing, the
            // FileOutputStream below throws the IOException handled in the catch.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // HTML-to-text and wrapping run before the file is opened.
            List<String> lines = wrap(toText(html));
            OutputStream stream = new FileOutputStream(out);
            try {
                stream.write(toPdf(lines));
            } finally {
                // Closed in finally so the file handle is released even when the write throws.
                stream.close();
            }
            Toast.makeText(context, "Invoice downloaded: " + out.getName(), Toast.LENGTH_LONG).show();
            return true;
        } catch (IOException e) {
            Log.e("PdfGenerator", "Could not write " + out, e);
            Toast.makeText(context, "Invoice can not be download", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The visible text of the page (style and script blocks are dropped): each table row on a line
     * of its own, its cells apart.
     */
    public static String toText(String html) {
        // Drops style, script and head blocks with their content; \1 makes the closing tag match
        // the opening one. A non-breaking space is added before each cell end so cells stay apart,
        // and a line break after each row end.
        String body = html.replaceAll("(?is)<(style|script|head)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)</t[dh]\\s*>", "&nbsp;$0").replaceAll("(?i)</tr\\s*>", "$0<br>");
        CharSequence text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Legacy mode separates block elements with blank lines; wrap later collapses runs of
            // them.
            text = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(body);
        }
        // The cell spaces become plain spaces. The rupee sign is outside Latin-1, so it is spelled
        // Rs. instead of ending up as '?'.
        return text.toString().replace('\u00a0', ' ').replace("\u20b9", "Rs.");
    }

    public static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so blank lines at the end reach the
        // compaction below.
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph.replaceAll("\\s+$", "");
            while (rest.length() > CHARS_PER_LINE) {
                // Breaks at the last space at or before index 95, and the leading space of the
                // rest is trimmed. For example, a 120-character line with its last fitting space
                // at 80 gives 80 and 39 characters. If there is no usable space (cut <= 0), the
                // line is cut hard at 95.
                int cut = rest.lastIndexOf(' ', CHARS_PER_LINE);
                if (cut <= 0) {
                    cut = CHARS_PER_LINE;
                }
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            lines.add(rest);
        }
        // Runs of blank lines (from block tags) are kept to one.
        List<String> compact = new ArrayList<>();
        for (String line : lines) {
            boolean blank = line.trim().isEmpty();
            // A blank line is also skipped while compact is still empty, so leading blank lines
            // are dropped too.
            if (blank && (compact.isEmpty() || compact.get(compact.size() - 1).trim().isEmpty())) {
                continue;
            }
            compact.add(line);
        }
        return compact;
    }

    public static byte[] toPdf(List<String> lines) throws IOException {
        // (842 - 2 * 40) / 14 = 54.
        int linesPerPage = (PAGE_HEIGHT - 2 * MARGIN) / LINE_HEIGHT;
        List<String> contents = new ArrayList<>();
        // The start == 0 test forces one pass, so an empty list still produces one blank page; the
        // break below stops there.
        for (int start = 0; start < lines.size() || start == 0; start += linesPerPage) {
            StringBuilder content = new StringBuilder();
            // Each page sets font F1 at 10 pt with 14 pt leading and starts at (40, 802). T* after
            // each Tj moves down one line.
            content.append("BT\n/F1 ").append(FONT_SIZE).append(" Tf\n").append(LINE_HEIGHT).append(" TL\n");
            content.append(MARGIN).append(' ').append(PAGE_HEIGHT - MARGIN).append(" Td\n");
            for (int i = start; i < Math.min(lines.size(), start + linesPerPage); i++) {
                content.append('(').append(escape(lines.get(i))).append(") Tj T*\n");
            }
            content.append("ET\n");
            contents.add(content.toString());
            if (lines.isEmpty()) {
                break;
            }
        }

        int pageCount = contents.size();
        // Objects: 1 catalog, 2 page tree, 3 font, then a page and its content per page.
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            // Page i is object 4 + 2i and its content is 5 + 2i: with two pages, the kids are 4
            // and 6 and the contents are 5 and 7.
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pageCount; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT + "]"
                    + " /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            // The length counts ISO-8859-1 bytes; escape keeps every character within one byte, so
            // bytes equal characters.
            byte[] stream = contents.get(i).getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + contents.get(i) + "endstream");
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        write(pdf, "%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // The byte offset of each object is recorded before the object is written, for the
            // xref table.
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder();
        // Entry 0 is the required free entry. Every entry is 20 bytes: a 10-digit offset, a
        // 5-digit generation, the type, a space and a newline.
        tail.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n");
        // startxref points at the byte where the xref keyword begins.
        tail.append("startxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, tail.toString());
        return pdf.toByteArray();
    }

    /**
     * A PDF string literal's text: backslash and parentheses escaped, characters outside Latin-1
     * replaced by '?'.
     */
    public static String escape(String line) {
        StringBuilder out = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') {
                out.append('\\').append(c);
            } else if (c == '\t') {
                // Checked before the control-character test, because a tab is below 32.
                out.append("    ");
            } else if (c < 32 || c > 255) {
                // Control characters and anything above 255 become '?', so each character is one
                // byte and /Length stays exact.
                out.append('?');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // ISO-8859-1 gives one byte per character, keeping offsets and lengths consistent with the
        // text.
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
