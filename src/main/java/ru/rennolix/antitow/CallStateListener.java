package ru.rennolix.antitow;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// Прослушиватель состояния звонков
class CallStateListener extends PhoneStateListener {  

	/** ССЫЛКА НА СЕРВИС, ЧТОБЫ ИМЕТЬ ВОЗМОЖНОСТЬ ИСПОЛЬЗОВАТЬ ЕГО В ДРУГИХ МЕТОДАХ */
	final AlarmService service;
	int lastState = 0;
	long lastChange = 0;
	Context context;


	public CallStateListener(AlarmService service, Context context) {
		// БАЗОВЫЙ КОНСТРУКТОР КЛАССА PHONE STATE LISTENER
		super();
		// СОХРАНЯЕМ ССЫЛКУ НА СЕРВИС, ЧТОБЫ ИСПОЛЬЗОВАТЬ ЕГО В ДРУГИХ МЕТОДАХ
		this.service = service;
		this.context = context;

	}
		// Вызывается при изменении состояния звонка
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
	 
		 // TimeCallS holds the seconds since the previous state change. TimeCall is moved to now
		 // only after the checks below.
		 this.service.settings.setCallState(state);
		 this.service.settings.setTimeCallS(AppUtils.currentTimeSeconds()-this.service.settings.getTimeCall());

		 
		  Intent i = new Intent("AlarmService");
	      i.putExtra("ActionTag", "CallState");
          i.putExtra("Number", incomingNumber);
          i.putExtra("State", state); //OFFHOOK=2, RINGING=1, IDLE=0
          // Every return to idle clears the calling flag and counts one more call toward the
          // limit, including idle after an incoming call.
          if(state==TelephonyManager.CALL_STATE_IDLE){
        	  this.service.settings.setCalling(false);
        	  this.service.settings.setCountCalls(this.service.settings.getCountCalls()+1);
          }
          android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(i);
          // A drop from off-hook to idle within 3 seconds of the last change asks the service to
          // call the owner again.
          if(this.service.settings.getTimeCallS()<=3){
        	 if((state==TelephonyManager.CALL_STATE_IDLE)&&(lastState==TelephonyManager.CALL_STATE_OFFHOOK)){
        		  Intent intent = new Intent("AlarmService");
                  intent.putExtra("ActionTag", "CallOwner");
                  android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        	  }
          }

		  lastState = state;
	      this.service.settings.setTimeCall(AppUtils.currentTimeSeconds());
	 }
	}
