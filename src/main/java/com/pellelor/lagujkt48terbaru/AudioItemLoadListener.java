/*
 * Receives the outcome of loading one AudioItem for Audio136903. A successful TrackMetadata is
 * passed with the item to postTrackInfoOf. An error may store its source string in the activity's
 * lastFailedStreamUrl, depending on the code.
 */
package com.pellelor.lagujkt48terbaru;

final class AudioItemLoadListener
    implements AudioLoadListener
{
    final Audio136903 activity;
    final AudioItem item;

    AudioItemLoadListener(Audio136903 audio136903, AudioItem audioitem)
    {
        super();
        activity = audio136903;
        item = audioitem;
    }

    @Override
    public final void onResult(TrackMetadata loadresult)
    {
        // The static helper receives the activity explicitly, together with the item captured at
        // construction.
        Audio136903.postTrackInfoOf(activity, item, loadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Codes -1 and -3 record the failing source in lastFailedStreamUrl. -2 and any other code are
        // ignored.
        switch (i)
        {
        case -2: 
        default:
            return;

        case -3: 
        case -1: 
            activity.lastFailedStreamUrl = s;
            return;
        }
    }
}
