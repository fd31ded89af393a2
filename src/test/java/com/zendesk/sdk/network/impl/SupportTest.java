/*
 * Runs the Zendesk support SDK against a local ZendeskStandInServer, which is started and wired
 * into ZendeskConfig before each test and stopped after it. One test fills the contact form opened
 * from the settings list: Send validation, attachment upload and removal, the request the server
 * receives and the retry dialog after a refused send. The other calls the SDK providers directly
 * for settings, user tags and fields and push registration, then shows what a 401 wipes from
 * storage. call() with Result turns each callback-based provider call into a value the test can
 * wait for.
 */
package com.zendesk.sdk.network.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.quranandroid.AppTest;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.google.gson.JsonObject;
import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ui.ContactZendeskFragment;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.SdkOptions;
import com.zendesk.sdk.storage.StorageStore;
import com.zendesk.server.ZendeskStandInServer;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.ConnectionSpec;

public class SupportTest extends AppTest {
    private ZendeskStandInServer zendesk;

    @Before
    public void startZendesk() throws IOException {
        zendesk = new ZendeskStandInServer();
        // The server is reached over plain HTTP, so the connection specs are narrowed to CLEARTEXT
        // alone.
        SdkOptions cleartext = new SdkOptions() {
            public ServiceOptions getServiceOptions() {
                return new ServiceOptions() {
                    public List<ConnectionSpec> getConnectionSpecs() {
                        return Collections.singletonList(ConnectionSpec.CLEARTEXT);
                    }
                };
            }

            public boolean overrideResourceLoadingInWebview() {
                return false;
            }
        };
        // This must run before any step touches ZendeskConfig.INSTANCE, since both tests take
        // providers and storage from it.
        ZendeskConfig.INSTANCE.init(new ApplicationScope.Builder(app, zendesk.url(), "app", "client").sdkOptions(cleartext).build());
    }

    @After
    public void stopZendesk() {
        zendesk.stop();
    }

