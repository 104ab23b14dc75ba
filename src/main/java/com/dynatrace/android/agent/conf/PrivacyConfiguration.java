package com.dynatrace.android.agent.conf;

import com.dynatrace.android.agent.EventType;

/**
 * Internal data and behaviour for setting and evaluating the APIs privacy options.
 *
 */
public class PrivacyConfiguration {
    private DataCollectionLevel dataCollectionLevel;
    private boolean crashReportingConfirmed;
    private boolean userOptIn;

    /**
     * Sets the initial privacy settings depending on whether user opt is set or not
     * @param userOptIn <code>true</code> if user must perform an opt in to collect data, <code>false</code> otherwise
     */
    public PrivacyConfiguration(final boolean userOptIn) {
        this.userOptIn = userOptIn;
        this.crashReportingConfirmed = !userOptIn;

        this.dataCollectionLevel = userOptIn ? DataCollectionLevel.OFF : DataCollectionLevel.USER_BEHAVIOR;
    }

    /**
     * Check against privacy configuration whether an event with the given type should be collected
     * @param eventType type of the event to be sent
     * @return <code>true</code> if event can be sent, <code>false</code> otherwise
     */
    public boolean shouldCollectEvent(EventType eventType) {
        boolean result = false;

        if (eventType == EventType.CRASH) {
            if (!isUserOptIn() || isCrashReportingConfirmed()) {
                result = true;
            }
        } else {
            if (!isUserOptIn() || eventType.getDataCollectionLevel().ordinal() <= getDataCollectionLevel().ordinal()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Evaluates depending on the privacy configuration whether current location of the device can be sent
     * @return <code>true</code> if location can be sent, <code>false</code> otherwise
     */
    public boolean shouldCollectLocation() {
        return !isUserOptIn() || getDataCollectionLevel() == DataCollectionLevel.USER_BEHAVIOR;
    }

    /**
     * @return configured data collection level
     */
    public DataCollectionLevel getDataCollectionLevel() {
        return dataCollectionLevel;
    }

    /**
     * Configures the given data collection level
     * @param dataCollectionLevel level to be set
     */
    public void setDataCollectionLevel(DataCollectionLevel dataCollectionLevel) {
        this.dataCollectionLevel = dataCollectionLevel;
    }

    /**
     * @return <code>true</code>, if the user has provided the confirmation for sending crash data previously
     */
    public boolean isCrashReportingConfirmed() {
        return crashReportingConfirmed;
    }

    /**
     * Configures whether the user has provided the confirmation to send crash data
     * @param crashReportingConfirmed <code>true</code> if user provided confirmation, <code>false</code> otherwise
     */
    public void setCrashReportingConfirmed(boolean crashReportingConfirmed) {
        this.crashReportingConfirmed = crashReportingConfirmed;
    }

    /**
     * @return Whether user has to perform an opt in
     *
     */
    public boolean isUserOptIn() {
        return userOptIn;
    }

    @Override
    public String toString() {
        return "PrivacyConfiguration{" +
                "dataCollectionLevel=" + dataCollectionLevel +
                ", crashReportingConfirmed=" + crashReportingConfirmed +
                ", userOptIn=" + userOptIn +
                '}';
    }
}
