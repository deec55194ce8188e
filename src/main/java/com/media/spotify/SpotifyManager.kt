/*
 * Wraps the Spotify Web API for the app: it keeps the application context, hands client
 * credentials to SpotifyTokenProvider, and turns library, playlist and artist operations into
 * authenticated HTTP calls. Every request takes the same path. A public method builds the URL and
 * an optional body, then a request helper asks SpotifyTokenProvider for an access token, passing a
 * TokenCallback subclass that holds that URL and body. When the token arrives, the callback runs
 * the blocking OkHttp call on TaskExecutor's executor and reports either the raw response text or
 * an Exception to the caller's ResponseCallback. fetchArtistSections starts four such GETs at once
 * and merges their results through a shared counter in collectLists.
 */
package com.media.spotify

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.media.spotify.auth.SpotifyTokenProvider
import com.zentalia.lpmstidal.callback.PlaylistCallback
import com.media.spotify.callback.ResponseCallback
import com.zentalia.lpmstidal.callback.TokenCallback
import com.media.spotify.url.SpotifyUrlBuilder
import com.musicapp.preset.util.ConsoleLog
import com.musicapp.preset.util.DebugLog
import com.musicapp.preset.util.GsonUtil
import com.musicapp.preset.util.TaskExecutor
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmstidal.network.TidalHttpClient
import com.zentalia.lpmsspotify.bean.AddToPlaylistTracksBean
import com.zentalia.lpmsspotify.bean.SpotifyCreatePlaylistBean
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * A Kotlin object has one instance per process, so appContext and the monitor that
 * fetchArtistSections locks are shared by every caller.
 */
@SuppressLint("StaticFieldLeak")
object SpotifyManager {
    private const val TAG = "LPMSSpotify"

    /**
     * Set only by initialize. It stays null until then, and a later call to initialize replaces
     * it.
     */
    private var appContext: Context? = null //应用上下文

    /**
     * Returns null until initialize has stored a context. After that it returns the private
     * "spotify_data" preferences of the stored context.
     */
    @JvmStatic
    fun getPreferences(): SharedPreferences? = appContext?.getSharedPreferences("spotify_data", Context.MODE_PRIVATE)

    /**
     * The context is stored even when it has no resources. The token provider receives the client
     * id, secret and redirect URL from string resources only when resources is non-null. Calling
     * initialize again stores the new context and initialises the provider again.
     */
    @JvmStatic
    fun initialize(context: Context) {
        appContext = context
        val resources = context.resources
        if (resources != null) {
            val clientId = resources.getString(R.string.spotify_client_id)
            val clientSecret = resources.getString(R.string.spotify_secret)
            val redirectUrl = resources.getString(R.string.spotify_redirect_url)
            SpotifyTokenProvider.init(clientId, clientSecret, redirectUrl)
        }

    }

    /**
     * Builds a new LPAccount from the provider's cached user info on each call. With no user info,
     * every field except source is null and expiredIn is 0.
     */
    @JvmStatic
    fun buildAccount(): LPAccount {
        var tokenBean = SpotifyTokenProvider.getUserInfo()
        val account = LPAccount().apply {
            source = "ZentaliaSpotify"
            token = tokenBean?.access_token
            refreshToken = tokenBean?.refresh_token
            expiredIn = tokenBean?.expires_in ?: 0L
            userName = tokenBean?.user?.display_name
            userId = tokenBean?.user?.id
        }
        return account
    }

    /**
     * Returns the signed-in user's country only when both the user info and its country are
     * present. Otherwise it returns the fixed fallback "US".
     */
    fun getCountry(): String {
        val tokenBean = SpotifyTokenProvider.getUserInfo()
        tokenBean?.apply {
            user?.country?.let {
                return it
            }
        }
        return "US"
    }

    /**
     * Passes straight through to the token provider; no HTTP call is made here.
     */
    fun requestToken(callback: ResponseCallback) {
        SpotifyTokenProvider.requestToken(callback)
    }

    /**
     * A single GET on the URL the builder derives from playItem; the unparsed JSON text goes to
     * callback.
     */
    fun getItem(playItem: SpotifyPlayItem?, callback: ResponseCallback?) {
        val url = SpotifyUrlBuilder.getItemUrl(playItem)
        getRequest(url, callback)
    }

