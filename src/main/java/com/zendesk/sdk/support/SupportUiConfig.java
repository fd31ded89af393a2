/*
 * Holds the settings for a help-center support screen: category, section and label filters, the
 * contact-us button visibility, an optional feedback configuration and four display flags.
 * Instances come from the nested Builder, which supplies defaults, and are passed across Android
 * Parcels through writeToParcel and the Parcel constructor. These two methods must handle the
 * fields in the same order. The flags travel as one boolean array with fixed indices. The feedback
 * configuration travels as a presence int followed by its subject, additional info and tags.
 */
package com.zendesk.sdk.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportUiConfig implements Parcelable{
    /**
     * Android uses this to rebuild instances from a Parcel; each call delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SupportUiConfig> CREATOR = new Parcelable.Creator<SupportUiConfig>() {
        @Override
        public SupportUiConfig createFromParcel(Parcel source) {
            return new SupportUiConfig(source);
        }

        @Override
        public SupportUiConfig[] newArray(int size) {
            return new SupportUiConfig[size];
        }
    };
    private List<Long> categoryIds;
    private List<Long> sectionIds;
    private String[] labelNames;
    private ContactUsButtonVisibility contactUsButtonVisibility;
    private ZendeskFeedbackConfiguration feedbackConfiguration;
    private boolean addListPaddingBottom;
    private boolean collapseCategories;
    private boolean showConversationsMenuButton;
    private boolean articleVotingEnabled;

    /**
     * Only Builder.build calls this; it takes the builder's references as they are, so builder
     * defaults carry straight over.
     */
    private SupportUiConfig(final Builder builder) {
        this.categoryIds = builder.categoryIds;
        this.sectionIds = builder.sectionIds;
        this.labelNames = builder.labelNames;
        this.contactUsButtonVisibility = builder.contactUsButtonVisibility;
        this.feedbackConfiguration = builder.feedbackConfiguration;
        this.addListPaddingBottom = builder.addListPaddingBottom;
        this.collapseCategories = builder.collapseCategories;
        this.showConversationsMenuButton = builder.showConversationsMenuButton;
        this.articleVotingEnabled = builder.articleVotingEnabled;
    }

    /**
     * Read order must mirror writeToParcel exactly: two lists, a string array, a serializable,
     * a boolean array, then the feedback configuration. Any change to one side must be made to
     * the other.
     */
    protected SupportUiConfig(Parcel in) {
        this.categoryIds = new ArrayList<>();
        // Lists are read into fresh ArrayLists, so a config rebuilt from a Parcel holds mutable
        // lists even when the builder held the immutable Collections.emptyList().
        in.readList(this.categoryIds, null);

        this.sectionIds = new ArrayList<>();
        in.readList(this.sectionIds, null);
        this.labelNames = in.createStringArray();
        try {
            // A null written value casts without error and stays null; only a value of another
            // type reaches the fallback below.
            this.contactUsButtonVisibility = (ContactUsButtonVisibility) in.readSerializable();
        } catch (ClassCastException classCastException) {
            /*Fall back to the default when the parcelled value is of another type*/
            this.contactUsButtonVisibility = ContactUsButtonVisibility.ARTICLE_LIST_AND_ARTICLE;
        }
        // The cases have no breaks, so a length of N sets indices N-1 down to 0. For example,
        // length 3 sets the conversations button, collapse and padding flags, and leaves article
        // voting at false rather than the builder's default of true. Any length over 4 falls to
        // default and sets no flag.
        boolean[] boolArr = in.createBooleanArray();
        switch (boolArr.length) {
            case 4:
                this.articleVotingEnabled = boolArr[3];
            case 3:
                this.showConversationsMenuButton = boolArr[2];
            case 2:
                this.collapseCategories = boolArr[1];
            case 1:
                this.addListPaddingBottom = boolArr[0];
            default:
                break;
        }
        // Matches the presence int written by writeToParcel; 0 leaves feedbackConfiguration null.
        if (in.readInt() == 1) {
            final String requestSubject = in.readString();
            final String additionalInfo = in.readString();
            final List<String> tags = in.createStringArrayList();
            // Only the three values are restored; the result is an anonymous implementation that
            // returns the captured values, whatever class was written.
            this.feedbackConfiguration = new ZendeskFeedbackConfiguration() {
                @Override
                public String getRequestSubject() {
                    return requestSubject;
                }

                @Override
                public String getAdditionalInfo() {
                    return additionalInfo;
                }

                @Override
                public List<String> getTags() {
                    return tags;
                }
            };
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Returns the stored list itself, so callers share it with this instance.
     */
    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public List<Long> getSectionIds() {
        return sectionIds;
    }

    public String[] getLabelNames() {
        return labelNames;
    }

    public ContactUsButtonVisibility getContactUsButtonVisibility() {
        return contactUsButtonVisibility;
    }

    public boolean isAddListPaddingBottom() {
        return addListPaddingBottom;
    }

    public boolean isCollapseCategories(){
        return collapseCategories;
    }

    public boolean isShowConversationsMenuButton() {
        return showConversationsMenuButton;
    }

    public ZendeskFeedbackConfiguration getFeedbackConfiguration() {
        return feedbackConfiguration;
    }

    public boolean isArticleVotingEnabled() {
        return articleVotingEnabled;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeList(this.categoryIds);
        dest.writeList(this.sectionIds);
        dest.writeStringArray(this.labelNames);
        // Written as a serializable, so the reader must read it back with readSerializable at this
        // same position.
        dest.writeSerializable(this.contactUsButtonVisibility);
        // Index order is the contract with the switch in the parcel constructor: 0 padding, 1
        // collapse, 2 conversations button, 3 article voting.
        dest.writeBooleanArray(new boolean[]{this.addListPaddingBottom, this.collapseCategories, this.showConversationsMenuButton, this.articleVotingEnabled});
        // The presence flag lets the reader tell a null configuration from one with null values.
        dest.writeInt(this.feedbackConfiguration == null ? 0 : 1);
        if (this.feedbackConfiguration != null) {
            dest.writeString(this.feedbackConfiguration.getRequestSubject());
            dest.writeString(this.feedbackConfiguration.getAdditionalInfo());
            dest.writeStringList(this.feedbackConfiguration.getTags());
        }
    }

    /**
     * Defaults: empty filters, contact-us button on list and article, bottom padding,
     * conversations button and article voting on, and categories not collapsed.
     */
    static class Builder {
        /**
         * Without a call to withCategoryIds, the built config holds the shared immutable empty
         * list.
         */
        private List<Long> categoryIds = Collections.emptyList();
        private List<Long> sectionIds = Collections.emptyList();
        private String[] labelNames = new String[0];
        private ContactUsButtonVisibility contactUsButtonVisibility = ContactUsButtonVisibility.ARTICLE_LIST_AND_ARTICLE;
        private ZendeskFeedbackConfiguration feedbackConfiguration;
        private boolean addListPaddingBottom = true;
        private boolean collapseCategories;
        private boolean showConversationsMenuButton = true;
        private boolean articleVotingEnabled = true;

        /**
         * Only the help center content under the specified categories will be shown.
         *
         * @param categoryIds the category identifier you would like to use to filter
         */
        Builder withCategoryIds(List<Long> categoryIds){
            this.categoryIds = CollectionUtils.copyOf(categoryIds);
            return this;
        }

        /**
         * Only the help center content under the specified sections will be shown.
         *
         * @param sectionIds the section identifier you would like to use to filter
         */
        Builder withSectionIds(List<Long> sectionIds){
            this.sectionIds = CollectionUtils.copyOf(sectionIds);
            return this;
        }

        /**
         * Displays only help center articles that contain all entered labels.
         *
         * @param labelNames one or more labels you would like to use to filter the help center content
         */
        Builder withLabelNames(String[] labelNames){
            // A null argument leaves the current array, which is empty by default, so a built
            // config never holds null label names. The array is cloned, so later writes to the
            // caller's array do not reach this builder.
            if (labelNames != null) {
                this.labelNames = labelNames.clone();
            }
            return this;
        }

        Builder withContactUsButtonVisibility(ContactUsButtonVisibility contactUsButtonVisibility){
            // Null is not rejected; it is stored, parcelled and read back as null.
            this.contactUsButtonVisibility = contactUsButtonVisibility;
            return this;
        }

        Builder withFeedbackConfiguration(ZendeskFeedbackConfiguration zendeskFeedbackConfiguration) {
            // May be null, which makes writeToParcel write 0 and skip the three values.
            this.feedbackConfiguration = zendeskFeedbackConfiguration;
            return this;
        }

        Builder withAddListPaddingBottom(boolean addListPaddingBottom){
            this.addListPaddingBottom = addListPaddingBottom;
            return this;
        }

        Builder withCollapseCategories(boolean collapseCategories){
            this.collapseCategories = collapseCategories;
            return this;
        }

        Builder withShowConversationsMenuButton(final boolean showConversationsMenuButton) {
            this.showConversationsMenuButton = showConversationsMenuButton;
            return this;
        }

        Builder withArticleVotingEnabled (final boolean articleVotingEnabled) {
            this.articleVotingEnabled = articleVotingEnabled;
            return this;
        }

        SupportUiConfig build(){
            // Each call creates a new config that shares the builder's current references. The
            // with methods replace fields rather than change them in place, so configs built
            // earlier keep their values.
            return new SupportUiConfig(this);
        }
    }
}
