// Stand-in for the backend of the app at portal.shipping.example: reads POST bodies sent as
// application/x-www-form-urlencoded (UTF-8) or multipart/form-data (text and file parts).
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Form {
    static class FilePart {
        final String fileName;
        final byte[] data;

        FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();

    /** The trimmed value of a text field, or "" when it is absent. */
    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    static Form parse(String contentType, byte[] body) {
        Form form = new Form();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            String boundary = param(contentType, "boundary");
            if (boundary != null) form.readMultipart(body, boundary);
        } else {
            form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void readUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|[;\\s])filename=\"([^\"]*)\"");

    private void readMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headerEnd = indexOf(body, headEnd, start);
            if (headerEnd < 0) break;
            int dataStart = headerEnd + headEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) break;
            addPart(new String(body, start, headerEnd - start, StandardCharsets.UTF_8),
                    Arrays.copyOfRange(body, dataStart, dataEnd));
            pos = dataEnd + 2;
        }
    }

    private void addPart(String headers, byte[] data) {
        String disposition = null;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) disposition = line;
        }
        if (disposition == null) return;
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) return;
        Matcher fileName = FILENAME.matcher(disposition);
        if (fileName.find()) {
            if (!fileName.group(1).isEmpty() || data.length > 0) {
                files.put(name.group(1), new FilePart(fileName.group(1), data));
            }
        } else {
            fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value such as multipart/form-data; boundary="xyz". */
    static String param(String headerValue, String key) {
        for (String piece : headerValue.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
