package com.dynatrace.android.agent.conf;

import com.dynatrace.android.agent.util.Utility;

/**
 * 
 * <b>Configuration builder for Dynatrace environments.</b>
 * 
 * After configuring the builder, you need to call:
 * <ol>
 * <li>{@link #buildConfiguration()}</li>
 * </ol>
 */
public class DynatraceConfigurationBuilder extends ConfigurationBuilder {
    private static final String CLUSTER_URL_DEFAULT = "https://live.dynatrace.com";
    private static final String MONITOR_PATH = "mbeacon";
    private static final boolean MANAGED_CLUSTER_DEFAULT = false;

    @Deprecated
    private static final boolean ACTION_WRAPPING_SAAS = false;
    private static final boolean ACTION_SEND_EMPTY = true;

    /**
     * 
     * Initializes a SaaS environment configuration.
     * 
     * @param appID
     *            application id - as defined in the environment.
     * @param envUrlSaaS
     *            environment id
     * @param clusterUrlSaas
     *            cluster url, the default cluster url is used if null
     * 
     */
    public DynatraceConfigurationBuilder(final String appID, String envUrlSaaS, String clusterUrlSaas) {
        this(appID, envUrlSaaS, clusterUrlSaas, MANAGED_CLUSTER_DEFAULT);
    }

    /**
     * 
     * Initializes with parameters that define whether the environment is managed
     * or saas.
     * 
     * @param appID
     *            application id - as defined in the environment.
     * @param envUrlSaaS
     *            environment id
     * @param clusterUrlSaas
     *            cluster url, the default cluster url is used if null
     * @param isManaged
     *            switch between managed or saas environment.
     * 
     */
    public DynatraceConfigurationBuilder(final String appID, String envUrlSaaS, String clusterUrlSaas, boolean isManaged) {
        super((isManaged) ? AgentMode.MANAGED : AgentMode.SAAS, appID, generateAgentPathTemplate(envUrlSaaS, clusterUrlSaas, isManaged), MONITOR_PATH);
        withSendEmptyAction(ACTION_SEND_EMPTY);
        withActionWrapping(ACTION_WRAPPING_SAAS);
    }

    /**
     * 
     * Generates the agent path template from the cluster url parts and the
     * environment id. For managed clusters the environment id is appended after
     * the monitor placeholder, for SaaS it is prepended to the cluster host.
     * 
     * @param environmentID
     *            environment id, no template is generated if it is invalid
     * @param clusterURL
     *            cluster url default is used if null
     * @param isManaged
     *            managed or saas. will be used accordingly
     * @return agent path template string, or null if the environment id is invalid
     */
    private static String generateAgentPathTemplate(String environmentID, String clusterURL, boolean isManaged) {
        String[] agentPathParams;
        String agentPathTemplate = null;

        if (BuilderUtil.truncateString(environmentID) == null) {
            Utility.zlogE(LOGTAG, "invalid value for environment id");
        } else {
            if (clusterURL == null) {
                clusterURL = CLUSTER_URL_DEFAULT;
            }

            agentPathParams = BuilderUtil.getFormattedUrlParts(clusterURL);

            if (isManaged) {
                agentPathTemplate = agentPathParams[0] + agentPathParams[1] + "__%MONITOR%__/" + environmentID;
            } else {
                agentPathTemplate = agentPathParams[0] + environmentID + "." + agentPathParams[1] + "__%MONITOR%__";
            }
        }

        return agentPathTemplate;
    }

    public Configuration buildConfiguration() {
        withActionWrapping(ACTION_WRAPPING_SAAS);
        return super.buildConfiguration();
    }

}
