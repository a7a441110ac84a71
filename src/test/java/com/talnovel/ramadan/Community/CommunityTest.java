/*
 * Exercises the real community activities and fragments under Robolectric and checks results both
 * in their views and in Firestore documents read back through CommunityUi's doc and find. Users
 * are switched with signIn and communities made with createCommunity, and idle is called between
 * an action and the checks that depend on its queued callbacks. Each test follows one user story:
 * the hub's paged and searched lists, creating with a preset or picked cover, the community
 * screen's tabs, joining, leaving and cover change, member roles and chats, and that rebound rows
 * and destroyed screens stop reacting to later data changes.
 */
package com.talnovel.ramadan.Community;

import static com.talnovel.ramadan.Community.CommunityUi.assertReboundRowShowsOnlyItsNewUser;
import static com.talnovel.ramadan.Community.CommunityUi.createCommunity;
import static com.talnovel.ramadan.Community.CommunityUi.doc;
import static com.talnovel.ramadan.Community.CommunityUi.find;
import static com.talnovel.ramadan.Community.CommunityUi.fragment;
import static com.talnovel.ramadan.Community.CommunityUi.idle;
import static com.talnovel.ramadan.Community.CommunityUi.longPress;
import static com.talnovel.ramadan.Community.CommunityUi.openCommunity;
import static com.talnovel.ramadan.Community.CommunityUi.row;
import static com.talnovel.ramadan.Community.CommunityUi.signIn;
import static com.talnovel.ramadan.Community.CommunityUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Adapter.CommunityAdapter;
import com.talnovel.ramadan.Adapter.CommunityMemberAdapter;
import com.talnovel.ramadan.Adapter.InnerCommunityPagerAdapter;
import com.talnovel.ramadan.Model.CommunityMemberModel;
import com.talnovel.ramadan.Model.CommunityModel;
import com.talnovel.ramadan.Profile.ChatsActivity;
import com.talnovel.ramadan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J33 community hub, J34 create community, J35 community screen, J37 members. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Before
    public void reset() {
        // Each test begins with Firestore reset and nobody signed in, so documents and the user
        // from an earlier test don't carry over.
        FirebaseFirestore.resetStandIn();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void hubListsSearchesPagesAndShowsYourCommunities() {
        signIn("Amina", "amina@example.com");
        // Twelve zero-padded "Circle NN" names plus "Quran Study" make 13 communities, more than
        // the first page of 10.
        for (int i = 1; i <= 12; i++) {
            createCommunity(String.format("Circle %02d", i));
        }
        createCommunity("Quran Study");
        CommunityActivity hub = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        idle();
        RecyclerView discover = fragment(hub, FragmentDiscoverCommunities.class).getView().findViewById(R.id.communityRecyclerView);
        assertEquals(10, discover.getAdapter().getItemCount());
        assertEquals("Circle 01", ((TextView) row(discover, 0).findViewById(R.id.itemCommunityName)).getText().toString());

        // Scrolling well past the last row loads the next page, bringing the count to all 13.
        discover.scrollBy(0, 5000);
        idle();
        assertEquals(13, discover.getAdapter().getItemCount());

        // Paging while searching keeps to the matches.
        ((EditText) hub.findViewById(R.id.searchCommunity)).setText("circ");
        idle();
        discover.scrollToPosition(0);
        idle();
        discover.scrollBy(0, 5000);
        idle();
        // With "circ" the second page brings only the 12 Circle communities, not Quran Study.
        assertEquals(12, discover.getAdapter().getItemCount());

        ((EditText) hub.findViewById(R.id.searchCommunity)).setText("QUR");
        idle();
        // The upper-case query still finds the mixed-case name, so matching ignores case.
        assertEquals(1, discover.getAdapter().getItemCount());
        assertEquals("Quran Study", ((TextView) row(discover, 0).findViewById(R.id.itemCommunityName)).getText().toString());

        hub.findViewById(R.id.createCommunityBtn).performClick();
        assertEquals(CreateCommunityActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager2) hub.findViewById(R.id.pagerCommunity)).setCurrentItem(1, false);
        // Switching tabs without smooth scroll happens at once, so the second fragment has its
        // view after one idle.
        idle();
        RecyclerView yours = fragment(hub, FragmentYourCommunities.class).getView().findViewById(R.id.joinedCommunitiesRecyclerView);
        // Each creation also adds the id to the creator's joinedCommunities (checked in the next
        // test), so all 13 belong to this user, yet the tab shows one page of 10 with the joined
        // button.
        assertEquals(10, yours.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(yours, 0).findViewById(R.id.itemCommunityJoinedBtn).getVisibility());
    }

    @Test
    public void createsWithPresetOrPickedCoverAndFlagsEmptyFields() {
        String uid = signIn("Amina", "amina@example.com");
        CreateCommunityActivity create = Robolectric.buildActivity(CreateCommunityActivity.class).setup().get();
        EditText name = create.findViewById(R.id.etCommunityName);
        EditText description = create.findViewById(R.id.etShortDescription);
        create.findViewById(R.id.btnCreateCommunity).performClick();
        // An empty submit marks both fields at once, not only the first one.
        assertEquals("Please fill the fields", name.getError());
        assertEquals("Please fill the fields", description.getError());

        name.setText("Daily Duas");
        description.setText("A dua a day");
        // Picking preset cover 3 stores the number 3 and leaves no cover url.
        create.findViewById(R.id.cover3).performClick();
        create.findViewById(R.id.btnCreateCommunity).performClick();
        idle();
        DocumentSnapshot preset = find("communities", "name", "Daily Duas");
        assertEquals(3L, (long) preset.getLong("coverImage"));
        assertNull(preset.getString("coverImageUrl"));
        assertEquals("daily duas", preset.getString("lowercaseName"));
        assertEquals(uid, preset.getString("createdBy"));
        assertTrue(((List<?>) doc("users/" + uid).get("joinedCommunities")).contains(preset.getId()));
        assertTrue(create.isFinishing());

        create = Robolectric.buildActivity(CreateCommunityActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.etCommunityName)).setText("Iftar Friends");
        ((EditText) create.findViewById(R.id.etShortDescription)).setText("Meals together");
        create.findViewById(R.id.btnUploadImage).performClick();
        // The upload button starts a pick for result; receiveResult then feeds back a content uri
        // as if the user had chosen an image.
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        create.findViewById(R.id.btnCreateCommunity).performClick();
        idle();
        DocumentSnapshot picked = find("communities", "name", "Iftar Friends");
        assertEquals("content://media/external/images/media/7", picked.getString("coverImageUrl"));
        // A picked image is stored as coverImageUrl with coverImage 0, the reverse of the preset
        // case.
        assertEquals(0L, (long) picked.getLong("coverImage"));
    }

    @Test
    public void communityScreenTabsJoinLeaveAndAdminChangesCover() {
        String owner = signIn("Amina", "amina@example.com");
        String id = createCommunity("Daily Duas");
        String member = signIn("Bilal", "bilal@example.com");

        // The member is signed in last, so the screen opened with the owner's id is seen by a
        // non-member.
        SingleCommunityActivity screen = openCommunity(id, owner);
        TabLayout tabs = screen.findViewById(R.id.tab_layout_single_community);
        assertEquals("About", tabs.getTabAt(0).getText().toString());
        assertEquals("Posts", tabs.getTabAt(1).getText().toString());
        assertEquals("User List", tabs.getTabAt(2).getText().toString());
        // The screen starts on the Posts tab, index 1, not the first tab.
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.pagerSingleCommunity)).getCurrentItem());
        View join = screen.findViewById(R.id.btnJoinCommunity);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        idle();
        // Joining writes both the member document and the user's joinedCommunities list, then
        // hides the button.
        assertTrue(doc("communities/" + id + "/members/" + member).exists());
        assertTrue(((List<?>) doc("users/" + member).get("joinedCommunities")).contains(id));
        assertEquals(View.GONE, join.getVisibility());

        // An admin (as promoted by the owner) picks a new cover on the About tab.
        FirebaseFirestore.getInstance().collection("communities").document(id).collection("members").document(member)
                .update("isAdmin", true);
        // The admin flag is set straight in Firestore, not through the screen; changeCoverBtn
        // turning visible below shows the About tab follows the member document.
        idle();
        ((ViewPager2) screen.findViewById(R.id.pagerSingleCommunity)).setCurrentItem(0, false);
        idle();
        View about = fragment(screen, FragmentAboutCommunity.class).getView();
        assertEquals("Daily Duas", ((TextView) about.findViewById(R.id.aboutCommunityName)).getText().toString());
        // The creator line shows the display name of the creator's user, not the stored id.
        assertEquals("Created by: Amina", ((TextView) about.findViewById(R.id.aboutCommunityCreatedBy)).getText().toString());
        View changeCover = about.findViewById(R.id.changeCoverBtn);
        assertEquals(View.VISIBLE, changeCover.getVisibility());
        changeCover.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        idle();
        // The picked uri replaces the community's coverImageUrl.
        assertEquals("content://media/external/images/media/9", doc("communities/" + id).getString("coverImageUrl"));

        about.findViewById(R.id.leaveCommunityButton).performClick();
        // Leave asks for confirmation; the positive button removes both membership records and
        // closes the screen.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertFalse(doc("communities/" + id + "/members/" + member).exists());
        assertFalse(((List<?>) doc("users/" + member).get("joinedCommunities")).contains(id));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void membersShowRolesOwnerPromotesAndTapStartsChat() {
        String owner = signIn("Amina", "amina@example.com");
        String id = createCommunity("Daily Duas");
        String member = signIn("Bilal", "bilal@example.com");
        // The member joins from its own session, then the owner signs back in, so the list below
        // is seen by the owner, who is offered promotion.
        openCommunity(id, owner).findViewById(R.id.btnJoinCommunity).performClick();
        idle();
        signIn("Amina", "amina@example.com");

        SingleCommunityActivity screen = openCommunity(id, owner);
        ((ViewPager2) screen.findViewById(R.id.pagerSingleCommunity)).setCurrentItem(2, false);
        idle();
        View users = fragment(screen, FragmentUserListCommunity.class).getView();
        assertEquals("Amina", ((TextView) users.findViewById(R.id.creatorName)).getText().toString());
        RecyclerView list = users.findViewById(R.id.memberListRecyclerView);
        // The creator is shown apart in creatorName, so only the one joined member is a row.
        assertEquals(1, list.getAdapter().getItemCount());
        View bilal = row(list, 0);
        assertEquals("Bilal", ((TextView) bilal.findViewById(R.id.memberName)).getText().toString());
        assertEquals("Member", ((TextView) bilal.findViewById(R.id.memberRole)).getText().toString());

        // For the owner, a long press on a member row opens the promote dialog.
        longPress(bilal.findViewById(R.id.itemCommunityMember));
        assertEquals("Promote to Admin", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(doc("communities/" + id + "/members/" + member).getBoolean("isAdmin"));
        assertEquals("Successfully promoted to admin.", ShadowToast.getTextOfLatestToast());

        bilal.findViewById(R.id.itemCommunityMember).performClick();
        // A plain tap asks whether to chat; confirming starts ChatsActivity with the member as
        // receiver and a chats document listing the signed-in user first, then the member.
        tap(DialogInterface.BUTTON_POSITIVE);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(member, chat.getStringExtra("RECEIVER_ID"));
        assertEquals(List.of(owner, member), doc("chats/" + chat.getStringExtra("CHAT_ID")).get("participants"));
    }

    @Test
    public void pagerHandsOutANewFragmentEachTimeAPageIsAskedFor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InnerCommunityPagerAdapter pager = new InnerCommunityPagerAdapter(activity,
                List.of(new FragmentAboutCommunity(), new FragmentPostCommunity()), true);
        // createFragment must hand out a new instance on each call, as FragmentStateAdapter
        // requires; the new one keeps the class at that position and carries isJoined in its
        // arguments.
        Fragment first = pager.createFragment(1);
        Fragment again = pager.createFragment(1);
        assertNotSame(first, again);
        assertTrue(again instanceof FragmentPostCommunity);
        assertTrue(again.getArguments().getBoolean("isJoined"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reboundCommunityRowFollowsOnlyItsNewCommunity() {
        String me = signIn("Amina", "amina@example.com");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list is mutable so position 0 can be swapped for another community under the same
        // holder.
        List<CommunityModel> communities = new ArrayList<>(List.of(new CommunityModel("c1", "One", "", null)));
        RecyclerView.Adapter adapter = new CommunityAdapter(activity, communities);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        idle();
        // Rebinding the holder to c2 must drop whatever it was following for c1.
        communities.set(0, new CommunityModel("c2", "Two", "", null));
        adapter.bindViewHolder(holder, 0);
        idle();

        // Joining the community the row showed before leaves the row of c2 at Join.
        FirebaseFirestore.getInstance().collection("communities").document("c1").collection("members").document(me)
                .set(Map.of("isAdmin", false));
        // The membership in c1 written above must not reach the row, which now shows c2 and so
        // stays at Join.
        idle();
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.itemCommunityJoinBtn).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.itemCommunityJoinedBtn).getVisibility());
    }

    @Test
    public void reboundMemberRowShowsOnlyItsNewMember() {
        String bilal = signIn("Bilal", "bilal@example.com");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The helper runs the same rebinding check on member rows, the second entry's id belonging
        // to no signed-in user.
        assertReboundRowShowsOnlyItsNewUser(new CommunityMemberAdapter(List.of(new CommunityMemberModel(bilal, false, null),
                new CommunityMemberModel("no-such-user", false, null)), activity), activity, R.id.memberName, "Bilal");
    }

    @Test
    public void searchFollowsFastTypingAndASlashedNameIsStored() {
        signIn("Amina", "amina@example.com");
        createCommunity("Circle 01");
        createCommunity("Cooking Club");
        String slashed = createCommunity("Duas / Dhikr");
        // The name contains a slash, yet the returned id names one document directly under
        // communities.
        assertTrue(doc("communities/" + slashed).exists());
        CommunityActivity hub = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        idle();
        EditText search = hub.findViewById(R.id.searchCommunity);
        // Two queries are typed before anything runs; only the last, "ci", must show, and of the
        // three communities it matches only Circle 01.
        search.setText("c");
        search.setText("ci");
        idle();
        RecyclerView discover = fragment(hub, FragmentDiscoverCommunities.class).getView().findViewById(R.id.communityRecyclerView);
        assertEquals(1, discover.getAdapter().getItemCount());
        assertEquals("Circle 01", ((TextView) row(discover, 0).findViewById(R.id.itemCommunityName)).getText().toString());
    }

    @Test
    public void leftCommunityScreenStopsListening() {
        String owner = signIn("Amina", "amina@example.com");
        String id = createCommunity("Daily Duas");
        String member = signIn("Bilal", "bilal@example.com");
        // The first screen's views are kept so they can be checked after that screen is destroyed.
        org.robolectric.android.controller.ActivityController<SingleCommunityActivity> left = Robolectric.buildActivity(SingleCommunityActivity.class,
                new Intent().putExtra("COMMUNITY_ID", id).putExtra("COMMUNITY_OWNER", owner)).setup();
        idle();
        RecyclerView feed = fragment(left.get(), FragmentPostCommunity.class).getView().findViewById(R.id.postsRecyclerView);
        ((ViewPager2) left.get().findViewById(R.id.pagerSingleCommunity)).setCurrentItem(0, false);
        idle();
        View changeCover = fragment(left.get(), FragmentAboutCommunity.class).getView().findViewById(R.id.changeCoverBtn);
        View join = left.get().findViewById(R.id.btnJoinCommunity);
        // After destroy, joining from a new screen, promotion and a new post in this community
        // must leave the old views unchanged: join still shown, cover button hidden, feed empty.
        left.pause().stop().destroy();

        openCommunity(id, owner).findViewById(R.id.btnJoinCommunity).performClick();
        idle();
        FirebaseFirestore.getInstance().collection("communities").document(id).collection("members").document(member)
                .update("isAdmin", true);
        FirebaseFirestore.getInstance().collection("posts").document("p1").set(java.util.Map.of("postId", "p1",
                "authorId", owner, "communityId", id, "content", "Salaam", "textBg", 0, "timestamp", 1L));
        idle();
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(View.GONE, changeCover.getVisibility());
        assertEquals(0, feed.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheCreatorLoadsDoesNotCrash() {
        String owner = signIn("Amina", "amina@example.com");
        String id = createCommunity("Daily Duas");
        org.robolectric.android.controller.ActivityController<SingleCommunityActivity> screen = Robolectric.buildActivity(SingleCommunityActivity.class,
                new Intent().putExtra("COMMUNITY_ID", id).putExtra("COMMUNITY_OWNER", owner)).setup();
        idle();
        ((ViewPager2) screen.get().findViewById(R.id.pagerSingleCommunity)).setCurrentItem(2, false);
        // Runs one main-looper task at a time until the user list has a view, then destroys the
        // screen at once, before the creator's data has had time to load; the test passes if
        // nothing throws.
        while (screen.get().getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof FragmentUserListCommunity && f.getView() != null)) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        screen.pause().stop().destroy();
        idle();
    }
}
