/*
 * Collects a feedback message, an optional email address and image attachments, and submits them
 * as a support request through a feedback connector. onAttach builds the callbacks, onCreate reads
 * the configuration from the arguments and creates the upload helper, and onCreateView inflates
 * the form and starts loading mobile settings. When the settings arrive, the form is revealed and
 * the code decides whether the email field is shown. The done menu item is enabled only when the
 * description, the uploads and the email all pass checkSendButtonState. sendFeedback locks the
 * form and sends the text with the upload tokens; RequestCallback then clears the form on success,
 * or restores it and offers a retry on error.
 */
package com.zendesk.sdk.feedback.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendesk.belvedere.BelvedereCallback;
import com.zendesk.belvedere.BelvedereResult;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.attachment.AttachmentHelper;
import com.zendesk.sdk.attachment.ImageUploadHelper;
import com.zendesk.sdk.attachment.ZendeskBelvedereProvider;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ZendeskFeedbackConnector;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.Retryable;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.SubmissionListener;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.ui.EmailAddressAutoCompleteTextView;
import com.zendesk.sdk.ui.TextWatcherAdapter;
import com.zendesk.sdk.util.NetworkUtils;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment which displays a contact zendesk screen.
 * <p>
 * This fragment uses the {@link com.zendesk.sdk.model.access.Identity} currently
 * held in the identity storage as the user's identity.
 * <p>
 * If the stored identity is an anonymous identity without an email address, the fragment may show
 * an email input text field for the user to enter an email.
 */
public class ContactZendeskFragment extends Fragment {

    /**
     * Tag passed to every log call in this class.
     */
    private static final String LOG_TAG = ContactZendeskFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance nests the configuration bundle; onCreate builds a
     * configuration only when this key is present.
     */
    public static final String EXTRA_CONFIGURATION = "EXTRA_CONFIGURATION";
    /**
     * Keys inside the nested configuration bundle, written by configurationToBundle and read back
     * by bundleToZendeskFeedbackConfiguration.
     */
    public static final String EXTRA_CONFIGURATION_REQUEST_SUBJECT = "EXTRA_CONFIGURATION_SUBJECT";
    public static final String EXTRA_CONFIGURATION_ADDITIONAL_INFO = "EXTRA_CONFIGURATION_ADDITIONAL";
    public static final String EXTRA_CONFIGURATION_TAGS = "EXTRA_CONFIGURATION_TAGS";

    /**
     * Icon alpha values on the 0–255 scale; the dimmed value is 40% of full, since 0.4 × 255 =
     * 102.
     */
    private static final int FULL_OPACTITY = 255;
    private static final int FOURTY_PERCENT_OPACITY = 102;

    /**
     * Source of the mobile settings that preloadSettingsAndInit loads into settingsCallback.
     */
    private SettingsHelper settingsHelper;

    private EmailAddressAutoCompleteTextView emailEditText;
    private EditText descriptionEditText;
    private ProgressBar progressBar;
    private AttachmentContainerHost attachmentContainerHost;
    private ViewGroup container;

    /**
     * Optional listener told when a submission starts, completes or fails; every use checks it for
     * null.
     */
    private SubmissionListener feedbackListener;

    /**
     * Built in setUpCallbacks, which onAttach runs, and cancelled and nulled in tearDownCallbacks,
     * which onDetach runs, so each attach gets its own callbacks.
     */
    private SafeZendeskCallback<CreateRequest> requestCallback;
    private SafeZendeskCallback<SafeMobileSettings> settingsCallback;
    private AttachmentContainerHost.AttachmentContainerListener attachmentContainerListener;
    /**
     * Set only when the host context implements Retryable, and cleared in onDetach; used to offer
     * a retry after a failed send or settings load.
     */
    private Retryable retryable;
    private BelvedereCallback<List<BelvedereResult>> imagesExtracted;

    /**
     * Settings from the latest successful load; while null, onCreateOptionsMenu keeps send
     * disabled and onNetworkAvailable reloads them.
     */
    private SafeMobileSettings mobileSettings;
    /**
     * Set in onCreateOptionsMenu; they stay null until the menu exists, so every button helper
     * checks them before use.
     */
    private MenuItem doneMenuItem;
    private MenuItem attachmentItem;

