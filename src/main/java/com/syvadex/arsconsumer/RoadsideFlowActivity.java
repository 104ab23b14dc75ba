package com.syvadex.arsconsumer;

/**
 * Base of the screens that make up a service request.
 */
public abstract class RoadsideFlowActivity extends RoadsideActivity {
}
