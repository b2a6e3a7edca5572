/*
 * Keeps one conversation's messages in memory and turns each into a row of the chat list. mStart
 * counts how many of the conversation's newest messages the list holds, so each later
 * getMessagesFromNewest call skips them; dropDownToRefresh fetches the next page and
 * refreshStartPosition then moves that mark behind it. Adding or removing a single message shifts
 * mStart by one so the paging stays aligned. getView picks a layout by getItemViewType and fills
 * it, and voice rows read mPlayingId, which playVoice and stopMediaPlayer change, to show whether
 * they are playing. initMediaPlayer must run before any voice can play.
 */
package com.example.villageline.Activity.Home.Chat;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.Home.Chat.utils.TimeFormat;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages of one conversation for the chat list, oldest first: text, picture and voice rows for
 * sent and received messages, and centred lines for prompts (withdrawn messages) and group events.
 * It starts with the newest page and puts earlier pages in front on dropDownToRefresh. Voice
 * messages play on tap through one MediaPlayer.
 */
public abstract class MsgListAdapter extends BaseAdapter {
    /**
     * Messages fetched per page, both for the first load and for each dropDownToRefresh.
     */
    private static final int PAGE_MESSAGE_COUNT = 18;
    /**
     * A time line is shown above a message that follows the one before it after more than this.
     */
    private static final long TIME_LINE_GAP = 5 * 60 * 1000;
    /**
     * Row types from getItemViewType; they must stay in the range 0 to 2 because getViewTypeCount
     * returns 3 and ListView uses them to pick recycled views.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_PROMPT = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Conversation mConv;
    private final boolean mIsGroup;
    private final ContentLongClickListener mLongClickListener;
    private final List<Message> mMsgList = new ArrayList<>();
    /**
     * How many of the conversation's newest messages the list holds: the offset of the next page.
     */
    private int mStart;
    /**
     * How many messages the last load brought.
     */
    private int mOffset;
    /**
     * True when the last dropDownToRefresh brought at least one message.
     */
    private boolean mHasLastPage = false;
    /**
     * Null until initMediaPlayer and again after releaseMediaPlayer; while null, playVoice stops
     * at its early return and nothing plays.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Id of the voice message now playing, or -1 when none is.
     */
    private int mPlayingId = -1;

    public MsgListAdapter(Context context, String targetId, String appKey, ContentLongClickListener longClickListener) {
        this(context, JMessageClient.getSingleConversation(targetId, appKey), false, longClickListener);
    }

    public MsgListAdapter(Context context, long groupId, ContentLongClickListener longClickListener) {
        this(context, JMessageClient.getGroupConversation(groupId), true, longClickListener);
    }

    private MsgListAdapter(Context context, Conversation conv, boolean isGroup, ContentLongClickListener longClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mConv = conv;
        mIsGroup = isGroup;
        mLongClickListener = longClickListener;
        // A null conversation leaves the list empty with both counters at 0, and every later
        // dropDownToRefresh yields an empty page.
        if (mConv != null) {
            mMsgList.addAll(mConv.getMessagesFromNewest(0, PAGE_MESSAGE_COUNT));
        }
        // Both counters start at the first page's size, for example 18 in a long conversation, so
        // the next page is fetched from offset 18.
        mStart = mMsgList.size();
        mOffset = mMsgList.size();
    }

    /**
     * Called when a message is tapped, so the screen can put the keyboard away.
     */
    public abstract void hideSoftInputFromWindow();

    /**
     * Puts the conversation's previous page in front of the list. isHasLastPage and getOffset tell
     * the caller what came; refreshStartPosition must follow a load that brought messages.
     */
    public void dropDownToRefresh() {
        // With mStart at 18 this asks for 18 messages starting 18 back from the newest; the page
        // goes in front of the list, but mStart only moves when refreshStartPosition is called.
        List<Message> page = mConv == null ? Collections.emptyList()
                : mConv.getMessagesFromNewest(mStart, PAGE_MESSAGE_COUNT);
        mHasLastPage = !page.isEmpty();
        mOffset = page.size();
        mMsgList.addAll(0, page);
        notifyDataSetChanged();
    }

