/*
 * Drives the settings screen under Robolectric against the server that AppTestCase holds. The
 * first test seeds a file in the cache, checks the size and version texts, clears the cache, then
 * clicks each page row and builds the recorded LFTWebViewActivity intent to read the URL it loads.
 * The second test lets the device install packages and download, checks for updates before and
 * after inserting a newer versions row, and follows the accepted dialog to the enqueued download
 * request.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.dalrario.lanfutun.activity.common.LFTWebViewActivity;
import com.dalrario.lanfutun.activity.my.LFTUserSetActivity;
import com.dalrario.lanfutun.config.LFTSystemParams;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: cache, version, the web host's pages, and the self-update check. */
public class SettingsTest extends AppTestCase {

    @Test
    public void settingsClearTheCacheShowTheVersionAndOpenTheWebPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in a subfolder of the cache directory, so clearing has to remove nested
        // files as well as top-level ones.
        File cached = new File(app.getCacheDir(), "images/a.jpg");
        cached.getParentFile().mkdirs();
        // 1536 zero bytes make 1536 / 1024 = 1.5 KB, the size text asserted next. Only the byte
        // count matters, not the content.
        Files.write(cached.toPath(), new byte[1536]);
        LFTUserSetActivity settings = Robolectric.buildActivity(LFTUserSetActivity.class).setup().get();
        assertEquals("1.5 KB", text(settings, R.id.textView26));
        assertEquals("1.0", text(settings, R.id.tv_version));

        settings.findViewById(R.id.layout_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0 B", text(settings, R.id.textView26));
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());

        // rows and titles are read by the same index, so the i-th row has to open the page whose
        // title is titles[i].
        int[] rows = {R.id.layout_about_us, R.id.layout_protocol, R.id.layout_secret};
        String[] titles = {"关于我们", "用户协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Robolectric only records the intent that a click starts, so the web screen is built
            // from that intent here before its WebView is read.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(LFTWebViewActivity.class.getName(), intent.getComponent().getClassName());
            LFTWebViewActivity web = Robolectric.buildActivity(LFTWebViewActivity.class, intent).setup().get();
            String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(app.getString(R.string.web_host_url)));
            assertEquals(url, "1", Uri.parse(url).getQueryParameter("app"));
            assertTrue(fetch(url).contains("<title>" + titles[i] + "</title>"));
        }
    }

    @Test
    public void checkUpdatesSaysThereIsNoneThenOffersTheNewerVersionsDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device that lets the app install packages, with storage granted and a download manager.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);

        LFTUserSetActivity settings = Robolectric.buildActivity(LFTUserSetActivity.class).setup().get();
        settings.findViewById(R.id.layout_check_updates).performClick();
        // The check answers asynchronously. With no newer versions row yet, it ends in the
        // up-to-date toast and shows no dialog.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        JsonObject newer = new JsonObject();
        newer.addProperty("platform", "android");
        // versioncode 2 counts as newer than the running build, since the same check then offers
        // the update.
        newer.addProperty("versioncode", 2);
        server.insert("versions", newer);
        settings.findViewById(R.id.layout_check_updates).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The condition is true at once. The lines below need the download that the positive
        // button starts to be enqueued and its id stored by this point.
        waitFor(() -> true);
        // The download id is read back under the DownloadManager.EXTRA_DOWNLOAD_ID key. The -1
        // default would match no recorded request.
        long id = LFTSystemParams.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        // The APK URL carries versioncode=2 from the inserted row, on the same host and port as
        // the help page URL in WebPagesTest.
        assertEquals("http://127.0.0.1:28731/download/lanfutun.apk?versioncode=2", shadowOf(request).getUri().toString());
    }
}
