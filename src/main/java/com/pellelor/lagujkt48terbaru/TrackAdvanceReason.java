package com.pellelor.lagujkt48terbaru;

/** Why a playlist moves on: a next or previous press, or the end of the current track. */
public enum TrackAdvanceReason {
	MANUAL, COMPLETED
}
