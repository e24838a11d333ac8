/*
 * Shows the conversation with one user, named by the "userId" argument, and sends text typed into
 * the input box. Each send goes through sendMessage, which hands the message to the Hyphenate chat
 * manager and then re-reads the whole conversation into messages so the list redraws. The
 * fragment's back arrow and onBackPressed both finish the hosting activity.
 */
package com.ac.huanxin.shopmessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.volunteer.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户的聊天：消息列表、输入框和发送按钮
 */
public class ChatFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ListView lv_chat_list;
	private EditText et_chat_input;
	private TextView tv_chat_send;

	/**
	 * Set once from the arguments in onCreateView; also the title, the recipient of every sent
	 * message and the test for who sent each row.
	 */
	private String toChatUsername;
	/**
	 * Rebuilt from the conversation by refreshMessages, so it never holds anything the chat
	 * manager does not.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		// The arguments must carry "userId"; without a Bundle getArguments() returns null and this
		// line throws.
		toChatUsername = getArguments().getString("userId");
		findView(view);
		fillData();
		setLisenter();
		return view;
	}

	private void findView(View view) {
		iv_homepage_back = (ImageView) view.findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) view.findViewById(R.id.tv_top_middle);
		lv_chat_list = (ListView) view.findViewById(R.id.lv_chat_list);
		et_chat_input = (EditText) view.findViewById(R.id.et_chat_input);
		tv_chat_send = (TextView) view.findViewById(R.id.tv_chat_send);
	}

	private void fillData() {
		tv_top_middle.setText(toChatUsername);
		// The adapter must exist before refreshMessages, which calls notifyDataSetChanged on it.
		adapter = new MessageAdapter();
		lv_chat_list.setAdapter(adapter);
		refreshMessages();
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_chat_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			onBackPressed();
			break;
		case R.id.tv_chat_send:
			String content = et_chat_input.getText().toString();
			// Only an exactly empty box is skipped; text of spaces alone is still sent.
			if (!"".equals(content)) {
				sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
				// Cleared only after a send, so a skipped empty send leaves the box as it was.
				et_chat_input.setText("");
			}
			break;
		}
	}

	/**
	 * 从会话中读出与该用户的全部消息
	 */
	private void refreshMessages() {
		// Cleared before copying so the list holds each message once, however often this runs.
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(toChatUsername);
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
	}

	private void sendMessage(EMMessage message) {
		EMClient.getInstance().chatManager().sendMessage(message);
		// Re-reading the conversation is how a just-sent message shows up in the list.
		refreshMessages();
	}

	public void onBackPressed() {
		getActivity().finish();
	}

	/**
	 * 发送机器人菜单消息，menuId为所选菜单
	 */
	public void sendRobotMessage(String txtContent, String menuId) {
		EMMessage message = EMMessage.createTxtSendMessage(txtContent, toChatUsername);
		// The chosen menu id travels as the "menuid" message attribute alongside the text.
		message.setAttribute("menuid", menuId);
		sendMessage(message);
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_chat_message, null);
			}
			TextView tv_chat_from = (TextView) convertView.findViewById(R.id.tv_chat_from);
			TextView tv_chat_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			EMMessage message = messages.get(position);
			// 对方发来的消息显示对方的用户名，自己发的显示“我”
			if (toChatUsername.equals(message.getFrom())) {
				tv_chat_from.setText(toChatUsername);
			} else {
				tv_chat_from.setText("我");
			}
			tv_chat_content.setText(message.getText());
			return convertView;
		}
	}
}
