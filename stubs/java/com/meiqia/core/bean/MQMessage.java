// Stand-in for the Meiqia chat SDK (com.meiqia.core): a chat message (the project only names the type).
package com.meiqia.core.bean;

public class MQMessage {
}
