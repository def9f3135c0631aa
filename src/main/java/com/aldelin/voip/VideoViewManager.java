/*
 * Lays out up to nine remote video views during a call. One view is shown full screen in a big
 * container and the rest appear as thumbnails in a strip, each wrapped in a RenderHolder tied to a
 * fixed RelativeLayout slot. initViews must run first, because it finds the slots, fills the free
 * pool and clears both containers. setVideoView takes a holder from the free pool for a new user
 * id, removeVideoView returns it in slot order, and tapping a thumbnail swaps it with the
 * full-screen view. Three collections share this state: the free pool, the id-to-holder map, and
 * positionRenders, which lists the thumbnails in strip order and does not hold the full-screen
 * holder.
 */
package com.aldelin.voip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoView;
import com.aldelin.message.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoViewManager {
    private int screenWidth ;
    private int screenHeight;
    private Context context;
    /**
     * Thumbnail size is a quarter by a third of the shorter screen side, so a 1080x1920 screen
     * gives 270x360 px.
     */
    LinearLayout.LayoutParams remoteLayoutParams;
    private RelativeLayout remoteRenderLayout, remoteRenderLayout2, remoteRenderLayout3, remoteRenderLayout4,
            remoteRenderLayout5, remoteRenderLayout6, remoteRenderLayout7, remoteRenderLayout8, remoteRenderLayout9;
    private boolean isObserver;
    /**
     * Free holders are kept sorted by targetZindex, so get(0) hands out the lowest free slot.
     */
    private List<RenderHolder> unUsedRemoteRenders = new ArrayList<RenderHolder>();
    /**
     * Holders in use, keyed by user id. The size of this map drives the waiting tip and
     * hasConnectedUser.
     */
    private ConcurrentHashMap<String, RenderHolder> connetedRemoteRenders = new ConcurrentHashMap<String, RenderHolder>();

    /**
     * Set to the id of the first user placed while the map is empty. That id never gets a kick
     * button.
     */
    private String creatorId;// 创始人
    private String roomId;
    private ArrayList<RenderHolder> positionRenders = new ArrayList<RenderHolder>();
    private LinearLayout holderContainer;
    private ContainerLayout holderBigContainer;
    /**
     * Holder currently shown full screen in holderBigContainer.
     */
    private RenderHolder selectedRender;

    public VideoViewManager() {
    }

    public void initViews(Context context, boolean isObserver) {
        this.context = context;
        getSize();
        int length = screenHeight < screenWidth ? screenHeight : screenWidth;
        remoteLayoutParams = new LinearLayout.LayoutParams(length / 4, length / 3);
        holderContainer = (LinearLayout) ((Activity) this.context).findViewById(R.id.call_reder_container);
        holderBigContainer = (ContainerLayout) ((Activity) this.context).findViewById(R.id.call_render_big_container);
        this.isObserver = isObserver;
        remoteRenderLayout = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout);
        remoteRenderLayout2 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout2);
        remoteRenderLayout3 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout3);
        remoteRenderLayout4 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout4);
        remoteRenderLayout5 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout5);
        remoteRenderLayout6 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout6);
        remoteRenderLayout7 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout7);
        remoteRenderLayout8 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout8);
        remoteRenderLayout9 = (RelativeLayout) ((Activity) this.context).findViewById(R.id.remote_video_layout9);
        initRemoteRendersList();
        // Both containers are emptied so the slots start detached. Holders are placed into them
        // only as users arrive.
        holderContainer.removeAllViews();
        holderBigContainer.removeAllViews();
        toggleTips();
    }

    /**
     * 获取屏幕尺寸
     */
    private void getSize() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 根据手机的分辨率从dp的单位转成px (像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Binds one fixed RelativeLayout slot to whichever user's VoipVideoView currently occupies it.
     * targetZindex is the slot's rank in the free pool, and bgColor is the color resource for the
     * cover background.
     */
    class RenderHolder {

        VoipVideoView voipVideoView;
        RelativeLayout containerLayout;
        int targetZindex, bgColor;
        private ImageView coverView;
        /**
         * Holds the last talk type passed to init. A value of 0 covers the video with a
         * placeholder image, and any other value shows the video.
         */
        private long talkType = 1;
        private TextView coverCloseView;

        RenderHolder(RelativeLayout containerLayout, int targetZindex, int bgColor) {
            super();
            this.containerLayout = containerLayout;
            this.targetZindex = targetZindex;
            this.bgColor = bgColor;
        }

        /**
         * The single coverView is created once and reused, and removing it before adding keeps at
         * most one copy in the slot. The previous kick button is then removed, and a new one is
         * added after the cover so it sits on top, but only when the local user created the room
         * and the target is not creatorId.
         */
        public void setCoverView(final String targetId) {
            if (coverView == null) {
                coverView = new ImageView(context);
                coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coverView.setBackgroundColor(context.getResources().getColor(bgColor));
                coverView.setImageResource(R.drawable.phone_360x_white);
                coverView.setPadding(dip2px(context, 15), dip2px(context, 15), dip2px(context, 15), dip2px(context, 15));
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            removeCoverView();
            containerLayout.addView(coverView, layoutParams);

            containerLayout.removeView(coverCloseView);
            if (VoipManager.getInstance().isRoomCreator() && !targetId.equals(creatorId)) {
                TextView close = new TextView(context);
                coverCloseView = close;
                close.setBackgroundResource(R.drawable.icon_kick_user);
                RelativeLayout.LayoutParams lc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lc.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lc.rightMargin = 0;
                lc.topMargin = 0;
                close.setLayoutParams(lc);
                containerLayout.addView(close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 踢人
                        MessageUtil.sendKickResp(VoipManager.getInstance().getVoipConfig().getClientNameSpace(), roomId, targetId,VoipManager.getInstance().getVoipConfig().getSendUrl());
                    }
                });
            }

        }

        public void removeCoverView() {
            containerLayout.removeView(coverView);
        }


        /**
         * The video view is added only when the slot is empty. After release() clears the slot,
         * the next init re-attaches the new view, while repeated calls on a filled slot only
         * toggle the cover.
         */
        public void init(long type, final String targetId) {
            talkType = type;
            if (containerLayout.getChildCount() == 0) {
                containerLayout.addView(voipVideoView);
                if (VoipManager.getInstance().isRoomCreator() && !targetId.equals(creatorId)) {
                    TextView close = new TextView(context);
                    close.setBackgroundResource(R.drawable.icon_kick_user);
                    RelativeLayout.LayoutParams lc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lc.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lc.rightMargin = 0;
                    lc.topMargin = 0;
                    close.setLayoutParams(lc);
                    containerLayout.addView(close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 踢人
                            MessageUtil.sendKickResp(VoipManager.getInstance().getVoipConfig().getClientNameSpace(), roomId, targetId,VoipManager.getInstance().getVoipConfig().getSendUrl());
                        }
                    });
                }
            }
            if (type == 0) {
                setCoverView(targetId);
            } else {
                removeCoverView();
            }

        }

        /**
         * Reuses the stored talk type, for when a known user's video view is replaced.
         */
        public void init(final String targetId) {
            init(talkType, targetId);
        }

        /**
         * Clears every child from the slot: video, cover and kick button. The holder keeps its
         * fields and can be reused.
         */
        public void release() {
            if (containerLayout != null) {
                containerLayout.requestLayout();
                containerLayout.removeAllViews();
            }
        }
    }

    /**
     * 交换位置
     *
     */
    private void touchRender(RenderHolder selectedRenderHolder) {
        // Tapping the holder that is already full screen does nothing.
        if (selectedRenderHolder == this.selectedRender)
            return;
        // The old full-screen holder takes the tapped one's index in both positionRenders and the
        // strip, so tapping the thumbnail at index 2 puts the previous big view at index 2. The
        // tapped holder must be in positionRenders, or indexOf gives no valid index.
        int index = positionRenders.indexOf(selectedRenderHolder);
        RenderHolder last = this.selectedRender;
        positionRenders.set(index, this.selectedRender);
        this.selectedRender = selectedRenderHolder;
        // The tapped layout leaves the strip before it goes into the big container, since an
        // Android view can have only one parent.
        holderContainer.removeView(this.selectedRender.containerLayout);
        holderBigContainer.removeView(last.containerLayout);
        holderBigContainer.addView(this.selectedRender, screenWidth, screenHeight);
        this.selectedRender.voipVideoView.setZOrderMediaOverlay(false);
        holderContainer.addView(last.containerLayout, index, remoteLayoutParams);
        // Only thumbnails are marked as media overlay, so they draw above the full-screen video.
        last.voipVideoView.setZOrderMediaOverlay(true);
    }

    private class RemoteRenderClickListener implements View.OnClickListener {
        private RenderHolder renderHolder;

        public RemoteRenderClickListener(RenderHolder renderHolder) {
            this.renderHolder = renderHolder;
        }

        @Override
        public void onClick(View v) {
            touchRender(renderHolder);
        }
    }

    private void initRemoteRendersList() {
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout, 0, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout2, 1, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout3, 2, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout4, 3, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout5, 4, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout6, 5, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout7, 6, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout8, 7, R.color.voip_black));
        unUsedRemoteRenders.add(new RenderHolder(remoteRenderLayout9, 8, R.color.voip_black));
    }

    /**
     * @param id        用户id
     * @param videoView 用户视频
     * @param talkType  用户video type
     */
    public void setVideoView(String id, VoipVideoView videoView, long talkType) {
        // The first user placed goes full screen and is recorded as creatorId. It is not added to
        // positionRenders.
        if (connetedRemoteRenders.size() == 0) {
            // 当前没有用户职位中央位置
            RenderHolder holder = unUsedRemoteRenders.get(0);
            holder.voipVideoView = videoView;
            creatorId = id;
            holder.init(talkType, id);
            holder.voipVideoView.setOnClickListener(new RemoteRenderClickListener(holder));
            connetedRemoteRenders.put(id, holder);
            unUsedRemoteRenders.remove(0);
            holder.voipVideoView.setZOrderMediaOverlay(false);
            selectedRender = holder;
            holderBigContainer.addView(holder, screenWidth, screenHeight);
            toggleTips();
        } else if (unUsedRemoteRenders.size() != 0 && connetedRemoteRenders != null && !connetedRemoteRenders.containsKey(id)) {
            // 非加入者
            // 添加视图
            RenderHolder holder = unUsedRemoteRenders.get(0);
            holder.voipVideoView = videoView;
            holder.init(talkType, id);
            holder.voipVideoView.setOnClickListener(new RemoteRenderClickListener(holder));
            connetedRemoteRenders.put(id, holder);
            positionRenders.add(holder);
            unUsedRemoteRenders.remove(0);
            holder.voipVideoView.setZOrderMediaOverlay(true);
            holderContainer.addView(holder.containerLayout, remoteLayoutParams);
            toggleTips();
        } else if (connetedRemoteRenders != null && connetedRemoteRenders.containsKey(id)) {
            // 已加入者
            RenderHolder holder = connetedRemoteRenders.get(id);
            holder.release();
            holder.voipVideoView = videoView;
            holder.init(id);
            holder.voipVideoView.setOnClickListener(new RemoteRenderClickListener(holder));
            holder.voipVideoView.setZOrderMediaOverlay(holder != selectedRender);

        }
    }

    /**
     * 根据用户id删除用户视图
     */
    public void removeVideoView(String id) {
        // Ids without a holder are ignored.
        if (connetedRemoteRenders.containsKey(id)) {
            connetedRemoteRenders.get(id).release();
            int targetZindex = unUsedRemoteRenders.size();
            // The freed holder goes back in the free list before the first entry with a higher
            // targetZindex, keeping the list sorted; if none is higher, it goes at the end.
            RenderHolder lhr = connetedRemoteRenders.remove(id);
            // 按 targetZindex 顺序放回空闲列表
            for (int i = 0; i < unUsedRemoteRenders.size(); i++) {
                RenderHolder holder = unUsedRemoteRenders.get(i);
                if (lhr.targetZindex < holder.targetZindex) {
                    targetZindex = i;
                    break;
                }
            }
            // For example, if the free slots are ranked 3 and 5 and slot 4 is freed, the loop
            // stops at i=1 and the list becomes 3, 4, 5.
            unUsedRemoteRenders.add(targetZindex, lhr);
            // When the full-screen user leaves, whichever entry the map's iteration yields first
            // is moved from the strip to full screen and dropped from positionRenders.
            if (selectedRender == lhr) {
                if (connetedRemoteRenders.size() != 0) {
                    for (Map.Entry<String, RenderHolder> et : connetedRemoteRenders.entrySet()) {
                        RenderHolder holder = et.getValue();
                        holderContainer.removeView(holder.containerLayout);
                        holderBigContainer.addView(holder, screenWidth, screenHeight);
                        selectedRender = holder;
                        positionRenders.remove(holder);
                        break;
                    }
                }
                holderBigContainer.removeView(lhr.containerLayout);
            } else {
                holderContainer.removeView(lhr.containerLayout);
                positionRenders.remove(lhr);
            }
            selectedRender.voipVideoView.setZOrderMediaOverlay(false);
            refreshViews();

        }
    }

    /**
     * 刷新画面
     */
    public void refreshViews() {
        // Re-marks every thumbnail as media overlay and asks it to lay out again, then refreshes
        // the waiting tip.
        for (int i = 0; i < positionRenders.size(); i++) {
            RenderHolder holder = positionRenders.get(i);
            holder.voipVideoView.setZOrderMediaOverlay(true);
            holder.voipVideoView.requestLayout();
        }
        toggleTips();

    }

    /**
     * Shows the waiting tip while exactly num holders are connected: one for a participant, zero
     * for an observer. The context must be a CallActivity for the cast to work.
     */
    private void toggleTips() {
        int num = 1;
        if (isObserver == true) {
            num = 0;
        }
        if (connetedRemoteRenders.size() == num) {
            ((CallActivity) context).setWaitingTipsVisiable(true);
        } else {
            ((CallActivity) context).setWaitingTipsVisiable(false);
        }

    }

    public void toggleLocalView(boolean visibility) {
        // Returns early when the container is already in the requested state. INVISIBLE hides the
        // big container but keeps its layout space.
        if (visibility == (holderBigContainer.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (visibility) {
            holderBigContainer.setVisibility(View.VISIBLE);
        } else {
            holderBigContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same threshold as toggleTips, so a participant needs at least two connected holders
     * for this to return true.
     */
    public boolean hasConnectedUser() {
        int num = 1;
        if (isObserver == true) {
            num = 0;
        }
        return connetedRemoteRenders.size() > num;
    }

    /**
     * Re-runs init with the new type, which adds or removes the cover. Ids with no holder are
     * ignored.
     */
    public void updateTalkType(String id, long talkType) {
        if (connetedRemoteRenders.containsKey(id)) {
            RenderHolder holder = connetedRemoteRenders.get(id);
            holder.init(talkType, id);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
