/*
 * Binds MessageInfo entries into item_message rows for a BaseQuickAdapter list with load-more
 * support. convert sets the title and icon from the message type, the content text, the formatted
 * creation time, and the unread dot from the state. Views for empty text fields are left untouched
 * rather than cleared. Each row also gets a click handler that opens MessageInfoActivity with the
 * whole MessageInfo passed as a Serializable extra under "messageInfo".
 */
package app.message.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import app.util.DateUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.bean.MessageInfo;
import com.weldezo.anchor.ui.person.MessageInfoActivity;
import com.umeng.cconfig.R;

public class MessageAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> implements LoadMoreModule {

    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageInfo messageInfo) {
        // The icon is set only when a type is present. Otherwise the row keeps its current icon.
        if (!TextUtils.isEmpty(messageInfo.getMessageType())) {
            helper.setText(R.id.title, messageInfo.getMessageType());
            // icon depends on the message type, custom reminders use the default one
            int res = R.mipmap.msg_default;
            switch (messageInfo.getMessageType()) {
                case "会期提醒":
                    res = R.mipmap.msg_meeting;
                    break;

                case "生日祝福提醒":
                    res = R.mipmap.msg_birthday;
                    break;

                case "节日祝福提醒":
                    res = R.mipmap.msg_festival;
                    break;
            }
            helper.setBackgroundResource(R.id.icon, res);
        }
        if (!TextUtils.isEmpty(messageInfo.getMessage())) {
            helper.setText(R.id.content, messageInfo.getMessage());
        }
        if (!TextUtils.isEmpty(messageInfo.getCreateTime())) {
            helper.setText(R.id.time, DateUtils.formatDate(messageInfo.getCreateTime()));
        }
        if (!TextUtils.isEmpty(messageInfo.getState())) {
            // The dot shows only when the state is exactly "1". Any other value hides it.
            helper.setVisible(R.id.message_unread_dot, messageInfo.getState().equals("1"));
        } else {
            // An empty state hides the dot explicitly, so a recycled row does not keep it visible.
            helper.setVisible(R.id.message_unread_dot, false);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messages without an id do nothing when tapped.
                if (messageInfo.getId() == null)
                    return;
                Intent intent = new Intent(getContext(), MessageInfoActivity.class);
                Bundle bundle = new Bundle();
                // The whole item travels as a Serializable extra, so the detail screen reads it
                // back under the same "messageInfo" key.
                bundle.putSerializable("messageInfo", messageInfo);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });
    }
}
