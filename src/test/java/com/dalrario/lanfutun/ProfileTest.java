/*
 * Drives the Me tab's profile screens under Robolectric and checks them against the server fixture
 * from AppTestCase. The tests cover the basic info display, text edits through SingleinputActivity
 * and MajorIntroduceActivity, the avatar capture and crop, the real-name submission and review
 * result, and skill tags. openBaseInfo logs in, builds MainActivity and opens the basic info
 * screen, keeping both controllers in fields. Tests pause and resume those controllers to make the
 * screens redraw, and reopenBaseInfo reuses the main one, so openBaseInfo must run first. Child
 * screens are built from the intent their parent started, and their results are fed back by hand.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.MajorIntroduceActivity;
import com.dalrario.lanfutun.activity.SingleinputActivity;
import com.dalrario.lanfutun.activity.UserInfoTag;
import com.dalrario.lanfutun.activity.my.LFTMyBaseInfoActivity;
import com.dalrario.lanfutun.activity.my.LFTRealnameAuthResultActivity;
import com.dalrario.lanfutun.activity.my.LFTRealnameIdentificationActivity;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.control.LFTImageClipActivity;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {
    /**
     * Set by openBaseInfo; reopenBaseInfo and the later pause/resume calls depend on it being
     * non-null.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced each time the info screen is reopened.
     */
    private ActivityController<LFTMyBaseInfoActivity> info;

    /** Logs in, opens the Me tab and its basic info row, and waits for the server's profile. */
    private LFTMyBaseInfoActivity openBaseInfo(String username, String password) {
        login(username, password);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);
        return reopenBaseInfo();
    }

    /** Opens the basic info row of the Me tab again and waits for the server's profile. */
    private LFTMyBaseInfoActivity reopenBaseInfo() {
        main.get().findViewById(R.id.layout_user_information).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Confirms the row really opened the basic info screen before the activity is built from
        // that intent.
        assertEquals(LFTMyBaseInfoActivity.class.getName(), intent.getComponent().getClassName());
        info = Robolectric.buildActivity(LFTMyBaseInfoActivity.class, intent).setup();
        // The latest dialog is the one shown while the profile loads; the wait ends when it
        // closes. If no dialog had been shown, this would throw.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return info.get();
    }

    private JsonObject serverUser(int uid) {
        // Reads under the server's lock, the same lock the tests hold when they change server
        // rows.
        synchronized (server) {
            return server.user(uid);
        }
    }

    /** Clicks a row that opens SingleinputActivity, types the value and saves. */
    private void editInSingleinput(LFTMyBaseInfoActivity screen, int rowId, String value) {
        screen.findViewById(rowId).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The row hands over its current value, and the input screen must show exactly that value.
        String initial = edit.getStringExtra("initcontent");
        ActivityController<SingleinputActivity> controller = Robolectric.buildActivity(SingleinputActivity.class, edit).setup();
        SingleinputActivity input = controller.get();
        assertEquals(initial, text(input, R.id.et_content));
        type(input, R.id.et_content, value);
        // The user leaves the app for a moment before saving.
        controller.pause().stop().restart().start().resume();
        input.findViewById(R.id.btn_ok).performClick();
        // The input screen's result is delivered back to the info screen by hand, which triggers
        // the save.
        shadowOf(screen).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> true);
    }

    /** A solid-colour PNG standing for a photo in the album. */
    private static Uri albumPhoto(String name, int color) throws Exception {
        // A 300x300 solid colour lets a later check identify the photo from a single centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks both sides of the ID card from the album. */
    private static void pickCardPhotos(LFTRealnameIdentificationActivity form) throws Exception {
        // Each card click starts a picker, answered at once with a file: front first, then back.
        form.findViewById(R.id.card_front_iv).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(albumPhoto("front.png", Color.BLUE)));
        form.findViewById(R.id.card_back_iv).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(albumPhoto("back.png", Color.GREEN)));
    }

    @Test
    public void basicInfoShowsTheServersProfile() {
        synchronized (server) {
            // Set before logging in so the profile load brings this title.
            server.user(1).addProperty("title", "高级技师");
        }
        LFTMyBaseInfoActivity screen = openBaseInfo("13800000001", "123456");
        assertEquals("小蓝", text(screen, R.id.info_name));
        assertEquals("高级技师", text(screen, R.id.text_title));
        assertEquals("专业上门维修家电", text(screen, R.id.user_info_introduce_tv));
        assertEquals("已认证", text(screen, R.id.text_realname_status));

        // The user FragmentMy passes is what the verification label redraws from.
        assertNotNull(screen.getIntent().getSerializableExtra("userinfo"));
        ((TextView) screen.findViewById(R.id.text_realname_status)).setText("");
        EventParams auth = new EventParams();
        auth.setAuth(true);
        // An auth event on the default bus makes the screen redraw the label from the user it was
        // given.
        EventBus.getDefault().post(auth);
        assertEquals("已认证", text(screen, R.id.text_realname_status));
    }

    @Test
    public void nicknameTitleAndIntroductionAreSavedAndShown() {
        LFTMyBaseInfoActivity screen = openBaseInfo("13800000001", "123456");
        editInSingleinput(screen, R.id.lay_nickname, "蓝师傅");
        // Waits because the new name only shows after the server's save reply.
        waitFor(() -> "蓝师傅".equals(text(screen, R.id.info_name)));
        editInSingleinput(screen, R.id.lay_title, "金牌维修");
        waitFor(() -> "金牌维修".equals(text(screen, R.id.text_title)));

        screen.findViewById(R.id.layout_user_introduce).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        MajorIntroduceActivity introduce = Robolectric.buildActivity(MajorIntroduceActivity.class, intent).setup().get();
        assertEquals("专业上门维修家电", text(introduce, R.id.major_introduce_et));
        type(introduce, R.id.major_introduce_et, "空调、冰箱上门维修");
        introduce.findViewById(R.id.btn_ok).performClick();
        waitFor(introduce::isFinishing);
        // The introduction is read again on resume, so the info screen is paused and resumed.
        info.pause().resume();
        assertEquals("空调、冰箱上门维修", text(screen, R.id.user_info_introduce_tv));

        JsonObject user = serverUser(1);
        assertEquals("蓝师傅", user.get("nickname").getAsString());
        assertEquals("金牌维修", user.get("title").getAsString());
        assertEquals("空调、冰箱上门维修", user.get("introduce").getAsString());
        // The Me tab picks up the new nickname the same way, on resume.
        main.pause().resume();
        assertEquals("蓝师傅", text(main.get(), R.id.text_user_name));
    }

    @Test
    public void emptyNicknameAndIntroductionAreRefused() {
        LFTMyBaseInfoActivity screen = openBaseInfo("13800000001", "123456");
        editInSingleinput(screen, R.id.lay_nickname, "");
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the screen and the server both keep the old nickname.
        assertEquals("小蓝", text(screen, R.id.info_name));
        assertEquals("小蓝", serverUser(1).get("nickname").getAsString());

        screen.findViewById(R.id.layout_user_introduce).performClick();
        MajorIntroduceActivity introduce = Robolectric.buildActivity(MajorIntroduceActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        type(introduce, R.id.major_introduce_et, "");
        introduce.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入专业能力", ShadowToast.getTextOfLatestToast());
        // An empty introduction keeps the screen open and leaves the server's text unchanged.
        assertFalse(introduce.isFinishing());
        assertEquals("专业上门维修家电", serverUser(1).get("introduce").getAsString());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShownInTheMeTab() throws Exception {
        LFTMyBaseInfoActivity screen = openBaseInfo("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The camera writes its shot where the crop screen then reads it.
        screen.findViewById(R.id.img_user_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // Writes three bytes to the URI that the camera intent names as its output.
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen's path has length 3, showing that it reads the very file the camera
        // wrote.
        assertEquals(3, new File(shadowOf(screen).getNextStartedActivity().getStringExtra("path")).length());

        screen.findViewById(R.id.img_user_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        // The albums entry asks for content rather than opening a specific picker.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Uri photo = albumPhoto("photo.png", Color.RED);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop is handed the file path behind the album URI.
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        LFTImageClipActivity clip = Robolectric.buildActivity(LFTImageClipActivity.class, crop).setup().get();
        clip.findViewById(R.id.id_action_clip).performClick();
        waitFor(clip::isFinishing);
        // The clip screen's result is fed back, which starts the avatar upload.
        shadowOf(screen).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        waitFor(() -> "更换头像成功".equals(ShadowToast.getTextOfLatestToast()));

        String url = serverUser(1).get("avatar").getAsString();
        // The saved avatar is a URL under /files/, and the local user detail holds the same URL.
        assertTrue(url.contains("/files/"));
        assertEquals(url, LFTUserUtils.getInstance().getUserDetail().avatar);
        main.pause().resume();
        ImageView header = main.get().findViewById(R.id.img_fg_user);
        // Waits until the header holds a bitmap whose centre pixel is red, which is the picked
        // photo rather than a placeholder.
        waitFor(() -> {
            Drawable d = header.getDrawable();
            if (!(d instanceof BitmapDrawable)) return false;
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED;
        });
    }

    @Test
    public void realnameIsSubmittedThenTheServersStatusIsShown() throws Exception {
        LFTMyBaseInfoActivity screen = openBaseInfo("13800000002", "abcdef");
        assertEquals("未认证", text(screen, R.id.text_realname_status));
        screen.findViewById(R.id.lay_realname_identity).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        LFTRealnameIdentificationActivity form = Robolectric.buildActivity(LFTRealnameIdentificationActivity.class, intent).setup().get();
        pickCardPhotos(form);
        // The stand-in OCR reads nothing from the card, so the user types name and number.
        type(form, R.id.realname_et, "伏阿姨");
        type(form, R.id.card_number_et, "31010119850202456X");
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after the server accepts the submission.
        waitFor(form::isFinishing);

        JsonObject user = serverUser(2);
        // The server stores isRealname 1 and the number; the info screen shows the pending label
        // after a resume.
        assertEquals(1, user.get("isRealname").getAsInt());
        assertEquals("31010119850202456X", user.get("card_number").getAsString());
        info.pause().resume();
        assertEquals("等待审核", text(screen, R.id.text_realname_status));

        // The reviewer refuses it; the result screen shows the server's reason and offers a retry.
        synchronized (server) {
            JsonArray auths = server.filter("realname_auths", "uid", 2);
            // The review result is written straight into the server: the auth row gets status 3
            // with a reason, and the user gets isRealname 3.
            auths.get(0).getAsJsonObject().addProperty("status", 3);
            auths.get(0).getAsJsonObject().addProperty("reason", "照片不清晰");
            server.user(2).addProperty("isRealname", 3);
        }
        // The info screen is reopened so it reloads the changed status.
        screen = reopenBaseInfo();
        assertEquals("认证失败", text(screen, R.id.text_realname_status));
        screen.findViewById(R.id.lay_realname_identity).performClick();
        LFTRealnameAuthResultActivity result = Robolectric.buildActivity(LFTRealnameAuthResultActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The result screen loads the reason from the server, so the test waits for it.
        waitFor(() -> "照片不清晰".equals(text(result, R.id.uicaa_tip_msg_tv)));
        assertEquals("认证失败", text(result, R.id.uicaa_tip_tv));
        assertEquals("伏阿姨", text(result, R.id.realname_tv));
        result.findViewById(R.id.btn_re_certification).performClick();
        assertEquals(LFTRealnameIdentificationActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realnameRulesRefuseBadSubmissions() throws Exception {
        login("13800000002", "abcdef");
        LFTRealnameIdentificationActivity form = Robolectric.buildActivity(LFTRealnameIdentificationActivity.class).setup().get();
        type(form, R.id.realname_et, "伏阿姨");
        // The photos check comes first, so this too-short number is not reached yet.
        type(form, R.id.card_number_et, "3101011985");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择身份证正反面照片", ShadowToast.getTextOfLatestToast());

        pickCardPhotos(form);
        form.findViewById(R.id.btn_submit).performClick();
        // Once the photos are picked, the number format is checked; the server keeps isRealname 0.
        waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverUser(2).get("isRealname").getAsInt());
        assertFalse(form.isFinishing());
    }

    /** The tag view of the named second-level skill in the tag screen's nested lists. */
    private static TextView tag(UserInfoTag screen, String name) {
        // Searches only the attached children of both lists and throws an AssertionError when no
        // tag has that name.
        RecyclerView types = screen.findViewById(R.id.tab_recyclerview);
        for (int i = 0; i < types.getChildCount(); i++) {
            RecyclerView tags = types.getChildAt(i).findViewById(R.id.item_user_tag_child_rv);
            for (int j = 0; j < tags.getChildCount(); j++) {
                TextView tag = tags.getChildAt(j).findViewById(R.id.item_user_tag_child_tv);
                if (name.equals(tag.getText().toString())) {
                    return tag;
                }
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void skillTagsUpToThreeAreSavedAndAFourthIsRefused() {
        LFTMyBaseInfoActivity screen = openBaseInfo("13800000002", "abcdef");
        screen.findViewById(R.id.layout_a_tag).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        UserInfoTag tags = Robolectric.buildActivity(UserInfoTag.class, intent).setup().get();
        // Waits until three type rows are laid out, so the tags inside them can be found.
        waitFor(() -> ((RecyclerView) tags.findViewById(R.id.tab_recyclerview)).getChildCount() == 3);

        // A picked tag turns blue with white text once the screen has reloaded.
        for (String name : new String[]{"保洁", "收纳", "家电维修"}) {
            tag(tags, name).performClick();
            // Looks the tag up again on each check, because the screen rebuilds its views when it
            // reloads.
            waitFor(() -> tag(tags, name).getCurrentTextColor() == Color.WHITE);
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // A fourth pick is refused, and that tag keeps its black text.
        tag(tags, "水电维修").performClick();
        waitFor(() -> "标签数量不能超过3个".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.BLACK, tag(tags, "水电维修").getCurrentTextColor());
        // The server keeps a JSON array, while the local user detail holds a list whose toString
        // has no quotes.
        assertEquals("[\"保洁\",\"收纳\",\"家电维修\"]", serverUser(2).get("tag").toString());
        assertEquals("[保洁, 收纳, 家电维修]", LFTUserUtils.getInstance().getUserDetail().tag.toString());

        // A picked tag is dropped again with a click, which makes room for another.
        tag(tags, "收纳").performClick();
        // Dropping a tag turns it black again, and the server array shrinks to the two remaining
        // tags.
        waitFor(() -> tag(tags, "收纳").getCurrentTextColor() == Color.BLACK);
        assertEquals("[\"保洁\",\"家电维修\"]", serverUser(2).get("tag").toString());
    }
}
