/*
 * Receives loaded track info for one item and opens info dialog 2 with it, after removing loading
 * dialog 3 and clearing the load task. In both branches the title and description come from the
 * item, not from the TrackInfo, and the pending item is cleared last, just before the dialog
 * opens.
 */
package com.pellelor.lagujkt48terbaru;

final class TrackInfoCallback
    implements TrackInfoListener
{
    final Audio136903 activity;
    final AudioItem item;

    TrackInfoCallback(Audio136903 audio136903, AudioItem audioitem)
    {
        super();
        activity = audio136903;
        item = audioitem;
    }

    @Override
    public final void onInfoLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio136903.clearCurrentLoadTask(activity);
        activity.trackInfoTitle = item.getTitle();
        // With no track info, artist, album and year become empty strings rather than null. The
        // Shoutcast text is always empty.
        if (trackinfo != null)
        {
            // The getters' return values are stored as is, so a null from them reaches the fields,
            // unlike the empty strings set when trackinfo is null.
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio136903.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio136903.clearGettingTrackInfoItem(activity);
        activity.showDialog(2);
    }
}
