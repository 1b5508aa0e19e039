/*
 * Checks the order of Taolu.init's callbacks when the config comes from the server, the fallback
 * to a saved copy once the server stops, and the error report when neither exists.
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class TaoluInitTest extends TaoluTestBase {

    private static final String AD_ID = "ca-app-pub-0000000000000000/0000000000";

    @Test
    public void initLoadsFromNetworkThenFallsBackToTheSavedCopy() throws Exception {
        init();
        // The exact order. onAdInit is expected with an id written differently from AD_ID at the
        // separator, while the two ad inits get AD_ID unchanged.
        assertEquals(Arrays.asList(
                "onAnalytics:EVENT:config:success:network",
                "onLoadConfigSuccess:network",
                "onInitShareSdkFinish:true",
                "onTaskEnable:true",
                "onAdInit:ca-app-pub-0000000000000000-0000000000",
                "onInterstitialAdInit:" + AD_ID,
                "onVideoAdAdInit:" + AD_ID,
                "onInitFinish"), listener.calls);
        assertTrue(Taolu.isTaoluEnable());
        assertTrue(Taolu.isTaskEnable());

        // The first init of this test has already loaded the config, so with the server gone init
        // is expected to succeed from the copy.
        server.stop();
        init();
        assertTrue(listener.calls.contains("onLoadConfigSuccess:cache"));
        assertTrue(Taolu.isTaoluEnable());
    }

    @Test
    public void initWithNeitherServerNorCopyReportsTheError() throws Exception {
        server.stop();
        init();
        assertEquals(Arrays.asList("onAnalytics:EVENT:config:failed:null", "onLoadConfigError", "onInitFinish"),
                listener.calls);
        assertFalse(Taolu.isTaoluEnable());
    }
}
