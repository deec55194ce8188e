/*
 * Drives PlayMoreDialog, the popup behind the launcher's main_playmore control, end to end on
 * Robolectric. A SpeakerStandIn reports a playing Qobuz track, DeviceService resolves it as
 * discovery would, and it becomes the current device before MainActivity starts. Each test opens
 * the popup by clicking the control, reads its row texts, taps rows by title and checks the effect
 * on the speaker, the presets, the started activities or the toasts. Tidal, Spotify and vTuner
 * tests switch the track's source and point the module at a local server through a system
 * property, which they clear afterwards.
 */
package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.HiFly.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.MainActivity;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.PresetService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.action.vtuner.VTunerResultCallback;
import com.galsaza.action.vtuner.VTunerService;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.standin.MusicServicesStandIn;
import com.galsaza.utils.http.HttpClient;
import com.media.spotify.SpotifyManager;
import com.media.spotify.standin.SpotifyStandIn;
import com.media.spotify.url.SpotifyUrlBuilder;
import com.musicapp.preset.PresetSlot;
import com.galsaza.view.pagesmsccenter.playmore.TidalPlaylistPicker;
import com.renlatra.service.TidalService;
import com.renlatra.service.TidalServiceTest;
import com.zentalia.lpmstidal.network.TidalUrls;
import com.renlatra.standin.TidalServer;
import com.renlelor.model.ZentaLiaService;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.PlayCommand;
import standin.SpeakerStandIn;

/** The popup for what a stand-in speaker plays, from the app's own calls to the speaker. */
@RunWith(RobolectricTestRunner.class)
public class PlayMoreDialogTest {
    /**
     * Each test gets a fresh speaker in setUp and stops it in tearDown; device is what
     * DeviceService holds for it, while tests change what the speaker reports through
     * speaker.device.
     */
    private SpeakerStandIn speaker;
    private DeviceItem device;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        speaker = new SpeakerStandIn("Den", "playmore-0001").start();
        AlbumInfo track = new AlbumInfo();
        track.title = "Song";
        track.album = "Live";
        track.artist = "Band";
        // The first test sees quality 2 shown as CD QUALITY in the popup's subtitle.
        track.quality = 2;
        track.playUri = "qobuz://track/7";
        // The popup builds what it shows from this speaker status: this track, Qobuz as source,
        // PLAYING, and a capability mask with only bit 21 set.
        speaker.device.devInfoExt.albumInfo = track;
        speaker.device.devInfoExt.dlnaTrackSource = "Qobuz";
        speaker.device.devInfoExt.dlnaPlayStatus = "PLAYING";
        speaker.device.devStatus.capability = 1 << 21;

        // as discovery reports it
        DeviceService.getInstance().onDeviceResolved(new ZentaLiaService.ZentaLiaServiceBuilder(0, 0, "Den",
                "_zentalia._tcp.", "local.").setIp("127.0.0.1").setPort(speaker.getPort()).setUuid("playmore-0001").build());
        // at this speaker's port, not one of an earlier test's
        await(() -> DeviceService.getInstance().getDevice("playmore-0001") != null
                && DeviceService.getInstance().getDevice("playmore-0001").port == speaker.getPort());
        // Taken only after the wait, so this is the entry that carries this speaker's port.
        device = DeviceService.getInstance().getDevice("playmore-0001");
        WAApplication.instance.currentDevice = device;
        // The activity is built after currentDevice is set, so the launcher starts with this
        // speaker already chosen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /**
     * Wraps a one-callback action so that call can run it and wait for the answer.
     */
    private interface Call {
        void run(ResultCallback callback);
    }