    /**
     * Decides whether checkSendButtonState requires a valid email, and whether sendFeedback writes
     * the email into the stored identity.
     */
    private boolean isEmailFieldVisible;
    /**
     * Holds the selected images, their upload state and tokens; created once in onCreate and reset
     * after a successful send.
     */
    private ImageUploadHelper imageUploadService;
    private ImageUploadHelper.ImageUploadProgressListener imageUploadProgressListener;

    /**
     * Stays null when no configuration argument was given; sendFeedback then reports an error
     * instead of sending.
     */
    private ContactZendeskFeedbackConfiguration contactZendeskFeedbackConfiguration;

    /**
     * Flattens the configuration so it can travel as fragment arguments; tags are copied into an
     * ArrayList because a Bundle stores string lists that way, and a null tag list stays null.
     */
    private static Bundle configurationToBundle(List<String> tags, String requestSubject, String additionalInfo) {
        Bundle output = new Bundle();
        output.putString(EXTRA_CONFIGURATION_REQUEST_SUBJECT, requestSubject);
        output.putString(EXTRA_CONFIGURATION_ADDITIONAL_INFO, additionalInfo);
        output.putStringArrayList(EXTRA_CONFIGURATION_TAGS, tags == null ? null : new ArrayList<>(tags));
        return output;
    }

    /**
     * Each getter reads the bundle on every call, so the returned configuration reflects the
     * bundle rather than a copy taken at creation.
     */
    private static ZendeskFeedbackConfiguration bundleToZendeskFeedbackConfiguration(final Bundle bundle) {
        return new ZendeskFeedbackConfiguration() {
            @Override
            public String getAdditionalInfo() {
                return bundle.getString(EXTRA_CONFIGURATION_ADDITIONAL_INFO);
            }

            @Override
            public String getRequestSubject() {
                return bundle.getString(EXTRA_CONFIGURATION_REQUEST_SUBJECT);
            }

            @Override
            public List<String> getTags() {
                return bundle.getStringArrayList(EXTRA_CONFIGURATION_TAGS);
            }
        };
    }

    /**
     * Passes every getter straight through to the wrapped configuration.
     */
    private class ContactZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {

        private final ZendeskFeedbackConfiguration mConfiguration;

        public ContactZendeskFeedbackConfiguration(ZendeskFeedbackConfiguration configuration) {
            this.mConfiguration = configuration;
        }

        @Override
        public String getRequestSubject() {
            return mConfiguration.getRequestSubject();
        }

        @Override
        public String getAdditionalInfo() {
            return mConfiguration.getAdditionalInfo();
        }

        @Override
        public List<String> getTags() {

            return mConfiguration.getTags();
        }
    }

    /**
     * Receives the outcome of the request started by sendFeedback.
     */
    class RequestCallback extends ZendeskCallback<CreateRequest> {

        @Override
        public void onSuccess(final CreateRequest request) {
            // A created request is recorded in request storage with a comment count of 1; a
            // missing request or id is only logged, and the listener and reset below still run.
            if (request != null && request.getId() != null) {
                ZendeskConfig.INSTANCE.storage().requestStorage().setCommentCount(request.getId(), 1);
            } else {
                Logger.e(LOG_TAG, "Attempted to store a null request in callback.");
            }

            if (feedbackListener != null) {
                feedbackListener.onSubmissionCompleted();
            }
            // The form is cleared only while the fragment is attached, because
            // reinitializeFragment works on its views.
            if (isAdded() && getActivity() != null) {
                reinitializeFragment();
            }
        }

