/*
 * An eagerly created singleton that only holds shared state: the version info from
 * CheckNewVersionTask and the ID of the page meant to show its dialog, both set and read by other
 * code.
 */
package com.sina.app.weiboheadline.manager;

import com.sina.app.weiboheadline.utils.CheckNewVersionTask;

public class CheckVersionManager {

    private static CheckVersionManager instance = new CheckVersionManager();

    private CheckVersionManager() {
    }

    public static CheckVersionManager getInstance() {
        return instance;
    }

    public CheckNewVersionTask.NewVersionInfo versionInfo;


    public int needShowDialogPageId;
}
