/*
 * A screen for recommending the app to a friend by phone number. init builds the views and sets
 * screenId, and the confirm button opens a dialog whose positive button calls sendfriend.
 * sendfriend sends an SMS from the device, and if that throws, send posts request 2908 to the
 * server. The server's reply arrives in httpCompleted, which reads one status byte. init must run
 * first, because every other method uses the fields it sets.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * Only init, the send path and httpCompleted do work; the menu, clean, destroy and update hooks
 * are empty.
 */
public class ToldFriendScreen extends WindowsManager {
    /*推荐好友 */

    private Button btn_confirm;
    private EditText et_input;
    private CustomTitle mCustomTitle;

    public void sendfriend() {
        String phonenumber = et_input.getText().toString();
        // Only input of exactly 11 characters goes on, and digits are not checked. Any other
        // length returns silently with no message.
        if(phonenumber.length()==11) {
            try {
                // The phoneNumber_TM value is preferred, and phoneNumber is used only when it is
                // null or empty.
                String phone = Globe.phoneNumber_TM;
                if (phone == null || phone.length() == 0)
                    phone = Globe.phoneNumber;
                String msg = "您的好友" + phone + "推荐您体验示例手机证券，手机访问 wap.brokerage.example " +
                        "下载，免费使用，详询 400-000-0000 。";
                // The sent-status PendingIntent wraps an empty Intent, and no delivery intent is
                // given, so no send result is observed.
                PendingIntent mPI = PendingIntent
                        .getBroadcast(ToldFriendScreen.this, 0, new Intent(), 0);
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phonenumber, null, msg, mPI, null);
                // The success toast appears once the message is handed to SmsManager, not once it
                // is delivered.
                Toast.makeText(ToldFriendScreen.this, "推荐成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                send(); // this phone sends no SMS: the server tells the friend (2908)
            }
        }
    }

    private void send() {
        StructRequest send = new StructRequest(2908);
        // If the stored number has fewer than 11 characters, a fixed number is written in its
        // place.
        if (Globe.phoneNumber.length() < 11)
            send.writeString("400-00000000");
        else send.writeString(Globe.phoneNumber);//手机号码
        // The friend's number is read again from the field and written as a one-element string
        // array.
        String[] inputArray =
                {et_input.getText().toString()};
        send.writeStrings(inputArray);
        // The request is tagged with the screenId set in init, which is 2003.
        Request request = new Request(send, screenId);
        sendRequest(request, true);
        send.cloese();
    }

    public void httpException(Exception e) {
    }

    public void httpCompleted(Response response) {
        // Replies without 2908 data are ignored.
        byte[] data = response.getData(2908);
        if (data != null) {
            StructResponse recv = new StructResponse(data);
            int state = recv.readByte();
            // A status of 0 clears the input. Any other value shows the failure toast and keeps
            // the input.
            if (state == 0) {
                et_input.setText("");
                Toast.makeText(ToldFriendScreen.this, "推荐成功，系统会用短信息形式通知您的好友。",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ToldFriendScreen.this, "推荐失败，您的号码有误，或者您还不是注册用户。",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onCreateOptionMenu(Menu menu) {
    }

    public void onOptionMenuSelect(int id) {
    }

    public void clean() {
    }

    public void destroy() {
    }

    public void init() {
        setContentView(R.layout.toldfriend_layout);
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("推荐好友");
        // screenId must be set before any request is built in send.
        screenId = 2003;
        setFatherLayout(findViewById(R.id.tf_layout));
        btn_confirm = (Button) findViewById(R.id.tf_btn1);
        et_input = (EditText) findViewById(R.id.tf_et1);
        btn_confirm.setOnClickListener(new ConfirmClickListener());
    }

    class ConfirmClickListener implements View.OnClickListener {
        public void onClick(View v) {
            String phone = et_input.getText().toString();
            // The dialog shows the input as typed, even when it is not 11 characters; sendfriend
            // does the length check after confirmation.
            new AlertDialog.Builder(ToldFriendScreen.this)
                    .setTitle("提示信息")
                    .setMessage("手机将发送一条推荐短信给您的好友：" + phone)
                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sendfriend();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel and back-press both just close the dialog without sending.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel */
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .show();
        }
    }

    public void update() {
    }

}
