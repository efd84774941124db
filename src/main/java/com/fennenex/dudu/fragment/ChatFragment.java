/*
 * Shows one customer-service chat, the conversation kept under the id "cs_agent_user", as a
 * RecyclerView list. Each stored or incoming EMMessage becomes an AdapterModel row, and the row's
 * integer type picks the ViewProcesser that binds it. onCreateView builds the views and loads the
 * stored messages, logging in first if the conversation is not yet available. It then requests
 * page settings and satisfaction levels over HTTP. canSendMessage gates sending: the user must be
 * logged in, not blacklisted and must have picked a question type; picking one sends a hidden
 * queue-routing message and starts a wait timer. Incoming messages arrive through EventBus and
 * become text, system-tip, evaluation-card or image rows. Submitting an evaluation sends an
 * "enquiry" control message, after which the next send re-offers the question types.
 */
package com.fennenex.dudu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.AdapterModel;
import com.fennenex.dudu.adapter.BaseAdapter;
import com.fennenex.dudu.adapter.ImageMessageReceiveHolder;
import com.fennenex.dudu.adapter.ImageMessageSendHolder;
import com.fennenex.dudu.adapter.MessageDateHolder;
import com.fennenex.dudu.adapter.MessageEvaluateHolder;
import com.fennenex.dudu.adapter.MessageLoadingHolder;
import com.fennenex.dudu.adapter.MessageReceiveHolder;
import com.fennenex.dudu.adapter.MessageSendHolder;
import com.fennenex.dudu.adapter.MessageSkillHolder;
import com.fennenex.dudu.adapter.MessageSystemHolder;
import com.fennenex.dudu.adapter.ViewProcesser;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.EvalueateBean;
import com.fennenex.dudu.bean.SkillGroupBean;
import com.fennenex.dudu.bean.SubmitEvalueateBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.CustomerServiceChatManager;
import com.fennenex.dudu.manager.EaseConnectEvent;
import com.fennenex.dudu.manager.NewMessageBeanEvent;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.DateUtils;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.EaseCommonUtils;
import com.fennenex.dudu.utils.EaseImageCache;
import com.fennenex.dudu.utils.EaseImageUtils;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wuba.photolib.Control.ImageLoaderResult;
import org.wuba.photolib.Control.PhotoNotifyCenter;
import org.wuba.photolib.Control.ReViewBox;
import org.wuba.photolib.Control.ReviewIntent;
import org.wuba.photolib.Control.SelectBox;
import org.wuba.photolib.activity.PhotoChooseDialogActivity;
import org.wuba.photolib.util.Constant;
import org.wuba.photolib.util.ImageItem;

 /**
  * Implements Observer so PhotoNotifyCenter can hand picked images to update, and OnClickListener
  * so a single onClick handles the send, toolbar, photo, back and new-message views.
  */
 @SuppressLint("NewApi")
public class ChatFragment extends Fragment implements OnClickListener, Observer {

	/**
	 * Its data list is the only row store. Many methods add or remove rows directly and then call
	 * notifyDataSetChanged, and every binder reads rows by adapter position.
	 */
	private BaseAdapter baseAdapter;
	private TextView mTitleTextView;
	private ImageButton backBtn;
	private RelativeLayout rootView;
	private Button sendBtn;
	private EditText inputEt;
	private LinearLayout photoBtn;
	private LinearLayout takePhotoBtn;
	private XRecyclerView chatListView;
	private RelativeLayout toolBarBtn;
	private RelativeLayout toolbarRootView;
	private EMConversation conversation;
	/**
	 * Paging cursor holding the id of the oldest message loaded so far. addMessages sets it to the
	 * first message of its list and addMessagesReverse to the oldest message of each older page;
	 * pull-to-refresh passes it to loadMoreMsgFromDB.
	 */
	private String loadMessageId = "";
	/**
	 * Number of older messages requested per pull-to-refresh page.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Added as a system row when a question type is chosen. removeConnectionTip finds that row by
	 * string equality with this same constant, so both uses must keep sharing it.
	 */
	private static final String connectionTip = "正在连接客服，请稍候…";
	private boolean loading = false;
	/**
	 * Set when an evaluation invitation arrives or an evaluation is submitted. The next
	 * canSendMessage call appends a fresh copy of the question-type card and clears the flag.
	 */
	private boolean receiveEvaluateFlag = false;
	/**
	 * True once a question type has been chosen, or when pageinfo finds the last conversation
	 * still open. canSendMessage refuses to send while it is false; evaluations clear it.
	 */
	private boolean selectGroupFlag;
	/**
	 * Text from pageinfo shown as a system row in place of the question-type card when the user is
	 * blacklisted.
	 */
	private String blackTip = "";

	/**
	 * isBlack comes from pageinfo; inviteId and serviceSessionId come from the latest evaluation
	 * invitation and are reset to 0 and "" after an evaluation is sent.
	 */
	private boolean isBlack;
	private long inviteId;
	private String serviceSessionId;
	/**
	 * Satisfaction levels from the satisfactions endpoint. Indices 0 to 2 match the three stars,
	 * and index 0's shortcuts are the selectable tag labels. Evaluation cards need at least three
	 * entries.
	 */
	private List<EvalueateBean> evaluateBeans;
	/**
	 * Seconds before the wait-timeout tip. Filled from pageinfo; initTimeoutTimer counts down a
	 * copy of it.
	 */
	private int waittimeouttime = 0;
	private String waittimeouttip = "";
	/**
	 * welcometip is compared with text bodies from agents nicknamed 调度员. A match is shown as an
	 * ordinary agent message; any other text becomes a system tip.
	 */
	private String timeouttip = "";
	private String welcometip = "";
	/**
	 * At most one wait timer runs at a time. initTimeoutTimer cancels the previous one, and it is
	 * also cancelled when an agent text arrives, when an invitation arrives and in onDestroyView.
	 */
	private Timer timer;
	private TimerTask timerTask = null;
	private String skillGroupTitle;
	/**
	 * Question types parsed from pageinfo. canSendMessage posts clones of these beans so each card
	 * keeps its own selected state.
	 */
	private List<SkillGroupBean> skillGroups;
	/**
	 * IMAGE_MAX_SIZE is the dp length given to the longer side of a shown picture; PIC_SIZE is the
	 * width and height bound passed to decodeScaleImage.
	 */
	private static final int IMAGE_MAX_SIZE = 150;
	private static final int PIC_SIZE = 260;
	private RelativeLayout inputView;
	/**
	 * Row type ids. Each is registered with a ViewProcesser in initChatListView, and
	 * AdapterModel.setType chooses which processer creates and binds a row.
	 */
	private static final int ITEM_MESSAGE_RECEIVE = 0;
	private static final int ITEM_MESSAGE_SEND = 1;
	private static final int ITEM_MESSAGE_DATE = 2;
	private static final int ITEM_MESSAGE_SYSTEM = 3;
	private static final int ITEM_MESSAGE_SKILL = 4;
	private static final int ITEM_MESSAGE_EVALUEATE = 5;
	private static final int ITEM_MESSAGE_RECEIVE_IMAGE = 6;
	private static final int ITEM_MESSAGE_SEND_IMAGE = 7;
	private static final int ITEM_MESSAGE_LOADING = 8;
	/**
	 * Banner shown when a message arrives while the user is scrolled away from the bottom. Tapping
	 * it, or an idle scroll that reaches the end, hides it again.
	 */
	private RelativeLayout newMessageView;

