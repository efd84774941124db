/*
 * Shows one chat conversation as a scrolling list and sends text and image messages into it. Each
 * MessageBean from the JZIMManager's current conversation becomes an AdapterModel row whose type
 * id picks a ViewProcesser registered in initChatListView, and that processor inflates and binds
 * the row. Notifications from JZIMNotifyManager and PhotoNotifyCenter reach update(), which turns
 * picked images into image messages and posts the other events to handler as MSG_* codes, so list
 * changes run in handleMessage. onCreateView must run initView, which creates baseAdapter and the
 * title view, before init, which reads both; sendMessage only hands the message to the
 * conversation and does not touch the list itself.
 */
package lib.wuba.im.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.adapter.AdapterModel;
import lib.wuba.im.adapter.BaseAdapter;
import lib.wuba.im.adapter.ImageMessageReceiveHolder;
import lib.wuba.im.adapter.ImageMessageSendHolder;
import lib.wuba.im.adapter.MessageDateHolder;
import lib.wuba.im.adapter.MessageLoadingHolder;
import lib.wuba.im.adapter.MessageReceiveHolder;
import lib.wuba.im.adapter.MessageSendHolder;
import lib.wuba.im.adapter.MessageSystemHolder;
import lib.wuba.im.adapter.ViewProcesser;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.SkillGroupBean;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.ImageloadManager;
import lib.wuba.im.managers.JZIMConversation;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.DateUtils;
import lib.wuba.im.utils.DialogUtil;
import lib.wuba.im.utils.DisplayUtil;

import org.wuba.photolib.Control.ImageLoaderResult;
import org.wuba.photolib.Control.PhotoNotifyCenter;
import org.wuba.photolib.Control.ReViewBox;
import org.wuba.photolib.Control.ReviewIntent;
import org.wuba.photolib.Control.SelectBox;
import org.wuba.photolib.activity.PhotoChooseDialogActivity;
import org.wuba.photolib.util.Constant;
import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.ImageLoader;

public class ChatFragment extends Fragment implements View.OnClickListener, Observer, ImageLoadingListener {


    private String serviceSessionId;

    private long inviteId;


    /**
     * View type ids stored in AdapterModel.type; each id gets its own ViewProcesser in
     * initChatListView, so two row kinds must never share a value.
     */
    private static final int ITEM_MESSAGE_RECEIVE = 0;

    private static final int ITEM_MESSAGE_SEND = 1;

    private static final int ITEM_MESSAGE_DATE = 2;

    private static final int ITEM_MESSAGE_SYSTEM = 3;

    /**
     * Received image rows: addMessages and addMessagesReverse map a RECEIVE message of Type.IMAGE
     * to this id.
     */
    private static final int ITEM_MESSAGE_RECEIVE_IMAGE = 6;

    private static final int ITEM_MESSAGE_SEND_IMAGE = 7;

    /**
     * Rows of this type get a processor whose bindView sets nothing on the holder.
     */
    private static final int ITEM_MESSAGE_LOADING = 8;

    /**
     * Inflated layout root; addCopyView attaches and removes its full-screen copy overlay here.
     */
    private RelativeLayout rootView;

    private TextView mTitleTextView;

    /**
     * The message list; pull-down refresh loads older history, and load-more at the bottom is
     * switched off.
     */
    private XRecyclerView chatListView;

    private EditText inputEt;

    private Button sendBtn;

    /**
     * Opens toolbarRootView, the panel that holds the photo buttons.
     */
    private RelativeLayout toolBarBtn;

    private LinearLayout photoBtn;

    private LinearLayout takePhotoBtn;

    /**
     * Tool panel that is hidden whenever the input is focused or clicked or the list is touched.
     */
    private RelativeLayout toolbarRootView;

    private ImageButton backBtn;

    /**
     * "New message" tip shown by showNewMessageTip when the user is not near the bottom; a click
     * on it, or the list coming to rest at its end, hides it again.
     */
    private RelativeLayout newMessageView;

    /**
     * Takes focus in onPause so that the input field loses it.
     */
    private RelativeLayout inputView;

    /**
     * bindView reads the list passed to this adapter's constructor, while the rest of the fragment
     * edits rows through baseAdapter.getDatas().
     */
    private BaseAdapter baseAdapter;

    private int starLevel;

    /**
     * Filled lazily by getOptions and then reused for every avatar and image load.
     */
    private DisplayImageOptions options;

    private List<SkillGroupBean> skillGroups;

    private long touchTime;

    /**
     * Copied into Constant.num before the photo picker opens, so 4 is the value the picker gets.
     */
    private final int MAXNUM = 4;

    /**
     * Taken from JZIMManager in init and taken again when MSG_CHANGE_COVERSATION reruns init.
     */
    private JZIMConversation conversation;

    private View loadingView;

    /**
     * The what codes that update() posts to handler; each maps to one branch of handleMessage.
     */
    public final int MSG_REFRESH = 0;

    public final int MSG_LOAD_HIS = 1;

    public final int MSG_LOAD_NEW = 2;

    public final int MSG_HAS_NEW = 3;

    public final int MSG_CHANGE_NAME = 4;

    public final int MSG_SHOW_END = 5;

    public final int MSG_CHANGE_COVERSATION = 6;

