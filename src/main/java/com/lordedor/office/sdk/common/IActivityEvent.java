/*
 * Callback contract for an activity's create, resume and pause steps, each with the event's Bundle
 * of extras, and for user interaction.
 */
package com.lordedor.office.sdk.common;

import android.os.Bundle;

/**
 * Life-cycle events of the office's activities, handed to an SDK host with the event's extras.
 */
public interface IActivityEvent {

	void onCreate(Bundle extras);

	void onResume(Bundle extras);

	void onPause(Bundle extras);

	void onUserInteraction();
}
