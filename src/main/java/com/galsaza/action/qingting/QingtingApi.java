/*
 * Sends HTTP requests to a remote media service and turns its JSON replies into model objects for
 * callers. Each public fetch method builds a URL with UrlBuilder and sends it through
 * HttpClient.getInstance() with getClientHeaders(). Its anonymous HttpCallback then parses the
 * body with one of the private parse helpers and hands the result to a caller-supplied callback
 * interface declared at the end of the class. The helpers share one pattern: a null or empty array
 * gives null, most missing keys fall back to 0 or "", and most list helpers print a JSONException
 * for one entry and go on with the next. A null result, a body that is not valid JSON, or a reply
 * lacking a required key is reported through the callback's onError.
 */
package com.galsaza.action.qingting;

import com.galsaza.model.qingting.AccessToken;
import com.galsaza.model.qingting.AlbumItem;
import com.galsaza.model.qingting.BitrateUrl;
import com.galsaza.model.qingting.ChannelItem;
import com.galsaza.model.qingting.MediaItem;
import com.galsaza.model.qingting.ProgramItem;
import com.galsaza.model.qingting.Tag;
import com.galsaza.model.qingting.TagGroup;
import com.galsaza.model.qingting.TagItem;
import com.galsaza.model.qingting.search.ChannelDoc;
import com.galsaza.model.qingting.search.LiveProgramDoc;
import com.galsaza.model.qingting.search.OnDemandChannelDoc;
import com.galsaza.model.qingting.search.ProgramDoc;
import com.galsaza.model.qingting.search.SearchDoc;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpHeaders;
import com.galsaza.utils.http.HttpResponse;
import com.galsaza.utils.http.params.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and every method is static, so nothing is shared between calls here apart from
 * the HttpClient instance returned by getInstance.
 */
