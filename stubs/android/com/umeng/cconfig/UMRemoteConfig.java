/*
 * Stand-in for the Umeng remote config SDK, which no registry serves: plain, it keeps its
 * settings and fetches nothing.
 */
package com.umeng.cconfig;

public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();
    private RemoteConfigSettings settings;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }
}
