/*
 * Tables that map enum ordinals to fixed case numbers for ShuffleMode, PlaylistStatus,
 * PlaybackState and RepeatMode, so switch statements over these enums can branch on small ints.
 * Each array is sized by values().length and filled in the static block the first time the class
 * is loaded.
 */
package com.pellelor.lagujkt48terbaru;

final class PlaybackEnumMaps
{

    /**
     * The index is a constant's ordinal. SEQUENTIAL maps to 1 and SHUFFLE to 2, and any slot not
     * stored stays 0.
     */
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$ShuffleMode = new int[ShuffleMode.values().length];
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus;
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState;
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode;

    static
    {
        try
        {
            // Each store has its own try, so a constant missing at run time raises
            // NoSuchFieldError, leaves its slot 0 and lets the following stores still run.
            $SwitchMap$com$pellelor$lagujkt48terbaru$ShuffleMode[ShuffleMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$ShuffleMode[ShuffleMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        // Only the three error statuses get numbers, ERROR_SAVING 1, ERROR_LOADING 2 and
        // ERROR_EXPANDING 3. Every other PlaylistStatus maps to 0.
        $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        // Preparing, Stopped, Playing and Paused map to 1 to 4 in that order whatever their
        // ordinals are. Reordering the enum moves the indexes, not these numbers.
        $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        // RepeatMode OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
        $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
