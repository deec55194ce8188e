/*
 * Checks how IHeartRadioAlbumInfo.convert maps each iHeartRadio item kind (for-you items, search
 * songs and artists, stations, favourites and recent items) to a cover URL and a preset playback
 * URL built on the playback base. Featured and mood entries take a profile id from
 * IHeartRadioProfileManager, which holds per-speaker and general profiles as shared state, so the
 * tests set it before converting. The last test checks IHeartRadioPlaybackChecker against what a
 * running SpeakerStandIn reports. For that the speaker must be resolved through DeviceService,
 * made the current device and have its play info read once before any check.
 */
package com.galsaza.model.newiheartradio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.action.iheartradio.IHeartRadioProfileManager;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.callback.ResultCallback;
import com.renlelor.model.ZentaLiaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
public class IHeartRadioAlbumInfoTest {
    /**
     * Prefix of every preset URL asserted here; the kind and the ids follow it, as in live/1469.
     */
    private static final String PLAY = "https://api.iheart.com/api/v2/playback/";

    private static IHeartRadioFavoriteItem favorite(String category, String type) {
        IHeartRadioFavoriteItem item = new IHeartRadioFavoriteItem();
        item.category = category;
        item.type = type;
        item.id = "10";
        item.artistId = "20";
        item.trackId = "30";
        item.moodId = "40";
        item.showId = "50";
        item.title = "Fav";
        return item;
    }

