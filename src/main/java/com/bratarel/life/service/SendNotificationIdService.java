/*
 * Keeps the JPush registration id and binds the signed-in member id to it as the push alias.
 * JPushReceiver passes each new registration id through startNotificationId, and onHandleIntent
 * calls updateNotificationId, which rebinds only when a cached id changes. bindAlias waits 5
 * seconds on the UI thread and then either resumes push and sets the alias or, with no signed-in
 * member, broadcasts ACTION_CLEAN_NOTIFICATIONS and stops push. registrationId and the retry
 * counter sTryTime are static and shared by all these paths.
 */
package com.bratarel.life.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bratarel.life.LifeApplication;
import com.bratarel.loginlib.LoginLibrary;

import java.util.Set;

public class SendNotificationIdService extends IntentService {
    private static final String EXTRA_NOTIFICATION_ID = "com.bratarel.licai.taskservice.extra.Notification_ID";
    private static String registrationId;
    public static int sTryTime = 0;


    public static String getsLatestNotificationID() {
        // JPush is asked only while nothing is cached, so a null answer is retried on the next
        // call.
        if(registrationId==null){
            registrationId=JPushInterface.getRegistrationID(LifeApplication.getApplication());
        }
        return registrationId;
    }


    public static void bindAlias() {
        // The member id is read now, before the 5-second delay, so a sign-out inside that window
        // is not seen by this attempt.
        final long memberId =  LoginLibrary.getInstance().getSignInResponseData() == null ? 0 : LoginLibrary.getInstance().getSignInResponseData().getMemberId();
        LifeApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getsLatestNotificationID() != null && memberId != 0) {
                    resumePushService();
                    JPushInterface.setAlias(LifeApplication.getApplication(), String.valueOf(memberId), new TagAliasCallback() {
                     @Override
                     public void gotResult(int i, String s, Set<String> set) {
                         // A result of 0 resets the retry count. Any other result stops push, and
                         // for 6002 bindAlias is called again up to 3 times, each retry rereading
                         // the member id and waiting another 5 seconds.
                         if(i==0){
                             sTryTime=0;
                         }else{
                             stopPushService();
                             // 6002: retry a few times
                             if(6002==i){
                                 if(sTryTime<3){
                                     sTryTime++;
                                     bindAlias();
                                 }

                             }
                         }
                     }
                 });
                }else if(memberId==0){
                    // With no member signed in, JPushReceiver is told to cancel its remembered
                    // notifications before push is stopped.
                    Intent intent=new Intent(JPushReceiver.ACTION_CLEAN_NOTIFICATIONS);
                    LifeApplication.getApplication().sendBroadcast(intent);
                    stopPushService();
                }else{
                    // A signed-in member without a registration id also stops push.
                    stopPushService();
                }

            }
        },5*1000);
    }

    private static void stopPushService(){
        JPushInterface.stopPush(LifeApplication.getApplication());
    }

    private static void resumePushService(){
        JPushInterface.resumePush(LifeApplication.getApplication());
    }

    public static void startNotificationId(Context context, String notificationId) {
        Intent intent = new Intent(context, SendNotificationIdService.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        context.startService(intent);
    }

    public SendNotificationIdService() {
        super("SendNotificationIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
            updateNotificationId(notificationId);
        }
    }

    //rebind the alias when a known registration id has changed
    private void updateNotificationId(String notificationId) {
        // With nothing cached yet, the new id is neither stored nor bound, and an unchanged id
        // does nothing.
        if(registrationId!=null&&!registrationId.equals(notificationId)){
            registrationId=notificationId;
            bindAlias();
        }

    }



}
