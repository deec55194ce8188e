/*
 * Exercises VTunerService against a MusicServicesStandIn that is started once for the class, and
 * VTunerXmlParser on literal XML. Each service call gets a fresh Answer whose future is completed
 * by whichever callback fires. Small helpers log in, fetch the root menu, browse a directory URL
 * and turn the results into titles. The server keeps the favourites and the VTunerTokerItem
 * singleton keeps the token between methods, so the favourite steps depend on their order and the
 * tests that call the server log in first.
 */
package com.galsaza.action.vtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.standin.MusicServicesStandIn;
import com.galsaza.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VTunerServiceTest {
    /**
     * Shared by every test in the class; a favourite added on it stays until it is removed.
     */
    private static MusicServicesStandIn standIn;

    @BeforeClass
    public static void startServices() throws Exception {
        // Runs once before all tests, so the property is in place before any VTunerService call.
        standIn = MusicServicesStandIn.start(0);
        System.setProperty(HttpClient.SERVICES_URL, standIn.url());
    }

    @AfterClass
    public static void stopServices() {
        standIn.stop();
        System.clearProperty(HttpClient.SERVICES_URL);
    }

    /** The answer of a vTuner call: the list, "ok", or the error. */
    private static class Answer implements VTunerListCallback, VTunerResultCallback {
        final CompletableFuture<Object> result = new CompletableFuture<Object>();

        @Override public void onSuccess(List<VTunerBaseItem> list) { result.complete(list); }
        @Override public void onSuccess() { result.complete("ok"); }
        @Override public void onError(Throwable t) { result.complete(t); }

        @SuppressWarnings("unchecked")
        <T> T get() throws Exception {
            return (T) result.get(10, TimeUnit.SECONDS);
        }
    }

    private static List<VTunerBaseItem> browse(String url) throws Exception {
        Answer answer = new Answer();
        VTunerService.loadBrowse(url, answer);
        return answer.get();
    }

    private static List<String> names(List<VTunerBaseItem> items) {
        List<String> names = new ArrayList<String>();
        for (VTunerBaseItem item : items) {
            // Directories are named by Title and anything else is cast to a station, which holds
            // because the parser returns only those two kinds.
            names.add(item instanceof VTunerDirItem ? ((VTunerDirItem) item).Title : ((VTunerStationItem) item).StationName);
        }
        return names;
    }

    private static String logIn() throws Exception {
        Answer token = new Answer();
        // fetchEncryptedToken answers with "ok" on success, so the String cast holds; the token
        // itself stays in VTunerTokerItem.
        VTunerService.fetchEncryptedToken(token);
        return token.get();
    }

    private static List<VTunerBaseItem> rootMenu() throws Exception {
        Answer root = new Answer();
        // loadFavorites answers with the root menu of Genres, Locations and My Favorites, not with
        // the favourite stations alone.
        VTunerService.loadFavorites(root);
        return root.get();
    }

    @Test
    public void logsInBrowsesSearchesAndKeepsFavourites() throws Exception {
        assertEquals("ok", logIn());
        List<VTunerBaseItem> root = rootMenu();
        assertEquals(List.of("Genres", "Locations", "My Favorites"), names(root));

        // Opens Locations and then its first entry, whose stations are the two with Cyrillic
        // titles below.
        List<VTunerBaseItem> russia = browse(((VTunerDirItem) browse(((VTunerDirItem) root.get(1)).UrlDir).get(0)).UrlDir);
        assertEquals(List.of("Радио Рекорд", "Русское Радио"), names(russia));
        VTunerStationItem record = (VTunerStationItem) russia.get(0);
        assertEquals(1004, record.StationId);
        assertEquals("Санкт-Петербург", record.StationLocation);
        // The Cyrillic location text and Relia 5 check that text other than ASCII arrives intact
        // and that numeric fields parse.
        assertEquals(5, record.Relia);

        Answer search = new Answer();
        VTunerService.search("радио", 1, 10, search);
        assertEquals(List.of("Радио Рекорд", "Русское Радио"), names(search.get()));

        Answer add = new Answer();
        // The add must come before the favourites directory is browsed and the removal after it,
        // because the steps share the server's favourites list.
        VTunerService.addFavorite(1004, add);
        assertEquals("ok", add.get());
        // The third root entry is the favourites directory, and its URL is reused for the checks
        // after adding and after removing.
        String favorites = ((VTunerDirItem) root.get(2)).UrlDir;
        assertEquals(List.of("Радио Рекорд"), names(browse(favorites)));

        Answer remove = new Answer();
        VTunerService.removeFavorite(1004, remove);
        assertEquals("ok", remove.get());
        assertEquals(List.of(), names(browse(favorites)));

        // Removing a station that is no longer a favourite ends in onError.
        Answer again = new Answer();
        VTunerService.removeFavorite(1004, again);
        assertTrue(again.get() instanceof Throwable);
    }

    @Test
    public void keepsHebrewAndDropsFourByteCharactersAndPagesTheSearch() throws Exception {
        // Logs in again because test methods may run in any order and another may have left a
        // stale token.
        logIn();
        List<VTunerBaseItem> root = rootMenu();
        List<VTunerBaseItem> locations = browse(((VTunerDirItem) root.get(1)).UrlDir);
        // The second location holds a single station, whose Hebrew title must arrive unchanged.
        assertEquals(List.of("רדיו תל אביב"), names(browse(((VTunerDirItem) locations.get(1)).UrlDir)));

        Answer second = new Answer();
        // The expected title keeps a double space: going by the test name, four-byte characters
        // are dropped while the characters around them, spaces included, stay. The test name also
        // reads the last two arguments as paging, and the second page of two holds one match here.
        VTunerService.search("pop", 2, 2, second);
        assertEquals(List.of("Smooth  Pop & Soul"), names(second.get()));
    }

    @Test
    public void refusesAnUnknownStationAndAStaleToken() throws Exception {
        logIn();
        Answer unknown = new Answer();
        // 4242 is a station id the server does not know, and the error carries the fixed message
        // checked below.
        VTunerService.addFavorite(4242, unknown);
        assertEquals("add failed", unknown.<Throwable>get().getMessage());

        // Overwrites the singleton's token so the next call is refused; the tests that reach the
        // server log in first, so this does not carry over.
        VTunerTokerItem.getInstance().EncryptedToken = "stale";
        Answer root = new Answer();
        VTunerService.loadFavorites(root);
        assertTrue(root.get() instanceof Exception);
    }

    @Test
    public void parsesDirectoriesAndStationsOnly() throws Exception {
        // ItemCount says 3, but the Previous item is dropped, which leaves one directory and one
        // station.
        List<VTunerBaseItem> items = VTunerXmlParser.parseItems("<ListOfItems><ItemCount>3</ItemCount>"
                + "<Item><ItemType>Previous</ItemType><UrlPrevious>x</UrlPrevious></Item>"
                + "<Item><ItemType>Dir</ItemType><Title>Jazz</Title><UrlDir>http://h/d</UrlDir><O>4</O></Item>"
                + "<Item><ItemType>Station</ItemType><StationId>n/a</StationId><StationName>Blue</StationName>"
                + "<Sound>3</Sound><HasNet>true</HasNet></Item></ListOfItems>");
        assertEquals(2, items.size());
        VTunerDirItem dir = (VTunerDirItem) items.get(0);
        assertEquals("Dir", dir.ItemType);
        assertEquals(4, dir.O);
        VTunerStationItem station = (VTunerStationItem) items.get(1);
        // A StationId that is not a number, here n/a, becomes 0.
        assertEquals(0, station.StationId);
        assertEquals(3, station.Sound);
        assertTrue(station.HasNet);

        // The input stops inside a tag, and the items read before the cut are still returned.
        String cut = "<ListOfItems><Item><ItemType>Dir</ItemType><Title>Jazz</Title></Item><Item><S";
        // Parsing runs on another thread with a 10-second limit, so a parser that never finishes
        // on cut input fails the test instead of hanging it.
        assertEquals(List.of("Jazz"), names(CompletableFuture.supplyAsync(
                () -> VTunerXmlParser.parseItems(cut)).get(10, TimeUnit.SECONDS)));
    }
}
