// Stands in for xUtils' RequestParams (xUtils is served by no registry): the parameters of one request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for xUtils' RequestParams: the query-string and body parameters of one request.
 */
public class RequestParams {

    final List<String[]> query = new ArrayList<>();
    final List<String[]> body = new ArrayList<>();
    /** Name and File or InputStream of each uploaded part. */
    final List<Object[]> files = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value});
    }

    public void addBodyParameter(List<NameValuePair> pairs) {
        for (NameValuePair pair : pairs) {
            addBodyParameter(pair.getName(), pair.getValue());
        }
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    /** The stream is sent to its end; length is the caller's count of its bytes. */
    public void addBodyParameter(String name, InputStream stream, long length) {
        files.add(new Object[]{name, stream});
    }
}
