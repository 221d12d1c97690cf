// Stand-in for the Meiqia chat SDK (com.meiqia.core): a service agent; this offline stand-in has none.
package com.meiqia.core.bean;

public class MQAgent {
}
