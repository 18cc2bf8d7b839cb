package com.oblalio.core.manager;

import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.FloatData;

/**
 * Service settings from the init and UI config answers: customer service and float window
 * content.
 */
public class SdkServiceInfoManager {

    private static SdkServiceInfoManager sInstance;

    /**
     * Never null at start: login writes the customer-service link into it.
     */
    private FeedbackInfo feedbackInfo = new FeedbackInfo();

    private FloatData floatData;

    private SdkServiceInfoManager() {
    }

    public static synchronized SdkServiceInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdkServiceInfoManager();
        }
        return sInstance;
    }

    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }

    public void setFeedbackInfo(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public FloatData getFloatData() {
        return floatData;
    }

    public void setFloatData(FloatData floatData) {
        this.floatData = floatData;
    }
}
