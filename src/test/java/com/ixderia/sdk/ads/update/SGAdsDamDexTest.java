package com.ixderia.sdk.ads.update;

import android.content.Context;

import com.ixderia.example.ExampleHost;
import com.ixderia.sdk.ads.AdsTestKit;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGAdsDamDexTest extends AdsTestKit {
    private static final String MD5_KEY = "example-md5-key";
    private static final String AES_KEY = "0123456789abcdef";
    private final List<String> installed = new ArrayList<String>();
    private File plugin;

    @Before
    public void setUp() throws Exception {
        plugin = new File(app().getDir("dex", Context.MODE_PRIVATE), "adsplugin.jar");
        SGAdsDamDex.init(app());
        for (String name : new String[] {"adsplugin", "bad", "gone", "zero"}) {
            SGAdsDamDex.setPluginInstallCallBack(name, new SGDownloadCallBack() {
                public void onSuccess(int code, String msg) {
                    installed.add(name + " " + code + " " + msg);
                }

                public void onFail(int code, String msg) {
                    installed.add(name + " fail");
                }
            });
        }
    }

    @Test
    public void missingPluginIsDownloadedCheckedAndInstalled() throws Exception {
        server = ExampleHost.startServer();
        update("adsplugin", MD5_KEY, null);
        assertEquals("[adsplugin 0 adsplugin.jar]", installed.toString());
        Map<String, String> sent = server.requests.get(0).params;
        assertEquals("[apptoken, appver, sig, typename]", sent.keySet().toString());
        assertEquals("adsplugin", sent.get("typename"));
        assertEquals("1.0", sent.get("appver"));
        assertEquals("/files/adsplugin.jar", server.requests.get(1).s);
        assertArrayEquals(Files.readAllBytes(new File("example/files/adsplugin.jar").toPath()), Files.readAllBytes(plugin.toPath()));
    }

    @Test
    public void md5AndErrorBranches() throws Exception {
        File files = Files.createTempDirectory("files").toFile();
        Files.copy(new File("example/files/adsplugin.jar").toPath(), new File(files, "adsplugin.jar").toPath());
        Files.write(new File(files, "zero.jar").toPath(), "zero29".getBytes()); // MD5 0d7d35e1...: a leading zero digit
        serve(("{'aesKey':'" + AES_KEY + "','md5Key':'" + MD5_KEY + "','plugins':{'adsplugin':{'file':'adsplugin.jar'},"
                + "'nocallback':{'file':'adsplugin.jar'},'bad':{'file':'adsplugin.jar','pluginmd5':'0'},"
                + "'gone':{'file':'gone.jar','pluginmd5':'0'},'zero':{'file':'zero.jar'}}}").replace('\'', '"'), files);
        update("zero", MD5_KEY, null);
        update("zero", MD5_KEY, null);
        update("adsplugin", MD5_KEY, null);
        update("adsplugin", MD5_KEY, null);
        assertEquals(2, downloads());
        Files.write(plugin.toPath(), "stale".getBytes());
        update("adsplugin", MD5_KEY, null);
        assertEquals(3, downloads());
        installed.clear();
        update("nocallback", MD5_KEY, "is not in map");
        update("bad", MD5_KEY, "md5 not right");
        assertEquals(4, downloads());
        update("adsplugin", "wrong-key", "codemsg is bad sig");
        update("gone", MD5_KEY, "download plugin fail");
        assertEquals("[]", installed.toString());
    }

    /** checkUpdate, then waits for an install (logText null) or for logText in the log. */
    private void update(String name, String md5Key, String logText) throws Exception {
        int before = installed.size();
        long logs = logText == null ? 0 : count(logText);
        SGAdsDamDex.checkUpdate(name, "1.0", md5Key, AES_KEY);
        await(() -> logText == null ? installed.size() > before : count(logText) > logs);
    }

    private long downloads() {
        return server.requests.stream().filter(r -> r.s.startsWith("/files/")).count();
    }
}
