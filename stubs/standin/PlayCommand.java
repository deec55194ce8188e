/*
 * Stand-in for a speaker's "play" command (part of the speaker stand-in, not the app): the body is
 * the play JSON that PresetManager builds (an LPPlayMusicList with a one-based index). The speaker
 * then plays the track at that index: it becomes the device's album info, and the answer is its id.
 */
package standin;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.google.gson.Gson;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.Map;

public class PlayCommand implements SpeakerStandIn.Command {
    private final DeviceItem device;

    public PlayCommand(DeviceItem device) {
        this.device = device;
    }

    @Override
    public String answer(Map<String, String> params, String body) {
        LPPlayMusicList list = new Gson().fromJson(body, LPPlayMusicList.class);
        LPPlayItem track = list.getList().get(list.getIndex() - 1);
        AlbumInfo album = new AlbumInfo();
        album.title = track.getTrackName();
        album.albumArtURI = track.getTrackImage();
        album.album = list.getHeader().getHeadTitle();
        album.sourceType = list.getHeader().getMediaSource();
        device.devInfoExt.albumInfo = album;
        return track.getTrackId();
    }
}
