/*
 * Tables that map each enum constant's ordinal to a fixed case number from 1 up, for switches over
 * ShuffleMode, PlaylistStatus, PlaybackState and RepeatMode. Each array is sized by
 * values().length and filled in the static initializer, so the numbers stay the same even if the
 * enum constants are reordered. For example, the entry at Paused's ordinal always holds 4. Slots
 * that are never filled stay 0, which matches no numbered case.
 */
package com.pellelor.lagujkt48terbaru;

final class SwitchMaps {
    /**
     * Only this table is created at its declaration; the other three are created in the static
     * block just before they are filled.
     */
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$ShuffleMode = new int[ShuffleMode.values().length];
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus;
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState;
    static final int[] $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode;

    static {
        try {
            // Each store is wrapped on its own, so if an enum constant no longer exists,
            // NoSuchFieldError skips only that entry and the rest still fill.
            $SwitchMap$com$pellelor$lagujkt48terbaru$ShuffleMode[ShuffleMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$ShuffleMode[ShuffleMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        // Created here, before its entries are filled, because the field is final and has no
        // initializer.
        $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$pellelor$lagujkt48terbaru$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