    private int loadMessageId = -1;

    private boolean loading = false;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * fragment. update() may be called on whatever thread notified the observers, so it posts here
     * and the list is edited only on this handler's thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Rebuilds every row from conversation.getRefreshList(), for example after a message
            // status changes, so the progress and error icons are bound again.
            if (msg.what == MSG_REFRESH) {
                if (baseAdapter != null) {
                    refresh();
                    baseAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == MSG_LOAD_HIS) {
                // Runs only when rows already exist. It records the _id of the top row's message,
                // then loads older messages and prepends them.
                List<AdapterModel> models = baseAdapter.getDatas();
                if (models != null && !models.isEmpty()) {
                    // Row 0 must hold a MessageBean here; a system row keeps a String as its data
                    // and would fail this cast.
                    MessageBean message = (MessageBean) models.get(0).getData();
                    loadMessageId = message.get_id();
                    List<MessageBean> messages = conversation.loadHisMsg();
                    addMessagesReverse(messages);
                }

            } else if (msg.what == MSG_LOAD_NEW) {
                List<AdapterModel> models = baseAdapter.getDatas();
                // Appends newly arrived messages with isAuto set to true, so the list does not
                // jump to the end; scrolling is left to MSG_HAS_NEW and showNewMessageTip.
                List<MessageBean> messages = conversation.loadNewMsg();
                addMessages(messages, true);
            } else if (msg.what == MSG_HAS_NEW) {
               showNewMessageTip();
            } else if (msg.what == MSG_CHANGE_NAME) {
                // Re-reads the contact's name, since the title is otherwise set only once in init.
                mTitleTextView.setText(conversation.getContactBean().getUname());
            } else if (msg.what == MSG_SHOW_END) {
                scrollChatViewEnd();
            } else if (msg.what == MSG_CHANGE_COVERSATION) {
                // Clears the rows before init, because initConversation appends the new
                // conversation's messages and would otherwise leave the old ones above them.
                baseAdapter.getDatas().clear();
                init();
            }
        }

    };

    /**
     * Asks the ImageLoader singleton for its options on the first call only; later changes to the
     * loader's options are not picked up.
     */
    private DisplayImageOptions getOptions() {
        if (options == null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            options = imageLoader.getOptions();
        }
        return options;
    }

    /**
     * Inflates the layout, builds the views and adapter, loads the current conversation, and only
     * then registers with both notifiers, so that no notification reaches a half-built fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat, null);
        initView(rootView);
        init();
        PhotoNotifyCenter.getInstance().addObserver(this);
        JZIMNotifyManager.getInstance().addObserver(this);
        return rootView;
    }

    /**
     * Binds the fragment to whatever conversation JZIMManager holds at this moment: it sets the
     * title to the contact's name, marks all messages read and appends them, then calls loadData.
     */
    private void init() {
        conversation = JZIMManager.getInstance().getmConversation();
        mTitleTextView.setText(conversation.getContactBean().getUname());
        initConversation();
        loadData();
    }

    /**
     * Releases what onCreateView acquired: it stops observing both notifiers, asks JZIMManager to
     * close the conversation and recycles the image manager, all before the superclass call.
     */
    @Override
    public void onDestroy() {
        ImageloadManager.getInstance(getActivity()).recycle();
        PhotoNotifyCenter.getInstance().deleteObserver(this);
        PhotoNotifyCenter.getInstance().deleteObserver(this);
        JZIMNotifyManager.getInstance().deleteObserver(this);
        JZIMManager.getInstance().closeConversation();
        super.onDestroy();
    }

    /**
     * initChatListView runs first because it creates baseAdapter and the list, which later steps
     * and init depend on; it reads the rootView field, which onCreateView has already set to the
     * same layout.
     */
    private void initView(RelativeLayout rootView) {
        initChatListView();
        loadingView = rootView.findViewById(R.id.TransitionRequestLoading);
        sendBtn = (Button) rootView.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        // Stays disabled until textListener sees non-blank text.
        sendBtn.setEnabled(false);

        inputEt = (EditText) rootView.findViewById(R.id.inputEt);
        inputEt.addTextChangedListener(textListener);
        // Fires on both gaining and losing focus, so either change hides the tool panel.
        inputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
            }
        });
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Posts a scroll to the end 500 ms after every touch event on the field, so a
                // single tap can post it several times. Returning false leaves the event to
                // EditText, so focus and cursor handling still work.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollChatViewEnd();
                    }
                }, 500);
                return false;
            }
        });
        // A click on a field that already has focus does not fire the focus listener, so the panel
        // is hidden here as well.
        inputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
            }
        });
        backBtn = (ImageButton) rootView.findViewById(R.id.title_left_image_btn);
        backBtn.setOnClickListener(this);
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_text);
        toolBarBtn = (RelativeLayout) rootView.findViewById(R.id.toolBarBtn);
        toolBarBtn.setOnClickListener(this);

        toolbarRootView = (RelativeLayout) rootView.findViewById(R.id.toolbarRootView);

        photoBtn = (LinearLayout) rootView.findViewById(R.id.photoBtn);
        takePhotoBtn = (LinearLayout) rootView.findViewById(R.id.takePhotoBtn);
        photoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);

        newMessageView = (RelativeLayout) rootView.findViewById(R.id.newMessageRootView);
        newMessageView.setOnClickListener(this);
        inputView = (RelativeLayout) rootView.findViewById(R.id.inputView);
        initListener();

    }

    /**
     * Marks messages read before reading them, then appends them with isAuto false, which scrolls
     * the list to the end.
     */
    private void initConversation() {
        conversation.markAllMessagesAsRead();
        List<MessageBean> msgs = conversation.getMessages();
        addMessages(msgs);
    }

    /**
     * Does nothing while the list is empty, so a refresh that arrives before any row exists is
     * dropped. Otherwise it replaces every row with conversation.getRefreshList().
     */
    private void refresh() {

        List<AdapterModel> datas = baseAdapter.getDatas();
        if (datas != null && datas.size() > 0) {
            List<MessageBean> msgs = conversation.getRefreshList();
            datas.clear();
            addMessages(msgs);
        }
    }

    private void addMessages(List<MessageBean> msgs) {
        addMessages(msgs, false);
    }

    /**
     * Maps each message to a row: Type.IMAGE gives 6 or 7 and Type.TXT gives 0 or 1, with RECEIVE
     * choosing the receive id and any other direction the send id. Messages of other types get no
     * row. For example, [TXT RECEIVE, IMAGE SEND, other] adds rows of types 0 and 7. A null list
     * changes nothing; an empty list still notifies the adapter and, when isAuto is false, scrolls
     * to the end.
     */
    private void addMessages(List<MessageBean> msgs, boolean isAuto) {
        if (msgs != null) {

            for (int i = 0; i < msgs.size(); i++) {
                List<AdapterModel> datas = baseAdapter.getDatas();
                MessageBean message = msgs.get(i);
                AdapterModel model = new AdapterModel();
                if (message.getType() == MessageBean.Type.IMAGE) {
                    if (message.direct == MessageBean.Direct.RECEIVE) {
                        model.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
                    } else {
                        model.setType(ITEM_MESSAGE_SEND_IMAGE);
                    }
                    model.setData(message);
                    datas.add(model);
                } else if (message.getType() == MessageBean.Type.TXT) {
                    if (message.direct == MessageBean.Direct.RECEIVE) {
                        model.setType(ITEM_MESSAGE_RECEIVE);
                    } else {
                        model.setType(ITEM_MESSAGE_SEND);
                    }
                    model.setData(message);
                    datas.add(model);
                }
            }

            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            if (!isAuto) {
                scrollChatViewEnd();
            }
        }
    }

    /**
     * Walks the batch from last to first and inserts each row at index 0, so the batch keeps its
     * order above the old rows. For [a,b,c] it inserts c, then b, then a, giving a,b,c followed by
     * the old rows.
     */
    private void addMessagesReverse(List<MessageBean> msgs) {
        if (msgs == null || msgs.isEmpty()) {
        } else {
            List<AdapterModel> datas = baseAdapter.getDatas();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                MessageBean message = msgs.get(i);

                AdapterModel model = new AdapterModel();
                if (message.getType() == MessageBean.Type.IMAGE) {
                    if (message.direct == MessageBean.Direct.RECEIVE) {
                        model.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
                    } else {
                        model.setType(ITEM_MESSAGE_SEND_IMAGE);
                    }
                    model.setData(message);
                    datas.add(0, model);
                } else if (message.getType() == MessageBean.Type.TXT) {
                    if (message.direct == MessageBean.Direct.RECEIVE) {
                        model.setType(ITEM_MESSAGE_RECEIVE);
                    } else {
                        model.setType(ITEM_MESSAGE_SEND);
                    }
                    model.setData(message);
                    datas.add(0, model);
                }
            }
            baseAdapter.notifyDataSetChanged();
        }
        // Runs even when the batch is null or empty, so the pull-down header always finishes.
        chatListView.refreshComplete();
    }

    private void initListener() {

    }

    /**
     * Sets up a vertical list with pull-down refresh only, and registers one ViewProcesser for
     * each row type on a new BaseAdapter.
     */
    private void initChatListView() {
        chatListView = (XRecyclerView) rootView.findViewById(R.id.chatListView);
        chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatListView.setLoadingMoreEnabled(false);
        chatListView.setRefreshProgressStyle(22);
        chatListView.setLoadingMoreProgressStyle(7);
        chatListView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Touching the list hides the panel and the keyboard. Returning false lets the list still
        // scroll.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
                hideSoftInput();
                return false;
            }
        });

        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("test", "dx=" + dx + " dy=" + dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the tip is hidden if the last visible position is at least
                // the row count. With 10 rows, position 10 must be visible; that is the same
                // position scrollChatViewEnd targets.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatListView.getLayoutManager();
                    int lastPos = linearLayoutManager.findLastVisibleItemPosition();
                    if (baseAdapter != null && baseAdapter.getDatas() != null) {
                        if (lastPos >= baseAdapter.getDatas().size()) {
                            newMessageView.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });

        chatListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms, then prepends older history only if the list already has rows.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (baseAdapter.getDatas() != null && !baseAdapter.getDatas().isEmpty()) {
                            List<MessageBean> messages = conversation.loadHisMsg();
                            addMessagesReverse(messages);
                        }
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Captured by every bindView below, which indexes it with the pos that BaseAdapter passes
        // in.
        final List<AdapterModel> datas = new ArrayList<>();


        baseAdapter = new BaseAdapter(getActivity(), datas);
        // Received text row: it shows the contact's avatar, the message text decoded from Base64
        // and, where needed, a date header.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new MessageReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_receive, parent,
                        false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                final MessageReceiveHolder receiveHolder = (MessageReceiveHolder) viewHolder;
                AdapterModel data = datas.get(pos);
                final MessageBean message = (MessageBean) data.getData();
                TextMessageBody body = (TextMessageBody) message.getBody();
                // Reads the avatar from JZIMManager's current conversation rather than the
                // conversation field; a null or empty value falls back to the default drawable.
                String avatar = JZIMManager.getInstance().getmConversation().getContactBean().getAvatar();
                if (avatar != null && !avatar.equals("")) {
                    ImageLoader.getInstance().displayUrl(avatar, receiveHolder.avatarIv, getOptions());
                } else {
                    receiveHolder.avatarIv.setImageResource(R.drawable.yh_avatar);
                }
                // The body stores the text Base64-encoded; the decoded bytes become a String in
                // the platform default charset.
                receiveHolder.contentTv.setText(new String(Base64.decode(body.getMessage())));

                // The first row always shows its date. A later row hides it when
                // DateUtils.isCloseEnough judges its send date close to the previous row's, and
                // shows it otherwise.
                if (pos == 0) {
                    receiveHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                    receiveHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    AdapterModel model = datas.get(pos - 1);
                    Object prevData = model.getData();
                    // Only a previous row holding a MessageBean is compared; for any other
                    // previous row the date view's visibility is not set.
                    if (prevData instanceof MessageBean) {
                        MessageBean prevMessage = (MessageBean) prevData;
                        if (null != prevMessage && DateUtils.isCloseEnough(Long.valueOf(message.getSenddate()), Long.valueOf(prevMessage.getSenddate()))) {
                            receiveHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            receiveHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                            receiveHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }

                }
                // The long press opens the copy bubble over this text. Returning false leaves the
                // long press unconsumed.
                receiveHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        addCopyView(receiveHolder.contentTv, view);
                        return false;
                    }
                });
            }

        });
        // Sent text row: like the received row, but with the user's own avatar from JZIMManager
        // and with the send status shown.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new MessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_send, parent, false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                final MessageSendHolder sendHolder = (MessageSendHolder) viewHolder;
                AdapterModel data = datas.get(pos);
                final MessageBean message = (MessageBean) data.getData();
                TextMessageBody body = (TextMessageBody) message.getBody();
                String avatar = JZIMManager.getInstance().getAvatar();
                if (avatar != null && !avatar.equals("")) {
                    ImageLoader.getInstance().displayUrl(avatar, sendHolder.avatarIv, getOptions());
                } else {
                    sendHolder.avatarIv.setImageResource(R.drawable.yh_avatar);
                }
                sendHolder.contentTv.setText(new String(Base64.decode(body.getMessage())));

                if (pos == 0) {
                    sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                    sendHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    AdapterModel model = datas.get(pos - 1);
                    Object prevData = model.getData();
                    if (prevData instanceof MessageBean) {
                        MessageBean prevMessage = (MessageBean) prevData;
                        if (null != prevMessage && DateUtils.isCloseEnough(Long.valueOf(message.getSenddate()), Long.valueOf(prevMessage.getSenddate()))) {
                            sendHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                            sendHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // INPROGRESS shows the spinner and FAIL shows the error icon; every other status
                // hides both, so a reused holder never keeps a stale icon.
                if (message.status == MessageBean.Status.INPROGRESS) {
                    sendHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    sendHolder.progressBar.setVisibility(View.GONE);
                }
                if (message.status == MessageBean.Status.FAIL) {
                    sendHolder.errorIv.setVisibility(View.VISIBLE);
                } else {
                    sendHolder.errorIv.setVisibility(View.GONE);
                }

                // The listener is set again on each bind, so it always captures this row's
                // message. Confirming the dialog passes that same MessageBean to
                // conversation.reSendMessage.
                sendHolder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().createAlertDiaog("重发该消息？",
                                "",
                                0,
                                "确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                        conversation.reSendMessage(message);

                                    }
                                }, "取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                    }
                                });
                    }
                });
                sendHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        addCopyView(sendHolder.contentTv, view);
                        return false;
                    }
                });
            }

        });
        // Received image row: it shows the contact's avatar, the date header and the image.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE_IMAGE, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new ImageMessageReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_receive_image,
                        parent, false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                final ImageMessageReceiveHolder receiveHolder = (ImageMessageReceiveHolder) viewHolder;
                AdapterModel data = datas.get(pos);
                String avatar = JZIMManager.getInstance().getmConversation().getContactBean().getAvatar();
                if (avatar != null && !avatar.equals("")) {
                    ImageLoader.getInstance().displayUrl(avatar, receiveHolder.avatarIv, getOptions());
                } else {
                    receiveHolder.avatarIv.setImageResource(R.drawable.yh_avatar);
                }
                final MessageBean message = (MessageBean) data.getData();
                ImageMessageBody body = (ImageMessageBody) message.getBody();

                if (pos == 0) {
                    receiveHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                    receiveHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    AdapterModel model = datas.get(pos - 1);
                    Object prevData = model.getData();
                    if (prevData instanceof MessageBean) {
                        MessageBean prevMessage = (MessageBean) prevData;
                        if (null != prevMessage && DateUtils.isCloseEnough(Long.valueOf(message.getSenddate()), Long.valueOf(prevMessage.getSenddate()))) {
                            receiveHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            receiveHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                            receiveHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The thumbnail URL is preferred over the remote URL. If both are null or empty,
                // no load starts.
                String miniurl = body.getThumbnailUrl();
                String url = body.getRemoteUrl();

                if (miniurl != null && !miniurl.equals("")) {
                    // The fragment is passed as the loading listener, so onLoadingComplete resizes
                    // the view to the bitmap's aspect ratio.
                    ImageLoader.getInstance().displayUrl(miniurl, receiveHolder.imageView, getOptions(), ChatFragment.this);
                } else if (url != null && !url.equals("")) {
                    ImageLoader.getInstance().displayUrl(url, receiveHolder.imageView, getOptions(), ChatFragment.this);
                }
                receiveHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toLookPic(message);
                    }
                });
            }

        });
        // Sent image row: it shows the user's avatar, the image, the date header, the send status
        // and a resend prompt.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND_IMAGE, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new ImageMessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_send_image, parent,
                        false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                final ImageMessageSendHolder sendHolder = (ImageMessageSendHolder) viewHolder;
                AdapterModel data = datas.get(pos);
                String avatar = JZIMManager.getInstance().getAvatar();
                if (avatar != null && !avatar.equals("")) {
                    ImageLoader.getInstance().displayUrl(avatar, sendHolder.avatarIv, getOptions());
                } else {
                    sendHolder.avatarIv.setImageResource(R.drawable.yh_avatar);
                }
                final MessageBean message = (MessageBean) data.getData();
                ImageMessageBody body = (ImageMessageBody) message.getBody();
                String filePath = body.getLocalUrl();
                String miniurl = body.getThumbnailUrl();
                String url = body.getRemoteUrl();
                // The placeholder is set first so that a reused holder does not show the previous
                // row's picture while loading.
                sendHolder.imageView.setImageResource(R.drawable.image_def);
                // The local file is tried first, loaded with display rather than displayUrl, and
                // the literal text "null" counts as no path. Then the thumbnail URL and the remote
                // URL are tried in that order.
                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                    ImageLoader.getInstance().display(filePath, sendHolder.imageView, getOptions(), ChatFragment.this);
                } else if (miniurl != null && !miniurl.equals("")) {
                    ImageLoader.getInstance().displayUrl(miniurl, sendHolder.imageView, getOptions(), ChatFragment.this);
                } else if (url != null && !url.equals("")) {
                    ImageLoader.getInstance().displayUrl(url, sendHolder.imageView, getOptions(), ChatFragment.this);
                }
                if (pos == 0) {
                    sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                    sendHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    AdapterModel model = datas.get(pos - 1);
                    Object prevData = model.getData();
                    if (prevData instanceof MessageBean) {
                        MessageBean prevMessage = (MessageBean) prevData;
                        if (null != prevMessage && DateUtils.isCloseEnough(Long.valueOf(message.getSenddate()), Long.valueOf(prevMessage.getSenddate()))) {
                            sendHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(message.getSenddate()))));
                            sendHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (message.status == MessageBean.Status.INPROGRESS) {
                    sendHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    sendHolder.progressBar.setVisibility(View.GONE);
                }
                if (message.status == MessageBean.Status.FAIL) {
                    sendHolder.errorIv.setVisibility(View.VISIBLE);
                } else {
                    sendHolder.errorIv.setVisibility(View.GONE);
                }

                sendHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toLookPic(message);
                    }
                });
                sendHolder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().createAlertDiaog("重发该图片？",
                                "",
                                0,
                                "确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                        conversation.reSendMessage(message);
                                    }
                                }, "取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                    }
                                });
                    }
                });
            }

        });
        // Date rows show the toString() of whatever the row's data holds.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_DATE, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new MessageDateHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_date, parent, false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                MessageDateHolder dateHolder = (MessageDateHolder) viewHolder;
                AdapterModel data = datas.get(pos);
                dateHolder.dateTv.setText(data.getData().toString());
            }

        });
        // System rows show their data as text; receiveSystemMessage stores a plain String here.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SYSTEM, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new MessageSystemHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_chat_message_system, parent, false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                MessageSystemHolder systemHolder = (MessageSystemHolder) viewHolder;
                AdapterModel data = datas.get(pos);
                systemHolder.contentTv.setText(data.getData().toString());
            }

        });

        baseAdapter.registViewProcesser(ITEM_MESSAGE_LOADING, new ViewProcesser() {

            @Override
            public ViewHolder creatView(ViewGroup parent) {
                ViewHolder viewHolder = new MessageLoadingHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_loading, parent, false));
                return viewHolder;
            }

            @Override
            public void bindView(ViewHolder viewHolder, int pos) {
                MessageLoadingHolder holder = (MessageLoadingHolder) viewHolder;
            }

        });
        // Set only after all processors are registered, so the first bind can find a processor for
        // every type.
        chatListView.setAdapter(baseAdapter);
    }

    /**
     * Lays out three fixed tag labels in rows that wrap, and clicking a tag copies its text into
     * editText. The usable width is the screen width minus 80dp.
     */
    private void initTagView(LinearLayout flowLayout, final EditText editText) {

        final String[] tagNames = {"客服服务态度不好", "客服服务太慢", "未能解决您的实际问题"};

        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        int totalWidth = DisplayUtil.getScreenWidth(getActivity())
                - DisplayUtil.dip2px(getActivity(), 80);
        int width = 0;
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = DisplayUtil.dip2px(getActivity(), 10);
        flowLayout.addView(linearLayout, lp);

        for (int i = 0; i < tagNames.length; i++) {
            final LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dip2px(getActivity(), 29));
            final TextView view = new TextView(getActivity());
            view.setText(tagNames[i]);
            view.setTextColor(getResources().getColorStateList(R.color.text_tag));
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_tag));
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);
            TextPaint paint = view.getPaint();
            float w = Layout.getDesiredWidth(view.getText(), paint);
            int marginLeft = 0;
            // Every tag except the first in a row gets a 20dp left gap.
            if (linearLayout != null && linearLayout.getChildCount() != 0) {
                marginLeft = DisplayUtil.dip2px(getActivity(), 20);
            }
            tvLp.setMargins(marginLeft, 0, 0, 0);
            // Each tag is its measured text width plus 37dp, at 29dp high.
            tvLp.width = (int) w + DisplayUtil.dip2px(getActivity(), 37);
            width += tvLp.width + tvLp.leftMargin;
            // The running width includes gaps. With a usable width of 1000px, tags of 300, 350 and
            // 400px and a 60px gap, the sums are 300, then 710, then 1170, so the third tag starts
            // a new row. The width restarts at 460, the tag plus the gap measured before the
            // reset, and that tag's gap is then set to 0.
            if (width > totalWidth) {
                linearLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.topMargin = DisplayUtil.dip2px(getActivity(), 10);
                flowLayout.addView(linearLayout, lp1);
                width = tvLp.width + tvLp.leftMargin;
                tvLp.leftMargin = 0;
            }
            linearLayout.addView(view, tvLp);

            // Copied into a final local so the click listener can read this tag's index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText(tagNames[finalI]);
                }
            });
        }

    }


    private void loadData() {
        loadSkillGroup();
    }


    /**
     * Dispatches on which view was clicked. The send, tool and photo actions first check whether
     * the account was kicked out and show the reconnect dialog instead.
     */
    @Override
    public void onClick(View view) {
        if (view == sendBtn) {
            if (JZIMManager.getInstance().isKickOut()) {
                showKickOutDialog();
            } else {
                sendMessage(inputEt.getText().toString());
            }
        } else if (view == toolBarBtn) {
            if (JZIMManager.getInstance().isKickOut()) {
                showKickOutDialog();
            } else {
                // Opens the panel, scrolls to the end and hides the keyboard.
                toolbarRootView.setVisibility(View.VISIBLE);
                scrollChatViewEnd();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        } else if (view == photoBtn) {
            if (JZIMManager.getInstance().isKickOut()) {
                showKickOutDialog();
            } else {
                // Clears the picker's earlier selection and sets its limit to MAXNUM before
                // launching. update() turns the ImageLoaderResult that arrives through
                // PhotoNotifyCenter into image messages.
                SelectBox.getInstance().recycle();
                Constant.num = MAXNUM;
                Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
                // photoBtn passes "lanchmode" 3 and takePhotoBtn passes 2 to the same activity.
                intent.putExtra("lanchmode", (byte) 3);
                getActivity().startActivity(intent);
            }
        } else if (view == takePhotoBtn) {
            if (JZIMManager.getInstance().isKickOut()) {
                showKickOutDialog();
            } else {
                SelectBox.getInstance().recycle();
                Constant.num = MAXNUM;
                Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
                intent.putExtra("lanchmode", (byte) 2);
                getActivity().startActivity(intent);
            }
        } else if (view == backBtn) {
            getActivity().finish();
        } else if (view == newMessageView) {
            // Hides the tip and jumps to the same end position that scrollChatViewEnd uses.
            newMessageView.setVisibility(View.GONE);
            List<AdapterModel> datas = baseAdapter.getDatas();
            chatListView.scrollToPosition(datas.size());
        }
    }


    /**
     * Scrolls to position datas.size(), the same target used by the tip click handler and by
     * showNewMessageTip.
     */
    private void scrollChatViewEnd() {
        if (baseAdapter != null || baseAdapter.getDatas() != null) {
            List<AdapterModel> datas = baseAdapter.getDatas();
            chatListView.scrollToPosition(datas.size());
        }
    }


    /**
     * Builds a Type.TXT chat message through JZIMManager with status NORMAL and direction SEND,
     * then adds it to the conversation.
     */
    private void sendMessage(String text) {
        MessageBean message = JZIMManager.getInstance().buildSendMessage(MessageBean.Type.TXT);
        message.setChatType(MessageBean.ChatType.Chat);
        message.status = MessageBean.Status.NORMAL;
        message.setDirect(MessageBean.Direct.SEND);
        TextMessageBody txtBody = new TextMessageBody(text);
        message.addBody(txtBody);
        conversation.addMessage(message);
        // Clearing the field makes textListener disable sendBtn again.
        inputEt.setText("");
    }

    /**
     * Hands one picked image to the conversation; update() calls this once for each item in a
     * result.
     */
    private void sendImageMessage(ImageItem item) {
        conversation.addImageItem(item);
    }

    /**
     * Appends one received text row and then redraws the list and scrolls to it.
     */
    private void receiveMessage(MessageBean message) {
        List<AdapterModel> datas = baseAdapter.getDatas();
        AdapterModel messageModel = new AdapterModel();
        messageModel.setType(ITEM_MESSAGE_RECEIVE);
        messageModel.setData(message);
        datas.add(messageModel);
        refreshChatList();
    }


    /**
     * Same as receiveMessage, but for an image row.
     */
    private void receiveImageMessage(MessageBean message) {
        List<AdapterModel> datas = baseAdapter.getDatas();
        AdapterModel messageModel = new AdapterModel();
        messageModel.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
        messageModel.setData(message);
        datas.add(messageModel);
        refreshChatList();
    }

    /**
     * A system row holds a String, which is why the date checks in bindView test instanceof before
     * casting the previous row.
     */
    private void receiveSystemMessage(String message) {
        AdapterModel systemModel = new AdapterModel();
        systemModel.setType(ITEM_MESSAGE_SYSTEM);
        systemModel.setData(message);
        baseAdapter.getDatas().add(systemModel);
        refreshChatList();
    }


    /**
     * 刷新聊天界面
     * chatListView刷新最底部
     */
    private void refreshChatList() {
        // Scrolls to datas.size() - 1, whereas scrollChatViewEnd targets datas.size().
        List<AdapterModel> datas = baseAdapter.getDatas();
        baseAdapter.notifyDataSetChanged();
        chatListView.scrollToPosition(datas.size() - 1);
    }


    private void loadSkillGroup() {

    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // Hides the keyboard using the window token of the activity's decor view, so it works
        // whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Called synchronously on the thread that notified. Image results are handled directly here;
     * the other events are matched by reference with ==, so the notifier must pass these exact
     * constant objects, and they are forwarded to handler. A null argument is ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg != null) {
            if (arg instanceof ImageLoaderResult) {
                ImageLoaderResult result = (ImageLoaderResult) arg;
                List<ImageItem> items = result.imageItem;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        ImageItem item = items.get(i);
                        sendImageMessage(item);
                    }
                }
            } else if (arg == JZIMNotifyManager.MESURI) {
                // Each event gets a new Message carrying only its what code.
                Message message = new Message();
                message.what = MSG_LOAD_NEW;
                handler.sendMessage(message);
            } else if (arg == JZIMNotifyManager.MESSAGESTATECHANGEURI) {
                Message message = new Message();
                message.what = MSG_REFRESH;
                handler.sendMessage(message);
            } else if (arg == JZIMNotifyManager.NEWMESURI) {
                Message message = new Message();
                message.what = MSG_HAS_NEW;
                handler.sendMessage(message);
            } else if (arg == JZIMNotifyManager.USERNAMECHAGNE) {
                Message message = new Message();
                message.what = MSG_CHANGE_NAME;
                handler.sendMessage(message);
            } else if (arg == JZIMNotifyManager.LOGIN_SUCCESS) {
                // Both login outcomes end the loading state started by the reconnect dialog.
                dissmissLoading();
            } else if (arg == JZIMNotifyManager.LOGIN_FAIL) {
                dissmissLoading();
            }
        }

    }


    /**
     * Replaces the contents of the shared ReViewBox list before starting the viewer, which opens
     * at the given index.
     */
    private void jump2Review(List<ImageItem> list, int position) {
        ReViewBox.getInstance().getList().clear();
        ReViewBox.getInstance().getList().addAll(list);

        ReviewIntent intent = new ReviewIntent(getActivity());
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    /**
     * Adds a full-screen transparent layer to rootView with an 80x44dp copy bubble placed above
     * the pressed view. Tapping anywhere on the layer removes it, because the view passed to that
     * click is the layer itself.
     */
    private void addCopyView(final TextView textView, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int width = textView.getWidth();
        int height = textView.getHeight();
        final RelativeLayout copyRootView = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(copyRootView, lp1);
        copyRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.removeView(view);
            }
        });
        RelativeLayout touchView = new RelativeLayout(getActivity());
        touchView.setBackgroundResource(R.drawable.copy_word);
        // The bubble sits 72dp above the view's top edge in window coordinates and is clamped to 0
        // near the top.
        int y = location[1] - DisplayUtil.dip2px(getActivity(), 72);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 80),
                DisplayUtil.dip2px(getActivity(), 44));
        // Centres the 80dp bubble on the text: left = x + width/2 - 40dp. For a view at x=200px,
        // 300px wide, at density 2, that gives 200 + 150 - 80 = 270px.
        lp.leftMargin = location[0] + width / 2 - DisplayUtil.dip2px(getActivity(), 40);
        lp.topMargin = y < 0 ? 0 : y;
        copyRootView.addView(touchView, lp);
        Button copyBtn = new Button(getActivity());
        copyBtn.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.topMargin = DisplayUtil.dip2px(getActivity(), 0);
        copyBtn.setText("复制");
        copyBtn.setTextColor(Color.WHITE);
        touchView.addView(copyBtn, lp2);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.removeView(copyRootView);
                // API levels above 11 use the content ClipboardManager; 11 and below use the older
                // android.text one.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textView.getText());
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textView.getText());
                }
            }
        });
    }


    /**
     * Gathers every image message in the conversation on a new thread and opens the viewer at the
     * tapped one.
     */
    private void toLookPic(final MessageBean message) {
        long start = System.currentTimeMillis();
        new Thread() {
            @Override
            public void run() {
                List<MessageBean> allPicMsgs = new ArrayList<>();
                List<MessageBean> msgs = conversation.getAllMessages();
                if (msgs != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        MessageBean m = msgs.get(i);
                        if (m.getType() == MessageBean.Type.IMAGE) {
                            allPicMsgs.add(m);
                        }
                    }
                    List<ImageItem> items = new ArrayList<>();
                    int index = 0;
                    for (int i = 0; i < allPicMsgs.size(); i++) {
                        MessageBean m = allPicMsgs.get(i);
                        // Matches by _id. If nothing matches, index stays 0; if several match, the
                        // last one wins.
                        if (m.get_id() == message.get_id()) {
                            index = i;
                        }
                        ImageMessageBody body = (ImageMessageBody) m.getBody();
                        ImageItem imageItem = new ImageItem();
                        // Each ImageItem carries all three sources (local path, thumbnail and
                        // remote URL), so the viewer can choose among them.
                        imageItem.setImagePath(body.getLocalUrl());
                        imageItem.setMiniurl(body.getThumbnailUrl());
                        imageItem.setUrl(body.getRemoteUrl());
                        items.add(imageItem);
                    }
                    jump2Review(items, index);
                }
            }
        }.start();
    }


    /**
     * Runs on the UI thread. With 10 rows, a last visible position of 8 or less shows the tip; 9
     * or more scrolls to the end instead. Nothing happens when the list is empty.
     */
    private void showNewMessageTip() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseAdapter != null && baseAdapter.getDatas() != null && !baseAdapter.getDatas().isEmpty()) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatListView.getLayoutManager();
                    int lastPos = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastPos <= baseAdapter.getDatas().size() - 2) {
                        newMessageView.setVisibility(View.VISIBLE);
                    } else {
                        List<AdapterModel> datas = baseAdapter.getDatas();
                        chatListView.scrollToPosition(datas.size());
                    }
                }
            }
        });

    }


    /**
     * Confirming shows the loading state and asks JZIMManager to force a login; cancelling only
     * closes the dialog.
     */
    private void showKickOutDialog() {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().createAlertDiaog("温馨提示",
                "您的账号已经在另一台设备登录，确定要在本台设备重连建立会话么？",
                0,
                "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        showLoading();
                        JZIMManager.getInstance().forceLogin();
                    }
                }, "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                });
    }

    private void showLoading() {
    }

    private void dissmissLoading() {
    }

    /**
     * Moves focus to inputView. If inputEt held focus, its focus listener then also hides the tool
     * panel.
     */
    @Override
    public void onPause() {
        super.onPause();
        inputView.requestFocus();
    }

    /**
     * Enables sendBtn only for text that is not blank after trimming, so a field of spaces keeps
     * it disabled.
     */
    private TextWatcher textListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String content = inputEt.getText().toString();
            if (content == null || content.trim().equals("")) {
                sendBtn.setEnabled(false);
            } else {
                sendBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Of the image-loading callbacks, only completion does anything.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * Runs for every image load that passes the fragment as its listener, for sent and received
     * image rows alike.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        resizeImageView(bitmap, (ImageView) view);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * In dp: the length the longer side of a message image is scaled to.
     */
    int IMAGE_MAX_SIZE = 150;

    /**
     * Scales the view so that its longer side is IMAGE_MAX_SIZE dp while keeping the bitmap's
     * aspect ratio, with the shorter side truncated. It then converts both to pixels and replaces
     * the view's layout params, so the view must sit in a RelativeLayout.
     */
    private void resizeImageView(Bitmap bitmap, ImageView imageView) {
        if (bitmap == null || imageView == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int reSizeWidth = 0;
        int reSizeHeight = 0;
        // Square bitmaps take the else branch and become 150x150dp. For 600x400, width is 150 and
        // the ratio is 0.25, giving a height of 100; for 400x600 the result is 100x150.
        if (width > height) {
            reSizeWidth = IMAGE_MAX_SIZE;
            float ratio = IMAGE_MAX_SIZE / (float) width;
            reSizeHeight = (int) (height * ratio);
        } else {
            reSizeHeight = IMAGE_MAX_SIZE;
            float ratio = IMAGE_MAX_SIZE / (float) height;
            reSizeWidth = (int) (width * ratio);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), reSizeWidth), DisplayUtil.dip2px(getActivity
                (), reSizeHeight));
        imageView.setLayoutParams(params);
    }
}