	/**
	 * Set when a question type is picked. sendMessage attaches its weichat attribute only while
	 * this is non-empty.
	 */
	private String selectQueueName;
	/**
	 * Picture count limit written to Constant.num before the photo picker opens.
	 */
	private final int MAXNUM = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat, null);
		// Must run before initConversation, because addMessages fills the adapter that
		// initChatListView creates.
		initView(rootView);
		// initConversation returns false only when getConversation throws IllegalStateException.
		// In that case the fragment logs in with the stored user id and retries; with no user id,
		// nothing is loaded.
		if (initConversation()) {
			loadData();
		} else {
			String userId = UserUtils.getInstance().getUserid();
			if (!StringUtils.isEmpty(userId)) {
				CustomerServiceChatManager.getInstance().login(userId, new EMCallBack() {

					@Override
					public void onSuccess() {
						// Hops to the UI thread so the adapter and views are changed on the main
						// thread whatever thread the callback runs on.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (initConversation()) {
									loadData();
								}
							}
						});

					}

					@Override
					public void onError(int code, String description) {

					}

					@Override
					public void onProgress(int progress, String description) {

					}
				});
			}
		}
		// Registration stays until onDestroy; meanwhile every ImageLoaderResult the picker
		// publishes is sent through update.
		PhotoNotifyCenter.getInstance().addObserver(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (CustomerServiceChatManager.getInstance().getNotifier() != null) {
			CustomerServiceChatManager.getInstance().getNotifier().reset();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Moves focus onto the input container so the EditText loses focus while the screen is
		// paused.
		inputView.requestFocus();

	}

	@Override
	public void onDestroy() {
		SelectBox.getInstance().recycle();
		PhotoNotifyCenter.getInstance().deleteObserver(this);
		// Marks the whole conversation read, then each message by id. Read invitations are hidden
		// when the history is rebuilt.
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			List<EMMessage> msgs = conversation.getAllMessages();
			for (int i = 0; i < msgs.size(); i++) {
				conversation.markMessageAsRead(msgs.get(i).getMsgId());
			}
		}
		CustomerServiceChatManager.getInstance().setContackListUnReadZero();
		// Posted after onDestroyView has already unregistered this fragment, so only other
		// subscribers receive it.
		EventBus.getDefault().post(new NewMessageBeanEvent());
		super.onDestroy();
	}

	private void initView(RelativeLayout rootView) {
		// initChatListView reads the rootView field, not this parameter, so onCreateView must
		// assign the field before calling initView.
		initChatListView();
		sendBtn = (Button) rootView.findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		sendBtn.setEnabled(false);
		inputEt = (EditText) rootView.findViewById(R.id.inputEt);
		inputEt.addTextChangedListener(textListener);
		// Any focus change on the input hides the tool panel, so the panel and the keyboard are
		// not shown together.
		inputEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (toolbarRootView.getVisibility() == View.VISIBLE) {
					toolbarRootView.setVisibility(View.GONE);
				}
			}
		});
		inputEt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Scrolls to the end 500 ms later, giving the keyboard time to open; returning
				// false lets normal focus and cursor handling continue.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollChatViewEnd();
					}
				}, 500);
				return false;
			}
		});
		inputEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toolbarRootView.getVisibility() == View.VISIBLE) {
					toolbarRootView.setVisibility(View.GONE);
				}
			}
		});
		toolBarBtn = (RelativeLayout) rootView.findViewById(R.id.toolBarBtn);
		toolBarBtn.setOnClickListener(this);
		toolbarRootView = (RelativeLayout) rootView.findViewById(R.id.toolbarRootView);
		photoBtn = (LinearLayout) rootView.findViewById(R.id.photoBtn);
		takePhotoBtn = (LinearLayout) rootView.findViewById(R.id.takePhotoBtn);
		photoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
		backBtn = (ImageButton) rootView.findViewById(R.id.title_left_image_btn);
		backBtn.setOnClickListener(this);
		mTitleTextView = (TextView) rootView.findViewById(R.id.title_text);
		mTitleTextView.setText("在线客服");
		newMessageView = (RelativeLayout) rootView.findViewById(R.id.newMessageRootView);
		newMessageView.setOnClickListener(this);
		inputView = (RelativeLayout) rootView.findViewById(R.id.inputView);

		// Paired with unRegistListener in onDestroyView; the two onEventMainThread methods receive
		// the events.
		initListener();
	}

	private boolean initConversation() {
		try {
			// A successful call replaces the conversation field and appends all its stored
			// messages. loadPageInfo later clears the rows and rebuilds them from the same
			// conversation.
			conversation = EMChatManager.getInstance().getConversation("cs_agent_user");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}

		List<EMMessage> msgs = conversation.getAllMessages();
		addMessages(msgs);
		return true;
	}

	/**
	 * Appends rows in list order, so the list is expected oldest first and non-null. Hidden
	 * messages get no row. Images map to send or receive image rows. Text from the user becomes a
	 * send row. Received text becomes a receive row, or an evaluation card for an invitation, or a
	 * system row for a 调度员 agent. Other message types are dropped.
	 */
	private void addMessages(List<EMMessage> msgs) {
		if (msgs != null && !msgs.isEmpty()) {
			// The first message of the batch becomes the paging cursor for loading older history.
			loadMessageId = msgs.get(0).getMsgId();
		}
		for (int i = 0; i < msgs.size(); i++) {
			List<AdapterModel> datas = baseAdapter.getDatas();
			EMMessage message = msgs.get(i);
			if (isSystemMessage(message)) {
			} else {
				AdapterModel model = new AdapterModel();
				if (message.getType() == EMMessage.Type.IMAGE) {
					if (message.direct == EMMessage.Direct.RECEIVE) {
						model.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
					} else {
						model.setType(ITEM_MESSAGE_SEND_IMAGE);
					}
					model.setData(message);
					datas.add(model);
				} else if (message.getType() == EMMessage.Type.TXT) {
					model.setData(message);
					if (message.direct == EMMessage.Direct.RECEIVE) {
						model.setType(ITEM_MESSAGE_RECEIVE);
						// An evaluation card holds a SubmitEvalueateBean instead of the EMMessage;
						// star -1 means no star chosen yet and the tag set starts empty. Only
						// unread invitations get here, since read ones are hidden.
						if (isEvalueMessage(message)) {
							model.setType(ITEM_MESSAGE_EVALUEATE);
							SubmitEvalueateBean subBean = new SubmitEvalueateBean();
							subBean.setMessage(message);
							subBean.setStar(-1);
							subBean.setSelectTagIndex(new HashSet<Integer>());
							model.setData(subBean);
						}
						// Checked after the invitation test, so when both match the system type
						// wins.
						if (isAdminMessage(message)) {
							model.setType(ITEM_MESSAGE_SYSTEM);
						}
					} else {
						model.setType(ITEM_MESSAGE_SEND);
					}
					datas.add(model);
				}
			}
		}
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
		// Every scroll-to-end in this class uses the index datas.size().
		scrollChatViewEnd();
	}

	/**
	 * Returns true for three cases: an invitation (ctrlType inviteEnquiry) that is already read;
	 * any submitted evaluation (ctrlType enquiry); and a text with an empty body. 调度员 messages are
	 * never hidden. A weichat object without ctrlType makes getString throw, and the catch leaves
	 * the message shown, even with an empty body.
	 */
	private boolean isSystemMessage(EMMessage message) {
		boolean hidden = false;
		try {
			JSONObject atts = message.getJSONObjectAttribute("weichat");
			if (atts != null) {
				JSONObject agentJson = null;
				if (atts.has("agent")) {
					agentJson = atts.getJSONObject("agent");
				}
				String nickName = "";
				if (agentJson != null && agentJson.has("userNickname")) {
					nickName = agentJson.getString("userNickname");
				}
				String ctrlType = atts.getString("ctrlType");
				if (ctrlType.equals("inviteEnquiry")) {
					if (!message.isUnread()) {
						hidden = true;
					}
				} else if (ctrlType.equals("enquiry")) {
					hidden = true;
				} else if (nickName.equals("调度员")) {
					if (message.getBody() instanceof TextMessageBody) {
						TextMessageBody body = (TextMessageBody) message.getBody();
						if (body != null && body.getMessage().equals(welcometip)) {
						} else {
						}
					}

				} else if (message.getBody() instanceof TextMessageBody) {
					TextMessageBody body = (TextMessageBody) message.getBody();
					if (StringUtils.isEmpty(body.getMessage())) {
						hidden = true;
					}
				}
			}
		} catch (EaseMobException | JSONException e) {
		}
		return hidden;
	}

	/**
	 * True only when the weichat ctrlType is inviteEnquiry; the nickname read along the way does
	 * not affect the result. A missing ctrlType throws and yields false.
	 */
	private boolean isEvalueMessage(EMMessage message) {
		boolean isEvaluate = false;
		try {
			JSONObject atts = message.getJSONObjectAttribute("weichat");
			if (atts != null) {
				JSONObject agentJson = null;
				if (atts.has("agent")) {
					agentJson = atts.getJSONObject("agent");
				}
				String nickName = "";
				if (agentJson != null && agentJson.has("userNickname")) {
					nickName = agentJson.getString("userNickname");
				}
				String ctrlType = atts.getString("ctrlType");
				if (ctrlType.equals("inviteEnquiry")) {
					isEvaluate = true;
				}
			}
		} catch (EaseMobException | JSONException e) {
		}
		return isEvaluate;
	}

	/**
	 * True when the agent nickname is 调度员 and the body is either not text or text that differs
	 * from welcometip. Example: with welcometip "hi", a 调度员 text "hi" gives false and an ordinary
	 * row, while "queue full" gives true. No ctrlType is needed.
	 */
	private boolean isAdminMessage(EMMessage message) {
		boolean isAdmin = false;
		try {
			JSONObject atts = message.getJSONObjectAttribute("weichat");
			if (atts != null) {
				JSONObject agentJson = null;
				if (atts.has("agent")) {
					agentJson = atts.getJSONObject("agent");
				}
				String nickName = "";
				if (agentJson != null && agentJson.has("userNickname")) {
					nickName = agentJson.getString("userNickname");
				}
				if (nickName.equals("调度员")) {
					if (message.getBody() instanceof TextMessageBody) {
						TextMessageBody body = (TextMessageBody) message.getBody();
						if (body != null && body.getMessage().equals(welcometip)) {
						} else {
							isAdmin = true;
						}

					} else {
						isAdmin = true;
					}
				}
			}
		} catch (EaseMobException | JSONException e) {
		}
		return isAdmin;
	}

	/**
	 * Prepends a page of older messages. It walks the list backwards and inserts each row at index
	 * 0, so the rows keep the list's order and the cursor ends on msgs.get(0). Only image, send,
	 * receive and system rows are built here, never evaluation cards. refreshComplete runs even
	 * for an empty page.
	 */
	private void addMessagesReverse(List<EMMessage> msgs) {
		if (msgs != null && !msgs.isEmpty()) {
			List<AdapterModel> datas = baseAdapter.getDatas();
			for (int i = msgs.size() - 1; i >= 0; i--) {
				EMMessage message = msgs.get(i);
				loadMessageId = message.getMsgId();
				if (isSystemMessage(message)) {
				} else {
					AdapterModel model = new AdapterModel();
					if (message.getType() == EMMessage.Type.IMAGE) {
						if (message.direct == EMMessage.Direct.RECEIVE) {
							model.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
						} else {
							model.setType(ITEM_MESSAGE_SEND_IMAGE);
						}
						model.setData(message);
						datas.add(0, model);
					} else if (message.getType() == EMMessage.Type.TXT) {
						if (message.direct == EMMessage.Direct.RECEIVE) {
							model.setType(ITEM_MESSAGE_RECEIVE);
							if (isAdminMessage(message)) {
								model.setType(ITEM_MESSAGE_SYSTEM);
							}
						} else {
							model.setType(ITEM_MESSAGE_SEND);
						}
						model.setData(message);
						datas.add(0, model);
					}
				}
			}
			baseAdapter.notifyDataSetChanged();
			if (msgs != null) {
				((LinearLayoutManager) chatListView.getLayoutManager()).scrollToPositionWithOffset(msgs.size() - 1, 0);
			}
		}
		chatListView.refreshComplete();
	}

	/**
	 * Created on the fragment's construction thread, the main thread. what 0 comes from the send
	 * callbacks and rebinds every row so progress and failure icons follow the message status. Any
	 * other what loads a page of history before the first row, which must then hold an EMMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				}
			} else {
				List<AdapterModel> models = baseAdapter.getDatas();
				if (models != null && !models.isEmpty()) {
					EMMessage message = (EMMessage) models.get(0).getData();
					loadMessageId = message.getMsgId();
					List<EMMessage> messages = conversation.loadMoreMsgFromDB(loadMessageId, PAGE_SIZE);
					addMessagesReverse(messages);
				}
			}
		}
	};
	/**
	 * Enables the send button only while the trimmed text is non-empty; "   " keeps it disabled.
	 */
	private TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = inputEt.getText().toString();
			if (content == null || content.trim().equals("")) {
				sendBtn.setEnabled(false);
			} else {
				sendBtn.setEnabled(true);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void initListener() {
		EventBus.getDefault().register(this);
	}

	private void unRegistListener() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stops the wait timer and the EventBus delivery before the views go away; both touch this
	 * fragment's views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			timer.cancel();
		}
		unRegistListener();
	}

	/**
	 * Handles one incoming message on the main thread. It fetches the stored copy by id and marks
	 * it read, then drops the connection tip. A 调度员 text becomes a receive row when it equals
	 * welcometip and a system row otherwise. An invitation stops the timer and adds an evaluation
	 * card. Any other text stops the timer and adds a receive row. An image adds an image row.
	 */
	public void onEventMainThread(NewMessageBeanEvent bean) {
		String msgId = bean.getMessage().getMsgId();
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		conversation.markMessageAsRead(message.getMsgId());
		removeConnectionTip(message);
		String nickName = null;
		String ctrlType = null;
		JSONObject atts = null;
		try {
			if (message.getJSONObjectAttribute("weichat") != null) {
				atts = message.getJSONObjectAttribute("weichat");
				// A weichat object without an agent throws here before ctrlType is read, so such
				// messages fall through to the ordinary text branch.
				nickName = atts.getJSONObject("agent").getString("userNickname");
				ctrlType = atts.getString("ctrlType");
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (message.getType() == EMMessage.Type.TXT) {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			if (nickName != null && nickName.equals("调度员")) {
				if (txtBody.getMessage().equals(welcometip)) {
					receiveMessage(message);
				} else {
					receiveSystemMessage(txtBody.getMessage());
				}
			} else if (ctrlType != null && ctrlType.equals("inviteEnquiry")) {
				try {
					if(timer!=null) {
						timer.cancel();
					}
					// ctrlArgs must carry inviteId and serviceSessionId; a JSONException is caught
					// and logged, and no card is added.
					receiveEvaluateMessage(atts.getJSONObject("ctrlArgs"), message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if(timer!=null) {
					timer.cancel();
				}
				receiveMessage(message);
			}
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			receiveImageMessage(message);
		}
		// 收到消息滚动到底部
		showNewMessageTip();
	}

	/**
	 * Only code -1014 opens the relogin dialog; other connection codes are ignored.
	 */
	public void onEventMainThread(EaseConnectEvent event) {
		if (event.getCode() == -1014) {
			showReloginView();
		}
	}

	private void initChatListView() {
		chatListView = (XRecyclerView) rootView.findViewById(R.id.chatListView);
		chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Loading more at the bottom stays off; only pull-to-refresh at the top loads older pages.
		chatListView.setLoadingMoreEnabled(false);
		chatListView.setRefreshProgressStyle(22);
		chatListView.setLoadingMoreProgressStyle(7);
		chatListView.setArrowImageView(R.drawable.iconfont_downgrey);
		// Touching the list closes the tool panel and the keyboard; returning false lets scrolling
		// go on.
		chatListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (toolbarRootView.getVisibility() == View.VISIBLE) {
					toolbarRootView.setVisibility(View.GONE);
				}
				hideSoftInput();
				return false;
			}
		});
		chatListView.addOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// On scroll idle, hides the banner once the last visible position reaches
				// datas.size(), the same end index scrollChatViewEnd uses.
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
		chatListView.setLoadingListener(new LoadingListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onRefresh() {
				// Runs 500 ms later with the stored cursor. Nothing loads when the first row is a
				// String tip, a skill list or an evaluation bean. An empty page only completes the
				// refresh.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (baseAdapter.getDatas() != null && !baseAdapter.getDatas().isEmpty()) {
							AdapterModel model = baseAdapter.getDatas().get(0);
							if (model.getData() instanceof EMMessage) {
								EMMessage message = (EMMessage) model.getData();
								message.getMsgId();
								List<EMMessage> messages = conversation.loadMoreMsgFromDB(loadMessageId, PAGE_SIZE);
								if (messages == null || messages.isEmpty()) {
									chatListView.refreshComplete();
									return;
								}
								addMessagesReverse(messages);
							}
						}
						chatListView.refreshComplete();
					}
				}, 500);

			}

			@Override
			public void onLoadMore() {

			}
		});
		// The binders below read this list by position, so the adapter must keep this same
		// instance as its data list.
		final List<AdapterModel> datas = new ArrayList<AdapterModel>();
		baseAdapter = new BaseAdapter(getActivity(), datas);
		// Text from the agent, with the default agent avatar. The date header shows at position 0,
		// or when the previous row's EMMessage is not close in time by DateUtils.isCloseEnough.
		// When the previous row holds no EMMessage, the header is left as the recycled holder had
		// it.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageReceiveHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_receive, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				final EMMessage message = (EMMessage) data.getData();
				TextMessageBody body = (TextMessageBody) message.getBody();
				((MessageReceiveHolder) receiveHolder).avatarIv.setImageResource(R.drawable.kf_avatar);
				((MessageReceiveHolder) receiveHolder).contentTv.setText(body.getMessage());
				if (pos == 0) {
					((MessageReceiveHolder) receiveHolder).dateTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					((MessageReceiveHolder) receiveHolder).dateRootView.setVisibility(View.VISIBLE);
				} else {
					AdapterModel model = datas.get(pos - 1);
					Object previousData = model.getData();
					if (previousData instanceof EMMessage) {
						EMMessage prevMessage = (EMMessage) previousData;
						if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
							((MessageReceiveHolder) receiveHolder).dateRootView.setVisibility(View.GONE);
						} else {
							((MessageReceiveHolder) receiveHolder).dateTv
									.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							((MessageReceiveHolder) receiveHolder).dateRootView.setVisibility(View.VISIBLE);
						}
					}
				}
				((MessageReceiveHolder) receiveHolder).contentTv.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						addCopyView(((MessageReceiveHolder) receiveHolder).contentTv, view);
						return false;
					}
				});
			}
		});
		// The user's own text. The date header follows the same rule as received text, and the
		// status drives the progress and error icons.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageSendHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_send, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder sendHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				final EMMessage message = (EMMessage) data.getData();
				final TextMessageBody body = (TextMessageBody) message.getBody();
				((MessageSendHolder) sendHolder).avatarIv.setImageResource(R.drawable.yh_avatar);
				((MessageSendHolder) sendHolder).contentTv.setText(body.getMessage());
				if (pos == 0) {
					((MessageSendHolder) sendHolder).dateTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					((MessageSendHolder) sendHolder).dateRootView.setVisibility(View.VISIBLE);
				} else {
					AdapterModel model = datas.get(pos - 1);
					Object previousData = model.getData();
					if (previousData instanceof EMMessage) {
						EMMessage prevMessage = (EMMessage) previousData;
						if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
							((MessageSendHolder) sendHolder).dateRootView.setVisibility(View.GONE);
						} else {
							((MessageSendHolder) sendHolder).dateTv
									.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							((MessageSendHolder) sendHolder).dateRootView.setVisibility(View.VISIBLE);
						}
					}
				}
				// The spinner shows while sending and the error icon on FAIL. The send callbacks
				// post what 0, which rebinds so these follow the final status.
				if (message.status == Status.INPROGRESS) {
					((MessageSendHolder) sendHolder).progressBar.setVisibility(View.VISIBLE);
				} else {
					((MessageSendHolder) sendHolder).progressBar.setVisibility(View.GONE);
				}
				if (message.status == Status.FAIL) {
					((MessageSendHolder) sendHolder).errorIv.setVisibility(View.VISIBLE);
				} else {
					((MessageSendHolder) sendHolder).errorIv.setVisibility(View.GONE);
				}
				((MessageSendHolder) sendHolder).errorIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DialogUtil.getInstance().setContext(getActivity());
						DialogUtil.getInstance().createAlertDiaog("重发该消息？", "", 0, "确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
								// Resending drops the failed message from the conversation and the
								// list, then sends its text as a new message with no queue.
								// sendMessage still applies its send gate, so a refused resend
								// leaves neither the old nor a new row.
								conversation.removeMessage(message.getMsgId());
								if (baseAdapter != null) {
									baseAdapter.getDatas().remove(data);
									baseAdapter.notifyDataSetChanged();
									sendMessage(body.getMessage(), null, false);
								}
							}
						}, "取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();

							}
						});
					}
				});
				((MessageSendHolder) sendHolder).contentTv.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						addCopyView(((MessageSendHolder) sendHolder).contentTv, view);
						return false;
					}
				});
			}
		});
		// Received picture. The thumbnail is fetched only when the body has a local URL; tapping
		// opens the viewer.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE_IMAGE, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new ImageMessageReceiveHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_receive_image, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				((ImageMessageReceiveHolder) receiveHolder).avatarIv.setImageResource(R.drawable.kf_avatar);
				final EMMessage message = (EMMessage) data.getData();
				final ImageMessageBody body = (ImageMessageBody) message.getBody();
				if (pos == 0) {
					((ImageMessageReceiveHolder) receiveHolder).dateTv
							.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					((ImageMessageReceiveHolder) receiveHolder).dateRootView.setVisibility(View.VISIBLE);
				} else {
					AdapterModel model = datas.get(pos - 1);
					Object previousData = model.getData();
					if (previousData instanceof EMMessage) {
						EMMessage prevMessage = (EMMessage) previousData;
						if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
							((ImageMessageReceiveHolder) receiveHolder).dateRootView.setVisibility(View.GONE);
						} else {
							((ImageMessageReceiveHolder) receiveHolder).dateTv
									.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							((ImageMessageReceiveHolder) receiveHolder).dateRootView.setVisibility(View.VISIBLE);
						}
					}
				}
				if (body.getLocalUrl() != null) {
					String remotePath = body.getRemoteUrl();
					// Derives the full image path from the remote URL and the thumbnail path from
					// the thumbnail URL through EaseImageUtils. The placeholder shows until
					// showImageView loads a bitmap.
					String filePath = EaseImageUtils.getImagePath(remotePath);
					String thumbRemoteUrl = body.getThumbnailUrl();
					String thumbnailPath = EaseImageUtils.getThumbnailImagePath(thumbRemoteUrl);
					((ImageMessageReceiveHolder) receiveHolder).imageView.setImageResource(R.drawable.image_def);
					showImageView(thumbnailPath, ((ImageMessageReceiveHolder) receiveHolder).imageView, filePath, message);
				}
				((ImageMessageReceiveHolder) receiveHolder).imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toLookPic(message);
					}
				});
			}
		});
		// Sent picture, drawn from its local file, with the same date, progress and error handling
		// as sent text.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND_IMAGE, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new ImageMessageSendHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_send_image, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder sendHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				((ImageMessageSendHolder) sendHolder).avatarIv.setImageResource(R.drawable.yh_avatar);
				final EMMessage message = (EMMessage) data.getData();
				final ImageMessageBody body = (ImageMessageBody) message.getBody();
				String filePath = body.getLocalUrl();
				((ImageMessageSendHolder) sendHolder).imageView.setImageResource(R.drawable.image_def);
				showImageViewLocal(filePath, ((ImageMessageSendHolder) sendHolder).imageView, message,
						((ImageMessageSendHolder) sendHolder).fontImageView);
				if (pos == 0) {
					((ImageMessageSendHolder) sendHolder).dateTv
							.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					((ImageMessageSendHolder) sendHolder).dateRootView.setVisibility(View.VISIBLE);
				} else {
					AdapterModel model = datas.get(pos - 1);
					Object previousData = model.getData();
					if (previousData instanceof EMMessage) {
						EMMessage prevMessage = (EMMessage) previousData;
						if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
							((ImageMessageSendHolder) sendHolder).dateRootView.setVisibility(View.GONE);
						} else {
							((ImageMessageSendHolder) sendHolder).dateTv
									.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							((ImageMessageSendHolder) sendHolder).dateRootView.setVisibility(View.VISIBLE);
						}
					}
				}

				if (message.status == Status.INPROGRESS) {
					((ImageMessageSendHolder) sendHolder).progressBar.setVisibility(View.VISIBLE);
				} else {
					((ImageMessageSendHolder) sendHolder).progressBar.setVisibility(View.GONE);
				}
				if (message.status == Status.FAIL) {
					((ImageMessageSendHolder) sendHolder).errorIv.setVisibility(View.VISIBLE);
				} else {
					((ImageMessageSendHolder) sendHolder).errorIv.setVisibility(View.GONE);
				}
				((ImageMessageSendHolder) sendHolder).imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toLookPic(message);
					}
				});
				((ImageMessageSendHolder) sendHolder).errorIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DialogUtil.getInstance().setContext(getActivity());
						DialogUtil.getInstance().createAlertDiaog("重发该图片？", "", 0, "确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
								// Passes the old row, so sendImageMessage removes it only once the
								// send gate has passed.
								sendImageMessage(body.getLocalUrl(), data);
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
		// A date row's data is shown through its toString.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_DATE, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageDateHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_date, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				((MessageDateHolder) receiveHolder).dateTv.setText(data.getData().toString());
			}
		});
		// A system row holds either a plain String tip or an EMMessage with a text body.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SYSTEM, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageSystemHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_system, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				if (data.getData() instanceof String) {
					((MessageSystemHolder) receiveHolder).contentTv.setText(data.getData().toString());
				} else {
					final EMMessage msg = (EMMessage) data.getData();
					TextMessageBody body = (TextMessageBody) msg.getBody();
					((MessageSystemHolder) receiveHolder).contentTv.setText(body.getMessage());
				}

			}
		});
		// The data is the card's own SkillGroupBean list; initSkillView rebuilds its buttons on
		// every bind.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SKILL, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageSkillHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_skill, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				((MessageSkillHolder) receiveHolder).avatarIv.setImageResource(R.drawable.kf_avatar);
				List<SkillGroupBean> beans = (List<SkillGroupBean>) data.getData();
				initSkillView(((MessageSkillHolder) receiveHolder).contentView, beans);
			}
		});
		// The data is a SubmitEvalueateBean; initEvaluateView restores the star, tags and handlers
		// from it.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_EVALUEATE, new ViewProcesser() {

			@SuppressLint("NewApi")
			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageEvaluateHolder(
						LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_evaluate, parent, false));
				return viewHolder;
			}

			@SuppressLint({ "NewApi", "ViewHolder" })
			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
				final AdapterModel data = datas.get(pos);
				initEvaluateView(viewHolder, ((MessageEvaluateHolder) receiveHolder).evaluateEt, data);
			}
		});
		// Loading rows have nothing to bind.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_LOADING, new ViewProcesser() {

			@Override
			public ViewHolder creatView(ViewGroup parent) {
				final ViewHolder viewHolder;
				viewHolder = new MessageLoadingHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_loading, parent, false));
				return viewHolder;
			}

			@Override
			public void bindView(ViewHolder viewHolder, int pos) {
				final ViewHolder receiveHolder = viewHolder;
			}
		});
		chatListView.setAdapter(baseAdapter);
	}

	/**
	 * Binds an evaluation card from its SubmitEvalueateBean, so stars and tags survive view
	 * recycling. Star -1 means none chosen. Star 0, the lowest, shows level 0's description plus
	 * the comment field and tags. Stars 1 and 2 show their level's description and hide the field
	 * and tags. With fewer than three levels loaded, it returns early and the holder keeps its
	 * previous content.
	 */
	private void initEvaluateView(ViewHolder viewHolder, EditText editText, final AdapterModel model) {
		final ViewHolder receiveHolder = viewHolder;
		if (evaluateBeans == null || evaluateBeans.size() < 3) {
			return;
		}
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		((MessageEvaluateHolder) receiveHolder).start1.setTag(0);
		((MessageEvaluateHolder) receiveHolder).start2.setTag(1);
		((MessageEvaluateHolder) receiveHolder).start3.setTag(3);
		final SubmitEvalueateBean bean = (SubmitEvalueateBean) model.getData();
		// The switch only draws the stars; the if block further down sets the description and
		// which parts are visible.
		switch (bean.getStar()) {
		case -1:
			resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
					((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, -1);
			break;
		case 0:
			resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
					((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, 0);
			break;
		case 1:
			resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
					((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, 1);
			break;
		case 2:
			resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
					((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, 2);
			break;
		}
		((MessageEvaluateHolder) receiveHolder).start1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first star expands the card, so it scrolls at once and again 100 ms
				// later, after the new layout has been measured.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollChatViewEnd();
					}

				}, 100);
				// Must stay before the next line, which declares a local EvalueateBean named bean
				// that hides the card's bean for the rest of this handler.
				bean.setStar(0);
				EvalueateBean bean = evaluateBeans.get(0);
				resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
						((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, 0);
				((MessageEvaluateHolder) receiveHolder).evaluateEditRootView.setVisibility(View.VISIBLE);
				((MessageEvaluateHolder) receiveHolder).evaluateRootView.setVisibility(View.VISIBLE);
				((MessageEvaluateHolder) receiveHolder).evaluateTv.setText(bean.getDesc());
				((MessageEvaluateHolder) receiveHolder).tagRootView.setVisibility(View.VISIBLE);
				scrollChatViewEnd();
			}
		});
		((MessageEvaluateHolder) receiveHolder).start2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setStar(1);
				EvalueateBean bean = evaluateBeans.get(1);
				resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
						((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, 1);
				((MessageEvaluateHolder) receiveHolder).evaluateEditRootView.setVisibility(View.GONE);
				((MessageEvaluateHolder) receiveHolder).evaluateRootView.setVisibility(View.VISIBLE);
				((MessageEvaluateHolder) receiveHolder).evaluateTv.setText(bean.getDesc());
				((MessageEvaluateHolder) receiveHolder).tagRootView.setVisibility(View.GONE);
			}
		});
		((MessageEvaluateHolder) receiveHolder).start3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setStar(2);
				EvalueateBean bean = evaluateBeans.get(2);
				resetStarState(new ImageView[] { ((MessageEvaluateHolder) receiveHolder).start1,
						((MessageEvaluateHolder) receiveHolder).start2, ((MessageEvaluateHolder) receiveHolder).start3 }, 2);
				((MessageEvaluateHolder) receiveHolder).evaluateEditRootView.setVisibility(View.GONE);
				((MessageEvaluateHolder) receiveHolder).evaluateRootView.setVisibility(View.VISIBLE);
				((MessageEvaluateHolder) receiveHolder).evaluateTv.setText(bean.getDesc());
				((MessageEvaluateHolder) receiveHolder).tagRootView.setVisibility(View.GONE);
			}
		});

		// Rebuilt on each bind so the tag views reflect the bean's saved selection.
		initTagView(((MessageEvaluateHolder) receiveHolder).tagView, editText, bean);
		if (bean.getStar() == 0) {
			EvalueateBean evalueateBean = evaluateBeans.get(0);
			((MessageEvaluateHolder) receiveHolder).evaluateTv.setText(evalueateBean.getDesc());
			((MessageEvaluateHolder) receiveHolder).evaluateEditRootView.setVisibility(View.VISIBLE);
			((MessageEvaluateHolder) receiveHolder).evaluateRootView.setVisibility(View.VISIBLE);
			((MessageEvaluateHolder) receiveHolder).tagRootView.setVisibility(View.VISIBLE);
		} else {
			if (bean.getStar() == -1) {
				((MessageEvaluateHolder) receiveHolder).evaluateTv.setText("");
			} else if (bean.getStar() == 1) {
				EvalueateBean evalueateBean = evaluateBeans.get(1);
				((MessageEvaluateHolder) receiveHolder).evaluateTv.setText(evalueateBean.getDesc());
			} else if (bean.getStar() == 2) {
				EvalueateBean evalueateBean = evaluateBeans.get(2);
				((MessageEvaluateHolder) receiveHolder).evaluateTv.setText(evalueateBean.getDesc());
			}
			((MessageEvaluateHolder) receiveHolder).evaluateEditRootView.setVisibility(View.GONE);
			((MessageEvaluateHolder) receiveHolder).evaluateRootView.setVisibility(View.VISIBLE);
			((MessageEvaluateHolder) receiveHolder).tagRootView.setVisibility(View.GONE);
		}

		((MessageEvaluateHolder) receiveHolder).submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Star -1 shows a prompt. Otherwise the index maps to the summary score 0→"1",
				// 1→"3", 2→"5"; for example the middle star submits "3" together with the typed
				// comment.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (bean.getStar() == -1) {
							MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "请先选择星级");
						} else {
							String submitStar = "";
							switch (bean.getStar()) {
							case 0:
								submitStar = "1";
								break;
							case 1:
								submitStar = "3";
								break;
							case 2:
								submitStar = "5";
								break;
							}
							sendEvaluateMessage(((MessageEvaluateHolder) receiveHolder).evaluateEt.getText().toString(), submitStar,
									model);
						}
					}
				});
			}
		});
	}

	/**
	 * Lays tags out left to right in rows inside flowLayout. A row is the screen width minus 80dp.
	 * Each tag is its text width plus 37dp, with a 20dp left gap except first in a row. Example at
	 * one px per dp on a 360-wide screen: limit 280; three 40-wide tags run to 77, 174, 271, and a
	 * fourth would reach 368, so it starts a new row.
	 */
	private void initTagView(LinearLayout flowLayout, EditText editText, final SubmitEvalueateBean bean) {
		if (evaluateBeans == null || evaluateBeans.isEmpty()) {
			return;
		}
		List<String> mNames = evaluateBeans.get(0).getShortcuts();
		if (flowLayout != null) {
			flowLayout.removeAllViews();
		}
		int totalWidth = DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dip2px(getActivity(), 80);
		int width = 0;
		LinearLayout linearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = DisplayUtil.dip2px(getActivity(), 10);
		flowLayout.addView(linearLayout, lp);
		for (int i = 0; i < mNames.size(); i++) {
			LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					DisplayUtil.dip2px(getActivity(), 29));
			TextView view = new TextView(getActivity());
			view.setText(mNames.get(i));
			view.setTextColor(getResources().getColorStateList(R.color.text_tag));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_tag));
			view.setTextSize(14);
			view.setGravity(Gravity.CENTER);
			final int finalI = i;
			TextPaint paint = view.getPaint();
			float w = Layout.getDesiredWidth(view.getText(), paint);
			// The gap applies only between tags, never before the first tag of a row.
			int marginLeft = 0;
			if (linearLayout == null || linearLayout.getChildCount() == 0) {
				marginLeft = 0;
			} else {
				marginLeft = DisplayUtil.dip2px(getActivity(), 20);
			}

			tvLp.setMargins(marginLeft, 0, 0, 0);
			tvLp.width = (int) w + DisplayUtil.dip2px(getActivity(), 37);
			width += tvLp.width + tvLp.leftMargin;
			// On overflow a new row starts. The running width restarts at this tag's width plus
			// the gap it had, 97 in the example, even though its gap is then set to 0.
			if (width > totalWidth) {
				linearLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp1.topMargin = DisplayUtil.dip2px(getActivity(), 10);
				flowLayout.addView(linearLayout, lp1);
				width = tvLp.width + tvLp.leftMargin;
				tvLp.leftMargin = 0;
			}
			linearLayout.addView(view, tvLp);
			// The bean's set holds tag positions in level 0's shortcuts. Rebinding restores the
			// selection, and each click toggles both the set and the view.
			if (bean.getSelectTagIndex() != null && bean.getSelectTagIndex().contains(new Integer(finalI))) {
				view.setSelected(true);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getSelectTagIndex() != null) {
						if (v.isSelected()) {
							bean.getSelectTagIndex().remove(new Integer(finalI));
						} else {
							bean.getSelectTagIndex().add(new Integer(finalI));
						}
					}
					v.setSelected(!v.isSelected());
				}
			});
		}

	}

	/**
	 * Clears all stars, then fills index + 1 of them in red; -1 or any other value leaves all
	 * three empty. The array needs at least three views.
	 */
	private void resetStarState(ImageView[] stars, int index) {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(R.drawable.star);
		}
		if (index == 0) {
			stars[0].setImageResource(R.drawable.start_red);
		} else if (index == 1) {
			stars[0].setImageResource(R.drawable.start_red);
			stars[1].setImageResource(R.drawable.start_red);
		} else if (index == 2) {
			stars[0].setImageResource(R.drawable.start_red);
			stars[1].setImageResource(R.drawable.start_red);
			stars[2].setImageResource(R.drawable.start_red);
		}
	}

	/**
	 * Two independent requests whose replies may arrive in either order. Evaluation cards stay
	 * empty until the satisfaction levels are loaded and the card is bound again.
	 */
	private void loadData() {
		loadPageInfo();
		loadEvaluateInfo();
	}

	/**
	 * Send uses the input text with no queue. The toolbar toggles the panel and hides the keyboard
	 * when opening it. Both photo buttons clear the picker selection, set the count limit and open
	 * the picker in different launch modes; results come back through update.
	 */
	@Override
	public void onClick(View view) {
		if (view == sendBtn) {
			sendMessage(inputEt.getText().toString(), null, false);
		} else if (view == toolBarBtn) {
			if (toolbarRootView.getVisibility() == View.GONE) {
				toolbarRootView.setVisibility(View.VISIBLE);
				scrollChatViewEnd();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
				}

			} else {
				toolbarRootView.setVisibility(View.GONE);
			}
		} else if (view == photoBtn) {
			SelectBox.getInstance().recycle();
			Constant.num = MAXNUM;
			Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
			intent.putExtra("lanchmode", (byte) 3);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
		} else if (view == takePhotoBtn) {
			SelectBox.getInstance().recycle();
			Constant.num = MAXNUM;
			Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
			intent.putExtra("lanchmode", (byte) 2);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
		} else if (view == backBtn) {
			getActivity().finish();
		} else if (view == newMessageView) {
			newMessageView.setVisibility(View.GONE);
			final List<AdapterModel> datas = baseAdapter.getDatas();
			// Scrolls to the same end index scrollChatViewEnd uses.
			chatListView.scrollToPosition(datas.size());
		}
	}

	/**
	 * Does nothing until the adapter and its data list exist.
	 */
	private void scrollChatViewEnd() {
		if (baseAdapter == null || baseAdapter.getDatas() == null) {
			return;
		}
		List<AdapterModel> datas = baseAdapter.getDatas();
		chatListView.scrollToPosition(datas.size());
	}

	@SuppressWarnings("unused")
	private EMMessage sendMessage(String text, final String queueName, boolean isVip) {
		if (!EaseCommonUtils.isNetWorkConnected(getActivity()) || canSendMessage()) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setChatType(ChatType.Chat);
			TextMessageBody txtBody = new TextMessageBody(text);
			message.addBody(txtBody);
			message.setReceipt("cs_agent_user");
			// After a group has been chosen, every message carries a weichat object. Its queueName
			// is the argument, so ordinary sends pass null, which org.json's put removes, leaving
			// an empty object unless the VIP tags apply.
			if (!StringUtils.isEmpty(selectQueueName)) {
				JSONObject weichatJson = new JSONObject();
				try {
					weichatJson.put("queueName", queueName);
					if (isVip) {
						JSONObject visitor = new JSONObject();
						JSONArray tagsArray = new JSONArray();
						tagsArray.put("vip");
						visitor.put("tags", tagsArray);
						weichatJson.put("visitor", visitor);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				message.setAttribute("weichat", weichatJson);
				if (queueName != null) {
					// Only the routing message from a question-type pick adds the connection tip.
					receiveSystemMessage(connectionTip);
				}
			}
			// Stored in the conversation before sending. Both send callbacks post what 0 to redraw
			// the row's status on the main thread.
			conversation.addMessage(message);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onError(int code, String description) {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onProgress(int progress, String description) {
				}
			});
			final List<AdapterModel> datas = baseAdapter.getDatas();
			AdapterModel messageModel = new AdapterModel();
			messageModel.setType(ITEM_MESSAGE_SEND);
			messageModel.setData(message);
			// Ordinary text gets a send row and clears the input. The routing message gets no row
			// and is removed from the conversation, so it does not reappear when history is
			// rebuilt.
			if (StringUtils.isEmpty(queueName)) {
				datas.add(messageModel);
				baseAdapter.notifyDataSetChanged();
				inputEt.setText("");
			} else {
				conversation.removeMessage(message.getMsgId());
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					chatListView.scrollToPosition(datas.size());
				}

			}, 200);
			CustomerServiceChatManager.getInstance().addMessaeToContactList(message);
			return message;
		} else {
			return null;
		}

	}

	/**
	 * Sends one picture from a local path with the same gate as sendMessage. When model is given,
	 * the old failed row and its message are removed first. It then appends a send-image row,
	 * scrolls after 300 ms and closes the keyboard and tool panel.
	 */
	private void sendImageMessage(String path, final AdapterModel model) {
		if (!EaseCommonUtils.isNetWorkConnected(getActivity()) || canSendMessage()) {
			if (model != null) {
				EMMessage msg = (EMMessage) model.getData();
				conversation.removeMessage(msg.getMsgId());
				if (baseAdapter != null) {
					baseAdapter.getDatas().remove(model);
					baseAdapter.notifyDataSetChanged();
				}
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			message.setChatType(ChatType.Chat);
			// One message per path; update calls this for each picked image in order.
			ImageMessageBody imageBody = new ImageMessageBody(new File(path));
			message.addBody(imageBody);
			message.setReceipt("cs_agent_user");
			conversation.addMessage(message);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onError(int code, String description) {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onProgress(int progress, String description) {
				}
			});
			final List<AdapterModel> datas = baseAdapter.getDatas();
			AdapterModel messageModel = new AdapterModel();
			messageModel.setType(ITEM_MESSAGE_SEND_IMAGE);
			messageModel.setData(message);
			datas.add(messageModel);
			baseAdapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					chatListView.scrollToPosition(datas.size());
				}
			}, 300);
			hideSoftInput();
			if (toolbarRootView.getVisibility() == View.VISIBLE) {
				toolbarRootView.setVisibility(View.GONE);
			}
			CustomerServiceChatManager.getInstance().addMessaeToContactList(message);
		}
	}

	/**
	 * Blocks a second submission while one is in flight; both the success and error callbacks
	 * clear it.
	 */
	private boolean isSendEvalueatue = false;

	/**
	 * Submits an evaluation as an empty text with ctrlType "enquiry". An empty or "0" summary does
	 * nothing. The ids come from the invitation message, and the locals here hide the fields of
	 * the same names. Setting receiveEvaluateFlag and clearing selectGroupFlag makes the next send
	 * re-offer question types and require a new pick.
	 */
	private void sendEvaluateMessage(String detail, String summary, final AdapterModel model) {
		if (StringUtils.isEmpty(summary) || summary.equals("0")) {
		} else {
			if (isSendEvalueatue) {
				return;
			} else {
				isSendEvalueatue = true;
			}
			receiveEvaluateFlag = true;
			selectGroupFlag = false;
			long inviteId = 0;
			String nickName = null;
			String serviceSessionId = "";
			SubmitEvalueateBean bean = (SubmitEvalueateBean) model.getData();
			EMMessage msg = bean.getMessage();
			try {
				if (msg.getJSONObjectAttribute("weichat") != null) {
					JSONObject atts = msg.getJSONObjectAttribute("weichat");
					JSONObject agentJson = atts.getJSONObject("agent");
					nickName = agentJson.getString("userNickname");
					String ctrlType = atts.getString("ctrlType");
					// inviteId and serviceSessionId come from the invitation's own weichat
					// attribute. A missing agent object throws before them, leaving 0 and "".
					inviteId = atts.getLong("inviteId");
					serviceSessionId = atts.getString("serviceSessionId");
				}
			} catch (EaseMobException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setChatType(ChatType.Chat);
			TextMessageBody txtBody = new TextMessageBody("");
			message.addBody(txtBody);
			JSONObject atts = new JSONObject();
			JSONObject weichatJson = new JSONObject();
			JSONObject ctrlArgsJson = new JSONObject();
			try {
				StringBuffer submitDetail = new StringBuffer(detail);
				if (bean.getSelectTagIndex() != null && evaluateBeans != null) {
					// The detail is the comment followed by " " and the label of each selected
					// tag, e.g. "ok fast polite". HashSet iteration does not keep click order.
					for (int i : bean.getSelectTagIndex()) {
						submitDetail.append(" " + evaluateBeans.get(0).getShortcuts().get(i));
					}
				}
				ctrlArgsJson.put("inviteId", inviteId);
				ctrlArgsJson.put("serviceSessionId", serviceSessionId);
				ctrlArgsJson.put("detail", submitDetail.toString());
				ctrlArgsJson.put("summary", summary);
				weichatJson.put("ctrlArgs", ctrlArgsJson);
				weichatJson.put("ctrlType", "enquiry");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.setAttribute("weichat", weichatJson);
			message.setReceipt("cs_agent_user");
			conversation.addMessage(message);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Runs on the UI thread: posts the thank-you tip, resets the stored
							// invitation ids and removes the evaluation card.
							isSendEvalueatue = false;
							receiveSystemMessage("感谢您的评价,我们会持续改进~");
							ChatFragment.this.inviteId = 0;
							ChatFragment.this.serviceSessionId = "";
							if (baseAdapter != null && baseAdapter.getDatas() != null) {
								baseAdapter.getDatas().remove(model);
								baseAdapter.notifyDataSetChanged();
							}
						}
					});
				}

				@Override
				public void onError(int code, String description) {
					Log.i("test", "onError=" + description);
					isSendEvalueatue = false;
				}

				@Override
				public void onProgress(int progress, String description) {
				}
			});
			// Removed from the conversation right after the send starts, so the submission never
			// appears in rebuilt history.
			conversation.removeMessage(message.getMsgId());

		}
	}

	/**
	 * Appends one received text row and redraws; nothing here checks for duplicates.
	 */
	private void receiveMessage(EMMessage message) {
		List<AdapterModel> datas = baseAdapter.getDatas();
		AdapterModel messageModel = new AdapterModel();
		messageModel.setType(ITEM_MESSAGE_RECEIVE);
		messageModel.setData(message);
		datas.add(messageModel);
		refreshChatList();
	}

	/**
	 * Same as receiveMessage for a picture row.
	 */
	private void receiveImageMessage(EMMessage message) {
		List<AdapterModel> datas = baseAdapter.getDatas();
		AdapterModel messageModel = new AdapterModel();
		messageModel.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
		messageModel.setData(message);
		datas.add(messageModel);
		refreshChatList();
	}

	/**
	 * Appends a String system row; a null tip adds nothing.
	 */
	private void receiveSystemMessage(String message) {
		if (message != null) {
			AdapterModel systemModel = new AdapterModel();
			systemModel.setType(ITEM_MESSAGE_SYSTEM);
			systemModel.setData(message);
			baseAdapter.getDatas().add(systemModel);
			refreshChatList();
		}
	}

	/**
	 * Stores the invitation ids in the fields and in a new bean with no star and no tags, then
	 * adds the card. A missing inviteId or serviceSessionId throws before any row is added.
	 * Clearing selectGroupFlag blocks sending until a new question type is picked.
	 */
	private void receiveEvaluateMessage(JSONObject args, EMMessage message) throws JSONException {
		selectGroupFlag = false;
		receiveEvaluateFlag = true;
		inviteId = args.getLong("inviteId");
		serviceSessionId = args.getString("serviceSessionId");
		AdapterModel evaluataModel = new AdapterModel();
		evaluataModel.setType(ITEM_MESSAGE_EVALUEATE);
		SubmitEvalueateBean bean = new SubmitEvalueateBean();
		bean.setInviteId(inviteId);
		bean.setServiceSessionId(serviceSessionId);
		bean.setSelectTagIndex(new HashSet<Integer>());
		bean.setStar(-1);
		bean.setMessage(message);
		evaluataModel.setData(bean);
		baseAdapter.getDatas().add(evaluataModel);
		refreshChatList();
		hideSoftInput();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollChatViewEnd();
			}

		}, 200);
	}

	/**
	 * The card keeps the given list, so its selection state lives in those beans and not in
	 * skillGroups.
	 */
	private void receiveSkillGroups(List<SkillGroupBean> beans) {
		AdapterModel skillModel = new AdapterModel();
		skillModel.setType(ITEM_MESSAGE_SKILL);
		skillModel.setData(beans);
		baseAdapter.getDatas().add(skillModel);
		baseAdapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollChatViewEnd();
			}

		}, 200);
	}

	/**
	 * Redraws all rows.
	 */
	private void refreshChatList() {
		List<AdapterModel> datas = baseAdapter.getDatas();
		baseAdapter.notifyDataSetChanged();
	}

	/**
	 * Lays the question types out two per row, so rows = ceil(n / 2): five types give three rows,
	 * with the last row's second button invisible. Once any bean in this card is selected, every
	 * button in it is disabled, so each card allows one pick.
	 */
	private void initSkillView(ViewGroup viewGroup, final List<SkillGroupBean> beans) {
		if (viewGroup == null || beans == null) {
			return;
		}
		viewGroup.removeAllViews();
		int count = 0;
		if (beans.size() % 2 == 0) {
			count = beans.size() / 2;
		} else {
			count = beans.size() / 2 + 1;
		}
		boolean hasSelected = false;
		for (int i = 0; i < beans.size(); i++) {
			SkillGroupBean b = beans.get(i);
			if (b.isSelected()) {
				hasSelected = true;
			}
		}
		for (int i = 0; i < count; i++) {
			RelativeLayout skillView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_skill_view, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, DisplayUtil.dip2px(getActivity(), 15), 0, 0);
			viewGroup.addView(skillView, lp);
			final Button view1 = (Button) skillView.findViewById(R.id.skilliItem1);
			final Button view2 = (Button) skillView.findViewById(R.id.skilliItem2);
			final SkillGroupBean bean = beans.get(i * 2);
			if (bean.isSelected()) {
				view1.setSelected(true);
			}
			if (hasSelected) {
				view1.setEnabled(false);
				view2.setEnabled(false);
			}
			view1.setText(bean.getName());
			view1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-checks the list on click, so a second tap before rebinding cannot pick
					// again.
					boolean hasSelected = false;
					for (int i = 0; i < beans.size(); i++) {
						SkillGroupBean b = beans.get(i);
						if (b.isSelected()) {
							hasSelected = true;
						}
					}
					if (!hasSelected) {
						// The pick allows sending, starts the wait countdown and sends the hidden
						// routing message. The VIP tag depends on whether the user has a member
						// card.
						selectGroupFlag = true;
						initTimeoutTimer();
						selectQueueName = bean.getName();
						sendMessage("", bean.getName(), UserUtils.getInstance().hasMemberCard());
						bean.setSelected(true);
						view1.setSelected(true);
					}
				}
			});

			if (i * 2 + 1 >= beans.size()) {
				view2.setVisibility(View.INVISIBLE);
			} else {
				view2.setVisibility(View.VISIBLE);
				final SkillGroupBean bean2 = beans.get(i * 2 + 1);
				if (bean2.isSelected()) {
					view2.setSelected(true);
				}
				view2.setText(bean2.getName());
				view2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean hasSelected = false;
						for (int i = 0; i < beans.size(); i++) {
							SkillGroupBean b = beans.get(i);
							if (b.isSelected()) {
								hasSelected = true;
							}
						}
						if (!hasSelected) {
							selectGroupFlag = true;
							initTimeoutTimer();
							selectQueueName = bean.getName();
							// Routes with the second button's name as queueName.
							sendMessage("", bean2.getName(), UserUtils.getInstance().hasMemberCard());
							bean2.setSelected(true);
							view2.setSelected(true);
						}
					}
				});
			}
			// The params passed to addView are the ones read back here, so the last row gets a
			// 15dp bottom margin.
			if (i == count - 1) {
				((LinearLayout.LayoutParams) skillView.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(getActivity(), 15);
			}
		}

	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Only ImageLoaderResult objects from the picker are handled; each image path is sent as its
	 * own message.
	 */
	@Override
	public void update(Observable observable, Object o) {
		if (o instanceof ImageLoaderResult) {
			ImageLoaderResult ir = (ImageLoaderResult) o;
			List<ImageItem> items = ir.imageItem;
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					ImageItem item = items.get(i);
					sendImageMessage(item.getImagePath(), null);
				}
			}
		}
	}

	/**
	 * Shows a received or sent picture. A cached thumbnail is shown and the view resized at once.
	 * Otherwise a background task decodes the thumbnail file, or for sent messages the full local
	 * file, and caches it. On a cache miss the notify in onPostExecute rebinds the row, which then
	 * hits the cache and resizes. The return value is always true.
	 */
	@SuppressLint("NewApi")
	private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath,
			final EMMessage message) {
		Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			resizeImageView(bitmap, iv);
		} else {
			new AsyncTask<Object, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Object... args) {
					File file = new File(thumbernailPath);
					if (file.exists()) {
						return EaseImageUtils.decodeScaleImage(thumbernailPath, PIC_SIZE, PIC_SIZE);
					} else {
						if (message.direct == EMMessage.Direct.SEND) {

							return EaseImageUtils.decodeScaleImage(localFullSizePath, PIC_SIZE, PIC_SIZE);
						} else {
							return null;
						}
					}
				}

				@Override
				protected void onPostExecute(Bitmap image) {
					if (image != null) {
						iv.setImageBitmap(image);
						EaseImageCache.getInstance().put(thumbernailPath, image);
					} else {
						// No bitmap and a failed status: when the network is up, the message is
						// fetched again on a new thread.
						if (message.status == EMMessage.Status.FAIL) {
							if (EaseCommonUtils.isNetWorkConnected(getActivity())) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										EMChatManager.getInstance().asyncFetchMessage(message);
									}
								}).start();
							}
						}
					}
					if (baseAdapter != null) {
						baseAdapter.notifyDataSetChanged();
					}
				}
			}.execute();
		}
		return true;
	}

	/**
	 * Same flow as showImageView but reads only the given local file, with no fallback.
	 */
	@SuppressLint("NewApi")
	private boolean showImageViewLocal(final String thumbernailPath, final ImageView iv, final EMMessage message,
			final RelativeLayout fontImageView) {
		Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			resizeImageView(bitmap, iv);
		} else {
			new AsyncTask<Object, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Object... args) {
					File file = new File(thumbernailPath);
					if (file.exists()) {
						return EaseImageUtils.decodeScaleImage(thumbernailPath, PIC_SIZE, PIC_SIZE);
					} else {
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap image) {
					if (image != null) {
						iv.setImageBitmap(image);
						EaseImageCache.getInstance().put(thumbernailPath, image);
					} else {
						if (message.status == EMMessage.Status.FAIL) {
							if (EaseCommonUtils.isNetWorkConnected(getActivity())) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										EMChatManager.getInstance().asyncFetchMessage(message);
									}
								}).start();
							}
						}
					}
					if (baseAdapter != null) {
						baseAdapter.notifyDataSetChanged();
					}
				}
			}.execute();
		}
		return true;
	}

	/**
	 * Replaces the review box contents with the given items and opens the viewer at position.
	 */
	private void jump2Review(List<ImageItem> list, int position) {
		ReViewBox.getInstance().getList().clear();
		ReViewBox.getInstance().getList().addAll(list);
		ReviewIntent i = new ReviewIntent(getActivity());
		i.putExtra("position", position);
		getActivity().startActivity(i);
	}

	/**
	 * Adds a full-screen overlay to rootView; a tap anywhere on it removes it. An 80×44dp bubble
	 * sits 72dp above the view, clamped to 0, and centred on the text: left = x + width / 2 −
	 * 40dp. Example at one px per dp, x 100 and width 200: left 160.
	 */
	private void addCopyView(final TextView textView, View view) {
		final int[] location = new int[2];
		view.getLocationInWindow(location);
		int width = textView.getWidth();
		int height = textView.getHeight();
		final RelativeLayout copyRootView = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.addView(copyRootView, lp1);
		copyRootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rootView.removeView(v);
			}
		});
		RelativeLayout touchView = new RelativeLayout(getActivity());
		touchView.setBackgroundResource(R.drawable.copy_word);
		int y = location[1] - DisplayUtil.dip2px(getActivity(), 72);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 80),
				DisplayUtil.dip2px(getActivity(), 44));
		lp.leftMargin = location[0] + width / 2 - DisplayUtil.dip2px(getActivity(), 40);
		if (y < 0) {
			y = 0;
		}
		lp.topMargin = y;
		copyRootView.addView(touchView, lp);
		// 添加复制按钮
		Button copyBtn = new Button(getActivity());
		copyBtn.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.topMargin = DisplayUtil.dip2px(getActivity(), 0);
		copyBtn.setText("复制");
		copyBtn.setTextColor(Color.WHITE);
		touchView.addView(copyBtn, lp2);
		copyBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				rootView.removeView(copyRootView);
				// Above API level 11 the content-package ClipboardManager is used, otherwise the
				// older text-package one.
				if (Build.VERSION.SDK_INT > 11) {
					android.content.ClipboardManager c = (android.content.ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(textView.getText());
				} else {
					android.text.ClipboardManager c = (android.text.ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(textView.getText());
				}

			}
		});
	}

	/**
	 * Loads page settings and needs both a user id and a phone number. Missing fields throw
	 * JSONException, so earlier fields are set and later ones are not. If not blacklisted, the
	 * rows are cleared and rebuilt from the conversation so nothing is doubled. An open
	 * conversation then allows sending at once; a closed one appends the question-type card.
	 * Blacklisted users get only the tip.
	 */
	private void loadPageInfo() {
		String uid = UserUtils.getInstance().getUserid();
		String phone = UserUtils.getInstance().getUserPhone();
		if(StringUtils.isEmpty(uid)||StringUtils.isEmpty(phone)){
			return;
		}
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", uid);
		params.put("phone", phone);
		NetworkProxy.getInstance().getProxy(getActivity(), "api/custormerservice/pageinfo", params, null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {
							String result = bean.getsHttpResult();
							try {
								JSONObject jo = new JSONObject(result);
								if (!jo.isNull("data")) {
									JSONObject data = jo.getJSONObject("data");
									isBlack = data.getBoolean("isblack");
									blackTip = data.getString("blacktip");
									skillGroupTitle = data.getString("title");
									waittimeouttime = data.getInt("waittimeouttime");
									waittimeouttip = data.getString("waittimeouttip");
									welcometip = data.getString("welcometip");
									timeouttip = data.getString("timeouttip");
									JSONArray groups = data.getJSONArray("questiontypes");
									skillGroups = new ArrayList<SkillGroupBean>();
									for (int i = 0; i < groups.length(); i++) {
										SkillGroupBean skillBean = new SkillGroupBean();
										// Each questiontypes entry is read as a plain string and
										// becomes a SkillGroupBean with that name and no
										// selection.
										String name = (String) groups.get(i);
										skillBean.setName(name);
										skillGroups.add(skillBean);
									}
									if (!isBlack) {
										if (!hasCloseConversation(conversation.getAllMessages())) {
											selectGroupFlag = true;
											baseAdapter.getDatas().clear();
											List<EMMessage> msgs = conversation.getAllMessages();
											addMessages(msgs);
										} else {
											baseAdapter.getDatas().clear();
											List<EMMessage> msgs = conversation.getAllMessages();
											addMessages(msgs);
											receiveSkillGroups(skillGroups);
										}
									} else {
										receiveSystemMessage(blackTip);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Replaces evaluateBeans on a successful reply; the request has no parameters.
	 */
	private void loadEvaluateInfo() {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		NetworkProxy.getInstance().getProxy(getActivity(), "api/custormerservice/satisfactions", params, null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {
							String result = bean.getsHttpResult();
							try {
								JSONObject jo = new JSONObject(result);
								if (!jo.isNull("data")) {
									JSONArray data = jo.getJSONArray("data");
									evaluateBeans = EvalueateBean.createByJson(data);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Checks in order: not logged in opens the relogin dialog and refuses. After an evaluation, a
	 * cloned question-type card is posted before the other checks, so it appears even when sending
	 * is then refused. Blacklisted users and users with no question type get a toast and a
	 * refusal.
	 */
	private boolean canSendMessage() {
		if (!CustomerServiceChatManager.getInstance().isLogin()) {
			showReloginView();
			return false;
		}
		if (receiveEvaluateFlag && skillGroups != null && !skillGroups.isEmpty()) {
			// 得保存一份当前列表到气泡中
			List<SkillGroupBean> sps = new ArrayList<SkillGroupBean>();
			for (int i = 0; i < skillGroups.size(); i++) {
				SkillGroupBean bean = skillGroups.get(i);
				try {
					sps.add(bean.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			receiveSkillGroups(sps);
			receiveEvaluateFlag = false;
		}
		if (isBlack) {
			MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "您被列入黑名单,不能发送消息");
			return false;
		} else if (!selectGroupFlag) {
			MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "请先选择问题类型");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Treats the conversation as closed when there are no messages or the last one is a read agent
	 * invitation. A last message without weichat or without agent, any other ctrlType, or any
	 * exception gives false. The loop body runs once, for the last message only.
	 */
	private boolean hasCloseConversation(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return true;
		}
		for (int i = 0; i < 1; i++) {
			if (messages.size() - 1 < i) {
				return true;
			}
			EMMessage message = messages.get(messages.size() - 1 - i);
			try {
				JSONObject atts = message.getJSONObjectAttribute("weichat");
				if (atts != null) {
					if (atts.has("agent")) {
						atts.getJSONObject("agent");
						String ctrlType = atts.getString("ctrlType");
						if (ctrlType.equals("inviteEnquiry") && !message.isUnread()) {
							return true;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Both branches, and the fall-through, end in false, so any exception counts as an
				// open conversation.
				if (messages.size() == 1) {
					return false;
				}
				if (messages.size() == 2 && i != 0) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Restarts the countdown, ticking once a second from now. Each start counts down a copy of the
	 * field: with 30, the tip is posted at the tick that reaches 0, about 29 seconds later. A later
	 * restart begins again from the full count.
	 */
	private void initTimeoutTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			// Copied when the task is built, so a later pageinfo reply does not change a countdown
			// already running.
			private int remaining = waittimeouttime;

			@Override
			public void run() {
				remaining--;
				// Also fires on the very first tick when the field is 0 or negative: 0 becomes -1
				// at once and the tip is posted right away.
				if (remaining <= 0) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							receiveSystemMessage(waittimeouttip);
						}
					});
					// Cancelling inside the task stops further ticks after the single tip.
					timer.cancel();
				}
			}
		};
		// First tick at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Opens the viewer on every picture in the conversation, at the position of the one tapped.
	 * The match uses ==, so the message must be the same object the conversation returns;
	 * otherwise the index stays 0. Received pictures use the local file when it exists, otherwise
	 * the remote URL; sent ones use their local path.
	 */
	private void toLookPic(EMMessage message) {
		List<EMMessage> allPicMsgs = new ArrayList<EMMessage>();
		List<EMMessage> msgs = conversation.getAllMessages();
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				EMMessage m = msgs.get(i);
				if (m.getBody() instanceof ImageMessageBody) {
					allPicMsgs.add(m);
				}
			}
		}
		String url = "";
		List<ImageItem> items = new ArrayList<ImageItem>();
		int index = 0;
		for (int i = 0; i < allPicMsgs.size(); i++) {
			EMMessage m = allPicMsgs.get(i);
			if (m == message) {
				index = i;
			}
			ImageMessageBody body = (ImageMessageBody) m.getBody();
			ImageItem imageItem = new ImageItem();
			File file = new File(body.getLocalUrl());
			if (m.direct == EMMessage.Direct.RECEIVE) {
				if (file.exists()) {
					url = body.getLocalUrl();
				} else {
					url = body.getRemoteUrl();
				}
				imageItem.setMiniurl(url);
				imageItem.setUrl(url);
			} else {
				url = body.getLocalUrl();
				imageItem.setImagePath(url);
			}
			items.add(imageItem);
		}
		jump2Review(items, index);
	}

	/**
	 * On the UI thread: with an empty list nothing happens. If the last visible position is past
	 * size − 2, the list scrolls to the end after 200 ms; otherwise the banner appears. With 20
	 * rows, position 19 scrolls and position 10 shows the banner.
	 */
	private void showNewMessageTip() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (baseAdapter != null && baseAdapter.getDatas() != null && !baseAdapter.getDatas().isEmpty()) {
				} else {
					return;
				}
				final List<AdapterModel> datas = baseAdapter.getDatas();
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatListView.getLayoutManager();
				int lastPos = linearLayoutManager.findLastVisibleItemPosition();
				if (lastPos > baseAdapter.getDatas().size() - 2) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							chatListView.scrollToPosition(datas.size());
						}
					}, 200);
				} else {
					newMessageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Confirming logs in again with the stored user id and marks the manager logged in on success.
	 * The wait dialog is dismissed on error too. The conversation is not reloaded here.
	 */
	private void showReloginView() {
		DialogUtil.getInstance().setContext(getActivity());
		DialogUtil.getInstance().createAlertDiaog("您的账号已在另一台设备登录,确定要在本台设备重新建立会话么?", "", 0, "确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						if (UserUtils.getInstance().getUserid() != null) {
							DialogUtil.getInstance().createLoginWaitting(getString(R.string.logining));
							CustomerServiceChatManager.getInstance().login(UserUtils.getInstance().getUserid(),
									new EMCallBack() {// 回调
										@Override
										public void onSuccess() {
											DialogUtil.getInstance().dismissAlertDialog();
											CustomerServiceChatManager.getInstance().setIsLogin(true);
										}

										@Override
										public void onProgress(int progress, String status) {
										}

										@Override
										public void onError(int code, String message) {
											DialogUtil.getInstance().dismissAlertDialog();
										}
									});
						}
					}
				}, "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();

					}
				});
	}

	/**
	 * Scales the longer side to IMAGE_MAX_SIZE dp and the other in proportion. A 300×200 bitmap
	 * gives ratio 0.5 and 150×100 dp. The new params are RelativeLayout params, so the view's
	 * parent must be a RelativeLayout.
	 */
	private void resizeImageView(Bitmap bitmap, ImageView iv) {
		if (bitmap == null || iv == null) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int reSizeWidth;
		int reSizeHeight;
		float ratio = 0;
		if (width > height) {
			reSizeWidth = IMAGE_MAX_SIZE;
			ratio = IMAGE_MAX_SIZE / (float) width;
			reSizeHeight = (int) (height * ratio);
		} else {
			reSizeHeight = IMAGE_MAX_SIZE;
			ratio = IMAGE_MAX_SIZE / (float) height;
			reSizeWidth = (int) (width * ratio);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), reSizeWidth),
				DisplayUtil.dip2px(getActivity(), reSizeHeight));
		iv.setLayoutParams(params);
	}

	/**
	 * Only a text other than welcometip removes the tip; pictures and the welcome text leave it.
	 * The loop keeps the last matching system row and one row is removed. There is no notify here;
	 * the row onEventMainThread adds next triggers the redraw.
	 */
	private void removeConnectionTip(EMMessage message) {
		if (baseAdapter == null) {
			return;
		}

		if (message.getBody() instanceof TextMessageBody) {
			TextMessageBody body = (TextMessageBody) message.getBody();
			if (welcometip != null && !body.getMessage().equals(welcometip)) {
				List<AdapterModel> models = baseAdapter.getDatas();
				AdapterModel model = null;
				for (int i = 0; i < models.size(); i++) {
					AdapterModel m = models.get(i);
					if (m.getType() == ITEM_MESSAGE_SYSTEM) {
						if (m.getData() instanceof String) {
							String content = (String) m.getData();
							if (content != null && content.equals(connectionTip)) {
								model = m;
							}
						}
					}
				}
				if (model != null) {
					models.remove(model);
				}
			}
		}
	}
}