    /**
     * POSTs a body serialized from a bean built only from the title. The URL comes from the
     * builder with no arguments.
     */
    fun createPlaylist(title: String?, callback: ResponseCallback?) {
        val url = SpotifyUrlBuilder.getCreatePlaylistUrl()
        DebugLog.debug(TAG, "url = $url")
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/x-www-form-urlencoded"),
            GsonUtil.toJson(SpotifyCreatePlaylistBean(title))
        )
        postRequest(url, body, callback)
    }

    /**
     * Sends a PUT to the playlist's own href. When playItem is null, the URL is empty and the body
     * carries only a null title.
     */
    fun updatePlaylist(playItem: SpotifyPlayItem?, callback: ResponseCallback?) {
        val url = playItem?.href ?: ""
        DebugLog.debug(TAG, "url = $url")
        val createPlaylist = SpotifyCreatePlaylistBean(playItem?.trackName)
        if (playItem != null) createPlaylist.apply {
            // A null or empty description is replaced by the title. For example, trackName "Road"
            // with description "" sends description "Road".
            if (TextUtils.isEmpty(playItem.description)) {
                description = playItem.trackName
            } else {
                description = playItem.description
            }
            isPublic = playItem.isPublic
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/x-www-form-urlencoded"),
            GsonUtil.toJson(createPlaylist)
        )
        putRequest(url, body, callback)
    }

    /**
     * A DELETE with no body on the library URL for the item; it uses the same URL that
     * postPlayItem writes to.
     */
    fun deletePlayItem(playItem: SpotifyPlayItem?, callback: ResponseCallback?) {
        val url = SpotifyUrlBuilder.getLibraryUrl(playItem)
        DebugLog.debug(TAG, "url = $url")
        deleteRequest(url, null, callback)
    }

    /**
     * Sends a PUT, not a POST, with the literal body "{}" to the same library URL that
     * deletePlayItem removes from.
     */
    fun postPlayItem(playItem: SpotifyPlayItem?, callback: ResponseCallback?) {
        val url = SpotifyUrlBuilder.getLibraryUrl(playItem)
        DebugLog.debug(TAG, "url = $url")
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/x-www-form-urlencoded"),
            "{}"
        )
        putRequest(url, body, callback)
    }

    /**
     * The bean is used twice: it is passed to the URL builder and also serialized as the POST
     * body.
     */
    fun addTracksToPlaylist(
        bean: AddToPlaylistTracksBean?,
        playListId: String?,
        callback: ResponseCallback?
    ) {
        val url = SpotifyUrlBuilder.getAddTracksUrl(bean, playListId)
        DebugLog.debug(TAG, "url = $url")
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/x-www-form-urlencoded"),
            GsonUtil.toJson(bean)
        )
        postRequest(url, body, callback)
    }

    /**
     * Only playItem.removeFromPlaylistItems is serialized, and it goes out as the body of a
     * DELETE. This is why deleteRequest accepts an optional body.
     */
    fun removeTracksFromPlaylist(
        playItem: SpotifyPlayItem?,
        playListId: String?,
        callback: ResponseCallback?
    ) {
        val url = SpotifyUrlBuilder.getRemoveTracksUrl(playListId)
        DebugLog.debug(TAG, "url = $url")
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/x-www-form-urlencoded"),
            GsonUtil.toJson(playItem?.removeFromPlaylistItems)
        )
        deleteRequest(url, body, callback)
    }

    /**
     * Public entry point used by getItem and fetchArtistSections. It logs the URL, then defers the
     * GET until a token is available.
     */
    fun getRequest(url: String, callback: ResponseCallback?) {
        DebugLog.debug(TAG, "url = $url")
        SpotifyTokenProvider.getAccessToken(GetRequestCallback(callback, url))
    }

    /**
     * The POST, PUT and DELETE helpers differ only in the TokenCallback they create. Each callback
     * keeps url and body until the token arrives.
     */
    private fun postRequest(url: String, body: RequestBody, callback: ResponseCallback?) {
        SpotifyTokenProvider.getAccessToken(PostRequestCallback(callback, url, body))
    }

    private fun putRequest(url: String, body: RequestBody, callback: ResponseCallback?) {
        SpotifyTokenProvider.getAccessToken(PutRequestCallback(callback, url, body))
    }

    private fun deleteRequest(url: String, body: RequestBody?, callback: ResponseCallback?) {
        SpotifyTokenProvider.getAccessToken(DeleteRequestCallback(callback, url, body))
    }

    /**
     * The four requests are started back to back and each waits on its own token callback. Their
     * completion order is not fixed, and collectLists gathers them. Each callback reads the four
     * lists inside collectLists' lock, so the fourth call sees every section that loaded.
     */
    fun fetchArtistSections(playItem: SpotifyPlayItem, callback: PlaylistCallback?) {//Artist details url
        // Counts finished sections. collectLists fires the merged callback only when the count
        // reaches 4, so each of the four requests must report exactly once, through success or
        // error.
        val counter: AtomicInteger = AtomicInteger(0)
        // These locals are captured by all four callbacks. Each request writes only its own
        // variable, but every callback passes all four to collectLists, so a section loaded
        // earlier is carried along by later callbacks.
        var artistTopTracks: LPPlayMusicList? =
            null
        var topAlbums: LPPlayMusicList? =
            null
        var featuredList: LPPlayMusicList? =
            null
        var relatedList: LPPlayMusicList? =
            null
        // The item's own path is fetched and parsed as the top-tracks section.
        val artistUrl = playItem.path
        //1.get tracks
        getRequest(artistUrl, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtil.fromJson(response, SpotifyRequestResult::class.java)
                if (bean != null) {
                    artistTopTracks = bean.getLPPlayMusicList(playItem)
                    artistTopTracks?.apply {
                        (header as? SpotifyHeader)?.headLessTitle = "Popular"
                    }
                    artistTopTracks?.apply {
                        list?.apply {
                            // When more than 4 items came back, indices 0 to 4 are copied into a
                            // new list. For example, 10 tracks become 5, while 3 tracks stay as
                            // returned.
                            if (this.size > 4) {
                                val newList = ArrayList<LPPlayItem>()
                                for (i in 0 .. 4){
                                    newList.add(this[i] as SpotifyPlayItem)
                                }
                                artistTopTracks?.list = newList
                            }
                        }
                    }
                    // The success path reports and returns at once. A response that fails to parse
                    // falls through to onError below, so each request is counted only once.
                    synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
                    return
                }
                // A response that does not parse still counts as finished, and its section stays
                // null.
                onError(null)
            }

            override fun onError(e: java.lang.Exception?) {
                synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
            }
        })

        //2.albums
        val albumRequest =
            SpotifyUrlBuilder.getArtistAlbumsUrl(playItem.trackId, 0, 50, "")
        getRequest(albumRequest, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtil.fromJson(response, SpotifyRequestResult::class.java)
                if (bean != null) {
                    // Album results for the artist id, offset 0, limit 50, with an empty last
                    // argument.
                    topAlbums = bean.getLPPlayMusicList(playItem)

                    topAlbums?.header?.also { header ->
                        if (header is SpotifyHeader) {
                            // The header's searchUrl repeats the same album URL (offset 0, limit
                            // 50), so opening the discography from it runs this query again.
                            header.headLessTitle = "Popular releases"
                            header.headType = 0
                            header.searchUrl = SpotifyUrlBuilder.getArtistAlbumsUrl(playItem.trackId, 0, 50, "")
                            header.isSeeDiscography = true
                        }
                    }

                    // Albums are de-duplicated by name, keeping the last item of each name, before
                    // the cut to four.
                    removeDuplicates(topAlbums, false)
                    topAlbums?.apply {
                        list?.apply {
                            // When more than 3 unique albums remain, indices 0 to 3 are kept. For
                            // example, 7 albums become 4.
                            if (this.size > 3) {
                                val newList = ArrayList<LPPlayItem>()
                                for (i in 0 .. 3){
                                    newList.add(this[i] as SpotifyPlayItem)
                                }
                                topAlbums?.list = newList
                            }
                        }
                    }
                    synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
                    return
                }
                onError(null)
            }

            override fun onError(e: java.lang.Exception?) {
                synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
            }
        })

        //3.featured
        val featuredAlbumsUrl =
            SpotifyUrlBuilder.getArtistAlbumsUrl(playItem.trackId, 0, 50, "appears_on")
        // Uses the same album endpoint as step 2, differing only in the last argument,
        // "appears_on", and is parsed with the "Horizontal Gallery" argument.
        getRequest(featuredAlbumsUrl, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtil.fromJson(response, SpotifyRequestResult::class.java)
                if (bean != null) {
                    featuredList = bean.getLPPlayMusicList(
                        playItem,
                        "Horizontal Gallery"
                    )

                    featuredList?.header?.also { header ->
                        if (header is SpotifyHeader) {
                            // The header title is built from the artist item's trackName. For
                            // example, trackName "Nova" gives "Featuring Nova".
                            header.headLessTitle = "Featuring " + playItem.trackName
                            header.headType = 0
                            header.isHorizontal = true
                        }
                    }
                    synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
                    return
                }
                onError(null)
            }

            override fun onError(e: java.lang.Exception?) {
                synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
            }
        })

        //4.related
        val relatedArtistsUrl = SpotifyUrlBuilder.getRelatedArtistsUrl(playItem.trackId)
        // Related artists for the same id, parsed with the same "Horizontal Gallery" argument as
        // the featured section.
        getRequest(relatedArtistsUrl, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtil.fromJson(response, SpotifyRequestResult::class.java)
                if (bean != null) {
                    relatedList = bean.getLPPlayMusicList(
                        playItem,
                        "Horizontal Gallery"
                    )

                    relatedList?.header?.also { header ->
                        if (header is SpotifyHeader) {
                            header.headLessTitle = "Fans also like"
                            header.headType = 0
                            header.isHorizontal = true
                        }
                    }
                    synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
                    return
                }
                onError(null)
            }

            override fun onError(e: java.lang.Exception?) {
                synchronized(SpotifyManager) { collectLists(counter, artistTopTracks, topAlbums, featuredList, relatedList, callback) }
            }
        })
    }


    @Synchronized
    private fun collectLists(counter: AtomicInteger?, artistTopTracks: LPPlayMusicList?, topAlbums: LPPlayMusicList?, featuredList: LPPlayMusicList?, relatedList: LPPlayMusicList?,callback:PlaylistCallback?
    ) {
        // A null counter throws here. Each call adds one, so only the call that lands on exactly 4
        // builds and delivers the result; any later call does nothing.
        val count: Int = counter!!.addAndGet(1)
        // Sections whose request failed stay null and are left out, so the callback gets between
        // zero and four lists. They always come in this order: top tracks, albums, featured,
        // related. PlaylistCallback.onError is never called here, even when every request fails.
        if (count == 4) {
            val musicLists: MutableList<LPPlayMusicList> = ArrayList()

            if (artistTopTracks != null) {
                musicLists.add(artistTopTracks)
            }
            if (topAlbums != null) {
                musicLists.add(topAlbums)
            }
            if (featuredList != null) {
                musicLists.add(featuredList)
            }
            if (relatedList != null) {
                musicLists.add(relatedList)
            }

            callback?.onSuccess(musicLists)
        }
    }

    /**
     * Changes the given list object and returns it. A null list, a missing list, or a list with
     * one item comes back unchanged. With isTrack true, items are keyed by trackId and the first
     * item of each key wins; otherwise they are keyed by trackName.
     */
    fun removeDuplicates(playMusicList: LPPlayMusicList?,isTrack:Boolean): LPPlayMusicList? { //remove Duplicates
        if (playMusicList != null && playMusicList.list != null && playMusicList.list.size > 1) {
            val filteredList: MutableList<LPPlayItem> =
                ArrayList()
            // non-track lists are reversed so the last item of each name is kept, then the order is restored
            if (!isTrack) {
                    playMusicList.list.reverse()
            }
            // Items that are not SpotifyPlayItem are dropped here. For example, names [X1, Y, X2]
            // reverse to [X2, Y, X1], filter to [X2, Y], and reverse back to [Y, X2].
            for (item in playMusicList.list) {
                if (item is SpotifyPlayItem && !containsItem(filteredList, item, isTrack)) {
                    filteredList.add(item)
                }
            }
            if (!isTrack) {
                filteredList.reverse()
            }
            playMusicList.list = filteredList
        }
        return playMusicList
    }

    /**
     * A linear scan over the items kept so far, so de-duplication takes time quadratic in the list
     * length.
     */
    private fun containsItem(list: List<LPPlayItem>, item: SpotifyPlayItem, isTrack: Boolean): Boolean {
        for (existingItem in list) {
            var existingKey = if (isTrack) existingItem.trackId else existingItem.trackName
            var key = if (isTrack) item.trackId else item.trackName
            // TextUtils.equals treats two null keys as equal, so all items missing the key
            // collapse into the first one met.
            if (TextUtils.equals(existingKey, key)) {
                return true
            }
        }
        return false
    }


    /**
     * Holds the target URL until the provider supplies a token. The request and both callback
     * paths then run on a TaskExecutor thread, not on the thread that delivered the token.
     */
    class GetRequestCallback(private val callback: ResponseCallback?, private val url: String) : TokenCallback {
        override fun onSuccess(token: String) {
            TaskExecutor.getExecutor().execute {
                Log.i(TAG, "getdata access token received")
                // An empty token is reported as an error without sending any request.
                if (TextUtils.isEmpty(token)) {
                    callback?.apply { onError(java.lang.Exception("token is null...")) }
                    return@execute
                }
                var resultString = ""
                var responseBody: ResponseBody? = null
                try {
                    val request = Request.Builder().url(url).get()
                        .addHeader("Authorization", "Bearer " + token).build()
                    // newBuilder().build() creates a client that shares the base client's
                    // connection pool and dispatcher. execute() then blocks this worker thread
                    // until the response arrives.
                    val response =
                        TidalHttpClient.getInstance().getClient().newBuilder()
                            .build().newCall(request).execute()
                    responseBody = response.body()
                    if (responseBody != null) {
                        // The whole body is read into a string before the body is closed, so the
                        // text stays usable after close.
                        resultString = responseBody.string()
                        try {
                            responseBody.close()
                            // A GET counts as success only with a 2xx status and a non-empty body.
                            // An empty 200 response falls through to the error path below.
                            if (response.isSuccessful && !TextUtils.isEmpty(
                                    resultString
                                )
                            ) {
                                callback?.apply { onSuccess(resultString) }
                                return@execute
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            resultString += e.message
                            ConsoleLog.log(
                                TAG, "getData error = $resultString"
                            )
                            callback?.apply { onError(java.lang.Exception(resultString)) }
                            return@execute
                        }
                    }
                    // Reached for a non-2xx status, an empty GET body or a null body. The status
                    // code is appended to whatever text was read; for example, a 404 with body
                    // "Not found" yields "Not found error code = 404".
                    try {
                        resultString += " error code = " + response.code()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultString += e.message
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    resultString += e.message
                }
                ConsoleLog.log(TAG, "getData error = $resultString")
                callback?.apply { onError(java.lang.Exception(resultString)) }
            }
        }

        /**
         * The token could not be obtained. The exception is passed on unchanged and no request is
         * made.
         */
        override fun onError(e: java.lang.Exception) {
            DebugLog.debug(TAG, "getData error = " + e.message)
            callback?.apply { onError(e) }
        }
    }

    /**
     * post
     */
    class PostRequestCallback(private val callback: ResponseCallback?, private val url: String, private val body: RequestBody) : TokenCallback {
        /**
         * Follows the same flow as GetRequestCallback, except that any 2xx status counts as
         * success, even with an empty body.
         */
        override fun onSuccess(token: String) {
            TaskExecutor.getExecutor().execute {
                Log.i(TAG, "post access token received")
                if (TextUtils.isEmpty(token)) {
                    callback?.apply { onError(java.lang.Exception("token is null...")) }
                    return@execute
                }
                var resultString = ""
                var responseBody: ResponseBody? = null
                try {
                    val request = Request.Builder().url(url).post(body)
                        .addHeader("Authorization", "Bearer " + token).build()
                    val response =
                        TidalHttpClient.getInstance().getClient().newBuilder()
                            .build().newCall(request).execute()
                    responseBody = response.body()
                    if (responseBody != null) {
                        resultString = responseBody.string()
                        try {
                            responseBody.close()
                            if (response.isSuccessful) {
                                callback?.apply { onSuccess(resultString) }
                                return@execute
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            resultString += e.message
                            ConsoleLog.log(
                                TAG, "post error = $resultString"
                            )

                            callback?.apply { onError(java.lang.Exception(resultString)) }
                            return@execute
                        }
                    }
                    try {
                        resultString += " error code = " + response.code()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultString += e.message
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    resultString += e.message
                }
                ConsoleLog.log(TAG, "post error = $resultString")
                callback?.apply { onError(java.lang.Exception(resultString)) }
            }
        }

        override fun onError(e: java.lang.Exception) {
            DebugLog.error(TAG, "post error = " + e.message)
            callback?.apply { onError(e) }
        }
    }

    /**
     * put
     */
    class PutRequestCallback(private val callback: ResponseCallback?, private val url: String, private val body: RequestBody) : TokenCallback {
        /**
         * Follows the same flow as PostRequestCallback, and also logs every response body before
         * the status is checked.
         */
        override fun onSuccess(token: String) {
            TaskExecutor.getExecutor().execute {
                Log.i(TAG, "put access token received")
                if (TextUtils.isEmpty(token)) {
                    callback?.apply { onError(java.lang.Exception("token is null...")) }
                    return@execute
                }
                var resultString = ""
                var responseBody: ResponseBody? = null
                try {
                    val request = Request.Builder().url(url)
                        .put(body).addHeader("Authorization", "Bearer " + token).build()
                    val response =
                        TidalHttpClient.getInstance().getClient().newBuilder()
                            .build().newCall(request).execute()
                    responseBody = response.body()
                    if (responseBody != null) {
                        resultString = responseBody.string()
                        try {
                            responseBody.close()
                            ConsoleLog.log(TAG, "put = $resultString")
                            if (response.isSuccessful) {
                                callback?.apply { onSuccess(resultString) }
                                return@execute
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            resultString += e.message
                            ConsoleLog.log(
                                TAG, "put error = $resultString"
                            )
                            callback?.apply { onError(java.lang.Exception(resultString)) }
                            return@execute
                        }
                    }
                    try {
                        resultString += " error code = " + response.code()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultString += e.message
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    resultString += e.message
                }
                ConsoleLog.log(TAG, "put error = $resultString")
                callback?.apply { onError(java.lang.Exception(resultString)) }
            }

        }

        override fun onError(e: java.lang.Exception) {
            DebugLog.error(TAG, "put error = " + e.message)
            callback?.apply { onError(e) }
        }

    }

    /**
     * delete
     */
    class DeleteRequestCallback(private val callback: ResponseCallback?, private val url: String, private val body: RequestBody?) : TokenCallback {
        /**
         * The only request callback whose body is optional; otherwise it follows the same token
         * check, read, close and error-text steps as the others.
         */
        override fun onSuccess(token: String) {
            TaskExecutor.getExecutor().execute {
                Log.i(TAG, "unLikePlayItem access token received")
                if (TextUtils.isEmpty(token)) {
                    callback?.apply { onError(java.lang.Exception("token is null...")) }
                    return@execute
                }
                var resultString = ""
                var responseBody: ResponseBody? = null
                try {
                    val request = Request.Builder().url(url)
                    // With a body, as when removing playlist tracks, the DELETE carries it.
                    // Without one, as when removing a library item, a DELETE with no body is sent.
                    if (body != null) {
                        request.delete(body)
                    } else {
                        request.delete()
                    }
                    request.addHeader("Authorization", "Bearer " + token)
                    val response =
                        TidalHttpClient.getInstance().getClient().newBuilder()
                            .build().newCall(request.build()).execute()
                    responseBody = response.body()
                    if (responseBody != null) {
                        resultString = responseBody.string()
                        try {
                            responseBody.close()
                            if (response.isSuccessful) {
                                callback?.apply { onSuccess(resultString) }
                                return@execute
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            resultString += e.message
                            ConsoleLog.log(
                                TAG, "delete error = $resultString"
                            )
                            callback?.apply { onError(java.lang.Exception(resultString)) }
                            return@execute
                        }
                    }
                    // As in the other callbacks, the status code is appended to any text read, so
                    // the caller sees both in the error message.
                    try {
                        resultString += " error code = " + response.code()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultString += e.message
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    resultString += e.message
                }
                ConsoleLog.log(TAG, "delete error = $resultString")
                callback?.apply { onError(java.lang.Exception(resultString)) }
            }

        }

        /**
         * Token failure: the exception is passed to the caller unchanged and no DELETE is sent.
         */
        override fun onError(e: java.lang.Exception) {
            DebugLog.error(TAG, "delete error = " + e.message)
            callback?.apply { onError(e) }
        }

    }

}