        @Override
        public void onError(final ErrorResponse errorResponse) {

            // Restores the form so the user can edit and resend; enableSendButton does nothing
            // while offline.
            enableSendButton();

            if (feedbackListener != null) {
                feedbackListener.onSubmissionError(errorResponse);
            }
            progressBar.setVisibility(View.GONE);
            descriptionEditText.setEnabled(true);
            emailEditText.setEnabled(true);
            if (doneMenuItem != null) {
                Drawable doneIcon = doneMenuItem.getIcon();
                // Sets the done icon to 40% alpha when the description is empty and full alpha
                // otherwise.
                doneIcon.setAlpha(descriptionEditText.getText().length() == 0 ? FOURTY_PERCENT_OPACITY : FULL_OPACTITY);
            }

            if (retryable != null) {
                // The retry action calls sendFeedback again with whatever the form holds at that
                // moment.
                retryable.onRetryAvailable(getString(R.string.rate_my_app_dialog_feedback_send_error_toast), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedback();
                    }
                });
            }
        }
    }

    public ContactZendeskFragment() {
        // Required empty public constructor
    }


    /**
     * Creates a new instance of this fragment, with a {@link ZendeskFeedbackConfiguration} used to
     * set the request subject and tags of the underlying {@link CreateRequest}
     * @param configuration A not null configuration to set the request subject and tags for this feedback
     * @return A constructed fragment which must be added to the appropriate layout using
     * {@link android.support.v4.app.FragmentTransaction#add(int, Fragment)} or similar.
     */
    public static ContactZendeskFragment newInstance(ZendeskFeedbackConfiguration configuration) {

        // Returns null for a null configuration, so callers must check the result before adding
        // it.
        Bundle arguments = new Bundle();

        if (configuration == null) {
            Logger.e(LOG_TAG, "Cannot instantiate a ContactZendeskFragment with no configuration");
            return null;
        } else {
            arguments
                .putBundle(EXTRA_CONFIGURATION, configurationToBundle(
                    configuration.getTags(),
                    configuration.getRequestSubject(),
                    configuration.getAdditionalInfo()));
        }

        ContactZendeskFragment fragment = new ContactZendeskFragment();
        fragment.setArguments(arguments);

        // A retained instance keeps this object, its upload helper and its loaded settings across
        // activity recreation; onAttach and onDetach still run for each new host.
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called, which adds the done and attachment items.
        setHasOptionsMenu(true);

        settingsHelper = ZendeskConfig.INSTANCE.provider().uiSettingsHelper();

        if (getArguments() != null && getArguments().containsKey(EXTRA_CONFIGURATION)) {
            // Wraps a live view of the nested bundle, so the configuration is read from the
            // arguments whenever sendFeedback uses it.
            this.contactZendeskFeedbackConfiguration = new ContactZendeskFeedbackConfiguration(bundleToZendeskFeedbackConfiguration(getArguments().getBundle(EXTRA_CONFIGURATION)));
        } else {
            Logger.w(LOG_TAG, "No configuration passed to the fragment, this will result in no feedback being sent");
        }

        // onAttach runs before onCreate, so imageUploadProgressListener has already been built by
        // setUpCallbacks here; an existing helper is instead rebound to that newest listener.
        if (imageUploadService == null) {
            imageUploadService = new ImageUploadHelper(imageUploadProgressListener, ZendeskConfig.INSTANCE.provider().uploadProvider());
        } else {
            imageUploadService.setImageUploadProgressListener(imageUploadProgressListener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Retry prompts are offered only when the host implements Retryable.
        if (context instanceof Retryable) {
            retryable = (Retryable) context;
        }

        // Callbacks are rebuilt on every attach and cancelled again in onDetach.
        setUpCallbacks();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no stored identity, a plain error text replaces the form and none of the form views
        // are assigned.
        boolean identityAvailable = ZendeskConfig.INSTANCE.storage().identityStorage().getIdentity() != null;

        if (identityAvailable) {
            View contactZendeskView = inflater.inflate(R.layout.fragment_contact_zendesk, container, false);
            attachmentContainerHost = (AttachmentContainerHost) contactZendeskView.findViewById(R.id.contact_fragment_attachments);
            // Hands the current upload helper to the attachment host, so attachments already held
            // by the helper can be shown in a recreated view.
            attachmentContainerHost.setState(imageUploadService);
            attachmentContainerHost.setAttachmentContainerListener(attachmentContainerListener);
            emailEditText = (EmailAddressAutoCompleteTextView) contactZendeskView.findViewById(R.id.contact_fragment_email);
            // Each edit re-runs checkSendButtonState so the done item follows the input.
            emailEditText.addTextChangedListener(new TextWatcherAdapter() {

                 @Override
                 public void afterTextChanged(Editable s) {
                     checkSendButtonState();
                 }
            });

            descriptionEditText = (EditText) contactZendeskView.findViewById(R.id.contact_fragment_description);

            descriptionEditText.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    checkSendButtonState();
                }
            });

            progressBar = (ProgressBar) contactZendeskView.findViewById(R.id.contact_fragment_progress);
            // The form container is revealed by settingsCallback once settings load, while the
            // progress bar shows.
            this.container = (ViewGroup) contactZendeskView.findViewById(R.id.contact_fragment_container);
            // Starts the settings load only after all views are assigned, since settingsCallback
            // uses them.
            preloadSettingsAndInit();

            return contactZendeskView;
        } else {
            TextView textView = new TextView(inflater.getContext());
            textView.setText("Error, please check that an identity or email address has been set");
            return textView;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-evaluates the send state each time the menu is prepared.
        checkSendButtonState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no retry prompt reaches a detached host.
        this.retryable = null;
        tearDownCallbacks();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Done submits the feedback; the attachment item opens the picker dialog, whose result
        // returns through onActivityResult.
        if (item.getItemId() == R.id.fragment_contact_zendesk_menu_done) {
            sendFeedback();
            return true;
        } else if (item.getItemId() == R.id.fragment_contact_zendesk_attachment) {
            // Uses the child fragment manager so the dialog belongs to this fragment.
            ZendeskBelvedereProvider.INSTANCE.getBelvedere(getContext()).showDialog(getChildFragmentManager());
            return true;
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_contact_zendesk_menu, menu);

        doneMenuItem = menu.findItem(R.id.fragment_contact_zendesk_menu_done);
        attachmentItem = menu.findItem(R.id.fragment_contact_zendesk_attachment);
        updateAttachmentButtonState();

        // Send starts disabled until settings have loaded and the device is online.
        if (mobileSettings == null || !NetworkUtils.isConnected(getActivity())) {
            disableSendButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Send stays disabled while picked files are processed; imagesExtracted re-checks the
        // state afterwards.
        disableSendButton();

        // Extracts the chosen files from the result and passes them to imagesExtracted.
        ZendeskBelvedereProvider.INSTANCE.getBelvedere(getContext()).getFilesFromActivityOnResult(requestCode, resultCode, data, imagesExtracted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the upload helper no longer calls into this fragment after it
        // is destroyed.
        this.imageUploadService.setImageUploadProgressListener(null);
    }

    public void setFeedbackListener(SubmissionListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * Deletes unused attachments from disk. Meant to be called just before the screen is closed.
     */
    public void deleteUnusedAttachmentsBeforeShutdown() {
        // Does nothing if onCreate never created the helper.
        if (imageUploadService != null) {
            imageUploadService.deleteAllAttachmentsBeforeShutdown();
        }
    }

    /**
     * Shows progress while the settings load; the result is handled by settingsCallback.
     */
    private void preloadSettingsAndInit() {
        progressBar.setVisibility(View.VISIBLE);
        settingsHelper.loadSetting(settingsCallback);
    }

    /**
     * Clears the form after a successful send and resets attachments and uploads. The email flag
     * is recomputed from the stored settings: for example, an anonymous identity that had no email
     * gets one in updateIdentity, so isEmailFieldEnabled now returns false and no email is
     * required on the next send.
     */
    private void reinitializeFragment() {
        this.progressBar.setVisibility(View.GONE);
        this.attachmentContainerHost.reset();
        this.imageUploadService.reset();
        this.isEmailFieldVisible = isEmailFieldEnabled(mobileSettings);
        this.descriptionEditText.setEnabled(true);
        this.descriptionEditText.setText("");
        this.emailEditText.setEnabled(true);
        this.emailEditText.setText("");
        this.checkSendButtonState();
        updateAttachmentButtonState();
    }

    /**
     * The listener is notified and the identity updated before the configuration check, so both
     * happen even when the send is aborted.
     */
    private void sendFeedback() {

        if (feedbackListener != null) {
            feedbackListener.onSubmissionStarted();
        }

        // Writes the typed email into the stored identity before the request is built.
        if (isEmailFieldVisible) {
            updateIdentity();
        }

        // Do not crash due to configuration being null even when it shouldn't be.
        if (contactZendeskFeedbackConfiguration == null) {
            Logger.e(LOG_TAG, "Configuration is null, cannot send feedback...");

            if (feedbackListener != null) {
                feedbackListener.onSubmissionError(new ErrorResponseAdapter("Configuration is null, cannot send feedback..."));
            }
            return;
        }

        // Locks the inputs and attachments while the request is in flight; RequestCallback unlocks
        // them.
        progressBar.setVisibility(View.VISIBLE);
        descriptionEditText.setEnabled(false);
        emailEditText.setEnabled(false);

        disableSendButton();
        attachmentContainerHost.setAttachmentsDeletable(false);

        // Combines the fragment configuration with the contact tags from mobileSettings, which
        // must already be loaded here.
        ZendeskFeedbackConnector feedbackConnector = ZendeskFeedbackConnector.defaultConnector(getActivity(), contactZendeskFeedbackConfiguration, mobileSettings.getContactZendeskTags());
        // Sends the description text together with the tokens of the uploaded images.
        feedbackConnector.sendFeedback(descriptionEditText.getText().toString(), imageUploadService.getUploadTokens(), requestCallback);
    }

    /**
     * Each callback captures this fragment, so they are recreated per attach and released in
     * tearDownCallbacks.
     */
    private void setUpCallbacks() {
        requestCallback = SafeZendeskCallback.from(new RequestCallback());

        imagesExtracted = new BelvedereCallback<List<BelvedereResult>>() {
            @Override
            public void success(List<BelvedereResult> files) {
                // Reads the global settings rather than mobileSettings; when they are null no
                // files are processed, but the send state is still re-checked.
                SafeMobileSettings settings = ZendeskConfig.INSTANCE.getMobileSettings();

                if (settings != null) {
                    AttachmentHelper.processAndUploadSelectedFiles(files, imageUploadService, getActivity(), attachmentContainerHost, settings);
                }

                checkSendButtonState();
            }
        };

        attachmentContainerListener = new AttachmentContainerHost.AttachmentContainerListener() {
            @Override
            public void attachmentRemoved(File file) {
                // Removing an attachment from the view also drops it from the upload helper.
                imageUploadService.removeImage(file);
            }
        };

        imageUploadProgressListener = new ImageUploadHelper.ImageUploadProgressListener() {
            @Override
            public void imageUploaded(UploadResponse response, final BelvedereResult result) {
                // Marks the matching attachment in the view as uploaded.
                attachmentContainerHost.setAttachmentUploaded(result.getFile());
            }


            @Override
            public void imageUploadError(final ErrorResponse error, final BelvedereResult result) {
                Logger.e(LOG_TAG,  String.format(Locale.US, "Image upload error; Reason: %s, Status: %s, isNetworkError: %s", error.getReason(), error.getStatus(), error.isNetworkError()));

                // Offers the user a dialog to try the failed upload again.
                AttachmentHelper.showAttachmentTryAgainDialog(getActivity(), result, error, imageUploadService, attachmentContainerHost);
            }

            @Override
            public void allImagesUploaded(Map<File, UploadResponse> uploads) {
                // Once every upload finishes, send may become enabled.
                checkSendButtonState();
            }
        };

        settingsCallback = SafeZendeskCallback.from(new ZendeskCallback<SafeMobileSettings>() {
            @Override
            public void onSuccess(SafeMobileSettings settings) {
                // Stores the settings that sendFeedback, isEmailFieldEnabled and
                // shouldEnableAttachmentButton rely on.
                mobileSettings = settings;

                isEmailFieldVisible = isEmailFieldEnabled(settings);
                emailEditText.setVisibility(isEmailFieldVisible ? View.VISIBLE : View.GONE);
                progressBar.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                // if this isn't the case then the widget isn't initialized properly yet.
                if (doneMenuItem != null && attachmentItem != null) {
                    // After settings load, send is set from the current inputs via
                    // checkSendButtonState; the text watchers keep it updated afterwards.
                    checkSendButtonState();
                    updateAttachmentButtonState();
                }

                // Settings may come back while offline, in which case the host activity is told
                // the network is unavailable.
                if (!NetworkUtils.isConnected(getContext())) {
                    networkNotAvailable();
                    Logger.d(LOG_TAG, "Preload settings: Network not available.");
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // On failure, an offline device is reported to the activity; otherwise a retry
                // that reloads the settings is offered.
                progressBar.setVisibility(View.GONE);

                if (!NetworkUtils.isConnected(getContext())) {
                    networkNotAvailable();
                    Logger.d(LOG_TAG, "Preload settings: Network not available.");
                } else if (retryable != null) {
                    retryable.onRetryAvailable(getString(R.string.rate_my_app_dialog_feedback_send_error_toast), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reloads the settings and then tells the host that the retry is no
                            // longer available.
                            preloadSettingsAndInit();

                            FragmentActivity parentActivity = getActivity();
                            if (parentActivity instanceof Retryable) {
                                ((Retryable) parentActivity).onRetryUnavailable();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Relies on setUpCallbacks having run first, since each callback is dereferenced here.
     */
    private void tearDownCallbacks() {
        requestCallback.cancel();
        requestCallback = null;
        imagesExtracted.cancel();
        imagesExtracted = null;
        if (attachmentContainerHost != null) {
            attachmentContainerHost.setAttachmentContainerListener(null);
        }
        settingsCallback.cancel();
        settingsCallback = null;
    }

    /**
     * Package-level hook for regained connectivity: refreshes both buttons and reloads settings if
     * none were loaded yet.
     */
    void onNetworkAvailable() {
        checkSendButtonState();
        updateAttachmentButtonState();

        if (mobileSettings == null) {
            preloadSettingsAndInit();
        }
    }

    /**
     * Dims both menu items while offline.
     */
    void onNetworkUnavailable() {
        disableAttachmentButton();
        disableSendButton();
    }

    /**
     * Forwards the offline state to the host only when it is a ContactZendeskActivity.
     */
    void networkNotAvailable() {
        FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof ContactZendeskActivity) {
            ((ContactZendeskActivity) activity).onNetworkUnavailable();
        }
    }

    /**
     * Returns true if the email input text field should be shown.
     */
    boolean isEmailFieldEnabled(final SafeMobileSettings settings) {
        // Null settings or enabled conversations hide the field; so does a missing identity, a
        // non-anonymous identity, or an anonymous identity that already has an email. An anonymous
        // identity without an email shows the field, unless COPPA is enabled, in which case the
        // field stays hidden and a warning is logged.
        final boolean showEmailAddressField;
        if (settings == null || settings.isConversationsEnabled()) {
            showEmailAddressField = false;
        } else {
            final Identity identity = ZendeskConfig.INSTANCE.storage().identityStorage().getIdentity();
            if (identity == null || !(identity instanceof AnonymousIdentity) || StringUtils.hasLength(((AnonymousIdentity) identity).getEmail())) {
                showEmailAddressField = false;
            } else {
                if (ZendeskConfig.INSTANCE.isCoppaEnabled()) {
                    Logger.w(LOG_TAG, "This ticket will not be viewable by the user after submission. Conversations are not supported and COPPA removes any personal information associated with the ticket");
                    showEmailAddressField = false;
                } else {
                    showEmailAddressField = true;
                }
            }
        }
        return showEmailAddressField;
    }

    /**
     * Updates existing anonymous identity with passed in email.
     */
    private void updateIdentity() {
        // Only an anonymous identity is replaced; any other identity is left as is.
        Logger.d(LOG_TAG, "Updating existing anonymous identity with an email address");
        Identity identity = ZendeskConfig.INSTANCE.storage().identityStorage().getIdentity();
        String email = emailEditText.getText().toString();
        if (identity == null || !(identity instanceof AnonymousIdentity)) {
            Logger.d(LOG_TAG, "No valid identity found ");
        } else {
            AnonymousIdentity anonymousIdentity = (AnonymousIdentity) identity;

            // Builds a new anonymous identity from the typed email, keeping the existing name only
            // when it has length.
            AnonymousIdentity.Builder builder = new AnonymousIdentity.Builder();

            builder.withEmailIdentifier(email);
            if (StringUtils.hasLength(anonymousIdentity.getName())) {
                builder.withNameIdentifier(anonymousIdentity.getName());
            }

            //Set updated identity
            ZendeskConfig.INSTANCE.setIdentity(builder.build());
        }
    }

    /**
     * Checks in order: network connection, attachment support in mobileSettings, then at least one
     * available picker source; the first failure is logged and returns false.
     */
    private boolean shouldEnableAttachmentButton() {

        if (!NetworkUtils.isConnected(getActivity())) {
            Logger.d(LOG_TAG, "Ignoring enableAttachmentButton() because there is no network connection");
            return false;
        } else {
            if (!AttachmentHelper.isAttachmentSupportEnabled(mobileSettings)) {
                Logger.d(LOG_TAG, "Ignoring enableAttachmentButton() because attachment support is disabled");
                return false;
            } else if (!ZendeskBelvedereProvider.INSTANCE.getBelvedere(getContext())
                .oneOrMoreSourceAvailable()) {
                Logger.d(LOG_TAG, "Ignoring enableAttachmentButton() because we don't have permissions " +
                    "for the camera or gallery");
                return false;
            }
        }

        return true;
    }

    /**
     * Enabling also makes the item visible; disabling only dims it and leaves visibility
     * unchanged.
     */
    private void enableAttachmentButton() {
        if (attachmentItem != null) {
            attachmentItem.setEnabled(true);
            attachmentItem.setVisible(true);
            attachmentItem.getIcon().setAlpha(FULL_OPACTITY);
        }
    }

    /**
     * While offline the request is ignored, even when all inputs are valid.
     */
    private void enableSendButton() {
        if (!NetworkUtils.isConnected(getActivity())) {
            Logger.d(LOG_TAG, "Ignoring enableSendButton() because there is no network connection");
        } else if (doneMenuItem != null) {
            doneMenuItem.setEnabled(true);
            doneMenuItem.getIcon().setAlpha(FULL_OPACTITY);
        }
    }

    /**
     * All three conditions must hold: with the description "Hi", every upload finished and the
     * email field hidden, send is enabled; if the field is shown with an invalid email, it is
     * disabled.
     */
    private void checkSendButtonState() {
        boolean hasDescription = descriptionEditText != null && StringUtils.hasLength(descriptionEditText.getText().toString());
        // Relies on imageUploadService having been created in onCreate.
        boolean imagesUploaded = imageUploadService.isImageUploadCompleted();
        boolean showingValidEmail = !isEmailFieldVisible || (emailEditText != null && emailEditText.isInputValid());

        if (hasDescription && imagesUploaded && showingValidEmail) {
            enableSendButton();
        } else {
            disableSendButton();
        }
    }

    /**
     * Dims and disables the item without hiding it.
     */
    private void disableAttachmentButton() {
        if (attachmentItem != null) {
            attachmentItem.setEnabled(false);
            attachmentItem.getIcon().setAlpha(FOURTY_PERCENT_OPACITY);
        }
    }

    /**
     * Safe to call before the menu exists; it does nothing until doneMenuItem is set.
     */
    private void disableSendButton() {
        if (doneMenuItem != null) {
            doneMenuItem.setEnabled(false);
            doneMenuItem.getIcon().setAlpha(FOURTY_PERCENT_OPACITY);
        }
    }

    /**
     * Applies the result of shouldEnableAttachmentButton to the attachment menu item.
     */
    private void updateAttachmentButtonState() {

        if (shouldEnableAttachmentButton()) {
            enableAttachmentButton();
        } else {
            disableAttachmentButton();
        }
    }
}
