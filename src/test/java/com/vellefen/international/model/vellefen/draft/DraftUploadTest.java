/*
 * Sends drafts through DraftUploadManager to the server held by StandInServerRule and follows the
 * results on EventBus. In @Before the test registers itself on the default EventBus and collects
 * three event types into a list. next() polls that list, idling the main looper, until an event of
 * the wanted type arrives or 15 seconds pass. Each test then reads the server state to check the
 * outcome of a post with pictures, an uploaded picture id, a repost with its comment, and a reply.
 * It also covers a post cancelled while sending, and an empty post that fails and stays in the
 * drafts box.
 */
package com.vellefen.international.model.vellefen.draft;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiState;
import de.greenrobot.event.EventBus;

/** Posting through the upload manager: a post with pictures, a repost, a reply; a refused post goes to the drafts box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class DraftUploadTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Filled by the onEvent handlers and emptied by next(). Events of other types stay in it until
     * a matching call takes them.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus delivers to methods named onEvent by their parameter type. Each of the three
     * handlers only appends the event.
     */
    public void onEvent(Events.StatusSendResultEvent e) { events.add(e); }
    public void onEvent(Events.StatusDetailCmtSendEvent e) { events.add(e); }
    public void onEvent(Events.StatusSendingEvent e) { events.add(e); }

    @Before
    public void start() throws Exception {
        // an installed app has a version code (the test manifest has none); the usage log needs it
        if (WApplication.version < 100) WApplication.version = 4640;
        EventBus.getDefault().register(this);
        // the device is online (its network reaches the stand-in)
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void stop() {
        // Unregisters so this test instance stops receiving events after its test ends.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    private <T> T next(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            for (Object e : events) {
                if (type.isInstance(e)) {
                    events.remove(e);
                    return (T) e;
                }
            }
            if (System.currentTimeMillis() > end) fail("no " + type.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Writes a temporary .jpg file whose bytes are just a line of text and returns its path for
     * addDraftBitmap.
     */
    private static String picture(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        Files.write(f.toPath(), ("picture " + name).getBytes("UTF-8"));
        return f.getPath();
    }

    private ApiState.Post post(long id) {
        // Returns null if the server holds no post with that id.
        return standIn.server.state.posts.get(id);
    }

    @Test
    public void aPostWithTwoPicturesIsPublished() throws Exception {
        DraftWeibo draft = new DraftWeibo();
        draft.setAccount(AccountsStore.getCurAccount());
        draft.setText("Two kites over the bay");
        draft.addDraftBitmap(picture("kite-a"));
        draft.addDraftBitmap(picture("kite-b"));
        DraftUploadManager.getInstance().uploadDraft(draft);

        Events.StatusSendResultEvent sent = next(Events.StatusSendResultEvent.class);
        assertNull(sent.error);
        ApiState.Post p = post(sent.status.getId());
        assertEquals("Two kites over the bay", p.text);
        assertEquals(1001, p.userId);
        assertEquals(2, p.pics.size());
        // Once the result is delivered, the finished draft must no longer be in the uploading
        // list.
        assertTrue(DraftUploadManager.getInstance().getUploadingDraft().isEmpty());
    }

    @Test
    public void aPictureKnownByItsIdAloneIsPublished() throws Exception {
        synchronized (standIn.server.state) {
            // Records "pic-word" as an upload owned by user 1001. The draft can then name the
            // picture by identifier alone, with passed set and an empty image path.
            standIn.server.state.uploads.put("pic-word", 1001L);
        }
        DraftWeibo draft = new DraftWeibo();
        draft.setAccount(AccountsStore.getCurAccount());
        draft.setText("A word card");
        DraftBitmap bitmap = new DraftBitmap();
        bitmap.setPassed(true);
        bitmap.setImagePath("");
        bitmap.setImageIdentifier("pic-word");
        draft.addDraftBitmap(bitmap);
        DraftUploadManager.getInstance().uploadDraft(draft);

        Events.StatusSendResultEvent sent = next(Events.StatusSendResultEvent.class);
        assertNull(sent.error);
        assertEquals(java.util.Collections.singletonList("pic-word"), post(sent.status.getId()).pics);
    }

    @Test
    public void aRepostAlsoCommentsOnThePost() throws Exception {
        DraftRepost draft = new DraftRepost();
        draft.setAccount(AccountsStore.getCurAccount());
        draft.setTargetStatusId("5004");
        draft.setText("Look at this kite");
        // With CommentCurrent the repost text must also appear as a comment by 1001 on status
        // 5004.
        draft.setRule(DraftRepost.RepostRule.CommentCurrent);
        DraftUploadManager.getInstance().uploadDraft(draft);

        Status repost = next(Events.StatusSendResultEvent.class).status;
        assertNotNull(repost);
        assertEquals(5004, post(repost.getId()).repostOf);
        boolean commented = false;
        for (ApiState.Comment c : standIn.server.state.comments.values()) {
            commented |= c.statusId == 5004 && c.userId == 1001 && "Look at this kite".equals(c.text);
        }
        assertTrue(commented);
    }

    @Test
    public void aReplyGoesUnderTheCommentItAnswers() throws Exception {
        Status kite = new Status();
        // Only ids are set on the status and on the comment answered. The reply is then found in
        // the server state by its replyTo of 7002.
        kite.id = 5004;
        com.vellefen.international.model.sina.Comment question = new com.vellefen.international.model.sina.Comment();
        question.id = 7002;
        DraftComment draft = new DraftComment();
        draft.setAccount(AccountsStore.getCurAccount());
        draft.setStatus(kite);
        draft.setComment(question);
        draft.setText("About two metres");
        DraftUploadManager.getInstance().uploadDraft(draft);

        assertEquals(false, next(Events.StatusDetailCmtSendEvent.class).isSendFail);
        ApiState.Comment reply = null;
        for (ApiState.Comment c : standIn.server.state.comments.values()) if (c.replyTo == 7002) reply = c;
        assertNotNull(reply);
        // Checked with endsWith, which allows other text before the draft's own words.
        assertTrue(reply.text.endsWith("About two metres"));
    }

    @Test
    public void aPostCancelledWhileSentIsNotPosted() throws Exception {
        // The flag is on only while uploadDraft runs, which is when the sending row is created and
        // StatusSendingEvent is raised.
        WApplication.cEnableOffline = true; // the sending row is shown
        DraftWeibo draft = new DraftWeibo();
        draft.setAccount(AccountsStore.getCurAccount());
        draft.setText("Never mind the kites");
        draft.addDraftBitmap(picture("kite-c"));
        draft.addDraftBitmap(picture("kite-d"));
        DraftUploadManager.getInstance().uploadDraft(draft);
        WApplication.cEnableOffline = false;
        // The id of the sending row is what the cancel broadcast must pass as sendingId.
        long row = next(Events.StatusSendingEvent.class).status.getId();
        Context app = WApplication.cContext;
        app.sendBroadcast(new android.content.Intent(com.vellefen.international.service.CancelSendReceiver.ACTION_CANCEL)
                .setPackage(app.getPackageName()).putExtra("sendingId", row));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DraftUploadManager.getInstance().getUploadingDraft().isEmpty());
        // Idles for about two seconds, so an upload that was still running would have reached the
        // server before the check.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        synchronized (standIn.server.state) { // the stand-in writes its state under this lock
            assertTrue(standIn.server.state.posts.values().stream().noneMatch(p -> "Never mind the kites".equals(p.text)));
        }
        // A cancelled post is not kept as a draft either.
        assertEquals(0, DataCache.getDraftSize("weibo"));
    }

    @Test
    public void anEmptyPostIsRefusedAndKeptAsADraft() throws Exception {
        DraftWeibo draft = new DraftWeibo();
        draft.setAccount(AccountsStore.getCurAccount());
        // Whitespace-only text. The send must fail with error code 20008 and no status, and the
        // draft must be saved once.
        draft.setText("  ");
        DraftUploadManager.getInstance().uploadDraft(draft);

        Events.StatusSendResultEvent failed = next(Events.StatusSendResultEvent.class);
        assertNull(failed.status);
        assertEquals(20008, failed.error.errorCode);
        assertEquals(1, DataCache.getDraftSize("weibo"));
        // Deletes the saved draft so later tests start with an empty drafts box.
        DataCache.deleteDraft(DataCache.getDraftList().get(0));
    }
}
