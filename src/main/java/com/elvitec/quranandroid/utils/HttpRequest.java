/*
 * Sends blocking HTTP requests over HttpURLConnection and wraps the status code and body text in a
 * str_http_response. GET builds its query string with getPostDataString. POST streams each
 * str_http_params entry as one multipart/form-data part and reports file upload progress through
 * the Progress callback. Both methods read the body only on HTTP 200, leave it empty for other
 * statuses, and return code 0 when any exception is thrown. No state is kept between calls, and
 * each call opens its own connection.
 */
package com.elvitec.quranandroid.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elvitec.quranandroid.struct.str_http_params;
import com.elvitec.quranandroid.struct.str_http_response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    /**
     * Receives upload progress for file parts only. Total is the summed byte length of every
     * TYPE_FILE value, loaded is the file bytes written so far across all parts, and percent is
     * loaded divided by total, times 100.
     */
    public interface Progress {
        public void onProgress(float percent, long loaded, long total);
    }

    /**
     * When params is null the link is requested unchanged. Otherwise "?" and the encoded pairs are
     * appended, so {q: "a b"} requests link?q=a+b.
     */
    public str_http_response GET(String link, HashMap<String, String> params) {
        URL url;
        String response = "";
        int responseCode = 0;
        try {
            if (params != null) {
                Log.i("HTTP", link + "?" + getPostDataString(params));
                url = new URL(link + "?" + getPostDataString(params));
            } else {
                Log.i("HTTP", link);
                url = new URL(link);
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            // Calling getResponseCode sends the request and waits for the status. Each of the
            // connect and read steps may take up to 15 seconds.
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                int bufferSize = 1024 * 8;
                byte[] buffer = new byte[bufferSize];
                int length;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads the body in 8 KB chunks until read returns -1, then decodes it with the
                // platform default charset.
                while ((length = inputStream.read(buffer, 0, bufferSize)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, length);
                }
                response = new String(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
                inputStream.close();
            } else {
                Log.i("responseCode", responseCode + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Forcing the code to 0 lets callers tell a failed request apart from any real HTTP
            // status.
            responseCode = 0;
        }
        Log.i("HTTP", response + " ");
        return new str_http_response(responseCode, response);
    }

    public str_http_response POST(@NonNull String link, @NonNull ArrayList<str_http_params> params, final Progress progress) {
        URL url;
        String response = "";
        int response_code = 0;
        String boundary = "PHUUTIILNO";
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        int size = 0;
        try {
            // Adds up the file sizes before anything is sent, so progress has a fixed total. A
            // TYPE_FILE value that is not a byte[] throws here and ends in code 0.
            for (int i = 0; i < params.size(); i++) {
                if (params.get(i).getType() == str_http_params.TYPE_FILE) {
                    size += ((byte[]) params.get(i).getValue()).length;
                }
            }
            url = new URL(link);
            Log.i("HTTP", link);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            // Writes a CRLF before the first boundary. Multipart parsers treat text before the
            // first boundary as preamble and ignore it.
            outputStream.writeBytes(lineEnd);

            // Counts file bytes across all parts, so the reported percent keeps rising over the
            // whole upload instead of restarting for each file.
            int write = 0;
            for (int k = 0; k < params.size(); k++) {
                switch (params.get(k).getType()) {
                    case str_http_params.TYPE_STRING:
                        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + params.get(k).getName() + "\"" + lineEnd);
                        outputStream.writeBytes(lineEnd);
                        // The value is sent as UTF-8 bytes.
                        outputStream.write(((String) params.get(k).getValue()).getBytes("UTF-8"));
                        outputStream.writeBytes(lineEnd);
                        break;
                    case str_http_params.TYPE_FILE:
                        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                        // The field name is reused as the uploaded filename.
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + params.get(k).getName() + "\";filename=\"" + params.get(k).getName() + "\"" + lineEnd);
                        outputStream.writeBytes("Content-Type: " + params.get(k).getContentType() + lineEnd);
                        outputStream.writeBytes(lineEnd);

                        // Writes the file in 2 KB slices only so that progress can be reported
                        // between writes. For example, a lone 5000-byte file is written as 2048,
                        // 2048 and 904 bytes, which reports 40.96%, 81.92% and 100%.
                        int bufferSize = 1024 * 2;
                        byte[] buffer = (byte[]) params.get(k).getValue();

                        int loaded = 0;
                        int offset = 0;
                        while (offset < buffer.length) {
                            loaded = buffer.length - offset;
                            if (loaded > bufferSize) {
                                loaded = bufferSize;
                            }

                            outputStream.write(buffer, offset, loaded);
                            offset += loaded;
                            write += loaded;
                            if (progress != null) {
                                progress.onProgress(100.0F * ((float) write / size), (long) write, (long) size);
                            }
                        }
                        outputStream.writeBytes(lineEnd);
                        break;
                }
            }

            // The boundary followed by "--" is the closing delimiter that ends the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            // The output stream must be closed before the status is read. The timeouts here are 5
            // seconds.
            response_code = conn.getResponseCode();
            if (response_code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                int bufferSize = 1024 * 8;
                byte[] buffer = new byte[bufferSize];
                int length;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while ((length = inputStream.read(buffer, 0, bufferSize)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, length);
                }
                response = new String(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
                inputStream.close();
            } else {
                response = "";
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            response_code = 0;
        }
        Log.i("HTTP", "[" + response_code + "] " + response);
        return new str_http_response(response_code, response);
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with keys and values URL-encoded as
     * UTF-8. The order follows HashMap iteration, not insertion. An empty map gives "", so GET
     * would request link + "?".
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

}
