package com.braneren;

import backend.BackendServer;

import com.braneren.base.BaseApplication;
import com.facebook.soloader.SoLoader;

/**
 * The host's side of the app under Robolectric: Fresco's SoLoader in test mode (the host has no
 * native library dir) and the backend stand-in running with its seeded state (fresh for each
 * test), then the real BaseApplication.
 */
public class TestApp extends BaseApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        BackendServer.start();
        BackendServer.reset();
        super.onCreate();
    }
}