    public boolean isHasLastPage() {
        return mHasLastPage;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * Counts the page loaded last as shown, so the next load starts behind it.
     */
    public void refreshStartPosition() {
        // Example: 18 held plus a page of 18 gives 36; calling this twice for one load would skip
        // a page, and not calling it would fetch the same page again.
        mStart += mOffset;
    }

    public void addMsgToList(Message msg) {
        // A message added at the end is also one of the newest, so mStart grows with it and the
        // next page does not repeat an older message.
        mMsgList.add(msg);
        mStart++;
        notifyDataSetChanged();
    }

    /**
     * Replaces the message with the same id, as after it was withdrawn.
     */
    public void setMsgToList(Message msg) {
        // Messages are matched by id; when none matches, the list is left unchanged and not
        // redrawn.
        for (int i = 0; i < mMsgList.size(); i++) {
            if (mMsgList.get(i).getId() == msg.getId()) {
                mMsgList.set(i, msg);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public Message getLastMsg() {
        return mMsgList.isEmpty() ? null : mMsgList.get(mMsgList.size() - 1);
    }

    public Message getMessage(int position) {
        return mMsgList.get(position);
    }

    public void removeMessage(int position) {
        mMsgList.remove(position);
        // Mirrors addMsgToList so the paging offset still counts exactly the held messages.
        mStart--;
        notifyDataSetChanged();
    }

    public void clearMsgList() {
        mMsgList.clear();
        // With mStart at 0 the next drop-down fetches from the newest message again; mOffset keeps
        // its old value.
        mStart = 0;
        notifyDataSetChanged();
    }

    public void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When a voice ends by itself, the player is reset and the row loses its playing mark.
            mMediaPlayer.setOnCompletionListener(mp -> stopMediaPlayer());
        }
    }

    public void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset returns the player to its idle state so setDataSource can be called again for
            // the next message.
            mMediaPlayer.reset();
        }
        // The list is redrawn only when a voice was marked as playing, to clear that mark.
        if (mPlayingId != -1) {
            mPlayingId = -1;
            notifyDataSetChanged();
        }
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPlayingId = -1;
    }

