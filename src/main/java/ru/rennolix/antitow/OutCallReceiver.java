package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutCallReceiver extends BroadcastReceiver
{
	  final AlarmService service;

		public OutCallReceiver(AlarmService service) {
			// БАЗОВЫЙ КОНСТРУКТОР КЛАССА BROADCAST RECEIVER
			super();
			// СОХРАНЯЕМ ССЫЛКУ НА СЕРВИС, ЧТОБЫ ИСПОЛЬЗОВАТЬ ЕГО В ДРУГИХ МЕТОДАХ
			this.service = service;
		}

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	
    	// Builds an "AlarmService" intent tagged "Outcall" with the dialled number as its "Number"
    	// extra. It uses the context from onReceive, not the stored service.
    	Intent i = new Intent("AlarmService");
		i.putExtra("ActionTag", "Outcall");
		i.putExtra("Number", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
		android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}

}
