package com.jalnoto.over.activity;

import app.screens.FacebookCallbackHandler;

/**
 * Holds the Facebook callback handler passed in at construction.
 */
public class TaskCallbackHolder implements y2.b0.d_2 {
    public final FacebookCallbackHandler source;

    public TaskCallbackHolder(FacebookCallbackHandler source) {
        this.source = source;
    }
}
