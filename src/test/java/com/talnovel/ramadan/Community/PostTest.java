/*
 * Robolectric tests that drive the community screen, the home screen and the post and comment
 * adapters by tapping views, then read Firestore back through CommunityUi's doc, all and find
 * helpers. Each test starts from reset, signs in with CommunityUi.signIn and calls idle after each
 * action so that posted work and Firestore callbacks finish before anything is asserted. compose
 * fills and sends the post composer sheet, and postRow and row locate feed rows. seedPosts writes
 * posts straight to Firestore with known timestamps, and assertPagesKeptOnChange checks that a
 * 15-post feed, which first shows 10, keeps its pages through updates and a delete.
 */
package com.talnovel.ramadan.Community;

import static com.talnovel.ramadan.Community.CommunityUi.all;
import static com.talnovel.ramadan.Community.CommunityUi.assertReboundRowShowsOnlyItsNewUser;
import static com.talnovel.ramadan.Community.CommunityUi.createCommunity;
import static com.talnovel.ramadan.Community.CommunityUi.doc;
import static com.talnovel.ramadan.Community.CommunityUi.find;
import static com.talnovel.ramadan.Community.CommunityUi.fragment;
import static com.talnovel.ramadan.Community.CommunityUi.idle;
import static com.talnovel.ramadan.Community.CommunityUi.openCommunity;
import static com.talnovel.ramadan.Community.CommunityUi.row;
import static com.talnovel.ramadan.Community.CommunityUi.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Adapter.CommentAdapter;
import com.talnovel.ramadan.Adapter.PostAdapter;
import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.Community.home.FragmentHomeCommunity;
import com.talnovel.ramadan.Community.home.FragmentHomePost;
import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.Model.CommentModel;
import com.talnovel.ramadan.Model.PostModel;
import com.talnovel.ramadan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J36 posts and comments in a community, J39 home feed and communities preview. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Before
    public void reset() {
        // Resets Firestore with resetStandIn and signs out, so that no documents or signed-in
        // account carry over from the previous test.
        FirebaseFirestore.resetStandIn();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void composeFeedLoveDeleteAndComment() {
        // Amina creates the community and writes the first post with background swatch 2. signIn
        // then signs her out and signs Bilal in.
        String owner = signIn("Amina", "amina@example.com");
        String id = createCommunity("Daily Duas");
        SingleCommunityActivity screen = openCommunity(id, owner);
        compose(screen, "Ramadan Mubarak", 2, null);
        String member = signIn("Bilal", "bilal@example.com");
        // The screen is opened again so that it is built for Bilal. He joins before composing, so
        // his post is written as a member's post.
        screen = openCommunity(id, owner);
        screen.findViewById(R.id.btnJoinCommunity).performClick();
        idle();
        compose(screen, "Photo of iftar", 0, "content://media/external/images/media/5");

        DocumentSnapshot background = find("posts", "content", "Ramadan Mubarak");
        // Swatch 2 is clicked in compose as textBg2, which is index 1 of its array, and it is
        // stored as textBg 2.
        assertEquals(2L, (long) background.getLong("textBg"));
        DocumentSnapshot photo = find("posts", "content", "Photo of iftar");
        assertEquals("content://media/external/images/media/5", photo.getString("photoUrl"));
        assertEquals(member, photo.getString("authorId"));
        // Two posts were sent, so totalPost must read 2.
        assertEquals(2L, (long) doc("communities/" + id).getLong("totalPost"));

        RecyclerView feed = fragment(screen, FragmentPostCommunity.class).getView().findViewById(R.id.postsRecyclerView);
        assertEquals(2, feed.getAdapter().getItemCount());
        View amina = postRow(feed, "Ramadan Mubarak");
        assertEquals("Amina", ((TextView) amina.findViewById(R.id.postAuthorName)).getText().toString());
        // Bilal is viewing Amina's post, so the message button shows and the delete button is
        // hidden.
        assertEquals(View.VISIBLE, amina.findViewById(R.id.sendMessage).getVisibility());
        assertEquals(View.GONE, amina.findViewById(R.id.deletePost).getVisibility());
        // The love button toggles. The first tap adds Bilal's uid to loves and the count becomes
        // 1, and the second tap removes it and the count returns to 0.
        amina.findViewById(R.id.lovesBtn).performClick();
        idle();
        assertEquals(List.of(member), doc("posts/" + background.getId()).get("loves"));
        assertEquals("1", ((TextView) amina.findViewById(R.id.lovesCount)).getText().toString());
        amina.findViewById(R.id.lovesBtn).performClick();
        idle();
        assertEquals("0", ((TextView) amina.findViewById(R.id.lovesCount)).getText().toString());

        amina.findViewById(R.id.commentsBtn).performClick();
        idle();
        // The comments sheet is found by its fragment tag, and its views are read from the
        // DialogFragment's root view.
        View comments = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CommentsBottomSheet")).getView();
        ((EditText) comments.findViewById(R.id.commentEditText)).setText("Ameen");
        comments.findViewById(R.id.addCommentButton).performClick();
        idle();
        RecyclerView commentList = comments.findViewById(R.id.commentsRecyclerView);
        assertEquals("Ameen", ((TextView) row(commentList, 0).findViewById(R.id.commentContent)).getText().toString());
        // Adding a comment also updates the post row's comment count, which is shown outside the
        // sheet.
        assertEquals("1", ((TextView) amina.findViewById(R.id.commentsCount)).getText().toString());
        row(commentList, 0).findViewById(R.id.commentDeleteBtn).performClick();
        idle();
        // Deleting the only comment empties the post's comments subcollection, and the sheet then
        // shows its empty-state view.
        assertTrue(all("posts/" + background.getId() + "/comments").isEmpty());
        assertEquals(View.VISIBLE, comments.findViewById(R.id.noCommentsFound).getVisibility());

        View mine = postRow(feed, "Photo of iftar");
        // This is Bilal's own post, so the message button is hidden and the picked photo is shown.
        assertEquals(View.GONE, mine.findViewById(R.id.sendMessage).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.postImage).getVisibility());
        mine.findViewById(R.id.deletePost).performClick();
        idle();
        assertFalse(doc("posts/" + photo.getId()).exists());
        // Deleting the post removes its document, lowers totalPost from 2 to 1 and drops the feed
        // from 2 rows to 1.
        assertEquals(1L, (long) doc("communities/" + id).getLong("totalPost"));
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reboundRowTakesThePlainStyleAndMessageButtonOfItsNewPost() {
        // The adapter is used without a screen, so the same holder can be rebound by hand to a
        // different post.
        String me = signIn("Amina", "amina@example.com");
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PostModel> posts = new ArrayList<>(List.of(new PostModel("p1", me, "c1", "Mine", 3, null)));
        RecyclerView.Adapter adapter = new PostAdapter(posts, "c1", "owner", activity, true);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        TextView content = holder.itemView.findViewById(R.id.postContent);
        assertEquals(ContextCompat.getColor(activity, R.color.white), content.getCurrentTextColor());
        // The first post belongs to the signed-in user and has 3 in the slot where the later post
        // has 0. It shows white text and no message button.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.sendMessage).getVisibility());

        posts.set(0, new PostModel("p2", "someone-else", "c1", "Theirs", 0, null));
        // The same holder is rebound to someone else's post with 0 in that slot. The black text
        // color, WRAP_CONTENT height and visible message button must all be set again rather than
        // kept from the earlier bind.
        adapter.bindViewHolder(holder, 0);
        assertEquals(ContextCompat.getColor(activity, R.color.black), content.getCurrentTextColor());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, content.getLayoutParams().height);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.sendMessage).getVisibility());
    }

    @Test
    public void homeShowsFeedAndCommunitiesPreview() {
        signIn("Amina", "amina@example.com");
        // Seven communities are created so that the preview's count of 6 shows it lists fewer than
        // all of them.
        for (int i = 1; i <= 7; i++) {
            createCommunity("Circle " + i);
        }
        AppSetup.downloaded("12", "English");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        FragmentHomePost feedPage = fragment(main, FragmentHomePost.class);
        // Before anything is posted, the home feed page shows its empty-state view.
        assertEquals(View.VISIBLE, feedPage.getView().findViewById(R.id.noPostFound).getVisibility());
        compose(main, "Salaam from home", 0, null);
        // A post sent from the home screen is stored under the fixed home community id.
        assertEquals("Islamic App Community-1101", find("posts", "content", "Salaam from home").getString("communityId"));
        RecyclerView feed = feedPage.getView().findViewById(R.id.postsRecyclerView);
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("Salaam from home", ((TextView) row(feed, 0).findViewById(R.id.postContent)).getText().toString());

        ((ViewPager2) main.findViewById(R.id.pagerHomeCommunity)).setCurrentItem(1, false);
        idle();
        View preview = fragment(main, FragmentHomeCommunity.class).getView();
        assertEquals(6, ((RecyclerView) preview.findViewById(R.id.homeCommunityRecyclerView)).getAdapter().getItemCount());
        preview.findViewById(R.id.homeCommunitySeeMore).performClick();
        // Both See More and the community card start CommunityActivity.
        assertEquals(CommunityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.communityCard).performClick();
        assertEquals(CommunityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Writes a post in the composer the screen's post card opens: text, a background swatch (0 none), a picked photo. */
    private static void compose(FragmentActivity screen, String text, int background, String photo) {
        // The post card opens the composer as the PostsBottomSheet fragment.
        screen.findViewById(R.id.postCard).performClick();
        idle();
        View sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PostsBottomSheet")).getView();
        ((EditText) sheet.findViewById(R.id.postBottomSheetContent)).setText(text);
        if (background > 0) {
            // Background numbers 1 to 5 map to swatches textBg1 to textBg5 through index
            // background - 1. Background 0 skips this step and clicks no swatch.
            sheet.findViewById(new int[]{R.id.textBg1, R.id.textBg2, R.id.textBg3, R.id.textBg4, R.id.textBg5}[background - 1]).performClick();
        }
        if (photo != null) {
            sheet.findViewById(R.id.postSheetPickPhoto).performClick();
            // The photo button starts a picker for a result. Handing back RESULT_OK with the URI
            // as data should make the added-photo layout visible.
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
            idle();
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.addedPhotoLayout).getVisibility());
        }
        sheet.findViewById(R.id.sendPostBtn).performClick();
        idle();
    }

    /** The feed row showing the post with this text. */
    private static View postRow(RecyclerView feed, String text) {
        // Each position is scrolled into view with row, because the RecyclerView only holds views
        // for rows near the visible area. If no row has the text, the method fails with an
        // AssertionError.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            View row = row(feed, i);
            if (text.equals(((TextView) row.findViewById(R.id.postContent)).getText().toString())) return row;
        }
        throw new AssertionError("no post " + text);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reboundPostRowFollowsOnlyItsNewPost() {
        // Bilal is signed in first so that his user document exists. Amina is signed in last and
        // stays the current user.
        String bilal = signIn("Bilal", "bilal@example.com");
        String me = signIn("Amina", "amina@example.com");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // p1 and p2 get documents with empty loves lists so that the row's listeners have
        // something to follow.
        db.collection("posts").document("p1").set(Map.of("loves", List.of()));
        db.collection("posts").document("p2").set(Map.of("loves", List.of()));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView.Adapter adapter = new PostAdapter(List.of(new PostModel("p1", bilal, "c1", "Theirs", 0, null),
                new PostModel("p2", me, "c1", "Mine", 0, null), new PostModel("p3", "no-such-user", "c1", "Lost", 0, null)),
                "c1", "owner", activity, true);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        View row = holder.itemView;
        adapter.bindViewHolder(holder, 0);
        idle();
        // The holder shows p1 and is then rebound to p2, which is Amina's own post.
        adapter.bindViewHolder(holder, 1);
        idle();

        // Loves, comments and a member record of the post the row showed before reach it no more.
        db.collection("posts").document("p1").update("loves", FieldValue.arrayUnion(bilal));
        db.collection("posts").document("p1").collection("comments").document("k1").set(Map.of("content", "Ameen"));
        db.collection("communities").document("c1").collection("members").document(me).set(Map.of("isAdmin", false));
        idle();
        assertEquals("0", ((TextView) row.findViewById(R.id.lovesCount)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.commentsCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.deletePost).getVisibility());

        // Rebound to a post whose author has no user document while Bilal's is still on its way.
        adapter.bindViewHolder(holder, 0);
        // The holder is rebound to 0 and then to 2 with no idle between them, so Bilal's user
        // lookup from the first bind finishes after the second bind. The author name must stay
        // empty because no-such-user has no document.
        adapter.bindViewHolder(holder, 2);
        idle();
        assertEquals("", ((TextView) row.findViewById(R.id.postAuthorName)).getText().toString());
    }

    @Test
    public void reboundCommentRowShowsOnlyItsNewAuthor() {
        String bilal = signIn("Bilal", "bilal@example.com");
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This is the shared rebound check applied to comment rows. The first comment's author is
        // Bilal and the second's has no user document.
        assertReboundRowShowsOnlyItsNewUser(new CommentAdapter(List.of(new CommentModel("p1", bilal, "k1", "Ameen", 0),
                new CommentModel("p1", "no-such-user", "k2", "Salaam", 0)), activity), activity, R.id.commentAuthorName, "Bilal");
    }

    @Test
    public void feedsShowTheirCommunityAndPageWithoutDuplicatesOrLostPages() {
        String me = signIn("Amina", "amina@example.com");
        String home = "Islamic App Community-1101";
        // The single post in Other-1 is a post from another community. The feed reaching 15 and
        // not 16 rows shows that it was left out.
        seedPosts(home, me, 15);
        seedPosts("Other-1", me, 1);
        AppSetup.downloaded("12", "English");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView homeFeed = fragment(main, FragmentHomePost.class).getView().findViewById(R.id.postsRecyclerView);
        // Posts are seeded with timestamps 1 to 15. If the home feed lists newest first, its first
        // 10 rows are posts 15 to 6, so post 14 is on the first page and post 3 on the second.
        assertPagesKeptOnChange(homeFeed, home, 3, 14);

        String id = createCommunity("Daily Duas");
        seedPosts(id, me, 15);
        SingleCommunityActivity screen = openCommunity(id, me);
        RecyclerView feed = fragment(screen, FragmentPostCommunity.class).getView().findViewById(R.id.postsRecyclerView);
        // For the community feed, 13 is passed as the second-page post and 2 as the first-page
        // post. This matches a feed that lists oldest first, with posts 1 to 10 on the first page.
        assertPagesKeptOnChange(feed, id, 13, 2);
    }

    @Test
    public void commentsSkipBlanksAndLeftScreensStopListening() {
        String me = signIn("Amina", "amina@example.com");
        // The home community document is written directly, because the home preview reads it.
        FirebaseFirestore.getInstance().collection("communities").document("Islamic App Community-1101")
                .set(java.util.Map.of("name", "Islamic App Community", "coverImage", 2));
        String id = createCommunity("Daily Duas");
        AppSetup.downloaded("12", "English");
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RecyclerView homeFeed = fragment(main.get(), FragmentHomePost.class).getView().findViewById(R.id.postsRecyclerView);
        ((ViewPager2) main.get().findViewById(R.id.pagerHomeCommunity)).setCurrentItem(1, false);
        idle();
        RecyclerView preview = fragment(main.get(), FragmentHomeCommunity.class).getView().findViewById(R.id.homeCommunityRecyclerView);
        // The home screen is closed after its feed and preview lists are captured, so the later
        // writes test whether the listeners of a closed screen still run.
        main.pause().stop().destroy();

        SingleCommunityActivity screen = openCommunity(id, me);
        compose(screen, "Ramadan Mubarak", 0, null);
        RecyclerView feed = fragment(screen, FragmentPostCommunity.class).getView().findViewById(R.id.postsRecyclerView);
        row(feed, 0).findViewById(R.id.commentsBtn).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CommentsBottomSheet");
        RecyclerView comments = sheet.getView().findViewById(R.id.commentsRecyclerView);
        EditText field = sheet.getView().findViewById(R.id.commentEditText);
        sheet.getView().findViewById(R.id.addCommentButton).performClick();
        idle();
        // A tap with the field still empty writes no comment.
        assertTrue(all("posts/" + find("posts", "content", "Ramadan Mubarak").getId() + "/comments").isEmpty());
        field.setText("Ameen");
        sheet.getView().findViewById(R.id.addCommentButton).performClick();
        // Two quick taps with Ameen store one comment and clear the field.
        sheet.getView().findViewById(R.id.addCommentButton).performClick();
        idle();
        assertEquals("", field.getText().toString());
        assertEquals(1, comments.getAdapter().getItemCount());
        sheet.getView().findViewById(R.id.closeButton).performClick();
        idle();

        // Changes after leaving reach none of the closed lists, and the home cover is not loaded.
        row(feed, 0).findViewById(R.id.commentsBtn).performClick();
        idle();
        View again = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CommentsBottomSheet")).getView();
        ((EditText) again.findViewById(R.id.commentEditText)).setText("Ameen again");
        again.findViewById(R.id.addCommentButton).performClick();
        idle();
        assertEquals(1, comments.getAdapter().getItemCount());
        seedPosts("Islamic App Community-1101", me, 1);
        createCommunity("Iftar Friends");
        FirebaseFirestore.getInstance().collection("communities").document("Islamic App Community-1101")
                .update("coverImageUrl", "https://photos.example/cover.png");
        idle();
        // A new home post, a new community and a cover change after closing leave the closed feed
        // at 0 rows and the closed preview at 1.
        assertEquals(0, homeFeed.getAdapter().getItemCount());
        assertEquals(1, preview.getAdapter().getItemCount());
    }

    /** Stores count posts of the community, newest last: timestamps 1..count, ids in the same order. */
    private static void seedPosts(String communityId, String authorId, int count) {
        for (int i = 1; i <= count; i++) {
            // Zero-padded numbers keep text order the same as timestamp order up to 99 posts. For
            // example, post 3 of Other-1 gets the id Other-1-post-03.
            String id = String.format("%s-post-%02d", communityId, i);
            FirebaseFirestore.getInstance().collection("posts").document(id).set(java.util.Map.of("postId", id,
                    "authorId", authorId, "communityId", communityId, "content", String.format("%s post %02d", communityId, i),
                    "textBg", 0, "timestamp", (long) i));
        }
        // A single idle after all the writes lets every set complete before the feeds are built.
        idle();
    }

    /** Pages the feed to its 15 posts, changes a post of the second page and one of the first, then deletes the latter. */
    private static void assertPagesKeptOnChange(RecyclerView feed, String communityId, int secondPagePost, int firstPagePost) {
        assertEquals(10, feed.getAdapter().getItemCount());
        // Scrolling far down loads the next page, which brings the 10 rows up to all 15.
        feed.scrollBy(0, 5000);
        idle();
        assertEquals(15, feed.getAdapter().getItemCount());
        // Updating loves on a post from each page must not duplicate or drop any loaded post, so
        // the count stays at 15.
        for (int post : new int[]{secondPagePost, firstPagePost}) {
            FirebaseFirestore.getInstance().collection("posts").document(String.format("%s-post-%02d", communityId, post))
                    .update("loves", List.of("someone"));
            idle();
            assertEquals(15, feed.getAdapter().getItemCount());
        }
        // Deleting the first-page post removes only that row, taking the feed from 15 rows to 14.
        FirebaseFirestore.getInstance().collection("posts").document(String.format("%s-post-%02d", communityId, firstPagePost)).delete();
        idle();
        assertEquals(14, feed.getAdapter().getItemCount());
    }
}
