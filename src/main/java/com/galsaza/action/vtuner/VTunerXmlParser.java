/*
 * Converts the server's XML listing into a list of directory and station items. parseItems walks a
 * single XmlPullParser and, at each Item start tag, calls parseItemType to move forward to the
 * ItemType element. It then hands that same parser, at its current position, to parseDir or
 * parseStation, which fill an item until the closing Item tag. Because all three methods advance
 * one shared cursor, any field that appears before ItemType inside an Item has already been passed
 * over and is never recorded. Items of any other type, and items that never close, are left out of
 * the result.
 */
package com.galsaza.action.vtuner;

import android.util.Xml;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.utils.NumberUtils;
import com.galsaza.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VTunerXmlParser {

    /**
     * Returns a list that is never null; if nothing could be read, the list is simply empty.
     */
    public static List<VTunerBaseItem> parseItems(String strXml) {

        List<VTunerBaseItem> result = new ArrayList<>();

        XmlPullParser xIn = Xml.newPullParser();
        int eventType;
        try {
            // The second argument declares the stream encoding, and that declaration decides how
            // the parser decodes these bytes.
            xIn.setInput(new ByteArrayInputStream(strXml.getBytes()), "utf-8");
            eventType = xIn.getEventType();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            // 0 is XmlPullParser.START_DOCUMENT, so the loop still runs and moves on with next()
            // below.
            eventType = 0;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xIn.getName();
                    if ("Item".equals(name)) {
                        try {
                            // After this call the parser sits on the ItemType end tag, so the item
                            // parsers start reading just past that point.
                            String strItemType = parseItemType(xIn);
                            VTunerBaseItem item = null;
                            if (strItemType.equals("Dir")) {
                                item = parseDir(xIn);
                                // A null result means the document ended before this Item closed,
                                // so the partial item is dropped.
                                if (item != null) {
                                    item.ItemType = strItemType;
                                    result.add(item);
                                }
                            } else if (strItemType.equals("Station")) {
                                item = parseStation(xIn);
                                if (item != null) {
                                    item.ItemType = strItemType;
                                    result.add(item);
                                }
                            } else {
                                // For an unrecognised type the parser advances here and once more
                                // after the switch, skipping two events in total.
                                eventType = xIn.next();
                            }
                        } catch (XmlPullParserException e) {
                            // A parse error inside one Item only drops that Item, and the loop
                            // goes on from wherever the parser stopped.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            try {
                eventType = xIn.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Treating a failed advance as the end of the document stops the loop and keeps
                // the items gathered so far.
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
        return result;
    }

    /**
     * Reads child elements until the closing Item tag and returns the filled directory item;
     * elements it does not recognise are passed over.
     */
    private static VTunerBaseItem parseDir(XmlPullParser xIn) throws XmlPullParserException, IOException {
        int eventType = 0;
        try {
            eventType = xIn.getEventType();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }
        VTunerDirItem dirItem = new VTunerDirItem();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xIn.getName();
                    if ("Title".equals(name)) {
                        // nextText reads the text of an element that holds only text and leaves
                        // the parser on its end tag, so the next advance moves on to the following
                        // element.
                        dirItem.Title = xIn.nextText();
                    } else if ("UrlDir".equals(name)) {
                        dirItem.UrlDir = xIn.nextText();
                    } else if ("UrlDirBackUp".equals(name)) {
                        dirItem.UrlDirBackUp = xIn.nextText();
                    } else if ("IconTitle".equals(name)) {
                        dirItem.IconTitle = xIn.nextText();
                    } else if ("O".equals(name)) {
                        String str_o = xIn.nextText();
                        // An empty O counts as 0; any other value must be a decimal integer, or
                        // parseInt throws NumberFormatException, which is unchecked and is not
                        // caught by parseItems.
                        if (StringUtils.isEmpty(str_o))
                            dirItem.O = 0;
                        else
                            dirItem.O = Integer.parseInt(str_o);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = xIn.getName();
                    // Nested elements cannot end the item early, because only an end tag named
                    // Item returns; the name is never null at END_TAG.
                    if (name.equals("Item")) {
                        return dirItem;
                    }
                    break;
            }
            try {
                eventType = xIn.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
        // Reached only when the document, or a failed advance, ends before the closing Item tag.
        return null;
    }

    /**
     * Works like parseDir but fills a station item, reading plain text, integer and boolean
     * children until the closing Item tag.
     */
    private static VTunerBaseItem parseStation(XmlPullParser xIn) throws XmlPullParserException, IOException {
        int eventType = 0;
        try {
            eventType = xIn.getEventType();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }
        VTunerStationItem current_station_item = new VTunerStationItem();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xIn.getName();

                    if ("StationId".equals(name)) {
                        String str_stationId = xIn.nextText();
                        // An empty StationId counts as 0, while non-empty text that
                        // NumberUtils.isNumeric rejects leaves the field as it was.
                        if (StringUtils.isEmpty(str_stationId))
                            current_station_item.StationId = 0;
                        else if (NumberUtils.isNumeric(str_stationId))
                            current_station_item.StationId = Long.parseLong(str_stationId);
                    } else if ("StationName".equals(name)) {
                        current_station_item.StationName = xIn.nextText();
                    } else if ("StationUrl".equals(name)) {
                        current_station_item.StationUrl = xIn.nextText();
                    } else if ("StationDesc".equals(name)) {
                        current_station_item.StationDesc = xIn.nextText();
                    } else if ("StationFormat".equals(name)) {
                        current_station_item.StationFormat = xIn.nextText();
                    } else if ("IconFormat".equals(name)) {
                        current_station_item.IconFormat = xIn.nextText();
                    } else if ("StationLocation".equals(name)) {
                        current_station_item.StationLocation = xIn.nextText();
                    } else if ("StationBandWidth".equals(name)) {
                        current_station_item.StationBandWidth = xIn.nextText();
                    } else if ("StationMime".equals(name)) {
                        current_station_item.StationMime = xIn.nextText();
                    } else if ("Relia".equals(name)) {
                        String str_Relia = xIn.nextText();
                        // Relia, Sound and O follow the same rule: empty text becomes 0, and
                        // anything else must parse as an int.
                        if (StringUtils.isEmpty(str_Relia))
                            current_station_item.Relia = 0;
                        else
                            current_station_item.Relia = Integer.parseInt(str_Relia);
                    } else if ("Bookmark".equals(name)) {
                        current_station_item.Bookmark = xIn.nextText();
                    } else if ("Logo".equals(name)) {
                        current_station_item.Logo = xIn.nextText();
                    } else if ("Lang".equals(name)) {
                        current_station_item.Lang = xIn.nextText();
                    } else if ("IconLang".equals(name)) {
                        current_station_item.IconLang = xIn.nextText();
                    } else if ("Sound".equals(name)) {
                        String str_Sound = xIn.nextText();
                        if (StringUtils.isEmpty(str_Sound))
                            current_station_item.Sound = 0;
                        else
                            current_station_item.Sound = Integer.parseInt(str_Sound);
                    } else if ("IconLocation".equals(name)) {
                        current_station_item.IconLocation = xIn.nextText();
                    } else if ("HURL".equals(name)) {
                        current_station_item.HURL = xIn.nextText();
                    } else if ("HasSchedule".equals(name)) {
                        // Boolean.parseBoolean is true only for "true" in any letter case, so "1",
                        // "yes" or an empty value all become false.
                        current_station_item.HasSchedule = Boolean.parseBoolean(xIn.nextText());
                    } else if ("HasPod".equals(name)) {
                        current_station_item.HasPod = Boolean.parseBoolean(xIn.nextText());
                    } else if ("HasNet".equals(name)) {
                        current_station_item.HasNet = Boolean.parseBoolean(xIn.nextText());
                    } else if ("SocialTw".equals(name)) {
                        current_station_item.SocialTw = Boolean.parseBoolean(xIn.nextText());
                    } else if ("SocialFb".equals(name)) {
                        current_station_item.SocialFb = Boolean.parseBoolean(xIn.nextText());
                    } else if ("SimF".equals(name)) {
                        current_station_item.SimF = Boolean.parseBoolean(xIn.nextText());
                    } else if ("O".equals(name)) {
                        String str_o = xIn.nextText();
                        if (StringUtils.isEmpty(str_o))
                            current_station_item.O = 0;
                        else
                            current_station_item.O = Integer.parseInt(str_o);
                    } else if ("LogoPl".equals(name)) {
                        current_station_item.LogoPl = xIn.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = xIn.getName();
                    // Returning here leaves the parser on the Item end tag, and the caller's
                    // next() continues with the following sibling.
                    if (name.equals("Item")) {
                        return current_station_item;
                    }
                    break;
            }
            try {
                eventType = xIn.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
        return null;
    }

    /**
     * Scans forward from the Item start tag to the first ItemType element and returns "Dir" or
     * "Station".
     */
    private static String parseItemType(XmlPullParser xIn) {
        String result = "";
        int eventType = 0;
        try {
            eventType = xIn.getEventType();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xIn.getName();
                    if ("ItemType".equals(name)) {
                        try {
                            result = xIn.nextText();
                            // For any other text the loop keeps going to the next ItemType start
                            // tag, which may belong to a later Item.
                            if (result.equals("Dir")) {
                                return "Dir";
                            } else if (result.equals("Station")) {
                                return "Station";
                            }
                        } catch (XmlPullParserException e) {
                            // A read error on the ItemType text is printed and scanning continues.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            try {
                eventType = xIn.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
        // Returned only after reaching the end of the document; parseItems then matches neither
        // type and takes the else branch.
        return "";
    }
}