    /** Runs a call to the speaker and waits for its answer. */
    private static Map call(Call call) throws InterruptedException {
        // Holds either the answer map or the failure, whichever callback fires; null means no
        // answer yet, which is what the wait polls for.
        AtomicReference<Object> result = new AtomicReference<>();
        call.run(new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                result.set(t);
            }

            @Override
            public void onSuccess(Map map) {
                result.set(map);
            }
        });
        await(() -> result.get() != null);
        // A failure also ends the wait, so this assertion turns it into a test failure whose
        // message is the Throwable's text.
        assertTrue(String.valueOf(result.get()), result.get() instanceof Map);
        return (Map) result.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each time so that posted
        // callbacks and UI updates can run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so a wait that ran out fails here
        // instead of the test going on.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the popup through the launcher's control for the current speaker. */
    private PlayMoreDialog open() throws InterruptedException {
        View control = activity.findViewById(R.id.main_playmore);
        assertEquals(View.VISIBLE, control.getVisibility());
        // Remembers the latest popup before the click, so the wait recognises a newly shown one
        // and not one left from an earlier open.
        PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
        control.performClick();
        await(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != before
                && shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        // The newest popup is cast to PlayMoreDialog; any other popup type throws
        // ClassCastException here.
        return (PlayMoreDialog) shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * Collects non-empty TextView texts depth-first in view order, without checking visibility, so
     * hidden views count too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void tap(PlayMoreDialog dialog, String title) {
        // Only rows the RecyclerView has laid out are its children, so a title on a row that is
        // not laid out is not found and the AssertionError below is thrown.
        RecyclerView list = dialog.getContentView().findViewById(R.id.vlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row, new ArrayList<>()).contains(title)) {
                // The first row with a text exactly equal to the title is tapped; matching is by
                // whole text, not substring.
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The texts of the list page that a row opened, once laid out. */
    private List<String> page() {
        // The fragment in android.R.id.content is the page a row opened; until it is a
        // FragZentaliaRadioIndex with a view, this returns an empty list and await keeps polling.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return page instanceof FragZentaliaRadioIndex && page.getView() != null ? texts(page.getView(), new ArrayList<>()) : List.of();
    }

    private List<PresetSlot> presets() throws InterruptedException {
        AtomicReference<List<PresetSlot>> presets = new AtomicReference<>();
        // Reads the speaker's presets through the app; the list is zero-based, so preset 3 is at
        // index 2 and slot 17 at index 16.
        PresetService.getPresets(new PresetService.PresetListListener() {
            @Override
            public void onSuccess(List<PresetSlot> list) {
                presets.set(list);
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
        await(() -> presets.get() != null);
        return presets.get();
    }

    @Test
    public void showsTheTrackAndTheSpeakerRowsForASourceWithoutModule() throws Exception {
        // Sets a 300 s shutdown timer on the speaker before opening, so the sleep row has a
        // countdown to show.
        call(cb -> DeviceSettingAction.setShutdownTime(device, 300, cb));
        PlayMoreDialog dialog = open();
        ShadowLooper.idleMainLooper();
        List<String> shown = texts(dialog.getContentView(), new ArrayList<>());
        // The popup lists the title first, then album, artist and quality joined by commas, then
        // its rows.
        assertEquals("Song", shown.get(0));
        assertEquals("Live, Band, CD QUALITY", shown.get(1));
        // The Qobuz track gets no module rows, so the three speaker rows follow straight after the
        // two header texts.
        assertEquals(List.of("Preset", "Alarm", "Sleep timer"), shown.subList(2, 5));
        assertFalse(shown.toString(), shown.stream().anyMatch(t -> t.contains("favorites") || t.contains("My Music")));

        // the sleep row counts the speaker's shutdown time down
        String first = dialog.findShutdownView().getText().toString();
        // 300 s shows as 05:00, or as 04:xx once a second has passed, in mm:ss form.
        assertTrue(first, first.matches("0[45]:[0-9][0-9]"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String later = dialog.findShutdownView().getText().toString();
        // Both texts have the same zero-padded mm:ss form, so string order matches time order:
        // 04:57 sorts before 05:00.
        assertTrue(later.compareTo(first) < 0);

        // closing the popup stops its countdown
        dialog.dismiss();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(later, dialog.findShutdownView().getText().toString());
    }

    @Test
    public void aSpeakerThatPlaysNothingGivesTheFailToastAndNoPopup() throws Exception {
        // A fresh DeviceInfoExt makes the speaker report no track, so the click ends in the Failed
        // toast.
        speaker.device.devInfoExt = new DeviceInfoExt();
        PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
        activity.findViewById(R.id.main_playmore).performClick();
        await(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The latest popup is still the one from before the click, so no new popup opened.
        assertSame(before, shadowOf(activity.getApplication()).getLatestPopupWindow());

        // nor with no speaker chosen
        WAApplication.instance.currentDevice = null;
        PlayMoreDialog dialog = new PlayMoreDialog(activity);
        // prepare with no current device returns without showing the popup.
        dialog.prepare(activity, activity.findViewById(R.id.main_playmore));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sleepRowSetsTheSpeakersTimer() throws Exception {
        PlayMoreDialog dialog = open();
        tap(dialog, "Sleep timer");
        ShadowLooper.idleMainLooper();
        // Tapping Sleep timer closes the popup and shows a SleepTimerDialog in its place.
        PopupWindow timer = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(timer instanceof SleepTimerDialog);
        assertFalse(dialog.isShowing());
        ViewGroup layout = (ViewGroup) timer.getContentView();
        // The third child of the timer layout is the choice that the read-back below finds at 1800
        // s.
        layout.getChildAt(2).performClick();
        AtomicReference<String> seconds = new AtomicReference<>();
        long end = System.currentTimeMillis() + 10000;
        // Reads the speaker every 50 ms and skips no answer or 0, since the timer may reach the
        // speaker only after the first read.
        while (System.currentTimeMillis() < end && (seconds.get() == null || seconds.get().equals("0"))) {
            DeviceSettingAction.getShutdownTime(device, new DeviceSettingAction.ShutdownListener() {
                @Override
                public void onFailure(Throwable e) {
                }

                @Override
                public void onSuccess(String s) {
                    seconds.set(s);
                }
            });
            Thread.sleep(50);
        }
        int left = Integer.parseInt(seconds.get());
        // The remaining time must lie between 1791 and 1800 s, for example 1797 three seconds
        // after the tap, so a 30-minute timer was set just before.
        assertTrue(String.valueOf(left), left > 1790 && left <= 1800);
    }

    @Test
    public void presetRowStoresTheTrackOnTheSpeaker() throws Exception {
        PlayMoreDialog dialog = open();
        tap(dialog, "Preset");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker offers 20 preset slots; clicking item 2, the third one, saves to preset 3.
        assertEquals(20, shadowOf(picker).getItems().length);
        shadowOf(picker).clickOnItem(2);
        await(() -> "Saved as preset 3".equals(ShadowToast.getTextOfLatestToast()));
        List<PresetSlot> presets = presets();
        assertEquals("Song", presets.get(2).name);
        assertEquals("qobuz://track/7", presets.get(2).url);
        assertEquals("Qobuz", presets.get(2).source);
        // Only the chosen slot is written; the slot before it stays empty.
        assertEquals("", presets.get(1).name);
    }

    @Test
    public void alarmRowOpensTheAlarmScreenWithAFreeName() throws Exception {
        PlayMoreDialog dialog = open();
        tap(dialog, "Alarm");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null && WAApplication.instance.alarmDevice != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The alarm screen gets the track as a SourceItemBase under the extra key sourcItemBase,
        // named with the first free alarm name.
        SourceItemBase source = (SourceItemBase) intent.getSerializableExtra("sourcItemBase");
        assertEquals("Alarm1", source.Name);
        assertEquals("qobuz://track/7", source.SearchUrl);
        assertEquals("Qobuz", source.Source);
        // alarmDevice is set to the current speaker's device before the alarm screen starts.
        assertEquals(device, WAApplication.instance.alarmDevice);

        // the alarm screen sets it on the speaker, so the next alarm takes the next name
        Activity screen = Robolectric.buildActivity(AlarmSettingMainActivity.class, intent).setup().get();
        assertEquals("Alarm1", ((TextView) screen.findViewById(R.id.alarm_name)).getText().toString());
        screen.findViewById(R.id.alarm_save).performClick();
        // Saving finishes the screen once the alarm is on the speaker; only after that does the
        // next name lookup see Alarm1 as taken.
        await(screen::isFinishing);
        tap(open(), "Alarm");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("Alarm2", ((SourceItemBase) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("sourcItemBase")).Name);
    }

    @Test
    public void favouriteRowOfATidalTrackGoesThroughTheTidalModule() throws Exception {
        // Each Tidal test starts its own TidalServer and points the Tidal module at it through
        // tidal.server; finally stops it and clears the property so no later test reaches it.
        TidalServer tidal = new TidalServer().start();
        System.setProperty("tidal.server", tidal.url());
        try {
            tidal.addUser(7, "ann", "GB", "HIFI", "tok-ann", "ref-ann");
            tidal.addItem("tracks", "101", "Love Song", 187);
            // Signs in user 7 with token tok-ann, valid for 86400 s (one day), so the module's
            // calls are made as that user.
            TidalServiceTest.signIn(7, "ann", "tok-ann", 86400);
            // With Tidal as source and song id 101, a track the server knows, the popup gains its
            // Tidal rows.
            speaker.device.devInfoExt.dlnaTrackSource = "Tidal";
            speaker.device.devInfoExt.albumInfo.sourceType = "Tidal";
            speaker.device.devInfoExt.albumInfo.song_id = 101;

            PlayMoreDialog dialog = open();
            List<String> shown = texts(dialog.getContentView(), new ArrayList<>());
            // The three Tidal rows come before the three speaker rows.
            assertEquals(List.of("Add to Tidal favorites", "Add to playlist", "Play track radio", "Preset", "Alarm", "Sleep timer"), shown.subList(2, 8));
            tap(dialog, "Add to Tidal favorites");
            await(() -> "The song was added to Tidal favorites".equals(ShadowToast.getTextOfLatestToast()));

            // After adding, the reopened popup offers Remove in place of Add, and removing turns
            // it back.
            tap(open(), "Remove from Tidal favorites");
            await(() -> "The song was removed from Tidal favorites".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(texts(open().getContentView(), new ArrayList<>()).contains("Add to Tidal favorites"));

            // the playlist row opens the Tidal playlist picker; a tap adds the track there
            TidalServiceTest.Answer created = TidalServiceTest.call(a -> TidalService.getInstance().createPlaylist("Road Trip", a)).ok();
            // The new playlist's uuid, read from the create answer, is used below to list its
            // items.
            String playlist = new JSONObject(created.body).getString("uuid");
            tap(open(), "Add to playlist");
            await(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TidalPlaylistPicker);
            ListView picker = (ListView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
            // The picker fills asynchronously; it is ready once its adapter holds the one
            // playlist.
            await(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == 1);
            assertEquals("Road Trip", picker.getAdapter().getItem(0));
            picker.performItemClick(null, 0, 0);
            await(() -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
            // Reads the playlist back from the server, so the check rests on stored data and not
            // only on the toast.
            String items = TidalServiceTest.call(a -> TidalService.getInstance().getData(TidalUrls.getPlaylistItemsUrl(playlist), a)).ok().body;
            assertTrue(items, items.contains("Love Song"));

            // a track Tidal does not know is refused
            speaker.device.devInfoExt.albumInfo.song_id = 999;
            tap(open(), "Add to Tidal favorites");
            // Song id 999 is not on the server, so adding fails with the could-not toast.
            await(() -> "The song could not be added to Tidal favorites".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            tidal.stop();
            System.clearProperty("tidal.server");
        }
    }

    @Test
    public void trackRadioRowOfATidalTrackPlaysItsRadioOnTheSpeaker() throws Exception {
        TidalServer tidal = new TidalServer().start();
        System.setProperty("tidal.server", tidal.url());
        List<String> played = new ArrayList<>();
        // Records each play command body and still answers through PlayCommand, so the speaker's
        // state changes as usual.
        speaker.command("play", (params, body) -> {
            played.add(body);
            return new PlayCommand(speaker.device).answer(params, body);
        });
        try {
            tidal.addUser(7, "ann", "GB", "HIFI", "tok-ann", "ref-ann");
            tidal.addItem("tracks", "101", "Love Song", 187);
            tidal.addItem("tracks", "102", "Night Drive", 201);
            tidal.addItem("tracks", "103", "Encore", 150);
            // The artist and album pages hold track 101 together with 102 and 103.
            tidal.addToPage("artists", "9", "toptracks", "101", "102");
            tidal.addToPage("albums", "55", "tracks", "103", "101");
            TidalServiceTest.signIn(7, "ann", "tok-ann", 86400);
            speaker.device.devInfoExt.dlnaTrackSource = "Tidal";
            speaker.device.devInfoExt.albumInfo.song_id = 101;

            tap(open(), "Play track radio");
            ShadowLooper.idleMainLooper();
            // This is the dialog shown while the radio loads; the wait needs it closed as well as
            // Night Drive playing.
            Dialog loading = ShadowDialog.getLatestDialog();
            await(() -> "Night Drive".equals(speaker.device.devInfoExt.albumInfo.title) && !loading.isShowing());
            // The radio sent to the speaker includes Encore from the album page and leaves out
            // Love Song, the track it started from.
            assertTrue(played.get(0), played.get(0).contains("Encore") && !played.get(0).contains("Love Song"));

            // a track Tidal does not know plays nothing
            speaker.device.devInfoExt.albumInfo.song_id = 999;
            tap(open(), "Play track radio");
            ShadowLooper.idleMainLooper();
            Dialog failed = ShadowDialog.getLatestDialog();
            await(() -> !failed.isShowing());
            // No second play command reached the speaker, and the earlier track keeps playing.
            assertEquals(1, played.size());
            assertEquals("Night Drive", speaker.device.devInfoExt.albumInfo.title);
        } finally {
            tidal.stop();
            System.clearProperty("tidal.server");
        }
    }

    @Test
    public void artistAndAlbumRowsOfATidalTrackOpenTheirListsFromTheTidalModule() throws Exception {
        TidalServer tidal = new TidalServer().start();
        System.setProperty("tidal.server", tidal.url());
        try {
            tidal.addUser(7, "ann", "GB", "HIFI", "tok-ann", "ref-ann");
            tidal.addItem("tracks", "101", "Love Song", 187);
            tidal.addItem("albums", "55", "Live", 0);
            tidal.addToPage("artists", "9", "toptracks", "101");
            tidal.addToPage("artists", "9", "albums", "55");
            tidal.addToPage("albums", "55", "tracks", "101");
            TidalServiceTest.signIn(7, "ann", "tok-ann", 86400);
            speaker.device.devInfoExt.dlnaTrackSource = "Tidal";
            // ArtistId and AlbumId choose which Tidal pages the View artist and View album rows
            // open.
            speaker.device.devInfoExt.albumInfo.ArtistId = "9";
            speaker.device.devInfoExt.albumInfo.AlbumId = "55";

            tap(open(), "View artist");
            // The artist page shows its name, then TRACKS and ALBUMS sections, each with a More
            // entry before its items.
            await(() -> page().equals(List.of("Band", "TRACKS", "More", "Love Song", "ALBUMS", "More", "Live")));
            tap(open(), "View album");
            await(() -> page().equals(List.of("Live", "Love Song")));
        } finally {
            tidal.stop();
            System.clearProperty("tidal.server");
        }
    }

    @Test
    public void artistAndAlbumRowsOfASpotifyTrackOpenTheirListsFromTheSpotifyModule() throws Exception {
        SpotifyStandIn spotify = new SpotifyStandIn();
        System.setProperty(SpotifyUrlBuilder.HOST_PROPERTY, spotify.start());
        try {
            // Stores a signed-in user in the Spotify preferences; commit writes it at once, before
            // the module reads it.
            SpotifyManager.getPreferences().edit().putString("spotify_user_info", spotify.signIn("ana", "Ana", "SE")).commit();
            spotify.add("{\"id\":\"nina\",\"type\":\"artist\",\"name\":\"Nina\"}");
            spotify.add("{\"id\":\"al1\",\"type\":\"album\",\"name\":\"Live\",\"artists\":[{\"id\":\"nina\",\"name\":\"Nina\"}]}");
            spotify.add("{\"id\":\"t1\",\"type\":\"track\",\"name\":\"Song\",\"artists\":[{\"id\":\"nina\",\"name\":\"Nina\"}],\"album\":{\"id\":\"al1\",\"name\":\"Live\"}}");
            speaker.device.devInfoExt.dlnaTrackSource = "Spotify";
            speaker.device.devInfoExt.albumInfo.ArtistId = "nina";
            speaker.device.devInfoExt.albumInfo.AlbumId = "al1";

            tap(open(), "View artist");
            // its top tracks, its albums, then the empty featured and related sections
            await(() -> page().equals(List.of("Nina", "Nina", "More", "Song", "Nina", "More", "Live", "More", "More")));
            tap(open(), "View album");
            await(() -> page().equals(List.of("Live", "Song")));
        } finally {
            spotify.stop();
            System.clearProperty(SpotifyUrlBuilder.HOST_PROPERTY);
        }
    }

    @Test
    public void spotifyTrackGoesToMyMusicAndItsAlarmThroughPresetSlot17() throws Exception {
        SpotifyStandIn spotify = new SpotifyStandIn();
        System.setProperty(SpotifyUrlBuilder.HOST_PROPERTY, spotify.start());
        try {
            SpotifyManager.getPreferences().edit().putString("spotify_user_info", spotify.signIn("ana", "Ana", "SE")).commit();
            spotify.add("{\"id\":\"t1\",\"type\":\"track\",\"name\":\"Song\"}");
            speaker.device.devInfoExt.dlnaTrackSource = "Spotify";
            // The Spotify rows and the alarm use subid t1 as the track's id and name, as the
            // asserts below show.
            speaker.device.devInfoExt.albumInfo.subid = "t1";
            speaker.device.devInfoExt.albumInfo.playUri = "";

            PlayMoreDialog dialog = open();
            // Spotify gives one module row, Add to My Music, before the speaker rows.
            assertEquals(List.of("Add to My Music", "Preset", "Alarm", "Sleep timer"),
                    texts(dialog.getContentView(), new ArrayList<>()).subList(2, 6));
            tap(dialog, "Add to My Music");
            await(() -> "Added to My Music on Spotify".equals(ShadowToast.getTextOfLatestToast()));
            tap(open(), "Remove from My Music");
            await(() -> "Removed from My Music on Spotify".equals(ShadowToast.getTextOfLatestToast()));

            // A Spotify track is saved to preset slot 17 and the alarm refers to that slot through
            // a presetalarmItem extra, not a SourceItemBase.
            tap(open(), "Alarm");
            await(() -> shadowOf(activity).peekNextStartedActivity() != null && WAApplication.instance.alarmDevice != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            AlarmContextItem item = (AlarmContextItem) intent.getSerializableExtra("presetalarmItem");
            assertEquals(17, item.getPresetIndex());
            assertEquals("t1", item.getName());
            // Index 16 is slot 17, which now holds t1 with source SPOTIFY.
            PresetSlot slot = presets().get(16);
            assertEquals("t1", slot.name);
            assertEquals("SPOTIFY", slot.source);

            // a speaker with fewer preset slots has none for the alarm
            speaker.command("getPresetInfo", (params, body) -> "{\"presets\":[{\"name\":\"\"}]}");
            tap(open(), "Alarm");
            // With only one slot reported there is no slot 17, so the Alarm row ends in the Failed
            // toast.
            await(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            spotify.stop();
            System.clearProperty(SpotifyUrlBuilder.HOST_PROPERTY);
        }
    }

    @Test
    public void favouriteRowOfAVTunerStationShowsItsStateAndRemovesIt() throws Exception {
        // Starts the music services server on port 0, a free one, and points HttpClient at it
        // through SERVICES_URL.
        MusicServicesStandIn services = MusicServicesStandIn.start(0);
        System.setProperty(HttpClient.SERVICES_URL, services.url());
        try {
            speaker.device.devInfoExt.dlnaTrackSource = "vTuner";
            speaker.device.devInfoExt.albumInfo.sourceType = "vTuner";
            speaker.device.devInfoExt.albumInfo.song_id = 1004;
            AtomicReference<String> added = new AtomicReference<>();
            // Adds station 1004 as a favourite directly, after fetching the token first, so the
            // popup opens already showing the Remove row; both failure paths store the error text
            // for the assert below.
            VTunerService.fetchEncryptedToken(new VTunerResultCallback() {
                @Override
                public void onSuccess() {
                    VTunerService.addFavorite(1004, new VTunerResultCallback() {
                        @Override
                        public void onSuccess() {
                            added.set("ok");
                        }

                        @Override
                        public void onError(Throwable t) {
                            added.set(t.toString());
                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    added.set(t.toString());
                }
            });
            await(() -> added.get() != null);
            assertEquals("ok", added.get());

            tap(open(), "Remove from vTuner favorites");
            await(() -> "The song was removed from vTuner favorites".equals(ShadowToast.getTextOfLatestToast()));
            // Reopened after the removal, the popup offers adding again.
            assertTrue(texts(open().getContentView(), new ArrayList<>()).contains("Add to vTuner favorites"));
        } finally {
            services.stop();
            System.clearProperty(HttpClient.SERVICES_URL);
        }
    }
}
