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
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Drops loading dialog 3 before info dialog 2 is shown.
        activity.removeDialog(3);
        Audio136903.access$5000(activity);
        activity.infoTitle = item.getTitle();
        // With no track info, artist, album and year become empty strings rather than null. The
        // comment is always empty.
        if (trackinfo != null)
        {
            activity.infoArtist = trackinfo.getArtist();
            activity.infoAlbum = trackinfo.getAlbum();
            activity.infoYear = trackinfo.getYear();
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
        }
        activity.infoComment = "";
        activity.infoDescription = item.getDescription();
        Audio136903.access$4600(activity);
        activity.infoDialogShown = true;
        Audio136903.access$5300(activity);
        activity.showDialog(2);
    }
}
