/*
 * Reports whether the current device is playing the station a subclass identifies.
 * isPlayingStation needs four things: a non-empty id from getStationId, a current device, a DLNA
 * track source recognised as iHeartRadio, and device album info that is an IHeartRadioAlbumInfo.
 * If any is missing the result is false, and otherwise it compares StationID with the id.
 */
package com.galsaza.model.newiheartradio.model;

import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.SourceNames;

public abstract class IHeartRadioPlaybackChecker {
    protected abstract String getStationId();

    public abstract String getSourceName();

    public boolean isPlayingStation() {
        String stationId = getStationId();
        if (TextUtils.isEmpty(stationId)) {
            return false;
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }
        DeviceInfoExt extInfo = deviceItem.devInfoExt;

        // devInfoExt is used without a null check, so a device is expected to carry it.
        String dlnaSource = extInfo.getDlnaTrackSource();
        if (SourceNames.isIHeartRadio(dlnaSource)) {
            IHeartRadioAlbumInfo deviceAlbumInfo = null;
            AlbumInfo albumInfo = extInfo.albumInfo;
            if (albumInfo instanceof IHeartRadioAlbumInfo) {
                deviceAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;
            }

            if (deviceAlbumInfo != null) {
                // This is an exact, case-sensitive comparison. Since convert leaves StationID
                // empty, a match depends on StationID having been filled, for example by
                // parseChildItem.
                if (deviceAlbumInfo.StationID.equals(stationId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
