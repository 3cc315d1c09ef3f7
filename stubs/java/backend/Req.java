/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: one request's form
 * fields and uploaded files, parsed from application/x-www-form-urlencoded or multipart/form-data.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    /** The field's value, "" when absent. */
    public String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    public int getInt(String name, int dflt) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public double getDouble(String name, double dflt) {
        try {
            return Double.parseDouble(get(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The uploaded file's bytes, null when absent. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The uploaded file's name as the client gave it, "" when absent. */
    public String fileName(String name) {
        String v = fileNames.get(name);
        return v == null ? "" : v;
    }

    static Req parse(String contentType, String query, byte[] body) {
        Req r = new Req();
        if (query != null) {
            r.urlEncoded(query);
        }
        String type = contentType == null ? "" : contentType;
        int b = type.indexOf("boundary=");
        if (type.toLowerCase().startsWith("multipart/") && b >= 0) {
            r.multipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
        } else {
            r.urlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void urlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Bytes are mapped 1:1 to chars (ISO-8859-1) so indexes in the string are indexes in the body. */
    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = all.indexOf("\r\n\r\n", start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                String disposition = "";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        disposition = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                Matcher n = NAME.matcher(disposition);
                if (n.find()) {
                    Matcher f = FILENAME.matcher(disposition);
                    if (f.find()) {
                        files.put(n.group(1), data);
                        fileNames.put(n.group(1), f.group(1));
                    } else {
                        fields.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }
}
