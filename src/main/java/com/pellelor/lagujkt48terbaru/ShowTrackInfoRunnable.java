/*
 * Opens info dialog 2 for an item using only the item's own title and description. It first closes
 * loading dialog 3 and clears the pending task and item. It then blanks artist, album, year and
 * Shoutcast text, resets the scroll, and sets showingTrackInfo before showing the dialog.
 */
package com.pellelor.lagujkt48terbaru;

final class ShowTrackInfoRunnable
    implements Runnable
{
    final Audio136903 activity;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio136903 audio136903, AudioItem audioitem)
    {
        super();
        activity = audio136903;
        item = audioitem;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Audio136903.clearCurrentLoadTask(activity);
        Audio136903.clearGettingTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio136903.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
