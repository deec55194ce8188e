/*
 * Builds the PlayList XML strings that describe a play queue for a speaker. Each builder emits a
 * declaration, a PlayList root with ListName, a ListInfo block of queue settings and, when it
 * carries tracks, a Tracks block whose children are named Track1, Track2 and so on; spotifyList
 * alone returns an empty string when its input is incomplete. Values come from a SourceItemBase or
 * a PlayQueueInfo plus a list of AlbumInfo or NodeInfo, and DidlMetadata supplies each track's
 * metadata. Many builders write the escaped SearchUrl back into the passed SourceItemBase, and
 * tracks, videoTracks and loginTracks also overwrite its Quality, so the caller's object changes.
 */
package org.teleal.cling.support.playqueue;

import android.text.TextUtils;

import com.musicapp.preset.util.ConsoleLog;
import com.musicapp.preset.util.GsonUtil;
import com.musicapp.preset.util.XmlEscape;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.galsaza.action.iheartradio.IHeartRadioProfileManager;
import com.galsaza.action.login.LoginAccountManager;
import com.galsaza.action.useraccount.UserAccountManager;
import com.galsaza.action.video.VideoAccountManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.rhapsody.NapsterSourceItem;

import com.app.device.socket.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.EQuality;
import org.teleal.cling.support.playqueue.callback.model.PlayQueueInfo;

/**
 * Has no fields; besides their arguments, some builders read account or profile singletons at call
 * time.
 */
public class PlayQueueXml
{

