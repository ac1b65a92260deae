/*
 * Tests WebActivity's JavaScript-bridge calls that reach device features: the update check and
 * download, taking or picking a picture and uploading it, and writing a calendar event. Each test
 * gets an activity from WebScreenTest.web, calls the bridge methods directly, and plays the
 * device's part: the camera file, the picked file, the permission answers and a calendar
 * ContentProvider. It then awaits requests on the ApiServer or the javascript: call the activity
 * sends back to the page, read through awaitJs.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static com.i61.draw.promote.tech_app_ad_promotion.WebBridgeTest.awaitJs;
import static com.i61.draw.promote.tech_app_ad_promotion.WebScreenTest.bridge;
import static com.i61.draw.promote.tech_app_ad_promotion.WebScreenTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BridgeDeviceTest extends AppTestBase {

    /**
     * String.format fills build, publishState and downloadUrl in that order; the action, update
     * mode and version 1.0.16 stay fixed.
     */
    private static final String NEWEST = "{\"action\":\"0\",\"build\":\"%s\",\"publishState\":\"%s\",\"updateMode\":\"1\","
            + "\"version\":\"1.0.16\",\"downloadUrl\":\"%s\"}";

    @Test
    public void onlyANewerPublishedBuildIsOfferedAndDownloaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 1.0.16 as build 2 on the server, along with its download.
        server.setNewestVersion(2, "1.0.16", false, true, new byte[]{1, 2, 3});
        String url = System.getProperty("app.baseUrl") + "/files/app-1.0.16.apk";
        WebActivity web = web();
        // Build 1 is not newer, and build 2 with publishState 0 is not published, so neither call
        // may open a dialog.
        bridge(web).checkUpdate(String.format(NEWEST, "1", "1", url));
        bridge(web).checkUpdate(String.format(NEWEST, "2", "0", url));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Build 2 with publishState 1 is the only case that offers the update.
        bridge(web).checkUpdate(String.format(NEWEST, "2", "1", url));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本更新1.0.16", shadowOf(offer).getTitle().toString());
        // Accepting the offer starts the download of the apk from the server.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCalls("/files/app-1.0.16.apk", 1);
        // the download is not signed like this app, so nothing is installed
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "文件下载失败!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No install screen was started.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    /** The device's camera: writes the picture where the app asked for it. */
    @Test
    public void aPictureFromTheCameraOrTheAlbumIsUploadedAndItsAddressGoesToThePage() throws Exception {
        WebActivity web = web();
        bridge(web).choosePicture("{\"type\":\"camera\"}");
        // The camera request's EXTRA_OUTPUT is where the app expects the picture to be written.
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the output URI's path under /external_cache/ to the same name in the activity's
        // external cache dir.
        Files.write(new File(web.getExternalCacheDir(), output.getPath().substring("/external_cache/".length())).toPath(), photo);
        // The camera result carries no data, so the app has to read the file it named.
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        // The page receives JSON whose image is an address; its last path segment names the file
        // the server stored, and that file must hold the same bytes.
        String image = JSON.parseObject(unquote(awaitJs(web, "getUploadImg"))).getString("image");
        assertArrayEquals(photo, server.file(image.substring(image.lastIndexOf('/') + 1)));

        bridge(web).choosePicture("{\"type\":\"album\"}");
        Intent album = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = File.createTempFile("album", ".png");
        byte[] saved = {(byte) 0x89, 'P', 'N', 'G', 9, 8};
        Files.write(picked.toPath(), saved);
        // The album hands back its choice as the result's data URI, here a file URI.
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Two uploads in all: the camera picture, then the album picture.
        awaitCalls("/fc-fission/o/v1.0/upload/singleImg", 2);
        final String before = image;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls until the page receives an address different from the camera one.
                return !JSON.parseObject(unquote(awaitJs(web, "getUploadImg"))).getString("image").equals(before);
            }
        });
    }

    /** The page's argument, out of javascript:method('...'). */
    static String unquote(String js) {
        // Takes the text between the first and last single quote, then undoes escaped quotes and
        // backslashes. For example, javascript:f('it\'s') yields it's.
        return js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')).replace("\\'", "'").replace("\\\\", "\\");
    }

    /** The device's calendar, holding one calendar. */
    public static class DeviceCalendar extends ContentProvider {
        /** The events and reminders written, in order. */
        static final List<ContentValues> inserted = new ArrayList<>();
        /**
         * Counts the calendars the app inserted; delete reports this count and resets it to 0.
         */
        static int addedCalendars;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query answers with one row holding calendar id 3, whatever was asked.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            cursor.addRow(new Object[]{3L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts under /calendars count as new calendars; everything else, such as events and
            // reminders, is kept in order.
            if (uri.getPath().startsWith("/calendars")) {
                addedCalendars++;
            } else {
                inserted.add(values);
            }
            // The returned id is 3 plus both counts. The first event, with no calendar added, gets
            // 3 + 0 + 1 = 4, and its reminder gets 5.
            return ContentUris.withAppendedId(uri, 3 + addedCalendars + inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int removed = addedCalendars;
            addedCalendars = 0;
            return removed;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCalendarGetsTomorrowsEveningLessonOrThePageHearsItWasRefused() throws Exception {
        // The list is static, so it is cleared before the run.
        DeviceCalendar.inserted.clear();
        // Registered under CalendarContract.AUTHORITY, so the app's calendar resolver calls reach
        // this provider.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        WebActivity web = web();
        bridge(web).writeCalendar("{\"rule\":\"FREQ=WEEKLY;COUNT=4\"}");
        assertEquals("javascript:calendarRead('true')", awaitJs(web, "calendarRead"));
        ContentValues event = DeviceCalendar.inserted.get(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        // Expected start: tomorrow at 20:00, with the page's rule passed through unchanged.
        assertEquals(20, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        assertEquals("FREQ=WEEKLY;COUNT=4", event.getAsString(CalendarContract.Events.RRULE));
        // The event goes into calendar 3, the id the provider's query returns.
        assertEquals(Long.valueOf(3), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The second insert is the event's reminder.
        assertTrue(DeviceCalendar.inserted.get(1).containsKey(CalendarContract.Reminders.MINUTES));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        final WebActivity refused = web();
        // With permission denied, the call has to go through the permission library's request
        // screen first.
        bridge(refused).writeCalendar("");
        final Intent[] request = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the activity starts its permission request screen.
                return (request[0] = shadowOf(refused).getNextStartedActivity()) != null;
            }
        });
        // Running that screen makes it ask for permissions; the test then answers every permission
        // asked for as denied.
        Activity ask = Robolectric.buildActivity(BridgeActivity.class, request[0]).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, denied);
        // A refusal reaches the page as calendarRead('false').
        assertEquals("javascript:calendarRead('false')", awaitJs(refused, "calendarRead"));
    }
}
