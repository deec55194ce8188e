/*
 * Turns LPPlayMusicList data into the JSON strings a device expects, through one shared instance.
 * buildSingleSource checks the header and serializes what PlayListBuilder builds. buildPresetData
 * pairs a key mapping from KeyMappingBuilder with a backup queue in XML chosen by media type.
 * buildDeletePresetData sends only the key mapping and slot index. Each method returns an empty
 * string for missing input rather than throwing.
 */
package com.musicapp.preset;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPresetData;
import com.musicapp.preset.util.ConsoleLog;
import com.musicapp.preset.util.DebugLog;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.KeyMappingBuilder;
import com.musicapp.preset.util.PlayListBuilder;
import com.musicapp.preset.util.SongListXmlBuilder;
import com.musicapp.preset.util.XmlEscape;

import java.util.List;

public class PresetManager {

    private static final String TAG = "LPMDPKit";

    /**
     * volatile makes a thread that skips the lock see a fully built instance. The second null
     * check inside the lock stops two racing threads from each creating one.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PresetManager instance = null;

    public static PresetManager getInstance() {
        if (instance == null) {
            synchronized (PresetManager.class) {
                if (instance == null) {
                    instance = new PresetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the play list as JSON, or an error message when the header is incomplete.
     */
    @SuppressLint("DefaultLocale")
    public String buildSingleSource(LPPlayMusicList singleList) {
        // A null list and a missing header both give "", so "" does not mean the header failed
        // validation.
        if (singleList == null) return "";
        String msg = "";
        ConsoleLog.log(TAG, "playMusicSingleSource = " + GsonUtil.toJson(singleList));
        LPAccount playAccount = singleList.getAccount();
        LPPlayHeader playHeader = singleList.getHeader();
        if (playHeader == null) {
            return "";
        }
        List<LPPlayItem> playItems = singleList.getList();
        int index = singleList.getIndex();
        // The first failing check sets the message, in the order title, media type, source. For
        // example, a header with a title but media type "UNKNOWN" returns "mediaType can't empty",
        // and its source is never checked.
        if (TextUtils.isEmpty(playHeader.getHeadTitle()))
            msg = "headTitle can't empty";
        else if (TextUtils.isEmpty(playHeader.getMediaType()) || playHeader.getMediaType().equals("NONE") || playHeader.getMediaType().equals("UNKNOWN"))
            msg = "mediaType can't empty";
        else if (TextUtils.isEmpty(playHeader.getMediaSource()))
            msg = "mediaSource can't empty";
        // The caller gets JSON on success and a plain message on failure, both as a String.
        if (TextUtils.isEmpty(msg)) {
            return GsonUtil.toJson(PlayListBuilder.build(playAccount, playHeader, playItems, index));
        } else {
            return msg;
        }
    }

    /**
     * Needs a non-null header, which is read before its media type is compared. Media types other
     * than the two below leave the backup queue empty.
     */
    public String buildPresetData(LPPlayMusicList playSingleSource, List<LPPlayMusicList> presetList) {
        if (playSingleSource == null) return "";
        LPPlayHeader playHeader = playSingleSource.getHeader();
        LPPresetData presetData = new LPPresetData();
        String keyMapping = KeyMappingBuilder.build(presetList, playSingleSource);
        String backupQueue = "";
        // "RADIO-NETWORK" gets a one-page list description with an empty Tracks element instead of
        // track entries.
        if (playHeader.getMediaType().equals("RADIO-NETWORK")) {
            if (playSingleSource != null) {
                LPAccount account = playSingleSource.getAccount();
                // Text fields are normalized and then escaped. An empty TotalTracks or Quality is
                // written as 0, and a missing account or user name gives an empty Login_username.
                StringBuffer playListXml = new StringBuffer()
                        .append("<?xml version=\"1.0\" ?>")
                        .append("<PlayList>")
                        .append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(playHeader.getHeadTitle())) + "</ListName>")
                        .append("<ListInfo>")
                        .append("<Radio>" + 0 + "</Radio>")
                        .append("<SourceName>" + XmlEscape.escape(XmlEscape.normalize(playHeader.getMediaSource())) + "</SourceName>")
                        .append("<SrcParent>" + XmlEscape.escape(XmlEscape.normalize(playHeader.getHeadTitle())) + "</SrcParent>")
                        .append("<StationID>" + XmlEscape.escape(XmlEscape.normalize(playHeader.getHeadId())) + "</StationID>")
                        .append("<TrackNumber>" + (TextUtils.isEmpty(playHeader.getTotalTracks()) ? 0 : playHeader.getTotalTracks()) + "</TrackNumber>")
                        .append("<SearchUrl>" + XmlEscape.escape(XmlEscape.normalize(playHeader.getSearchUrl())) + "</SearchUrl>")
                        .append("<Login_username>" + XmlEscape.escape((account == null || TextUtils.isEmpty(account.getUserName())) ? "" : account.getUserName()) + "</Login_username>")
                        .append("<Quality>" + (TextUtils.isEmpty(playHeader.getQuality()) ? 0 : playHeader.getQuality()) + "</Quality>")
                        .append("<CurrentPage>" + playHeader.getCurrentPage() + "</CurrentPage>")
                        .append("<TotalPages>" + playHeader.getTotalPage() + "</TotalPages>")
                        .append("</ListInfo>")
                        .append("<Tracks/>")
                        .append("</PlayList>");
                backupQueue = playListXml.toString();
            }
        } else if (playHeader.getMediaType().equals("SONGLIST-NETWORK")) {
            backupQueue = SongListXmlBuilder.build(playSingleSource);
        }
        presetData.setKeyMapping(keyMapping);
        presetData.setBackupQueue(backupQueue);
        // The slot index is taken from the list being saved, not from presetList.
        presetData.setIndex(String.valueOf(playSingleSource.getIndex()));
        ConsoleLog.log(TAG, "preset backupQueue = " + backupQueue);
        ConsoleLog.log(TAG, "preset keymapping = " + keyMapping);
        return GsonUtil.toJson(presetData);
    }

    /**
     * A null list or a negative index returns "". No backup queue is set. The key mapping comes
     * from the stored presets and a new LPPlayMusicList built from the index alone.
     */
    public String buildDeletePresetData(int index, List<LPPlayMusicList> localPresetData) {
        if (localPresetData == null || index < 0) return "";
        DebugLog.debug(TAG, "deletePresetDataWithIndex" + index);
        LPPresetData presetData = new LPPresetData();
        String keyMapping = KeyMappingBuilder.build(localPresetData, new LPPlayMusicList(index));
        DebugLog.debug(TAG, "keymapping = " + keyMapping);
        presetData.setKeyMapping(keyMapping);
        presetData.setIndex(String.valueOf(index));
        return GsonUtil.toJson(presetData);
    }

}