	/**
	 * Queue of NodeInfo tracks with Radio 0, Quality 0, TrackNumber equal to nodes.size() and the
	 * caller's realIndex; Type, CurrentPage and TotalPages come from sourceItemBase. nodes must be
	 * non-null, since size() is read before the empty check. Each Track holds the expiry,
	 * play-event, refresh and play URLs, a fixed Source literal, a Key URL built from the encoded
	 * title and artist, the track id and DIDL metadata from DidlMetadata.ofNode.
	 */
	public static String amazonMusicTracks(SourceItemBase sourceItemBase, List<NodeInfo> nodes, int realIndex)
	{
		StringBuilder xmlSb = new StringBuilder();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>");
		// Name goes through normalize and then escape, the treatment most free-text values get in
		// this class; values that skip escape are noted where they occur.
		xmlSb.append(XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)));
		xmlSb.append("</ListName>");

		xmlSb.append("<ListInfo>");
		// Writes back into sourceItemBase: null becomes empty, and anything else is replaced by
		// its escaped form, so later readers of the field see the escaped text. The same step
		// recurs in most builders below.
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}

		// Radio is always 0 in this builder, whatever sourceItemBase.isRadio holds.
		xmlSb.append("<" + "Radio" + ">" + 0 + "</" + "Radio" + ">");
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<TrackNumber>");
		// Counted from nodes, so it matches the number of Track elements written below.
		xmlSb.append(nodes.size());
		xmlSb.append("</TrackNumber>");
		xmlSb.append("<RealIndex>");
		xmlSb.append(realIndex);
		xmlSb.append("</RealIndex>");
		// Already escaped above, so here it only passes through normalize.
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<Type>" + XmlEscape.normalize(sourceItemBase.PressType) + "</Type>");
		xmlSb.append("<" + "Quality" + ">" + 0 + "</" + "Quality" + ">");
		xmlSb.append("<CurrentPage>" + XmlEscape.normalize(sourceItemBase.CurrentPage + "") + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + XmlEscape.normalize(sourceItemBase.TotalPages + "") + "</TotalPages>");
		xmlSb.append("</ListInfo>");
		// An empty list leaves out the Tracks element instead of writing it empty.
		if (!nodes.isEmpty())
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < nodes.size(); i++)
			{
				StringBuilder trackSb = new StringBuilder();
				NodeInfo nodeInfo = nodes.get(i);
				// Element names carry the 1-based position: index 0 is written as Track1.
				trackSb.append("<Track" + (i + 1) + ">");
				// Expires is written as returned, without normalize or escape.
				trackSb.append("<Expires>" + nodeInfo.getExpires() + "</Expires>");
				trackSb.append("<PlayEventUrl>" + XmlEscape.escape(XmlEscape.normalize(nodeInfo.getPlaybackEventCollector())) + "</PlayEventUrl>");
				trackSb.append("<RefreshUrl>" + XmlEscape.escape(XmlEscape.normalize(nodeInfo.getPlayableself())) + "</RefreshUrl>");
				trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(nodeInfo.getPlayUrl())) + "</URL>");
				// Every NodeInfo track gets the same Source literal, whatever
				// sourceItemBase.Source holds.
				trackSb.append("<Source>" + XmlEscape.normalize("Prime") + "</Source>");
				String title = "";
				try
				{
					// title and artist must be non-null. URLEncoder turns spaces into "+", so only
					// the single space in the format string becomes %20; for example, title "A B"
					// and artist "C" give the query A+B%20C. UTF-8 is always supported, so the
					// empty catch is not reached.
					title = URLEncoder.encode(nodeInfo.getTitle(), "UTF-8");
				} catch (UnsupportedEncodingException e)
				{

				}
				String artist = "";
				try
				{
					artist = URLEncoder.encode(nodeInfo.getArtist(), "UTF-8");
				} catch (UnsupportedEncodingException e)
				{

				}
				String keyUrlStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", title, artist).replaceAll(" ", "%20");
				trackSb.append("<Key>" + XmlEscape.escape(keyUrlStr) + "</Key>");
				// The track id goes in without normalize or escape.
				trackSb.append("<Id>" + nodeInfo.getTrackId() + "</Id>");
				trackSb.append("<Metadata>");
				// A failure while building metadata is printed and leaves Metadata empty; the
				// track is still written.
				try
				{
					trackSb.append(DidlMetadata.ofNode(nodeInfo));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Header-only list: ListName, then SourceName and the given pressType. It neither reads nor
	 * changes SearchUrl and writes no Tracks element.
	 */
	public static String pressTypeHeader(SourceItemBase sourceItemBase, String path, int pressType)
	{
		StringBuffer tracksSb = new StringBuffer();

		tracksSb.append("<?xml version=\"1.0\" ?>");
		tracksSb.append("<PlayList>");
		tracksSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");
		tracksSb.append("<ListInfo>");
		tracksSb.append("<SourceName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</SourceName>");
		// pressType is an int, written as its decimal text.
		tracksSb.append("<PressType>" + pressType + "</PressType>");
		tracksSb.append("</ListInfo>");
		tracksSb.append("</PlayList>");

		return tracksSb.toString();
	}

	/**
	 * AlbumInfo queue with Radio taken from isRadio, TrackNumber from the list size (0 for null)
	 * and Quality set to the ordinal of EQuality.COMPRESS_DEFINITION, which depends on that enum's
	 * declaration order. Each Track writes Source (normalized only), URL, Source again (normalized
	 * and escaped), Id, a Key URL and DIDL metadata.
	 */
	public static String keyedTracks(SourceItemBase sourceItemBase, List<AlbumInfo> albums)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		// isRadio sets both this flag and, through DidlMetadata.ofAlbum, the upnp:class of each
		// track.
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		// A null list counts as 0 tracks and later skips the Tracks block.
		int nAlbumCount = albums == null ? 0 : albums.size();
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		// Counts the albums, so it equals the number of Track elements below.
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<" + "Quality" + ">" + EQuality.COMPRESS_DEFINITION.ordinal() + "</" + "Quality" + ">");

		xmlSb.append("</ListInfo>");
		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				// Source appears here normalized only, and again two lines down both normalized
				// and escaped.
				trackSb.append("<" + "Source" + ">" + XmlEscape.normalize(album.sourceType) + "</" + "Source" + ">");
				trackSb.append("<" + "URL" + ">" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</" + "URL" + ">");
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				String title = "";
				try
				{
					title = URLEncoder.encode(album.title, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{

				}
				String artist = "";
				try
				{
					artist = URLEncoder.encode(album.artist, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{

				}
				// Built the same way as in amazonMusicTracks: the encoded title, then %20, then
				// the encoded artist. album.title and album.artist must be non-null.
				String keyUrlStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", title, artist).replaceAll(" ", "%20");
				trackSb.append("<Key>" + XmlEscape.escape(keyUrlStr) + "</Key>");
				trackSb.append("<Metadata>");
				try
				{
					// isRadio passes through, so a radio list tags each track as audioBroadcast.
					trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Header for a custom list: a fixed group name, TrackNumber and RealIndex of 0, and Quality,
	 * LastPlayIndex, SrcParent and PicUrl from sourceItemBase, with LastPlayIndex also written as
	 * AlarmPlayIndex. No Tracks element is written.
	 */
	public static String customListHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		// Unlike pagedHeader, Radio here is a bare 1 or 0 with no normalize or escape.
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		// A fixed group literal, shared with queueTracks, keyedTracksAt and both customQueue
		// builders.
		xmlSb.append("<Group_name>WiimuCustomList</Group_name>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + 0 + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		// A null userID becomes empty before normalize and escape.
		xmlSb.append("<Login_username>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.userID != null ? sourceItemBase.userID : "")) + "</Login_username>");
		// Quality is taken as stored, not forced to a default.
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		xmlSb.append("<RealIndex>" + 0 + "</RealIndex>");
		xmlSb.append("<" + "LastPlayIndex" + ">" + sourceItemBase.LastPlayIndex + "</" + "LastPlayIndex" + ">");
		xmlSb.append("<AlarmPlayIndex>" + sourceItemBase.LastPlayIndex + "</AlarmPlayIndex>");
		// SrcParent is written without normalize or escape.
		xmlSb.append("<SrcParent>" + sourceItemBase.SrcParent + "</SrcParent>");
		xmlSb.append("<PicUrl>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.PicUrl)) + "</PicUrl>");
		xmlSb.append("</ListInfo>");

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * One-track list whose TrackNumber is 1. Quality is the value stored on the source item.
	 * Track1 holds Source (normalized only), URL, Metadata and then Id.
	 */
	public static String singleTrackWithId(SourceItemBase sourceItemBase, AlbumInfo track)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		int nAlbumCount = 1;

		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");

		xmlSb.append("</ListInfo>");
		// A null track drops only the Tracks block; the header still reports one track.
		if (track != null)
		{
			xmlSb.append("<Tracks>");
			{
				StringBuffer trackSb = new StringBuffer();

				trackSb.append("<Track1>");

				trackSb.append("<" + "Source" + ">" + XmlEscape.normalize(track.sourceType) + "</" + "Source" + ">");
				trackSb.append("<" + "URL" + ">" + XmlEscape.escape(XmlEscape.normalize(track.playUri)) + "</" + "URL" + ">");
				trackSb.append("<Metadata>");

				try
				{
					trackSb.append(DidlMetadata.ofAlbum(track, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				// Id follows Metadata here, the reverse of the order in keyedTracks.
				trackSb.append("<Id>" + track.song_id + "</Id>");

				trackSb.append("</Track1>");
				xmlSb.append(trackSb.toString());
			}

			xmlSb.append("</Tracks>");
		}
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Presents the source item itself as a one-track radio list: Radio, TrackNumber, RealIndex,
	 * CurrentPage and TotalPages are all 1, and the list-level SearchUrl is blank. A fresh
	 * NodeInfo takes Name as its title, the escaped SearchUrl as its play URL and PicUrl as its
	 * image. That NodeInfo then feeds the track's URL, Key, Id and DIDL metadata.
	 */
	public static String radioStation(SourceItemBase sourceItemBase)
	{
		StringBuilder xmlSb = new StringBuilder();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>");
		xmlSb.append(XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)));
		xmlSb.append("</ListName>");
		xmlSb.append("<ListInfo>");
		// Must run before the NodeInfo is filled, since setPlayUrl reads the escaped value.
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		xmlSb.append("<" + "Radio" + ">" + 1 + "</" + "Radio" + ">");
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<TrackNumber>");
		xmlSb.append(1);
		xmlSb.append("</TrackNumber>");
		xmlSb.append("<RealIndex>");
		xmlSb.append(1);
		xmlSb.append("</RealIndex>");
		// The station URL travels in the track's URL element instead of here.
		xmlSb.append("<" + "SearchUrl" + ">" + "" + "</" + "SearchUrl" + ">");
		xmlSb.append("<" + "Quality" + ">" + 0 + "</" + "Quality" + ">");
		xmlSb.append("<CurrentPage>" + "1" + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + "1" + "</TotalPages>");
		xmlSb.append("</ListInfo>");
		xmlSb.append("<Tracks>");
		StringBuilder trackSb = new StringBuilder();
		// A temporary NodeInfo lets the radio entry use ofNode; the fields it never sets keep
		// whatever a new NodeInfo holds.
		NodeInfo nodeInfo = new NodeInfo();
		nodeInfo.setTitle(sourceItemBase.Name);
		nodeInfo.setPlayUrl(sourceItemBase.SearchUrl);
		nodeInfo.setImgUrl(sourceItemBase.PicUrl);
		trackSb.append("<Track" + (1) + ">");
		// Only normalized here, since the value was escaped above; DidlMetadata.ofNode escapes its
		// own copy again inside the metadata.
		trackSb.append("<URL>" + XmlEscape.normalize(nodeInfo.getPlayUrl()) + "</URL>");
		trackSb.append("<Source>" + XmlEscape.normalize(sourceItemBase.Source) + "</Source>");
		String title = "";
		try
		{
			title = URLEncoder.encode(nodeInfo.getTitle(), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{

		}
		String artist = "";
		// artist stays empty, so the query is the encoded name followed by %20 alone. Name must be
		// non-null for the encode above.
		String keyUrlStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", title, artist).replaceAll(" ", "%20");
		trackSb.append("<Key>" + XmlEscape.escape(keyUrlStr) + "</Key>");
		trackSb.append("<Id>" + nodeInfo.getTrackId() + "</Id>");
		trackSb.append("<Metadata>");
		try
		{
			trackSb.append(DidlMetadata.ofNode(nodeInfo));
		} catch (Exception e)
		{
			e.printStackTrace();
			trackSb.append("");
		}
		trackSb.append("</Metadata>");
		trackSb.append("</Track" + (1) + ">");
		xmlSb.append(trackSb.toString());

		xmlSb.append("</Tracks>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Header for paged browsing: Type comes from PressType, CurrentPage and TotalPages from
	 * sourceItemBase, TrackNumber and Quality are 0, and no Tracks element is written.
	 */
	public static String pagedHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		// Radio is written as the text 1 or 0 and passes through normalize and escape, unlike the
		// plain digit most builders write.
		xmlSb.append("<Radio>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.isRadio ? "1" : "0")) + "</Radio>");
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + 0 + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<Type>" + XmlEscape.normalize(sourceItemBase.PressType) + "</Type>");
		xmlSb.append("<" + "Quality" + ">" + 0 + "</" + "Quality" + ">");
		xmlSb.append("<CurrentPage>" + XmlEscape.normalize(sourceItemBase.CurrentPage + "") + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + XmlEscape.normalize(sourceItemBase.TotalPages + "") + "</TotalPages>");
		xmlSb.append("</ListInfo>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Radio header that leaves sourceItemBase unchanged: SearchUrl is escaped into a local copy,
	 * and TextUtils.isEmpty turns both null and empty into empty. Radio is fixed at 1 and
	 * TrackNumber at 0, with no Tracks element.
	 */
	public static String radioHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		xmlSb.append("<Radio>1</Radio>");
		String searchUrl = sourceItemBase.SearchUrl;
		if (TextUtils.isEmpty(searchUrl))
			searchUrl = "";
		else
			searchUrl = XmlEscape.escape(searchUrl);
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + 0 + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(searchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("</ListInfo>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Same layout as tracks, plus a Login_username from the video account and an isVideo element
	 * of 1 on tracks whose isVideo is true. sourceItemBase.Quality is set to the
	 * COMPRESS_DEFINITION ordinal before it is written, so the caller's object keeps that value
	 * afterwards.
	 */
	public static String videoTracks(SourceItemBase sourceItemBase, List<AlbumInfo> albums)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");
		xmlSb.append("<ListInfo>");
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		int nAlbumCount = albums == null ? 0 : albums.size();

		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		// Replaces the caller's Quality before it is written below.
		sourceItemBase.Quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();

		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");

		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		// VideoAccountManager must hold an account; its username goes in without normalize or
		// escape.
		xmlSb.append("<Login_username>" + VideoAccountManager.getInstance().getAccount().username + "</Login_username>");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		// UpdateTime, LastPlayIndex, SwitchPageMode and the paging fields are constants here, not
		// values from sourceItemBase.
		xmlSb.append("<UpdateTime>0</UpdateTime>");
		xmlSb.append("<LastPlayIndex>" + 1 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + 0 + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + 0 + "</TotalPages>");

		xmlSb.append("</ListInfo>");
		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
				trackSb.append("<Metadata>");
				try
				{
					trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				// A false value leaves the element out instead of writing 0.
				if (album.isVideo)
					trackSb.append("<isVideo>1</isVideo>");
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Generic AlbumInfo queue: TrackNumber from the list size, Quality forced to the
	 * COMPRESS_DEFINITION ordinal and stored back, UpdateTime fixed at 0, LastPlayIndex at 1 and
	 * paging at 0. Each Track holds URL, Metadata, Id and Source in that order, with isRadio
	 * choosing the metadata class.
	 */
	public static String tracks(SourceItemBase sourceItemBase, List<AlbumInfo> albums)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		int nAlbumCount = albums == null ? 0 : albums.size();

		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		// Overwrites the caller's Quality before it is written below.
		sourceItemBase.Quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();

		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");

		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		xmlSb.append("<UpdateTime>0</UpdateTime>");
		xmlSb.append("<LastPlayIndex>" + 1 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + 0 + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + 0 + "</TotalPages>");

		xmlSb.append("</ListInfo>");

		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
				trackSb.append("<Metadata>");
				try
				{
					trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Like tracks, but hasMedia gates the tracks. For example, hasMedia true with 3 albums gives
	 * TrackNumber 3 and Track1 to Track3, while false with the same list gives 0 and no Tracks
	 * element. Quality is the source item's own value, and LastPlayIndex is 0.
	 */
	public static String mediaTracks(SourceItemBase sourceItemBase, List<AlbumInfo> albums)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}

		xmlSb.append("<Radio>" + (sourceItemBase.isRadio ? 1 : 0) + "</Radio>");
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");

		// hasMedia false forces 0 even for a non-empty list, matching the skipped Tracks block
		// below.
		int nAlbumCount = sourceItemBase.hasMedia && albums != null ? albums.size() : 0;
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		xmlSb.append("<UpdateTime>0</UpdateTime>");
		xmlSb.append("<LastPlayIndex>" + 0 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + 0 + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + 0 + "</TotalPages>");
		xmlSb.append("</ListInfo>");

		if (sourceItemBase.hasMedia)
		{
			if (albums != null && albums.size() > 0)
			{
				xmlSb.append("<Tracks>");
				for (int i = 0; i < albums.size(); i++)
				{
					StringBuffer trackSb = new StringBuffer();
					AlbumInfo album = albums.get(i);
					trackSb.append("<Track" + (i + 1) + ">");
					trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
					trackSb.append("<Metadata>");
					try
					{
						trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
					} catch (Exception e)
					{
						e.printStackTrace();
						trackSb.append("");
					}
					trackSb.append("</Metadata>");
					trackSb.append("<Id>" + album.song_id + "</Id>");
					trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
					trackSb.append("</Track" + (i + 1) + ">");
					xmlSb.append(trackSb.toString());
				}
				xmlSb.append("</Tracks>");
			}
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Same shape as mediaTracks, including the hasMedia gate, plus a Login_username set to the
	 * name of IHeartRadioProfileManager's current profile.
	 */
	public static String iHeartRadioTracks(SourceItemBase sourceItemBase, List<AlbumInfo> albums)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		int isRadio = sourceItemBase.isRadio ? 1 : 0;
		// Read before any track is written; getProfile must return a profile, or the call throws.
		String profileName = IHeartRadioProfileManager.getInstance().getProfile().name;

		xmlSb.append("<Radio>" + isRadio + "</Radio>");
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		// Normalized but not escaped, unlike the list and source names.
		xmlSb.append("<Login_username>" + XmlEscape.normalize(profileName) + "</Login_username>");

		int nAlbumCount = sourceItemBase.hasMedia && albums != null ? albums.size() : 0;
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		xmlSb.append("<UpdateTime>0</UpdateTime>");
		xmlSb.append("<LastPlayIndex>" + 0 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + 0 + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + 0 + "</TotalPages>");
		xmlSb.append("</ListInfo>");

		if (sourceItemBase.hasMedia)
		{
			if (albums != null && albums.size() > 0)
			{
				xmlSb.append("<Tracks>");
				for (int i = 0; i < albums.size(); i++)
				{
					StringBuffer trackSb = new StringBuffer();
					AlbumInfo album = albums.get(i);
					trackSb.append("<Track" + (i + 1) + ">");
					trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
					trackSb.append("<Metadata>");
					try
					{
						trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
					} catch (Exception e)
					{
						e.printStackTrace();
						trackSb.append("");
					}
					trackSb.append("</Metadata>");
					trackSb.append("<Id>" + album.song_id + "</Id>");
					trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
					trackSb.append("</Track" + (i + 1) + ">");
					xmlSb.append(trackSb.toString());
				}
				xmlSb.append("</Tracks>");
			}
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Header built from a PlayQueueInfo with the user account's name and quality, UpdateTime 1,
	 * TrackNumber 0, and lastPlayIndex and paging from the queue. A non-empty albums list yields
	 * only an empty Tracks element, and an empty or null list yields none, so album data is never
	 * written.
	 */
	public static String userAccountQueueHeader(PlayQueueInfo playQueue, List<AlbumInfo> albums)
	{
		String listName = playQueue.listName;
		String sourceName = playQueue.sourceName;
		// Only read here and normalized and escaped below; the PlayQueueInfo is not modified.
		String searchUrl = playQueue.searchUrl;

		// getUserInfo must return an object; a null username becomes empty below.
		String userName = UserAccountManager.getInstance().getUserInfo().username;
		{
			StringBuffer xmlSb = new StringBuffer();
			xmlSb.append("<?xml version=\"1.0\" ?>");
			xmlSb.append("<PlayList>");
			xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(listName)) + "</ListName>");

			xmlSb.append("<ListInfo>");
			xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.escape(XmlEscape.normalize(searchUrl)) + "</" + "SearchUrl"
					+ ">");
			xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</" + "SourceName"
					+ ">");

			xmlSb.append("<Login_username>" + XmlEscape.escape(XmlEscape.normalize(userName == null ? "" : userName))
					+ "</Login_username>");
			// MarkSearch is always 0 in this class.
			xmlSb.append("<MarkSearch>0</MarkSearch>");
			xmlSb.append("<TrackNumber>" + 0 + "</TrackNumber>");
			// Quality comes from the account manager, not from playQueue.
			xmlSb.append("<Quality>" + UserAccountManager.getInstance().getQuality() + "</Quality>");
			// UpdateTime is 1 only in the PlayQueueInfo builders that write it; every
			// SourceItemBase builder that writes it uses 0.
			xmlSb.append("<UpdateTime>1</UpdateTime>");
			xmlSb.append("<LastPlayIndex>" + playQueue.lastPlayIndex + "</LastPlayIndex>");

			xmlSb.append("<CurrentPage>" + playQueue.currentPage + "</CurrentPage>");
			xmlSb.append("<TotalPages>" + playQueue.totalPages + "</TotalPages>");

			xmlSb.append("</ListInfo>");
			if (albums != null && albums.size() > 0)
			{
				xmlSb.append("<Tracks>");
				xmlSb.append("</Tracks>");
			}

			xmlSb.append("</PlayList>");

			return xmlSb.toString();

		}
	}

	/**
	 * Full queue from a PlayQueueInfo: every track's Source is the queue's sourceName rather than
	 * the album's own type, and the metadata always takes the non-radio class. customList adds the
	 * fixed group name and repeats lastPlayIndex as AlarmPlayIndex. TrackNumber counts the albums
	 * (0 for null), Quality is playQueue.quality and UpdateTime is 1.
	 */
	public static String queueTracks(PlayQueueInfo playQueue, List<AlbumInfo> albums)
	{
		String listName = playQueue.listName;
		String sourceName = playQueue.sourceName;
		String searchUrl = playQueue.searchUrl;

		{
			StringBuffer xmlSb = new StringBuffer();
			xmlSb.append("<?xml version=\"1.0\" ?>");
			xmlSb.append("<PlayList>");
			xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(listName)) + "</ListName>");

			xmlSb.append("<ListInfo>");

			// Both extra fields come before SearchUrl, so a custom list's ListInfo starts with
			// them.
			if (playQueue.customList)
			{
				xmlSb.append("<Group_name>WiimuCustomList</Group_name>");
				xmlSb.append("<AlarmPlayIndex>" + playQueue.lastPlayIndex + "</AlarmPlayIndex>");
			}

			xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.escape(XmlEscape.normalize(searchUrl)) + "</" + "SearchUrl"
					+ ">");
			xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</" + "SourceName"
					+ ">");

			xmlSb.append("<Login_username>"
					+ XmlEscape.escape(XmlEscape.normalize((playQueue.userName == null ? "" : playQueue.userName))) + "</Login_username>");
			xmlSb.append("<MarkSearch>0</MarkSearch>");
			// Counted from albums, 0 for null, matching the Track elements below.
			xmlSb.append("<TrackNumber>" + (albums == null ? 0 : albums.size()) + "</TrackNumber>");

			xmlSb.append("<Quality>" + playQueue.quality + "</Quality>");
			xmlSb.append("<UpdateTime>1</UpdateTime>");
			// Written as given; when customList is set, the same value already appears as
			// AlarmPlayIndex above.
			xmlSb.append("<LastPlayIndex>" + playQueue.lastPlayIndex + "</LastPlayIndex>");

			xmlSb.append("<CurrentPage>" + playQueue.currentPage + "</CurrentPage>");
			xmlSb.append("<TotalPages>" + playQueue.totalPages + "</TotalPages>");

			xmlSb.append("</ListInfo>");

			if (albums != null && albums.size() > 0)
			{
				xmlSb.append("<Tracks>");
				for (int i = 0; i < albums.size(); i++)
				{
					StringBuffer trackSb = new StringBuffer();
					AlbumInfo album = albums.get(i);
					trackSb.append("<Track" + (i + 1) + ">");
					trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</Source>");
					trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize((album.playUri))) + "</URL>");
					trackSb.append("<Metadata>");
					try
					{
						// Always false, so queue metadata uses the musicTrack class even for radio
						// albums.
						trackSb.append(DidlMetadata.ofAlbum(album, false));
					} catch (Exception e)
					{
						e.printStackTrace();
						trackSb.append("");
					}
					trackSb.append("</Metadata>");
					trackSb.append("<Id>" + album.song_id + "</Id>");

					// the encoded values are not used
					try
					{
						URLEncoder.encode(album.title, "UTF-8");
					} catch (UnsupportedEncodingException e)
					{

					}
					try
					{
						URLEncoder.encode(album.artist, "UTF-8");
					} catch (UnsupportedEncodingException e)
					{

					}
					trackSb.append("</Track" + (i + 1) + ">");
					xmlSb.append(trackSb.toString());
				}
				xmlSb.append("</Tracks>");
			}

			xmlSb.append("</PlayList>");

			return xmlSb.toString();

		}
	}

	/**
	 * Like queueTracks, but with no Id per track and no custom-list, MarkSearch or UpdateTime
	 * fields. Quality is the COMPRESS_DEFINITION ordinal instead of playQueue.quality. Each track
	 * holds Source (the queue's sourceName), URL and Metadata.
	 */
	public static String queueTracksWithoutIds(PlayQueueInfo playQueue, List<AlbumInfo> albums)
	{
		String listName = playQueue.listName;
		String sourceName = playQueue.sourceName;
		String searchUrl = playQueue.searchUrl;

		{
			StringBuffer xmlSb = new StringBuffer();
			xmlSb.append("<?xml version=\"1.0\" ?>");
			xmlSb.append("<PlayList>");
			xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(listName)) + "</ListName>");

			xmlSb.append("<ListInfo>");

			int nAlbumCount = albums == null ? 0 : albums.size();

			xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</" + "SourceName"
					+ ">");

			xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");

			xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.escape(XmlEscape.normalize(searchUrl)) + "</" + "SearchUrl"
					+ ">");
			xmlSb.append("<" + "Quality" + ">" + EQuality.COMPRESS_DEFINITION.ordinal() + "</" + "Quality" + ">");

			xmlSb.append("<LastPlayIndex>" + playQueue.lastPlayIndex + "</LastPlayIndex>");

			xmlSb.append("<Login_username>"
					+ XmlEscape.escape(XmlEscape.normalize((playQueue.userName == null ? "" : playQueue.userName))) + "</Login_username>");
			xmlSb.append("<CurrentPage>" + playQueue.currentPage + "</CurrentPage>");
			xmlSb.append("<TotalPages>" + playQueue.totalPages + "</TotalPages>");

			xmlSb.append("</ListInfo>");

			if (albums != null && albums.size() > 0)
			{
				xmlSb.append("<Tracks>");
				// Logs the count once, then one success or error line per 0-based index, so index
				// 4 in the log refers to the element Track5.
				LogUtil.log("MTrack", "totlen:" + albums.size());
				for (int i = 0; i < albums.size(); i++)
				{
					StringBuffer trackSb = new StringBuffer();
					AlbumInfo album = albums.get(i);
					trackSb.append("<Track" + (i + 1) + ">");
					trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</Source>");
					trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize((album.playUri))) + "</URL>");
					trackSb.append("<Metadata>");
					try
					{
						trackSb.append(DidlMetadata.ofAlbum(album, false));
						LogUtil.log("MTrack", "success:tracklist:" + i);
					} catch (Exception e)
					{
						LogUtil.log("MTrack", "error:tracklist:" + i);
						e.printStackTrace();
						trackSb.append("");
					}
					trackSb.append("</Metadata>");
					trackSb.append("</Track" + (i + 1) + ">");
					xmlSb.append(trackSb.toString());
				}
				xmlSb.append("</Tracks>");
			}

			xmlSb.append("</PlayList>");

			return xmlSb.toString();

		}
	}

	/**
	 * keyedTracks with extra list fields: the fixed group name when bCustomList is set, the
	 * caller's realIndex, and LastPlayIndex, SrcParent and PicUrl from sourceItemBase. The tracks
	 * are written exactly as in keyedTracks.
	 */
	public static String keyedTracksAt(SourceItemBase sourceItemBase, List<AlbumInfo> albums, int realIndex)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		// Written right after Radio, and only when bCustomList is set.
		if (sourceItemBase.bCustomList)
			xmlSb.append("<Group_name>WiimuCustomList</Group_name>");

		int nAlbumCount = albums == null ? 0 : albums.size();
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<" + "Quality" + ">" + EQuality.COMPRESS_DEFINITION.ordinal() + "</" + "Quality" + ">");
		// Written as passed, so 3 gives RealIndex 3, without comparing it to the list size.
		xmlSb.append("<RealIndex>" + realIndex + "</RealIndex>");
		xmlSb.append("<" + "LastPlayIndex" + ">" + sourceItemBase.LastPlayIndex + "</" + "LastPlayIndex" + ">");
		xmlSb.append("<SrcParent>" + sourceItemBase.SrcParent + "</SrcParent>");
		xmlSb.append("<PicUrl>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.PicUrl)) + "</PicUrl>");

		xmlSb.append("</ListInfo>");
		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				// Source appears twice, as in keyedTracks: first normalized only, then normalized
				// and escaped.
				trackSb.append("<" + "Source" + ">" + XmlEscape.normalize(album.sourceType) + "</" + "Source" + ">");
				trackSb.append("<" + "URL" + ">" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</" + "URL" + ">");
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				String title = "";
				try
				{
					title = URLEncoder.encode(album.title, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{

				}
				String artist = "";
				try
				{
					artist = URLEncoder.encode(album.artist, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{

				}
				String keyUrlStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", title, artist).replaceAll(" ", "%20");
				trackSb.append("<Key>" + XmlEscape.escape(keyUrlStr) + "</Key>");
				trackSb.append("<Metadata>");
				try
				{
					trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}

			xmlSb.append("</Tracks>");
		}
		xmlSb.append("</PlayList>");
		return xmlSb.toString();
	}

	/**
	 * Empty-track header tied to sourceItemBase.userID: Quality is fixed at 1, MarkSearch and
	 * TrackNumber are 0, and LastPlayIndex and paging come from the source item. userID is
	 * normalized but not escaped.
	 */
	public static String userIdHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		String searchUrl = sourceItemBase.SearchUrl;
		// TextUtils.isEmpty treats null and empty alike, and the escaped value stays local, so the
		// source item is left unchanged.
		if (TextUtils.isEmpty(searchUrl))
			searchUrl = "";
		else
			searchUrl = XmlEscape.escape(searchUrl);
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<SearchUrl>" + XmlEscape.normalize(searchUrl) + "</SearchUrl>");
		xmlSb.append("<Login_username>" + XmlEscape.normalize(sourceItemBase.userID) + "</Login_username>");
		xmlSb.append("<MarkSearch>" + 0 + "</MarkSearch>");
		xmlSb.append("<TrackNumber>" + 0 + "</TrackNumber>");
		xmlSb.append("<Quality>" + 1 + "</Quality>");

		xmlSb.append("<" + "LastPlayIndex" + ">" + sourceItemBase.LastPlayIndex + "</" + "LastPlayIndex" + ">");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + sourceItemBase.CurrentPage + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + sourceItemBase.TotalPages + "</TotalPages>");

		xmlSb.append("</ListInfo>");
		// An empty Tracks element is always present here, unlike the builders that omit it when
		// there is nothing to list.
		xmlSb.append("<Tracks>");
		xmlSb.append("</Tracks>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Like tracks, but adds the LoginAccountManager user name and password, and takes CurrentPage
	 * and TotalPages from sourceItemBase instead of 0. Quality is forced to the
	 * COMPRESS_DEFINITION ordinal and stored back. getLoginInfo must return an object.
	 */
	public static String loginTracks(SourceItemBase sourceItemBase, List<AlbumInfo> albums)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		{
			xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");

			int nAlbumCount = albums == null ? 0 : albums.size();

			if (sourceItemBase.SearchUrl == null)
			{
				sourceItemBase.SearchUrl = "";
			} else
			{
				sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
			}
			sourceItemBase.Quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();

			xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
			xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");

			xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
			xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
			// The user name is normalized only, while the password below is normalized and
			// escaped.
			xmlSb.append("<Login_username>" + XmlEscape.normalize(LoginAccountManager.getInstance().getLoginInfo().user_name) + "</Login_username>");
			xmlSb.append("<Login_password>" + XmlEscape.escape(XmlEscape.normalize(LoginAccountManager.getInstance().getLoginInfo().user_password)) + "</Login_password>");

			xmlSb.append("<UpdateTime>0</UpdateTime>");
			// LastPlayIndex is fixed at 1 rather than taken from sourceItemBase.
			xmlSb.append("<LastPlayIndex>" + 1 + "</LastPlayIndex>");
			xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
			xmlSb.append("<CurrentPage>" + sourceItemBase.CurrentPage + "</CurrentPage>");
			xmlSb.append("<TotalPages>" + sourceItemBase.TotalPages + "</TotalPages>");
		}

		xmlSb.append("</ListInfo>");

		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
				trackSb.append("<Metadata>");
				try
				{
					trackSb.append(DidlMetadata.ofAlbum(album, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Empty-track header for the login account: Quality is 1, LastPlayIndex 0, and paging comes
	 * from sourceItemBase.
	 */
	public static String loginHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		// getLoginInfo must return an object; only a null name is mapped to empty.
		String owner_username = LoginAccountManager.getInstance().getLoginInfo().user_name;
		if (owner_username == null)
			owner_username = "";
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<Login_username>" + XmlEscape.normalize(owner_username) + "</Login_username>");
		xmlSb.append("<MarkSearch>0</MarkSearch>");
		xmlSb.append("<" + "TrackNumber" + ">" + 0 + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + 1 + "</" + "Quality" + ">");
		xmlSb.append("<LastPlayIndex>" + 0 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + sourceItemBase.CurrentPage + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + sourceItemBase.TotalPages + "</TotalPages>");

		xmlSb.append("</ListInfo>");
		xmlSb.append("<Tracks>");
		xmlSb.append("</Tracks>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Empty-track header for the user account: Quality comes from sourceItemBase, MarkSearch
	 * precedes SearchUrl, and paging is fixed at page 1 of 1.
	 */
	public static String userAccountHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		// getUserInfo must return an object; a null username is the only case turned into empty.
		String owner_username = UserAccountManager.getInstance().getUserInfo().username;
		if (owner_username == null)
			owner_username = "";
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + 0 + "</" + "TrackNumber" + ">");
		xmlSb.append("<MarkSearch>0</MarkSearch>");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		xmlSb.append("<Login_username>" + XmlEscape.normalize(owner_username) + "</Login_username>");
		xmlSb.append("<LastPlayIndex>" + 0 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		// Paging is fixed at 1 of 1 regardless of the source item's page fields.
		xmlSb.append("<CurrentPage>" + 1 + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + 1 + "</TotalPages>");

		xmlSb.append("</ListInfo>");
		xmlSb.append("<Tracks>");
		xmlSb.append("</Tracks>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Empty-track header that reads loginUserName through a cast, so sourceItemBase must be a
	 * NapsterSourceItem, or a ClassCastException is thrown. Quality is 1 and paging is page 1 of
	 * 1.
	 */
	public static String napsterHeader(SourceItemBase sourceItemBase)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}

		String owner_username = ((NapsterSourceItem) sourceItemBase).loginUserName;
		if (owner_username == null)
			owner_username = "";
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<Login_username>" + XmlEscape.normalize(owner_username) + "</Login_username>");
		xmlSb.append("<MarkSearch>0</MarkSearch>");
		xmlSb.append("<" + "TrackNumber" + ">" + 0 + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + 1 + "</" + "Quality" + ">");
		xmlSb.append("<LastPlayIndex>" + 0 + "</LastPlayIndex>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("<CurrentPage>" + 1 + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + 1 + "</TotalPages>");

		xmlSb.append("</ListInfo>");
		xmlSb.append("<Tracks>");
		xmlSb.append("</Tracks>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Builds a list from the first item of an LPPlayMusicList. The first item's play URIs become
	 * the tracks, its father item decides SearchUrl, and musicList.getIndex() is written as
	 * PlayIndex.
	 */
	public static String spotifyList(LPPlayMusicList musicList)
	{
		// Any missing piece returns an empty string before anything is built; the list's other
		// items are never read.
		if (musicList != null && musicList.getHeader() != null && musicList.getList() != null
				&& !musicList.getList().isEmpty() && musicList.getList().get(0) != null)
		{
			// Throws ClassCastException unless the header is a SpotifyHeader and the item a
			// SpotifyPlayItem.
			SpotifyHeader source = (SpotifyHeader) musicList.getHeader();
			SpotifyPlayItem item = (SpotifyPlayItem) musicList.getList().get(0);
			// Null play URIs are handled below by sending the item's own URI as the only track.
			List<String> data = item.getPlayUris();
			// Logs the whole item as JSON through GsonUtil on every call.
			ConsoleLog.log("PlayQueue", "item = " + GsonUtil.toJson(item));
			SpotifyPlayItem father = item.getFatherItem();
			StringBuilder xmlSb = new StringBuilder();
			xmlSb.append("<?xml version=\"1.0\" ?>");
			xmlSb.append("<PlayList>");
			xmlSb.append("<ListName>");
			xmlSb.append(XmlEscape.escape(XmlEscape.normalize(source.getHeadTitle())));
			xmlSb.append("</ListName>");
			xmlSb.append("<ListInfo>");
			String searchUrl = "";
			// The first matching case wins. With no father, SearchUrl is the item's URI. When
			// father.isLikedSongs() or isYourLibraryEpisode() is true, it is a prefixed library
			// URI ending in the header title. When isRecentlyPlayed() is true and the item has an
			// owner, it is the owner's URI. A father with a non-empty URI gives that URI, and
			// anything else falls back to the item's URI.
			if (father == null)
			{
				searchUrl = item.getUri();
			} else if (father.isLikedSongs() || father.isYourLibraryEpisode())
			{
				searchUrl = "spotify:lplibrary:" + source.getHeadTitle();
			} else if (father.isRecentlyPlayed() && item.getOwner() != null)
			{
				searchUrl = item.getOwner().getUri();
			} else if (!TextUtils.isEmpty(father.getUri()))
			{
				searchUrl = father.getUri();
			} else
			{
				searchUrl = item.getUri();
			}

			// -1 takes part in the track-list decision below and is also written as PlayIndex.
			int realIndex = musicList.getIndex();
			// 1 when no track list is sent
			int size = (realIndex == -1 && father != null && !father.isRecentlyPlayed()) ? 1 : 0;
			// Examples: index -1 under a father that is not recently played gives size 1,
			// TrackNumber 0 and no Tracks. Index 2 with 5 play URIs gives TrackNumber 5 and Track1
			// to Track5. No play URIs gives TrackNumber 1.
			int totalLen = 0;
			if (size == 0)
			{
				if (data != null)
				{
					totalLen = data.size();
				} else
				{
					totalLen = 1;
				}
			}
			xmlSb.append("<SourceName>");
			// A fixed literal, not a value from the header.
			xmlSb.append(XmlEscape.escape(XmlEscape.normalize("ZentaliaSpotify")));
			xmlSb.append("</SourceName>");
			xmlSb.append("<TrackNumber>");
			xmlSb.append(totalLen);
			xmlSb.append("</TrackNumber>");
			xmlSb.append("<SearchUrl>");
			xmlSb.append(XmlEscape.escape(XmlEscape.normalize(searchUrl)));
			xmlSb.append("</SearchUrl>");
			xmlSb.append("<PlayIndex>");
			xmlSb.append(musicList.getIndex());
			xmlSb.append("</PlayIndex>");
			xmlSb.append("</ListInfo>");
			// put track list
			if (size == 0)
			{
				xmlSb.append("<Tracks>");
				List<String> trackList;
				// With no play URIs, the item's own URI becomes the single track, matching
				// TrackNumber 1 above.
				if (data == null)
				{
					trackList = new ArrayList<>();
					trackList.add(item.getUri());
				} else
				{
					trackList = data;
				}
				StringBuilder trackSb = new StringBuilder();
				// Each Track carries only a URL; no id, key or metadata is sent in this format.
				for (int i = 0; i < trackList.size(); i++)
				{
					trackSb.append("<Track");
					trackSb.append(i + 1);
					trackSb.append(">");
					trackSb.append("<URL>");
					trackSb.append(XmlEscape.escape(XmlEscape.normalize(trackList.get(i))));
					trackSb.append("</URL>");

					trackSb.append("</Track");
					trackSb.append(i + 1);
					trackSb.append(">");
				}
				xmlSb.append(trackSb.toString());
				xmlSb.append("</Tracks>");
			}
			xmlSb.append("</PlayList>");
			return xmlSb.toString();
		} else
			return "";
	}

	/**
	 * Custom-list queue from a PlayQueueInfo: a fixed group name, TrackNumber from the list,
	 * Quality set to the COMPRESS_DEFINITION ordinal, and no SearchUrl. Each Track holds URL, the
	 * album's Source, Id, a Key and non-radio DIDL metadata.
	 */
	public static String customQueue(PlayQueueInfo playQueue, List<AlbumInfo> albums)
	{
		String listName = playQueue.listName;
		String sourceName = playQueue.sourceName;

		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(listName)) + "</ListName>");

		xmlSb.append("<ListInfo>");

		int nAlbumCount = albums == null ? 0 : albums.size();

		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</" + "SourceName" + ">");
		// The group literal is normalized and escaped here, while the other builders write it
		// inline.
		xmlSb.append("<Group_name>" + XmlEscape.escape(XmlEscape.normalize("WiimuCustomList")) + "</Group_name>");
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + EQuality.COMPRESS_DEFINITION.ordinal() + "</" + "Quality" + ">");
		xmlSb.append("<LastPlayIndex>" + playQueue.lastPlayIndex + "</LastPlayIndex>");
		xmlSb.append("<CurrentPage>" + playQueue.currentPage + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + playQueue.totalPages + "</TotalPages>");

		xmlSb.append("</ListInfo>");

		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
				// Here Source is the album's own type, unlike in queueTracks.
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				String keyUrlStr = "";
				try
				{
					// Both encodes share one try, so either one failing leaves the Key empty. This
					// query puts page before size and uses a smaller size than the other Key URLs.
					keyUrlStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10", URLEncoder.encode(album.title, "UTF-8"), URLEncoder.encode(album.artist, "UTF-8")).replaceAll(" ", "%20");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				// An empty Key element is still written when encoding failed.
				trackSb.append("<Key>" + XmlEscape.escape(keyUrlStr) + "</Key>");
				trackSb.append("<Metadata>");
				try
				{
					trackSb.append(DidlMetadata.ofAlbum(album, false));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Same as singleTrackWithId without the Id element. Quality is the COMPRESS_DEFINITION ordinal
	 * written directly, so sourceItemBase.Quality is neither read nor changed.
	 */
	public static String singleTrack(SourceItemBase sourceItemBase, AlbumInfo track)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		xmlSb.append("<" + "Radio" + ">" + (sourceItemBase.isRadio ? 1 : 0) + "</" + "Radio" + ">");
		int nAlbumCount = 1;

		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</" + "SourceName" + ">");
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<" + "Quality" + ">" + EQuality.COMPRESS_DEFINITION.ordinal() + "</" + "Quality" + ">");

		xmlSb.append("</ListInfo>");
		if (track != null)
		{
			xmlSb.append("<Tracks>");
			{
				StringBuffer trackSb = new StringBuffer();

				trackSb.append("<Track1>");

				trackSb.append("<" + "Source" + ">" + XmlEscape.normalize(track.sourceType) + "</" + "Source" + ">");
				trackSb.append("<" + "URL" + ">" + XmlEscape.escape(XmlEscape.normalize(track.playUri)) + "</" + "URL" + ">");
				trackSb.append("<Metadata>");

				try
				{
					trackSb.append(DidlMetadata.ofAlbum(track, sourceItemBase.isRadio));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");

				trackSb.append("</Track1>");
				xmlSb.append(trackSb.toString());
			}

			xmlSb.append("</Tracks>");
		}
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * customQueue plus the queue's searchUrl; the tracks are built the same way.
	 */
	public static String customQueueWithSearchUrl(PlayQueueInfo playQueue, List<AlbumInfo> albums)
	{
		String listName = playQueue.listName;
		String sourceName = playQueue.sourceName;

		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(listName)) + "</ListName>");

		xmlSb.append("<ListInfo>");

		int nAlbumCount = albums == null ? 0 : albums.size();

		xmlSb.append("<" + "SourceName" + ">" + XmlEscape.escape(XmlEscape.normalize(sourceName)) + "</" + "SourceName" + ">");
		xmlSb.append("<Group_name>" + XmlEscape.escape(XmlEscape.normalize("WiimuCustomList")) + "</Group_name>");
		xmlSb.append("<" + "TrackNumber" + ">" + nAlbumCount + "</" + "TrackNumber" + ">");
		xmlSb.append("<" + "Quality" + ">" + EQuality.COMPRESS_DEFINITION.ordinal() + "</" + "Quality" + ">");
		xmlSb.append("<LastPlayIndex>" + playQueue.lastPlayIndex + "</LastPlayIndex>");
		// The one field customQueue lacks. It is read from playQueue, which is not modified.
		xmlSb.append("<SearchUrl>" + XmlEscape.escape(XmlEscape.normalize(playQueue.searchUrl)) + "</SearchUrl>");
		xmlSb.append("<CurrentPage>" + playQueue.currentPage + "</CurrentPage>");
		xmlSb.append("<TotalPages>" + playQueue.totalPages + "</TotalPages>");

		xmlSb.append("</ListInfo>");

		if (albums != null && albums.size() > 0)
		{
			xmlSb.append("<Tracks>");
			for (int i = 0; i < albums.size(); i++)
			{
				StringBuffer trackSb = new StringBuffer();
				AlbumInfo album = albums.get(i);
				trackSb.append("<Track" + (i + 1) + ">");
				trackSb.append("<URL>" + XmlEscape.escape(XmlEscape.normalize(album.playUri)) + "</URL>");
				trackSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(album.sourceType)) + "</Source>");
				trackSb.append("<Id>" + album.song_id + "</Id>");
				String keyUrlStr = "";
				try
				{
					keyUrlStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10", URLEncoder.encode(album.title, "UTF-8"), URLEncoder.encode(album.artist, "UTF-8")).replaceAll(" ", "%20");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				trackSb.append("<Key>" + XmlEscape.escape(keyUrlStr) + "</Key>");
				trackSb.append("<Metadata>");
				try
				{
					trackSb.append(DidlMetadata.ofAlbum(album, false));
				} catch (Exception e)
				{
					e.printStackTrace();
					trackSb.append("");
				}
				trackSb.append("</Metadata>");
				trackSb.append("</Track" + (i + 1) + ">");
				xmlSb.append(trackSb.toString());
			}
			xmlSb.append("</Tracks>");
		}

		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

	/**
	 * Header for a press action: the source name goes in a Source element rather than SourceName,
	 * and pressType is written as given, without normalize or escape. RealIndex, TrackNumber,
	 * LastPlayIndex and SwitchPageMode are 0. Login_username is the current profile's name, which
	 * needs IHeartRadioProfileManager to hold a profile.
	 */
	public static String iHeartRadioPressHeader(SourceItemBase sourceItemBase, String pressType, int index)
	{
		StringBuffer xmlSb = new StringBuffer();
		xmlSb.append("<?xml version=\"1.0\" ?>");
		xmlSb.append("<PlayList>");
		xmlSb.append("<ListName>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Name)) + "</ListName>");

		xmlSb.append("<ListInfo>");
		if (sourceItemBase.SearchUrl == null)
		{
			sourceItemBase.SearchUrl = "";
		} else
		{
			sourceItemBase.SearchUrl = XmlEscape.escape(sourceItemBase.SearchUrl);
		}
		String profileName = IHeartRadioProfileManager.getInstance().getProfile().name;
		xmlSb.append("<Source>" + XmlEscape.escape(XmlEscape.normalize(sourceItemBase.Source)) + "</Source>");
		xmlSb.append("<PressType>" + pressType + "</PressType>");
		xmlSb.append("<" + "SearchUrl" + ">" + XmlEscape.normalize(sourceItemBase.SearchUrl) + "</" + "SearchUrl" + ">");
		xmlSb.append("<Login_username>" + XmlEscape.normalize(profileName) + "</Login_username>");
		xmlSb.append("<" + "Quality" + ">" + sourceItemBase.Quality + "</" + "Quality" + ">");
		xmlSb.append("<UpdateTime>0</UpdateTime>");
		xmlSb.append("<LastPlayIndex>" + 0 + "</LastPlayIndex>");
		xmlSb.append("<RealIndex>" + 0 + "</RealIndex>");
		xmlSb.append("<TrackNumber>" + 0 + "</TrackNumber>");
		xmlSb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		xmlSb.append("</ListInfo>");
		xmlSb.append("</PlayList>");

		return xmlSb.toString();
	}

}