public class QingtingApi {
    /**
     * Reads a list whose entries wrap the real object in a "detail" key, as fetchChannelList
     * receives it, and parses each inner object with parseMediaItem. Returns null, not an empty
     * list, for a null or empty array. Entries without "detail" are skipped, so the result can be
     * shorter than the array: for [{"detail":{...}}, {"x":1}] it holds one item, and if no entry
     * has "detail" it is an empty list.
     */
    private static List<MediaItem> parseDetailList(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<MediaItem> arrayDatas = new ArrayList<MediaItem>();

        for (int k = 0; k < count; k++) {
            MediaItem item = new ChannelItem();
            try {
                // getJSONObject throws for an entry that is not an object; the catch below prints
                // it and the loop moves to the next index, so one bad entry does not lose the
                // rest.
                JSONObject jsonItem = jsonArry.getJSONObject(k);

                if (jsonItem.has("detail")) {
                    item = parseMediaItem(jsonItem.getJSONObject("detail"));
                    arrayDatas.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Copies the image URL keys into a map with six fixed keys, giving "" for any that is missing,
     * so a reader can get() any of the six without a null check. The numbered sizes are renamed,
     * so "200_thumb" is stored under "thumb200", and likewise for 400 and 800. Returns null only
     * for a null object. If a getString call throws, the puts stop there and the keys after it are
     * absent from the returned map.
     */
    private static Map<String, String> parseThumbs(JSONObject jsonObj) {
        if (jsonObj == null)
            return null;

        Map<String, String> thumbs = new HashMap<String, String>();
        try {
            if (jsonObj.has("small_thumb")) {
                thumbs.put("small_thumb", jsonObj.getString("small_thumb"));
            } else {
                thumbs.put("small_thumb", "");
            }
            if (jsonObj.has("medium_thumb")) {
                thumbs.put("medium_thumb", jsonObj.getString("medium_thumb"));
            } else {
                thumbs.put("medium_thumb", "");
            }

            if (jsonObj.has("large_thumb")) {
                thumbs.put("large_thumb", jsonObj.getString("large_thumb"));
            } else {
                thumbs.put("large_thumb", "");
            }

            if (jsonObj.has("200_thumb")) {
                thumbs.put("thumb200", jsonObj.getString("200_thumb"));
            } else {
                thumbs.put("thumb200", "");
            }

            if (jsonObj.has("400_thumb")) {
                thumbs.put("thumb400", jsonObj.getString("400_thumb"));
            } else {
                thumbs.put("thumb400", "");
            }
            if (jsonObj.has("800_thumb")) {
                thumbs.put("thumb800", jsonObj.getString("800_thumb"));
            } else {
                thumbs.put("thumb800", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return thumbs;
    }

    /**
     * Same shape as parseDetailList, but each array entry is itself the item object with no
     * "detail" wrapper. Returns null for a null or empty array; an entry that is not an object is
     * printed and skipped, so the list may be shorter than the array.
     */
    private static List<MediaItem> parseMediaItems(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<MediaItem> arrayDatas = new ArrayList<MediaItem>();

        for (int k = 0; k < count; k++) {
            MediaItem item = new ChannelItem();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                item = parseMediaItem(jsonItem);
                arrayDatas.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Builds a ChannelItem from one entry: id, title and description, with 0 or "" when absent,
     * and the description copied into subtitle and summary. Thumbnails go through parseThumbs and
     * the play URL comes from the "mediainfo" object's id. Any JSONException stops the remaining
     * steps, but the item is still returned with the fields set so far, so this method returns an
     * object rather than null.
     */
    private static MediaItem parseMediaItem(JSONObject jsonObj) {
        MediaItem item = new ChannelItem();
        try {
            if (jsonObj.has("id")) {
                item.id = jsonObj.getLong("id");
            } else {
                item.id = 0L;
            }
            if (jsonObj.has("title")) {
                item.title = jsonObj.getString("title");
            } else {
                item.title = "";
            }
            if (jsonObj.has("description")) {
                item.description = jsonObj.getString("description");
            } else {
                item.description = "";
            }

            // The source label is a constant here, not read from the reply.
            item.source = "Qingtingfm";
            item.subtitle = item.description;
            item.summary = item.description;

            if (jsonObj.has("update_time")) {
                String update_time = jsonObj.getString("update_time");
            }

            if (jsonObj.has("chatgroup_id")) {
                long chatgroup_id = jsonObj.getLong("chatgroup_id");
            }

            // Without "thumbs" the map is null, not an empty map, so readers must check for null
            // before asking for a size key.
            if (jsonObj.has("thumbs")) {
                item.thumbs = parseThumbs(jsonObj.getJSONObject("thumbs"));
            } else {
                item.thumbs = null;
            }

            if (jsonObj.has("category_id")) {
                long category_id = jsonObj.getLong("category_id");
            }

            if (jsonObj.has("type")) {
                String type = jsonObj.getString("type");
            }

            if (jsonObj.has("link_id")) {
                long link_id = jsonObj.getLong("link_id");
            }

            if (jsonObj.has("freq")) {
                String freq = jsonObj.getString("freq");
            }

            // This read has its own catch for any Exception, so a value getLong cannot convert
            // does not end the parse and the "mediainfo" step below still runs.
            try {
                if (jsonObj.has("audience_count")) {
                    long audience_count = jsonObj.getLong("audience_count");
                }
            } catch (Exception e) {
            }

            // parseProgramIds returns a one-element list holding "0" when "mediainfo" has no "id",
            // and an empty list only if "id" cannot be read as an int, so a readable "mediainfo"
            // nearly always yields a URL. For {"mediainfo":{"id":386}} the URL is
            // UrlBuilder.playUrl("386", "").
            if (jsonObj.has("mediainfo")) {
                List<String> streamIds = parseProgramIds(jsonObj.getJSONObject("mediainfo"));
                if (streamIds != null && streamIds.size() > 0) {
                    item.url = UrlBuilder.playUrl(streamIds.get(0), "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * The result has at most one element: the object's "id" as a decimal string, built by
     * concatenating with "". A missing id gives "0"; an id getInt cannot read leaves the list
     * empty because the add comes after the read. Returns null only for a null object.
     */
    private static List<String> parseProgramIds(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        List<String> programIds = new ArrayList<String>();
        try {
            int id = 0;
            if (jsonObj.has("id")) {
                id = jsonObj.getInt("id");
            }
            programIds.add("" + id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return programIds;
    }

    /**
     * Builds a ProgramItem from the single object of a program detail reply. Unlike
     * parseProgramItem it takes the URL from the first bitrate entry whatever the "type" is, and
     * it reads id, title, update time, duration and type with 0 or "" as defaults. A JSONException
     * stops the later reads and the partly filled item is returned.
     */
    private static MediaItem parseProgramDetail(JSONObject jsonObj) {
        ProgramItem item = new ProgramItem();
        try {
            if (jsonObj.has("id")) {
                item.id = jsonObj.getLong("id");
            } else {
                item.id = 0L;
            }

            if (jsonObj.has("title")) {
                item.title = jsonObj.getString("title");
            } else {
                item.title = "";
            }

            // These three are blanked rather than read from the reply, so they are "" on every
            // detail item whose id and title were read without error.
            item.author = "";
            item.subtitle = "";
            item.summary = "";
            if (jsonObj.has("update_time")) {
                item.updateTime = jsonObj.getString("update_time");
            } else {
                item.updateTime = "";
            }

            if (jsonObj.has("duration")) {
                item.duration = jsonObj.getLong("duration");
            } else {
                item.duration = 0L;
            }
            if (jsonObj.has("type")) {
                item.type = jsonObj.getString("type");
            } else {
                item.type = "";
            }

            if (jsonObj.has("chatgroup_id")) {
                long chatgroup_id = jsonObj.getLong("chatgroup_id");
            }

            // The first bitrate's file path becomes the URL: for bitrates
            // [{"file_path":"p1"},{"file_path":"p2"}] it is UrlBuilder.fileUrl("p1", ""). bitrates
            // is stored even when parseBitrates returns null, so it can be null with "mediainfo"
            // present.
            if (jsonObj.has("mediainfo")) {
                List<BitrateUrl> bitrateUrls = parseBitrates(jsonObj.getJSONObject("mediainfo"));
                if (bitrateUrls != null && bitrateUrls.size() > 0) {
                    item.url = UrlBuilder.fileUrl(bitrateUrls.get(0).filePath, "");
                }

                item.bitrates = bitrateUrls;
            } else {
                item.bitrates = null;
            }

            if (jsonObj.has("sequence")) {
                long sequence = jsonObj.getLong("sequence");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns a one-element list holding "program_count" as a string, or "" when the key is
     * absent; null only for a null object. If getString throws, the list comes back empty because
     * the add follows the read.
     */
    private static List<String> parseProgramCount(JSONObject jsonObj) {
        if (jsonObj == null)
            return null;

        List<String> counts = new ArrayList<String>();
        try {
            String count = "";
            if (jsonObj.has("program_count")) {
                count = jsonObj.getString("program_count");
            }
            counts.add(count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return counts;
    }

    /**
     * Reads the "bitrates_url" array of a mediainfo object into BitrateUrl entries in array order,
     * keeping the file path of each. The object must not be null, since has() is called on it
     * before any check. Returns null when the key is missing or the array is empty. The catch sits
     * outside the loop, so an entry that fails to parse ends the loop and the entries read before
     * it are returned.
     */
    private static List<BitrateUrl> parseBitrates(JSONObject jsonObj) {
        if (!jsonObj.has("bitrates_url")) {
            return null;
        }

        List<BitrateUrl> urls = null;
        try {
            JSONArray jsonArry = jsonObj.getJSONArray("bitrates_url");
            if (jsonArry == null)
                return null;

            int count = jsonArry.length();
            if (count <= 0)
                return null;

            urls = new ArrayList<BitrateUrl>();

            for (int k = 0; k < count; k++) {
                BitrateUrl url = new BitrateUrl();
                JSONObject jsonItem = jsonArry.getJSONObject(k);

                if (jsonItem.has("bitrate")) {
                    long bitrate = jsonItem.getLong("bitrate");
                }
                if (jsonItem.has("file_path")) {
                    // An entry without "file_path" is still added with "", so if it is first, the
                    // callers pass "" to UrlBuilder.fileUrl.
                    url.filePath = jsonItem.getString("file_path");
                } else {
                    url.filePath = "";
                }
                if (jsonItem.has("qetag")) {
                    String qetag = jsonItem.getString("qetag");
                }
                urls.add(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Parses each array entry with parseAlbumItem, in order; returns null for a null or empty
     * array, and an entry that is not an object is printed and skipped.
     */
    private static List<MediaItem> parseAlbumItems(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<MediaItem> arrayDatas = new ArrayList<MediaItem>();

        for (int k = 0; k < count; k++) {
            MediaItem item = new AlbumItem();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                item = parseAlbumItem(jsonItem);
                arrayDatas.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Builds an AlbumItem with the same id, title, description, source, subtitle, summary and
     * thumbs rules as parseMediaItem, plus "latest_program" as a string, "" when absent. It sets
     * no URL, unlike parseMediaItem. As there, a JSONException ends the remaining reads and the
     * partly filled item is returned.
     */
    private static MediaItem parseAlbumItem(JSONObject jsonObj) {
        AlbumItem item = new AlbumItem();
        try {
            if (jsonObj.has("id")) {
                item.id = jsonObj.getLong("id");
            } else {
                item.id = 0L;
            }
            if (jsonObj.has("title")) {
                item.title = jsonObj.getString("title");
            } else {
                item.title = "";
            }

            if (jsonObj.has("description")) {
                item.description = jsonObj.getString("description");
            } else {
                item.description = "";
            }
            item.source = "Qingtingfm";
            item.subtitle = item.description;
            item.summary = item.description;

            if (jsonObj.has("update_time")) {
                String update_time = jsonObj.getString("update_time");
            }

            if (jsonObj.has("chatgroup_id")) {
                long chatgroup_id = jsonObj.getLong("chatgroup_id");
            }

            if (jsonObj.has("thumbs")) {
                item.thumbs = parseThumbs(jsonObj.getJSONObject("thumbs"));
            } else {
                item.thumbs = null;
            }
            if (jsonObj.has("category_id")) {
                long category_id = jsonObj.getLong("category_id");
            }
            if (jsonObj.has("type")) {
                String type = jsonObj.getString("type");
            }
            if (jsonObj.has("link_id")) {
                long link_id = jsonObj.getLong("link_id");
            }

            if (jsonObj.has("auto_play")) {
                long auto_play = jsonObj.getLong("auto_play");
            }

            if (jsonObj.has("record_enabled")) {
                long record_enabled = jsonObj.getLong("record_enabled");
            }

            if (jsonObj.has("latest_program")) {
                item.latestProgram = jsonObj.getString("latest_program");
            } else {
                item.latestProgram = "";
            }

            if (jsonObj.has("star")) {
                long star = jsonObj.getLong("star");
            }

            if (jsonObj.has("detail")) {
                List<String> counts = parseProgramCount(jsonObj.getJSONObject("detail"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Parses each entry with parseProgramItem, in order; fetchProgramPage feeds it the reply's
     * "data" array. Returns null for a null or empty array, and an entry that is not an object is
     * printed and skipped.
     */
    private static List<MediaItem> parseProgramItems(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<MediaItem> arrayDatas = new ArrayList<MediaItem>();

        for (int k = 0; k < count; k++) {
            MediaItem item = new ProgramItem();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                item = parseProgramItem(jsonItem);
                arrayDatas.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Builds a ProgramItem from one entry of a program page. The play URL depends on "type": a
     * "program_temp" entry is played by its mediainfo id through UrlBuilder.playUrl, any other by
     * the first bitrate's file path through UrlBuilder.fileUrl. Fields are read in the order
     * below, so a JSONException leaves every later field unset; for example a "program_temp" entry
     * without "mediainfo" leaves url, source, author, subtitle, summary and updateTime unset.
     */
    private static MediaItem parseProgramItem(JSONObject jsonObj) {
        ProgramItem item = new ProgramItem();
        try {
            if (jsonObj.has("chatgroup_id")) {
                long chatgroup_id = jsonObj.getLong("chatgroup_id");
            }

            if (jsonObj.has("description")) {
                item.description = jsonObj.getString("description");
            } else {
                item.description = "";
            }

            if (jsonObj.has("duration")) {
                item.duration = jsonObj.getLong("duration");
            } else {
                item.duration = 0L;
            }

            if (jsonObj.has("id")) {
                item.id = jsonObj.getLong("id");
            } else {
                item.id = 0L;
            }

            // Bitrates must be read before the URL step below, because the URL of a non-temporary
            // entry is taken from item.bitrates.
            if (jsonObj.has("mediainfo")) {
                List<BitrateUrl> bitrateUrls = parseBitrates(jsonObj.getJSONObject("mediainfo"));
                item.bitrates = bitrateUrls;
            } else {
                item.bitrates = null;
            }

            if (jsonObj.has("sequence")) {
                long sequence = jsonObj.getLong("sequence");
            }

            jsonObj.has("thumbs");

            if (jsonObj.has("title")) {
                item.title = jsonObj.getString("title");
            } else {
                item.title = "";
            }

            if (jsonObj.has("type")) {
                item.type = jsonObj.getString("type");
            } else {
                item.type = "";
            }

            // item.type cannot be null here because the branch above sets "" when the key is
            // absent, so equals cannot throw. getJSONObject throws when "mediainfo" is missing,
            // which jumps to the catch with url still unset.
            if (item.type.equals("program_temp")) { // temp item
                JSONObject jsonMedia = jsonObj.getJSONObject("mediainfo");
                String mediaId = "";
                if (jsonMedia.has("id")) {
                    mediaId = jsonMedia.getString("id");
                }
                item.url = UrlBuilder.playUrl(mediaId, "");
            } else { // common item
                // With no bitrates the URL of a non-temporary entry stays unset.
                if (item.bitrates != null && item.bitrates.size() > 0) {
                    item.url = UrlBuilder.fileUrl(item.bitrates.get(0).filePath, "");
                }
            }

            item.source = "Qingtingfm";
            item.author = "";
            item.subtitle = "";
            item.summary = "";
            if (jsonObj.has("update_time")) {
                item.updateTime = jsonObj.getString("update_time");
            } else {
                item.updateTime = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Turns a flat array into TagItem entries carrying id and name, 0 or "" when absent;
     * fetchCategories uses it for the category list. Returns null for a null or empty array, and
     * an entry that fails to parse is printed and skipped, so the others still arrive.
     */
    private static List<Tag> parseTags(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<Tag> arrayDatas = new ArrayList<Tag>();

        for (int k = 0; k < count; k++) {
            Tag tag = new TagItem();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    tag.id = jsonItem.getLong("id");
                } else {
                    tag.id = 0;
                }
                if (jsonItem.has("name")) {
                    tag.name = jsonItem.getString("name");
                } else {
                    tag.name = "";
                }
                if (jsonItem.has("sequence")) {
                    long sequence = jsonItem.getLong("sequence");
                }
                if (jsonItem.has("section_id")) {
                    long section_id = jsonItem.getLong("section_id");
                }
                if (jsonItem.has("type")) {
                    String type = jsonItem.getString("type");

                }

                arrayDatas.add(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Flattens groups and their values into one list: each group is added as a header TagGroup,
     * followed directly by its "values" as non-header TagGroup entries. For
     * [{"id":1,"name":"A","values":[{"id":2},{"id":3}]},{"id":4,"name":"B"}] the result is A
     * (header), 2, 3, B (header). Within the result, only the header flag separates a group from
     * its values.
     */
    private static List<Tag> parseTagGroups(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<Tag> arrayDatas = new ArrayList<Tag>();

        for (int k = 0; k < count; k++) {
            TagGroup group = new TagGroup();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    group.id = jsonItem.getLong("id");
                } else {
                    group.id = 0;
                }
                if (jsonItem.has("name")) {
                    group.name = jsonItem.getString("name");
                } else {
                    group.name = "";
                }

                group.header = true;
                // The header is added before its values are read, so a group whose "values" cannot
                // be read as an array still appears with nothing after it; an empty values array
                // gives null from parseTagItems and likewise adds nothing.
                arrayDatas.add(group);
                if (jsonItem.has("values")) {
                    List<Tag> tagItems = parseTagItems(jsonItem.getJSONArray("values"));
                    if (tagItems != null)
                        arrayDatas.addAll(tagItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Reads the values of one group as TagGroup entries with header false, so they share a type
     * with their header in the flattened list. Returns null for a null or empty array, which
     * parseTagGroups treats as a group with no values; a failing entry is printed and skipped.
     */
    private static List<Tag> parseTagItems(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<Tag> arrayDatas = new ArrayList<Tag>();
        for (int k = 0; k < count; k++) {
            TagGroup group = new TagGroup();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    group.id = jsonItem.getLong("id");
                } else {
                    group.id = 0;
                }
                if (jsonItem.has("name")) {
                    group.name = jsonItem.getString("name");
                } else {
                    group.name = "";
                }
                if (jsonItem.has("sequence")) {
                    long sequence = jsonItem.getLong("sequence");
                }

                group.header = false;
                arrayDatas.add(group);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Makes ChannelDoc entries keeping id, title and category name, with 0 or "" when absent.
     * Returns null for a null or empty array; an entry that fails to parse is printed and skipped.
     */
    private static List<SearchDoc> parseChannelDocs(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<SearchDoc> arrayDatas = new ArrayList<SearchDoc>();

        for (int k = 0; k < count; k++) {
            ChannelDoc doc = new ChannelDoc();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    doc.id = jsonItem.getLong("id");
                } else {
                    doc.id = 0;
                }
                if (jsonItem.has("title")) {
                    doc.title = jsonItem.getString("title");
                } else {
                    doc.title = "";
                }
                if (jsonItem.has("rank")) {
                    long rank = jsonItem.getLong("rank");
                }
                if (jsonItem.has("parent_id")) {
                    long parent_d = jsonItem.getLong("parent_id");
                }
                if (jsonItem.has("parent_type")) {
                    String parent_type = jsonItem.getString("parent_type");
                }
                if (jsonItem.has("parent_name")) {
                    String parent_name = jsonItem.getString("parent_name");
                }
                if (jsonItem.has("category_name")) {
                    doc.categoryName = jsonItem.getString("category_name");
                } else {
                    doc.categoryName = "";
                }

                if (jsonItem.has("category_id")) {
                    long category_id = jsonItem.getLong("category_id");
                }
                if (jsonItem.has("type")) {
                    String type = jsonItem.getString("type");
                }
                if (jsonItem.has("score")) {
                    String score = jsonItem.getString("score");
                }

                arrayDatas.add(doc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Makes ProgramDoc entries keeping id, title, parent id and name, category name, cover and
     * description, each 0 or "" when absent. parseSearchResults uses it for "program_ondemand"
     * groups and fetchOnDemandPrograms uses it for a flat "data" array.
     */
    private static List<SearchDoc> parseProgramDocs(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<SearchDoc> arrayDatas = new ArrayList<SearchDoc>();

        for (int k = 0; k < count; k++) {
            ProgramDoc doc = new ProgramDoc();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    doc.id = jsonItem.getLong("id");
                } else {
                    doc.id = 0;
                }
                if (jsonItem.has("title")) {
                    doc.title = jsonItem.getString("title");
                } else {
                    doc.title = "";
                }
                if (jsonItem.has("rank")) {
                    long rank = jsonItem.getLong("rank");
                }
                if (jsonItem.has("parent_id")) {
                    doc.parentId = jsonItem.getLong("parent_id");
                } else {
                    doc.parentId = 0;
                }

                if (jsonItem.has("parent_type")) {
                    String parent_type = jsonItem.getString("parent_type");
                }
                if (jsonItem.has("parent_name")) {
                    doc.parentName = jsonItem.getString("parent_name");
                } else {
                    doc.parentName = "";
                }
                if (jsonItem.has("category_name")) {
                    doc.categoryName = jsonItem.getString("category_name");
                } else {
                    doc.categoryName = "";
                }

                if (jsonItem.has("category_id")) {
                    long category_id = jsonItem.getLong("category_id");
                }

                if (jsonItem.has("cover")) {
                    doc.cover = jsonItem.getString("cover");
                } else {
                    doc.cover = "";
                }

                if (jsonItem.has("updatetime")) {
                    long updatetime = jsonItem.getLong("updatetime");
                }
                if (jsonItem.has("description")) {
                    doc.description = jsonItem.getString("description");
                } else {
                    doc.description = "";
                }
                if (jsonItem.has("type")) {
                    String type = jsonItem.getString("type");
                }
                if (jsonItem.has("score")) {
                    String score = jsonItem.getString("score");
                }

                arrayDatas.add(doc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Makes OnDemandChannelDoc entries keeping id, title, category name, cover and description,
     * each 0 or "" when absent. parseSearchResults uses it for "channel_ondemand" groups and
     * fetchOnDemandChannels for a flat "data" array.
     */
    private static List<SearchDoc> parseOnDemandChannelDocs(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<SearchDoc> arrayDatas = new ArrayList<SearchDoc>();

        for (int k = 0; k < count; k++) {
            OnDemandChannelDoc doc = new OnDemandChannelDoc();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    doc.id = jsonItem.getLong("id");
                } else {
                    doc.id = 0;
                }
                if (jsonItem.has("title")) {
                    doc.title = jsonItem.getString("title");
                } else {
                    doc.title = "";
                }

                if (jsonItem.has("type")) {
                    String type = jsonItem.getString("type");
                }
                if (jsonItem.has("rank")) {
                    long rank = jsonItem.getLong("rank");
                }

                if (jsonItem.has("category_name")) {
                    doc.categoryName = jsonItem.getString("category_name");
                } else {
                    doc.categoryName = "";
                }

                if (jsonItem.has("category_id")) {
                    long category_id = jsonItem.getLong("category_id");
                }

                if (jsonItem.has("cover")) {
                    doc.cover = jsonItem.getString("cover");
                } else {
                    doc.cover = "";
                }

                if (jsonItem.has("updatetime")) {
                    long updatetime = jsonItem.getLong("updatetime");
                }

                if (jsonItem.has("description")) {
                    doc.description = jsonItem.getString("description");
                } else {
                    doc.description = "";
                }

                if (jsonItem.has("score")) {
                    String score = jsonItem.getString("score");
                }

                arrayDatas.add(doc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Makes LiveProgramDoc entries with id, title, category name, cover and a play URL built from
     * "mediainfo_id", while author, subtitle and summary are blank. parseSearchResults uses it for
     * "channel_live" groups and fetchLiveChannels for a flat "data" array. Returns null for a null
     * or empty array.
     */
    private static List<SearchDoc> parseLiveProgramDocs(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<SearchDoc> arrayDatas = new ArrayList<SearchDoc>();

        for (int k = 0; k < count; k++) {
            LiveProgramDoc doc = new LiveProgramDoc();
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                if (jsonItem.has("id")) {
                    doc.id = jsonItem.getLong("id");
                } else {
                    doc.id = 0;
                }

                // The numeric id is turned into a string for playUrl, so "mediainfo_id": 42 gives
                // UrlBuilder.playUrl("42", ""). Without the key, url is "" and mediaId is not
                // assigned here.
                if (jsonItem.has("mediainfo_id")) {
                    doc.mediaId = jsonItem.getLong("mediainfo_id");
                    doc.url = UrlBuilder.playUrl(doc.mediaId + "", "");
                } else {
                    doc.url = "";
                }

                if (jsonItem.has("title")) {
                    doc.title = jsonItem.getString("title");
                } else {
                    doc.title = "";
                }
                doc.subtitle = "";
                doc.summary = "";
                doc.author = "";
                if (jsonItem.has("type")) {
                    String type = jsonItem.getString("type");
                }
                if (jsonItem.has("rank")) {
                    long rank = jsonItem.getLong("rank");
                }

                if (jsonItem.has("freqs")) {
                    String freqs = jsonItem.getString("freqs");
                }

                if (jsonItem.has("audience_count")) {
                    long audience = jsonItem.getLong("audience_count");
                }

                if (jsonItem.has("category_name")) {
                    doc.categoryName = jsonItem.getString("category_name");
                } else {
                    doc.categoryName = "";
                }
                if (jsonItem.has("category_id")) {
                    long category_id = jsonItem.getLong("category_id");
                }

                if (jsonItem.has("keywords")) {
                    String keywords = jsonItem.getString("keywords");
                }

                if (jsonItem.has("cover")) {
                    doc.cover = jsonItem.getString("cover");
                } else {
                    doc.cover = "";
                }

                if (jsonItem.has("score")) {
                    String score = jsonItem.getString("score");
                }

                arrayDatas.add(doc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayDatas;
    }

    /**
     * Merges a grouped search reply, where each entry has a "groupValue" naming the result type
     * and a "doclist" holding its "docs", into one list. Groups are matched by substring, so a
     * groupValue containing two type names is parsed by both parsers. The output is ordered live
     * channels, then on-demand channels, then on-demand programs, whatever order the groups arrive
     * in. It is null for a null or empty array but an empty list when entries exist and none
     * match.
     */
    private static List<SearchDoc> parseSearchResults(JSONArray jsonArry) {
        if (jsonArry == null)
            return null;

        int count = jsonArry.length();
        if (count <= 0)
            return null;

        List<SearchDoc> arrayDatas = new ArrayList<SearchDoc>();
        List<SearchDoc> programLiveDocs = null;
        List<SearchDoc> liveChannelDocs = null;
        List<SearchDoc> onDemandChannelDocs = null;
        List<SearchDoc> onDemandProgramDocs = null;
        // If two entries carry the same type, the later one replaces the earlier one's docs
        // instead of adding to them.
        for (int k = 0; k < count; k++) {
            try {
                JSONObject jsonItem = jsonArry.getJSONObject(k);
                // Entries without "doclist" are passed over; a groupValue absent leaves type as
                // "", which matches none of the checks below.
                if (jsonItem.has("doclist")) {
                    JSONObject jsonDocList = jsonItem.getJSONObject("doclist");

                    String type = "";
                    if (jsonItem.has("groupValue")) {
                        type = jsonItem.getString("groupValue");
                    }
                    if (type.contains("program_live")) {
                        if (jsonDocList.has("docs")) {
                            programLiveDocs = parseChannelDocs(jsonDocList.getJSONArray("docs"));
                        }
                    }

                    // The "channel_live" group is read with the live doc parser, the same one
                    // fetchLiveChannels uses.
                    if (type.contains("channel_live")) {
                        if (jsonDocList.has("docs")) {
                            liveChannelDocs = parseLiveProgramDocs(jsonDocList.getJSONArray("docs"));
                        }
                    }
                    if (type.contains("channel_ondemand")) {
                        if (jsonDocList.has("docs")) {
                            onDemandChannelDocs = parseOnDemandChannelDocs(jsonDocList.getJSONArray("docs"));
                        }
                    }
                    if (type.contains("program_ondemand")) {
                        if (jsonDocList.has("docs")) {
                            onDemandProgramDocs = parseProgramDocs(jsonDocList.getJSONArray("docs"));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The order of these addAll calls sets the order of sections in the returned list;
        // changing it changes the order callers receive.
        if (liveChannelDocs != null) {
            arrayDatas.addAll(liveChannelDocs);
        }

        if (onDemandChannelDocs != null) {
            arrayDatas.addAll(onDemandChannelDocs);
        }

        if (onDemandProgramDocs != null) {
            arrayDatas.addAll(onDemandProgramDocs);
        }

        return arrayDatas;
    }

    /**
     * Every request in this class goes out with these default client headers.
     */
    private static List<Param> getClientHeaders() {
        return HttpHeaders.getHeaders();
    }

    /**
     * A null result or a body that is not valid JSON goes to onFailure and so to callback.onError.
     * Items are null when "data" is missing or empty, and total is 0 when "total" is missing.
     */
    public static void fetchChannelList(String endpoint, final PageCallback callback) {
        // The URL comes from the endpoint alone, and the params list passed to the client stays
        // empty.
        String url = UrlBuilder.channelListUrl(endpoint);
        List<Param> params = new ArrayList<Param>();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // The cast requires result to be an HttpResponse; the JSONException catch below
                // does not cover a ClassCastException.
                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<MediaItem> items = null;
                    int total = 0;
                    // getJSONArray throws if "data" is present but is not an array, which also
                    // ends in onError through the catch.
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        items = QingtingApi.parseDetailList(jsonArry);
                    }

                    if (jsonObj.has("total")) {
                        total = jsonObj.getInt("total");
                    }

                    // total and items come from separate keys and are not checked against each
                    // other, so an empty "data" gives null items while total may still be above
                    // zero.
                    if (callback != null) {
                        callback.onPage(total, items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calling this callback's own onFailure keeps a single route to the caller's
                    // onError for both transport and parse failures.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), params);
    }

    /**
     * Requests one page of items in a category and parses each "data" entry directly as a
     * ChannelItem through parseMediaItems. total is 0 when absent and items is null when "data" is
     * missing or empty; a null result or invalid JSON goes to onError.
     */
    public static void fetchMediaItemPage(String endpoint, int page, int size, long categoryId,
            final PageCallback callback) {
        // mediaItemPageUrl takes categoryId before page and size, a different order from this
        // method's own parameters.
        String url = UrlBuilder.mediaItemPageUrl(endpoint, categoryId, page, size);
        List<Param> params = new ArrayList<Param>();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;

                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<MediaItem> items = null;
                    int total = 0;
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        items = QingtingApi.parseMediaItems(jsonArry);
                    }

                    if (jsonObj.has("total")) {
                        total = jsonObj.getInt("total");
                    }

                    if (callback != null) {
                        callback.onPage(total, items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), params);
    }

    /**
     * onSuccess is called only when the body has "data". A body without it, or one that is not
     * valid JSON, goes to onError. The list passed may be null when "data" is an empty array.
     */
    public static void fetchCategories(String endpoint, final CategoryCallback callback) {
        // Only the endpoint shapes the URL; no params are passed.
        String url = UrlBuilder.categoriesUrl(endpoint);
        List<Param> params = new ArrayList<Param>();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<Tag> categories = null;
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        categories = QingtingApi.parseTags(jsonArry);

                        if (callback != null) {
                            callback.onSuccess(categories);
                        }
                    } else {
                        onFailure(new Exception("err"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), params);
    }

    /**
     * Fetches the tag groups and delivers them flattened by parseTagGroups, each header followed
     * by its values. As in fetchCategories, onSuccess runs only when "data" is present; without
     * it, or with a body that is not valid JSON, onError is called. An empty "data" array reaches
     * onSuccess as null.
     */
    public static void fetchTagGroups(String endpoint, final CategoryCallback callback) {
        String url = UrlBuilder.tagGroupsUrl(endpoint);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<Tag> tags = null;
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        tags = QingtingApi.parseTagGroups(jsonArry);

                        if (callback != null) {
                            callback.onSuccess(tags);
                        }
                    } else {
                        onFailure(new Exception("err"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * A body that is not valid JSON is reported through onError, wrapped in a new Exception.
     */
    public static void fetchSearchResults(String endpoint, String keyword,
            final DocCallback callback) {
        // Passes "all" as the type; the reply's "data" is read as grouped entries by
        // parseSearchResults, whereas the single-type fetches below parse "data" as a flat doc
        // array.
        String url = UrlBuilder.typedListUrl(endpoint, "all", keyword);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<SearchDoc> items = null;
                    int total = 0;
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        items = QingtingApi.parseSearchResults(jsonArry);
                    }

                    if (jsonObj.has("total")) {
                        total = jsonObj.getInt("total");
                    }

                    if (callback != null) {
                        callback.onPage(total, items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(new Exception(e));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * Lets deliverDocs serve the typed search fetches: each passes the parse helper for its type
     * as a method reference.
     */
    private interface DocParser {
        List<SearchDoc> parse(JSONArray jsonArry);
    }

    /** Parses a typed search reply's "data" with the given parser and hands it and "total" to the callback. */
    private static void deliverDocs(String responseData, DocParser parser, DocCallback callback) {
        try {
            JSONObject jsonObj = new JSONObject(responseData);
            List<SearchDoc> items = null;
            int total = 0;
            if (jsonObj.has("data")) {
                items = parser.parse(jsonObj.getJSONArray("data"));
            }

            if (jsonObj.has("total")) {
                total = jsonObj.getInt("total");
            }

            if (callback != null) {
                callback.onPage(total, items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                // The JSONException becomes the cause of the exception the caller receives, the
                // same wrapping fetchSearchResults uses.
                callback.onError(new Exception(e));
            }
        }
    }

    /**
     * Searches only the "channel_live" type and parses "data" as a flat array with
     * parseLiveProgramDocs. Items, total and JSON errors are delivered through deliverDocs; a null
     * result goes to onError.
     */
    public static void fetchLiveChannels(String endpoint, String keyword, final DocCallback callback) {
        String url = UrlBuilder.typedListUrl(endpoint, "channel_live", keyword);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                // Parse errors here do not pass through onFailure; deliverDocs reports them
                // straight to callback.onError.
                deliverDocs(responseData, QingtingApi::parseLiveProgramDocs, callback);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * Searches only the "channel_ondemand" type and parses "data" as a flat array with
     * parseOnDemandChannelDocs, delivering items, total and JSON errors through deliverDocs.
     */
    public static void fetchOnDemandChannels(String endpoint, String keyword,
            final DocCallback callback) {
        String url = UrlBuilder.typedListUrl(endpoint, "channel_ondemand", keyword);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                deliverDocs(responseData, QingtingApi::parseOnDemandChannelDocs, callback);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * Searches only the "program_ondemand" type and parses "data" as a flat array with
     * parseProgramDocs, delivering items, total and JSON errors through deliverDocs.
     */
    public static void fetchOnDemandPrograms(String endpoint, String keyword,
            final DocCallback callback) {
        String url = UrlBuilder.typedListUrl(endpoint, "program_ondemand", keyword);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                deliverDocs(responseData, QingtingApi::parseProgramDocs, callback);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * Entries are parsed as AlbumItem. Invalid JSON goes to onError.
     */
    public static void fetchChannelInfoPage(String endpoint, long categoryId, int page, int size,
            final PageCallback callback) {
        // channelInfoPageUrl takes categoryId first, matching this method's parameter order; total
        // is 0 and items null when their keys are absent.
        String url = UrlBuilder.channelInfoPageUrl(endpoint, categoryId, page, size);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<MediaItem> items = null;
                    int total = 0;
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        items = QingtingApi.parseAlbumItems(jsonArry);
                    }

                    if (jsonObj.has("total")) {
                        total = jsonObj.getInt("total");
                    }

                    if (callback != null) {
                        callback.onPage(total, items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * Entries are parsed as ProgramItem. Invalid JSON goes to onError.
     */
    public static void fetchProgramPage(String endpoint, long albumId, int page, int size,
            final PageCallback callback) {
        // albumId selects whose programs are listed, and each entry's URL is chosen by
        // parseProgramItem from its "type".
        String url = UrlBuilder.programPageUrl(endpoint, albumId, page, size);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    List<MediaItem> items = null;
                    int total = 0;
                    if (jsonObj.has("data")) {
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        items = QingtingApi.parseProgramItems(jsonArry);
                    }

                    if (jsonObj.has("total")) {
                        total = jsonObj.getInt("total");
                    }

                    if (callback != null) {
                        callback.onPage(total, items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * "data" is read as a single object, so an array there throws and goes to onError. item stays
     * null when "data" is missing.
     */
    public static void fetchProgramDetail(long programId, String type,
            final DetailCallback callback) {
        // The URL is built without an endpoint, from the program id and type alone, unlike the
        // other fetches except the token one.
        String url = UrlBuilder.programDetailUrl(programId, type);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    MediaItem item = null;
                    int total = 0;
                    if (jsonObj.has("data")) {
                        item = QingtingApi.parseProgramDetail(jsonObj.getJSONObject("data"));
                    }

                    if (jsonObj.has("total")) {
                        total = jsonObj.getInt("total");
                    }

                    if (callback != null) {
                        // onDetail receives null when "data" is absent, so callers must handle a
                        // null item.
                        callback.onDetail(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), new ArrayList<Param>());
    }

    /**
     * The client credentials are sent as request params. The callback gets a token of "" when
     * "access_token" is absent. Invalid JSON goes to onError.
     */
    public static void fetchAccessToken(final TokenCallback callback) {
        String url = UrlBuilder.tokenUrl();
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("client_id", "YOUR_CLIENT_ID"));
        params.add(new Param("client_secret", "YOUR_CLIENT_SECRET"));

        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse resp = (HttpResponse) result;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // The token object is created before parsing; on a JSON error it is dropped and
                // only onError runs.
                AccessToken accessToken = new AccessToken();
                String responseData = resp.body;
                try {
                    JSONObject jsonObj = new JSONObject(responseData);
                    if (jsonObj.has("access_token")) {
                        accessToken.accessToken = jsonObj.getString("access_token");
                    } else {
                        accessToken.accessToken = "";
                    }

                    if (jsonObj.has("token_type")) {
                        String token_type = jsonObj.getString("token_type");
                    }

                    if (jsonObj.has("expires_in")) {
                        long expires_in = jsonObj.getLong("expires_in");
                    }

                    if (callback != null) {
                        callback.onToken(accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, QingtingApi.getClientHeaders(), params);
    }

    /**
     * Receives the outcome of fetchAccessToken: onToken with the parsed token, or onError for a
     * null result or a body that is not valid JSON.
     */
    public interface TokenCallback {
        void onToken(AccessToken token);

        void onError(Throwable e);
    }

    /**
     * Used by fetchProgramDetail; onDetail may receive null when the reply has no "data".
     */
    public interface DetailCallback {
        void onDetail(MediaItem item);

        void onError(Throwable e);
    }

    /**
     * Shared by the page fetches. numberAll is the reply's "total", 0 when absent, and is
     * independent of items, which is null when "data" is missing or empty.
     */
    public interface PageCallback {
        void onPage(int numberAll, List<MediaItem> items);

        void onError(Throwable e);
    }

    /**
     * Shared by fetchSearchResults and the typed search fetches. numberAll is the reply's "total",
     * 0 when absent, and docs is null when "data" is missing or empty.
     */
    public interface DocCallback {
        void onPage(int numberAll, List<SearchDoc> docs);

        void onError(Throwable e);
    }

    /**
     * Used by fetchCategories and fetchTagGroups. onSuccess runs only when the reply has "data",
     * with null for an empty array; its list holds TagItem entries from fetchCategories and
     * TagGroup entries from fetchTagGroups.
     */
    public interface CategoryCallback {
        void onError(Throwable e);

        void onSuccess(List<Tag> items);

    }
}
