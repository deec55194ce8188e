/*
 * Sends asynchronous GET requests to the station directory server and turns each response into
 * callback results. Each method except loadBrowse builds its URL from a VTunerUrls template,
 * filling in the device id from the VTunerTokerItem singleton where the template asks for it. It
 * then attaches the shared HttpHeaders list and hands an anonymous HttpCallback to the HttpClient
 * singleton. Inside that callback, list requests pass the body through filterUtf8 and
 * VTunerXmlParser.parseItems, the token request stores the stripped token back into
 * VTunerTokerItem, and favorite edits compare the text of the Display element. Failures raised
 * inside onSuccess go through the overridden onFailure, which forwards them to the caller's
 * callback when there is one.
 */
package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpHeaders;
import com.galsaza.utils.http.params.Param;
import com.galsaza.utils.http.HttpResponse;
import com.galsaza.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class VTunerService {

    /**
     * Succeeds only when the filtered body contains the opening EncryptedToken tag; the token then
     * lives in VTunerTokerItem for later use, and the caller learns only that it arrived.
     */
    public static void fetchEncryptedToken(final VTunerResultCallback callback) {

        final String url = VTunerUrls.getTokenUrl();

        List<Param> headers = HttpHeaders.getHeaders();
        HttpClient.getInstance().get(headers, url, new HttpCallback() {

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    // Calling onFailure here, not the caller's callback directly, reuses the
                    // override below, so the null-callback guard and the base failure handling
                    // both apply.
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse res = (HttpResponse) msg;

                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // With no callback the body is never read, so the token is not stored either.
                if (callback == null)
                    return;

                String strRet;
                try {
                    strRet = filterUtf8(res.body);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This path reports straight to the caller and skips the onFailure override,
                    // so super.onFailure does not run for a filtering error.
                    callback.onError(new Throwable("get token failed"));
                    return;
                }

                // Only the two tags are removed and everything else in the body stays, so
                // "<EncryptedToken>abc</EncryptedToken>" stores "abc", but any text around the
                // element would be stored as part of the token.
                if (strRet.contains("<EncryptedToken>")) {
                    strRet = strRet.replace("<EncryptedToken>", "");
                    strRet = strRet.replace("</EncryptedToken>", "");
                    VTunerTokerItem.getInstance().EncryptedToken = strRet;
                    callback.onSuccess();
                    return;
                }
                onFailure(new Exception("get token failed"));

            }

            @Override
            public void onFailure(Exception e) {
                // Handles both transport errors from HttpClient and the failures raised in
                // onSuccess above, and forwards them only when a callback was given.
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }


    /**
     * Fetches the item list returned for this device id at the login endpoint, and delivers it
     * parsed, through the same filter-then-parse path as loadBrowse and search.
     */
    public static void loadFavorites(final VTunerListCallback callback) {
        String url = String.format(VTunerUrls.getLoginMacUrl(), VTunerTokerItem.getInstance().getDeviceId());
        List<Param> headers = HttpHeaders.getHeaders();
        HttpClient.getInstance().get(headers, url, new HttpCallback() {

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse res = (HttpResponse) msg;

                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // A missing callback ends the work silently here, while loadBrowse sends the same
                // case through onFailure, which then reports nothing because it also checks for
                // null.
                if (callback == null)
                    return;

                String strRet;
                try {
                    strRet = filterUtf8(res.body);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(new Exception("get token failed"));
                    return;
                }
                // The parser returns whatever Dir and Station items it could read, possibly none,
                // so an empty list still counts as success.
                List<VTunerBaseItem> listResult = VTunerXmlParser.parseItems(strRet);

                callback.onSuccess(listResult);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });


    }


    /**
     * Unlike the other requests, the URL is used exactly as given, with no template or device id
     * added.
     */
    public static void loadBrowse(String url, final VTunerListCallback callback) {

        List<Param> headers = HttpHeaders.getHeaders();
        HttpClient.getInstance().get(headers, url, new HttpCallback() {

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse res = (HttpResponse) msg;

                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // onFailure checks for a null callback too, so this branch only runs the base
                // failure handling and reaches no caller.
                if (callback == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String strRet;
                try {
                    strRet = filterUtf8(res.body);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(new Exception("get token failed"));
                    return;
                }
                List<VTunerBaseItem> listResult = VTunerXmlParser.parseItems(strRet);

                callback.onSuccess(listResult);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Encodes the keyword before it enters the query string, so "rock fm" is sent as "rock+fm";
     * the encoding exception is thrown to the caller at once, before any request starts.
     */
    public static void search(String keyword, int indexStart, int indexEnd, final VTunerListCallback callback) throws UnsupportedEncodingException {

        keyword = URLEncoder.encode(keyword, "UTF-8");
        // Template order is keyword, device id, then the start and end indexes, which fill the two
        // %d slots as startitems and enditems.
        String url = String.format(VTunerUrls.getSearchUrl(), keyword, VTunerTokerItem.getInstance().getDeviceId(), indexStart, indexEnd);


        List<Param> headers = HttpHeaders.getHeaders();
        HttpClient.getInstance().get(headers, url, new HttpCallback() {

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse res = (HttpResponse) msg;

                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                if (callback == null) {
                    return;
                }

                String strRet;
                try {
                    strRet = filterUtf8(res.body);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(new Exception("err"));
                    return;
                }
                List<VTunerBaseItem> listResult = VTunerXmlParser.parseItems(strRet);

                callback.onSuccess(listResult);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });

    }


    /**
     * Appending "" turns the long id into text for the second %s, so 12345 is sent as "12345"
     * after the device id.
     */
    public static void addFavorite(long stationId, final VTunerResultCallback callback) {
        String url = String.format(VTunerUrls.getAddFavUrl(), VTunerTokerItem.getInstance().getDeviceId(), stationId + "");

        List<Param> headers = HttpHeaders.getHeaders();
        HttpClient.getInstance().get(headers, url, new HttpCallback() {

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse res = (HttpResponse) msg;

                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                if (callback == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // substring runs from the start of the opening tag to the start of the closing
                // tag, so "<Display>Added</Display>" yields "<Display>Added", and removing the tag
                // leaves "Added"; the match is exact and case-sensitive.
                if (res.body.contains("<Display>")) {
                    int start = res.body.indexOf("<Display>");
                    int end = res.body.indexOf("</Display>");
                    String result = res.body.substring(start, end);

                    result = result.replace("<Display>", "");
                    if (result.equals("Added")) {
                        callback.onSuccess();
                    } else {
                        // Unexpected Display text goes through onFailure, but a body with no
                        // Display element is reported to the caller directly in the else branch.
                        onFailure(new Exception("add failed"));
                    }
                } else {
                    callback.onError(new Throwable("add failed"));
                }


            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }

        });
    }

    /**
     * Follows the same steps as addFavorite but expects the Display text "Removed", and reports
     * both kinds of mismatch directly to the caller rather than through onFailure.
     */
    public static void removeFavorite(final long stationId, final VTunerResultCallback callback) {
        String url = String.format(VTunerUrls.getRemoveFavUrl(), VTunerTokerItem.getInstance().getDeviceId(), stationId + "");
        List<Param> headers = HttpHeaders.getHeaders();

        HttpClient.getInstance().get(headers, url, new HttpCallback() {

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse res = (HttpResponse) msg;

                if (res == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                if (callback == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                if (res.body.contains("<Display>")) {
                    int start = res.body.indexOf("<Display>");
                    int end = res.body.indexOf("</Display>");
                    String result = res.body.substring(start, end);

                    result = result.replace("<Display>", "");
                    if (result.equals("Removed")) {
                        callback.onSuccess();
                    } else {
                        callback.onError(new Throwable("rem failed"));
                    }
                } else {
                    callback.onError(new Throwable("rem failed"));
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }


    // Re-encodes s as UTF-8, dropping every 4-byte sequence.
    private static String filterUtf8(final String s) throws UnsupportedEncodingException {
        // Input that StringUtils.isEmpty accepts returns before any encoding is done.
        if (StringUtils.isEmpty(s)) {
            return "";
        }
        int aByte = 0;
        String result = s;
        byte[] bytes = result.getBytes("UTF-8");
        // The output can only shrink, because bytes are either copied or skipped, so the input
        // length is always enough room.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        for (int index = 0; index < bytes.length; ) {
            aByte = bytes[index];
            // Java bytes are signed, so every single-byte ASCII character reads as non-negative
            // and is copied as is.
            if (aByte >= 0) {
                buffer.put(bytes[index]);
                index++;
                continue;
            }
            // Adding 256 maps a negative signed byte to its unsigned value, so 0xC3 read as -61
            // becomes 195.
            aByte += 256;
            // A lead byte of the form 110xxxxx starts a two-byte sequence, as in "é" encoded C3
            // A9, and both bytes are copied together.
            if ((aByte & 0xE0) == 0xC0) {
                buffer.put(bytes, index, 2);
                index += 2;
            } else if (((aByte ^ 0xE0) >> 4) == 0) {
                buffer.put(bytes, index, 3);
                index += 3;
            } else if (((aByte ^ 0xF0) >> 4) == 0) {
                index += 4;
            }
        }
        ((Buffer) buffer).flip();
        // Only bytes up to the limit are decoded, because the backing array keeps an unused tail
        // that was never written.
        result = new String(buffer.array(), 0, buffer.limit(), "utf-8");
        return result;
    }

}
