/*
 * Tests the user info screen reached from the Me tab's avatar; openFromMeTab creates and signs in
 * a member and sets the main and member fields every test reads. Nickname edits are submitted by
 * the keyboard's done action. An avatar change goes from gallery pick to crop to the crop result,
 * after which the test waits for the stub member's picture to change and reads the uploaded image
 * back from its URL. A noisy full-quality JPEG makes the upload measurably smaller than the input,
 * and one test replays the crop result into a recreated screen.
 */
package com.bratarel.life.ui.me;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import stubserver.Store;

/** User info from the Me tab's avatar: change the nickname and the avatar; the Me tab follows. */
public class UserInfoTest extends AppTest {
    /**
     * Both are set by openFromMeTab, which every test calls first; member is the stub-server
     * record, so its fields reflect what the app sent.
     */
    private MainActivity main;
    private Store.Member member;

    @Test
    public void changeNicknameShowsOnServerAndMeTabButEmptyIsRefused() {
        UserInfoActivity info = openFromMeTab();
        EditText nickname = (EditText) info.findViewById(R.id.tv_username_value);
        assertEquals(member.nickname, nickname.getText().toString());
        String before = member.nickname;

        // A nickname of only spaces is dropped with no change on the server and no toast; after
        // 500 ms the stored nickname is unchanged.
        nickname.setText("  ");
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        advance(500);
        assertEquals(before, member.nickname);
        assertNull(ShadowToast.getTextOfLatestToast());

        nickname.setText("Neo");
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the saved nickname", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Neo", member.nickname);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The open Me tab picks up the new name without being restarted.
        assertEquals("Neo", ((TextView) main.findViewById(R.id.text_nick_name)).getText().toString());
    }

    @Test
    public void pickedAvatarIsCompressedUploadedAndShown() throws Exception {
        // BitmapFactory.decodeFile under Robolectric needs this; without it the app's compress thread
        // crashes and takes the test JVM down.
        assertTrue("the surefire argLine needs --add-opens=java.base/java.io=ALL-UNNAMED",
                Object.class.getModule().isOpen("java.io", getClass().getModule()));
        UserInfoActivity info = openFromMeTab();
        String before = member.headPicture;
        byte[] photo = noisyJpeg();
        Intent crop = pickAndCrop(info, photo);
        // The crop is asked to work on the picked file itself, passed as the crop intent's data.
        assertEquals(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg")), crop.getData());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitFor("the new avatar", () -> !before.equals(member.headPicture));
        byte[] uploaded = read(member.headPicture);
        // Being smaller than the input shows the app compressed the photo before uploading;
        // decoding shows the result is still an image.
        assertTrue(uploaded.length + " of " + photo.length, uploaded.length < photo.length);
        assertNotNull(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length));
        waitFor("the Me tab's avatar", () -> String.valueOf(((SimpleDraweeView) main.findViewById(R.id.img_user))
                .getController()).contains(member.headPicture));
        assertTrue(String.valueOf(((SimpleDraweeView) info.findViewById(R.id.img_user)).getController()).contains(member.headPicture));
    }

    @Test
    public void anAvatarCroppedWhileTheScreenWasRecreatedIsStillUploaded() throws Exception {
        assertTrue("the surefire argLine needs --add-opens=java.base/java.io=ALL-UNNAMED",
                Object.class.getModule().isOpen("java.io", getClass().getModule()));
        UserInfoActivity info = openFromMeTab();
        String before = member.headPicture;
        byte[] photo = noisyJpeg();
        pickAndCrop(info, photo);

        // The system drops the screen while the crop app is in front and makes it again on return.
        Bundle saved = new Bundle();
        // The saved bundle is all the new instance gets, so the crop target must survive in it for
        // the late result to be uploaded.
        new Instrumentation().callActivityOnSaveInstanceState(info, saved);
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup(saved).get();
        // The result is handed straight to the recreated screen under its crop request code.
        again.onActivityResult(UserInfoActivity.CROP_PHOTO, Activity.RESULT_OK, new Intent());

        waitFor("the new avatar", () -> !before.equals(member.headPicture));
        byte[] uploaded = read(member.headPicture);
        assertTrue(uploaded.length + " of " + photo.length, uploaded.length < photo.length);
    }

    @Test
    public void aCropThatWroteNoFileUploadsNothing() throws Exception {
        UserInfoActivity info = openFromMeTab();
        String before = member.headPicture;
        Intent crop = pickAndCrop(info, noisyJpeg());
        // Deleting the crop's output file makes the result arrive with nothing to upload.
        assertTrue(new File(((Uri) crop.getParcelableExtra("output")).getPath()).delete());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The failure surfaces as the login library's request-failure toast, and the picture stays
        // as it was.
        waitFor("the failure", () -> RuntimeEnvironment.getApplication().getString(
                com.bratarel.loginlib.R.string.llloginsdk_toast_request_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, member.headPicture);
    }

    /** The gallery hands back the photo, then the crop app writes it where asked; the crop request is returned. */
    private static Intent pickAndCrop(UserInfoActivity info, byte[] photo) throws Exception {
        info.findViewById(R.id.img_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        // Clicking the avatar and then the dialog's select-photo button ends in a pick request;
        // its result carries the photo file's URI.
        Intent pick = nextForResult(info, Intent.ACTION_PICK);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        write(picked, photo);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextForResult(info, "com.android.camera.action.CROP");
        // The crop output path comes from the crop intent's output extra, so the photo is written
        // where the app will look for it.
        write(new File(((Uri) crop.getParcelableExtra("output")).getPath()), photo);
        return crop;
    }

    private UserInfoActivity openFromMeTab() {
        String mobile = newMember("pass123");
        member = server().store().member(mobile);
        main = start(MainActivity.getMainActivityIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_INDEX_ME));
        // Sign-in happens with the Me tab already open; waiting for the nickname makes sure the
        // avatar click happens as the member.
        signIn(mobile, "pass123");
        waitFor("the member's nickname", () -> member.nickname.equals(
                ((TextView) main.findViewById(R.id.text_nick_name)).getText().toString()));
        main.findViewById(R.id.img_user).performClick();
        return followStarted("user info");
    }

    /** The next intent the screen started for a result with this action (others are skipped), or null. */
    private static Intent nextForResult(Activity activity, String action) {
        // Each read removes an intent from the queue, so skipped ones are gone for later calls.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        return null;
    }

    /** A 300x300 photo of random pixels, saved at full quality (far above the 10 KB threshold). */
    private static byte[] noisyJpeg() {
        // A fixed seed makes the same photo each run; random colours leave JPEG little to
        // compress, so the file is large.
        Random random = new Random(1);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // OR-ing in 0xFF000000 makes every pixel opaque; nextInt gives colours from 0 to
            // 0xFFFFFE.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
