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

    /**
     * Shows the info dialog with only the item's title and description; all other fields are
     * blanked.
     */
    public final void run()
    {
        // Loading dialog 3 goes before dialog 2 opens.
        activity.removeDialog(3);
        Audio136903.access$5000(activity);
        Audio136903.access$5300(activity);
        activity.infoTitle = item.getTitle();
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoComment = "";
        activity.infoDescription = item.getDescription();
        Audio136903.access$4600(activity);
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}
