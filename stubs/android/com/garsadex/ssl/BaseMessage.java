/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.BaseMessage (SDK not served by any
 * registry): the extra data of a next authentication step.
 */
package com.garsadex.ssl;

public class BaseMessage {
}
