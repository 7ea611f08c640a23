/*
 * Fetches a URL over HTTP and returns the response body as a stream. fetchStream sorts the
 * name-value pairs: a pair named file switches to a hand-built multipart POST through
 * HttpURLConnection, which uploads that file and saves the answer to a storage file. Otherwise
 * Apache HttpClient sends a GET when there are no pairs or a form-encoded POST when there are. The
 * two paths fail differently: the multipart path throws a RuntimeException, the other logs and
 * returns null.
 */
package com.calnera.api.a;

import android.content.Context;
import android.util.Log;

import com.calnera.api.Constants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP Download.
 */
class HttpTransfer implements Constants {
    /**
     * Used as connection and socket timeout by fetchStream and as read timeout by postMultipart.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final int HTTP_OK = 200;
    private static final String CHARSET = "utf-8";

    private static final String MULTIPART_TYPE = "multipart/form-data";
    private static final String ZIP_MIME = "application/zip";
    private static final String FILE_FIELD = "file";
    private static final String BOUNDARY = "---------7d4a6d158c9";

    /**
     * Writes each parameter as a form-data part, then the whole file as a part named file with the
     * zip type, then the closing boundary. A 200 answer is copied into the file
     * StorageFiles.resolve gives for the URL and reopened there, so the caller owns the returned
     * stream and must close it.
     */
    private static InputStream postMultipart(Context context, String urlStr,
            StorageConfig config, String file, List<NameValuePair> params) {

        InputStream result = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream in = null;
        FileOutputStream out = null;
        FileInputStream fis = null;

        try {

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(TIMEOUT_MS);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", MULTIPART_TYPE + "; boundary="
                    + BOUNDARY);

            dos = new DataOutputStream(conn.getOutputStream());

            StringBuffer sbItem = new StringBuffer();
            for (int i = 0; i < params.size(); i++) {
                sbItem.append("--"); //$NON-NLS-1$
                sbItem.append(BOUNDARY);
                sbItem.append("\r\n"); //$NON-NLS-1$
                sbItem.append("Content-Disposition: form-data; name=\""
                        + params.get(i).getName() + "\"" + "\r\n\r\n");
                sbItem.append(params.get(i).getValue());
                sbItem.append("\r\n"); //$NON-NLS-1$
            }
            dos.write(sbItem.toString().getBytes(CHARSET));

            File sendFile = new File(file);
            fis = new FileInputStream(sendFile);
            FileChannel fc = fis.getChannel();

            // The file is mapped and copied into one array, so its length must fit in an int and
            // its whole content is held in memory.
            MappedByteBuffer buf = fc.map(FileChannel.MapMode.READ_ONLY, 0,
                    sendFile.length());
            byte[] buffer = new byte[(int) sendFile.length()];
            buf.get(buffer);

            StringBuffer fileItem = new StringBuffer();
            fileItem.append("--"); //$NON-NLS-1$
            fileItem.append(BOUNDARY);
            fileItem.append("\r\n"); //$NON-NLS-1$
            fileItem.append("Content-Disposition: form-data; name=\""
                    + FILE_FIELD + "\"; filename=\"" + sendFile.getName()
                    + "\"" + "\r\n");
            fileItem.append("Content-Type: " + ZIP_MIME + "\r\n\r\n");

            dos.write(fileItem.toString().getBytes(CHARSET));
            dos.write(buffer);

            dos.write("\r\n".getBytes(CHARSET));
            // The boundary with two trailing dashes marks the end of the multipart body.
            byte[] end_data = ("--" + BOUNDARY + "--\r\n")
                    .getBytes(CHARSET);
            dos.write(end_data);
            dos.flush();

            if (conn.getResponseCode() == HTTP_OK) {

                in = conn.getInputStream();
                File saved = StorageFiles.resolve(context, config, urlStr);
                byte[] bytes = new byte[1024];
                int c;
                out = new FileOutputStream(saved);
                // read returns -1 at the end of the stream, which ends the loop.
                while ((c = in.read(bytes)) > 0) {
                    out.write(bytes, 0, c);
                }
                // A fresh stream on the saved file, because the connection stream is closed in
                // finally.
                result = new FileInputStream(saved);
            } else {
                // This exception, like any other in the try, is wrapped again by the catch below,
                // so callers get a RuntimeException whose cause holds the failure.
                throw new RuntimeException("request failed");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closes whatever was opened; a close failure is only printed, so it cannot replace
            // the result or the exception already thrown.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Package entry point that passes its arguments unchanged to fetchStream.
     */
    static InputStream open(Context context, String uri,
            StorageConfig config, List<NameValuePair> params) {
        return fetchStream(context, uri, config, params);
    }

    private static InputStream fetchStream(Context context, String url, StorageConfig config,
            List<NameValuePair> nameValuePairs) {
        HttpClient client = null;
        InputStream stream = null;
        HttpEntity entity = null;
        boolean multipart = false;
        String file = null;
        // Example: pairs name=a and file=/x.zip give a multipart upload of /x.zip with field
        // name=a; q=1 alone gives a form POST; null or no pairs give a GET.
        List<NameValuePair> sendPairs = new ArrayList<NameValuePair>();
        if (nameValuePairs != null && nameValuePairs.size() > 0) {
            // Judge whether there is a file field.
            for (int i = 0; i < nameValuePairs.size(); i++) {
                // Pairs named file are kept out of sendPairs, and if there are several, the last
                // one's path is uploaded.
                if (nameValuePairs.get(i).getName().equals(FILE_FIELD)) {
                    multipart = true;
                    file = nameValuePairs.get(i).getValue();
                } else {
                    sendPairs.add(nameValuePairs.get(i));
                }
            }
        }
        if (multipart) {
            stream = postMultipart(context, url, config, file, sendPairs);
        } else {
            client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
            HttpUriRequest req = null;
            try {
                if (null == sendPairs || 0 == sendPairs.size()) {
                    req = new HttpGet(url);
                } else {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(sendPairs, CHARSET));
                    req = post;
                }
                HttpResponse response = client.execute(req);
                // Only a 200 answer is content; an error page is not handed on.
                if (response != null && response.getStatusLine().getStatusCode() == HTTP_OK) {
                    entity = response.getEntity();
                } else {
                    entity = null;
                }
                if (entity != null) {
                    stream = entity.getContent();
                }
            } catch (IOException e) {
                Log.e("eoeSDK", "Failed download file from URL=" + url, e);
            }
        }
        return stream;
    }
}