    @Test
    public void requestWithAttachmentFromSettingsSupport() throws IOException {
        // The p_settings extra makes the main activity open on the settings list that row 14 is
        // read from.
        ActivityMain main = startMain(new Intent().putExtra("p_settings", true));
        RecyclerView rows = (RecyclerView) main.findViewById(com.elvitec.quranandroid.R.id.SETTINGS_RECYCLER);
        // RecyclerView binds only rows that are laid out, so row 14 is scrolled to and laid out
        // first; otherwise the view-holder lookup gives null.
        rows.scrollToPosition(14);
        idle();
        View support = rows.findViewHolderForAdapterPosition(14).itemView;
        assertEquals(main.getString(com.elvitec.quranandroid.R.string.support_support),
                ((TextView) support.findViewById(com.elvitec.quranandroid.R.id.ITEM_TITLE)).getText().toString());
        support.findViewById(com.elvitec.quranandroid.R.id.ITEM_LAYOUT).performClick();
        idle();
        final ContactZendeskFragment form = (ContactZendeskFragment) main.getSupportFragmentManager()
                .findFragmentById(com.elvitec.quranandroid.R.id.MAIN_FRAME);
        final View view = form.getView();
        // The form's container turns visible only some time after the fragment is shown, so the
        // test waits before touching its fields.
        waitFor(() -> view.findViewById(R.id.contact_fragment_container).getVisibility() == View.VISIBLE);
        MenuItem send = main.getToolbar().getMenu().findItem(R.id.fragment_contact_zendesk_menu_done);

        // an empty description is refused: Send stays disabled
        ((EditText) view.findViewById(R.id.contact_fragment_email)).setText("user@mail.example");
        // An email alone does not enable Send; the description must be filled as well.
        assertFalse(send.isEnabled());
        EditText description = (EditText) view.findViewById(R.id.contact_fragment_description);
        description.setText("The player stops");
        assertTrue(send.isEnabled());

        // two files picked (Send waits for their uploads), one removed again: its upload is deleted on the server
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("a.txt", "first"))));
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("b.txt", "second"))));
        // Send stays disabled until both uploads finish, then turns enabled again.
        assertFalse(send.isEnabled());
        waitFor(send::isEnabled);
        assertEquals(2, zendesk.uploads().size());
        ((ViewGroup) view.findViewById(R.id.contact_fragment_attachments)).getChildAt(0).performClick();
        waitFor(() -> zendesk.uploads().size() == 1);
        // The one token left on the server is the one the sent request must reference.
        String kept = zendesk.uploads().keySet().iterator().next();
        assertEquals("b.txt", zendesk.uploads().get(kept).fileName);
        // The menu handler is called directly rather than by clicking the toolbar item.
        form.onOptionsItemSelected(send);
        waitFor(() -> zendesk.requests().size() == 1);
        JsonObject request = zendesk.requests().get(0);
        assertTrue(request.get("description").getAsString().startsWith("The player stops"));
        assertEquals(1, request.getAsJsonArray("attachments").size());
        assertEquals(kept, request.getAsJsonArray("attachments").get(0).getAsString());
        // The request carries only the requester's id; the server's user record gives the email
        // used.
        assertEquals("user@mail.example", zendesk.user(request.get("requester_id").getAsLong()).get("email").getAsString());
        // A successful send clears the description, which disables Send again.
        waitFor(() -> description.getText().length() == 0);
        assertFalse(send.isEnabled());
        // The new request's id is stored with a comment count of 1.
        assertEquals(Integer.valueOf(1), ZendeskConfig.INSTANCE.storage().requestStorage().getCommentCount(request.get("id").getAsString()));
        assertEquals(main.getString(com.elvitec.quranandroid.R.string.support_sent), ShadowToast.getTextOfLatestToast());

        // a refused send (a blank description) is offered again; the retry sends the text as it is then
        ShadowToast.reset();
        description.setText("   ");
        // The handler is called whether or not Send is enabled; the refusal is reported by the
        // dialog, not by a toast.
        form.onOptionsItemSelected(send);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_my_app_dialog_feedback_send_error_toast),
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The text is changed before the retry, and the retry sends "Still stops", not the blank
        // text that was refused.
        description.setText("Still stops");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> zendesk.requests().size() == 2);
        assertTrue(zendesk.requests().get(1).get("description").getAsString().startsWith("Still stops"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(com.elvitec.quranandroid.R.string.support_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsUserPushAndStoragesClearedOn401() {
        ProviderStore providers = ZendeskConfig.INSTANCE.provider();
        StorageStore storage = ZendeskConfig.INSTANCE.storage();
        // An anonymous identity is stored first; the provider calls below run under it, and the
        // 401 later clears it.
        storage.identityStorage().storeIdentity(new AnonymousIdentity.Builder().build());
        zendesk.settings().addProperty("max_attachment_size", 1000);
        // A value added to the server's settings comes back both in the response and in the
        // settings ZendeskConfig caches.
        SafeMobileSettings settings = this.<SafeMobileSettings>call(providers.sdkSettingsProvider()::getSettings).value;
        assertEquals(1000, settings.getMaxAttachmentSize());
        assertEquals(1000, ZendeskConfig.INSTANCE.getMobileSettings().getMaxAttachmentSize());

        // Adding a and b, then deleting a, must leave the tags as ["b"].
        this.<UserResponse>call(c -> providers.userProvider().addTags(Arrays.asList("a", "b"), c));
        UserResponse user = this.<UserResponse>call(c -> providers.userProvider().deleteTags(Collections.singletonList("a"), c)).value;
        assertEquals(Collections.singletonList("b"), user.getUser().getTags());
        UserFieldResponse fields = this.<UserFieldResponse>call(providers.userProvider()::getUserFields).value;
        assertEquals("plan", fields.getUserFields().get(0).getKey());
        user = this.<UserResponse>call(c -> providers.userProvider().setUserFields(Collections.singletonMap("plan", "gold"), c)).value;
        assertEquals("gold", user.getUser().getUserFields().get("plan"));
        // The field is checked in the response and again on the server's own user record.
        assertEquals("gold", zendesk.user(user.getUser().getId()).getAsJsonObject("user_fields").get("plan").getAsString());

        this.<PushRegistrationResponse>call(c -> providers.pushRegistrationProvider().registerDeviceWithIdentifier("device-1", c));
        assertTrue(zendesk.devices().containsKey("device-1"));
        assertEquals("device-1", storage.pushRegistrationResponseStorage().getPushRegistrationResponse().getIdentifier());
        this.<Void>call(c -> providers.pushRegistrationProvider().unregisterDevice("device-1", c));
        assertTrue(zendesk.devices().isEmpty());
        assertFalse(storage.pushRegistrationResponseStorage().hasStoredPushRegistrationResponse());

        // a 401 wipes the user's data
        this.<PushRegistrationResponse>call(c -> providers.pushRegistrationProvider().registerDeviceWithIdentifier("device-2", c));
        // A comment count for request "7" is stored so its removal by the 401 can be checked.
        storage.requestStorage().setCommentCount("7", 1);
        // After this the server refuses the stored token, so the next user call fails with status
        // 401.
        zendesk.revokeTokens();
        Result<UserResponse> refused = call(providers.userProvider()::getUser);
        assertEquals(401, refused.error.getStatus());
        assertNull(storage.identityStorage().getIdentity());
        assertNull(storage.identityStorage().getStoredAccessToken());
        assertNull(ZendeskConfig.INSTANCE.getMobileSettings());
        assertNull(storage.requestStorage().getCommentCount("7"));
        assertFalse(storage.pushRegistrationResponseStorage().hasStoredPushRegistrationResponse());
    }

    /**
     * Writes the text as UTF-8 into a file in the cache directory and returns it for use as a
     * picked attachment.
     */
    private File file(String name, String text) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Hands a new Result to the SDK call, then waits until onSuccess or onError sets done; the
     * caller reads value on success or error on failure, and the other stays null.
     */
    private <T> Result<T> call(Consumer<ZendeskCallback<T>> call) {
        final Result<T> result = new Result<>();
        call.accept(result);
        waitFor(() -> result.done);
        return result;
    }

    /**
     * Records whichever callback arrives; done is set after the field, so a waiter that sees done
     * can read the result.
     */
    private static class Result<T> extends ZendeskCallback<T> {
        T value;
        ErrorResponse error;
        boolean done;

        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        public void onError(ErrorResponse error) {
            this.error = error;
            done = true;
        }
    }
}