    /**
     * state is the headset plug state: 1 plays through the plugged headset, 0 through the speaker.
     */
    public void setAudioPlayByEarPhone(int state) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // The speakerphone is on only for state 0; any other value turns it off.
        audioManager.setSpeakerphoneOn(state == 0);
    }

    private void playVoice(Message msg) {
        hideSoftInputFromWindow();
        // Read before stopMediaPlayer, which sets mPlayingId back to -1.
        boolean same = mPlayingId == msg.getId();
        stopMediaPlayer();
        // A second tap on the message that is playing only stops it.
        if (same || mMediaPlayer == null) {
            return;
        }
        try {
            // prepare runs synchronously, so a missing or unreadable file fails here and is
            // handled below.
            mMediaPlayer.setDataSource(((VoiceContent) msg.getContent()).getLocalPath());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mPlayingId = msg.getId();
            notifyDataSetChanged();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The reset lets the next tap set a new data source.
            mMediaPlayer.reset();
            PublicMethods.showToast(mContext, "语音文件不存在");
        }
    }

    private void showPicture(Message msg) {
        hideSoftInputFromWindow();
        List<String> list = new ArrayList<>();
        list.add(((ImageContent) msg.getContent()).getLocalPath());
        // The context is cast to Activity, so pictures open only when the adapter was built with
        // an activity context.
        ImagePreview.getInstance()
                .setContext((Activity) mContext)
                .setIndex(0)
                .setEnableClickClose(true)
                .setShowDownButton(false)
                .setShowIndicator(false)
                .setImageList(list)
                .start();
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mMsgList.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = mMsgList.get(position);
        // Prompts and group events use the centred layout whatever their direction.
        if (msg.getContentType() == ContentType.prompt || msg.getContentType() == ContentType.eventNotification) {
            return TYPE_PROMPT;
        }
        return msg.getDirect() == MessageDirect.send ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // ListView hands back only views of the same type, so a recycled view has the layout for
        // this type and the holder in its tag fits it.
        if (convertView == null) {
            int layout = type == TYPE_SEND ? R.layout.jmui_chat_item_send
                    : type == TYPE_RECEIVE ? R.layout.jmui_chat_item_receive : R.layout.jmui_chat_item_prompt;
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message msg = mMsgList.get(position);

        // Time line for the first message and after a pause.
        long time = msg.getCreateTime();
        // Example: messages created at 10:00 and 10:06 are 6 minutes apart, more than 5, so the
        // later one gets a time line; at 10:04 it would not.
        if (position == 0 || time - mMsgList.get(position - 1).getCreateTime() > TIME_LINE_GAP) {
            holder.time.setText(new TimeFormat(mContext, time).getDetailTime(true));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        if (type == TYPE_PROMPT) {
            if (msg.getContentType() == ContentType.prompt) {
                holder.prompt.setText(((PromptContent) msg.getContent()).getPromptText());
            } else {
                holder.prompt.setText(((EventNotificationContent) msg.getContent()).getEventText());
            }
            return convertView;
        }

        UserInfo fromUser = msg.getFromUser();
        PublicMethods.ModifyPicture(mContext, fromUser.getUserName(), holder.avatar);
        // Received group messages carry the sender's name above the bubble.
        if (holder.name != null) {
            if (mIsGroup) {
                holder.name.setText(TextUtils.isEmpty(fromUser.getNickname()) ? fromUser.getUserName() : fromUser.getNickname());
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.GONE);
            }
        }

        // All content views are hidden and the click is cleared first, since a recycled row may
        // still show another message's kind.
        holder.text.setVisibility(View.GONE);
        holder.picture.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.content.setOnClickListener(null);
        switch (msg.getContentType()) {
            case text:
                holder.text.setText(((TextContent) msg.getContent()).getText());
                holder.text.setVisibility(View.VISIBLE);
                break;
            case image:
                holder.picture.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(new File(((ImageContent) msg.getContent()).getLocalPath()))
                        .error(R.drawable.chat_picture_missing)
                        .into(holder.picture);
                holder.content.setOnClickListener(v -> showPicture(msg));
                break;
            case voice:
                int duration = ((VoiceContent) msg.getContent()).getDuration();
                // A square marks the message that is playing and a triangle the others, followed
                // by the length in seconds.
                holder.voice.setText((mPlayingId == msg.getId() ? "■  " : "▶  ") + duration + "\"");
                holder.voice.setVisibility(View.VISIBLE);
                holder.content.setOnClickListener(v -> playVoice(msg));
                break;
            default:
                break;
        }
        // The long-press popup finds the message again by this position.
        holder.content.setTag(position);
        holder.content.setOnLongClickListener(mLongClickListener);
        return convertView;
    }

    /**
     * Views found once per row; a field is null where the row's layout lacks that view.
     */
    private static class ViewHolder {
        final TextView time;
        final TextView prompt;
        final ImageView avatar;
        final TextView name;
        final View content;
        final TextView text;
        final ImageView picture;
        final TextView voice;

        ViewHolder(View view) {
            time = view.findViewById(R.id.jmui_send_time_txt);
            prompt = view.findViewById(R.id.jmui_prompt_tv);
            avatar = view.findViewById(R.id.jmui_avatar_iv);
            name = view.findViewById(R.id.jmui_display_name_tv);
            content = view.findViewById(R.id.jmui_msg_content);
            text = view.findViewById(R.id.jmui_msg_text);
            picture = view.findViewById(R.id.jmui_msg_picture);
            voice = view.findViewById(R.id.jmui_voice_tv);
        }
    }

    /**
     * Long press on a message bubble; the position is that of the message in this adapter.
     */
    public abstract static class ContentLongClickListener implements View.OnLongClickListener {

        public abstract void onContentLongClick(int position, View view);

        @Override
        public boolean onLongClick(View v) {
            // The position comes from the tag set in getView; returning true consumes the press so
            // no click follows it.
            onContentLongClick((Integer) v.getTag(), v);
            return true;
        }
    }
}
