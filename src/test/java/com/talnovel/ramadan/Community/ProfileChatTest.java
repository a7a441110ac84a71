/*
 * Robolectric tests that drive sign-in, the profile screen and private chat through taps, then
 * check the Firestore documents and the shown views. Each test starts from reset, uses the shared
 * CommunityUi steps and calls idle after each action so that callbacks finish first. openChat and
 * send act on the fixed chat1 document that the tests write directly into the chats collection.
 */
package com.talnovel.ramadan.Community;

import static com.talnovel.ramadan.Community.CommunityUi.assertReboundRowShowsOnlyItsNewUser;
import static com.talnovel.ramadan.Community.CommunityUi.createCommunity;
import static com.talnovel.ramadan.Community.CommunityUi.doc;
import static com.talnovel.ramadan.Community.CommunityUi.idle;
import static com.talnovel.ramadan.Community.CommunityUi.loginResult;
import static com.talnovel.ramadan.Community.CommunityUi.openCommunity;
import static com.talnovel.ramadan.Community.CommunityUi.row;
import static com.talnovel.ramadan.Community.CommunityUi.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Adapter.ChatListAdapter;
import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.Model.ChatModel;
import com.talnovel.ramadan.Profile.ChatsActivity;
import com.talnovel.ramadan.Profile.ProfileActivity;
import com.talnovel.ramadan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J31 sign-in, J32 profile, J38 private chat. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChatTest {

    @Before
    public void reset() {
        // Resets Firestore and signs out, so that every test begins signed out with no leftover
        // documents.
        FirebaseFirestore.resetStandIn();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInFromHomeAndCommunityScreenCreatesUserAndCancelSaysSo() {
        AppSetup.downloaded("12", "English");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The profile card is tapped while signed out, which brings up the login prompt that
        // loginResult answers.
        main.findViewById(R.id.profileCard).performClick();
        loginResult(main, Activity.RESULT_OK, GoogleSignIn.standInResult("Amina", "amina@example.com", "https://photos.example/amina.png"));
        String amina = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot user = doc("users/" + amina);
        assertEquals("Amina", user.getString("name"));
        assertEquals("amina@example.com", user.getString("email"));
        assertEquals("https://photos.example/amina.png", user.getString("profilePicture"));
        // A first sign-in writes the user document with its name, email and photo, and joins the
        // user to the home community.
        assertEquals(List.of("Islamic App Community-1101"), user.get("joinedCommunities"));
        assertEquals("Welcome Amina", ShadowToast.getTextOfLatestToast());
        // After a successful sign-in, MainActivity is started again and the current instance
        // finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        String id = createCommunity("Daily Duas");
        FirebaseAuth.getInstance().signOut();
        SingleCommunityActivity screen = openCommunity(id, amina);
        screen.findViewById(R.id.btnJoinCommunity).performClick();
        // Cancelling on the community screen shows a failure toast and leaves no signed-in user.
        loginResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("Google Sign-In Failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        screen.findViewById(R.id.btnJoinCommunity).performClick();
        // Signing in with a null photo URL still creates the user document, and the community
        // screen then finishes.
        loginResult(screen, Activity.RESULT_OK, GoogleSignIn.standInResult("Bilal", "bilal@example.com", null));
        assertEquals("Bilal", doc("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).getString("name"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileShowsUserAndChatsAndLogsOut() {
        // Bilal signs in first so that his user document exists for name lookups. Amina signs in
        // last and stays the current user.
        String bilal = signIn("Bilal", "bilal@example.com");
        String amina = signIn("Amina", "amina@example.com");
        FirebaseFirestore.getInstance().collection("chats").document("chat1")
                .set(Map.of("participants", List.of(bilal, amina), "lastMessage", "See you at iftar", "lastUpdated", 0L));
        AppSetup.downloaded("12", "English");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.profileCard).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Amina", ((TextView) profile.findViewById(R.id.profileName)).getText().toString());
        assertEquals("amina@example.com", ((TextView) profile.findViewById(R.id.profileEmail)).getText().toString());
        RecyclerView chats = profile.findViewById(R.id.chatRecyclerView);
        assertEquals(1, chats.getAdapter().getItemCount());
        // Bilal is listed first in participants, and his name is shown for Amina. This fits the
        // row showing the participant who is not the current user.
        assertEquals("Bilal", ((TextView) row(chats, 0).findViewById(R.id.chatReceiverName)).getText().toString());
        assertEquals("See you at iftar", ((TextView) row(chats, 0).findViewById(R.id.userChatLastMessage)).getText().toString());
        row(chats, 0).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals("chat1", chat.getStringExtra("CHAT_ID"));
        // Tapping the row starts the chat with the chat id and the other participant as receiver.
        assertEquals(bilal, chat.getStringExtra("RECEIVER_ID"));

        // Logging out clears the current user, shows a toast and restarts MainActivity.
        profile.findViewById(R.id.logoutBtn).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void chatShowsAndSendsMessagesBothWays() {
        String bilal = signIn("Bilal", "bilal@example.com");
        String amina = signIn("Amina", "amina@example.com");
        FirebaseFirestore.getInstance().collection("chats").document("chat1")
                .set(Map.of("participants", List.of(amina, bilal), "lastMessage", "", "lastUpdated", 0L));
        ChatsActivity aminaChat = openChat(bilal);
        // The screen title is the receiver's name, read from Bilal's user document.
        assertEquals("Bilal", aminaChat.getTitle().toString());
        send(aminaChat, "Salaam");
        assertEquals("Salaam", doc("chats/chat1").getString("lastMessage"));
        // Sending a message updates the chat's lastMessage and empties the input field.
        assertEquals("", ((EditText) aminaChat.findViewById(R.id.messageInput)).getText().toString());

        // Amina's chat screen stays open while Bilal signs in and opens the same chat.
        signIn("Bilal", "bilal@example.com");
        ChatsActivity bilalChat = openChat(amina);
        RecyclerView bilalList = bilalChat.findViewById(R.id.messageRecyclerView);
        assertEquals(1, bilalList.getAdapter().getItemCount());
        // View type 0 marks a message from the other user and type 1 marks one sent by the
        // signed-in user.
        assertEquals(0, bilalList.getAdapter().getItemViewType(0)); // received
        send(bilalChat, "Wa alaikum salaam");
        assertEquals(1, bilalList.getAdapter().getItemViewType(1)); // sent

        RecyclerView aminaList = aminaChat.findViewById(R.id.messageRecyclerView);
        // Amina's still-open list receives Bilal's reply as a second row. It shows her own message
        // as type 1 and Bilal's reply as type 0.
        assertEquals(2, aminaList.getAdapter().getItemCount());
        assertEquals(1, aminaList.getAdapter().getItemViewType(0));
        assertEquals(0, aminaList.getAdapter().getItemViewType(1));
        assertEquals("Wa alaikum salaam", ((TextView) row(aminaList, 1).findViewById(R.id.textMessage)).getText().toString());
    }

    /**
     * Opens chat1, the document each chat test writes, with receiver as the other participant.
     */
    private static ChatsActivity openChat(String receiver) {
        ChatsActivity chat = Robolectric.buildActivity(ChatsActivity.class,
                new Intent().putExtra("CHAT_ID", "chat1").putExtra("RECEIVER_ID", receiver)).setup().get();
        idle();
        return chat;
    }

    /**
     * Types the text and taps send, then calls idle so the write and list update finish.
     */
    private static void send(ChatsActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.sendMessageBtn).performClick();
        idle();
    }

    @Test
    public void reboundChatRowShowsOnlyItsNewPartner() {
        String bilal = signIn("Bilal", "bilal@example.com");
        String amina = signIn("Amina", "amina@example.com");
        ChatModel withBilal = new ChatModel();
        withBilal.setParticipants(List.of(amina, bilal));
        ChatModel withNoOne = new ChatModel();
        withNoOne.setParticipants(List.of(amina, "no-such-user"));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This is the shared rebound check for chat rows. The first chat's partner is Bilal, and
        // the second's partner has no user document.
        assertReboundRowShowsOnlyItsNewUser(new ChatListAdapter(List.of(withBilal, withNoOne), activity), activity, R.id.chatReceiverName, "Bilal");
    }
}
