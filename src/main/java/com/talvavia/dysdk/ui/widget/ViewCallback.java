/*
 * Single-method base interface that lets a layout reach the activity hosting it.
 */
package com.talvavia.dysdk.ui.widget;

import android.app.Activity;

/**
 * Base of the screen callbacks: gives a layout the activity that hosts it.
 */
public interface ViewCallback {
    Activity getActivity();
}
