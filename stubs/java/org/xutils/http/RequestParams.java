package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils3 (org.xutils), which no registry serves: the URL and body fields of one
 * x.http().post(...). A File field, or setMultipart(true), makes the body multipart/form-data.
 */
public class RequestParams {

    private final String uri;
    private boolean multipart;
    private final List<String> names = new ArrayList<>();
    /** Each value is a File or anything sent as its toString(). */
    private final List<Object> values = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** value is a String, a number (sent as its text) or a File (which makes the body multipart). */
    public void addBodyParameter(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    public String getUri() {
        return uri;
    }

    /** True when setMultipart(true) was called or a File was added. */
    public boolean isMultipart() {
        for (Object value : values) {
            if (value instanceof File) {
                return true;
            }
        }
        return multipart;
    }

    public List<String> getNames() {
        return names;
    }

    public List<Object> getValues() {
        return values;
    }
}