    @Test
    public void convertsItemsWithCoverAndPresetUrls() {
        IHeartRadioForYouItem forYou = new IHeartRadioForYouItem();
        forYou.type = "LIVE";
        forYou.id = "1469";
        forYou.title = "Z100";
        forYou.artist = "New York";
        IHeartRadioAlbumInfo live = (IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(forYou);
        // A live item with no image gets a catalog cover built from its type and id, scaled to fit
        // 360 by 360.
        assertEquals("https://iscale.iheart.com/catalog/live/1469/?ops=fit(360,360)", live.albumArtURI);
        assertEquals(PLAY + "live/1469", live.presetSearchUrl);
        assertEquals("Z100", live.presetName);
        assertEquals("New York", live.artist);

        IHeartRadioSearchSong song = new IHeartRadioSearchSong();
        song.id = "777";
        song.title = "Song";
        song.imageUrl = "http://img/s.jpg";
        IHeartRadioAlbumInfo found = (IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(song);
        assertEquals(PLAY + "track/777", found.presetSearchUrl);
        assertEquals("http://img/s.jpg", found.albumArtURI);

        IHeartRadioSearchArtist artist = new IHeartRadioSearchArtist();
        artist.id = "88";
        artist.name = "Adele";
        IHeartRadioAlbumInfo byArtist = (IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(artist);
        assertEquals("Adele", byArtist.title);
        assertEquals(PLAY + "artist/88", byArtist.presetSearchUrl);

        IHeartRadioStation station = new IHeartRadioStation();
        station.type = "LIVE";
        station.stationId = "99";
        // The second argument is a speaker uuid; for a LIVE station the URL is just live/ plus the
        // station id.
        assertEquals(PLAY + "live/99", ((IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(station, "uuid-1")).presetSearchUrl);
        // a featured station plays for the speaker's profile
        station.type = "featured";
        // The profile is looked up by the same uuid, so featured/p7/99 joins that speaker's
        // profile id with the station id.
        IHeartRadioProfileManager.getInstance().getUserInfo("uuid-1").profileId = "p7";
        assertEquals(PLAY + "featured/p7/99", ((IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(station, "uuid-1")).presetSearchUrl);

        IHeartRadioAlbumInfo playing = new IHeartRadioAlbumInfo();
        playing.StationID = "99";
        playing.stationType = "LIVE";
        // parseChildItem copies the playing item's station id and station type onto the converted
        // item.
        live.parseChildItem(playing);
        assertEquals("99", live.StationID);
        assertEquals("LIVE", live.stationType);
    }

    @Test
    public void choosesTheFavouriteAndRecentKindByCategoryAndType() {
        IHeartRadioProfileManager.getInstance().getProfile().profileId = "p7";
        // Category is matched without regard to case, so cr works like CR. A MOOD favourite joins
        // the getProfile() profile id with the mood id: featured/p7/40.
        assertEquals(PLAY + "featured/p7/40", ((IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(favorite("cr", "MOOD"))).presetSearchUrl);
        assertEquals(PLAY + "track/30", ((IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(favorite("CR", "TRACK"))).presetSearchUrl);
        // the type is matched as given: a lower-case custom-radio type matches nothing
        assertNull(((IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(favorite("CR", "artist"))).presetSearchUrl);
        // A CT SHOW favourite is a podcast: its cover comes from show id 50 and its preset URL is
        // empty rather than null.
        IHeartRadioAlbumInfo podcast = (IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(favorite("CT", "SHOW"));
        assertEquals("https://iscale.iheart.com/catalog/show/50/?ops=fit(360,360)", podcast.albumArtURI);
        assertEquals("", podcast.presetSearchUrl);
        // An LR favourite plays by its plain id 10, not by artistId or trackId.
        assertEquals(PLAY + "live/10", ((IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(favorite("LR", "LIVE"))).presetSearchUrl);

        IHeartRadioRecentItem recent = new IHeartRadioRecentItem();
        recent.type = "live";
        recent.id = "1";
        recent.liveId = "2";
        // A recent live item plays by liveId, here 2, not by id 1; the lower-case type still
        // matches.
        IHeartRadioAlbumInfo recentLive = (IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(recent);
        assertEquals(PLAY + "live/2", recentLive.presetSearchUrl);
        recent.type = "PODCAST";
        // A PODCAST recent item also takes its cover from liveId, but gets no preset URL at all.
        IHeartRadioAlbumInfo recentPodcast = (IHeartRadioAlbumInfo) IHeartRadioAlbumInfo.convert(recent);
        assertEquals("https://iscale.iheart.com/catalog/show/2/?ops=fit(360,360)", recentPodcast.albumArtURI);
        assertNull(recentPodcast.presetSearchUrl);
    }

    /**
     * Gives the checker fixed answers, so the test controls the station id and the source name
     * that are compared with the speaker's status.
     */
    private static class StationCheck extends IHeartRadioPlaybackChecker {
        final String stationId;

        StationCheck(String stationId) {
            this.stationId = stationId;
        }

        @Override protected String getStationId() { return stationId; }
        @Override public String getSourceName() { return "iHeartRadio"; }
    }

    @Test
    public void tellsWhetherTheCurrentSpeakerPlaysTheStation() throws Exception {
        // Before this test sets a current speaker, the check returns false.
        assertFalse(new StationCheck("5150").isPlayingStation());

        // the app reads what a speaker plays from its status
        SpeakerStandIn speaker = new SpeakerStandIn("Porch", "iheart-0001").start();
        try {
            IHeartRadioAlbumInfo playing = new IHeartRadioAlbumInfo();
            playing.title = "KLOS";
            playing.StationID = "5150";
            // What the speaker will report as playing: this album info with station 5150, from
            // source iHeartRadio.
            speaker.device.devInfoExt.albumInfo = playing;
            speaker.device.devInfoExt.dlnaTrackSource = "iHeartRadio";
            // Announces the speaker as discovery would, at its local port; DeviceService adds it
            // asynchronously, hence the polling that follows.
            DeviceService.getInstance().onDeviceResolved(new ZentaLiaService.ZentaLiaServiceBuilder(0, 0, "Porch",
                    "_zentalia._tcp.", "local.").setIp("127.0.0.1").setPort(speaker.getPort()).setUuid("iheart-0001").build());
            long end = System.currentTimeMillis() + 10000;
            while (DeviceService.getInstance().getDevice("iheart-0001") == null && System.currentTimeMillis() < end) Thread.sleep(10);
            DeviceItem device = DeviceService.getInstance().getDevice("iheart-0001");
            WAApplication.instance.currentDevice = device;
            // The checks below rely on this read succeeding; onFailure leaves the latch untouched,
            // so a failed read fails the await after 10 s.
            CountDownLatch read = new CountDownLatch(1);
            DlnaServiceManager.getInstance().getService("iheart-0001").getPlayInfo(device, new ResultCallback() {
                @Override
                public void onFailure(Throwable t) {
                }

                @Override
                public void onSuccess(Map map) {
                    read.countDown();
                }
            });
            assertTrue(read.await(10, TimeUnit.SECONDS));

            assertTrue(new StationCheck("5150").isPlayingStation());
            assertFalse(new StationCheck("5151").isPlayingStation());
            // An empty station id does not match, even while a station is playing.
            assertFalse(new StationCheck("").isPlayingStation());
            // With the source changed to TuneIn the same station id no longer matches, so the
            // source name must agree as well.
            device.devInfoExt.dlnaTrackSource = "TuneIn";
            assertFalse(new StationCheck("5150").isPlayingStation());
        } finally {
            speaker.stop();
        }
    }
}
