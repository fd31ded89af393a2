/*
 * One named parameter for an HTTP request, either a plain string or a file's bytes with a content
 * type. The type field records which form it is, so callers know how to cast getValue.
 */
package com.elvitec.quranandroid.struct;

public class str_http_params {
    public static final String CONTENT_TYPE_STRING = "";
    public static final String CONTENT_TYPE_IMAGE = "image/jpeg";

    public static final int TYPE_STRING = 0;
    public static final int TYPE_FILE   = 1;

    private String contentType;
    private String name;
    private int type;
    /**
     * Holds a String for TYPE_STRING or a byte[] for TYPE_FILE.
     */
    private Object value;

    /**
     * The string form leaves contentType null.
     */
    public str_http_params(String name, String value) {
        this.name  = name;
        this.value = value;
        this.type  = TYPE_STRING;
    }

    public str_http_params(String name, byte[] value, String contentType) {
        this.name  = name;
        this.value = value;
        this.type  = TYPE_FILE;
        this.contentType = contentType;
    }

    public static int getTypeFile() {
        return TYPE_FILE;
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
