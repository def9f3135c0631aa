/*
 * Declares callbacks for social notifications: new topics, attention with labels, friend removal,
 * friend requests and their approval, each carrying user ids.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;

import java.util.ArrayList;

public interface BinClientSocialEvent {
	void onNewTopicReceived(long topicId, long userId, String body);
	void onAttentiveReceived(int hasLabel, long topicId, long userId, ArrayList<BinBody> labels);
	void onDeleteFriendReceived(long userId);
	void onAddFriendReceived(long userId, String name,  String body, long SocialId);
	void onSocialApproveAddFriend(long userId);
	void onApproveAddFriendReceived(long userId, String body, long userId2 );
	
}
