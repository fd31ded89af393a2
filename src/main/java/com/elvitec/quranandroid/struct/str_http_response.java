package com.elvitec.quranandroid.struct;

/**
 * HTTP status and body. Code 0 with an empty body means the request threw.
 */
public class str_http_response {
    private int code;
    private String response;

    public str_http_response(int code, String response) {
        this.code     = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }
}
